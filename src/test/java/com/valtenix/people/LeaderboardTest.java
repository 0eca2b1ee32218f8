/*
 * Gives members diamond spending and coin earnings, then checks the Find tab's leaders of the day
 * and the men's leaderboard. The spend helper credits and then debits the same amount, so only the
 * spending counts; text reads views inside the Find tab, since the Home tab reuses the same ids.
 * The first test also checks the signed-in user's own place, the second that a board with one man
 * opens and stays open.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.find_sub_list_sort_user.ActivityFindSortListUser;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Store;
import server.store.User;
import server.store.Wallet;

/** The Find tab's leaders of the day and the men's leaderboard with one's own place. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void findTabShowsTheLeadersAndTheBoardRanksBySpending() {
        User me = backend.signIn("13800000071", 1, "Li");
        Store store = backend.store();
        User wang = store.addMember("13800000072", 1, "Wang");
        User zhao = store.addMember("13800000073", 1, "Zhao");
        User mei = store.addMember("13800000074", 2, "Mei");
        // Spending diamonds ranks the men, earning coins the women.
        spend(store, wang, 300);
        // Li's 120 falls between Wang's 300 and Zhao's 50, so his own place must be 2.
        spend(store, me, 120);
        spend(store, zhao, 50);
        // A coin credit to Mei makes her the women's leader with 80.
        store.wallet().move(mei, Wallet.COIN, true, 80, "完成挑战奖励");

        ActivityMainNewWorld main = People.openMain(backend);
        main.findViewById(R.id.main_tab_find).performClick();
        // The Find tab loads its leaders asynchronously, so both names are awaited before the
        // amounts are read.
        Backend.waitUntil("the leaders of the day", () -> "Wang".equals(text(main, R.id.userManName))
                && "Mei".equals(text(main, R.id.userName)));
        assertEquals("300", text(main, R.id.moneyManRight));
        assertEquals("80", text(main, R.id.moneyRight));

        main.findViewById(R.id.layoutSortManList).performClick();
        ActivityFindSortListUser board = Backend.open(Backend.nextScreen(main), ActivityFindSortListUser.class);
        RecyclerView list = (RecyclerView) board.findViewById(R.id.recylerView);
        Backend.waitUntil("the board", () -> People.showsText(list, "Wang") && People.showsText(list, "Li")
                && People.showsText(list, "Zhao"));
        // findViewById returns the first create_time view, on Wang's row, which holds his spending
        // of 300.
        assertEquals("300", ((TextView) list.findViewById(R.id.create_time)).getText().toString());

        board.findViewById(R.id.btn_search_type).performClick();
        // The place view may not exist until the request returns, so both its presence and its
        // text are polled.
        Backend.waitUntil("my place", () -> board.findViewById(R.id.mySort) != null
                && "2".equals(((TextView) board.findViewById(R.id.mySort)).getText().toString()));
    }

    @Test
    public void aBoardWithOneRankedManShowsHimInTheHeader() {
        backend.signIn("13800000075", 1, "Li");
        Store store = backend.store();
        // Wang alone has spent, so he is the board's only ranked man.
        spend(store, store.addMember("13800000076", 1, "Wang"), 300);

        ActivityMainNewWorld main = People.openMain(backend);
        main.findViewById(R.id.main_tab_find).performClick();
        Backend.waitUntil("the leader of the day", () -> "Wang".equals(text(main, R.id.userManName)));

        main.findViewById(R.id.layoutSortManList).performClick();
        ActivityFindSortListUser board = Backend.open(Backend.nextScreen(main), ActivityFindSortListUser.class);
        RecyclerView list = (RecyclerView) board.findViewById(R.id.recylerView);
        Backend.waitUntil("the board's header", () -> People.showsText(list, "Wang"));
        assertEquals("300", ((TextView) list.findViewById(R.id.create_time)).getText().toString());
        // The board with a single man must stay open instead of closing.
        assertFalse(board.isFinishing());
    }

    private static void spend(Store store, User u, int diamonds) {
        // The credit brings the amount in and the debit takes it out again, leaving the balance
        // unchanged while the debit counts as spending.
        store.wallet().move(u, Wallet.DIAMOND, true, diamonds, "充值");
        store.wallet().move(u, Wallet.DIAMOND, false, diamonds, "发红包");
    }

    /** The text of a view of the Find tab (the hidden Home tab has views of the same ids). */
    private static String text(ActivityMainNewWorld main, int id) {
        // Searching from refresh_view_find keeps the lookup inside the Find tab; null is returned
        // if that tab or the view is not there yet.
        android.view.View find = main.findViewById(R.id.refresh_view_find);
        TextView view = find == null ? null : (TextView) find.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
