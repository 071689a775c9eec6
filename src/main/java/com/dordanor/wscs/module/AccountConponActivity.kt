/*
 * Shows the user's coupons in three tabs: unused, used and expired, each labelled with a count
 * fetched from the server. The tabs and their fragments are built only when the count request
 * returns. Until then the tab bar stays empty, and an optional currentTab intent extra picks the
 * opening tab.
 */
package com.dordanor.wscs.module

import android.support.v4.app.Fragment

import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_goods_order_list.*

import java.util.ArrayList

class AccountConponActivity : BaseActivity() {

    private val mTabEntities = ArrayList<CustomTabEntity>()
    private val mFragments = ArrayList<Fragment>()

    override fun initToolbar() {
        mTitle.text = "优惠券"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
    }

    override fun init() {
        initEvent()
        // A null result leaves the screen with no tabs; otherwise each count goes in brackets, so
        // an unusedCount of 3 gives the label 未使用(3).
        DataCtrlClass.couponCount(mContext) {
            if (null != it) {
                arrayOf("未使用(${it.unusedCount})", "已使用(${it.usedCount})", "已过期(${it.expiredCount})").forEachIndexed { index, s ->
                    mTabEntities.add(TabEntity(s, 0, 0))
                }

                // Positions 0, 1 and 2 follow the order of the tab labels above and become each
                // fragment's coupon type.
                mFragments.add(AccountConponFragment.newInstance(0))
                mFragments.add(AccountConponFragment.newInstance(1))
                mFragments.add(AccountConponFragment.newInstance(2))
                mTabLayout.setTabData(mTabEntities, this, R.id.flContainer, mFragments)

                // This is set only after setTabData, because the tabs must exist before one can be
                // selected.
                if (intent.hasExtra("currentTab")) {
                    mTabLayout.currentTab = intent.getIntExtra("currentTab", 0)
                }
            }
        }
    }


    private fun initEvent() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initTabBar() {
    }


    override fun setInflateId() = R.layout.activity_goods_order_list

}
