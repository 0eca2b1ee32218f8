/*
 * One test seeds the signed-in user's level, balances, signature, occupation and birthday in the
 * store. It then opens the Mine tab and checks that each field shows as stored, and that the
 * account button starts ActivityAccountInfo.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** The Mine tab shows the own profile as the server keeps it and leads on to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void mineTabShowsTheOwnProfileAndOpensTheAccount() {
        User me = backend.signIn("13800000111", 1, "Li");
        synchronized (backend.store()) {
            me.level = 5;
            me.diamond = 120;
            me.coin = 30;
            me.signature = "周末爬山";
            me.occupation = "工程师";
            // The birthday is tomorrow, thirty years back, so the thirtieth birthday hasn't come
            // yet and the age shown is 29.
            me.birthday = LocalDate.now().plusDays(1).minusYears(30).toString();
        }
        ActivityMainNewWorld main = People.openMain(backend);
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The signature serves as the sign that the server's profile has arrived, and the other
        // fields are then read without waiting.
        Backend.waitUntil("the own profile", () -> "周末爬山".equals(text(main, R.id.tv_signature)));
        assertEquals("Li", text(main, R.id.tv_nickname));
        assertEquals("5", text(main, R.id.tv_level));
        assertEquals("120", text(main, R.id.tv_diamond));
        assertEquals("30", text(main, R.id.tv_coin));
        assertEquals("工程师", text(main, R.id.tv_occupation));
        assertEquals("29岁", text(main, R.id.tv_age));

        main.findViewById(R.id.btn_my_account).performClick();
        Intent account = Backend.nextScreen(main);
        assertEquals(ActivityAccountInfo.class.getName(), account.getComponent().getClassName());
    }

    /**
     * Returns null when the current layout has no view with this id, so a missing field fails its
     * assertion instead of throwing.
     */
    private static String text(ActivityMainNewWorld main, int id) {
        TextView view = (TextView) main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
