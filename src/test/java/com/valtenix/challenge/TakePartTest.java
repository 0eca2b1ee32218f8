/*
 * The circle owner creates a 100-diamond group fight through the API, and the signed-in member
 * takes part entirely inside the chat. She taps the card, taps "参与" twice, then taps "确定" and
 * "提交", and answers with a video from a prepared gallery. After the owner's audit call passes her
 * answer, both her balance and the result page must show the reward. The result intent is captured
 * when the second "参与" tap produces it, but is opened only after the audit, so the page loads the
 * final data.
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityGroupChallengeResult;
import com.valtenix.support.Backend;
import com.valtenix.support.Gallery;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ChallengeStore;
import server.store.GroupStore;
import server.store.User;

/**
 * A member takes part in a circle's challenge from its card, is picked, answers with a video
 * from the phone, and once the publisher passes it sees the reward on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePartTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void joinAnswerWithAVideoAndSeeTheReward() throws Exception {
        User me = backend.signIn("13800000811", 2, "Mei");
        User him = backend.store().addMember("13800000812", 1, "Wang");
        // The owner's balance funds the 100-diamond fight.
        him.diamond = 500;
        GroupStore.Group circle = backend.store().groups().create(GroupStore.CIRCLE, him);
        backend.store().groups().setState(circle, me.id, GroupStore.MEMBER);
        // A blank 72×128 bitmap serves as the video's frame.
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        // Puts one 720×1280 video in the gallery so that the answer step has something to pick.
        Gallery.install().addVideo("VID_0001.mp4", 8000, 720, 1280, frame);
        // Type 4 with join_num 1 and need_num 1, and an empty question; the test then uses the
        // stored fight's question as the card's text.
        JsonObject created = Api.ok(backend, him, "/home/api/fight/add", "fight_type_id", 4, "truth_type_id", 1,
                "truth_id", 201, "question", "", "money", 100, "join_num", 1, "need_num", 1, "target_id", circle.imId());
        ChallengeStore.Fight fight = backend.store().challenges().fight(created.get("id").getAsInt());

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        Chats.tapText(chat, fight.question);
        Chats.tapText(chat, "参与");
        // The test expects the second tap, not the first, to be the one that starts the result
        // screen.
        Chats.tapText(chat, "参与");
        Intent result = Backend.nextScreen(chat);
        assertEquals(ActivityGroupChallengeResult.class.getName(), result.getComponent().getClassName());

        Chats.tapText(chat, "确定");
        Chats.tapText(chat, "提交");
        Chats.answerWithVideo(chat);
        ChallengeStore.Detail mine = fight.detailOf(me.id);
        // Her detail must be ANSWERED once the video is submitted.
        assertEquals(ChallengeStore.ANSWERED, mine.status);

        // Auditing status 1 passes the answer, which pays her the full 100 reward.
        Api.ok(backend, him, "/home/api/fight/auditing", "fight_detail_id", mine.id, "auditing_status_id", 1);
        assertEquals(100, me.diamond);
        ActivityGroupChallengeResult page = Backend.open(result, ActivityGroupChallengeResult.class);
        // Waits for more than one row: row 0 holds the subject and row 1 holds her money.
        Backend.waitUntil("the result list", () -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildCount() > 1);
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        assertEquals(fight.question, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("100", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
    }
}
