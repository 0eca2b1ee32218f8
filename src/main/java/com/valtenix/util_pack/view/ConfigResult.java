/*
 * Request codes for startActivityForResult; each value is distinct, so onActivityResult can tell
 * the screens apart.
 */
package com.valtenix.util_pack.view;

/**
 * 各页面使用的requestCode
 */
public class ConfigResult {
    /**
     * BitmapPop.setActivityResult uses these two codes to tell gallery results (102) from camera
     * results (103).
     */
    public static final int ToPhotoList = 102;
    public static final int ToCAMERA = 103;
    public static final int ToChangeInfo = 104;
    public static final int toSelectPlatform = 105;
    public static final int toAuthSecond = 106;
    public static final int toBuyTick = 107;
    public static final int toRelease = 108;
    public static final int ToSet = 110;

    public static final int toLogin = 1100;

    public static final int toUnBindPhone = 208;
    public static final int toSelectCoupon = 309;
    public static final int myToSelectCoupon = 310;
    public static final int toPayWeiXin= 311;

}
