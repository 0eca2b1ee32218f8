/* Stand-in for Android-PickerView 3.x (wheel picker library): the items of a WheelView, taken from a list. */
package com.bigkoo.pickerview.adapter;

import java.util.List;

/**
 * Items shown by a WheelView; each item is drawn as its toString().
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /** The item at index, or "" when the index is out of range. */
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return "";
    }
}
