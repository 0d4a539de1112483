/*
 * Gives every item the same offsets, with each side passed through Dimens.dip2px.
 */
package com.callano.lycx.weight

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callano.lycx.util.Dimens

/**
 * Spacing around each item, in dp.
 */
class SpaceItemDecoration(private val left: Int, private val right: Int, private val bottom: Int, private val top: Int = 0) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The constructor takes left, right, bottom, top, but Rect.set wants left, top, right,
        // bottom, so (8, 8, 4) gives 4 below and 0 above.
        outRect.set(Dimens.dip2px(left.toFloat()), Dimens.dip2px(top.toFloat()),
            Dimens.dip2px(right.toFloat()), Dimens.dip2px(bottom.toFloat()))
    }
}
