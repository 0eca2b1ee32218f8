/*
 * Exercises the server rules behind the party detail and edit screens. Each test seeds users and a
 * party in the backend store, then acts either through the screens or by posting JSON to the
 * meeting endpoints as a chosen user. Afterwards it reads the party's state per user, the users'
 * diamonds, the IM groups and messages, and the answer's code. In these tests a code of 0 marks
 * acceptance and -1 a refusal. When a screen must reflect a change made behind its back, its
 * activity controller is paused and resumed so it reloads.
 */
package com.valtenix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.store.GroupStore;
import server.store.ImMessage;
import server.store.User;

/** The party rules the detail and edit screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class PartyRulesTest {

    @Rule public Backend backend = new Backend();

    /** Raising the party's money beyond one's diamonds answers -9, and the app offers the recharge. */
    @Test
    public void raisingMoneyBeyondTheBalanceLeadsToRecharge() {
        User me = backend.signIn("13800008001", 1, "Wang");
        // The end of this test asserts the party's money still 1500 and his diamonds 0, so the
        // refused raise to 3000 must neither charge him nor alter the party.
        GroupStore.Group party = GroupScreens.party(backend, me, "周五酒吧局", 1, 2, 1500);
        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        ActivityPartyDetail.startToDetail(main, String.valueOf(party.id));
        ActivityPartyDetail detail = GroupScreens.next(main, ActivityPartyDetail.class);
        GroupScreens.view(detail, R.id.rightImg_detail).performClick();
        GroupScreens.popup().findViewById(R.id.btn_change_party).performClick();
        ActivityCreatePartyInfo edit = GroupScreens.next(detail, ActivityCreatePartyInfo.class);
        final ViewPager types = edit.findViewById(R.id.viewPagerType);
        // The edit screen counts as loaded once its type pager has an adapter with exactly one
        // page.
        Backend.waitUntil("the party loaded", () -> types.getAdapter() != null && types.getAdapter().getCount() == 1);

        edit.findViewById(R.id.txt_create_money).performClick();
        GroupScreens.waitForDialogWith(R.id.input_money);
        ((EditText) GroupScreens.inDialog(R.id.input_money)).setText("3000");
        Backend.clickInDialog("确定");
        edit.findViewById(R.id.next_party_btn).performClick();
        // The refusal shows as a dialog whose 充值钻石 button leads to the diamond recharge screen,
        // checked on the next line.
        GroupScreens.confirmDialog("充值钻石");
        assertEquals(ActivityAccountRechargeDiamond.class.getName(), Backend.nextScreen(edit).getComponent().getClassName());
        assertEquals(1500, party.money);
        assertEquals(0, me.diamond);
    }

    /** After a refusal she may apply again only 24 hours later; the screen counts down, then offers it. */
    @Test
    public void applyingAgainWaitsADayAfterARefusal() {
        User me = backend.signIn("13800008011", 2, "Mei");
        User him = backend.store().addMember("13800008012", 1, "Wang");
        GroupStore.Group party = GroupScreens.party(backend, him, "周五酒吧局", 1, 2, 1500);
        synchronized (backend.store()) {
            // Moving the start and end 48 hours later keeps the party in the future after the
            // clock is advanced by a day further down, so applying is still possible then.
            party.startTime += 48 * GroupScreens.HOUR;
            party.endTime += 48 * GroupScreens.HOUR;
        }
        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        ActivityPartyDetail.startToDetail(main, String.valueOf(party.id));
        ActivityController<ActivityPartyDetail> controller =
                Backend.openController(Backend.nextScreen(main), ActivityPartyDetail.class);
        ActivityPartyDetail detail = controller.get();
        final TextView button = detail.findViewById(R.id.button_commit);
        Backend.waitUntil("the apply button", () -> "报名".equals(button.getText().toString()));
        button.performClick();
        detail.findViewById(R.id.commitApply).performClick();
        Backend.waitUntil("the application", () -> party.state(me.id) == GroupStore.APPLIED);

        // Status 2 refuses her, whereas status 1 in the other tests admits.
        GroupScreens.post(backend, him, "/home/api/meeting/auditing",
                "{\"meeting_id\":\"" + party.id + "\",\"invitee\":[{\"status\":2,\"customer_id\":\"" + me.id + "\"}]}");
        assertEquals(GroupStore.REJECTED, party.state(me.id));
        controller.pause().resume();
        // After the refusal and a reload, the button shows a countdown whose text ends with 后可再次申请
        // instead of the apply label.
        Backend.waitUntil("the countdown", () -> button.getText().toString().endsWith("后可再次申请"));
        // Applying straight through the endpoint during the wait is refused with -1 and leaves her
        // state REJECTED, so the screen and the server hold the same rule.
        JSONObject again = GroupScreens.post(backend, me, "/home/api/meeting/apply", "{\"meeting_id\":\"" + party.id + "\"}");
        assertEquals(-1, again.optInt("code"));
        assertEquals(GroupStore.REJECTED, party.state(me.id));

        // The clock moves 24 hours plus 60,000 ms, one minute past the end of the wait, so the day
        // is surely over when the screen reloads.
        backend.store().advanceClock(24 * GroupScreens.HOUR + 60_000);
        controller.pause().resume();
        Backend.waitUntil("the apply button again", () -> "报名".equals(button.getText().toString()));
        button.performClick();
        detail.findViewById(R.id.commitApply).performClick();
        Backend.waitUntil("the new application", () -> party.state(me.id) == GroupStore.APPLIED);
    }

    /** The invitation card's detail page lets her accept; she joins the party and its chat opens. */
    @Test
    public void invitationAcceptedFromItsCard() {
        User me = backend.signIn("13800008021", 2, "Mei");
        User him = backend.store().addMember("13800008022", 1, "Wang");
        GroupStore.Group party = GroupScreens.party(backend, him, "周五酒吧局", 1, 2, 1500);
        // The invitation reaches her as a private WD:SystemMsg, and it must be the first message
        // addressed to her.
        GroupScreens.post(backend, him, "/home/api/meeting/invite",
                "{\"meeting_id\":\"" + party.id + "\",\"invitee\":[{\"customer_id\":\"" + me.id + "\"}]}");
        ImMessage card = GroupScreens.messagesTo(backend, me.id).get(0);
        assertEquals("WD:SystemMsg", card.objectName);
        assertEquals("private", card.conversationType);

        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        // The extra true opens the detail in its invitation form, which has the to_join_sure
        // button clicked next.
        ActivityPartyDetail.startToDetail(main, String.valueOf(party.id), true);
        ActivityPartyDetail detail = GroupScreens.next(main, ActivityPartyDetail.class);
        GroupScreens.view(detail, R.id.to_join_sure).performClick();
        // Accepting opens the party's chat at once and makes her a member, both in the store and
        // in the IM group named by party.imId().
        assertEquals(ActivityChatNew.class.getName(), Backend.nextScreen(detail).getComponent().getClassName());
        assertEquals(GroupStore.MEMBER, party.state(me.id));
        assertTrue(backend.store().im().groupMembers(party.imId()).contains(me.id));
    }

    /** The creator deletes the party from its menu: money back, the chat told and dissolved. */
    @Test
    public void deletingGivesTheMoneyBackAndDissolvesTheChat() {
        User me = backend.signIn("13800008031", 1, "Wang");
        User her = backend.store().addMember("13800008032", 2, "Mei");
        GroupStore.Group party = GroupScreens.party(backend, me, "周五酒吧局", 1, 2, 1500);
        // She is made a member so that the dissolving of the chat has someone to notify.
        backend.store().groups().setState(party, her.id, GroupStore.MEMBER);
        ActivityMainNewWorld main = GroupScreens.openMain(backend);
        ActivityPartyDetail.startToDetail(main, String.valueOf(party.id));
        ActivityPartyDetail detail = GroupScreens.next(main, ActivityPartyDetail.class);
        GroupScreens.view(detail, R.id.rightImg_detail).performClick();
        GroupScreens.popup().findViewById(R.id.btn_delete_party).performClick();
        // Deleting asks twice, 是的 and then 移除, and the screen finishes only after both.
        Backend.clickText(detail, "是的");
        Backend.clickText(detail, "移除");
        Backend.waitUntil("the party deleted", detail::isFinishing);
        assertTrue(party.deleted);
        // His balance afterwards equals the party's money of 1500, the amount given back on
        // deletion.
        assertEquals(1500, me.diamond);
        // A dissolved group answers null from groupMembers, not an empty set.
        assertNull(backend.store().im().groupMembers(party.imId()));
        java.util.List<ImMessage> toHer = GroupScreens.messagesTo(backend, her.id);
        // The last message she receives must be the dismissal of the group.
        assertEquals("WD:DismissGroupMsg", toHer.get(toHer.size() - 1).objectName);
    }

    /** What only the creator may do is refused to a member; the creator cannot leave; a women-only or full party refuses. */
    @Test
    public void refusals() {
        User him = backend.store().addMember("13800008041", 1, "Wang");
        User her = backend.store().addMember("13800008042", 2, "Mei");
        User man = backend.store().addMember("13800008043", 1, "Li");
        User other = backend.store().addMember("13800008044", 2, "Lan");
        // The fourth argument 1, together with her membership set below, leaves no room in the
        // party. That is why admitting another woman at the end is refused even though her
        // application is accepted.
        GroupStore.Group party = GroupScreens.party(backend, him, "女生局", 1, 1, 1500);
        synchronized (backend.store()) {
            // ifGirl set to 1 makes the party women-only, so the man's application below is
            // refused with -1.
            party.ifGirl = "1";
        }
        backend.store().groups().setState(party, her.id, GroupStore.MEMBER);
        String id = String.valueOf(party.id);

        // As a plain member she may not kick anyone out, delete or edit the party.
        assertEquals(-1, code(her, "/home/api/meeting/kickout", "{\"meeting_id\":\"" + id + "\",\"invitee\":[{\"customer_id\":\"" + her.id + "\"}]}"));
        assertEquals(-1, code(her, "/home/api/meeting/del", "{\"id\":\"" + id + "\"}"));
        assertEquals(-1, code(her, "/home/api/meeting/edit", "{\"id\":\"" + id + "\",\"title\":\"x\"}"));
        // The creator himself cannot leave his own party.
        assertEquals(-1, code(him, "/home/api/meeting/leave", "{\"meeting_id\":\"" + id + "\"}"));
        assertEquals(-1, code(man, "/home/api/meeting/apply", "{\"meeting_id\":\"" + id + "\"}"));
        assertEquals(0, code(other, "/home/api/meeting/apply", "{\"meeting_id\":\"" + id + "\"}"));
        assertEquals(-1, code(him, "/home/api/meeting/auditing", "{\"meeting_id\":\"" + id + "\",\"invitee\":[{\"status\":1,\"customer_id\":\"" + other.id + "\"}]}"));
        // None of the refused calls may have left a trace: the party stands, her membership holds,
        // the accepted application stays pending and the man has no state.
        assertFalse(party.deleted);
        assertEquals(GroupStore.MEMBER, party.state(her.id));
        assertEquals(GroupStore.APPLIED, party.state(other.id));
        assertEquals(GroupStore.NONE, party.state(man.id));
    }

    /**
     * JSONObject.optInt gives 0 when the answer has no code field, so a missing code reads like an
     * accepted call here.
     */
    private int code(User user, String path, String json) {
        return GroupScreens.post(backend, user, path, json).optInt("code");
    }
}
