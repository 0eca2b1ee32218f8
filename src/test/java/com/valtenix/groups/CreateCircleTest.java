/*
 * Creates circles from the Find tab's circle list. newCircle fills in the name and the daily red
 * envelope through their dialogs, opens the friend picker, taps the given rows and delivers the
 * picker's result back by hand. The first test checks the stored circle and the system card sent
 * to the invited friend. The second opens another circle's member list first, then expects both
 * friends picked for the new circle to be invited.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.create_circle.ActivityCreateCircle;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
import com.valtenix.activity.group_user_list.ActivityGroupListUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityCircleCreateUser;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.ImMessage;
import server.store.User;

/** A circle made from the circle list with its daily red envelope, friends invited on the way. */
@RunWith(RobolectricTestRunner.class)
public class CreateCircleTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void createCircleAndInviteAFriend() {
        User me = backend.signIn("13800007501", 1, "Wang");
        User her = backend.store().addMember("13800007502", 2, "Mei");
        // Both changes are made while holding the store's monitor, so any code synchronizing on
        // the store sees them together.
        synchronized (backend.store()) {
            me.level = 1;
            backend.store().friends().befriend(me, her);
        }

        ActivityCircleSortListNew list = circleList();
        // The picker's rows alternate a blank text and a name, so row 1 is the only friend.
        ActivityCreateCircle create = newCircle(list, new String[] {"", "Mei"}, 1);

        create.findViewById(R.id.btn_create_circle).performClick();
        // Creating leads straight to a chat screen. The circle is then read from the store as the
        // first one this member created, with the title and the money typed in newCircle.
        Intent chat = Backend.nextScreen(create);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        GroupStore.Group circle = backend.store().groups().created(GroupStore.CIRCLE, me.id).get(0);
        assertEquals("读书会", circle.title);
        assertEquals("100", circle.redbagMoney);
        // The invitation is polled because it may be recorded after creation returns; it must name
        // this member as the inviter.
        Backend.waitUntil("the invitation", () -> circle.person(her.id) != null && circle.person(her.id).invitedBy == me.id);
        // The last message to the invited friend must be a "WD:SystemMsg" card carrying the new
        // circle's IM group id.
        ImMessage card = GroupScreens.messagesTo(backend, her.id).get(GroupScreens.messagesTo(backend, her.id).size() - 1);
        assertEquals("WD:SystemMsg", card.objectName);
        assertEquals(circle.imId(), card.content.getAsJsonObject().get("group_id").getAsString());
    }

    /**
     * Another circle's member list, seen first, hands its members to the shared picker source; the
     * new circle's picker must not take them as members and so invites both friends.
     */
    @Test
    public void invitesTwoFriendsAfterAnotherCirclesMemberList() {
        User me = backend.signIn("13800007511", 1, "Wang");
        User mei = backend.store().addMember("13800007512", 2, "Mei");
        User lan = backend.store().addMember("13800007513", 2, "Lan");
        synchronized (backend.store()) {
            me.level = 10;
            backend.store().friends().befriend(me, mei);
            backend.store().friends().befriend(me, lan);
        }
        GroupStore.Group old = GroupScreens.club(backend, GroupStore.CIRCLE, me, "美食圈");
        // Making the friend a member of the older circle puts her on that circle's member list,
        // which is what reaches the shared picker source.
        backend.store().groups().setState(old, mei.id, GroupStore.MEMBER);

        ActivityCircleSortListNew list = circleList();
        RecyclerView rows = list.findViewById(R.id.recylerView);
        GroupScreens.waitForRows(rows, R.id.item_user_name, "美食圈");
        GroupScreens.clickRow(rows, 0, R.id.rootLayout);
        ActivityCircleDetail detail = GroupScreens.next(list, ActivityCircleDetail.class);
        Backend.waitUntil("the circle", () -> "美食圈".equals(((TextView) detail.findViewById(R.id.userTitle)).getText().toString()));
        GroupScreens.view(detail, R.id.textMoreList).performClick();
        ActivityGroupListUser members = GroupScreens.next(detail, ActivityGroupListUser.class);
        // Leaving is held off until the list shows all four rows, so the old members have reached
        // the shared source before the new circle's picker opens.
        GroupScreens.waitForRows((RecyclerView) members.findViewById(R.id.searchUser), R.id.item_text, "", "Mei", "", "Wang");

        // In the four-row list, rows 1 and 3 are the two friends' names; both are tapped.
        ActivityCreateCircle create = newCircle(list, new String[] {"", "Lan", "", "Mei"}, 1, 3);
        create.findViewById(R.id.btn_create_circle).performClick();
        Backend.nextScreen(create);
        // Index 1 is the second circle this member created, the one just made; index 0 is the
        // circle from GroupScreens.club.
        GroupStore.Group circle = backend.store().groups().created(GroupStore.CIRCLE, me.id).get(1);
        Backend.waitUntil("both invitations", () -> circle.person(mei.id) != null && circle.person(lan.id) != null);
    }

    /** From the app's start to the Find tab's circle list. */
    private ActivityCircleSortListNew circleList() {
        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        GroupScreens.view(GroupScreens.tab(main, 1), R.id.rl_more2).performClick();
        return GroupScreens.next(main, ActivityCircleSortListNew.class);
    }

    /**
     * Opens the create screen from the circle list, fills in a circle "读书会" with a daily red
     * envelope of 100, and picks the friends in the given rows of the invite list (which shows
     * these texts).
     */
    private static ActivityCreateCircle newCircle(ActivityCircleSortListNew list, String[] friendRows, int... picked) {
        // The steps run in the screen's order: name, time dialog, money dialog, then the picker,
        // whose result must come back before the caller creates the circle.
        list.findViewById(R.id.circie_create).performClick();
        ActivityCreateCircle create = GroupScreens.next(list, ActivityCreateCircle.class);
        ((EditText) create.findViewById(R.id.txt_party_name)).setText("读书会");
        create.findViewById(R.id.time_hongbao).performClick();
        // The time dialog is confirmed as it opens.
        Backend.clickInDialog("确定");
        create.findViewById(R.id.money_hongbao).performClick();
        // Typing waits for the money dialog, because its input field exists only once the dialog
        // is shown.
        GroupScreens.waitForDialogWith(R.id.input_money);
        ((EditText) GroupScreens.inDialog(R.id.input_money)).setText("100");
        Backend.clickInDialog("确定");

        RecyclerView invited = create.findViewById(R.id.recyclerView);
        // Tapping the image of the invite list's first row opens the friend picker.
        GroupScreens.clickRow(invited, 0, R.id.imgView);
        Intent pickIntent = Backend.nextScreen(create);
        ActivityCircleCreateUser pick = Backend.open(pickIntent, ActivityCircleCreateUser.class);
        RecyclerView friends = pick.findViewById(R.id.searchUser);
        GroupScreens.waitForRows(friends, R.id.item_text, friendRows);
        // Each index is a row position in the picker, blank rows included.
        for (int row : picked) {
            GroupScreens.clickRow(friends, row, 0);
        }
        Backend.clickText(pick, "确定");
        // Waiting for the picker to finish shows that its confirm was handled before the result is
        // delivered below.
        Backend.waitUntil("the friends picked", pick::isFinishing);
        // The picker's OK result is delivered to the create screen by hand, with no data intent.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, null);
        return create;
    }
}
