package com.valtenix.util_pack.tencent_face;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valtenix.R;

/**
 * Entry screen of the face SDK integration: prepares the liveness actions and the SDK settings
 * (ToolLiveAct.initLive) and opens the liveness screen.
 */
public class FaceMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_main);
        findViewById(R.id.face_start_liveness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new random set of actions for every attempt.
                ToolLiveAct.getInstance().initLive(FaceMainActivity.this);
                ToolLiveAct.getInstance().toFaceLive(FaceMainActivity.this);
            }
        });
    }
}
