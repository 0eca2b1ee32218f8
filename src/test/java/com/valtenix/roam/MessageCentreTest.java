/*
 * Drives a signed-in Robolectric session from the message tab to the message centre, into a notice
 * category and onto one notice. It then checks that the tap starts the chat screen and that the
 * stored notice becomes read. The notice is put into the backend's store before the app starts, so
 * the lists have something to show.
 */
package com.valtenix.roam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.message.ActivityMessageCenter;
import com.valtenix.activity.message.ActivityMessageList;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.NoticeStore;
import server.store.Store;
import server.store.User;

/**
 * A notice in the message centre, listed under its category; opening it marks it read and
 * goes where its action points (here a private chat with the friend it is about).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void openingANoticeMarksItReadAndOpensTheChat() {
        Store store = backend.store();
        User li = backend.signIn("13800000481", 1, "Li");
        User mei = store.addMember("13800000482", 2, "Mei");
        // Final so the wait condition below can read this same Notice object; since that condition
        // checks its status field, the test relies on the store updating this object in place.
        final NoticeStore.Notice notice = store.notices().send(li.id, 2, 210, "想加你为好友", mei.id, 0, "", "");

        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_message);
        Roam.view(main, R.id.item_chat_noti_center_layout).performClick();
        ActivityMessageCenter centre = Backend.open(Backend.nextScreen(main), ActivityMessageCenter.class);
        Roam.clickRow(centre, "好友消息");
        ActivityMessageList list = Backend.open(Backend.nextScreen(centre), ActivityMessageList.class);
        // The row text joins the sender's name, a full-width colon and the notice text, so
        // renaming the member or changing the notice text must change this match too.
        Roam.clickRow(list, "Mei：想加你为好友");

        Intent chat = Backend.nextScreen(list);
        assertEquals(ActivityChatNew.class.getName(), chat.getComponent().getClassName());
        Backend.waitUntil("the notice read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notice.status == 1;
            }
        });
    }
}
