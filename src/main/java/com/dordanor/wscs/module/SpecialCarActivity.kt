/*
 * Shows a paged car list whose category comes from the "id" intent extra, which picks the title
 * and is also the query key. Pull-to-refresh and the adapter's load-more both lead into iniData,
 * which shares currentPage and refreshState with them. A refresh goes back to page 1 and replaces
 * the list, while load-more appends the next page. Tapping a row opens GoodsDetailActivity with
 * that item's id.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.CarListAdapter
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.dordanor.wscs.utils.RecycleViewDivider
import com.dordanor.wscs.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_account_balance_record.*

class SpecialCarActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    override fun setInflateId(): Int {
        return R.layout.activity_account_balance_record
    }

    override fun initToolbar() {
        // A missing extra becomes "", and like any value other than "1" it gets the second title.
        when (intent.getStringExtra("id")?:"") {
            "1" -> {
                mTitle.text = "热门认购"
            }
            else -> {
                mTitle.text = "低价认购"
            }
        }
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
        mAdapter= CarListAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this,mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(mContext, R.color.app_bg)))
        // Fires the first load; mAdapter must already be assigned here because the result callback
        // uses it.
        onRefresh(refreshLayout)
        mAdapter.setOnItemClickListener { adapter, view, i ->
            startActivity(Intent(this,GoodsDetailActivity::class.java).apply {
                // Index i comes from the adapter's own click event, so it lines up with
                // mAdapter.data.
                putExtra("GoodsDetail_Intent_GoodsId",mAdapter.data[i].id)
            })
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage=1
        refreshState=0
        iniData()
    }

    // A value of 0 makes the next result replace the list, and 1 makes it append.
    private var refreshState=0//0:刷新1加载下一页

    override fun onLoadMoreRequested() {
        refreshState=1
        iniData()
    }

    private lateinit var mAdapter:CarListAdapter<CarBean>
    private var currentPage=1

    private fun iniData(){
        // currentPage advances only on a non-empty result. A refresh fetches page 1 and, if it has
        // rows, sets currentPage to 2. An empty page 2 then calls loadMoreEnd and leaves
        // currentPage at 2.
        DataCtrlClass.specialCarList(this,intent.getStringExtra("id")?:"",currentPage){
            // Runs for load-more results as well as refreshes.
            refreshLayout?.finishRefresh()
            if(it!=null){
                if(refreshState==0){
                    mAdapter.setNewData(it)
                }else{
                    mAdapter.addData(it)
                }
                if(it.isNotEmpty()){
                    mAdapter.loadMoreComplete()
                    currentPage++
                }else{
                    mAdapter.loadMoreEnd()
                }
            }else{
                // A null result counts as a failed request; currentPage stays unchanged, so the
                // next load-more asks for the same page again.
                mAdapter.loadMoreFail()
            }
        }
    }
}
