/*
 * Fetches one order by the "orderId" intent extra through DataCtrlClass.orderDetail and fills the
 * detail screen inside the callback. The callback reads vehicle fields from carInfo and payment
 * fields from orderInfo. The vehicle state string picks the info sentence and whether the sale
 * layout is shown. The coupon row is shown only for a coupon value other than null, "0" or empty.
 * A null bean leaves the screen unfilled.
 */
package com.dordanor.wscs.module.order

import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.GoodsOrderAdapter
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.imageloder.GlideApp
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_order_detail.*

class GoodsOrderDetailActivity : BaseActivity() {
    override fun initToolbar() {
        mTitle.text = "我的认购"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_order_detail
    }

    override fun init() {
        initEvent()
        // A missing extra is sent as an empty string rather than null.
        DataCtrlClass.orderDetail(
            this,
            intent.getStringExtra("orderId") ?: ""
        ) {bean ->
            bean?.let {
                // The state label comes from GoodsOrderAdapter.getState, so this screen uses the
                // same state wording as that adapter.
                state.text = GoodsOrderAdapter.getState(it.carInfo.state)
                GlideApp.with(mContext).load(it.carInfo.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(img)
                tv_title.text = it.carInfo.title
                // Amounts are inserted as received with a unit suffix: a total of "12.5" shows as
                // "12.5万元".
                buyPrice.text = "%s万元".format(it.carInfo.total)
                salePrice.text = "%s万元".format(it.carInfo.sell)
                tv_orderNum.text = it.orderInfo.num
                date.text = it.orderInfo.date
                unitPrice.text = "%s元/股".format(it.carInfo.price)
                count.text = "%s股".format(it.orderInfo.count)
                payPrice.text = "%s元".format(it.orderInfo.payMoney)
                sharePrice.text = "%s元".format(it.orderInfo.dividend)
                kindOfPay.text = it.orderInfo.payType
                // States "1" and "4" share one sentence: by the expiry date, an unsold vehicle's
                // principal is refunded automatically.
                if(it.carInfo.state=="1" || it.carInfo.state=="4"){
                    info.text = "%s该车辆仍未售出，则自动退还认购本金".format(it.carInfo.expiredDate)
                    saleLay.visibility = View.GONE
                }else if(it.carInfo.state=="2"){
                    // The sale amount gets its own builder so that only it is colored, and the
                    // span stays on it after the append. For example, sell "30" becomes an orange
                    // "30万" inside "<sellDate>车辆已30万售出".
                    val sale = SpannableStringBuilder("%s万".format(it.carInfo.sell))
                    val color = ContextCompat.getColor(this@GoodsOrderDetailActivity, R.color.color_main_orange)
                    sale.setSpan(ForegroundColorSpan(color),0,sale.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    info.text = SpannableStringBuilder("%s车辆已".format(it.carInfo.sellDate)).append(sale).append("售出")
                    saleLay.visibility = View.VISIBLE
                }else if(it.carInfo.state=="3"){
                    // State "3" means the expiry date passed unsold and the principal has been
                    // refunded.
                    info.text = "%s该车辆仍未售出，本金已退还".format(it.carInfo.expiredDate)
                    saleLay.visibility = View.GONE
                }else{
                    // Any other state hides the sale layout and leaves the info text as it was.
                    saleLay.visibility = View.GONE
                }

                // Only null, "0" and "" count as no coupon, so a value such as "0.00" still shows
                // the row.
                if(it.orderInfo.couponMoney!=null&&it.orderInfo.couponMoney!="0"&&it.orderInfo.couponMoney!=""){
                    // The row is never set back to GONE here, so its hidden state must come from
                    // the layout.
                    ll_couponMoney.visibility = View.VISIBLE
                    // A minus sign is prefixed, so "5" shows as "-5元".
                    tv_couponMoney.text = "-%s元".format(it.orderInfo.couponMoney)
                }

            }
        }
    }

    private fun initEvent() {
        // The toolbar's back arrow just closes this screen.
        toolbar.setNavigationOnClickListener { finish() }

    }
}
