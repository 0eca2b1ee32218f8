package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.ChallengeStore;
import server.store.ChallengeStore.Daily;
import server.store.ChallengeStore.DailyAnswer;
import server.store.ChallengeStore.NextDaily;
import server.store.GroupStore;
import server.store.Media;
import server.store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * A group's daily challenge: the creator sets tomorrow's subject (a bank question of
 * type 3, or from level 2-45 on an own text), the members the creator excused (the group's exempt
 * list, GroupStore.Group.white, set through community|housetop/setwhite) are spared, every other
 * member answers the day's subject with a video within
 * the day and the creator passes or rejects each answer; a pass is paid the group's daily
 * challenge money (fight_money) from the creator's diamonds (-9 when short).
 *
 * <p>A subject set for a day becomes that day's challenge when the group is next looked at on or
 * after that day (the group is told with WD:FightEveryday). When a day is over, members who
 * neither passed nor wait for a verdict are removed from the group, as the chat warns.
 */
public final class DailyFightApi implements Area {

    private static final long DAY = 24 * 3600_000L;

    @Override
    public void register(Router r) {
        r.auth("/home/api/fight/geteverydayfight", this::titles);
        r.auth("/home/api/fight/settomorrowfight", this::setTomorrow);
        r.auth("/home/api/fight/getgroupeverydayfight", this::today);
        r.auth("/home/api/fight/answereverydayfight", this::answer);
        r.auth("/home/api/fight/auditingeverydayfight", this::auditing);
    }

    private static ChallengeStore store(Call c) {
        return c.store.challenges();
    }

    private static GroupStore.Group group(Call c, String imId) {
        GroupStore.Group g = c.store.groups().group(imId);
        if (g == null || g.deleted) {
            throw ApiException.fail("群不存在");
        }
        return g;
    }

    private static GroupStore.Group memberGroup(Call c, String imId) {
        GroupStore.Group g = group(c, imId);
        if (!g.isMember(c.user().id)) {
            throw ApiException.fail("你不是该群成员");
        }
        return g;
    }

    private static void checkCreator(Call c, GroupStore.Group g) {
        if (g.creatorId != c.user().id) {
            throw ApiException.fail("只有群主可以设置");
        }
    }

    // ---- days ----

    private static SimpleDateFormat dayFormat(Call c) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        JsonElement zone = c.store.config().json().get("timezone");
        if (zone != null && !zone.getAsString().isEmpty()) {
            f.setTimeZone(TimeZone.getTimeZone(zone.getAsString()));
        }
        return f;
    }

    private static String day(Call c, long ms) {
        return dayFormat(c).format(ms);
    }

    private static long dayStart(Call c, String day) {
        try {
            return dayFormat(c).parse(day).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Brings the group's daily challenges up to now: a subject whose day has come becomes that
     * day's challenge, and a finished day removes the members who let it pass. Returns today's
     * challenge or null.
     */
    private static Daily current(Call c, GroupStore.Group g) {
        String imId = g.imId();
        String today = day(c, c.now);
        NextDaily next = store(c).nextDaily(imId);
        if (next != null && next.day.compareTo(today) <= 0) {
            store(c).clearNextDaily(imId);
            Daily d = store(c).addDaily(imId, next.ownerId, next.questionId, next.title, dayStart(c, next.day));
            if (next.day.equals(today)) {
                User owner = c.store.user(g.creatorId);
                Challenges.send(c, owner, imId, "WD:FightEveryday", Json.obj("content", "今日任务：" + d.question));
            }
        }
        for (Daily d : store(c).dailies()) {
            if (d.groupId.equals(imId) && !d.settled && c.now >= d.stime + DAY) {
                settle(c, g, d);
            }
        }
        return store(c).dailyOf(imId, dayStart(c, today));
    }

    /** The day is over: members who joined before it and neither passed nor wait for a verdict leave the group. */
    private static void settle(Call c, GroupStore.Group g, Daily d) {
        d.settled = true;
        for (int userId : g.members()) {
            if (exempt(g, userId)) {
                continue;
            }
            GroupStore.Person p = g.person(userId);
            if (p != null && p.joinTime >= d.stime + DAY) {
                continue;
            }
            DailyAnswer a = d.answerOf(userId);
            if (a != null && (a.status == ChallengeStore.PASSED || a.status == ChallengeStore.ANSWERED)) {
                continue;
            }
            c.store.groups().setState(g, userId, GroupStore.REMOVED);
            User u = c.store.user(userId);
            Set<Integer> to = new LinkedHashSet<>(g.members());
            to.add(userId);
            c.store.im().post("-1", "group", g.imId(), "RC:InfoNtf", Json.obj("message",
                    u.nickname + "未完成每日任务「" + d.question + "」，已被移出群"), null, to);
        }
    }

    private static boolean exempt(GroupStore.Group g, int userId) {
        return userId == g.creatorId || g.white.contains(userId);
    }

    // ---- subjects ----

    private Object titles(Call c) {
        GroupStore.Group g = memberGroup(c, c.str("group_id", "").trim());
        Daily d = current(c, g);
        NextDaily next = store(c).nextDaily(g.imId());
        return Json.obj("info", Json.obj("today", d == null ? "" : d.question, "tomorrow", next == null ? "" : next.title));
    }

    /** question_id of a bank question (type 3), or 0 with the creator's own title. */
    private Object setTomorrow(Call c) {
        GroupStore.Group g = memberGroup(c, c.str("group_id", "").trim());
        checkCreator(c, g);
        current(c, g);
        int questionId = c.integer("question_id", 0);
        String title = Challenges.subject(c, c.user(), questionId > 0 ? 1 : 2, questionId, c.str("title"));
        NextDaily next = new NextDaily();
        next.questionId = questionId;
        next.title = title;
        next.day = day(c, c.now + DAY);
        next.ownerId = g.creatorId;
        store(c).setNextDaily(g.imId(), next);
        return null;
    }

    // ---- answers ----

    /** my_status: 0 to answer, 1 answered, 2 rejected (answer again), 3 passed, 4 exempt. */
    private Object today(Call c) {
        User u = c.user();
        GroupStore.Group g = memberGroup(c, c.str("group_id", "").trim());
        Daily d = current(c, g);
        if (d == null) {
            throw ApiException.fail("今日暂无每日任务");
        }
        DailyAnswer mine = d.answerOf(u.id);
        int myStatus = exempt(g, u.id) ? ChallengeStore.EXEMPT : mine == null ? ChallengeStore.ACCEPTED : mine.status;
        User owner = c.store.user(g.creatorId);
        JsonArray detail = new JsonArray();
        if (mine != null) {
            detail.add(Json.obj("id", mine.id, "customer_id", u.id, "avatar", Users.avatar(c, u), "sex", u.sex,
                    "nickname", u.nickname, "money", "0", "receive_time", c.store.format(mine.ctime), "if_choose", 1,
                    "status", mine.status));
        }
        return Json.obj("info", Json.obj("id", String.valueOf(d.id), "fight_id", String.valueOf(d.id),
                "customer_id", String.valueOf(g.creatorId), "group_id", g.imId(), "stime", c.store.format(d.stime),
                "question", d.question, "ctime", c.store.format(d.ctime), "status", "1",
                "my_status", String.valueOf(myStatus), "nickname", owner.nickname, "sex", String.valueOf(owner.sex),
                "avatar", Users.avatar(c, owner), "level", String.valueOf(owner.level), "signature", owner.signature,
                "group_customer_id", String.valueOf(g.creatorId), "detail", detail));
    }

    private Object answer(Call c) {
        User u = c.user();
        Daily d = store(c).daily(c.integer("fight_everyday_id", 0));
        if (d == null) {
            throw ApiException.fail("每日任务不存在");
        }
        GroupStore.Group g = memberGroup(c, d.groupId);
        if (d != current(c, g)) {
            throw ApiException.fail("每日任务已结束");
        }
        if (exempt(g, u.id)) {
            throw ApiException.fail("你无需完成每日任务");
        }
        DailyAnswer a = d.answerOf(u.id);
        if (a != null && a.status != ChallengeStore.REJECTED) {
            throw ApiException.fail(a.status == ChallengeStore.ANSWERED ? "已提交，等待群主审核" : "每日任务已完成");
        }
        Media video = FightApi.answerVideo(c, u);
        if (a == null) {
            a = store(c).addDailyAnswer(d, u.id, video.id);
        } else {
            a.mediaId = video.id;
            a.status = ChallengeStore.ANSWERED;
            a.utime = c.now;
        }
        // The creator judges the answer from this card: its fight_everyday_id names the answer.
        Challenges.send(c, u, g.imId(), "WD:FightEverydayAnswer", Json.obj("sender_msg", u.nickname + "提交了每日任务",
                "title", "每日任务", "question", d.question, "answer_cover", c.url(video.coverKey),
                "answer_video", c.url(video.key), "fight_type_id", "5", "likeNum", "0",
                "fight_detail_id", String.valueOf(a.id), "creator_id", String.valueOf(g.creatorId),
                "notice_id", String.valueOf(a.id), "fight_everyday_id", String.valueOf(a.id)));
        return null;
    }

    /** The creator's verdict (status 1 pass, 2 reject); a pass earns the group's fight_money. */
    private Object auditing(Call c) {
        User u = c.user();
        DailyAnswer a = store(c).dailyAnswer(c.integer("fight_everyday_detail_id", 0));
        if (a == null) {
            throw ApiException.fail("每日任务不存在");
        }
        Daily d = store(c).daily(a.dailyId);
        GroupStore.Group g = group(c, d.groupId);
        if (g.creatorId != u.id) {
            throw ApiException.fail("只有群主可以审核");
        }
        int status = c.integer("status", 0);
        if (status != 1 && status != 2) {
            throw ApiException.fail("参数status格式错误");
        }
        if (a.status != ChallengeStore.ANSWERED) {
            throw ApiException.fail("该任务已审核");
        }
        User answerer = c.store.user(a.userId);
        String text;
        if (status == 1) {
            int money = 0;
            try {
                money = g.fightMoney.isEmpty() ? 0 : (int) Double.parseDouble(g.fightMoney);
            } catch (NumberFormatException ignored) {
                // no reward
            }
            if (money > 0) {
                Challenges.pay(c, u, money, "创建挑战");
                Challenges.credit(c, answerer, money, "领取挑战红包");
            }
            a.status = ChallengeStore.PASSED;
            text = answerer.nickname + "的每日任务已通过";
        } else {
            a.status = ChallengeStore.REJECTED;
            text = answerer.nickname + "的每日任务未通过，请重新提交";
        }
        a.utime = c.now;
        Challenges.send(c, u, g.imId(), "WD:FightEverydayAuditing", Json.obj("content", text));
        return null;
    }
}
