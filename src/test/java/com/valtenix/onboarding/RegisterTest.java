/*
 * Requests a code with the registration label txt_regeist for a number the store does not know,
 * types the code the store sent and submits. The store must then hold a new user for country 86
 * and that number at CHOOSE_SEX. The sex choice screen must open, and ConfigInfo must hold the
 * token the store keeps for the new id.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.chose_sex.ActivityChoseSex;
import com.valtenix.activity.login.ActivitySMSCode;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** An unknown number registers with its SMS code and goes on to choose the sex. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void newNumberRegistersAndChoosesSexNext() {
        ActivitySMSCode sms = Onboarding.requestCode(backend, "13900000003", R.string.txt_regeist);

        Onboarding.enterSmsCode(sms, backend.store().lastSmsCode("86", "13900000003"));
        sms.findViewById(R.id.btnLogin).performClick();

        Intent next = Backend.nextScreen(sms);
        assertEquals(ActivityChoseSex.class.getName(), next.getComponent().getClassName());
        User created = backend.store().userByMobile("86", "13900000003");
        assertNotNull(created);
        assertEquals(User.CHOOSE_SEX, created.status);
        // The user is looked up only after the submit, since registration is what creates the
        // record the token is compared against.
        assertEquals(backend.store().tokenOf(created.id), ConfigInfo.getInstance().getToken());
    }
}
