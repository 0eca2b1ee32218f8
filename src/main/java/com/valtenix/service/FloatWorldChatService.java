/*
 * Shows a small overlay window (an icon plus a text strip) on the right edge of the screen and
 * cycles short messages through it. The window is driven by broadcasts on one action that only
 * reach this package: the static helpers send an int code under "msg", and the inner receiver maps
 * 3 to queueing text, 4 to showing the window, 5 to hiding it, and 2 and 1 to a counter. Queued
 * texts go through setWorldMsg into a list, and a Handler advances that list every 2 s, resizing
 * the window to fit each text. onStartCommand inflates and adds the window once, and onDestroy
 * stops the handler, removes the window and unregisters the receiver. The window can be dragged
 * vertically, and a tap either hides it or opens the chat screen.
 */
package com.valtenix.service;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.chat_world.ActivityWorldChat;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;

import java.util.ArrayList;
import java.util.List;

public class FloatWorldChatService extends Service {
    // 定义浮动窗口布局
    private View window_layout;

    /**
     * Both are set in showFloatBall and shared by showMessage and the touch listener; the same
     * params object is changed in place and passed back to updateViewLayout each time.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatBallParams;

    private TextView pop_world_txt_1;
    private ImageView imageIcon;

    private MyReceiver myReceiver;

    /**
     * Pixel sizes set in onCreate from 58 dp and 70 dp; layoutImgW is the window width when no
     * text shows, and the base that the text width is added to.
     */
    private int layoutImgW;
    private int layoutH;

    // 顶部消息广播
    private static final String UPDATE_ACTION = "com.world.top_msg";
    //启动activity的数量
    private static int activeNumber = 1;

    // 标示是否浮动窗口模式显示
    private boolean isShow = false;

    // 要顯示的新消息們
    private List<String> needShowMsg = new ArrayList<>();
    /**
     * Index into needShowMsg of the text on screen; it is reset to 0 whenever the list is cleared.
     */
    private int showPos = 0;
    /**
     * Runs on the looper of the creating thread, the main thread for a service, so the view
     * updates it makes are on the UI thread.
     */
    private Handler handlerShowNext = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 ends the rotation at once; code 1, posted 2 s after each text, moves to the
            // next entry.
            if (msg.what == 0) {
                setWorldMsg("");
                showPos = 0;
                needShowMsg.clear();
                try {
                    handlerShowNext.removeMessages(1);
                    handlerShowNext.removeMessages(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Example: list ["a","b"] with showPos 0 gives 1 > 0, so "b" is shown and another
                // tick is posted; on the next tick 1 > 1 fails and the else branch runs.
                if (needShowMsg.size() - 1 > showPos) {
                    showPos++;
                    String txt = needShowMsg.get(showPos);
                    showMessage(txt);
                    // Pending ticks are cleared first so only one code-1 message is queued at a
                    // time.
                    try {
                        handlerShowNext.removeMessages(1);
                        handlerShowNext.removeMessages(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handlerShowNext.sendEmptyMessageDelayed(1, 2 * 1000);
                } else {
                    // At the end of the list it is cleared, then setWorldMsg("") queues an empty
                    // entry that collapses the window to the icon and posts another tick. While no
                    // text arrives, the handler keeps ticking every 2 s this way.
                    showPos = 0;
                    needShowMsg.clear();
                    try {
                        handlerShowNext.removeMessages(1);
                        handlerShowNext.removeMessages(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setWorldMsg("");
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service is only used through startService and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sizes are converted once here because showMessage and showFloatBall use them on every
        // update.
        layoutImgW = ToolSys.dp2px(this, 58);
        layoutH = ToolSys.dp2px(this, 70);

        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_ACTION);
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, intentFilter);
        }
        // 效果动画
        xhAnim = new XHAnim(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 顯示 (UI)
        showFloatBall(FloatWorldChatService.this);
        // START_STICKY asks the system to restart the service after it is killed, which calls
        // showFloatBall again.
        return START_STICKY;
    }

    // 更新 top msg  -- 消息們 要顯示一圈的新消息們 每2s顯示一個
    public void setWorldMsg(String msg) {
        // When a rotation is running, the text is only appended and waits its turn. For example,
        // with [""] left from an idle tick, a new "c" becomes ["","c"] and is shown on the next
        // tick, up to 2 s later.
        if (needShowMsg.size() > 0) {
            needShowMsg.add(msg);
        } else {
            // An empty list starts a new rotation: the first text shows at once, older ticks are
            // cancelled, and the next tick comes 2 s later.
            showPos = 0;
            needShowMsg.add(msg);
            showMessage(needShowMsg.get(0));
            handlerShowNext.removeMessages(0);
            handlerShowNext.removeMessages(1);
            handlerShowNext.sendEmptyMessageDelayed(1, 2 * 1000);
        }
    }

    /**
     * Does nothing until showFloatBall has inflated the window. Exceptions are caught, so a call
     * after the view is removed, when updateViewLayout fails, is ignored.
     */
    private void showMessage(String msg) {
        if (window_layout == null) {
            return;
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();//获取屏幕分辨率
            dm = getResources().getDisplayMetrics();
            if (!TextUtils.isEmpty(msg)) {
                pop_world_txt_1.setText(msg);
                // The width is estimated as character count times text size in pixels. Example: 10
                // characters at 40 px give 400. On a 1080 px wide screen the cap is 540, so 30
                // characters (1200) give 540. The icon width is then added.
                int textWidth = (int) (msg.length() * pop_world_txt_1.getTextSize());
                if (textWidth > dm.widthPixels / 2) {
                    textWidth = dm.widthPixels / 2;
                }
                floatBallParams.width = textWidth + layoutImgW;
                // x is reset to 0 so the window stays against the right edge while its width
                // changes.
                floatBallParams.x = 0;
                if (pop_world_txt_1.getVisibility() != View.VISIBLE) {
                    pop_world_txt_1.setVisibility(View.VISIBLE);
                }
            } else {
                // Empty text shrinks the window back to the icon alone and hides the text view.
                if (floatBallParams.width != layoutImgW) {
                    floatBallParams.width = layoutImgW;
                }
                floatBallParams.x = 0;
                pop_world_txt_1.setVisibility(View.GONE);
            }

            windowManager.updateViewLayout(window_layout, floatBallParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If the window already exists it is not inflated again: the method broadcasts code 4 so that
     * the receiver makes the window visible, then returns.
     */
    public void showFloatBall(final Context context) {
        try {
            if (window_layout != null) {
                // 主动show
                show(context);
                return;
            }
            window_layout = LayoutInflater.from(context).inflate(R.layout.window_layout, null);
            // 图标
            imageIcon = (ImageView) window_layout.findViewById(R.id.imageIcon);
            pop_world_txt_1 = (TextView) window_layout.findViewById(R.id.pop_world_txt_1);

            // 浮动窗口按钮
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (floatBallParams == null) {
                floatBallParams = new WindowManager.LayoutParams();
                // Picks the overlay window type by API level: the application overlay type from O,
                // the phone type on N, and before N the phone type only if the overlay permission
                // is granted, else the toast type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    floatBallParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    floatBallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    String packageName = context.getPackageName();
                    PackageManager pm = context.getPackageManager();
                    if (pm.checkPermission(
                            Manifest.permission.SYSTEM_ALERT_WINDOW, packageName)
                            == PackageManager.PERMISSION_GRANTED) {
                        floatBallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        floatBallParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                }

                floatBallParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;//调整悬浮窗显示的停靠位置为左侧垂直居中
                floatBallParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so key input and the focus stay with whatever app is beneath.
                floatBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                floatBallParams.width = layoutImgW;                //设置宽高
                floatBallParams.height = layoutH;

                //窗口参数
                DisplayMetrics dm = new DisplayMetrics();//获取屏幕分辨率
                dm = getResources().getDisplayMetrics();
                floatBallParams.x = 0;
                // This replaces the earlier left gravity, so x is measured from the right edge; y
                // starts 150 dp away.
                floatBallParams.gravity = Gravity.RIGHT;

                floatBallParams.y = ToolSys.dp2px(this, 150);//设置显示的位置距顶部任意距离

                window_layout.setLayoutParams(floatBallParams);
            }

            // addView runs only while isShow is false, so a repeated call cannot attach the same
            // view twice.
            if (!isShow) {
                LogUtil.i("znh", "flow view show");
                isShow = true;
                windowManager.addView(window_layout, floatBallParams);
            }
            window_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // getX and getY are relative to the view, and the view moves with the
                            // window. The difference from the down point is therefore the step
                            // since the last move, and a third of it is added to y to damp the
                            // drag. x is forced to 0, so the window only moves vertically.
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();
                            float moveFX = x - downX;
                            float moveFY = y - downY;
                            floatBallParams.x = 0;
                            floatBallParams.y += moveFY / 3;
                            if (window_layout != null) {
                                try {
                                    windowManager.updateViewLayout(window_layout, floatBallParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // 手指落下屏幕
                        case MotionEvent.ACTION_DOWN:
                            // 手指点击位置、相对于控件位置
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();

                            // Raw screen coordinates are kept only for the tap test on ACTION_UP.
                            rawX = motionEvent.getRawX();
                            rawY = motionEvent.getRawY();
                            LogUtil.i("znh", "down x=" + downX + "   y=" + downY + "  ---" + 0F + "  ---" + 0F);
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil.i("znh", "down absx=" + Math.abs(0F - motionEvent.getRawX())+"   absy="+ Math.abs(0F - motionEvent.getRawY())
                                    +"\n down  x=" + rawX + "  down  y=" + rawY+"\n up  x="+ motionEvent.getRawX() + "  up  y=" + motionEvent.getRawY());

                            // Snaps the window back to the right edge if x was changed.
                            if (floatBallParams.x != 0) {
                                floatBallParams.x = 0;
                                if (window_layout != null) {
                                    try {
                                        windowManager.updateViewLayout(window_layout, floatBallParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // A release within 40 px of the press on both axes counts as a tap.
                            // Example: down at (1000,600) and up at (1020,630) differ by 20 and
                            // 30, so it is a tap.
                            if ((Math.abs(rawX - motionEvent.getRawX()) <= 40) && (Math.abs(rawY - motionEvent.getRawY()) <= 40)) {
                                try {
                                    // 點擊
                                    if (SimpleActivityLifecycle.getInstance().isForeground()) {
                                        FloatWorldChatService.hit(context);
                                    } else {
                                        if (!TextUtils.isEmpty(ConfigInfo.getInstance().getUserInfo().user_token)) {
                                            ActivityWorldChat.toChatWorld(FloatWorldChatService.this);
                                        } else {
                                            FloatWorldChatService.hit(context);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                    // Returning true consumes every touch event, so the down, move and up events
                    // all reach this listener.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Press positions written on ACTION_DOWN and read on later events of the same gesture.
     */
    private float downX = 0F;
    private float downY = 0F;

    private float rawX = 0F;
    private float rawY;

    /**
     * Sets isShow back to false so that addView can run again. window_layout is kept, and
     * removeView throwing on a view that is not attached is caught.
     */
    public void removeFloatBall() {
        try {
            if (window_layout == null) {
                return;
            }
            isShow = false;
            imageIcon = null;

            LogUtil.i("znh", "flow view remove");
            windowManager.removeView(window_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏浮空圈圈 右侧
    public void hitImg() {
        // Hides the view only; the window stays attached with its current size and position.
        LogUtil.i("znh_check_service4", "hint world");
        if (window_layout != null) {
            if (window_layout.getVisibility() == View.VISIBLE) {
                window_layout.setVisibility(View.GONE);
            }
        }
    }

    // 显示浮空圈圈
    public void showImg() {
        LogUtil.i("znh_check_service4", "show world");
        if (window_layout != null) {
            if (window_layout.getVisibility() == View.GONE) {
                window_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when the window is inflated and its view is VISIBLE.
     */
    public boolean isVisiRoun() {
        if (window_layout != null) {
            if (window_layout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the window is taken down so that no tick updates a
        // detached view.
        handlerShowNext.removeCallbacksAndMessages(null);
        removeFloatBall();
        unregisterReceiver(myReceiver);
    }


    /**
     * setPackage limits delivery to this app; the text goes in "str", and code 3 makes the
     * receiver queue it.
     */
    public static void sendReceiver(Context context, String msg) {
        LogUtil.i("znh_top_round", "@@" + msg);
        Intent updateIntent = new Intent(UPDATE_ACTION);
        updateIntent.setPackage(context.getPackageName());
        updateIntent.putExtra("str", msg);
        updateIntent.putExtra("msg", 3);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Code 4 makes the receiver set the view back to VISIBLE.
     */
    public static void show(Context context) {
        Intent updateIntent = new Intent(UPDATE_ACTION);
        updateIntent.setPackage(context.getPackageName());
        updateIntent.putExtra("msg", 4);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Code 5 makes the receiver hide the view.
     */
    public static void hit(Context context) {
        Intent updateIntent = new Intent(UPDATE_ACTION);
        updateIntent.setPackage(context.getPackageName());
        updateIntent.putExtra("msg", 5);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Scales the view horizontally from 1 to w over 500 ms.
     */
    public static void scX(final View v, float w) {
        ObjectAnimator scX = ObjectAnimator.ofFloat(v, "scaleX", 1, w);//按比例缩放
        scX.setDuration(500);
        scX.start();
    }

    /**
     * Slides the view horizontally from 0 to x pixels over 1 s.
     */
    public static void translationX(final View v, float x) {
        ObjectAnimator transX = ObjectAnimator.ofFloat(v, "translationX", 0, x);
        transX.setDuration(1000);
        transX.start();
    }

    /**
     * Flips oldView away around the X axis, then hides it and flips newView in from -90 degrees
     * with an overshoot of tension 2. Each half takes time, so the whole flip takes twice time.
     */
    public static void FlipAnimatorXViewShow(final View oldView, final View newView, final long time) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(oldView, "rotationX", 0f, 90f);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(newView, "rotationX", -90f, 0f);
        animator2.setInterpolator(new OvershootInterpolator(2.f));
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oldView.setVisibility(View.GONE);
                animator2.setDuration(time).start();
                newView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.setDuration(time).start();
    }

    /**
     * An inner class, so it calls the service's own methods. A missing code reads as -1 and is
     * ignored, like any code not listed.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int msg = intent.getIntExtra("msg", -1);
            String latestTopMsg = intent.getStringExtra("str");
            if (msg == 2) {
                //每次启动activity时activeNumber+1
                activeNumber++;
            } else if (msg == 3) {
                setWorldMsg(latestTopMsg);
            } else if (msg == 1) {
                //每次关闭一个activity时activeNumber-1
                activeNumber--;
            } else if (msg == 4) { // 显示浮空图标
                showImg();
            } else if (msg == 5) { // 隐藏浮空图标
                hitImg();
            }
        }
    }

    private XHAnim xhAnim;


    // 服务已运行则显示浮窗，否则启动服务
    public static void checkService(Context context) {
        // Checks at most 30 running services for this class name. If found, it broadcasts code 4;
        // if not, it starts the service, whose onStartCommand builds the window. From API 26,
        // getRunningServices lists only the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().toString().equals("com.valtenix.service.FloatWorldChatService")) {
                show(context);
                return;
            }
        }
        context.startService(new Intent(context,FloatWorldChatService.class));
    }

    // 服务已运行则隐藏浮窗
    public static void checkServiceHit(Context context) {
        // Only hides the window when the service is found; it never starts the service.
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().toString().equals("com.valtenix.service.FloatWorldChatService")) {
                hit(context);
                return;
            }
        }
    }

    //判断程序是否在前台进程
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // True when a process named like the package has foreground importance; a null process
        // list gives false.
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
