/*
 * Builds the request for the /home/api/user/regmobile path from five public string fields, which
 * the caller sets before addValueToMap collects them under the same key names.
 */
package com.valtenix.util_pack.pack_http.regeister;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRegeisterUp extends PackHttpUp {
    public String openid;
    public String type;
    public String chkcode;
    public String mobile;
    public String area;
    @Override
    public void addValueToMap() {
        add("chkcode",chkcode);
        add("mobile",mobile);
        add("area",area);
        add("openid",openid);
        add("type",type);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/regmobile";
    }
}
