/*
 * Exercises the red envelope rules through the same endpoints the app calls, plus the send screen
 * where a case needs the UI. The UI tests open the send screen from a group chat and then inspect
 * the store; the others call add, addError and receive, which build the request body and hand back
 * the reply code or refusal message. In each test the first envelope created is read back as id 1
 * and the next as id 2. Senders pay from their diamond field and takers are credited in their coin
 * field.
 */
package com.valtenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.red_envelope.ActivityRedEnvelope;
import com.valtenix.activity.red_envelope.ActivitySelectUser;
import com.valtenix.activity.red_envelope.PresenterRedEnvelope;
import com.valtenix.activity.red_pack_history.ActivityHongBaoHistory;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import io.rong.imkit.RongExtension;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.store.GroupStore;
import server.store.Redbag;
import server.store.User;

/** The rules red envelopes rest on: diamonds, passwords, who may take a share, expiry, amounts. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void shortOfDiamondsLeadsToRecharge() {
        User me = backend.signIn("13800000091", 1, "Li");
        User her = backend.store().addMember("13800000092", 2, "Mei");
        // 25 diamonds cannot cover the 30 entered below, so the send is refused before any
        // envelope is stored.
        me.diamond = 25;
        String circle = Chat.circle(backend, her, "读书会", me).imId();
        Chat.groupText(backend, her, circle, "发个红包吧");
        final ActivityChatNew chat = Chat.openConversation(Chat.messagesTab(backend), "发个红包吧");
        Backend.waitUntil("the input bar", () -> chat.findViewById(R.id.rc_extension) != null && chat.findViewById(R.id.rc_extension).isShown());
        Chat.plugins(chat).performClick();
        Chat.tap(chat, "红包");
        Chat.popup().findViewById(R.id.ordinaryEnvelope).performClick();
        ActivityRedEnvelope envelope = Backend.open(Backend.nextScreen(chat), ActivityRedEnvelope.class);
        ((EditText) envelope.findViewById(R.id.hongbao_count)).setText("2");
        ((EditText) envelope.findViewById(R.id.input_money)).setText("30");
        envelope.findViewById(R.id.button_send_hong_bao).performClick();

        Backend.waitUntil("the recharge offer", () -> ShadowDialog.getLatestDialog() != null
                && Chat.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值钻石"));
        // Choosing recharge leads to the diamond top-up screen; the store holds no envelope 1 and
        // the 25 diamonds are untouched, so nothing was reserved.
        Backend.clickInDialog("充值钻石");
        Intent next = Backend.nextScreen(envelope);
        assertEquals(ActivityAccountRechargeDiamond.class.getName(), next.getComponent().getClassName());
        assertNull(backend.store().chat().redbag(1));
        assertEquals(25, me.diamond);
    }

    @Test
    public void aMemberLeftOutInThePickerCannotTakeAShare() throws Exception {
        User me = backend.signIn("13800000150", 1, "Li");
        User her = backend.store().addMember("13800000151", 2, "Mei");
        User lan = backend.store().addMember("13800000152", 2, "Lan");
        me.diamond = 100;
        String circle = Chat.circle(backend, her, "读书会", me, lan).imId();
        Chat.groupText(backend, her, circle, "发个红包吧");
        final ActivityChatNew chat = Chat.openConversation(Chat.messagesTab(backend), "发个红包吧");
        Backend.waitUntil("the input bar", () -> chat.findViewById(R.id.rc_extension) != null && chat.findViewById(R.id.rc_extension).isShown());
        Chat.plugins(chat).performClick();
        Chat.tap(chat, "红包");
        Chat.popup().findViewById(R.id.ordinaryEnvelope).performClick();
        final ActivityRedEnvelope envelope = Backend.open(Backend.nextScreen(chat), ActivityRedEnvelope.class);
        // The presenter is a private field, read by reflection so the test can wait until its user
        // list holds two entries before the picker opens.
        Field f = ActivityRedEnvelope.class.getDeclaredField("presenterRedEnvelope");
        f.setAccessible(true);
        final PresenterRedEnvelope members = (PresenterRedEnvelope) f.get(envelope);
        Backend.waitUntil("the group's members", () -> members.getUserList().size() == 2);

        envelope.findViewById(R.id.layout_p_not_ta_get).performClick();
        Intent pick = shadowOf(envelope).getNextStartedActivityForResult().intent;
        // Turned once, the list still holds the members.
        final ActivitySelectUser select = Backend.openController(pick, ActivitySelectUser.class).recreate().get();
        Backend.waitUntil("the members to pick from", () -> Chat.shows(select, "Lan"));
        Chat.tap(select, "Lan");
        Chat.tap(select, "确定");
        // Only RESULT_OK with no data goes back to the send screen; the forbid assertion below
        // shows the choice made in the picker still reaches the sent envelope.
        shadowOf(envelope).receiveResult(pick, Activity.RESULT_OK, null);
        ((EditText) envelope.findViewById(R.id.hongbao_count)).setText("2");
        ((EditText) envelope.findViewById(R.id.input_money)).setText("20");
        envelope.findViewById(R.id.button_send_hong_bao).performClick();

        // The send screen finishing marks a successful send of 20 in 2 shares, so the other member
        // who was not left out can still take one.
        Backend.waitUntil("the envelope sent", envelope::isFinishing);
        assertEquals(Collections.singletonList(lan.id), backend.store().chat().redbag(1).forbid);
        assertEquals("你不能领取这个红包", receive(lan, 1, ""));
        assertEquals(null, receive(her, 1, ""));
    }

    @Test
    public void passwordEnvelopeOpensOnceThePasswordIsSaid() {
        User me = backend.signIn("13800000093", 2, "Mei");
        User him = backend.store().addMember("13800000094", 1, "Li");
        him.diamond = 100;
        backend.store().friends().befriend(me, him);
        // Type "3" with target type "1" sends a private password envelope of 20 diamonds in one
        // share to the signed-in member.
        assertEquals(0, add(him, "3", "1", String.valueOf(me.id), 20, 1, "芝麻开门", "", ""));
        final ActivityChatNew chat = Chat.openConversation(Chat.messagesTab(backend), "❲口令红包❳");

        Backend.waitUntil("the envelope", () -> chat.findViewById(R.id.layout_red_fight_super_other) != null);
        chat.findViewById(R.id.layout_red_fight_super_other).performClick();
        Backend.waitUntil("the envelope opened", () -> Chat.popup() != null && Chat.popup().isShown());
        Chat.popup().findViewById(R.id.hongbao_open).performClick();
        // Opening before the password is said only shows the prompt to type it, and no share is
        // taken.
        Backend.waitForMessage(chat, "输入「芝麻开门」领取红包");
        assertTrue(backend.store().chat().redbag(1).grabs.isEmpty());

        RongExtension bar = chat.findViewById(R.id.rc_extension);
        bar.getInputEditText().setText("芝麻开门");
        Chat.tap(bar, "发送");
        Backend.waitUntil("the password said", () -> Chat.shows(chat, "芝麻开门"));
        chat.findViewById(R.id.layout_red_fight_super_other).performClick();
        Backend.waitUntil("the envelope opened again", () -> Chat.popup() != null && Chat.popup().isShown());
        Chat.popup().findViewById(R.id.hongbao_open).performClick();
        assertEquals(ActivityHongBaoHistory.class.getName(), Backend.nextScreen(chat).getComponent().getClassName());
        // After the password is sent as a chat text, the single share of 20 moves in full: her
        // coins go 0 to 20, his diamonds 100 to 80.
        assertEquals(20, me.coin);
        assertEquals(80, him.diamond);
    }

    @Test
    public void sharesGoOnlyToThoseAllowedAndOncePerPerson() {
        User her = backend.store().addMember("13800000095", 2, "Mei");
        User me = backend.store().addMember("13800000096", 1, "Li");
        User other = backend.store().addMember("13800000097", 1, "Wang");
        User late = backend.store().addMember("13800000098", 1, "Zhao");
        her.diamond = 100;
        String circle = Chat.circle(backend, her, "读书会", me, other, late).imId();
        // An ordinary envelope of 20 in 2 shares to the circle with other forbidden; ordinary
        // shares split evenly here, 20 / 2 = 10 each.
        assertEquals(0, add(her, "1", "2", circle, 20, 2, "", "", String.valueOf(other.id)));

        // Refusals in order: the forbidden member, then a second take by the same member, and once
        // the sender takes the second share, the latecomer finds it all taken.
        assertEquals("你不能领取这个红包", receive(other, 1, ""));
        assertEquals(null, receive(me, 1, ""));
        assertEquals("你已经领过这个红包了", receive(me, 1, ""));
        assertEquals(null, receive(her, 1, ""));
        assertEquals("红包已抢完", receive(late, 1, ""));
        assertEquals(10, me.coin);

        // Envelope 2 is private to the signed-in member, so anyone else is refused even though
        // nobody is forbidden.
        assertEquals(0, add(her, "1", "1", String.valueOf(me.id), 10, 1, "", "", ""));
        assertEquals("这个红包不是发给你的", receive(other, 2, ""));
    }

    @Test
    public void whatIsLeftGoesBackWhenItExpires() {
        User her = backend.store().addMember("13800000099", 2, "Mei");
        User me = backend.store().addMember("13800000100", 1, "Li");
        her.diamond = 100;
        String circle = Chat.circle(backend, her, "读书会", me).imId();
        // 30 diamonds in 3 shares; one share of 10 is taken, and the sender is left with 100 - 30
        // = 70.
        assertEquals(0, add(her, "1", "2", circle, 30, 3, "", "", ""));
        assertEquals(null, receive(me, 1, ""));
        assertEquals(70, her.diamond);

        // After the clock moves 25 hours, the envelope read back reports status "2" and the sender
        // holds 90, the 20 unclaimed added back to 70.
        backend.store().advanceClock(25 * 3600_000L);
        JsonObject info = Chat.api(backend, her, "/home/api/redbag/get", Chat.content("give_redbag_id", "1"))
                .getAsJsonObject("data").getAsJsonObject("info");
        assertEquals("2", info.get("status").getAsString());
        assertEquals(90, her.diamond);
        // Once expired, even the sender is refused a share.
        assertEquals("红包已过期", receive(her, 1, ""));
    }

    @Test
    public void luckySharesAddUpToTheMoney() {
        User her = backend.store().addMember("13800000101", 2, "Mei");
        // Six members for six shares, so every share gets taken.
        User[] members = new User[6];
        for (int i = 0; i < members.length; i++) {
            members[i] = backend.store().addMember("1380000011" + i, 1, "M" + i);
        }
        her.diamond = 100;
        String circle = Chat.circle(backend, her, "读书会", members).imId();
        // Type "2" with 100 diamonds over 6 shares; each taker must get at least 1 and the six
        // coin totals must sum to exactly 100, so the split neither loses nor creates diamonds.
        assertEquals(0, add(her, "2", "2", circle, 100, 6, "", "", ""));
        int total = 0;
        for (User m : members) {
            assertEquals(null, receive(m, 1, ""));
            assertTrue(m.coin >= 1);
            total += m.coin;
        }
        assertEquals(100, total);
    }

    @Test
    public void lowestAmountsFollowThePlace() {
        User her = backend.store().addMember("13800000120", 2, "Mei");
        User me = backend.store().addMember("13800000121", 1, "Li");
        her.diamond = 5000;
        String circle = Chat.circle(backend, her, "读书会", me).imId();
        // A w_ target with target type "2" needs at least 1000, so 999 is refused.
        assertEquals("最低1000钻石", addError(her, "1", "2", "w_1", 999, 1, ""));
        // A password envelope to a circle needs at least 20, so 19 is refused.
        assertEquals("最低20钻石", addError(her, "3", "2", circle, 19, 1, "芝麻开门"));
        // 10 diamonds cannot make 11 shares of at least one each, so the amount is refused.
        assertEquals("红包金额不足", addError(her, "1", "2", circle, 10, 11, ""));
        // The same password envelope to a single person passes at 10, so the 20 minimum bites only
        // on the circle target here; only this send is charged, 5000 - 10 = 4990.
        assertEquals(0, add(her, "3", "1", String.valueOf(me.id), 10, 1, "芝麻开门", "", ""));
        assertEquals(4990, her.diamond);
    }

    @Test
    public void checkInEnvelopeMeasuresWhereEachOneIs() {
        User her = backend.store().addMember("13800000130", 2, "Mei");
        User me = backend.store().addMember("13800000131", 1, "Li");
        her.diamond = 500;
        String circle = Chat.circle(backend, her, "读书会", me).imId();
        // Type "4" carries the sender's latitude and longitude with the request; 100 diamonds in 5
        // shares.
        JsonObject add = Chat.content("redbag_type_id", "4", "target_type_id", "2", "target_id", circle, "money", "100",
                "amount", "5", "password", "", "remark", "", "allow_ids", "", "forbid_ids", "");
        add.addProperty("lat", 31.2304);
        add.addProperty("lon", 121.4737);
        assertEquals(0, Chat.api(backend, her, "/home/api/redbag/add", add).get("code").getAsInt());

        // The plain receive endpoint refuses this type; shares are taken through receiveposition
        // with the taker's own coordinates.
        assertEquals("报到红包请用定位领取", receive(me, 1, ""));
        JsonObject at = Chat.content("give_redbag_id", "1");
        // The taker stands 0.01 degrees of latitude from the sender, about 1.1 km, which is the
        // distance showposition reports for the row.
        at.addProperty("lat", 31.2404);
        at.addProperty("lon", 121.4737);
        assertEquals(0, Chat.api(backend, me, "/home/api/redbag/receiveposition", at).get("code").getAsInt());
        JsonObject info = Chat.api(backend, her, "/home/api/redbag/showposition", Chat.content("give_redbag_id", "1"))
                .getAsJsonObject("data").getAsJsonObject("info");
        assertEquals("0", info.get("status").getAsString());
        JsonObject row = info.getAsJsonArray("redbag").get(0).getAsJsonObject();
        assertEquals("1.1", row.get("distance").getAsString());
        // Each share is 100 / 5 = 20, and four of the five shares remain after this one take.
        assertEquals("20", row.get("money").getAsString());
        Redbag r = backend.store().chat().redbag(1);
        assertEquals(4, r.shares.size());
    }

    /** A creator short of the circle's daily envelope sends none that day, even once topped up, and is warned. */
    @Test
    public void noDailyEnvelopeWhenTheCreatorIsShort() {
        User her = backend.store().addMember("13800000140", 2, "Mei");
        User me = backend.store().addMember("13800000141", 1, "Li");
        her.diamond = 20;
        GroupStore.Group circle = Chat.circle(backend, her, "读书会", me);
        // Sets the daily time to the current hour plus ":00", taken from characters 11-12 of the
        // store's formatted clock, and the daily amount to 30, above her 20.
        circle.redbagTime = backend.store().format(backend.store().now()).substring(11, 13) + ":00";
        circle.redbagMoney = "30";
        // Moving a day on makes the next daily run due, and sweep runs it while she still holds
        // only 20.
        backend.store().advanceClock(24 * 3600_000L);

        backend.store().groups().sweep();
        // Starting the app, she is told (the main screen's balance check).
        backend.signIn(her);
        ActivityMainNewWorld main = Backend.open(Backend.nextScreen(backend.startApp()), ActivityMainNewWorld.class);
        // The balance warning comes from a service the main screen starts, so started services are
        // run by hand before waiting for the message.
        Backend.runStartedServices(main);
        Backend.waitForMessage(main, "钻石余额不足30，圈子的每日红包和每日挑战将无法发放，请及时充值");
        her.diamond = 100;
        // Topping up to 100 and sweeping again still sends nothing and charges nothing that day.
        backend.store().groups().sweep();
        assertNull(backend.store().chat().redbag(1));
        assertEquals(100, her.diamond);
    }

    /** A red envelope sent from the sender's app; returns the reply code. */
    private int add(User from, String type, String targetType, String target, int money, int amount, String password,
                    String allow, String forbid) {
        // All fields go as strings, money and amount included; a reply code of 0 means the
        // envelope was created.
        JsonObject body = Chat.content("redbag_type_id", type, "target_type_id", targetType, "target_id", target,
                "money", String.valueOf(money), "amount", String.valueOf(amount), "password", password, "remark", "",
                "allow_ids", allow, "forbid_ids", forbid);
        return Chat.api(backend, from, "/home/api/redbag/add", body).get("code").getAsInt();
    }

    private String addError(User from, String type, String targetType, String target, int money, int amount, String password) {
        JsonObject body = Chat.content("redbag_type_id", type, "target_type_id", targetType, "target_id", target,
                "money", String.valueOf(money), "amount", String.valueOf(amount), "password", password, "remark", "",
                "allow_ids", "", "forbid_ids", "");
        // Same body as add with empty allow and forbid lists, but returns the reply message, so it
        // only makes sense for requests expected to be refused.
        return Chat.api(backend, from, "/home/api/redbag/add", body).get("msg").getAsString();
    }

    /** Taking a share from the taker's app; null when it was handed out, else the refusal. */
    private String receive(User who, int id, String password) {
        JsonObject reply = Chat.api(backend, who, "/home/api/redbag/receive",
                Chat.content("give_redbag_id", String.valueOf(id), "password", password));
        return reply.get("code").getAsInt() == 0 ? null : reply.get("msg").getAsString();
    }
}
