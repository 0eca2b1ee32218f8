/*
 * Two tests reach the user search through Main ▸ Messages ▸ "+" ▸ friends ▸ new friends, using
 * openSearch and openFriendList. The first types a keyword and checks the result list and the
 * search button's refresh. It then opens the found profile and files a friend request, which the
 * store holds as waiting. The second fills more than one page of matches. It checks that scrolling
 * to the end adds the next page, and that a pull-to-refresh reloads from the start to the same
 * total.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.friend.ActivityMyFriendListUser;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.search_user.ActivitySearchFriendUser;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.support.Backend;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.store.FriendStore;
import server.store.User;

/** The "new friends" entry of the friends list, a search by nickname, and a request from the found profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndAddTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void searchFindsHerAndHerProfileSendsTheRequest() {
        User me = backend.signIn("13800000091", 1, "Li");
        // "Mei" matches Meimei but not Lan, so exactly one result is expected.
        User mei = backend.store().addMember("13800000092", 2, "Meimei");
        backend.store().addMember("13800000093", 2, "Lan");

        ActivitySearchFriendUser search = openSearch(backend);

        ((EditText) search.findViewById(R.id.searchKeyInput)).setText("Mei");
        RecyclerView found = (RecyclerView) search.findViewById(R.id.userSearchList);
        Backend.waitUntil("the search result", () -> People.showsText(found, "Meimei"));
        assertEquals(1, found.getAdapter().getItemCount());
        // The search button searches again, and its spinner stops with the answer.
        search.findViewById(R.id.search_button).performClick();
        SwipeRefreshLayout spinner = search.findViewById(R.id.refresh_view);
        Backend.waitUntil("the search button's answer", () -> !spinner.isRefreshing());
        assertEquals(1, found.getAdapter().getItemCount());
        People.tap(found, "Meimei");
        ActivityUserProfile profile = Backend.open(Backend.nextScreen(search), ActivityUserProfile.class);

        Backend.waitUntil("her profile", () -> People.showsText(profile.getWindow().getDecorView(), "Meimei"));
        // She is not a friend, so chat opens the dialog whose send button files a friend request.
        profile.findViewById(R.id.btn_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        People.tap(People.latestDialog(), profile.getString(R.string.dialog_send));
        Backend.waitUntil("the request filed", () -> backend.store().friends().request(me.id, mei.id) != null);
        assertEquals(FriendStore.WAITING, backend.store().friends().request(me.id, mei.id).status);
    }

    @Test
    public void aFullPageGrowsByTheNextAndPullingStartsAgain() throws Exception {
        backend.signIn("13800000094", 1, "Li");
        // This adds 51 members, Mei0 to Mei50, each with its own phone number, which is one more
        // than the first page of 50.
        for (int i = 0; i < 51; i++) {
            backend.store().addMember(String.valueOf(13900000000L + i), 2, "Mei" + i);
        }
        ActivitySearchFriendUser search = openSearch(backend);

        ((EditText) search.findViewById(R.id.searchKeyInput)).setText("Mei");
        RecyclerView found = (RecyclerView) search.findViewById(R.id.userSearchList);
        Backend.waitUntil("the first page", () -> found.getAdapter().getItemCount() == 50);
        // Scrolling to the last row of the first page loads the next page, which holds the single
        // remaining match.
        found.scrollToPosition(49);
        Backend.waitUntil("the next page below it", () -> found.getAdapter().getItemCount() == 51);

        SwipeRefreshLayout spinner = search.findViewById(R.id.refresh_view);
        // The spinner's listener can't be fired without a real drag, so the test reads the private
        // mListener field and calls it, after setting the spinner on as a pull would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        spinner.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(spinner)).onRefresh();
        Backend.waitUntil("the pull's answer", () -> !spinner.isRefreshing());
        // Had the refresh appended instead of starting over, the count would pass 51 and this wait
        // would never succeed.
        Backend.waitUntil("both pages once again", () -> found.getAdapter().getItemCount() == 51);
    }

    /** Main ▸ Messages ▸ "+" ▸ friends ▸ new friends. */
    static ActivitySearchFriendUser openSearch(Backend backend) {
        ActivityMyFriendListUser friends = openFriendList(backend);
        // "New friends" is a row of the friends list, found by its text.
        People.tap((RecyclerView) friends.findViewById(R.id.userSearchList), friends.getString(R.string.applyfriend));
        return Backend.open(Backend.nextScreen(friends), ActivitySearchFriendUser.class);
    }

    /** Main ▸ Messages ▸ "+" ▸ friends. */
    static ActivityMyFriendListUser openFriendList(Backend backend) {
        ActivityMainNewWorld main = People.openMain(backend);
        main.findViewById(R.id.main_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.session_add).performClick();
        // The "+" opens a popup window, and the friends entry is clicked inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_search_friend).performClick();
        return Backend.open(Backend.nextScreen(main), ActivityMyFriendListUser.class);
    }
}
