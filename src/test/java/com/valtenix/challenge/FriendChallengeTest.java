/*
 * Drives one app session against an in-process backend: the signed-in man opens his own profile
 * tab and goes through the subject picker and the publish screen to set a 60-diamond friend
 * challenge. He then hands each screen's result back to the screen that opened it. The woman's
 * side runs only through direct API calls: she applies, stores a video and answers the fight. Back
 * in the app, his pass in the first conversation must move the money: his 500 becomes 440, she
 * holds 60, and she is in his friends.
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.activity.challenge.ActivityPublishChallenge;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Media;
import server.store.User;

/**
 * A man sets his friend challenge from his profile card; a woman who asks to be his friend
 * answers it with a video, and his pass in their chat pays her the challenge money from his
 * diamonds and makes them friends.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendChallengeTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void setOwnFriendChallengeAndPassAnAnswer() {
        User me = backend.signIn("13800000831", 1, "Wang");
        User her = backend.store().addMember("13800000832", 2, "Mei");
        // This starting balance of 500 is what the closing asserts count from.
        me.diamond = 500;

        ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        Backend.runStartedServices(main);
        main.findViewById(R.id.main_tab_mine).performClick();
        Chats.scrollToAndTap(main, "设置");
        Intent pickIntent = Backend.nextScreen(main);
        ActivityPickSubject picker = Backend.open(pickIntent, ActivityPickSubject.class);
        Backend.waitUntil("the subjects", () -> picker.findViewById(R.id.ly_content).isShown());
        picker.findViewById(R.id.btn_done).performClick();
        Intent publishIntent = Backend.nextScreen(picker);
        ActivityPublishChallenge publish = Backend.open(publishIntent, ActivityPublishChallenge.class);
        ((EditText) publish.findViewById(R.id.et_money)).setText("60");
        publish.findViewById(R.id.btn_submit).performClick();
        Backend.waitUntil("the friend challenge to be set", publish::isFinishing);
        // The challenge money is kept on the user as the string typed into the field, not as a
        // number.
        assertEquals("60", me.friendMoney);
        // The question text is looked up from the server config by the truth id the publish
        // stored, so the scroll and the apply check below compare against the same text.
        String question = backend.store().config().truth(me.truthId).get("title").getAsString();
        // Results go back innermost first, from publish to picker and then from picker to main,
        // the reverse of the order the screens were opened.
        Chats.returnResult(picker, publishIntent, publish);
        Chats.returnResult(main, pickIntent, picker);
        Chats.scrollTo(main, question);

        JsonObject applied = Api.ok(backend, her, "/home/api/friend/apply", "friend_id", me.id);
        // The apply reply carries the man's challenge question, which must match the one just set.
        assertEquals(question, applied.get("question").getAsString());
        // The video and its cover image are put in storage under the names that the media record
        // below refers to.
        backend.store().putObject("wdapp-video", "mei.mp4", "video/mp4", new byte[1024], "");
        backend.store().putObject("wdapp-image", "mei.jpg", "image/jpeg", new byte[256], "");
        Media video = backend.store().addMedia(her.id, true, "mei.mp4", "mei.jpg", 720, 1280, 6);
        Api.ok(backend, her, "/home/api/fight/answer", "fight_id", applied.get("fight_id").getAsString(),
                "answer_video", video.id);

        ActivityChatNew chat = Chats.openFirstConversation(main);
        Chats.tapText(chat, "认可");
        // The pass moves exactly the 60 set above, so 500 − 60 leaves him 440.
        Backend.waitUntil("the answer to be passed", () -> her.diamond == 60);
        assertEquals(440, me.diamond);
        assertTrue(me.friends.contains(her.id));
    }
}
