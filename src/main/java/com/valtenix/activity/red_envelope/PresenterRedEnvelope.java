package com.valtenix.activity.red_envelope;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailUp;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailUp;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the members of the group a red envelope is sent to, for the "who may / may not grab it"
 * pickers of ActivityRedEnvelope. The group is told by the prefix of the chat id, as in the chat
 * settings: "c_" circle, "h_" roof, "m_" party; its detail request carries the member list
 * (entries with status "1" are members). The sender is left out. Private and world chats have no
 * member list.
 */
public class PresenterRedEnvelope {

    private final ActivityRedEnvelope activity;
    private final List<WDUserInfo> userList = new ArrayList<>();

    public PresenterRedEnvelope(ActivityRedEnvelope activity) {
        this.activity = activity;
    }

    /**
     * Starts loading the members of the group with chat id tagId.
     */
    public void setData(String tagId) {
        userList.clear();
        if (tagId == null) {
            return;
        }
        if (tagId.startsWith("c_")) {
            PackCircleDetailUp up = new PackCircleDetailUp();
            up.id = tagId.replace("c_", "");
            up.start(new PackCircleDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        setMembers(((PackCircleDetailDown) down).userList);
                    }
                }
            });
        } else if (tagId.startsWith("h_")) {
            PackWDDetailUp up = new PackWDDetailUp();
            up.id = tagId.replace("h_", "");
            up.start(new PackWDDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        setMembers(((PackWDDetailDown) down).userList);
                    }
                }
            });
        } else if (tagId.startsWith("m_")) {
            PackPartyDetailUp up = new PackPartyDetailUp();
            up.id = tagId.replace("m_", "");
            up.start(new PackPartyDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        setMembers(((PackPartyDetailDown) down).userList);
                    }
                }
            });
        }
    }

    private void setMembers(List<ItemJoinParty> members) {
        if (activity.isFinishing()) {
            return;
        }
        String selfId = "" + ConfigInfo.getInstance().getUserInfo().user_id;
        userList.clear();
        for (ItemJoinParty member : members) {
            if (!"1".equals(member.status) || member.invitee_id == null || member.invitee_id.equals(selfId)) {
                continue;
            }
            WDUserInfo user = new WDUserInfo();
            user.user_id = member.invitee_id;
            user.nickname = member.nickname;
            user.avatar = member.avatar;
            user.remark = member.signature;
            try {
                user.sex = Integer.parseInt(member.sex);
            } catch (Exception e) {
                // a missing sex keeps the default
            }
            userList.add(user);
        }
    }

    /**
     * The members loaded so far (empty until the request has answered). The same user objects are
     * returned on every call.
     */
    public List<WDUserInfo> getUserList() {
        return userList;
    }
}
