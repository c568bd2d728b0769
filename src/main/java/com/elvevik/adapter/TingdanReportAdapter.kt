/*
 * Binds each listening-period row from the base class list into item_tingdan_report, joining start
 * and end into one text.
 */
package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.TingdanReportListResp

/**
 * Listening periods in item_tingdan_report: the day, start-end and how long.
 */
class TingdanReportAdapter(context: Context) :
    BaseRecyclerViewAdapter<TingdanReportListResp, TingdanReportAdapter.viewHolder>(context) {

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        // super wires the row tap before the texts are filled.
        super.onBindViewHolder(holder, i)
        holder.itemView.findViewById<TextView>(R.id.tv_tingdan_date).text = getDataList()[i].date
        // Start and end are joined with a hyphen, so "08:00" and "12:00" become "08:00-12:00".
        holder.itemView.findViewById<TextView>(R.id.tv_tingdan_time).text =
            getDataList()[i].starttime + "-" + getDataList()[i].endtime
        // The duration is shown exactly as received, not computed from start and end.
        holder.itemView.findViewById<TextView>(R.id.tv_tingdan_duration).text = getDataList()[i].duration
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TingdanReportAdapter.viewHolder {
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.item_tingdan_report, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
