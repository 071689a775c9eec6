/*
 * Shows the wallet screen. The toolbar closes the activity, and four buttons open the recharge,
 * withdrawal, balance-record and coupon screens. The balance is fetched again on every resume, so
 * a change made on one of those screens shows on return.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.flyco.roundview.RoundTextView
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil

class AccountBalanceActivity : BaseActivity(), View.OnClickListener {

    override fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.mTitle).text =  "我的钱包"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.toolbar))
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.blurView))
    }

    override fun init() {

        findViewById<RoundTextView>(R.id.bt_recharge_money).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_request_withdrawal).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_balance_change).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_CouponList).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Matching is by view identity. Each branch looks its button up again and compares it with
        // the clicked view, and a view that matches no branch does nothing.
        when (view) {
            findViewById<RoundTextView>(R.id.bt_recharge_money) -> startActivity(Intent(mContext, PayBalanceRechargeActivity::class.java))
            findViewById<TextView>(R.id.bt_request_withdrawal) -> startActivity(Intent(mContext, AccountBalanceWithdrawalActivity::class.java))
            findViewById<TextView>(R.id.bt_balance_change) -> startActivity(Intent(this,AccountBalanceRecordActivity::class.java))
            findViewById<TextView>(R.id.bt_CouponList) -> startActivity(Intent(mContext,AccountConponActivity::class.java))
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_account_balance
    }

    private fun initBalance(){
        // The callback writes the text only when a non-null string arrives. On null, the balance
        // shown before stays in place.
        DataCtrlClass.myBalance(this@AccountBalanceActivity) {
            it?.apply {
                findViewById<TextView>(R.id.tv_balance).text = this
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initBalance()
    }
}
