/*
 * Sends the user's answer to a community join invitation. community_id and status go to add;
 * status 1 agrees, 0 refuses, and it defaults to 1.
 */
package com.valtenix.util_pack.pack_http.apply_to_join;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

//发表意见，同意或者拒绝组团
public class PackCircleApplyDetailUp extends PackHttpUp {

    public String community_id = "";
    //含义：表示你的反馈 1:同意  0：拒绝
    public int  status = 1;//1 同意 0拒绝

    @Override
    public void addValueToMap() {
        add("community_id",community_id);
        add("status", status);
    }

    @Override
    public String getUrl() {
        return "/home/api/community/join";
    }
}
