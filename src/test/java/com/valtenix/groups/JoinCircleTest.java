/*
 * These tests drive circle browsing and joining through the app's Find tab, while the circle's
 * owner acts only through server calls. The first test opens the circle list and checks its order.
 * It then opens the top circle's detail page and applies through the input dialog. The application
 * must leave him APPLIED and put a system request message in the owner's relay; her auditing call
 * then admits him. The second test sends red packets on two different days, so the Find tab's
 * cards and the list's three tabs each rank the circles differently.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.ImMessage;
import server.store.User;

import java.util.Arrays;

/** The circles of the Find tab, sorted by its tabs, one opened and applied to; its owner admits him from her phone. */
@RunWith(RobolectricTestRunner.class)
public class JoinCircleTest {

    /**
     * A fresh Backend per test keeps each test's store and clock separate.
     */
    @Rule public Backend backend = new Backend();

    @Test
    public void browseCirclesAndApplyToOne() {
        User me = backend.signIn("13800007401", 1, "Wang");
        User her = backend.store().addMember("13800007402", 2, "Mei");
        // The night-run circle is made first, so the newest-first list puts the food circle in row
        // 0, which is the row tapped.
        GroupScreens.club(backend, GroupStore.CIRCLE, her, "夜跑圈");
        GroupStore.Group circle = GroupScreens.club(backend, GroupStore.CIRCLE, her, "美食圈");

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        GroupScreens.view(GroupScreens.tab(main, 1), R.id.rl_more2).performClick();
        ActivityCircleSortListNew list = GroupScreens.next(main, ActivityCircleSortListNew.class);
        RecyclerView rows = list.findViewById(R.id.recylerView);
        GroupScreens.waitForRows(rows, R.id.item_user_name, "美食圈", "夜跑圈");
        // clickRow binds row 0 into a new holder and taps its rootLayout, opening that circle's
        // detail page.
        GroupScreens.clickRow(rows, 0, R.id.rootLayout);
        final ActivityCircleDetail detail = GroupScreens.next(list, ActivityCircleDetail.class);

        final TextView button = detail.findViewById(R.id.button_commit);
        // The apply button must be both showing and labelled for applying, so the test polls until
        // the page has filled it in.
        Backend.waitUntil("the apply button", () -> "申请加入".equals(button.getText().toString()) && button.isShown());
        assertEquals("美食圈", ((TextView) detail.findViewById(R.id.userTitle)).getText().toString());
        button.performClick();
        // The apply dialog is recognised by its edit_input box, and its confirm button has the
        // same text as the page's button.
        GroupScreens.confirmDialogWith(R.id.edit_input, "申请加入");
        // Once sent, the button's text ends with the again-later phrase, so a second application
        // is put off.
        Backend.waitUntil("the application sent", () -> button.getText().toString().endsWith("后可再次申请"));
        assertEquals(GroupStore.APPLIED, circle.state(me.id));
        // The oldest message relayed to her is his request: a system request object whose
        // sender_id is his id, as a string.
        ImMessage request = GroupScreens.messagesTo(backend, her.id).get(0);
        assertEquals("WD:SystemRequestMsg", request.objectName);
        assertEquals(String.valueOf(me.id), request.content.getAsJsonObject().get("sender_id").getAsString());

        // status 1 in the invitee entry admits him, after which he is both a member and in the
        // relay's group.
        GroupScreens.post(backend, her, "/home/api/community/auditing",
                "{\"community_id\":\"" + circle.id + "\",\"invitee\":[{\"status\":1,\"customer_id\":\"" + me.id + "\"}]}");
        assertEquals(GroupStore.MEMBER, circle.state(me.id));
        assertTrue(backend.store().im().groupMembers(circle.imId()).contains(me.id));
    }

    /** The list's tabs: newest, most sent in red packets today, most sent in all. */
    @Test
    public void tabsSortByWhatWasSentInRedPackets() {
        backend.signIn("13800007403", 1, "Wang");
        User her = backend.store().addMember("13800007404", 2, "Mei");
        // 70 diamonds cover exactly the two packets, 50 and 20.
        her.diamond = 70;
        GroupStore.Group run = GroupScreens.club(backend, GroupStore.CIRCLE, her, "夜跑圈");
        GroupStore.Group food = GroupScreens.club(backend, GroupStore.CIRCLE, her, "美食圈");
        // Trace: the run circle gets 50 and then a day passes. The food circle gets 20 "today",
        // and the book circle is made last with nothing. Newest gives book, food, run. Today gives
        // food at 20, then book and run both at 0 today. All time gives run 50, food 20, book 0.
        redPacket(her, run, 50);
        backend.store().advanceClock(24 * GroupScreens.HOUR);
        redPacket(her, food, 20);
        GroupScreens.club(backend, GroupStore.CIRCLE, her, "读书圈");

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        View find = GroupScreens.tab(main, 1);
        // The Find tab's cards: most sent in all, most sent today, newest.
        Backend.waitUntil("the circle cards", () -> Arrays.asList("夜跑圈", "美食圈", "读书圈").equals(Arrays.asList(
                ((TextView) find.findViewById(R.id.tv_top_left_title2)).getText().toString(),
                ((TextView) find.findViewById(R.id.tv_bottom_left_title2)).getText().toString(),
                ((TextView) find.findViewById(R.id.tv_bottom_right_title2)).getText().toString())));
        GroupScreens.view(find, R.id.rl_more2).performClick();
        ActivityCircleSortListNew list = GroupScreens.next(main, ActivityCircleSortListNew.class);
        RecyclerView rows = list.findViewById(R.id.recylerView);
        GroupScreens.waitForRows(rows, R.id.item_user_name, "读书圈", "美食圈", "夜跑圈");
        list.findViewById(R.id.rb_title_bar_2).performClick();
        GroupScreens.waitForRows(rows, R.id.item_user_name, "美食圈", "读书圈", "夜跑圈");
        // The top row of the today tab shows the all_money_send_day string formatted with "20",
        // the food circle's packet.
        assertEquals(list.getString(R.string.all_money_send_day, "20"), GroupScreens.rows(rows, R.id.txt_item_title).get(0));
        list.findViewById(R.id.rb_title_bar_3).performClick();
        GroupScreens.waitForRows(rows, R.id.item_user_name, "夜跑圈", "美食圈", "读书圈");
    }

    /** A red packet of the creator's, sent into the circle's chat from her phone. */
    private void redPacket(User creator, GroupStore.Group circle, int money) {
        // A default of -1 makes a reply with no code fail the check, just as a refused call does.
        assertEquals(0, GroupScreens.post(backend, creator, "/home/api/redbag/add", "{\"redbag_type_id\":\"1\","
                + "\"target_type_id\":\"2\",\"target_id\":\"" + circle.imId() + "\",\"money\":\"" + money + "\",\"amount\":\"1\"}")
                .optInt("code", -1));
    }
}
