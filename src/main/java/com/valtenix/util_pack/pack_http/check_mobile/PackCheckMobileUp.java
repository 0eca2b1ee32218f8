/*
 * Request pack for the mobile check: addValueToMap puts mobile and area into the request, and
 * getUrl names the relative endpoint path.
 */
package com.valtenix.util_pack.pack_http.check_mobile;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCheckMobileUp extends PackHttpUp {

    public String mobile;
    public String area;

    @Override
    public void addValueToMap() {
        add("mobile",mobile);
        add("area",area);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/getmobile";
    }
}
