/*
 * Bottom sheet dialog with three non-cyclic wheels for picking bust, waist and hip values from 40
 * to 99. A caller creates it through instance with an optional preset string, and onCreate reads
 * that preset back from the fragment arguments. initViews then fills the wheels, preselects the
 * values that match the preset and wires the OK button. On OK the three selections are joined with
 * a slash if the preset contained one, otherwise with a comma. The result goes to the delegate,
 * whose true return closes the dialog; with no delegate set, OK simply closes it.
 */
package com.valtenix.util_pack.view.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.valtenix.R;

import java.util.ArrayList;
import java.util.List;

public class PickBWHBottomDialog extends BlurBottomDialogFragment {

    private static final String KEY_INIT_BWH = "key_init_bwh";

    private IOnBWHPickerDelegate mDelegate;

    private WheelView mWheelBust;
    private WheelView mWheelWaist;
    private WheelView mWheelHips;

    private List<String> busts = new ArrayList<>();
    private List<String> waists = new ArrayList<>();
    private List<String> hips = new ArrayList<>();

    /**
     * Preset read in onCreate; when it is null or unparseable, each wheel starts at its first
     * entry, 40.
     */
    private String initBwh;

    public interface IOnBWHPickerDelegate {
        /**
         * target is the joined string, and bust, waist and hips are the separate picks; return
         * true to dismiss the dialog or false to keep it open.
         */
        boolean onPickedBWH(String target, String bust, String waist, String hips);
    }

    public PickBWHBottomDialog() {
    }

    public void setDelegate(IOnBWHPickerDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The preset travels in the fragment arguments rather than a field, so onCreate reads it back
     * even when the framework recreates the fragment.
     */
    public static PickBWHBottomDialog instance(String initBwh) {
        PickBWHBottomDialog dialog = new PickBWHBottomDialog();
        Bundle args = new Bundle();
        args.putString(KEY_INIT_BWH, initBwh);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            initBwh = args.getString(KEY_INIT_BWH, null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pick_bwh;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        mWheelBust = v.findViewById(R.id.wheel_bust);
        mWheelWaist = v.findViewById(R.id.wheel_waist);
        mWheelHips = v.findViewById(R.id.wheel_hips);
        initWheel(mWheelBust);
        initWheel(mWheelWaist);
        initWheel(mWheelHips);

        String initBust = null;
        String initWaist = null;
        String initHips = null;
        // Comma is tried before slash, so "90/60/90" yields three parts, while "90-60-90", or any
        // split that does not give exactly three parts, leaves all presets null.
        if (!TextUtils.isEmpty(initBwh)) {
            String[] bwhArr = null;
            if (initBwh.contains(",")) {
                bwhArr = initBwh.split(",");
            } else if (initBwh.contains("/")) {
                bwhArr = initBwh.split("/");
            }

            if (bwhArr != null && bwhArr.length == 3) {
                initBust = bwhArr[0];
                initWaist = bwhArr[1];
                initHips = bwhArr[2];
            }
        }

        // Positions default to 0, so a preset part outside 40 to 99 or written differently, such
        // as "085" or " 85", matches nothing and leaves that wheel on 40.
        int busPosition = 0;
        int waistPosition = 0;
        int hipPosition = 0;
        // Clearing keeps each list at exactly 60 entries if initViews runs again on this instance.
        busts.clear();
        waists.clear();
        hips.clear();
        // Index i holds the text of 40 + i, so a preset part of "85" selects position 45.
        for (int i = 0; i < 60; i++) {
            String target = "" + (40 + i);
            busts.add(target);
            waists.add(target);
            hips.add(target);

            if (target.equals(initBust)) busPosition = i;
            if (target.equals(initWaist)) waistPosition = i;
            if (target.equals(initHips)) hipPosition = i;
        }

        mWheelBust.setAdapter(new ArrayWheelAdapter(busts));
        mWheelWaist.setAdapter(new ArrayWheelAdapter(waists));
        mWheelHips.setAdapter(new ArrayWheelAdapter(hips));

        mWheelBust.setCurrentItem(busPosition);
        mWheelWaist.setCurrentItem(waistPosition);
        mWheelHips.setCurrentItem(hipPosition);

        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    // Wheel indices map straight back into the same lists that the adapters were
                    // built from.
                    String bust = busts.get(mWheelBust.getCurrentItem());
                    String waist = waists.get(mWheelWaist.getCurrentItem());
                    // Qualified with the outer instance because the local variable hips shadows
                    // the field.
                    String hips = PickBWHBottomDialog.this.hips.get(mWheelHips.getCurrentItem());

                    String target;
                    // With preset "90/60/90" and picks 88, 62 and 92 this gives "88/62/92"; a null
                    // or comma preset gives "88,62,92".
                    if (initBwh != null && initBwh.contains("/")) {
                        target = String.format("%s/%s/%s", bust, waist, hips);
                    } else {
                        target = String.format("%s,%s,%s", bust, waist, hips);
                    }

                    if (mDelegate.onPickedBWH(target, bust, waist, hips)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Reads resources and assets, so it needs the fragment to be attached; initViews calls it once
     * for each of the three wheels.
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
}
