/* Stand-in for the project's own variant of Android-PickerView 3.x's OptionsPickerView (exists in no published pickerview): an option picker with only a confirm button, one to three wheels (a flat list, linked lists or three independent lists) and optional per-wheel headings. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

/**
 * Like OptionsPickerView but with a single "sure" button: closing without choosing is done by a
 * tap outside or Back. Confirm calls the listener with the index on each wheel (0 for a wheel
 * without items) and closes the dialog.
 */
public class OptionsPickerViewSingleSure<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private final WheelOptions<T> wheelOptions;
    private final int option1;
    private final int option2;
    private final int option3;

    private OptionsPickerViewSingleSure(Builder builder) {
        super(builder.context, builder.style);
        this.optionsSelectListener = builder.optionsSelectListener;
        this.option1 = builder.option1;
        this.option2 = builder.option2;
        this.option3 = builder.option3;
        wheel1 = addWheel(builder.cyclic1);
        wheel2 = addWheel(builder.cyclic2);
        wheel3 = addWheel(builder.cyclic3);
        wheelOptions = new WheelOptions<>(wheel1, wheel2, wheel3, builder.linkage);
    }

    /** One wheel over a flat list. */
    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    /**
     * Linked lists: options2.get(i) belong under options1 item i, options3.get(i).get(j) under
     * options2 item j of that group. A null list hides its wheel.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        setWheelVisible(wheel2, options2Items != null);
        setWheelVisible(wheel3, options3Items != null);
        wheelOptions.setPicker(options1Items, options2Items, options3Items);
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    /** Three independent lists, one per wheel; a null list hides its wheel. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setWheelVisible(wheel2, options2Items != null);
        setWheelVisible(wheel3, options3Items != null);
        wheelOptions.setNPicker(options1Items, options2Items, options3Items);
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    @Override
    protected void onSubmit(View v) {
        if (optionsSelectListener != null) {
            int[] items = wheelOptions.getCurrentItems();
            optionsSelectListener.onOptionsSelect(items[0], items[1], items[2], v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private final Style style = new Style();
        private boolean linkage = true;
        private boolean cyclic1;
        private boolean cyclic2;
        private boolean cyclic3;
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setSubmitText(String textContentConfirm) {
            style.submitText = textContentConfirm;
            return this;
        }

        /** One text titles the bar; several texts head the wheels, one each, left to right. */
        public Builder setTitleText(String... textContentTitle) {
            style.titles = textContentTitle;
            return this;
        }

        /** Size (sp) of the confirm text and the wheel headings. */
        public Builder setSubCalSize(int textSizeSubmit) {
            style.subCalSize = textSizeSubmit;
            return this;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            style.submitColor = textColorConfirm;
            return this;
        }

        /** Background of the wheel area. */
        public Builder setBgColor(int bgColorWheel) {
            style.bgColor = bgColorWheel;
            return this;
        }

        /** Size (dp) of the wheel texts. */
        public Builder setContentTextSize(int textSizeContent) {
            style.contentTextSize = textSizeContent;
            return this;
        }

        /** Colour of the selected item (and of the wheel headings). */
        public Builder setTextColorCenter(int textColorCenter) {
            style.textColorCenter = textColorCenter;
            return this;
        }

        /** When true, turning a wheel refills the linked wheels after it. */
        public Builder setLinkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        /** This picker shows no unit labels, so there is nothing to place. */
        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            this.cyclic3 = cyclic3;
            return this;
        }

        /** Indexes selected when the lists are set (clamped to each list). */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        /** Row height as a multiple of the text height. */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            style.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder setTypeface(Typeface font) {
            style.typeface = font;
            return this;
        }

        /** Whether a tap outside the picker closes it. */
        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerViewSingleSure build() {
            return new OptionsPickerViewSingleSure(this);
        }
    }
}
