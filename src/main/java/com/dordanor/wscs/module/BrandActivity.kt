/*
 * Lets the user pick a vehicle brand from a list grouped by first letter and returns the chosen
 * brand's id and name as the activity result. A touch on the side letter bar goes through
 * moveToPosition. When the target lies below the screen, that method scrolls the target into view
 * and sets mIndex and move, so that RecyclerViewListener pins it to the top on the next scroll
 * callback. A brandId passed in the intent is marked checked when the list loads.
 */
package com.dordanor.wscs.module

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.BrandAdapter
import com.dordanor.wscs.bean.BrandBean
import com.dordanor.wscs.utils.RecycleViewDivider
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_brand.*

import java.util.ArrayList

class BrandActivity : BaseActivity() {

    private lateinit var mAdapter: BrandAdapter<BrandBean>

    /**
     * mIndex and move carry a pending pin-to-top from moveToPosition to the scroll listener; move
     * is cleared on the first onScrolled after it is set.
     */
    private var mIndex = 0
    private var move = false

    override fun initToolbar() {
        mTitle.text = "车辆品牌"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
    }

    override fun init() {
        initRecycler()
        initEvent()
        iniData()
    }

    private fun initEvent() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    inner class RecyclerViewListener(private val linearLayoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (move) {
                move = false
                // Turns the adapter position into an index among the attached child views, so
                // mIndex 40 with first visible 32 gives child 8. Scrolling by that child's top
                // then brings it to the top edge.
                val n = mIndex - linearLayoutManager.findFirstVisibleItemPosition()
                if (n >= 0 && n < mRecyclerView.childCount) {
                    val top = mRecyclerView.getChildAt(n).top
                    mRecyclerView.scrollBy(0, top)
                }
            }
        }
    }

    private fun initRecycler() {
        // A brand click puts brandId and brandName into the launching intent, returns it with
        // RESULT_OK and closes the screen.
        mAdapter = BrandAdapter {
            setResult(Activity.RESULT_OK, intent.putExtra("brandId", it.id).putExtra("brandName", it.name))
            finish()
        }
        mAdapter.bindToRecyclerView(mRecyclerView)
        val linearLayoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(mContext, R.color.app_bg)))
        mRecyclerView.addOnScrollListener(RecyclerViewListener(linearLayoutManager))

        sideBar.setOnTouchLetterChangeListener {
            // Finds the position of the first group whose firstletter equals the touched letter.
            moveToPosition(linearLayoutManager, mAdapter.data.indexOfFirst { a -> a == mAdapter.data.find { b -> b.firstletter == it } })
        }
    }

    private fun moveToPosition(linearLayoutManager: LinearLayoutManager, index: Int) {
        //目标项是否在最后一个可见项之后
        val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
        val lastItem = linearLayoutManager.findLastVisibleItemPosition()
        //然后区分情况
        when {
            index <= firstItem -> {
                //当要置顶的项在当前显示的第一个项的前面时
                mRecyclerView.scrollToPosition(index)
            }
            index <= lastItem -> {
                //当要置顶的项已经在屏幕上显示时
                val top = mRecyclerView.getChildAt(index - firstItem).top
                mRecyclerView.scrollBy(0, top)
            }
            else -> {
                //当要置顶的项在最后一个可见项之后时，先滚动到该项，再在onScrolled中置顶
                mRecyclerView.scrollToPosition(index)
                mIndex = index
                move = true
            }
        }
    }

    private fun iniData() {
        DataCtrlClass.brandList(this) {

            refreshLayout?.finishRefresh()

            it?.apply {

                val arr = ArrayList<String>()
                forEach { b ->
                    arr.add(b.firstletter)
                    // Each group holds its brands in content; the brand whose id matches the
                    // brandId extra gets isCheck set before the data is shown.
                    b.content.find { bb -> bb.id == (intent.getStringExtra("brandId") ?: "") }?.isCheck = true
                }
                mAdapter.setNewData(this)
            }

        }
    }

    override fun setInflateId() = R.layout.activity_brand

}
