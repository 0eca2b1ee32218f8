/*
 * A second member sends a friend request through the backend API. The test then drives the
 * receiver's Messages tab to the conversation row for that request, opens its chat and accepts the
 * request card. The store must end with the request ACCEPTED and each user in the other's friends
 * list. Every step waits by polling the UI, because the list and the cards fill in after the
 * clicks.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.FriendStore;
import server.store.User;

/** A friend request arrives in the Messages tab and is accepted in its chat. */
@RunWith(RobolectricTestRunner.class)
public class AnswerFriendRequestTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void acceptingTheRequestMakesThemFriends() {
        User me = backend.signIn("13800000041", 1, "Li");
        User mei = backend.store().addMember("13800000042", 2, "Mei");
        // The call is made as the requester; its code must be 0 before the receiver's app is
        // opened.
        assertEquals(0, People.api(backend, mei, "/home/api/friend/apply", "friend_id", String.valueOf(me.id))
                .get("code").getAsInt());

        ActivityMainNewWorld main = People.openMain(backend);
        main.findViewById(R.id.main_tab_message).performClick();
        // A one-element array lets the lambda pass the found row out, since lambdas can capture
        // only effectively final locals.
        final View[] row = new View[1];
        Backend.waitUntil("the friend request's conversation", () -> {
            ListView list = (ListView) main.findViewById(R.id.rc_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView content = (TextView) list.getChildAt(i).findViewById(R.id.content);
                // The row is recognised only by its preview text, and the first row showing the
                // marker is taken.
                if (content.getText().toString().equals("❲好友申请❳")) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        ((SwipeLayout) row[0].findViewById(R.id.sample1)).getSurfaceView().performClick();
        // The click above goes to the swipe row's surface view, and that is what opens the chat.
        ActivityChatNew chat = Backend.open(Backend.nextScreen(main), ActivityChatNew.class);

        // The card's text includes the requester's nickname; the accept button is clicked only
        // once that card is shown.
        Backend.waitUntil("the request card", () -> People.showsText(chat.getWindow().getDecorView(), "Mei希望添加你为好友"));
        chat.findViewById(R.id.addFriendRenKe_other).performClick();
        Backend.waitUntil("the answered card", () -> People.showsText(chat.getWindow().getDecorView(), chat.getString(R.string.overSure)));

        // The request is looked up from requester to receiver, the direction in which it was sent.
        assertEquals(FriendStore.ACCEPTED, backend.store().friends().request(mei.id, me.id).status);
        assertTrue(me.friends.contains(mei.id) && mei.friends.contains(me.id));
    }
}
