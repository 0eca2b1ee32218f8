/*
 * This test builds four circles and roofs. One is her circle that he has joined, one is a roof he
 * owns, one is a circle he owns but has deleted, and one is her circle he is not in. Through the
 * Messages tab's "+" popup, the group list must show just the first two. Tapping the joined
 * circle's row must start the chat screen for that circle's imId.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.group.ActivityGroupList;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.User;

/** The Messages tab's "+" lists the groups one created or joined (not a deleted one) and opens a group's chat. */
@RunWith(RobolectricTestRunner.class)
public class OwnGroupsTest {

    /**
     * Each test gets a fresh Backend, so only the groups made here exist.
     */
    @Rule public Backend backend = new Backend();

    @Test
    public void ownGroupsListOpensTheirChats() {
        User me = backend.signIn("13800007901", 1, "Wang");
        User her = backend.store().addMember("13800007902", 2, "Mei");
        GroupStore.Group circle = GroupScreens.club(backend, GroupStore.CIRCLE, her, "美食圈");
        backend.store().groups().setState(circle, me.id, GroupStore.MEMBER);
        GroupScreens.club(backend, GroupStore.ROOF, me, "周末屋顶");
        GroupStore.Group gone = GroupScreens.club(backend, GroupStore.CIRCLE, me, "旧圈子");
        // Deleting the circle after it is made checks that the list drops deleted groups he owns.
        backend.store().groups().delete(gone);
        GroupScreens.club(backend, GroupStore.CIRCLE, her, "别人的圈子");

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        View messages = GroupScreens.tab(main, 2);
        GroupScreens.view(messages, R.id.session_add).performClick();
        // popup() returns the latest popup window, here the "+" menu, whose text_search_group
        // entry opens the group list.
        GroupScreens.popup().findViewById(R.id.text_search_group).performClick();
        ActivityGroupList groups = GroupScreens.next(main, ActivityGroupList.class);
        final RecyclerView list = groups.findViewById(R.id.recyclerView);
        // The test polls until exactly two titled rows appear; the empty letter rows are not
        // counted.
        Backend.waitUntil("the groups", () -> titles(list).size() == 2);
        List<String> shown = titles(list);
        // The order is not asserted, so the titles are sorted: 周 comes before 美 in code point
        // order.
        shown.sort(null);
        assertEquals(Arrays.asList("周末屋顶", "美食圈"), shown);

        // indexOf runs over every row, letter rows included, so it gives the adapter position
        // clickRow needs.
        GroupScreens.clickRow(list, GroupScreens.rows(list, R.id.group_title).indexOf("美食圈"), R.id.layout_content);
        Intent chat = Backend.nextScreen(groups);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        // The chat is chosen by the intent's data URI, whose targetId must be the circle's relay
        // id.
        assertEquals(circle.imId(), chat.getData().getQueryParameter("targetId"));
    }

    /** Titles of the group rows (the letter rows left out). */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (String t : GroupScreens.rows(list, R.id.group_title)) {
            // Letter rows have no group_title view, giving null, or an empty one; both are
            // skipped.
            if (t != null && !t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }
}
