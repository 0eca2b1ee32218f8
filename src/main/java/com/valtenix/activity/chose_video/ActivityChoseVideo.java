/*
 * Records a short verification video. A four-digit code fetched from the server is shown on
 * screen, and a countdown runs; when it reaches zero, the recorder view starts recording. When
 * recording ends, the clip plays back and the retry and next buttons appear. Retry restarts the
 * camera and the countdown. Next uploads the file with the code, then opens the invitation screen.
 * The countdown runs on a Timer thread and reports to the main thread through handlerRecFinish.
 * The current Timer is shared under a lock on the activity, so a replaced timer stops itself, and
 * a countdown cancelled by pausing starts again from the top on resume.
 */
package com.valtenix.activity.chose_video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.invitation.ActivityInvitation;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.regeist_video.PackRegeistVideoUp;
import com.valtenix.util_pack.pack_http.regeist_video.PackVideoCodeDown;
import com.valtenix.util_pack.pack_http.regeist_video.PackVideoCodeUp;
import com.valtenix.util_pack.pack_http.regeister.PackRegeisterDown;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.view.MovieRecorderView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityChoseVideo extends ActivitySubBase implements View.OnClickListener {
    private RelativeLayout camer_layout ;
    private Button re_select_video ;
    private Button next_select_video ;
    private TextView showTimeStart ;
    private View button_layout ;
    private MovieRecorderView mRecorderView;
    private TextView textCode01 , textCode02 , textCode03 ,textCode04;
    private Timer mTimer ;
    /**
     * Set only when onPause cancels a countdown that was still running. This way onResume restarts
     * the countdown just in that case, and not once recording has begun.
     */
    private boolean mCountdownPaused ;
    /**
     * Seconds left. startTime resets it to 4, and the first tick fires at once and drops it to 3.
     * The user therefore sees 3, 2, 1 a second apart, and recording starts on the tick that
     * reaches 0, about three seconds in.
     */
    public int mTimeCount = 3 ;
    /**
     * Filled in by the code request. upAndToNext reads its chkcode, so it relies on this reply
     * having arrived.
     */
    private PackVideoCodeDown codeDown ;
    private PackRegeistVideoUp packRegeistVideoUp ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_video);

        // 先屏幕顶部占满，修饰
        setBlackFull();
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        camer_layout = (RelativeLayout) findViewById(R.id.camer_layout);
        showTimeStart = (TextView) findViewById(R.id.showTimeStart);
        ToolTextView.getInstance().setBtnDidotBold_1(showTimeStart);
        button_layout = findViewById(R.id.button_layout) ;
        re_select_video = (Button) findViewById(R.id.re_select_video) ;
        next_select_video = (Button) findViewById(R.id.next_select_video) ;
        ToolTextView.getInstance().setTextHanserBold(re_select_video);
        ToolTextView.getInstance().setTextHanserBold(next_select_video);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView) ;
        ViewGroup.LayoutParams params = mRecorderView.getLayoutParams() ;
        // Height is width times the screen ratio, worked out in floating point so the preview keeps
        // the screen's proportions.
        params.height = (int) (params.width * ((float) outMetrics.heightPixels / outMetrics.widthPixels)) ;
        mRecorderView.setLayoutParams(params);
        textCode01 = (TextView) findViewById(R.id.textCode01);
        textCode02 = (TextView) findViewById(R.id.textCode02);
        textCode03 = (TextView) findViewById(R.id.textCode03);
        textCode04 = (TextView) findViewById(R.id.textCode04);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode01);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode02);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode03);
        ToolTextView.getInstance().setBtnDidotBold_1(textCode04);
    }
    // 倒计时，结束后开始录制
    public void startTime(){
        // A fresh Timer is made for each run. Storing it in mTimer under the lock cancels any
        // earlier countdown and lets an older task that is already running see that it is no
        // longer current.
        final Timer timer = new Timer() ;
        synchronized (this) {
            if(mTimer != null){
                mTimer.cancel();
            }
            mTimer = timer ;
            mTimeCount = 4 ;
        }
        showTimeStart.setVisibility(View.VISIBLE);
        showTimeStart.setText(""+mTimeCount);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ActivityChoseVideo.this) {
                    // A task whose timer has been replaced, or cleared by onPause, leaves here
                    // without touching the count.
                    if(mTimer != timer) return ;
                    mTimeCount -- ;
                    // This runs on the Timer thread, so the new count is shown through message 1
                    // on the main thread.
                    handlerRecFinish.sendEmptyMessage(1);
                    if(mTimeCount<=0){
                        // Once the count reaches zero, recording starts and the timer is cancelled
                        // and cleared. onPause then finds no countdown to mark for restart.
                        startReceicer();
                        timer.cancel();
                        mTimer = null ;
                    }
                }
            }
        },0,1000);
    }

    private void startReceicer(){
        mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
            @Override
            public void onRecordFinish() {
                // Message 0 moves the end-of-recording work onto the main thread.
                handlerRecFinish.sendEmptyMessage(0);
            }
        });

    }

    private void initData() {
        // The retry and next buttons stay hidden until a recording finishes.
        button_layout.setVisibility(View.INVISIBLE);
        FilePathValue.getInstance().setContext(this);
        // When checkPermissionVideo returns false, nothing starts here; onRequestPermissionsResult
        // starts the camera and the countdown once the check passes.
        if(checkPermissionVideo()){
            mRecorderView.initCamerView();
            startTime();

        }

        PackVideoCodeUp packVideoCodeUp = new PackVideoCodeUp() ;
        packVideoCodeUp.start(new PackVideoCodeDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                codeDown = (PackVideoCodeDown) down ;
                if(codeDown.reqSucc){
                    // The code is split into one character per box. A code shorter than four
                    // characters throws on substring and is caught. For example, "12" fills the
                    // first two boxes and leaves the last two unchanged.
                    try {
                        textCode01.setText(codeDown.chkcode.substring(0,1));
                        textCode02.setText(codeDown.chkcode.substring(1,2));
                        textCode03.setText(codeDown.chkcode.substring(2,3));
                        textCode04.setText(codeDown.chkcode.substring(3,4));
                    }catch (Exception ex){
                        ex.printStackTrace();

                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is checked again instead of reading grantResults. If it still fails, the
        // screen closes.
        if (checkPermissionVideo()) {
            mRecorderView.initCamerView();
            mRecorderView.initCamerPrimissStart() ;
            startTime();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (this) {
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null ;
                // Only a countdown that was still running is marked to restart on resume.
                mCountdownPaused = true ;
            }
        }
        // The recorder view is paused whether or not a countdown was running.
        mRecorderView.onPasue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mCountdownPaused){
            mCountdownPaused = false ;
            startTime();
        }
    }

    private void initEvent() {
        re_select_video.setOnClickListener(this);
        next_select_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_select_video: // 重新录制
                // Retry stops the playback of the last clip and brings the camera back before a
                // new countdown starts.
                mRecorderView.stopPlayer();
                mRecorderView.initCamerView() ;
                mRecorderView.initCamerPrimissStart();
                startTime();
                break;
            case R.id.next_select_video: // 下一步
                upAndToNext(mRecorderView.getmVecordFile()) ;
                break;
        }
    }

    private void upAndToNext(File mVecordFile) {
        // Returns without doing anything when no recorded file exists yet.
        if(!mVecordFile.exists()) return ;
        showProgressDialog("处理中...");
        PackRegeistVideoUp packRegeistVideoUp = new PackRegeistVideoUp() ;
        packRegeistVideoUp.chkcode = codeDown.chkcode ;
        packRegeistVideoUp.file = mVecordFile ;
        packRegeistVideoUp.start(new PackRegeisterDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                // The reply is not inspected. Any result closes the progress dialog and goes on to
                // the invitation screen, finishing this one.
                hitDialog();
                Intent fu = new Intent(ActivityChoseVideo.this, ActivityInvitation.class);
                ActivityChoseVideo.this.startActivity(fu);
                ActivityChoseVideo.this.finish();
            }
        });
    }
    private Handler handlerRecFinish = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 means recording finished: the buttons are shown and the clip is played.
            // Message 1 is a countdown tick: the number is updated, or hidden once the count
            // reaches zero.
            if(msg.what ==0){
                button_layout.setVisibility(View.VISIBLE);
                mRecorderView.playRecVideo();
            }else if(msg.what == 1){
                if(mTimeCount<=0){
                    showTimeStart.setVisibility(View.GONE);
                }else{
                    showTimeStart.setText(""+mTimeCount);
                }
            }

        }
    };

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            button_layout.setVisibility(View.VISIBLE);
        }
    };
}
