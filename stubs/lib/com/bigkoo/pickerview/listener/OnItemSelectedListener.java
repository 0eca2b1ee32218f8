/* Stand-in for Android-PickerView 3.x (wheel picker library): told which item a WheelView settled on after the user scrolled it. */
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    /** The wheel came to rest on this item index (not called by WheelView.setCurrentItem). */
    void onItemSelected(int index);
}
