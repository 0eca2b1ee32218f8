package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.chat_world.ActivityWorldChat;
import com.valtenix.activity.friend.ActivityMyFriendListUser;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.store.User;

/**
 * J20: the friends list from the Messages tab's menu; a friend's row opens the chat with her, the
 * world chat's row the world chat, the side bar's letters their headers.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    @Rule public Backend backend = new Backend();

    /** On a screen that shows the newer friends but not the last letter's (X) header. */
    @Test
    @Config(qualifiers = "h640dp")
    public void listsFriendsButNotBlockedOnesAndOpensAChat() {
        User me = backend.signIn("13800000081", 1, "Li");
        // Older friends, listed after the newer ones: 小雪's letter X is below the first screen.
        String[] older = {"小雪", "海燕", "阿兰"};
        for (int i = 0; i < older.length; i++) {
            backend.store().friends().befriend(me, backend.store().addMember("1380000009" + i, 2, older[i]));
        }
        User mei = backend.store().addMember("13800000082", 2, "Mei");
        User lan = backend.store().addMember("13800000083", 2, "Lan");
        User wang = backend.store().addMember("13800000084", 1, "Wang");
        backend.store().friends().befriend(me, mei);
        backend.store().friends().befriend(me, lan);
        backend.store().friends().befriend(me, wang);
        backend.store().friends().block(me, wang);

        ActivityMainNewWorld main = People.openMain(backend);
        main.findViewById(R.id.main_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.session_add).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.text_search_friend).performClick();
        ActivityMyFriendListUser friends = Backend.open(Backend.nextScreen(main), ActivityMyFriendListUser.class);

        RecyclerView list = (RecyclerView) friends.findViewById(R.id.userSearchList);
        Backend.waitUntil("her friends", () -> People.showsText(list, "Mei") && People.showsText(list, "Lan"));
        assertTrue(People.showsText(list, friends.getString(R.string.applyfriend)));
        assertTrue(People.showsText(list, friends.getString(R.string.tongxunlu)));
        assertFalse(People.showsText(list, "Wang"));

        People.tap(list, "Mei");
        Intent chat = Backend.nextScreen(friends);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(mei.id), chat.getData().getQueryParameter("targetId"));

        // The list's world chat row opens the world chat.
        View world = People.findText(list, "世界聊天");
        while (world.getParent() != list) {
            world = (View) world.getParent();
        }
        world.findViewById(R.id.imageView).performClick();
        assertEquals(ActivityWorldChat.class.getName(), Backend.nextScreen(friends).getComponent().getClassName());

        // Touching X on the side bar (its 25th of 27 letters, after "#" and A to W) brings X's header into view.
        assertFalse(People.showsText(list, "X"));
        View bar = friends.findViewById(R.id.hintSideBar);
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 24.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(People.showsText(list, "X"));
    }
}
