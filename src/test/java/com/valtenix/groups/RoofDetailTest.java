/*
 * A member opens the roof she belongs to from the Mine tab and leaves it. The roof is seeded in
 * the store with her as a member, and the test waits for the profile list to show its card before
 * clicking it. The detail screen must offer 退出 and show the roof's title. Confirming the leave
 * must mark her LEFT and take her out of the roof's IM group.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.User;

/** A member opens the roof she belongs to from the Mine tab and leaves it. */
@RunWith(RobolectricTestRunner.class)
public class RoofDetailTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void memberOpensRoofFromMineAndLeaves() {
        User me = backend.signIn("13800007701", 2, "Mei");
        User him = backend.store().addMember("13800007702", 1, "Wang");
        // GroupScreens.club creates the group with kind GroupStore.ROOF, the creator and its
        // title.
        GroupStore.Group roof = GroupScreens.club(backend, GroupStore.ROOF, him, "周末屋顶");
        backend.store().groups().setState(roof, me.id, GroupStore.MEMBER);

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        View mine = GroupScreens.tab(main, 3);
        // The profile list may be absent or not yet hold the card, so each poll looks up the list
        // again and keeps the latest one in the array for use after the wait.
        final RecyclerView[] profile = new RecyclerView[1];
        Backend.waitUntil("the roof card", () -> {
            profile[0] = GroupScreens.profileList(mine);
            return profile[0] != null && GroupScreens.roofCard(profile[0]) >= 0;
        });
        // roofCard gives the card's row index; it is looked up again here, and the earlier wait
        // ensures that index is not negative.
        GroupScreens.clickRow(profile[0], GroupScreens.roofCard(profile[0]), R.id.rl_body);
        Intent open = Backend.nextScreen(main);
        assertEquals(ActivityWDDetail.class.getName(), open.getComponent().getClassName());
        ActivityWDDetail detail = Backend.open(open, ActivityWDDetail.class);

        final TextView button = detail.findViewById(R.id.button_commit);
        // The title check only follows once 退出 is shown, which ensures the detail has loaded.
        Backend.waitUntil("the leave button", () -> "退出".equals(button.getText().toString()) && button.isShown());
        assertEquals("周末屋顶", ((TextView) detail.findViewById(R.id.userTitle)).getText().toString());
        button.performClick();
        GroupScreens.confirmDialog("确定");
        // Her state is polled, since leaving completes after the dialog closes.
        Backend.waitUntil("the roof left", () -> roof.state(me.id) == GroupStore.LEFT);
        assertFalse(backend.store().im().groupMembers(roof.imId()).contains(me.id));
    }
}
