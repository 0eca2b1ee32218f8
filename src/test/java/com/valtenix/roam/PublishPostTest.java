/*
 * Publishes a post through the publisher screen. The device place is set through shared
 * preferences and the photo arrives as a picker result delivered through Robolectric. The test
 * then reads the stored post back from the backend and checks that the own feed shows it.
 */
package com.valtenix.roam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.roam.ActivityRoamPublishFeedV2;
import com.valtenix.support.Backend;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.RoamStore;
import server.store.User;

/** A post with text, a photo and the place, published from the own feed's label row. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void postWithPhotoAndPlaceIsStored() throws Exception {
        User me = backend.signIn("13800000451", 1, "Wang");
        Roam.placeDevice("31.2304", "121.4737", "上海市", "黄浦区");
        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_mine);
        Roam.clickRow(main, "我的动态");
        final ActivityRoamPublishFeedV2 publisher = Backend.open(Backend.nextScreen(main), ActivityRoamPublishFeedV2.class);

        // Waiting for the place to appear makes sure the publisher has read the device location
        // before the post is sent.
        Roam.waitText(publisher, R.id.tv_location);
        ((EditText) Roam.view(publisher, R.id.et_content)).setText("hello roam");
        // The tap goes to the list row holding the image slot, which rowOf finds above it, not to
        // the image view itself.
        Roam.rowOf(Roam.view(publisher, R.id.iv_image)).performClick();
        Intent picker = Backend.nextScreen(publisher);
        assertEquals(ActivityLocalImage.class.getName(), picker.getComponent().getClassName());
        // Delivers the picker's answer as if ActivityLocalImage had returned one 640 by 480 JPEG.
        shadowOf(publisher).receiveResult(picker, Activity.RESULT_OK, Roam.picked(Roam.photoFile(), 640, 480));
        publisher.findViewById(R.id.tv_toolbar_text).performClick();

        Roam.waitClosed(publisher);
        List<RoamStore.Post> posts = backend.store().roam().posts(me.id);
        assertEquals(1, posts.size());
        assertEquals("hello roam", posts.get(0).content);
        assertEquals(1, posts.get(0).photos.size());
        // Both stored fields come from placeDevice. The position joins city and district with a
        // space, and gps puts longitude first, so lat 31.2304 and lng 121.4737 give
        // 121.4737,31.2304.
        assertEquals("上海市 黄浦区", posts.get(0).position);
        assertEquals("121.4737,31.2304", posts.get(0).gps);
        // The own feed reloads with the new post.
        Roam.waitShown(main, "hello roam");
    }
}
