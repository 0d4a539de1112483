/*
 * Declares a single callback that receives both the clicked View and an int position.
 */
package com.callano.lycx.listener;

import android.view.View;

/**
 * 条目点击监听,得到相对应的position
 * */
public interface OnItemClickListener {
    void onItemClick(View view, int pos);
}
