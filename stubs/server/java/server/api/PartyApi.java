package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.GroupStore;
import server.store.GroupStore.Group;
import server.store.GroupStore.GuestRating;
import server.store.GroupStore.Person;
import server.store.GroupStore.Rating;
import server.store.User;
import server.store.Wallet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parties ("meeting"): types, the Find tab's picks, the list with its sorts and
 * filters, the detail page, creating and editing, the actions of GroupApi and the ratings after
 * the party.
 *
 * <p>The creator puts up the party's money in diamonds: taken when the party is made (-9 when the
 * balance is short), the difference taken when it is raised (it may not be lowered), given back
 * when the party is deleted. A man puts up at least groups.party_min_money_man. A party signs up
 * until its deadline (end_time), takes place from start_time for groups.party_hours, then is over;
 * a women-only party (if_girl) takes applications from women only, and it takes no more guests
 * than need_num. Once over, creator and members are asked to rate it (GroupStore.sweep) and each
 * may rate the party once and every other participant once; a guest's ratings become the labels of
 * their profile (property CustomerDesign, CustomerWine).
 */
public final class PartyApi extends GroupApi {

    public PartyApi() {
        super(GroupStore.PARTY, "meeting", "meeting_id");
    }

    @Override
    public void register(Router r) {
        super.register(r);
        r.auth(url("getmeetingtype"), swept(this::types));
        r.auth(url("recommend"), swept(this::recommend));
        r.auth(url("list"), swept(this::list));
        r.auth(url("get"), swept(this::detail));
        r.auth(url("add"), swept(this::add));
        r.auth(url("edit"), swept(this::edit));
        r.auth(url("getmeetingappraise"), swept(this::appraisal));
        r.auth(url("setmeetingappraise"), swept(this::rateParty));
        r.auth(url("setmeetingappraisedetail"), swept(this::rateGuest));
    }

    private String status(Call c, Group g) {
        return c.store.groups().partyStatus(g, c.now);
    }

    /** my_status: "-1" never applied, "0" waiting, "1" member, "2" refused, "3" left or removed. */
    static String myStatus(Group g, int userId) {
        return CircleApi.myStatus(g, userId);
    }

    @Override
    void checkApply(Call c, Group g, User applicant) {
        if (!"0".equals(status(c, g)) || c.now > g.endTime) {
            throw ApiException.fail("报名已截止");
        }
        if ("1".equals(g.ifGirl) && applicant.sex != 2) {
            throw ApiException.fail("本次聚会仅限女生报名");
        }
    }

    @Override
    void checkJoin(Call c, Group g) {
        if (!"0".equals(status(c, g))) {
            throw ApiException.fail("聚会已开始，不能再加入");
        }
        if (g.guestCount() >= g.needNum) {
            throw ApiException.fail("聚会人数已满");
        }
    }

    @Override
    void onDelete(Call c, Group g) {
        if (g.money > 0) {
            c.store.wallet().move(Groups.creator(c, g), Wallet.DIAMOND, true, g.money, "聚会「" + g.title + "」删除，退还奖金");
        }
    }

    // ---- pages ----

    private Object types(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.groups().meetingTypes()) {
            JsonObject t = e.getAsJsonObject();
            int id = t.get("id").getAsInt();
            list.add(Json.obj("id", String.valueOf(id), "title", t.get("title").getAsString(),
                    "cover", c.url(c.store.groups().typeCoverKey(id)), "status", "1", "sort", t.get("sort").getAsString()));
        }
        return Json.list(list);
    }

    /** An ItemParty row (also the info of a recommendation). */
    private JsonObject item(Call c, Group g) {
        User owner = Groups.creator(c, g);
        return Json.obj("id", String.valueOf(g.id), "im_result", "1", "total_money", String.valueOf(g.money),
                "if_ticket", g.ifTicket, "type_id", String.valueOf(g.typeId), "title", g.title,
                "start_time", c.store.format(g.startTime), "money", String.valueOf(g.money),
                "end_time", c.store.format(g.endTime), "address", g.address, "if_hotel", g.ifHotel, "if_girl", g.ifGirl,
                "remark", g.remark, "need_num", String.valueOf(g.needNum), "apply_num", String.valueOf(g.signUpCount()),
                "nickname", owner.nickname, "ctime", c.store.format(g.ctime), "customer_id", String.valueOf(g.creatorId),
                "cover", Groups.coverUrl(c, g), "avatar", Users.avatar(c, owner), "status", status(c, g),
                "sex", String.valueOf(owner.sex), "meeting_type", Groups.typeTitle(c, g));
    }

    /** The Find tab's three newest parties still signing up. */
    private Object recommend(Call c) {
        List<Group> open = new ArrayList<>();
        for (Group g : c.store.groups().live(GroupStore.PARTY)) {
            if ("0".equals(status(c, g))) {
                open.add(g);
            }
        }
        open.sort(Comparator.comparingLong((Group g) -> g.ctime).thenComparingInt(g -> g.id).reversed());
        JsonArray list = new JsonArray();
        for (int i = 0; i < open.size() && i < 3; i++) {
            list.add(Json.obj("type_id", String.valueOf(open.get(i).typeId), "info", item(c, open.get(i))));
        }
        return Json.list(list);
    }

    /**
     * customer_id 0: parties signing up or taking place; -1: the caller's own, filter 0 all, 1
     * created, 2 joined, 3 over. type_ids "3,7" keeps those types. sort 0 newest, 1 most money, 2
     * most sign-ups.
     */
    private Object list(Call c) {
        User me = c.user();
        boolean mine = c.integer("customer_id", 0) != 0;
        int filter = c.integer("filter", 0);
        List<String> types = new ArrayList<>();
        for (String t : c.str("type_ids", "").split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        List<Group> parties = new ArrayList<>();
        for (Group g : c.store.groups().live(GroupStore.PARTY)) {
            String status = status(c, g);
            boolean created = g.creatorId == me.id;
            boolean joined = !created && g.isMember(me.id);
            boolean keep;
            if (!mine) {
                keep = "0".equals(status) || "1".equals(status);
            } else if (filter == 1) {
                keep = created;
            } else if (filter == 2) {
                keep = joined;
            } else if (filter == 3) {
                keep = (created || joined) && "3".equals(status);
            } else {
                keep = created || joined;
            }
            if (keep && (types.isEmpty() || types.contains(String.valueOf(g.typeId)))) {
                parties.add(g);
            }
        }
        Comparator<Group> newest = Comparator.comparingLong((Group g) -> g.ctime).thenComparingInt(g -> g.id).reversed();
        String sort = c.str("sort", "0").trim();
        if ("1".equals(sort)) {
            parties.sort(Comparator.comparingInt((Group g) -> -g.money).thenComparing(newest));
        } else if ("2".equals(sort)) {
            parties.sort(Comparator.comparingInt((Group g) -> -g.signUpCount()).thenComparing(newest));
        } else {
            parties.sort(newest);
        }
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 30));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < parties.size() && i < page * limit; i++) {
            list.add(item(c, parties.get(i)));
        }
        return Json.list(list);
    }

    private Object detail(Call c) {
        User me = c.user();
        Group g = find(c, "id");
        User owner = Groups.creator(c, g);
        Person p = g.person(me.id);
        JsonObject info = item(c, g);
        info.addProperty("need_num", g.needNum);
        info.addProperty("apply_num", g.signUpCount());
        info.addProperty("real_num", String.valueOf(g.guestCount()));
        info.addProperty("level", owner.level);
        info.addProperty("signature", owner.signature);
        info.addProperty("is_my_meeting", g.creatorId == me.id ? "1" : "0");
        info.addProperty("my_status", myStatus(g, me.id));
        info.addProperty("my_signup_status", myStatus(g, me.id));
        info.addProperty("my_ctime", c.store.format(p == null ? 0 : p.applyTime));
        info.addProperty("reject_time", c.store.format(p == null ? 0 : p.rejectTime));
        info.addProperty("reject_num", String.valueOf(p == null ? 0 : p.rejectNum));
        info.addProperty("lat", g.lat);
        info.addProperty("lon", g.lon);
        info.addProperty("location_pic", g.locationPicId == 0 ? "" : String.valueOf(g.locationPicId));
        info.addProperty("location_pic_url", Groups.mediaUrl(c, g.locationPicId));
        info.add("invitee", Groups.people(c, g));
        return Json.obj("info", info, "my_info", Groups.personRow(c, g, me.id));
    }

    // ---- create and edit ----

    private Object add(Call c) {
        User me = c.user();
        Group draft = new Group();
        draft.kind = GroupStore.PARTY;
        partyFields(c, draft, me);
        if (draft.startTime < c.now + 2 * 3600_000L) {
            throw ApiException.fail("聚会开始时间要晚于当前时间2小时");
        }
        if (draft.money > 0 && !c.store.wallet().move(me, Wallet.DIAMOND, false, draft.money, "创建聚会")) {
            throw new ApiException(-9, "钻石不足，请先充值");
        }
        Group g = c.store.groups().create(GroupStore.PARTY, me);
        copy(draft, g);
        g.coverId = draft.coverId;
        g.locationPicId = draft.locationPicId;
        return Json.obj("id", String.valueOf(g.id), "meeting_id", String.valueOf(g.id));
    }

    private Object edit(Call c) {
        User me = c.user();
        Group g = live(c, "id");
        requireCreator(c, g);
        if (!"0".equals(status(c, g))) {
            throw ApiException.fail("聚会已开始，不能修改");
        }
        Group draft = new Group();
        draft.kind = GroupStore.PARTY;
        partyFields(c, draft, me);
        if (draft.money < g.money) {
            throw ApiException.fail("聚会奖金不能低于原来的" + g.money + "钻石");
        }
        if (draft.needNum < g.guestCount()) {
            throw ApiException.fail("人数不能少于已加入的" + g.guestCount() + "人");
        }
        int more = draft.money - g.money;
        if (more > 0 && !c.store.wallet().move(me, Wallet.DIAMOND, false, more, "创建聚会")) {
            throw new ApiException(-9, "钻石不足，请先充值");
        }
        copy(draft, g);
        if (draft.coverId != 0) {
            g.coverId = draft.coverId;
        }
        if (draft.locationPicId != 0) {
            g.locationPicId = draft.locationPicId;
        }
        g.utime = c.now;
        return Json.obj("id", String.valueOf(g.id), "meeting_id", String.valueOf(g.id));
    }

    /** Reads and checks the fields of meeting/add and meeting/edit into a draft. */
    private void partyFields(Call c, Group d, User me) {
        d.title = c.str("title", "").trim();
        if (d.title.isEmpty()) {
            throw ApiException.fail("请输入聚会名称");
        }
        d.typeId = c.integer("type_id", 0);
        if (c.store.groups().meetingType(d.typeId) == null) {
            throw ApiException.fail("请选择聚会类型");
        }
        d.startTime = Groups.parseTime(c, "start_time");
        d.endTime = Groups.parseTime(c, "end_time");
        if (d.endTime > d.startTime) {
            throw ApiException.fail("报名截止时间不能晚于聚会时间");
        }
        d.address = c.str("address", "").trim();
        if (d.address.isEmpty()) {
            throw ApiException.fail("请选择聚会地点");
        }
        d.needNum = c.integer("need_num", 0);
        if (d.needNum < 1) {
            throw ApiException.fail("请选择聚会人数");
        }
        d.money = c.integer("money", 0);
        int min = c.store.groups().setting("party_min_money_man", 1500);
        if (d.money < 0 || (me.isMan() && d.money < min)) {
            throw ApiException.fail(me.isMan() ? "聚会奖金不能少于" + min + "钻石" : "聚会奖金不能为负");
        }
        d.ifTicket = "1".equals(c.str("if_ticket", "0").trim()) ? "1" : "0";
        d.ifHotel = "1".equals(c.str("if_hotel", "0").trim()) ? "1" : "0";
        d.ifGirl = "1".equals(c.str("if_girl", "0").trim()) ? "1" : "0";
        d.remark = c.str("remark", "").trim();
        d.lat = c.dbl("lat", 0);
        d.lon = c.dbl("lon", 0);
        d.coverId = Groups.mediaId(c, c.str("cover"));
        d.locationPicId = Groups.mediaId(c, c.str("location_pic"));
    }

    private static void copy(Group d, Group g) {
        g.title = d.title;
        g.typeId = d.typeId;
        g.startTime = d.startTime;
        g.endTime = d.endTime;
        g.address = d.address;
        g.needNum = d.needNum;
        g.money = d.money;
        g.ifTicket = d.ifTicket;
        g.ifHotel = d.ifHotel;
        g.ifGirl = d.ifGirl;
        g.remark = d.remark;
        g.lat = d.lat;
        g.lon = d.lon;
    }

    // ---- ratings ----

    /** The party a rating names (group_id "m_5" or "5"); the caller must have taken part and it must have begun. */
    private Group rated(Call c) {
        Group g = live(c, "group_id");
        if (!g.isMember(c.user().id)) {
            throw ApiException.fail("你没有参加这个聚会");
        }
        if ("0".equals(status(c, g))) {
            throw ApiException.fail("聚会还没有开始，结束后再来评价吧");
        }
        return g;
    }

    /** title, is_master, if_meeting_appraise and the participants still to rate. */
    private Object appraisal(Call c) {
        User me = c.user();
        Group g = rated(c);
        Map<Integer, GuestRating> done = g.guestRatings.getOrDefault(me.id, new HashMap<Integer, GuestRating>());
        JsonArray invitee = new JsonArray();
        for (int id : g.members()) {
            User u = c.store.user(id);
            if (id != me.id && !done.containsKey(id)) {
                invitee.add(Json.obj("invitee_id", String.valueOf(id), "remark", "", "avatar", Users.avatar(c, u),
                        "nickname", u.nickname, "sex", String.valueOf(u.sex), "level", u.level));
            }
        }
        return Json.obj("title", g.title, "is_master", g.creatorId == me.id ? "1" : "0",
                "if_meeting_appraise", g.ratings.containsKey(me.id) ? "1" : "0", "invitee", invitee);
    }

    private Object rateParty(Call c) {
        User me = c.user();
        Group g = rated(c);
        if (g.ratings.containsKey(me.id)) {
            throw ApiException.fail("你已经评价过这个聚会了");
        }
        Rating r = new Rating();
        r.star = c.str("star", "5.0").trim();
        r.msg = c.str("msg", "").trim();
        r.ctime = c.now;
        g.ratings.put(me.id, r);
        return null;
    }

    private Object rateGuest(Call c) {
        User me = c.user();
        Group g = rated(c);
        User guest = FriendApi.other(c, "invitee_id");
        if (!g.isMember(guest.id)) {
            throw ApiException.fail(guest.nickname + "没有参加这个聚会");
        }
        Map<Integer, GuestRating> done = g.guestRatings.computeIfAbsent(me.id, k -> new HashMap<>());
        if (done.containsKey(guest.id)) {
            throw ApiException.fail("你已经评价过" + guest.nickname + "了");
        }
        GuestRating r = new GuestRating();
        r.design = c.required("design");
        r.wine = c.required("wine");
        r.photo = c.required("photo");
        String design = dictionaryName(c, "CustomerDesign", r.design);
        String wine = dictionaryName(c, "CustomerWine", r.wine);
        dictionaryName(c, "CustomerImpression", r.photo);
        r.ctime = c.now;
        done.put(guest.id, r);
        guest.propertyDesign = design;
        guest.propertyWine = wine;
        guest.utime = c.now;
        return Json.obj("type", "1", "msg", "已评价" + guest.nickname + "，感谢你的回访");
    }

    /** The item_name of a value of a public/getdic dictionary, else code -1. */
    private static String dictionaryName(Call c, String dictionary, String value) {
        JsonArray items = c.store.config().section("dictionaries").getAsJsonArray(dictionary);
        for (JsonElement e : items == null ? new JsonArray() : items) {
            if (value.equals(e.getAsJsonObject().get("item_value").getAsString())) {
                return e.getAsJsonObject().get("item_name").getAsString();
            }
        }
        throw ApiException.fail("评价选项无效");
    }
}
