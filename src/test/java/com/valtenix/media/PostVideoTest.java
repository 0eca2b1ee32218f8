package com.valtenix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valtenix.R;
import com.valtenix.activity.localimage.ActivityLocalImage;
import com.valtenix.activity.localimage.ActivityPickVideoThumbnail;
import com.valtenix.activity.localimage.ActivityVideoTrim;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.roam.ActivityRoamPublishFeedV2;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.roam.Roam;
import com.valtenix.support.Backend;
import com.valtenix.wallet.Screens;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.store.Media;
import server.store.User;

/**
 * For a post, with videos made by the same ffmpeg the app hands its commands to: a long video
 * is cut by the trim screen; a short .3gp one is converted to mp4 and compressed before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PostVideoTest {

    @Rule public Backend backend = new Backend();

    private User me;
    private ActivityRoamPublishFeedV2 publisher;
    private Intent pickIntent;
    private ActivityLocalImage picker;
    private Intent previewIntent;
    private ActivityScImage preview;

    /** The posted video is a new file of at most 15 s that ffmpeg reads to the end. */
    @Test
    public void aLongVideoIsCutToTheLimit() throws Exception {
        String walk = pickForPost("walk.mp4", 20000);
        Intent trimIntent = Backend.nextScreen(preview);
        ActivityVideoTrim trim = Backend.open(trimIntent, ActivityVideoTrim.class);
        Screens.view(trim, R.id.tv_toolbar_text).performClick();
        Intent trimmed = PickVideoTest.result(trim);
        ImageBean cut = trimmed.getParcelableExtra("key_video");
        assertNotEquals(walk, cut.getPath());
        PickVideoTest.decoderKnows(cut.getPath(), cut.getDuration());
        shadowOf(preview).receiveResult(trimIntent, Activity.RESULT_OK, trimmed);

        Media video = pickCoverAndPost();
        assertEquals(15, video.duration);
        Matcher length = Pattern.compile("Duration: (\\d+):(\\d+):([\\d.]+)").matcher(ffmpeg("-i", posted(video), "-f", "null", "-"));
        assertTrue(length.find());
        double seconds = Integer.parseInt(length.group(1)) * 3600 + Integer.parseInt(length.group(2)) * 60 + Double.parseDouble(length.group(3));
        assertTrue("posted video of " + seconds + " s", seconds > 14 && seconds <= 15);
    }

    /** What is sent is the compressed mp4: H.264, its shorter side scaled to 720. */
    @Test
    public void aShort3gpVideoIsConvertedAndCompressed() throws Exception {
        pickForPost("clip.3gp", 8000);
        Media video = pickCoverAndPost();
        String sent = ffmpeg("-i", posted(video), "-f", "null", "-");
        assertTrue(sent, sent.contains("Video: h264") && sent.contains("960x720"));
    }

    /**
     * From the app's start to the post publisher's picker: a video of this length (H.264 as a
     * phone's camera records it: 4:2:0, no B-frames) is chosen and confirmed in the preview.
     */
    private String pickForPost(String name, long durationMs) throws Exception {
        me = backend.signIn("13800000581", 1, "Wang");
        Roam.placeDevice("31.2304", "121.4737", "上海市", "黄浦区");
        File made = new File(Backend.context().getCacheDir(), "made_" + name);
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=duration=" + durationMs / 1000 + ":size=160x120:rate=10",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-bf", "0", "-g", "10", made.getPath());
        String path = Gallery.addVideo(name, Files.readAllBytes(made.toPath()), durationMs, 160, 120, 1L);
        PickVideoTest.decoderKnows(path, durationMs);

        ActivityMainNewWorld main = Roam.openTab(backend, R.id.main_tab_mine);
        Roam.clickRow(main, "我的动态");
        publisher = Backend.open(Backend.nextScreen(main), ActivityRoamPublishFeedV2.class);
        Roam.rowOf(Roam.view(publisher, R.id.iv_image)).performClick();
        pickIntent = Backend.nextScreen(publisher);
        picker = Backend.open(pickIntent, ActivityLocalImage.class);
        final RecyclerView grid = Screens.view(picker, R.id.rv_images);
        Backend.waitUntil("the camera cell and the video", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 2;
            }
        });
        grid.getChildAt(1).performClick();
        previewIntent = Backend.nextScreen(picker);
        preview = Backend.open(previewIntent, ActivityScImage.class);
        Screens.view(preview, R.id.btn_ok).performClick();
        return path;
    }

    /** The cover screen the preview opens next, then back to the publisher, which posts. */
    private Media pickCoverAndPost() {
        Intent coverIntent = Backend.nextScreen(preview);
        ActivityPickVideoThumbnail cover = Backend.open(coverIntent, ActivityPickVideoThumbnail.class);
        Screens.view(cover, R.id.btn_submit).performClick();
        shadowOf(preview).receiveResult(coverIntent, Activity.RESULT_OK, PickVideoTest.result(cover));
        shadowOf(picker).receiveResult(previewIntent, Activity.RESULT_OK, PickVideoTest.result(preview));
        shadowOf(publisher).receiveResult(pickIntent, Activity.RESULT_OK, PickVideoTest.result(picker));
        publisher.findViewById(R.id.tv_toolbar_text).performClick();
        Roam.waitClosed(publisher);
        return backend.store().media(backend.store().roam().posts(me.id).get(0).videos.get(0));
    }

    /** The posted video's bytes, as the server stored them, in a file. */
    private String posted(Media video) throws Exception {
        File posted = new File(Backend.context().getCacheDir(), "posted.mp4");
        Files.write(posted.toPath(), backend.store().object(video.key).data);
        return posted.getPath();
    }

    /** Runs the served ffmpeg and returns what it printed; fails unless it succeeded. */
    private static String ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = Loader.load(ffmpeg.class);
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                output.append(line).append('\n');
            }
        }
        assertEquals(output.toString(), 0, process.waitFor());
        return output.toString();
    }
}
