package server.api;

import com.google.gson.JsonArray;

import server.http.ApiException;
import server.http.Call;
import server.http.Json;
import server.http.Router;
import server.store.ChallengeStore;
import server.store.ChallengeStore.Truth;
import server.store.ChallengeStore.TruthAnswer;
import server.store.User;

/**
 * Truth-or-dare, "super truth": a member from level 1-26 on asks a group or the world
 * room a yes/no question with their own answer and puts up diamonds for join_num answers
 * (supertruth/add, -9 when short). Members answer once (supertruth/answer); each right guess among
 * the first join_num answers gets money / join_num as a red packet, and when join_num answers are
 * in the question ends (status 2), its answer is shown to all and the diamonds not won go back.
 */
public final class SuperTruthApi implements Area {

    private static final int RUNNING = 0;
    private static final int DONE = 2;

    @Override
    public void register(Router r) {
        r.auth("/home/api/supertruth/add", this::add);
        r.auth("/home/api/supertruth/get", this::get);
        r.auth("/home/api/supertruth/answer", this::answer);
    }

    private static ChallengeStore store(Call c) {
        return c.store.challenges();
    }

    private Object add(Call c) {
        User u = c.user();
        int level = Challenges.minLevel(c, "1-26");
        if (u.level < level) {
            throw ApiException.fail("等级达到" + level + "级才可以发起超级真心话");
        }
        String target = c.str("target_id", "").trim();
        if (!Challenges.isGroup(target) && !Challenges.isWorld(target)) {
            throw ApiException.fail("超级真心话只能发到群或世界");
        }
        Challenges.checkMember(c, u, target);
        int answer = c.integer("answer", 0);
        if (answer != 1 && answer != 2) {
            throw ApiException.fail("请选择答案");
        }
        int joinNum = c.integer("join_num", 0);
        if (joinNum < 1) {
            throw ApiException.fail("请输入参与人数");
        }
        int money = c.integer("money", 0);
        int truthType = c.integer("truth_type_id", 1);
        int truthId = c.integer("truth_id", 0);
        String question = Challenges.subject(c, u, truthType, truthId, c.str("question"));
        Challenges.checkMoney(c, money, target, true);
        if (money < joinNum) {
            throw ApiException.fail("每人至少1钻石");
        }
        Challenges.pay(c, u, money, "创建超级真心话");

        Truth t = store(c).addTruth(u.id, target);
        t.truthTypeId = truthType;
        t.truthId = truthType == 2 ? 0 : truthId;
        t.question = question;
        t.answer = answer;
        t.money = money;
        t.joinNum = joinNum;
        // The world room's card is sent by the publisher's client (ToolRongYun.sendSuperThToWrld).
        if (Challenges.isGroup(target)) {
            Challenges.send(c, u, target, "WD:SuperTruthMsg", Json.obj("supertruth_id", String.valueOf(t.id),
                    "title", question, "money", String.valueOf(money), "question_type", String.valueOf(truthType)));
        }
        return Json.obj("id", t.id);
    }

    private static Truth truth(Call c, String key) {
        Truth t = store(c).truth(c.integer(key, 0));
        if (t == null) {
            throw ApiException.fail("真心话不存在");
        }
        return t;
    }

    /** answer 1 yes, 2 no, once per member while the question runs. */
    private Object answer(Call c) {
        User u = c.user();
        Truth t = truth(c, "supertruth_id");
        if (t.publisherId == u.id) {
            throw ApiException.fail("不能回答自己的真心话");
        }
        Challenges.checkMember(c, u, t.targetId);
        if (t.answerOf(u.id) != null) {
            throw ApiException.fail("你已经回答过了");
        }
        if (t.status != RUNNING) {
            throw ApiException.fail("真心话已结束");
        }
        int answer = c.integer("answer", 0);
        if (answer != 1 && answer != 2) {
            throw ApiException.fail("请选择答案");
        }
        TruthAnswer a = store(c).addTruthAnswer(t, u.id, answer);
        if (answer == t.answer) {
            a.redbag = true;
            a.money = t.money / t.joinNum;
            t.paid += a.money;
            Challenges.credit(c, u, a.money, "领取超级真心话红包");
        }
        if (t.answers.size() >= t.joinNum) {
            t.status = DONE;
            t.doneTime = c.now;
            Challenges.credit(c, c.store.user(t.publisherId), t.money - t.paid, "退还超级真心话红包余额");
        }
        Challenges.send(c, u, t.targetId, "WD:SuperTruthAnswerMsg", Json.obj("sender_id", String.valueOf(u.id),
                "target_id", t.targetId, "group_id", t.targetId, "supertruth_id", String.valueOf(t.id),
                "question", t.question, "sender_msg", u.nickname,
                "title", u.nickname + "回答了" + c.store.user(t.publisherId).nickname + "的超级真心话",
                "notice_id", String.valueOf(a.id)));
        return null;
    }

    /**
     * The question, its progress and every answer; the publisher's answer is given to the
     * publisher, to those who answered and to all once it ended (else 0).
     */
    private Object get(Call c) {
        User u = c.user();
        Truth t = truth(c, "id");
        User p = c.store.user(t.publisherId);
        TruthAnswer mine = t.answerOf(u.id);
        boolean reveal = t.status == DONE || u.id == t.publisherId || mine != null;
        int redbags = 0;
        JsonArray detail = new JsonArray();
        for (TruthAnswer a : t.answers) {
            User m = c.store.user(a.userId);
            redbags += a.redbag ? 1 : 0;
            detail.add(Json.obj("id", String.valueOf(a.id), "supertruth_id", String.valueOf(t.id),
                    "customer_id", String.valueOf(a.userId), "group_id", t.targetId,
                    "group_type", t.targetId.isEmpty() ? "" : t.targetId.substring(0, 1), "answer", String.valueOf(a.answer),
                    "if_redbag", a.redbag ? "1" : "0", "redbag_id", "", "redbag_money", String.valueOf(a.money),
                    "status", "1", "ctime", c.store.format(a.ctime), "utime", c.store.format(a.ctime),
                    "auditing_status_id", "1", "avatar", Users.avatar(c, m), "nickname", m.nickname,
                    "sex", String.valueOf(m.sex)));
        }
        return Json.obj("info", Json.obj("id", String.valueOf(t.id), "customer_id", String.valueOf(t.publisherId),
                "truth_type_id", String.valueOf(t.truthTypeId), "truth_id", String.valueOf(t.truthId),
                "question", t.question, "answer", reveal ? String.valueOf(t.answer) : "0",
                "money", String.valueOf(t.money), "join_num", String.valueOf(t.joinNum),
                "complate_num", String.valueOf(t.answers.size()), "redbag_num", String.valueOf(redbags),
                "status", String.valueOf(t.status), "ctime", c.store.format(t.ctime), "target_id", t.targetId,
                "if_publish", t.status == DONE ? "1" : "0", "nickname", p.nickname, "sex", String.valueOf(p.sex),
                "avatar", Users.avatar(c, p), "my_answer", mine == null ? "0" : "1",
                "my_money", mine == null ? "0" : String.valueOf(mine.money),
                "complate_second", t.doneTime > 0 ? (int) ((t.doneTime - t.ctime) / 1000) : 0, "detail", detail));
    }
}
