/*
 * Follows one member through a circle's group chat: another member's message opens the
 * conversation, a reply typed into the input bar is checked at the relay, and the pin checkbox in
 * the chat settings must turn the row's pin button into its unpin label. The same main activity is
 * kept throughout, so its list reflects the pin once the settings screen finishes.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.chat_set.ActivityChatSet;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import io.rong.imkit.RongExtension;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ImMessage;
import server.store.User;

/** A member writes in a circle's group chat and pins it to the top from the chat settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void writeInTheGroupAndPinIt() {
        User me = backend.signIn("13800000051", 1, "Li");
        User her = backend.store().addMember("13800000052", 2, "Mei");
        String circle = Chat.circle(backend, her, "读书会", me).imId();
        Chat.groupText(backend, her, circle, "今晚见");
        final ActivityMainNewWorld main = Chat.messagesTab(backend);
        final ActivityChatNew chat = Chat.openConversation(main, "今晚见");
        // Opening by message text relies on that text being unique in the list; the title check
        // confirms it was the circle's group conversation that opened.
        Backend.waitUntil("the circle's chat", () -> chat.strTitle != null && Chat.shows(chat, "今晚见")
                && ((TextView) chat.findViewById(R.id.text_title)).getText().toString().contains("读书会"));

        final RongExtension bar = chat.findViewById(R.id.rc_extension);
        bar.getInputEditText().setText("好的");
        Chat.tap(bar, "发送");
        Backend.waitUntil("the text in the group", () -> {
            // Scans every relay message held for her and accepts a group message to this circle
            // sent by the signed-in user; her own earlier message has another sender, so it cannot
            // match.
            for (ImMessage m : backend.store().im().after(0, her.id)) {
                if ("group".equals(m.conversationType) && circle.equals(m.targetId) && m.senderId.equals(String.valueOf(me.id))) {
                    return true;
                }
            }
            return false;
        });

        chat.findViewById(R.id.rightImg).performClick();
        ActivityChatSet settings = Backend.open(Backend.nextScreen(chat), ActivityChatSet.class);
        CheckBox top = settings.findViewById(R.id.setTalkTop);
        top.performClick();
        assertTrue(top.isChecked());
        settings.finish();

        Backend.waitUntil("the pinned conversation", () -> {
            ListView list = main.findViewById(R.id.rc_list);
            // The row's button reading "unpin" is how the list shows the conversation is pinned.
            return list.getChildCount() == 1
                    && "取消置顶".equals(((TextView) list.getChildAt(0).findViewById(R.id.btn_set_top)).getText().toString());
        });
        // The preview shows the reply, now the group's latest message.
        assertEquals("好的", ((TextView) ((ListView) main.findViewById(R.id.rc_list)).getChildAt(0).findViewById(R.id.content)).getText().toString());
    }
}
