/*
 * Request for "/home/api/user/setsecret" that sends uid and if_secret exactly as the caller set
 * them on the public fields.
 */
package com.valtenix.util_pack.pack_http.set_secret;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSetSecretUp extends PackHttpUp {

    public String uid;
    public String if_secret;

    @Override
    public void addValueToMap() {
        add("uid", uid);
        add("if_secret", if_secret);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/setsecret";
    }
}
