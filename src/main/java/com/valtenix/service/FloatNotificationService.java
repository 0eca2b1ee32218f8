/*
 * Runs an Android service that places a small draggable overlay icon with a text label on screen
 * and lets other components change it through broadcasts limited to this package. onCreate
 * converts the dp sizes to pixels, registers MyReceiver for UPDATE_ACTION and adds the overlay.
 * The static helpers broadcast a msg code that MyReceiver maps to setWorldMsg, showImg or hitImg
 * on the running instance. Setting text widens the overlay, and clearing it shrinks it back.
 * onDestroy removes the view and unregisters the receiver.
 */
package com.valtenix.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtenix.R;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

public class FloatNotificationService extends Service {
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatBallParams;
    private Bitmap bitmap;
    /**
     * Guards addView in showFloatBall, and removeFloatBall sets it back to false.
     */
    private boolean isShow = false;
    private View window_layout;           //浮窗的布局
    private ImageView imageIcon;
    /**
     * downX and downY are touch positions inside the view and size each drag step. rawX and rawY
     * are screen positions at touch-down and are used to tell a tap from a drag on release.
     */
    private float downX = 0f;
    private float downY = 0f;
    private float rawX = 0f;
    private float rawY = 0f;
    private MyReceiver myReceiver;
    /**
     * This action is shared by the registered receiver and the static senders, which also set the
     * package name so their intents go only to this app.
     */
    private static final String UPDATE_ACTION = "com.world.phone";
    private TxtHanSerifRegular pop_world_txt;

    /**
     * Pixel sizes filled in onCreate from 35dp, 35dp and 130dp. layoutMax is the wider width used
     * while a message is shown.
     */
    private int layoutW;
    private int layoutH;
    private int layoutMax;
    private int left;
    private int right;


    @Override
    public void onCreate() {
        super.onCreate();
        layoutW = ToolSys.dp2px(this,35.0f);
        layoutH = ToolSys.dp2px(this,35.0f);
        layoutMax = ToolSys.dp2px(this,130.0f);
        myReceiver = new MyReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_ACTION);
        // From Android 13 the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }
        showFloatBall(this);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isEmptyBm() {
        return bitmap == null;
    }

    /**
     * Does nothing until the overlay has been inflated. An empty or null msg sets the window back
     * to layoutW and any other text widens it to layoutMax, and updateViewLayout applies the
     * change. Any exception, such as the view not being attached, is only printed.
     */
    public void setWorldMsg(String msg) {
        if (window_layout != null) {
            try {
                pop_world_txt.setText(msg);
                if (TextUtils.isEmpty(msg)) {
                    floatBallParams.width = layoutW;
                } else {
                    floatBallParams.width = layoutMax;
                }
                windowManager.updateViewLayout(window_layout, floatBallParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //显示弹出悬浮窗
    public void showFloatBall(Context context) {
        try {
            // A fresh view is inflated on every call, but the window parameters below are built
            // only the first time.
            window_layout = LayoutInflater.from(context).inflate(R.layout.window_party_layout,null);
            imageIcon = window_layout.findViewById(R.id.imageIcon);
            pop_world_txt = window_layout.findViewById(R.id.pop_world_txt);
            imageIcon.setImageResource(R.mipmap.icon_new_phone);

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (floatBallParams == null) {
                floatBallParams = new WindowManager.LayoutParams();
                // The window type depends on the API level: the overlay type from Android 8, the
                // phone type on 7.x, and below that the phone type only if SYSTEM_ALERT_WINDOW is
                // granted, otherwise the toast type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    floatBallParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    floatBallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    String pkg = context.getPackageName();
                    PackageManager pm = context.getPackageManager();
                    boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pkg));
                    if (permission) {
                        floatBallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        floatBallParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                }

                // With this gravity, x is an offset from the left edge and y an offset from the
                // vertical centre.
                floatBallParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; // 调整悬浮窗口至左侧中间
                floatBallParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so key input keeps going to the window underneath.
                floatBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                floatBallParams.width = layoutW;
                floatBallParams.height = layoutH;
                DisplayMetrics dm = new DisplayMetrics();
                DisplayMetrics defaultDisplay = getResources().getDisplayMetrics();
                int screenWidth = defaultDisplay.widthPixels;
                int screenHeight = defaultDisplay.heightPixels;
                // Puts the icon near the right edge. On a 1080px-wide screen with layoutW of 105px
                // (35dp at 3x), x = 1080 - 126 = 954.
                floatBallParams.x = screenWidth - (int) (layoutW* 1.2f);
                floatBallParams.y = ToolSys.dp2px(this,100.0f);
                window_layout.setLayoutParams(floatBallParams);
            }
            if (!isShow) {
                LogUtil.i("znh", "flow view show");
                isShow = true;
                windowManager.addView(window_layout, floatBallParams);
            }


            window_layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            rawX = event.getRawX();
                            rawY = event.getRawY();
                            LogUtil.i("znh", "down x=" + downX + "   y=" + downY + "  ---" + 0f + "  ---" + 0f);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Each move shifts the window by a third of the finger's offset from
                            // the down point in view-local coordinates, and the sum is truncated
                            // to int. For example, dx = 31 moves x by 10.
                            final float moveX = event.getX();
                            final float moveY = event.getY();
                            float dx = moveX - downX;
                            float dy = moveY - downY;
                            floatBallParams.x += dx / 3;
                            floatBallParams.y += dy / 3;
                            if (window_layout != null) {
                                try {
                                    windowManager.updateViewLayout(window_layout, floatBallParams);//刷新显示
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            final float originX = 0;
                            final float originY = 0;
                            LogUtil.i("znh","down absx="+Math.abs(originX-event.getRawX())+"   absy="+Math.abs(originY-event.getRawY())+"\n"+" down  x="+rawX+"  down  y="+rawY+"\n up  x="+event.getRawX()+"  up  y="+event.getRawY());

                            // A release within 40px of the down point on both axes counts as a
                            // tap. Down at (500,800) and up at (530,790) differ by 30 and 10, so
                            // the toast shows. A 41px move on either axis shows nothing.
                            if (Math.abs(rawX - event.getRawX()) <= 40 && Math.abs(rawY - event.getRawY()) <= 40) {
                                //TODO 剛點
                                Toast.makeText(context,"拨打紧急电话",Toast.LENGTH_SHORT).show();
                            }
                            break;

                    }
                    // Consuming every event keeps the move and up events of the gesture coming to
                    // this listener.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //移除悬浮窗
    public void removeFloatBall() {
        try {
            // There is nothing to remove if the overlay was never inflated.
            if (window_layout == null) return;

                // Resetting isShow lets a later showFloatBall add a view again. Errors from
                // removeView are only printed.
                isShow = false;
                bitmap = null;
                imageIcon = null;
                LogUtil.i("znh", "flow view remove");
                windowManager.removeView(window_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 隐藏图标*/
    public void hitImg() {
        // hitImg and showImg only switch between VISIBLE and GONE, and the window itself stays
        // added.
        if (window_layout != null && window_layout.getVisibility() == View.VISIBLE) {
            window_layout.setVisibility(View.GONE);
        }
    }

    /** 显示图标*/
    public void showImg() {
        if (window_layout != null && window_layout.getVisibility() == View.GONE) {
            window_layout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isVisiRoun() {
        return window_layout != null && window_layout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is removed first, and the receiver is then unregistered so later broadcasts
        // no longer reach this instance.
        removeFloatBall();
        unregisterReceiver(myReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Codes 2 and 1 raise and lower activeNumber, 3 sets the label from the str extra, 4
            // shows the overlay and 5 hides it. A missing msg extra reads as -1 and matches no
            // code.
            int msg = intent.getIntExtra("msg", -1);
            String str = intent.getStringExtra("str");
            if (msg == 2) {
                activeNumber++;

            } else if (msg == 3) {
                setWorldMsg(str);
            } else if (msg == 1) {
                activeNumber--;
            } else if (msg == 4){
                showImg();
            } else if (msg == 5){
                hitImg();
            }
        }
    }

    public void createFloatView() {

    }

    /**
     * Static, so the value is shared across instances and outlives the service. It starts at 1.
     */
    private static int activeNumber = 1;

    /**
     * Sends code 3 with str as the label text. The receiver exists only while the service is
     * running, so nothing acts on the broadcast otherwise.
     */
    public static void sendReceiver(Context context, String str) {
        Intent intent = new Intent(UPDATE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("str", str);
        intent.putExtra("msg", 3);
        context.sendBroadcast(intent);
    }
    /**
     * show and hit send codes 4 and 5 with no text.
     */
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


}
