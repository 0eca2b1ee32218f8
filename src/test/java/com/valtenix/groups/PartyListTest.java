/*
 * Seeds three open parties, two of hers and one of his own that she has joined. It then follows
 * the Find tab's more link into the party list and checks each row's title and count, in reverse
 * order of creation. The list is narrowed with the type popup, reset, and finally his own party
 * list is opened from it. Each expectation on rows is awaited through GroupScreens.waitForRows,
 * since the lists fill in after the screens open.
 */
package com.valtenix.groups;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.valtenix.R;
import com.valtenix.activity.find_sub_list_part.ActivityMyPartyList;
import com.valtenix.activity.find_sub_list_part.ActivityPartyListNew;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.User;

/** The Find tab's parties "more" lists the open parties, filters them by type, and shows one's own. */
@RunWith(RobolectricTestRunner.class)
public class PartyListTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void browseFilterAndOwnParties() {
        User me = backend.signIn("13800007001", 1, "Wang");
        User her = backend.store().addMember("13800007002", 2, "Mei");
        // Each party gets a different type value (1, 2, 3), so filtering by a single type can
        // single out one of them.
        GroupScreens.party(backend, her, "周五酒吧局", 1, 3, 0);
        GroupScreens.party(backend, her, "KTV夜场", 2, 3, 0);
        GroupStore.Group mine = GroupScreens.party(backend, me, "我的聚会", 3, 2, 1500);
        // Admitting her is what turns his party's count into 1/2 below, while her two parties with
        // nobody admitted show 0/3; the second number matches each party's fourth argument.
        backend.store().groups().setState(mine, her.id, GroupStore.MEMBER);

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        View find = GroupScreens.tab(main, 1);
        GroupScreens.view(find, R.id.rl_more).performClick();
        ActivityPartyListNew list = GroupScreens.next(main, ActivityPartyListNew.class);
        RecyclerView rows = list.findViewById(R.id.recylerView);
        GroupScreens.waitForRows(rows, R.id.content_title, "我的聚会", "KTV夜场", "周五酒吧局");
        GroupScreens.waitForRows(rows, R.id.itemCount, "1/2", "0/3", "0/3");

        list.findViewById(R.id.btn_search_type).performClick();
        final View pop = GroupScreens.popup();
        final GridView types = pop.findViewById(R.id.gridView);
        // The popup's grid fills in later; five entries mark it as loaded before a type is picked.
        Backend.waitUntil("the party types", () -> types.getAdapter().getCount() == 5);
        // Choosing the grid entry at position 1 and confirming leaves only KTV夜场 listed.
        types.performItemClick(null, 1, 1);
        pop.findViewById(R.id.btn_sure).performClick();
        GroupScreens.waitForRows(rows, R.id.content_title, "KTV夜场");
        // Reset and confirm lists every type again.
        list.findViewById(R.id.btn_search_type).performClick();
        // Reset clears the chosen type; confirming afterwards must bring back all three parties in
        // the same order.
        pop.findViewById(R.id.btn_resect).performClick();
        pop.findViewById(R.id.btn_sure).performClick();
        GroupScreens.waitForRows(rows, R.id.content_title, "我的聚会", "KTV夜场", "周五酒吧局");

        // His own list must hold only the party he created, not the two he merely sees on the open
        // list.
        list.findViewById(R.id.myParty).performClick();
        ActivityMyPartyList own = GroupScreens.next(list, ActivityMyPartyList.class);
        GroupScreens.waitForRows((RecyclerView) own.findViewById(R.id.recylerView), R.id.content_title, "我的聚会");
    }
}
