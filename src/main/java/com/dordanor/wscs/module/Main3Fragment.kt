/*
 * Shows a paged car list from DataCtrlClass.carList, filtered by a sort choice, a brand and a
 * price range that the user picks in two popups anchored to a radio group. initView sets up the
 * bar, the list and the popups, then runs the first refresh. Each filter choice stores its id,
 * relabels its radio button and reloads from page 1. Scrolling to the end asks for the next page
 * with the same ids. currentPage, refreshState and the three ids are shared state, read when each
 * request's callback runs.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.CarListAdapter
import com.dordanor.wscs.bean.BrandBean
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.bean.ListFilterBean
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.dordanor.wscs.pop.BrandPop
import com.dordanor.wscs.pop.ListSortPop
import com.dordanor.wscs.utils.SZWUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.MyBaseFragment
import com.dordanor.wscs.utils.RecycleViewDivider
import kotlinx.android.synthetic.main.fragment_main_3.*

import razerdp.basepopup.BasePopupWindow

class Main3Fragment : MyBaseFragment(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    View.OnClickListener {
    /**
     * initRecycler must run before the first onRefresh, because the data callback writes into the
     * lateinit mAdapter.
     */
    override fun initView() {
        initBar()
        initRecycler()
        initFilterPop()
        onRefresh(refreshLayout)
    }

    private fun initFilterPop() {

        // The index i comes from setPosition in onClick, since one popup serves both lists: 0
        // means sort and 1 means price. Any other value changes nothing and only reloads.
        listPop = ListSortPop(activity) { title: String, id: String, i: Int ->
            when (i) {
                0 -> {
                    sortId = id
                    radioButton1.text = title
                    // The third argument is true only when the default sort id "0" is chosen.
                    SZWUtils.setGreyOrYellow(context, radioButton1, id == "0")
                }
                1 -> {
                    priceId = id
                    radioButton3.text = title
                    // The default price id is the empty string, so the check is a length of 0.
                    SZWUtils.setGreyOrYellow(context, radioButton3, id.length == 0)
                }

            }
            onRefresh(refreshLayout)

        }

        brandPop =
            BrandPop(activity) { name: String, id: String ->
                brandId = id
                radioButton2.text = name
                SZWUtils.setGreyOrYellow(context, radioButton2, id == "")
                onRefresh(refreshLayout)
            }

        // Ids "0" to "5" are sent as sortId. The first entry is checked to match the initial
        // sortId "0".
        sortList = ArrayList()
        sortList.add(ListFilterBean("0", "综合排序"))
        sortList.add(ListFilterBean("1", "最新"))
        sortList.add(ListFilterBean("2", "认购价低到高"))
        sortList.add(ListFilterBean("3", "认购价高到低"))
        sortList.add(ListFilterBean("4", "进度值低到高"))
        sortList.add(ListFilterBean("5", "进度值高到低"))
        sortList[0].isCheck = true

        // Ids are either empty or two comma-separated numbers, and are sent unchanged as priceId.
        // The first entry matches the initial empty priceId.
        priceList = ArrayList()
        priceList.add(ListFilterBean("", "不限认购价"))
        priceList.add(ListFilterBean("0,3", "3万以下"))
        priceList.add(ListFilterBean("3,5", "3万-5万"))
        priceList.add(ListFilterBean("5,10", "5万-10万"))
        priceList.add(ListFilterBean("10,15", "10万-15万"))
        priceList.add(ListFilterBean("15,20", "15万-20万"))
        priceList.add(ListFilterBean("20,0", "20万以上"))
        priceList[0].isCheck = true
        // Brands load asynchronously. Until a non-null list arrives, brandList stays empty and the
        // brand button only clears the check.
        DataCtrlClass.brandList(activity) {
            it?.run {
                brandList = this
                brandPop.data = brandList
            }

        }

        // Both popups share one listener, so closing either one unchecks every radio button.
        var listener = object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                radioGroup.clearCheck()
            }
        }

        listPop.onDismissListener = listener
        brandPop.onDismissListener = listener
    }

    override fun initEvent() {
        radioButton1.setOnClickListener(this)
        radioButton2.setOnClickListener(this)
        radioButton3.setOnClickListener(this)
    }

    private lateinit var listPop: ListSortPop
    private lateinit var brandPop: BrandPop
    /**
     * A tap while a popup is showing clears the check instead of reopening it. Buttons 1 and 3
     * reuse listPop, so its data and position are reset before each show.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.radioButton1 -> {
                if (!listPop.isShowing) {
                    listPop.setData(sortList)
                    listPop.setPosition(0)
                    listPop.default = "排序"
                    listPop.showPopupWindow(radioGroup, sortId)
                } else {
                    radioGroup.clearCheck()
                }
            }
            R.id.radioButton2 -> {
                if (!brandPop.isShowing && brandList.isNotEmpty()) {
                    brandPop.default = "品牌"
                    brandPop.showPopupWindow(radioGroup, brandId)
                } else {
                    radioGroup.clearCheck()
                }
            }
            R.id.radioButton3 -> {
                if (!listPop.isShowing) {
                    listPop.setData(priceList)
                    listPop.setPosition(1)
                    listPop.default = "价格"
                    listPop.showPopupWindow(radioGroup, priceId)
                } else {
                    radioGroup.clearCheck()
                }
            }
        }
    }

    /**
     * This is the page to request next, and it advances only after a non-empty page arrives. A
     * refresh sets it to 1, a 10-item result raises it to 2, and the next load-more sends "2".
     */
    private var currentPage = 1
    private var refreshState = 0 //0为刷新,1为加载更多
    private lateinit var mAdapter: CarListAdapter<CarBean>

    private lateinit var sortList: ArrayList<ListFilterBean>
    private lateinit var priceList: ArrayList<ListFilterBean>
    private var brandList = ArrayList<BrandBean>()

    private var sortId = "0"
    private var priceId = ""
    private var brandId = ""
    private fun initRecycler() {
        mAdapter = CarListAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)

        refreshLayout.setOnRefreshListener(this)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.addItemDecoration(
            RecycleViewDivider(
                activity,
                LinearLayoutManager.VERTICAL,
                R.drawable.recyclerdivier
            )
        )
        // position indexes mAdapter.data directly to find the id passed to the detail screen.
        mRecyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                startActivity(
                    Intent(
                        activity,
                        GoodsDetailActivity::class.java
                    ).putExtra(
                        "GoodsDetail_Intent_GoodsId",
                        mAdapter.data[position].id
                    )
                )
            }
        })
    }

    private fun initBar() {
        SZWUtils.setRefreshAndHeaderCtrl(this, header, refreshLayout)

        toolbar.setNavigationIcon(null)
        mTitle.setText("我是车商")
    }

    /**
     * Pull-to-refresh, initView and every filter change call this. Setting the state to 0 makes
     * the result replace the list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        currentPage = 1
        refreshState = 0
        iniData()
    }

    /**
     * currentPage is left as it is, so a page that failed is requested again with the same number.
     */
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    private fun iniData() {
        DataCtrlClass.carList(
            context,
            sortId,
            brandId,
            priceId,
            currentPage.toString()
        ) {
            // finishRefresh runs on every result, including null results and load-more results.
            refreshLayout?.finishRefresh()
            it?.run {
                if (refreshState == 0) {
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
                // An empty page calls loadMoreEnd and leaves currentPage unchanged, even right
                // after a refresh.
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } ?: mAdapter.loadMoreFail()

        }
    }

    companion object {
        fun newInstance(): Main3Fragment {
            // The fragment takes no arguments, so the Bundle stays empty.
            val args = Bundle()
            val fragment = Main3Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it. The kotlinx synthetic view references used
        // in initView resolve against this layout.
        rootView = inflater.inflate(R.layout.fragment_main_3, container, false)
        return rootView
    }
}
