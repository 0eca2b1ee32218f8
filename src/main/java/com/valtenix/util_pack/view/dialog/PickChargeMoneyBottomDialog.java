/*
 * Bottom sheet dialog with one wheel offering the fixed amounts 1000, 3000 and 5000. initViews
 * fills the wheel, selects the first amount and wires the OK button. On OK the chosen text is
 * parsed to an int and handed to the delegate, which closes the dialog by returning true; with no
 * delegate set, OK just closes it. Dismissal is also passed on to the delegate through
 * onDialogDismiss, so the caller learns of the close as well as of the pick.
 */
package com.valtenix.util_pack.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.valtenix.R;

import io.rong.imkit.FontLoader;

import java.util.ArrayList;
import java.util.List;

public class PickChargeMoneyBottomDialog extends BlurBottomDialogFragment {

    private IOnDataPickerDelegate mDelegate;

    private WheelView mWheelNumber;

    private List<String> values = new ArrayList();

    public interface IOnDataPickerDelegate {
        /**
         * Receives the amount as an int; return true to dismiss the dialog or false to keep it
         * open.
         */
        boolean onPickedDate(int money);

        /**
         * Called from onDialogDismiss with the DialogInterface that the base class passes in.
         */
        void onDismiss(DialogInterface dialog);
    }

    public PickChargeMoneyBottomDialog() {
    }

    public void setDelegate(IOnDataPickerDelegate delegate) {
        mDelegate = delegate;
    }

    public static PickChargeMoneyBottomDialog instance() {
        return new PickChargeMoneyBottomDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_charge_money_bottom;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        mWheelNumber = v.findViewById(R.id.wheel_number);
        initWheel(mWheelNumber);

        mWheelNumber.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        initWheel(mWheelNumber);


        // Amounts are stored as text for the adapter and parsed back with Integer.parseInt on OK,
        // so each entry must be plain digits.
        values.add("1000");
        values.add("3000");
        values.add("5000");

        mWheelNumber.setAdapter(new ArrayWheelAdapter(values));
        // Index 0 is 1000, the default amount.
        mWheelNumber.setCurrentItem(0);

        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    // With the wheel on index 2, the delegate receives 5000.
                    if (mDelegate.onPickedDate(Integer.parseInt(values.get(mWheelNumber.getCurrentItem())))) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onDialogDismiss(DialogInterface dialog) {
        super.onDialogDismiss(dialog);
        if (mDelegate != null) {
            mDelegate.onDismiss(dialog);
        }
    }

    /**
     * Unlike the other pickers in this package, it gets the typeface from FontLoader keyed by the
     * font path and passes the activity, so the fragment must be attached.
     */
    private void initWheel(WheelView wheel) {
        String fontPath = getResources().getString(R.string.text_assets_han_regular_font_path);
        wheel.setLineSpacingMultiplier(2.5f);
        wheel.setTypeface(FontLoader.getInstance().getTypeFaceByKey(getActivity(), fontPath));
        wheel.setTextSize(18f);
        wheel.setCyclic(false);
        wheel.setTextColorCenter(getResources().getColor(R.color.txtWhite96));
        wheel.setTextColorOut(getResources().getColor(R.color.txtGray));
    }

}
