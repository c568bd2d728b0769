package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.data.procotol.JudanLiyouListResp

/**
 * Each row is a CheckBox from juanyuanyin_item, labelled with the item's reason and checked as the driver left it.
 */
class JudanYuanyinAdapter(context: Context) :
    BaseRecyclerViewAdapter<JudanLiyouListResp, JudanYuanyinAdapter.viewHolder>(context) {

    /** Positions of the checked reasons: a recycled row shows its own reason's state, not its last one's. */
    private val checkedPositions = HashSet<Int>()

    override fun onBindViewHolder(holder: viewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        val checkBox: CheckBox = holder.itemView.findViewById(R.id.cb_judanyuanyin)
        checkBox.text=getDataList()[i].reason
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = i in checkedPositions
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) checkedPositions.add(i) else checkedPositions.remove(i)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): JudanYuanyinAdapter.viewHolder {
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.juanyuanyin_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
