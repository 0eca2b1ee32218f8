/*
 * Creates a roof from the empty roof card on the Mine tab. The card is found in the profile list
 * once it has loaded, and its empty area opens the create screen. Name, words, the daily red
 * envelope and one friend from the picker are filled in before creating. The picker result is
 * delivered by hand. The test then checks the stored roof, the recorded inviter and the group id
 * in the friend's last message.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.create_wd.ActivityCreateWD;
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

/** A roof made from the Mine tab's empty roof card, a friend invited to it. */
@RunWith(RobolectricTestRunner.class)
public class CreateRoofTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void createRoofAndInviteAFriend() {
        User me = backend.signIn("13800007601", 1, "Wang");
        User her = backend.store().addMember("13800007602", 2, "Mei");
        synchronized (backend.store()) {
            me.level = 5;
            backend.store().friends().befriend(me, her);
        }

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        View mine = GroupScreens.tab(main, 3);
        // The one-slot array lets the wait's lambda hand the found list out, since the lambda
        // cannot assign a local variable.
        final RecyclerView[] profile = new RecyclerView[1];
        // The profile list or its roof card may not exist yet, so both are polled; roofCard's
        // index must be zero or more.
        Backend.waitUntil("the roof card", () -> {
            profile[0] = GroupScreens.profileList(mine);
            return profile[0] != null && GroupScreens.roofCard(profile[0]) >= 0;
        });
        GroupScreens.clickRow(profile[0], GroupScreens.roofCard(profile[0]), R.id.rl_empty);
        Intent open = Backend.nextScreen(main);
        assertEquals(ActivityCreateWD.class.getName(), open.getComponent().getClassName());
        ActivityCreateWD create = Backend.open(open, ActivityCreateWD.class);

        ((EditText) create.findViewById(R.id.txt_party_name)).setText("周末屋顶");
        ((EditText) create.findViewById(R.id.text_create_party_say)).setText("只请好朋友");
        create.findViewById(R.id.time_hongbao).performClick();
        // The time dialog is confirmed as it opens, and the money dialog is awaited before its
        // field is typed into.
        Backend.clickInDialog("确定");
        create.findViewById(R.id.money_hongbao).performClick();
        GroupScreens.waitForDialogWith(R.id.input_money);
        ((EditText) GroupScreens.inDialog(R.id.input_money)).setText("200");
        Backend.clickInDialog("确定");

        GroupScreens.clickRow((RecyclerView) create.findViewById(R.id.recyclerView), 0, R.id.imgView);
        Intent pickIntent = Backend.nextScreen(create);
        ActivityCircleCreateUser pick = Backend.open(pickIntent, ActivityCircleCreateUser.class);
        RecyclerView friends = pick.findViewById(R.id.searchUser);
        // The picker's rows alternate a blank text and a name, so row 1 is the friend.
        GroupScreens.waitForRows(friends, R.id.item_text, "", "Mei");
        GroupScreens.clickRow(friends, 1, 0);
        Backend.clickText(pick, "确定");
        // The OK result is delivered by hand with no data intent.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, null);

        create.findViewById(R.id.btn_create_circle).performClick();
        Intent chat = Backend.nextScreen(create);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        // The roof is the first ROOF group this member created. Its red envelope money is stored
        // as the string typed in the dialog.
        GroupStore.Group roof = backend.store().groups().created(GroupStore.ROOF, me.id).get(0);
        assertEquals("周末屋顶", roof.title);
        assertEquals("200", roof.redbagMoney);
        // The invitation is polled because it may be recorded after the chat opens; it must name
        // this member as the inviter.
        Backend.waitUntil("the invitation", () -> roof.person(her.id) != null && roof.person(her.id).invitedBy == me.id);
        java.util.List<ImMessage> toHer = GroupScreens.messagesTo(backend, her.id);
        assertEquals(roof.imId(), toHer.get(toHer.size() - 1).content.getAsJsonObject().get("group_id").getAsString());
    }
}
