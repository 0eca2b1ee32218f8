/*
 * Drives the app under Robolectric against the in-process Backend rule to check three conversation
 * rules: marking all read clears every unread badge, a non-friend's chat hides the input bar and
 * the top-right button, and the report endpoint refuses bad reasons, self-reports and unknown
 * targets. The UI tests seed messages through Chat before opening the Messages tab, then poll with
 * Backend.waitUntil, while the report test calls the API directly through the report helper.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** Rules under the conversation list and the report form. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void allReadClearsEveryUnreadCount() {
        User me = backend.signIn("13800000141", 1, "Li");
        User her = backend.store().addMember("13800000142", 2, "Mei");
        User other = backend.store().addMember("13800000143", 2, "Lan");
        Chat.text(backend, her, me, "在吗");
        Chat.text(backend, other, me, "你好");
        final ActivityMainNewWorld main = Chat.messagesTab(backend);
        // Two members each sent one text, so two rows carry a badge before anything is marked
        // read.
        Backend.waitUntil("two unread conversations", () -> unread(main) == 2);

        // The all-read action sits in the popup that session_add opens, so that popup has to be
        // shown before txt_all_read can be clicked.
        main.findViewById(R.id.session_add).performClick();
        Chat.popup().findViewById(R.id.txt_all_read).performClick();
        Backend.waitUntil("no unread count", () -> unread(main) == 0);
    }

    @Test
    public void someoneNotAFriendGetsNoInputBar() {
        User me = backend.signIn("13800000146", 1, "Li");
        User her = backend.store().addMember("13800000147", 2, "Mei");
        Chat.text(backend, her, me, "认识一下");
        final ActivityChatNew chat = Chat.openConversation(Chat.messagesTab(backend), "认识一下");
        Backend.waitUntil("her message", () -> Chat.shows(chat, "认识一下"));
        // No friendship was set up, so both the input bar and the top-right button stay hidden
        // even once her message is on screen.
        assertFalse(chat.findViewById(R.id.rc_extension).isShown());
        assertFalse(chat.findViewById(R.id.rightImg).isShown());
    }

    @Test
    public void reportsNeedAReasonAndSomeoneElse() {
        User me = backend.store().addMember("13800000144", 1, "Li");
        User her = backend.store().addMember("13800000145", 2, "Mei");
        String circle = Chat.circle(backend, her, "读书会", me).imId();
        // Type "9" draws the missing-reason refusal while type "1" passes that check, so each
        // later case can fail only on its target.
        assertEquals("请选择举报原因", report(me, String.valueOf(her.id), "9"));
        assertEquals("不能举报自己", report(me, String.valueOf(me.id), "1"));
        assertEquals("举报对象不存在", report(me, "99999", "1"));
        assertEquals("举报对象不存在", report(me, "c_99", "1"));
        // A real circle's IM id is accepted, and the store then holds exactly one report, so none
        // of the refused calls left a record.
        assertEquals(null, report(me, circle, "1"));
        assertEquals(1, backend.store().chat().reports().size());
    }

    /** Rows of the list showing an unread badge. */
    private static int unread(ActivityMainNewWorld main) {
        ListView list = main.findViewById(R.id.rc_list);
        int n = 0;
        // Counts only rows currently laid out as children of the list, and gives 0 while the list
        // is not yet inflated.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(R.id.un_read_count).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** A report sent from the reporter's app; null when filed, else the refusal. */
    private String report(User from, String target, String type) {
        JsonObject reply = Chat.api(backend, from, "/home/api/friend/accusation",
                Chat.content("type_id", type, "target_id", target, "remark", ""));
        return reply.get("code").getAsInt() == 0 ? null : reply.get("msg").getAsString();
    }
}
