// Stand-in for PickerView's WheelView (com.contrarywind), which no registry here serves; see WheelView.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
