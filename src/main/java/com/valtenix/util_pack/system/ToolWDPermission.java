package com.valtenix.util_pack.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions of the Baidu features: location (Baidu location, used to send a position)
 * and camera (Baidu face liveness check). The open* methods ask the user; the answer comes back
 * to the activity's onRequestPermissionsResult with the given request code.
 */
public class ToolWDPermission {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] FACE_LIVE = {Manifest.permission.CAMERA};

    /**
     * True when both location permissions are granted.
     */
    public static boolean checkPermission(Context context) {
        return granted(context, LOCATION);
    }

    public static void openBaiDu(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, LOCATION, requestCode);
    }

    /**
     * True when the camera permission of the face check is granted.
     */
    public static boolean getLiveFaceBaiDu(Context context) {
        return granted(context, FACE_LIVE);
    }

    public static void openLiveFaceBaiDu(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, FACE_LIVE, requestCode);
    }

    private static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
