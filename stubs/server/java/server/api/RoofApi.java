package server.api;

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
import java.util.List;

/**
 * Roofs ("housetop"): invite-only groups with a daily red envelope and challenge.
 * Creating and editing (the invitee array invites at once), the detail page, the stock covers, the
 * daily-challenge white list and the actions of GroupApi. How many roofs one may create follows the
 * VIP level tiers of settings 2-21 and 2-22.
 */
public final class RoofApi extends GroupApi {

    public RoofApi() {
        super(GroupStore.ROOF, "housetop", "housetop_id");
    }

    @Override
    public void register(Router r) {
        super.register(r);
        r.auth(url("get"), swept(this::detail));
        r.auth(url("add"), swept(this::add));
        r.auth(url("edit"), swept(this::edit));
        r.auth(url("getcover"), swept(this::covers));
        r.auth(url("getwhite"), swept(c -> whiteList(c, "housetop_id")));
        // The app sends the roof's id under community_id here.
        r.auth(url("setwhite"), swept(c -> setWhiteList(c, c.has("housetop_id") ? "housetop_id" : "community_id")));
    }

    /** my_status: "-1" not in it (or refused), "0" waiting, "1" member, "2" left or removed. */
    static String myStatus(Group g, int userId) {
        if (g.isMember(userId)) {
            return "1";
        }
        int s = g.state(userId);
        if (s == GroupStore.APPLIED) {
            return "0";
        }
        return s == GroupStore.LEFT || s == GroupStore.REMOVED ? "2" : "-1";
    }

    private Object detail(Call c) {
        User me = c.user();
        Group g = find(c, "id");
        User owner = Groups.creator(c, g);
        Person p = g.person(me.id);
        JsonObject info = Json.obj("id", String.valueOf(g.id), "customer_id", String.valueOf(g.creatorId),
                "caver", Users.avatar(c, owner), "avatar", Users.avatar(c, owner), "nickname", owner.nickname,
                "sex", String.valueOf(owner.sex), "level", owner.level, "title", g.title, "remark", g.remark,
                "redbag_time", g.redbagTime, "redbag_money", g.redbagMoney, "fight_time", g.fightTime,
                "fight_money", g.fightMoney, "status", g.deleted ? "3" : "1", "im_status", g.deleted ? "1" : "0",
                "ctime", c.store.format(g.ctime), "total_money", String.valueOf(c.store.chat().paidOut(g.imId(), false)),
                "cover", g.coverId == 0 ? "" : String.valueOf(g.coverId), "cover_url", Groups.coverUrl(c, g),
                "my_status", myStatus(g, me.id), "my_ctime", c.store.format(p == null ? 0 : p.applyTime),
                "invitee", Groups.people(c, g));
        return Json.obj("info", info);
    }

    private Object add(Call c) {
        User me = c.user();
        if (c.str("title", "").trim().isEmpty()) {
            throw ApiException.fail("请输入屋顶名称");
        }
        if (c.str("redbag_time", "").trim().isEmpty() || c.str("redbag_money", "").trim().isEmpty()) {
            throw ApiException.fail("请设置每日红包的时间和金额");
        }
        checkCreateLimit(c, me, "2-21", "2-22");
        List<User> invitees = invitees(c, null);
        Group g = c.store.groups().create(GroupStore.ROOF, me);
        clubFields(c, g, true);
        for (User u : invitees) {
            invite(c, g, me, u);
        }
        return Json.obj("id", String.valueOf(g.id));
    }

    private Object edit(Call c) {
        User me = c.user();
        Group g = live(c, "id");
        requireCreator(c, g);
        List<User> invitees = invitees(c, g);
        clubFields(c, g, false);
        for (User u : invitees) {
            invite(c, g, me, u);
        }
        return Json.obj("id", String.valueOf(g.id));
    }

    /** The accounts of the invitee array that are not in the roof already. */
    private List<User> invitees(Call c, Group g) {
        List<User> list = new ArrayList<>();
        for (JsonObject e : Groups.invitees(c)) {
            User u = Groups.account(c, e);
            if (u.id != c.user().id && (g == null || !g.isMember(u.id)) && !list.contains(u)) {
                list.add(u);
            }
        }
        return list;
    }
}
