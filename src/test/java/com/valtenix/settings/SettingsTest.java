/*
 * Shows the happy path of Mine ▸ settings. A level-30 member turns the online state off, and both
 * the toast and the stored flag reflect it. The member then signs out through the confirm dialog:
 * the main screen starts the login screen, and the app holds no token.
 */
package com.valtenix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valtenix.R;
import com.valtenix.activity.login.ActivityLogin;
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

/**
 * Mine ▸ settings; a member of the required level hides the online state, then signs out
 * and is back at the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void hidesOnlineStateAndSignsOut() {
        User man = backend.signIn("13800000056", 1, "Chu");
        // 30 meets the level that SettingsRulesTest shows refused at 29.
        man.level = 30;
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(Screens.view(Screens.mine(main), R.id.toolbar_self), R.id.iv_toolbar_icon).performClick();
        ActivitySettings settings = Backend.open(Backend.nextScreen(main), ActivitySettings.class);

        Screens.view(settings, R.id.cb_online_settings).performClick();
        Screens.toast(settings.getString(R.string.settings_close_success));
        // The server stored 0 for the online flag.
        assertEquals(0, man.showOnline);

        Screens.view(settings, R.id.btn_logout).performClick();
        Screens.clickInDialog(settings, "", R.id.btn_positive);
        // The login screen is started by the main screen, so that screen's next intent is the one
        // checked.
        assertEquals(ActivityLogin.class.getName(), Backend.nextScreen(main).getComponent().getClassName());
        assertFalse(ConfigInfo.getInstance().hasToken());
    }
}
