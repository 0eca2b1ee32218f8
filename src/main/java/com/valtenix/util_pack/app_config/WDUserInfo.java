package com.valtenix.util_pack.app_config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valtenix.model.Circle;
import com.valtenix.model.Party;
import com.valtenix.model.Roof;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.util_pack.pack_http.set_user_info.PackSetUserInfoUp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The user record used everywhere: the signed-in user (ConfigInfo.getUserInfo()), other users'
 * profiles, friends, group members and contacts.
 *
 * <p>It is the Gson target of user/getinfo and user/getinfobyid (JSON keys = field names; the
 * server's "id" lands in user_id), and fitGetUserInfo reads the same keys from an org.json object.
 * Fields without a server key (user_token, serviceTime, comUse, isTitle, friendLocal, remark...)
 * are local state set by the screens.
 */
public class WDUserInfo {

    /** 用户id; the server sends it as "id". */
    @SerializedName(value = "user_id", alternate = {"id"})
    public String user_id;
    public String nickname;
    public String username;
    /** 1 男 2 女 */
    public int sex;
    public String avatar;
    /**
     * Account state that routes the user after login (ActivityLoading.getUserSucc): -1 choose sex,
     * 0 fill profile, 1 video auth, 2 invitation code, 3/4 pick girls or photos, 5 questions, 6 pay,
     * 7 and 11 main screen, 8/10 auth in review, 9 auth rejected.
     */
    public int status;
    public String mobile;
    public String area;
    public String ctime;
    public String utime;
    public String money;
    /** Experience accounts end at this time ("yyyy-MM-dd HH:mm:ss"). */
    public String limit_time;
    /** Invitation code type: "1" experience (time limited), "2" reward. */
    public String invite_type_id;
    public int community_num;

    /** Access token of the signed-in user (not part of the user JSON). */
    public String user_token;
    /** Server time in ms of the reply this record came from. */
    public long serviceTime;
    /** Invitation code type entered on this device. */
    public String inviteCodeType;
    /** Remark (contact name or signature) shown in lists. */
    public String remark;
    /** List row flags: a section header row, a checked row. */
    public boolean isTitle;
    public boolean comUse;
    /** Contacts list: 0 not added yet, other values already a friend (100 = oneself). */
    public int friendLocal;

    private int level;
    private String birthday;
    private int birthday_edit_num;
    private String bwh;
    private String height;
    private String occupation;
    private String educational;
    private String interest;
    private String quality;
    private String signature;
    private int coin;
    private int diamond;
    private String total_bonus;
    private String im_token;
    private String invite_code;
    private String last_heart_time;
    private int last_login_type;
    private String last_position;
    private String qq_openid;
    private String wx_openid;
    private String wb_openid;
    private int show_online;
    private int show_position;
    private boolean is_friend;
    /** Id of the friend challenge the user answered at sign-up; empty until then. */
    private String truth_id;
    private Property property;
    private List<SimpleChallenge> friend;
    private SimpleChallenge reward;
    private List<Circle> community;
    private List<Roof> housetop;
    private List<Party> meeting;

    /** The labels picked from the CustomerDesign / CustomerWine dictionaries. */
    public static class Property {
        @SerializedName("CustomerDesign")
        private String customerDesign;
        @SerializedName("CustomerWine")
        private String customerWine;

        public String getCustomerDesign() {
            return customerDesign;
        }

        public String getCustomerWine() {
            return customerWine;
        }
    }

    /**
     * Fills this record from a user object of the server. Only the keys present are taken, so a
     * partial object (a list row) leaves the other fields as they are.
     */
    public void fitGetUserInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        user_id = optString(json, "id", user_id);
        nickname = optString(json, "nickname", nickname);
        username = optString(json, "username", username);
        sex = json.optInt("sex", sex);
        avatar = optString(json, "avatar", avatar);
        status = json.optInt("status", status);
        mobile = optString(json, "mobile", mobile);
        area = optString(json, "area", area);
        ctime = optString(json, "ctime", ctime);
        utime = optString(json, "utime", utime);
        money = optString(json, "money", money);
        limit_time = optString(json, "limit_time", limit_time);
        invite_type_id = optString(json, "invite_type_id", invite_type_id);
        community_num = json.optInt("community_num", community_num);
        remark = optString(json, "remark", remark);

        level = json.optInt("level", level);
        birthday = optString(json, "birthday", birthday);
        birthday_edit_num = json.optInt("birthday_edit_num", birthday_edit_num);
        bwh = optString(json, "bwh", bwh);
        height = optString(json, "height", height);
        occupation = optString(json, "occupation", occupation);
        educational = optString(json, "educational", educational);
        interest = optString(json, "interest", interest);
        quality = optString(json, "quality", quality);
        signature = optString(json, "signature", signature);
        coin = json.optInt("coin", coin);
        diamond = json.optInt("diamond", diamond);
        total_bonus = optString(json, "total_bonus", total_bonus);
        im_token = optString(json, "im_token", im_token);
        invite_code = optString(json, "invite_code", invite_code);
        last_heart_time = optString(json, "last_heart_time", last_heart_time);
        last_login_type = json.optInt("last_login_type", last_login_type);
        last_position = optString(json, "last_position", last_position);
        qq_openid = optString(json, "qq_openid", qq_openid);
        wx_openid = optString(json, "wx_openid", wx_openid);
        wb_openid = optString(json, "wb_openid", wb_openid);
        show_online = json.optInt("show_online", show_online);
        show_position = json.optInt("show_position", show_position);
        is_friend = optBoolean(json, "is_friend", is_friend);
        truth_id = optString(json, "truth_id", truth_id);

        Gson gson = new Gson();
        if (json.has("property")) {
            property = fromJson(gson, json.optJSONObject("property"), Property.class, property);
        }
        if (json.has("friend")) {
            friend = fromJson(gson, json.optJSONArray("friend"), new TypeToken<List<SimpleChallenge>>() {}.getType(), friend);
        }
        if (json.has("reward")) {
            reward = fromJson(gson, json.optJSONObject("reward"), SimpleChallenge.class, reward);
        }
        if (json.has("community")) {
            community = fromJson(gson, json.optJSONArray("community"), new TypeToken<List<Circle>>() {}.getType(), community);
        }
        if (json.has("housetop")) {
            housetop = fromJson(gson, json.optJSONArray("housetop"), new TypeToken<List<Roof>>() {}.getType(), housetop);
        }
        if (json.has("meeting")) {
            meeting = fromJson(gson, json.optJSONArray("meeting"), new TypeToken<List<Party>>() {}.getType(), meeting);
        }
        ConfigInfo.getInstance().onUserInfoChanged(this);
    }

    private static String optString(JSONObject json, String key, String def) {
        if (!json.has(key) || json.isNull(key)) {
            return def;
        }
        return json.optString(key);
    }

    /** Accepts true/false as well as 1/0 and "1"/"0". */
    private static boolean optBoolean(JSONObject json, String key, boolean def) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        } else if (value instanceof String) {
            return "1".equals(value) || "true".equalsIgnoreCase((String) value);
        }
        return def;
    }

    /** Gson-parses a nested object or array; a null node or a wrong shape gives null / the old value. */
    private static <T> T fromJson(Gson gson, Object node, Type type, T def) {
        if (node == null) {
            return null;
        }
        try {
            return gson.fromJson(node.toString(), type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return def;
        }
    }

    /** Copies every field of other into this record. */
    public void copy(WDUserInfo other) {
        if (other == null) {
            return;
        }
        user_id = other.user_id;
        nickname = other.nickname;
        username = other.username;
        sex = other.sex;
        avatar = other.avatar;
        status = other.status;
        mobile = other.mobile;
        area = other.area;
        ctime = other.ctime;
        utime = other.utime;
        money = other.money;
        limit_time = other.limit_time;
        invite_type_id = other.invite_type_id;
        community_num = other.community_num;
        user_token = other.user_token;
        serviceTime = other.serviceTime;
        inviteCodeType = other.inviteCodeType;
        remark = other.remark;
        isTitle = other.isTitle;
        comUse = other.comUse;
        friendLocal = other.friendLocal;

        level = other.level;
        birthday = other.birthday;
        birthday_edit_num = other.birthday_edit_num;
        bwh = other.bwh;
        height = other.height;
        occupation = other.occupation;
        educational = other.educational;
        interest = other.interest;
        quality = other.quality;
        signature = other.signature;
        coin = other.coin;
        diamond = other.diamond;
        total_bonus = other.total_bonus;
        im_token = other.im_token;
        invite_code = other.invite_code;
        last_heart_time = other.last_heart_time;
        last_login_type = other.last_login_type;
        last_position = other.last_position;
        qq_openid = other.qq_openid;
        wx_openid = other.wx_openid;
        wb_openid = other.wb_openid;
        show_online = other.show_online;
        show_position = other.show_position;
        is_friend = other.is_friend;
        truth_id = other.truth_id;
        property = other.property;
        friend = other.friend;
        reward = other.reward;
        community = other.community;
        housetop = other.housetop;
        meeting = other.meeting;
    }

    /** Applies a profile edit that the server accepted; null fields of the request are left alone. */
    public void setUpUserInfo(PackSetUserInfoUp up) {
        if (up == null) {
            return;
        }
        if (!TextUtils.isEmpty(up.sex)) {
            try {
                sex = Integer.parseInt(up.sex.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (up.nickname != null) nickname = up.nickname;
        if (up.birthday != null) birthday = up.birthday;
        if (up.occupation != null) occupation = up.occupation;
        if (up.educational != null) educational = up.educational;
        if (up.height != null) height = up.height;
        if (up.bwh != null) bwh = up.bwh;
        if (up.interest != null) interest = up.interest;
        if (up.quality != null) quality = up.quality;
        ConfigInfo.getInstance().onUserInfoChanged(this);
    }

    public boolean isMan() {
        return sex == 1;
    }

    /** True for an experience account (invitation code type 1). */
    public boolean isExperience() {
        return "1".equals(invite_type_id);
    }

    /** True while the sign-up friend challenge has not been answered. */
    public boolean emptyTruth_id() {
        if (!TextUtils.isEmpty(truth_id) && !"0".equals(truth_id)) {
            return false;
        }
        if (friend != null) {
            for (SimpleChallenge challenge : friend) {
                if (challenge != null && challenge.getTruth_id() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** 星座 for a birthday, month 1-12. */
    public static String getConstellation(int month, int day) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // First day of the second sign of each month: Jan 20 starts 水瓶座, Feb 19 双鱼座, ...
        int[] edgeDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        if (month < 1 || month > 12) {
            return "";
        }
        return day < edgeDays[month - 1] ? names[month - 1] : names[month];
    }

    public int getId() {
        if (TextUtils.isEmpty(user_id)) {
            return 0;
        }
        try {
            return Integer.parseInt(user_id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getArea() {
        return area;
    }

    public int getLevel() {
        return level;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getBirthday_edit_num() {
        return birthday_edit_num;
    }

    public String getBwh() {
        return bwh;
    }

    public void setBwh(String bwh) {
        this.bwh = bwh;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getEducational() {
        return educational;
    }

    public void setEducational(String educational) {
        this.educational = educational;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getCoin() {
        return coin;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getTotal_bonus() {
        return total_bonus;
    }

    public String getIm_token() {
        return im_token;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getLast_heart_time() {
        return last_heart_time;
    }

    public int getLast_login_type() {
        return last_login_type;
    }

    public String getLast_position() {
        return last_position;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public String getWb_openid() {
        return wb_openid;
    }

    public int getShow_online() {
        return show_online;
    }

    public void setShow_online(int show_online) {
        this.show_online = show_online;
    }

    public int getShow_position() {
        return show_position;
    }

    public void setShow_position(int show_position) {
        this.show_position = show_position;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public Property getProperty() {
        return property;
    }

    public List<SimpleChallenge> getFriend() {
        return friend;
    }

    public SimpleChallenge getReward() {
        return reward;
    }

    public List<Circle> getCommunity() {
        return community;
    }

    public List<Roof> getHousetop() {
        return housetop;
    }

    public List<Party> getMeeting() {
        return meeting;
    }
}
