package com.callano.lycx.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row of a BaseAdapter; the adapter hands it the row's item in bindData.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindData(T t);

    public <V extends View> V bindView(int id) {
        return itemView.findViewById(id);
    }
}
