/*
 * Holds one person's entry from a party detail reply and is used both for each invitee element and
 * for the caller's own my_info entry. fitData fills it field by field from a JSON object. Besides
 * the person's own profile values, it carries the inviter's id, remark, avatar, nickname and sex.
 */
package com.valtenix.util_pack.pack_http.party_detail;

import org.json.JSONObject;

public class ItemJoinParty {

    /**
     * isClear starts true, and fitData never changes it.
     */
    public boolean isClear = true;
    public String id;
    public String meeting_id;
    public String signup_type_id;
    public String customer_id;
    public String apply_remark;
    public String inviter_id;
    public String inviter_remark;
    public String status;
    public String ctime;
    public String utime;
    public String auditor_id;
    public String avatar;
    public String nickname;
    public String sex;
    public String community_id;
    public String type_id;
    public String level = "";
    /**
     * fitData never sets mobile, so it stays empty, while level and every other field it reads are
     * overwritten on each call.
     */
    public String mobile = "";
    public String invitee_id;
    public String im_result;

    public String inviter_avatar;
    public String inviter_nickname;
    public String inviter_sex;
    public String remark;
    public String signature;

    /**
     * Each read uses optString, so absent keys become empty strings rather than null. A null
     * jsonObject makes the first call throw NullPointerException, and PackPartyDetailDown relies
     * on catching that.
     */
    public void fitData(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.meeting_id = jsonObject.optString("meeting_id");
        this.signup_type_id = jsonObject.optString("signup_type_id");
        this.customer_id = jsonObject.optString("customer_id");
        this.apply_remark = jsonObject.optString("apply_remark");
        this.inviter_id = jsonObject.optString("inviter_id");
        this.inviter_remark = jsonObject.optString("inviter_remark");
        this.status = jsonObject.optString("status");
        this.ctime = jsonObject.optString("ctime");
        this.utime = jsonObject.optString("utime");
        this.auditor_id = jsonObject.optString("auditor_id");
        this.avatar = jsonObject.optString("avatar");
        this.nickname = jsonObject.optString("nickname");
        this.im_result = jsonObject.optString("im_result");
        this.sex = jsonObject.optString("sex");
        this.inviter_avatar = jsonObject.optString("inviter_avatar");
        this.inviter_nickname = jsonObject.optString("inviter_nickname");
        this.inviter_sex = jsonObject.optString("inviter_sex");
        this.community_id = jsonObject.optString("community_id");
        this.type_id = jsonObject.optString("type_id");
        this.invitee_id = jsonObject.optString("invitee_id");
        this.level = jsonObject.optString("level");
        this.remark = jsonObject.optString("remark");
        this.signature = jsonObject.optString("signature");
    }
}
