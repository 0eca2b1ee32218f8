/*
 * Checks two gates: diamonds for a location request from a profile, and the user's level for
 * creating a circle from the Mine tab. The first test gives the user too few diamonds and follows
 * the refusal to the recharge screen, then checks that nothing was spent, stored or sent. The
 * second waits for the server's settings, taps the create-circle row at level 0 and then at level
 * 1 after the tabs are switched so the user info reloads.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.create_circle.ActivityCreateCircle;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.activity.user_info.view.UserInfoItemCircleView;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.store.User;

/** The diamond and level gates of the people screens. */
@RunWith(RobolectricTestRunner.class)
public class GatesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void locationRequestWithoutEnoughDiamondsLeadsToRecharge() {
        User me = backend.signIn("13800000121", 1, "Li");
        User mei = backend.store().addMember("13800000122", 2, "Mei");
        synchronized (backend.store()) {
            // 55 diamonds against a request for 60 below, so the request must be refused.
            me.diamond = 55;
        }
        // A stored latitude and longitude plus high-accuracy location mode give the location flow
        // a position to work with.
        Backend.context().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("lat", "31.2397").putString("lng", "121.4998").apply();
        Settings.Secure.putInt(Backend.context().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        ActivityUserProfile profile = People.openProfileFromCard(backend, "Mei");
        Backend.waitUntil("her profile", () -> People.showsText(profile.getWindow().getDecorView(), "Mei"));
        // The row holding rl_content on the profile opens the location request form.
        People.scrollToRowWith((RecyclerView) profile.findViewById(R.id.recycler_view), R.id.rl_content).performClick();
        Backend.waitUntil("the request form", () -> People.latestDialog().findViewById(R.id.et_count) != null);
        ((EditText) People.latestDialog().findViewById(R.id.et_count)).setText("60");
        People.tap(People.latestDialog(), profile.getString(R.string.user_profile_view_location_send));

        Backend.waitUntil("the not-enough-diamonds dialog",
                () -> People.showsText(People.latestDialog(), profile.getString(R.string.tip_diamon_not_enough)));
        People.tap(People.latestDialog(), profile.getString(R.string.dialog_recharge_diamond));
        Intent next = Backend.nextScreen(profile);
        assertEquals(ActivityAccountRechargeDiamond.class.getName(), next.getComponent().getClassName());
        // The refusal takes nothing: the balance stays 55.
        assertEquals(55, me.diamond);
        // No position record with id 1 was created by the refused request.
        assertNull(backend.store().friends().position(1));
        // Mei received no message about it.
        assertTrue(backend.store().im().after(0, mei.id).isEmpty());
    }

    @Test
    public void creatingACircleFromTheMineTabNeedsTheSettingsLevel() {
        User me = backend.signIn("13800000123", 1, "Li");
        ActivityMainNewWorld main = People.openMain(backend);
        // The settings are fetched by a started service, which Robolectric does not run unless the
        // test does it here.
        People.runStartedServices();
        // The create-circle check reads setting 2-18, so the test waits until the settings have
        // loaded.
        Backend.waitUntil("the server's settings", () -> ConfigRoof.getConfigValue("2-18") != null);
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recycler_view);
        Backend.waitUntil("the create-circle row", () -> People.scrollToRowWith(rows, UserInfoItemCircleView.class, R.id.rl_empty) != null);

        // Level 0: below the first tier (2-18 from level 1).
        People.scrollToRowWith(rows, UserInfoItemCircleView.class, R.id.rl_empty).performClick();
        // At level 0 the toast names level 1 for both placeholders of the format, and no screen is
        // opened.
        assertEquals(main.getString(R.string.self_create_circle_level_limit_format, 1, 1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        synchronized (backend.store()) {
            me.level = 1;
        }
        // Leaving the Mine tab and coming back makes it fetch the user info again, picking up the
        // new level.
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.main_tab_mine).performClick();
        Backend.waitUntil("the new level", () -> ConfigInfo.getInstance().getUserInfo().getLevel() == 1);
        // One more second lets the Mine tab finish rebuilding its rows with the new level before
        // the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        People.scrollToRowWith(rows, UserInfoItemCircleView.class, R.id.rl_empty).performClick();
        // At level 1 the same row opens the create-circle screen.
        Intent create = Backend.nextScreen(main);
        assertEquals(ActivityCreateCircle.class.getName(), create.getComponent().getClassName());
    }
}
