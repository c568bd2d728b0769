/*
 * Binds each invited customer from the base class list into item_yaoqing; taps reach the adapter's
 * listener through the super call.
 */
package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.YaoqingListItemResp

/**
 * Invited customers in item_yaoqing: name, phone and the time they joined.
 */
class YaoqinglistAdapter(context: Context) :
    BaseRecyclerViewAdapter<YaoqingListItemResp, YaoqinglistAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        // Without this super call the row would ignore taps, because the base class sets the click
        // listener there.
        super.onBindViewHolder(holder, i)
        holder.itemView.findViewById<TextView>(R.id.tv_yaoqing_name).text = getDataList()[i].custname
        holder.itemView.findViewById<TextView>(R.id.tv_yaoqing_phone).text = getDataList()[i].custtel
        holder.itemView.findViewById<TextView>(R.id.tv_yaoqing_time).text = getDataList()[i].creationtime
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): YaoqinglistAdapter.viewHolder {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.item_yaoqing, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
