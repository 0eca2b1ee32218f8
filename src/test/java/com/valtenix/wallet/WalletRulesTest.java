/*
 * Checks the wallet's limits from both sides: the screens refuse or hide what is out of range, and
 * the server refuses what a phone sends directly. Each test signs in a fresh account, sets its
 * balance on the store, opens the screen, and asserts afterwards that the store's balances did not
 * move. openAccount is the shared path from the app's start to Mine ▸ account. The second tab of
 * the account pager holds the coin actions used here.
 */
package com.valtenix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.account.ActivityAccountWithdrawCoin;
import com.valtenix.activity.invitation.ActivityInviteCode;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.store.User;

/** The wallet's rules: balances move only within the limits the app shows. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @Rule public Backend backend = new Backend();

    /**
     * Opens Mine from the app's start, taps "my account" and returns the account screen started by
     * that tap.
     */
    private ActivityAccountInfo openAccount() {
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(main, R.id.btn_my_account).performClick();
        return Backend.open(Backend.nextScreen(main), ActivityAccountInfo.class);
    }

    /** Asking to exchange more coins than one has is refused by the server with its message. */
    @Test
    public void exchangeBeyondTheBalanceIsRefused() {
        User man = backend.signIn("13800000151", 1, "A");
        // 150 is at least the 100 the next test shows as the minimum, so the exchange dialog does
        // open.
        man.coin = 150;
        ActivityAccountInfo account = openAccount();
        ((ViewPager) account.findViewById(R.id.view_pager)).setCurrentItem(1);
        EditText count = (EditText) Screens.tapForDialog(account, R.id.btn_withdraw, "exchange").findViewById(R.id.et_count);
        // 500 passes the screen and reaches the server, which refuses it as more than the 150
        // held.
        count.setText("500");
        Screens.clickInDialog(account, "exchange", R.id.btn_positive);
        Screens.toast("金币不足");
        assertEquals(150, man.coin);
        assertEquals(0, man.diamond);
    }

    /** Fewer than 100 coins: the app does not offer the exchange at all. */
    @Test
    public void tooFewCoinsToExchange() {
        User man = backend.signIn("13800000152", 1, "B");
        // One below the minimum of 100 named in the tip below.
        man.coin = 99;
        final ActivityAccountInfo account = openAccount();
        ((ViewPager) account.findViewById(R.id.view_pager)).setCurrentItem(1);
        final String tip = account.getString(R.string.account_tip_exchange_coin_limit_count, 100);
        Backend.waitUntil("the limit shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tapped on every poll, because the first taps may come before the balance has
                // loaded and the limit is known.
                account.findViewById(R.id.btn_withdraw).performClick();
                return tip.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No "exchange" dialog was ever created.
        assertNull(account.getSupportFragmentManager().findFragmentByTag("exchange"));
    }

    /** Below the minimum the app refuses; above the balance the button stays off; men may not withdraw at all. */
    @Test
    public void withdrawStaysWithinMinimumAndBalance() {
        User woman = backend.signIn("13800000153", 2, "C");
        // Gender 2 here can withdraw; the man added below with gender 1 cannot.
        woman.coin = 400;
        ActivityAccountInfo account = openAccount();
        ((ViewPager) account.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screens.view(account, R.id.btn_withdraw).performClick();
        ActivityAccountWithdrawCoin withdraw = Backend.open(Backend.nextScreen(account), ActivityAccountWithdrawCoin.class);
        final EditText coin = Screens.view(withdraw, R.id.et_coin);
        Backend.waitUntil("the terms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The coin field starts at the whole balance, which shows the terms have loaded.
                return "400".equals(coin.getText().toString());
            }
        });
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("c@pay.example");
        ((EditText) withdraw.findViewById(R.id.et_realname)).setText("陈");
        // One above the balance of 400 turns the submit button off.
        coin.setText("401");
        assertFalse(withdraw.findViewById(R.id.btn_submit).isEnabled());
        // Below the minimum the button works, but the app refuses with the limit toast and sends
        // nothing.
        coin.setText("99");
        withdraw.findViewById(R.id.btn_submit).performClick();
        Screens.toast(withdraw.getString(R.string.account_withdraw_limit));
        assertEquals(400, woman.coin);

        User man = backend.store().addMember("13800000253", 1, "D");
        man.coin = 400;
        // The server refuses a man's withdrawal with -1 even within his balance.
        assertEquals(-1, Screens.post(backend, man, "home/api/cashout/apply",
                "{\"coin\":\"200\",\"real_name\":\"D\",\"account_type_id\":\"1\",\"account\":\"d@pay.example\"}"));
        // And a woman's above her balance, so neither balance moves.
        assertEquals(-1, Screens.post(backend, woman, "home/api/cashout/apply",
                "{\"coin\":\"401\",\"real_name\":\"C\",\"account_type_id\":\"1\",\"account\":\"c@pay.example\"}"));
        assertEquals(400, man.coin);
        assertEquals(400, woman.coin);
    }

    /** A pre-recharge code costs its diamonds: short of them, -9 leads the user to recharge. */
    @Test
    public void shortOfDiamondsForACodeLeadsToRecharge() {
        User man = backend.signIn("13800000154", 1, "E");
        // One below the 1000 diamonds the same dialog's choice cost in InviteCodesTest.
        man.diamond = 999;
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(main, R.id.btn_invite).performClick();
        ActivityInviteCode invite = Backend.open(Backend.nextScreen(main), ActivityInviteCode.class);
        ((ViewPager) invite.findViewById(R.id.view_pager)).setCurrentItem(2);
        Screens.view(invite, R.id.btn_share).performClick();
        Screens.clickInDialog(invite, "pick_money", R.id.btn_ok);
        // The "show_no_diamond" dialog appears on the -9 reply, and its positive button starts
        // recharging.
        Screens.clickInDialog(invite, "show_no_diamond", R.id.btn_positive);
        // Only the started intent is checked; the recharge screen itself is not opened.
        assertEquals(ActivityAccountRechargeDiamond.class.getName(),
                Backend.nextScreen(invite).getComponent().getClassName());
        assertEquals(999, man.diamond);
        // Nothing was bought and no diamonds were taken.
        assertTrue(backend.store().wallet().unusedCodes(man.id).isEmpty());
    }

    /** WeChat pay needs the WeChat app, which this phone lacks: no order is made. */
    @Test
    public void weChatPayWithoutWeChat() {
        User man = backend.signIn("13800000155", 1, "F");
        ActivityAccountInfo account = openAccount();
        Screens.view(account, R.id.btn_recharge).performClick();
        ActivityAccountRechargeDiamond recharge = Backend.open(Backend.nextScreen(account), ActivityAccountRechargeDiamond.class);
        final RecyclerView plans = Screens.view(recharge, R.id.recycler_view);
        Backend.waitUntil("the cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans.getChildCount() > 0;
            }
        });
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The test device has no WeChat app, so the screen shows this toast instead of creating an
        // order.
        Screens.clickInDialog(recharge, "pick_method", R.id.btn_wechat);
        Screens.toast(recharge.getString(R.string.account_wechat_not_installed));
        assertTrue(backend.store().orders(man.id).isEmpty());
    }
}
