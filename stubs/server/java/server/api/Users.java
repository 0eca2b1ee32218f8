package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.http.Call;
import server.http.Json;
import server.store.ChallengeStore;
import server.store.Media;
import server.store.Store;
import server.store.User;

/** How accounts appear in replies: the full user object and the shorter list rows. */
public final class Users {

    private Users() {
    }

    /** Avatar URL: the uploaded avatar, else the first album photo, else "". */
    public static String avatar(Call c, User u) {
        if (!u.avatar.isEmpty()) {
            return c.url(u.avatar);
        }
        for (int id : u.albumPhotos) {
            Media m = c.store.media(id);
            if (m != null) {
                return c.url(m.key);
            }
        }
        return "";
    }

    /** The user object (WDUserInfo keys) of user/getinfo. */
    public static JsonObject self(Call c, User u) {
        Store s = c.store;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("username", u.mobile);
        o.addProperty("sex", u.sex);
        o.addProperty("avatar", avatar(c, u));
        o.addProperty("status", u.status);
        o.addProperty("mobile", u.mobile);
        o.addProperty("area", u.area);
        o.addProperty("ctime", s.format(u.ctime));
        o.addProperty("utime", s.format(u.utime));
        o.addProperty("limit_time", s.format(u.limitTime));
        o.addProperty("invite_type_id", u.inviteTypeId);
        o.addProperty("community_num", 0);
        o.addProperty("level", u.level);
        o.addProperty("birthday", u.birthday);
        o.addProperty("birthday_edit_num", u.birthdayEditNum);
        o.addProperty("bwh", u.bwh);
        o.addProperty("height", u.height);
        o.addProperty("occupation", u.occupation);
        o.addProperty("educational", u.educational);
        o.addProperty("interest", u.interest);
        o.addProperty("quality", u.quality);
        o.addProperty("signature", u.signature);
        o.addProperty("coin", u.coin);
        o.addProperty("diamond", u.diamond);
        o.addProperty("total_bonus", "0");
        o.addProperty("im_token", u.imToken);
        o.addProperty("invite_code", u.inviteCode);
        o.addProperty("last_heart_time", s.format(u.lastHeart));
        o.addProperty("last_login_type", u.lastLoginType);
        o.addProperty("last_position", u.lastPosition);
        o.addProperty("wx_openid", u.openids.getOrDefault(1, ""));
        o.addProperty("qq_openid", u.openids.getOrDefault(2, ""));
        o.addProperty("wb_openid", u.openids.getOrDefault(3, ""));
        o.addProperty("show_online", u.showOnline);
        o.addProperty("show_position", u.showPosition);
        o.addProperty("is_friend", false);
        o.addProperty("truth_id", u.truthId == 0 ? "" : String.valueOf(u.truthId));
        o.add("property", Json.obj("CustomerDesign", u.propertyDesign, "CustomerWine", u.propertyWine));
        JsonArray friend = new JsonArray();
        if (u.truthId > 0) {
            friend.add(challenge(c, ChallengeStore.FRIEND, u.truthId, u.friendMoney, null));
        }
        o.add("friend", friend);
        if (u.rewardId > 0 || !u.rewardQuestion.isEmpty()) {
            o.add("reward", challenge(c, ChallengeStore.REWARD, u.rewardId, u.rewardMoney, u.rewardQuestion));
        }
        o.add("community", Groups.createdRows(c, u, server.store.GroupStore.CIRCLE));
        o.add("housetop", Groups.createdRows(c, u, server.store.GroupStore.ROOF));
        o.add("meeting", Groups.createdRows(c, u, server.store.GroupStore.PARTY));
        return o;
    }

    /** A SimpleChallenge {type, truth_id, money, question}; the question comes from the bank when not given. */
    private static JsonObject challenge(Call c, int type, int truthId, String money, String question) {
        String q = question;
        if (q == null || q.isEmpty()) {
            JsonObject t = c.store.config().truth(truthId);
            q = t == null ? "" : t.get("title").getAsString();
        }
        return Json.obj("type", type, "truth_id", truthId, "money", money, "question", q);
    }

    /** The album as [{id, path, height, width}] photos. */
    public static JsonArray photos(Call c, User u) {
        JsonArray a = new JsonArray();
        for (int id : u.albumPhotos) {
            Media m = c.store.media(id);
            if (m != null) {
                a.add(Json.obj("id", m.id, "path", c.url(m.key), "height", m.height, "width", m.width));
            }
        }
        return a;
    }

    /** The album as [{id, path, height, width, cover}] videos. */
    public static JsonArray videos(Call c, User u) {
        JsonArray a = new JsonArray();
        for (int id : u.albumVideos) {
            Media m = c.store.media(id);
            if (m != null) {
                a.add(Json.obj("id", m.id, "path", c.url(m.key), "height", m.height, "width", m.width,
                        "cover", c.url(m.coverKey), "duration", m.duration));
            }
        }
        return a;
    }

    /** "1" when active lately and not hiding it. */
    public static String online(Call c, User u) {
        return u.showOnline != 0 && c.store.isOnline(u) ? "1" : "0";
    }

    /** Position text unless hidden. */
    public static String position(User u) {
        return u.showPosition != 0 ? u.lastPosition : "";
    }
}
