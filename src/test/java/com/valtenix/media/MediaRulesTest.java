/*
 * Checks the media picker's limits and its preview. Photos or a video are put into the gallery
 * first. The test then walks from the Mine tab's avatar, or from the upload step, into the picker.
 * It asserts either the app's toast or that the screen stays open.
 */
package com.valtenix.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.valtenix.R;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.activity.self_info.ActivitySelfInfoEdit;
import com.valtenix.support.Backend;
import com.valtenix.wallet.Screens;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.store.User;

/** The picker's limits (how many photos, how short a video) and its preview. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Rule public Backend backend = new Backend();

    /** The avatar takes one photo: a second pick is refused with the app's message. */
    @Test
    public void oneAvatarPhotoOnly() {
        backend.signIn("13800000161", 1, "M");
        // Two photos with different dates fill the avatar picker.
        Gallery.addPhoto("one.jpg", 300, 300, 2000L);
        Gallery.addPhoto("two.jpg", 300, 300, 1000L);
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(Screens.mine(main), R.id.iv_avatar).performClick();
        ActivitySelfInfoEdit edit = Backend.open(Backend.nextScreen(main), ActivitySelfInfoEdit.class);
        Screens.view(edit, R.id.rl_avatar).performClick();
        ActivityLocalImage picker = Backend.open(Backend.nextScreen(edit), ActivityLocalImage.class);
        // Two photos give three cells, so the photos sit at positions 1 and 2 behind the first
        // cell.
        final RecyclerView grid = grid(picker, 3);
        grid.getChildAt(1).findViewById(R.id.iv_pick).performClick();
        grid.getChildAt(2).findViewById(R.id.iv_pick).performClick();
        // The second pick must raise the limit message formatted with a count of 1.
        Screens.toast(picker.getString(R.string.tip_image_pick_limit_count, 1));
    }

    /** The preview of more than ten photos still holds them after the screen turns. */
    @Test
    public void previewOfManyPhotosTurns() {
        backend.signIn("13800000163", 1, "M");
        // Eleven photos, one more than ten, dated 1000 to 1010.
        for (int i = 0; i < 11; i++) {
            Gallery.addPhoto("p" + i + ".jpg", 300, 300, 1000L + i);
        }
        ActivityMainNewWorld main = Screens.openMine(backend);
        Screens.view(Screens.mine(main), R.id.iv_avatar).performClick();
        ActivitySelfInfoEdit edit = Backend.open(Backend.nextScreen(main), ActivitySelfInfoEdit.class);
        Screens.view(edit, R.id.rl_avatar).performClick();
        ActivityLocalImage picker = Backend.open(Backend.nextScreen(edit), ActivityLocalImage.class);
        final RecyclerView grid = Screens.view(picker, R.id.rv_images);
        Backend.waitUntil("the photos", () -> grid.getChildCount() > 1);
        grid.getChildAt(1).performClick();
        ActivityController<ActivityScImage> preview = Backend.openController(Backend.nextScreen(picker), ActivityScImage.class);
        // recreate() stands for the screen turning; the rebuilt preview must not finish, which it
        // would do if it lost its photos.
        assertFalse(preview.recreate().get().isFinishing());
    }

    /** A video under five seconds cannot be chosen. */
    @Test
    public void videoTooShort() {
        // A 3000 ms video, short of five seconds, over 32 KB of zero bytes; it enters the gallery
        // before sign-in.
        Gallery.addVideo("clip.mp4", new byte[32 * 1024], 3000, 640, 360, 1000L);
        // Signing in at PICK_OR_UPLOAD makes the app start on the upload screen that opens next.
        backend.signInAt("13800000162", 2, User.PICK_OR_UPLOAD);
        ActivityChoseImage upload = Backend.open(Backend.nextScreen(backend.startApp()), ActivityChoseImage.class);
        upload.findViewById(R.id.imageViewVideo).performClick();
        ActivityLocalImage picker = Backend.open(Backend.nextScreen(upload), ActivityLocalImage.class);
        // In the video picker the one video is the only cell, at position 0.
        grid(picker, 1).getChildAt(0).performClick();
        ActivityScImage preview = Backend.open(Backend.nextScreen(picker), ActivityScImage.class);
        Screens.view(preview, R.id.btn_ok).performClick();
        Screens.toast(preview.getString(R.string.tip_video_too_small_limit));
        assertFalse(preview.isFinishing());
        // Refusing the video leaves the preview open and starts no further screen.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    /**
     * Waits until the grid holds exactly this many cells, so positions clicked afterwards exist.
     */
    private static RecyclerView grid(ActivityLocalImage picker, final int cells) {
        final RecyclerView grid = Screens.view(picker, R.id.rv_images);
        Backend.waitUntil(cells + " cells", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == cells;
            }
        });
        return grid;
    }
}
