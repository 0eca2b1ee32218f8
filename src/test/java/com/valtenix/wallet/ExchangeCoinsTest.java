/*
 * Checks the coin-to-diamond exchange end to end: balances are set on the store's user, the
 * account screen is opened from Mine, and the exchange dialog sends 200 coins. The asserts read
 * the server-side user afterwards: 300 coins minus 200 leaves 100, and 10 diamonds plus 200 gives
 * 210.
 */
package com.valtenix.wallet;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** Mine ▸ account shows the balances; a man exchanges gold coins for diamonds. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCoinsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void exchangesCoinsForDiamonds() {
        User man = backend.signIn("13800000051", 1, "Wang");
        // Set before any screen opens, so the account screen loads these values from the server.
        man.coin = 300;
        man.diamond = 10;
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(main, R.id.btn_my_account).performClick();
        ActivityAccountInfo account = Backend.open(Backend.nextScreen(main), ActivityAccountInfo.class);
        final TextView diamonds = Screens.view(account, R.id.tv_diamond);
        // Waiting for "10" makes sure the balances have loaded before the exchange starts.
        Backend.waitUntil("balance shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "10".equals(diamonds.getText().toString());
            }
        });

        ((ViewPager) account.findViewById(R.id.view_pager)).setCurrentItem(1);
        // tapForDialog taps again until the "exchange" dialog is up, in case the screen ignores
        // taps before its data arrives.
        EditText count = (EditText) Screens.tapForDialog(account, R.id.btn_withdraw, "exchange").findViewById(R.id.et_count);
        count.setText("200");
        Screens.clickInDialog(account, "exchange", R.id.btn_positive);

        Backend.waitUntil("new balance shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the shown diamond count is awaited; the coin side is checked on the store
                // below.
                return "210".equals(diamonds.getText().toString());
            }
        });
        assertEquals(100, man.coin);
        assertEquals(210, man.diamond);
    }
}
