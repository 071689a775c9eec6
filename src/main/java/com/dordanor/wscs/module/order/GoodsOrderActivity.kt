/*
 * Shows the user's subscribed orders as five tabs. Each tab has its own GoodsOrderFragment,
 * created with that tab's index. The tab layout swaps these fragments inside the flContainer view.
 * init builds the tabs first and then wires the back button. An optional "currentTab" intent extra
 * picks the starting tab.
 */
package com.dordanor.wscs.module.order

import android.support.v4.app.Fragment
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_goods_order_list.*
import java.util.ArrayList

class GoodsOrderActivity : BaseActivity() {
    /**
     * Tab i shows the fragment created with index i, so this order has to match the indices passed
     * to newInstance below.
     */
    private val mTitles = arrayOf("全部", "未售出", "已售出", "已过期", "交易中")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private val mFragments = ArrayList<Fragment>()

    override fun initToolbar() {
        mTitle.text = "我的认购"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_goods_order_list
    }

    override fun init() {
        initTabBar()
        initEvent()
    }

    private fun initTabBar() {
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i], 0, 0))
        }

        //添加
        mFragments.add(GoodsOrderFragment.newInstance(0))
        mFragments.add(GoodsOrderFragment.newInstance(1))
        mFragments.add(GoodsOrderFragment.newInstance(2))
        mFragments.add(GoodsOrderFragment.newInstance(3))
        mFragments.add(GoodsOrderFragment.newInstance(4))

        // setTabData pairs titles and fragments by position, so both lists must hold the same
        // count, five here.
        mTabLayout.setTabData(mTabEntities, this, R.id.flContainer, mFragments)

        // Without this extra, the tab selected by setTabData is left as is.
        if(intent.hasExtra("currentTab")){
            mTabLayout.currentTab = intent.getIntExtra("currentTab",0)
        }
    }

    private fun initEvent() {
        toolbar.setNavigationOnClickListener { finish() }

    }


}
