package com.valtenix.activity.face_live_check;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.tencent_face.ConfigFace;
import com.valtenix.util_pack.tencent_face.ToolLiveAct;
import com.valtenix.util_pack.view.DialogListener;

import java.util.List;

/**
 * Face liveness check of the sign-up flow, opened for result by ActivityAuthVideo: RESULT_OK means
 * the check was passed, anything else that it was not.
 * <p>
 * The check runs on the Baidu face SDK, whose licence is verified first. In this build the face
 * engine is not available (the licence is refused), so the screen tells the user why and returns
 * RESULT_CANCELED; ActivityAuthVideo then shows its own "verification failed" message.
 */
public class ActivityFaceLiveCheck extends ActivitySubBase implements FaceSDKManager.IInitCallback {

    private static final String TAG = "znh_face_check";

    private TextView faceCheckState;
    private boolean failed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_live_check);
        setTitleText(getString(R.string.face_check_title));

        TextView faceCheckTip = (TextView) findViewById(R.id.face_check_tip);
        faceCheckState = (TextView) findViewById(R.id.face_check_state);
        if (ToolLiveAct.getInstance().livenessList.isEmpty()) {
            // Normally prepared by ActivityAuthVideo; not when the screen is restored on its own.
            ToolLiveAct.getInstance().initLive(this);
        }
        faceCheckTip.setText(getString(R.string.face_check_tip, actionsText(ToolLiveAct.getInstance().livenessList)));
        faceCheckState.setText(R.string.face_check_license);

        // Until a result is known, leaving the screen counts as not passed (RESULT_CANCELED).
        FaceSDKManager.getInstance().initialize(this, ConfigFace.licenseID, ConfigFace.licenseFileName, this);
    }

    /**
     * The actions ToolLiveAct picked for this check, in order, e.g. "眨眨眼、缓慢低头".
     */
    private String actionsText(List<LivenessTypeEnum> actions) {
        StringBuilder builder = new StringBuilder();
        for (LivenessTypeEnum action : actions) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            switch (action) {
                case Eye:
                    builder.append(getString(R.string.face_action_eye));
                    break;
                case HeadDown:
                    builder.append(getString(R.string.face_action_head_down));
                    break;
                case HeadLeft:
                    builder.append(getString(R.string.face_action_head_left));
                    break;
                case HeadRight:
                    builder.append(getString(R.string.face_action_head_right));
                    break;
                case HeadLeftOrRight:
                    builder.append(getString(R.string.face_action_head_left_right));
                    break;
            }
        }
        return builder.toString();
    }

    @Override
    public void initSuccess() {
        // The licence was accepted, but the camera detection of the face engine is not part of
        // this build, so no check can be made.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                failCheck(getString(R.string.face_check_no_engine));
            }
        });
    }

    @Override
    public void initFailure(final int errCode, final String errMsg) {
        LogUtil.e(TAG, "licence refused " + errCode + ": " + errMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                failCheck(getString(R.string.face_check_license_refused, errCode));
            }
        });
    }

    /**
     * Shows why the check cannot be done; the screen closes (not passed) once the message is
     * dismissed.
     */
    private void failCheck(String message) {
        if (failed || isFinishing()) {
            return;
        }
        failed = true;
        setResult(RESULT_CANCELED);
        faceCheckState.setText(message);
        showDialogBtn("", message, getString(R.string.sure), "", new DialogListener() {
            @Override
            public void click(String btn) {
                // hitDialog has already run (and closed the screen through dialogHit).
            }
        });
    }

    @Override
    public void dialogHit() {
        super.dialogHit();
        if (failed) {
            finish();
        }
    }
}
