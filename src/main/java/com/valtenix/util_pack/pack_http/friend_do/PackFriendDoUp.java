/*
 * Updates the status of a friend entry by sending friend_id and status to the friend auditing
 * path.
 */
package com.valtenix.util_pack.pack_http.friend_do;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackFriendDoUp extends PackHttpUp {


    public String friend_id = ""; //好友表ID
    /**
     * The default of 1 is the first value in the status codes listed beside this field.
     */
    public int status = 1; //	int 用户状态「1.正常 2.拉黑 3.屏蔽朋友圈 4.删除」
    @Override
    public void addValueToMap() {
        add("friend_id",friend_id);
        add("status",status);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/auditing";
    }
}
