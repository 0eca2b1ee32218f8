/* Stand-in for Android-PickerView 3.x (wheel picker library): a bottom dialog with year/month/day/hour/minute/second wheels (each shown or hidden), starting at the current time; confirm reports the chosen Date. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date/time picker. The wheels start at the current date and time (the year clamped to the
 * range); fields whose wheel is hidden keep that starting value in the reported Date.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener timeSelectListener;
    private final int startYear;
    private final String[] labels;
    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final WheelView wvHours;
    private final WheelView wvMinutes;
    private final WheelView wvSeconds;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.style);
        this.timeSelectListener = builder.timeSelectListener;
        this.startYear = Math.min(builder.startYear, builder.endYear);
        int endYear = Math.max(builder.startYear, builder.endYear);
        this.labels = builder.labels;

        wvYear = addWheel(builder.cyclic);
        wvMonth = addWheel(builder.cyclic);
        wvDay = addWheel(builder.cyclic);
        wvHours = addWheel(builder.cyclic);
        wvMinutes = addWheel(builder.cyclic);
        wvSeconds = addWheel(builder.cyclic);
        WheelView[] wheels = {wvYear, wvMonth, wvDay, wvHours, wvMinutes, wvSeconds};
        for (int i = 0; i < wheels.length; i++) {
            setWheelVisible(wheels[i], builder.type == null || (i < builder.type.length && builder.type[i]));
        }

        Calendar now = Calendar.getInstance();
        int year = Math.max(startYear, Math.min(now.get(Calendar.YEAR), endYear));
        wvYear.setAdapter(new ArrayWheelAdapter<>(numbers(startYear, endYear, 0)));
        wvYear.setCurrentItem(year - startYear);
        wvMonth.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12, 1)));
        wvMonth.setCurrentItem(now.get(Calendar.MONTH));
        updateDays();
        wvDay.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        wvHours.setAdapter(new ArrayWheelAdapter<>(numbers(0, 23, 3)));
        wvHours.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        wvMinutes.setAdapter(new ArrayWheelAdapter<>(numbers(0, 59, 4)));
        wvMinutes.setCurrentItem(now.get(Calendar.MINUTE));
        wvSeconds.setAdapter(new ArrayWheelAdapter<>(numbers(0, 59, 5)));
        wvSeconds.setCurrentItem(now.get(Calendar.SECOND));

        // The number of days follows the chosen year and month.
        OnItemSelectedListener refreshDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(refreshDays);
        wvMonth.setOnItemSelectedListener(refreshDays);
    }

    /** The items from..to, each followed by the label of that field (labels index). */
    private List<String> numbers(int from, int to, int labelIndex) {
        // Each label is added to every item's text, and a field with no label set shows none. The
        // library instead draws labels beside the wheel rather than inside each value, and falls
        // back to its own default labels when none are given.
        String label = labels != null && labelIndex < labels.length && labels[labelIndex] != null ? labels[labelIndex] : "";
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i + label);
        }
        return items;
    }

    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int day = wvDay.getCurrentItem();
        wvDay.setAdapter(new ArrayWheelAdapter<>(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), 2)));
        wvDay.setCurrentItem(day);
    }

    @Override
    protected void onSubmit(View v) {
        if (timeSelectListener != null) {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1,
                    wvHours.getCurrentItem(), wvMinutes.getCurrentItem(), wvSeconds.getCurrentItem());
            timeSelectListener.onTimeSelect(picked.getTime(), v);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private final Style style = new Style();
        private boolean[] type = {true, true, true, true, true, true};
        private boolean cyclic;
        private int startYear = 1900;
        private int endYear = 2100;
        private String[] labels;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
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

        /** Size (dp) of the wheel texts. */
        public Builder setContentSize(int textSizeContent) {
            style.contentTextSize = textSizeContent;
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

        public Builder setTextColorCenter(int textColorCenter) {
            style.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            style.textColorOut = textColorOut;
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

        /** Whether the wheels wrap around. */
        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** First and last selectable year. */
        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        /** Text after each value of year, month, day, hours, minutes and seconds. */
        public Builder setLabel(String labelYear, String labelMonth, String labelDay, String labelHours, String labelMins, String labelSeconds) {
            this.labels = new String[]{labelYear, labelMonth, labelDay, labelHours, labelMins, labelSeconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
