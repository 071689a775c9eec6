/*
 * Collects and submits a withdrawal request. init fetches the current balance into tv_price and
 * the minimum amount into leastWithdraw. The confirm click checks the amount against both values,
 * requires the four card fields, and sends the request. The screen closes once a non-null result
 * comes back.
 */
package com.dordanor.wscs.module

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.module.pay.PayActivity
import com.dordanor.wscs.utils.MoneyEditText
import com.flyco.roundview.RoundTextView
import com.szw.framelibrary.utils.StatusBarUtil
import com.szw.framelibrary.view.ClearWriteEditText

class AccountBalanceWithdrawalActivity : PayActivity(), View.OnClickListener {


    override fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.mTitle).text = "申请提现"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.toolbar))
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.blurView))
    }

    override fun init() {
        DataCtrlClass.myBalance(this) {
            it?.apply {
                findViewById<TextView>(R.id.tv_price).text = this
            }
        }

        DataCtrlClass.leastWithdraw(this) {
            it?.apply {
                leastWithdraw = this
                findViewById<TextView>(R.id.tv_leastWithdraw).text = String.format("(最低可提现%s元)", this)
            }
        }

        MoneyEditText.setPricePoint(findViewById<EditText>(R.id.tv_withdrawal_price))
        findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(this)
    }


    /**
     * Stays "0" until the minimum arrives, so a click before then passes the minimum check for any
     * amount that is not negative.
     */
    private var leastWithdraw = "0"
    override fun onClick(v: View?) {
        val mPrice = findViewById<EditText>(R.id.tv_withdrawal_price).text.toString().trim()
        if (mPrice.isEmpty()) {
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show()
            return
        }
        // The balance is read back from the text set in init. Example: with a balance of 50.00, an
        // amount of 80 gets the not-enough message.
        val mBalance = findViewById<TextView>(R.id.tv_price).text.toString()
        if (mBalance.toDouble() < mPrice.toDouble()) {
            Toast.makeText(this, "提现金额不足", Toast.LENGTH_SHORT).show()
            return
        }

        // Example: with a minimum of 10, an amount of 5 is refused. An amount of 10 passes,
        // because only strictly smaller amounts fail.
        if(leastWithdraw.toDouble()>mPrice.toDouble()){
            Toast.makeText(this, "提现金额不能低于￥$leastWithdraw", Toast.LENGTH_SHORT).show()
            return
        }

        // Each empty card field shakes its own input and ends the check, so a click flags only the
        // first empty field in this order.
        val mCardNum = findViewById<ClearWriteEditText>(R.id.tv_withdrawal_cardNum).text.toString().trim()
        if (mCardNum.isEmpty()) {
            findViewById<ClearWriteEditText>(R.id.tv_withdrawal_cardNum).setShakeAnimation()
            return
        }

        val mBankName = findViewById<ClearWriteEditText>(R.id.tv_withdrawal_bankName).text.toString().trim()
        if (mBankName.isEmpty()) {
            findViewById<ClearWriteEditText>(R.id.tv_withdrawal_bankName).setShakeAnimation()
            return
        }

        val mCardUserName = findViewById<ClearWriteEditText>(R.id.tv_withdrawal_cardUserName).text.toString().trim()
        if (mCardUserName.isEmpty()) {
            findViewById<ClearWriteEditText>(R.id.tv_withdrawal_cardUserName).setShakeAnimation()
            return
        }

        val mCardUserPhone = findViewById<ClearWriteEditText>(R.id.tv_withdrawal_cardUserPhone).text.toString().trim()
        if (mCardUserPhone.isEmpty()) {
            findViewById<ClearWriteEditText>(R.id.tv_withdrawal_cardUserPhone).setShakeAnimation()
            return
        }

        // Only a non-null result closes the screen. On null, the form stays filled so the user can
        // send it again.
        DataCtrlClass.requestWithdrawal(this, mPrice, mCardNum, mBankName, mCardUserName, mCardUserPhone) {
            it?.apply {
                onBackPressed()
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_account_balance_withdrawal
    }
}
