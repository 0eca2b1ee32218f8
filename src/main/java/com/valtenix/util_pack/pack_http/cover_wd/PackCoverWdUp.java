/*
 * Inherits everything from PackCoverCircleUp and only replaces the endpoint path with the housetop
 * cover one.
 */
package com.valtenix.util_pack.pack_http.cover_wd;

import com.valtenix.util_pack.pack_http.cover_circle.PackCoverCircleUp;

public class PackCoverWdUp extends PackCoverCircleUp{


    @Override
    public String getUrl() {
        return "/home/api/housetop/getcover";
    }
}
