/*
 * Checks the server's challenge rules from two sides. Some tests drive the signed-in user's
 * screens through the Chats helpers, while other accounts act through Api straight against the
 * backend. Results are read back from the store's challenges, red bags and User objects. The
 * store's users are the same objects the tests hold: balances set on a User before a call show the
 * server's debits and refunds afterwards. circle builds a group, publish posts a type-4 challenge
 * to it with a fixed subject, and video stores a video and cover so an answer can name a media id.
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.activity.challenge.ActivityPublishChallenge;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.model.ChallengeParam;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ChallengeStore;
import server.store.GroupStore;
import server.store.Media;
import server.store.Redbag;
import server.store.User;

/** The rules challenges rest on: diamonds, limits and levels, who judges, giving up, who must answer. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeRulesTest {

    @Rule public Backend backend = new Backend();

    private GroupStore.Group circle(User creator, User... members) {
        GroupStore.Group g = backend.store().groups().create(GroupStore.CIRCLE, creator);
        for (User m : members) {
            backend.store().groups().setState(g, m.id, GroupStore.MEMBER);
        }
        return g;
    }

    /**
     * Type 4 with truth_type_id 1 and truth_id 201 is a group challenge on a preset subject; the
     * refusal test further down uses type 3 with a user id as the target.
     */
    private JsonObject publish(User as, String target, int money, int joinNum, int needNum) {
        return Api.call(backend, as, "/home/api/fight/add", "fight_type_id", 4, "truth_type_id", 1,
                "truth_id", 201, "question", "", "money", money, "join_num", joinNum, "need_num", needNum,
                "target_id", target);
    }

    private Media video(User owner) {
        // The key depends only on the owner, so a second answer from the same user rewrites the
        // same storage keys before a new media record is added.
        String key = "answer" + owner.id + ".mp4";
        backend.store().putObject("wdapp-video", key, "video/mp4", new byte[1024], "");
        backend.store().putObject("wdapp-image", key + ".jpg", "image/jpeg", new byte[256], "");
        return backend.store().addMedia(owner.id, true, key, key + ".jpg", 720, 1280, 6);
    }

    @Test
    public void publishingWithoutTheDiamondsLeadsToRecharge() {
        User me = backend.signIn("13800000851", 1, "Wang");
        User her = backend.store().addMember("13800000852", 2, "Mei");
        // 50 diamonds is less than the 100 typed into the form, so submitting must fail for lack
        // of funds.
        me.diamond = 50;
        GroupStore.Group g = circle(me, her);
        // A message from her in the group gives the signed-in user a conversation to open first.
        backend.store().im().post(String.valueOf(her.id), "group", g.imId(), "RC:TxtMsg",
                PublishChallengeTest.text("嗨"), null, Collections.singleton(me.id));

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.plugin(chat, "挑战");
        ActivityPickSubject picker = Backend.open(Backend.nextScreen(chat), ActivityPickSubject.class);
        Backend.waitUntil("the subjects", () -> picker.findViewById(R.id.ly_content).isShown());
        // Done keeps the picker's default subject.
        picker.findViewById(R.id.btn_done).performClick();
        ActivityPublishChallenge publish = Backend.open(Backend.nextScreen(picker), ActivityPublishChallenge.class);
        ((EditText) publish.findViewById(R.id.et_money)).setText("100");
        ((EditText) publish.findViewById(R.id.et_num)).setText("1");
        ((EditText) publish.findViewById(R.id.et_need_num)).setText("1");
        publish.findViewById(R.id.btn_submit).performClick();

        // The shortage prompt's recharge option must lead to the recharge screen.
        Chats.tapText(publish, "充值钻石");
        assertEquals(ActivityAccountRechargeDiamond.class.getName(),
                Backend.nextScreen(publish).getComponent().getClassName());
        // The failed submit published nothing and took nothing: the store has no fights and the
        // balance is still 50.
        assertTrue(backend.store().challenges().fights().isEmpty());
        assertEquals(50, me.diamond);
    }

    @Test
    public void limitsLevelsAndTheVerdictAreTheServers() {
        User him = backend.store().addMember("13800000853", 1, "Wang");
        User her = backend.store().addMember("13800000854", 2, "Mei");
        User other = backend.store().addMember("13800000855", 2, "Lan");
        him.diamond = 100000;
        GroupStore.Group g = circle(him, her);

        // 5 is under the lower bound and 20000 over the upper bound named in the two messages.
        assertEquals("金额不能低于10钻石", publish(him, g.imId(), 5, 1, 1).get("msg").getAsString());
        assertEquals("金额不能高于10000钻石", publish(him, g.imId(), 20000, 1, 1).get("msg").getAsString());
        assertEquals("你不是该群成员", publish(other, g.imId(), 100, 1, 1).get("msg").getAsString());
        // truth_type_id 2 with truth_id 0 and a typed question is a custom subject, refused at the
        // account's starting level.
        JsonObject custom = Api.call(backend, him, "/home/api/fight/add", "fight_type_id", 4, "truth_type_id", 2,
                "truth_id", 0, "question", "倒立十秒", "money", 100, "join_num", 1, "need_num", 1, "target_id", g.imId());
        assertEquals("等级达到10级才可以自定义题目", custom.get("msg").getAsString());
        assertEquals(100000, him.diamond);

        // Level 10 meets the bound, so the same custom request now succeeds.
        him.level = 10;
        int fight = Api.call(backend, him, "/home/api/fight/add", "fight_type_id", 4, "truth_type_id", 2,
                "truth_id", 0, "question", "倒立十秒", "money", 100, "join_num", 1, "need_num", 1, "target_id", g.imId())
                .getAsJsonObject("data").get("id").getAsInt();
        Api.ok(backend, her, "/home/api/fight/receive", "fight_id", fight);
        Api.ok(backend, her, "/home/api/fight/answer", "fight_id", fight, "answer_video", video(her).id);
        // Her receive and answer created a detail record; its id is what auditing names.
        int detail = backend.store().challenges().fight(fight).detailOf(her.id).id;
        assertEquals("只有挑战发起人可以确认", Api.call(backend, her, "/home/api/fight/auditing",
                "fight_detail_id", detail, "auditing_status_id", 1).get("msg").getAsString());
        // Status 2 rejects the answer; she answers again on the same detail, and status 1 then
        // passes it.
        Api.ok(backend, him, "/home/api/fight/auditing", "fight_detail_id", detail, "auditing_status_id", 2);
        assertEquals(ChallengeStore.REJECTED, backend.store().challenges().detail(detail).status);
        Api.ok(backend, her, "/home/api/fight/answer", "fight_id", fight, "answer_video", video(her).id);
        Api.ok(backend, him, "/home/api/fight/auditing", "fight_detail_id", detail, "auditing_status_id", 1);
        // Passing pays her the challenge's 100 diamonds and closes the fight as DONE.
        assertEquals(100, her.diamond);
        assertEquals(ChallengeStore.DONE, backend.store().challenges().fight(fight).status);
    }

    @Test
    public void refusingAOnePersonChallengeGivesTheMoneyBack() {
        User me = backend.signIn("13800000856", 2, "Mei");
        User him = backend.store().addMember("13800000857", 1, "Wang");
        him.diamond = 500;
        // Type 3 targets one user, here the signed-in account; publishing takes the money at once,
        // so 500 - 50 = 450.
        int fight = Api.ok(backend, him, "/home/api/fight/add", "fight_type_id", 3, "truth_type_id", 1, "truth_id", 101,
                "question", "", "money", 50, "join_num", 0, "need_num", 0, "target_id", me.id).get("id").getAsInt();
        assertEquals(450, him.diamond);

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        // The challenge card in the chat is found by its question text, then refused.
        Chats.tapText(chat, backend.store().challenges().fight(fight).question);
        Chats.tapText(chat, "拒绝");
        Backend.waitUntil("the refusal", () -> backend.store().challenges().fight(fight).status == ChallengeStore.CLOSED);
        // Refusal closes the fight and refunds the 50: 450 + 50 = 500.
        assertEquals(500, him.diamond);
    }

    @Test
    public void givingUpAGroupChallengeCostsThePenalty() {
        User me = backend.signIn("13800000858", 2, "Mei");
        User him = backend.store().addMember("13800000859", 1, "Wang");
        him.diamond = 500;
        me.diamond = 100;
        GroupStore.Group g = circle(him, me);
        // Publishing takes 100 from his 500, leaving 400.
        int fight = publish(him, g.imId(), 100, 1, 1).getAsJsonObject("data").get("id").getAsInt();
        Api.ok(backend, me, "/home/api/fight/receive", "fight_id", fight);

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.tapText(chat, "确定");
        Chats.tapText(chat, "我不玩了");
        Chats.tapText(chat, "好的");
        // With 100 diamonds the give-up cannot be paid, so the recharge prompt appears and the
        // balance stays 100.
        Chats.tapText(chat, "充值钻石");
        assertEquals(100, me.diamond);

        me.diamond = 300;
        // The challenge panel is reopened for a second attempt, now with 300 diamonds.
        chat.findViewById(R.id.fight_layout).performClick();
        Chats.tapText(chat, "我不玩了");
        Chats.tapText(chat, "好的");
        ChallengeStore.Fight f = backend.store().challenges().fight(fight);
        Backend.waitUntil("the give-up", () -> f.status == ChallengeStore.CLOSED);
        // The give-up cost 300 - 200 = 100 for her, and closing the fight returned his 100 (400 +
        // 100 = 500).
        assertEquals(100, me.diamond);
        assertEquals(500, him.diamond);
        // The penalty is read as red bag 1: 200 diamonds sent to the group in two shares.
        Redbag penalty = backend.store().chat().redbag(1);
        assertEquals(g.imId(), penalty.targetId);
        assertEquals(200, penalty.money);
        assertEquals(2, penalty.shares.size());
    }

    @Test
    public void aChosenMemberWhoHasNotAnsweredIsAskedToAnswer() {
        User me = backend.signIn("13800000860", 2, "Mei");
        User her = backend.store().addMember("13800000861", 2, "Lan");
        User him = backend.store().addMember("13800000862", 1, "Wang");
        him.diamond = 500;
        GroupStore.Group g = circle(him, her, me);
        // Two people must take part and two must answer; both receive the challenge but only Lan
        // answers, so the signed-in member still owes an answer.
        int fight = publish(him, g.imId(), 100, 2, 2).getAsJsonObject("data").get("id").getAsInt();
        Api.ok(backend, her, "/home/api/fight/receive", "fight_id", fight);
        Api.ok(backend, me, "/home/api/fight/receive", "fight_id", fight);
        Api.ok(backend, her, "/home/api/fight/answer", "fight_id", fight, "answer_video", video(her).id);

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.tapText(chat, "确定");
        Chats.tapText(chat, "提交");
        // Submitting opens the local media picker, carrying the fight id in the challenge
        // parameter so the answer is tied to this fight.
        Intent picker = Backend.nextScreen(chat);
        assertEquals(ActivityLocalImage.class.getName(), picker.getComponent().getClassName());
        assertEquals(String.valueOf(fight), ((ChallengeParam) picker.getParcelableExtra("key_use_challenge")).getFightId());
    }
}
