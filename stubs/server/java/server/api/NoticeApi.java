package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.NoticeStore.Notice;
import server.store.RoamStore;
import server.store.User;

import java.util.List;

/**
 * The message centre: one row per category of config "notice_categories" with its
 * unread count and newest notice (notice/total; the roam category counts the roam interaction
 * messages instead), the notices of a category (notice/list), and marking one, a category or
 * all of them read.
 */
public final class NoticeApi implements Area {

    /** The category whose row stands for the roam interaction messages (message/list). */
    private static final int CATEGORY_ROAM = 4;

    @Override
    public void register(Router r) {
        r.auth("/home/api/notice/total", this::total);
        r.auth("/home/api/notice/list", this::list);
        r.auth("/home/api/notice/read", this::read);
        r.auth("/home/api/notice/readall", this::readAll);
    }

    /** Every category as MessageCenterItem {id, title, num, last{content, ctime}}. */
    private Object total(Call c) {
        User me = c.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.config().array("notice_categories")) {
            JsonObject category = e.getAsJsonObject();
            int id = category.get("id").getAsInt();
            int unread;
            JsonObject last = null;
            if (id == CATEGORY_ROAM) {
                unread = c.store.roam().unread(me.id);
                List<RoamStore.Message> messages = c.store.roam().messages(me.id, 0);
                if (!messages.isEmpty()) {
                    last = Json.obj("content", roamText(c, messages.get(0)), "ctime", c.store.format(messages.get(0).ctime));
                }
            } else {
                unread = c.store.notices().notices(me.id, id, 0).size();
                List<Notice> notices = c.store.notices().notices(me.id, id, -1);
                if (!notices.isEmpty()) {
                    last = Json.obj("content", notices.get(0).content, "ctime", c.store.format(notices.get(0).ctime));
                }
            }
            JsonObject o = Json.obj("id", id, "title", category.get("title").getAsString(), "num", unread);
            o.add("last", last);
            list.add(o);
        }
        return Json.list(list);
    }

    /** What a roam message says, for the centre's preview line. */
    private static String roamText(Call c, RoamStore.Message m) {
        String who = c.store.user(m.fromId).nickname;
        if (m.typeId == RoamStore.MESSAGE_LIKE) {
            return who + "赞赏了你" + m.praiseNum + "次";
        }
        return who + "：" + m.content;
    }

    /** The caller's notices of notice_type_id with status (-1 any, 0 unread, 1 read), newest first. */
    private Object list(Call c) {
        int category = c.integer("notice_type_id", 0);
        List<Notice> all = c.store.notices().notices(c.user().id, category, c.integer("status", -1));
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            Notice n = all.get(i);
            User from = n.fromId > 0 ? c.store.user(n.fromId) : null;
            list.add(Json.obj("id", n.id, "notice_type_id", n.category, "action_type_id", n.actionTypeId,
                    "content", n.content, "ctime", c.store.format(n.ctime), "friend_id", n.fromId,
                    "avatar", from == null ? "" : Users.avatar(c, from), "nickname", from == null ? "" : from.nickname,
                    "sex", from == null ? 0 : from.sex, "status", n.status, "other_id", n.otherId, "other", n.other,
                    "group_id", n.groupId, "notice_id", String.valueOf(n.id)));
        }
        return Json.list(list);
    }

    private Object read(Call c) {
        Notice n = c.store.notices().notice(c.integer("notice_id", 0));
        if (n == null || n.userId != c.user().id) {
            throw ApiException.fail("消息不存在");
        }
        c.store.notices().markRead(n);
        return null;
    }

    /** notice_type_id 0 marks every category read. */
    private Object readAll(Call c) {
        c.store.notices().markAllRead(c.user().id, c.integer("notice_type_id", 0));
        return null;
    }
}
