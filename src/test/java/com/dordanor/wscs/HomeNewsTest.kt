/*
 * Drives the home tab, the news list, the low-price car list and a web page, comparing what is
 * shown with the test backend's state for logged-in user "1". Lists are checked through their
 * BaseQuickAdapter data rather than their visible rows. scrollToEnd triggers paging by bringing
 * the last item into view, and pull triggers refresh with a synthetic drag; both let the backend
 * settle before returning. fromHome opens each target screen from the intent that a click in
 * MainFragment actually started, so the tests use the same extras the home page sends.
 */
package com.dordanor.wscs

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.bean.NewsBean
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.MainFragment
import com.dordanor.wscs.module.NewsActivity
import com.dordanor.wscs.module.SpecialCarActivity
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.dordanor.wscs.widget.MyWebActivity
import com.lzy.okgo.OkGo
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeNewsTest {

    /**
     * Read on every access, so temporary changes to state, like lowTitle below, are seen at once.
     */
    private val state get() = TestBackend.server.state
    /**
     * Newest first by date: the order the lists are expected to show.
     */
    private val news get() = state.news.sortedByDescending { it.date }

    @Before
    fun setUp() {
        TestBackend.autoLogin("1")
    }

    /** 首页: 数据来自后端, 点击打开详情与资讯页, 下拉刷新重新加载 */
    @Test
    fun homePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.idle()
        // Takes the first MainFragment among the attached fragments; it throws if there is none.
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
        assertEquals(state.lowTitle, home.v<TextView>(R.id.low_title).text.toString())
        assertEquals(state.car(state.low[0]).title, home.v<TextView>(R.id.low_title_1).text.toString())
        val row = home.v<RecyclerView>(R.id.mNewsRecyclerView).getChildAt(0)
        assertEquals(news[0].title, row.findViewById<TextView>(R.id.tv_title).text.toString())
        row.performClick()
        // A news row opens MyWebActivity with Urls.newsDetail followed by the news id.
        assertEquals(Urls.newsDetail + news[0].id, shadowOf(main).nextStartedActivity.getStringExtra(MyWebActivity.intent_Url))
        // Row 0 of the hot list opens details for state.hot[0], and the first low-price slot opens
        // them for state.low[0].
        home.v<RecyclerView>(R.id.mRecyclerView).getChildAt(0).performClick()
        assertEquals(state.hot[0], detailId(shadowOf(main).nextStartedActivity))
        home.v<View>(R.id.lay_low_1).performClick()
        assertEquals(state.low[0], detailId(shadowOf(main).nextStartedActivity))

        // Changes lowTitle only for this refresh check; the finally restores it even if the
        // assertion fails, so later tests see the seeded title.
        val title = state.lowTitle
        state.lowTitle = "低价认购 今日特惠"
        try {
            pull(home.v<View>(R.id.refreshLayout))
            assertEquals("低价认购 今日特惠", home.v<TextView>(R.id.low_title).text.toString())
        } finally {
            state.lowTitle = title
        }
    }

    /** 新闻资讯: 每页 10 条, 滑到底加载下一页, 空页结束; 点击打开新闻页 */
    @Test
    fun newsList() {
        // Opens the news screen with the intent that the home page's news image started.
        val act = Robolectric.buildActivity(NewsActivity::class.java, fromHome { it.v<View>(R.id.img_news) }).setup().get()
        TestBackend.idle()
        val list = act.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The first load holds only the ten newest items.
        assertEquals(news.take(10).map { it.title }, titles(list))
        scrollToEnd(list)
        scrollToEnd(list)
        assertEquals(news.map { it.title }, titles(list))
        // The previous scroll laid out the last item, so its view holder exists; clicking it opens
        // that news item's detail URL.
        list.findViewHolderForAdapterPosition(news.size - 1)!!.itemView.performClick()
        assertEquals(Urls.newsDetail + news.last().id, shadowOf(act).nextStartedActivity.getStringExtra(MyWebActivity.intent_Url))
    }

    /** 低价认购: 该 id 的车辆列表, 点击打开详情 */
    @Test
    fun hotAndLowLists() {
        // The low-price button's intent carries both the list kind and the "低价认购" title shown
        // here.
        val act = Robolectric.buildActivity(SpecialCarActivity::class.java, fromHome { it.v<View>(R.id.bt_low) }).setup().get()
        TestBackend.idle()
        assertEquals("低价认购", act.findViewById<TextView>(R.id.mTitle).text.toString())
        val list = act.findViewById<RecyclerView>(R.id.mRecyclerView)
        // One scroll to the end loads any further page before the titles are compared with every
        // car in state.low.
        scrollToEnd(list)
        val cars = state.low.map { state.car(it) }
        assertEquals(cars.map { it.title }, titles(list))
        list.findViewHolderForAdapterPosition(cars.size - 1)!!.itemView.performClick()
        assertEquals(cars.last().id, detailId(shadowOf(act).nextStartedActivity))
    }

    /** 认购细则: 标题来自调用方, 加载给定地址的页面 */
    @Test
    fun webPage() {
        val web = Robolectric.buildActivity(MyWebActivity::class.java, fromHome { it.v<View>(R.id.bt_buyInfo) }).setup().get()
        assertEquals("认购细则", web.findViewById<TextView>(R.id.mTitle).text.toString())
        // Reads the URL the WebView was asked to load from its shadow, then fetches that page
        // synchronously with OkGo's OkHttp client, because Robolectric's WebView does not fetch or
        // render content.
        val url = shadowOf(web.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl
        val page = OkGo.getInstance().okHttpClient.newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        assertTrue(page.contains(state.pages["1"]!!.text))
    }

    /** 下拉刷新回到第 1 页并替换数据, 之后还能继续翻页 */
    @Test
    fun refreshResetsPaging() {
        val act = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        TestBackend.idle()
        val list = act.findViewById<RecyclerView>(R.id.mRecyclerView)
        scrollToEnd(list)
        scrollToEnd(list)
        assertEquals(news.size, titles(list).size)
        // Returns to the top first: pull only drags from the top of the content.
        list.scrollToPosition(0)
        TestBackend.idle()
        pull(act.findViewById(R.id.refreshLayout))
        // The refresh drops the loaded pages and shows only the first ten again.
        assertEquals(news.take(10).map { it.title }, titles(list))
        // A single scroll now yields the full list again, so paging continues from page 2 after a
        // refresh.
        scrollToEnd(list)
        assertEquals(news.map { it.title }, titles(list))
    }

    /**
     * Starts a new MainActivity, clicks the view that the lambda picks in its MainFragment, and
     * returns the intent that click started.
     */
    private fun fromHome(view: (MainFragment) -> View): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.idle()
        view(main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Throws if the fragment has no view yet.
     */
    private fun <T : View> Fragment.v(id: Int): T = view!!.findViewById(id)

    private fun detailId(intent: Intent) = intent.getStringExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId)

    /**
     * The two lists hold different beans; anything that is not a NewsBean is cast to CarBean and
     * throws ClassCastException otherwise.
     */
    private fun titles(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map {
        if (it is NewsBean) it.title else (it as CarBean).title
    }

    // 滑到最后一行, 它显示出来时 adapter 请求下一页
    private fun scrollToEnd(list: RecyclerView) {
        // Showing the last row makes the adapter request the next page; idle lets that request
        // finish before the caller reads the data.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        TestBackend.idle()
    }

    // 在内容顶部向下拖动后松手
    private fun pull(layout: View) {
        // The drag runs at x 100 from y 10 down to y 900, an 890 px pull in total, with an
        // intermediate move at 60 before the long move and the release.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f,
                MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        TestBackend.idle()
    }
}
