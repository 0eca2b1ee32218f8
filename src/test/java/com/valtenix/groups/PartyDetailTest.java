/*
 * Drives one party end to end for a joining guest, using Robolectric screens over the backend
 * rule's in-process store. She signs in and the creator's party is seeded with a place. She opens
 * the party from the Find tab and applies with a remark. The test checks both the store and the
 * system request the creator receives. The creator's approval is posted straight to the auditing
 * endpoint as him, so the detail screen is paused and resumed before it offers leaving. The map
 * and chat launches are checked by their intents alone, and leaving must end her membership both
 * in the store and in the party's IM group.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.map.ActivityShowMap;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.store.GroupStore;
import server.store.ImMessage;
import server.store.User;

/**
 * A party opened from the Find tab; she applies, the creator admits her from his phone, then
 * she sees its place on the map, opens its chat and leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyDetailTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void applyAdmittedMapChatAndLeave() {
        User me = backend.signIn("13800007201", 2, "Mei");
        User him = backend.store().addMember("13800007202", 1, "Wang");
        GroupStore.Group party = GroupScreens.party(backend, him, "周五酒吧局", 1, 2, 1500);
        // Direct writes to the party's fields are made while holding the store's monitor, so they
        // do not interleave with other code that synchronizes on the same store; the photo id and
        // coordinates give the detail page the location image clicked further down.
        synchronized (backend.store()) {
            party.locationPicId = backend.store().addPhoto(him.id, new byte[]{1, 2, 3}, "image/jpeg", 10, 10).id;
            party.lat = 31.2304;
            party.lon = 121.4737;
        }

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        View find = GroupScreens.tab(main, 1);
        final TextView tile = find.findViewById(R.id.tv_top_left_title);
        // The Find tab fills in asynchronously, so the test waits until the top-left tile shows
        // this party's title before clicking it.
        Backend.waitUntil("the party on the Find tab", () -> "周五酒吧局".equals(tile.getText().toString()));
        find.findViewById(R.id.cl_top_left).performClick();
        Intent open = Backend.nextScreen(main);
        assertEquals(ActivityPartyDetail.class.getName(), open.getComponent().getClassName());
        // A controller, rather than a plain open, is kept because the test later has to pause and
        // resume this same detail screen.
        ActivityController<ActivityPartyDetail> controller = Backend.openController(open, ActivityPartyDetail.class);
        final ActivityPartyDetail detail = controller.get();

        final TextView button = detail.findViewById(R.id.button_commit);
        // 报名 is the apply label; requiring it and a shown button ensures the detail has loaded her
        // relation to the party before the click.
        Backend.waitUntil("the apply button", () -> "报名".equals(button.getText().toString()) && button.isShown());
        button.performClick();
        ((EditText) detail.findViewById(R.id.edit_input)).setText("我想参加");
        detail.findViewById(R.id.commitApply).performClick();
        // The label turning to 已报名 marks the application's round trip as finished, and only then
        // are the store's state and her remark read.
        Backend.waitUntil("the application sent", () -> "已报名".equals(button.getText().toString()));
        assertEquals(GroupStore.APPLIED, party.state(me.id));
        assertEquals("我想参加", party.person(me.id).remark);
        // The creator's newest message must be the system request, addressed to the party's IM
        // target, which is m_ followed by the party id (for a party id 7, m_7).
        ImMessage request = last(GroupScreens.messagesTo(backend, him.id));
        assertEquals("WD:SystemRequestMsg", request.objectName);
        assertEquals("m_" + party.id, request.targetId);

        // Status 1 in the invitee entry admits her; the post acts as the creator and bypasses the
        // detail screen entirely.
        GroupScreens.post(backend, him, "/home/api/meeting/auditing",
                "{\"meeting_id\":\"" + party.id + "\",\"invitee\":[{\"status\":1,\"customer_id\":\"" + me.id + "\"}]}");
        assertEquals(GroupStore.MEMBER, party.state(me.id));
        assertTrue(backend.store().im().groupMembers("m_" + party.id).contains(me.id));
        // The approval changed the store behind the open screen, so a pause and resume makes it
        // reload, after which the same button reads 退出.
        controller.pause().resume();
        Backend.waitUntil("the leave button", () -> "退出".equals(button.getText().toString()));

        // The location image sits inside the detail's list view, so it is looked up within that
        // list rather than on the activity.
        GroupScreens.view(detail.findViewById(R.id.myListView), R.id.location_img).performClick();
        assertEquals(ActivityShowMap.class.getName(), Backend.nextScreen(detail).getComponent().getClassName());
        detail.findViewById(R.id.right_button).performClick();
        Intent chat = Backend.nextScreen(detail);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());

        // The apply button now acts as leave, and 是的 confirms it; the screen finishing is the
        // signal that leaving completed.
        button.performClick();
        Backend.clickText(detail, "是的");
        Backend.waitUntil("the party left", detail::isFinishing);
        assertEquals(GroupStore.LEFT, party.state(me.id));
        assertTrue(!backend.store().im().groupMembers("m_" + party.id).contains(me.id));
    }

    /**
     * Picks the newest message; on an empty list get(-1) throws IndexOutOfBoundsException, so a
     * creator with no messages also fails the test.
     */
    private static ImMessage last(java.util.List<ImMessage> messages) {
        return messages.get(messages.size() - 1);
    }
}
