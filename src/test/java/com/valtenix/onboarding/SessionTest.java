/*
 * Covers three ways a session ends at the start or on the main screen. issueToken gives a member a
 * new token in the store, so the one the app holds is no longer known and the next server answer
 * sends the app to login. The first test does this before the splash runs, and the second does it
 * while the main screen is open. The third edits the store's version config before startApp, so
 * the splash sees a newer forced release and is declined.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.User;

/** The start's checks: a token the server no longer knows (1001) leads to the login, a forced update must be taken. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void tokenReplacedByAnotherLoginLeadsToLoginAtTheStart() {
        User member = backend.signIn("13800000021", 2, "Mei");
        // Issued after signIn, so the token the app saved is already stale when the splash asks
        // for the user.
        backend.store().issueToken(member);

        Intent next = Backend.nextScreen(backend.startApp());

        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tokenExpiringOnTheMainScreenLeadsToLogin() {
        User member = backend.signIn("13800000022", 1, "Hao");
        final ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        // Replaced only after the main screen opened, so the stale token shows up on the next
        // reload of the list.
        backend.store().issueToken(member);

        // A reload asked for while the list is still loading is dropped, so tap until one goes out.
        Backend.waitUntil("a reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                main.findViewById(R.id.main_tab_home).performClick();
                // peekNextStartedActivity leaves the intent in place, so nextScreen below can
                // still take it.
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent next = Backend.nextScreen(main);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK means login replaces the whole task rather than stacking on the main screen;
        // the stored token must be gone as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(ConfigInfo.getInstance().hasToken());
    }

    @Test
    public void declinedForcedUpdateClosesTheApp() {
        backend.signIn("13800000023", 1, "Jun");
        JsonObject release = backend.store().config().section("version");
        // A ver_code of 2 with if_force "1" makes the splash offer this release as required.
        release.addProperty("ver_code", 2);
        release.addProperty("if_force", "1");
        release.addProperty("title", "2.0");

        ActivityLoading loading = backend.startApp();
        // Declining a forced update must finish the splash without starting any other screen.
        Backend.clickText(loading, loading.getString(R.string.noVersion));

        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
