/*
 * Lists orders for a month's earnings. Each month_money_item row shows the order's appointment
 * place, destination, appointment time and driverCost, all set as raw text with no formatting.
 */
package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.OrderResp

class MonthMoneyAdapter(context: Context) :
    BaseRecyclerViewAdapter<OrderResp, MonthMoneyAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        val tv_qidian: TextView = holder.itemView.findViewById(R.id.tv_qidian)
        tv_qidian.text = getDataList()[i].appointmentPlace

        val tv_zhongdian: TextView = holder.itemView.findViewById(R.id.tv_zhongdian)
        tv_zhongdian.text = getDataList()[i].destination

        val tv_date: TextView = holder.itemView.findViewById(R.id.tv_date)
        tv_date.text = getDataList()[i].appointmentTime

        val tv_money: TextView = holder.itemView.findViewById(R.id.tv_money)
        // The row shows only the driver's share, with no currency sign or unit, unlike
        // OrderGuanliAdapter's income line.
        tv_money.text = getDataList()[i].driverCost
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MonthMoneyAdapter.viewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the row, while passing
        // viewGroup still applies its layout params.
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.month_money_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
