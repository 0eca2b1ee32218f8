package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.Media;
import server.store.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The onboarding steps after the invitation code: a woman's photos and video for
 * review and the review result, a man's five picks, the onboarding question.
 *
 * <p>The face check before the code runs on the device only and sends the server nothing,
 * so the server leaves the account at 1 until a code is entered (InviteApi). Status moves: a
 * woman's album 3/4/9 → 8 (first review) or 10 (resubmission), staff then decide
 * (Store.decideReview) 11 or 9; a man's five picks 3/4 → 5; his question: without the entry
 * recharge -9 and status 6, with it the question is kept and the account becomes verified (11).
 */
public final class OnboardingApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/user/addphotovideo", this::submitAlbum);
        r.auth("/home/api/user/getauditing", this::reviewResult);
        r.auth("/home/api/user/gettruth", this::questions);
        r.auth("/home/api/user/settruth", this::answerQuestion);
        r.auth("/home/api/user/getfriend", this::candidates);
        r.auth("/home/api/user/setfriend", this::pick);
        r.auth("/home/api/user/getchoosefriend", this::picks);
    }

    /**
     * Places uploaded photos (slots "1".."3") and videos ("4") in a woman's album and files them
     * for review; at least review.photos_required photos and review.videos_required videos.
     */
    private Object submitAlbum(Call c) {
        User u = c.user();
        if (u.sex != 2) {
            throw ApiException.fail("仅女士需要提交照片和视频审核");
        }
        if (u.status == User.IN_REVIEW || u.status == User.IN_REREVIEW) {
            throw ApiException.fail("资料审核中，请耐心等待");
        }
        if (u.status != User.PICK_OR_UPLOAD && u.status != User.REDO_UPLOAD && u.status != User.REJECTED) {
            throw ApiException.fail(u.status == User.VERIFIED ? "资料已通过审核" : "请先完成前面的步骤");
        }
        if (u.status == User.REJECTED && u.review != null && c.now < u.review.waitUntil) {
            throw ApiException.fail("请在" + c.store.format(u.review.waitUntil) + "之后重新提交");
        }
        List<Media> photos = album(c, u, c.array("photos"), false);
        List<Media> videos = album(c, u, c.array("videos"), true);
        int needPhotos = c.store.config().integer("review", "photos_required", 9);
        int needVideos = c.store.config().integer("review", "videos_required", 1);
        if (photos.size() < needPhotos || videos.size() < needVideos) {
            throw ApiException.fail("请上传" + needPhotos + "张照片和" + needVideos + "个视频");
        }
        boolean resubmit = u.review != null;
        u.albumPhotos.clear();
        u.albumVideos.clear();
        User.Review review = new User.Review();
        review.submitTime = c.now;
        for (Media m : photos) {
            u.albumPhotos.add(m.id);
            review.photos.add(m.id);
        }
        for (Media m : videos) {
            u.albumVideos.add(m.id);
            review.videos.add(m.id);
        }
        u.review = review;
        u.status = resubmit ? User.IN_REREVIEW : User.IN_REVIEW;
        return null;
    }

    /** The caller's own uploads named in [{id, type_id}], each once. */
    private static List<Media> album(Call c, User u, JsonArray items, boolean video) {
        List<Media> list = new ArrayList<>();
        if (items == null) {
            return list;
        }
        Set<Integer> seen = new LinkedHashSet<>();
        for (JsonElement e : items) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) {
                throw ApiException.fail("参数格式错误");
            }
            JsonObject item = e.getAsJsonObject();
            int id;
            try {
                id = Integer.parseInt(item.get("id").getAsString().trim());
            } catch (NumberFormatException ex) {
                throw ApiException.fail("文件不存在");
            }
            Media m = c.store.media(id);
            if (m == null || m.ownerId != u.id || m.video != video) {
                throw ApiException.fail("文件不存在");
            }
            if (seen.add(id)) {
                m.typeId = item.has("type_id") ? item.get("type_id").getAsString() : "";
                list.add(m);
            }
        }
        return list;
    }

    /** The review state: auditing_status_id "0" waiting, "1" passed, "2" failed. */
    private Object reviewResult(Call c) {
        User u = c.user();
        User.Review r = u.review;
        if (r == null) {
            throw ApiException.fail("尚未提交审核资料");
        }
        String[] names = {"审核中", "审核通过", "审核未通过"};
        long wait = Math.max(0, (r.waitUntil - c.now + 999) / 1000);
        return Json.obj(
                "auditing_status_id", String.valueOf(r.state),
                "auditing_status", names[r.state],
                "auditing_reason_id", r.state == 2 ? r.reasonId : "",
                "auditing_reason", r.reason,
                "auditing_remark", r.remark,
                "auditing_time", c.store.format(r.state == 0 ? r.submitTime : r.decideTime),
                "wait_second", r.state == 2 ? (int) wait : 0);
    }

    /** One page (page from 1) of the question bank of a type (1 sign-up/friend, 2 group, ...). */
    private Object questions(Call c) {
        int type = c.integer("type", 1);
        int page = Math.max(1, c.integer("page", 1));
        int limit = Math.max(1, c.integer("limit", 20));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : c.store.config().array("truths")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("type_id").getAsInt() == type) {
                matching.add(t);
            }
        }
        matching.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < matching.size() && i < page * limit; i++) {
            JsonObject t = matching.get(i);
            list.add(Json.obj("id", t.get("id").getAsInt(), "title", t.get("title").getAsString(),
                    "remark", t.has("remark") ? t.get("remark").getAsString() : "", "sort", t.get("sort").getAsInt(),
                    "ctime", t.has("ctime") ? t.get("ctime").getAsString() : "", "status", 1, "type_id", type));
        }
        return Json.list(list);
    }

    /**
     * A man's onboarding question. Without the entry recharge (entry.require_recharge) it is
     * refused with -9 and the account waits at the pay step (6).
     */
    private Object answerQuestion(Call c) {
        User u = c.user();
        int truthId = c.integer("truth_id", 0);
        if (c.store.config().truth(truthId) == null) {
            throw ApiException.fail("题目不存在");
        }
        boolean needRecharge = c.store.config().section("entry").has("require_recharge")
                && c.store.config().section("entry").get("require_recharge").getAsBoolean();
        if (needRecharge && !u.entryPaid) {
            if (u.status == User.QUESTION) {
                u.status = User.PAY;
            }
            throw new ApiException(-9, "请先完成入会充值");
        }
        u.truthId = truthId;
        if (u.status == User.QUESTION || u.status == User.PAY || u.status == User.MEMBER) {
            u.status = User.VERIFIED;
        }
        return Json.obj("id", truthId);
    }

    /**
     * One page (page from 1; 0 is taken as 1) of verified members of the sex asked (default
     * women) with their album, leaving out oneself and those already picked.
     */
    private Object candidates(Call c) {
        User me = c.user();
        int sex = c.integer("sex", 2);
        int limit = Math.max(1, c.integer("limit", 20));
        int page = Math.max(1, c.integer("page", 1));
        List<User> all = new ArrayList<>();
        for (User u : c.store.users()) {
            if (u.id != me.id && u.sex == sex && u.status == User.VERIFIED && !me.picks.contains(u.id)) {
                all.add(u);
            }
        }
        all.sort((a, b) -> Long.compare(b.ctime, a.ctime));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
            User u = all.get(i);
            list.add(Json.obj("id", u.id, "area", u.area, "sex", u.sex, "nickname", u.nickname,
                    "birthday", u.birthday, "address", Users.position(u), "level", u.level,
                    "online", Users.online(c, u), "avatar", Users.avatar(c, u),
                    "last_position", Users.position(u),
                    "photos", Users.photos(c, u), "videos", Users.videos(c, u)));
        }
        return Json.list(list);
    }

    /** A man's five picks [{id, sex}] (repeats ignored): 3/4 → 5. */
    private Object pick(Call c) {
        User me = c.user();
        if (!me.isMan()) {
            throw ApiException.fail("仅男士需要选择");
        }
        JsonArray friends = c.array("friends");
        Set<Integer> ids = new LinkedHashSet<>();
        if (friends != null) {
            for (JsonElement e : friends) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) {
                    throw ApiException.fail("参数格式错误");
                }
                int id;
                try {
                    id = Integer.parseInt(e.getAsJsonObject().get("id").getAsString().trim());
                } catch (NumberFormatException ex) {
                    throw ApiException.fail("用户不存在");
                }
                User w = c.store.user(id);
                if (w == null || w.sex != 2 || w.status != User.VERIFIED) {
                    throw ApiException.fail("用户不存在");
                }
                ids.add(id);
            }
        }
        boolean picking = me.status == User.PICK_OR_UPLOAD || me.status == User.REDO_UPLOAD;
        if (!picking) {
            if (!me.picks.isEmpty() && me.picks.containsAll(ids)) {
                // The same picks sent again (a retry): already done.
                return Json.obj("num", String.valueOf(me.picks.size()));
            }
            throw ApiException.fail("当前无需选择");
        }
        if (ids.size() < 5) {
            throw ApiException.fail("请选择5位女士");
        }
        me.picks.clear();
        me.picks.addAll(ids);
        me.status = User.QUESTION;
        return Json.obj("num", String.valueOf(ids.size()));
    }

    /** A man's picks, or for a woman the men who picked her: [{friend_id, avatar, nickname}]. */
    private Object picks(Call c) {
        User me = c.user();
        JsonArray list = new JsonArray();
        if (me.isMan()) {
            for (int id : me.picks) {
                User w = c.store.user(id);
                if (w != null) {
                    list.add(Json.obj("friend_id", w.id, "avatar", Users.avatar(c, w), "nickname", w.nickname));
                }
            }
        } else {
            for (User m : c.store.users()) {
                if (m.picks.contains(me.id)) {
                    list.add(Json.obj("friend_id", m.id, "avatar", Users.avatar(c, m), "nickname", m.nickname));
                }
            }
        }
        return Json.list(list);
    }
}
