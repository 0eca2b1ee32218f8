/*
 * Walks the onboarding upload step's video picker with a 20 s and an 8 s video. The longer one
 * goes to the trimmer, whose cut fails with the app's message, and the trimmer is backed out of.
 * The shorter one is previewed, gets its cover picked, and comes back through the preview and the
 * picker as the single chosen video. Robolectric does not hand a finished screen's result to its
 * caller, so each result is taken with result() and delivered by hand with receiveResult,
 * innermost screen first.
 */
package com.valtenix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.valtenix.R;
import com.valtenix.activity.chose_image.ActivityChoseImage;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.localimage.ActivityPickVideoThumbnail;
import com.valtenix.activity.localimage.ActivityVideoTrim;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.support.Backend;
import com.valtenix.wallet.Screens;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import server.store.User;

/**
 * From the onboarding upload step: the video picker lists the gallery's videos; a 20 s video is
 * previewed and sent to the trimmer, whose cut fails (the file is no video ffmpeg can read) with
 * the app's message; the 8 s video is previewed, gets its cover picked and comes back to the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PickVideoTest {

    @Rule public Backend backend = new Backend();

    @Test
    public void trimsALongVideoAndPicksTheCoverOfAShortOne() {
        // party.mp4 carries the later date and is the video in cell 0, as the trimmer's path check
        // below confirms.
        String party = video("party.mp4", 20000, 2000L);
        String cat = video("cat.mp4", 8000, 1000L);
        backend.signInAt("13800000058", 2, User.PICK_OR_UPLOAD);
        ActivityChoseImage upload = Backend.open(Backend.nextScreen(backend.startApp()), ActivityChoseImage.class);

        upload.findViewById(R.id.imageViewVideo).performClick();
        Intent pickIntent = Backend.nextScreen(upload);
        ActivityLocalImage picker = Backend.open(pickIntent, ActivityLocalImage.class);
        final RecyclerView grid = Screens.view(picker, R.id.rv_images);
        Backend.waitUntil("both videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        grid.getChildAt(0).performClick();
        Intent previewIntent = Backend.nextScreen(picker);
        ActivityScImage preview = Backend.open(previewIntent, ActivityScImage.class);
        // Confirming the 20 s video opens the trimmer instead of returning it.
        Screens.view(preview, R.id.btn_ok).performClick();

        Intent trimIntent = Backend.nextScreen(preview);
        ActivityVideoTrim trim = Backend.open(trimIntent, ActivityVideoTrim.class);
        assertEquals(party, ((ImageBean) trimIntent.getParcelableExtra("key_video")).getPath());
        Screens.view(trim, R.id.tv_toolbar_text).performClick();
        // The cut fails on the zero-byte file, and the screen shows the failure message formatted
        // with 15 and stays open.
        Screens.toast(trim.getString(R.string.video_trim_failed, 15));
        assertFalse(trim.isFinishing());
        trim.onBackPressed();
        // The trimmer's cancel is handed to the preview by hand, returning it to its pager.
        shadowOf(preview).receiveResult(trimIntent, Activity.RESULT_CANCELED, null);

        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the preview is the 8 s cat video, which goes on to the cover picker.
        preview.findViewById(R.id.btn_ok).performClick();
        Intent coverIntent = Backend.nextScreen(preview);
        ActivityPickVideoThumbnail cover = Backend.open(coverIntent, ActivityPickVideoThumbnail.class);
        Screens.view(cover, R.id.btn_submit).performClick();
        // Results travel back in order: the cover picker's to the preview, then the preview's to
        // the picker, whose own result is then read.
        shadowOf(preview).receiveResult(coverIntent, Activity.RESULT_OK, result(cover));
        shadowOf(picker).receiveResult(previewIntent, Activity.RESULT_OK, result(preview));
        Intent picked = result(picker);

        ArrayList<ImageBean> videos = picked.getParcelableArrayListExtra("key_images");
        assertEquals(1, videos.size());
        assertEquals(cat, videos.get(0).getPath());
        // The chosen video must carry a thumbnail written to a real file.
        assertTrue(new File(videos.get(0).getVideoThumbnail()).isFile());
    }

    /**
     * A video in the gallery, and what the phone's decoder knows of it: its length and its first
     * frame, at the start (0) and at the cover picker's first position (1 ms); Robolectric's
     * retriever answers only for the times it is given.
     */
    private static String video(String name, long durationMs, long dateTaken) {
        // 64 KB of zero bytes as the file; only the decoder answers below give it a length and
        // frames.
        String path = Gallery.addVideo(name, new byte[64 * 1024], durationMs, 640, 360, dateTaken);
        decoderKnows(path, durationMs);
        return path;
    }

    /** What the phone's decoder answers for the video at path (see video). */
    static void decoderKnows(String path, long durationMs) {
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff3366cc);
        Uri uri = Uri.fromFile(new File(path));
        // The duration is registered under the path and under the file uri's data source, so the
        // answer exists whichever of the two the app hands the retriever.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // The same frame is registered at 0 by path and by uri, and at 1001 by uri.
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, 1001, frame);
    }

    /**
     * Waits for the screen to finish, asserts it ended with RESULT_OK and returns its result
     * intent for the caller to deliver.
     */
    static Intent result(final Activity screen) {
        Backend.waitUntil(screen.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }
}
