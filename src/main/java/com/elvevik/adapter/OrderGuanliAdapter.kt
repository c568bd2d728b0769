/*
 * Lists orders for management. Each order_guanli_item row shows the pickup place, destination,
 * creation time, a status label and two amounts. It uses the same OrderResp as MonthMoneyAdapter,
 * but it shows createTime instead of appointmentTime and wraps its amounts in captions.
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
import com.elvevik.util.StatusLabels

class OrderGuanliAdapter(context: Context) :
    BaseRecyclerViewAdapter<OrderResp, OrderGuanliAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        val tv_qidian: TextView = holder.itemView.findViewById(R.id.tv_qidian)
        tv_qidian.text = getDataList()[i].appointmentPlace

        val tv_zhongdian: TextView = holder.itemView.findViewById(R.id.tv_zhongdian)
        tv_zhongdian.text = getDataList()[i].destination

        val tv_date: TextView = holder.itemView.findViewById(R.id.tv_date)
        tv_date.text = getDataList()[i].createTime

        val tv_order_status: TextView = holder.itemView.findViewById(R.id.tv_order_status)
        // The status text comes from StatusLabels.getOrderStatusLabel, keyed by the raw
        // orderStatus value.
        tv_order_status.text = StatusLabels.getOrderStatusLabel(getDataList()[i].orderStatus)

        val tv_order_money: TextView = holder.itemView.findViewById(R.id.tv_order_money)
        // The amount string goes in as sent, between a caption with ￥ and the unit 元. A
        // totalAmount of "58" shows as "订单金额: ￥58元".
        tv_order_money.text = "订单金额: ￥" + getDataList()[i].totalAmount + "元"

        val tv_driver_money: TextView = holder.itemView.findViewById(R.id.tv_driver_money)
        // The driver's share follows the same pattern: a driverCost of "40" gives "收入金额: ￥40元".
        tv_driver_money.text = "收入金额: ￥" + getDataList()[i].driverCost + "元"
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): OrderGuanliAdapter.viewHolder {
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.order_guanli_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
