/*
 * Presenter for roam feed lists that sends like, comment and comment-delete requests and edits the
 * given RoamFeed in place when they succeed, then hands the changed feed to the view through its
 * executeOn callbacks. Each request starts inside ifViewAttached by showing a wait dialog, and
 * each result is handled inside a second ifViewAttached action, so feed changes and view calls
 * happen together only when that action runs. updateFeedByOperation applies the same kinds of
 * changes from an EventRoamOperation. Both list fetch paths are built from getType,
 * getLimitLikeCount and getUID, which subclasses may override.
 */
package com.valtenix.activity.roam.mvp;

import android.support.annotation.NonNull;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.list.MvpBaseListPresenterImpl;
import com.valtenix.model.Config;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.model.RoamLike;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.model.api.RoamCommentFeedResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.roam.IRoamRepo;
import com.valtenix.repo.roam.RoamRepoImpl;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventRoamOperation;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;
import com.valtenix.util_pack.pack_http.roam.RoamDeleteCommentUp;
import com.valtenix.util_pack.pack_http.roam.RoamFeedListExecutor;
import com.valtenix.util_pack.pack_http.roam.RoamLikeFeedExecutor;
import com.valtenix.util_pack.system.NumberUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RoamBaseFeedListPresenterImpl<V extends RoamBaseFeedListView, P extends RoamBaseFeedListPresenter<V>> extends MvpBaseListPresenterImpl<V> implements RoamBaseFeedListPresenter<V> {

    private static final String TAG = "RoamBase";

    /**
     * Used for the comment request and the Observable list fetch; likes and comment deletes go
     * through their own executors instead.
     */
    protected IRoamRepo mRoamRepo = new RoamRepoImpl();

    /**
     * Sends one request that likes the feed times times, then raises the local counts. For
     * example, with praise_num 10, times 3 and getMoney 3, praise_num becomes 13 and diamond grows
     * by 9.
     */
    @Override
    public void requestLikeFeed(final int times, final RoamFeed feed) {
        ifViewAttached(new ViewAction<V>() {
            @Override
            public void run(@NonNull final V view) {
                view.showWaitDialog();
                // EmptyHttpDown means no response body is read; only reqSucc, code and errStr are
                // used below.
                new RoamLikeFeedExecutor(feed.getId(), times).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(@NonNull V view) {
                                if (pDwon.reqSucc) {
                                    view.hideWaitingDialogWithSuccess(R.string.roam_like_success);
                                    // Marks the feed as liked by the current user, whatever it was
                                    // before.
                                    feed.setIf_praise(1);
                                    feed.setPraise_num(feed.getPraise_num() + times);
                                    // The price comes from getMoney at the time the response is
                                    // handled, not at the time of the request.
                                    feed.setDiamond(feed.getDiamond() + times * getMoney());
                                    //增加点赞列表人员
                                    List<RoamLike> likes = feed.getPraise();
                                    // The server may send no praise list, so a new list is
                                    // attached to the feed so that the entry added below stays
                                    // with it.
                                    if (likes == null) {
                                        likes = new ArrayList<>();
                                        feed.setPraise(likes);
                                    }
                                    // The current user is added to the likers at most once,
                                    // matched by ConfigInfo's uid; liking again only raises the
                                    // counts.
                                    boolean alreadyLiked = false;
                                    for (RoamLike like : likes) {
                                        if (like.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
                                            alreadyLiked = true;
                                            break;
                                        }
                                    }
                                    WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
                                    // Without user info the counts are still raised, but no liker
                                    // entry is added.
                                    if (!alreadyLiked && userInfo != null) {
                                        RoamLike like = new RoamLike();
                                        like.setAvatar(userInfo.getAvatar());
                                        like.setCustomer_id(userInfo.getId());
                                        like.setNickname(userInfo.getNickname());
                                        likes.add(like);
                                    }

                                    // Called after every change to the feed, so the view sees the
                                    // new counts and likers.
                                    view.executeOnLikeSuccess(times, feed);
                                } else {
                                    view.hideWaitDialog();
                                    // Code -9 opens the not-enough-diamond prompt with an empty
                                    // message; any other failure shows the server's error string.
                                    if (pDwon.code == -9) {
                                        view.showNotEnoughDiamond("");
                                    } else {
                                        view.showToast(pDwon.errStr);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A null replyTo comments on the feed itself and sends parent id 0; otherwise the comment
     * replies to replyTo.
     */
    @Override
    public void requestCommentFeed(final String content, final RoamFeedComment replyTo, final RoamFeed feed) {
        ifViewAttached(new ViewAction<V>() {
            @Override
            public void run(@NonNull V view) {
                view.showWaitDialog();
                mRoamRepo.commentFeed(view.getLifecycleProvider(), feed.getId(), replyTo != null ? replyTo.getId() : 0, content, new BaseCallback<RoamCommentFeedResult>() {
                    @Override
                    protected void onSuccess(final RoamCommentFeedResult result) {
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(@NonNull V view) {
                                view.hideWaitingDialogWithSuccess(R.string.roam_comment_success);
                                WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
                                // Builds a local copy of the new comment from the server-assigned
                                // id and the current user's profile, so the list can show it
                                // without reloading.
                                RoamFeedComment currentReply = new RoamFeedComment();
                                currentReply.setId(result.getId());
                                currentReply.setCustomer_id(userInfo.getId());
                                currentReply.setNickname(userInfo.getNickname());
                                currentReply.setAvatar(userInfo.getAvatar());
                                currentReply.setDynamics_id(feed.getId());
                                currentReply.setCtime(null);
                                currentReply.setParent_id(replyTo != null ? replyTo.getId() : 0);
                                currentReply.setReply_nickname(replyTo != null ? replyTo.getNickname() : null);
                                currentReply.setSex(userInfo.getSex());
                                currentReply.setContent(content);

                                List<RoamFeedComment> replys = feed.getComment();
                                if (replys == null) {
                                    replys = new ArrayList<>();
                                    feed.setComment(replys);
                                }
                                // Inserted at index 0, so the newest comment comes first;
                                // updateFeedByOperation uses the same order for added comments.
                                replys.add(0, currentReply);

                                // The view gets replyTo in its comment parameter and the locally
                                // built comment as currentReply.
                                view.executeOnCommentSuccess(feed, replyTo, content,currentReply);
                            }
                        });
                    }

                    // On failure the feed is left unchanged; only the dialog is closed and the
                    // error message is shown.
                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(@NonNull V view) {
                                view.hideWaitDialog();
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Deletes by comment id on the server. On success it removes that comment object from the
     * feed's own list.
     */
    @Override
    public void requestDeleteComment(final RoamFeed feed, final RoamFeedComment comment) {
        ifViewAttached(new ViewAction<V>() {
            @Override
            public void run(@NonNull V view) {
                view.showWaitDialog();
                new RoamDeleteCommentUp(comment.getId()).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(@NonNull V view) {
                                // The dialog is closed before the branch, so it closes on both
                                // success and failure.
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    List<RoamFeedComment> comments = feed.getComment();
                                    if (comments != null) {
                                        // List.remove(Object) matches through equals, so the
                                        // comment passed in must match an element held in this
                                        // feed's list for it to disappear.
                                        comments.remove(comment);
                                    }
                                    view.executeOnDeleteComment(feed, comment);
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Applies a change made elsewhere to a feed held by this list. Operation types other than the
     * three cases are ignored.
     */
    @Override
    public void updateFeedByOperation(RoamFeed feed, EventRoamOperation operation) {
        switch (operation.getType()) {
            // 删除评论
            case EventRoamOperation.TYPE_DELETE_COMMENT: {
                List<RoamFeedComment> comments = feed.getComment();
                if (comments != null) {
                    // Matched by id because the event's comment may be a different object. The
                    // break after the removal is required, since continuing the for-each loop
                    // after removing from the list would throw ConcurrentModificationException.
                    for (RoamFeedComment comment : comments) {
                        if (comment.getId() == operation.getComment().getId()) {
                            comments.remove(comment);
                            break;
                        }
                    }
                }
                break;
            }
            // 新增评论
            case EventRoamOperation.TYPE_ADD_COMMENT: {
                List<RoamFeedComment> comments = feed.getComment();
                if (comments == null) {
                    comments = new ArrayList<>();
                    feed.setComment(comments);
                }
                // The event's comment object itself is inserted at the front, in the same order
                // that requestCommentFeed uses.
                comments.add(0, operation.getComment());
                break;
            }
            // 点赞
            case EventRoamOperation.TYPE_LIKE: {
                Logger.e(TAG, "点赞:" + operation.getLikeTimes());
                feed.setIf_praise(1);
                // Totals are copied from the operation's feed instead of being increased by the
                // like count, so the numbers match the feed where the like happened, even if this
                // feed was already updated.
                feed.setPraise_num(operation.getFeed().getPraise_num());
                feed.setDiamond(operation.getFeed().getDiamond());
                //增加点赞列表人员
                List<RoamLike> likes = feed.getPraise();
                if (likes == null) {
                    likes = new ArrayList<>();
                    feed.setPraise(likes);
                }
                boolean alreadyLiked = false;
                for (RoamLike like : likes) {
                    if (like.getCustomer_id() == ConfigInfo.getInstance().getUID()) {
                        alreadyLiked = true;
                        break;
                    }
                }
                WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
                if (!alreadyLiked && userInfo != null) {
                    RoamLike like = new RoamLike();
                    like.setAvatar(userInfo.getAvatar());
                    like.setCustomer_id(userInfo.getId());
                    like.setNickname(userInfo.getNickname());
                    likes.add(like);
                }
                break;
            }
        }
    }

    /**
     * Per-like diamond price, read from config key "1-1" and parsed with NumberUtils.getSafeInt.
     * For example, a value of "5" gives 5; when the config entry is absent, the price is 3.
     */
    @Override
    public int getMoney() {
        Config configRoam = ConfigRoof.getConfigValue("1-1");
        return configRoam != null ? NumberUtils.getSafeInt(configRoam.getValue()) : 3;
    }

    /**
     * Executor-based list fetch. It passes the same four values as createGetListHttpObservable, so
     * an override of getType, getLimitLikeCount or getUID changes both paths.
     */
    @Override
    public EasyHttpCacheExecutor<PageRequestParam, BaseListResult<RoamFeed>> createGetListHttpExecutor(PageRequestParam param) {
        return new RoamFeedListExecutor(param, getType(), getLimitLikeCount(), getUID());
    }

    /**
     * Observable-based list fetch through the repository, using the same page parameters and list
     * values as the executor path.
     */
    @Override
    public Observable<BaseResponse<BaseListResult<RoamFeed>>> createGetListHttpObservable(PageRequestParam param) {
        return mRoamRepo.getRoamList(param, getType(), getLimitLikeCount(), getUID());
    }

    /**
     * The list loads its first page as soon as it is initialised.
     */
    @Override
    public boolean isRefreshWhenInit() {
        return true;
    }

    /**
     * Sent with every list request as the like limit; subclasses can change it by overriding this
     * method.
     */
    @Override
    public int getLimitLikeCount() {
        return 20;
    }

    /**
     * Default list type sent with every list request; subclasses choose a different one by
     * overriding this method.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Default uid sent with every list request; a subclass that lists a particular user's feeds
     * overrides this method.
     */
    @Override
    public int getUID() {
        return 0;
    }
}
