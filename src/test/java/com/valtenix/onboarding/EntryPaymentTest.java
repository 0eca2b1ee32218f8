/*
 * Runs a man at the PAY status through the pay screen: the privileges link, the first recharge
 * card and the Alipay button. It then checks that the order is left unpaid and, once the test
 * billing marks it paid, that a new start leads to the main screen.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valtenix.R;
import com.valtenix.activity.level_power.ActivityUserLevelPower;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.pay.ActivityPay;
import com.valtenix.support.Backend;
import com.valtenix.support.Billing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.store.Order;
import server.store.User;

/**
 * A man at the pay step sees the VIP privileges and orders the entry package with Alipay;
 * billing cannot pay here, so the order stays unpaid and he stays at the pay step until the
 * provider reports the order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryPaymentTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void entryPackageStaysUnpaidUntilTheProviderPays() {
        User man = backend.signInAt("13900000013", 1, User.PAY);
        Intent toPay = Backend.nextScreen(backend.startApp());
        // The start must hand the pay screen the tomain flag set to true.
        assertEquals(true, toPay.getBooleanExtra("tomain", false));
        final ActivityPay pay = Backend.open(toPay, ActivityPay.class);

        pay.findViewById(R.id.vipSpeInfo).performClick();
        assertEquals(ActivityUserLevelPower.class.getName(), Backend.nextScreen(pay).getComponent().getClassName());

        final ListView cards = (ListView) pay.findViewById(R.id.listViewPay);
        Backend.waitUntil("the recharge cards", () -> cards.getAdapter().getCount() == 3);
        // Clicking position 0 picks the first of the three cards; the sheet it opens is read as
        // the latest popup window.
        cards.performItemClick(null, 0, 0);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.btnSelectZfb).performClick();

        Backend.waitForMessage(pay, "支付失败");
        assertEquals(1, backend.store().orders(man.id).size());
        Order order = backend.store().orders(man.id).get(0);
        assertEquals(0, order.status);
        // The order is kept with status 0 and pay type "2", the type recorded for the Alipay
        // button tapped above.
        assertEquals("2", order.payTypeId);
        assertEquals(User.PAY, man.status);
        // The pay screen stays open and the account keeps its PAY status.
        assertFalse(pay.isFinishing());

        Billing.pay(backend.store(), order.id);
        Intent next = Backend.nextScreen(backend.startApp());
        assertEquals(ActivityMainNewWorld.class.getName(), next.getComponent().getClassName());
    }
}
