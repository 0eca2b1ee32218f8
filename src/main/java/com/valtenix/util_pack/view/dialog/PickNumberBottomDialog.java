/*
 * Shows a bottom dialog with one cyclic wheel listing each integer from from to to inclusive,
 * preset to init. instance checks the range and stores the three values in the arguments, and
 * onCreate reads them back. initViews builds the list and wires the confirm button. Confirm passes
 * the picked number to the delegate and closes the dialog when the delegate returns true or none
 * is set.
 */
package com.valtenix.util_pack.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.valtenix.R;

import io.rong.imkit.FontLoader;

import java.util.ArrayList;
import java.util.List;

public class PickNumberBottomDialog extends BlurBottomDialogFragment {

    private static final String KEY_INIT="key_init";
    private static final String KEY_FROM="key_from";
    private static final String KEY_TO="key_to";

    private WheelView mWheelNumber;
    private IOnDataPickerDelegate mDelegate;
    private List<String> values=new ArrayList<>();

    /**
     * These defaults, init 1 within 1 to 100, apply when no arguments were set.
     */
    private int init=1;
    private int from=1;
    private int to=100;


    public interface IOnDataPickerDelegate{
        /**
         * 监听数据选择
         * @param date
         */
        boolean onPickedDate(int date);
    }

    public void setDelegate(IOnDataPickerDelegate delegate){
        mDelegate=delegate;
    }

    public static PickNumberBottomDialog instance(int init,int from,int to){
        // Equal or reversed bounds are rejected, so the wheel always has at least two entries.
        if (from>=to){
            throw new IllegalArgumentException("参数不合法，请检查");
        }
        PickNumberBottomDialog dialog=new PickNumberBottomDialog();
        Bundle bundle= new Bundle();
        bundle.putInt(KEY_INIT,init);
        bundle.putInt(KEY_FROM,from);
        bundle.putInt(KEY_TO,to);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            init=bundle.getInt(KEY_INIT,1);
            from=bundle.getInt(KEY_FROM,1);
            to=bundle.getInt(KEY_TO,100);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mWheelNumber= rootView.findViewById(R.id.wheel_number);
        initWheel(mWheelNumber);

        mWheelNumber.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });

        initWheel(mWheelNumber);

        // Stays 0 when init lies outside the range, so the wheel then starts on from; e.g. from 5,
        // to 20 and init 8 give index 3.
        int currentSelect=0;
        int index=0;
        for (int i = from; i <=to ; i++) {
            values.add(i+"");
            if (i==init){
                currentSelect=index;
            }
            index++;
        }
        mWheelNumber.setAdapter(new ArrayWheelAdapter(values));
        mWheelNumber.setCurrentItem(currentSelect);

        rootView.findViewById(R.id. btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDelegate!=null){
                    // The item index maps back to its number by parsing the shown text, e.g. index
                    // 3 with from 5 gives 8.
                    if (mDelegate.onPickedDate(Integer.parseInt(values.get(mWheelNumber.getCurrentItem())))){
                        dismiss();
                    }
                }else {
                    dismiss();
                }
            }
        });
    }

    private void initWheel(WheelView wheel){
        String fontPath=getResources().getString(R.string.text_assets_han_regular_font_path);
        wheel.setLineSpacingMultiplier(2.5f);
        wheel.setTypeface(FontLoader.getInstance().getTypeFaceByKey(getActivity(),fontPath));
        wheel.setTextSize(18);
        wheel.setCyclic(true);
        wheel.setTextColorCenter(getResources().getColor(R.color.txtWhite96));
        wheel.setTextColorOut(getResources().getColor(R.color.txtGray));
    }


    @Override
     protected int getLayoutResId() {
        return R.layout.dialog_pick_number;
    }
}
