/*
 * A login request that adds mobile, chkcode, area, openid and type in that order, each taken from
 * its public field as it stands when addValueToMap runs, including null for any field left unset.
 */
package com.valtenix.util_pack.pack_http.login;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackLoginUp extends PackHttpUp {

    public String mobile;
    public String chkcode;
    public String area;
    public String openid;
    public String type;

    @Override
    public void addValueToMap() {
        add("mobile", mobile);
        add("chkcode", chkcode);
        add("area", area);
        add("openid", openid);
        add("type", type);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/loginmobile";
    }
}
