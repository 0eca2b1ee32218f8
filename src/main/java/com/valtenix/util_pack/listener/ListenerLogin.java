/*
 * Declares one callback that reports an authorization result with the unionid, the openid and the
 * UMeng SHARE_MEDIA platform.
 */
package com.valtenix.util_pack.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ListenerLogin {

    public void authorizationR(boolean isSucc, String unionid, String openid, SHARE_MEDIA share_media);
}
