/*
 * A single test walks through a friend's profile opened from the Home tab's first card. Chat
 * starts the private chat, then the "more" menu files a report, ends the friendship and finally
 * blocks her. Each step is checked in the store: the report's target, type and remark, both friend
 * lists and the blocked list. Last comes the server's refusal of her friend request.
 */
package com.valtenix.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Report;
import server.store.User;

/** A friend's profile opened from her card: chat, report, unfriend, block. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActionsTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void chatReportUnfriendAndBlockFromTheProfile() {
        User me = backend.signIn("13800000051", 1, "Li");
        User mei = backend.store().addMember("13800000052", 2, "Mei");
        // The friendship exists before the app starts, so the profile offers chat (self_go_chat),
        // which the wait below checks for.
        backend.store().friends().befriend(me, mei);
        ActivityMainNewWorld main = People.openMain(backend);
        RecyclerView cards = (RecyclerView) main.findViewById(R.id.recyclerView);
        People.waitForFirstCard(cards, "Mei");
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userInfoLayout).performClick();
        ActivityUserProfile profile = Backend.open(Backend.nextScreen(main), ActivityUserProfile.class);
        Backend.waitUntil("her profile", () -> People.showsText(profile.getWindow().getDecorView(), "Mei")
                && People.showsText(profile.getWindow().getDecorView(), profile.getString(R.string.self_go_chat)));

        // A friend: chat opens the private chat with her.
        profile.findViewById(R.id.btn_chat).performClick();
        Intent chat = Backend.nextScreen(profile);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());

        // Report, with a reason of the server's list and a remark.
        more(profile, "举报");
        Backend.waitUntil("the report form", () -> People.showsText(People.latestDialog(), "广告骚扰"));
        People.tap(People.latestDialog(), "广告骚扰");
        ((EditText) People.latestDialog().findViewById(R.id.et_remark)).setText("发广告");
        People.tap(People.latestDialog(), profile.getString(R.string.accustaion_commit));
        // The report is sent in the background, so the test polls the store until one is filed.
        Backend.waitUntil("the report filed", () -> !backend.store().chat().reports().isEmpty());
        Report report = backend.store().chat().reports().get(0);
        assertEquals(String.valueOf(mei.id), report.targetId);
        // The reason tapped is expected to be stored under type id "2".
        assertEquals("2", report.typeId);
        assertEquals("发广告", report.remark);

        more(profile, "解除好友");
        // Ending the friendship must remove each one from the other's list.
        Backend.waitUntil("the friendship ended", () -> !me.friends.contains(mei.id) && !mei.friends.contains(me.id));
        // No longer a friend: the menu offers block and report only.
        Backend.waitUntil("the reloaded profile", () -> People.showsText(profile.getWindow().getDecorView(), profile.getString(R.string.self_like_2)));
        more(profile, "屏蔽");
        Backend.waitUntil("her blocked", () -> me.blocked.contains(mei.id));
        // Blocked, she can no longer ask to be his friend.
        assertEquals("对方拒绝接收你的好友申请", People.api(backend, mei, "/home/api/friend/apply",
                "friend_id", String.valueOf(me.id)).get("msg").getAsString());
    }

    /** Opens the profile's "more" menu and picks an entry. */
    private static void more(ActivityUserProfile profile, String entry) {
        // Advances the main looper's clock by one second, so delayed posts due by then run before
        // the menu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.findViewById(R.id.iv_toolbar_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        People.tap(People.latestDialog(), entry);
    }
}
