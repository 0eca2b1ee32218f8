/*
 * Shows a list of images and videos full-screen in a swipeable pager and, when an ImagePack is
 * passed, lets the user pick items and returns them under "key_images". The static goPreview
 * overloads wrap paths or beans into a list and go through createIntent, which puts small lists in
 * the intent and larger ones in the static transData field; initViews reads them back and builds
 * AdapterImagePreview over them. Each page change refreshes the index, the pick check box and the
 * duration and size limits through updateUIByIndex. Picking a video goes through the presenter,
 * then through optional trim and thumbnail screens handled in onActivityResult, before
 * setVideoAndFinish returns a one-item list.
 */
package com.valtenix.activity.sc_img;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.localimage.ActivityPickVideoThumbnail;
import com.valtenix.activity.localimage.ActivityVideoTrim;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePack;
import com.valtenix.activity.sc_img.mvp.ImagePreviewPresenter;
import com.valtenix.activity.sc_img.mvp.ImagePreviewPresenterImpl;
import com.valtenix.activity.sc_img.mvp.ImagePreviewView;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.video.player.NiceVideoPlayerManager;
import com.valtenix.util_pack.view.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own page-change listener, click listener and adapter delegate, so one
 * instance receives pager, button, play and tap events.
 */
public class ActivityScImage extends RoofBaseActivity<ImagePreviewView, ImagePreviewPresenter>
        implements ImagePreviewView, ViewPager.OnPageChangeListener, View.OnClickListener, AdapterImagePreview.ImagePreviewDelegate {

    /**
     * Intent extra keys: KEY_DATA carries the list only when it has 10 or fewer items, KEY_PICK
     * carries the ImagePack (null for a plain preview), and KEY_INIT_POS carries the starting
     * page.
     */
    private final static String KEY_DATA = "key_data";
    private final static String KEY_PICK = "key_pick";
    private final static String KEY_INIT_POS = "key_init_pos";


    /**
     * Bottom bar with the pick check box, the limit notice and the confirm button; it is visible
     * only when mPick is non-null.
     */
    private View mRlBottom;
    private TextView mTvIndex;
    private TextView mTvSelected;
    private TextView mTvLimit;
    private Button mBtnOk;

    private ViewPager mViewPager;
    private AdapterImagePreview mAdapter;

    /**
     * Holds a list of more than 10 items from createIntent until the preview finishes, so a
     * preview rebuilt after a rotation finds it again.
     */
    private static List<ImageBean> transData;
    private static ArrayList<ImageBean> LargeSource;
    /**
     * Items being previewed. They come from the intent extra or, when that is absent, from
     * transData; an empty or missing list finishes the activity in initViews.
     */
    private List<ImageBean> mData;
    /**
     * Pick settings and the picked list; null means preview only, and every pick handler then
     * returns early.
     */
    private ImagePack mPick;


    /**
     * Request codes that onActivityResult uses to tell the trim screen's result from the thumbnail
     * screen's result.
     */
    private static final int REQUEST_CODE_VIDEO_TRIM = 1;
    private static final int REQUEST_CODE_PICK_VIDEO_THUMBNAIL = 2;

    /**
     * Wraps each path in a new ImageBean that carries only the path, then opens the preview at
     * pos.
     */
    public static void goPreview(Context context, List<String> pathArray, int pos) {
        ArrayList<ImageBean> list = new ArrayList<>();
        for (String path : pathArray) {
            ImageBean image = new ImageBean();
            image.setPath(path);
            list.add(image);
        }
        goPreview(context, list, pos);
    }

    public static void goPreview(Context context, String path) {
        goPreview(context, path, "");
    }

    public static void goPreview(Context context, String path, String mime) {
        ArrayList<ImageBean> list = new ArrayList<>();
        ImageBean image = new ImageBean();
        image.setPath(path);
        image.setMime(mime);
        list.add(image);
        goPreview(context, list);
    }

    public static void goPreview(Context context, ImageBean bean) {
        ArrayList<ImageBean> list = new ArrayList<>();
        list.add(bean);
        goPreview(context, list);
    }

    /**
     * Starts at page 0 with no ImagePack, so the pick bar stays hidden.
     */
    public static void goPreview(Context context, ArrayList<ImageBean> datas) {
        context.startActivity(createIntent(context, datas, 0, null));
    }

    public static void goPreview(Context context, ArrayList<ImageBean> datas, int pos) {
        context.startActivity(createIntent(context, datas, pos, null));
    }

    /**
     * Started for a result, so the caller receives the picked list under "key_images" when the
     * user confirms.
     */
    public static void goPreview(Activity activity, ArrayList<ImageBean> datas, int pos, ImagePack pick, int requestCode) {
        Intent intent = createIntent(activity, datas, pos, pick);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Works like the Activity variant, but the result goes to the fragment's onActivityResult and
     * the context comes from fragment.getContext().
     */
    public static void goPreview(Fragment fragment, ArrayList<ImageBean> datas, int pos, ImagePack pick, int requestCode) {
        Intent intent = createIntent(fragment.getContext(), datas, pos, pick);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Only one large hand-over can be held at a time. A second call before the preview closes
     * replaces the first list. Pick and position always travel in the intent.
     */
    private static Intent createIntent(Context context, ArrayList<ImageBean> datas, int pos, ImagePack pick) {
        Intent intent = new Intent(context, ActivityScImage.class);
        // large lists are handed over through a static field instead of the intent
        if (datas != null && datas.size() > 10) {
            // Copies the list so that adding or removing items in the caller's list later does not
            // change the hand-over. For example, with 12 items KEY_DATA stays unset, so initViews
            // gets null from the intent and falls back to transData.
            transData = new ArrayList<>(datas);
        } else {
            // Lists of up to 10 items travel as a parcelable array list extra.
            intent.putExtra(KEY_DATA, datas);
        }
        intent.putExtra(KEY_PICK, pick);
        intent.putExtra(KEY_INIT_POS, pos);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the hand-over once the preview closes for good, so it cannot show up in the next
        // preview. A preview rebuilt after a rotation reads it again in initViews.
        if (isFinishing()) {
            transData = null;
        }
        if (mViewPager != null) {
            // Guarded because mViewPager is still null if initViews never ran.
            mViewPager.removeOnPageChangeListener(this);
        }

    }

    @Override
    protected ImagePreviewPresenter createPresenter() {
        return new ImagePreviewPresenterImpl();
    }


    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Hides the status bar so the pager fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Null when the list was handed over through transData instead of the intent.
        mData = getIntent().getParcelableArrayListExtra(KEY_DATA);
        mPick = getIntent().getParcelableExtra(KEY_PICK);
        int pos = getIntent().getIntExtra(KEY_INIT_POS, 1);

        // Intent data takes priority, so the static list is used only when no list came in the
        // intent.
        if (mData == null && transData != null) {
            mData = transData;
        }
        setSafeClickListener(findViewById(R.id.iv_toolbar_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvLimit = (TextView) findViewById(R.id.tv_video_limit);
        mRlBottom = findViewById(R.id.rl_bottom);
        mTvIndex = (TextView) findViewById(R.id.tv_index);
        mTvSelected = (TextView) findViewById(R.id.tv_selected);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        // Both views route to onClick, which switches on the view id.
        setSafeClickListener(mTvSelected);
        setSafeClickListener(mBtnOk);


        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // A missing or empty list finishes the activity right away, before the adapter and the
        // page listener are set up.
        if (mData == null || mData.size() <= 0) {
            Logger.e("Preview", "key_data must not be null");
            finish();
            return;
        }
        mAdapter = new AdapterImagePreview(mData, mPick, this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // A start position past the end falls back to the first page; for example, pos 5 with 3
        // items opens page 0.
        if (pos > mData.size() - 1) pos = 0;
        mViewPager.setCurrentItem(pos);
        // Draws the index and the pick state for the start page without relying on onPageSelected.
        updateUIByIndex(pos);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateUIByIndex(position);
        // Releases the shared player unless the new page's path equals the channel now playing.
        // The adapter sets each video's channel to its path, so returning to the playing video
        // keeps it running.
        String currentChannelKey =
                NiceVideoPlayerManager.instance().getCurrentChannelKey();
        if (!mAdapter.getItem(position).getPath().equals(currentChannelKey)) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video is released when the screen leaves the foreground.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    private void updateUIByIndex(int position) {
        // Builds the one-based "n/total" label; for example, position 0 of 4 shows "1/4".
        mTvIndex.setText(String.format("%d/%d", position + 1, mData.size()));
        if (mPick != null) {
            mRlBottom.setVisibility(View.VISIBLE);
            ImageBean image = mAdapter.getItem(position);
            int resId = mAdapter.hasPicked(image) ? R.mipmap.check_box_yellow_selected : R.mipmap.check_box_yellow_unselected;
            mTvSelected.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            // Items longer than 300000 ms (five minutes, in the millisecond units used by the 5 s
            // and 15 s checks) or larger than the byte limit below disable both ticking and
            // confirming and show the matching notice. The duration notice wins when both limits
            // apply.
            if (image.getDuration() > 300000L) {
                mTvLimit.setText(R.string.video_duration_limit);
                mTvLimit.setVisibility(View.VISIBLE);
                mTvSelected.setEnabled(false);
                mBtnOk.setEnabled(false);
            } else if (image.getSize() > 1073741824L) {//SIZE大于1GB
                mTvLimit.setText(R.string.video_size_limit);
                mTvLimit.setVisibility(View.VISIBLE);
                mTvSelected.setEnabled(false);
                mBtnOk.setEnabled(false);
            } else {
                // Within the limits, the notice hides and both controls are re-enabled, undoing
                // any state left by a previous page.
                mTvLimit.setVisibility(View.GONE);
                mTvSelected.setEnabled(true);
                mBtnOk.setEnabled(true);
            }
        } else {
            mRlBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                handleFinishPick();
                break;
            case R.id.tv_selected:
                handleToggleSelected();
                break;
            default:
                break;
        }
    }

    @Override
    public void executeOnCompressFinish() {
        finishPick();
    }

    private void handleFinishPick() {
        // Confirms the current page. A video of at least 5 s goes to the presenter for a
        // thumbnail, while images are returned, after compression when the pack asks for it.
        int pos = mViewPager.getCurrentItem();
        if (mPick == null) return;
        ImageBean image = mAdapter.getItem(pos);
        if (image.getDuration() > 0L) {//如果是视频
            if (image.getDuration() < 5 * 1000) {//5s
                showToast(getString(R.string.tip_video_too_small_limit));
                return;
            }
            presenter.generateVideoThumbnailAndPick(image, mPick);//这里生成缩略图，生成完毕再真正发表
        } else {//如果是图片
            ArrayList<ImageBean> pickedList = mAdapter.getPicked();
            // Confirming with nothing ticked adds the current image to the pick first.
            if (pickedList == null || pickedList.size() <= 0) {
                mAdapter.addPick(image);
            }
            if (mPick.isAutoCompress()) {//如果要上传压缩图
                presenter.requestCompress(pickedList);
            } else {
                finishPick();
            }
        }
    }

    private void finishPick() {
        Intent data = new Intent();
        // Sends whatever the pack holds as picked, not only the current page.
        data.putExtra("key_images", mAdapter.getPicked());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 单选：图片和视频均会即可返回
     * 图片可多选，视频单选
     */
    private void handleToggleSelected() {
        // The first picked item decides the allowed type: ticking a video confirms at once through
        // handleFinishPick, while images accumulate up to getMaxCount.
        int pos = mViewPager.getCurrentItem();
        if (mPick == null) return;
        ImageBean imageFile = mAdapter.getItem(pos);
        if (mAdapter.hasPicked(imageFile)) {//如果已经选择
            mAdapter.removePick(imageFile);
        } else {//如果没有选择
            if (imageFile.getDuration() > 0L) {//如果是视频
                //判断是否能加
                ArrayList<ImageBean> pickedData = mAdapter.getPicked();
                if (pickedData != null && pickedData.size() > 0) {
                    // The count limit is tested before the type, so a full list reports the count
                    // toast even when mixing types would also be refused.
                    if (pickedData.size() >= mPick.getMaxCount()) {
                        ToastUtils.showToast(getString(R.string.tip_image_pick_limit_count, mPick.getMaxCount()));
                        return;
                    }
                    if (pickedData.get(0).getDuration() <= 0L) {//是图片
                        ToastUtils.showToast(getString(R.string.tip_image_and_video_pick_limited));
                        return;
                    }
                }
                // A video is not added to the picked list here; it goes straight to confirmation.
                handleFinishPick();
            } else {
                ArrayList<ImageBean> pickedData = mAdapter.getPicked();
                if (pickedData != null && pickedData.size() > 0) {
                    // For example, with a maximum of 3 and 3 images already picked, the toast
                    // shows and the pick stays unchanged.
                    if (pickedData.size() >= mPick.getMaxCount()) {
                        ToastUtils.showToast(getString(R.string.tip_image_pick_limit_count, mPick.getMaxCount()));
                        return;
                    }
                    if (pickedData.get(0).getDuration() > 0L) {
                        ToastUtils.showToast(getString(R.string.tip_image_and_video_pick_limited));
                        return;
                    }
                }
                mAdapter.addPick(imageFile);
            }
        }
        // Redraws the check box for the same page; the early returns above skip this because
        // nothing changed.
        updateUIByIndex(pos);
    }

    @Override
    public void pickVideoAndFinish(ImageBean video) {
        if (video.getDuration() > 15 * 1000) {//如果大于15s
            ActivityVideoTrim.goTrim(this, video, REQUEST_CODE_VIDEO_TRIM);
        } else {
            if (mPick.isPickThumbnail() && !mPick.isForChallenge()) {//非挑战时选择缩略图
                ActivityPickVideoThumbnail.goPickThumbnail(this, null, video, REQUEST_CODE_PICK_VIDEO_THUMBNAIL);
            } else {
                setVideoAndFinish(video);
            }
        }
    }

    private void setVideoAndFinish(ImageBean video) {
        // The result holds only this video, as a one-item list, not the pack's picked list.
        Intent data = new Intent();
        ArrayList<ImageBean> pickedList = new ArrayList<>();
        pickedList.add(video);
        data.putExtra("key_images", pickedList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClickPlay(ImageBean imageBean, int position) {//点击播放
        try {
            // Opens the video in an external player through a content URI built from this app's
            // FileProvider authority.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri imageUri = FileProvider.getUriForFile(this, ImagePickerProvider.getFileProviderName(this), new File(mAdapter.getItem(position).getPath()));
            intent.setDataAndType(imageUri, "video/*");
            // 给目标应用一个临时授权
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabImage(ImageBean bean, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO_TRIM) {//已裁剪
            if (data != null) {
                // The trimmed bean follows the same thumbnail rule as pickVideoAndFinish.
                ImageBean bean = data.getParcelableExtra("key_video");
                if (bean != null) {
                    if (mPick.isPickThumbnail() && !mPick.isForChallenge()) {//非挑战时选择缩略图
                        ActivityPickVideoThumbnail.goPickThumbnail(this, null, bean, REQUEST_CODE_PICK_VIDEO_THUMBNAIL);
                    } else {
                        setVideoAndFinish(bean);
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_VIDEO_THUMBNAIL) {//已经挑选缩略图
            // The thumbnail screen hands the bean back under "key_video", and it is returned as
            // the result.
            ImageBean bean = data.getParcelableExtra("key_video");
            if (bean != null) {
                setVideoAndFinish(bean);
            }
        }
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sc_img;
    }
}
