/*
 * Requests the audit result for one user, sending uid under the uid key to the getauditing path.
 */
package com.valtenix.util_pack.pack_http.auth_result;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackAuthResultUp extends  PackHttpUp {

    public String uid;

    @Override
    public void addValueToMap() {
        add("uid", uid);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/getauditing";
    }
}
