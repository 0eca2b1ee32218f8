/*
 * Shows a bottom dialog with an amount text, a cancel action and two payment buttons. The amount
 * string from instance is shown unchanged. Each payment button closes the dialog and then reports
 * a fixed code, 1 or 2, to the callback.
 */
package com.valtenix.util_pack.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;

/**
 * @ Description:  选择支付方式
 */

public class PickPayMethodBottomDialog extends BlurBottomDialogFragment {

    private static final String KEY_MONEY="key_money";

    private OnPayMethodCallback mCallback;

    public interface OnPayMethodCallback{
        /**
         * 监听选择的支付方式
         * @param payMethod 1、微信支付，2、支付宝支付
         */
        void onClickPayMethod(int payMethod);
    }


    public void setCallback(OnPayMethodCallback callback){
        mCallback=callback;
    }

    public static PickPayMethodBottomDialog instance(String money){
        PickPayMethodBottomDialog dialog=new PickPayMethodBottomDialog();
        Bundle bundle= new Bundle();
        bundle.putString(KEY_MONEY,money);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the callback once the view is gone; the null checks in the click handlers cover
        // this case and a callback that was never set.
        mCallback=null;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        Bundle bundle=getArguments();
        // Without arguments, the amount text keeps whatever the layout gives it.
        if (bundle!=null){
            //显示充值金额
            TextView mTvMoney=view.findViewById(R.id.tv_money);
            mTvMoney.setText(bundle.getString(KEY_MONEY));
        }

        //取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //微信支付
        view.findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_wechat sends code 1 and btn_alipay sends code 2, and both dismiss the dialog
                // before notifying.
                dismiss();
                if (mCallback!=null){
                    mCallback.onClickPayMethod(1);
                }
            }
        });

        //支付宝支付
        view.findViewById(R.id.btn_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback!=null){
                    mCallback.onClickPayMethod(2);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pick_paymethod;
    }
}
