/*
 * Lists photo entries as strings. Each one is drawn into iv_photo through loadCircleImage, and its
 * delete button removes that entry from the adapter's own list.
 */
package com.elvevik.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.util.loadCircleImage

class PhotoAdapter(mContext: Context) :
    BaseRecyclerViewAdapter<String, PhotoAdapter.viewHolder>(mContext) {

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // the last entry hides its delete button
        if (getDataList()[getDataList().size - 1]==getDataList()[position]){
            holder.itemView.findViewById<ImageView>(R.id.iv_delect).visibility=View.GONE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_delect).visibility=View.VISIBLE
        }
        loadCircleImage(holder.itemView.findViewById(R.id.iv_photo), getDataList()[position])
        holder.itemView.findViewById<ImageView>(R.id.iv_delect).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // position is the value captured at this bind. notifyDataSetChanged rebinds the
                // rows, so each listener gets its shifted position before the next click.
                getDataList().removeAt(position)
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PhotoAdapter.viewHolder {
        val view: View =
            LayoutInflater.from(getContext()).inflate(R.layout.photo_item, viewGroup, false)
        return viewHolder(view)
    }

    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
