/*
 * Logs a member the store already knows in through the SMS code screen. Onboarding.requestCode
 * opens it and asks for a code, and the test types in the last code the store holds for country 86
 * and that number. The login button must then open the main screen and leave ConfigInfo holding
 * the token the store keeps for that member.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.login.ActivitySMSCode;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** A member logs in with phone number and SMS code and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void memberLogsInWithSmsCode() {
        User member = backend.store().addMember("13800000002", 1, "Wang");
        ActivitySMSCode sms = Onboarding.requestCode(backend, "13800000002", R.string.get_phone_code);

        // The code is read back from the store, so this must run after requestCode has asked for
        // one.
        Onboarding.enterSmsCode(sms, backend.store().lastSmsCode("86", "13800000002"));
        sms.findViewById(R.id.btnLogin).performClick();

        Intent next = Backend.nextScreen(sms);
        assertEquals(ActivityMainNewWorld.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.store().tokenOf(member.id), ConfigInfo.getInstance().getToken());
    }
}
