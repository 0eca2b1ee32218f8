/* Stand-in for RongCloud IMKit (io.rong.imkit.utilities.PermissionCheckUtil): runtime permission check and request. */
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when all are granted already; otherwise asks through the fragment (the answer comes
     * to its onRequestPermissionsResult) and returns false.
     */
    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (checkPermissions(fragment.getContext(), permissions)) {
            return true;
        }
        fragment.requestPermissions(permissions, requestCode);
        return false;
    }
}
