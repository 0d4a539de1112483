// Stand-in for PickerView's WheelView (com.contrarywind.view), which no registry here serves: draws the
// visible items with the current one in the middle between two dividers, without the wheel's scrolling.
// A tap on another row selects it and tells the OnItemSelectedListener at once, as a scroll that settles
// there does in the library; setCurrentItem tells nobody. Only the members the app calls.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    public enum DividerType { FILL, WRAP }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final float itemHeight;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private DividerType dividerType = DividerType.FILL;
    private int currentItem;
    private int itemsVisibleCount = 5;
    private boolean cyclic = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        dividerPaint.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
        itemHeight = textPaint.getTextSize() * 2.5f;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    /** Linked-options mode only changes the library's labels, which this stand-in does not draw. */
    public void setIsOptions(boolean options) {
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    /** An even count is made odd, so that one row sits in the middle. */
    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * itemsVisibleCount), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float top = middle - itemHeight / 2;
        float bottom = middle + itemHeight / 2;
        float left = 0;
        float right = getWidth();
        int half = itemsVisibleCount / 2;
        for (int row = -half; row <= half; row++) {
            int index = indexAt(row);
            if (index < 0) continue;
            String text = String.valueOf(adapter.getItem(index));
            textPaint.setColor(row == 0 ? Color.rgb(0x22, 0x22, 0x22) : Color.rgb(0xA0, 0xA0, 0xA0));
            float baseline = middle + row * itemHeight - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
            if (row == 0 && dividerType == DividerType.WRAP) {
                float halfWidth = textPaint.measureText(text) / 2 + itemHeight / 2;
                left = getWidth() / 2f - halfWidth;
                right = getWidth() / 2f + halfWidth;
            }
        }
        canvas.drawLine(left, top, right, top, dividerPaint);
        canvas.drawLine(left, bottom, right, bottom, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = indexAt(Math.round((event.getY() - getHeight() / 2f) / itemHeight));
            if (index >= 0 && index != currentItem) {
                setCurrentItem(index);
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(index);
            }
        }
        return true;
    }

    /** The item on the row this many rows below the middle one, or -1 for an empty row. */
    private int indexAt(int row) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return -1;
        int index = currentItem + row;
        if (cyclic) return Math.floorMod(index, count);
        return index < 0 || index >= count ? -1 : index;
    }
}
