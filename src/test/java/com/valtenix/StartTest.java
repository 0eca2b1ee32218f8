/*
 * Starts the app under Robolectric the way a device launcher would. It checks that the manifest's
 * application object is ApplicationWork and that its startup filled the emoticon list. It then
 * resolves the launch intent to ActivityLoading and lets simulated time run until the guide starts
 * the login screen and the loading screen finishes. The second test pauses frame callbacks, taps
 * the guide many times, and counts the login intents to show that only one is ever started.
 */
package com.valtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valtenix.R;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.activity.login.ActivityLogin;
import com.valtenix.util_pack.system.ToolCommon;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The start: the manifest's Application runs whole, and a first run goes through the guide to login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunPlaysTheGuideThenOpensLogin() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof ApplicationWork);
        // The list holds 20 entries only after the application's startup code has run, so this
        // size shows that startup finished rather than just that the class loaded.
        assertEquals(20, ApplicationWork.dataListEmoticonTxt.size());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActivityLoading.class.getName(), launch.getComponent().getClassName());
        // setup() drives create, start and resume, so anything the screen does on resume has
        // already happened.
        ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class, launch).setup().get();
        // Resuming the loading screen must already have stored "1" in the preference read with
        // "loading" and "guide".
        assertEquals("1", ToolCommon.getPreferencesValue(context, "loading", "guide"));

        // Advancing the main looper by 60 simulated seconds runs every delayed message due in that
        // minute, so the guide's timed steps finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Pops the first intent the screen started; null means nothing was started within the
        // minute.
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertNotNull("the guide ends on a screen", next);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void tapsOnTheGuideOpenLoginOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The paused state belongs to the shadow class rather than to this screen, which is why it
        // is set before the screen is built.
        ShadowChoreographer.setPaused(true); // the guide plays only as the clock moves
        ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class, launch).setup().get();

        // Seven taps land while no time passes, so they all hit the guide's first frame.
        for (int step = 0; step < 7; step++) {
            loading.findViewById(R.id.imageTxtTop).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // One more tap after the guide has had its minute, which is a second chance to start login
        // twice.
        loading.findViewById(R.id.imageTxtTop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        int logins = 0;
        // Drains every recorded start; only intents naming ActivityLogin are counted, and exactly
        // one proves the repeated taps never stacked login screens.
        for (Intent next; (next = shadowOf(loading).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && ActivityLogin.class.getName().equals(next.getComponent().getClassName())) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }
}
