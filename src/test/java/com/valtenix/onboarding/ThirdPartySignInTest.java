package com.valtenix.onboarding;

import static org.junit.Assert.assertFalse;

import com.valtenix.R;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat sign-in as the login screen wires it (its buttons are hidden, their clicks still
 * work); no sign-in platform is available, so the app shows its own "authorization failed".
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void weChatSignInIsNotAvailable() {
        ActivityLogin login = Onboarding.openLogin(backend);

        login.findViewById(R.id.login_WeiXin).performClick();

        Backend.waitForMessage(login, "授权失败");
        assertFalse(ConfigInfo.getInstance().hasToken());
    }
}
