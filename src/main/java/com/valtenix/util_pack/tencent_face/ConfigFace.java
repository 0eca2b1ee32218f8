/*
 * Public static, non-final settings, so any code can read or replace the license file name, keys,
 * license ID and group ID.
 */
package com.valtenix.util_pack.tencent_face;

public class ConfigFace {
    // TODO  license文件名
    public static String licenseFileName = "idl-license.face-android";
    public static String apiKey = "YOUR_API_KEY";
    public static String secretKey = "YOUR_SECRET_KEY";
    // TODO  测试license所用的包名
    public static String licenseID = "YOUR_LICENSE_ID";

    public static String groupID = "替换为你的人脸组groupID";
}
