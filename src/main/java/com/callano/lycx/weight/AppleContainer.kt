package com.callano.lycx.weight

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Holds the orchard's apples, each at the absolute place (px from the top left) that
 * setChildPosition gave just before it was added. Children added with no place set lie as in a
 * FrameLayout.
 */
class AppleContainer(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var nextX = 0
    private var nextY = 0
    private var hasNext = false

    fun setChildPosition(posx: Int, posy: Int) {
        nextX = posx
        nextY = posy
        hasNext = true
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (!hasNext) {
            super.addView(child, index, params)
            return
        }
        hasNext = false
        val lp = FrameLayout.LayoutParams(params.width, params.height, Gravity.TOP or Gravity.LEFT)
        lp.leftMargin = nextX
        lp.topMargin = nextY
        super.addView(child, index, lp)
    }
}
