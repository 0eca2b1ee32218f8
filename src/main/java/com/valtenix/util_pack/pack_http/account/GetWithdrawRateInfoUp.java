/*
 * Defines a parameterless request for the withdrawal rate, so addValueToMap adds nothing to the
 * upload map.
 */
package com.valtenix.util_pack.pack_http.account;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class GetWithdrawRateInfoUp extends PackHttpUp {
    @Override
    public void addValueToMap() {

    }

    @Override
    public String getUrl() {
        return "/home/api/cashout/getrate";
    }
}
