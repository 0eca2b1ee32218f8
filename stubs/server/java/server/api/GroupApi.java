package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Handler;
import server.http.Json;
import server.http.Router;
import server.store.GroupStore;
import server.store.GroupStore.Group;
import server.store.GroupStore.Person;
import server.store.Media;
import server.store.User;

import java.util.ArrayList;
import java.util.List;

/**
 * What circles (community), roofs (housetop) and parties (meeting) share: applying, answering an
 * invitation, leaving, inviting, the creator's review of applications, removing members and
 * deleting the group. The rules:
 * <ul>
 * <li>only the creator reviews, removes members, edits and deletes; the creator cannot apply or
 * leave;</li>
 * <li>an application waits for the creator; it may be sent again only 24 hours after the last one
 * (setting groups.reapply_hours), and after a refusal only 24 hours after the refusal;</li>
 * <li>creator and members may invite; an invitation is answered by the invitee (1 yes, else no);</li>
 * <li>every change of the member set goes to the IM relay; the creator gets join requests in the
 * group's chat (WD:SystemRequestMsg), the invitee a card in the private chat with the inviter
 * (WD:SystemMsg), the group a line when someone joins, leaves or is removed and when it is
 * deleted.</li>
 * </ul>
 * Each kind adds its own pages and checks (party sign-up deadline, women-only parties, party size).
 */
abstract class GroupApi implements Area {

    final char kind;
    /** "community", "housetop" or "meeting". */
    final String path;
    /** Parameter naming the group in the actions: "community_id", "housetop_id", "meeting_id". */
    final String idKey;

    GroupApi(char kind, String path, String idKey) {
        this.kind = kind;
        this.path = path;
        this.idKey = idKey;
    }

    @Override
    public void register(Router r) {
        r.auth(url("apply"), swept(this::apply));
        r.auth(url("join"), swept(this::answer));
        r.auth(url("leave"), swept(this::leave));
        r.auth(url("invite"), swept(this::invite));
        r.auth(url("auditing"), swept(this::review));
        r.auth(url("kickout"), swept(this::remove));
        r.auth(url("del"), swept(this::delete));
    }

    String url(String action) {
        return "/home/api/" + path + "/" + action;
    }

    /** Runs the groups' scheduled job before the handler (see GroupStore.sweep). */
    static Handler swept(final Handler h) {
        return new Handler() {
            @Override
            public Object handle(Call c) {
                c.store.groups().sweep();
                return h.handle(c);
            }
        };
    }

    String name() {
        return Groups.name(kind);
    }

    /** The group a parameter names ("5" or "c_5"), deleted ones included; code -1 when unknown. */
    Group find(Call c, String key) {
        String text = c.required(key);
        if (text.startsWith(kind + "_")) {
            text = text.substring(2);
        }
        Group g = null;
        try {
            g = c.store.groups().group(kind, Integer.parseInt(text));
        } catch (NumberFormatException ignored) {
            // unknown below
        }
        if (g == null) {
            throw ApiException.fail(name() + "不存在");
        }
        return g;
    }

    /** The group, which must not be deleted. */
    Group live(Call c, String key) {
        Group g = find(c, key);
        if (g.deleted) {
            throw ApiException.fail("该" + name() + "已解散");
        }
        return g;
    }

    void requireCreator(Call c, Group g) {
        if (g.creatorId != c.user().id) {
            throw ApiException.fail("只有" + name() + "的创建者可以这样做");
        }
    }

    long reapplyWait(Call c) {
        return c.store.groups().setting("reapply_hours", 24) * 3600_000L;
    }

    /** Extra conditions of the kind for an application (party deadline, women only). */
    void checkApply(Call c, Group g, User applicant) {
    }

    /** Extra conditions of the kind for a new member (party not over, party size). */
    void checkJoin(Call c, Group g) {
    }

    /** What the kind does when its group is deleted (a party gives its money back). */
    void onDelete(Call c, Group g) {
    }

    // ---- actions ----

    private Object apply(Call c) {
        User me = c.user();
        Group g = live(c, idKey);
        if (g.creatorId == me.id) {
            throw ApiException.fail("不能申请加入自己的" + name());
        }
        Person p = g.person(me.id);
        int state = g.state(me.id);
        if (state == GroupStore.MEMBER) {
            throw ApiException.fail("你已经是该" + name() + "的成员");
        }
        if (state == GroupStore.APPLIED && c.now - p.applyTime < reapplyWait(c)) {
            throw ApiException.fail("你已申请过，请耐心等待审核，24小时后可再次申请");
        }
        if (state == GroupStore.REJECTED && c.now < p.rejectTime) {
            throw ApiException.fail("你的申请被拒绝了，24小时后才能再次申请");
        }
        checkApply(c, g, me);
        String remark = c.str("remark", "").trim();
        p = c.store.groups().person(g, me.id);
        p.remark = remark;
        p.applyTime = c.now;
        p.signupType = 1;
        c.store.groups().setState(g, me.id, GroupStore.APPLIED);
        Groups.requestNotice(c, g, me, remark);
        return null;
    }

    /** Answer to an invitation: status 1 joins, anything else declines. */
    private Object answer(Call c) {
        User me = c.user();
        Group g = live(c, idKey);
        int status = c.integer("status", 1);
        Person p = g.person(me.id);
        if (g.isMember(me.id)) {
            throw ApiException.fail("你已经是该" + name() + "的成员");
        }
        if (p == null || p.invitedBy == 0) {
            throw ApiException.fail("没有待处理的邀请");
        }
        if (status == 1) {
            checkJoin(c, g);
            p.signupType = 2;
            c.store.groups().setState(g, me.id, GroupStore.MEMBER);
            Groups.groupNotice(c, g, "WD:InfoNtf", me.nickname + "加入了" + name(), me.id, 0);
        } else {
            p.invitedBy = 0;
            p.utime = c.now;
        }
        JsonObject o = Json.obj("community_id", "", "meeting_id", "", "housetop_id", "", "status", String.valueOf(status));
        o.addProperty(idKey, String.valueOf(g.id));
        return o;
    }

    private Object leave(Call c) {
        User me = c.user();
        Group g = live(c, idKey);
        if (g.creatorId == me.id) {
            throw ApiException.fail("你是" + name() + "的创建者，不能退出");
        }
        if (!g.isMember(me.id)) {
            throw ApiException.fail("你不是该" + name() + "的成员");
        }
        Groups.groupNotice(c, g, "WD:LeaveGroupMsg", me.nickname + "退出了" + name(), me.id, 0);
        c.store.groups().setState(g, me.id, GroupStore.LEFT);
        return null;
    }

    /** invitee [{customer_id}]; members and the caller are left out (the app also sends an empty list after each save). */
    private Object invite(Call c) {
        User me = c.user();
        Group g = live(c, idKey);
        if (!g.isMember(me.id)) {
            throw ApiException.fail("只有" + name() + "成员可以邀请好友");
        }
        List<User> invitees = new ArrayList<>();
        for (JsonObject e : Groups.invitees(c)) {
            User u = Groups.account(c, e);
            if (u.id != me.id && !g.isMember(u.id) && !invitees.contains(u)) {
                invitees.add(u);
            }
        }
        for (User u : invitees) {
            invite(c, g, me, u);
        }
        return null;
    }

    /** Records the invitation and sends the card. */
    void invite(Call c, Group g, User inviter, User invitee) {
        Person p = c.store.groups().person(g, invitee.id);
        p.invitedBy = inviter.id;
        p.inviteTime = c.now;
        Groups.inviteNotice(c, g, inviter, invitee);
    }

    /** The creator's decision on applications: [{customer_id, status}], status 1 admits, else refuses. */
    private Object review(Call c) {
        User me = c.user();
        Group g = live(c, idKey);
        requireCreator(c, g);
        List<JsonObject> entries = Groups.invitees(c);
        if (entries.isEmpty()) {
            throw ApiException.fail("请选择要审核的申请");
        }
        for (JsonObject e : entries) {
            User u = Groups.account(c, e);
            if (g.state(u.id) != GroupStore.APPLIED) {
                throw ApiException.fail(u.nickname + "没有待审核的申请");
            }
        }
        for (JsonObject e : entries) {
            User u = Groups.account(c, e);
            Person p = g.person(u.id);
            p.auditorId = me.id;
            if (status(e) == 1) {
                checkJoin(c, g);
                c.store.groups().setState(g, u.id, GroupStore.MEMBER);
                Groups.groupNotice(c, g, "WD:InfoNtf", u.nickname + "加入了" + name(), u.id, 0);
            } else {
                p.rejectTime = c.now + reapplyWait(c);
                p.rejectNum++;
                c.store.groups().setState(g, u.id, GroupStore.REJECTED);
            }
        }
        return null;
    }

    private static int status(JsonObject entry) {
        JsonElement s = entry.get("status");
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object remove(Call c) {
        Group g = live(c, idKey);
        requireCreator(c, g);
        List<User> removed = new ArrayList<>();
        for (JsonObject e : Groups.invitees(c)) {
            User u = Groups.account(c, e);
            if (u.id == g.creatorId) {
                throw ApiException.fail("不能移除创建者");
            }
            if (!g.isMember(u.id)) {
                throw ApiException.fail(u.nickname + "不是该" + name() + "的成员");
            }
            removed.add(u);
        }
        if (removed.isEmpty()) {
            throw ApiException.fail("请选择要移除的成员");
        }
        for (User u : removed) {
            Groups.groupNotice(c, g, "WD:LeaveGroupMsg", u.nickname + "被移出了" + name(), u.id, 0);
            c.store.groups().setState(g, u.id, GroupStore.REMOVED);
        }
        return null;
    }

    private Object delete(Call c) {
        Group g = live(c, "id");
        requireCreator(c, g);
        onDelete(c, g);
        Groups.groupNotice(c, g, "WD:DismissGroupMsg", name() + "「" + g.title + "」已解散", 0, 0);
        c.store.groups().delete(g);
        return null;
    }

    // ---- shared by circles and roofs ----

    /**
     * How many groups of this kind the account may still create: the tier settings (value = how
     * many, min_level..max_level = the VIP levels it applies to) the account's level falls in.
     */
    void checkCreateLimit(Call c, User u, String... tierKeys) {
        int max = 0;
        int lowest = -1;
        for (String key : tierKeys) {
            JsonObject tier = c.store.config().setting(key);
            if (tier == null) {
                continue;
            }
            int min = tier.get("min_level").getAsInt();
            if (lowest < 0 || min < lowest) {
                lowest = min;
            }
            if (u.level >= min && u.level <= tier.get("max_level").getAsInt()) {
                max = Integer.parseInt(tier.get("value").getAsString().trim());
                break;
            }
        }
        int made = c.store.groups().created(kind, u.id).size();
        if (made >= max) {
            if (max == 0) {
                throw ApiException.fail("VIP" + Math.max(lowest, 0) + "及以上才能创建" + name());
            }
            throw ApiException.fail("你当前的等级最多可创建" + max + "个" + name());
        }
    }

    /** Covers of community/getcover and housetop/getcover: the stock pictures. */
    Object covers(Call c) {
        JsonArray list = new JsonArray();
        for (int id : c.store.groups().stockCovers(kind)) {
            Media m = c.store.media(id);
            list.add(Json.obj("id", String.valueOf(id), "path", c.url(m.key), "oos_id", m.key, "status", "1", "code", ""));
        }
        return Json.list(list);
    }

    /** Daily red envelope and challenge fields of add/edit; on edit only those sent change. */
    static void clubFields(Call c, Group g, boolean create) {
        g.title = text(c, "title", g.title);
        g.remark = text(c, "remark", g.remark);
        g.redbagTime = text(c, "redbag_time", g.redbagTime);
        g.redbagMoney = money(c, "redbag_money", g.redbagMoney);
        g.fightTime = text(c, "fight_time", g.fightTime);
        g.fightMoney = money(c, "fight_money", g.fightMoney);
        int cover = Groups.mediaId(c, c.str("cover"));
        if (cover != 0) {
            g.coverId = cover;
        } else if (create && !c.store.groups().stockCovers(g.kind).isEmpty()) {
            g.coverId = c.store.groups().stockCovers(g.kind).get(0);
        }
        g.utime = c.now;
    }

    static String text(Call c, String key, String old) {
        String v = c.str(key);
        return v == null || v.trim().isEmpty() ? old : v.trim();
    }

    private static String money(Call c, String key, String old) {
        String v = text(c, key, old);
        if (v.isEmpty()) {
            return v;
        }
        try {
            int n = (int) Double.parseDouble(v);
            if (n < 0) {
                throw ApiException.fail("金额不能为负");
            }
            return String.valueOf(n);
        } catch (NumberFormatException e) {
            throw ApiException.fail("参数" + key + "格式错误");
        }
    }

    /** community|housetop/getwhite: the members spared the daily challenge. */
    Object whiteList(Call c, String key) {
        Group g = live(c, key);
        if (!g.isMember(c.user().id)) {
            throw ApiException.fail("你不是该" + name() + "的成员");
        }
        JsonArray list = new JsonArray();
        for (int id : g.white) {
            User u = c.store.user(id);
            list.add(Json.obj("customer_id", id, "avatar", Users.avatar(c, u), "sex", u.sex));
        }
        return Json.list(list);
    }

    /** community|housetop/setwhite (creator only): white [{customer_id}], members only. */
    Object setWhiteList(Call c, String key) {
        Group g = live(c, key);
        requireCreator(c, g);
        List<Integer> ids = new ArrayList<>();
        JsonArray white = c.array("white");
        for (JsonElement e : white == null ? new JsonArray() : white) {
            User u = Groups.account(c, e.getAsJsonObject());
            if (!g.isMember(u.id)) {
                throw ApiException.fail(u.nickname + "不是该" + name() + "的成员");
            }
            if (!ids.contains(u.id)) {
                ids.add(u.id);
            }
        }
        g.white.clear();
        g.white.addAll(ids);
        return null;
    }
}
