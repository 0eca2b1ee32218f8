/*
 * Drives the self-info edit screen: it loads the user's profile, saves edits, and answers
 * birthday-edit questions for the view. requestUserInfo shows the cached ConfigInfo profile first,
 * then fetches it from IUserRepo and keeps the result in mUserInfo, which both birthday checks
 * read. requestSaveInfo may upload a new avatar before calling requestSaveBaseInfo. A successful
 * save calls requestUserInfo again, so the view and ConfigInfo get the server's copy.
 * clearImageCache deletes the compress directory inside a TaskExecutor.
 */
package com.valtenix.activity.self_info.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.self_info.PackUploadAvatarDown;
import com.valtenix.util_pack.pack_http.self_info.PackUploadAvatarUp;
import com.valtenix.util_pack.pack_http.set_user_info.PackSetUserInfoDown;
import com.valtenix.util_pack.pack_http.set_user_info.PackSetUserInfoUp;
import com.valtenix.util_pack.system.FileUtils;
import com.valtenix.util_pack.task.TaskExecutor;

import java.io.File;

public class SelfInfoEditPresenterImpl extends BaseMvpPresenter<SelfInfoEditView> implements SelfInfoEditPresenter {

    private IUserRepo mUserRepo = new UserRepoImpl();
    /**
     * Birthday from the last successful fetch; it is written only in the onSuccess callback.
     */
    private String mCurrentBirthday;
    /**
     * Stays null until a fetch succeeds, so before then both birthday checks take their null
     * branches.
     */
    private WDUserInfo mUserInfo;

    @Override
    public void requestUserInfo() {
        ifViewAttached(new ViewAction<SelfInfoEditView>() {
            @Override
            public void run(@NonNull SelfInfoEditView view) {
                // Renders the locally cached profile at once while the network request runs, so
                // the view can receive executeOnLoadInfo twice per call.
                view.executeOnLoadInfo(ConfigInfo.getInstance().getUserInfo());
                mUserRepo.getCurrentUserInfo(new BaseCallback<WDUserInfo>() {
                                                 @Override
                                                 protected void onSuccess(@NonNull final WDUserInfo o) {
                                                     // The result arrives later, so this goes back
                                                     // through ifViewAttached instead of reusing the
                                                     // outer view.
                                                     ifViewAttached(new ViewAction<SelfInfoEditView>() {
                                                         @Override
                                                         public void run(@NonNull SelfInfoEditView view) {
                                                             mCurrentBirthday = o.getBirthday();
                                                             mUserInfo = o;
                                                             // Keeps the global ConfigInfo copy in step with the
                                                             // server, so the next call's immediate render shows
                                                             // this data.
                                                             ConfigInfo.getInstance().updateUserInfo(mUserInfo);
                                                             view.executeOnLoadInfo(o);
                                                         }
                                                     });
                                                 }

                                                 @Override
                                                 protected void onError(ErrorResult error) {
                                                     ifViewAttached(new ViewAction<SelfInfoEditView>() {
                                                         @Override
                                                         public void run(@NonNull SelfInfoEditView view) {
                                                             view.showToast(error.getMsg());
                                                         }
                                                     });
                                                 }
                                             }
                        ,view.getLifecycleProvider());
            }
        });
    }

    @Override
    public void requestSaveInfo(final String path, final WDUserInfo userInfo) {
        ifViewAttached(new ViewAction<SelfInfoEditView>() {
            @Override
            public void run(@NonNull final SelfInfoEditView view) {
                // The dialog is hidden on each end path: here on upload failure, or in
                // requestSaveBaseInfo once the save result comes back.
                view.showWaitDialog();
                // A null or empty path means there is no new avatar, so the upload step is
                // skipped.
                if (!TextUtils.isEmpty(path)) {
                    new PackUploadAvatarUp(path).start(new PackUploadAvatarDown(), new HttpRunable.HttpListener<PackUploadAvatarDown>() {
                        @Override
                        public void result(final PackUploadAvatarDown pDwon) {
                            ifViewAttached(new ViewAction<SelfInfoEditView>() {
                                @Override
                                public void run(@NonNull SelfInfoEditView view) {
                                    if (pDwon.isSuccess()) {
                                        // A successful upload with no avatar in its data still
                                        // goes on to save the other fields, and userInfo's avatar
                                        // is left unchanged.
                                        if (pDwon.getData() != null && pDwon.getData().getAvatar() != null) {
                                            view.executeOnUploadAvatarSuccess(pDwon.getData().getAvatar().getAvatar());
                                            // Mutates the caller's userInfo, so it carries the new
                                            // avatar into executeOnUpdateInfoSuccess.
                                            userInfo.setAvatar(pDwon.getData().getAvatar().getAvatar());
                                        }
                                        requestSaveBaseInfo(userInfo);
                                    } else {
                                        // When the upload fails, the profile fields are not saved
                                        // at all.
                                        view.hideWaitDialog();
                                        view.showToast(pDwon.getMessage());
                                    }
                                }
                            });

                        }
                    });
                } else {
                    requestSaveBaseInfo(userInfo);
                }
            }
        });
    }

    @Override
    public boolean shouldWarningUpdateBirthday() {
        // True only for a loaded non-male profile whose birthday edit count is below 1. For
        // example, count 0 gives true and count 1 gives false, while a null or male profile gives
        // false.
        return mUserInfo != null && !mUserInfo.isMan() && mUserInfo.getBirthday_edit_num() < 1;
    }

    @Override
    public void clearImageCache() {
        new TaskExecutor<Void, Void>((Void)null) {

            @Override
            public Void doThreadWork(Void data) {
                File temp = DiskConfig.SaveDir.getCompressDir();
                // If the directory is null, missing, or not a directory, nothing is deleted and
                // the task just returns.
                if (temp != null) {
                    if (temp.exists() && temp.isDirectory()) {
                        FileUtils.deleteDirectory(temp,true);
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    public boolean isCanEditBirthday() {
        // A null or male profile may always edit; otherwise editing is allowed only while the
        // count is below 1. A female profile with count 1 gets false, and with count 0 gets true,
        // the same case in which shouldWarningUpdateBirthday returns true.
        return mUserInfo == null || mUserInfo.isMan() || mUserInfo.getBirthday_edit_num() < 1;
    }

    private void requestSaveBaseInfo(final WDUserInfo userInfo) {
        ifViewAttached(new ViewAction<SelfInfoEditView>() {
            @Override
            public void run(@NonNull final SelfInfoEditView view) {
                // Sex is sent in its string form. Avatar is not among these fields; it changes
                // only through the upload request.
                new PackSetUserInfoUp(""+userInfo.getSex(), userInfo.getNickname(),userInfo.getBirthday()
                        , userInfo.getOccupation(), userInfo.getEducational(), userInfo.getHeight(), userInfo.getBwh()
                        , userInfo.getInterest(), userInfo.getQuality(), userInfo.getSignature()

                ).start(new PackSetUserInfoDown(), new HttpRunable.HttpListener<PackSetUserInfoDown>() {
                    @Override
                    public void result(PackSetUserInfoDown down) {
                        // Hidden before the code is checked, so both outcomes close the dialog.
                        view.hideWaitDialog();
                        // Only code 0 counts as success; any other code shows errStr.
                        if (down.code == 0) {
                            // Refetches the profile so mUserInfo, ConfigInfo and the screen show
                            // what the server stored.
                            requestUserInfo();
                            view.executeOnUpdateInfoSuccess(userInfo);
                        } else {
                            view.showToast(down.errStr);
                        }
                    }
                });
            }
        });
    }
}
