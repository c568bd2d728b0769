/*
 * Lists per-kilometre fee rules. Each shangmenjifei_item row shows a rule's time span and the fee
 * it adds per kilometre.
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

class LichengfeiAdapter(context: Context) :
    BaseRecyclerViewAdapter<JifeiGuizeListResp, LichengfeiAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        super.onBindViewHolder(holder, i)

        // Joins the span's two ends with a dash, so a start of "08:00" and an end of "22:00" show
        // as "08:00-22:00".
        val time = getDataList()[i].startingtime + "-" + getDataList()[i].terminatiotime
        // Appends the unit to the raw fee text with no number formatting, so an addfees of "3"
        // shows as "3元/1公里".
        val money = getDataList()[i].addfees + "元/1公里"
        val tv_guize_licheng_time: TextView = holder.itemView.findViewById(R.id.tv_guize_licheng_time)
        tv_guize_licheng_time.text = time
        val tv_guize_licheng_money: TextView = holder.itemView.findViewById(R.id.tv_guize_licheng_money)
        tv_guize_licheng_money.text = money
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LichengfeiAdapter.viewHolder {
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.shangmenjifei_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
