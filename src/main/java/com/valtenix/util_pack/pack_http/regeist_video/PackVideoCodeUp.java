/*
 * Requests /home/api/user/getvideocode with no parameters, since addValueToMap adds nothing.
 */
package com.valtenix.util_pack.pack_http.regeist_video;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackVideoCodeUp extends PackHttpUp {


    @Override
    public String getUrl() {
        return "/home/api/user/getvideocode";
    }

    @Override
    public void addValueToMap() {

    }
}
