/*
 * Walks a friend request through its states, partly through the screens and partly through direct
 * calls to the server's friend and challenge APIs. The code and msg helpers read the reply fields
 * the assertions compare. Requests are checked for waiting, refused and accepted states, for who
 * may answer them, and for the challenge that a price on a man's account puts in their place,
 * ending with the diamonds it costs him.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.FriendStore;
import server.store.Media;
import server.store.User;

/** The states of a friend request and what each allows. */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void aSecondRequestWhileTheFirstWaitsShowsTheServersRefusal() {
        User me = backend.signIn("13800000131", 1, "Li");
        User mei = backend.store().addMember("13800000132", 2, "Mei");
        ActivityMainNewWorld main = People.openMain(backend);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);
        People.waitForFirstCard(cards, "Mei");

        // The first request succeeds; the second, made while it still waits, is answered with the
        // server's refusal text.
        request(main, cards);
        Backend.waitForMessage(main, main.getString(R.string.apply_send_ed));
        request(main, cards);
        Backend.waitForMessage(main, "好友申请已发送，请等待对方处理");
        // Only the first request delivered a message to Mei.
        assertEquals(1, backend.store().im().after(0, mei.id).size());
    }

    @Test
    public void aRefusedRequestMayBeMadeAgainAnAcceptedOneEndsAsking() {
        User me = backend.signIn("13800000133", 1, "Li");
        User mei = backend.store().addMember("13800000134", 2, "Mei");
        String meId = String.valueOf(me.id);
        String meiId = String.valueOf(mei.id);
        assertEquals(0, code(People.api(backend, mei, "/home/api/friend/apply", "friend_id", meId)));
        // Only the one asked answers, and only what was asked.
        assertEquals("好友申请不存在", msg(People.api(backend, mei, "/home/api/friend/auditing", "friend_id", meId, "status", "1")));
        // Status 2 refuses, leaving request(mei, me) REFUSED; status 1 further down accepts.
        assertEquals(0, code(People.api(backend, me, "/home/api/friend/auditing", "friend_id", meiId, "status", "2")));
        assertEquals(FriendStore.REFUSED, backend.store().friends().request(mei.id, me.id).status);
        // Once refused, the same request cannot be audited again.
        assertEquals("该申请已处理", msg(People.api(backend, me, "/home/api/friend/auditing", "friend_id", meiId, "status", "1")));

        // A refused request does not stop a new one: Mei applies again and Li accepts.
        assertEquals(0, code(People.api(backend, mei, "/home/api/friend/apply", "friend_id", meId)));
        assertEquals(0, code(People.api(backend, me, "/home/api/friend/auditing", "friend_id", meiId, "status", "1")));
        // After acceptance neither side may apply, whichever of them asks.
        assertEquals("你们已经是好友了", msg(People.api(backend, mei, "/home/api/friend/apply", "friend_id", meId)));
        assertEquals("你们已经是好友了", msg(People.api(backend, me, "/home/api/friend/apply", "friend_id", meiId)));
    }

    @Test
    public void aPassedFriendChallengeMakesFriendsOnBothLists() {
        // No one signs in here; every step goes through People.api with the acting user given
        // directly.
        User wang = backend.store().addMember("13800000135", 1, "Wang");
        User mei = backend.store().addMember("13800000136", 2, "Mei");
        synchronized (backend.store()) {
            wang.truthId = 102;
            wang.friendMoney = "20";
            wang.diamond = 100;
        }
        String wangId = String.valueOf(wang.id);
        // Because Wang has a challenge and a price, applying returns a fight id and its question
        // in data instead of making a plain request.
        JsonObject asked = People.api(backend, mei, "/home/api/friend/apply", "friend_id", wangId).getAsJsonObject("data");
        String fightId = asked.get("fight_id").getAsString();
        assertEquals("你理想中的另一半是什么样子？", asked.get("question").getAsString());
        // Asking again gives back the same challenge.
        assertEquals(fightId, People.api(backend, mei, "/home/api/friend/apply", "friend_id", wangId)
                .getAsJsonObject("data").get("fight_id").getAsString());
        // Asking alone adds no friend; only a passed challenge does.
        assertTrue(wang.friends.isEmpty());

        Media video = backend.store().addMedia(mei.id, true, "answer.mp4", "answer.jpg", 480, 640, 8);
        assertEquals(0, code(People.api(backend, mei, "/home/api/fight/answer", "fight_id", fightId,
                "answer_type_id", "1", "answer_video", String.valueOf(video.id))));
        // The fight's first detail is Mei's answer, the one Wang has to audit.
        String detailId = String.valueOf(backend.store().challenges().fight(Integer.parseInt(fightId)).details.get(0).id);
        // Wang, as the challenge's publisher, passes the answer with status 1.
        assertEquals(0, code(People.api(backend, wang, "/home/api/fight/auditing", "fight_detail_id", detailId,
                "auditing_status_id", "1")));

        assertEquals(String.valueOf(mei.id), friendRows(wang).get(0).getAsJsonObject().get("friend_id").getAsString());
        assertEquals(wangId, friendRows(mei).get(0).getAsJsonObject().get("friend_id").getAsString());
        // Wang started with 100 diamonds and the price was 20, so passing leaves him 100 − 20 =
        // 80.
        assertEquals(80, wang.diamond);
    }

    /**
     * Reads the first page of up to 20 accepted friends (status 1) from the friend list API.
     */
    private JsonArray friendRows(User u) {
        return People.api(backend, u, "/home/api/friend/list", "status", "1", "page", "1", "limit", "20")
                .getAsJsonObject("data").getAsJsonArray("list");
    }

    private static void request(ActivityMainNewWorld main, RecyclerView cards) {
        // The looper is moved on four seconds before each tap, so timed work left by an earlier
        // request runs first.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_to_do).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.clickInDialog(main.getString(R.string.dialog_send));
    }

    private static int code(JsonObject reply) {
        return reply.get("code").getAsInt();
    }

    private static String msg(JsonObject reply) {
        return reply.get("msg").getAsString();
    }
}
