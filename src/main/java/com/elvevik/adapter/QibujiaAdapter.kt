/*
 * Binds each billing rule from the base class list into item_qibujia, joining two fields in each
 * of the two text views and showing them without formatting.
 */
package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.JifeiGuizeListResp

/**
 * Rows of JifeiGuizeListResp billing rules in item_qibujia: a time band and its start price with
 * the kilometres it includes.
 */
class QibujiaAdapter(context: Context) :
    BaseRecyclerViewAdapter<JifeiGuizeListResp, QibujiaAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        // super wires the row tap to the adapter's listener before the text is filled.
        super.onBindViewHolder(holder, i)
        // e.g. "06:00-22:00" and "38元(5公里内)"
        holder.itemView.findViewById<TextView>(R.id.tv_qibujia_time).text =
            getDataList()[i].startingtime + "-" + getDataList()[i].terminatiotime
        holder.itemView.findViewById<TextView>(R.id.tv_qibujia_money).text =
            getDataList()[i].mileagecost + "元(" + getDataList()[i].mileage + "公里内)"
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): QibujiaAdapter.viewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.item_qibujia, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
