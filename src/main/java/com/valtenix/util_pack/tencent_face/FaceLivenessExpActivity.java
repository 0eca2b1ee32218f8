package com.valtenix.util_pack.tencent_face;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.valtenix.R;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.tencent_face.widget.FaceDefaultDialog;

/**
 * Liveness screen of the face SDK integration (opened by ToolLiveAct.toFaceLive). It checks the
 * SDK licence first; in this build the face engine is not available (the licence is refused), so
 * the screen shows the reason in the face dialog and closes when it is dismissed.
 */
public class FaceLivenessExpActivity extends Activity implements FaceSDKManager.IInitCallback {

    private static final String TAG = "znh_face_liveness";

    private TextView faceCheckState;
    private FaceDefaultDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_live_check);
        TextView faceCheckTip = (TextView) findViewById(R.id.face_check_tip);
        faceCheckState = (TextView) findViewById(R.id.face_check_state);
        faceCheckTip.setText(R.string.face_check_title);
        faceCheckState.setText(R.string.face_check_license);

        FaceSDKManager.getInstance().initialize(this, ConfigFace.licenseID, ConfigFace.licenseFileName, this);
    }

    @Override
    public void initSuccess() {
        // The licence was accepted, but the camera detection of the face engine is not part of
        // this build.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessageDialog(getString(R.string.face_check_no_engine));
            }
        });
    }

    @Override
    public void initFailure(final int errCode, final String errMsg) {
        LogUtil.e(TAG, "licence refused " + errCode + ": " + errMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessageDialog(getString(R.string.face_check_license_refused, errCode));
            }
        });
    }

    private void showMessageDialog(String message) {
        if (isFinishing() || dialog != null) {
            return;
        }
        faceCheckState.setText(message);
        dialog = new FaceDefaultDialog.Builder(this)
                .setTitle(R.string.face_check_title)
                .setMessage(message)
                .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
