/*
 * Runs the launch screen: it guards against a detected hook, plays a one-time guided animation on
 * first launch, and on later launches checks for an app update before sending the user on. On
 * first launch the chained AnimatorSet steps end by posting to handlerLogin, which opens login
 * without a version check. Otherwise checkVersion may download an update APK, verify its signature
 * and hand it to the installer; if it declines, fails or finds none, checkVersionOver either goes
 * to login or loads the user and connects IM. getUserSucc then picks the next screen from the
 * user's experience flag and status.
 */
package com.valtenix.activity.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtenix.R;
import com.valtenix.activity.auth_result.ActivityGirlAuthResultNew;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_girl.girlfliview_three.ActivityFliGrilV2;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.chose_sex.ActivityChoseSex;
import com.valtenix.activity.chose_video.ActivityAuthVideo;
import com.valtenix.activity.invitation.ActivityInvitation;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.party_question.ActivityPartyQuestion;
import com.valtenix.activity.pay.ActivityPay;
import com.valtenix.activity.set_user_info.ActivitySetUserInfo;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.http.DownloadUtil;
import com.valtenix.util_pack.listener.ListenerRongYun;
import com.valtenix.util_pack.pack_http.app_version.PackVersionDown;
import com.valtenix.util_pack.pack_http.app_version.PackVersionUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.CheckHook;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.system.ToolFile;
import com.valtenix.util_pack.view.DialogListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class ActivityLoading extends ActivitySubBase {

    /**
     * Counts how many AnimatorSets have started, since the listener is attached to each set and
     * onAnimationStart fires once per set; onAnimationEnd reads it to pick the next step, so it
     * goes from 1 to 7 over one full run.
     */
    private int startPos = 0;
    /**
     * Drives the guide as a chain: each step's end builds a new set with this same listener, whose
     * start bumps startPos. Trace: pan 1 (pos 1) ends, caption 2, fade 1 to 2 (pos 2), pan 2 (pos
     * 3), caption 3, fade 2 to 3 (pos 4), pan and drop 3 (pos 5), caption 4, fade to 4 with a jump
     * to 1.2x (pos 6), shrink 4 back (pos 7), then login after a second.
     */
    private Animator.AnimatorListener animListenr1 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            startPos++;
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // The caption image is swapped before the next step begins, so the imgTxtShow fade in
            // that step reveals the new caption from alpha 0.
            if (startPos == 1) {
                imageTxtTop.setImageResource(R.mipmap.img_loading_txt_2);
            } else if (startPos == 3) {
                imageTxtTop.setImageResource(R.mipmap.img_loading_txt_3);
            } else if (startPos == 5) {
                imageTxtTop.setImageResource(R.mipmap.img_loading_txt_4);
            }

            if (startPos == 1) {
                animatorSet = new AnimatorSet();
                animatorSet.addListener(animListenr1);
                animatorSet.playTogether(img1alpha, img2alphaShow, imgTxtShow);
                animatorSet.start();

            } else if (startPos == 2) {
                animatorSet = new AnimatorSet();
                animatorSet.addListener(animListenr1);
                animatorSet.play(imageMove2);
                animatorSet.start();
            } else if (startPos == 3) {
                animatorSet = new AnimatorSet();
                animatorSet.addListener(animListenr1);
                animatorSet.playTogether(img2alphaHit, img3alphaShow, imgTxtShow);
                animatorSet.start();
            } else if (startPos == 4) {
                animatorSet = new AnimatorSet();
                animatorSet.addListener(animListenr1);
                animatorSet.playTogether(imageMove3, imageMove32);
                animatorSet.start();
            } else if (startPos == 5) {
                animatorSet = new AnimatorSet();
                animatorSet.addListener(animListenr1);
                animatorSet.playTogether(img3alphaHit, img4alphaShow, imageMoveBig4, imageMoveBig42, imgTxtShow);
                animatorSet.start();
            } else if (startPos == 6) {
                animatorSet = new AnimatorSet();
                animatorSet.addListener(animListenr1);
                animatorSet.playTogether(imageMove4, imageMove42);
                animatorSet.start();
            } else if (startPos == 7) {
                // Last step: no new set is started, so startPos stays at 7 and the chain ends by
                // posting the delayed login message.
                handlerLogin.sendEmptyMessageDelayed(0, 1000);

            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    /**
     * Built once in initAnimal and reused by the steps in animListenr1; the anim_N views they
     * target must already be found by initView.
     */
    ObjectAnimator imageMove1;
    ObjectAnimator imageMove2;
    ObjectAnimator imageMove3;
    ObjectAnimator imageMove32;
    ObjectAnimator imageMove4;
    ObjectAnimator imageMove42;
    ObjectAnimator imageMoveBig4;
    ObjectAnimator imageMoveBig42;

    ObjectAnimator img2alphaShow;
    ObjectAnimator img2alphaHit;
    ObjectAnimator img1alpha;
    ObjectAnimator img3alphaShow;
    ObjectAnimator img3alphaHit;
    ObjectAnimator img4alphaShow;

    ObjectAnimator imgTxtShow;

    /**
     * Durations in milliseconds: move is for the slow pans and the zoom back, alpht for every
     * fade.
     */
    private int move = 5000;
    private int alpht = 1000;
    /**
     * The step currently playing; each step replaces it, and the caption tap handler pauses and
     * cancels whichever one is running.
     */
    private AnimatorSet animatorSet;

    private ImageView anim_1;
    private ImageView anim_2;
    private ImageView anim_3;
    private ImageView anim_4;
    private ImageView imageTxtTop;

    LinearLayout layout_version;
    ProgressBar progressView;
    TextView setTextProgre;
    /**
     * Set either to a cached APK of the expected size or to the file the download reports;
     * handlerDownLoad reads it when message 0 arrives, so it must be set before that message is
     * posted.
     */
    private File downFileFin;

    /**
     * Returns the installed versionCode, or 0 if the lookup throws, in which case any positive
     * server ver_code counts as newer and the update dialog is shown.
     */
    public int getPackCode() {

        PackageManager manager = getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Depends on initView having set addLengW and addLengH, since the pan distances are read when
     * each animator is created. Views 1 and 2 pan left by addLengW, view 3 pans right and down,
     * and view 4 jumps to 1.2x in 10 ms then shrinks back over move. Starting the first set here
     * begins the chain that animListenr1 carries on.
     */
    public void initAnimal() {
        imageMove1 = ObjectAnimator.ofFloat(anim_1, "translationX", 0f, -addLengW);
        imageMove1.setDuration(move);

        imageMove2 = ObjectAnimator.ofFloat(anim_2, "translationX", 0f, -addLengW);
        imageMove2.setDuration(move);

        imageMove3 = ObjectAnimator.ofFloat(anim_3, "translationX", 0f, addLengW);
        imageMove3.setDuration(move);

        imageMove32 = ObjectAnimator.ofFloat(anim_3, "translationY", 0f, addLengH);
        imageMove32.setDuration(move);

        imageMoveBig4 = ObjectAnimator.ofFloat(anim_4, "scaleX", 1f, 1.2f);
        imageMoveBig4.setDuration(10);
        imageMoveBig42 = ObjectAnimator.ofFloat(anim_4, "scaleY", 1f, 1.2f);
        imageMoveBig42.setDuration(10);

        imageMove4 = ObjectAnimator.ofFloat(anim_4, "scaleX", 1.2f, 1f);
        imageMove4.setDuration(move);
        imageMove42 = ObjectAnimator.ofFloat(anim_4, "scaleY", 1.2f, 1f);
        imageMove42.setDuration(move);


        img1alpha = ObjectAnimator.ofFloat(anim_1, "alpha", 1f, 0);
        img1alpha.setDuration(alpht);

        img2alphaShow = ObjectAnimator.ofFloat(anim_2, "alpha", 0f, 1f);
        img2alphaShow.setDuration(alpht);

        img2alphaHit = ObjectAnimator.ofFloat(anim_2, "alpha", 1f, 0);
        img2alphaHit.setDuration(alpht);

        img3alphaShow = ObjectAnimator.ofFloat(anim_3, "alpha", 0f, 1f);
        img3alphaShow.setDuration(alpht);

        img3alphaHit = ObjectAnimator.ofFloat(anim_3, "alpha", 1f, 0);
        img3alphaHit.setDuration(alpht);

        img4alphaShow = ObjectAnimator.ofFloat(anim_4, "alpha", 0f, 1f);
        img4alphaShow.setDuration(alpht);

        imgTxtShow = ObjectAnimator.ofFloat(imageTxtTop, "alpha", 0f, 1f);
        imgTxtShow.setDuration(alpht);

        animatorSet = new AnimatorSet();
        animatorSet.addListener(animListenr1);
        animatorSet.play(imageMove1);
        animatorSet.start();
    }

    /**
     * Overhang of the guide images beyond the screen, taken as 10% of the width and 5% of the
     * height; the images are enlarged by this much so panning never uncovers an edge.
     */
    private float addLengW;
    private float addLengH;
    private int windowW;
    private int windowH;

    public void initView() {

        layout_version = (LinearLayout) findViewById(R.id.layout_version);
        progressView= (ProgressBar) findViewById(R.id.progress);
        setTextProgre= (TextView) findViewById(R.id.setTextProgre);

        anim_1 = (ImageView) findViewById(R.id.anim_1);
        anim_2 = (ImageView) findViewById(R.id.anim_2);
        anim_3 = (ImageView) findViewById(R.id.anim_3);
        anim_4 = (ImageView) findViewById(R.id.anim_4);
        imageTxtTop = (ImageView) findViewById(R.id.imageTxtTop);

        windowW = getWindowManager().getDefaultDisplay().getWidth();
        windowH = getWindowManager().getDefaultDisplay().getHeight();
        // Example: a 1080 x 1920 display gives addLengW 108 and addLengH 96.
        addLengW = windowW * 0.1f;
        addLengH = windowH * 0.05f;

        // Views 1 and 2 become windowW + addLengW wide with a negative right margin, so they stick
        // out on the right and can slide left by addLengW while still filling the screen; with
        // width 1080 that is 1188 px wide, 108 px off screen.
        RelativeLayout.LayoutParams layoutAnim = (RelativeLayout.LayoutParams) anim_1.getLayoutParams();
        layoutAnim.width = (int) (windowW + addLengW);
        layoutAnim.setMargins(0, 0, (int) -addLengW, 0);
        anim_1.setLayoutParams(layoutAnim);
        anim_1.getWidth();

        layoutAnim = (RelativeLayout.LayoutParams) anim_2.getLayoutParams();
        layoutAnim.width = (int) (windowW + addLengW);
        layoutAnim.setMargins(0, 0, (int) -addLengW, 0);
        anim_2.setLayoutParams(layoutAnim);


        // View 3 overhangs to the left and top instead, matching its animators that move it right
        // by addLengW and down by addLengH.
        layoutAnim = (RelativeLayout.LayoutParams) anim_3.getLayoutParams();
        layoutAnim.width = (int) (windowW + addLengW);
        layoutAnim.height = (int) (windowH + addLengH);
        layoutAnim.setMargins(-(int) addLengW, -(int) addLengH, 0, 0);
        anim_3.setLayoutParams(layoutAnim);




        // Tapping the caption skips to the next animation step
        imageTxtTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startPos > 7) {
                    return;
                }
                // Stops the current step; cancelling a started set runs the end handler, so the
                // next step begins at once. Otherwise the end handler is run directly, but not
                // once the last step has ended, since login is already on its way.
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.pause();
                    animatorSet.cancel();
                } else if (startPos < 7) {
                    animListenr1.onAnimationEnd(animatorSet);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        //第一  如果外面传入了type
        String type = intent.getStringExtra("type");
        String login=intent.getStringExtra("login");

        // When started with a login extra and merely brought back to the front while a user id
        // other than empty or "0" is stored, the screen closes at once instead of rerunning the
        // launch flow.
        if (!TextUtils.isEmpty(login)){
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                if (!TextUtils.isEmpty( ConfigInfo.getInstance().getUserInfo().user_id)&&!ConfigInfo.getInstance().getUserInfo().user_id.equals("0")){
                    finish();
                    return;}
            }
        }

        hitTitleBar();
        setContentView(R.layout.activity_loading);
        ConfigInfo.getInstance().getConfig(this);
        ConfigInfo.getInstance().setIntentToType(type);
        // If CheckHook reports a hook, only a dialog that can't be dismissed by touching outside
        // it is shown, and none of the views, animation or network steps are started.
        if (CheckHook.isHook(this)) {
            setDialogView(LayoutInflater.from(this).inflate(R.layout.item_not_start_app, null));
            canOutSizeDimiss(false);
            showDialog();
        } else {
            initView();
            // An empty "guide" preference marks the first launch; it is written to "1" before the
            // animation starts, so the guide plays only once.
            String stringAnim = ToolCommon.getPreferencesValue(this, "loading", "guide");
            if (TextUtils.isEmpty(stringAnim)) {
                ToolCommon.setPreferencesValue(this, "loading", "guide", "1");
                initAnimal();
                checkPermissionLoding();
                // Set so onRequestPermissionsResult skips stepSecond; on this path the last
                // animation step opens login instead.
                isPlayAnim = true;
            } else {
                // Later launches hide the guide images, show the final caption and drop the tap
                // handler, so no animation step can be triggered.
                anim_1.setVisibility(View.GONE);
                anim_2.setVisibility(View.GONE);
                anim_3.setVisibility(View.GONE);
                imageTxtTop.setImageResource(R.mipmap.img_loading_txt_4);
                imageTxtTop.setOnClickListener(null);
                // When checkPermissionLoding returns false, stepSecond is left to
                // onRequestPermissionsResult once a result with REQ_PERMISSION_CODE comes back.
                if (checkPermissionLoding()) {
                    stepSecond();
                }
            }
        }

    }

    /**
     * True only on the first-launch guide path, where the version check is not run.
     */
    private boolean isPlayAnim = false;

    public void stepSecond() {
        checkVersion();

    }

    /**
     * Asks the server for the current version; any failed request, missing or non-newer ver_code
     * leads straight to checkVersionOver, so the launch flow goes on whether or not an update
     * exists.
     */
    public void checkVersion() {

        PackVersionUp packVersionUp = new PackVersionUp();
        packVersionUp.start(new PackVersionDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown msg) {

                final PackVersionDown packVersion = ((PackVersionDown) msg);
                if (packVersion.reqSucc) {
                    int code = getPackCode();
                    LogUtil.i("znh_vercode", "@@@" + code);
                    if (packVersion.ver_code > 0 && packVersion.ver_code > code) {
                        showDialogBtn(packVersion.title, packVersion.remark, getString(R.string.noVersion), getString(R.string.upVersion), new DialogListener() {
                            @Override
                            public void click(String value) {
                                if (value.equals(getString(R.string.upVersion))) {
                                    layout_version.setVisibility(View.VISIBLE);
                                    final String url = packVersion.download;
                                    // The local file name is the last path segment of the download
                                    // URL, so a URL ending in "/app/v2.apk" is stored as "v2.apk"
                                    // in the storage directory.
                                    String[] urlParts = url.split("/");
                                    final File file = new File(FilePathValue.getInstance().getStorage());
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    final File cacheFile = new File(FilePathValue.getInstance().getStorage() + urlParts[urlParts.length - 1]);
                                    //第一判断他是否下载过 如果下载过就使用  不然  重新下载
                                    if (!TextUtils.isEmpty(packVersion.size)) {
                                        try {
                                            if (cacheFile.exists()) {
                                                if (cacheFile.length() == Integer.parseInt(packVersion.size)) {
                                                    downFileFin = cacheFile;
                                                    handlerDownLoad.sendEmptyMessage(0);
                                                    return;
                                                }
                                                cacheFile.delete();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The download callbacks post to handlerDownLoad rather than
                                    // touching views themselves, so progress and install steps run
                                    // on the handler's thread.
                                    DownloadUtil.get().download(url, FilePathValue.getInstance().getStorage(), urlParts[urlParts.length - 1], new DownloadUtil.OnDownloadListener() {
                                        @Override
                                        public void onDownloadSuccess(File file) {
                                            LogUtil.i("znh_down", "onDownloadSuccess");
                                            downFileFin = file;
                                            handlerDownLoad.sendEmptyMessage(0);
                                        }

                                        @Override
                                        public void onDownloading(int progress) {
                                            downloadProgress = progress;
                                            handlerDownLoad.sendEmptyMessage(1);
                                            LogUtil.i("znh_down", "onDownloading");
                                        }

                                        @Override
                                        public void onDownloadFailed(Exception e) {
                                            LogUtil.i("znh_down", "onDownloadFailed");

                                            show3SecondDimiss("下载失败，请手动升级");
                                            checkVersionOver();
                                        }

                                        @Override
                                        public void fileSize(String size) {
                                            LogUtil.i("znh_down", "fileSize");

                                        }
                                    });
                                } else {
                                    // Declining a forced update (if_force "1") closes the screen;
                                    // if if_force can't be read the exception is caught and the
                                    // flow goes on as for an optional update.
                                    try {
                                        if (packVersion.if_force.equals("1")) {
                                            finish();
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    checkVersionOver();
                                }

                            }
                        });
                        // Keeps the update dialog from being dismissed by an outside tap, so one
                        // of its two buttons has to be chosen.
                        canOutSizeDimiss(false);
                    } else {
                        checkVersionOver();
                    }

                } else {
                    checkVersionOver();
                }
            }
        });
    }

    /**
     * An empty token means no saved session, so login opens after a one-second delay; otherwise
     * the user info is reloaded.
     */
    public void checkVersionOver() {
        if (!TextUtils.isEmpty((ConfigInfo.getInstance().getToken()))) {
            LogUtil.i("znh_loading", "@@" + ConfigInfo.getInstance().getUserInfo().user_token);
            hasToken();
        } else {
            handlerLogin.sendEmptyMessageDelayed(0, 1000);

        }
    }

    /**
     * On a successful user-info request, the IM state listener is set before connectRongyun is
     * called, so it is in place when the connection result is reported; an IM error or a failed
     * request both end at the login screen.
     */
    private void hasToken() {
        showProgressDialog();
        PackGetUserInfoUp packGetUserInfoUp = new PackGetUserInfoUp();
        packGetUserInfoUp.start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown msg) {

                if (msg.reqSucc) {
                    ToolRongYun.getInstance().setStateConnListener(new ListenerRongYun() {
                        @Override
                        public void connectSucc() {
                            getUserSucc(ActivityLoading.this);
                        }

                        @Override
                        public void connectErr(String msg) {
                            showToast("IM登录失败:" + msg);
                            intentToLogin();
                        }
                    });
                    ToolRongYun.getInstance().connectRongyun(ConfigInfo.getInstance().getUserInfo().getIm_token());

                } else {
                    intentToLogin();
                }

            }
        });
    }

    /**
     * Written by onDownloading and read when message 1 is handled; if several messages queue up,
     * each shows the latest value written.
     */
    private int downloadProgress;
    /**
     * Message 0 means an APK is ready to install, message 1 means the progress bar should be
     * refreshed.
     */
    private Handler handlerDownLoad = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The APK is opened only if it passes isSignedLikeThisApp; otherwise it is deleted
                // and the launch flow goes on as though no update was taken.
                if (!isSignedLikeThisApp(downFileFin)) {
                    if (downFileFin != null) {
                        downFileFin.delete();
                    }
                    show3SecondDimiss("下载失败，请手动升级");
                    checkVersionOver();
                    return;
                }
                ToolFile.openIfAPK(ActivityLoading.this, downFileFin);
                // The loading screen closes after the installer is opened, so it is not left
                // behind the install prompt.
                ActivityLoading.this.finish();
            } else if (msg.what == 1) {
                progressView.setProgress(downloadProgress);
                setTextProgre.setText(downloadProgress + "%");
            }
        }
    };

    /**
     * Returns true only when the archive declares this app's package name and its signature array
     * equals the installed one, element by element and in order; a missing file, unreadable
     * archive, empty signature list or any exception gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Static so other screens can reuse it: it starts exactly one next screen from the stored user
     * info and always finishes the given activity afterwards.
     */
    public static void getUserSucc(Activity activity) {

        if (ConfigInfo.getInstance().getUserInfo().isExperience()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long endTime = 0;
            try {
                // limit_time must match "yyyy-MM-dd HH:mm:ss"; a parse failure leaves endTime at
                // 0, which passes the check below only if serviceTime is below zero.
                endTime = simpleDateFormat.parse(ConfigInfo.getInstance().getUserInfo().limit_time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            boolean overdue = false;
            // A limit later than serviceTime leads to the question screen when emptyTruth_id() is
            // true and to the main screen otherwise; any other limit leads to the invitation
            // screen.
            if (endTime > ConfigInfo.getInstance().getUserInfo().serviceTime) {
                overdue = true;
            }
            if (overdue) {
                if (ConfigInfo.getInstance().getUserInfo().emptyTruth_id()) {
                    //            去做提交答案
                    Intent intent = new Intent(activity, ActivityPartyQuestion.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ActivityMainNewWorld.class);
                    activity.startActivity(intent);
                }


            } else {
                Intent intent = new Intent(activity, ActivityInvitation.class);
                activity.startActivity(intent);
            }
            activity.finish();

        } else {
            // Status codes map to screens: -1 sex choice, 0 profile setup, 1 video check, 2
            // invitation, 3 and 4 swipe or image choice by sex, 5 questions, 6 payment, 7 and 11
            // main, 8 and 10 auth result with state 1, 9 the same with state 0; any other value
            // goes to login.
            if (ConfigInfo.getInstance().getUserInfo().status == -1) {
                Intent intent = new Intent(activity, ActivityChoseSex.class);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 0) {
                Intent intent = new Intent(activity, ActivitySetUserInfo.class);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 1) {
//            去做提交视频验证
                Intent intent = new Intent(activity, ActivityAuthVideo.class);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 2) {
                Intent intent = new Intent(activity, ActivityInvitation.class);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 3 || ConfigInfo.getInstance().getUserInfo().status == 4) {
//            这里后去滑动界面   女性 或者 图片
                if (ConfigInfo.getInstance().getUserInfo().sex == 1) {
                    Intent intent = new Intent(activity, ActivityFliGrilV2.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ActivityChoseImage.class);
                    activity.startActivity(intent);
                }
            } else if (ConfigInfo.getInstance().getUserInfo().status == 5) {
//            这里皆是匹配问题
                Intent intent = new Intent(activity, ActivityPartyQuestion.class);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 6) {
                Intent intent = new Intent(activity, ActivityPay.class);
                // The "tomain" extra is passed only on the payment path.
                intent.putExtra("tomain", true);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 7) {
//            主界面
                Intent intent = new Intent(activity, ActivityMainNewWorld.class);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 8) {
                Intent intent = new Intent(activity, ActivityGirlAuthResultNew.class);
                intent.putExtra("state", 1);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 9) {
                Intent intent = new Intent(activity, ActivityGirlAuthResultNew.class);
                intent.putExtra("state", 0);
                activity.startActivity(intent);
            } else if (ConfigInfo.getInstance().getUserInfo().status == 10) {
                Intent intent = new Intent(activity, ActivityGirlAuthResultNew.class);
                intent.putExtra("state", 1);
                activity.startActivity(intent);

            } else if (ConfigInfo.getInstance().getUserInfo().status == 11) {
                Intent intent = new Intent(activity, ActivityMainNewWorld.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ActivityLogin.class);
                activity.startActivity(intent);
                //登录界面
            }
            activity.finish();
        }

    }

    public static int REQ_PERMISSION_CODE = 11212;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code continues the flow, and only off the first-launch path, because
        // there the final animation step opens login instead.
        if (requestCode == REQ_PERMISSION_CODE) {
            if (!isPlayAnim) {
                stepSecond();

            }
        }
    }


    /**
     * Message 0 is posted with a one-second delay both by the last guide step and by
     * checkVersionOver when no token is stored.
     */
    private Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Makes sure the storage directory exists before login. what 1 opens the same
                // login screen through intentToLoginFromGuide, and what 2 opens the main screen.
                File filePath = new File(FilePathValue.getInstance().getStorage());
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                intentToLogin();
            } else if (msg.what == 1) {
                intentToLoginFromGuide();
            } else if (msg.what == 2) {
                intentToMain();
            }
        }
    };

    /**
     * Shared end point for the no-token, IM error and failed user-info paths; finishing here keeps
     * the loading screen out of the back stack.
     */
    private void intentToLogin() {
        Intent intent = new Intent(this, ActivityLogin.class);
        startActivity(intent);
        ActivityLoading.this.finish();
    }

    private void intentToLoginFromGuide() {
        Intent intent = new Intent(this, ActivityLogin.class);
        startActivity(intent);
        ActivityLoading.this.finish();
    }

    private void intentToMain() {
        Intent intent = new Intent(this, ActivityMainNewWorld.class);
        startActivity(intent);
        ActivityLoading.this.finish();
    }

    /**
     * Loads an image into a SimpleTarget and, when Glide delivers a GifDrawable, limits it to two
     * loops before starting it; other drawable types are ignored.
     */
    public void startGif() {
        Glide.with(this).load("").into(
                new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gif = (GifDrawable) resource;
                            gif.setLoopCount(2);
                            ((ImageView) null).setImageDrawable(resource);
                            gif.start();
                        }
                    }
                }
        );
    }
}
