package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.ImState;
import server.store.Redbag;
import server.store.User;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Red packets: redbag/add pays a packet out of the sender's diamonds (-9 when
 * short) and, in a private or group chat, delivers it there as a WD:RedPacketMsg in the sender's
 * name (in the world room the sending client posts it itself); redbag/receive and
 * redbag/receiveposition (check-in packets, with the taker's position) hand out the shares;
 * redbag/get and redbag/showposition tell a packet's state, as seen by the caller, and who got
 * what.
 *
 * <p>Who may take a share: the addressee of a private packet; a member of the group (within the
 * allow list when there is one, never one on the forbid list); anyone in the world room. One share
 * each; a password packet wants its password. Lowest amounts per kind and place come from config
 * redbag.min, as the app shows them.
 */
public final class RedbagApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/redbag/add", this::add);
        r.auth("/home/api/redbag/get", this::get);
        r.auth("/home/api/redbag/receive", this::receive);
        r.auth("/home/api/redbag/receiveposition", this::receivePosition);
        r.auth("/home/api/redbag/showposition", this::showPosition);
    }

    // ---- sending ----

    private Object add(Call c) {
        User u = c.user();
        Redbag r = new Redbag();
        r.typeId = c.str("redbag_type_id", "").trim();
        if (!r.typeId.matches("[1-4]")) {
            throw ApiException.fail("红包类型错误");
        }
        r.targetTypeId = c.str("target_type_id", "").trim();
        r.targetId = c.required("target_id");
        r.money = c.integer("money", 0);
        r.amount = c.integer("amount", 1);
        r.password = c.str("password", "").trim();
        r.remark = c.str("remark", "").trim();
        r.lat = c.dbl("lat", 0);
        r.lon = c.dbl("lon", 0);

        Set<Integer> members = null;
        String place;
        if (Redbag.TO_PERSON.equals(r.targetTypeId)) {
            User to = userById(c, r.targetId);
            if (to == null || to.id == u.id) {
                throw ApiException.fail("红包对象不存在");
            }
            if (r.amount != 1) {
                throw ApiException.fail("单聊红包只能发一个");
            }
            place = "private";
        } else if (Redbag.TO_GROUP.equals(r.targetTypeId)) {
            if (ImState.WORLD_ROOM.equals(r.targetId)) {
                place = "world";
            } else {
                members = c.store.im().groupMembers(r.targetId);
                if (members == null) {
                    throw ApiException.fail("群不存在");
                }
                if (!members.contains(u.id)) {
                    throw ApiException.fail("你不在该群中");
                }
                place = "group";
                r.allow.addAll(ids(c.str("allow_ids", ""), members, u));
                r.forbid.addAll(ids(c.str("forbid_ids", ""), members, u));
            }
        } else {
            throw ApiException.fail("红包对象类型错误");
        }
        int checkIn = c.store.config().integer("redbag", "check_in_amount", 5);
        if (Redbag.CHECK_IN.equals(r.typeId) && r.amount != checkIn) {
            throw ApiException.fail("报到红包固定" + checkIn + "个");
        }
        if (r.amount < 1) {
            throw ApiException.fail("请输入红包个数");
        }
        if (r.money < r.amount) {
            throw ApiException.fail("红包金额不足");
        }
        int min = c.store.config().section("redbag").getAsJsonObject("min").getAsJsonObject(place).get(r.typeId).getAsInt();
        if (r.money < min) {
            throw ApiException.fail("最低" + min + "钻石");
        }
        if (Redbag.PASSWORD.equals(r.typeId) && r.password.isEmpty()) {
            throw ApiException.fail("请输入口令");
        }
        if (u.diamond < r.money) {
            throw new ApiException(-9, "钻石不足");
        }
        c.store.chat().createRedbag(u, r);
        deliver(c, u, r, members);
        return Json.obj("id", String.valueOf(r.id));
    }

    /** Comma-separated ids that must all be members of the group (not the sender). */
    private static Set<Integer> ids(String text, Set<Integer> members, User sender) {
        Set<Integer> out = new HashSet<>();
        for (String part : text.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            int n;
            try {
                n = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                throw ApiException.fail("只能选择群成员");
            }
            if (!members.contains(n) || n == sender.id) {
                throw ApiException.fail("只能选择群成员");
            }
            out.add(n);
        }
        return out;
    }

    /** The packet into its private or group conversation, in the sender's name (RELAY.md §5). */
    private static void deliver(Call c, User sender, Redbag r, Set<Integer> members) {
        if (ImState.WORLD_ROOM.equals(r.targetId)) {
            return;
        }
        boolean group = members != null;
        c.store.chat().deliver(sender, r, group ? members : Collections.singleton(Integer.parseInt(r.targetId)), group);
    }

    // ---- taking a share ----

    private Object receive(Call c) {
        User u = c.user();
        Redbag r = redbag(c);
        if (Redbag.CHECK_IN.equals(r.typeId)) {
            throw ApiException.fail("报到红包请用定位领取");
        }
        mayTake(c, r, u);
        if (Redbag.PASSWORD.equals(r.typeId) && !r.password.equals(c.str("password", "").trim())) {
            throw ApiException.fail("口令错误");
        }
        Redbag.Grab g = c.store.chat().take(r, u, 0, 0, 0);
        return Json.obj("money", g.money);
    }

    private Object receivePosition(Call c) {
        User u = c.user();
        Redbag r = redbag(c);
        if (!Redbag.CHECK_IN.equals(r.typeId)) {
            throw ApiException.fail("不是报到红包");
        }
        mayTake(c, r, u);
        double lat = c.dbl("lat", 0);
        double lon = c.dbl("lon", 0);
        if (lat == 0 && lon == 0) {
            throw ApiException.fail("请先开启定位");
        }
        Redbag.Grab g = c.store.chat().take(r, u, lat, lon, km(r.lat, r.lon, lat, lon));
        return Json.obj("money", g.money, "distance", g.distance);
    }

    private static void mayTake(Call c, Redbag r, User u) {
        if (r.expired) {
            throw ApiException.fail("红包已过期");
        }
        if (r.grabOf(u.id) != null) {
            throw ApiException.fail("你已经领过这个红包了");
        }
        if (r.finished()) {
            throw ApiException.fail("红包已抢完");
        }
        if (Redbag.TO_PERSON.equals(r.targetTypeId)) {
            if (!String.valueOf(u.id).equals(r.targetId)) {
                throw ApiException.fail("这个红包不是发给你的");
            }
        } else if (!ImState.WORLD_ROOM.equals(r.targetId)) {
            Set<Integer> members = c.store.im().groupMembers(r.targetId);
            if (members == null || !members.contains(u.id)) {
                throw ApiException.fail("你不在该群中");
            }
            if (r.forbid.contains(u.id) || (!r.allow.isEmpty() && !r.allow.contains(u.id))) {
                throw ApiException.fail("你不能领取这个红包");
            }
        }
    }

    /** Great-circle distance in km, one decimal. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        double d = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return Math.round(d * 10) / 10.0;
    }

    // ---- state ----

    /**
     * info: the packet, its sender, status ("0" open, "1" every share taken, "2" expired), the
     * caller's share (my_money) and the shares taken (redbag[]).
     */
    private Object get(Call c) {
        User u = c.user();
        Redbag r = redbag(c);
        JsonObject info = common(c, r);
        String status = r.expired ? "2" : r.finished() ? (Redbag.CHECK_IN.equals(r.typeId) ? "3" : "1") : "0";
        info.addProperty("status", status);
        info.addProperty("message", r.expired ? "红包已过期" : "");
        Redbag.Grab mine = r.grabOf(u.id);
        info.addProperty("my_money", mine == null ? 0 : mine.money);
        info.add("allow", people(c, r.allow));
        info.add("forbid", people(c, r.forbid));
        JsonArray rows = new JsonArray();
        for (Redbag.Grab g : r.grabs) {
            JsonObject row = person(c, g.userId);
            row.addProperty("money", String.valueOf(g.money));
            row.addProperty("utime", c.store.format(g.time));
            rows.add(row);
        }
        info.add("redbag", rows);
        return Json.obj("info", info);
    }

    /**
     * A check-in packet: status "0" while people check in, "3" once all have, "2" expired; the
     * rows carry each taker's position and distance from the sender.
     */
    private Object showPosition(Call c) {
        Redbag r = redbag(c);
        JsonObject info = common(c, r);
        info.addProperty("status", r.expired ? "2" : r.finished() ? "3" : "0");
        info.addProperty("message", r.expired ? "红包已过期" : "");
        int taken = 0;
        long last = 0;
        JsonArray rows = new JsonArray();
        for (Redbag.Grab g : r.grabs) {
            taken += g.money;
            last = g.time;
            JsonObject row = person(c, g.userId);
            row.addProperty("id", String.valueOf(g.id));
            row.addProperty("redbag_id", String.valueOf(r.id));
            row.addProperty("related_id", String.valueOf(g.id));
            row.addProperty("lat", String.valueOf(g.lat));
            row.addProperty("lon", String.valueOf(g.lon));
            row.addProperty("ctime", c.store.format(g.time));
            row.addProperty("distance", String.valueOf(g.distance));
            row.addProperty("money", String.valueOf(g.money));
            rows.add(row);
        }
        info.addProperty("complate_money", String.valueOf(taken));
        info.addProperty("complate_time", r.finished() ? c.store.format(last) : "");
        info.addProperty("lat", String.valueOf(r.lat));
        info.addProperty("lon", String.valueOf(r.lon));
        info.add("redbag", rows);
        return Json.obj("info", info);
    }

    private static JsonObject common(Call c, Redbag r) {
        User sender = c.store.user(r.senderId);
        JsonObject info = new JsonObject();
        info.addProperty("id", r.id);
        info.addProperty("redbag_id", String.valueOf(r.id));
        info.addProperty("redbag_type_id", r.typeId);
        info.addProperty("target_type_id", r.targetTypeId);
        info.addProperty("customer_id", String.valueOf(r.senderId));
        info.addProperty("target_id", r.targetId);
        info.addProperty("money", String.valueOf(r.money));
        info.addProperty("password", r.password);
        info.addProperty("remark", r.remark);
        info.addProperty("ctime", c.store.format(r.ctime));
        info.addProperty("nickname", sender == null ? "" : sender.nickname);
        info.addProperty("sex", sender == null ? "" : String.valueOf(sender.sex));
        info.addProperty("avatar", sender == null ? "" : Users.avatar(c, sender));
        info.addProperty("level", sender == null ? "0" : String.valueOf(sender.level));
        info.addProperty("amount", String.valueOf(r.amount));
        info.addProperty("allow_ids", join(r.allow));
        info.addProperty("forbid_ids", join(r.forbid));
        info.addProperty("complate_num", String.valueOf(r.grabs.size()));
        long last = r.grabs.isEmpty() ? r.ctime : r.grabs.get(r.grabs.size() - 1).time;
        info.addProperty("complate_second", r.finished() ? String.valueOf((last - r.ctime) / 1000) : "");
        return info;
    }

    private static JsonArray people(Call c, List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            a.add(person(c, id));
        }
        return a;
    }

    /** A user row: customer_id, id, nickname, avatar, sex, level, signature. */
    private static JsonObject person(Call c, int id) {
        User p = c.store.user(id);
        JsonObject o = new JsonObject();
        o.addProperty("customer_id", String.valueOf(id));
        o.addProperty("id", String.valueOf(id));
        o.addProperty("nickname", p == null ? "" : p.nickname);
        o.addProperty("avatar", p == null ? "" : Users.avatar(c, p));
        o.addProperty("sex", p == null ? 0 : p.sex);
        o.addProperty("level", p == null ? 0 : p.level);
        o.addProperty("signature", p == null ? "" : p.signature);
        return o;
    }

    private static String join(List<Integer> ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            if (s.length() > 0) {
                s.append(',');
            }
            s.append(id);
        }
        return s.toString();
    }

    private static Redbag redbag(Call c) {
        Redbag r = null;
        try {
            r = c.store.chat().redbag(Integer.parseInt(c.required("give_redbag_id")));
        } catch (NumberFormatException ignored) {
            // unknown below
        }
        if (r == null) {
            throw ApiException.fail("红包不存在");
        }
        return r;
    }

    private static User userById(Call c, String id) {
        try {
            return c.store.user(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
