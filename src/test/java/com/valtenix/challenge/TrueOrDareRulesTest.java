/*
 * Checks two truth-or-dare rules, each from both the app and the API. A member below the level
 * gate is refused both by the chat plugin's message and by the server's add call, and the refusal
 * costs her nothing. Then a 40-diamond question for two answerers is split into 20-diamond shares.
 * The signed-in member's right answer in the chat takes one share, a wrong answer sent through the
 * API takes none, and the unclaimed share goes back to the asker.
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;

import com.valtenix.activity.trueordare.ActivityTrueOrDareResult;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ChallengeStore;
import server.store.GroupStore;
import server.store.User;

/** Truth-or-dare's level gate, and who gets the red packets when the answers come in. */
@RunWith(RobolectricTestRunner.class)
public class TrueOrDareRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void belowTheSettingsLevelTheQuestionIsRefused() {
        User me = backend.signIn("13800000871", 1, "Wang");
        User her = backend.store().addMember("13800000872", 2, "Mei");
        GroupStore.Group g = backend.store().groups().create(GroupStore.CIRCLE, me);
        backend.store().groups().setState(g, her.id, GroupStore.MEMBER);
        backend.store().im().post(String.valueOf(her.id), "group", g.imId(), "RC:TxtMsg",
                PublishChallengeTest.text("玩吗"), null, Collections.singleton(me.id));

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.plugin(chat, "超级真心话");
        // The plugin is refused inside the chat with a level message instead of opening a screen.
        Backend.waitForMessage(chat, "等级达到1才能使用");

        // She is funded only now, so the balance check below shows that the refused call took
        // nothing.
        her.diamond = 500;
        // Api.call is used because a failure reply is expected, and its "msg" carries the server's
        // own level text.
        assertEquals("等级达到1级才可以发起超级真心话", Api.call(backend, her, "/home/api/supertruth/add", "truth_type_id", 1,
                "truth_id", 501, "question", "", "answer", 1, "money", 40, "join_num", 1, "target_id", g.imId())
                .get("msg").getAsString());
        assertEquals(500, her.diamond);
    }

    @Test
    public void aRightAnswerGetsItsShareAndWhatIsLeftGoesBack() {
        User me = backend.signIn("13800000873", 2, "Lan");
        User her = backend.store().addMember("13800000874", 2, "Mei");
        User him = backend.store().addMember("13800000875", 1, "Zhao");
        // Level 5 passes the gate, and her 100 diamonds pay for the 40-diamond question.
        her.level = 5;
        her.diamond = 100;
        GroupStore.Group g = backend.store().groups().create(GroupStore.CIRCLE, her);
        backend.store().groups().setState(g, me.id, GroupStore.MEMBER);
        backend.store().groups().setState(g, him.id, GroupStore.MEMBER);
        // Answer 1 is the right one, and join_num 2 splits the 40 into two shares of 20.
        int id = Api.ok(backend, her, "/home/api/supertruth/add", "truth_type_id", 1, "truth_id", 501, "question", "",
                "answer", 1, "money", 40, "join_num", 2, "target_id", g.imId()).get("id").getAsInt();
        ChallengeStore.Truth truth = backend.store().challenges().truth(id);

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.tapText(chat, truth.question);
        Chats.tapText(chat, "是");
        Chats.tapText(chat, "是");
        assertEquals(ActivityTrueOrDareResult.class.getName(), Backend.nextScreen(chat).getComponent().getClassName());
        // One share: 40 / 2 = 20.
        assertEquals(20, me.diamond);

        // Answer 2 differs from the right answer 1, so he gets no share.
        Api.ok(backend, him, "/home/api/supertruth/answer", "supertruth_id", id, "answer", 2);
        assertEquals(0, him.diamond);
        // The test expects status 2 once both answers are in.
        assertEquals(2, truth.status);
        // 100 − 40 paid + 20 unclaimed = 80.
        assertEquals(100 - 40 + 20, her.diamond);
    }
}
