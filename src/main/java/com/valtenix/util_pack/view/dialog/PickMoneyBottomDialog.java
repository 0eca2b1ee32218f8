/*
 * Shows a bottom dialog where an amount from 0 to 999999 is picked on six cyclic digit wheels,
 * each holding 0 to 9. The starting amount goes into the arguments Bundle built by instance and is
 * read back in onCreate. When initViews builds the layout, initValues spreads that amount's
 * decimal digits over the wheels. Each wheel change runs onItemSelected, which colours the digits
 * from the highest non-zero wheel down in txtYellow and the leading zero wheels in txtGray. On
 * confirm the six digits are joined into an int and handed to the delegate, with its text from
 * ToolSys.changeMoney, and the delegate's boolean answer decides whether the dialog closes.
 */
package com.valtenix.util_pack.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.valtenix.R;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imkit.FontLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description:   选择金额
 */

public class PickMoneyBottomDialog extends BlurBottomDialogFragment implements OnItemSelectedListener {

    private static final String KEY_INIT_MONEY="key_init_money";
    private static final String KEY_DEF_VALUE="key_def";
    private static final String KEY_FOR_DIAMOND="key_for_diamond";

    private static final String TAG="Pick";
    /**
     * Amount used to preset the wheels; a value of 0 or less, or one longer than six digits, is
     * not applied and every wheel stays at 0.
     */
    private int initMoney;
    /**
     * True switches the prefix and suffix views in initViews to their diamond variants.
     */
    private boolean forDiamond;

    /**
     * The six wheels, from mWheelGe holding the rightmost digit to mWheelShiWan holding the
     * leftmost; all of them share items as their data.
     */
    private WheelView mWheelGe;
    private WheelView mWheelShi;
    private WheelView mWheelBai;
    private WheelView mWheelQian;
    private WheelView mWheelWan;
    private WheelView mWheelShiWan;
    /**
     * Digits "0" to "9" are filled in by initViews, so a wheel's current index equals the digit it
     * shows.
     */
    private List<String> items=new ArrayList<>();

    /**
     * Receives the confirmed amount; when it is null, confirm just closes the dialog.
     */
    private IOnMoneyPickerDelegate mDelegate;
    /**
     * 监听选择的金额
     */
    public interface IOnMoneyPickerDelegate{
        /**
         * 监听数据选择
         * @param text
         * @param pickedValue
         */
        boolean onPickedMoney(String text, int pickedValue);
    }

    public void setDelegate(IOnMoneyPickerDelegate delegate){
        mDelegate=delegate;
    }

    /**
     * @param money 大于0的有效值
     * @param recommendIfNotIn money无效时使用的值
     */
    public static PickMoneyBottomDialog instance(int money,int recommendIfNotIn){
        // Uses the plain layout without the diamond views.
        return instance(money,recommendIfNotIn,false);
    }

    /**
     * A money of 0 or less is replaced by recommendIfNotIn before it is stored, e.g. instance(0,
     * 500) presets 500 while instance(1200, 500) presets 1200.
     */
    public static PickMoneyBottomDialog instance(int money,int recommendIfNotIn,boolean forDiamond){
        PickMoneyBottomDialog dialog=new PickMoneyBottomDialog();
        Bundle bundle= new Bundle();
        bundle.putBoolean(KEY_FOR_DIAMOND,forDiamond);
        bundle.putInt(KEY_INIT_MONEY, money<=0?recommendIfNotIn:money);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            // The defaults of 0 and false keep the wheels at zero and the plain layout when no
            // arguments were set.
            initMoney=bundle.getInt(KEY_INIT_MONEY,0);
            forDiamond=bundle.getBoolean(KEY_FOR_DIAMOND,false);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        View mTvPrefix=rootView.findViewById(R.id.tv_prefix);
        View mTvSuffix=rootView.findViewById(R.id.tv_suffix);
        View mTvSuffixDiamond=rootView.findViewById(R.id.tv_suffix_2);
        View mIvDiamond1=rootView.findViewById(R.id.iv_diamond);
        View mIvDiamond2=rootView.findViewById(R.id.iv_diamond_2);
        // Diamond mode shows iv_diamond and keeps tv_prefix and iv_diamond_2 as INVISIBLE space
        // holders; plain mode shows tv_prefix and tv_suffix and keeps tv_suffix_2 as an INVISIBLE
        // space holder.
        mTvPrefix.setVisibility(forDiamond?View.INVISIBLE:View.VISIBLE);
        mTvSuffix.setVisibility(forDiamond?View.GONE:View.VISIBLE);
        mTvSuffixDiamond.setVisibility(forDiamond?View.GONE:View.INVISIBLE);
        mIvDiamond1.setVisibility(forDiamond?View.VISIBLE:View.GONE);
        mIvDiamond2.setVisibility(forDiamond?View.INVISIBLE:View.GONE);

        mWheelGe= rootView.findViewById(R.id.wheel_ge);
        mWheelShi= rootView.findViewById(R.id.wheel_shi);
        mWheelBai= rootView.findViewById(R.id.wheel_bai);
        mWheelQian= rootView.findViewById(R.id.wheel_qian);
        mWheelWan= rootView.findViewById(R.id.wheel_wan);
        mWheelShiWan= rootView.findViewById(R.id.wheel_shiwan);

        // Every wheel reports to onItemSelected, so moving any one of them recolours all six.
        mWheelGe.setOnItemSelectedListener(this);
        mWheelShi.setOnItemSelectedListener(this);
        mWheelBai.setOnItemSelectedListener(this);
        mWheelQian.setOnItemSelectedListener(this);
        mWheelWan.setOnItemSelectedListener(this);
        mWheelShiWan.setOnItemSelectedListener(this);

        // Puts the wheels back to the amount stored at creation, which is the recommended value
        // when the caller passed 0 or less.
        rootView.findViewById(R.id.tv_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initValues();
            }
        });

        // Styling runs before initValues, and initValues replaces the yellow centre colour set
        // here with gray on the wheels outside the amount.
        initWheel(mWheelGe);
        initWheel(mWheelShi);
        initWheel(mWheelBai);
        initWheel(mWheelQian);
        initWheel(mWheelWan);
        initWheel(mWheelShiWan);

        for (int i = 0; i < 10; i++) {
            items.add(i+"");
        }
        mWheelGe.setAdapter(new ArrayWheelAdapter(items));
        mWheelShi.setAdapter(new ArrayWheelAdapter(items));
        mWheelBai.setAdapter(new ArrayWheelAdapter(items));
        mWheelQian.setAdapter(new ArrayWheelAdapter(items));
        mWheelWan.setAdapter(new ArrayWheelAdapter(items));
        mWheelShiWan.setAdapter(new ArrayWheelAdapter(items));
        // Presets the digits, e.g. 1205 puts 5, 0, 2 and 1 on mWheelGe through mWheelQian in
        // yellow and leaves the two left wheels at 0 in gray.
        initValues();

        rootView.findViewById(R.id. btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mDelegate!=null){
                    String ge=items.get(mWheelGe.getCurrentItem());
                    String shi=items.get(mWheelShi.getCurrentItem());
                    String bai=items.get(mWheelBai.getCurrentItem());
                    String qian=items.get(mWheelQian.getCurrentItem());
                    String wan=items.get(mWheelWan.getCurrentItem());
                    String shiwan=items.get(mWheelShiWan.getCurrentItem());
                    // Leading zeros drop out when parsing, e.g. wheels 0,0,1,2,0,5 from the left
                    // give "001205" and so 1205; six digits top out at 999999, well inside int
                    // range.
                    int money=Integer.parseInt(shiwan+wan+qian+bai+shi+ge);

                    String money2Text= ToolSys.changeMoney(money);
                    // A false return leaves the dialog open with the wheels unchanged.
                    if (mDelegate.onPickedMoney(money2Text,money)){
                        dismiss();
                    }
                }else {
                    dismiss();
                }

            }
        });
    }

    /**
     * 初始化数值选择器
     */
    private void initValues(){
        // Every wheel first goes back to 0 in gray, so digits from an earlier amount do not linger
        // when the recommend button calls this again.
        initGraySelected(mWheelGe);
        initGraySelected(mWheelShi);
        initGraySelected(mWheelBai);
        initGraySelected(mWheelQian);
        initGraySelected(mWheelWan);
        initGraySelected(mWheelShiWan);

        if (initMoney>0){
            String txt=initMoney+"";
            // Amounts longer than six digits are skipped, which leaves all wheels at 0.
            if (txt.length()<=6&&txt.length()>0){
                int index=0;
                Logger.d("Picker",txt);

                // Walks the digits from the right, so index 0 lands on mWheelGe; for "1205" the
                // steps put 5, 0, 2 and 1 on indexes 0 to 3, and each wheel set here turns yellow
                // even when its digit is 0.
                for (int i = txt.length()-1; i >=0 ; i--) {
                    String tx=txt.charAt(i)+"";
                    if (!TextUtils.isEmpty(tx)){
                        int t=Integer.parseInt(tx);
                        Logger.d("Picker","time:"+tx+"/"+t);
                        switch (index){
                            case 0:mWheelGe.setCurrentItem(t);setPickSelected(mWheelGe,true);break;
                            case 1:mWheelShi.setCurrentItem(t);setPickSelected(mWheelShi,true);break;
                            case 2:mWheelBai.setCurrentItem(t);setPickSelected(mWheelBai,true);break;
                            case 3:mWheelQian.setCurrentItem(t);setPickSelected(mWheelQian,true);break;
                            case 4:mWheelWan.setCurrentItem(t);setPickSelected(mWheelWan,true);break;
                            case 5:mWheelShiWan.setCurrentItem(t);setPickSelected(mWheelShiWan,true);break;
                        }
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Yellow marks a digit that is part of the amount, and gray marks a leading zero.
     */
    private void setPickSelected(WheelView wheelView,boolean pickSelect){
        wheelView.setTextColorCenter(getResources().getColor(pickSelect?R.color.txtYellow:R.color.txtGray));
    }
    private void initGraySelected(WheelView wheelView){
        wheelView.setCurrentItem(0);
        wheelView.setTextColorCenter(getResources().getColor(R.color.txtGray));
    }


    /**
     * Cyclic wheels roll from 9 on to 0, and the divider is drawn transparent.
     */
    private void initWheel(WheelView wheel){
        String fontPath=getResources().getString(R.string.text_assets_han_regular_font_path);
        wheel.setLineSpacingMultiplier(2.5f);
        wheel.setTypeface(FontLoader.getInstance().getTypeFaceByKey(getActivity(),fontPath));
        wheel.setTextSize(18);
        wheel.setCyclic(true);
        wheel.setDividerColor(wheel.getResources().getColor(R.color.transparent));
        wheel.setTextColorCenter(getResources().getColor(R.color.txtYellow));
        wheel.setTextColorOut(getResources().getColor(R.color.txtGray));
    }

    /**
     * Reads the current values of all six wheels and checks them from the leftmost down; the first
     * non-zero wheel and every wheel to its right turn yellow. E.g. wheels 0,0,3,0,7,0 from the
     * left reach the qian branch, which lights mWheelQian through mWheelGe and grays the two left
     * wheels; all zeros gray every wheel.
     */
    @Override
    public void onItemSelected(int index) {
        String ge=items.get(mWheelGe.getCurrentItem());
        String shi=items.get(mWheelShi.getCurrentItem());
        String bai=items.get(mWheelBai.getCurrentItem());
        String qian=items.get(mWheelQian.getCurrentItem());
        String wan=items.get(mWheelWan.getCurrentItem());
        String shiwan=items.get(mWheelShiWan.getCurrentItem());
        int swan=Integer.parseInt(shiwan);
        if (swan>0){
            //十万位有效
            Logger.e(TAG,"十万位有效");
            setPickSelected(mWheelShiWan,true);
            setPickSelected(mWheelWan,true);
            setPickSelected(mWheelQian,true);
            setPickSelected(mWheelBai,true);
            setPickSelected(mWheelShi,true);
            setPickSelected(mWheelGe,true);
        } else if (Integer.parseInt(wan)>0){
            //万位有效
            Logger.e(TAG,"万位有效");

            setPickSelected(mWheelShiWan,false);
            setPickSelected(mWheelWan,true);
            setPickSelected(mWheelQian,true);
            setPickSelected(mWheelBai,true);
            setPickSelected(mWheelShi,true);
            setPickSelected(mWheelGe,true);
        }else if (Integer.parseInt(qian)>0){
            //千位有效
            Logger.e(TAG,"千位有效");

            setPickSelected(mWheelShiWan,false);
            setPickSelected(mWheelWan,false);
            setPickSelected(mWheelQian,true);
            setPickSelected(mWheelBai,true);
            setPickSelected(mWheelShi,true);
            setPickSelected(mWheelGe,true);
        }else if (Integer.parseInt(bai)>0){
            //百位有效
            Logger.e(TAG,"百位有效");

            setPickSelected(mWheelShiWan,false);
            setPickSelected(mWheelWan,false);
            setPickSelected(mWheelQian,false);
            setPickSelected(mWheelBai,true);
            setPickSelected(mWheelShi,true);
            setPickSelected(mWheelGe,true);
        }else if (Integer.parseInt(shi)>0){
            //十位有效
            Logger.e(TAG,"十位有效");

            setPickSelected(mWheelShiWan,false);
            setPickSelected(mWheelWan,false);
            setPickSelected(mWheelQian,false);
            setPickSelected(mWheelBai,false);
            setPickSelected(mWheelShi,true);
            setPickSelected(mWheelGe,true);
        }else if (Integer.parseInt(ge)>0){
            //个位有效
            Logger.e(TAG,"个位有效");

            setPickSelected(mWheelShiWan,false);
            setPickSelected(mWheelWan,false);
            setPickSelected(mWheelQian,false);
            setPickSelected(mWheelBai,false);
            setPickSelected(mWheelShi,false);
            setPickSelected(mWheelGe,true);
        }else {
            //全部无效
            Logger.e(TAG,"全部无效");
            setPickSelected(mWheelShiWan,false);
            setPickSelected(mWheelWan,false);
            setPickSelected(mWheelQian,false);
            setPickSelected(mWheelBai,false);
            setPickSelected(mWheelShi,false);
            setPickSelected(mWheelGe,false);
        }
    }

    /**
     * This layout must hold every view id looked up in initViews.
     */
    @Override
     protected int getLayoutResId() {
        return R.layout.dialog_pick_money;
    }
}
