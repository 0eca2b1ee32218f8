/*
 * Requests the daily balance check with no parameters; addValueToMap adds nothing, so only the
 * path matters.
 */
package com.valtenix.util_pack.pack_http.enouth_money_to_circle;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCircleEnouthMoneyUp extends PackHttpUp {



    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/user/checkeverydaybalance";
    }
}
