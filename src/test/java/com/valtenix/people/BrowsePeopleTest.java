/*
 * Seeds the backend store with members and their activity times, places and birthdays, opens the
 * main screen, and checks the Home tab's cards. Member fields are written while holding the
 * store's lock, before the screen loads its first list. Each test then waits on the cards
 * RecyclerView, drives sub-tabs, the filter dialog or the Home tab, and compares the names, ages
 * and row counts it shows. Sex code 2 is the women the list shows by default, and 1 is the men.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.bigkoo.pickerview.lib.WheelView;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Store;
import server.store.User;

/** The Home tab's cards, its sub-tabs and the sex filter. */
@RunWith(RobolectricTestRunner.class)
public class BrowsePeopleTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void cardsFollowTheSubTabAndTheSexFilter() {
        // The second argument is the sex code: Li is a man, so Wang, also 1, only appears once the
        // filter includes men.
        User me = backend.signIn("13800000021", 1, "Li");
        Store store = backend.store();
        User mei = store.addMember("13800000022", 2, "Mei");
        User lan = store.addMember("13800000023", 2, "Lan");
        store.addMember("13800000024", 1, "Wang");
        // The member fields are plain writes, so they are made while holding the store's monitor,
        // the same lock the other tests take for such edits.
        synchronized (store) {
            // Mei was active last and lives far away; Lan lives near.
            mei.lastHeart = store.now();
            mei.lat = 39.90;
            mei.lon = 116.40;
            // The birthday falls tomorrow, thirty years back, so the thirtieth birthday has not
            // come yet and the card must show 29: this is what the " 29岁" check tests.
            mei.birthday = LocalDate.now().plusDays(1).minusYears(30).toString();
            // 3600_000 ms is one hour before now, so Mei, active at now, is the most recent and
            // comes first on the default sub-tab.
            lan.lastHeart = store.now() - 3600_000L;
            lan.lat = 31.24;
            lan.lon = 121.48;
            // Li sits 0.01 degrees from Lan in each direction, while Mei is several degrees away,
            // so the nearby sub-tab must put Lan first.
            me.lat = 31.23;
            me.lon = 121.47;
        }
        ActivityMainNewWorld main = People.openMain(backend);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);

        // Women by default, the most recently active first.
        People.waitForFirstCard(cards, "Mei");
        // Only the first four characters (a space, two digits and 岁) are compared, so whatever
        // follows the age in userInfo is ignored.
        assertEquals(" 29岁", ((android.widget.TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userInfo)).getText().toString().substring(0, 4));
        assertEquals(Arrays.asList("Mei", "Lan"), Arrays.asList(People.cardNames(cards).toArray()));

        main.findViewById(R.id.nearby).performClick();
        People.waitForFirstCard(cards, "Lan");

        // The filter: both sexes.
        main.findViewById(R.id.main_more).performClick();
        // Wheel position 2 is the both-sexes choice; FriendRequestTest picks position 0 for men.
        People.find(People.latestDialog(), WheelView.class).setCurrentItem(2);
        Backend.clickInDialog(main.getString(R.string.sure));
        // The list reloads after the dialog closes, so the test polls until Wang's card is there
        // instead of reading it at once.
        Backend.waitUntil("the men's cards", () -> People.cardNames(cards).contains("Wang"));
        Set<String> names = People.cardNames(cards);
        assertTrue(names.containsAll(Arrays.asList("Mei", "Lan", "Wang")));
        assertEquals(main.getString(R.string.has_like),
                ((android.widget.TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addUserFriend)).getText().toString());
    }

    @Test
    public void retappingTheHomeTabReloadsTheCardsWithoutRepeatingThem() {
        User me = backend.signIn("13800000021", 1, "Li");
        Store store = backend.store();
        User mei = store.addMember("13800000022", 2, "Mei");
        User lan = store.addMember("13800000023", 2, "Lan");
        synchronized (store) {
            // All three share one point, so both women are listed whatever the distance.
            mei.lat = lan.lat = me.lat = 31.23;
            mei.lon = lan.lon = me.lon = 121.47;
        }
        ActivityMainNewWorld main = People.openMain(backend);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);
        People.waitForFirstCard(cards, "Mei");
        // Two cards, Mei and Lan; Li's own account is not among them.
        assertEquals(2, cards.getAdapter().getItemCount());

        main.findViewById(R.id.main_tab_home).performClick();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_view_main);
        // The tab tap starts a refresh; once it ends, a count still of 2 shows the reload replaced
        // the cards instead of appending a second copy.
        Backend.waitUntil("the reloaded cards", () -> !refresh.isRefreshing());
        assertEquals(2, cards.getAdapter().getItemCount());
    }
}
