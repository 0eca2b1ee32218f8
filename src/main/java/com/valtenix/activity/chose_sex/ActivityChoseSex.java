/*
 * Lets the user pick male or female by tapping one of two images, then asks for confirmation in a
 * two-button dialog. Each tap swaps the pictures so that only the picked image shows its selected
 * state. On confirmation the choice is stored in the shared user info and sent to the server. On
 * success the user-info screen opens and this one finishes; on failure the server's error text is
 * shown for a short time.
 */
package com.valtenix.activity.chose_sex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.set_user_info.ActivitySetUserInfo;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.chose_sex.PackCheckSexDown;
import com.valtenix.util_pack.pack_http.chose_sex.PackCheckSexUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.view.DialogListener;

public class ActivityChoseSex extends ActivitySubBase implements View.OnClickListener {
    private ImageView isManGod , isGirlGod ;
    /**
     * Holds 1 for the man image and 2 for the woman image. It starts at 1, so it always has a
     * value, and it is sent to the server as a string.
     */
    private int choseSez = 1 ; // 男

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitTitleBar();
        setContentView(R.layout.activity_chose_sex);
        initView();
        initEvent();
    }
    private void initEvent() {
        isManGod.setOnClickListener(this);
        isGirlGod.setOnClickListener(this);
    }
    private void initView() {
        isManGod = (ImageView) findViewById(R.id.isManGod) ;
        isGirlGod = (ImageView) findViewById(R.id.isGirlGod) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.isGirlGod:
                isGirlGod.setImageResource(R.mipmap.img_sex_woman_sel);
                isManGod.setImageResource(R.mipmap.img_sex_man);
                choseSez = 2 ;
                showSexDialog();
                break;
            case R.id.isManGod:
                choseSez = 1 ;
                isGirlGod.setImageResource(R.mipmap.img_sex_woman);
                isManGod.setImageResource(R.mipmap.img_sex_man_sel);
                showSexDialog();
                break;
        }
    }

    private void showSexDialog() {
        String messgae = getString(R.string.chose_sex_dialog_info) ;
        String leftBtn = getString(R.string.to_change) ;
        String rightBtn = getString(R.string.no_problem) ;
        showDialogBtn("",messgae,leftBtn,rightBtn, new DialogListener() {
            @Override
            public void click(String txt) {
                hitDialog();
                // The dialog reports which button was clicked by its label. The flow goes on only
                // when that label matches the no_problem string. The other button just closes the
                // dialog, so the user can tap a different image.
                if(txt.equals(getString(R.string.no_problem))){
                    toNextAct();
                }
            }
        });
    }
    private void toNextAct() {
        // The local user info is set before the request is sent, so it keeps the new value even
        // when the server call fails.
        ConfigInfo.getInstance().getUserInfo().sex = choseSez ;
        PackCheckSexUp packCheckSexUp = new PackCheckSexUp() ;
        packCheckSexUp.sex = ""+choseSez ;
        packCheckSexUp.start(new PackCheckSexDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                // On success this screen is finished after starting the next one, so back does not
                // return to the sex choice.
                if(down.reqSucc){
                    Intent mIntent = new Intent(ActivityChoseSex.this,ActivitySetUserInfo.class);
                    ActivityChoseSex.this.startActivity(mIntent);
                    ActivityChoseSex.this.finish();
                }else {
                    show3SecondDimiss(down.errStr);
                }
            }
        });
    }
}
