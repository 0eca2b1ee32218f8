/*
 * Lets the user enter an invitation code and sends it to the server; it can also request the
 * user's own code. onCreate builds the screen in a fixed order: initView finds the views, initData
 * sets up the code input, and initEvent attaches the click handler, so the last two depend on the
 * fields the first one assigns. When the code input is complete, commitInvitationCode posts it.
 * The returned invite_type_id is written into the shared ConfigInfo user info, and it chooses
 * which dialog appears. That dialog's button then decides the next screen and finishes this one.
 */
package com.valtenix.activity.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_girl.girlfliview_three.ActivityFliGrilV2;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.invitation_my.PackInvitationMyCodeDown;
import com.valtenix.util_pack.pack_http.invitation_my.PackInvitationMyCodeUp;
import com.valtenix.util_pack.pack_http.invitation_set_code.PackSetInvitationCodeDown;
import com.valtenix.util_pack.pack_http.invitation_set_code.PackSetInvitationCodeUp;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.edt.VerifyCodeView;

/**
 * 输入邀请码页面
 */
public class ActivityInvitation extends ActivitySubBase {

    /**
     * Clicking this text starts getInviCode.
     */
    private TxtHanSerifRegular txtGetInvitation;  //获取邀请码
    /**
     * Code entry field, limited in initData and cleared after a failed submission so the user can
     * type the code again.
     */
    private VerifyCodeView  verficodeView;

    /**
     * initView has to run before initData and initEvent, because both of them dereference the view
     * fields that initView assigns.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        verficodeView = (VerifyCodeView)this.findViewById(R.id.phone_code);
        txtGetInvitation = (TxtHanSerifRegular)this.findViewById(R.id.txt_get_invitation);

        // Puts the hint string into the empty code field.
        verficodeView.setEdtHitTxt(getResources().getString(R.string.pleaseCode));
    }

    private void initData(){
        // Sets the expected code length to 6.
        verficodeView.setMax(6);
        verficodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(int lenght, String code) {
                // Submits only when the code is at least as long as the length the view reports.
                // For example, with a reported length of 6, a five-character code is ignored.
                if(code.length() >= lenght)
                {
                    // Hides the keyboard, then sends the code for server-side validation.
                    hitSoftWindow();//隐藏键盘
                    // 请求服务器 判断邀请码是否有效
                    commitInvitationCode(code);
                }
            }
        });
    }

    private void initEvent(){
        //获取邀请码
        txtGetInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInviCode();
            }
        });
    }

    //获取个人邀请码
    private void getInviCode(){
        // Shows a progress dialog. The callback dismisses it first on every outcome.
        showProgressDialog();
        PackInvitationMyCodeUp up = new PackInvitationMyCodeUp();
        up.start(new PackInvitationMyCodeDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                dimissProgress();
                // On success the dialog shows a fixed string resource. Both the -2 branch and the
                // other-error branch show the code and the server text, for example "-2 " followed
                // by errStr, behind a button that does nothing.
                if(down.reqSucc){
                    PackInvitationMyCodeDown down1 = (PackInvitationMyCodeDown) down;
                    showDialogBtn("",ActivityInvitation.this.getString(R.string.invication_code_result),
                            "确定","",new DialogListener() {
                                @Override
                                public void click(String view) {


                                }
                            });
                }else if(down.code == -2){
                    showDialogBtn("",(down.code + " " +down.errStr),"确定","",new DialogListener() {
                        @Override
                        public void click(String view) {


                        }
                    });
                }else{
                    showDialogBtn("", (down.code + " " +down.errStr), "确定", "", new DialogListener() {
                        @Override
                        public void click(String view) {


                        }
                    });
                }
            }
        });
    }

    /**
     * 提交邀请码
     */
    private void commitInvitationCode(final String code){
        // Unlike getInviCode, this request shows no progress dialog.
        PackSetInvitationCodeUp up = new PackSetInvitationCodeUp();
        up.code = code;
        up.start(new PackSetInvitationCodeDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                // The cast happens before reqSucc is checked, so the failure branch can also read
                // errStr through down1.
                final PackSetInvitationCodeDown down1 = (PackSetInvitationCodeDown) down;
                if(down.reqSucc){
                    // Type "2" means an invite with money. It is stored as "2" and shown with the
                    // invitor and money values.
                    if(down1.invite_type_id.equals("2")){
                        ConfigInfo.getInstance().getUserInfo().inviteCodeType = "2";
                        showInviCodeHasMoney(down1.invitor,down1.money);
                    }else{
                        // Every other type id is stored exactly as the server sent it.
                        ConfigInfo.getInstance().getUserInfo().inviteCodeType = down1.invite_type_id;
                        // The default message has no time part. Only type "1" replaces it with the
                        // format that also includes limit_time.
                        String inviteCodeResult = ActivityInvitation.this.getString(R.string.inviteCodeResultEmptyTime,down1.invitor,down1.invite_type);
                        if(down1.invite_type_id.equals("1")){
                             inviteCodeResult = ActivityInvitation.this.getString(R.string.inviteCodeResult,down1.invitor,down1.invite_type,down1.limit_time);
                        }
                        showDialogBtn(ActivityInvitation.this.getString(R.string.congratulations),inviteCodeResult,
                                ActivityInvitation.this.getString(R.string.sure),"",new DialogListener() {
                                    // Type "1" goes to the question screen when the user has no
                                    // truth answer recorded, and sets invite_type_id to "1" first.
                                    // Otherwise it goes to the main screen. All other types go
                                    // through toNextAct. In every case this activity then
                                    // finishes.
                                    @Override
                                    public void click(String view) {
                                        // type_id == 1 是有效时间
                                        if(down1.invite_type_id.equals("1")) {
                                            //说明没有填写过真心话 回答
                                            if(ConfigInfo.getInstance().getUserInfo().emptyTruth_id()) {
                                                ConfigInfo.getInstance().getUserInfo().invite_type_id = "1";
                                                Intent intent = new Intent(ActivityInvitation.this, ActivityPartyQuestion.class);
                                                startActivity(intent);
                                            }else{
                                                Intent intent = new Intent(ActivityInvitation.this,ActivityMainNewWorld.class);
                                                startActivity(intent);
                                            }
                                        }else{
                                            ActivityInvitation.this.toNextAct();
                                        }
                                        ActivityInvitation.this.finish();
                                    }});
                        // canOutSizeDimiss is called with false right after the dialog is shown,
                        // the same pairing used in showInviCodeHasMoney, where the dialog's button
                        // is what moves on.
                        canOutSizeDimiss(false);
                    }

                }else{
                    // On failure the server's error text is shown with a re-enter button that uses
                    // the no-op dialogListener, and the entered code is wiped.
                    showDialogBtn("",down1.errStr,ActivityInvitation.this.getString(R.string.reInput),
                            "",dialogListener);
                    verficodeView.cleanText();
                }
            }
        });
    }

    /**
     * Shared listener whose click does nothing, so pressing the button only closes the dialog.
     */
    private DialogListener dialogListener = new DialogListener() {
        @Override
        public void click(String view) {
        }
    };

    /**
     * Picks the next screen by user gender: ActivityFliGrilV2 when isMan is true, otherwise
     * ActivityChoseImage. It does not finish this activity; the callers do that.
     */
    private void toNextAct(){
        Intent intent;
        if(ConfigInfo.getInstance().getUserInfo().isMan()){
            intent = new Intent(this, ActivityFliGrilV2.class);
        }else {
            intent = new Intent(this, ActivityChoseImage.class);
        }
        startActivity(intent);
    }

    /**
     * Shows a fixed result message whose OK button calls hitDialog.
     */
    public void result(){
        showDialogBtn("",getString(R.string.getInvitationCodeResult),getString(R.string.btnOk),
                "",new DialogListener() {
                    @Override
                    public void click(String view) {
                        hitDialog();
                    }
                });
    }

    /**
     * Dialog for type "2" invites, formatting the invitor and money into the congratulations text.
     * Its "进入" button runs toNextAct and then finishes.
     */
    public void showInviCodeHasMoney(String invitor,String money) {
        showDialogBtn(getString(R.string.congratulations),getString(R.string.congratulationsInfo,invitor,money),
                "进入","",new DialogListener() {
                    @Override
                    public void click(String view) {
                        ActivityInvitation.this.toNextAct();
                        ActivityInvitation.this.finish();
                    }});
        canOutSizeDimiss(false);
    }
}
