/*
 * Checks the after-party rating reached through a push while the app is in the background. She is
 * made a member of his party in the store, and the app is started through its launcher intent
 * until the IM session exists. Then the screens are stopped and the app's count of started screens
 * is drained. Moving the store clock 30 hours on and sweeping the groups must start the rating
 * screen, whose id extra is the party's IM target. She rates the party and then him on three
 * properties, and the store is checked for her message, her rating of him and his new property
 * labels.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.party_callback.ActivityCallBlackNew;
import com.valtenix.service.SimpleActivityLifecycle;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.system.ToolCommon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.store.GroupStore;
import server.store.User;

/**
 * Once a party is over its guests get the request to rate it as a push; with the app in the
 * background the push opens the rating screen, where she rates the party and its creator.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePartyTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void pushOpensRatingOfPartyAndGuests() {
        User me = backend.signIn("13800007301", 2, "Mei");
        User him = backend.store().addMember("13800007302", 1, "Wang");
        GroupStore.Group party = GroupScreens.party(backend, him, "周五酒吧局", 1, 2, 1500);
        backend.store().groups().setState(party, me.id, GroupStore.MEMBER);

        // The loading screen's guide preference is set to 1 before launch, and with it the loading
        // screen goes on to the main screen opened next.
        ToolCommon.setPreferencesValue(Backend.context(), "loading", "guide", "1");
        Intent launch = Backend.context().getPackageManager().getLaunchIntentForPackage(Backend.context().getPackageName());
        ActivityController<ActivityLoading> loading = Backend.openController(launch, ActivityLoading.class);
        ActivityController<ActivityMainNewWorld> main =
                Backend.openController(Backend.nextScreen(loading.get()), ActivityMainNewWorld.class);
        // The test goes on only once the store reports a positive IM session id for her.
        Backend.waitUntil("the IM session", () -> backend.store().im().session(me.id) > 0);
        // The app goes to the background. Screens of earlier tests in this JVM are never stopped,
        // so the app's own count of started screens is brought down as well.
        main.pause().stop();
        loading.pause().stop();
        // onActivityStopped is called with null until isForeground turns false, which accounts for
        // screens left started by any earlier test.
        while (SimpleActivityLifecycle.getInstance().isForeground()) {
            SimpleActivityLifecycle.getInstance().onActivityStopped(null);
        }

        // The clock move and the sweep happen under the store's monitor, so nothing synchronizing
        // on the store sees the time moved but the groups not yet swept.
        synchronized (backend.store()) {
            backend.store().advanceClock(30 * GroupScreens.HOUR);
            backend.store().groups().sweep();
        }
        // getNextStartedActivity takes intents off the queue one at a time, so each poll keeps
        // only a rating-screen intent in the one-element array and lets the other intents go.
        final Intent[] opened = new Intent[1];
        Backend.waitUntil("the rating screen", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && ActivityCallBlackNew.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        // The rating screen receives the party's IM target, m_ followed by the party id, in its id
        // extra.
        assertEquals("m_" + party.id, opened[0].getStringExtra("id"));
        ActivityCallBlackNew rate = Backend.open(opened[0], ActivityCallBlackNew.class);

        EditText words = GroupScreens.view(rate, R.id.userEvaluate1);
        words.setText("玩得很开心");
        // next_stept moves from the party's rating to the rating of the guests, where each
        // property is chosen through a dialog confirmed with 确定.
        rate.findViewById(R.id.next_stept).performClick();
        GroupScreens.view(rate, R.id.txt_user_about).performClick();
        Backend.clickInDialog("确定");
        rate.findViewById(R.id.txt_user_people).performClick();
        Backend.clickInDialog("确定");
        rate.findViewById(R.id.txt_user_alcohol).performClick();
        Backend.clickInDialog("确定");
        rate.findViewById(R.id.next_stept_eva_user).performClick();
        // Sending the guest rating is finished once a dialog message appears, and confirming it
        // closes the rating screen.
        Backend.waitUntil("the guest rated", () -> Backend.dialogMessage(rate) != null);
        Backend.clickText(rate, "确定");
        Backend.waitUntil("the rating screen to close", rate::isFinishing);

        assertEquals("玩得很开心", party.ratings.get(me.id).msg);
        assertTrue(party.guestRatings.get(me.id).containsKey(him.id));
        // The two confirmed choices become his labels 幽默 and 小酌 in the store.
        assertEquals("幽默", him.propertyDesign);
        assertEquals("小酌", him.propertyWine);
    }
}
