/*
 * Sends friend requests from a Home tab card and checks what reaches the server store. A plain
 * request leaves a waiting request and an IM message in the recipient's inbox. A request to a man
 * with a challenge and price set creates a challenge record instead and launches the local video
 * picker with that challenge's id. Each step idles the main looper or waits for a dialog or toast
 * before the next click.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.valtenix.R;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.model.ChallengeParam;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ChallengeStore;
import server.store.FriendStore;
import server.store.ImMessage;
import server.store.User;

/** A friend request from a card on the Home tab, plain and one that demands a challenge video. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void plainRequestReachesHerAsAFriendRequestMessage() {
        User me = backend.signIn("13800000031", 1, "Li");
        User mei = backend.store().addMember("13800000032", 2, "Mei");
        ActivityMainNewWorld main = People.openMain(backend);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);
        People.waitForFirstCard(cards, "Mei");

        // layout_to_do on the first card opens the send dialog.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_to_do).performClick();
        // The dialog is posted to the main looper, so it is run before the test looks for its
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.clickInDialog(main.getString(R.string.dialog_send));
        Backend.waitForMessage(main, main.getString(R.string.apply_send_ed));

        assertEquals(FriendStore.WAITING, backend.store().friends().request(me.id, mei.id).status);
        // after(0, id) gives the messages for Mei after position 0; hers has only the request, so
        // index 0 is it.
        ImMessage request = backend.store().im().after(0, mei.id).get(0);
        assertEquals("WD:FriendRequestMsg", request.objectName);
        assertEquals(String.valueOf(me.id), request.senderId);
        // The text is the sender's name followed by a fixed phrase, so a sender named Li gives
        // "Li希望添加你为好友".
        assertEquals("Li希望添加你为好友", request.content.getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void requestToAManWithAFriendChallengeOpensTheVideoPickerForIt() {
        // Mei signs in as a woman (2) so that the man Wang is the one asked.
        User me = backend.signIn("13800000033", 2, "Mei");
        User wang = backend.store().addMember("13800000034", 1, "Wang");
        synchronized (backend.store()) {
            // A truthId and a friendMoney price on Wang make a request to him demand a challenge;
            // the price "20" is checked below as the fight's money 20.
            wang.truthId = 101;
            wang.friendMoney = "20";
        }
        ActivityMainNewWorld main = People.openMain(backend);
        // A woman sees women first (none here); the filter's first choice is men.
        Backend.waitUntil("the first list", () -> main.findViewById(R.id.empty_img).isShown());
        main.findViewById(R.id.main_more).performClick();
        People.find(People.latestDialog(), com.bigkoo.pickerview.lib.WheelView.class).setCurrentItem(0);
        Backend.clickInDialog(main.getString(R.string.sure));
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);
        People.waitForFirstCard(cards, "Wang");

        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_to_do).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.clickInDialog(main.getString(R.string.dialog_send));
        // The first time, a notice about the challenge; then the question itself.
        Backend.waitForMessage(main, main.getString(R.string.commit_fight));
        Backend.clickText(main, "确定");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(People.showsText(People.latestDialog(), "你做过最疯狂的一件事是什么？"));
        Backend.clickInDialog(main.getString(R.string.challenge_dialog_submit));

        // Wang is the publisher because the challenge is his; Mei's answer is the fight's first
        // detail, and the string price "20" became the number 20.
        ChallengeStore.Fight fight = backend.store().challenges().fights().get(0);
        assertEquals(ChallengeStore.FRIEND, fight.typeId);
        assertEquals(wang.id, fight.publisherId);
        assertEquals(me.id, fight.details.get(0).userId);
        assertEquals(20, fight.money);
        // getNextStartedActivity returns the picker's intent, whose ChallengeParam carries the new
        // fight's id as a string.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLocalImage.class.getName(), picker.getComponent().getClassName());
        ChallengeParam param = picker.getParcelableExtra(ActivityLocalImage.KEY_USE_CHALLENGE);
        assertEquals(String.valueOf(fight.id), param.getFightId());
    }
}
