/*
 * Drives the coin withdrawal flow under Robolectric against the Backend rule. It signs a user in
 * with 500 coins, walks from Mine to the account screen and then the withdraw screen, and fills in
 * an account, a real name and 300 coins. After submitting, it checks that the result screen
 * opened, that the balance dropped and that exactly one withdrawal was stored with the entered
 * details.
 */
package com.valtenix.wallet;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountWithdrawCoin;
import com.valtenix.activity.account.ActivityAccountWithdrawResult;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;
import server.store.Wallet;

/** Mine ▸ account ▸ gold coins ▸ withdraw; a woman withdraws part of her coins to an account. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCoinsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void withdrawsCoinsToAnAccount() {
        User woman = backend.signIn("13800000053", 2, "Lin");
        // The balance is set on the User that signIn returned, and the screens read and update
        // that same object, as the later balance assertion relies on.
        woman.coin = 500;
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(main, R.id.btn_my_account).performClick();
        ActivityAccountInfo account = Backend.open(Backend.nextScreen(main), ActivityAccountInfo.class);
        ((ViewPager) account.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screens.view(account, R.id.btn_withdraw).performClick();
        ActivityAccountWithdrawCoin withdraw = Backend.open(Backend.nextScreen(account), ActivityAccountWithdrawCoin.class);

        final EditText coin = Screens.view(withdraw, R.id.et_coin);
        // The coin field gets its value only after the screen has loaded the balance, so the test
        // waits until it shows the 500 set above before checking or editing anything.
        Backend.waitUntil("the balance offered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "500".equals(coin.getText().toString());
            }
        });
        assertEquals("¥260", ((TextView) withdraw.findViewById(R.id.tv_max_money)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("lin@pay.example");
        ((EditText) withdraw.findViewById(R.id.et_realname)).setText("林娜");
        coin.setText("300");
        withdraw.findViewById(R.id.btn_submit).performClick();

        // A successful submit must open the withdraw result screen next.
        assertEquals(ActivityAccountWithdrawResult.class.getName(),
                Backend.nextScreen(withdraw).getComponent().getClassName());
        // 500 coins minus the 300 withdrawn leaves 200, so the coins are taken on submit.
        assertEquals(200, woman.coin);
        List<Wallet.Withdrawal> filed = backend.store().wallet().withdrawals(woman.id);
        // Exactly one record for this user means the submit filed the withdrawal once.
        assertEquals(1, filed.size());
        assertEquals(300, filed.get(0).coin);
        // The 300 coins are filed as 150 money, half the coin count.
        assertEquals(150, filed.get(0).money);
        assertEquals("lin@pay.example", filed.get(0).account);
        assertEquals("林娜", filed.get(0).realName);
    }
}
