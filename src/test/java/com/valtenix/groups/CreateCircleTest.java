package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.create_circle.ActivityCreateCircle;
import com.valtenix.activity.find_sub_list_circle.ActivityCircleSortListNew;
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

/** J28: a circle made from the circle list with its daily red envelope, a friend invited on the way. */
@RunWith(RobolectricTestRunner.class)
public class CreateCircleTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void createCircleAndInviteAFriend() {
        User me = backend.signIn("13800007501", 1, "Wang");
        User her = backend.store().addMember("13800007502", 2, "Mei");
        synchronized (backend.store()) {
            me.level = 1;
            backend.store().friends().befriend(me, her);
        }

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        GroupScreens.view(GroupScreens.tab(main, 1), R.id.rl_more2).performClick();
        ActivityCircleSortListNew list = GroupScreens.next(main, ActivityCircleSortListNew.class);
        list.findViewById(R.id.circie_create).performClick();
        ActivityCreateCircle create = GroupScreens.next(list, ActivityCreateCircle.class);

        ((EditText) create.findViewById(R.id.txt_party_name)).setText("读书会");
        create.findViewById(R.id.time_hongbao).performClick();
        Backend.clickInDialog("确定");
        create.findViewById(R.id.money_hongbao).performClick();
        GroupScreens.waitForDialogWith(R.id.input_money);
        ((EditText) GroupScreens.inDialog(R.id.input_money)).setText("100");
        Backend.clickInDialog("确定");

        RecyclerView invited = create.findViewById(R.id.recyclerView);
        GroupScreens.clickRow(invited, 0, R.id.imgView);
        Intent pickIntent = Backend.nextScreen(create);
        ActivityCircleCreateUser pick = Backend.open(pickIntent, ActivityCircleCreateUser.class);
        RecyclerView friends = pick.findViewById(R.id.searchUser);
        GroupScreens.waitForRows(friends, R.id.item_text, "", "Mei");
        GroupScreens.clickRow(friends, 1, 0);
        Backend.clickText(pick, "确定");
        Backend.waitUntil("the friend picked", pick::isFinishing);
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, null);

        create.findViewById(R.id.btn_create_circle).performClick();
        Intent chat = Backend.nextScreen(create);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        GroupStore.Group circle = backend.store().groups().created(GroupStore.CIRCLE, me.id).get(0);
        assertEquals("读书会", circle.title);
        assertEquals("100", circle.redbagMoney);
        Backend.waitUntil("the invitation", () -> circle.person(her.id) != null && circle.person(her.id).invitedBy == me.id);
        ImMessage card = GroupScreens.messagesTo(backend, her.id).get(GroupScreens.messagesTo(backend, her.id).size() - 1);
        assertEquals("WD:SystemMsg", card.objectName);
        assertEquals(circle.imId(), card.content.getAsJsonObject().get("group_id").getAsString());
    }
}
