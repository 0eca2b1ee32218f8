package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.store.ChallengeStore;
import server.store.ChallengeStore.Fight;
import server.store.FriendStore;
import server.store.ImState;
import server.store.User;
import server.store.Wallet;
import server.http.Router;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Friends: friend requests and their answers, the friend list and the
 * blacklist, unfriending and blocking, searching members, matching the phone's contacts,
 * and the paid location request with its answer. (Reports, friend/accusation, are the chat
 * area's, ChatApi.)
 *
 * <p>Rules: one may not add oneself, a friend, someone who blocked one or whom one blocked, nor
 * ask twice while a request waits. When the target set a friend challenge (user/setinfo
 * truth_id) the request is a challenge of the target's (ChallengeStore FRIEND) whose question and
 * fight id the reply carries; it goes on in FightApi (video answer, the target's verdict).
 * Otherwise the target gets a WD:FriendRequestMsg from the applicant and answers it with
 * friend/auditing. A location request costs the money asked (at least setting 2-42) in diamonds,
 * -9 when short; the target answers with friend/sendposition: sending pays her the money in
 * coins and sends the requester a WD:SendPositionMsg, ignoring gives the diamonds back.
 */
public final class FriendApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/friend/apply", this::apply);
        r.auth("/home/api/friend/auditing", this::answer);
        r.auth("/home/api/friend/list", this::list);
        r.auth("/home/api/friend/remove", this::remove);
        r.auth("/home/api/blacklist/add", this::block);
        r.auth("/home/api/friend/search", this::search);
        r.auth("/home/api/friend/getfriend", this::contacts);
        r.auth("/home/api/friend/getposition", this::askPosition);
        r.auth("/home/api/friend/sendposition", this::sendPosition);
    }

    /** The member the parameter names (not the caller), else code -1. */
    static User other(Call c, String key) {
        String id = c.required(key);
        User u = null;
        try {
            u = c.store.user(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
            // unknown below
        }
        if (u == null || !u.isMember(c.now)) {
            throw ApiException.fail("用户不存在");
        }
        if (u.id == c.user().id) {
            throw ApiException.fail("不能对自己操作");
        }
        return u;
    }

    private Object apply(Call c) {
        User me = c.user();
        User to = other(c, "friend_id");
        FriendStore fs = c.store.friends();
        if (me.friends.contains(to.id)) {
            throw ApiException.fail("你们已经是好友了");
        }
        if (to.blocked.contains(me.id)) {
            throw ApiException.fail("对方拒绝接收你的好友申请");
        }
        if (me.blocked.contains(to.id)) {
            throw ApiException.fail("你已将对方拉黑");
        }
        if (to.truthId > 0) {
            return challenge(c, me, to);
        }
        FriendStore.Request last = fs.request(me.id, to.id);
        if (last != null && last.status == FriendStore.WAITING) {
            throw ApiException.fail("好友申请已发送，请等待对方处理");
        }
        FriendStore.Request r = fs.addRequest(me, to);
        JsonObject content = Json.obj("content", me.nickname + "希望添加你为好友", "user", Challenges.imUser(c, me));
        c.store.im().post(String.valueOf(me.id), "private", String.valueOf(to.id), "WD:FriendRequestMsg", content,
                me.nickname + "希望添加你为好友", Collections.singleton(to.id));
        return reply(c, String.valueOf(r.id), me, to, String.valueOf(r.status), r.ctime, r.utime, "", "");
    }

    /**
     * The target set a friend challenge: the request is a FRIEND challenge of the target's, with
     * the applicant as its one participant, answered with a video (fight/answer) and passed by the
     * target (fight/auditing, which pays the money and makes them friends). An open one is given
     * back rather than made twice.
     */
    private Object challenge(Call c, User me, User to) {
        ChallengeStore cs = c.store.challenges();
        for (Fight f : cs.fights()) {
            if (f.typeId == ChallengeStore.FRIEND && f.publisherId == to.id && f.targetId.equals(String.valueOf(me.id))
                    && f.status == ChallengeStore.OPEN) {
                return reply(c, String.valueOf(f.id), me, to, "0", f.ctime, f.ctime, f.question, String.valueOf(f.id));
            }
        }
        JsonObject truth = c.store.config().truth(to.truthId);
        Fight f = cs.addFight(to.id, ChallengeStore.FRIEND, String.valueOf(me.id));
        f.truthTypeId = 1;
        f.truthId = to.truthId;
        f.question = truth == null ? "" : truth.get("title").getAsString();
        f.money = to.friendMoney.isEmpty() ? 0 : Integer.parseInt(to.friendMoney);
        f.joinNum = 1;
        f.needNum = 1;
        ChallengeStore.Detail d = cs.addDetail(f, me.id);
        d.chosen = true;
        return reply(c, String.valueOf(f.id), me, to, "0", f.ctime, f.ctime, f.question, String.valueOf(f.id));
    }

    /** {info: the request row, question, fight_id}: both the app's parsers read their part. */
    private static JsonObject reply(Call c, String id, User me, User to, String status, long ctime, long utime,
                                    String question, String fightId) {
        JsonObject info = Json.obj("id", id, "customer_id", String.valueOf(me.id), "friend_id", String.valueOf(to.id),
                "status", status, "ctime", c.store.format(ctime), "utime", c.store.format(utime), "question", question,
                "fight_id", fightId);
        return Json.obj("info", info, "question", question, "fight_id", fightId);
    }

    /** The caller answers the request friend_id sent: status 1 accept, 2 refuse. */
    private Object answer(Call c) {
        User me = c.user();
        User from = other(c, "friend_id");
        int status = c.integer("status", 0);
        if (status != FriendStore.ACCEPTED && status != FriendStore.REFUSED) {
            throw ApiException.fail("参数status格式错误");
        }
        FriendStore fs = c.store.friends();
        FriendStore.Request r = fs.request(from.id, me.id);
        if (r == null || r.status != FriendStore.WAITING) {
            throw ApiException.fail(r == null ? "好友申请不存在" : "该申请已处理");
        }
        fs.decide(r, status == FriendStore.ACCEPTED);
        if (status == FriendStore.ACCEPTED) {
            JsonObject note = Json.obj("message", me.nickname + "通过了你的好友申请，你们已经是好友了");
            c.store.im().post(String.valueOf(me.id), "private", String.valueOf(from.id), "RC:InfoNtf", note, null,
                    Collections.singleton(from.id));
        }
        return Json.obj("status", String.valueOf(r.status));
    }

    /**
     * The caller's friend table: status 1 its friends, 2 whom it blocked, "" both; keyword
     * filters by nickname. Rows {id, customer_id, friend_id, status, ctime, utime, avatar,
     * nickname, sex, signature}, by the nickname's initial (as the app's A-Z lists put a header
     * before each new one), then nickname. The friend list screen's plain list (the only one
     * asking for 40 rows a page; the invitation pickers ask for 30, the IM cache for 20) holds
     * the world chat (friend_id w_1), which that screen opens; the pickers have no use for it.
     */
    private Object list(Call c) {
        User me = c.user();
        String status = c.str("status", "").trim();
        String keyword = c.str("keyword", "").trim();
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        List<FriendStore.Row> rows = c.store.friends().rows(me);
        List<JsonObject> picked = new ArrayList<>();
        if ("1".equals(status) && keyword.isEmpty() && limit >= 40) {
            picked.add(Json.obj("id", "0", "customer_id", String.valueOf(me.id), "friend_id", ImState.WORLD_ROOM,
                    "status", "1", "ctime", "", "utime", "", "avatar", "", "nickname", "世界聊天", "sex", "0", "signature", ""));
        }
        for (FriendStore.Row row : rows) {
            User u = c.store.user(row.otherId);
            if (u == null || (!status.isEmpty() && !status.equals(String.valueOf(row.status)))) {
                continue;
            }
            if (!keyword.isEmpty() && !u.nickname.contains(keyword)) {
                continue;
            }
            picked.add(Json.obj("id", String.valueOf(row.id), "customer_id", String.valueOf(me.id),
                    "friend_id", String.valueOf(u.id), "status", String.valueOf(row.status),
                    "ctime", c.store.format(row.ctime), "utime", c.store.format(row.ctime), "avatar", Users.avatar(c, u),
                    "nickname", u.nickname, "sex", String.valueOf(u.sex), "signature", u.signature));
        }
        picked.sort(Comparator.comparing((JsonObject o) -> initial(o.get("nickname").getAsString()))
                .thenComparing(o -> o.get("nickname").getAsString()));
        return Json.list(page(picked, page, limit));
    }

    /** GB2312 code where each pinyin initial's common characters begin (they are in pinyin order). */
    private static final int[] PINYIN_FROM = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    /**
     * The letter the app files a friend under in its A-Z lists: a Latin letter as itself, a common
     * Chinese character by its pinyin initial, "#" for anything else ("#" sorts first).
     */
    static String initial(String nickname) {
        String name = nickname.trim();
        if (name.isEmpty()) {
            return "";
        }
        char first = name.charAt(0);
        if (first < 128 && Character.isLetter(first)) {
            return String.valueOf(Character.toUpperCase(first));
        }
        byte[] gb = first >= 0x4e00 && first <= 0x9fa5 ? String.valueOf(first).getBytes(Charset.forName("GB2312")) : new byte[0];
        int code = gb.length == 2 ? (gb[0] & 0xff) << 8 | (gb[1] & 0xff) : 0;
        for (int i = 0; i < PINYIN_FROM.length - 1; i++) {
            if (code >= PINYIN_FROM[i] && code < PINYIN_FROM[i + 1]) {
                return String.valueOf("ABCDEFGHJKLMNOPQRSTWXYZ".charAt(i));
            }
        }
        return "#";
    }

    private static JsonArray page(List<JsonObject> items, int page, int limit) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * limit; i < items.size() && i < page * limit; i++) {
            a.add(items.get(i));
        }
        return a;
    }

    private Object remove(Call c) {
        User me = c.user();
        User u = other(c, "friend_id");
        if (!c.store.friends().unfriend(me, u)) {
            throw ApiException.fail("你们还不是好友");
        }
        return Json.obj("rows", "1");
    }

    private Object block(Call c) {
        User me = c.user();
        User u = other(c, "friend_id");
        if (me.blocked.contains(u.id)) {
            throw ApiException.fail("已在黑名单中");
        }
        c.store.friends().block(me, u);
        return null;
    }

    /**
     * Members (not the caller) whose nickname contains the keyword, or whose id or mobile number
     * is the keyword; public profiles, newest members first.
     */
    private Object search(Call c) {
        User me = c.user();
        String keyword = c.required("keyword");
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        List<JsonObject> found = new ArrayList<>();
        List<User> users = new ArrayList<>(c.store.users());
        Collections.reverse(users);
        for (User u : users) {
            if (u.id == me.id || !u.isMember(c.now) || u.blocked.contains(me.id)) {
                continue;
            }
            if (u.nickname.contains(keyword) || String.valueOf(u.id).equals(keyword) || u.mobile.equals(keyword)) {
                found.add(UserInfoApi.visible(c, u));
            }
        }
        return Json.list(page(found, page, limit));
    }

    /**
     * Members whose mobile number is among the phones sent ([{phone}]), the caller included (the
     * app marks its own row); friend 1 for those already friends.
     */
    private Object contacts(Call c) {
        User me = c.user();
        Set<String> phones = new HashSet<>();
        JsonArray sent = c.array("phones");
        if (sent != null) {
            for (JsonElement e : sent) {
                String phone = e.isJsonObject() && e.getAsJsonObject().has("phone")
                        ? e.getAsJsonObject().get("phone").getAsString() : e.isJsonPrimitive() ? e.getAsString() : "";
                phone = phone.replaceAll("[\\s\\-()]", "");
                if (phone.startsWith("+" + me.area)) {
                    phone = phone.substring(me.area.length() + 1);
                }
                if (!phone.isEmpty()) {
                    phones.add(phone);
                }
            }
        }
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        List<JsonObject> found = new ArrayList<>();
        for (User u : c.store.users()) {
            if (!phones.contains(u.mobile) || !u.isMember(c.now)) {
                continue;
            }
            found.add(Json.obj("id", String.valueOf(u.id), "nickname", u.nickname, "signature", u.signature,
                    "avatar", Users.avatar(c, u), "mobile", u.mobile, "ctime", c.store.format(u.ctime), "area", u.area,
                    "sex", u.sex, "friend", me.friends.contains(u.id) ? 1 : 0));
        }
        return Json.list(page(found, page, limit));
    }

    /** A paid request to see friend_id's position, with the caller's own position. */
    private Object askPosition(Call c) {
        User me = c.user();
        User to = other(c, "friend_id");
        if (to.blocked.contains(me.id)) {
            throw ApiException.fail("对方拒绝了你的请求");
        }
        int money = c.integer("money", 0);
        JsonObject setting = c.store.config().setting("2-42");
        int min = setting == null ? 0 : Integer.parseInt(setting.get("value").getAsString());
        if (money < Math.max(1, min)) {
            throw ApiException.fail("钻石数不能低于" + Math.max(1, min));
        }
        double lat = c.dbl("lat", 0);
        double lon = c.dbl("lon", 0);
        if (!c.store.wallet().move(me, Wallet.DIAMOND, false, money, "请求查看位置扣钻石")) {
            throw new ApiException(-9, "钻石不足");
        }
        FriendStore.PositionRequest p = c.store.friends().addPosition(me, to, money, c.str("address", "").trim(), lat, lon);
        JsonObject content = Json.obj("position_id", String.valueOf(p.id), "money", String.valueOf(money),
                "sender_msg", me.nickname + "想知道你的位置",
                "user", Challenges.imUser(c, me));
        c.store.im().post(String.valueOf(me.id), "private", String.valueOf(to.id), "WD:GetPositionMsg", content,
                me.nickname + "想知道你的位置", Collections.singleton(to.id));
        return null;
    }

    /** The asked member answers: status 1 sends her position, 2 ignores the request. */
    private Object sendPosition(Call c) {
        User me = c.user();
        int id = c.integer("position_id", 0);
        int status = c.integer("status", 0);
        FriendStore.PositionRequest p = c.store.friends().position(id);
        if (p == null || p.toId != me.id) {
            throw ApiException.fail("位置请求不存在");
        }
        if (p.status != 0) {
            throw ApiException.fail("该请求已处理");
        }
        if (status != 1 && status != 2) {
            throw ApiException.fail("参数status格式错误");
        }
        User from = c.store.user(p.fromId);
        p.status = status;
        p.utime = c.now;
        if (status == 2) {
            c.store.wallet().move(from, Wallet.DIAMOND, true, p.money, "位置请求被忽略");
            return null;
        }
        double lat = c.dbl("lat", Double.NaN);
        double lon = c.dbl("lon", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) {
            throw ApiException.fail("无法获取你的位置");
        }
        p.answerLat = lat;
        p.answerLon = lon;
        p.answerAddress = c.str("address", "").trim();
        c.store.wallet().move(me, Wallet.COIN, true, p.money, "同意查看位置加金币");
        String distance = p.lat == 0 && p.lon == 0 ? ""
                : String.format(Locale.ROOT, "%.2f", km(p.lat, p.lon, lat, lon));
        JsonObject content = Json.obj("customer_id", String.valueOf(me.id), "target_id", String.valueOf(from.id),
                "position_id", String.valueOf(p.id), "address", p.answerAddress, "lat", String.valueOf(lat),
                "lon", String.valueOf(lon), "sender_msg", me.nickname + "发送了位置", "title", p.answerAddress,
                "distance", distance, "sender_lat", String.valueOf(p.lat), "sender_lon", String.valueOf(p.lon),
                "sender_address", p.address,
                "user", Challenges.imUser(c, me));
        c.store.im().post(String.valueOf(me.id), "private", String.valueOf(from.id), "WD:SendPositionMsg", content,
                me.nickname + "发送了位置", Collections.singleton(from.id));
        return null;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
