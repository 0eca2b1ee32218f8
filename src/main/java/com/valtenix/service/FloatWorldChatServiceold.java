/*
 * Runs an overlay window near the right screen edge that shows either a round icon or rotating
 * lines of text, driven by broadcasts from the app's own package. The static helpers send
 * broadcasts whose int extra "msg" picks the action, and MyReceiver turns them into calls on the
 * running service: 3 queues text, 4 and 5 show or hide the window. Queued lines are shown one at a
 * time every 2000ms by handlerShowNext, which walks needShowMsg through showPos and calls
 * showMessage; showMessage swaps the two text views with a flip animation and resizes the window.
 * showFloatBall must run first, since showMessage does nothing while window_layout is null.
 */
package com.valtenix.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.ToolBitmap;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

public class FloatWorldChatServiceold extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it calls this
     * service's methods directly.
     */
    private MyReceiver myReceiver;
    /**
     * Action for every broadcast this service sends and listens for; the send helpers also pin the
     * target package to the caller's own.
     */
    private static final String UPDATE_ACTION = "com.world.top_old";
    /**
     * Set when the view is added and cleared on removal, so showFloatBall calls addView only while
     * it is false.
     */
    private boolean isShow = false;
    private WindowManager windowManager;
    /**
     * Created once in showFloatBall and then changed in place: width switches between icon and
     * text widths and x/y follow drags, and each change takes effect only after updateViewLayout.
     */
    private WindowManager.LayoutParams floatBallParams;
    private View window_layout;
    private ImageView imageIcon;
    /**
     * Read only by showFloatBall, so a bitmap set after the window is built is not drawn until
     * showFloatBall runs again.
     */
    private Bitmap bitmap;
    /**
     * Static counter changed by broadcast codes 1 and 2, shared across instances.
     */
    private static int activeNumber = 1;

    /**
     * Queue of lines to display; showPos indexes the one on screen. setWorldMsg starts a new cycle
     * only when this list is empty.
     */
    private List<String> needShowMsg = new ArrayList<>();

    private int showPos = 0;

    /**
     * The no-argument Handler binds to the looper of the creating thread, the main thread for a
     * service, so its ticks and the receiver's calls touch views on one thread.
     */
    private Handler handlerShowNext = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 0 collapses the window: setWorldMsg("") shows the empty line and schedules a
            // tick, then the queue is cleared and both pending codes removed, leaving no timer.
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
                // More lines remain past showPos, so advance, show the next one and restart the
                // 2000ms timer. Example: a queue of 3 with showPos 1 gives 2 > 1, so the line at
                // index 2 is shown.
                if (needShowMsg.size() - 1 > showPos) {
                    showPos++;
                    String str = needShowMsg.get(showPos);
                    showMessage(str);

                    try {
                        handlerShowNext.removeMessages(1);
                        handlerShowNext.removeMessages(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handlerShowNext.sendEmptyMessageDelayed(1, 2000);

                } else {
                    // Queue exhausted: reset and pass an empty string, which showMessage treats as
                    // the signal to fall back to the icon.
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

    private RelativeLayout layout_msg;
    private TxtHanSerifRegular pop_world_txt_1;
    private TxtHanSerifRegular pop_world_txt_2;

    /**
     * Pixel sizes converted from dp in onCreate: text width 150dp, icon width 60dp, height 80dp;
     * at density 2 these are 300, 120 and 160 px.
     */
    private int layoutTxtW;

    private int layoutImgW;
    private int layoutH;


    public void setBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
    }

    public boolean isEmptyBm() {

        return bitmap == null;
    }

    /**
     * While a cycle runs the line is only appended and shown by a later tick. With an empty queue
     * it is shown at once as position 0, and pending codes are removed before a fresh 2000ms tick
     * is scheduled so only one tick is pending.
     */
    public void setWorldMsg(String str) {

        if (needShowMsg.size() > 0) {
            needShowMsg.add(str);
        } else {
            showPos = 0;
            needShowMsg.add(str);

            showMessage(needShowMsg.get(0));

            handlerShowNext.removeMessages(0);
            handlerShowNext.removeMessages(1);

            handlerShowNext.sendEmptyMessageDelayed(1, 2000);

        }
    }

    /**
     * All view work is wrapped so a failure is only logged and the window keeps its previous
     * state.
     */
    private void showMessage(String str) {

        if (window_layout != null) {
            try {

                if (!TextUtils.isEmpty(str)) {

                    // Positions 0 and 1 write straight into txt_1 with no animation; from position
                    // 2 on, the visible text view flips away and the hidden one, already holding
                    // the new line, flips in.
                    if (showPos > 1) {

                        if (pop_world_txt_1.getVisibility() == View.VISIBLE) {
                            pop_world_txt_2.setText(str);
                            FlipAnimatorXViewShow(pop_world_txt_1, pop_world_txt_2, 1000);
                        } else {
                            pop_world_txt_1.setText(str);
                            FlipAnimatorXViewShow(pop_world_txt_2, pop_world_txt_1, 1000);
                        }

                    } else {
                        pop_world_txt_1.setText(str);

                        pop_world_txt_1.setVisibility(View.VISIBLE);
                        pop_world_txt_2.setVisibility(View.GONE);
                    }

                    layout_msg.setVisibility(View.VISIBLE);
                    imageIcon.setVisibility(View.GONE);

                    // Widening moves x left by the width difference so the right edge stays put,
                    // since gravity is LEFT and x counts from the left edge. Example: widths of
                    // 120 and 300 px shift x left by 180.
                    if (floatBallParams.width == layoutImgW) {
                        floatBallParams.width = layoutTxtW;
                        floatBallParams.x = floatBallParams.x - (layoutTxtW - layoutImgW);
                    }

                } else {

                    // Empty text restores the icon width and shifts x right by the same
                    // difference, undoing the widening.
                    if (floatBallParams.width != layoutImgW) {
                        floatBallParams.width = layoutImgW;
                        floatBallParams.x = floatBallParams.x + (layoutTxtW - layoutImgW);
                    }

                    layout_msg.setVisibility(View.GONE);
                    imageIcon.setVisibility(View.VISIBLE);
                }

                windowManager.updateViewLayout(window_layout, floatBallParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These sizes must exist before showFloatBall builds the initial params from them.
        layoutTxtW = ToolSys.dp2px(this, 150);
        layoutImgW = ToolSys.dp2px(this, 60);
        layoutH = ToolSys.dp2px(this, 80);

        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(UPDATE_ACTION);//添加广播的Action属性
        // From Android 13 a runtime receiver needs an export flag; RECEIVER_NOT_EXPORTED keeps
        // other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, intentFilter);
        }

        showFloatBall(this);
    }

    /**
     * Inflates a new view on each call, but the params are built only the first time and the view
     * is added only while isShow is false.
     */
    public void showFloatBall(Context context) {
        try {
            // 加载布局文件
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            window_layout = layoutInflater.inflate(R.layout.window_layout_old, null);
            imageIcon = (ImageView) window_layout.findViewById(R.id.imageIcon);

            layout_msg = (RelativeLayout) window_layout.findViewById(R.id.layout_msg);
            pop_world_txt_1 = (TxtHanSerifRegular) window_layout.findViewById(R.id.pop_world_txt_1);
            pop_world_txt_2 = (TxtHanSerifRegular) window_layout.findViewById(R.id.pop_world_txt_2);

            // 设置图标
            if (bitmap != null) {
                imageIcon.setImageBitmap(ToolBitmap.toRoundBitmap(bitmap));
            }
            // 获取 WindowManager
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Window type by API level: application overlay from Android 8, TYPE_PHONE on 7.x, and
            // below that TYPE_PHONE only if SYSTEM_ALERT_WINDOW is granted, else TYPE_TOAST.
            if (floatBallParams == null) {
                floatBallParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    floatBallParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    floatBallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    boolean hasPermission = (PackageManager.PERMISSION_GRANTED == context.getPackageManager()
                            .checkPermission("android.permission.SYSTEM_ALERT_WINDOW",
                                    context.getPackageName()));
                    if (hasPermission) { // //悬浮窗权限
                        floatBallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        floatBallParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                }
                floatBallParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                floatBallParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so key input keeps going to the window underneath while this one
                // still receives touches.
                floatBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                floatBallParams.width = layoutImgW;
                floatBallParams.height = layoutH;

                DisplayMetrics dm = new DisplayMetrics();
                dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;

                // Starts flush with the right screen edge at icon width, with y as an offset from
                // the vertical centre because gravity centres it.
                floatBallParams.x = screenWidth - layoutImgW;
                floatBallParams.y = ToolSys.dp2px(this, 150);

                window_layout.setLayoutParams(floatBallParams);
            }

            if (isShow == false) {
                LogUtil.i("znh", "flow view show");
                isShow = true;
                windowManager.addView(window_layout, floatBallParams);
            }

            window_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            float moveX = event.getX();
                            float moveY = event.getY();

                            float dx = moveX - downX;
                            float dy = moveY - downY;

                            // Moves by a third of the finger's offset from the down point in
                            // view-local coordinates; the compound assignment truncates back to
                            // int. Example: a 30px move right adds 10 to x.
                            floatBallParams.x += dx / 3;
                            floatBallParams.y += dy / 3;

                            if (window_layout != null) {
                                try {
                                    windowManager.updateViewLayout(window_layout, floatBallParams); //刷新显示
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // View-local coordinates feed the drag math; screen coordinates feed the
                        // tap check on release.
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();

                            rawX = event.getRawX();
                            rawY = event.getRawY();

                            LogUtil.i("znh", "down x=" + downX + "   y=" + downY + "  ---" + 0.0f + "  ---" + 0.0f);
                            break;

                        case MotionEvent.ACTION_UP:

                            LogUtil.i("znh", "down absx=" + Math.abs(0.0f - event.getRawX()) + "   absy=" + Math.abs(0.0f - event.getRawY()) + "\n down  x=" + rawX + "  down  y=" + rawY + "\n up  x=" + event.getRawX() + "  up  y=" + event.getRawY());
                            // Raw coordinates are screen-based, so the 40px allowance on each axis
                            // measures the finger's travel, not the window's.
                            if (Math.abs(rawX - event.getRawX()) <= 40 && Math.abs(rawY - event.getRawY()) <= 40) {
                                // treated as a tap; no action taken
                            }
                            break;
                    }
                    // Consuming every event keeps the move and up events arriving at this
                    // listener.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch state shared between the down, move and up cases of the listener.
     */
    private float downX = 0;
    private float downY = 0;
    private float rawX = 0;
    private float rawY = 0;

    public void createFloatView() {

    }

    /**
     * Returns early if the layout was never inflated; clearing isShow lets a later showFloatBall
     * add the window again.
     */
    public void removeFloatBall() {
        try {
            if (window_layout == null) {
                return;
            }
            isShow = false;
            bitmap = null;
            imageIcon = null;
            LogUtil.i("znh", "flow view remove");
            windowManager.removeView(window_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the whole window without removing it, so its params and position survive for showImg.
     */
    public void hitImg() {

        if (window_layout != null && window_layout.getVisibility() == View.VISIBLE) {

            window_layout.setVisibility(View.GONE);
        }
    }

    public void showImg() {

        if (window_layout != null && window_layout.getVisibility() == View.GONE) {

            window_layout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isVisiRoun() {

        if (window_layout != null && window_layout.getVisibility() == View.VISIBLE) {

            return true;
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped before the view is removed, so no rotation step runs against a
        // removed window.
        handlerShowNext.removeCallbacksAndMessages(null);
        removeFloatBall();
        unregisterReceiver(myReceiver);
    }

    /**
     * Broadcast code 3 with the text in "str"; only a running instance receives it, since nothing
     * here starts the service.
     */
    public static void sendReceiver(Context context, String str) {

        LogUtil.i("znh_top_round", "@@"+str);

        Intent intent = new Intent(UPDATE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("str", str);
        intent.putExtra("msg", 3);
        context.sendBroadcast(intent);
    }

    public static void show(Context context) {

        Intent intent = new Intent(UPDATE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", 4);
        context.sendBroadcast(intent);
    }

    public static void hit(Context context) {

        Intent intent = new Intent(UPDATE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", 5);
        context.sendBroadcast(intent);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "msg" reads as -1 and matches no branch; "str" is used only by code 3.
            int msg = intent.getIntExtra("msg", -1);
            String str = intent.getStringExtra("str");
            if (msg == 2) {
                activeNumber++;
            } else if (msg == 3) {
                setWorldMsg(str);
            } else if (msg == 1) {
                activeNumber--;
            } else if (msg == 4) {
                showImg();
            } else if (msg == 5) {
                hitImg();
            }
        }
    }

    /**
     * Two-stage flip about the X axis: awayview turns 0 to 90 degrees, then comeview turns from
     * -90 to 0 with an overshoot of tension 2.0. Each stage lasts time, so showMessage's 1000
     * gives a 2000ms flip, matching the gap between queued lines.
     */
    public static void FlipAnimatorXViewShow(final View awayview, final View comeview, final long time) {
        //翻转消失
        ObjectAnimator animator = ObjectAnimator.ofFloat(awayview, "rotationX", 0.0f, 90f);
        //翻转出现
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(comeview, "rotationX", -90f, 0f);
        animator2.setInterpolator(new OvershootInterpolator(2.0f));
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // awayview is hidden only once it is edge-on at 90 degrees, and the second stage
                // starts only after that.
                awayview.setVisibility(View.GONE);
                animator2.setDuration(time).start();
                comeview.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(time).start();

    }

    /**
     * 检测服务是否启动，显示悬浮球或者启动服务
     */
    public static void checkService(Context context) {

        ActivityManager myManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // getRunningServices(30) returns at most 30 entries, and only those are checked for this
        // class name.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);

        boolean isService = false;

        for (int i = 0; i < runningService.size(); i++) {

            if (runningService.get(i).service.getClassName().toString().equals(FloatWorldChatServiceold.class.getName())) {
                isService = true;
                break;
            }
        }

        // If it is running, ask it to show the window; otherwise start it, and its onCreate builds
        // and adds the window.
        if (isService) {
            show(context);
        } else {
            Intent intentService = new Intent(context, FloatWorldChatServiceold.class);
            context.startService(intentService);
        }
    }

    /**
     * Hides the window only when the service is already running; this method never starts it.
     */
    public static void checkServiceHit(Context context) {

        ActivityManager myManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);

        boolean isService = false;

        for (int i = 0; i < runningService.size(); i++) {

            if (runningService.get(i).service.getClassName().toString().equals(FloatWorldChatServiceold.class.getName())) {
                isService = true;
                break;
            }
        }

        if (isService) {
            hit(context);
        }
    }
}
