/* Stand-in for Android-PickerView 3.x (wheel picker library): a bottom dialog with up to three option wheels (linked lists) and cancel/confirm; confirm reports the chosen indexes. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelOptions;

import java.util.List;

/**
 * Option picker: fill it with {@link #setPicker}, then {@link #show()}. Confirm calls the listener
 * with the index on each wheel (0 for a wheel without items) and closes the dialog.
 */
public class OptionsPickerView<T> extends BasePickerView {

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

    private OptionsPickerView(Builder builder) {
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

        /** Shows a cancel button with this text. */
        public Builder setCancelText(String textContentCancel) {
            style.cancelText = textContentCancel;
            return this;
        }

        public Builder setTitleText(String textContentTitle) {
            style.titles = new String[]{textContentTitle};
            return this;
        }

        /** Size (sp) of the confirm and cancel texts. */
        public Builder setSubCalSize(int textSizeSubmitCancel) {
            style.subCalSize = textSizeSubmitCancel;
            return this;
        }

        public Builder setTitleSize(int textSizeTitle) {
            style.titleSize = textSizeTitle;
            return this;
        }

        public Builder setTitleColor(int textColorTitle) {
            style.titleColor = textColorTitle;
            return this;
        }

        public Builder setSubmitColor(int textColorConfirm) {
            style.submitColor = textColorConfirm;
            return this;
        }

        public Builder setCancelColor(int textColorCancel) {
            style.cancelColor = textColorCancel;
            return this;
        }

        public Builder setTitleBgColor(int bgColorTitle) {
            style.titleBgColor = bgColorTitle;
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

        /** When true, turning a wheel refills the wheels after it. */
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

        /** Whether a tap outside the picker closes it. */
        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
