/*
 * Base for the list adapters: a subclass inflates its own rows, and one that calls
 * super.onBindViewHolder gets the tap wiring. setData replaces the whole list and refreshes it.
 */
package com.elvevik.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows and the context; a tap on a row reaches the OnItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context context;
    private final List<T> dataList = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must call notifyDataSetChanged
     * itself.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public void setData(List<T> data) {
        // Clearing and then calling addAll copies the caller's rows in, so later changes to the
        // argument do not reach the adapter.
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(dataList.get(position), position);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
