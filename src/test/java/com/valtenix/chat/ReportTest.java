/*
 * Drives the report flow end to end. A friend's text makes the private conversation appear on the
 * messages tab, and the chat's settings button leads to the settings screen. There the report
 * form's reason and remark are submitted. The store is read only after the success message
 * appears, so the request has been handled before the assertions run.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.chat_set.ActivityChatSet;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Report;
import server.store.User;

/** From a private chat's settings a member reports the other person with a reason. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void reportTheOtherPersonFromTheChatSettings() {
        User me = backend.signIn("13800000061", 1, "Li");
        User her = backend.store().addMember("13800000062", 2, "Mei");
        // Befriending comes before the chat is opened, because the test then waits for the
        // settings button shown for a friend.
        backend.store().friends().befriend(me, her);
        Chat.text(backend, her, me, "加我微信");
        final ActivityChatNew chat = Chat.openConversation(Chat.messagesTab(backend), "加我微信");
        // The click waits until the button is shown, not only until it exists.
        Backend.waitUntil("the settings button for a friend", () -> chat.findViewById(R.id.rightImg).isShown());
        chat.findViewById(R.id.rightImg).performClick();
        final ActivityChatSet settings = Backend.open(Backend.nextScreen(chat), ActivityChatSet.class);

        // The wait needs both the report entry shown and the other member's name on the screen.
        Backend.waitUntil("her in the settings", () -> settings.findViewById(R.id.reportUser).isShown() && Chat.shows(settings, "Mei"));
        settings.findViewById(R.id.reportUser).performClick();
        Backend.waitUntil("the reasons", () -> Chat.shows(settings, "广告骚扰"));
        Chat.tap(settings, "广告骚扰");
        ((EditText) settings.findViewById(R.id.inputEdit)).setText("一直发广告");
        settings.findViewById(R.id.btn_commit).performClick();

        Backend.waitForMessage(settings, "举报成功，我们会尽快处理");
        // Exactly one report is expected. The tapped reason "广告骚扰" is stored as type id "2", the
        // target is the other member's numeric id as a string, and the remark is the typed text.
        List<Report> reports = backend.store().chat().reports();
        assertEquals(1, reports.size());
        assertEquals(String.valueOf(her.id), reports.get(0).targetId);
        assertEquals("2", reports.get(0).typeId);
        assertEquals("一直发广告", reports.get(0).remark);
    }
}
