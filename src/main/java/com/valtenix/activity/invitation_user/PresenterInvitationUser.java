/*
 * Loads the user list for the invitation screen from one of two requests and turns each returned
 * ItemFirend into a WDUserInfo, which it appends to the shared dataList. setGroupId picks the
 * source before loading: true requests the group invite list for that group, and false requests
 * the friend list with a page size of 30. Each successful response passes the whole accumulated
 * list to the activity through getFreindSucc. hasMore stops further calls once a short page
 * arrives, and failed responses are dropped without telling the activity.
 */
package com.valtenix.activity.invitation_user;

import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.friend_list.ItemFirend;
import com.valtenix.util_pack.pack_http.friend_list.PackGetFriendListDown;
import com.valtenix.util_pack.pack_http.friend_list.PackGetFriendListUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDInviteUserListUp;
import com.valtenix.util_pack.system.ToolSys;

import java.util.ArrayList;
import java.util.List;

public class PresenterInvitationUser {

    public ActivityInvitationUser activity;
    private String groupId;
    /**
     * Chooses which request getMyFriend sends; it defaults to the group invite list.
     */
    private boolean isWd = true;

    public PresenterInvitationUser(ActivityInvitationUser activity) {
        this.activity = activity;
    }
public void setGroupId(String groupId,boolean iswd){
        this.isWd=iswd;
        this.groupId=groupId;
}
    private PackGetFriendListUp packGetFriendList = new PackGetFriendListUp();
    /**
     * Cleared when a response returns fewer items than packGetFriendList.limit; after that
     * getMyFriend returns at once, and nothing in this class sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Grows across calls and is never cleared here, so each success hands the activity every user
     * loaded so far.
     */
    public List<WDUserInfo> dataList = new ArrayList<>();

    private PackWDInviteUserListUp packGetWDList = new PackWDInviteUserListUp();

    public void getMyFriend() {

        if (!hasMore)
            return;

        if (isWd) {
            // The group id is sent with an "h_" prefix, so a groupId of 42 goes out as h_42.
            packGetWDList.group_id = "h_" + groupId;
            // The reply is parsed as a friend-list response, so both branches map the ItemFirend
            // fields the same way.
            packGetWDList.start(new PackGetFriendListDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {
                    PackGetFriendListDown down = (PackGetFriendListDown) packHttpDown;
                    if (packHttpDown.reqSucc) {
                        // The end-of-list test reads packGetFriendList.limit in this branch as
                        // well, although this class sets that value to 30 only in the friend
                        // branch.
                        if (down.dataList.size() < packGetFriendList.limit) {
                            hasMore = false;
                        }

                        for (int i = 0; i < down.dataList.size(); i++) {
                            ItemFirend item = down.dataList.get(i);
                            WDUserInfo info = new WDUserInfo();
                            info.nickname = item.nickname;
                            info.avatar = ToolSys.ChangePath(item.avatar);
                            info.mobile = " ";
                            info.ctime = item.ctime;
                            info.remark = item.signature;
                            info.user_id = item.friend_id;

                            // A sex value that is not an integer leaves info.sex unchanged and
                            // only prints the stack trace.
                            try {
                                info.sex = Integer.parseInt(item.sex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dataList.add(info);
                        }
                        activity.getFreindSucc(dataList);
                    }
                }
            });
        }else{
            // Page size for the friend request; the same value decides when hasMore turns false.
            packGetFriendList.limit=30;
            packGetFriendList.start(new PackGetFriendListDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {
                    PackGetFriendListDown down = (PackGetFriendListDown) packHttpDown;
                    if (packHttpDown.reqSucc) {
                        if (down.dataList.size() < packGetFriendList.limit) {
                            hasMore = false;
                        }

                        for (int i = 0; i < down.dataList.size(); i++) {
                            ItemFirend item = down.dataList.get(i);
                            WDUserInfo info = new WDUserInfo();
                            info.nickname = item.nickname;
                            info.avatar = ToolSys.ChangePath(item.avatar);
                            info.mobile = "";
                            info.ctime = item.ctime;
                            info.remark = item.signature;
                            info.user_id = item.friend_id;

                            try {
                                info.sex = Integer.parseInt(item.sex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dataList.add(info);
                        }
                        activity.getFreindSucc(dataList);
                    }
                }
            });
        }
    }
}
