/*
 * Drives one full run of the daily challenge through the creator's screens, as described in the
 * class comment. The chat's settings open the daily-challenge editor; the subject picker's result
 * is handed back by hand, and the save is clicked behind the waiting dialog. A fresh editor then
 * shows the subject loaded from the server, which proves it was saved. From there the exempt list
 * and member picker add Mei. After the store clock moves a day, Api shows Mei excused, and Zhao
 * answers. The creator's tap in the chat then passes the answer and moves the circle's challenge
 * money from the creator to him.
 */
package com.valtenix.challenge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityChallengeWhiteList;
import com.valtenix.activity.challenge.ActivityEditDailyChallenge;
import com.valtenix.activity.challenge.ActivityPickSubject;
import com.valtenix.activity.chat_set.ActivityChatSet;
import com.valtenix.activity.circle_detail.ActivityPickCircleMember;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.ChallengeStore;
import server.store.GroupStore;
import server.store.Media;
import server.store.User;

/**
 * The circle's creator sets tomorrow's daily challenge and excuses a member from the chat
 * settings; the next day another member answers it and the creator passes the answer in the
 * chat, which pays the circle's challenge money.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyChallengeTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void setTomorrowsSubjectExcuseAMemberAndPassAnAnswer() {
        User me = backend.signIn("13800000821", 1, "Wang");
        User her = backend.store().addMember("13800000822", 2, "Mei");
        User him = backend.store().addMember("13800000823", 1, "Zhao");
        me.diamond = 500;
        GroupStore.Group circle = backend.store().groups().create(GroupStore.CIRCLE, me);
        circle.title = "读书会";
        // fightMoney "20" is the amount moved when the answer passes: him 0 → 20, the creator 500
        // → 480.
        circle.fightMoney = "20";
        backend.store().groups().setState(circle, her.id, GroupStore.MEMBER);
        backend.store().groups().setState(circle, him.id, GroupStore.MEMBER);
        // Her message in the circle makes it the first conversation to open.
        backend.store().im().post(String.valueOf(her.id), "group", circle.imId(), "RC:TxtMsg",
                PublishChallengeTest.text("早"), null, Collections.singleton(me.id));

        ActivityChatNew chat = Chats.openFirstConversation(backend);
        chat.findViewById(R.id.rightImg).performClick();
        ActivityChatSet settings = Backend.open(Backend.nextScreen(chat), ActivityChatSet.class);
        // The daily-challenge row appears only once the settings have loaded the creator's role.
        Backend.waitUntil("the creator's daily challenge row", () -> settings.findViewById(R.id.dayFight).isShown());
        settings.findViewById(R.id.dayFight).performClick();
        ActivityEditDailyChallenge edit = Backend.open(Backend.nextScreen(settings), ActivityEditDailyChallenge.class);

        edit.findViewById(R.id.tv_tomorrow_subject).performClick();
        Intent pickIntent = Backend.nextScreen(edit);
        ActivityPickSubject picker = Backend.open(pickIntent, ActivityPickSubject.class);
        Backend.waitUntil("the daily subjects", () -> picker.findViewById(R.id.ly_content).isShown());
        picker.findViewById(R.id.btn_done).performClick();
        // The picker's result has to reach the editor before the subject text can be read back.
        Chats.returnResult(edit, pickIntent, picker);
        String subject = ((TextView) edit.findViewById(R.id.tv_tomorrow_subject)).getText().toString();
        // Holding the store's lock keeps the server's reply back until the waiting dialog is up,
        // which is where the editor shows its success before finishing.
        Chats.clickAndWaitForReply(backend, edit.findViewById(R.id.btn_submit));
        Backend.waitUntil("tomorrow's subject to be saved", edit::isFinishing);

        settings.findViewById(R.id.dayFight).performClick();
        ActivityEditDailyChallenge again = Backend.open(Backend.nextScreen(settings), ActivityEditDailyChallenge.class);
        // A new editor screen must load the same subject from the server, which shows the save
        // reached the store.
        Backend.waitUntil("tomorrow's subject from the server",
                () -> subject.equals(((TextView) again.findViewById(R.id.tv_tomorrow_subject)).getText().toString()));
        Chats.tapText(again, "免挑战名单");
        ActivityChallengeWhiteList white = Backend.open(Backend.nextScreen(again), ActivityChallengeWhiteList.class);
        // The list starts with a single row whose avatar opens the member picker.
        Backend.waitUntil("the exempt list", () -> ((RecyclerView) white.findViewById(R.id.recycler_view)).getChildCount() == 1);
        ((RecyclerView) white.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        Intent memberIntent = Backend.nextScreen(white);
        ActivityPickCircleMember members = Backend.open(memberIntent, ActivityPickCircleMember.class);
        Chats.tapText(members, "Mei");
        // The done button's label counts the one member picked.
        Chats.tapText(members, "完成(1)");
        Chats.returnResult(white, memberIntent, members);
        // The store's exempt set must now hold her id.
        Backend.waitUntil("Mei on the exempt list", () -> circle.white.contains(her.id));

        // Moving the clock a day turns tomorrow's subject into today's challenge.
        backend.store().advanceClock(24 * 3600_000L);
        // Her status reads "4", the value this flow expects for the excused member.
        assertEquals("4", Api.ok(backend, her, "/home/api/fight/getgroupeverydayfight", "group_id", circle.imId())
                .getAsJsonObject("info").get("my_status").getAsString());
        int daily = Api.ok(backend, him, "/home/api/fight/getgroupeverydayfight", "group_id", circle.imId())
                .getAsJsonObject("info").get("id").getAsInt();
        backend.store().putObject("wdapp-video", "zhao.mp4", "video/mp4", new byte[1024], "");
        backend.store().putObject("wdapp-image", "zhao.jpg", "image/jpeg", new byte[256], "");
        Media video = backend.store().addMedia(him.id, true, "zhao.mp4", "zhao.jpg", 720, 1280, 6);
        Api.ok(backend, him, "/home/api/fight/answereverydayfight", "fight_everyday_id", daily, "answer_video", video.id);

        // The answer shows up in the chat the creator still has open, and the pass button is
        // tapped there.
        Chats.tapText(chat, "认可");
        ChallengeStore.Daily today = backend.store().challenges().daily(daily);
        Backend.waitUntil("the answer to be passed", () -> today.answerOf(him.id).status == ChallengeStore.PASSED);
        // The stored question is the subject the picker chose the day before.
        assertEquals(subject, today.question);
        assertEquals(20, him.diamond);
        assertEquals(480, me.diamond);
    }
}
