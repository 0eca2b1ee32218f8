/* Stand-in for Umeng Share (share/sign-in platforms): the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
