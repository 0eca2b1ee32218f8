/*
 * Shows up to three recharge packages from the server in a list and lets the user buy one. Tapping
 * a row stores that package in clickPosition and opens a full-screen popup with its prices;
 * picking Alipay or WeChat there hands the package to PresenterBuyMasonry. Alipay success or
 * failure comes back through the presenter's listener. WeChat outcomes arrive as an EventBus
 * event, which asks the presenter to confirm the payment with the server. Confirmed results end in
 * playResult, which either shows the error text or returns RESULT_OK and closes, first fetching
 * user info and opening the main screen when started with the tomain extra.
 */
package com.valtenix.activity.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.level_power.ActivityUserLevelPower;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventWeixinPlay;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.pay_list.PackPayListDown;
import com.valtenix.util_pack.pack_http.pay_list.PackPayListUp;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.view.MyListView;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityPay extends ActivitySubBase implements View.OnClickListener, UiBuyMasonry {
    private AdapterPay adatper;
    /**
     * Read from the "tomain" extra and false when it is absent; decides whether a successful
     * payment also opens the main screen.
     */
    boolean isToMain = false;
    private PresenterBuyMasonry presenterBuyMasonry;
    /**
     * The same list object is handed to AdapterPay, so appending here and then calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<ItemPay> dataList = new ArrayList<>();
    private MyListView listViewPay;
    /**
     * Package from the last row tap; the popup and both pay buttons read it, so it must be set
     * before showPaySelect runs.
     */
    private ItemPay clickPosition;
    private PopupWindow popSelectImg;

    /**
     * Both pay buttons dismiss the popup, then order clickPosition under a method name the
     * presenter matches exactly; the root layout and close view only dismiss.
     */
    private View.OnClickListener popClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnSelectZfb:
                    if(popSelectImg!=null && popSelectImg.isShowing()){
                        popSelectImg.dismiss();
                    }
                    presenterBuyMasonry.getPayDataMyService("Alipay", clickPosition);
                    break;
                case R.id.btnSelectWeixin:
                    if(popSelectImg!=null && popSelectImg.isShowing()){
                        popSelectImg.dismiss();
                    }
                    presenterBuyMasonry.getPayDataMyService("WeChatPay", clickPosition);
                    break;
                case R.id.pop_root_layout:
                    if(popSelectImg!=null && popSelectImg.isShowing()){
                        popSelectImg.dismiss();
                    }
                    break;
                case R.id.close_pop:
                    if(popSelectImg!=null && popSelectImg.isShowing()){
                        popSelectImg.dismiss();
                    }
                    break;
            }
        }
    };

    private TextView vipSpeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        isToMain = getIntent().getBooleanExtra("tomain", false);
        hitTitleBar();
        // Paired with the unregister in onDestroy; weixinPlay receives WeChat results only while
        // registered.
        EventBus.getDefault().register(this);
        // initView must run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData(){
        adatper = new AdapterPay(dataList);
        listViewPay.setAdapter(adatper);

        presenterBuyMasonry = new PresenterBuyMasonry(ActivityPay.this,ActivityPay.this);
        SpannableString spanBuild = new SpannableString(getString(R.string.special_introduce));
        // Colors characters 10 to 13, since the end index is exclusive; the resource string needs
        // at least 14 characters or setSpan throws.
        spanBuild.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txtYellow)), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipSpeInfo.setText(spanBuild);

        PackPayListUp packPayListUp = new PackPayListUp(2);
        packPayListUp.start(new PackPayListDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                PackPayListDown packPayListDown = (PackPayListDown) packHttpDown;
                // On failure the list stays empty and the server's errStr goes to
                // show3SecondDimiss.
                if(packPayListDown.reqSucc){
                    // only the first three packages are shown
                    if(packPayListDown.dataList.size() > 3){
                        for(int i = 0; i < 3; i++){
                            dataList.add(packPayListDown.dataList.get(i));
                        }
                    }else {
                        dataList.addAll(packPayListDown.dataList);
                    }
                    adatper.notifyDataSetChanged();
                }else {
                    show3SecondDimiss(packPayListDown.errStr);
                }
            }
        });
    }

    /**
     * Code 0 shows the progress dialog only when the presenter reports a WeChat order still
     * awaiting its check, which it then schedules. Code -2 shows the cancel text, and code -1
     * shows the failure text with the code appended. Any other code is ignored.
     */
    @Subscribe
    public void weixinPlay(EventWeixinPlay playResult){
        if(playResult.code == 0){
            if(presenterBuyMasonry.isWeiXinPayResumt()){
                showProgressDialog();
            }
        }else if(playResult.code == -2){
            show3SecondDimiss("取消支付");
        }else if(playResult.code == -1){
            show3SecondDimiss("支付失败"+playResult.code);
        }
    }

    private void initEvent(){
        listViewPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList directly, which matches the row because the
                // adapter reads the same list in the same order.
                clickPosition = dataList.get(position);
                ActivityPay.this.showPaySelect();
            }
        });
        vipSpeInfo.setOnClickListener(ActivityPay.this);
    }

    private void initView(){
        listViewPay = (MyListView) findViewById(R.id.listViewPay);
        vipSpeInfo = (TextView) findViewById(R.id.vipSpeInfo);
    }
    private RelativeLayout pop_root_layout;
    private LinearLayout pop_pay_content;
    private TxtHanSerifRegular close_pop;
    private TxtHanSerifRegular pop_prive_rmb;
    private TxtHanSerifRegular pop_old_prive;
    private TxtHanSerifRegular diamonds;
    private TxtHanSerifRegular txtrmb;
    public void showPaySelect() {
        View v = findViewById(R.id.layout_root);
        // Each call builds a new PopupWindow and rebinds the pop_* fields, replacing the reference
        // to any earlier popup.
        popSelectImg = new PopupWindow();
        View view = LayoutInflater.from(this). inflate(R.layout.pop_pay_fron, null);
        RelativeLayout btnZfb = (RelativeLayout) view.findViewById(R.id.btnSelectZfb);
        RelativeLayout btnWeixin = (RelativeLayout) view.findViewById(R.id.btnSelectWeixin);
        btnZfb.setOnClickListener(popClickListener);
        btnWeixin.setOnClickListener(popClickListener);
        txtrmb = (TxtHanSerifRegular) view.findViewById(R.id.txtrmb);
        pop_pay_content = (LinearLayout) view.findViewById(R.id.pop_pay_content);
        pop_root_layout = (RelativeLayout) view.findViewById(R.id.pop_root_layout);
        pop_old_prive = (TxtHanSerifRegular) view.findViewById(R.id.pop_old_prive);
        pop_old_prive.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        diamonds = (TxtHanSerifRegular) view.findViewById(R.id.diamonds);
        close_pop = (TxtHanSerifRegular) view.findViewById(R.id.close_pop);
        pop_prive_rmb = (TxtHanSerifRegular) view.findViewById(R.id.pop_prive_rmb);
        close_pop.setOnClickListener(popClickListener);
        // pop_pay_content has no case in popClickListener, so a tap on it does nothing.
        pop_pay_content.setOnClickListener(popClickListener);
        pop_root_layout.setOnClickListener(popClickListener);
        popSelectImg.setContentView(view);
        popSelectImg.setTouchable(true);
        popSelectImg.setFocusable(true);
        popSelectImg.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popSelectImg.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pop_prive_rmb.setText("¥"+clickPosition);


        try {
            // df1 groups thousands without decimals ("12000" gives "12,000"); df2 forces two
            // decimals ("1234.5" gives "1,234.50").
            DecimalFormat df1 = new DecimalFormat("#,###,###,###");
            DecimalFormat df2 = new DecimalFormat("#,###,###,###.00");



            // Type "1" marks a discounted package: its diamond count is shown struck through
            // beside real_diamond; for other types the old price is hidden.
            if(clickPosition.type.equals("1")){
                String strOldPrice = df1.format(Integer.parseInt(clickPosition.diamond));
                pop_old_prive.setText(strOldPrice);
                pop_old_prive.setVisibility(View.VISIBLE);
            }else {
                pop_old_prive.setVisibility(View.GONE);
            }

            String strPrice = df1.format(Integer.parseInt(clickPosition.real_diamond));
            diamonds.setText(strPrice);
            String strPrive = df2.format(Float.parseFloat(clickPosition.money));
            pop_prive_rmb.setText("¥"+strPrive);
            txtrmb.setText(clickPosition.remark);
            ToolTextView.getInstance().setBtnDidot(diamonds);
            ToolTextView.getInstance().setBtnDidot(pop_prive_rmb);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Anchored at the bottom of layout_root; with MATCH_PARENT width and height it covers the
        // whole screen.
        popSelectImg.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectImg.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vipSpeInfo:
                startActivity(new Intent(this, ActivityUserLevelPower.class));
                break;
        }
    }

    /**
     * The main screen opens from the response callback whether or not the user-info request
     * succeeded.
     */
    private void intentToMain(){
        PackGetUserInfoUp packGetUserInfoUp = new PackGetUserInfoUp();
        packGetUserInfoUp.start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                Intent intent = new Intent(ActivityPay.this, ActivityMainNewWorld.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * An empty or null errStr means success. The progress dialog opened by weixinPlay is closed
     * first on either path.
     */
    @Override
    public void playResult(String errStr) {
        dimissProgress();
        if(TextUtils.isEmpty(errStr)){
            LogUtil.i("znh_pay","支付完成 "+isToMain);
            if(isToMain){
                intentToMain();
            }
            // RESULT_OK tells the starting activity that the purchase went through.
            setResult(RESULT_OK);
            finish();
        }else {
            show3SecondDimiss(errStr);
        }
    }

}
