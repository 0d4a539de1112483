// Stand-in for PickerView's WheelView (com.contrarywind), which no registry here serves; see WheelView.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
