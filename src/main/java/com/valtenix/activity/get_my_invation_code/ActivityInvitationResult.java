/*
 * Shows the outcome of claiming an invitation code from the "code", "time" and "result" extras.
 * When "result" is true, fixed thanks text and the code are shown. Otherwise the code state is
 * requested from the server and the returned info and time are displayed. initView runs before
 * initData, so both text views exist when the texts are set.
 */
package com.valtenix.activity.get_my_invation_code;

import android.os.Bundle;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.invitation_code_state.PackInvitationCodeStateDown;
import com.valtenix.util_pack.pack_http.invitation_code_state.PackInvitationCodeStateUp;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

/** 领取邀请码成功*/
public class ActivityInvitationResult extends ActivitySubBase {

    TxtHanSerifRegular code_info;
    TextView time_over;
    private String strCode,strTime;
    private boolean resultOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitTitleBar();
        setContentView(R.layout.activity_invitation_result);
        // Lets the user leave this screen with the swipe-back gesture.
        getSwipeBackLayout().setEnableGesture(true);

        initView();
        initEvent();
        initData();
    }

    private void initData() {

        strCode = getIntent().getStringExtra("code");
        strTime = getIntent().getStringExtra("time");
        // A missing "result" extra defaults to false, which takes the server request path.
        resultOK = getIntent().getBooleanExtra("result",false);

        if(resultOK)
        {
            code_info.setText("感谢对「屋顶」的关注，你的邀请码已被受理。");
            // In this branch the time view shows the code, not a time.
            time_over.setText(strCode);

        }else
        {
            PackInvitationCodeStateUp packInvitationCodeStateUp = new PackInvitationCodeStateUp();
            packInvitationCodeStateUp.start(new PackInvitationCodeStateDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {

                    PackInvitationCodeStateDown codeStateDown = (PackInvitationCodeStateDown) packHttpDown;
                    // A failed request with code -2 still fills info and time by running fitData
                    // on its content. Any other failure shows the fields as they stand.
                    if(!codeStateDown.reqSucc&&codeStateDown.code == -2)
                    {
                        codeStateDown.fitData(codeStateDown.contentdData);
                    }
                    code_info.setText(codeStateDown.info);
                    time_over.setText(codeStateDown.time+"");
                }
            });
        }
    }

    private void initView() {

        code_info = (TxtHanSerifRegular) findViewById(R.id.code_info);
        time_over = (TextView) findViewById(R.id.time_over);
    }

    private void initEvent() {

    }
}
