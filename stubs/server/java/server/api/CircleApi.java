package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.GroupStore;
import server.store.GroupStore.Group;
import server.store.GroupStore.Person;
import server.store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Circles ("community"): the list and the Find tab's three picks, the detail
 * page, creating and editing, the stock covers, the daily-challenge white list, and the actions of
 * GroupApi. How many circles one may create follows the VIP level tiers of settings 2-18, 2-19 and
 * 2-20; hiding the member list from outsiders needs VIP 15 (groups.member_list_min_level).
 */
public final class CircleApi extends GroupApi {

    public CircleApi() {
        super(GroupStore.CIRCLE, "community", "community_id");
    }

    @Override
    public void register(Router r) {
        super.register(r);
        r.auth(url("list"), swept(this::list));
        r.auth(url("recommend"), swept(this::recommend));
        r.auth(url("get"), swept(this::detail));
        r.auth(url("add"), swept(this::add));
        r.auth(url("edit"), swept(this::edit));
        r.auth(url("getcover"), swept(this::covers));
        r.auth(url("getwhite"), swept(c -> whiteList(c, "community_id")));
        r.auth(url("setwhite"), swept(c -> setWhiteList(c, "community_id")));
    }

    /** my_status: "-1" never applied, "0" waiting, "1" member, "2" refused, "3" left or removed. */
    static String myStatus(Group g, int userId) {
        int s = g.state(userId);
        if (g.isMember(userId)) {
            return "1";
        }
        if (s == GroupStore.LEFT || s == GroupStore.REMOVED) {
            return "3";
        }
        return String.valueOf(s);
    }

    /** An ItemCircle of the list and of community/recommend. */
    static JsonObject item(Call c, Group g) {
        User owner = Groups.creator(c, g);
        String cover = Groups.coverUrl(c, g);
        return Json.obj("id", String.valueOf(g.id), "customer_id", String.valueOf(g.creatorId), "title", g.title,
                "remark", g.remark, "redbag_time", g.redbagTime, "redbag_money", g.redbagMoney,
                "fight_time", g.fightTime, "fight_money", g.fightMoney, "status", g.deleted ? "3" : "1",
                "ctime", c.store.format(g.ctime), "avatar", Users.avatar(c, owner), "nickname", owner.nickname,
                "sex", String.valueOf(owner.sex), "cover", cover, "cover_url", cover, "im_result", "1",
                "total_money", String.valueOf(c.store.chat().paidOut(g.imId(), false)),
                "total_money_today", String.valueOf(c.store.chat().paidOut(g.imId(), true)), "invitee", Groups.people(c, g));
    }

    /** type_id: 1 newest, 2 most paid out in red packets in all, 3 most paid out today. */
    private Object list(Call c) {
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 30));
        List<Group> circles = sorted(c, c.integer("type_id", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < circles.size() && i < page * limit; i++) {
            list.add(item(c, circles.get(i)));
        }
        return Json.list(list);
    }

    private static List<Group> sorted(Call c, int type) {
        List<Group> circles = new ArrayList<>(c.store.groups().live(GroupStore.CIRCLE));
        Comparator<Group> newest = Comparator.comparingLong((Group g) -> g.ctime).thenComparingInt(g -> g.id).reversed();
        Map<Group, Integer> sent = new HashMap<>();
        for (Group g : circles) {
            sent.put(g, type == 2 || type == 3 ? c.store.chat().paidOut(g.imId(), type == 3) : 0);
        }
        circles.sort(Comparator.comparingInt((Group g) -> -sent.get(g)).thenComparing(newest));
        return circles;
    }

    /**
     * The Find tab's cards: type 2 richest, 3 most active today, 1 newest (each by community/list's
     * order of its type), each a different circle when there are enough.
     */
    private Object recommend(Call c) {
        JsonArray list = new JsonArray();
        String[] types = {"2", "3", "1"};
        Set<Group> shown = new HashSet<>();
        for (int i = 0; i < types.length; i++) {
            List<Group> circles = sorted(c, Integer.parseInt(types[i]));
            if (circles.isEmpty()) {
                break;
            }
            Group g = circles.stream().filter(o -> !shown.contains(o)).findFirst().orElse(circles.get(0));
            shown.add(g);
            JsonObject info = item(c, g);
            info.addProperty("type_id", types[i]);
            list.add(Json.obj("type_id", types[i], "info", info));
        }
        return Json.list(list);
    }

    private Object detail(Call c) {
        User me = c.user();
        Group g = find(c, "id");
        User owner = Groups.creator(c, g);
        Person p = g.person(me.id);
        JsonObject info = Json.obj("id", String.valueOf(g.id), "customer_id", String.valueOf(g.creatorId),
                "cover", g.coverId == 0 ? "" : String.valueOf(g.coverId), "cover_url", Groups.coverUrl(c, g),
                "avatar", Users.avatar(c, owner), "nickname", owner.nickname, "sex", String.valueOf(owner.sex),
                "level", owner.level, "title", g.title, "remark", g.remark, "redbag_time", g.redbagTime,
                "redbag_money", g.redbagMoney, "fight_time", g.fightTime, "fight_money", g.fightMoney,
                "status", g.deleted ? "3" : "1", "my_status", myStatus(g, me.id),
                "my_ctime", c.store.format(p == null ? 0 : p.applyTime),
                "reject_num", String.valueOf(p == null ? 0 : p.rejectNum),
                "reject_time", c.store.format(p == null ? 0 : p.rejectTime), "ctime", c.store.format(g.ctime),
                "im_status", g.deleted ? "1" : "0", "total_money", String.valueOf(c.store.chat().paidOut(g.imId(), false)),
                "if_allow_member", g.ifAllowMember,
                "invitee", Groups.people(c, g));
        JsonObject mine = Json.obj("id", String.valueOf(me.id), "community_id", String.valueOf(g.id), "type_id", "1",
                "invitee_id", String.valueOf(me.id), "status", myStatus(g, me.id),
                "ctime", c.store.format(me.id == g.creatorId ? g.ctime : p == null ? 0 : p.joinTime),
                "utime", c.store.format(p == null ? g.ctime : p.utime), "im_result", g.isMember(me.id) ? "1" : "0",
                "remark", p == null ? "" : p.remark, "redbag_total", 0, "redbag_num", "0", "redbag_sort", "0",
                "fight_total", 0, "fight_num", "0", "fight_sort", "0", "supertruth_total", 0, "supertruth_num", "0",
                "supertruth_sort", "0", "money_sort", 0);
        info.add("my_info", mine);
        return Json.obj("info", info);
    }

    private Object add(Call c) {
        User me = c.user();
        if (c.str("title", "").trim().isEmpty()) {
            throw ApiException.fail("请输入圈子名称");
        }
        if (c.str("redbag_time", "").trim().isEmpty() || c.str("redbag_money", "").trim().isEmpty()) {
            throw ApiException.fail("请设置每日红包的时间和金额");
        }
        checkCreateLimit(c, me, "2-18", "2-19", "2-20");
        Group g = c.store.groups().create(GroupStore.CIRCLE, me);
        clubFields(c, g, true);
        g.ifNew = text(c, "if_new", "0");
        return Json.obj("id", String.valueOf(g.id));
    }

    /** Changes what is sent; if_allow_member alone is the member-list switch of the detail page. */
    private Object edit(Call c) {
        User me = c.user();
        Group g = live(c, "id");
        requireCreator(c, g);
        String allow = c.str("if_allow_member");
        if (allow != null && !allow.trim().isEmpty()) {
            int min = c.store.groups().setting("member_list_min_level", 15);
            if (me.level < min) {
                throw ApiException.fail("本功能仅对VIP" + min + "以上用户开放");
            }
            g.ifAllowMember = "0".equals(allow.trim()) ? "0" : "1";
        }
        clubFields(c, g, false);
        return Json.obj("id", String.valueOf(g.id));
    }
}
