/* Stand-in for Android-PickerView 3.x (wheel picker library): fills up to three option wheels, either linked (each wheel lists the children of the item chosen on the wheel before it) or independent. */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.List;

/**
 * Works on three wheels owned by a picker; wheels that get no list are hidden by the picker and
 * report index 0.
 */
public class WheelOptions<T> {

    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;
    private final boolean linkage;

    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private boolean linked;

    public WheelOptions(WheelView wvOption1, WheelView wvOption2, WheelView wvOption3, boolean linkage) {
        this.wvOption1 = wvOption1;
        this.wvOption2 = wvOption2;
        this.wvOption3 = wvOption3;
        this.linkage = linkage;
    }

    /**
     * Nested lists: options2.get(i) are the second-wheel items under first-wheel item i, and
     * options3.get(i).get(j) the third-wheel items under them. Null lists leave their wheel empty.
     * With linkage on, turning a wheel refills the wheels after it.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2Items = options2;
        this.options3Items = options3;
        this.linked = true;
        wvOption1.setAdapter(new ArrayWheelAdapter<>(options1));
        fillOption2();
        if (linkage) {
            wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fillOption2();
                }
            });
            wvOption2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fillOption3();
                }
            });
        }
    }

    /** Three independent lists, one per wheel; null lists leave their wheel empty. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        this.linked = false;
        wvOption1.setAdapter(new ArrayWheelAdapter<>(options1));
        wvOption2.setAdapter(new ArrayWheelAdapter<>(options2));
        wvOption3.setAdapter(new ArrayWheelAdapter<>(options3));
    }

    private void fillOption2() {
        int index1 = wvOption1.getCurrentItem();
        List<T> items = options2Items != null && index1 < options2Items.size() ? options2Items.get(index1) : null;
        wvOption2.setAdapter(new ArrayWheelAdapter<>(items));
        fillOption3();
    }

    private void fillOption3() {
        int index1 = wvOption1.getCurrentItem();
        int index2 = wvOption2.getCurrentItem();
        List<T> items = null;
        if (options3Items != null && index1 < options3Items.size()) {
            List<List<T>> group = options3Items.get(index1);
            if (group != null && index2 < group.size()) {
                items = group.get(index2);
            }
        }
        wvOption3.setAdapter(new ArrayWheelAdapter<>(items));
    }

    /** Moves the wheels to these indexes (clamped to each list); linked wheels are refilled first. */
    public void setCurrentItems(int option1, int option2, int option3) {
        wvOption1.setCurrentItem(option1);
        if (linked) {
            fillOption2();
        }
        wvOption2.setCurrentItem(option2);
        if (linked) {
            fillOption3();
        }
        wvOption3.setCurrentItem(option3);
    }

    /** The indexes of the three wheels (0 for an empty wheel). */
    public int[] getCurrentItems() {
        return new int[]{wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), wvOption3.getCurrentItem()};
    }
}
