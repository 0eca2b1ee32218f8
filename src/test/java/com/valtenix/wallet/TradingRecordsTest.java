/*
 * Checks what the trading-records screen lists, and in what order, for moves made straight on the
 * store or by another phone. The store's clock is shifted so that the two moves in each test have
 * different times. The later move must then come first in the list. records() opens the screen
 * from the app's start and waits for exactly two rows. text() reads one view of one row. Each test
 * signs in one account and makes moves that give that account two entries.
 */
package com.valtenix.wallet;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityTradingRecord;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.support.Billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.RoamStore;
import server.store.User;
import server.store.Wallet;

/** Mine ▸ account ▸ trading records lists the account's moves, newest first, under the app's labels. */
@RunWith(RobolectricTestRunner.class)
public class TradingRecordsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void listsRechargeAndExchange() {
        User man = backend.signIn("13800000054", 1, "Sun");
        // The order is made and paid a minute in the past, then the clock is put back, so the
        // recharge is older than the exchange.
        backend.store().advanceClock(-60000);
        Billing.pay(backend.store(), backend.store().createOrder(man, backend.store().config().card(1), "2", "1", "").id);
        backend.store().advanceClock(60000);
        man.coin = 500;
        // The row shows a label of the app's own, not this remark, as the first assert shows.
        backend.store().wallet().move(man, Wallet.COIN, false, 200, "金币兑换钻石");

        RecyclerView list = records();
        assertEquals("金币兑换获得", text(list, 0, R.id.tv_name));
        assertEquals("200", text(list, 0, R.id.tv_money));
        assertEquals("充值获得", text(list, 1, R.id.tv_name));
        // Card 1 credits 1000 diamonds, shown with a grouping comma.
        assertEquals("1,000", text(list, 1, R.id.tv_money));
    }

    /** A like of her post and a red packet she takes are listed under the app's labels, for both sides. */
    @Test
    public void likeAndRedPacketUnderTheirLabels() {
        User her = backend.signIn("13800000055", 2, "Mei");
        // Added by the store only, with 100 diamonds so his like and his red packet can be paid.
        User him = backend.store().addMember("13800000056", 1, "Lei");
        him.diamond = 100;
        RoamStore.Post post = backend.store().roam().addPost(her.id, "hi", "", "",
                Collections.<Integer>emptyList(), Collections.<Integer>emptyList());
        // A like with praise_num 2, sent from his phone; her row below shows 6 coins for it.
        assertEquals(0, Screens.post(backend, him, "/home/api/dynamics/praise", "{\"dynamics_id\":" + post.id + ",\"praise_num\":2}"));
        // A minute later, so the red packet is newer than the like and comes first in her list.
        backend.store().advanceClock(60000);
        assertEquals(0, Screens.post(backend, him, "/home/api/redbag/add", "{\"redbag_type_id\":\"1\",\"target_type_id\":\"1\","
                + "\"target_id\":\"" + her.id + "\",\"money\":\"20\",\"amount\":\"1\"}"));
        // The store's first packet.
        assertEquals(0, Screens.post(backend, her, "/home/api/redbag/receive", "{\"give_redbag_id\":\"1\"}"));

        RecyclerView list = records();
        assertEquals("「普通红包」", text(list, 0, R.id.tv_name));
        assertEquals("他人点赞获得金币", text(list, 1, R.id.tv_name));
        assertEquals("6", text(list, 1, R.id.tv_money));
        // His own entries are read straight from the store: first the packet sent, then the like's
        // deduction.
        List<String> his = new ArrayList<>();
        for (Wallet.Entry e : backend.store().wallet().entries(him.id)) {
            his.add(e.remark);
        }
        assertEquals(Arrays.asList("发送红包", "点赞扣砖石"), his);
    }

    /** From the app's start: Mine ▸ account ▸ trading records, once two rows are shown. */
    private RecyclerView records() {
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(main, R.id.btn_my_account).performClick();
        ActivityAccountInfo account = Backend.open(Backend.nextScreen(main), ActivityAccountInfo.class);
        Screens.view(account, R.id.tv_toolbar_text).performClick();
        ActivityTradingRecord records = Backend.open(Backend.nextScreen(account), ActivityTradingRecord.class);

        final RecyclerView list = Screens.view(records, R.id.recycler_view);
        Backend.waitUntil("two rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly two, so a list still loading or one with an extra entry is not
                // read.
                return list.getChildCount() == 2;
            }
        });
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // getChildAt counts views on screen, which match list positions here because the list is
        // at its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
