/*
 * Records a short video after an on-screen countdown, then plays it back so the user can retake it
 * or continue. onCreate builds the views. initData then checks the video permission; once it is
 * granted, the recorder view's camera is set up and startTime runs a one-second Timer. Each tick
 * posts message 1 to handlerRecFinish, which updates the countdown text on the main thread, and
 * the final tick starts recording. The recorder's finish callback posts message 0, which reveals
 * the retake/next buttons and starts playback. onPause cancels a pending countdown and flags it,
 * so onResume restarts it from the top.
 */
package com.valtenix.activity.chose_video;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.invitation.ActivityInvitation;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.view.MovieRecorderView;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityChoseVideoNew  extends ActivitySubBase implements View.OnClickListener{

    private RelativeLayout camer_layout;
    private TextView showTimeStart;
    private MovieRecorderView mRecorderView;
    private View  button_layout;
    private Button re_select_video;
    private Button next_select_video;
    private TextView textCode01;
    private TextView textCode02;
    private TextView textCode03;
    private TextView textCode04;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_video_new);
        setBlackFull();
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    /**
     * Finds the views and applies the app fonts: the countdown text and the four code labels use
     * setBtnDidotBold_1, and both buttons use setTextHanserBold.
     */
    private void initView(){
        camer_layout=findViewById(R.id.camer_layout);
        showTimeStart=findViewById(R.id.showTimeStart);
        ToolTextView.getInstance().setBtnDidotBold_1(showTimeStart);
        button_layout=findViewById(R.id.button_layout);
        re_select_video=(Button)findViewById(R.id.re_select_video);
        next_select_video=(Button)findViewById(R.id.next_select_video);
        ToolTextView.getInstance().setTextHanserBold(re_select_video);
        ToolTextView.getInstance().setTextHanserBold(next_select_video);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);

        textCode01 = (TextView) findViewById(R.id.textCode01);
        textCode02 = (TextView) findViewById(R.id.textCode02);
        textCode03 = (TextView) findViewById(R.id.textCode03);
        textCode04 = (TextView) findViewById(R.id.textCode04);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode01);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode02);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode03);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode04);
    }

    Point mWindowSize = new Point();
    int mRemoteRes = 0;
    int mCurrentRes = NormalRes;
    static final int HighRes = 83886800;
    static final int LowRes = 20971700;
    static final int NormalRes = 41943400;
    /**
     * Sizes mRecorderView to the aspect ratio packed in mRemoteRes. It first fits the width to the
     * window, and if that makes the view too tall it fits the height instead and centres
     * horizontally. Example: window 1080x1920, res 640x480 gives height 1080*480/640 = 810, which
     * fits, so topMargin = (1920-810)/3 = 370.
     */
    void updateVideoLayout(boolean isLocal) {
        Point windowS = mWindowSize;
        boolean niceScale = false;

        // width in the high 16 bits, height in the low 16 bits
        int resWidth = mRemoteRes >> 16;
        int resHeigth = mRemoteRes & 0xFFFF;
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        mRecorderView.getLayoutParams());

        // Either dimension of 16 or less counts as no usable size, and the view collapses to 1x1.
        if (resWidth > 16 && resHeigth > 16) {
            lp.width = windowS.x;
            lp.height = lp.width * resHeigth / resWidth;
            if (lp.height > windowS.y) {
                lp.height = windowS.y;
                // Example: window 1080x1920, res 480x1280 first gives height 2880 > 1920, so
                // height becomes 1920 and width 1920*480/1280 = 720, with leftMargin (1080-720)/2
                // = 180.
                lp.width = windowS.y * resWidth / resHeigth;
                if (lp.width < windowS.x) {
                    lp.leftMargin = (windowS.x - lp.width) / 2;
                }
            } else {
                lp.topMargin = (windowS.y - lp.height) / 3;
            }
            niceScale = true;
        } else {
            lp.width =  1 ;
            lp.height = 1 ;
            niceScale = false;
        }

        mRecorderView.setLayoutParams(lp);

        // Only the local case goes on to replace the layout with a corner thumbnail.
        if (!isLocal) {
            return;
        }

        if (resWidth > 16 && resHeigth > 16) {
            RelativeLayout.LayoutParams lp2 =
                    new RelativeLayout.LayoutParams(
                            mRecorderView.getLayoutParams());
            if (niceScale == false) {
                lp2.width = windowS.x;
                lp2.height = windowS.y;
            } else {
                // Width is 30% of the window, rounded up to a multiple of 8 by adding 7 and
                // clearing the low three bits: 1080 gives 324 + 7 = 331, then 331 & ~7 = 328.
                lp2.width = 7 + (int) (windowS.x * (0.3f));
                lp2.width &= ~7;
                lp2.height = lp2.width * resHeigth / resWidth;
                lp2.rightMargin = 0;
                lp2.bottomMargin = 0;
                // The thumbnail keeps the video's aspect ratio and is pinned to the parent's
                // bottom-right corner with zero margins.
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            mRecorderView.setLayoutParams(lp2);
        }

    }

    /**
     * mTimer is the pending countdown, or null once it has finished or been cancelled.
     * mCountdownPaused records that onPause interrupted a countdown.
     */
    private Timer mTimer;
    private boolean mCountdownPaused;
    public int mTimeCount = 3;

    /**
     * Cancels any earlier countdown so only one ticks at a time. Because the first tick runs with
     * no delay, the display shows 4, then 3 at once, then 2 and 1 a second apart, and recording
     * starts on the tick that reaches 0, about three seconds in.
     */
    public void startTime() {
        Timer previous = mTimer;
        if (previous != null) {
            previous.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;

        mTimeCount = 4;
        showTimeStart.setVisibility(View.VISIBLE);
        showTimeStart.setText(mTimeCount + "");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the text change is handed to handlerRecFinish
                // instead of touching the view here.
                mTimeCount--;
                handlerRecFinish.sendEmptyMessage(1);
                if (mTimeCount <= 0) {
                    startReceicer();
                    timer.cancel();
                    // A newer startTime may already have replaced mTimer. Clearing it only when it
                    // is still this timer keeps the newer countdown cancellable from onPause.
                    if (mTimer == timer) {
                        mTimer = null;
                    }
                }
            }
        }, 0, 1 * 1000);
    }

    /**
     * The finish callback only posts message 0, so the button and playback changes run in
     * handlerRecFinish rather than on the callback's thread.
     */
    private void startReceicer(){
     mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
         @Override
         public void onRecordFinish() {
                handlerRecFinish.sendEmptyMessage(0);
         }
     });
    }

    /**
     * Created on the main thread with the activity, so its messages run there. what 0 means
     * recording finished and what 1 means a countdown tick.
     */
    private Handler handlerRecFinish=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                button_layout.setVisibility(View.VISIBLE);
                mRecorderView.playRecVideo();
            }else if(msg.what==1){
                // When the count reaches zero the number is hidden instead of showing 0.
                if(mTimeCount<=0){
                    showTimeStart.setVisibility(View.GONE);
                }else{
                    showTimeStart.setText(mTimeCount + "");
                }
            }
        }
    };

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            button_layout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * INVISIBLE keeps the button row's space in the layout until a recording finishes. Without the
     * permission nothing starts here, and onRequestPermissionsResult takes over.
     */
    private void initData(){
        button_layout.setVisibility(View.INVISIBLE);
        FilePathValue.getInstance().setContext(this);
        if(checkPermissionVideo()){
            mRecorderView.initCamerView();
            startTime();
        }
    }

    /**
     * Rechecks the permission whatever the request code. On success it also calls
     * initCamerPrimissStart before counting down; on refusal the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(checkPermissionVideo()){
            mRecorderView.initCamerView();
            mRecorderView.initCamerPrimissStart();
            startTime();
        }else{
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The paused flag is set only if a countdown was still pending, so pausing during or after
        // recording does not restart the countdown on resume.
        Timer timer = mTimer;
        if (timer != null) {
            timer.cancel();
            mTimer = null;
            mCountdownPaused = true;
        }
        mRecorderView.onPasue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting calls startTime, so the countdown begins again from 4 rather than from where
        // it stopped.
        if (mCountdownPaused) {
            mCountdownPaused = false;
            startTime();
        }
    }

    private void initEvent(){
        re_select_video.setOnClickListener(this);
        next_select_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retake stops playback, sets up the camera again and reruns the countdown, which
            // leads to a fresh recording.
            case R.id.re_select_video:
                mRecorderView.stopPlayer();
                mRecorderView.initCamerView();
                mRecorderView.initCamerPrimissStart();
                startTime();
                break;
            case R.id.next_select_video:
                // Shows a progress dialog, then passes 3000 and ActivityInvitation to
                // dimissProgressDialogData.
                showProgressDialog("处理中...");
                dimissProgressDialogData(3000,ActivityInvitation.class,true);
                break;
        }
    }
}
