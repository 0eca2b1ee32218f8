/*
 * Sets up one like and one comment by Li on Mei's post, opens Mei's roam message list through the
 * message centre and taps the comment. It checks that the detail screen is started with that post.
 * Only the comment's message may turn read; the like's message must stay unread.
 */
package com.valtenix.roam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.message.ActivityMessageCenter;
import com.valtenix.activity.roam.ActivityRoamDetail;
import com.valtenix.activity.roam.ActivityRoamMessageList;
import com.valtenix.model.RoamFeed;
import com.valtenix.support.Backend;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.RoamStore;
import server.store.Store;
import server.store.User;

/**
 * The likes and comments others left on one's post, reached through the message centre's
 * roam row; opening one shows the post and marks that message read.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamMessagesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void openingACommentMessageMarksItRead() throws Exception {
        Store store = backend.store();
        User mei = backend.signIn("13800000471", 2, "Mei");
        User li = store.addMember("13800000472", 1, "Li");
        RoamStore.Post post = Roam.post(store, mei, "my cat");
        store.roam().like(post, li.id, 2, 6);
        store.roam().addComment(post, null, li.id, "so cute");

        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_message);
        Roam.view(main, R.id.item_chat_noti_center_layout).performClick();
        ActivityMessageCenter centre = Backend.open(Backend.nextScreen(main), ActivityMessageCenter.class);
        Roam.clickRow(centre, "动态消息");
        ActivityRoamMessageList messages = Backend.open(Backend.nextScreen(centre), ActivityRoamMessageList.class);
        Roam.clickRow(messages, "so cute");

        Intent detail = Backend.nextScreen(messages);
        assertEquals(ActivityRoamDetail.class.getName(), detail.getComponent().getClassName());
        // The post reaches the detail screen as a RoamFeed extra under key_feed, whose id must
        // match the stored post.
        assertEquals(post.id, ((RoamFeed) detail.getParcelableExtra("key_feed")).getId());
        // The list is fetched once, and both statuses are read off these same objects. Index 0 is
        // taken as the comment and index 1 as the like, the reverse of the order they were added.
        final List<RoamStore.Message> mine = store.roam().messages(mei.id, 0);
        Backend.waitUntil("the comment message read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.get(0).status == 1;
            }
        });
        assertEquals("the like stays unread", 0, mine.get(1).status);
    }
}
