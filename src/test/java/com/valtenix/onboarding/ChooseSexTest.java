/*
 * Takes an account waiting at the sex choice through that screen, then checks both the next screen
 * and what the store recorded.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.chose_sex.ActivityChoseSex;
import com.valtenix.activity.set_user_info.ActivitySetUserInfo;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** A new account picks its sex, confirms it, and goes on to the profile. */
@RunWith(RobolectricTestRunner.class)
public class ChooseSexTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void womanConfirmsHerSex() {
        // The account starts with sex 0 and status CHOOSE_SEX, so the assertions below pass only
        // if picking and confirming change both.
        User user = backend.signInAt("13900000005", 0, User.CHOOSE_SEX);
        ActivityChoseSex choose = Backend.open(Backend.nextScreen(backend.startApp()), ActivityChoseSex.class);

        choose.findViewById(R.id.isGirlGod).performClick();
        // Confirming sends the choice; afterwards sex must be 2 and the status must have moved to
        // FILL_PROFILE.
        Backend.clickText(choose, choose.getString(R.string.no_problem));

        Intent next = Backend.nextScreen(choose);
        assertEquals(ActivitySetUserInfo.class.getName(), next.getComponent().getClassName());
        assertEquals(2, user.sex);
        assertEquals(User.FILL_PROFILE, user.status);
    }
}
