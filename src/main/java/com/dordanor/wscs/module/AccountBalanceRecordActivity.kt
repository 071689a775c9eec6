/*
 * Lists balance records page by page. A pull-to-refresh reloads from page 1 and replaces the list,
 * while reaching the end fetches the next page and appends it. refreshState tells the shared
 * loader which of the two to do. currentPage advances only after a non-empty page arrives, so an
 * empty or failed page is requested again next time.
 */
package com.dordanor.wscs.module

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.AccountBalanceRecordAdapter
import com.dordanor.wscs.bean.BalanceRecordBean
import com.dordanor.wscs.utils.RecycleViewDivider
import com.dordanor.wscs.utils.SZWUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil

class AccountBalanceRecordActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    override fun initToolbar() {
        findViewById<TextView>(R.id.mTitle).text = "余额记录"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.toolbar))
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.blurView))
    }

    override fun init() {
        SZWUtils.setRefreshAndHeaderCtrl(this, findViewById(R.id.header),findViewById(R.id.refreshLayout))
        initRecycler()
        initEvent()
    }

    private fun initEvent() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    private lateinit var mAdapter: AccountBalanceRecordAdapter<BalanceRecordBean>
    private fun initRecycler() {
        mAdapter = AccountBalanceRecordAdapter()
        mAdapter.bindToRecyclerView(findViewById(R.id.mRecyclerView))
        mAdapter.setOnLoadMoreListener(this, findViewById(R.id.mRecyclerView))
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(mContext, R.color.app_bg)))
        // The first load goes through onRefresh, so it starts at page 1 and fills the list with
        // setNewData.
        onRefresh(findViewById(R.id.refreshLayout))
    }

    private var refreshState: Int = 0//0=刷新，1加载
    private var currentPage = 1
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    private fun iniData() {
        DataCtrlClass.balanceRecord(this@AccountBalanceRecordActivity, currentPage) {
            // The refresh indicator is stopped for every result, including load-more calls and
            // failures.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            it?.apply {
                if (refreshState == 0) {
                    mAdapter.setNewData(this)
                } else {
                    mAdapter.addData(this)
                }

                // Example: after page 1 returns items, currentPage becomes 2. If page 2 then comes
                // back empty, loadMoreEnd stops further load-more requests and the page stays at
                // 2.
                if (this.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } ?: run {
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_account_balance_record
    }
}
