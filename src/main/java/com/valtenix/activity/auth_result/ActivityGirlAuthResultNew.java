/*
 * Shows where the user's identity review stands and what the user can do next. onCreate sets up
 * the views and shows an initial state from the intent's "state" extra, then queries the server.
 * The reply is kept in packCheckData; it redraws the screen through codeResult and also decides
 * what the joinApp button does. Pull-to-refresh repeats the query. The contact-support link loads
 * a QR code and WeChat id into a dialog, and long-pressing the code offers to save a screenshot of
 * that dialog to the image folder.
 */
package com.valtenix.activity.auth_result;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.chose_video.ActivityAuthVideo;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.model.api.GetContactInfoResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.pack_http.auth_result.PackAuthResultDown;
import com.valtenix.util_pack.pack_http.auth_result.PackAuthResultUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.settings.GetContactInfoDown;
import com.valtenix.util_pack.pack_http.settings.GetContactInfoUp;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.ToastUtils;
import com.valtenix.util_pack.view.ToolBitmap;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.io.FileNotFoundException;

/**
 * 女孩认证结果
 */

public class ActivityGirlAuthResultNew extends ActivitySubBase implements View.OnClickListener{

    private TextView title_auth_result;
    private TextView auth_content;
    private Button joinApp;
    private TxtHanSerifBold connect_waiter;
    /**
     * Latest review reply; it stays null until the first query returns, and the joinApp click
     * handler reads it.
     */
    private PackAuthResultDown packCheckData;
    private SwipeRefreshLayout refresh_view;
    private ImageView ivCode;
    private View viewSHow;
    Button save_z_code, cancel;
    PopupWindow popWinSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_girl_auth_result_new);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }
    private void initView() {
        refresh_view = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        connect_waiter = (TxtHanSerifBold) findViewById(R.id.connect_waiter);
        title_auth_result = (TextView) findViewById(R.id.title_auth_result);
        auth_content = (TextView) findViewById(R.id.auth_content);
        joinApp = (Button) findViewById(R.id.joinApp);
        ToolTextView.getInstance().setTextHanserBold(joinApp);
        // Both actions start hidden, and only initData or codeResult reveal them for the states
        // that need them.
        joinApp.setVisibility(View.GONE);
        connect_waiter.setVisibility(View.GONE);
    }

    private void initData() {
        // Intent state 0 shows the failed screen and 1 shows the in-review screen. Any other
        // value, including the -1 default, leaves the layout's own text until the server replies.
        // The server codes in codeResult use a different numbering.
        int state = getIntent().getIntExtra("state", -1);
        if(state==0){
            title_auth_result.setText(getString(R.string.auth_fail));
            auth_content.setText(getString(R.string.auth_fail_content));
            joinApp.setText(getString(R.string.re_commit));
            joinApp.setVisibility(View.VISIBLE);
            connect_waiter.setVisibility(View.VISIBLE);

        }else if (state==1){
            title_auth_result.setText(getString(R.string.auth_ing));
            auth_content.setText(getString(R.string.auth_ing_content));
            joinApp.setVisibility(View.GONE);
        }

        // The server query runs in every case, so the intent's state is only what is shown until
        // the reply arrives.
        getReflushData();
    }

    private void getReflushData(){
        PackAuthResultUp up = new PackAuthResultUp();
        up.uid = ConfigInfo.getInstance().getUserInfo().user_id+"";
        up.start(new PackAuthResultDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pDwon) {
                // The spinner is stopped on every reply, success or failure, so both the first
                // load and a pull-to-refresh end it.
                refresh_view.setRefreshing(false);
                packCheckData = (PackAuthResultDown) pDwon;
                if(packCheckData.reqSucc){
                    // auditing_status_id arrives as a string and is parsed into the numeric code
                    // that codeResult expects.
                    codeResult(Integer.parseInt(packCheckData.auditing_status_id));
                }else{
                    show3SecondDimiss(packCheckData.errStr);
                }
            }
        });
    }
    /**
     * Server code 0 means in review (button hidden), 1 means approved (button enters the app), and
     * 2 means failed (button resubmits, support link shown); other codes change nothing. The
     * button text set here is what onClick later compares to choose its action.
     */
    public void codeResult(int code){
        if(code==0){
            title_auth_result.setText(getString(R.string.auth_ing));
            auth_content.setText(getString(R.string.auth_ing_content));
            joinApp.setVisibility(View.GONE);
        }else if(code==1){
            joinApp.setText(getString(R.string.authJoinApp));
            joinApp.setVisibility(View.VISIBLE);
            title_auth_result.setText(getString(R.string.auth_reuslt_ok));
            auth_content.setText(getString(R.string.auth_ing_ok));
        }else if (code==2){
            title_auth_result.setText(getString(R.string.auth_fail));
            auth_content.setText(getString(R.string.auth_fail_content));
            joinApp.setText(getString(R.string.re_commit));
            joinApp.setVisibility(View.VISIBLE);
            connect_waiter.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        joinApp.setOnClickListener(this);
        title_auth_result.setOnClickListener(this);
        connect_waiter.setOnClickListener(this);
        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReflushData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_waiter:
                showAuthErr();
                break;
            case R.id.joinApp:
                // The action is chosen by comparing the button's current label to the approved
                // label, so codeResult must have set it; any other label is treated as
                // resubmission.
                String msg = joinApp.getText().toString().trim();
                if (getString(R.string.authJoinApp).trim().equals(msg)) {
                    PackGetUserInfoUp up = new PackGetUserInfoUp();
                    // User info is reloaded before entering the main screen, and the activity
                    // finishes only if that load succeeds.
                    up.start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown pDwon) {
                            if (pDwon.reqSucc) {
                                Intent intent = new Intent(ActivityGirlAuthResultNew.this, ActivityMainNewWorld.class);
                                startActivity(intent);
                                finish();
                            } else {
                                show3SecondDimiss(pDwon.errStr);
                            }
                        }
                    });
                }else {
                    // A resubmit tap does nothing before the first review reply arrives.
                    if (packCheckData == null) {
                        break;
                    }
                    if(packCheckData.wait_second>0){
                        // wait_second is shown as hours, minutes and seconds without zero padding:
                        // for 3725, 3725/3600 = 1, (3725%3600)/60 = 2 and 125%60 = 5, giving
                        // 1：2:5.
                        show3SecondDimiss(getString(R.string.auth_err_time,(packCheckData.wait_second/3600)+"："+((packCheckData.wait_second%3600)/60)+":"+(packCheckData.wait_second%3600%60)));
                    }else{
                        // When no wait remains, reason id "1" sends the user back to image
                        // selection and any other reason to video verification; either way this
                        // screen finishes.
                        if(packCheckData.auditing_reason_id.equals("1")){
                            startActivity(new Intent(this, ActivityChoseImage.class));
                            finish();
                        }else {
                            startActivity(new Intent(this, ActivityAuthVideo.class));
                            finish();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    public void showAuthErr() {
        showProgressDialog();
        new GetContactInfoUp().start(new GetContactInfoDown(), new HttpRunable.HttpListener<GetContactInfoDown>() {

            @Override
            public void result(GetContactInfoDown pDwon) {
                // The reply can arrive after the activity is gone, so the dialog and toast are
                // skipped in that case.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                hitDialog();
                if (pDwon.isSuccess()) {
                    showInfo(pDwon.getData().getInfo());
                } else {
                    ToastUtils.showToast(pDwon.errStr);
                }
            }
        });
    }

    private void showInfo(GetContactInfoResult.Info info){
        // A new dialog view is inflated on every call, and viewSHow and ivCode are repointed to
        // it, so the long-press screenshot always captures the most recent dialog.
        viewSHow = LayoutInflater.from(this).inflate(R.layout.dialog_contact_info, null);
        ivCode = (ImageView) viewSHow.findViewById(R.id.iv_code);
        TextView tvWechat = (TextView) viewSHow.findViewById(R.id.tv_wechat);
        //设置长按二维码保存
        ivCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The screenshot covers the whole dialog view, not just the QR image; returning
                // false leaves the long press unconsumed.
                Bitmap bmpShot = ToolBitmap.shotView(viewSHow);
                popSaveCode(bmpShot);
                return false;
            }
        });

        // The QR image is made a square 45% of the screen width, for example 486 px on a 1080 px
        // wide screen.
        int codeSize = (int) (SizeUtils.getScreenWidth(this) * 0.45f);
        LinearLayout.LayoutParams llCode = (LinearLayout.LayoutParams) ivCode.getLayoutParams();
        llCode.width = codeSize;
        llCode.height = codeSize;
        ivCode.setLayoutParams(llCode);

        ImageDisplay.display(ivCode, info.getQrcode());
        tvWechat.setText("微信：" + info.getWechat());

        setDialogView(viewSHow);
        showDialog();
        canOutSizeDimiss(true);

    }

    private void popSaveCode(final Bitmap bmpShot) {
        View rootView = findViewById(R.id.root_protuct);
        popWinSave = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_save, null);
        save_z_code = (Button) view.findViewById(R.id.save_z_code);
        cancel = (Button) view.findViewById(R.id.btnCancel);
        popWinSave.setContentView(view);
        popWinSave.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWinSave.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set together with setOutsideTouchable so that a tap outside the popup closes it.
        popWinSave.setBackgroundDrawable(new BitmapDrawable());
        popWinSave.setOutsideTouchable(true);
        popWinSave.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinSave.dismiss();
            }
        });
        save_z_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The millisecond timestamp gives each saved screenshot its own file name in the
                // image folder.
                String path = FilePathValue.getInstance().getImgPath() + "shot" + System.currentTimeMillis() + "code.png";
                try {
                    ToolBitmap.storeImage(bmpShot, path);
                    popWinSave.dismiss();
                    showToast("保存完成");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    popWinSave.dismiss();
                    showToast("保存失败");
                }
            }
        });

    }
}
