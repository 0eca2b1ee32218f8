/*
 * Covers publishing a paid challenge from inside a chat, once in a circle and once with a friend.
 * Each test seeds the store directly with users, a 500-diamond balance, a group or a friendship,
 * and one incoming text so that a conversation exists. It then walks the app: the chat's "挑战"
 * plugin opens the subject picker, Done opens the publish screen, and submit creates the fight.
 * Assertions read the store back: the fight's target and type, the diamonds taken, and the
 * challenge card that arrives as the other member's last message.
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.activity.challenge.ActivityPublishChallenge;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.model.Subject;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ChallengeStore;
import server.store.GroupStore;
import server.store.ImMessage;
import server.store.User;

/** A group challenge published from the circle's chat takes its diamonds and reaches the members. */
@RunWith(RobolectricTestRunner.class)
public class PublishChallengeTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void groupChallengeIsPaidAndSentToTheGroup() {
        User me = backend.signIn("13800000801", 1, "Wang");
        User her = backend.store().addMember("13800000802", 2, "Mei");
        me.diamond = 500;
        GroupStore.Group circle = backend.store().groups().create(GroupStore.CIRCLE, me);
        backend.store().groups().setState(circle, her.id, GroupStore.MEMBER);
        // Her message makes the circle appear as a conversation in the Messages tab, and the wait
        // below expects exactly that one row.
        backend.store().im().post(String.valueOf(her.id), "group", circle.imId(), "RC:TxtMsg",
                text("大家好"), null, Collections.singleton(me.id));

        ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        main.findViewById(R.id.main_tab_message).performClick();
        Backend.waitUntil("the circle's conversation", () -> {
            ListView list = main.findViewById(R.id.rc_list);
            // The null check is needed because findViewById returns null until the tab's list view
            // exists.
            return list != null && list.getChildCount() == 1;
        });
        ListView list = main.findViewById(R.id.rc_list);
        // Taps the single row the way a touch would, passing its view, its position and its id.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ActivityChatNew chat = Backend.open(Backend.nextScreen(main), ActivityChatNew.class);

        Chats.plugin(chat, "挑战");
        Intent pick = Backend.nextScreen(chat);
        ActivityPickSubject picker = Backend.open(pick, ActivityPickSubject.class);
        Backend.waitUntil("the subjects", () -> picker.findViewById(R.id.ly_content).isShown());
        picker.findViewById(R.id.btn_done).performClick();
        Intent publishIntent = Backend.nextScreen(picker);
        // The picked subject is read from the "key_subject" extra so that it can be compared with
        // the label after repicking and with the fight's question.
        Subject first = publishIntent.getParcelableExtra("key_subject");
        ActivityPublishChallenge publish = Backend.open(publishIntent, ActivityPublishChallenge.class);

        // The subject label opens the picker on the current subject, and Done brings it back.
        publish.findViewById(R.id.tv_subject).performClick();
        Intent again = Backend.nextScreen(publish);
        ActivityPickSubject repick = Backend.open(again, ActivityPickSubject.class);
        Backend.waitUntil("the subjects", () -> repick.findViewById(R.id.ly_content).isShown());
        repick.findViewById(R.id.btn_done).performClick();
        assertTrue(repick.isFinishing());
        // Robolectric does not deliver activity results on its own, so the repick screen's result
        // code and data are handed back to the publish screen by hand.
        shadowOf(publish).receiveResult(again, shadowOf(repick).getResultCode(), shadowOf(repick).getResultIntent());
        // Done without a new choice keeps the first subject, so the label still shows its title.
        assertEquals(first.getTitle(), ((TextView) publish.findViewById(R.id.tv_subject)).getText().toString());

        ((EditText) publish.findViewById(R.id.et_money)).setText("100");
        ((EditText) publish.findViewById(R.id.et_num)).setText("2");
        ((EditText) publish.findViewById(R.id.et_need_num)).setText("1");
        // Submits 100 diamonds with the et_num field at 2 and the et_need_num field at 1.
        publish.findViewById(R.id.btn_submit).performClick();

        // Polls the store, since the click alone does not guarantee that the fight exists yet.
        Backend.waitUntil("the challenge on the server", () -> !backend.store().challenges().fights().isEmpty());
        ChallengeStore.Fight fight = backend.store().challenges().fights().get(0);
        assertEquals(circle.imId(), fight.targetId);
        // A circle's group target gives the MULTI type, while the one-to-one test below expects
        // SINGLE.
        assertEquals(ChallengeStore.MULTI, fight.typeId);
        assertEquals(100, fight.money);
        assertEquals(first.getTitle(), fight.question);
        // The 100 diamonds are taken from the publisher: 500 − 100 = 400.
        assertEquals(400, me.diamond);
        ImMessage card = lastMessage(her.id);
        assertEquals("WD:ChallengeMsg", card.objectName);
        // The card's content carries the fight id as a string, so the stored numeric id is
        // converted before the comparison.
        assertEquals(String.valueOf(fight.id), card.content.getAsJsonObject().get("fight_id").getAsString());
        Backend.waitUntil("the publish screen to close", publish::isFinishing);
    }

    @Test
    public void oneToOneChallengeFromAFriendsChat() {
        User me = backend.signIn("13800000803", 1, "Wang");
        User her = backend.store().addMember("13800000804", 2, "Mei");
        me.diamond = 500;
        backend.store().friends().befriend(me, her);
        backend.store().im().post(String.valueOf(her.id), "private", String.valueOf(me.id), "RC:TxtMsg",
                text("在吗"), null, Collections.singleton(me.id));

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.plugin(chat, "挑战");
        ActivityPickSubject picker = Backend.open(Backend.nextScreen(chat), ActivityPickSubject.class);
        Backend.waitUntil("the subjects", () -> picker.findViewById(R.id.ly_content).isShown());
        picker.findViewById(R.id.btn_done).performClick();
        ActivityPublishChallenge publish = Backend.open(Backend.nextScreen(picker), ActivityPublishChallenge.class);
        ((EditText) publish.findViewById(R.id.et_money)).setText("50");
        // Only the money, 50, is filled in; the helper waits for the server's reply to the submit
        // before the close check runs.
        Chats.clickAndWaitForReply(backend, publish.findViewById(R.id.btn_submit));
        Backend.waitUntil("the publish screen to close", publish::isFinishing);

        ChallengeStore.Fight fight = backend.store().challenges().fights().get(0);
        assertEquals(ChallengeStore.SINGLE, fight.typeId);
        assertEquals(String.valueOf(her.id), fight.targetId);
        // 500 − 50 = 450.
        assertEquals(450, me.diamond);
        assertEquals("WD:ChallengeMsg", lastMessage(her.id).objectName);
    }

    /**
     * Returns the newest message stored for a user, and fails the test when there is none rather
     * than indexing an empty list.
     */
    private ImMessage lastMessage(int userId) {
        List<ImMessage> all = backend.store().im().after(0, userId);
        assertTrue(!all.isEmpty());
        return all.get(all.size() - 1);
    }

    /**
     * Builds the {"content": s} body of an RC:TxtMsg, which the truth-or-dare tests in this
     * package also use.
     */
    static JsonObject text(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("content", s);
        return o;
    }
}
