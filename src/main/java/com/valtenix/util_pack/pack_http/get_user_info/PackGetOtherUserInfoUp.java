/*
 * Requests a profile by id, sending customer_id as the only parameter; it has no default and must
 * be set before addValueToMap runs.
 */
package com.valtenix.util_pack.pack_http.get_user_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetOtherUserInfoUp extends PackHttpUp {

    public String customer_id;

    @Override
    public String getUrl() {
        return "/home/api/user/getinfobyid";
    }

    @Override
    public void addValueToMap() {
        add("customer_id",customer_id);
    }
}
