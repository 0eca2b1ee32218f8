/*
 * Builds the request to join a community: the caller sets the two public fields, addValueToMap
 * hands them to the inherited add under the keys the server reads, and getUrl gives the endpoint
 * path.
 */
package com.valtenix.util_pack.pack_http.wd_invitation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

//*****************************************************************************************************
// 申请加入
//*****************************************************************************************************
public class PackWDApplyUp extends PackHttpUp {
    public String community_id = ""; // 社区ID
    public String apply_remark = ""; // 申请理由

    @Override
    public void addValueToMap() {
        // Both fields start as the empty string, so a field the caller never set still passes ""
        // to add.
        add("community_id",  community_id);
        add("apply_remark",  apply_remark);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/join";
    }
}
