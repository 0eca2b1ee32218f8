/*
 * Request for the IM token endpoint; it takes no parameters, so addValueToMap adds nothing.
 */
package com.valtenix.util_pack.pack_http.get_im_token;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetImTokenUp extends PackHttpUp {

    @Override
    public String getUrl() {
        return "/home/api/im/gettoken";
    }

    @Override
    public void addValueToMap() {

    }
}
