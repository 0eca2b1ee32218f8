/*
 * Drives the change-number flow end to end against the in-process backend. A member with a WeChat
 * openid goes Mine ▸ settings ▸ account security, proves the old number, binds a new one and then
 * unbinds WeChat. Each screen is opened with Backend.open from the intent the previous screen
 * started, because Robolectric only records started activities. Results travel back by hand: first
 * the bind screen's to the verify screen, then the verify screen's to account security. The sms
 * helper polls the backend's store, so a code is read only after the app's request has reached the
 * server.
 */
package com.valtenix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountSecurity;
import com.valtenix.activity.account.ActivityBindMobile;
import com.valtenix.activity.account.ActivityVerifyOldMobile;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.settings.ActivitySettings;
import com.valtenix.support.Backend;
import com.valtenix.wallet.Screens;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/**
 * Mine ▸ settings ▸ account security; the user proves the current number with its SMS code,
 * moves the account to a new number with that number's code, and unbinds WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeNumberTest {

    /**
     * Gives each test a fresh server and a signed-out app, and afterwards closes the screens the
     * test opened and stops the server.
     */
    @Rule public Backend backend = new Backend();

    @Test
    public void changesTheNumberAndUnbindsWeChat() {
        // The returned User is the store's record itself, so the assertions at the end read the
        // server's changes straight from its fields.
        final User man = backend.signIn("13800000057", 1, "Wei");
        // Key 1 is the binding the WeChat checkbox removes below, as the final assertion checks.
        man.openids.put(1, "wx-open-57");
        ActivityMainNewWorld main = Screens.openMine(backend);
        // The settings entry is the icon inside Mine's toolbar, so the toolbar is looked up first.
        Screens.view(Screens.view(Screens.mine(main), R.id.toolbar_self), R.id.iv_toolbar_icon).performClick();
        ActivitySettings settings = Backend.open(Backend.nextScreen(main), ActivitySettings.class);
        Screens.view(settings, R.id.ly_account).performClick();
        final ActivityAccountSecurity security = Backend.open(Backend.nextScreen(settings), ActivityAccountSecurity.class);

        Screens.view(security, R.id.btn_update).performClick();
        Intent verifyIntent = Backend.nextScreen(security);
        ActivityVerifyOldMobile verify = Backend.open(verifyIntent, ActivityVerifyOldMobile.class);
        // Asking for the code is what makes the server store one; sms() then waits until it
        // appears.
        Screens.view(verify, R.id.tv_get_code).performClick();
        ((EditText) verify.findViewById(R.id.et_code)).setText(sms("13800000057"));
        verify.findViewById(R.id.btn_submit).performClick();

        Intent bindIntent = Backend.nextScreen(verify);
        final ActivityBindMobile bind = Backend.open(bindIntent, ActivityBindMobile.class);
        final TextView area = Screens.view(bind, R.id.tv_country_code);
        // The area picks below begin only once the screen shows its default area, +86.
        Backend.waitUntil("the area", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "+86".equals(area.getText().toString());
            }
        });
        // The British Virgin Islands dial +1 284, the US Virgin Islands +1 340.
        assertEquals("+1284", pickArea(bind, "英属处女群岛"));
        assertEquals("+1340", pickArea(bind, "美属维尔京群岛"));
        // Picking China last leaves the area at 86, which is the area sms() looks the new number's
        // code up under.
        assertEquals("+86", pickArea(bind, "中国"));
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13900000057");
        bind.findViewById(R.id.tv_get_code).performClick();
        ((EditText) bind.findViewById(R.id.et_code)).setText(sms("13900000057"));
        bind.findViewById(R.id.btn_submit).performClick();
        // The order matters: result(verify) waits for the verify screen to finish, so it is read
        // only after that screen has received the bind screen's result.
        shadowOf(verify).receiveResult(bindIntent, Activity.RESULT_OK, EditProfileTest.result(bind));
        shadowOf(security).receiveResult(verifyIntent, Activity.RESULT_OK, EditProfileTest.result(verify));

        assertEquals("13900000057", man.mobile);
        // The screen masks the number, keeping the first four and last three digits: 13900000057
        // becomes 1390****057.
        assertEquals("1390****057", ((TextView) security.findViewById(R.id.tv_mobile)).getText().toString());

        security.findViewById(R.id.cb_wechat).performClick();
        // The unbind has to be confirmed in the dialog tagged alert_delete before any request is
        // made.
        Screens.clickInDialog(security, "alert_delete", R.id.btn_positive);
        Screens.toast(security.getString(R.string.account_unbind_third_platform_success));
        // The server dropped the binding under key 1, the one added at the start.
        assertFalse(man.openids.containsKey(1));
    }

    /** Picks the country on the area sheet; returns the dialing code the screen then shows. */
    private static String pickArea(ActivityBindMobile bind, String country) {
        // Advances the main looper by a second so that work the screen scheduled before this pick
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind.findViewById(R.id.ly_country).performClick();
        View sheet = Screens.dialog(bind, "pick_areas");
        // The options are read from the sheet fragment's arguments, because the wheel draws its
        // items rather than holding text views.
        List<String> options = bind.getSupportFragmentManager().findFragmentByTag("pick_areas")
                .getArguments().getStringArrayList("key_options");
        ((WheelView) sheet.findViewById(R.id.wheel_options)).setCurrentItem(options.indexOf(
                options.stream().filter(o -> o.startsWith(country + "+")).findFirst().get()));
        sheet.findViewById(R.id.btn_ok).performClick();
        // Returning the screen's field rather than the option string checks what the screen made
        // of the pick, e.g. "+1284".
        return ((TextView) bind.findViewById(R.id.tv_country_code)).getText().toString();
    }

    /** The code the SMS to this number carried, once the app has asked for it. */
    private String sms(final String mobile) {
        Backend.waitUntil("an SMS to " + mobile, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Area "86" is fixed because every number in this test is looked up under China's
                // area.
                return backend.store().lastSmsCode("86", mobile) != null;
            }
        });
        return backend.store().lastSmsCode("86", mobile);
    }
}
