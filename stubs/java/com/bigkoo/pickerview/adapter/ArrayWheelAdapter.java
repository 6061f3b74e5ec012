// Stand-in for com.bigkoo.pickerview.adapter.ArrayWheelAdapter of Android-PickerView
// (Bigkoo/contrarywind), which no registry serves: a wheel adapter over a list, as in the library
// (an index outside the list gives "").
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
