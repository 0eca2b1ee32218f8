/*
 * Builds the launch intent for the local image and video chooser from a chain of settings.
 * create() hands back one shared static instance reset to defaults: one item, images only,
 * compression on, no challenge. The setter methods record options on that instance. start() then
 * packs the options as intent extras and launches ActivityLocalImage for a result. Setting a
 * challenge forces single-video mode at the moment the intent is built.
 */
package com.valtenix.activity.localimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valtenix.model.ChallengeParam;

import java.util.ArrayList;

/**
 * Describe: 本地图片选择器
 */
public class ImagePicker {

    // 媒体时长上限(毫秒)
    public static final long MAX_VIDEO_LIMIT_DURATION = 5 * 60 * 1000L;
    // 媒体文件上限(Byte)
    public static final long MAX_VIDEO_LIMIT_SIZE = 1024 * 1024 * 1024L;
    /**
     * 15 seconds in milliseconds; the two limits above work out to 300,000 ms (five minutes) and
     * 1024 × 1024 × 1024 bytes.
     */
    public static final long MAX_VIDEO_TRIM_DURATION = 15 * 1000L;
    public static final String IMAGE_PICKER_RESULT_KEY_IMAGES = "key_images";

    private static ImagePicker sSelector;

    private int mMaxCount = 1;
    private boolean mShowImage = true;
    private boolean mShowVideo = false;
    private boolean mAutoCompress = true;
    private boolean mPickThumbnail = false;
    private ArrayList<String> mPicked = new ArrayList<>();
    private ChallengeParam mUseToChallenge;

    private ImagePicker() {

    }

    /**
     * Reuses the single instance instead of making a new one, and init() resets it each time, so
     * every chain starts from defaults and discards options left by the previous chain.
     */
    public static ImagePicker create() {
        if (sSelector == null) {
            sSelector = new ImagePicker();
        }
        sSelector.init();
        return sSelector;
    }

    private void init() {
        mShowImage = true;
        mShowVideo = false;
        mMaxCount = 1;
        mUseToChallenge = null;
        mAutoCompress = true;
        mPickThumbnail = false;
        // A new list, so a list handed to picked() in an earlier chain is neither carried over nor
        // modified.
        mPicked = new ArrayList<>();
    }

    public ImagePicker maxCount(int max) {
        mMaxCount = max;
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        mShowImage = showImage;
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        mShowVideo = showVideo;
        return this;
    }

    /**
     * Keeps the caller's list itself, not a copy; its contents are read only when start() builds
     * the intent.
     */
    public ImagePicker picked(ArrayList<String> picked) {
        mPicked = picked;
        return this;
    }

    public ImagePicker useToChallenge(String fightId) {
        mUseToChallenge = new ChallengeParam();
        mUseToChallenge.setFightId(fightId);
        return this;
    }

    /**
     * Same as the one-argument form, but also sets the daily-challenge flag, which the other form
     * leaves at ChallengeParam's default.
     */
    public ImagePicker useToChallenge(String fightId, boolean forDailyChallenge) {
        mUseToChallenge = new ChallengeParam();
        mUseToChallenge.setFightId(fightId);
        mUseToChallenge.setForDailyChallenge(forDailyChallenge);
        return this;
    }

    public ImagePicker autoCompress(boolean autoCompress) {
        mAutoCompress = autoCompress;
        return this;
    }

    public ImagePicker pickVideoThumbnail(boolean pickThumbnail) {
        mPickThumbnail = pickThumbnail;
        return this;
    }

    public ImagePicker start(Fragment fragment, int requestCode) {
        Intent intent = createIntent(fragment.getContext());
        fragment.startActivityForResult(intent, requestCode);
        return this;
    }

    public ImagePicker start(Activity act, int requestCode) {
        Intent intent = createIntent(act);
        act.startActivityForResult(intent, requestCode);
        return this;
    }

    /**
     * Reads the fields as they are at this moment, so all setters must run before start(). In
     * challenge mode it also overwrites mMaxCount, mShowVideo and mShowImage on the shared
     * instance, and those values remain until the next create().
     */
    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, ActivityLocalImage.class);
        // 挑战模式下只允许选择单个视频
        if (mUseToChallenge != null) {
            mMaxCount = 1;
            mShowVideo = true;
            mShowImage = false;
            intent.putExtra("key_use_challenge", mUseToChallenge);
        }
        intent.putExtra("key_max_count", mMaxCount);
        intent.putExtra("key_show_image", mShowImage);
        intent.putExtra("key_show_video", mShowVideo);
        intent.putExtra("key_auto_compress", mAutoCompress);
        intent.putExtra("key_pick_thumbnail", mPickThumbnail);
        intent.putStringArrayListExtra("key_picked", mPicked);
        return intent;
    }
}
