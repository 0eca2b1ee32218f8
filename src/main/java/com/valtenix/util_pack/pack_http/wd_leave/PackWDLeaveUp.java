/*
 * Builds the request to leave a rooftop: housetop_id is the only field, passed to add under the
 * same key, and getUrl gives the leave path.
 */
package com.valtenix.util_pack.pack_http.wd_leave;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

//*****************************************************************************************************
// 离开屋顶
//*****************************************************************************************************
public class PackWDLeaveUp extends PackHttpUp {
    public String           housetop_id = ""; // 屋顶ID

    @Override
    public void addValueToMap() {
        add("housetop_id",   housetop_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/housetop/leave";
    }
}
