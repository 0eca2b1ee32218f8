/*
 * Walks a woman through the media form against a fake phone gallery that holds nine photos and one
 * video. Each of the three photo grids opens the local picker, where three photos are ticked. The
 * video button leads from picker to preview to cover chooser. Robolectric does not hand results
 * between activities, so returnResult waits for each child screen to finish and replays its result
 * on the screen that opened it, innermost first. Finally the next button must pass the form's
 * checks, and the store must hold nine photos, one video, and the objects behind them.
 */
package com.valtenix.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.valtenix.R;
import com.valtenix.activity.auth_result.ActivityGirlAuthResultNew;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.localimage.ActivityPickVideoThumbnail;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.support.Backend;
import com.valtenix.support.Gallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Media;
import server.store.User;

/**
 * A woman picks three photos for each of the three groups and one video with its cover from
 * the phone's library; they are uploaded through the object storage and filed for review.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void womanUploadsNinePhotosAndAVideo() throws Exception {
        // The gallery is filled before the app starts, so the pickers list these nine 600x800
        // photos and the clip, which gets a blank 720x1280 bitmap as its frame.
        Gallery gallery = Gallery.install();
        for (int i = 0; i < 9; i++) {
            gallery.addPhoto("photo" + i + ".jpg", 600, 800);
        }
        gallery.addVideo("clip.mp4", 8000, 720, 1280, Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        User woman = backend.signInAt("13900000010", 2, User.PICK_OR_UPLOAD);
        // startApp routes a woman at PICK_OR_UPLOAD to the image form, as StatusRoutingTest also
        // expects.
        ActivityChoseImage form = Backend.open(Backend.nextScreen(backend.startApp()), ActivityChoseImage.class);

        // Clicking the first cell of each grid opens the picker for that group.
        int[] groups = {R.id.graidImageView01, R.id.graidImageView02, R.id.graidImageView03};
        for (int group = 0; group < 3; group++) {
            GridView grid = (GridView) form.findViewById(groups[group]);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Intent toPicker = Backend.nextScreen(form);
            ActivityLocalImage picker = Backend.open(toPicker, ActivityLocalImage.class);
            // Ten rows are needed: the camera row plus the nine photos.
            RecyclerView library = libraryOf(picker, 10);
            // With k from 1 to 3, group 0 ticks positions 1 to 3, group 1 ticks 4 to 6 and group 2
            // ticks 7 to 9. No photo is picked twice and all nine are used.
            for (int k = 1; k <= 3; k++) {
                // Row 0 is the camera; the photos follow, newest first.
                library.findViewHolderForAdapterPosition(group * 3 + k).itemView.findViewById(R.id.iv_pick).performClick();
            }
            // upPicList confirms the three ticks and finishes the picker, which returnResult then
            // waits for.
            picker.findViewById(R.id.upPicList).performClick();
            returnResult(form, toPicker, picker);
        }

        form.findViewById(R.id.imageViewVideo).performClick();
        Intent toPicker = Backend.nextScreen(form);
        ActivityLocalImage picker = Backend.open(toPicker, ActivityLocalImage.class);
        // In the video picker one row is enough, and position 0 is the clip itself.
        libraryOf(picker, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pick).performClick();
        Intent toPreview = Backend.nextScreen(picker);
        ActivityScImage preview = Backend.open(toPreview, ActivityScImage.class);
        preview.findViewById(R.id.btn_ok).performClick();
        Intent toCover = Backend.nextScreen(preview);
        ActivityPickVideoThumbnail cover = Backend.open(toCover, ActivityPickVideoThumbnail.class);
        cover.findViewById(R.id.btn_submit).performClick();
        // Results go back in reverse order of opening: cover to preview, then preview to picker,
        // then picker to form. The preview is awaited only after it has been given the cover's
        // result.
        returnResult(preview, toCover, cover);
        returnResult(picker, toPreview, preview);
        returnResult(form, toPicker, picker);

        form.findViewById(R.id.next_select_img).performClick();
        // Every photo and the video are there: no "choose …" complaint, the upload starts.
        assertNull(Backend.dialogMessage(form));

        Intent next = Backend.nextScreen(form);
        assertEquals(ActivityGirlAuthResultNew.class.getName(), next.getComponent().getClassName());
        assertEquals(User.IN_REVIEW, woman.status);
        assertEquals(9, woman.review.photos.size());
        assertEquals(1, woman.review.videos.size());
        // The stored media record gives the object keys; the video file, its cover and the ninth
        // photo must all be present in object storage.
        Media video = backend.store().media(woman.review.videos.get(0));
        assertNotNull(backend.store().object(video.key));
        assertNotNull(backend.store().object(video.coverKey));
        assertNotNull(backend.store().object(backend.store().media(woman.review.photos.get(8)).key));
    }

    /** The picker's library once it has listed at least this many rows. */
    private static RecyclerView libraryOf(Activity picker, final int rows) {
        final RecyclerView library = (RecyclerView) picker.findViewById(R.id.rv_images);
        // Both counts must reach rows. findViewHolderForAdapterPosition returns only holders that
        // are laid out, so an item counted by the adapter but not yet bound would give null.
        Backend.waitUntil("the library", () -> library.getAdapter().getItemCount() >= rows && library.getChildCount() >= rows);
        return library;
    }

    /** Waits until the screen finished and hands its result to the screen that opened it. */
    private static void returnResult(Activity caller, Intent opened, final Activity screen) {
        Backend.waitUntil(screen.getClass().getSimpleName() + " closing", screen::isFinishing);
        // Any result other than RESULT_OK fails here, before the caller is handed it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // receiveResult calls the caller's onActivityResult with the request that matches the
        // intent that opened the screen, together with the screen's own result code and data.
        shadowOf(caller).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
