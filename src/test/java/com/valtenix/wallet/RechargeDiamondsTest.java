/*
 * Follows a diamond recharge from Mine ▸ account ▸ recharge through a payment that cannot finish
 * here. The Mine screen's controller is kept so the test can take it through stop and restart. The
 * second card and Alipay create one unpaid order for card 2 and leave the diamonds at 0, and a
 * failure toast appears. Billing.pay then marks the order paid on the store. Closing the two
 * screens and restarting Mine must show the new balance.
 */
package com.valtenix.wallet;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.support.Billing;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.store.Order;
import server.store.User;

/**
 * Mine ▸ account ▸ recharge lists the server's cards; paying with Alipay creates an unpaid
 * order (the payment itself cannot happen here, the SDK reports failure). Once the provider pays
 * it (the test marks it paid), the Mine tab shows the diamonds when the user comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeDiamondsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void orderStaysUnpaidUntilThePaymentArrives() {
        final User man = backend.signIn("13800000052", 1, "Zhao");
        // The controller, not just the activity, is kept so pause, stop, restart and resume can be
        // driven by hand.
        ActivityController<ActivityMainNewWorld> mine = Screens.openMineScreen(backend);
        ActivityMainNewWorld main = mine.get();
        Screens.view(main, R.id.btn_my_account).performClick();
        ActivityAccountInfo account = Backend.open(Backend.nextScreen(main), ActivityAccountInfo.class);
        Screens.view(account, R.id.btn_recharge).performClick();
        // Mine is stopped here so that restart().resume() later gives it a real return to the
        // foreground, which is when the balance must be reloaded.
        mine.pause().stop();
        ActivityAccountRechargeDiamond recharge = Backend.open(Backend.nextScreen(account), ActivityAccountRechargeDiamond.class);

        final RecyclerView plans = Screens.view(recharge, R.id.recycler_view);
        Backend.waitUntil("the three cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans.getChildCount() == 3;
            }
        });
        // Child 1 is the second card, which the asserts below expect as card id 2.
        plans.getChildAt(1).performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        Screens.clickInDialog(recharge, "pick_method", R.id.btn_alipay);

        Backend.waitUntil("an order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().orders(man.id).size() == 1;
            }
        });
        List<Order> orders = backend.store().orders(man.id);
        assertEquals(2, orders.get(0).cardId);
        // Status 0 is unpaid; Billing.pay sets it to 1.
        assertEquals(0, orders.get(0).status);
        assertEquals(0, man.diamond);
        // Nothing can pay in the test, so the payment SDK reports failure with this toast.
        Screens.toast("支付失败");

        Billing.pay(backend.store(), orders.get(0).id);
        recharge.finish();
        account.finish();
        // Returning to Mine after the two screens finish is what makes the paid diamonds appear.
        mine.restart().resume();
        final TextView diamonds = Screens.view(Screens.mine(main), R.id.tv_diamond);
        Backend.waitUntil("the diamonds on Mine", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Card 2 yields 3000 diamonds, shown with a grouping comma.
                return "3,000".equals(diamonds.getText().toString());
            }
        });
    }
}
