/*
 * Binds one rating per row into item_pingjia and relies on the base class for the data list and
 * taps.
 */
package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.PingjiaListResp

/**
 * Customer ratings in item_pingjia: name, grade, comment and time.
 */
class PingJiaAdapter(context: Context) :
    BaseRecyclerViewAdapter<PingjiaListResp, PingJiaAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        // Calling super first wires the row tap to the listener set on the adapter.
        super.onBindViewHolder(holder, i)
        holder.itemView.findViewById<TextView>(R.id.tv_pingjia_name).text = getDataList()[i].custname
        // The grade string gets the suffix "分", so a grade of "5" shows as "5分".
        holder.itemView.findViewById<TextView>(R.id.tv_pingjia_grade).text = getDataList()[i].grade + "分"
        holder.itemView.findViewById<TextView>(R.id.tv_pingjia_content).text = getDataList()[i].content
        holder.itemView.findViewById<TextView>(R.id.tv_pingjia_time).text = getDataList()[i].creationtime
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PingJiaAdapter.viewHolder {
        // Inflated with the parent but not attached, since RecyclerView adds the row itself.
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.item_pingjia, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
