/*
 * Submits a challenge entry in two network steps: it uploads the local video and its thumbnail,
 * then submits the challenge with the id the upload returned. init must run first, because
 * requestSubmit reads both fields it stores. The video object is shared through getVideo and is
 * updated along the way, first with the remote URLs and then with the fight ids from the reply.
 * Each step touches the view only while it is attached. A failure at either step hides the wait
 * dialog, shows the server's error text and stops the chain.
 */
package com.valtenix.activity.challenge.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.model.ChallengeParam;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.challenge.SubmitChallengeDown;
import com.valtenix.util_pack.pack_http.challenge.SubmitChanllegeUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoDown;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoUp;
import com.valtenix.util_pack.view.dialog.IDialogDimissCallback;

import java.io.File;

public class SubmitChallengePresenterImpl extends BaseMvpPresenter<SubmitChallengeView> implements SubmitChallengePresenter{
    /**
     * Tag for every Logger call in this presenter.
     */
    private static final String TAG = "Submit";
    private ChallengeParam challengeParam;
    /**
     * getVideo returns this same instance, so callers see the URLs and fight ids written during
     * submission.
     */
    private ImageBean video;

    @Override
    public void init(ChallengeParam challengeParam, ImageBean video) {
        this.challengeParam = challengeParam;
        this.video = video;
    }

    @Override
    public ImageBean getVideo() {
        return video;
    }

    @Override
    public void requestSubmit() {
        ifViewAttached(new ViewAction<SubmitChallengeView>() {
            @Override
            public void run(@NonNull SubmitChallengeView view) {
                view.showWaitDialog();
                // Declared final because the upload listener later reads its video and cover keys
                // to look up the returned URLs.
                final PackUpVideoUp packUpVideo = new PackUpVideoUp();
                packUpVideo.cover = new File(video.getVideoThumbnail());
                packUpVideo.isFile();
                // Starts with the original path. The compressed file replaces it only when
                // compression is flagged and the file actually exists; otherwise the original is
                // uploaded.
                File videoFile = new File(video.getPath());
                // 已压缩且压缩文件存在时上传压缩后的视频
                if (video.isHasCompressed() && !TextUtils.isEmpty(video.getCompressPath())) {
                    File file = new File(video.getCompressPath());
                    if (file.exists()) {
                        videoFile = file;
                    }
                }
                packUpVideo.file = videoFile;
                packUpVideo.width = video.getWidth();
                packUpVideo.height = video.getHeight();
                packUpVideo.duration = (int) video.getDuration();
                packUpVideo.start(new PackUpVideoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        // The untyped listener receives a PackHttpDown, and the cast relies on
                        // start delivering the PackUpVideoDown passed to it.
                        final PackUpVideoDown packDown = (PackUpVideoDown) down;
                        if (packDown.reqSucc) {
                            Logger.e(TAG, "视频上传成功");
                            // The URLs are found in fileOssUrls under the keys this request
                            // generated, one for the video and one for the cover.
                            video.setPathOssUrl(packDown.fileOssUrls.get(packUpVideo.getVideoKey()));
                            video.setVideoThumbnailOssUrl(packDown.fileOssUrls.get(packUpVideo.getVideoCoverKey()));
                            ifViewAttached(new ViewAction<SubmitChallengeView>() {
                                @Override
                                public void run(@NonNull SubmitChallengeView view) {
                                    Logger.e(TAG, "开始提交挑战");
                                    // Shown again for the second request, since the first step
                                    // does not hide the dialog on success.
                                    view.showWaitDialog();
                                    // packDown.id links the submission to the upload that just
                                    // finished; the fight id and daily flag come from
                                    // challengeParam.
                                    SubmitChanllegeUp submitChanllegeUp = new SubmitChanllegeUp(challengeParam.getFightId(), challengeParam.isForDailyChallenge(), packDown.id);
                                    submitChanllegeUp.start(new SubmitChallengeDown(), new HttpRunable.HttpListener<SubmitChallengeDown>() {
                                        @Override
                                        public void result(final SubmitChallengeDown pDwon) {
                                            ifViewAttached(new ViewAction<SubmitChallengeView>() {
                                                @Override
                                                public void run(@NonNull final SubmitChallengeView view) {
                                                    if (pDwon.reqSucc) {
                                                        // The fight ids are copied only when the reply
                                                        // includes a redbag; otherwise the video keeps
                                                        // whatever values it had.
                                                        if ((pDwon.getData() != null)
                                                                && (pDwon.getData().getRedbag() != null)) {
                                                            video.setFightId(pDwon.getData().getRedbag().getRelated_id() + "");
                                                            video.setFightDetailId(pDwon.getData().getRedbag().getRelated_detail_id() + "");

                                                        }
                                                        Logger.e(TAG, "挑战提交成功");
                                                        // A false return means no success dialog was showing
                                                        // to be dismissed, so executeOnSubmitSuccess is
                                                        // called directly; otherwise the view would never be
                                                        // told of the success.
                                                        if (!view.hideWaitingDialogWithSuccess(R.string.challenge_submit_success, new IDialogDimissCallback() {
                                                            @Override
                                                            public void onDismiss() {
                                                                Logger.e(TAG, "dismiss成功");
                                                                view.executeOnSubmitSuccess();
                                                            }
                                                        })) {
                                                            Logger.e(TAG, "dialog not showing");
                                                            view.executeOnSubmitSuccess();
                                                        }
                                                    } else {
                                                        Logger.e(TAG, "挑战提交失败");
                                                        // The entry was not submitted, but the video already
                                                        // holds its uploaded URLs from the first step.
                                                        view.hideWaitDialog();
                                                        view.showToast(pDwon.errStr);
                                                    }
                                                }
                                            });

                                        }
                                    });
                                }
                            });
                        } else {
                            // The submit request is never sent when the upload fails.
                            Logger.e(TAG, "视频上传失败");
                            ifViewAttached(new ViewAction<SubmitChallengeView>() {
                                @Override
                                public void run(@NonNull SubmitChallengeView view) {
                                    view.hideWaitDialog();
                                    view.showToast(packDown.errStr);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

}
