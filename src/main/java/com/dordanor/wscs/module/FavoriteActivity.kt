/*
 * Shows the user's paged favourites list, either opening a goods detail screen or letting the user
 * tick items and delete them in bulk. Pages come from DataCtrlClass.myAttentionList: onRefresh
 * restarts at page 1 and replaces the data, onLoadMoreRequested appends the next page, and iniData
 * is the single place that fetches and advances the page counter. The companion-level Edit_Type is
 * shared by the item-click listener, onClick, refresh and removeItem to decide between browsing
 * and selecting. onClick on the toolbar action view flips the mode, and onDestroy resets it so the
 * next instance starts in browse mode.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.FavoriteAdapter
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.dordanor.wscs.utils.DialogUtils
import com.dordanor.wscs.utils.RecycleViewDivider
import com.dordanor.wscs.utils.SZWUtils
import com.github.mmin18.widget.RealtimeBlurView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil

/**
 * Acts as the pull-to-refresh listener, the adapter's load-more listener and the shared click
 * handler for the toolbar action, select-all box, delete button and clean button.
 */
class FavoriteActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Edit_Type lives in the companion, so every instance reads and writes the same value until
     * onDestroy resets it.
     */
    companion object {
        const val Edit_Type_Edit = "0"
        const val Edit_Type_Delete = "1"
        // "-1" means the mode has not been toggled yet and is treated as edit mode
        var Edit_Type = "-1"
        /**
         * Removes from the adapter each row whose id matches one of the returned entities, through
         * the iterator so the list can shrink mid-loop; a null array leaves the list untouched.
         */
        fun removeItem(context: FavoriteActivity, adapter: FavoriteAdapter<out CarBean>, goodsEntities: Array<CarBean>?) {
            if (goodsEntities == null) {
                return
            }
            val it = adapter.data.iterator()
            while (it.hasNext()) {
                val goodsEntity = it.next()
                for (goodsEntity1 in goodsEntities) {
                    if (goodsEntity.id == goodsEntity1.id) {
                        // The position is read before removal so notifyItemRemoved can point at
                        // the slot the row held.
                        val position = adapter.data.indexOf(goodsEntity)
                        it.remove()
                        if (adapter.data.size <= 0) {
                            adapter.notifyDataSetChanged()
                            if (Edit_Type == Edit_Type_Delete) {
                                // Once the last row is gone in select mode, simulating a tap on
                                // the action view switches the screen back to browse mode.
                                context.onClick(context.actionView)
                            }
                        } else {
                            adapter.notifyItemRemoved(position)
                        }
                    }
                }
            }
        }
    }

    override fun setInflateId(): Int {
        return R.layout.activity_favorite
    }

    override fun initToolbar() {
        findViewById<TextView>(R.id.mTitle).text = "我的收藏"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        StatusBarUtil.setPaddingSmart(this, findViewById<RealtimeBlurView>(R.id.blurView))
    }

    override fun init() {
        SZWUtils.setRefreshAndHeaderCtrl(this, findViewById<ClassicsHeader>(R.id.header), findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        initRecycler()
        initEvent()
        // Loads page 1 straight away without waiting for a pull gesture.
        onRefresh(null)
    }

    private fun initEvent() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_favorite_goods)
        // The first menu item's action view is the Edit/Confirm text button, so all later mode
        // changes go through this reference.
        actionView = findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView as TextView
        actionView.text = getString(R.string.favorite_goods_edit)
        actionView.setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_check).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.clean).setOnClickListener(this)
    }

    private fun initRecycler() {
        mAdapter = FavoriteAdapter()
        mAdapter.bindToRecyclerView(findViewById(R.id.mRecyclerView))
        mAdapter.setOnLoadMoreListener(this, findViewById(R.id.mRecyclerView))

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
                RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 10,
                        ContextCompat.getColor(mContext, R.color.app_bg)))
        findViewById<RecyclerView>(R.id.mRecyclerView).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // An untoggled mode of "-1" is treated as browse mode, so a tap opens the goods
                // detail.
                when (if (Edit_Type == "-1") Edit_Type_Edit else Edit_Type) {
                    Edit_Type_Edit -> {
                        val intent = Intent(this@FavoriteActivity, GoodsDetailActivity::class.java)
                        intent.putExtra("GoodsDetail_Intent_GoodsId", mAdapter.data[i].id)
                        startActivity(intent)
                    }
                    Edit_Type_Delete -> {
                        // In select mode a tap only flips the row's check flag and redraws that
                        // row.
                        mAdapter.data[i].isCheck = !mAdapter.data[i].isCheck
                        mAdapter.notifyItemChanged(i)
                        // Select-all is ticked only if no row is unchecked, e.g. 3 rows with 2
                        // ticked leaves it cleared.
                        var isCheckAll = true
                        for (goodsEntities in mAdapter.data) {
                            if (!goodsEntities.isCheck) {
                                isCheckAll = false
                                break
                            }
                        }
                        findViewById<CheckBox>(R.id.cb_check).isChecked = isCheckAll
                    }
                }
            }
        })
    }

    internal lateinit var mAdapter: FavoriteAdapter<CarBean>

    override fun onClick(p0: View?) {
        when {
            // Copies the select-all box's new state onto every row, then redraws the whole list.
            p0 == findViewById<CheckBox>(R.id.cb_check) -> {
                for (goodsEntities in mAdapter.data) {
                    goodsEntities.isCheck = findViewById<CheckBox>(R.id.cb_check).isChecked
                }
                mAdapter.notifyDataSetChanged()
            }
            p0 == findViewById<TextView>(R.id.bt_delete) -> {
                // Gathers the checked rows; with none checked, no dialog is shown.
                var isSelectDelete = false
                val list = ArrayList<CarBean>()
                for (goodsEntities in mAdapter.data) {
                    if (goodsEntities.isCheck) {
                        list.add(goodsEntities)
                        isSelectDelete = true
                    }
                }
                if (isSelectDelete) {
                    // The server call runs inside the dialog callback, and only the entities that
                    // call passes back are removed locally.
                    DialogUtils.delete(this) {
                        DataCtrlClass.favoriteGoodsIsCollection(this, list.toTypedArray()) {
                            removeItem(this@FavoriteActivity, mAdapter, it)
                        }
                    }
                }
            }
            p0 == findViewById<TextView>(R.id.clean) -> {
                // A non-null result reloads from page 1 instead of editing the current list in
                // place.
                DataCtrlClass.myAttentionClearLose(this) {
                    if (it != null) {
                        onRefresh(null)
                    }
                }
            }
            else -> {
                // Any other view reaching here is treated as the toolbar action view and toggles
                // between browse and select mode.
                when (if (Edit_Type == "-1") Edit_Type_Edit else Edit_Type) {
                    Edit_Type_Edit -> {
                        findViewById<View>(R.id.lay_bottom).visibility = View.GONE
                        actionView.text = getString(R.string.favorite_goods_confirm)
                        Edit_Type = Edit_Type_Delete
                    }
                    Edit_Type_Delete -> {
                        findViewById<View>(R.id.lay_bottom).visibility = View.VISIBLE
                        actionView.text = getString(R.string.favorite_goods_edit)
                        Edit_Type = Edit_Type_Edit
                    }
                }
                // Clicks on the action view are blocked for 500 ms so quick double taps cannot
                // flip the mode twice.
                actionView.isClickable = false
                refresh(Edit_Type)
                actionView.postDelayed({ actionView.isClickable = true }, 500)
            }
        }
    }


    /**
     * The bottom bar's final visibility is set here from Edit_Type, overriding what the toggle
     * branch just set: select mode shows it and turns off pull-to-refresh, and browse mode hides
     * it and turns pull-to-refresh back on.
     */
    private fun refresh(tag: String) {
        if (Edit_Type == Edit_Type_Edit) {
            findViewById<View>(R.id.lay_bottom).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        } else {
            findViewById<View>(R.id.lay_bottom).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        }
        mAdapter.notifyDataSetChanged()
    }

    private lateinit var actionView: TextView

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the shared mode stops a later instance from opening in select mode.
        Edit_Type = "-1"
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Page 1 with state 0 makes iniData replace the list rather than append.
        currentPage = 1
        refreshState = 0
        iniData()
    }

    override fun onLoadMoreRequested() {
        // currentPage keeps the value left by the last non-empty response, so this fetches the
        // next page.
        refreshState = 1
        iniData()
    }

    /**
     * 0 means the next response replaces the data and 1 means it is appended.
     */
    private var refreshState = 0
    private var currentPage = 1

    private fun iniData() {
        DataCtrlClass.myAttentionList(this, currentPage) {
            // The refresh animation is stopped whether the request succeeded or not.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            if (it != null) {
                if (refreshState == 0) {
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
                // The counter advances only on a non-empty page, e.g. page 1 with 10 items sets it
                // to 2, while an empty page ends load-more and leaves it unchanged.
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                // A null result marks load-more as failed and keeps the current page, so the next
                // attempt requests the same page again.
                mAdapter.loadMoreFail()
            }
        }
    }
}
