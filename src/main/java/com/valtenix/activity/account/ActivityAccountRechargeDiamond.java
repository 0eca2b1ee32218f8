/*
 * Shows the recharge plans in a three-column grid, lets the user pick a plan and a pay method,
 * then runs a WeChat or an Alipay payment and reports success to the presenter. Plans come from
 * presenter.requestGetRechargePlan into executeOnLoadPlans. The recharge button opens
 * handleShowPayMethod, and the chosen method goes to requestGetRechargeInfo, whose answer reaches
 * executeOnGetPaySuccess. WeChat results return as EventWeixinPlay events on the main thread,
 * while Alipay runs on a worker thread and posts to mAliPayHandler. Both success paths call
 * requestCallbackSuccess with the pay type; executeOnChargeSuccess then sets RESULT_OK and
 * requests user info, and executeOnLoadInfo finishes the activity.
 */
package com.valtenix.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtenix.R;
import com.valtenix.activity.account.adpater.AdapterAccountRecharge;
import com.valtenix.activity.account.mvp.AccountRechargePresenter;
import com.valtenix.activity.account.mvp.AccountRechargePresenterImpl;
import com.valtenix.activity.account.mvp.AccountRechargeView;
import com.valtenix.activity.account.view.RechargeItemDecoration;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.model.api.GetChargePayInfoResult;
import com.valtenix.model.api.GetChargePlanListResult;
import com.valtenix.util_pack.event.EventWeixinPlay;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.dialog.PickPayMethodBottomDialog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own view, item-click, click and refresh listener, so every callback lands on this
 * one instance and shares its fields.
 */
public class ActivityAccountRechargeDiamond extends RoofBaseActivity<AccountRechargeView, AccountRechargePresenter>
        implements AccountRechargeView, BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshView;
    private AdapterAccountRecharge mAdapter;

    /**
     * Created in initViews; used both to check that the WeChat app is installed before paying and
     * to send the pay request.
     */
    private IWXAPI api;

    /**
     * what codes posted from the Alipay worker thread to mAliPayHandler.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAIL = 2;

    /**
     * Started for a result so the caller can see the RESULT_OK set in executeOnChargeSuccess once
     * a charge has gone through.
     */
    public static void goRecharge(Activity activity, int reqCode){
        Intent intent = new Intent(activity, ActivityAccountRechargeDiamond.class);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected AccountRechargePresenter createPresenter() {
        return new AccountRechargePresenterImpl();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Three plan cells per row, laid out vertically.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layout);


        // Item spacing of 3.5dp and 7dp, converted to pixels for the current screen density.
        RechargeItemDecoration decoration = new RechargeItemDecoration(
                SizeUtils.dip2px(this, 3.5f),
                SizeUtils.dip2px(this, 7));
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new AdapterAccountRecharge();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        setSafeClickListener(R.id.btn_recharge);
        // Loads the plans at start; onRefresh repeats the same call for pull-to-refresh.
        presenter.requestGetRechargePlan(false);

        // Registered here and unregistered in onDestroy, so weixinPlay receives WeChat pay results
        // only while this activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Set when a WeChat success event arrives while isVisible() is false; onResume then reports
     * that success once and clears the flag so it is not sent twice.
     */
    private boolean mPendingCallBackWX;
    @Override
    protected void onResume() {
        super.onResume();
        if (mPendingCallBackWX){
            mPendingCallBackWX = false;
            presenter.requestCallbackSuccess(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter keeps the selection; onClick reads it back through getSelected when the
        // recharge button is pressed.
        mAdapter.setSelectedPosition(position);
    }

    @Override
    public void executeOnLoadPlans(List<GetChargePlanListResult.PlanItem> list) {
        // A null or empty list shows the empty state instead of new data; both branches stop the
        // refresh spinner through the showEmpty and hideLoading overrides below.
        if (list != null && list.size() > 0){
            mAdapter.setNewData(list);
            mAdapter.notifyDataSetChanged();
            hideLoading();
        } else {
            showEmpty(-1, getString(R.string.account_recharge_plan_empty));
        }
    }

    @Override
    public void showEmpty(int code, String msg) {
        super.showEmpty(code, msg);
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void showError(int code, String msg) {
        super.showError(code, msg);
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_recharge){
            GetChargePlanListResult.PlanItem item = mAdapter.getSelected();
            handleShowPayMethod(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weixinPlay(EventWeixinPlay play){
        // Code 0 is handled as success, -2 as cancel and -1 as failure; any other code is ignored.
        if (play.code == 0){
            if (isVisible()){
                presenter.requestCallbackSuccess(1);
            } else {
                mPendingCallBackWX = true;
            }
        } else if (play.code == -2){
            hideWaitDialog();
            showToast(R.string.account_tip_charge_cancel);
        } else if (play.code == -1){
            hideWaitDialog();
            showToast(R.string.account_tip_charge_failure);
        }
    }

    /**
     * Shows the formatted plan price in a bottom dialog; the chosen method reaches the presenter
     * only after the WeChat check below passes.
     */
    private void handleShowPayMethod(final GetChargePlanListResult.PlanItem item){
        PickPayMethodBottomDialog dialog = PickPayMethodBottomDialog.instance(PriceUtils.getFormatPriceV(item.getMoney()));
        dialog.setCallback(new PickPayMethodBottomDialog.OnPayMethodCallback() {
            @Override
            public void onClickPayMethod(int method) {
                // Only WeChat pay (1) needs the WeChat app; Alipay (2) goes ahead without it.
                if (method != 1 || api.isWXAppInstalled()){
                    presenter.requestGetRechargeInfo(item, method);
                } else {
                    showToast(R.string.account_wechat_not_installed);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "pick_method");
    }

    /**
     * Created on the main thread as a field, so its messages run on the main looper and may touch
     * the UI and the presenter.
     */
    private Handler mAliPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    presenter.requestCallbackSuccess(2);
                    break;
                case MSG_FAIL:
                    hideWaitDialog();
                    showToast(R.string.account_tip_charge_failure);
                    break;
            }
        };
    };
    @Override
    public void executeOnGetPaySuccess(int type, final GetChargePayInfoResult info) {
        // Each branch runs only when the matching pay data is present; with none, no wait dialog
        // is shown and nothing is sent.
        if (type == 1 && info.getWxpay_info() != null){
            showWaitDialog();

            final GetChargePayInfoResult.WxpayInfo wxpayInfo = info.getWxpay_info();

            PayReq req = new PayReq();
            req.appId = wxpayInfo.getAppid();
            req.partnerId = wxpayInfo.getPartnerid();
            req.prepayId = wxpayInfo.getPrepayid();
            req.nonceStr = wxpayInfo.getNoncestr();
            // The numeric timestamp is turned into a string because PayReq holds it as text.
            req.timeStamp = wxpayInfo.getTimestamp() +"";
            req.sign = wxpayInfo.getSign();
            req.packageValue = "Sign=WXPay";
            req.extData = "屋顶充值";
            // The outcome comes back later as an EventWeixinPlay event handled in weixinPlay.
            api.sendReq(req);
        } else if (type == 2 && !TextUtils.isEmpty(info.getAlipay_info())){
            showWaitDialog();
            // 支付宝SDK
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(ActivityAccountRechargeDiamond.this);
                    Map<String, String> result = alipay.payV2(info.getAlipay_info(), true);

                    String resultStatus = result.get("resultStatus");
                    // Only "9000" is treated as success; every other status, "4000" included,
                    // posts MSG_FAIL.
                    if (resultStatus.equals("9000")) {
                        mAliPayHandler.sendEmptyMessage(MSG_SUCCESS);
                    } else {
                        if (resultStatus.equals("4000")) {
                            mAliPayHandler.sendEmptyMessage(MSG_FAIL);
                        } else {
                            mAliPayHandler.sendEmptyMessage(MSG_FAIL);
                        }
                    }
                }
            };
            new Thread(payRunnable).start();
        }
    }

    @Override
    public void executeOnChargeSuccess() {
        // RESULT_OK is set before the user-info request, so the caller sees success once
        // executeOnLoadInfo closes the activity.
        setResult(RESULT_OK);
        presenter.requestUserInfo();
    }

    @Override
    public void executeOnLoadInfo() {
        finish();
    }

    @Override
    public void onRefresh() {
        presenter.requestGetRechargePlan(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_recharge_diamond;
    }
}
