/*
 * Loads the details of the group behind the open conversation and pushes them into the chat screen
 * and RongCloud. getGroupInfo reads the prefix of targetId to choose a circle, house or party
 * detail request. On success it stores the group's creator in ToolChat and collects active members
 * for @ mentions, and every callback sets the screen title. setTagId must be called before
 * getGroupInfo.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import android.net.Uri;
import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailUp;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailUp;
import com.valtenix.util_pack.rongyun.ToolMsgType;
import com.valtenix.util_pack.system.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PreserterChatNew {
    /**
     * Conversation id with its type prefix, such as "m_7"; it must be set before getGroupInfo,
     * which calls startsWith on it.
     */
    private String targetId;
    private ActivityChatNew activity;

    public PreserterChatNew(ActivityChatNew activity) {
        this.activity = activity;
    }

    public void setTagId(String targetId) {
        this.targetId = targetId;
    }

    public void getGroupInfo() {
        // Each call creates one list, shared by the request callbacks and by the member provider
        // registered at the end, so members added after a response are what later @ lookups see.
        final List<UserInfo> atUserList = new ArrayList<>();
        LogUtil.i("znh_get_user_info","获取群数据开始");
        // Prefixes are tested in the order c_, h_, m_; an id with none of them sends no request
        // and leaves the member list empty.
        if (targetId.startsWith(ToolMsgType.rootCircle)) {
            PackCircleDetailUp up = new PackCircleDetailUp();
            // replace removes every occurrence of the prefix, not only the leading one, so "c_12"
            // yields the id "12".
            up.id = targetId.replace(ToolMsgType.rootCircle, "");
            up.start(new PackCircleDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pack) {
                    final PackCircleDetailDown down = (PackCircleDetailDown) pack;
                    // Only a successful response updates the creator and the member list; the
                    // creator id saved in ToolChat drives the creator badge in AdapterProvider.
                    if (down.reqSucc) {
                        //设置创建者
                        ToolChat.getInstance().setGroupCreate(down.customer_id);
                        //可@的群成员
                        for (int i = 0; i < down.userList.size(); i++) {
                            ItemJoinParty item = down.userList.get(i);
                            String path = "";
                            // A missing avatar is passed to Uri.parse as an empty string instead
                            // of null.
                            if (!TextUtils.isEmpty(item.avatar)) {
                                path = item.avatar;
                            }
                            UserInfo user = new UserInfo(item.invitee_id, item.nickname, Uri.parse(path));
                            // The gender code travels in the UserInfo extra, where
                            // AdapterProvider's setUserInfo reads it back as sex.
                            user.setExtra(item.sex);
                            // Only members whose status is "1" are offered for @ mentions, and
                            // status must be non-null.
                            if (down.userList.get(i).status.equals("1")) {
                                atUserList.add(user);
                            }
                        }
                    }
                    // The title is set whether or not the request succeeded. The header shows
                    // nickname when one came back and is cleared otherwise, while strTitle takes
                    // the title field.
                    if (down != null && !TextUtils.isEmpty(down.nickname)) {
                        activity.strTitle = down.title;
                        activity.setTitleChat(down.nickname);
                    } else {
                        activity.setTitleChat("");
                    }
                }
            });
        } else if (targetId.startsWith(ToolMsgType.rootHourse)) {
            PackWDDetailUp up = new PackWDDetailUp();
            up.id = targetId.replace(ToolMsgType.rootHourse, "");
            up.start(new PackWDDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pack) {
                    final PackWDDetailDown down = (PackWDDetailDown) pack;
                    // House groups follow the same steps as circles, using the house detail
                    // response.
                    if (down.reqSucc) {
                        //设置创建者
                        ToolChat.getInstance().setGroupCreate(down.customer_id);
                        //可@的群成员
                        for (int i = 0; i < down.userList.size(); i++) {
                            ItemJoinParty item = down.userList.get(i);
                            String path = "";
                            if (!TextUtils.isEmpty(item.avatar)) {
                                path = item.avatar;
                            }
                            UserInfo user = new UserInfo(item.invitee_id, item.nickname, Uri.parse(path));
                            user.setExtra(item.sex);
                            if (down.userList.get(i).status.equals("1")) {
                                atUserList.add(user);
                            }
                        }
                    }
                    if (down != null && !TextUtils.isEmpty(down.nickname)) {
                        activity.strTitle = down.title;
                        activity.setTitleChat(down.nickname);
                    } else {
                        activity.setTitleChat("");
                    }
                }
            });
        } else if (targetId.startsWith(ToolMsgType.rootParty)) {
            PackPartyDetailUp up = new PackPartyDetailUp();
            up.id = targetId.replace(ToolMsgType.rootParty, "");
            up.start(new PackPartyDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pack) {
                    // Party groups follow the same steps, and this callback also logs the response
                    // code.
                    LogUtil.i("znh_get_user_info","get party info finish "+pack.code);
                    final PackPartyDetailDown down = (PackPartyDetailDown) pack;
                    if (down.reqSucc) {
                        //设置创建者
                        ToolChat.getInstance().setGroupCreate(down.customer_id);
                        //可@的群成员
                        for (int i = 0; i < down.userList.size(); i++) {
                            ItemJoinParty item = down.userList.get(i);
                            String path = "";
                            if (!TextUtils.isEmpty(item.avatar)) {
                                path = item.avatar;
                            }
                            UserInfo user = new UserInfo(item.invitee_id, item.nickname, Uri.parse(path));
                            user.setExtra(item.sex);
                            if (down.userList.get(i).status.equals("1")) {
                                atUserList.add(user);
                            }
                        }
                    }
                    if (down != null && !TextUtils.isEmpty(down.nickname)) {
                        activity.strTitle = down.title;
                        activity.setTitleChat(down.nickname);
                    } else {
                        activity.setTitleChat("");
                    }
                }
            });
        }
        // The provider is registered on the RongIM singleton right away, before any response has
        // filled the list, and it answers every group id with this call's list.
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String s, RongIM.IGroupMemberCallback iGroupMemberCallback) {
                iGroupMemberCallback.onGetGroupMembersResult(atUserList);
            }
        });
    }
}
