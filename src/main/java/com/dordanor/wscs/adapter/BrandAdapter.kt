/*
 * Renders brands grouped by first letter, with each row showing the letter above a nested list of
 * that group's Value entries. Tapping a nested item passes the Value at that position in the
 * group's content to the constructor listener.
 */
package com.dordanor.wscs.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.BrandBean
import com.dordanor.wscs.bean.Value

import java.util.ArrayList

class BrandAdapter<T : BrandBean>(val listener: (Value) -> Unit) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_brand, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {

        helper.itemView.findViewById<TextView>(R.id.title).text = item.firstletter
        // A new layout manager and inner adapter are built on every bind, so a recycled row shows
        // only the current group's items.
        val mLayoutManager = LinearLayoutManager(mContext)
        helper.itemView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mLayoutManager
        val listFilterAdapter = ListFilterAdapter<Value>()
        listFilterAdapter.bindToRecyclerView(helper.itemView.findViewById<RecyclerView>(R.id.mRecyclerView))
        listFilterAdapter.setNewData(item.content)
        helper.itemView.findViewById<RecyclerView>(R.id.mRecyclerView).isFocusable = false
        listFilterAdapter.setOnItemClickListener { adapter, view, position ->
            listener(item.content[position])
        }
    }
}
