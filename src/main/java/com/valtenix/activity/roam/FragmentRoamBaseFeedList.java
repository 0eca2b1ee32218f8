/*
 * Shows a recycler list of roam feeds and turns the adapter's row callbacks into navigation,
 * comment and like dialogs, and presenter requests. Inline video uses one fixed channel key, and
 * the shared player is released when its row is recycled, when scrolling stops with no visible row
 * holding it, or when the fragment stops. After a like, a comment or a comment deletion succeeds,
 * the fragment posts an EventRoamOperation tagged with a fresh sender id. When it receives
 * operation events, it skips the one whose sender matches the last id it posted, so only other
 * lists showing the same feed apply the change. Feed-deleted events remove the feed from the list,
 * and feed-published events reload it.
 */
package com.valtenix.activity.roam;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.core.RoofBaseRecyclerFragment;
import com.valtenix.activity.roam.adapter.AdapterRoamBaseFeed;
import com.valtenix.activity.roam.adapter.OnRoamOperationDelegate;
import com.valtenix.activity.roam.adapter.holder.RoamFeedViewHolder;
import com.valtenix.activity.roam.event.EventRoamFeedDeleted;
import com.valtenix.activity.roam.event.EventRoamFeedPublished;
import com.valtenix.activity.roam.mvp.RoamBaseFeedListPresenter;
import com.valtenix.activity.roam.mvp.RoamBaseFeedListPresenterImpl;
import com.valtenix.activity.roam.mvp.RoamBaseFeedListView;
import com.valtenix.activity.roam.view.RoamCommentDialog;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.model.IUserProfileItem;
import com.valtenix.model.Photo;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRoamOperation;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.system.EditTextHelper;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.filters.NoZeroNumberInputFilter;
import com.valtenix.util_pack.video.player.NiceVideoPlayerManager;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.recycler.VisibleRangeRecyclerOnScrollListener;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses can override clickViewSingle, executeOnDeleteBefore and executeOnSizeChanged to
 * change paging and react to deletions; the presenter is built in createPresenter as
 * RoamBaseFeedListPresenterImpl cast to P.
 */
public class FragmentRoamBaseFeedList<V extends RoamBaseFeedListView, P extends RoamBaseFeedListPresenter<V>> extends RoofBaseRecyclerFragment<V, P, AdapterRoamBaseFeed> implements RoamBaseFeedListView, OnRoamOperationDelegate {

    private static final String TAG = "FeedList";

    private RoamCommentDialog mCommentDialog;

    private int previousKeyboardHeight = -1;

    /**
     * Id of the most recent operation event this fragment posted; it stays null until the first
     * success, so before then no incoming event is filtered out.
     */
    private String mCurrentSender;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scroll listener is a field that outlives the view, so it is detached here and
        // attached again in initViews.
        getRecyclerView().removeOnScrollListener(mScrollListener);
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        // Removing the listener first keeps it from being registered twice if initViews runs again
        // on the same RecyclerView.
        getRecyclerView().removeOnScrollListener(mScrollListener);
        getRecyclerView().addOnScrollListener(mScrollListener);

        // When a row goes back to the pool, its player is released if it is the one currently in
        // use, so playback does not continue for a row that left the screen.
        getRecyclerView().setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                checkAndStopHolderPlayer(holder);
            }
        });
    }

    /**
     * The check is by identity, so the shared player is released only when this holder's
     * mVideoPlayer is the manager's current player; recycling any other row leaves playback alone.
     */
    private void checkAndStopHolderPlayer(RecyclerView.ViewHolder holder) {
        if (holder instanceof RoamFeedViewHolder) {
            if (((RoamFeedViewHolder) holder).mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is released only if its channel key is this list's "feed_list", so a player
        // started elsewhere under another key keeps running.
        if (!TextUtils.isEmpty(getVideoChannel())) {
            if (getVideoChannel().equals(NiceVideoPlayerManager.instance().getCurrentChannelKey())) {
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
        }
    }

    /**
     * When scrolling stops, range holds visible adapter positions with range[1] exclusive, so
     * {3,7} checks positions 3 to 6. A position without a laid-out holder yields null, which fails
     * instanceof and counts as not holding the player. If no checked row owns the current player
     * and that player is on this channel, it is released.
     */
    private VisibleRangeRecyclerOnScrollListener mScrollListener = new VisibleRangeRecyclerOnScrollListener() {
        @Override
        protected void onScrollStopRange(int[] range) {
            if (range != null) {
                boolean isExist = false;
                for (int i = range[0]; i < range[1]; i++) {
                    RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(i);
                    Logger.d(TAG, "可见的view holder:" + holder);

                    if (holder instanceof RoamFeedViewHolder) {
                        if (((RoamFeedViewHolder) holder).mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                            isExist = true;
                        }
                    }
                }

                if (!isExist) {
                    if (!TextUtils.isEmpty(getVideoChannel())) {
                        if (getVideoChannel().equals(NiceVideoPlayerManager.instance().getCurrentChannelKey())) {
                            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                        }
                    }
                }
            }
        }
    };

    /**
     * A private constant channel key used both by the adapter and by the release checks, so all
     * instances and subclasses share "feed_list".
     */
    private String getVideoChannel() {
        return "feed_list";
    }

    @Override
    protected AdapterRoamBaseFeed generateAdapter() {
        return new AdapterRoamBaseFeed(getActivity(), this, getVideoChannel());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected P createPresenter() {
        return (P) new RoamBaseFeedListPresenterImpl();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Feed items with no text, or with any video or photo, open the paging detail screen;
     * text-only feeds open the single detail screen. Items of other types do nothing beyond the
     * superclass handling.
     */
    @Override
    protected void onItemClick(AdapterRoamBaseFeed adapter, int position) {
        super.onItemClick(adapter, position);
        IUserProfileItem item = adapter.getItem(position);

        if (item != null && item.getItemType() == IUserProfileItem.TYPE_FEED) {
            RoamFeed feed = (RoamFeed) item;
            if (TextUtils.isEmpty(feed.getContent()) || (feed.getVideos() != null && feed.getVideos().size() > 0) || (feed.getPhotos() != null && feed.getPhotos().size() > 0)) {
                ActivityRoamDetailPager.goPager(getActivity(), adapter.getRoamData(), feed, clickViewSingle());
            } else {
                ActivityRoamDetail.goRoamDetail(getActivity(), feed);
            }
        }
    }

    /**
     * Passed as the last argument to every ActivityRoamDetailPager.goPager call here; subclasses
     * override it to change that flag.
     */
    protected boolean clickViewSingle() {
        return true;
    }

    @Override
    public void onClickImage(View photoView, RoamFeed feed, int position) {
        ActivityRoamDetailPager.goPager(getActivity(), getAdapter().getRoamData(), feed, position, clickViewSingle());
    }

    @Override
    public void onClickUser(View v, RoamFeed feed) {
        ActivityUserProfile.goUserProfile(getActivity(), feed.getCustomer_id());
    }

    @Override
    public void onCommentClick(int validPosition, RoamFeedComment feedComment, View rvInput) {
        // validPosition counts header rows, so the header count is subtracted to index the roam
        // data; with one header, validPosition 4 gives feed index 3.
        int position = validPosition - getAdapter().getHeaderLayoutCount();
        // Tapping one's own comment does nothing; a null feedComment means a top-level comment on
        // the feed rather than a reply.
        if (feedComment != null && feedComment.getCustomer_id() == ConfigInfo.getInstance().getUID()) return;

        /**
         * 评论
         */
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The input row's screen Y and height are read before the dialog opens, for the scroll
        // done after the delay; the layout listener added just above closes the dialog once the
        // keyboard is hidden.
        int rvInputY = getY(rvInput);
        int rvInputHeight = rvInput.getHeight();

        // Replies get a hint naming the comment's author; top-level comments pass a null hint.
        String hint = feedComment != null ? getResources().getString(R.string.roam_input_hint_reply_to, feedComment.getNickname()) : null;
        mCommentDialog = new RoamCommentDialog(getActivity(), hint, new RoamCommentDialog.ICommentDialogDelegate() {
            @Override
            public void onSendComment(String message) {
                // A null feedComment sends a top-level comment, otherwise a reply; the feed is
                // looked up by the header-adjusted position at the moment Send is pressed.
                presenter.requestCommentFeed(message, feedComment, getAdapter().getRoamItem(position));
            }
        });
        mCommentDialog.show();

        // After a fixed 500 ms wait, which gives the dialog time to show, the list scrolls so the
        // tapped row's bottom meets the comment box top. With rvInputY 1200, height 100 and
        // commentTop 900, it scrolls by 1200 - (900 - 100) = 400, putting the row at 800 to 900.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取评论框位置
                int commentTop = getY(mCommentDialog.findViewById(R.id.ly_comment));

                //滑动RecyclerView，使上拉和评论框一致
                getRecyclerView().smoothScrollBy(0, rvInputY - (commentTop - rvInputHeight));
            }
        }, 500);
    }

    /**
     * A visible-frame share above 0.8 of the decor height is treated as the keyboard being hidden.
     * For example, a screen of 2000 with 1700 visible gives 0.85 and dismisses the dialog, while
     * 1200 visible gives 0.6 and keeps it. The listener removes itself only after a dismissal; if
     * isCanDismiss is false, it stays registered and checks again on the next layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Any exception in this layout pass is caught and printed, so it never escapes into
            // the view tree's layout callback.
            try {
                Rect r = new Rect();
                if (getActivity() != null) {
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                    int visibleHeight = r.bottom - r.top;
                    int screenHeight = getActivity().getWindow().getDecorView().getHeight();
                    if (previousKeyboardHeight != (screenHeight - visibleHeight)) {
                        // keyboard hidden: close the comment dialog
                        if (visibleHeight * 1f / screenHeight > 0.8) {
                            if (mCommentDialog != null) {
                                if (mCommentDialog.isCanDismiss()) {
                                    mCommentDialog.dismiss();

                                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };




    @Override
    public void onLikeClick(RoamFeed feed, View likeView) {
        // Liking one's own feed is stopped with a toast before any dialog is built.
        if (feed.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
            showToast(R.string.roam_limit_like_self_feed);
            return;
        }

        View dialogView = View.inflate(getActivity(), R.layout.dialog_roam_like_input, null);
        final EditText etCount = dialogView.findViewById(R.id.et_count);
        TextView mTvMoney = dialogView.findViewById(R.id.tv_money);
        // Shows the balance the presenter currently holds next to the count input.
        mTvMoney.setText(getString(R.string.roam_like_diamond_format, presenter.getMoney()));

        EditTextHelper.addInputFilter(etCount, new NoZeroNumberInputFilter());

        etCount.requestFocus();
        etCount.setSelection(etCount.getText().toString().length());
        new AlertDialogFragment.Builder(getActivity())
                .setView(dialogView)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        etCount.requestFocus();
                        KeyBoardUtils.showKeyboard(etCount, getActivity());
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialiog) {
                        etCount.clearFocus();
                        KeyBoardUtils.hideKeyboard(etCount, getActivity());
                    }
                })
                .setPositiveButton(R.string.roam_like_input_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input shows a hint and brings the keyboard back. Otherwise the
                        // text goes through NumberUtils.getSafeInt, the keyboard is hidden, the
                        // dialog is dismissed and the like is requested with that count.
                        String countStr = getText(etCount);
                        if (TextUtils.isEmpty(countStr)) {
                            showHint(etCount);
                            KeyBoardUtils.showKeyboard(etCount, getActivity());

                        } else {
                            int count = NumberUtils.getSafeInt(countStr);
                            KeyBoardUtils.hideKeyboard(etCount, getActivity());
                            dialog.dismiss();

                            presenter.requestLikeFeed(count, feed);
                        }
                    }
                })
                .show(getChildFragmentManager(), "");
    }

    @Override
    public void onVideoClick(RoamFeed feed, Photo photo, View startContainer) {
        ActivityRoamDetailPager.goPager(getActivity(), getAdapter().getRoamData(), feed, clickViewSingle());
    }

    /**
     * position includes header rows and is adjusted the same way as in onCommentClick; the routing
     * rule matches onItemClick.
     */
    @Override
    public void onClickLikeContainer(int position) {
        RoamFeed feed = getAdapter().getRoamItem(position - getAdapter().getHeaderLayoutCount());

        if (TextUtils.isEmpty(feed.getContent()) || (feed.getVideos() != null && feed.getVideos().size() > 0) || (feed.getPhotos() != null && feed.getPhotos().size() > 0)) {
            ActivityRoamDetailPager.goPager(getActivity(), getAdapter().getRoamData(), feed, clickViewSingle());
        } else {
            ActivityRoamDetail.goRoamDetail(getActivity(), feed);
        }
    }

    @Override
    public void onCommentDeleteClick(int validPosition, RoamFeedComment comment, View v) {
        // Deletion runs only after confirmation; the feed is fetched by the header-adjusted
        // position when OK is pressed, and the presenter's result arrives in
        // executeOnDeleteComment.
        final int position = validPosition - getAdapter().getHeaderLayoutCount();
        new AlertDialogFragment.Builder(getActivity())
                .setMessage(R.string.roam_dialog_delete_comment_message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        presenter.requestDeleteComment(getAdapter().getRoamItem(position), comment);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show(getChildFragmentManager(), "delete_comment");
    }

    /**
     * Uses absolute screen coordinates so a row in the list can be compared with a view inside the
     * separate comment dialog window.
     */
    private int getY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * The hooks run around the removal, so subclasses see the list before and after it changes
     * size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiveRoamFeedDelete(EventRoamFeedDeleted event) {
        executeOnDeleteBefore();
        getAdapter().removeByFeed(event.getFeed());

        getAdapter().notifyDataSetChanged();

        executeOnSizeChanged();
    }

    protected void executeOnDeleteBefore() {

    }

    protected void executeOnSizeChanged() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiveRoamFeedPunlished(EventRoamFeedPublished event) {
        refresh();
    }

    /**
     * Events may come from any list. Feeds this adapter doesn't show are ignored, and this
     * fragment's own latest event is skipped because its list is already updated. Otherwise the
     * presenter applies the change to this list's copy of the feed before redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceiveFeedOperation(EventRoamOperation event) {
        /**
         * 找出 feed
         */
        RoamFeed targertFeed = getAdapter().getFeed(event.getFeed().getId());
        if (targertFeed == null) return;

        if (mCurrentSender != null && mCurrentSender.equals(event.getSender())) return;

        presenter.updateFeedByOperation(targertFeed, event);
        getAdapter().notifyDataSetChanged();
    }


    /**
     * Each success replaces mCurrentSender with a new UUID, so only the newest event this fragment
     * posted is recognised as its own when it comes back.
     */
    @Override
    public void executeOnLikeSuccess(int times, RoamFeed feed) {
        getAdapter().notifyDataSetChanged();

        // A fresh id per operation tags the event so this fragment can recognise its own echo.
        mCurrentSender = UUID.randomUUID().toString();
        EventHelper.postEvent(new EventRoamOperation(mCurrentSender, EventRoamOperation.TYPE_LIKE, feed, times));
    }

    @Override
    public void executeOnCommentSuccess(RoamFeed feed, RoamFeedComment reply, String content, RoamFeedComment newItem) {
        getAdapter().notifyDataSetChanged();

        mCurrentSender = UUID.randomUUID().toString();
        EventHelper.postEvent(new EventRoamOperation(mCurrentSender, EventRoamOperation.TYPE_ADD_COMMENT, feed, reply, newItem));
    }

    @Override
    public void executeOnDeleteComment(RoamFeed feed, RoamFeedComment deleteComment) {
        // The comment is removed locally before the broadcast, so the event only has to update
        // other lists.
        getAdapter().removeComment(feed, deleteComment);
        getAdapter().notifyDataSetChanged();

        mCurrentSender = UUID.randomUUID().toString();
        EventHelper.postEvent(new EventRoamOperation(mCurrentSender, EventRoamOperation.TYPE_DELETE_COMMENT, feed, deleteComment));
    }

    /**
     * An empty msg falls back to the default not-enough-diamonds text. The recharge button
     * dismisses the dialog before opening recharge, while the other button opens account info
     * without dismissing it.
     */
    @Override
    public void showNotEnoughDiamond(String msg) {
        new AlertDialogFragment.Builder(getContext())
                .setMessage(TextUtils.isEmpty(msg) ? getString(R.string.tip_diamon_not_enough) : msg)
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityAccountInfo.goAccountInfoAct(getActivity(), 1, -1);
                    }
                })
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(getActivity(), -1);
                    }
                })
                .show(getChildFragmentManager(), "show_no_diamond");
    }

}
