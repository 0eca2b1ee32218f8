/*
 * Shows a swipeable pager of feed photos built from a feed list passed in a static field, and lets
 * the user like, comment on, save, delete or report the feed on screen. goPager stores the list
 * and starts the activity. initViews attaches an empty adapter and hands the list to
 * presenter.flatData, which answers through executeInitPager to fill the pages and pick the start
 * page. User actions go to the presenter, and its execute callbacks update the adapter, show
 * toasts and post bus events. Like and delete events from other screens are applied here too, and
 * video on this screen's channel is released on page change and on stop.
 */
package com.valtenix.activity.roam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.roam.adapter.AdapterRoamDetailPager;
import com.valtenix.activity.roam.event.EventRoamFeedDeleted;
import com.valtenix.activity.roam.mvp.RoamDetailPagerPresenter;
import com.valtenix.activity.roam.mvp.RoamDetailPagerPresenterImpl;
import com.valtenix.activity.roam.mvp.RoamDetailPagerView;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedPhoto;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRoamOperation;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.system.filters.NoZeroNumberInputFilter;
import com.valtenix.util_pack.video.player.NiceVideoPlayerManager;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.BottomSheetDialogFragment;
import com.valtenix.util_pack.view.dialog.OnDialogItemClickListener;
import com.valtenix.util_pack.view.toolbar.BasicToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, the pager's page listener, the click handler for the like and
 * comment buttons, and the adapter's delegate for photo taps.
 */
public class ActivityRoamDetailPager extends RoofBaseActivity<RoamDetailPagerView, RoamDetailPagerPresenter> implements RoamDetailPagerView,
        ViewPager.OnPageChangeListener ,View.OnClickListener, AdapterRoamDetailPager.IRoamDetailDelegate{

    /**
     * Channel key this screen's video players use with NiceVideoPlayerManager; playback is
     * released only when the manager's current channel equals this key, so players on other
     * channels are left alone.
     */
    private static final String VIDEO_CHANNEL = "feed_detail_pager";

    /**
     * Opens at the first photo of the given feed by passing innerPosition 0.
     */
    public static void goPager(Context context, List<RoamFeed> shareList, RoamFeed feed, boolean isSingle) {
        goPager(context, shareList, feed, 0, isSingle);
    }

    /**
     * With isSingle true the passed list is replaced by a one-item list holding only feed, so the
     * pager shows just that feed. The list travels through the static field, not the intent, so it
     * is set before startActivity; feed is cast to Parcelable to fit the extra.
     */
    public static void goPager(Context context, List<RoamFeed> shareList, RoamFeed feed, int innerPosition, boolean isSingle) {
        if(isSingle) {
            shareList = new ArrayList<>();
            shareList.add(feed);
        }
        ActivityRoamDetailPager.shareList = shareList;
        Intent intent = new Intent(context, ActivityRoamDetailPager.class);
        // The starting index comes back from the presenter in executeInitPager.
        intent.putExtra(KEY_FEED, (Parcelable) feed);
        intent.putExtra(KEY_INNER_POSITION, innerPosition);
        context.startActivity(intent);
    }

    /**
     * Index of the photo within the chosen feed; executeInitPager adds it to the feed's starting
     * page.
     */
    private static final String KEY_INNER_POSITION = "key_inner_position";

    private static final String KEY_FEED = "key_position";

    /**
     * Set by goPager before the activity starts and cleared in onDestroy when the screen finishes.
     * initViews requires it non-null and non-empty.
     */
    private static List<RoamFeed> shareList;

    private BasicToolbar mToolbar;

    private View mLyBottom;

    private TextView mTvLike;
    private TextView mTvContent;

    private ViewPager mViewPager;

    private Handler mHandler = new Handler();

    /**
     * Holds one RoamFeedPhoto per page; the current feed is always looked up as
     * mAdapter.getItem(mViewPager.getCurrentItem()).
     */
    private AdapterRoamDetailPager mAdapter;

    @Override
    protected RoamDetailPagerPresenter createPresenter() {
        return new RoamDetailPagerPresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference once this screen closes for good. A screen rebuilt after a
        // rotation reads the same list again in initViews.
        if (isFinishing()) {
            shareList = null;
        }
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mLyBottom = findViewById(R.id.ly_bottom);
        mToolbar = findViewById(R.id.toolbar);
        // The right toolbar icon opens the options sheet for the page shown at tap time.
        getToolBar().setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShowOptionDialog();
            }
        });

        Intent intent = getIntent();
        int innerPosition = intent.getIntExtra(KEY_INNER_POSITION, 0);
        final RoamFeed feed = getIntent().getParcelableExtra(KEY_FEED);
        if(shareList != null && shareList.size() > 0) {

        } else {
            throw new IllegalArgumentException("share list is empty!");
        }
        mTvLike = findViewById(R.id.tv_like);
        setSafeClickListener(mTvLike);
        setSafeClickListener(R.id.tv_comment);

        mTvContent = findViewById(R.id.tv_content);

        mViewPager = findViewById(R.id.view_pager);

        List<View> list = new ArrayList<>();

        for(int i = 0; i < 10; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_roam_detail_pager, null);
            list.add(view);
        }
        // The adapter starts empty; executeInitPager supplies its pages.
        mAdapter = new AdapterRoamDetailPager(VIDEO_CHANNEL, this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        // 执行初始化
        presenter.flatData(shareList, feed, innerPosition);
    }

    /**
     * Picks the option array by ownership: the feed is the user's own when its customer id equals
     * the UID from ConfigInfo. The switch treats index 0 as delete for the owner and as save image
     * for others, and index 1 as report in both cases.
     */
    private void handleShowOptionDialog() {
        final int currentItem = mViewPager.getCurrentItem();
        final RoamFeed feed = mAdapter.getItem(currentItem).getFeed();
        if(feed == null) {
            return;
        }
        final boolean isMyFeed = feed != null && feed.getCustomer_id() == ConfigInfo.getInstance().getUID();

        BottomSheetDialogFragment.Builder builder = new BottomSheetDialogFragment.Builder(this);
        builder.setItems(getResources().getStringArray(isMyFeed ? R.array.roam_more_options_for_me : R.array.roam_more_options)
                , new OnDialogItemClickListener<String>() {
                    @Override
                    public boolean onItemClick(DialogFragment fragment, String item, int position) {
                        fragment.dismiss();
                        switch (position) {
                            case 0:// 删除/保存
                                if(isMyFeed) {
                                    handleDeleteFeed(feed);
                                } else {
                                    // Re-reads the current page when the item is clicked rather
                                    // than using the captured feed; the result comes back in
                                    // executeOnSaveImageDone.
                                    presenter.requestSaveImage(mAdapter.getItem(mViewPager.getCurrentItem()).getPhoto());
                                }
                                break;
                            case 1:// 举报
                                handleShowReportFeed(feed);
                                break;
                        }
                        return true;
                    }
                }).setShowBottomButton(true).show(getSupportFragmentManager(), "");
    }

    /**
     * Shows a report dialog with a remark field and a "(n/140)" counter filled from
     * LengthInputFilter.calculateLength. The watcher is attached when the dialog shows and removed
     * on OK, dismiss and cancel, so the counter stops updating once the dialog is closed. Blank
     * input keeps the dialog open and brings the keyboard back.
     */
    private void handleShowReportFeed(final RoamFeed feed) {
        View dialogView  = View.inflate(this, R.layout.dialog_report_feed, null);
        final TextView tvCount = dialogView.findViewById(R.id.tv_count);
        final EditText etRemark = dialogView.findViewById(R.id.et_remark);

        final TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                tvCount.setText(String.format("(%d/140)", LengthInputFilter.calculateLength(s, true)));
            }
        };

        new AlertDialogFragment.Builder(this).setCancelable(true).setView(dialogView)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = etRemark.getText().toString().trim();
                        // The text is trimmed first, so input of only spaces is rejected like
                        // empty input.
                        if(TextUtils.isEmpty(content)) {
                            showToast(R.string.roam_report_feed_input_Hint);
                            etRemark.requestFocus();
                            KeyBoardUtils.showKeyboard(etRemark, etRemark.getContext());
                            return;
                        }
                        // Tears down the watcher, focus and keyboard before dismissing, the same
                        // steps the dismiss and cancel listeners take.
                        etRemark.removeTextChangedListener(watcher);
                        etRemark.clearFocus();
                        KeyBoardUtils.hideKeyboard(etRemark, etRemark.getContext());
                        dialog.dismiss();

                        // The report is sent only after the dialog closes; success arrives as
                        // executeOnReportSuccess.
                        presenter.requestReport(feed, content);
                    }
                }).setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                                etRemark.addTextChangedListener(watcher);
                                etRemark.requestFocus();
                                KeyBoardUtils.showKeyboard(etRemark, etRemark.getContext());
                        }
                    })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        etRemark.removeTextChangedListener(watcher);
                        etRemark.clearFocus();
                        KeyBoardUtils.hideKeyboard(etRemark, etRemark.getContext());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        etRemark.removeTextChangedListener(watcher);
                        etRemark.clearFocus();
                        KeyBoardUtils.hideKeyboard(etRemark, etRemark.getContext());
                    }
                })
                .show(getSupportFragmentManager(), "report_feed");
    }

    /**
     * Deletion needs confirmation: presenter.requestDeleteFeed runs only from the OK button and
     * reports back through executeOnDeleteSuccess.
     */
    private void  handleDeleteFeed(final RoamFeed feed) {
        new AlertDialogFragment.Builder(this).setMessage(R.string.roam_dialog_message_delete_feed)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.requestDeleteFeed(feed);
            }
        }).show(getSupportFragmentManager(), "show_delete_feed");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateUIByIndex(position);
    }

    /**
     * Redraws the toolbar title from the feed's ctime through DateUtils, the caption (hidden when
     * empty) and the like icon (selected when if_praise is 1) from the page at position. A null
     * page leaves these views as they were. Any player on this screen's channel is released, which
     * stops the previous page's video when the page changes.
     */
    private void updateUIByIndex(int position) {
        RoamFeedPhoto feedPhoto = mAdapter.getItem(position);
        if(feedPhoto != null) {
            setTitle(DateUtils.formatDate(feedPhoto.getFeed().getCtime(), false));
            mTvContent.setText(feedPhoto.getFeed().getContent());
            mTvContent.setVisibility(TextUtils.isEmpty(feedPhoto.getFeed().getContent()) ? View.GONE : View.VISIBLE);
            RoamFeed feed = feedPhoto.getFeed();
            mTvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(feed.isIf_praise() == 1 ? R.mipmap.icon_love_selected : R.mipmap.icon_love_normal, 0, 0, 0);
        }
        if (VIDEO_CHANNEL.equals(NiceVideoPlayerManager.instance().getCurrentChannelKey())) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same release as on a page change, so video on this channel stops when the screen is no
        // longer visible.
        if (VIDEO_CHANNEL.equals(NiceVideoPlayerManager.instance().getCurrentChannelKey())) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_roam_detail_pager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Both buttons act on the feed of the page currently shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_like:
                handleLikeFeed(mAdapter.getItem(mViewPager.getCurrentItem()).getFeed());
                break;
            case R.id.tv_comment:
                ActivityRoamDetail.goRoamDetail(this, mAdapter.getItem(mViewPager.getCurrentItem()).getFeed());
                break;
        }
    }

    /**
     * Liking one's own feed returns without a dialog. Otherwise a dialog shows
     * presenter.getMoney() and a count field limited by NoZeroNumberInputFilter. Empty input keeps
     * the dialog open with a hint. Any other input is parsed by NumberUtils.getSafeInt and sent
     * with the feed to presenter.requestLikeFeed after the dialog closes.
     */
    private void handleLikeFeed(final RoamFeed feed) {
        if(feed.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
            return;
        }
        View dialogView = View.inflate(this, R.layout.dialog_roam_like_input, null);
        final EditText etCount = dialogView.findViewById(R.id.et_count);
        ((TextView)dialogView.findViewById(R.id.tv_money)).setText(getString(R.string.roam_like_diamond_format, presenter.getMoney()));

        etCount.setFilters(new InputFilter[]{new NoZeroNumberInputFilter()});
        etCount.requestFocus();
        // Places the cursor at the end of any existing text in the field.
        etCount.setSelection(etCount.getText().toString().length());
        new AlertDialogFragment.Builder(this).setView(dialogView).setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                etCount.requestFocus();
                KeyBoardUtils.showKeyboard(etCount, ActivityRoamDetailPager.this);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                etCount.clearFocus();
                KeyBoardUtils.hideKeyboard(etCount, ActivityRoamDetailPager.this);
            }
        }).setPositiveButton(R.string.roam_like_input_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String countStr = getText(etCount);
                if(TextUtils.isEmpty(countStr)) {
                    showHint(etCount);
                    KeyBoardUtils.showKeyboard(etCount, ActivityRoamDetailPager.this);
                    return;
                }
                int count = NumberUtils.getSafeInt(countStr);
                KeyBoardUtils.hideKeyboard(etCount, ActivityRoamDetailPager.this);
                dialog.dismiss();

                presenter.requestLikeFeed(count, feed);
            }
        }).show(getSupportFragmentManager(), "");
    }

    @Override
    public void executeInitPager(List<RoamFeedPhoto> list, int position, int innerPosition) {
        // notifyDataSetChanged must follow setData so the pager knows the new count before
        // setCurrentItem.
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        int newPosition = innerPosition + position;
        if(newPosition < mAdapter.getCount()) {
            mViewPager.setCurrentItem(newPosition);
        } else {
            mViewPager.setCurrentItem(position);
        }
        updateUIByIndex(position);
    }

    @Override
    public void executeOnSaveImageDone(File file) {
        // A null or missing file counts as a failure and shows the failure toast.
        if(file != null && file.exists()) {
            showToast(getString(R.string.roam_tip_image_saved_in, file.getAbsolutePath()));
            // 通知系统刷新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        } else {
            showToast(R.string.roam_tip_image_save_fail);
        }
    }

    @Override
    public void executeOnDeleteSuccess(RoamFeed feed) {
        mAdapter.removeByFeed(feed);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if(mAdapter.getCount() <= 0) {
            finish();
        }
        EventHelper.postEvent(new EventRoamFeedDeleted(feed));
    }

    @Override
    public void executeOnReportSuccess(RoamFeed feed) {
        showToast(R.string.roam_report_feed_success);
    }

    @Override
    public void showNotEnoughDiamond(String tip) {
        new AlertDialogFragment.Builder(this).setMessage(TextUtils.isEmpty(tip) ? getString(R.string.tip_diamon_not_enough) : tip)
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityAccountInfo.goAccountInfoAct(ActivityRoamDetailPager.this, 1, -1);
                    }
                }).setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityAccountRechargeDiamond.goRecharge(ActivityRoamDetailPager.this, -1);
            }
        }).show(getSupportFragmentManager(), "show_no_diamond");

    }

    @Override
    public void executeOnLikeSuccess(int count, RoamFeed feed) {
        updateUIByIndex(mViewPager.getCurrentItem());

        EventRoamOperation roamOperation = new EventRoamOperation(UUID.randomUUID().toString(), EventRoamOperation.TYPE_LIKE, feed, count);
        EventHelper.postEvent(roamOperation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiveRoamOperation(EventRoamOperation eventRoamOperation){
        if(eventRoamOperation.getType() == EventRoamOperation.TYPE_LIKE) {
            if(mViewPager != null && mAdapter != null) {
                if(mAdapter.updateByFeedLiked(eventRoamOperation.getFeed())) {
                    updateUIByIndex(mViewPager.getCurrentItem());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiveRoamFeedDelete(EventRoamFeedDeleted delete){
        mAdapter.removeByFeed(delete.getFeed());
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds 200 ms slides from the bars' current heights: the toolbar moves up by its own height
     * and the bottom bar moves down by its own. Both hide animators set the view GONE when they
     * end. The heights are read at build time, which is why this runs lazily on the first photo
     * tap, after layout.
     */
    private void initAnimators() {
        lyABAnimatorHide = ObjectAnimator.ofFloat(mToolbar, View.TRANSLATION_Y, 0, -mToolbar.getHeight());
        lyABAnimatorHide.setDuration(200);
        lyABAnimatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mToolbar.setVisibility(View.GONE);
            }
        });

        lyABAnimatorShow = ObjectAnimator.ofFloat(mToolbar, View.TRANSLATION_Y, -mToolbar.getHeight(), 0);
        lyABAnimatorShow.setDuration(200);

        bottomContentHide = ObjectAnimator.ofFloat(mLyBottom, View.TRANSLATION_Y, 0, mLyBottom.getHeight());
        bottomContentHide.setDuration(200);
        bottomContentHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLyBottom.setVisibility(View.GONE);
            }
        });

        bottomContentShow = ObjectAnimator.ofFloat(mLyBottom, View.TRANSLATION_Y, mLyBottom.getHeight(), 0);
        bottomContentShow.setDuration(200);
    }

    private ObjectAnimator lyABAnimatorHide, lyABAnimatorShow;
    private ObjectAnimator bottomContentHide, bottomContentShow;

    /**
     * Toggles both bars based only on the toolbar's visibility. When hidden, each view is made
     * VISIBLE before its show animator starts, so the slide-in can be seen.
     */
    @Override
    public void onPhotoTap(int position) {
        if(lyABAnimatorHide == null) {
            initAnimators();
        }

        if(mToolbar.getVisibility() == View.VISIBLE) {
            lyABAnimatorHide.start();
            bottomContentHide.start();
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            lyABAnimatorShow.start();
            mLyBottom.setVisibility(View.VISIBLE);
            bottomContentShow.start();
        }
    }
}
