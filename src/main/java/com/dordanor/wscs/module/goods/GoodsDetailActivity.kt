/*
 * Shows one car listing, fetched by the id in the launching intent's extra, and lets the user
 * phone support, toggle a favorite, open a details page, subscribe, or share to WeChat Moments.
 * init sets up the refresh header, banner, grid adapter and click listeners, then calls onRefresh
 * to load the data. The load callback fills the views, stores the car in goodsBean, rebuilds
 * subscribePop and starts a background thread that fetches a share thumbnail into locationPic. The
 * favorite, confirm and submit handlers do nothing until goodsBean has been set by a successful
 * load. onActivityResult hands results to the Umeng share SDK.
 */
package com.dordanor.wscs.module.goods

import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.DetailInfoAdapter
import com.dordanor.wscs.bean.BannersBean
import com.dordanor.wscs.bean.BaseInfo
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.imageloader.BannerImageLoader
import com.dordanor.wscs.module.PayCarActivity
import com.dordanor.wscs.pop.SubscribePop
import com.dordanor.wscs.utils.SZWUtils
import com.dordanor.wscs.widget.MyWebActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.DialogUtils
import com.szw.framelibrary.utils.StatusBarUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_goods_detail.*
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The activity is its own refresh listener and click listener; onClick tells the buttons apart by
 * comparing view references.
 */
class GoodsDetailActivity : BaseActivity(), OnRefreshListener, View.OnClickListener {

    /**
     * 车辆信息
     */
    private var goodsBean: CarBean? = null

    /**
     * 首图
     */
    private var locationPic: Bitmap? = null

    /**
     * 车辆订阅弹窗
     */
    private lateinit var subscribePop: SubscribePop

    /**
     * 客服电话
     */
    private var servicePhone = ""

    /**
     * 详情配置Adapter
     */
    private lateinit var mAdapter: DetailInfoAdapter<BaseInfo>

    override fun setInflateId(): Int {
        return R.layout.activity_goods_detail
    }

    override fun initToolbar() {
        //设置沉浸式状态栏
        mTitle.text = "车辆详情"
        // 黑色字体模式
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
    }

    /**
     * Order matters: onRefresh's callback uses mAdapter, which is lateinit and only assigned in
     * initEvent, and it calls banner.setImages, which needs the setup from initBanner.
     */
    override fun init() {
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)//设置头部刷新控件
        initBanner()
        initEvent()
        // The first load calls onRefresh directly with the refresh layout, so its callback calls
        // finishRefresh on it just as after a pull-down.
        onRefresh(refreshLayout)
    }

    /**
     * 控件监听
     */
    private fun initEvent() {
        mAdapter = DetailInfoAdapter()
        mRecyclerView.apply {
            isFocusable = false
            // Three columns, so the baseInfo entries fill the grid row by row, three per row.
            layoutManager = GridLayoutManager(mContext, 3)
        }
        mAdapter.bindToRecyclerView(mRecyclerView)
        toolbar.setNavigationOnClickListener { finish() }
        bt_service.setOnClickListener(this)
        bt_favorite.setOnClickListener(this)
        bt_detail.setOnClickListener(this)
        bt_submit.setOnClickListener(this)
        // bt_confirm is the share button; its handler sits in onClick.
        bt_confirm.setOnClickListener(this)
    }

    /**
     * Banner初始化
     */
    private fun initBanner() {
        banner.layoutParams.height = SizeUtils.dp2px(260f)
        Lay_Indicator.background = ContextCompat.getDrawable(this, R.drawable.bg_detail_banner)
        banner.setBannerStyle(2)//设置Banner模式
        banner.setImageLoader(BannerImageLoader())//设置图片加载器
        banner.isAutoPlay(true)//设置自动轮播
        banner.setDelayTime(3000)//设置轮播时间
        banner.setIndicatorGravity(6)
        // An empty listener, so tapping a banner image does nothing.
        banner.setOnBannerListener { }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {//下拉刷新
        // A missing id extra falls back to "", and the request is still sent. finishRefresh runs
        // whether or not carBean is null; a null result leaves every view and field as it was.
        DataCtrlClass.goodsDetailData(this, intent.getStringExtra(GoodsDetail_Intent_GoodsId) ?: "") { carBean ->
            if (refreshLayout != null) refreshLayout.finishRefresh()
            if (carBean != null) {
                // 后台加载首图缩略图，用于分享
                Thread {
                    // With no image URLs no thread does any work, locationPic stays null, and
                    // sharing uses the app logo.
                    if (carBean.imgUrls.isNotEmpty()) {
                        val mBitmap = Glide.with(this).asBitmap()
                        // Glide's submit().get() blocks until the image arrives, so it has to run
                        // on this worker thread. The 100x100 bitmap is only a share thumbnail, and
                        // locationPic stays null until it finishes, and when the image fails to load.
                        locationPic = try {
                            mBitmap.load(carBean.imgUrls[0]).submit(100, 100).get()
                        } catch (e: Exception) {
                            null
                        }
                    }
                }.start()
                // Until this assignment, goodsBean is null and the favorite, confirm and submit
                // handlers return without doing anything.
                goodsBean = carBean
                //初始化车辆订阅弹窗
                subscribePop = SubscribePop(this, carBean.id)
                val arrayList = ArrayList<BannersBean>()
                carBean.imgUrls.forEach {
                    arrayList.add(BannersBean(it))
                }
                banner.setImages(arrayList).start()
                carName.text = carBean.title
                carNum.text = String.format("车辆编号：%s", carBean.cardNum)
                pushDate.text = String.format("发布时间：%s", carBean.addTime)
                price.text = String.format("%s万", carBean.total)
                // The progress string is a fraction: "0.45" gives 45 on the bar and "45%" below. A
                // non-numeric value becomes 0.0, and toInt truncates, so 0.456 gives 45.
                val progress = carBean.progress.toDoubleOrNull() ?: 0.0
                val PB_Progress = (progress * 100).toInt()
                progressBar.progress = PB_Progress
                unitPrice.text = carBean.price
                servicePhone = carBean.servicePhone
                // Only state "1" leaves the share button clickable and blue. Any other state greys
                // it out and turns off clicks, and this runs after setOnClickListener in
                // initEvent.
                if (carBean.state != "1") {
                    bt_confirm.apply {
                        isClickable = false
                        setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.MaterialGrey400))
                    }
                } else {
                    bt_confirm.apply {
                        isClickable = true
                        setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.color_main_blue))
                    }
                }
                // State "3" swaps both value rows: the sell price and the per-share dividend
                // replace the completion percentage and the expected sale price.
                if ("3" == carBean.state) {//显示第三阶段价格
                    percentText.text = "售出价"
                    percent.text = String.format("%s万", carBean.sellprice)
                    percent.setTextColor(ContextCompat.getColor(this, R.color.color_main_orange))
                    shareText.text = "每股分红"
                    sharePrice.text = String.format("￥%s", carBean.abonusPrice)
                } else {
                    percentText.text = "已完成"
                    percent.text = "$PB_Progress%"
                    percent.setTextColor(ContextCompat.getColor(this, R.color.color_main_blue))
                    shareText.text = "预计售价"
                    sharePrice.text = String.format("￥%s万", carBean.presaleprice)
                }
                // The three tag labels are fixed and do not depend on carBean. Each tag is built
                // with Anko as a vertical layout holding one blue text view with the tag icon at
                // its start.
                mTagFlowLay.adapter = object : TagAdapter<String>(arrayListOf("资金无风险", "60天自动退还", "认购高收益")) {
                    override fun getView(parent: FlowLayout, position: Int, s: String): View {
                        return this@GoodsDetailActivity.verticalLayout {
                            textView {
                                textSize = 14f
                                setTextColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.color_main_blue))
                                compoundDrawablePadding = 5
                                setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_goods_detail_tag, 0, 0, 0)
                                text = s
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = 10
                            }
                        }
                    }
                }
                // setNewData replaces the grid's list, so each refresh discards the previous
                // entries.
                mAdapter.setNewData(carBean.baseInfo)
                //收藏按钮状态
                bt_favorite.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,
                        if (carBean.isAttention == "1") R.mipmap.icon_goods_detail_favorite_on else R.mipmap.icon_goods_detail_favorite_off), null, null)
                // The embedded page uses type=2 with the same id, while bt_detail opens the same
                // page without the type parameter in MyWebActivity.
                mWebView.apply {
                    loadUrl("${Urls.url}/Api/Mobile/CarInfo.aspx?type=2&id=${intent.getStringExtra(GoodsDetail_Intent_GoodsId) ?: ""}")
                    settings.run {
                        this.javaScriptEnabled = true
                        this.javaScriptCanOpenWindowsAutomatically = true
                        this.defaultTextEncodingName = "UTF-8"
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // servicePhone stays "" until a load succeeds, so an early tap passes an empty number
            // to the dialer helper.
            bt_service -> DialogUtils.Call(this, servicePhone)
            bt_detail -> startActivity(Intent(this, MyWebActivity::class.java).putExtra(MyWebActivity.intent_Url, "${Urls.url}/Api/Mobile/CarInfo.aspx?id=${intent.getStringExtra(GoodsDetail_Intent_GoodsId) ?: ""}"))
            bt_favorite -> {
                if (goodsBean != null) {
                    if (SZWUtils.checkLogin(this)) {
                        // The local isAttention flips together with the value sent, before the
                        // request: "1" sends "0" and sets "0". The callback then redraws the icon
                        // from goodsBean.
                        DataCtrlClass.editFavoriteData(this, goodsBean?.id ?: "", if (goodsBean?.isAttention != "1") "1".also { goodsBean?.isAttention = "1" } else "0".also { goodsBean?.isAttention = "0" }) {
                            bt_favorite.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this,
                                    if (goodsBean?.isAttention == "1") R.mipmap.icon_goods_detail_favorite_on else R.mipmap.icon_goods_detail_favorite_off), null, null)
                        }
                    }
                }
            }
            bt_confirm -> if (goodsBean != null) {
                if (SZWUtils.checkLogin(this)) {
                    // The shared link is Urls.shareDetail followed by the car id, and the title is
                    // the car title.
                    val umWeb = UMWeb("${Urls.shareDetail}${goodsBean?.id}")
                    umWeb.title = goodsBean?.title ?: ""
                    // Thumbnail choice: the 100x100 bitmap if the background load has finished and
                    // succeeded, otherwise the app logo.
                    if ((goodsBean?.imgUrls?.size ?: 0) > 0) {
                        if (locationPic != null) {
                            umWeb.setThumb(UMImage(this, locationPic))
                        } else umWeb.setThumb(UMImage(this, R.mipmap.icon_logo))
                    } else umWeb.setThumb(UMImage(this, R.mipmap.icon_logo))
                    umWeb.description = "     "
                    // The share panel lists only WeChat Moments.
                    ShareAction(this).withMedia(umWeb).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(object : UMShareListener {
                                override fun onResult(p0: SHARE_MEDIA?) {
                                    // A successful share is reported as "1". On a non-null
                                    // response, this activity's own intent, with its id extra, is
                                    // retargeted to PayCarActivity and started.
                                    DataCtrlClass.sharingResults(this@GoodsDetailActivity, goodsBean?.id
                                            ?: "", "1") {
                                        if (it != null) {
                                            intent.setClass(this@GoodsDetailActivity, PayCarActivity::class.java)
                                            startActivity(intent)
                                        }
                                    }
                                }

                                override fun onCancel(p0: SHARE_MEDIA?) {
                                    // Cancel and error both report "0" and ignore the response;
                                    // they differ only in the toast text.
                                    DataCtrlClass.sharingResults(this@GoodsDetailActivity, goodsBean?.id
                                            ?: "", "0") {}
                                    Toast.makeText(this@GoodsDetailActivity, "分享已取消", Toast.LENGTH_SHORT).show()
                                }

                                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                    DataCtrlClass.sharingResults(this@GoodsDetailActivity, goodsBean?.id
                                            ?: "", "0") {}
                                    Toast.makeText(this@GoodsDetailActivity, "分享失败", Toast.LENGTH_SHORT).show()
                                }

                                override fun onStart(p0: SHARE_MEDIA?) {

                                }

                            }).open()
                }
            }
            // Shows the subscription popup built for the car in the last successful load.
            bt_submit -> if (goodsBean != null) subscribePop.showPopupWindow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share apps return their result through this activity, and the Umeng SDK needs these
        // results passed on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The extra key that callers set to the car id; onRefresh, the web page URLs and bt_detail
         * all read it.
         */
        const val GoodsDetail_Intent_GoodsId = "GoodsDetail_Intent_GoodsId"
    }
}
