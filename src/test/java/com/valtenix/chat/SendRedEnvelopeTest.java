/*
 * Sends an ordinary red envelope from a group conversation and checks both the stored envelope and
 * the sender's balance. The other member creates a circle with the signed-in member in it, which
 * supplies the group id. Her group text makes the conversation appear on the messages tab, and
 * from there the plugin bar and popup lead to the envelope form.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.red_envelope.ActivityRedEnvelope;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Redbag;
import server.store.User;

/** A red envelope sent from a group chat is paid from the sender's diamonds and shows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class SendRedEnvelopeTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void redEnvelopeInAGroupChat() {
        final User me = backend.signIn("13800000021", 1, "Li");
        User her = backend.store().addMember("13800000022", 2, "Mei");
        // The balance is set before any screen opens. Sending 30 from 500 leaves the 470 asserted
        // below.
        me.diamond = 500;
        String circle = Chat.circle(backend, her, "读书会", me).imId();
        Chat.groupText(backend, her, circle, "大家好");

        ActivityMainNewWorld main = Chat.messagesTab(backend);
        final ActivityChatNew chat = Chat.openConversation(main, "大家好");
        Backend.waitUntil("the input bar", () -> chat.findViewById(R.id.rc_extension) != null);
        Chat.plugins(chat).performClick();
        Chat.tap(chat, "红包");
        Chat.popup().findViewById(R.id.ordinaryEnvelope).performClick();
        ActivityRedEnvelope envelope = Backend.open(Backend.nextScreen(chat), ActivityRedEnvelope.class);

        ((EditText) envelope.findViewById(R.id.hongbao_count)).setText("2");
        ((EditText) envelope.findViewById(R.id.input_money)).setText("30");
        envelope.findViewById(R.id.button_send_hong_bao).performClick();

        // The store is read only after the envelope screen finishes, which marks the send as
        // handled.
        Backend.waitUntil("the envelope sent", envelope::isFinishing);
        Redbag sent = backend.store().chat().redbag(1);
        assertEquals(30, sent.money);
        assertEquals(2, sent.amount);
        // A target id equal to the circle's IM id shows that the envelope went to the group. The
        // count 2 and the money 30 come from the two fields filled above.
        assertEquals(circle, sent.targetId);
        assertEquals(470, me.diamond);
        // The chat must then show the envelope's amount.
        Backend.waitUntil("the envelope in the chat", () -> Chat.shows(chat, "¥ 30"));
    }
}
