/*
 * Overrides BaseAdapter's row creation so RecyclerView's viewType reaches layoutId(viewType) and
 * getViewHolder(view, viewType). The single-type methods forward to type 0. Tap handling matches
 * BaseAdapter's: the holder's position is read at tap time and negative positions are dropped.
 */
package com.callano.lycx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A BaseAdapter whose rows come in several view types, each with its own layout and holder.
 */
public abstract class BaseMutableAdapter<T> extends BaseAdapter<T> {

    public abstract int layoutId(int viewType);

    public abstract BaseViewHolder<?> getViewHolder(View view, int viewType);

    @Override
    public int layoutId() {
        return layoutId(0);
    }

    @Override
    public BaseViewHolder<?> getViewHolder(View view) {
        return getViewHolder(view, 0);
    }

    @NonNull
    @Override
    public BaseViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layoutId(viewType), parent, false);
        BaseViewHolder<?> holder = getViewHolder(view, viewType);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION is -1, so this >= 0 test drops the same taps as BaseAdapter's check.
            if (getOnItemClickListener() != null && position >= 0) {
                getOnItemClickListener().onItemClick(v, position);
            }
        });
        return holder;
    }
}
