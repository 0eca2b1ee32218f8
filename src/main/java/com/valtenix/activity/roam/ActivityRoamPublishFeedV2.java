/*
 * Lets the user write a feed post with text and emoji, up to nine images or one video, and an
 * optional location, then hands it to the presenter to submit. The text field sits in the header
 * of the image RecyclerView, so any code that needs the editor looks up the view holder at adapter
 * position 0. The keyboard and the emoji panel share the bottom area: resize and visibility
 * listeners track the keyboard, and each swap between keyboard and panel freezes the content
 * height for a moment so the layout does not jump. Location comes from ToolBaidu as an event-bus
 * result and is kept in fields that both handleSubmit and the location toggle read. Users below
 * the presenter's level threshold cannot publish, or hide the location, until a place has been
 * found.
 */
package com.valtenix.activity.roam;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.emotion.Emotion;
import com.valtenix.activity.emotion.EmotionPanelView;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.roam.adapter.AdapterPickedImageV2;
import com.valtenix.activity.roam.adapter.ItemTouchHelperAdapter;
import com.valtenix.activity.roam.event.EventRoamFeedPublished;
import com.valtenix.activity.roam.mvp.RoamPublishPresenter;
import com.valtenix.activity.roam.mvp.RoamPublishPresenterImpl;
import com.valtenix.activity.roam.mvp.RoamPublishView;
import com.valtenix.activity.roam.view.BottomEmotionView;
import com.valtenix.model.LocationInfo;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.baidu.ToolBaidu;
import com.valtenix.util_pack.event.EventGetLocationResult;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.ResizeRelativeLayout;
import com.valtenix.util_pack.view.ToastUtils;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.preview.MediaPreviewDialog;

import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布Feed-带表情
 *
 */
public class ActivityRoamPublishFeedV2 extends RoofBaseActivity<RoamPublishView, RoamPublishPresenter> implements RoamPublishView
        , AdapterPickedImageV2.OnAddCallback
        , View.OnClickListener
        , ToolBaidu.IBaiduLocationCallback
        , ResizeRelativeLayout.OnResizeLayoutListener
        , BottomEmotionView.IDelegate {

    /**
     * Request code for the media picker; only results that carry it are read as picked images or a
     * video.
     */
    private static final int REQUEST_CODE_IMAGES = 100;
    /**
     * Request code for the location permission request, which startup, submit and the location
     * toggle all send.
     */
    private static final int REQUEST_CODE_PERMISSION = 101;
    /**
     * The two values of mLocationState: ON attaches the found place to the post, and OFF leaves it
     * out but keeps the found place in memory.
     */
    private static final int STATE_LOCATION_ON = 1;//开启
    private static final int STATE_LOCATION_OFF = 2;//关闭

    private RecyclerView mRvImages;
    private AdapterPickedImageV2 mAdapter;
    /**
     * Starts as ON, so locating begins as soon as the screen opens, provided permission is
     * granted.
     */
    private int mLocationState = STATE_LOCATION_ON;
    /**
     * Set when the last location attempt failed, and cleared on success or when location is
     * switched. It decides which toast submit shows and whether the toggle restarts locating.
     */
    private boolean mErrorGetLocation;//定位失败

    /**
     * Place name and coordinates from the last fix. Submit sends them only while the name is not
     * empty and the two coordinates are not both zero.
     */
    private String mLocationText;
    private double mLat;
    private double mLng;

    /**
     * Content area whose layout weight is replaced by a fixed height while the keyboard and the
     * emoji panel trade places.
     */
    private View mExtra;
    /**
     * Last keyboard height reported by the root layout. It is zero until a height is known, and in
     * that case the emoji panel keeps its layout height.
     */
    private int mKeyBoardHeight;
    private ResizeRelativeLayout mRoot;
    private boolean mKeyboardShown;
    /**
     * One-shot flag, so the keyboard is raised only on the first resume and not each time the user
     * comes back.
     */
    private boolean mInitShowKeyboard;

    private View mLyBar;
    private EmotionPanelView mEmotionPanel;
    private ImageView mIvEmojiKeyboard;


    /**
     * Starts the screen with startActivity, so the RESULT_OK set after publishing is seen only by
     * a caller that starts this screen for a result.
     */
    public static void goPublish(Context context) {
        context.startActivity(new Intent(context, ActivityRoamPublishFeedV2.class));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_roam_publish_v2;
    }

    /**
     * The presenter holds the picked images, the video, their upload state and the level threshold
     * for hiding the location; all of these are read through presenter below.
     */
    @Override
    protected RoamPublishPresenter createPresenter() {
        return new RoamPublishPresenterImpl();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        getToolBar().hideStatus();

        // The root layout reports the keyboard height on each resize. Only the fields are updated
        // here; the visibility listener below switches the bar and the panel.
        mRoot = (ResizeRelativeLayout) findViewById(R.id.root);
        mRoot.setListener(new ResizeRelativeLayout.OnResizeLayoutListener() {
            @Override
            public void onResizeChanged(boolean keyboardShown, int keyboardHeight) {
                mKeyboardShown = keyboardShown;
                mKeyBoardHeight = keyboardHeight;
            }
        });

        mExtra = findViewById(R.id.extra);
        // On each open or close the shown flag is refreshed and onResizeChanged shows or hides the
        // bar, using the last height the root layout reported.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                mKeyboardShown = isOpen;
                onResizeChanged(isOpen, mKeyBoardHeight);
            }
        });


        mLyBar = findViewById(R.id.ly_bar);
        mIvEmojiKeyboard = (ImageView) findViewById(R.id.btn_sure);

        mEmotionPanel = (EmotionPanelView) findViewById(R.id.rl_emoji);
        mEmotionPanel.hideBottom();
        // A back-key emotion sends a delete key event to the editor, so it removes one character
        // or span just as a real backspace would. Any other emotion inserts its span at the
        // cursor. Nothing happens while the header that holds the editor is not bound.
        mEmotionPanel.setEmotionPanelDelegate(new EmotionPanelView.OnEmotionPanelDelegate() {
            @Override
            public void onEmotionClick(View view, Emotion emotion) {
                EditText etContent = getInputContent();
                if (etContent == null) return;
                if (emotion.isBackKey()) {
                    etContent.dispatchKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    int index = etContent.getSelectionStart();
                    Editable editable = etContent.getEditableText();
                    CharSequence spannableString = EmotionSpanHelper.buildEmotionSpannable(
                            ActivityRoamPublishFeedV2.this, emotion.getName());
                    editable.insert(index, spannableString);
                }
            }

            @Override
            public void onSendClick() {

            }
        });


        // Toggles between the emoji panel and the keyboard. When one replaces the other, the
        // content height is locked first and released 200 ms later, so the content does not shrink
        // and grow again in between. With no keyboard up, the panel is simply shown.
        ViewHelper.throttleClick(findViewById(R.id.btn_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionPanel.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (mKeyboardShown && mKeyBoardHeight > 0) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });


        // Three-column grid in which the header at position 0 and the last item each take a whole
        // row, and the rest use the default lookup. With 5 items, positions 0 and 4 are full width
        // and positions 1 to 3 share one row. mAdapter is read only when the lookup runs, after it
        // is assigned below.
        final GridLayoutManager mgr = new GridLayoutManager(this, 3);
        final GridLayoutManager.SpanSizeLookup oldSizeLookup = mgr.getSpanSizeLookup();
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position <= 0 || position >= mAdapter.getItemCount() - 1) {
                    return mgr.getSpanCount();
                }
                return oldSizeLookup != null ? oldSizeLookup.getSpanSize(position) : 1;
            }
        });

        mRvImages = (RecyclerView) findViewById(R.id.rv_images);
        mgr.setAutoMeasureEnabled(true);
        mRvImages.setLayoutManager(mgr);
        mAdapter = new AdapterPickedImageV2(this, this);
        // An ACTION_UP in the content while the panel is open hides the panel and raises the
        // keyboard. The unlock is posted after 200 ms and then waits 200 ms more itself, so the
        // height stays fixed for about 400 ms. Returning false lets the editor still handle the
        // touch.
        mAdapter.setContentTouchEvent(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionPanel.isShown()) {
                    lockContentHeight();//显示时锁定内容高度，防止跳闪
                    hideEmotionLayout(true);//隐藏表情选择面板
                    mExtra.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlockContentHeightDelayed();//软件盘弹起后解除锁定
                        }
                    }, 200L);
                }
                return false;
            }
        });

        // A long press starts a drag that reorders the picked images through the adapter; see
        // SimpleItemTouchHelperCallback.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRvImages);

        mRvImages.setAdapter(mAdapter);

        getToolBar().setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmit();
            }
        });

        // Both location permissions are needed. Without them the request is sent, and locating
        // starts from onRequestPermissionsResult instead.
        if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    REQUEST_CODE_PERMISSION
            );
        } else {
            ToolBaidu.getInstance().start();
        }
    }

    /**
     * The keyboard height is read before the keyboard is hidden, since the resize listener may
     * overwrite it once the keyboard closes. The panel then takes that height, so it fills the
     * space the keyboard left. The bar stays visible and the toggle icon changes to the keyboard
     * image.
     */
    private void showEmotionLayout() {
        int softInputHeight = mKeyBoardHeight;
        onHideKeyboard();

        if (softInputHeight > 0) {
            mEmotionPanel.getLayoutParams().height = softInputHeight;
        }
        mEmotionPanel.setVisibility(View.VISIBLE);
        mLyBar.setVisibility(View.VISIBLE);
        mIvEmojiKeyboard.setImageResource(R.mipmap.icon_input_keyboard_white);
    }

    /**
     * Does nothing unless the panel is on screen. With showSoftInput the keyboard takes over and
     * the bar stays; without it the bar is hidden too, as on back press or a touch outside.
     */
    private void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionPanel.isShown()) {
            mEmotionPanel.setVisibility(View.GONE);
            mIvEmojiKeyboard.setImageResource(R.mipmap.icon_input_emoji_white);
            if (showSoftInput) {
                onShowKeyboard();
            } else {
                mLyBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pins the content area to its current pixel height and drops its weight, so a change in the
     * space below does not resize it until unlockContentHeightDelayed sets the weight back to 1.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mExtra.getLayoutParams();
        params.height = mExtra.getHeight();
        params.weight = 0.0F;
    }

    /**
     * The 200 ms delay gives the keyboard or the panel time to settle before the content area may
     * stretch again.
     */
    private void unlockContentHeightDelayed() {
        mExtra.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mExtra.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    /**
     * The checks run in order and any of them can stop the submit. An image or video with status 1
     * and no server id stops it with the uploading-or-error toast. Empty text with no images and
     * no video shows the nothing-input toast. A user below the level threshold with no location
     * gets help with the location instead of a submit.
     */
    private void handleSubmit() {
        final String content = mAdapter.getContent();
        final ArrayList<ImageBean> imgs = presenter.getImages();
        if (imgs != null) {
            for (ImageBean imageBean : imgs) {
                if (imageBean.getStatus() == 1 && TextUtils.isEmpty(imageBean.getServerId())) {
                    showToast(R.string.roam_tip_publish_uploading_or_error);
                    return;
                }
            }
        }

        if (presenter.getVideo() != null
                && presenter.getVideo().getStatus() == 1
                && TextUtils.isEmpty(presenter.getVideo().getServerId())) {
            showToast(R.string.roam_tip_publish_uploading_or_error);
            return;
        }

        // Both stay empty when location is OFF or no place was found, and the presenter then
        // receives empty strings.
        String location = "";
        String latlng = "";
        if (mLocationState == STATE_LOCATION_ON) {
            // Coordinates are only sent when they are not both zero and a place name is known.
            // The longitude comes first, so mLng = 116.4 and mLat = 39.9 give "116.4,39.9".
            if ((mLng != 0 || mLat != 0) && !TextUtils.isEmpty(mLocationText)) {
                latlng = mLng + "," + mLat;
                location = mLocationText;
            }
        }

        if (TextUtils.isEmpty(content) && ListUtils.isEmpty(presenter.getImages()) && presenter.getVideo() == null) {
            showToast(R.string.roam_publish_tip_nothing_input);
        } else {
            // users below the required level must publish with a location
            if (ConfigInfo.getInstance().getUserInfo().getLevel() >= presenter.getHideLocationMinLevel() || !TextUtils.isEmpty(location)) {
                KeyBoardUtils.hideKeyboard(getInputContent(), this);
                presenter.requestSubmit(content, location, latlng);
            } else {
                // For a user who must attach a location, the steps are: ask for permission first,
                // then ask to turn on location services, and otherwise explain and start locating
                // again. The toast differs after a failed attempt.
                if (!checkPermission(this)) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            REQUEST_CODE_PERMISSION
                    );
                } else if (!ToolBaidu.isLocationEnabled(this)) {
                    handleOpenLocationEnableTip();
                } else {
                    if (mErrorGetLocation) {
                        showToast(R.string.roam_tip_location_error_for_publish);
                    } else {
                        showToast(R.string.roam_location_hint);
                    }
                    ToolBaidu.getInstance().start();
                }
            }
        }
    }

    /**
     * The editor lives in the adapter's header view holder. Null is returned while position 0 has
     * no bound holder, for example before the first layout.
     */
    private EditText getInputContent() {
        RecyclerView.ViewHolder holder = mRvImages.findViewHolderForAdapterPosition(0);
        if (holder != null && holder instanceof AdapterPickedImageV2.HeaderViewHolder) {
            return ((AdapterPickedImageV2.HeaderViewHolder) holder).etContent;
        }
        return null;
    }

    /**
     * True only when both fine and coarse location are granted; either one alone counts as not
     * granted.
     */
    public static boolean checkPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 500 ms delay lets the RecyclerView bind its header first, because the editor is
        // found through it. If the header is still unbound, no keyboard is shown.
        if (!mInitShowKeyboard) {
            mInitShowKeyboard = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditText etContent = getInputContent();
                    if (etContent != null) {
                        etContent.requestFocus();
                        KeyBoardUtils.showKeyboard(etContent, ActivityRoamPublishFeedV2.this);
                    }
                }
            }, 500L);
        }

        // Retries locating on each resume while location is ON and no place is known, for example
        // when the user comes back from the system location settings. Nothing starts without
        // permission.
        if (mLocationState == STATE_LOCATION_ON && TextUtils.isEmpty(mLocationText)) {
            if (checkPermission(this)) {
                ToolBaidu.getInstance().start(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the keyboard first, then the emoji panel together with its bar, and only
        // after that leaves the screen.
        if (mKeyboardShown) {
            KeyBoardUtils.hideKeyboard(getInputContent(), this);
        } else if (mEmotionPanel.isShown()) {
            hideEmotionLayout(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter's image cache is cleared and location updates are stopped as the screen
        // goes away.
        presenter.clearImageCache();
        super.onDestroy();
        KeyBoardUtils.hideKeyboard(getInputContent(), this);
        ToolBaidu.getInstance().stopIfNeed();
    }

    @Override
    public void onClickImage(View v, ImageBean bean, ArrayList<ImageBean> images, int positionInImages) {
        new MediaPreviewDialog(this, null, v, images, positionInImages).show();
    }

    @Override
    public void onAddImage() {
        KeyBoardUtils.hideKeyboard(getInputContent(), this);
        // Opens the picker for images and video, with compression, video thumbnails and at most
        // nine items. It pre-selects what is already picked, so the user edits the current set.
        // The result arrives in onActivityResult.
        ImagePicker.create().showImage(true).showVideo(true).autoCompress(true)
                .pickVideoThumbnail(true).maxCount(9).picked(mAdapter.getPickedString())
                .start(this, REQUEST_CODE_IMAGES);
    }

    @Override
    public void onRemoveImage(ImageBean bean, int pos) {
        presenter.removeImage(bean, pos);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results follow the order of the request array, so index 0 is fine location and
        // index 1 is coarse location. Fewer than two results, as when the request is cancelled,
        // are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length >= 2) {
            boolean fineLocationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean coarseLocationGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (fineLocationGranted && coarseLocationGranted) {
                ToolBaidu.getInstance().start(true);
            } else {
                ToastUtils.showToast(getString(R.string.permission_refused));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_IMAGES && data != null) {
            // The picker returns the whole selection. Each item takes the server id and status of
            // an earlier pick with the same path, so a finished upload is not repeated: an already
            // uploaded a.jpg keeps its id when b.jpg is added. The first item with a duration
            // above zero is treated as a video and ends the loop.
            ArrayList<ImageBean> images = data.getParcelableArrayListExtra("key_images");
            if (images != null && images.size() > 0) {
                ArrayList<ImageBean> list = mAdapter.getPicked();
                ImageBean video = null;
                boolean isVideo = false;
                for (ImageBean imageBean : images) {
                    if (list != null) {
                        for (ImageBean bean : list) {
                            if (bean.getPath().equals(imageBean.getPath())) {
                                imageBean.setServerId(bean.getServerId());
                                imageBean.setStatus(bean.getStatus());
                                break;
                            }
                        }
                    }

                    isVideo = imageBean.getDuration() > 0;
                    if (isVideo) {
                        video = imageBean;
                        break;
                    }
                }

                // A video and images exclude each other: picking a video drops all images, and
                // picking images drops the video, in both the presenter and the adapter.
                if (isVideo) {
                    presenter.setVideo(video);
                    presenter.removeImages();
                    mAdapter.setVideo(video);
                } else {
                    presenter.setImages(images);
                    presenter.removeVideo();
                    mAdapter.setImages(images);
                }
            }
        }
    }

    @Override
    public void onClickLocation() {
        handleSwitchLocation();
    }

    @Override
    public void onClickVideo(View v, ImageBean video) {
        // Previews the presenter's video rather than the one passed in, and does nothing when the
        // presenter holds none.
        ImageBean bean = presenter.getVideo();
        if (bean == null) return;
        MediaPreviewDialog dialog = MediaPreviewDialog.createVideoDialogWithBean(this, v, bean);
        dialog.show();
    }

    @Override
    public void onClickDeleteVideo(View v, ImageBean video) {
        presenter.removeVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Turning location on needs permission. If both the GPS and network providers are off, the
     * enable dialog is shown, but the state still becomes ON. Locating then starts when no place
     * is known yet; a known place is simply shown again.
     */
    private void handleSwitchLocation() {
        if (mLocationState == STATE_LOCATION_OFF) {
            if (!checkPermission(this)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        REQUEST_CODE_PERMISSION
                );
            } else {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (!gps && !network) {
                    handleOpenLocationEnableTip();
                }

                mLocationState = STATE_LOCATION_ON;
                if (TextUtils.isEmpty(mLocationText)) {
                    mErrorGetLocation = false;
                    updateLocationUI();
                    ToolBaidu.getInstance().start();
                } else {
                    updateLocationUI();
                }
            }
        } else {
            // Turning location off. Below the level threshold it cannot be hidden: with no place
            // yet the user is helped to get one, and with a place a toast names the required
            // level. At or above the threshold, a confirmation dialog switches it OFF and keeps
            // the found place for a later switch back on.
            if (ConfigInfo.getInstance().getUserInfo().getLevel() < presenter.getHideLocationMinLevel()) {
                if (TextUtils.isEmpty(mLocationText)) {
                    if (!checkPermission(this)) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                },
                                REQUEST_CODE_PERMISSION
                        );
                    } else if (!ToolBaidu.isLocationEnabled(this)) {
                        handleOpenLocationEnableTip();
                    } else {
                        if (mErrorGetLocation) {
                            ToolBaidu.getInstance().start();
                        }
                        showToast(R.string.roam_location_hint);
                    }
                } else {
                    showToast(getString(R.string.roam_tip_hide_location_level_limit, presenter.getHideLocationMinLevel()));
                }
            } else {
                new AlertDialogFragment.Builder(this)
                        .setMessage(R.string.roam_dialog_message_hide_location)
                        .setNegativeButton(R.string.roam_dialog_button_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.roam_dialog_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mLocationState = STATE_LOCATION_OFF;
                                mErrorGetLocation = false;
                                updateLocationUI();
                            }
                        })
                        .show(getSupportFragmentManager(), "tip_location");
            }
        }
    }

    /**
     * Offers to open the system location settings. A negative request code means no result is
     * delivered, so onResume retries locating when the user returns. If no settings screen exists,
     * a toast says so.
     */
    private void handleOpenLocationEnableTip() {
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.roam_dialog_message_open_location)
                .setNegativeButton(R.string.roam_dialog_button_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.roam_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            Intent locIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(locIntent, -1);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            activityNotFoundException.printStackTrace();
                            showToast(R.string.roam_unable_to_open_location_settings);
                        }
                    }
                })
                .show(getSupportFragmentManager(), "tip_location_enable");
    }

    /**
     * Location results arrive on the main thread through the event bus and are passed to
     * onGetLocationSuccess or onGetLocationError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLocationResult(EventGetLocationResult result) {
        if (result.isSuccess()) {
            onGetLocationSuccess(result.getLocationInfo());
        } else {
            onGetLocationError(result.getCode(), result.getMessage());
        }
    }

    @Override
    public void onGetLocationSuccess(LocationInfo info) {
        // Results that arrive after the screen has started finishing are dropped, so no state or
        // adapter is touched then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mErrorGetLocation = false;
        // Locating stops after the first fix, and the place and coordinates are kept for submit.
        ToolBaidu.getInstance().stopIfNeed();
        mLocationText = info.getLocation();
        mLat = info.getLatitude();
        mLng = info.getLongitude();
        updateLocationUI();
    }

    @Override
    public void onGetLocationError(int errorCode, String errorMessage) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Clearing the place makes submit send no location. The error flag picks the failure
        // toasts and lets the toggle restart locating.
        mLocationText = null;
        mErrorGetLocation = true;
        updateLocationUI();
    }

    /**
     * The adapter draws the location row from the state, the error flag and the place name.
     */
    private void updateLocationUI() {
        mAdapter.setLocation(mLocationState, mErrorGetLocation, mLocationText);
    }

    @Override
    public void executeOnPublishSuccess() {
        // The event lets other screens learn of the new post; setting the result and finishing
        // close this screen.
        EventBus.getDefault().post(new EventRoamFeedPublished());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResizeChanged(boolean keyboardShown, int keyboardHeight) {
        // The keyboard and the panel never show together: when the keyboard opens, the panel is
        // hidden. When the keyboard closes, the bar stays only if the panel is showing, so hiding
        // the keyboard alone also hides the bar.
        if (keyboardShown) {
            mLyBar.setVisibility(View.VISIBLE);
            mEmotionPanel.setVisibility(View.GONE);
        } else {
            if (mEmotionPanel.isShown()) {
                mLyBar.setVisibility(View.VISIBLE);
            } else {
                mLyBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hit-tests the touch against the window rectangle of the panel and then of the bar, reusing
     * one array. A touch strictly inside either one leaves them open; any other touch hides the
     * panel and the bar without raising the keyboard.
     */
    @Override
    protected void touchDownOthers(MotionEvent event) {
        super.touchDownOthers(event);
        if (mEmotionPanel.isShown()) {
            int[] points = new int[]{0, 0};
            mEmotionPanel.getLocationInWindow(points);
            int startX = points[0];
            int startY = points[1];
            int endX = startX + mEmotionPanel.getWidth();
            int endY = startY + mEmotionPanel.getHeight();
            if (event.getX() > startX && event.getX() < endX && event.getY() > startY && event.getY() < endY) {

            } else {
                mLyBar.getLocationInWindow(points);
                startX = points[0];
                startY = points[1];
                endX = startX + mLyBar.getWidth();
                endY = startY + mLyBar.getHeight();

                if (event.getX() > startX && event.getX() < endX && event.getY() > startY && event.getY() < endY) {

                } else {
                    hideEmotionLayout(false);
                }
            }
        }
    }

    @Override
    public void onHideKeyboard() {
        // Hides the keyboard for whichever view has focus, not only the editor.
        KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
    }

    @Override
    public void onShowKeyboard() {
        // Focuses the editor in the header and raises the keyboard; nothing happens when the
        // header is not bound.
        RecyclerView.ViewHolder holder = mRvImages.findViewHolderForAdapterPosition(0);
        if (holder != null && holder instanceof AdapterPickedImageV2.HeaderViewHolder) {
            EditText etContent = ((AdapterPickedImageV2.HeaderViewHolder) holder).etContent;
            etContent.requestFocus();
            KeyBoardUtils.showKeyboard(etContent, this);
        }
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public View.OnClickListener getExtractBgClickListener() {
        return null;
    }

    @Override
    public void onSendText(String content) {

    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    /**
     * Drives drag reordering for the picked-image list. It asks the adapter which positions may
     * move, then rebinds the moved range once the drag ends.
     */
    public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

        /**
         * The adapter passed in, separate from the activity's field of the same name.
         */
        private final ItemTouchHelperAdapter mAdapter;
        /**
         * Adapter position where the current drag started, and the last target position it moved
         * over.
         */
        int startPosition;
        int endPosition;


        public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags;

            // Only positions the adapter marks as draggable can move, in any of four directions;
            // no swipe directions are given.
            if (mAdapter.isDraggable(viewHolder.getAdapterPosition())) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = 0;
            }
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Each move records the latest target, so the range to rebind is known when the drag
            // ends.
            endPosition = target.getAdapterPosition();
            return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The start position is taken when a drag begins. On the return to idle, the range
            // between start and end is rebound, so a drag from 2 to 5 rebinds 4 items starting at
            // 2.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                startPosition = viewHolder.getAdapterPosition();
            }
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                mAdapter.notifyItemRangeChanged(Math.min(startPosition, endPosition), Math.abs(startPosition - endPosition) + 1);
            }
        }

        @Override
        public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            // After the helper's own handling, the adapter is told about each completed move.
            mAdapter.onMoved(viewHolder, target, fromPos, toPos);
        }
    }
}
