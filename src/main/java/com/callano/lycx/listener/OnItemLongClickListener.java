/*
 * Declares a single long-click callback that receives the pressed View and an int position.
 */
package com.callano.lycx.listener;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int pos);
}
