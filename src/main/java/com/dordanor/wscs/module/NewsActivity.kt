/*
 * Shows a paged news list that pulls pages from DataCtrlClass.newsList and opens a tapped item in
 * MyWebActivity. Pull-to-refresh and the adapter's load-more both go through iniData. currentPage
 * and refreshState are set before each request, and the callback reads them to decide whether the
 * page replaces or extends the list. The page number only moves forward after a non-empty page
 * arrives.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.NewsAdapter
import com.dordanor.wscs.bean.NewsBean
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.utils.RecycleViewDivider
import com.dordanor.wscs.utils.SZWUtils
import com.dordanor.wscs.widget.MyWebActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_account_balance_record.*

class NewsActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    // Typed to NewsBean, so each row's id can build the detail URL on click.
    private lateinit var mAdapter: NewsAdapter<NewsBean>

    override fun initToolbar() {
        mTitle.text = "新闻资讯"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
    }

    override fun init() {
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
        initRecycler()
        initEvent()
    }

    private fun initEvent() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initRecycler() {
        mAdapter = NewsAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL
                , 10, ContextCompat.getColor(mContext, R.color.app_bg)))
        // Makes the first load as a refresh, so page 1 replaces whatever the adapter holds.
        onRefresh(refreshLayout)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this@NewsActivity, MyWebActivity::class.java)
                    .putExtra(MyWebActivity.intent_Url, Urls.newsDetail + mAdapter.data[position].id))
        }
    }
    // 0 means the next result replaces the list, and 1 means it is appended.
    private var refreshState: Int = 0
    // Holds the page the next request asks for. It is only moved forward by a successful non-empty
    // page.
    private var currentPage: Int = 1
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Resets to page 1 so a refresh starts the list over.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    // Example: page 1 returns 10 items, so setNewData shows them and currentPage becomes 2.
    // Load-more then asks for page 2 and appends it. An empty page calls loadMoreEnd and leaves
    // the page number as it is. A null result calls loadMoreFail, so the same page is requested on
    // retry.
    private fun iniData() {
        DataCtrlClass.newsList(this, currentPage) {
            // Stops the refresh header whatever the outcome.
            refreshLayout?.finishRefresh()
            if (it != null) {
                if (refreshState == 0) {
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage += 1
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_account_balance_record
    }
}
