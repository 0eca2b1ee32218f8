package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.GroupStore;
import server.store.GroupStore.Group;
import server.store.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists of groups across kinds (the Messages tab and the profile pages): the caller's groups with their
 * chats (user/getmygroup), created and joined groups by kind (user/getmygrouplist), one group's
 * card for the IM cache (public/getgroup), and the friends who may still be invited to a roof
 * (friend/invitelist).
 */
public final class GroupListApi implements Area {

    private static final char[] KINDS = {GroupStore.CIRCLE, GroupStore.ROOF, GroupStore.PARTY};

    @Override
    public void register(Router r) {
        r.auth("/home/api/user/getmygroup", GroupApi.swept(this::myGroups));
        r.auth("/home/api/user/getmygrouplist", GroupApi.swept(this::myGroupLists));
        r.auth("/home/api/public/getgroup", GroupApi.swept(this::card));
        r.auth("/home/api/friend/invitelist", GroupApi.swept(this::invitable));
    }

    /** Every live group the caller created or joined: group_id, title and its creator. */
    private Object myGroups(Call c) {
        User me = c.user();
        JsonArray list = new JsonArray();
        for (char kind : KINDS) {
            for (Group g : c.store.groups().live(kind)) {
                if (g.isMember(me.id)) {
                    User owner = Groups.creator(c, g);
                    list.add(Json.obj("group_id", g.imId(), "title", g.title, "customer_id", String.valueOf(g.creatorId),
                            "nickname", owner.nickname, "sex", String.valueOf(owner.sex), "avatar", Groups.coverUrl(c, g),
                            "ctime", c.store.format(g.ctime)));
                }
            }
        }
        return Json.list(list);
    }

    private Object myGroupLists(Call c) {
        User me = c.user();
        GroupStore gs = c.store.groups();
        return Json.obj("create_community", Groups.rows(c, gs.created(GroupStore.CIRCLE, me.id)),
                "join_community", Groups.rows(c, gs.joined(GroupStore.CIRCLE, me.id)),
                "create_meeting", Groups.rows(c, gs.created(GroupStore.PARTY, me.id)),
                "join_meeting", Groups.rows(c, gs.joined(GroupStore.PARTY, me.id)),
                "create_housetop", Groups.rows(c, gs.created(GroupStore.ROOF, me.id)),
                "join_housetop", Groups.rows(c, gs.joined(GroupStore.ROOF, me.id)));
    }

    /** info of the group an IM id names ("c_3"). */
    private Object card(Call c) {
        Group g = c.store.groups().group(c.required("id"));
        if (g == null) {
            throw ApiException.fail("群组不存在");
        }
        User owner = Groups.creator(c, g);
        boolean party = g.kind == GroupStore.PARTY;
        JsonObject info = Json.obj("id", g.imId(), "type_id", party ? String.valueOf(g.typeId) : "", "title", g.title,
                "start_time", party ? c.store.format(g.startTime) : "", "end_time", party ? c.store.format(g.endTime) : "",
                "address", g.address, "diamond", String.valueOf(g.money), "if_airplane", g.ifTicket, "if_hotel", g.ifHotel,
                "if_girl", g.ifGirl, "remark", g.remark, "need_num", String.valueOf(g.needNum),
                "signup_num", String.valueOf(g.signUpCount()), "ctime", c.store.format(g.ctime),
                "customer_id", String.valueOf(g.creatorId), "cover", Groups.coverUrl(c, g), "status", g.deleted ? "0" : "1",
                "im_status", g.deleted ? "1" : "0", "nickname", owner.nickname, "avatar", Users.avatar(c, owner),
                "sex", String.valueOf(owner.sex));
        return Json.obj("info", info);
    }

    /**
     * The caller's friends not yet in the roof group_id names ("h_3"; none named: all friends),
     * keyword matching the nickname, as friend/list rows.
     */
    private Object invitable(Call c) {
        User me = c.user();
        Group g = c.store.groups().group(c.str("group_id", ""));
        String keyword = c.str("keyword", "").trim();
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 100));
        List<User> friends = new ArrayList<>();
        for (int id : new ArrayList<>(me.friends)) {
            User u = c.store.user(id);
            if (u != null && (g == null || !g.isMember(u.id)) && (keyword.isEmpty() || u.nickname.contains(keyword))) {
                friends.add(u);
            }
        }
        friends.sort((a, b) -> Integer.compare(a.id, b.id));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < friends.size() && i < page * limit; i++) {
            User u = friends.get(i);
            list.add(Json.obj("id", String.valueOf(u.id), "customer_id", String.valueOf(me.id), "friend_id", String.valueOf(u.id),
                    "status", "1", "ctime", c.store.format(u.ctime), "utime", c.store.format(u.utime),
                    "avatar", Users.avatar(c, u), "nickname", u.nickname, "sex", String.valueOf(u.sex),
                    "signature", u.signature));
        }
        return Json.list(list);
    }
}
