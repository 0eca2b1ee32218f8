/*
 * Builds the third-party login request to /home/api/third/login from type, openid and
 * access_token, which addValueToMap reads as they are at call time.
 */
package com.valtenix.util_pack.pack_http.login_other;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackLoginOtherUp extends PackHttpUp {

    public String type;
    public String openid;
    public String access_token;

    public PackLoginOtherUp() {
        super();
    }

    @Override
    public void addValueToMap() {
        // All three fields start null, so the caller must set them before addValueToMap runs.
        add("type", type);
        add("openid", openid);
        add("access_token", access_token);

    }

    @Override
    public String getUrl() {
        return "/home/api/third/login";
    }
}
