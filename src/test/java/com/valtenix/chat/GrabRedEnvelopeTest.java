package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.red_pack_history.ActivityHongBaoHistory;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Redbag;
import server.store.User;

/** J38: a member grabs a share of another's lucky envelope in their group and sees who got what. */
@RunWith(RobolectricTestRunner.class)
public class GrabRedEnvelopeTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void grabAShareAndSeeTheList() {
        User me = backend.signIn("13800000031", 2, "Mei");
        User him = backend.store().addMember("13800000032", 1, "Li");
        him.diamond = 100;
        String circle = Chat.circle(backend, him, "读书会", me).imId();
        final ActivityChatNew chat = Chat.openConversation(Chat.messagesTab(backend), sendLucky(him, circle));

        Backend.waitUntil("the envelope", () -> chat.findViewById(R.id.layout_red_fight_super_other) != null);
        chat.findViewById(R.id.layout_red_fight_super_other).performClick();
        Backend.waitUntil("the envelope opened", () -> Chat.popup() != null && Chat.popup().isShown());
        Chat.popup().findViewById(R.id.hongbao_open).performClick();
        final ActivityHongBaoHistory history = Backend.open(Backend.nextScreen(chat), ActivityHongBaoHistory.class);

        Redbag.Grab mine = backend.store().chat().redbag(1).grabOf(me.id);
        assertNotNull(mine);
        assertEquals(mine.money, me.coin);
        final RecyclerView rows = history.findViewById(R.id.layoutHistory);
        Backend.waitUntil("who got what", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Mei", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        assertEquals(String.valueOf(mine.money), ((TextView) history.findViewById(R.id.redpack_my_money)).getText().toString());
    }

    /** He sends a lucky envelope of 20 diamonds in 2 shares to the group, from his own app. */
    private String sendLucky(User him, String circle) {
        JsonObject add = Chat.content("redbag_type_id", "2", "target_type_id", "2", "target_id", circle, "money", "20",
                "amount", "2", "remark", "新年快乐", "password", "", "allow_ids", "", "forbid_ids", "");
        assertEquals(0, Chat.api(backend, him, "/home/api/redbag/add", add).get("code").getAsInt());
        return "❲拼手气红包❳";
    }
}
