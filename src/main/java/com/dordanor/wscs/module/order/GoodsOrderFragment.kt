/*
 * Shows one tab's order list page by page, with pull-to-refresh and load-more. A refresh sets
 * currentPage to 1 and refreshState to 0, load-more sets refreshState to 1, and both then call
 * iniData. iniData asks DataCtrlClass for currentPage and either replaces or appends the rows.
 * Both fields are read when the reply arrives, so a reply is applied in whatever mode is set at
 * that moment. Tapping a row opens GoodsOrderDetailActivity with that row's id.
 */
package com.dordanor.wscs.module.order

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.GoodsOrderAdapter
import com.dordanor.wscs.bean.MyOrderBean
import com.dordanor.wscs.utils.RecycleViewDivider
import com.dordanor.wscs.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.MyBaseFragment
import kotlinx.android.synthetic.main.fragment_comment_list.*

class GoodsOrderFragment : MyBaseFragment(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    // Read when a reply arrives rather than when the request is sent: 0 replaces the list, 1
    // appends to it.
    private var refreshState = 0//0：刷新；1：加载更多
    // The next page to request. It moves forward only after a non-empty page, so page 1 becomes 2
    // after the first filled reply and stays put after an empty or failed one.
    private var currentPage = 1

    private lateinit var mAdapter: GoodsOrderAdapter<MyOrderBean>

    companion object {

        private const val ORDER_STATE = "state"

        /** state 为 tab 位置，也是请求的订单状态：0=全部 */
        fun newInstance(state: Int): GoodsOrderFragment {
            val bundle = Bundle()
            val fragment = GoodsOrderFragment()
            bundle.putInt(ORDER_STATE, state)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_comment_list, container, false)
        return rootView
    }

    override fun initView() {
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)
        initRecycler()
    }

    // Tabs are swapped by hide and show, so a tab reloads from page 1 each time it is shown.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onRefresh(refreshLayout)
        }
    }

    private fun initRecycler() {
        mAdapter = GoodsOrderAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        // Paging comes from the adapter's load-more, because setRefreshAndHeaderCtrl turns off the
        // refresh layout's own load-more.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(activity, R.color.app_bg)))
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(activity, GoodsOrderDetailActivity::class.java).putExtra("orderId", mAdapter.data[position].id))
        }
    }

    private fun iniData() {
        // The tab position is sent as the state string, so newInstance(2) requests "2". Without
        // arguments the nullable Int turns into "null".
        DataCtrlClass.orderList(context, arguments?.getInt(ORDER_STATE).toString(), currentPage) { list ->
            refreshLayout?.finishRefresh()
            if (list != null) {
                if (refreshState == 0) {
                    mAdapter.setNewData(list)
                } else {
                    mAdapter.addData(list)
                }
                // 非空页才翻到下一页，空页结束加载更多
                if (list.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                // A null list means the request failed. currentPage is left unchanged, so a retry
                // asks for the same page.
                mAdapter.loadMoreFail()
            }
        }
    }
}
