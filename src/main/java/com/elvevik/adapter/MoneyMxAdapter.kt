/*
 * Lists wallet cash-flow entries from wallet_item. Each row shows a label for the entry's
 * sourcebalance code, its ptime and its amount. onBindViewHolder first writes the plain amount in
 * the colour viewHolder captured from the layout. A when on the same code may then prefix the
 * amount and recolour it. The when covers only A, B, C, D and F, so the reset before it is what
 * stops unmatched codes from inheriting another row's sign or colour.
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
import com.elvevik.data.procotol.MoneyMxResp
import com.elvevik.util.StatusLabels

class MoneyMxAdapter(context: Context) :
    BaseRecyclerViewAdapter<MoneyMxResp, MoneyMxAdapter.viewHolder>(context) {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        val tv_jely: TextView = holder.itemView.findViewById(R.id.tv_jely)
        // The label text comes from StatusLabels.getCashFlowLabel, keyed by the same code the when
        // below switches on.
        tv_jely.text = StatusLabels.getCashFlowLabel(getDataList()[i].sourcebalance)

        val tvDate: TextView = holder.itemView.findViewById(R.id.tv_date)
        tvDate.text = getDataList()[i].ptime

        val tvMoney: TextView = holder.itemView.findViewById(R.id.tv_money)
        tvMoney.text = getDataList()[i].amount
        tvMoney.setTextColor(holder.moneyColors) // the layout's colour, not a recycled row's

        // B, C and D get a leading "+", while A and F keep the amount as sent. For example,
        // "12.50" with B shows "+12.50". F is coloured green_5BC776 and A to D color_F03435. Any
        // other code keeps the unsigned amount in the layout's colour.
        when (getDataList()[i].sourcebalance) {
            "A" -> {
                // Each branch finds tv_money again by id; it is the same view as tvMoney above.
                holder.itemView.findViewById<TextView>(R.id.tv_money).text =
                    getDataList()[i].amount
                holder.itemView.findViewById<TextView>(R.id.tv_money)
                    .setTextColor(getContext().resources.getColor(R.color.color_F03435))
            }
            "B" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_money).text =
                    "+" + getDataList()[i].amount
                holder.itemView.findViewById<TextView>(R.id.tv_money)
                    .setTextColor(getContext().resources.getColor(R.color.color_F03435))
            }
            "C" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_money).text =
                    "+" + getDataList()[i].amount
                holder.itemView.findViewById<TextView>(R.id.tv_money)
                    .setTextColor(getContext().resources.getColor(R.color.color_F03435))
            }
            "D" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_money).text =
                    "+" + getDataList()[i].amount
                holder.itemView.findViewById<TextView>(R.id.tv_money)
                    .setTextColor(getContext().resources.getColor(R.color.color_F03435))
            }
            "F" -> {
                holder.itemView.findViewById<TextView>(R.id.tv_money).text =
                    getDataList()[i].amount
                holder.itemView.findViewById<TextView>(R.id.tv_money)
                    .setTextColor(getContext().resources.getColor(R.color.green_5BC776))
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MoneyMxAdapter.viewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.wallet_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is read once, when the holder is built from a freshly inflated wallet_item and
         * before any bind has recoloured it. It therefore stays the layout's ColorStateList for
         * the holder's whole life.
         */
        val moneyColors = itemView.findViewById<TextView>(R.id.tv_money).textColors
    }
}
