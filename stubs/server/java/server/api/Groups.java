package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.store.GroupStore;
import server.store.GroupStore.Group;
import server.store.GroupStore.Person;
import server.store.Media;
import server.store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * How circles, roofs and parties appear in replies (the summary rows of the user object and the
 * group lists, the member rows of the detail pages) and the notices the backend sends about them
 * through the IM relay (RELAY.md §5-6).
 */
public final class Groups {

    private Groups() {
    }

    /** "圈子", "屋顶" or "聚会". */
    public static String name(char kind) {
        return kind == GroupStore.CIRCLE ? "圈子" : kind == GroupStore.ROOF ? "屋顶" : "聚会";
    }

    /** URL of a media id, "" for none. */
    public static String mediaUrl(Call c, int mediaId) {
        Media m = mediaId == 0 ? null : c.store.media(mediaId);
        return m == null ? "" : c.url(m.key);
    }

    /** Cover URL: the chosen picture, else for a party its type's picture. */
    public static String coverUrl(Call c, Group g) {
        String url = mediaUrl(c, g.coverId);
        if (url.isEmpty() && g.kind == GroupStore.PARTY) {
            url = c.url(c.store.groups().typeCoverKey(g.typeId));
        }
        return url;
    }

    /** The party type's title, "" when unknown. */
    public static String typeTitle(Call c, Group g) {
        JsonObject type = c.store.groups().meetingType(g.typeId);
        return type == null ? "" : type.get("title").getAsString();
    }

    public static User creator(Call c, Group g) {
        return c.store.user(g.creatorId);
    }

    /** A media id sent by the app ("" / unknown = 0). */
    public static int mediaId(Call c, String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            int id = Integer.parseInt(value.trim());
            return c.store.media(id) == null ? 0 : id;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" in the store's zone, as Store.format writes it. */
    public static long parseTime(Call c, String key) {
        String text = c.required(key);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String zone = c.store.config().json().has("timezone") ? c.store.config().json().get("timezone").getAsString() : "";
        if (!zone.isEmpty()) {
            f.setTimeZone(TimeZone.getTimeZone(zone));
        }
        f.setLenient(false);
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            throw ApiException.fail("时间格式错误");
        }
    }

    /** Account ids of an invitee array [{customer_id}] (with their status when asked). */
    public static List<JsonObject> invitees(Call c) {
        JsonArray a = c.array("invitee");
        List<JsonObject> list = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonObject() && e.getAsJsonObject().has("customer_id")) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** The account an invitee entry names, else code -1. */
    public static User account(Call c, JsonObject entry) {
        User u = null;
        try {
            u = c.store.user(Integer.parseInt(entry.get("customer_id").getAsString().trim()));
        } catch (NumberFormatException ignored) {
            // unknown below
        }
        if (u == null) {
            throw ApiException.fail("用户不存在");
        }
        return u;
    }

    // ---- rows ----

    /** The Circle / Roof model of the user object and user/getmygrouplist. */
    public static JsonObject clubRow(Call c, Group g) {
        User owner = creator(c, g);
        return Json.obj("id", g.id, "customer_id", g.creatorId, "avatar", Users.avatar(c, owner), "sex", owner.sex,
                "title", g.title, "cover", coverUrl(c, g), "redbag_time", g.redbagTime, "redbag_money", g.redbagMoney,
                "total_money", String.valueOf(c.store.chat().paidOut(g.imId(), false)));
    }

    /** The Party model of the user object and user/getmygrouplist. */
    public static JsonObject partyRow(Call c, Group g) {
        return Json.obj("id", g.id, "customer_id", g.creatorId, "title", g.title, "cover", coverUrl(c, g),
                "address", g.address, "start_time", c.store.format(g.startTime), "meeting_type", typeTitle(c, g),
                "need_num", g.needNum, "real_num", g.guestCount());
    }

    /** Summary rows of the live groups of a kind the account created. */
    public static JsonArray createdRows(Call c, User u, char kind) {
        return rows(c, c.store.groups().created(kind, u.id));
    }

    public static JsonArray rows(Call c, List<Group> groups) {
        JsonArray a = new JsonArray();
        for (Group g : groups) {
            a.add(g.kind == GroupStore.PARTY ? partyRow(c, g) : clubRow(c, g));
        }
        return a;
    }

    /**
     * The member rows (ItemJoinParty) of a detail page: creator and members (status "1"), then
     * applications waiting (status "0").
     */
    public static JsonArray people(Call c, Group g) {
        JsonArray a = new JsonArray();
        a.add(personRow(c, g, g.creatorId));
        for (int id : g.members()) {
            if (id != g.creatorId) {
                a.add(personRow(c, g, id));
            }
        }
        for (Person p : g.people.values()) {
            if (p.state == GroupStore.APPLIED && p.userId != g.creatorId) {
                a.add(personRow(c, g, p.userId));
            }
        }
        return a;
    }

    /** One ItemJoinParty row for the account. */
    public static JsonObject personRow(Call c, Group g, int userId) {
        User u = c.store.user(userId);
        Person p = g.person(userId);
        boolean member = g.isMember(userId);
        User inviter = p == null || p.invitedBy == 0 ? null : c.store.user(p.invitedBy);
        long since = userId == g.creatorId ? g.ctime : p == null ? 0 : member ? p.joinTime : p.applyTime;
        JsonObject o = Json.obj("id", userId, "signup_type_id", p == null ? "1" : String.valueOf(Math.max(1, p.signupType)),
                "customer_id", String.valueOf(userId), "invitee_id", String.valueOf(userId),
                "apply_remark", p == null ? "" : p.remark, "remark", p == null ? "" : p.remark,
                "inviter_id", inviter == null ? "" : String.valueOf(inviter.id), "inviter_remark", "",
                "status", member ? "1" : p == null ? "" : String.valueOf(p.state),
                "ctime", c.store.format(since), "utime", c.store.format(p == null ? g.ctime : p.utime),
                "auditor_id", p == null || p.auditorId == 0 ? "" : String.valueOf(p.auditorId),
                "avatar", u == null ? "" : Users.avatar(c, u), "nickname", u == null ? "" : u.nickname,
                "sex", u == null ? "" : String.valueOf(u.sex), "level", u == null ? "0" : String.valueOf(u.level),
                "signature", u == null ? "" : u.signature, "im_result", member ? "1" : "0", "type_id", "1",
                "inviter_avatar", inviter == null ? "" : Users.avatar(c, inviter),
                "inviter_nickname", inviter == null ? "" : inviter.nickname,
                "inviter_sex", inviter == null ? "" : String.valueOf(inviter.sex));
        o.addProperty(g.kind == GroupStore.CIRCLE ? "community_id" : g.kind == GroupStore.ROOF ? "housetop_id" : "meeting_id",
                String.valueOf(g.id));
        return o;
    }

    // ---- notices through the IM relay ----

    /** A join request for the creator, in the group's chat (WD:SystemRequestMsg). */
    public static void requestNotice(Call c, Group g, User applicant, String remark) {
        JsonObject content = Json.obj("title", applicant.nickname + "申请加入" + name(g.kind) + "「" + g.title + "」",
                "content", remark, "sender_id", String.valueOf(applicant.id), "name", applicant.nickname,
                "avatar", Users.avatar(c, applicant), "sex", String.valueOf(applicant.sex), "group_id", g.imId());
        Set<Integer> to = new LinkedHashSet<>();
        to.add(g.creatorId);
        c.store.im().post("-1", "group", g.imId(), "WD:SystemRequestMsg", content,
                content.get("title").getAsString(), to);
    }

    /** An invitation card from the inviter to the invitee, in their private chat (WD:SystemMsg). */
    public static void inviteNotice(Call c, Group g, User inviter, User invitee) {
        String text = inviter.nickname + "邀请你加入" + name(g.kind) + "「" + g.title + "」";
        JsonObject content = Json.obj("title", text, "master_id", String.valueOf(g.creatorId),
                "sender_id", String.valueOf(inviter.id), "target_id", String.valueOf(invitee.id),
                "housetop_id", g.kind == GroupStore.ROOF ? String.valueOf(g.id) : "", "remark", "join_group_request",
                "group_id", g.imId(), "message", text,
                "sender_msg", "你邀请" + invitee.nickname + "加入" + name(g.kind) + "「" + g.title + "」",
                "create_id", String.valueOf(g.creatorId));
        Set<Integer> to = new LinkedHashSet<>();
        to.add(invitee.id);
        c.store.im().post(String.valueOf(inviter.id), "private", String.valueOf(invitee.id), "WD:SystemMsg", content, text, to);
    }

    /**
     * A line for everyone in the group's chat (WD:InfoNtf joined, WD:LeaveGroupMsg left or removed,
     * WD:DismissGroupMsg deleted), sent before the member set changes when extra accounts must
     * still get it.
     */
    public static void groupNotice(Call c, Group g, String objectName, String message, int aboutId, int alsoTo) {
        Set<Integer> to = new LinkedHashSet<>(g.members());
        if (alsoTo != 0) {
            to.add(alsoTo);
        }
        JsonObject content = Json.obj("sender_msg", message, "message", message,
                "to_user_id", aboutId == 0 ? "" : String.valueOf(aboutId));
        c.store.im().post("-1", "group", g.imId(), objectName, content, message, to);
    }
}
