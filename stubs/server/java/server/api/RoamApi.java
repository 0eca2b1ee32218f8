package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.Media;
import server.store.RoamStore;
import server.store.RoamStore.Comment;
import server.store.RoamStore.Message;
import server.store.RoamStore.Post;
import server.store.User;
import server.store.Wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * The roam feed: photos and videos uploaded for a post (their objects put to the
 * object storage first), publishing with an optional place (hiding it needs the level of setting
 * 2-43), the square and per-account lists, a post's detail and comments, likes paid in diamonds
 * (setting 1-1 per like, -9 when short, not one's own post), comments and replies, deleting by
 * the author only, reports, and the interaction messages likes and comments leave (message/*).
 */
public final class RoamApi implements Area {

    /** Photos a post may carry (the publisher's grid holds nine). */
    private static final int MAX_PHOTOS = 9;

    @Override
    public void register(Router r) {
        r.auth("/home/api/dynamics/uploadphoto", this::uploadPhoto);
        r.auth("/home/api/dynamics/uploadvideo", this::uploadVideo);
        r.auth("/home/api/dynamics/add", this::publish);
        r.auth("/home/api/dynamics/list", this::list);
        r.auth("/home/api/dynamics/get", this::detail);
        r.auth("/home/api/dynamics/getcomment", this::comments);
        r.auth("/home/api/dynamics/praise", this::like);
        r.auth("/home/api/dynamics/comment", this::comment);
        r.auth("/home/api/dynamics/delcomment", this::deleteComment);
        r.auth("/home/api/dynamics/del", this::delete);
        r.auth("/home/api/dynamics/accusation", this::report);
        r.auth("/home/api/message/list", this::messages);
        r.auth("/home/api/message/read", this::readMessage);
        r.auth("/home/api/message/readall", this::readAllMessages);
        r.auth("/home/api/message/unreadnum", this::unreadMessages);
    }

    // ---- uploads and publishing ----

    private Object uploadPhoto(Call c) {
        String key = UploadApi.objectKey(c, "oss_id", "image");
        Media m = c.store.addMedia(c.user().id, false, key, "", c.integer("width", 0), c.integer("height", 0), 0);
        return Json.obj("id", String.valueOf(m.id), "path", c.url(m.key));
    }

    private Object uploadVideo(Call c) {
        String key = UploadApi.objectKey(c, "oss_id", "video");
        String cover = UploadApi.objectKey(c, "cover_oss_id", "image");
        Media m = c.store.addMedia(c.user().id, true, key, cover, c.integer("width", 0), c.integer("height", 0),
                c.integer("duration", 0));
        return Json.obj("id", String.valueOf(m.id), "path", c.url(m.key), "cover", c.url(m.coverKey));
    }

    /** Body {content, gps, position, photos: [{id}], videos: [{id}]}. */
    private Object publish(Call c) {
        User me = c.user();
        String content = c.str("content", "").trim();
        String position = c.str("position", "").trim();
        String gps = c.str("gps", "").trim();
        List<Integer> photos = mediaIds(c, "photos", false);
        List<Integer> videos = mediaIds(c, "videos", true);
        if (content.isEmpty() && photos.isEmpty() && videos.isEmpty()) {
            throw ApiException.fail("请输入内容或选择图片");
        }
        if (!photos.isEmpty() && !videos.isEmpty()) {
            throw ApiException.fail("图片和视频不能同时发布");
        }
        if (photos.size() > MAX_PHOTOS) {
            throw ApiException.fail("最多发布" + MAX_PHOTOS + "张图片");
        }
        if (videos.size() > 1) {
            throw ApiException.fail("只能发布一个视频");
        }
        if (position.isEmpty()) {
            int level = minLevel(c, "2-43", 30);
            if (me.level < level) {
                throw ApiException.fail("等级达到" + level + "才能隐藏位置");
            }
            gps = "";
        }
        Post p = c.store.roam().addPost(me.id, content, gps, position, photos, videos);
        return Json.obj("id", p.id);
    }

    /** The ids of uploads of the caller's named in a media list; each must be of the right kind. */
    private static List<Integer> mediaIds(Call c, String key, boolean video) {
        List<Integer> ids = new ArrayList<>();
        JsonArray items = c.array(key);
        if (items == null) {
            return ids;
        }
        for (JsonElement e : items) {
            JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("id") : e;
            Media m = null;
            try {
                m = id == null || id.isJsonNull() ? null : c.store.media(Integer.parseInt(id.getAsString().trim()));
            } catch (NumberFormatException ignored) {
                // an id that names nothing is refused below
            }
            if (m == null || m.ownerId != c.user().id || m.video != video) {
                throw ApiException.fail(video ? "视频不存在，请重新上传" : "图片不存在，请重新上传");
            }
            if (!ids.contains(m.id)) {
                ids.add(m.id);
            }
        }
        return ids;
    }

    // ---- reading ----

    /** type 2: everyone's posts; type 1: one account's (customer_id, else the caller's). */
    private Object list(Call c) {
        int type = c.integer("type", 2);
        int owner = type == 1 ? c.integer("customer_id", c.user().id) : 0;
        List<Post> posts = c.store.roam().posts(owner);
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        int likeLimit = c.integer("praise_limit", 20);
        int commentLimit = c.integer("comment_limit", 50);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < posts.size() && i < page * limit; i++) {
            list.add(feed(c, posts.get(i), likeLimit, commentLimit));
        }
        return Json.list(list);
    }

    /** {"list": [post]}, or an empty list for a post deleted or never made. */
    private Object detail(Call c) {
        Post p = c.store.roam().post(c.integer("id", 0));
        JsonArray list = new JsonArray();
        if (p != null) {
            list.add(feed(c, p, c.integer("praise_limit", 50), c.integer("comment_limit", 50)));
        }
        return Json.list(list);
    }

    /** Comments of the posts named in dynamics_id ("3,7,12"), newest first, a page of them. */
    private Object comments(Call c) {
        List<Integer> ids = new ArrayList<>();
        for (String s : c.str("dynamics_id", "").split(",")) {
            if (!s.trim().isEmpty()) {
                try {
                    ids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    throw ApiException.fail("参数dynamics_id格式错误");
                }
            }
        }
        List<Comment> all = c.store.roam().comments(ids);
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            list.add(comment(c, all.get(i)));
        }
        return Json.list(list);
    }

    /** A post as RoamFeed: its author, place, media, likes and newest comments. */
    private static JsonObject feed(Call c, Post p, int likeLimit, int commentLimit) {
        User owner = c.store.user(p.ownerId);
        JsonArray praise = new JsonArray();
        List<Integer> likers = new ArrayList<>(p.likers.keySet());
        for (int i = likers.size() - 1; i >= 0 && praise.size() < likeLimit; i--) {
            User u = c.store.user(likers.get(i));
            praise.add(Json.obj("customer_id", u.id, "nickname", u.nickname, "avatar", Users.avatar(c, u)));
        }
        JsonArray comment = new JsonArray();
        List<Integer> one = new ArrayList<>();
        one.add(p.id);
        for (Comment x : c.store.roam().comments(one)) {
            if (comment.size() >= commentLimit) {
                break;
            }
            comment.add(comment(c, x));
        }
        JsonObject o = Json.obj("id", p.id, "customer_id", owner.id, "avatar", Users.avatar(c, owner),
                "nickname", owner.nickname, "sex", owner.sex, "content", p.content, "ctime", c.store.format(p.ctime),
                "position", p.position, "diamond", p.diamond, "praise_num", p.praiseNum,
                "if_praise", p.likers.containsKey(c.user().id) ? 1 : 0);
        o.add("praise", praise);
        o.add("comment", comment);
        o.add("photos", media(c, p.photos));
        o.add("videos", media(c, p.videos));
        return o;
    }

    /** Photos as {path, url, width, height}; videos also carry their cover. */
    private static JsonArray media(Call c, List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            Media m = c.store.media(id);
            if (m == null) {
                continue;
            }
            JsonObject o = Json.obj("id", m.id, "path", c.url(m.key), "url", c.url(m.key),
                    "width", String.valueOf(m.width), "height", String.valueOf(m.height));
            if (m.video) {
                o.addProperty("cover", c.url(m.coverKey));
                o.addProperty("duration", m.duration);
            }
            a.add(o);
        }
        return a;
    }

    private static JsonObject comment(Call c, Comment x) {
        User u = c.store.user(x.userId);
        String replyTo = "";
        if (x.parentId > 0) {
            Comment parent = c.store.roam().commentEvenDeleted(x.parentId);
            replyTo = parent == null ? "" : c.store.user(parent.userId).nickname;
        }
        return Json.obj("id", x.id, "dynamics_id", x.postId, "parent_id", x.parentId, "customer_id", u.id,
                "nickname", u.nickname, "avatar", Users.avatar(c, u), "sex", u.sex, "content", x.content,
                "ctime", c.store.format(x.ctime), "reply_nickname", replyTo);
    }

    // ---- acting on posts ----

    /** praise_num likes at setting 1-1 diamonds each, paid to the owner as coins; -9 when the caller has fewer diamonds. */
    private Object like(Call c) {
        User me = c.user();
        Post p = post(c);
        int times = c.integer("praise_num", 0);
        if (times < 1) {
            throw ApiException.fail("请输入赞赏次数");
        }
        if (p.ownerId == me.id) {
            throw ApiException.fail("不能赞赏自己的动态");
        }
        int cost = times * price(c);
        if (!c.store.wallet().move(me, Wallet.DIAMOND, false, cost, "点赞扣砖石")) {
            throw new ApiException(-9, "钻石不足");
        }
        c.store.wallet().move(c.store.user(p.ownerId), Wallet.COIN, true, cost, "点赞加金币");
        c.store.roam().like(p, me.id, times, cost);
        return Json.obj("diamond", me.diamond);
    }

    /** A comment (parent_id 0) or a reply; one's own comment cannot be replied to. */
    private Object comment(Call c) {
        User me = c.user();
        Post p = post(c);
        String content = c.str("content", "").trim();
        if (content.isEmpty()) {
            throw ApiException.fail("请输入评论内容");
        }
        Comment parent = null;
        int parentId = c.integer("parent_id", 0);
        if (parentId > 0) {
            parent = c.store.roam().comment(parentId);
            if (parent == null || parent.postId != p.id) {
                throw ApiException.fail("评论不存在");
            }
            if (parent.userId == me.id) {
                throw ApiException.fail("不能回复自己的评论");
            }
        }
        Comment x = c.store.roam().addComment(p, parent, me.id, content);
        return Json.obj("id", x.id);
    }

    private Object deleteComment(Call c) {
        Comment x = c.store.roam().comment(c.integer("comment_id", 0));
        if (x == null) {
            throw ApiException.fail("评论不存在");
        }
        if (x.userId != c.user().id) {
            throw ApiException.fail("只能删除自己的评论");
        }
        c.store.roam().deleteComment(x);
        return null;
    }

    private Object delete(Call c) {
        Post p = post(c);
        if (p.ownerId != c.user().id) {
            throw ApiException.fail("只能删除自己的动态");
        }
        c.store.roam().deletePost(p);
        return null;
    }

    private Object report(Call c) {
        Post p = post(c);
        String reason = c.str("reason", "").trim();
        if (reason.isEmpty()) {
            throw ApiException.fail("请填写举报原因");
        }
        if (p.ownerId == c.user().id) {
            throw ApiException.fail("不能举报自己的动态");
        }
        c.store.roam().report(p, c.user().id, reason);
        return null;
    }

    private static Post post(Call c) {
        Post p = c.store.roam().post(c.integer("dynamics_id", 0));
        if (p == null) {
            throw ApiException.fail("该内容已被删除");
        }
        return p;
    }

    // ---- interaction messages ----

    /** The caller's messages of type_id (0 all, 1 likes, 2 comments and replies), newest first. */
    private Object messages(Call c) {
        List<Message> all = c.store.roam().messages(c.user().id, c.integer("type_id", 0));
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            list.add(message(c, all.get(i)));
        }
        return Json.list(list);
    }

    /** A message as RoamFeedMessage; the post's text and media as they are now. */
    private static JsonObject message(Call c, Message m) {
        User from = c.store.user(m.fromId);
        Post p = c.store.roam().postEvenDeleted(m.postId);
        User owner = c.store.user(p.ownerId);
        JsonObject o = Json.obj("id", m.id, "type_id", m.typeId, "status", m.status, "dynamics_id", m.postId,
                "avatar", Users.avatar(c, from), "nickname", from.nickname, "sex", from.sex,
                "ctime", c.store.format(m.ctime), "comment_content", m.content,
                "dynamics_content", p.deleted ? "" : p.content, "dynamics_nickname", owner.nickname,
                "reply_nickname", m.replyToId > 0 ? c.store.user(m.replyToId).nickname : "",
                "praise_num", m.praiseNum);
        o.add("photos", p.deleted ? new JsonArray() : media(c, p.photos));
        o.add("videos", p.deleted ? new JsonArray() : media(c, p.videos));
        return o;
    }

    private Object readMessage(Call c) {
        Message m = c.store.roam().message(c.integer("id", 0));
        if (m == null || m.userId != c.user().id) {
            throw ApiException.fail("消息不存在");
        }
        c.store.roam().markRead(m);
        return null;
    }

    private Object readAllMessages(Call c) {
        c.store.roam().markAllRead(c.user().id);
        return null;
    }

    private Object unreadMessages(Call c) {
        return Json.obj("num", c.store.roam().unread(c.user().id));
    }

    // ---- settings ----

    /** Diamonds per like: the value of setting 1-1 (3 without it). */
    private static int price(Call c) {
        JsonObject s = c.store.config().setting("1-1");
        return s == null ? 3 : Integer.parseInt(s.get("value").getAsString().trim());
    }

    /** The min_level of a setting when positive, else def (as the app reads it). */
    private static int minLevel(Call c, String key, int def) {
        JsonObject s = c.store.config().setting(key);
        int level = s == null ? 0 : s.get("min_level").getAsInt();
        return level > 0 ? level : def;
    }
}
