/*
 * Rule tests for settings and account security that mix screen steps with direct API calls through
 * Screens.post. In these tests Screens.post returns -1 for a refused request and 1001 for a
 * session that has ended. openSettings() gives each screen test the same path, Mine ▸ toolbar icon
 * ▸ settings. The direct calls show that the server keeps each rule itself: the level gate,
 * proving the old number before changing it, and refusing a number that another account holds. The
 * other tests cover closing the account, a wrong SMS code, and binding a platform whose sign-in
 * cannot run here.
 */
package com.valtenix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountSecurity;
import com.valtenix.activity.account.ActivityVerifyOldMobile;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.settings.ActivitySettings;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.wallet.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** The rules settings and account security rest on: level gates, SMS codes, bindings, closing the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Rule public Backend backend = new Backend();

    private ActivitySettings openSettings() {
        ActivityMainNewWorld main = Screens.openMine(backend);
        // The settings entry is the icon inside Mine's toolbar.
        Screens.view(Screens.view(Screens.mine(main), R.id.toolbar_self), R.id.iv_toolbar_icon).performClick();
        return Backend.open(Backend.nextScreen(main), ActivitySettings.class);
    }

    /** Hiding the position needs level 2-43 (30): the app says so, and the server refuses it too. */
    @Test
    public void hidingNeedsTheLevel() {
        User man = backend.signIn("13800000156", 1, "G");
        // 29 is one below the level 30 that the toast names.
        man.level = 29;
        ActivitySettings settings = openSettings();
        Screens.view(settings, R.id.cb_location_setting).performClick();
        Screens.toast(settings.getString(R.string.settings_hide_location_limit_levelt_format, 30));
        // Both switches are refused by the server as well, and the stored flags stay at 1.
        assertEquals(-1, Screens.post(backend, man, "home/api/user/setinfo", "{\"show_position\":0}"));
        assertEquals(-1, Screens.post(backend, man, "home/api/user/setinfo", "{\"show_online\":0}"));
        assertEquals(1, man.showPosition);
        assertEquals(1, man.showOnline);
    }

    /** Closing the account ends the session on the server (1001) and frees the number; the app returns to login. */
    @Test
    public void closingTheAccount() {
        User man = backend.signIn("13800000157", 1, "H");
        // The token is read before the account is closed, so it can be used afterwards to show the
        // server no longer accepts it.
        String token = backend.store().tokenOf(man.id);
        ActivitySettings settings = openSettings();
        Screens.view(settings, R.id.ly_logout_account).performClick();
        // Closing the account has to be confirmed in the dialog tagged logout_account.
        Screens.clickInDialog(settings, "logout_account", R.id.btn_positive);
        Screens.toast(settings.getString(R.string.logout_account_success));
        assertFalse(ConfigInfo.getInstance().hasToken());
        assertEquals(1001, Screens.post(token, "home/api/user/getinfo", "{}"));
        // No account is found under area 86 and this number, so the number is free again.
        assertNull(backend.store().userByMobile("86", "13800000157"));
    }

    /** A wrong SMS code for the current number shows the server's message and goes no further. */
    @Test
    public void wrongCodeForTheOldNumber() {
        backend.signIn("13800000158", 1, "I");
        ActivitySettings settings = openSettings();
        Screens.view(settings, R.id.ly_account).performClick();
        ActivityAccountSecurity security = Backend.open(Backend.nextScreen(settings), ActivityAccountSecurity.class);
        Screens.view(security, R.id.btn_update).performClick();
        ActivityVerifyOldMobile verify = Backend.open(Backend.nextScreen(security), ActivityVerifyOldMobile.class);
        Screens.view(verify, R.id.tv_get_code).performClick();
        Screens.toast(verify.getString(R.string.account_tip_sms_code_send_success));
        String right = backend.store().lastSmsCode("86", "13800000158");
        ((EditText) verify.findViewById(R.id.et_code)).setText(right.equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.btn_submit).performClick();
        Screens.toast("验证码错误");
        // The verify screen started nothing, so the flow stopped at this screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    /** The new number needs the old one proven first, and may not belong to another account. */
    @Test
    public void newNumberNeedsTheOldOneChecked() {
        User man = backend.signIn("13800000159", 1, "J");
        backend.store().addMember("13800000259", 2, "K");
        // A valid code for the new number exists, so the change below fails only because the old
        // number was never proven.
        backend.store().makeSmsCode("86", "13900000159", "4");
        String code = backend.store().lastSmsCode("86", "13900000159");
        assertEquals(-1, Screens.post(backend, man, "home/api/user/changemobile",
                "{\"mobile\":\"13900000159\",\"area\":\"86\",\"chkcode\":\"" + code + "\"}"));
        // The refused change left the stored number as it was.
        assertEquals("13800000159", man.mobile);
        // A code for a number that another account holds is refused.
        assertEquals(-1, Screens.post(backend, man, "home/api/user/sendcode",
                "{\"mobile\":\"13800000259\",\"area\":\"86\",\"type\":\"4\"}"));
    }

    /** Binding a platform goes through its sign-in, which is not available here: the app says so. */
    @Test
    public void bindingWithoutThePlatform() {
        User man = backend.signIn("13800000160", 1, "L");
        ActivitySettings settings = openSettings();
        Screens.view(settings, R.id.ly_account).performClick();
        ActivityAccountSecurity security = Backend.open(Backend.nextScreen(settings), ActivityAccountSecurity.class);
        // Binding QQ needs the platform's sign-in, which fails here, so the app shows the error
        // toast.
        Screens.view(security, R.id.cb_qq).performClick();
        Screens.toast(security.getString(R.string.account_tip_third_platform_auth_error));
        // Nothing was stored under key 2, the binding the QQ checkbox makes.
        assertFalse(man.openids.containsKey(2));
    }
}
