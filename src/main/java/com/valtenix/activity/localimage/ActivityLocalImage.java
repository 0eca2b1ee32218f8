/*
 * Lets the user pick local photos and short videos from the device media store, or take a new
 * photo, and returns the chosen items to the caller. After the storage and camera permissions are
 * granted, a single-thread executor pages through MediaStore queries and posts cumulative lists to
 * a main-thread Handler, which fills the grid adapter and the cached image and video lists. Picks
 * are toggled through the grid adapter, and the horizontal selected strip and toolbar counter are
 * redrawn from its picked list. Finishing a pick goes through handleFinishPick: it either opens
 * the thumbnail picker, asks the presenter to compress and waits for executeOnCompressFinish, or
 * returns the list under "key_images" directly.
 */
package com.valtenix.activity.localimage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.localimage.adapter.AdapterLocalImage;
import com.valtenix.activity.localimage.adapter.AdapterSelectImage;
import com.valtenix.activity.localimage.mvp.ImageSelectorPresenter;
import com.valtenix.activity.localimage.mvp.ImageSelectorPresenterImpl;
import com.valtenix.activity.localimage.mvp.ImageSelectorView;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.model.ChallengeParam;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.image.ImageUtils;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.view.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片/视频选择界面
 */

public class ActivityLocalImage extends RoofBaseActivity<ImageSelectorView, ImageSelectorPresenter> implements
        ImageSelectorView, AdapterLocalImage.OnPickDelegate, AdapterSelectImage.OnSelectedDelegate, View.OnClickListener {

    /**
     * Intent extra keys read once in initViews; KEY_PICKED holds the paths that are marked as
     * picked when their media-store rows are loaded.
     */
    public static final String KEY_SHOW_IMAGE = "key_show_image";
    public static final String KEY_SHOW_VIDEO = "key_show_video";
    public static final String KEY_PICKED = "key_picked";
    public static final String KEY_MAX_COUNT = "key_max_count";
    // 是否直接显示小视频挑选视频封面
    public static final String KEY_USE_CHALLENGE = "key_use_challenge";
    public static final String KEY_AUTO_COMPRESS = "key_auto_compress";
    // 挑选封面
    public static final String KEY_PICK_THUMBNAIL = "key_pick_thumbnail";

    /**
     * Handler message codes posted by the loader task; each page posts them in the order VIDEO,
     * IMAGE, DATA, PICKED.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_LOAD_IMAGE = 3;
    private static final int MSG_LOAD_PICKED = 4;

    private static final String TAG = "LocalImage";
    private RecyclerView mRvImages;
    private RecyclerView mRvPicked;
    private Button mBtnUpload;
    private AdapterLocalImage mImageAdapter;
    private AdapterSelectImage mPickedAdapter;

    /**
     * Columns read by parseImage by index: 0 path, 1 MIME type, 4 size (also used in the query
     * filter), 5 date taken (used for ordering), 6 and 7 width and height.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    /**
     * Columns read by parseVideo by index; unlike the image projection, index 4 is the duration
     * (filter and playable length) and size sits last at index 8.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.SIZE};

    /**
     * Output file of the pending camera capture; set in onClickCamera and read back when
     * REQUEST_CODE_CAMERA returns.
     */
    private File mCameraTmpFile;
    /**
     * 挑选图片/视频封面
     */
    private boolean mPickThumnbnail;
    /**
     * When true, picks go to the presenter for compression before being returned; when false the
     * raw picks are returned.
     */
    private boolean mAutoCompress;
    /**
     * Non-null means the chosen item goes to the thumbnail picker instead of being returned
     * directly, both before and after compression.
     */
    private ChallengeParam mUseChallenge;
    // 最多可选数量
    private int mMaxCount;
    /**
     * Which media kinds the loader queries; defaults are images on and videos off.
     */
    private boolean mShowImage;
    private boolean mShowVideo;
    // 初始选中的路径
    private List<String> mInitPaths;
    // 本地内容提供者里查询到的所有视频集合
    private ArrayList<ImageBean> mAllVideos = new ArrayList<>();
    // 本地内容提供者里查询到的图片集合
    private ArrayList<ImageBean> mAllImages = new ArrayList<>();

    /**
     * Rows requested per media-store page; page i uses offset (i - 1) * PAGE_SIZE, so page 3 reads
     * rows 200 to 299.
     */
    private int PAGE_SIZE = 100;
    /**
     * Request codes that tell apart permission results and the camera, preview and
     * thumbnail-picker activity results.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    private static final int REQUEST_CODE_CAMERA = 101;
    private static final int REQUEST_CODE_PREVIEW = 102;
    private static final int REQUEST_CODE_SUBMIT_CHALLENGE = 103;
    // 单线程池
    private ExecutorService es = Executors.newSingleThreadExecutor();
    /**
     * Created during activity construction, so it runs on the main thread and all adapter and
     * field updates from the loader happen there; it is nulled in onDestroy so the loader stops
     * posting.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Replaces the whole grid with the merged list of the current page; the loading
                // indicator is hidden after the first page and stays hidden for later pages.
                case MSG_LOAD_DATA:
                    ArrayList<ImageBean> gridItems = (ArrayList<ImageBean>) msg.obj;
                    mImageAdapter.setData(gridItems);
                    hideLoading();
                    break;
                case MSG_LOAD_VIDEO:
                    mAllVideos = (ArrayList<ImageBean>) msg.obj;
                    break;
                case MSG_LOAD_IMAGE:
                    mAllImages = (ArrayList<ImageBean>) msg.obj;
                    break;
                // Arrives after MSG_LOAD_DATA for the same page, so the grid already holds the
                // items; beans already picked are skipped, so initial paths are never added twice.
                case MSG_LOAD_PICKED:
                    ArrayList<ImageBean> pickBeans = (ArrayList<ImageBean>) msg.obj;
                    ArrayList<ImageBean> pickedNow = mImageAdapter.getPicked();
                    for (ImageBean bean : pickBeans) {
                        if (!mImageAdapter.hasPicked(bean)) {
                            pickedNow.add(bean);
                        }
                    }
                    // The grid is redrawn so the new pick marks show, and updateSelectedUI copies
                    // the picked list into the strip and the counter.
                    mImageAdapter.notifyDataSetChanged();
                    updateSelectedUI();
                    break;
            }
        }
    };

    @Override
    protected ImageSelectorPresenter createPresenter() {
        return new ImageSelectorPresenterImpl();
    }

    /**
     * Defaults when extras are missing: one item at most, images shown, videos hidden, auto
     * compression on, no thumbnail picking.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(KEY_MAX_COUNT, 1);
        mShowImage = intent.getBooleanExtra(KEY_SHOW_IMAGE, true);
        mShowVideo = intent.getBooleanExtra(KEY_SHOW_VIDEO, false);
        mInitPaths = intent.getStringArrayListExtra(KEY_PICKED);
        mUseChallenge = intent.getParcelableExtra(KEY_USE_CHALLENGE);
        mAutoCompress = intent.getBooleanExtra(KEY_AUTO_COMPRESS, true);
        mPickThumnbnail = intent.getBooleanExtra(KEY_PICK_THUMBNAIL, false);
        setTitle(getString(R.string.chose_pic));

        // Views and adapters must exist before loading starts and before updateSelectedUI reads
        // the adapters.
        initView();
        startLoadData();
        updateSelectedUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending loader messages and clears the field; the loader reads the field into a
        // local and checks it for null, so later pages are not posted to a dead screen.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
    }

    private void initView() {
        mRvImages = (RecyclerView) findViewById(R.id.rv_images);
        mRvPicked = (RecyclerView) findViewById(R.id.rv_picked);
        mBtnUpload = (Button) findViewById(R.id.upPicList);
        setSafeClickListener(mBtnUpload);

        // Four-column vertical grid for all media, and a horizontal strip for the picked items.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRvImages.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvPicked.setLayoutManager(layoutManager1);
        mImageAdapter = new AdapterLocalImage(this, mShowImage, this);
        mRvImages.setAdapter(mImageAdapter);
        mPickedAdapter = new AdapterSelectImage(this);
        mRvPicked.setAdapter(mPickedAdapter);
    }

    /**
     * Called after every pick change; the upload button is enabled only with at least one pick,
     * and the toolbar format string receives the picked count and mMaxCount, for example 2 and 9.
     */
    private void updateSelectedUI() {
        mPickedAdapter.setData(mImageAdapter.getPicked());
        mBtnUpload.setEnabled(mImageAdapter.getPicked().size() > 0);
        getToolBar().setRightText(getString(R.string.image_has_picked_format,mImageAdapter.getPicked().size(), mMaxCount), null);
    }

    /**
     * 开始加载数据
     */
    private void startLoadData() {

        // Loading waits for all three permissions; when any is missing the request goes out and
        // loading resumes in onRequestPermissionsResult.
        if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_PERMISSION);
        } else {
            loadAllData();
        }
    }

    /**
     * 加载所有数据
     */
    private void loadAllData() {
        // The loading indicator is hidden by the first MSG_LOAD_DATA message on the main thread.
        showLoading();
        // Runs on the single-thread executor, so two loads never overlap; the field reads inside
        // happen off the main thread.
        es.submit(new Runnable() {
            @Override
            public void run() {
                // These lists are created once and grow across pages; every message below carries
                // a copy, so the UI receives the cumulative result, except picks, which are sent
                // once per page in which they are found.
                ArrayList<ImageBean> imgResult = new ArrayList<>();
                ArrayList<ImageBean> video = new ArrayList<>();
                ArrayList<ImageBean> pickData = new ArrayList<>();
                // Pages are read until neither query yields a kept item; each page appends to the
                // running lists, so the grid grows page by page.
                for (int i = 1; ; i++) {
                    // 本页是否加载到新数据
                    boolean hasImg = false;
                    boolean hasVideo = false;
                    // Image rows must be larger than 10240 in the size column and be JPEG or PNG,
                    // newest first by date taken.
                    if (mShowImage) {
                        long curentTime = System.currentTimeMillis();
                        Cursor mCursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION,
                                IMAGE_PROJECTION[4] + ">10240" + " AND (" + IMAGE_PROJECTION[1] + "=?" + " OR " + IMAGE_PROJECTION[1] + "=?) ",
                                new String[]{"image/jpeg", "image/png"},
                                IMAGE_PROJECTION[5] + " DESC limit " + PAGE_SIZE + " offset " + (i - 1) * PAGE_SIZE);

                        // Rows whose file no longer exists are skipped and do not count as new
                        // data for this page.
                        while (mCursor != null && mCursor.moveToNext()) {
                            ImageBean im = parseImage(mCursor);
                            File f = new File(im.getPath());

                            if (f.exists()) {
                                File compressDir = DiskConfig.SaveDir.getCompressDir();
                                // Files under the app's own compress or cache directories are
                                // skipped, so compressed copies do not show up as picks.
                                if (compressDir != null && f.getAbsolutePath().startsWith(compressDir.getAbsolutePath())) {
                                    Logger.i("Image", "忽略roof compress文件");
                                    continue;
                                }
                                File cacheDir = DiskConfig.SaveDir.getCacheDir();
                                if (cacheDir != null && f.getAbsolutePath().startsWith(cacheDir.getAbsolutePath())) {
                                    Logger.i("Image", "忽略roof cache文件");
                                    continue;
                                }
                                // An item is marked for picking when its path is one of the
                                // initial paths passed in the intent.
                                if (mInitPaths != null && mInitPaths.contains(im.getPath())) {
                                    pickData.add(im);
                                }
                                imgResult.add(im);
                                hasImg = true;
                            }
                        }
                        // The cursor is closed after each page, since a new query runs for the
                        // next page.
                        if (mCursor != null) {
                            mCursor.close();
                        }
                        Logger.e("LocalImage", "图片加载耗时:" + (System.currentTimeMillis() - curentTime));
                    }

                    if (mShowVideo) {
                        long curentTime = System.currentTimeMillis();
                        // Video rows only need a positive duration here; the 1 to 60 second range
                        // is applied per row below.
                        Cursor mCursor = getContentResolver().query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                VIDEO_PROJECTION,
                                VIDEO_PROJECTION[4] + ">0",
                                null,
                                VIDEO_PROJECTION[5] + " DESC limit " + PAGE_SIZE + " offset " + (i - 1) * PAGE_SIZE);
                        while (mCursor != null && mCursor.moveToNext()) {
                            ImageBean im = parseVideo(mCursor);
                            File f = new File(im.getPath());
                            if (f.exists()) {
                                File compressDir = DiskConfig.SaveDir.getCompressDir();
                                if (compressDir != null && f.getAbsolutePath().startsWith(compressDir.getAbsolutePath())) {
                                    Logger.i("Image", "忽略roof compress文件");
                                    continue;
                                }
                                File cacheDir = DiskConfig.SaveDir.getCacheDir();
                                if (cacheDir != null && f.getAbsolutePath().startsWith(cacheDir.getAbsolutePath())) {
                                    Logger.i("Image", "忽略roof cache文件");
                                    continue;
                                }
                                // 视频时长不能小于1秒,不能大于1分钟
                                if (im.getDuration() >= 1000 && im.getDuration() <= 60 * 1000) {
                                    // Only videos inside the duration range can be pre-picked; an
                                    // initial path of a longer video is ignored.
                                    if (mInitPaths != null && mInitPaths.contains(im.getPath())) {
                                        pickData.add(im);
                                    }
                                    video.add(im);
                                    hasVideo = true;
                                }
                            }
                        }
                        if (mCursor != null) {
                            mCursor.close();
                        }
                        Logger.e("LocalImage", "视频加载耗时:" + (System.currentTimeMillis() - curentTime));
                    }

                    // Images and videos are merged into one list; each query is already newest
                    // first, so sorting is needed only when both lists hold items.
                    ArrayList<ImageBean> mix = new ArrayList<>();
                    mix.addAll(imgResult);
                    mix.addAll(video);
                    if (imgResult.size() > 0 && video.size() > 0) {
                        long time = System.currentTimeMillis();
                        Collections.sort(mix, new Comparator<ImageBean>() {

                            @Override
                            public int compare(ImageBean o1, ImageBean o2) {
                                // Orders by date taken descending; equal dates return 0, which
                                // keeps their merged order because Collections.sort is stable.
                                if (o1.getDateToken() > o2.getDateToken()) {
                                    return -1;
                                } else if (o1.getDateToken() < o2.getDateToken()) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                         Logger.e("LocalImage", "排序耗时:" + (System.currentTimeMillis() - time));
                    }

                    // Stops the task without posting when the screen is finishing, so no later
                    // pages are queried.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    Handler handler = mUIHandler;
                    if (handler != null) {
                        // The video and image lists are copied because the loader keeps appending
                        // to them on the next page, while the main thread keeps the posted lists.
                        Message msg = handler.obtainMessage(MSG_LOAD_VIDEO, new ArrayList<ImageBean>(video));
                        handler.sendMessage(msg);
                        Message msg1 = handler.obtainMessage(MSG_LOAD_IMAGE, new ArrayList<ImageBean>(imgResult));
                        handler.sendMessage(msg1);
                        // mix is new for each page, so it is sent as is and becomes the adapter's
                        // data.
                        Message msg2 = handler.obtainMessage(MSG_LOAD_DATA, mix);
                        handler.sendMessage(msg2);
                        Message msg3 = handler.obtainMessage(MSG_LOAD_PICKED, new ArrayList<ImageBean>(pickData));
                        handler.sendMessage(msg3);
                    }
                    // Picks are cleared after each post so the next page only sends picks found on
                    // that page.
                    pickData.clear();

                    // For example, if page 2 keeps 40 images and page 3 keeps none and no videos,
                    // the loop ends after posting page 3's unchanged results.
                    if (!hasImg && !hasVideo) {
                        break;
                    } else {
                        Logger.e("LocalImage", "加载下一页数据:" + (i + 1));
                    }
                }
            }
        });
    }

    /**
     * 解析视频
     */
    private ImageBean parseVideo(Cursor mCursor) {

        // Columns are looked up by name through getColumnIndex, so the projection order only
        // matters for the index used here.
        String path = mCursor.getString(mCursor.getColumnIndex(VIDEO_PROJECTION[0]));
        String mime = mCursor.getString(mCursor.getColumnIndex(VIDEO_PROJECTION[1]));
        Integer bucketId = mCursor.getInt(mCursor.getColumnIndex(VIDEO_PROJECTION[2]));
        String bucketName = mCursor.getString(mCursor.getColumnIndex(VIDEO_PROJECTION[3]));
        // Duration is what marks the bean as a video elsewhere: other code treats duration > 0 as
        // video and 0 as image.
        long duration = mCursor.getLong(mCursor.getColumnIndex(VIDEO_PROJECTION[4]));
        long dateTaken = mCursor.getLong(mCursor.getColumnIndex(VIDEO_PROJECTION[5]));
        ImageBean image = new ImageBean();
        image.setPath(path);
        image.setMime(mime);
        image.setFolderId(bucketId);
        image.setFolderName(bucketName);
        image.setDuration(duration);
        image.setDateToken(dateTaken);

        int width = mCursor.getInt(mCursor.getColumnIndex(VIDEO_PROJECTION[6]));
        int height = mCursor.getInt(mCursor.getColumnIndex(VIDEO_PROJECTION[7]));
        image.setWidth(width);
        image.setHeight(height);
        // Size is read from index 8 because the video projection puts duration at index 4.
        image.setSize(mCursor.getLong(mCursor.getColumnIndex(VIDEO_PROJECTION[8])));
        return image;
    }

    /**
     * 解析图片
     */
    private ImageBean parseImage(Cursor mCursor) {
        String path = mCursor.getString(mCursor.getColumnIndex(IMAGE_PROJECTION[0]));
        String mime = mCursor.getString(mCursor.getColumnIndex(IMAGE_PROJECTION[1]));
        Integer bucketId = mCursor.getInt(mCursor.getColumnIndex(IMAGE_PROJECTION[2]));
        String bucketName = mCursor.getString(mCursor.getColumnIndex(IMAGE_PROJECTION[3]));
        // The image projection has no duration column, so image beans keep the bean's default
        // duration.
        long size = mCursor.getLong(mCursor.getColumnIndex(IMAGE_PROJECTION[4]));
        long dateTaken = mCursor.getLong(mCursor.getColumnIndex(IMAGE_PROJECTION[5]));
        ImageBean image = new ImageBean();
        image.setPath(path);
        image.setMime(mime);
        image.setFolderId(bucketId);
        image.setFolderName(bucketName);
        image.setSize(size);
        image.setDateToken(dateTaken);

        int width = mCursor.getInt(mCursor.getColumnIndex(IMAGE_PROJECTION[6]));
        int height = mCursor.getInt(mCursor.getColumnIndex(IMAGE_PROJECTION[7]));
        image.setWidth(width);
        image.setHeight(height);
        return image;
    }

    /**
     * 视频图片权限
     */
    public static boolean checkPermission(Context context) {
        // True only when read storage, write storage and camera are all granted; used both before
        // loading and before opening the camera.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The result order follows the request in startLoadData: camera, write storage, then read
     * storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // With fewer than three results, for example an interrupted request, nothing happens
            // and the screen stays without data.
            if (grantResults.length >= 3) {
                int cameraPermission = grantResults[0];
                int writePermission = grantResults[1];
                int readPermission = grantResults[2];

                // 安全起见,还是三个权限全部具备
                boolean isCameraGranted = cameraPermission == PackageManager.PERMISSION_GRANTED;
                boolean isWriteGranted = writePermission == PackageManager.PERMISSION_GRANTED;
                boolean isReadGranted = readPermission == PackageManager.PERMISSION_GRANTED;

                if (isCameraGranted && isWriteGranted && isReadGranted) {
                    loadAllData();
                } else {
                    ToastUtils.showToast(getString(R.string.permission_refused));
                    // Any refused permission cancels the whole screen with RESULT_CANCELED.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, preview or thumbnail picker changes nothing, and picks made so far
        // are kept.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The thumbnail picker's result is passed back to this screen's caller unchanged.
        if (requestCode == REQUEST_CODE_SUBMIT_CHALLENGE) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_CODE_PREVIEW) {
            if (data == null) {
                return;
            }
            // The preview screen returns its final selection under the same "key_images" key this
            // screen uses for its own result.
            ArrayList<ImageBean> picked = data.getParcelableArrayListExtra("key_images");
            if (picked != null && picked.size() > 0) {
                handleFinishPick(picked);
            }

        } else if (requestCode == REQUEST_CODE_CAMERA) {

            // 拍摄的照片加入已选列表并完成挑选
            if (mCameraTmpFile != null && mCameraTmpFile.exists()) {
                // Width and height come from the saved file; index 0 is width and index 1 is
                // height.
                int[] widthHeight = ImageUtils.getImageWidthHeight(mCameraTmpFile.getAbsolutePath());
                // The new photo is appended to the current picks and the pick is finished at once,
                // without showing it in the grid.
                ArrayList<ImageBean> picked = mImageAdapter.getPicked();
                ImageBean bean = new ImageBean();
                bean.setPath(mCameraTmpFile.getAbsolutePath());
                bean.setMime("image/jpeg");
                bean.setHeight(widthHeight[1]);
                bean.setWidth(widthHeight[0]);
                picked.add(bean);
                handleFinishPick(picked);
            }
        }
    }

    @Override
    public void onClickCamera() {

        // The camera is blocked when the limit is reached, or when the first pick is a video,
        // because images and videos are never mixed in one selection.
        ArrayList<ImageBean> picked = mImageAdapter.getPicked();
        if (picked != null && picked.size() > 0) {
            if (picked.size() >= mMaxCount) {
                ToastUtils.showToast(getString(R.string.tip_image_pick_limit_count, mMaxCount));
                return;

            }
            if (picked.get(0).getDuration() > 0) {
                ToastUtils.showToast(getString(R.string.tip_image_and_video_pick_limited));
                return;
            }
        }

        // Returns without a message when permissions are missing.
        if (!checkPermission(this)) {
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File roofFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            // The capture file is named by the current time in milliseconds in the external
            // storage root, for example 1700000000000.jpg.
            mCameraTmpFile = new File(roofFile, System.currentTimeMillis() + ".jpg");
            try {
                // A failed create is only logged; the capture still starts, and onActivityResult
                // checks that the file exists.
                mCameraTmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePic.resolveActivity(getPackageManager()) != null) {
                // The FileProvider authority is the package name plus ".provider", which must
                // match the provider declared for this app.
                String prodiver = getApplicationContext().getPackageName() + ".provider";

                Uri photoURI = FileProvider.getUriForFile(this, prodiver, mCameraTmpFile);

                // Each activity that can handle the capture gets write access to the content URI,
                // so whichever camera app the user chooses can write the photo.
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(takePic, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // With EXTRA_OUTPUT set, the photo is written to mCameraTmpFile, and the camera
                // result is read from that file.
                takePic.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePic, REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Opens the preview on the full list of the same media kind, so the user can swipe through all
     * images or all videos.
     */
    @Override
    public void onPreviewImage(ImageBean image) {
        ImagePack pack;
        // A positive duration means a video.
        if (image.getDuration() > 0) {
            if (mAllVideos != null && mAllVideos.size() > 0) {
                // indexOf relies on ImageBean equality; when the bean is not in the cached list,
                // nothing happens.
                int index = mAllVideos.indexOf(image);
                if (index < 0) {
                    return;
                }
                // The pack carries the current picks and options so the preview can go on picking
                // and return the selection through REQUEST_CODE_PREVIEW.
                pack =  new ImagePack(mImageAdapter.getPicked(), mShowImage, mShowVideo, mMaxCount, mAutoCompress, mPickThumnbnail, mUseChallenge != null);
                ActivityScImage.goPreview(this, mAllVideos, index, pack, REQUEST_CODE_PREVIEW);
            }
        } else {
            if (mAllImages != null && mAllImages.size() > 0) {
                int index = mAllImages.indexOf(image);
                if (index < 0) {
                    return;
                }
                pack = new ImagePack(mImageAdapter.getPicked(), mShowImage , mShowVideo, mMaxCount , mAutoCompress, mPickThumnbnail, mUseChallenge != null);
                ActivityScImage.goPreview(this,mAllImages, index, pack, REQUEST_CODE_PREVIEW);
            }
        }
    }

    /**
     * @return 是否挑选成功
     */
    @Override
    public boolean onPickImage(ImageBean image) {
        // Tapping a picked item unpicks it; the limit and type checks apply only when adding.
        if (mImageAdapter.hasPicked(image)) {
            mImageAdapter.removePick(image);
        } else {
            // Videos are not added to the picks here; the preview opens instead, and the selection
            // comes back through onActivityResult.
            if (image.getDuration() > 0) {

                ArrayList<ImageBean> picked = mImageAdapter.getPicked();
                if (picked != null && picked.size() > 0) {
                    // Picking stops at mMaxCount; for example with a maximum of 1 and one pick,
                    // the next add is refused and false is returned.
                    if (picked.size() >= mMaxCount) {
                        ToastUtils.showToast(getString(R.string.tip_image_pick_limit_count, mMaxCount));
                        return false;
                    }
                    // The first picked item sets the kind for the whole selection: a video is
                    // refused when the first pick is an image.
                    if (picked.get(0).getDuration() <= 0) {
                        ToastUtils.showToast(getString(R.string.tip_image_and_video_pick_limited));
                        return false;
                    }
                }

                if (mAllVideos != null && mAllVideos.size() > 0) {
                    int index = mAllVideos.indexOf(image);
                    if (index < 0) {
                        // A video missing from the cached list returns true without adding a pick
                        // or opening the preview.
                        return true;
                    }
                    ImagePack pack = new ImagePack(mImageAdapter.getPicked(), mShowImage, mShowVideo, mMaxCount , mAutoCompress, mPickThumnbnail, mUseChallenge != null);
                    ActivityScImage.goPreview(this,mAllVideos, index, pack, REQUEST_CODE_PREVIEW);
                }
            } else {

                ArrayList<ImageBean> picked = mImageAdapter.getPicked();
                if (picked != null && picked.size() > 0) {
                    if (picked.size() >= mMaxCount) {
                        ToastUtils.showToast(getString(R.string.tip_image_pick_limit_count, mMaxCount));
                        return false;
                    }
                    // The mirror rule of the video branch: an image is refused when the first pick
                    // is a video.
                    if (picked.get(0).getDuration() > 0) {
                        ToastUtils.showToast(getString(R.string.tip_image_and_video_pick_limited));
                        return false;
                    }
                }

                // Only image picks are added straight to the adapter.
                mImageAdapter.addPick(image);
            }
        }
        return true;
    }

    /**
     * pickedData is the adapter's picked list; after an add the strip scrolls to its last item,
     * the new pick.
     */
    @Override
    public void onPickChanged(ArrayList<ImageBean> pickedData, boolean added) {
        updateSelectedUI();
        if (added) {
            mRvPicked.smoothScrollToPosition(pickedData.size() - 1);
        }
    }

    @Override
    public void onClickSelectedDelete(ImageBean bean) {
        // The strip's delete only acts on beans the grid adapter holds as picked, and the grid is
        // then redrawn to clear the mark.
        if (mImageAdapter.hasPicked(bean)) {
            mImageAdapter.removePick(bean);
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickSelectedPreview(ImageBean bean, int index) {
        ImagePack pack = new ImagePack(mImageAdapter.getPicked(), mShowImage, mShowVideo, mMaxCount , mAutoCompress,mPickThumnbnail, mUseChallenge != null);
        // Previews the picked items themselves, starting at the tapped position in the strip.
        ActivityScImage.goPreview(this, mImageAdapter.getPicked(), index, pack, REQUEST_CODE_PREVIEW);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upPicList:
                // The upload button is enabled only with at least one pick, and handleFinishPick
                // ignores an empty list.
                handleFinishPick(mImageAdapter.getPicked());
                break;
            default:
                break;
        }
    }

    /**
     * Shared end point for the upload button, the preview result and the camera result.
     */
    private void handleFinishPick(ArrayList<ImageBean> pickeds) {
        if (pickeds != null && pickeds.size() > 0) {
            // Only the first item is passed to the thumbnail picker, whose result returns through
            // REQUEST_CODE_SUBMIT_CHALLENGE.
            if (mUseChallenge != null) {
                ActivityPickVideoThumbnail.goPickThumbnail(this, mUseChallenge, pickeds.get(0), REQUEST_CODE_SUBMIT_CHALLENGE);
            } else {
                // Compression runs through the presenter, which calls back into
                // executeOnCompressFinish.
                if (mAutoCompress) {
                    // 开始压缩
                    presenter.requestCompress(pickeds);
                } else {
                    // Without compression the picks are returned under "key_images" and the screen
                    // closes.
                    Intent data = new Intent();
                    data.putExtra("key_images", pickeds);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        }
    }

    // 压缩完成,执行finish操作
    @Override
    public void executeOnCompressFinish(ArrayList<ImageBean> compressed) {
        // Called by the presenter when compression is done; doneFinish ignores a null or empty
        // list, so the screen stays open.
        doneFinish(compressed);
    }

    /**
     * Like the uncompressed path in handleFinishPick, it routes to the thumbnail picker when
     * mUseChallenge is set and otherwise returns the compressed list.
     */
    private void doneFinish(ArrayList<ImageBean> compressed) {
        if (compressed != null && compressed.size() > 0) {

            Intent data = new Intent();
            data.putExtra("key_images", compressed);
            if (mUseChallenge != null) {
                ActivityPickVideoThumbnail.goPickThumbnail(this, mUseChallenge, compressed.get(0), REQUEST_CODE_SUBMIT_CHALLENGE);
            } else {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Lets the base activity show a back action.
     */
    @Override
    protected boolean canBack() {
        return true;
    }

    /**
     * Layout that must contain rv_images, rv_picked and upPicList, which initView looks up.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_content_provider_image;
    }
}
