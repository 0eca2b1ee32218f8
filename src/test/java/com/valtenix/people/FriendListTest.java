package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.chat_world.ActivityWorldChat;
import com.valtenix.activity.friend.ActivityMyFriendListUser;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.store.User;

/**
 * The friends list from the Messages tab's menu; a friend's row opens the chat with her, the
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
        // 小雪's letter X comes last, below the first screen.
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

        ActivityMyFriendListUser friends = SearchAndAddTest.openFriendList(backend);
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.userSearchList);
        Backend.waitUntil("her friends", () -> People.showsText(list, "Mei") && People.showsText(list, "Lan"));
        assertTrue(People.showsText(list, friends.getString(R.string.applyfriend)));
        assertTrue(People.showsText(list, friends.getString(R.string.tongxunlu)));
        assertFalse(People.showsText(list, "Wang"));

        People.tap(list, "Mei");
        Intent chat = Backend.nextScreen(friends);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(mei.id), chat.getData().getQueryParameter("targetId"));

        // Touching X on the side bar brings X's header into view.
        assertFalse(People.showsText(list, "X"));
        People.touchLetter(friends.findViewById(R.id.hintSideBar), 'X');
        assertTrue(People.showsText(list, "X"));

        // The list's world chat row, under S, opens the world chat.
        People.touchLetter(friends.findViewById(R.id.hintSideBar), 'S');
        View world = People.findText(list, "世界聊天");
        while (world.getParent() != list) {
            world = (View) world.getParent();
        }
        world.findViewById(R.id.imageView).performClick();
        assertEquals(ActivityWorldChat.class.getName(), Backend.nextScreen(friends).getComponent().getClassName());
    }

    /** Friends made in no order of their names: each initial's header once, "#" first, then A to Z. */
    @Test
    public void listsEachInitialOnceInOrder() {
        User me = backend.signIn("13800000085", 1, "Li");
        String[] names = {"李娜", "Amy", "王磊", "zoe", "Bella", "刘洋", "520"};
        for (int i = 0; i < names.length; i++) {
            backend.store().friends().befriend(me, backend.store().addMember("1380000010" + i, 2, names[i]));
        }
        RecyclerView list = (RecyclerView) SearchAndAddTest.openFriendList(backend).findViewById(R.id.userSearchList);
        RecyclerView.Adapter rows = list.getAdapter();
        Backend.waitUntil("her friends", () -> rows.getItemCount() > 2);

        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            if (row.itemView.findViewById(R.id.layout_title).getVisibility() == View.VISIBLE) {
                headers.add(((TextView) row.itemView.findViewById(R.id.textTitle)).getText().toString());
            }
        }
        // 世界聊天, the world chat's row, is filed under S.
        assertEquals(Arrays.asList("#", "A", "B", "L", "S", "W", "Z"), headers);
    }
}
