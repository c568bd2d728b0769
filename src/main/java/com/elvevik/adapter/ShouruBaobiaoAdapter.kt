/*
 * Binds each wallet entry into wallet_item, turning its sourcebalance code into a label through
 * StatusLabels.getCashFlowLabel, while the time and amount are shown as received.
 */
package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.ShouruBaobiaoListResp
import com.elvevik.util.StatusLabels

/**
 * Income report rows (wallet entries) in wallet_item: the kind of entry, its time and amount.
 */
class ShouruBaobiaoAdapter(context: Context) :
    BaseRecyclerViewAdapter<ShouruBaobiaoListResp, ShouruBaobiaoAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        // super wires the row tap to the listener set on the adapter.
        super.onBindViewHolder(holder, i)
        // The label comes from sourcebalance, so rows with the same code show the same text.
        holder.itemView.findViewById<TextView>(R.id.tv_jely).text = StatusLabels.getCashFlowLabel(getDataList()[i].sourcebalance)
        holder.itemView.findViewById<TextView>(R.id.tv_date).text = getDataList()[i].ptime
        holder.itemView.findViewById<TextView>(R.id.tv_money).text = getDataList()[i].amount
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ShouruBaobiaoAdapter.viewHolder {
        // Inflated without attaching to the parent; RecyclerView adds the row itself.
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.wallet_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
