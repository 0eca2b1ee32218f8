/*
 * Checks the level rule on hiding a post's place from two sides: the publisher screen and a direct
 * publish request. A second test publishes a video post at the required level. Both tests set the
 * device place, reach the publisher through the Mine tab and the own feed's label row, and read
 * the outcome back from the backend's store.
 */
package com.valtenix.roam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.roam.ActivityRoamPublishFeedV2;
import com.valtenix.support.Backend;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.roam.PackRoamPublishDown;
import com.valtenix.util_pack.pack_http.roam.PackRoamPublishUp;
import com.valtenix.util_pack.pack_http.roam.PublishRoamParam;
import com.valtenix.util_pack.pack_http.roam.UploadFileResult;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.store.Media;
import server.store.RoamStore;
import server.store.User;

/** The rules of publishing a post: hiding the place needs the level of setting 2-43; a video post. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void belowTheLevelThePlaceCannotBeHidden() {
        User me = backend.signIn("13800000452", 1, "Wang");
        Roam.placeDevice("31.2304", "121.4737", "上海市", "黄浦区");
        ActivityRoamPublishFeedV2 publisher = openPublisher();

        Roam.waitText(publisher, R.id.tv_location);
        publisher.findViewById(R.id.tv_location).performClick();
        // Below the level, tapping the place only shows the limit toast formatted with 30, and the
        // place stays as it was.
        assertEquals(publisher.getString(R.string.roam_tip_hide_location_level_limit, 30), ShadowToast.getTextOfLatestToast());
        assertEquals("上海市 黄浦区", Roam.waitText(publisher, R.id.tv_location));

        // Nor does the server take a post without a place from this account.
        final PackRoamPublishDown[] reply = new PackRoamPublishDown[1];
        // The request is built and sent directly, outside the screen; the listener puts the answer
        // into a one-element array because the anonymous class can only capture final locals.
        new PackRoamPublishUp(new PublishRoamParam("no place", "", "",
                Collections.<UploadFileResult>emptyList(), Collections.<UploadFileResult>emptyList()))
                .start(new PackRoamPublishDown(), new HttpRunable.HttpListener<PackRoamPublishDown>() {
                    @Override
                    public void result(PackRoamPublishDown down) {
                        reply[0] = down;
                    }
                });
        Backend.waitUntil("the server's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // The server refuses with its own message, which names the same level 30 as the screen's
        // toast.
        assertFalse(reply[0].isSuccess());
        assertEquals("等级达到30才能隐藏位置", reply[0].getMessage());
        assertTrue(backend.store().roam().posts(me.id).isEmpty());
    }

    @Test
    public void atTheLevelAVideoIsPostedWithoutThePlace() throws Exception {
        final User me = backend.signIn("13800000453", 1, "Wang");
        // Raises the level to 30, the value named in the first test's toast, while holding the
        // store's lock, so code that also locks on the store sees the change whole.
        synchronized (backend.store()) {
            me.level = 30;
        }
        Roam.placeDevice("31.2304", "121.4737", "上海市", "黄浦区");
        final ActivityRoamPublishFeedV2 publisher = openPublisher();

        Roam.waitText(publisher, R.id.tv_location);
        publisher.findViewById(R.id.tv_location).performClick();
        // Confirms the hide dialog that the place tap opens at this level.
        Roam.clickInDialog(publisher, publisher.getString(R.string.roam_dialog_yes));
        ((EditText) Roam.view(publisher, R.id.et_content)).setText("a short clip");
        Roam.rowOf(Roam.view(publisher, R.id.iv_image)).performClick();
        Intent picker = Backend.nextScreen(publisher);
        assertEquals(ActivityLocalImage.class.getName(), picker.getComponent().getClassName());
        // The picker answer is one 720 by 1280 video of 5000 ms, with the photo file as its cover.
        shadowOf(publisher).receiveResult(picker, Activity.RESULT_OK,
                Roam.pickedVideo(Roam.videoFile(), Roam.photoFile(), 720, 1280, 5000));
        publisher.findViewById(R.id.tv_toolbar_text).performClick();

        Roam.waitClosed(publisher);
        List<RoamStore.Post> posts = backend.store().roam().posts(me.id);
        assertEquals(1, posts.size());
        // Position and gps are both empty, so the hidden place carried through to the stored post.
        assertEquals("", posts.get(0).position);
        assertEquals("", posts.get(0).gps);
        assertTrue(posts.get(0).photos.isEmpty());
        Media video = backend.store().media(posts.get(0).videos.get(0));
        assertTrue(video.video);
        // The picker's 5000 ms is stored as 5, whole seconds.
        assertEquals(5, video.duration);
        // Both the video file and its cover must have been uploaded as stored objects.
        assertNotNull(backend.store().object(video.key));
        assertNotNull(backend.store().object(video.coverKey));
    }

    /** From the app's start: Mine tab, the own feed's label row. */
    private ActivityRoamPublishFeedV2 openPublisher() {
        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_mine);
        Roam.clickRow(main, "我的动态");
        return Backend.open(Backend.nextScreen(main), ActivityRoamPublishFeedV2.class);
    }
}
