package server.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.ChallengeStore;
import server.store.ChallengeStore.Detail;
import server.store.ChallengeStore.Fight;
import server.store.Media;
import server.store.Redbag;
import server.store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Challenges: publishing one to a person, a group or the world room
 * (fight/add), taking part (fight/receive), giving up (fight/refuse), answering with an uploaded
 * video (fight/answer), the publisher's verdict (fight/auditing), a group's running challenge
 * (fight/getgroupfight), the result page (fight/get) and applying to someone's reward challenge
 * (reward/apply).
 *
 * <p>Money: a one-person or group challenge takes its diamonds from the publisher when published
 * (-9 when short) and pays each passed answer its share (all of it for one person, money /
 * need_num in a group); what is not won goes back when the challenge ends. A friend or reward
 * challenge is paid by its owner when an answer passes (-9 when short). A chosen member who gives
 * up a group challenge pays the penalty of config fight.give_up_penalty as a red packet to the
 * group ("a red packet of 2 shares as the penalty", as the chat says).
 *
 * <p>A group challenge takes join_num members; when the places are full need_num of them are
 * picked at random to answer (if_publish 1), and the group is told so. Only the publisher judges
 * answers.
 */
public final class FightApi implements Area {

    @Override
    public void register(Router r) {
        r.auth("/home/api/fight/add", this::add);
        r.auth("/home/api/fight/receive", this::receive);
        r.auth("/home/api/fight/refuse", this::refuse);
        r.auth("/home/api/fight/answer", this::answer);
        r.auth("/home/api/fight/auditing", this::auditing);
        r.auth("/home/api/fight/getgroupfight", this::groupFight);
        r.auth("/home/api/fight/get", this::get);
        r.auth("/home/api/reward/apply", this::rewardApply);
    }

    private static ChallengeStore store(Call c) {
        return c.store.challenges();
    }

    /** fight_type_id 3 to a person (target_id a user id) or 4 to a group / the world room. */
    private Object add(Call c) {
        User u = c.user();
        int type = c.integer("fight_type_id", 0);
        String target = c.str("target_id", "").trim();
        int money = c.integer("money", 0);
        int joinNum = c.integer("join_num", 0);
        int needNum = c.integer("need_num", 0);
        if (type == ChallengeStore.SINGLE) {
            User to = Challenges.person(c, target);
            if (to == null) {
                throw ApiException.fail("用户不存在");
            }
            if (to.id == u.id) {
                throw ApiException.fail("不能挑战自己");
            }
        } else if (type == ChallengeStore.MULTI) {
            if (!Challenges.isGroup(target) && !Challenges.isWorld(target)) {
                throw ApiException.fail("请选择挑战的群");
            }
            Challenges.checkMember(c, u, target);
            int maxNeed = c.store.config().integer("fight", "max_need_num", 3);
            if (needNum < 1 || needNum > maxNeed) {
                throw ApiException.fail("完成人数应为1-" + maxNeed + "人");
            }
            if (joinNum < needNum) {
                throw ApiException.fail("参与人数不能少于完成人数");
            }
        } else {
            throw ApiException.fail("挑战类型错误");
        }
        int truthType = c.integer("truth_type_id", 1);
        int truthId = c.integer("truth_id", 0);
        String question = Challenges.subject(c, u, truthType, truthId, c.str("question"));
        Challenges.checkMoney(c, money, target, false);
        Challenges.pay(c, u, money, "创建挑战");

        Fight f = store(c).addFight(u.id, type, target);
        f.truthTypeId = truthType;
        f.truthId = truthType == 2 ? 0 : truthId;
        f.question = question;
        f.money = money;
        f.joinNum = type == ChallengeStore.MULTI ? joinNum : 1;
        f.needNum = type == ChallengeStore.MULTI ? needNum : 1;
        // The world room's card is sent by the publisher's client (ToolRongYun.sendFightToWrld).
        if (!Challenges.isWorld(target)) {
            Challenges.send(c, u, target, "WD:ChallengeMsg", Json.obj("title", question, "money", String.valueOf(money),
                    "question", question, "fight_id", String.valueOf(f.id), "fight_type_id", String.valueOf(type),
                    "notice_id", String.valueOf(f.id)));
        }
        return Json.obj("id", f.id);
    }

    private static Fight fight(Call c, String key) {
        Fight f = store(c).fight(c.integer(key, 0));
        if (f == null) {
            throw ApiException.fail("挑战不存在");
        }
        return f;
    }

    /** Accepting a one-person challenge, or taking a place in a group challenge. */
    private Object receive(Call c) {
        User u = c.user();
        Fight f = fight(c, "fight_id");
        if (f.status != ChallengeStore.OPEN) {
            throw ApiException.fail("挑战已结束");
        }
        if (f.publisherId == u.id) {
            throw ApiException.fail("不能参与自己发起的挑战");
        }
        if (f.typeId == ChallengeStore.SINGLE) {
            if (!String.valueOf(u.id).equals(f.targetId)) {
                throw ApiException.fail("这不是发给你的挑战");
            }
            if (f.detailOf(u.id) != null) {
                throw ApiException.fail("你已接受该挑战");
            }
            store(c).addDetail(f, u.id).chosen = true;
        } else if (f.typeId == ChallengeStore.MULTI) {
            Challenges.checkMember(c, u, f.targetId);
            if (f.detailOf(u.id) != null) {
                throw ApiException.fail("你已参与该挑战");
            }
            if (f.ifPublish == 1 || f.details.size() >= f.joinNum) {
                throw ApiException.fail("参与人数已满");
            }
            store(c).addDetail(f, u.id);
            if (f.details.size() >= f.joinNum) {
                publish(c, f);
            }
        } else {
            throw ApiException.fail("该挑战无需接受");
        }
        return Json.obj("status", "1");
    }

    /** The places are full: need_num joiners are picked at random to answer, and the group is told. */
    private void publish(Call c, Fight f) {
        List<Detail> pool = new ArrayList<>(f.details);
        Collections.shuffle(pool);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < f.needNum && i < pool.size(); i++) {
            Detail d = pool.get(i);
            d.chosen = true;
            User chosen = c.store.user(d.userId);
            names.append(names.length() == 0 ? "" : "、").append(chosen.nickname);
        }
        f.ifPublish = 1;
        f.publishTime = c.now;
        User publisher = c.store.user(f.publisherId);
        Challenges.send(c, publisher, f.targetId, "WD:SystemChallengeMsg", Json.obj("content",
                "挑战「" + f.question + "」名单已公布：" + names + " 请完成挑战"));
    }

    /**
     * Giving up: the person a challenge was sent to refuses it (the publisher gets the money
     * back), or a chosen group member gives up and pays the penalty.
     */
    private Object refuse(Call c) {
        User u = c.user();
        Fight f = fight(c, "fight_id");
        if (f.status != ChallengeStore.OPEN) {
            throw ApiException.fail("挑战已结束");
        }
        Detail d = f.detailOf(u.id);
        if (f.typeId == ChallengeStore.SINGLE) {
            if (!String.valueOf(u.id).equals(f.targetId)) {
                throw ApiException.fail("这不是发给你的挑战");
            }
            if (d != null && d.status != ChallengeStore.ACCEPTED && d.status != ChallengeStore.REJECTED) {
                throw ApiException.fail("挑战已提交，不能放弃");
            }
            if (d == null) {
                d = store(c).addDetail(f, u.id);
                d.chosen = true;
            }
            d.status = ChallengeStore.GAVE_UP;
            d.utime = c.now;
            settle(c, f);
            Challenges.send(c, u, String.valueOf(f.publisherId), "WD:SystemChallengeMsg",
                    Json.obj("content", u.nickname + "拒绝了你的挑战「" + f.question + "」"));
            return Json.obj("status", "2");
        }
        if (f.typeId != ChallengeStore.MULTI || d == null || !d.chosen) {
            throw ApiException.fail("你不在未完成挑战名单中");
        }
        if (d.status != ChallengeStore.ACCEPTED && d.status != ChallengeStore.REJECTED) {
            throw ApiException.fail("挑战已提交，不能放弃");
        }
        int penalty = c.store.config().integer("fight", "give_up_penalty", 0);
        if (penalty > 0) {
            penaltyRedbag(c, u, f, penalty);
        }
        d.status = ChallengeStore.GAVE_UP;
        d.utime = c.now;
        settle(c, f);
        Challenges.send(c, u, f.targetId, "WD:SystemChallengeMsg",
                Json.obj("content", u.nickname + "放弃了挑战「" + f.question + "」"));
        return Json.obj("status", "2");
    }

    /**
     * The penalty for giving up: a red packet of config fight.give_up_shares equal shares from
     * the quitter's diamonds to the challenge's group (-9 when short).
     */
    private static void penaltyRedbag(Call c, User u, Fight f, int penalty) {
        if (u.diamond < penalty) {
            throw new ApiException(-9, "钻石不足");
        }
        Redbag r = new Redbag();
        r.typeId = Redbag.NORMAL;
        r.targetTypeId = Redbag.TO_GROUP;
        r.targetId = f.targetId;
        r.money = penalty;
        r.amount = Math.max(1, c.store.config().integer("fight", "give_up_shares", 1));
        r.remark = "放弃挑战的惩罚红包";
        c.store.chat().createRedbag(u, r);
        Challenges.send(c, u, f.targetId, "WD:RedPacketMsg", Json.obj("target_id", r.targetId, "group_id", r.targetId,
                "give_redbag_id", String.valueOf(r.id), "redbag_type_id", r.typeId, "password", "",
                "remark", r.remark, "money", String.valueOf(r.money), "sender_msg", u.nickname, "title", r.remark,
                "notice_id", ""));
    }

    /**
     * Ends a challenge whose chosen have all passed or given up: done when someone passed, else
     * closed; the diamonds not won go back to the publisher.
     */
    private static void settle(Call c, Fight f) {
        if (f.typeId != ChallengeStore.SINGLE && f.typeId != ChallengeStore.MULTI) {
            return;
        }
        List<Detail> chosen = f.chosen();
        if (chosen.isEmpty() || chosen.size() < f.needNum) {
            return;
        }
        boolean passed = false;
        for (Detail d : chosen) {
            if (d.status != ChallengeStore.PASSED && d.status != ChallengeStore.GAVE_UP) {
                return;
            }
            passed |= d.status == ChallengeStore.PASSED;
        }
        f.status = passed ? ChallengeStore.DONE : ChallengeStore.CLOSED;
        f.doneTime = c.now;
        Challenges.credit(c, c.store.user(f.publisherId), f.money - f.paid, "挑战超时退回余额");
    }

    /** An answer video (public/uploadvideo id in answer_video) by a participant who has to answer. */
    private Object answer(Call c) {
        User u = c.user();
        Fight f = fight(c, "fight_id");
        if (f.status != ChallengeStore.OPEN) {
            throw ApiException.fail("挑战已结束");
        }
        Detail d = f.detailOf(u.id);
        if (d == null || !d.chosen) {
            throw ApiException.fail(f.typeId == ChallengeStore.MULTI ? "你不在未完成挑战名单中" : "请先接受挑战");
        }
        if (d.status != ChallengeStore.ACCEPTED && d.status != ChallengeStore.REJECTED) {
            throw ApiException.fail(d.status == ChallengeStore.ANSWERED ? "挑战已提交，等待对方确认" : "挑战已完成");
        }
        Media video = answerVideo(c, u);
        d.mediaId = video.id;
        d.status = ChallengeStore.ANSWERED;
        d.utime = c.now;
        // The world room's answer is sent by the answering client (ToolRongYun.sendVideoMsgToWorld).
        if (!Challenges.isWorld(f.targetId)) {
            String to = f.typeId == ChallengeStore.MULTI ? f.targetId : String.valueOf(f.publisherId);
            Challenges.send(c, u, to, "WD:SubmitChallengeMsg", Json.obj("sender_msg", u.nickname + "提交了挑战",
                    "title", "挑战提交", "question", f.question, "answer_cover", c.url(video.coverKey),
                    "answer_video", c.url(video.key), "fight_type_id", String.valueOf(f.typeId), "likeNum", "0",
                    "fight_detail_id", String.valueOf(d.id), "creator_id", String.valueOf(f.publisherId),
                    "notice_id", String.valueOf(d.id)));
        }
        return Json.obj("redbag", Json.obj("related_id", String.valueOf(f.id), "related_detail_id", String.valueOf(d.id)));
    }

    /** The caller's uploaded video named by answer_video. */
    static Media answerVideo(Call c, User u) {
        Media m = c.store.media(c.integer("answer_video", 0));
        if (m == null || !m.video || m.ownerId != u.id) {
            throw ApiException.fail("请先上传视频");
        }
        return m;
    }

    /**
     * The publisher's verdict on an answer (auditing_status_id 1 pass, 2 reject). A pass pays the
     * answerer; a rejected answer may be sent again.
     */
    private Object auditing(Call c) {
        User u = c.user();
        Detail d = store(c).detail(c.integer("fight_detail_id", 0));
        if (d == null) {
            // A friend or reward challenge has one answer, so its card may name the challenge.
            Fight f = store(c).fight(c.integer("fight_detail_id", 0));
            if (f != null && (f.typeId == ChallengeStore.FRIEND || f.typeId == ChallengeStore.REWARD) && f.details.size() == 1) {
                d = f.details.get(0);
            }
        }
        if (d == null) {
            throw ApiException.fail("挑战不存在");
        }
        Fight f = store(c).fight(d.fightId);
        if (f.publisherId != u.id) {
            throw ApiException.fail("只有挑战发起人可以确认");
        }
        int verdict = c.integer("auditing_status_id", 0);
        if (verdict != 1 && verdict != 2) {
            throw ApiException.fail("参数auditing_status_id格式错误");
        }
        if (d.status != ChallengeStore.ANSWERED || f.status != ChallengeStore.OPEN) {
            throw ApiException.fail("该挑战已处理");
        }
        User answerer = c.store.user(d.userId);
        if (verdict == 2) {
            d.status = ChallengeStore.REJECTED;
            d.utime = c.now;
            Challenges.send(c, u, f.typeId == ChallengeStore.MULTI ? f.targetId : String.valueOf(answerer.id),
                    "WD:SystemChallengeMsg", Json.obj("content", answerer.nickname + "的挑战「" + f.question + "」未通过"));
            return Json.obj("info", Json.obj("auditing_status_id", 2));
        }
        int reward;
        if (f.typeId == ChallengeStore.FRIEND || f.typeId == ChallengeStore.REWARD) {
            reward = f.money;
            Challenges.pay(c, u, reward, "创建挑战");
            f.status = ChallengeStore.DONE;
            f.doneTime = c.now;
            if (f.typeId == ChallengeStore.FRIEND) {
                c.store.friends().befriend(u, answerer);
            }
        } else {
            reward = f.typeId == ChallengeStore.MULTI ? f.money / f.needNum : f.money;
        }
        d.status = ChallengeStore.PASSED;
        d.money = reward;
        d.utime = c.now;
        f.paid += reward;
        Challenges.credit(c, answerer, reward, "领取挑战红包");
        settle(c, f);
        Challenges.send(c, u, f.typeId == ChallengeStore.MULTI ? f.targetId : String.valueOf(answerer.id),
                "WD:SystemChallengeMsg", Json.obj("content", answerer.nickname + "完成了挑战「" + f.question + "」，获得" + reward + "钻石"));
        return Json.obj("info", Json.obj("auditing_status_id", 1));
    }

    /**
     * The group's (or world room's) running challenge whose chosen still have to answer, newest
     * first; the caller's own pending one wins. None: code -1 (the chat hides its bar).
     */
    private Object groupFight(Call c) {
        User u = c.user();
        String group = c.str("group_id", "").trim();
        Fight found = null;
        List<Fight> all = store(c).fights();
        for (int i = all.size() - 1; i >= 0; i--) {
            Fight f = all.get(i);
            if (f.typeId != ChallengeStore.MULTI || !f.targetId.equals(group) || f.status != ChallengeStore.OPEN
                    || f.ifPublish != 1) {
                continue;
            }
            Detail mine = f.detailOf(u.id);
            if (mine != null && mine.chosen && pending(mine)) {
                found = f;
                break;
            }
            if (found == null) {
                for (Detail d : f.chosen()) {
                    if (pending(d)) {
                        found = f;
                        break;
                    }
                }
            }
        }
        if (found == null) {
            throw ApiException.fail("暂无进行中的挑战");
        }
        JsonArray chosen = new JsonArray();
        for (Detail d : found.chosen()) {
            chosen.add(detailJson(c, d));
        }
        JsonObject info = Json.obj("id", String.valueOf(found.id), "customer_id", String.valueOf(found.publisherId),
                "fight_type_id", String.valueOf(found.typeId), "fight_id", String.valueOf(found.id),
                "truth_type_id", String.valueOf(found.truthTypeId), "truth_id", String.valueOf(found.truthId),
                "question", found.question, "money", String.valueOf(found.money),
                "join_num", String.valueOf(found.details.size()), "need_num", String.valueOf(found.needNum),
                "complate_num", String.valueOf(passed(found)), "redbag_num", String.valueOf(redbagNum(found)),
                "status", String.valueOf(found.status), "ctime", c.store.format(found.ctime),
                "target_id", found.targetId, "if_publish", String.valueOf(found.ifPublish),
                "complate_time", c.store.format(found.doneTime), "detail", chosen, "choose", chosen.deepCopy());
        return Json.obj("info", info);
    }

    private static boolean pending(Detail d) {
        return d.status == ChallengeStore.ACCEPTED || d.status == ChallengeStore.REJECTED;
    }

    private static int passed(Fight f) {
        int n = 0;
        for (Detail d : f.details) {
            if (d.status == ChallengeStore.PASSED) {
                n++;
            }
        }
        return n;
    }

    /** Rewards on offer; none once a challenge closed without a winner. */
    private static int redbagNum(Fight f) {
        return f.status == ChallengeStore.CLOSED && f.paid == 0 ? 0 : f.needNum;
    }

    private static JsonObject detailJson(Call c, Detail d) {
        User p = c.store.user(d.userId);
        return Json.obj("id", d.id, "fight_id", d.fightId, "customer_id", d.userId, "avatar", Users.avatar(c, p),
                "sex", p.sex, "nickname", p.nickname, "money", String.valueOf(d.money),
                "receive_time", c.store.format(d.receiveTime), "if_choose", d.chosen ? 1 : 0, "status", d.status);
    }

    /**
     * The result page: the publisher, reward, progress and everyone who took part. status 0 while
     * members may still join, 1 after.
     */
    private Object get(Call c) {
        Fight f = fight(c, "id");
        User p = c.store.user(f.publisherId);
        JsonArray detail = new JsonArray();
        for (Detail d : f.details) {
            detail.add(detailJson(c, d));
        }
        boolean joinable = f.typeId == ChallengeStore.MULTI && f.status == ChallengeStore.OPEN && f.ifPublish == 0;
        long start = f.publishTime > 0 ? f.publishTime : f.ctime;
        JsonObject info = Json.obj("id", f.id, "customer_id", f.publisherId, "fight_type_id", f.typeId,
                "avatar", Users.avatar(c, p), "sex", p.sex, "nickname", p.nickname, "money", f.money,
                "if_publish", f.typeId == ChallengeStore.MULTI ? f.ifPublish : 1, "join_num", f.details.size(),
                "need_num", f.needNum, "redbag_num", redbagNum(f),
                "complate_second", f.doneTime > 0 ? String.valueOf((f.doneTime - start) / 1000) : "",
                "question", f.question, "target_id", f.targetId, "status", joinable ? 0 : 1,
                "ctime", c.store.format(f.ctime), "detail", detail);
        return Json.obj("info", info);
    }

    /**
     * Applying to someone's reward challenge: the applicant gets its question to answer with a
     * video (fight/answer); the owner pays reward_money when it passes. An open application is
     * given back rather than made twice.
     */
    private Object rewardApply(Call c) {
        User u = c.user();
        User owner = Challenges.person(c, c.str("friend_id", "").trim());
        if (owner == null) {
            throw ApiException.fail("用户不存在");
        }
        if (owner.id == u.id) {
            throw ApiException.fail("不能申请自己的悬赏");
        }
        if (owner.rewardQuestion.isEmpty()) {
            throw ApiException.fail("对方没有设置悬赏挑战");
        }
        for (Fight f : store(c).fights()) {
            if (f.typeId == ChallengeStore.REWARD && f.publisherId == owner.id && f.targetId.equals(String.valueOf(u.id))
                    && f.status == ChallengeStore.OPEN) {
                return Json.obj("fight_id", f.id, "question", f.question, "fight_detail_id", f.details.get(0).id);
            }
        }
        Fight f = store(c).addFight(owner.id, ChallengeStore.REWARD, String.valueOf(u.id));
        f.truthTypeId = owner.rewardId > 0 ? 1 : 2;
        f.truthId = owner.rewardId;
        f.question = owner.rewardQuestion;
        f.money = Integer.parseInt(owner.rewardMoney.isEmpty() ? "0" : owner.rewardMoney);
        f.joinNum = 1;
        f.needNum = 1;
        Detail d = store(c).addDetail(f, u.id);
        d.chosen = true;
        return Json.obj("fight_id", f.id, "question", f.question, "fight_detail_id", d.id);
    }
}
