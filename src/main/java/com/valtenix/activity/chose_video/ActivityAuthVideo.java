/*
 * Runs the face-check step. On start it sets up the live-face tool and fetches user info. Once
 * that fetch succeeds, it connects to the RongYun IM server with the stored token, unless a
 * connection is already up. The single button either starts the face check, asking for the needed
 * permission with request code 444 if it is missing, or, once the check has passed, goes to the
 * invitation screen. A check returning RESULT_OK moves on to invitations; any other result shows a
 * failure message for a short time.
 */
package com.valtenix.activity.chose_video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.face_live_check.ActivityFaceLiveCheck;
import com.valtenix.activity.invitation.ActivityInvitation;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.listener.ListenerRongYun;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.ToolWDPermission;
import com.valtenix.util_pack.tencent_face.ToolLiveAct;
import com.valtenix.util_pack.view.TxtHanSerifBold;

public class ActivityAuthVideo extends ActivitySubBase {
    /**
     * Request code that ties the face-check result in onActivityResult back to the call made in
     * toFaceLiveCheck.
     */
    private final int toFaceLiveCheck = 10000 ;
    private TxtHanSerifBold button_to_select ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_video);
        // 初始化人脸识别
        ToolLiveAct.getInstance().initLive(this);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }
    private void initView() {
        button_to_select = (TxtHanSerifBold) findViewById(R.id.button_to_select);
    }
    private void initData() {
        PackGetUserInfoUp packGetUserInfoUp = new PackGetUserInfoUp() ;
        packGetUserInfoUp.start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if(down.reqSucc){
                    // Connects only when no connection is up, so entering this screen again does
                    // not reconnect. A successful connection needs no action here; a failure is
                    // shown as a toast with the error text.
                    if(!ToolRongYun.getInstance().getConnectRongyYunSucc()){
                        // 连接融云服务器
                        ToolRongYun.getInstance().setStateConnListener(new ListenerRongYun() {
                            @Override
                            public void connectErr(String errMessage) {
                                showToast("IM登录失败"+errMessage);
                            }
                            @Override
                            public void connectSucc() {
                            }
                        });
                        // 连接服务器成功后 ， 连接融云服务器
                        ToolRongYun.getInstance().connectRongyun(ConfigInfo.getInstance().getUserInfo().getIm_token());
                    }
                }
            }
        });
    }
    private void initEvent() {
        button_to_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label holds the state. Once it reads next_step, a tap skips the
                // face check and goes straight to invitations.
                if(button_to_select.getText().toString().equals(getResources().getString(R.string.next_step))){
                    goInvitation();
                }else {
                    if(ToolWDPermission.getLiveFaceBaiDu(ActivityAuthVideo.this)){
                        toFaceLiveCheck();
                    }else {
                        // Request code 444 is matched in onRequestPermissionsResult to start the
                        // check once the permission is granted.
                        ToolWDPermission.openLiveFaceBaiDu(ActivityAuthVideo.this,444);
                    }
                }
            }
        });
    }
    private void goInvitation(){
        // This screen is finished after starting the next one, so back does not return to it.
        Intent fu = new Intent(this,ActivityInvitation.class);
        startActivity(fu);
        ActivityAuthVideo.this.finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to request 444 is handled. The permission is checked again rather than
        // read from grantResults. If it is still missing, nothing happens and the user can tap
        // again.
        if(requestCode == 444){
            if(ToolWDPermission.getLiveFaceBaiDu(ActivityAuthVideo.this)){
                toFaceLiveCheck();
            }
        }
    }

    /** 去人脸识别 **/
    private void toFaceLiveCheck() {
        Intent fu = new Intent(this, ActivityFaceLiveCheck.class);
        startActivityForResult(fu,toFaceLiveCheck);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== toFaceLiveCheck){
            // Only RESULT_OK counts as a pass. A cancelled or failed check lands in the else
            // branch and shows the error text.
            if(resultCode == Activity.RESULT_OK){
                goInvitation();
                // The label is switched to next_step, so a later tap on this screen goes to
                // invitations without repeating the check.
                button_to_select.setText(getResources().getString(R.string.next_step));
            }else {
                show3SecondDimiss(getString(R.string.video_auth_err));
            }
        }
    }
}
