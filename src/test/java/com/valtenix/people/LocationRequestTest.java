/*
 * Two tests drive the location request against the Backend rule. In the first, Li pays diamonds
 * from Mei's profile. The test then answers as Mei through the HTTP API, and the chat's map shows
 * her place and the distance to it. In the second, Li's request reaches Mei through the API, and
 * she answers it from the chat. Each test seeds the store, writes the phone's location into the
 * "baidu_location" preferences and steps through the screens. It then checks balances, the
 * position request's status and coordinates, and the type of message sent.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.FriendStore;
import server.store.ImMessage;
import server.store.User;

/** A paid request for her location from her profile, her answer, and the map of the route. */
@RunWith(RobolectricTestRunner.class)
public class LocationRequestTest {

    /**
     * JUnit builds a new test instance for each test method, and with it a new Backend.
     */
    @Rule public Backend backend = new Backend();

    @Test
    public void paidRequestHerAnswerAndTheMap() {
        User me = backend.signIn("13800000061", 1, "Li");
        User mei = backend.store().addMember("13800000062", 2, "Mei");
        // The balance is set while holding the store's monitor, as every direct write to a user in
        // these tests is.
        synchronized (backend.store()) {
            me.diamond = 100;
        }
        // The phone knows where it is, and location is on.
        Backend.context().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("lat", "31.2397").putString("lng", "121.4998").putString("country", "中国")
                .putString("city", "上海市").putString("district", "浦东新区").putString("describe", "陆家嘴").apply();
        Settings.Secure.putInt(Backend.context().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        ActivityUserProfile profile = People.openProfileFromCard(backend, "Mei");
        RecyclerView rows = (RecyclerView) profile.findViewById(R.id.recycler_view);
        // The profile must have loaded before the list is searched, or the request row may not
        // exist yet.
        Backend.waitUntil("her profile", () -> People.showsText(profile.getWindow().getDecorView(), "Mei"));
        // The request entry is the first row holding a shown rl_content view, and its click opens
        // the dialog with the amount field.
        People.scrollToRowWith(rows, R.id.rl_content).performClick();
        Backend.waitUntil("the request form", () -> People.latestDialog().findViewById(R.id.et_count) != null);
        // The price shown (setting 2-42) is one the form accepts (50 or more).
        assertEquals(profile.getString(R.string.user_profile_view_location_hint, 50),
                ((EditText) People.latestDialog().findViewById(R.id.et_count)).getHint().toString());
        ((EditText) People.latestDialog().findViewById(R.id.et_count)).setText("60");
        People.tap(People.latestDialog(), profile.getString(R.string.user_profile_view_location_send));

        // Paid, asked through the chat, and the chat with her opens.
        Intent chatIntent = Backend.nextScreen(profile);
        assertEquals(ActivityChatNew.class.getName(), chatIntent.getComponent().getClassName());
        // 100 diamonds minus the 60 typed into the form leaves 40.
        assertEquals(40, me.diamond);
        // The first message to her after id 0 is the request itself, and its JSON content carries
        // the id of the stored position request.
        ImMessage ask = backend.store().im().after(0, mei.id).get(0);
        assertEquals("WD:GetPositionMsg", ask.objectName);
        String positionId = ask.content.getAsJsonObject().get("position_id").getAsString();
        // The stored request keeps the asker's place as written under "describe" in the
        // preferences.
        assertEquals("陆家嘴", backend.store().friends().position(Integer.parseInt(positionId)).address);

        // She sends where she is.
        JsonObject answer = People.api(backend, mei, "/home/api/friend/sendposition", "position_id", positionId,
                "status", "1", "address", "人民广场", "lat", "31.2304", "lon", "121.4737");
        assertEquals(0, answer.get("code").getAsInt());
        // Answering credits her, as coins, with the 60 Li offered.
        assertEquals(60, mei.coin);
        // Status 1 marks the request answered, matching the "status" of "1" sent above.
        assertEquals(1, backend.store().friends().position(Integer.parseInt(positionId)).status);

        // The chat intent captured earlier is only started now that her answer exists, so the chat
        // shows the answered position.
        ActivityChatNew chat = Backend.open(chatIntent, ActivityChatNew.class);
        Backend.waitUntil("her position in the chat", () -> chat.findViewById(R.id.map_root_layout) != null
                && chat.findViewById(R.id.map_root_layout).isShown());
        chat.findViewById(R.id.map_root_layout).performClick();
        Backend.waitUntil("the map with her address", () -> People.showsText(chat.getWindow().getDecorView(), "人民广场")
                && chat.findViewById(R.id.gotoWhere) != null && chat.findViewById(R.id.gotoWhere).isShown());
        // The distance is measured between the phone's stored point (31.2397, 121.4998) and her
        // answer (31.2304, 121.4737), and it is formatted through the weDis string.
        String distance = ((TextView) chat.findViewById(R.id.wedistance)).getText().toString();
        assertEquals(chat.getString(R.string.weDis, "2.69km"), distance);
        // The route goes to the Baidu Maps app, which this phone does not have.
        chat.findViewById(R.id.gotoWhere).performClick();
        // Runs what the click posted; the test only requires that nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sheAnswersTheRequestFromTheChatWithWhereSheIs() {
        // Here the signed-in account is Mei, and Li is the one asking.
        User me = backend.signIn("13800000063", 2, "Mei");
        User li = backend.store().addMember("13800000064", 1, "Li");
        synchronized (backend.store()) {
            li.diamond = 100;
        }
        // These stored coordinates are what her answer must send.
        Backend.context().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("lat", "31.2304").putString("lng", "121.4737").putString("country", "中国")
                .putString("city", "上海市").putString("district", "黄浦区").putString("describe", "人民广场").apply();
        // Li's request goes straight through the API with a price of 60, and code 0 means the
        // server took it.
        assertEquals(0, People.api(backend, li, "/home/api/friend/getposition", "friend_id", String.valueOf(me.id),
                "money", "60", "address", "陆家嘴", "lat", "31.2397", "lon", "121.4998").get("code").getAsInt());

        ActivityMainNewWorld main = People.openMain(backend);
        main.findViewById(R.id.main_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The conversation shows the request's summary text, which is then tapped to open the
        // chat.
        Backend.waitUntil("the request's conversation", () -> People.showsText(main.findViewById(R.id.rc_list), "❲请求位置共享❳"));
        People.tap(main.findViewById(R.id.rc_list), "❲请求位置共享❳");
        ActivityChatNew chat = Backend.open(Backend.nextScreen(main), ActivityChatNew.class);
        Backend.waitUntil("the request card", () -> chat.findViewById(R.id.layout_red_fight_super_other) != null
                && chat.findViewById(R.id.layout_red_fight_super_other).isShown());
        // The request card opens her answer view, and its send button submits the phone's stored
        // position.
        chat.findViewById(R.id.layout_red_fight_super_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        People.tap(chat.getWindow().getDecorView(), chat.getString(R.string.send));

        // Li's request is the only position request this test creates, so it is read as id 1.
        Backend.waitUntil("her answer", () -> backend.store().friends().position(1).status == 1);
        FriendStore.PositionRequest p = backend.store().friends().position(1);
        // The answered coordinates must match the preferences written at the start, within 1e-6.
        assertEquals(31.2304, p.answerLat, 1e-6);
        assertEquals(121.4737, p.answerLon, 1e-6);
        // She receives the 60 Li offered.
        assertEquals(60, me.coin);
        ImMessage sent = backend.store().im().after(0, li.id).get(0);
        // Answering posts a send-position message addressed to Li.
        assertEquals("WD:SendPositionMsg", sent.objectName);
    }
}
