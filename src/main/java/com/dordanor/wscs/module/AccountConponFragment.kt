/*
 * Lists one type of coupon in a paged, pull-to-refresh list, with the type taken from the position
 * stored by newInstance. Every load goes through iniData. There refreshState decides whether the
 * returned page replaces or extends the adapter data, and currentPage tracks the next page to ask
 * for. A refresh resets both values, while a load-more keeps the page counter.
 */
package com.dordanor.wscs.module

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
import com.dordanor.wscs.adapter.ConponAdapter
import com.dordanor.wscs.bean.ConponBean
import com.dordanor.wscs.utils.RecycleViewDivider
import com.dordanor.wscs.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.MyBaseFragment
import kotlinx.android.synthetic.main.fragment_comment_list.*

class AccountConponFragment : MyBaseFragment(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    // 0 replaces the list with the next result and 1 appends to it; onRefresh and
    // onLoadMoreRequested set it before each request.
    private var refreshState = 0//刷新；1：加载更多
    // The page to request next; it starts at 1 and moves forward only after a non-empty page
    // arrives.
    private var currentPage = 1

    private lateinit var mAdapter: ConponAdapter<ConponBean>


    companion object {

        private const val COUPON_TYPE = "type"

        // Stores position under COUPON_TYPE; iniData later sends it as a string, so position 2 is
        // requested as type "2".
        fun newInstance(position: Int): AccountConponFragment {
            val bundle = Bundle()
            val cf = AccountConponFragment()
            bundle.putInt(COUPON_TYPE, position)
            cf.arguments = bundle
            return cf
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

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setRootView(inflater.inflate(R.layout.fragment_comment_list, container, false))
        return getRootView()
    }

    override fun initView() {
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)

        initRecycler()
    }

    // Reloads from page 1 each time the fragment becomes visible again.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onRefresh(refreshLayout)
        }
    }

    private fun initRecycler() {
        mAdapter = ConponAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, 15, ContextCompat.getColor(activity, R.color.app_bg)))

        mAdapter.setOnItemClickListener { adapter, view, position ->

        }
    }

    private fun iniData() {
        DataCtrlClass.conponList(context, arguments?.get(COUPON_TYPE).toString(), currentPage) { list ->
            refreshLayout?.finishRefresh()

            // A null list counts as a failed load and an empty one ends paging. A non-empty one
            // completes the load and moves the page on, so a refresh that returns 10 coupons takes
            // currentPage from 1 to 2, and the next load-more asks for page 2.
            list?.apply {
                if (refreshState == 0) {
                    mAdapter.setNewData(this)
                } else {
                    mAdapter.addData(this)
                }

                if (isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } ?: let {
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 triggers a full reload from page 1.
        if (requestCode == 100) {
            onRefresh(refreshLayout)
        }
    }


}
