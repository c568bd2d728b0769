/*
 * Lists commission records. Each hezuo_jingxiuan_liushui_item row shows the creation time and
 * commission of the item's tDjRecommendation. onCreateViewHolder inflates the row, and
 * onBindViewHolder fills its two TextViews by id.
 */
package com.elvevik.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.LiushuiListResp

class JingliLiushuiAdapter(context: Context) :
    BaseRecyclerViewAdapter<LiushuiListResp, JingliLiushuiAdapter.viewHolder>(context) {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        // Views are looked up by id on every bind, because viewHolder keeps no references to them.
        val tvDate: TextView = holder.itemView.findViewById(R.id.tv_liushui_date)
        tvDate.text = getDataList()[i].tDjRecommendation.creationtime
        val tvMoney: TextView = holder.itemView.findViewById(R.id.tv_liushui_money)
        tvMoney.text = getDataList()[i].tDjRecommendation.commission
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): JingliLiushuiAdapter.viewHolder {
        // attachToRoot is false because the RecyclerView adds the row to viewGroup itself.
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.hezuo_jingxiuan_liushui_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
