/*
 * Checks that a text sent to the signed-in user while the Messages tab is already open shows up as
 * a single conversation row with an unread badge of "1" and the text as its preview.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** A message from another member shows up in the Messages tab with its unread count. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void incomingMessageIsListedWithItsUnreadCount() {
        User me = backend.signIn("13800000011", 1, "Li");
        User her = backend.store().addMember("13800000012", 2, "Mei");
        final ActivityMainNewWorld main = Chat.messagesTab(backend);

        Chat.text(backend, her, me, "你好");

        // The row arrives asynchronously, so the wait covers both the list being inflated and the
        // badge text; reading the row earlier would find no child.
        Backend.waitUntil("the conversation row", () -> {
            ListView list = (ListView) main.findViewById(R.id.rc_list);
            return list != null && list.getChildCount() == 1
                    && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.un_read_count)).getText().toString());
        });
        View row = ((ListView) main.findViewById(R.id.rc_list)).getChildAt(0);
        assertEquals("你好", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }
}
