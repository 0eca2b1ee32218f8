/*
 * Follows another member's post from the home tab's first card to her profile and into the detail
 * pager. The pager goes through a screen recreation, then a paid like and a comment, and the store
 * is checked after each step. The pager is opened through an ActivityController so it can be
 * recreated mid-test.
 */
package com.valtenix.roam;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.roam.ActivityRoamDetail;
import com.valtenix.activity.roam.ActivityRoamDetailPager;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.support.Backend;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.store.RoamStore;
import server.store.Store;
import server.store.User;

/**
 * Someone's post read from their profile, its photo pager, a like paid in diamonds and a
 * comment from the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadLikeCommentTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void likeAndCommentAreStored() throws Exception {
        Store store = backend.store();
        final User me = backend.signIn("13800000461", 1, "Li");
        User mei = store.addMember("13800000462", 2, "Mei");
        // Edits the store's users while holding its lock; Li gets 10 diamonds to pay for the like.
        synchronized (store) {
            me.diamond = 10;
            mei.lastHeart = store.now();
        }
        final RoamStore.Post post = Roam.post(store, mei, "sunset at the bund");

        // The first card has to lead to Mei's profile, since her post's row is clicked next.
        ActivityUserProfile profile = Roam.openFirstCard(backend);

        Roam.clickRow(profile, "sunset at the bund");
        ActivityController<ActivityRoamDetailPager> turning = Backend.openController(Backend.nextScreen(profile), ActivityRoamDetailPager.class);
        Roam.waitShown(turning.get(), "sunset at the bund");
        // Turned with its option sheet open, the pager shows the post again and the sheet closes.
        turning.get().findViewById(R.id.iv_toolbar_icon).performClick();
        Roam.dialog(turning.get(), R.id.rv_items);
        // recreate yields a new pager instance, so every later step uses pager rather than the
        // earlier turning.get() result.
        ActivityRoamDetailPager pager = turning.recreate().get();
        Roam.waitShown(pager, "sunset at the bund");
        pager.findViewById(R.id.tv_like).performClick();
        View like = Roam.dialog(pager, R.id.et_count);
        ((EditText) like.findViewById(R.id.et_count)).setText("2");
        // A count of 2 is confirmed here. The asserts below expect 6 diamonds taken from Li, 10
        // down to 4, and the same 6 credited to the post, 3 per like.
        like.findViewById(R.id.btn_positive).performClick();
        Backend.waitUntil("the like stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads praiseNum on the post object held since setup, so the test relies on the
                // store updating it in place.
                return post.praiseNum == 2;
            }
        });
        assertEquals(4, me.diamond);
        assertEquals(6, post.diamond);

        pager.findViewById(R.id.tv_comment).performClick();
        ActivityRoamDetail detail = Backend.open(Backend.nextScreen(pager), ActivityRoamDetail.class);
        EditText input = (EditText) detail.findViewById(R.id.et_input);
        input.setText("beautiful");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Roam.waitShown(detail, "beautiful");
        assertEquals("beautiful", store.roam().comments(Collections.singletonList(post.id)).get(0).content);
    }
}
