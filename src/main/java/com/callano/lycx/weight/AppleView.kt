package com.callano.lycx.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * One apple on the orchard tree: a red disc with its number. AppleContainer places it.
 */
class AppleView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var index = 0

    /** posx/posy are where the container puts it (AppleContainer.setChildPosition); the apple shows index. */
    @Suppress("UNUSED_PARAMETER")
    fun setPosition(index: Int, posx: Int, posy: Int) {
        this.index = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        paint.color = Color.parseColor("#E53935")
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.color = Color.WHITE
        paint.textSize = radius
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(index.toString(), width / 2f, height / 2f + radius / 3, paint)
    }
}
