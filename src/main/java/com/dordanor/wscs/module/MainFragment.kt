/*
 * Builds the home screen: an image banner, a horizontal list of hot items, a vertical news list
 * and two panels of three fixed slots each, all filled from one response. initView configures the
 * widgets and then starts the first load. onRefresh calls iniData, whose callback fills every
 * widget and stores the response in mainBean, where onClick later looks up the ids of the first
 * panel's slots. A pull-to-refresh or any RESULT_OK activity result runs the same load again.
 */
package com.dordanor.wscs.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.MainScrollAdapter
import com.dordanor.wscs.adapter.NewsAdapter
import com.dordanor.wscs.bean.Hot
import com.dordanor.wscs.bean.MainBean
import com.dordanor.wscs.bean.NewsBean
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.imageloader.BannerImageLoader
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.dordanor.wscs.widget.MyWebActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.MyBaseFragment
import com.szw.framelibrary.imageloder.GlideApp
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_main.*
import org.jetbrains.anko.support.v4.toast

/**
 * The fragment is its own refresh and click listener, so every pull-to-refresh reaches onRefresh
 * and every registered button reaches onClick.
 */
class MainFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener {

    /**
     * Assigned in initRecycler and replaced with the news list on each successful load.
     */
    lateinit var newsAdapter: NewsAdapter<NewsBean>
    private lateinit var mainScrollAdapter: MainScrollAdapter<Hot>
    /**
     * Stays null until the first load succeeds, so taps on the lay_low slots before then open
     * nothing.
     */
    private var mainBean: MainBean? = null

    companion object {
        /**
         * The Bundle is empty, so the fragment takes no arguments.
         */
        fun newInstance(): MainFragment {

            val args = Bundle()

            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is kept in the inherited rootView as well as returned.
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        return rootView
    }

    /**
     * The adapters and lowViews lists are lateinit and the load callback writes to them, so they
     * are set up before onRefresh(null) starts the first load; null is passed because onRefresh
     * ignores its layout argument.
     */
    override fun initView() {
        initBanner()
        iniToolBar()
        initRecycler()
        iniHotAndLow()
        onRefresh(null)
    }

    private fun initRecycler() {

        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mainScrollAdapter = MainScrollAdapter()
        mainScrollAdapter.bindToRecyclerView(mRecyclerView)
        // Tapping a hot item opens the goods detail page for that item's id.
        mainScrollAdapter.setOnItemClickListener { ad, view, i ->
            goDetail(mainScrollAdapter.data[i].id)
        }

        mNewsRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off, so this list does not pass nested scroll events to a
        // scrolling parent.
        mNewsRecyclerView.setNestedScrollingEnabled(false)
        newsAdapter= NewsAdapter()
        newsAdapter.bindToRecyclerView(mNewsRecyclerView)
        // The news detail address is Urls.newsDetail with the tapped item's id appended directly.
        newsAdapter.setOnItemClickListener { ad, view, i ->
            startActivity(
                Intent(
                    activity,
                    MyWebActivity::class.java
                ).putExtra(MyWebActivity.intent_Url, Urls.newsDetail + newsAdapter.data[i].id)
            )
        }
    }

    /**
     * Holds nine views, indexed as 3 × slot + 0 for the image, 1 for the title and 2 for the
     * subtitle. iniData casts by index, so a changed order would fail the ImageView or TextView
     * casts.
     */
    private lateinit var lowViews:ArrayList<View>
    private lateinit var lowViews1:ArrayList<View>

    // Each slot adds its image, title and subtitle views in that order
    private fun iniHotAndLow() {

        lowViews = ArrayList()
        lowViews.add(low_img_1)
        lowViews.add(low_title_1)
        lowViews.add(low_sub_1)

        lowViews.add(low_img_2)
        lowViews.add(low_title_2)
        lowViews.add(low_sub_2)

        lowViews.add(low_img_3)
        lowViews.add(low_title_3)
        lowViews.add(low_sub_3)

        lowViews1 = ArrayList()
        lowViews1.add(low1_img_1)
        lowViews1.add(low1_title_1)
        lowViews1.add(low1_sub_1)

        lowViews1.add(low1_img_2)
        lowViews1.add(low1_title_2)
        lowViews1.add(low1_sub_2)

        lowViews1.add(low1_img_3)
        lowViews1.add(low1_title_3)
        lowViews1.add(low1_sub_3)
    }

    private fun iniToolBar() {
        toolbar.navigationIcon = null
        mTitle.text = "我是车商"
    }

    private fun initBanner() {
        // The height is 40% of the screen width, e.g. 1080 px wide gives 432 px.
        banner.layoutParams.height = (ScreenUtils.getScreenWidth() * 0.4).toInt()
        banner.setBannerStyle(1)
        banner.setImageLoader(BannerImageLoader())
        banner.isAutoPlay(true)
        // Slides advance every 3000 ms while auto-play is on.
        banner.setDelayTime(3000)
        banner.setIndicatorGravity(6)
    }

    override fun initEvent() {

        // Load-more is off, so the refresh layout only triggers onRefresh.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(this)
        bt_buyInfo.setOnClickListener(this)
        bt_hot.setOnClickListener(this)
        bt_low.setOnClickListener(this)
        lay_low_1.setOnClickListener(this)
        lay_low_2.setOnClickListener(this)
        lay_low_3.setOnClickListener(this)
        img_news.setOnClickListener(this)
    }

    private fun iniData() {

        // The callback stops the refresh spinner in every case, but it only updates the widgets
        // when the response is non-null. On a null response the screen keeps its previous content.
        DataCtrlClass.home(activity) {

            // The safe call skips finishing when the synthetic lookup of refreshLayout yields
            // null.
            refreshLayout?.finishRefresh()
            if (it != null) {
                mainBean = it
                // The listener is replaced on every load and captures that load's banner list, so
                // click positions match the images set at start.
                banner.setOnBannerListener(object :OnBannerListener{
                    override fun OnBannerClick(position: Int) {
                        // A banner marked "1" shares a page built from Urls.url and the logged-in
                        // user id, offering WeChat moments and chat. A toast reports success,
                        // cancellation or failure.
                        if (it.banners[position].isShare == "1") {
                            var url = Urls.url + "/Api/Mobile/Share.aspx?id=" + MyApplication.getLoginUserId()
                            var web = UMWeb(url)
                            web.setTitle(it.banners[position].shareTitle)
                            web.setDescription(it.banners[position].shareDescr)
                            ShareAction(activity)
                                .withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                                .setCallback(object : UMShareListener {
                                    override fun onResult(p0: SHARE_MEDIA?) {
                                        toast("分享成功")
                                    }

                                    override fun onCancel(p0: SHARE_MEDIA?) {
                                        toast("分享已取消")
                                    }

                                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                        toast("分享失败")
                                    }

                                    override fun onStart(p0: SHARE_MEDIA?) {
                                    }
                                })
                                .open();
                        } else {
                            // For other banners, any type other than "0" is used as the goods id
                            // for the detail page. Type "0" opens linkUrl in the web activity, or
                            // does nothing when linkUrl is empty.
                            if (it.banners[position].type != "0")
                                goDetail(it.banners[position].type)
                            else if (it.banners[position].linkUrl.isNotEmpty()) {
                                startActivity(Intent(activity, MyWebActivity::class.java).putExtra(MyWebActivity.intent_Url, it.banners[position].linkUrl))
                            }
                        }
                    }
                })
                banner.setImages(it.banners).start()
                newsAdapter.setNewData(it.lastNews)
                mainScrollAdapter.setNewData(it.hot)
                low_title.text = it.lowTitle
                // The counter maps list position to slot. Items past the third match no branch and
                // are ignored. With fewer than three items, the remaining slots keep whatever they
                // showed before.
                var i = 0
                it.lowList.forEach {
                    when (i++) {
                        0 -> {
                            GlideApp.with(activity).load(it.imgUrl).transition(
                                DrawableTransitionOptions.withCrossFade()).into(lowViews[0] as ImageView)
                            (lowViews[1] as TextView).text = it.title
                            (lowViews[2] as TextView).text = it.subtitle
                        }
                        1 -> {
                            GlideApp.with(activity).load(it.imgUrl).transition(
                                DrawableTransitionOptions.withCrossFade()).into(lowViews[3] as ImageView)
                            (lowViews[4] as TextView).text = it.title
                            (lowViews[5] as TextView).text = it.subtitle
                        }
                        2 -> {
                            GlideApp.with(activity).load(it.imgUrl).transition(
                                DrawableTransitionOptions.withCrossFade()).into(lowViews[6] as ImageView)
                            (lowViews[7] as TextView).text = it.title
                            (lowViews[8] as TextView).text = it.subtitle
                        }
                    }
                }
                // lowList1 is checked for null before use, unlike lowList.
                if (it.lowList1!=null) {
                    // The counter is reset so the second panel also starts at slot 0.
                    i = 0
                    it.lowList1.forEach {
                        when (i++) {
                            0 -> {
                                GlideApp.with(activity).load(it.imgUrl).transition(
                                    DrawableTransitionOptions.withCrossFade()).into(lowViews1[0] as ImageView)
                                (lowViews1[1] as TextView).text = it.title
                                (lowViews1[2] as TextView).text = it.subtitle
                            }
                            1 -> {
                                GlideApp.with(activity).load(it.imgUrl).transition(
                                    DrawableTransitionOptions.withCrossFade()).into(lowViews1[3] as ImageView)
                                (lowViews1[4] as TextView).text = it.title
                                (lowViews1[5] as TextView).text = it.subtitle
                            }
                            2 -> {
                                GlideApp.with(activity).load(it.imgUrl).transition(
                                    DrawableTransitionOptions.withCrossFade()).into(lowViews1[6] as ImageView)
                                (lowViews1[7] as TextView).text = it.title
                                (lowViews1[8] as TextView).text = it.subtitle
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onClick(p0: View?) {

        // Matching compares the clicked view against each synthetic view, so only the registered
        // views take a branch.
        when(p0) {
            bt_buyInfo-> startActivity(Intent(activity, MyWebActivity::class.java).putExtra(MyWebActivity.intent_Url, Urls.buyInfoDetail).putExtra(MyWebActivity.intent_Title, "认购细则"))

            // Both special-car buttons open the same activity. bt_hot sends "1" and bt_low sends
            // "2" under "id".
            bt_hot-> startActivity(Intent(activity, SpecialCarActivity::class.java).putExtra("id", "1"))
            img_news-> startActivity(Intent(activity, NewsActivity::class.java))
            bt_low-> startActivity(Intent(activity, SpecialCarActivity::class.java).putExtra("id", "2"))
            lay_low_1->{
                // The elvis operator binds tighter than >=, so this reads (size ?: 0) >= 1. With a
                // null mainBean it becomes 0 >= 1 and nothing opens. With two items, lay_low_3
                // checks 2 >= 3 and does nothing.
                if (mainBean?.lowList?.size?:0>=1)
                    goDetail(mainBean?.lowList?.get(0)?.id?:"")
            }
            lay_low_2->{
                if (mainBean?.lowList?.size?:0>=2)
                    goDetail(mainBean?.lowList?.get(1)?.id?:"")
            }
            lay_low_3->{
                if (mainBean?.lowList?.size?:0>=3)
                    goDetail(mainBean?.lowList?.get(2)?.id?:"")
            }

        }
    }

    /**
     * The goods id travels under the "GoodsDetail_Intent_GoodsId" extra. Banner, hot-item and slot
     * clicks all go through here.
     */
    fun goDetail(id: String) {
        startActivity(Intent(activity, GoodsDetailActivity::class.java).putExtra("GoodsDetail_Intent_GoodsId", id))
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        iniData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so a RESULT_OK from any started activity reloads the whole
        // screen.
        if (resultCode==Activity.RESULT_OK) {
            onRefresh(null)
        }
    }
}
