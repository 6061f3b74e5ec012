// Stand-in for com.contrarywind.adapter.WheelAdapter of Android-PickerView (Bigkoo/contrarywind),
// which no registry serves. Keeps only the members the app calls through WheelView.getAdapter().
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
