/*
 * Feeds a paging detail screen with data from feeds. flatData turns a list of feeds into one flat
 * list of media items on a background task, and it finds where the initial feed starts in that
 * list. requestSaveImage downloads a photo or video into the save directory through a three-stage
 * RxJava chain. requestDeleteFeed, requestReport and requestLikeFeed send requests about one feed.
 * Each request shows a wait dialog first and reports its result only if the view is still
 * attached. A successful like also changes the feed object in place. The flatten task is kept in a
 * field so that detachView can cancel it.
 */
package com.valtenix.activity.roam.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.roam.event.EventRoamFeedDeleted;
import com.valtenix.model.Config;
import com.valtenix.model.Photo;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedPhoto;
import com.valtenix.model.RoamLike;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.roam.RoamDeleteFeedUp;
import com.valtenix.util_pack.pack_http.roam.RoamLikeFeedExecutor;
import com.valtenix.util_pack.pack_http.roam.RoamReportFeedUp;
import com.valtenix.util_pack.system.FileUtils;
import com.valtenix.util_pack.system.ListUtils;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.UriUtil;
import com.valtenix.util_pack.task.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RoamDetailPagerPresenterImpl extends BaseMvpPresenter<RoamDetailPagerView> implements RoamDetailPagerPresenter {
    /**
     * Holds the flatten task started by flatData, so that detachView can cancel it.
     */
    private TaskExecutor executor;

    /**
     * Cancels the flatten task that flatData started, if there is one, and then drops the
     * reference.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (executor != null) {
            executor.cancel();
            executor = null;
        }
    }

    /**
     * Nothing happens when feeds is null or empty, so the view gets no callback in that case.
     * innerPosition is passed through unchanged, and the pager start position is worked out on the
     * task's worker side.
     */
    @Override
    public void flatData(final List<RoamFeed> feeds, final RoamFeed init, final int innerPosition) {
        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
            @Override
            public void run(@NonNull final RoamDetailPagerView view) {
                if (feeds != null && feeds.size() > 0) {
                   executor = new TaskExecutor<List<RoamFeed>, List<RoamFeedPhoto>>(feeds) {
                       // Index of the first item of the feed whose id matches init. It stays 0 if
                       // no feed that has media matches.
                       private int pos = 0;
                        @Override
                        public List<RoamFeedPhoto> doThreadWork(List<RoamFeed> roamFeeds) {
                            List<RoamFeedPhoto> result = new ArrayList<>();
                            // size counts the items added so far, so when the matching feed comes
                            // up, size equals the index its first item will get. For example, feed
                            // A has 2 photos and init feed B has 1 photo and 1 video, which gives
                            // pos = 2.
                            int size = 0;
                            for(RoamFeed feed : roamFeeds) {
                                List<Photo> photos = feed.getPhotos();
                                List<Photo> videos = feed.getVideos();
                                // A feed with neither photos nor videos adds no items, so it can
                                // never become the pos target, even when its id matches init.
                                if(ListUtils.isEmpty(photos) && ListUtils.isEmpty(videos)) continue;
                                if(feed.getId()==init.getId()) pos = size;
                                // Each feed's photos are added before its videos, so items from
                                // one feed stay next to each other.
                                if(photos != null && photos.size() > 0) {
                                    for(Photo photo : photos) {
                                        result.add(new RoamFeedPhoto(photo, feed));
                                        size++;
                                    }
                                }
                                if(videos != null && videos.size() > 0) {
                                    for(Photo photo : videos) {
                                        result.add(new RoamFeedPhoto(photo, feed));
                                        size++;
                                    }
                                }
                            }
                            return result;
                        }

                       @Override
                       public void onCompleteTask(List<RoamFeedPhoto> roamFeedPhotos) {
                           super.onCompleteTask(roamFeedPhotos);
                           // The result goes through ifViewAttached, so it is dropped if the view
                           // detached while the task ran.
                           ifViewAttached(new ViewAction<RoamDetailPagerView>() {
                               @Override
                               public void run(@NonNull RoamDetailPagerView view) {
                                   view.executeInitPager(roamFeedPhotos, pos, innerPosition);
                               }
                           });
                       }
                   }.execute();
                }

            }
        });

    }

    /**
     * The chain has three stages: it resolves the target file and opens the download on the io
     * scheduler, writes the file on a new thread, and reports to the view on the main thread.
     */
    @Override
    public void requestSaveImage(final Photo photo) {
        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
            @Override
            public void run(@NonNull final RoamDetailPagerView view) {
                view.showWaitDialog();

                // A new client is built for each call, with a 10 s connect timeout and a 20 s read
                // timeout.
                final OkHttpClient client = new OkHttpClient()
                        .newBuilder()
                        .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(20 * 1000, TimeUnit.MILLISECONDS).build();
                //step1 get RoamSaveImageData
                Observable.just(photo).subscribeOn(Schedulers.io()).map(new Function<Photo, RoamSaveImageData>() {
                    @Override
                    public RoamSaveImageData apply(Photo photo) throws Exception {
                        // This stage only opens the response stream; writing the file is left to
                        // the next stage.
                        String imageUrl = photo.getPath();
                        RoamSaveImageData data = new RoamSaveImageData();
                        data.url = imageUrl;

                        File dir = DiskConfig.SaveDir.getImageDir();
                        // With no save directory, both file and is stay null, so the later stages
                        // pass the data through and the view receives null.
                        if (dir == null) {
                            return data;
                        }
                        dir.mkdirs();

                        String cover = photo.getCover();
                        // A photo with a non-empty cover is saved as .mp4, otherwise as .jpg. For
                        // example, a url-derived name "abc" with an empty cover gives abc.jpg in
                        // the save directory.
                        String suffix = TextUtils.isEmpty(cover) ? ".jpg" : ".mp4";
                        String name = UriUtil.getNameFromUrl(data.url);
                        File f = new File(dir, name + suffix);
                        data.file = f;

                        // An existing file is reused without downloading, and is stays null, so
                        // the view gets the existing file back.
                        if (f.exists()) {
                            return data;
                        }

                        InputStream is = null;
                        try {

                            Request req = new Request.Builder()
                                    .url(imageUrl)
                                    .get()
                                    .build();

                            Response resp = client.newCall(req).execute();
                            // On success the body stream is left open for the write stage. On
                            // failure the body is closed and the file is cleared.
                            if (null != resp && resp.isSuccessful()) {
                                is = resp.body().byteStream();
                            } else {
                                if (null != resp && null != resp.body()) {
                                    resp.body().close();
                                }
                                data.file = null;
                            }
                            data.is = is;
                        } catch (IOException e) {
                            e.printStackTrace();
                            data.file = null;
                        }
                        return data;
                    }
                }).observeOn(Schedulers.newThread())
                        .map(new Function<RoamSaveImageData, RoamSaveImageData>() {
                            @Override
                            public RoamSaveImageData apply(RoamSaveImageData data) {
                                // No stream: the file exists already, or there is none to write.
                                if (data.is == null) {
                                    return data;
                                }
                                // If the write fails, the partly written file is deleted and
                                // data.file is cleared, so the view gets null.
                                try {
                                    FileUtils.writeFile(data.file, data.is);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    if (data.file != null) {
                                        data.file.delete();
                                    }
                                    data.file = null;
                                }
                                return data;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<RoamSaveImageData>() {
                            @Override
                            public void accept(final RoamSaveImageData data) throws Exception {
                                ifViewAttached(new ViewAction<RoamDetailPagerView>() {
                                    @Override
                                    public void run(@NonNull RoamDetailPagerView view) {
                                        view.hideWaitDialog();
                                        // data.file is null when the directory is missing or the
                                        // download or write failed.
                                        view.executeOnSaveImageDone(data != null ? data.file : null);
                                    }
                                });
                            }
                        }, new Consumer<Throwable>() {
                            // Any error the chain emits ends here. The view's dialog is hidden and
                            // the view gets a null file.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ifViewAttached(new ViewAction<RoamDetailPagerView>() {
                                    @Override
                                    public void run(@NonNull RoamDetailPagerView view) {
                                        view.hideWaitDialog();
                                        view.executeOnSaveImageDone(null);
                                    }
                                });
                            }
                        });

            }
        });
    }

    /**
     * The feed id is sent with an empty response holder. The result is delivered back through
     * ifViewAttached.
     */
    @Override
    public void requestDeleteFeed(final RoamFeed feed) {
        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
            @Override
            public void run(@NonNull final RoamDetailPagerView view) {
                view.showWaitDialog();
                new RoamDeleteFeedUp(feed.getId()).start(new EmptyHttpDown(),new HttpRunable.HttpListener(){
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
                            @Override
                            public void run(@NonNull RoamDetailPagerView view) {
                                view.hideWaitDialog();
                                if(pDwon.reqSucc) {
                                    // The deletion event is posted before the view is told, so
                                    // other listeners also learn that the feed is gone.
                                    EventHelper.postEvent(new EventRoamFeedDeleted(feed));
                                    view.executeOnDeleteSuccess(feed);
                                } else {
                                    // On failure the error text from the response is shown, and
                                    // the view is left unchanged.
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
     * Sends the feed id and the reason. On success only the view is told; unlike a delete, no
     * event is posted.
     */
    @Override
    public void requestReport(final RoamFeed feed, final String reason) {
        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
            @Override
            public void run(@NonNull final RoamDetailPagerView view) {
                view.showWaitDialog();
                new RoamReportFeedUp(feed.getId(), reason).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
                            @Override
                            public void run(@NonNull RoamDetailPagerView view) {
                                view.hideWaitDialog();
                                if(pDwon.reqSucc) {
                                    view.executeOnReportSuccess(feed);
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
     * count is the number of likes sent. The local feed is changed only after the server reports
     * success.
     */
    @Override
    public void requestLikeFeed(final int count, final RoamFeed feed) {
        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
            @Override
            public void run(@NonNull final RoamDetailPagerView view) {
                view.showWaitDialog();
                new RoamLikeFeedExecutor(feed.getId(), count).start(new EmptyHttpDown(),new HttpRunable.HttpListener(){
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<RoamDetailPagerView>() {
                            @Override
                            public void run(@NonNull RoamDetailPagerView view) {
                                if(pDwon.reqSucc) {
                                    // On success the dialog closes with the like-success message
                                    // rather than through a plain hide.
                                    view.hideWaitingDialogWithSuccess(R.string.roam_like_success);
                                    feed.setIf_praise(1);
                                    feed.setPraise_num(feed.getPraise_num() + count);
                                    // The diamond total grows by count times getMoney(). For
                                    // example, count 2 with getMoney() 3 adds 6.
                                    feed.setDiamond(feed.getDiamond() + count * getMoney());

                                    List<RoamLike> likes = feed.getPraise();
                                    // A null praise list is replaced by a new list that is set on
                                    // the feed, so the add below shows up through the feed.
                                    if (likes == null) {
                                        likes = new ArrayList<RoamLike>();
                                        feed.setPraise(likes);
                                    }
                                    // The current user is found by matching customer id against
                                    // the UID in ConfigInfo. A new entry is added only when no
                                    // such entry exists and user info is available, so repeated
                                    // likes add at most one entry.
                                    boolean hasMe = false;
                                    for(RoamLike like : likes) {
                                        if(like.getCustomer_id()==ConfigInfo.getInstance().getUID()) {
                                            hasMe = true;
                                            break;
                                        }
                                    }
                                    WDUserInfo user = ConfigInfo.getInstance().getUserInfo();
                                    if(!hasMe && user != null) {
                                        RoamLike like = new RoamLike();
                                        like.setAvatar(user.getAvatar());
                                        like.setCustomer_id(user.getId());
                                        like.setNickname(user.getNickname());
                                        likes.add(like);
                                    }
                                    view.executeOnLikeSuccess(count, feed);
                                } else {
                                    view.hideWaitDialog();
                                    // A failure with code -9 takes the not-enough-diamond branch
                                    // with an empty tip. Every other failure shows the error text
                                    // as a toast.
                                    if(pDwon.code == -9) {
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
     * Reads the config entry with key "1-1" and parses its value with NumberUtils.getSafeInt. The
     * fallback of 3 applies only when that entry is missing.
     */
    @Override
    public int getMoney() {
        Config config = ConfigRoof.getConfigValue("1-1");
        return config != null ? NumberUtils.getSafeInt(config.getValue()) : 3;
    }
}
