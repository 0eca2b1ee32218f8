/*
 * The asker publishes through the app: the chat's "超级真心话" plugin opens the question picker,
 * btn_yes is pressed before Done, and the publish screen sets a reward of 60 for one answerer. The
 * member answers through the API with answer 1 and takes the whole reward. The asker then taps the
 * question's card in the chat to open the result page, which must list her name and show the
 * answer as "-是-".
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.trueordare.ActivityPickTrueOrDareSubject;
import com.valtenix.activity.trueordare.ActivityPublishTrueOrDare;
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

/**
 * A member asks the circle a truth-or-dare question with a reward; a right answer takes the
 * red packet and the asker sees the result from the question's card.
 */
@RunWith(RobolectricTestRunner.class)
public class TrueOrDareTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void publishGetAnAnswerAndSeeTheResult() {
        User me = backend.signIn("13800000841", 1, "Wang");
        User her = backend.store().addMember("13800000842", 2, "Mei");
        me.diamond = 500;
        // Level 5 keeps the plugin from being refused the way the rules test shows.
        me.level = 5;
        GroupStore.Group circle = backend.store().groups().create(GroupStore.CIRCLE, me);
        backend.store().groups().setState(circle, her.id, GroupStore.MEMBER);
        backend.store().im().post(String.valueOf(her.id), "group", circle.imId(), "RC:TxtMsg",
                PublishChallengeTest.text("来玩真心话"), null, Collections.singleton(me.id));

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.plugin(chat, "超级真心话");
        ActivityPickTrueOrDareSubject picker = Backend.open(Backend.nextScreen(chat), ActivityPickTrueOrDareSubject.class);
        Backend.waitUntil("the questions", () -> picker.findViewById(R.id.ly_content).isShown());
        // btn_yes is pressed before Done, and her answer 1 below is the one the result page then
        // shows.
        picker.findViewById(R.id.btn_yes).performClick();
        picker.findViewById(R.id.btn_done).performClick();
        ActivityPublishTrueOrDare publish = Backend.open(Backend.nextScreen(picker), ActivityPublishTrueOrDare.class);
        // The question is read off the publish screen because the picker chose it, and it is later
        // compared with the stored truth.
        String question = ((TextView) publish.findViewById(R.id.tv_subject)).getText().toString();
        ((EditText) publish.findViewById(R.id.et_money)).setText("60");
        ((EditText) publish.findViewById(R.id.et_num)).setText("1");
        Chats.clickAndWaitForReply(backend, publish.findViewById(R.id.btn_submit));
        Backend.waitUntil("the question to be published", publish::isFinishing);

        // Id 1 is the first and only truth this test creates.
        ChallengeStore.Truth truth = backend.store().challenges().truth(1);
        assertEquals(question, truth.question);
        // 500 − 60 = 440.
        assertEquals(440, me.diamond);
        Api.ok(backend, her, "/home/api/supertruth/answer", "supertruth_id", truth.id, "answer", 1);
        // With a single answerer, she takes the whole 60.
        assertEquals(60, her.diamond);

        Chats.tapText(chat, question);
        Intent next = Backend.nextScreen(chat);
        ActivityTrueOrDareResult result = Backend.open(next, ActivityTrueOrDareResult.class);
        // Waits for her name, because the answers arrive after the result page opens.
        Backend.waitUntil("the answers", () -> Chats.find(result.getWindow().getDecorView(), "Mei") != null);
        assertEquals("-是-", ((TextView) result.findViewById(R.id.tv_answer)).getText().toString());
    }
}
