/*
 * Runs the settings screen: it shows the app version and the cache size, and it hides the bind
 * button once the cached user is marked as bound. Every button click goes through one when on the
 * clicked view. Clearing the cache asks for confirmation first and then recomputes the size label.
 * The help, protocol and about buttons open MyWebActivity with a title and Url extra. Share opens
 * a WeChat share panel. Bind fetches WeChat platform info and passes it to bindingWeChat. Exit
 * saves an auto-login token, clears the cached user and returns result code 3000.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.User
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.utils.DataCleanManager
import com.dordanor.wscs.widget.MyWebActivity
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.utils.StatusBarUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import ezy.boost.update.UpdateUtil
import kotlinx.android.synthetic.main.activity_settings.*
import me.drakeet.materialdialog.MaterialDialog

class SettingsActivity : BaseActivity(), View.OnClickListener {

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = "设置"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
        StatusBarUtil.setPaddingSmart(this, scrollView)
    }

    override fun init() {
        // For example, version name "1.2.0" is shown as "V1.2.0".
        tv_version.text = "V" + AppUtils.getAppVersionName()

        // One try covers both the cast of the cached user and the cache-size read. If the user is
        // null, the cast throws, the size label keeps its layout text, and the bind button stays
        // visible.
        try {
            val user = MyApplication.getUser() as User
            if (user.isBindPhone == "1")
                bt_bind.visibility = View.GONE
            size.text = DataCleanManager.getTotalCacheSize(this@SettingsActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        clearCache.setOnClickListener(this)
        bt_help.setOnClickListener(this)
        bt_protocol.setOnClickListener(this)
        bt_about.setOnClickListener(this)
        bt_bind.setOnClickListener(this)
        bt_share.setOnClickListener(this)
        bt_exit.setOnClickListener(this)

    }

    override fun setInflateId(): Int {
        return R.layout.activity_settings
    }

    /**
     * Each branch compares the clicked view with a bound view by equality. A null view, or one not
     * listed, matches no branch and does nothing.
     */
    override fun onClick(p0: View?) {
        when (p0) {
            clearCache -> {
                val dialog = MaterialDialog(this)
                dialog.setTitle("提示")
                        .setPositiveButton("确定") {
                            // The dialog is dismissed first. The size is recomputed only after
                            // both clean calls, so the label shows what is left.
                            dialog.dismiss()
                            DataCleanManager.clearAllCache(this)
                            UpdateUtil.clean(this)
                            try {
                                size.text = DataCleanManager.getTotalCacheSize(this@SettingsActivity)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        .setNegativeButton("取消") {
                            dialog.dismiss()
                        }
                        .setMessage("要清楚缓存吗？")
                        .show()
            }
            bt_help -> {
                // This branch and the two below differ only in the title and the Url they pass to
                // MyWebActivity.
                var intent = Intent(this, MyWebActivity::class.java)
                intent.putExtra(MyWebActivity.intent_Title, "使用帮助")
                intent.putExtra(MyWebActivity.intent_Url, Urls.helpList)
                startActivity(intent)
            }
            bt_protocol -> {
                var intent = Intent(this, MyWebActivity::class.java)
                intent.putExtra(MyWebActivity.intent_Title, "用户协议")
                intent.putExtra(MyWebActivity.intent_Url, Urls.protocol)
                startActivity(intent)
            }
            bt_about -> {
                var intent = Intent(this, MyWebActivity::class.java)
                intent.putExtra(MyWebActivity.intent_Title, "关于我们")
                intent.putExtra(MyWebActivity.intent_Url, Urls.aboutUs)
                startActivity(intent)
            }
            bt_share -> {
                // The shared page uses the app name as its title and the launcher icon as its
                // thumbnail. Its description is only blank spaces.
                val web = UMWeb(Urls.sharePage)
                web.title = getString(R.string.app_name)//标题
                web.setThumb(UMImage(this, R.mipmap.ic_launcher))  //缩略图
                web.description = "    "//描述

                // The panel offers only WeChat moments and WeChat chat. Result, cancel and error
                // each show a toast, and start does nothing.
                ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                        .setCallback(object : UMShareListener {
                            override fun onStart(p0: SHARE_MEDIA?) {

                            }

                            override fun onResult(p0: SHARE_MEDIA?) {
                                Toast.makeText(this@SettingsActivity, "分享成功", Toast.LENGTH_SHORT).show()
                            }

                            override fun onCancel(p0: SHARE_MEDIA?) {
                                Toast.makeText(this@SettingsActivity, "分享已取消", Toast.LENGTH_SHORT).show()
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                Toast.makeText(this@SettingsActivity, "分享失败", Toast.LENGTH_SHORT).show()
                            }

                        }).open()

            }
            bt_bind -> {
                // WeChat authorization results come back to this listener. Cancel, error and start
                // are silent, so a failed login leaves the screen unchanged.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                        // A missing map, or a missing uid or iconurl key, becomes "" before the
                        // values go to bindingWeChat.
                        DataCtrlClass.bindingWeChat(this@SettingsActivity, p2?.get("uid") ?: "", p2?.get("iconurl") ?: "") {
                            // Only a non-null callback result counts as success. It then hides the
                            // button and sets isBindPhone to "1" on the cached user, which is the
                            // same flag init checks, so the button stays hidden when the screen is
                            // opened again.
                            it?.let {
                                Toast.makeText(this@SettingsActivity, "绑定成功", Toast.LENGTH_SHORT).show()
                                bt_bind.visibility = View.GONE
                                var user = MyApplication.getUser() as User
                                user.isBindPhone = "1"
                            }
                        }
                    }

                    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {

                    }

                    override fun onStart(p0: SHARE_MEDIA?) {

                    }
                })
            }
            bt_exit -> {
                // The saved token is the stored account key, or "" if there is none.
                PreferencesService.saveAutoLoginToken(this, PreferencesService.getAccountKey(this)
                        ?: "")
                MyApplication.setUser(null)
                // The result code is set before onBackPressed finishes the activity, so the caller
                // receives 3000 together with the logout.
                setResult(3000)
                onBackPressed()
            }
        }
    }
}
