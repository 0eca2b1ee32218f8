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

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;
import server.store.Wallet;

/** J54: Mine ▸ account ▸ trading records lists the account's moves, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TradingRecordsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void listsRechargeAndExchange() {
        User man = backend.signIn("13800000054", 1, "Sun");
        backend.store().advanceClock(-60000);
        Billing.pay(backend.store(), backend.store().createOrder(man, backend.store().config().card(1), "2", "1", "").id);
        backend.store().advanceClock(60000);
        man.coin = 500;
        backend.store().wallet().move(man, Wallet.COIN, false, 200, "金币兑换钻石");

        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(main, R.id.btn_my_account).performClick();
        ActivityAccountInfo account = Backend.open(Backend.nextScreen(main), ActivityAccountInfo.class);
        Screens.view(account, R.id.tv_toolbar_text).performClick();
        ActivityTradingRecord records = Backend.open(Backend.nextScreen(account), ActivityTradingRecord.class);

        final RecyclerView list = Screens.view(records, R.id.recycler_view);
        Backend.waitUntil("two rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals("金币兑换获得", text(list, 0, R.id.tv_name));
        assertEquals("200", text(list, 0, R.id.tv_money));
        assertEquals("充值获得", text(list, 1, R.id.tv_name));
        assertEquals("1,000", text(list, 1, R.id.tv_money));
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
