package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.red_pack_history.ActivityHongBaoHistory;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.Redbag;
import server.store.User;

/** A member grabs a share of another's lucky envelope in their group and sees who got what. */
@RunWith(RobolectricTestRunner.class)
public class GrabRedEnvelopeTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void grabAShareAndSeeTheList() {
        User me = backend.signIn("13800000031", 2, "Mei");
        User him = backend.store().addMember("13800000032", 1, "Li");
        him.diamond = 100;
        String circle = Chat.circle(backend, him, "读书会", me).imId();
        ActivityHongBaoHistory history = grab(Chat.openConversation(Chat.messagesTab(backend), sendLucky(him, circle)));

        Redbag.Grab mine = backend.store().chat().redbag(1).grabOf(me.id);
        assertNotNull(mine);
        assertEquals(mine.money, me.coin);
        final RecyclerView rows = history.findViewById(R.id.layoutHistory);
        Backend.waitUntil("who got what", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Mei", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        assertEquals(String.valueOf(mine.money), ((TextView) history.findViewById(R.id.redpack_my_money)).getText().toString());
    }

    /**
     * The next day, from its hour on, the circle's daily envelope goes out of its creator's
     * diamonds, and its one other member grabs it all in the circle chat.
     */
    @Test
    public void grabTheCirclesDailyEnvelope() {
        User me = backend.signIn("13800000033", 2, "Mei");
        User him = backend.store().addMember("13800000034", 1, "Li");
        him.diamond = 100;
        GroupStore.Group circle = Chat.circle(backend, him, "读书会", me);
        synchronized (backend.store()) {
            circle.redbagTime = backend.store().format(backend.store().now()).substring(11, 13) + ":00";
            circle.redbagMoney = "30";
        }
        backend.store().advanceClock(24 * 3600_000L);

        // She looks at the Find tab (the group areas run their daily sweep at each request), then her messages.
        ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        main.findViewById(R.id.main_tab_find).performClick();
        main.findViewById(R.id.main_tab_message).performClick();
        grab(Chat.openConversation(main, "❲拼手气红包❳"));

        assertEquals("圈子每日红包", backend.store().chat().redbag(1).remark);
        assertEquals(30, me.coin);
        assertEquals(70, him.diamond);
    }

    /** Opens the envelope shown in the chat and takes a share: the list of who got what opens. */
    private static ActivityHongBaoHistory grab(final ActivityChatNew chat) {
        Backend.waitUntil("the envelope", () -> chat.findViewById(R.id.layout_red_fight_super_other) != null);
        chat.findViewById(R.id.layout_red_fight_super_other).performClick();
        Backend.waitUntil("the envelope opened", () -> Chat.popup() != null && Chat.popup().isShown());
        Chat.popup().findViewById(R.id.hongbao_open).performClick();
        return Backend.open(Backend.nextScreen(chat), ActivityHongBaoHistory.class);
    }

    /** He sends a lucky envelope of 20 diamonds in 2 shares to the group, from his own app. */
    private String sendLucky(User him, String circle) {
        JsonObject add = Chat.content("redbag_type_id", "2", "target_type_id", "2", "target_id", circle, "money", "20",
                "amount", "2", "remark", "新年快乐", "password", "", "allow_ids", "", "forbid_ids", "");
        assertEquals(0, Chat.api(backend, him, "/home/api/redbag/add", add).get("code").getAsInt());
        return "❲拼手气红包❳";
    }
}
