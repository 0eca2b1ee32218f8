/*
 * Request pack for a community application; both values default to empty strings, and apply_remark
 * goes out under the key "remark".
 */
package com.valtenix.util_pack.pack_http.circle_apply;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackCircleApplyUp extends PackHttpUp {

    public String community_id = "";
    public String apply_remark = "";

    @Override
    public void addValueToMap() {
        add("community_id",community_id);
        add("remark",apply_remark);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/apply";
    }
}
