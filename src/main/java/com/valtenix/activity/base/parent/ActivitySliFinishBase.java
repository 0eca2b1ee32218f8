package com.valtenix.activity.base.parent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.util_pack.view.ToastUtils;
import com.zeng.lib.SwipeBackLayout;
import com.zeng.lib.SwipeUtils;
import com.zeng.lib.app.SwipeBackActivityBase;
import com.zeng.lib.app.SwipeBackActivityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the sub-page activities: slide-to-finish (the same SwipeBackActivityHelper set-up as
 * RoofBaseActivity, here always on; subclasses switch the gesture off through
 * getSwipeBackLayout()), toasts, soft-keyboard helpers, the black status bar and the permission
 * checks of the recording and contacts screens.
 */
public class ActivitySliFinishBase extends AppCompatActivity implements SwipeBackActivityBase {

    /**
     * 滑动关闭帮助类
     */
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    //=============================================滑动有关的部分===================================
    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper != null ? mHelper.getSwipeBackLayout() : null;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        SwipeUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    //=============================================工具===========================================
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * Black status bar over the page (the page itself stays below it).
     */
    public void setBlackFull() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * 隐藏软键盘 of the focused view.
     */
    public void hitSoftWindow() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示软键盘 for the focused view.
     */
    public void showSoftWindow() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard whichever view opened it and takes the focus off the input, e.g. before a
     * picker opens over the page.
     */
    public void hitSoftInputTouchOutEdt() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * 录像权限: camera and microphone. Missing ones are requested and false is returned; the
     * answer comes to onRequestPermissionsResult.
     */
    public boolean checkPermissionVideo() {
        return checkOrRequest(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 通讯录权限, requested when missing (false is then returned).
     */
    public boolean checkCONTACTS() {
        return checkOrRequest(Manifest.permission.READ_CONTACTS);
    }

    private boolean checkOrRequest(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.size() != 0) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), ActivityLoading.REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }
}
