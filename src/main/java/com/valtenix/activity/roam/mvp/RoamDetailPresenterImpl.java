/*
 * Presents one roam feed and its comment pages. The list base class pages comments through the two
 * builders here, and both are keyed by the held feed's id. The request methods send like, comment,
 * delete, report and comment-delete calls. The feed object is shared state: init sets it,
 * requestDetail swaps it for the server copy, and like, comment and comment-delete results are
 * written into it in place before the view is told. Every request method runs only while a view is
 * attached, and handles its reply through ifViewAttached again, so a view detached in the meantime
 * gets no update.
 */
package com.valtenix.activity.roam.mvp;

import android.support.annotation.NonNull;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.list.MvpBaseListPresenterImpl;
import com.valtenix.activity.roam.event.EventRoamFeedDeleted;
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
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.BaseRequestParam;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;
import com.valtenix.util_pack.pack_http.roam.GetRoamFeedDetailResult;
import com.valtenix.util_pack.pack_http.roam.RoamDeleteCommentUp;
import com.valtenix.util_pack.pack_http.roam.RoamDeleteFeedUp;
import com.valtenix.util_pack.pack_http.roam.RoamGetFeedCommentListExecutor;
import com.valtenix.util_pack.pack_http.roam.RoamGetFeedDetailExecutor;
import com.valtenix.util_pack.pack_http.roam.RoamLikeFeedExecutor;
import com.valtenix.util_pack.pack_http.roam.RoamReportFeedUp;
import com.valtenix.util_pack.system.NumberUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RoamDetailPresenterImpl extends MvpBaseListPresenterImpl<RoamDetailView> implements
        RoamDetailPresenter {
    /**
     * Feed whose id keys every request here. It is null until init, so the list builders and
     * request methods need init first. requestDetail replaces it with the fetched copy.
     */
    private RoamFeed feed;
    /**
     * Repository used for the observable comment page and for posting comments; the other actions
     * build their own executor or Up objects.
     */
    private IRoamRepo mRoamRepo = new RoamRepoImpl();


    /**
     * Builds the executor form of the comment-page fetch for the current feed; the observable form
     * below asks the repository with the same page param and feed id.
     */
    @Override
    public EasyHttpCacheExecutor<PageRequestParam, BaseListResult<RoamFeedComment>> createGetListHttpExecutor(PageRequestParam param) {
        return new RoamGetFeedCommentListExecutor(param, feed.getId());
    }


    @Override
    public Observable<BaseResponse<BaseListResult<RoamFeedComment>>> createGetListHttpObservable(PageRequestParam param) {
        return mRoamRepo.getRoamFeedCommentList(param, feed.getId());
    }

    /**
     * Must be called with a non-null feed before any list load or request, because those read
     * feed.getId() without a null check.
     */
    @Override
    public void init(RoamFeed feed) {
        this.feed = feed;
    }

    @Override
    public RoamFeed getFeed() {
        return feed;
    }

    /**
     * Likes the feed with a count. On success the local feed is updated to match before
     * executeOnLikeSuccess, so the view can redraw from getFeed without a refetch.
     */
    @Override
    public void requestLikeFeed(final int count) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
            @Override
            public void run(@NonNull RoamDetailView view) {
                view.showWaitDialog();
                // The result arrives in a listener, so it is routed through ifViewAttached again
                // rather than using the view captured above, which may have detached meanwhile.
                new RoamLikeFeedExecutor(feed.getId(), count)
                        .start(
                                new EmptyHttpDown(),
                                new HttpRunable.HttpListener() {
                                    @Override
                                    public void result(final PackHttpDown pDwon) {
                                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                                            @Override
                                            public void run(@NonNull RoamDetailView view) {
                                                if (pDwon.reqSucc) {
                                                    view.hideWaitingDialogWithSuccess(R.string.roam_like_success);
                                                    feed.setIf_praise(1);
                                                    feed.setPraise_num(feed.getPraise_num() + count);
                                                    // The diamond total grows by count times the
                                                    // per-like price from getMoney; for count 2 and a
                                                    // price of 3, praise_num rises by 2 and diamond by
                                                    // 6.
                                                    feed.setDiamond(feed.getDiamond() + count * getMoney());
                                                    List<RoamLike> likes = feed.getPraise();
                                                    // Creates and attaches the list when the feed had
                                                    // none, so the like entry added below is kept on the
                                                    // feed.
                                                    if (likes == null) {
                                                        likes = new ArrayList<>();
                                                        feed.setPraise(likes);
                                                    }
                                                    // Keeps one entry per user: a repeat like still
                                                    // bumps the counts above but adds no second entry to
                                                    // the likes list.
                                                    boolean alreadyLike = false;
                                                    for (RoamLike like : likes) {
                                                        if (like.getCustomer_id() == ConfigInfo
                                                                .getInstance().getUID()) {
                                                            alreadyLike = true;
                                                            break;
                                                        }
                                                    }
                                                    WDUserInfo user = ConfigInfo.getInstance().getUserInfo();
                                                    // With no cached user info, the counts still change
                                                    // but no like entry is added.
                                                    if (!alreadyLike && user != null) {
                                                        RoamLike like = new RoamLike();
                                                        like.setAvatar(user.getAvatar());
                                                        like.setCustomer_id(user.getId());
                                                        like.setNickname(user.getNickname());
                                                        likes.add(like);
                                                    }
                                                    view.executeOnLikeSuccess(count);
                                                } else {
                                                    view.hideWaitDialog();
                                                    // Code -9 is sent to showNotEnoughDiamond with an
                                                    // empty source; any other failure shows the reply's
                                                    // errStr as a toast.
                                                    if(pDwon.code == -9){
                                                        view.showNotEnoughDiamond("");
                                                    }else {
                                                        view.showToast(pDwon.errStr);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                        );
            }
        });
    }

    /**
     * Posts a comment, or a reply when replyTo is non-null. The reply's id is sent as the parent,
     * or 0 otherwise. The success callback reads only the new id from the result, so the comment
     * that is shown is built locally.
     */
    @Override
    public void requestComment(RoamFeedComment replyTo, String content) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
            @Override
            public void run(@NonNull RoamDetailView view) {
                view.showWaitDialog();
                LifecycleProvider lifecycleProvider = view.getLifecycleProvider();
                mRoamRepo.commentFeed(lifecycleProvider, feed.getId(), replyTo
                        != null ? replyTo.getId() : 0, content, new BaseCallback<RoamCommentFeedResult>() {
                    @Override
                    protected void onSuccess(final RoamCommentFeedResult o) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                            @Override
                            public void run(@NonNull RoamDetailView view) {
                                view.hideWaitingDialogWithSuccess(R.string.roam_comment_success);
                                WDUserInfo user = ConfigInfo.getInstance().getUserInfo();
                                // Local copy filled from the cached user info, the id from the
                                // result and the typed content, with parent id and reply nickname
                                // taken from replyTo when present.
                                RoamFeedComment c = new RoamFeedComment();
                                c.setId(o.getId());
                                c.setCustomer_id(user.getId());
                                c.setNickname(user.getNickname());
                                c.setAvatar(user.getAvatar());
                                c.setDynamics_id(feed.getId());
                                c.setCtime(null);
                                c.setParent_id(replyTo != null ? replyTo.getId() : 0);
                                c.setReply_nickname(replyTo != null ? replyTo.getNickname() : null);
                                c.setSex(user.getSex());
                                c.setContent(content);
                                List<RoamFeedComment> comments = feed.getComment();
                                if (comments == null) {
                                    comments = new ArrayList<>();
                                    feed.setComment(comments);
                                }
                                // Inserted at index 0 so the newest comment comes first in the
                                // feed's list; the list is created first if the feed had none.
                                comments.add(0, c);
                                view.executeOnCommentSuccess(replyTo, c, content);
                            }
                        });
                    }

                    // On error the dialog is closed and the error's message shown; the feed is not
                    // changed.
                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                            @Override
                            public void run(@NonNull RoamDetailView view) {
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
     * Refetches the feed by id without a wait dialog. A result that is null, or whose list is null
     * or empty, goes to showError2 with code -1 and a fixed message.
     */
    @Override
    public void requestDetail() {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
            @Override
            public void run(@NonNull final RoamDetailView view) {
                new RoamGetFeedDetailExecutor(feed.getId())
                        .setCallback(new EasyHttpCacheExecutor.IExecuteCallback<BaseRequestParam, GetRoamFeedDetailResult>() {
                            @Override
                            public void onSuccess(BaseRequestParam param, boolean isEndlessData, final GetRoamFeedDetailResult o) {
                                ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                                    @Override
                                    public void run(@NonNull RoamDetailView view) {
                                        if(o != null && o.getList() != null && o.getList().size() > 0){
                                            // The first item replaces the held feed, so later
                                            // requests and getFeed use the server copy;
                                            // hideLoading is called only on this path.
                                            feed = o.getList().get(0);
                                            view.executeOnLoadDetail(feed);
                                            view.hideLoading();
                                        }else {
                                            view.showError2(-1,"该内容已被删除");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(BaseRequestParam param, final int errorCode, final String errorMsg) {
                                ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                                    @Override
                                    public void run(@NonNull RoamDetailView view) {
                                        // Request errors pass their own code and message straight
                                        // to showError2.
                                        view.showError2(errorCode, errorMsg);

                                    }
                                });
                            }
                        })
                        .execute();
            }
        });

    }

    /**
     * False when no feed is held; otherwise compares the logged-in UID with the feed's owner id.
     */
    @Override
    public boolean isMyFeed() {
        return feed != null && ConfigInfo.getInstance().getUID() == feed.getCustomer_id();
    }

    @Override
    public void requestDeleteFeed() {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
            @Override
            public void run(@NonNull RoamDetailView view) {
                view.showWaitDialog();
                new RoamDeleteFeedUp(feed.getId()).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                            @Override
                            public void run(@NonNull RoamDetailView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    // The deletion is broadcast with the feed through EventHelper
                                    // before the view is notified.
                                    EventHelper.postEvent(new EventRoamFeedDeleted(feed));
                                    view.executeOnDeleteSuccess();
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
     * Reports the feed with the given reason; only the view is notified and the held feed is left
     * as is.
     */
    @Override
    public void requestReport(final String reason) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
            @Override
            public void run(@NonNull RoamDetailView view) {
                view.showWaitDialog();
                new RoamReportFeedUp(feed.getId(), reason).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                            @Override
                            public void run(@NonNull RoamDetailView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.executeOnReportSuccess();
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
     * Deletes one comment by id. On success it is removed from the feed's local list with
     * List.remove, which matches by equals, so the object passed should be the one held in that
     * list or equal to it.
     */
    @Override
    public void requestDeleteComment(final RoamFeedComment comment) {
        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
            @Override
            public void run(@NonNull RoamDetailView view) {
                view.showWaitDialog();
                new RoamDeleteCommentUp(comment.getId()).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new BaseMvpPresenter.ViewAction<RoamDetailView>() {
                            @Override
                            public void run(@NonNull RoamDetailView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    List<RoamFeedComment> comments = feed.getComment();
                                    if (comments != null) {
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
     * Per-like price, read from config key "1-1" through NumberUtils.getSafeInt; when that entry
     * is absent the price is 3. requestLikeFeed multiplies the like count by this value.
     */
    @Override
    public int getMoney() {
        Config config = ConfigRoof.getConfigValue("1-1");
        return config != null ? NumberUtils.getSafeInt(config.getValue()) : 3;
    }
}
