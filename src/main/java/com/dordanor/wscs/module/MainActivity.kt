/*
 * Hosts the four main tabs and checks for a newer app version when it starts. init builds one tab
 * entity per title and one fragment per tab in the same order, then hands both lists to the tab
 * bar, which shows the chosen fragment in flContainer. The version check runs after the tabs are
 * set up.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import com.blankj.utilcode.util.AppUtils
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.szw.framelibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_main.*
import java.util.ArrayList

class MainActivity : BaseActivity() {

    /**
     * Tab titles line up by position with the fragments added in init.
     */
    private val mTitles = arrayOf("首页", "买车", "卖车", "我的")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()

    override fun setInflateId(): Int {
        return R.layout.activity_main
    }

    override fun initToolbar() {

    }

    override fun init() {
        for (title in mTitles) {
            mTabEntities.add(TabEntity(title, 0, 0))
        }
        mFragments.add(MainFragment.newInstance())
        mFragments.add(Main3Fragment.newInstance())
        mFragments.add(MainSaleCarFragment.newInstance())
        mFragments.add(MineFragment.newInstance())
        // setTabData pairs tab i with mFragments[i], so a new tab needs a title and a fragment at
        // the same index.
        mainTabBar.setTabData(mTabEntities, this, R.id.flContainer, mFragments)
        checkUpdate()
    }

    /**
     * 检查更新：有新版本时弹出提示，强制更新时没有取消按钮且不能关掉
     */
    private fun checkUpdate() {
        DataCtrlClass.getUpdateVersion(this, AppUtils.getAppVersionName()) {
            // The dialog appears only for a non-null reply whose isUpgrade is "1"; any other value
            // shows nothing.
            if (it != null && it.isUpgrade == "1") {
                val builder = AlertDialog.Builder(this)
                        .setTitle("发现新版本")
                        .setMessage(it.tip)
                        .setPositiveButton("更新") { _, _ ->
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.loadUrl)))
                        }
                // When isMust is "1" the dialog has no cancel button and ignores back, so its only
                // button is 更新, which opens loadUrl through ACTION_VIEW.
                if (it.isMust == "1") {
                    builder.setCancelable(false)
                } else {
                    builder.setNegativeButton("取消", null)
                }
                builder.show()
            }
        }
    }
}
