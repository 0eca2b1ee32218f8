package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.User;
import server.store.Wallet;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * The leaderboards, built from the wallet's account log: men are ranked by the
 * diamonds they spent ("实力榜", shown in diamonds), women by the coins they earned ("魅力榜",
 * shown in coins), for today (since midnight in the server's zone) or in total. Only members with
 * something to count are ranked; equal amounts keep the older account first.
 */
public final class RankingApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/ranking/getfirst", this::first);
        r.auth("/home/api/ranking/gettoday", c -> board(c, true));
        r.auth("/home/api/ranking/gettotal", c -> board(c, false));
        r.auth("/home/api/ranking/myranking", this::mine);
    }

    private static final class Entry {
        final User user;
        final int money;

        Entry(User user, int money) {
            this.user = user;
            this.money = money;
        }
    }

    /** The ranked members of one sex, best first. */
    private static List<Entry> ranking(Call c, int sex, boolean today) {
        long since = today ? startOfToday(c) : 0;
        List<Entry> list = new ArrayList<>();
        for (User u : c.store.users()) {
            if (u.sex != sex || !u.isMember(c.now)) {
                continue;
            }
            int money = 0;
            for (Wallet.Entry e : c.store.wallet().entries(u.id)) {
                if (e.ctime < since) {
                    continue;
                }
                boolean counts = sex == 1
                        ? Wallet.DIAMOND.equals(e.catalog) && e.typeId == 2
                        : Wallet.COIN.equals(e.catalog) && e.typeId == 1;
                if (counts) {
                    money += e.value;
                }
            }
            if (money > 0) {
                list.add(new Entry(u, money));
            }
        }
        // Stable sort: equal amounts stay in account order.
        list.sort((a, b) -> Integer.compare(b.money, a.money));
        return list;
    }

    private static long startOfToday(Call c) {
        String zone = c.store.config().json().has("timezone") ? c.store.config().json().get("timezone").getAsString() : "";
        ZoneId id = zone.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(zone);
        LocalDate day = Instant.ofEpochMilli(c.now).atZone(id).toLocalDate();
        return day.atStartOfDay(id).toInstant().toEpochMilli();
    }

    private static JsonObject row(Call c, Entry e, int sort, boolean today) {
        User u = e.user;
        return Json.obj("id", String.valueOf(u.id), "type_id", today ? "1" : "2", "customer_id", String.valueOf(u.id),
                "money", String.valueOf(e.money), "sort", String.valueOf(sort), "nickname", u.nickname,
                "sex", String.valueOf(u.sex), "avatar", Users.avatar(c, u), "level", String.valueOf(u.level),
                "signature", u.signature);
    }

    /** {today: [first man, first woman], total: [...]}, each list without an empty board. */
    private Object first(Call c) {
        JsonObject o = new JsonObject();
        for (boolean today : new boolean[]{true, false}) {
            JsonArray a = new JsonArray();
            for (int sex = 1; sex <= 2; sex++) {
                List<Entry> list = ranking(c, sex, today);
                if (!list.isEmpty()) {
                    a.add(row(c, list.get(0), 1, today));
                }
            }
            o.add(today ? "today" : "total", a);
        }
        return o;
    }

    /** The first limit of the board of sex type_id, as a top-level array. */
    private Object board(Call c, boolean today) {
        int sex = sex(c);
        int limit = Math.max(1, c.integer("limit", 10));
        List<Entry> list = ranking(c, sex, today);
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < limit; i++) {
            a.add(row(c, list.get(i), i + 1, today));
        }
        return a;
    }

    private static int sex(Call c) {
        String type = c.str("type_id", "").trim();
        if (!type.equals("1") && !type.equals("2")) {
            throw ApiException.fail("参数type_id格式错误");
        }
        return Integer.parseInt(type);
    }

    /** The caller's place on its own sex's board: type_id 1 today, 2 in total; sort "" when not on it. */
    private Object mine(Call c) {
        User me = c.user();
        boolean today = !"2".equals(c.str("type_id", "1").trim());
        List<Entry> list = ranking(c, me.sex, today);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).user.id == me.id) {
                return row(c, list.get(i), i + 1, today);
            }
        }
        return Json.obj("id", "", "type_id", today ? "1" : "2", "customer_id", String.valueOf(me.id), "money", "0", "sort", "");
    }
}
