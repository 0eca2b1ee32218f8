/*
 * Takes the circle's owner from the Find tab's circle list to that circle's details and member
 * list, then uses its edit menu twice. The menu's second row opens the removal screen and its
 * first row the invitation screen. Removal is checked in the group store and the IM group. The
 * removal result is then delivered by hand, after which the list must show only the owner. The
 * invitation is checked through the inviter recorded for the friend.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
import com.valtenix.activity.group_user_list.ActivityGroupListUser;
import com.valtenix.activity.invitation_user.delete.ActivityCircleDelete;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationCircleUser;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.support.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.GroupStore;
import server.store.User;

/** The owner of a circle opens its member list, removes a member and invites a friend. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void ownerRemovesAMemberAndInvitesAFriend() {
        User me = backend.signIn("13800007801", 1, "Wang");
        User her = backend.store().addMember("13800007802", 2, "Mei");
        User friend = backend.store().addMember("13800007803", 2, "Lan");
        // Only the third member is a friend, so the invite list offers that one alone; the second
        // member is only put in the circle.
        backend.store().friends().befriend(me, friend);
        GroupStore.Group circle = GroupScreens.club(backend, GroupStore.CIRCLE, me, "美食圈");
        // With the second member added, the member list shows a blank-and-name pair for her and
        // one for the owner.
        backend.store().groups().setState(circle, her.id, GroupStore.MEMBER);

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        GroupScreens.view(GroupScreens.tab(main, 1), R.id.rl_more2).performClick();
        ActivityCircleSortListNew list = GroupScreens.next(main, ActivityCircleSortListNew.class);
        RecyclerView rows = list.findViewById(R.id.recylerView);
        GroupScreens.waitForRows(rows, R.id.item_user_name, "美食圈");
        GroupScreens.clickRow(rows, 0, R.id.rootLayout);
        final ActivityCircleDetail detail = GroupScreens.next(list, ActivityCircleDetail.class);
        Backend.waitUntil("the circle", () -> "美食圈".equals(((TextView) detail.findViewById(R.id.userTitle)).getText().toString()));
        GroupScreens.view(detail, R.id.textMoreList).performClick();
        Intent membersIntent = Backend.nextScreen(detail);
        ActivityGroupListUser members = Backend.open(membersIntent, ActivityGroupListUser.class);
        GroupScreens.waitForRows((RecyclerView) members.findViewById(R.id.searchUser), R.id.item_text, "", "Mei", "", "Wang");

        Backend.clickText(members, "编辑");
        GroupScreens.waitForDialogWith(R.id.rv_items);
        // Row 1 of the edit menu opens the removal screen; row 0, used below, opens invitations.
        GroupScreens.clickRow((RecyclerView) GroupScreens.inDialog(R.id.rv_items), 1, 0);
        Intent deleteIntent = Backend.nextScreen(members);
        ActivityCircleDelete delete = Backend.open(deleteIntent, ActivityCircleDelete.class);
        RecyclerView candidates = delete.findViewById(R.id.searchUser);
        GroupScreens.waitForRows(candidates, R.id.item_text, "", "Mei");
        // The owner is not a removal candidate; the one member sits at row 1, after a blank row.
        GroupScreens.clickRow(candidates, 1, R.id.root_layout);
        Backend.clickText(delete, "确定");
        // The first confirm brings up a question naming the member, and the second confirm answers
        // it.
        Backend.waitForMessage(delete, "是否移除Mei?");
        Backend.clickText(delete, "确定");
        Backend.waitUntil("the member removed", delete::isFinishing);
        // Removal sets the member's state to REMOVED and takes her out of the circle's IM group.
        assertEquals(GroupStore.REMOVED, circle.state(her.id));
        assertFalse(backend.store().im().groupMembers(circle.imId()).contains(her.id));
        // The OK result is delivered back by hand, after which the list must show only the owner's
        // pair.
        shadowOf(members).receiveResult(deleteIntent, Activity.RESULT_OK, null);
        GroupScreens.waitForRows((RecyclerView) members.findViewById(R.id.searchUser), R.id.item_text, "", "Wang");

        Backend.clickText(members, "编辑");
        GroupScreens.waitForDialogWith(R.id.rv_items);
        GroupScreens.clickRow((RecyclerView) GroupScreens.inDialog(R.id.rv_items), 0, 0);
        ActivityInvitationCircleUser invite = GroupScreens.next(members, ActivityInvitationCircleUser.class);
        RecyclerView friends = invite.findViewById(R.id.searchUser);
        GroupScreens.waitForRows(friends, R.id.item_text, "", "Lan");
        // The friend at row 1 is picked, and the invite screen finishing marks the confirm as
        // handled.
        GroupScreens.clickRow(friends, 1, 0);
        Backend.clickText(invite, "确定");
        Backend.waitUntil("the friend invited", invite::isFinishing);
        // The invitation records the owner as the friend's inviter.
        assertEquals(me.id, circle.person(friend.id).invitedBy);
    }
}
