/*
 * Filters the store's users to other current members of the requested sex with no block in either
 * direction. It sorts them by last heartbeat, by distance with unlocated users last, or by
 * creation time, and returns one page: page 2 with limit 20 covers indices 20 to 39.
 */
package server.api;

import com.google.gson.JsonArray;

import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The people list of the main page (look/list): members of the sex asked (0 all, 1 men, 2 women),
 * ordered by type: 1 recently active, 2 nearest to the caller's last position, 3 newest; without
 * those the caller blocked or who blocked the caller.
 */
public final class LookApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/look/list", this::list);
    }

    private Object list(Call c) {
        User me = c.user();
        int sex = c.integer("sex", 0);
        int type = c.integer("type", 1);
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        boolean located = me.lat != 0 || me.lon != 0;
        List<User> people = new ArrayList<>();
        for (User u : c.store.users()) {
            // Neither side of a block sees the other.
            if (u.id != me.id && (sex == 0 || u.sex == sex) && u.isMember(c.now)
                    && !me.blocked.contains(u.id) && !u.blocked.contains(me.id)) {
                people.add(u);
            }
        }
        Comparator<User> order;
        if (type == 2 && located) {
            order = Comparator.comparingDouble(u -> hasPosition(u) ? km(me, u) : Double.MAX_VALUE);
        } else if (type == 3) {
            order = (a, b) -> Long.compare(b.ctime, a.ctime);
        } else {
            order = (a, b) -> Long.compare(b.lastHeart, a.lastHeart);
        }
        people.sort(order);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < people.size() && i < page * limit; i++) {
            User u = people.get(i);
            boolean showPosition = u.showPosition != 0 && hasPosition(u);
            list.add(Json.obj("id", u.id, "area", u.area, "sex", u.sex, "nickname", u.nickname,
                    "birthday", u.birthday, "level", u.level, "address", Users.position(u),
                    "online", Users.online(c, u), "show_online", u.showOnline, "avatar", Users.avatar(c, u),
                    "if_friend", me.friends.contains(u.id) ? "1" : "0", "last_position", Users.position(u), "signature", u.signature,
                    "status", u.status, "ctime", c.store.format(u.ctime),
                    "lat", showPosition ? String.valueOf(u.lat) : "", "lon", showPosition ? String.valueOf(u.lon) : "",
                    "distance", showPosition && located ? String.format(Locale.ROOT, "%.2f", km(me, u)) : "",
                    "last_heart_time", u.showOnline != 0 ? c.store.format(u.lastHeart) : "",
                    "photos", Users.photos(c, u), "videos", Users.videos(c, u)));
        }
        return Json.list(list);
    }

    private static boolean hasPosition(User u) {
        return u.lat != 0 || u.lon != 0;
    }

    /** Great-circle distance in km. */
    private static double km(User a, User b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
