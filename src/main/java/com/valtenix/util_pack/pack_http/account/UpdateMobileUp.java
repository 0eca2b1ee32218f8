/*
 * Defines a request that changes the account's mobile number, sending mobile, area and the
 * verification code as chkcode; it sends the same fields as VerifyOldMobileUp and only the
 * endpoint differs.
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class UpdateMobileUp extends PackHttpUp {

    private String mobile;
    private String area;
    private String code;

    public UpdateMobileUp(String mobile, String area, String code) {
        this.mobile = mobile;
        this.area = area;
        this.code = code;
    }

    @Override
    public void addValueToMap() {
        add("mobile", mobile);
        add("area", area);
        add("chkcode", code);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/changemobile";
    }
}
