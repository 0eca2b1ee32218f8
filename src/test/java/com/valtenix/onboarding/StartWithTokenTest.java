/*
 * Signs a member in so the app starts with a stored token, runs the splash screen and checks that
 * the first screen it starts is the main one.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A start with a stored token fetches the user and routes by the account's status. */
@RunWith(RobolectricTestRunner.class)
public class StartWithTokenTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void memberWithTokenReachesTheMainScreen() {
        backend.signIn("13800000001", 1, "Li");
        ActivityLoading loading = backend.startApp();
        Intent next = Backend.nextScreen(loading);
        assertEquals(ActivityMainNewWorld.class.getName(), next.getComponent().getClassName());
    }
}
