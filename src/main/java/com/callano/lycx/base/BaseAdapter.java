package com.callano.lycx.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.lycx.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over dataList: each row inflates layoutId(), is held by getViewHolder and reports a tap
 * on it to the OnItemClickListener with its position.
 * Written in Java so Kotlin callers can use both dataList and getDataList()/setDataList().
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<?>> {

    protected Context mContext;
    private List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public abstract int layoutId();

    public abstract BaseViewHolder<?> getViewHolder(View view);

    @NonNull
    @Override
    public BaseViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layoutId(), parent, false);
        BaseViewHolder<?> holder = getViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<?> holder, int position) {
        ((BaseViewHolder<T>) holder).bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** Shows a copy of list (none for null). */
    public void setDataList(List<T> list) {
        dataList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Shows list itself, so later changes the caller makes to it show on the next refresh. */
    public void setFinalDataList(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
