/*
 * Bottom sheet date picker with year, month and day wheels, covering years from 1959 through the
 * current year. An optional dash-separated preset is passed through instance and read in onCreate.
 * initViews parses it into the Calendar picked, builds the wheels and positions them. Each wheel
 * listener writes into picked, and a year or month change also rebuilds the day list so it matches
 * that month's length. OK hands picked and its fields to the delegate, whose true return closes
 * the dialog; the static getAge helper computes whole years from a birthday and does not depend on
 * the dialog.
 */
package com.valtenix.util_pack.view.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.valtenix.R;
import com.valtenix.util_pack.system.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickDateBottomDialog extends BlurBottomDialogFragment {

    private static final String KEY_INIT_DATE = "key_init_date";

    private IOnDataPickerDelegate mDelegate;

    private WheelView mWheelYear;
    private WheelView mWheelMonth;
    private WheelView mWheelDay;

    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    private String initDate;

    /**
     * Holds the current selection: the wheel listeners write to it and OK reads it; it starts at
     * the current moment, so its time-of-day fields keep that value.
     */
    private Calendar picked = Calendar.getInstance();

    public interface IOnDataPickerDelegate {
        /**
         * month is Calendar's zero-based value, so 0 means January; return true to dismiss the
         * dialog.
         */
        boolean onPickedDate(Calendar picked, int year, int month, int day);
    }

    public PickDateBottomDialog() {
    }

    public void setDelegate(IOnDataPickerDelegate delegate) {
        mDelegate = delegate;
    }

    public static PickDateBottomDialog instance(String initDate) {
        PickDateBottomDialog dialog = new PickDateBottomDialog();
        Bundle args = new Bundle();
        args.putString(KEY_INIT_DATE, initDate);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            initDate = args.getString(KEY_INIT_DATE, null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pick_date;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        mWheelYear = v.findViewById(R.id.wheel_year);
        mWheelMonth = v.findViewById(R.id.wheel_month);
        mWheelDay = v.findViewById(R.id.wheel_day);

        initWheel(mWheelYear);
        mWheelYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Year wheel index 0 is 1959, so index 31 sets the year 1990.
                setKeepingDay(Calendar.YEAR, 1959 + index);
                // The day list must be rebuilt before reselecting: moving from a leap year to a
                // non-leap year while on February 29 shrinks February to 28 days, and
                // setKeepingDay has already clamped the date to 28.
                updateDays();
                // Calendar.DATE is 1-based while wheel positions are 0-based, hence the minus one.
                mWheelDay.setCurrentItem(picked.get(Calendar.DATE) - 1);
            }
        });

        initWheel(mWheelMonth);
        mWheelMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel index equals Calendar's zero-based month, because months 1 to 12 sit
                // at indices 0 to 11.
                setKeepingDay(Calendar.MONTH, index);
                updateDays();
                mWheelDay.setCurrentItem(picked.get(Calendar.DATE) - 1);
            }
        });

        initWheel(mWheelDay);
        mWheelDay.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // No clamp is needed here, since updateDays sizes the day wheel to the real length
                // of picked's current month.
                picked.set(Calendar.DATE, index + 1);
            }
        });

        Calendar now = Calendar.getInstance();
        int initYear = now.get(Calendar.YEAR);
        int initMonth = now.get(Calendar.MONTH);
        int initDay = now.get(Calendar.DATE);

        // Expects three dash-separated numbers with a 1-based month: "1990-05-17" gives year 1990,
        // month index 4 and day 17, and any other shape keeps today.
        if (!TextUtils.isEmpty(initDate)) {
            String[] initArr = initDate.split("-");
            if (initArr != null && initArr.length == 3) {
                initYear = NumberUtils.getSafeInt(initArr[0]);
                initMonth = NumberUtils.getSafeInt(initArr[1]) - 1;
                initDay = NumberUtils.getSafeInt(initArr[2]);
            }
        }

        picked.set(Calendar.YEAR, initYear);
        picked.set(Calendar.MONTH, initMonth);
        picked.set(Calendar.DATE, initDay);

        int yearPosition = 0;
        int monthPosition = 0;
        // The day position comes straight from the preset day, while the year and month positions
        // are found by scanning the lists built below.
        int dayPosition = initDay - 1;
        // A year outside 1959 through the current year matches no entry, which leaves yearPosition
        // at 0.
        if (now.get(Calendar.YEAR) > 1959) {
            for (int year = 1959; year <= now.get(Calendar.YEAR); year++) {
                years.add("" + year);
                if (year == initYear) {
                    // A preset year of 1990 lands at position 31.
                    yearPosition = year - 1959;
                }
            }
        }
        mWheelYear.setAdapter(new ArrayWheelAdapter(years));

        for (int i = 0; i < 12; i++) {
            months.add("" + (i + 1));
            if (initMonth == i) {
                monthPosition = i;
            }
        }
        mWheelMonth.setAdapter(new ArrayWheelAdapter(months));

        // Runs after picked is set, so the day count follows the preset month, for example 29 for
        // February of a leap year.
        updateDays();
        mWheelYear.setCurrentItem(yearPosition);
        mWheelMonth.setCurrentItem(monthPosition);
        mWheelDay.setCurrentItem(dayPosition);

        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    if (mDelegate.onPickedDate(picked, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DATE))) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Rebuilds the day list from the length of picked's current month, 28 to 31 days, and installs
     * a fresh adapter; callers reselect the day afterwards.
     */
    private void updateDays() {
        days.clear();
        int day = picked.getActualMaximum(Calendar.DATE);
        for (int i = 0; i < day; i++) {
            days.add("" + (i + 1));
        }
        mWheelDay.setAdapter(new ArrayWheelAdapter(days));
    }

    /**
     * Steps to day 1 before changing the year or month, so that Calendar's lenient arithmetic
     * cannot roll over, then restores the old day capped at the new month's length; March 31 with
     * the month set to April becomes April 30 rather than May 1.
     */
    private void setKeepingDay(int field, int value) {
        int day = picked.get(Calendar.DATE);
        picked.set(Calendar.DATE, 1);
        picked.set(field, value);
        picked.set(Calendar.DATE, Math.min(day, picked.getActualMaximum(Calendar.DATE)));
    }

    /**
     * Loads the typeface from assets on each call and needs an attached context for resources.
     */
    private void initWheel(WheelView wheel) {
        String fontPath = getResources().getString(R.string.text_assets_han_regular_font_path);
        wheel.setLineSpacingMultiplier(2.5f);
        wheel.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        wheel.setTextSize(18f);
        wheel.setCyclic(false);
        wheel.setTextColorCenter(getResources().getColor(R.color.txtWhite96));
        wheel.setTextColorOut(getResources().getColor(R.color.txtGray));
    }

    /**
     * Returns -1 for a birthday after the present moment; otherwise returns whole years elapsed.
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        if (now.getTime().before(birthday)) {
            return -1;
        }

        int yearNow = now.get(Calendar.YEAR);
        int monthNow = now.get(Calendar.MONTH);
        int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused, so the current fields must be copied out above before it is
        // overwritten with the birthday.
        now.setTime(birthday);
        int yearBirth = now.get(Calendar.YEAR);
        int monthBirth = now.get(Calendar.MONTH);
        int dayOfMonthBirth = now.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;
        // One is subtracted when the birthday has not yet come this year: an earlier current
        // month, or the same month with an earlier day. For a birthday on day 20, checked ten
        // years later in the same month on day 19, the result is 9.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }
}
