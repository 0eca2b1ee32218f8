/*
 * Places a recharge order with the server, then hands the returned data to Alipay through the Pay
 * singleton or to WeChat through its SDK. Alipay reports back through playListener. For WeChat,
 * the activity calls isWeiXinPayResumt when the SDK result event arrives, which after one second
 * asks the server for the order status through checkPaySuccWx. Both routes end in
 * uiListener.playResult, with an empty string on success.
 */
package com.valtenix.activity.pay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.pay_com.PackPlayComDown;
import com.valtenix.util_pack.pack_http.pay_com.PackPlayComUp;
import com.valtenix.util_pack.pack_http.play_result.PackPayResultDown;
import com.valtenix.util_pack.pack_http.play_result.PackPayResultUp;
import com.valtenix.util_pack.pay.Pay;
import com.valtenix.util_pack.system.LogUtil;

public class PresenterBuyMasonry {
    public UiBuyMasonry uiListener;
    private ActivityPay activity;

    /**
     * Success reports an empty string and failure reports error text; appNotIns does nothing.
     * checkPaySuccWx also reuses this listener for WeChat results.
     */
    private Pay.PlayListener playListener = new Pay.PlayListener() {
        @Override
        public void playSucc() {
            LogUtil.i("znh_pay_zfb", "@@@@@@@pay succ@@@@@@@");
            uiListener.playResult("");
        }

        @Override
        public void playFail() {
            uiListener.playResult("支付失败");
        }

        @Override
        public void appNotIns() {
        }
    };

    public PresenterBuyMasonry(ActivityPay activity, UiBuyMasonry uiListener) {
        this.uiListener = uiListener;
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
    }

    /**
     * form must be exactly "WeChatPay" or "Alipay", which map to pay_type_id "1" and "2"; any
     * other value leaves it unset. tmpUmpay must be non-null because its id is read.
     */
    public void getPayDataMyService(final String form, ItemPay tmpUmpay) {
        PackPlayComUp packPlayComUp = new PackPlayComUp();
        packPlayComUp.remark = "屋顶充值";
        packPlayComUp.card_id = tmpUmpay.id;

        if (form.equals("WeChatPay")) {
            packPlayComUp.pay_type_id = "1";
        } else if (form.equals("Alipay")) {
            packPlayComUp.pay_type_id = "2";
        }

        packPlayComUp.start(new PackPlayComDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                if (packHttpDown.reqSucc) {
                    PackPlayComDown packPlayComDown = (PackPlayComDown) packHttpDown;
                    payThreePlathfrom(form, packPlayComDown);
                } else {
                    // A failed order request goes straight to the UI without opening any payment
                    // app.
                    uiListener.playResult(packHttpDown.errStr);
                }
            }
        });
    }

    private void payThreePlathfrom(String form, PackPlayComDown packPlayComDown) {
        if (form.equals("Alipay")) {
            Pay.getInstance().setPlayListener(playListener);
            Pay.getInstance().playZhiFuBao(packPlayComDown.alipay_info, activity);
        } else if (form.equals("WeChatPay")) {
            IWXAPI api = this.api;
            if (api.isWXAppInstalled()) {
                // The flag and payId are recorded before sending so the later SDK event can be
                // checked against this order.
                isPlayWeixin = true;
                packPlayResultUp.id = packPlayComDown.payId;
                PayReq request = new PayReq();
                request.appId = packPlayComDown.appid;
                request.partnerId = packPlayComDown.partnerid;
                request.prepayId = packPlayComDown.prepayid;
                request.nonceStr = packPlayComDown.noncestr;
                request.timeStamp = packPlayComDown.timestamp;
                request.sign = packPlayComDown.sign;
                // Fixed package value that a WeChat pay request carries.
                request.packageValue = "Sign=WXPay";
                request.extData = "屋顶充值";
                if(api != null) {
                    LogUtil.i("znh_play", "sendReq="+api.sendReq(request));
                }else {
                    LogUtil.i("znh_play", "api=null");
                }
            } else {
                Toast.makeText(activity, "请先安装微信app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True only from sending a WeChat request until checkPaySuccWx runs.
     */
    private boolean isPlayWeixin = false;
    // schedules a server-side check of the WeChat payment once the app is back
    public boolean isWeiXinPayResumt(){
        // Returns true only while a WeChat order awaits its check, and then queues that check one
        // second later.
        if(isPlayWeixin){
            handlerCheckPay.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
        return false;
    }

    /**
     * Bound to the looper of the thread that builds the presenter, here the activity's onCreate,
     * so the delayed check runs on that thread.
     */
    private Handler handlerCheckPay = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkPaySuccWx();
        }
    };

    /**
     * One shared request whose id each WeChat order overwrites, so a check always queries the
     * latest order.
     */
    private PackPayResultUp packPlayResultUp = new PackPayResultUp();
    private IWXAPI api;

    public void checkPaySuccWx() {
        // Cleared before the request, so repeated SDK events do not schedule more checks for an
        // order already being checked.
        isPlayWeixin = false;
        packPlayResultUp.start(new PackPayResultDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                PackPayResultDown packPlayResultDown = (PackPayResultDown) packHttpDown;
                if (packPlayResultDown.reqSucc) {
                    // Only status "1" counts as paid; any other status or a failed request reports
                    // failure.
                    if (packPlayResultDown.status.equals("1")) {
                        if (playListener != null) {
                            playListener.playSucc();
                        }
                    } else {
                        if (playListener != null) {
                            playListener.playFail();
                        }
                    }
                } else {
                    if (playListener != null) {
                        playListener.playFail();
                    }
                }
            }
        });
    }
}
