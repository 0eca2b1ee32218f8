/*
 * Shows one roam feed with its comments and lets the user like it, comment on it, reply to or
 * delete comments, and report or delete the feed. goRoamDetail passes the feed as a Parcelable
 * extra, initIntent hands it to the presenter, and refresh asks the presenter for details. Results
 * come back through the RoamDetailView callbacks, which update the header or adapter and post
 * EventRoamOperation events. The comment target is shared state in mPendingComment: item taps, the
 * header, back presses, the feed's comment button and sends all set or clear it. Likes, reports
 * and deletes each go through their own dialog before reaching the presenter.
 */
package com.valtenix.activity.roam;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.core.RoofBaseRecyclerActivity;
import com.valtenix.activity.roam.adapter.AdapterRoamDetail;
import com.valtenix.activity.roam.mvp.RoamDetailPresenter;
import com.valtenix.activity.roam.mvp.RoamDetailPresenterImpl;
import com.valtenix.activity.roam.mvp.RoamDetailView;
import com.valtenix.activity.roam.view.BottomEmotionInputView;
import com.valtenix.activity.roam.view.RoamDetailHeaderView;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRoamOperation;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.system.filters.NoZeroNumberInputFilter;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.ResizeRelativeLayout;
import com.valtenix.util_pack.view.RoofLCEView;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.BottomSheetDialogFragment;
import com.valtenix.util_pack.view.dialog.OnDialogItemClickListener;

import java.util.UUID;

/**
 * Description:漫游详情界面
 */
public class ActivityRoamDetail
        extends RoofBaseRecyclerActivity<RoamDetailView, RoamDetailPresenter, AdapterRoamDetail>
        implements RoamDetailView, RoamDetailHeaderView.IHeaderDelegate {
    /**
     * Extra key shared by goRoamDetail, which writes the feed, and initIntent, which reads it
     * back.
     */
    private static final String KEY_FEED = "key_feed";

    /**
     * 跳转详情界面
     */
    public static void goRoamDetail(Context context, RoamFeed feed) {
        Intent intent = new Intent(context, ActivityRoamDetail.class);
        intent.putExtra(KEY_FEED, feed);
        context.startActivity(intent);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The feed from goRoamDetail reaches the presenter here; later calls such as getFeed,
        // isMyFeed, requestDetail and the header's first updateUI read it from the presenter.
        presenter.init((RoamFeed) intent.getParcelableExtra(KEY_FEED));
    }

    /**
     * Second load/error view, touched only by showError2 and only if the layout provides it.
     */
    private RoofLCEView mLCView2;
    private BottomEmotionInputView mBottomView;
    private ResizeRelativeLayout mRoot;

    /**
     * 要回复的评论，评论主题时为空
     */
    private RoamFeedComment mPendingComment;
    /**
     * Set by the root layout's resize listener; the back press and the header tap use it to decide
     * whether there is input to close.
     */
    private boolean mKeyboardShown;

    @Override
    public void onBackPressed() {
        // While the keyboard or emotion panel is open, back closes the input instead of leaving,
        // and drops the reply target so the next send comments on the feed itself.
        if (mKeyboardShown || mBottomView.isEmotionVisible()) {
            mPendingComment = null;
            mBottomView.setInputHint(null);
            mBottomView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolBar().setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShowOptionDialog();
            }
        });
        mLCView2 = findViewById(R.id.lce_view_2);
        mBottomView = findViewById(R.id.bottom_view);
        // Sent text is routed back here; returning null from getExtractBgClickListener leaves that
        // listener unset.
        mBottomView.setDelegate(new BottomEmotionInputView.IDelegate() {
            @Override
            public View.OnClickListener getExtractBgClickListener() {
                return null;
            }

            @Override
            public void onSendText(String content) {
                if (mPendingComment != null) {
                    // A reply to one's own comment is refused before any request, and
                    // mPendingComment and the hint are left unchanged.
                    if (mPendingComment.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
                        showToast(R.string.roam_limit_comment_self_comment);
                        return;
                    }
                }
                // A null mPendingComment means a comment on the feed; afterwards the hint and
                // target are reset so the next send starts as a feed comment.
                presenter.requestComment(mPendingComment, content);
                mBottomView.setInputHint(null);
                mPendingComment = null;
            }
        });

        mRoot = findViewById(R.id.root);
        // The root layout reports keyboard visibility and height on each resize, which keeps
        // mKeyboardShown current.
        mRoot.setListener(new ResizeRelativeLayout.OnResizeLayoutListener() {
            @Override
            public void onResizeChanged(boolean isShown, int keyboardHeight) {
                // When the keyboard hides, only the hint is reset here. mPendingComment stays set
                // until a send, a back press, a header tap or the feed's comment button.
                mKeyboardShown = isShown;
                //键盘收起，结束输入
                if (!isShown) {
                    mBottomView.setInputHint(null);
                }
                // Forwarded on every change, shown or hidden, so the bottom view always holds the
                // latest keyboard state.
                mBottomView.setKeyboardHeight(isShown, keyboardHeight);
            }
        });
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    @Override
    protected void refresh(boolean isShowContent) {
        // After the base refresh, feed details are reloaded through the presenter, which answers
        // via executeOnLoadDetail.
        super.refresh(isShowContent);
        //获取数据
        presenter.requestDetail();
    }

    @Override
    protected void afterSetupAdapter(AdapterRoamDetail adapter) {
        // mHeader is created only here, so executeOnLoadDetail depends on this having run before
        // the detail arrives.
        super.afterSetupAdapter(adapter);
        //设置头部
        mHeader = new RoamDetailHeaderView(this);
        //点击头部收起输入法
        ViewHelper.throttleClick(mHeader, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing unless the keyboard or the emotion panel is open; only then
                // is the reply target cleared and the input hidden.
                if (!mKeyboardShown) {
                    if (!mBottomView.isEmotionVisible()) {
                        return;
                    }
                }
                mPendingComment = null;
                mBottomView.setInputHint(null);
                mBottomView.hide();
            }
        });
        mHeader.setDelegate(this);
        // The header is first filled from the feed passed in, before any detail response arrives.
        mHeader.updateUI(presenter.getFeed());
        adapter.addHeaderView(mHeader);
    }

    private RoamDetailHeaderView mHeader;

    @Override
    protected RoamDetailPresenter createPresenter() {
        return new RoamDetailPresenterImpl();
    }

    /**
     * 更多操作对话框
     */
    private void handleShowOptionDialog() {
        BottomSheetDialogFragment
                .Builder fragment = new BottomSheetDialogFragment.Builder(this);
        // The item list depends on whether the feed is the user's own, and only position 0 acts:
        // delete for one's own feed, report for someone else's.
        fragment.setItems(presenter.isMyFeed() ? getResources().getStringArray(R.array.roam_more_options_for_me)
                : getResources().getStringArray(R.array.roam_more_options_v2), new OnDialogItemClickListener<String>() {
            @Override
            public boolean onItemClick(DialogFragment dialogFragment, String item, int position) {
                if (position == 0) {
                    dialogFragment.dismiss();
                    if (presenter.isMyFeed()) {
                        handleDeleteFeed();
                    } else {
                        handleShowReportFeed();
                    }
                }
                return true;
            }
        }).setShowBottomButton(true).show(getSupportFragmentManager(), "");
    }

    /**
     * 显示举报对话框
     */
    private void handleShowReportFeed() {
        View view = View.inflate(this, R.layout.dialog_report_feed, null);
        final TextView tvCount = view.findViewById(R.id.tv_count);
        final EditText etRemark = view.findViewById(R.id.et_remark);
        final TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The counter shows the length from LengthInputFilter.calculateLength against the
                // fixed 140 in the format, updated on every text change.
                tvCount.setText(String.format("(%d/140)", LengthInputFilter.calculateLength(s, true)));
            }
        };
        new AlertDialogFragment.Builder(this)
                .setCancelable(true)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remark = etRemark.getText().toString().trim();
                        // A blank remark, after trimming, refocuses the field and reopens the
                        // keyboard, and returns without dismissing or reporting.
                        if (TextUtils.isEmpty(remark)) {
                            showToast(R.string.roam_report_feed_input_Hint);
                            etRemark.requestFocus();
                             KeyBoardUtils.showKeyboard(etRemark,ActivityRoamDetail.this);
                            return;
                        }
                        // Cleanup happens before dismiss; the dismiss listener repeats it, and
                        // removing a watcher that is already gone does nothing.
                        etRemark.removeTextChangedListener(watcher);
                        etRemark.clearFocus();
                        KeyBoardUtils.hideKeyboard(etRemark, etRemark.getContext());
                        dialog.dismiss();
                        presenter.requestReport(remark);
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The watcher is attached only once the dialog shows and is removed on
                        // confirm, dismiss or cancel, so the counter only tracks the open dialog.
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
                        KeyBoardUtils.hideKeyboard(etRemark, ActivityRoamDetail.this);
                    }
                })
                .show(getSupportFragmentManager(), "report_feed");
    }

    /**
     * 删除feed
     */
    private void handleDeleteFeed() {
        // Confirmation step; a successful delete comes back as executeOnDeleteSuccess, which
        // closes this screen.
        new AlertDialogFragment
                .Builder(this)
                .setMessage(R.string.roam_dialog_message_delete_feed)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDeleteFeed();
                    }
                })
                .show(getSupportFragmentManager(), "show_delete_feed");

    }

    @Override
    protected AdapterRoamDetail generateAdapter() {
        return new AdapterRoamDetail(this);
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_roam_detail;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void onItemClick(AdapterRoamDetail adapter, int position) {
        super.onItemClick(adapter, position);
        //判断当前点击的是否为评论item
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(position + 1);
        if (holder instanceof AdapterRoamDetail.RoamFeedCommentViewHolder) {//停留在评论中
            RoamFeedComment comment = adapter.getItem(position);
            // Tapping one's own comment offers deletion; tapping another user's comment makes it
            // the reply target and opens the input.
            if (comment.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
                //说明自己点击自己，执行删除
                handleDeleteComment(comment);
            } else {
                mPendingComment = comment;
                //点击的是评论，弹出回复对话框
                showCommentDialog(adapter.getItem(position), holder.itemView);
            }
        }
    }

    @Override
    protected boolean onItemLongClick(AdapterRoamDetail adapter, int position) {
        // Long press does the same header offset and handles only the user's own comments,
        // returning true when it opens the delete dialog.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(position + 1);
        //点击评论
        if (holder instanceof AdapterRoamDetail.RoamFeedCommentViewHolder) {
            RoamFeedComment comment = adapter.getItem(position);
            // No comment at that position means the long press is not consumed.
            if (comment == null) {
                return false;
            }
            //自己的评论
            if (comment.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
                //执行删除
                handleDeleteComment(comment);
                return true;
            }
        }
        return false;
    }

    /**
     * Asks before deleting a comment; on success the presenter calls executeOnDeleteComment, which
     * removes the row.
     */
    private void handleDeleteComment(final RoamFeedComment comment) {
        new AlertDialogFragment
                .Builder(this)
                .setMessage(R.string.roam_dialog_delete_comment_message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestDeleteComment(comment);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), "delete_comment");
    }


    @Override
    public void onLikeClick(View view) {
        //不能赞自己的
        if (presenter.isMyFeed()) {
            showToast(R.string.roam_limit_like_self_feed);
            return;
        }
        View dialogView = View.inflate(this, R.layout.dialog_roam_like_input, null);
        final EditText etCount = dialogView.findViewById(R.id.et_count);
        ((TextView) dialogView.findViewById(R.id.tv_money)).setText(getString(R.string.roam_like_diamond_format, presenter.getMoney()));
        // Count input goes through NoZeroNumberInputFilter; the cursor is then placed after any
        // existing text.
        etCount.setFilters(new InputFilter[]{new NoZeroNumberInputFilter()});
        etCount.requestFocus();
        etCount.setSelection(etCount.getText().toString().length());
        new AlertDialogFragment
                .Builder(this)
                .setView(dialogView)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        etCount.requestFocus();
                        KeyBoardUtils.showKeyboard(etCount, ActivityRoamDetail.this);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        etCount.clearFocus();
                        KeyBoardUtils.hideKeyboard(etCount, ActivityRoamDetail.this);
                    }
                })
                .setPositiveButton(R.string.roam_like_input_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String countS = getText(etCount);
                        // Empty input shows the field's hint and keeps the dialog open by
                        // returning before dismiss.
                        if (TextUtils.isEmpty(countS)) {
                            showHint(etCount);
                            KeyBoardUtils.showKeyboard(etCount, ActivityRoamDetail.this);
                            return;
                        }

                        // The text is converted with NumberUtils.getSafeInt; on success the
                        // presenter calls executeOnLikeSuccess with this count.
                        int count = NumberUtils.getSafeInt(countS);
                        KeyBoardUtils.hideKeyboard(etCount, ActivityRoamDetail.this);
                        dialog.dismiss();
                        //发送赞
                        presenter.requestLikeFeed(count);
                    }
                }).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onCommentClick(View view) {
        // The feed's comment button always targets the feed itself, so any pending reply target is
        // dropped.
        mPendingComment = null;
        showCommentDialog(null, view);
    }


    /**
     * 显示评论的输入对话框
     *
     * @param comment 要评论的子项，如果为null表示评论主题
     * @param clickV  当前点击的view，主要用来控制自动滚动距离
     */
    private void showCommentDialog(final RoamFeedComment comment, View clickV) {
        if (comment != null) {
            //点击自己的评论，无法回复
            if (comment.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
                return;
            }
        }
        //滚动距离
        final int rvInputY = getY(clickV);
        final int rvInputHeight = clickV.getHeight();
        //评论输入框
        String hint = null;
        if (comment != null) {
            // Replies get a hint naming the comment's author; a feed comment gets a null hint.
            hint = getResources().getString(R.string.roam_input_hint_reply_to, comment.getNickname());
        }
        mBottomView.setInputHint(hint);
        mBottomView.showInput();
        //开始滚动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int commentInputY = getY(mBottomView.findViewById(R.id.ly_comment));
                getRecyclerView().smoothScrollBy(0, rvInputY - (commentInputY - rvInputHeight));
            }
        }, 500);
    }

    /**
     * Returns the view's top edge in screen coordinates, index 1 of getLocationOnScreen.
     */
    private int getY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    public void executeOnLikeSuccess(int count) {
        // Reloads the detail so the header reflects the new like, then posts a like event with a
        // random id, the feed and the count.
        presenter.requestDetail();
        EventHelper.postEvent(new EventRoamOperation(UUID.randomUUID().toString(), EventRoamOperation.TYPE_LIKE, presenter.getFeed(), count));
    }

    @Override
    public void executeOnCommentSuccess(RoamFeedComment comment, RoamFeedComment reply, String content) {
        // Refreshes the whole screen so the new comment shows, then posts an add-comment event
        // carrying both the comment and the reply.
        refresh();
        EventHelper.postEvent(new EventRoamOperation(UUID.randomUUID().toString(), EventRoamOperation.TYPE_ADD_COMMENT, presenter.getFeed(), comment, reply));
    }

    @Override
    public void executeOnLoadDetail(RoamFeed feed) {
        mHeader.updateUI(feed);
    }

    @Override
    public void executeOnDeleteSuccess() {
        // Tells the caller that the feed is gone before closing the screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void executeOnReportSuccess() {
        showToast(R.string.roam_report_feed_success);
    }

    @Override
    public void executeOnDeleteComment(RoamFeed feed, RoamFeedComment comment) {
        // The row is removed and the whole list redrawn, then a delete-comment event with the feed
        // and comment is posted.
        getAdapter().removeItem(comment);
        getAdapter().notifyDataSetChanged();
        //发布事件
        EventHelper.postEvent(new EventRoamOperation(UUID.randomUUID().toString(), EventRoamOperation.TYPE_DELETE_COMMENT, feed, comment));
    }

    @Override
    public void showNotEnoughDiamond(String message) {
        // An empty server message falls back to the default not-enough-diamonds text; the buttons
        // open account info or diamond recharge.
        new AlertDialogFragment
                .Builder(this)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.tip_diamon_not_enough) : message)
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityAccountInfo.goAccountInfoAct(ActivityRoamDetail.this, 1, -1);
                    }
                })
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(ActivityRoamDetail.this, -1);
                    }
                }).show(getSupportFragmentManager(), "show_no_diamond");

    }

    @Override
    public void showError2(int erroType, String errorMsg) {
        // The second load/error view is used only if the layout provided it.
        if (mLCView2 != null) {
            mLCView2.showError(erroType, errorMsg);
        }
    }
}
