/*
 * Shows a bottom dialog with a title and a non-cyclic wheel over a caller-supplied list of
 * strings. instance copies the list into the arguments Bundle together with the title and the
 * preset option, and onCreate reads them back. initViews selects the preset and wires the confirm
 * button. On confirm the delegate gets the whole list, the chosen string and its index, and the
 * dialog closes when the delegate returns true or none is set.
 */
package com.valtenix.util_pack.view.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.valtenix.R;

import java.util.ArrayList;
import java.util.List;

public class PickOptionBottomDialog extends BlurBottomDialogFragment {

    private static final String KEY_INIT_OPTION="key_init_option";
    private static final String KEY_OPTIONS="key_options";
    private static final String KEY_TITLE="key_title";

    private WheelView mWheelOptions;
    private IOnOptionPickerDelegate mDelegate;
    /**
     * onCreate replaces this with the list from the arguments; the empty default only holds when
     * no arguments exist.
     */
    private List<String> options=new ArrayList<>();
    private String initOption;
    private String title;
    public interface IOnOptionPickerDelegate{
        /**
         * 监听数据选择
         * @param options
         * @param selectedOption
         * @param index
         */
        boolean onPickedOption(List<String> options, String selectedOption,int index);
    }

    public void setDelegate(IOnOptionPickerDelegate delegate){
        mDelegate=delegate;
    }

    public static PickOptionBottomDialog instance(String title, List<String> options, String initOption){
        PickOptionBottomDialog dialog=new PickOptionBottomDialog();
        Bundle bundle= new Bundle();
        bundle.putString(KEY_TITLE,title);
        // Copies the options into an ArrayList, which putStringArrayList requires, so any List
        // type can be passed in.
        bundle.putStringArrayList(KEY_OPTIONS,new ArrayList<String>(options));
        bundle.putString(KEY_INIT_OPTION,initOption);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            initOption=bundle.getString(KEY_INIT_OPTION,null);
            options=bundle.getStringArrayList(KEY_OPTIONS);
            title=bundle.getString(KEY_TITLE);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        TextView mTvTitle=rootView.findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mWheelOptions= rootView.findViewById(R.id.wheel_options);
        initWheel(mWheelOptions);

        int currentSelect=0;

        //初始化默认值
        if (!TextUtils.isEmpty(initOption)){
            for (int i = 0; i < options.size(); i++) {
                if (initOption.equals(options.get(i))){
                    currentSelect=i;
                    break;
                }
            }
        }

        mWheelOptions.setAdapter(new ArrayWheelAdapter(options));
        mWheelOptions.setCurrentItem(currentSelect);

        rootView.findViewById(R.id. btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mDelegate!=null){
                    // The current item index is used both to fetch the chosen string and as the
                    // reported index, so the two always match.
                    if (mDelegate.onPickedOption(options,options.get(mWheelOptions.getCurrentItem()),mWheelOptions.getCurrentItem())){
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
        wheel.setTypeface(Typeface.createFromAsset(getContext().getAssets(),fontPath));
        wheel.setTextSize(18);
        // Not cyclic, so the list stops at its first and last option instead of wrapping.
        wheel.setCyclic(false);
        wheel.setTextColorCenter(getResources().getColor(R.color.txtWhite96));
        wheel.setTextColorOut(getResources().getColor(R.color.txtGray));
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pick_option;
    }
}
