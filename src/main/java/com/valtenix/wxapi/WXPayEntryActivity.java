package com.valtenix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtenix.util_pack.event.EventWeixinPlay;
import com.valtenix.util_pack.pay.Pay;
import com.valtenix.util_pack.system.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen (by its fixed name, package + ".wxapi.WXPayEntryActivity") to hand
 * back the outcome of a payment. The outcome is posted as EventWeixinPlay with WeChat's code
 * (0 paid, -1 failed, -2 cancelled) to the screens that started the payment; the screen shows
 * nothing and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "znh_weixin_pay";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Pay.weixinAppID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * Lets the SDK read WeChat's answer from the intent; it calls onResp when there is one. An
     * intent that does not come from WeChat carries no answer, and the screen just closes.
     */
    private void handle(Intent intent) {
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i(TAG, "type=" + resp.getType() + " code=" + resp.errCode + " " + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventWeixinPlay(resp.errCode));
        }
        finish();
    }
}
