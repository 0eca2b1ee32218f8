/*
 * Implements the settings presenter by wrapping each action in ifViewAttached and delivering each
 * outcome through a second ifViewAttached call, so the view that receives a result is the one
 * passed in when the response arrives, not the one captured at the start. Network work goes
 * through the HttpRunable request packs or the user repository. Disk work (cache sizing, cache
 * clearing and QR code download) runs in TaskExecutor subclasses whose doThreadWork result type
 * matches what onCompleteTask receives. The visibility toggles store the new value in ConfigInfo's
 * user info only after the server accepts it, and clearCache ends by calling loadCacheSize so the
 * shown size follows the deletion.
 */
package com.valtenix.activity.settings.mvp;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.settings.GetContactInfoDown;
import com.valtenix.util_pack.pack_http.settings.GetContactInfoUp;
import com.valtenix.util_pack.pack_http.settings.PackSetShowOnlineUp;
import com.valtenix.util_pack.pack_http.settings.PackSetShowPositionUp;
import com.valtenix.util_pack.system.FileUtils;
import com.valtenix.util_pack.system.UrlUtils;
import com.valtenix.util_pack.task.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SettingsPresenterImpl extends BaseMvpPresenter<SettingsView> implements SettingsPresenter {

    /**
     * There is one repository instance per presenter; only requestLogoutAccount uses it.
     */
    private IUserRepo userRepo = new UserRepoImpl();

    @Override
    public void requestContact() {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull final SettingsView view) {
                // The wait dialog is shown before the request starts and hidden in the response
                // handler on both success and failure, so every completed response clears it.
                view.showWaitDialog();

                new GetContactInfoUp().start(new GetContactInfoDown(), new HttpRunable.HttpListener<GetContactInfoDown>() {
                    @Override
                    public void result(final GetContactInfoDown pDwon) {
                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                view.hideWaitDialog();

                                // On success the contact info payload goes to showInfo; otherwise
                                // the response's errStr is shown as a toast.
                                if (pDwon.isSuccess()) {
                                    view.showInfo(pDwon.getData().getInfo());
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

    @Override
    public void requestInfo() {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull SettingsView view) {
                // Refreshes the user profile; only a response with reqSucc set triggers
                // executeOnLoadInfo, and a failure produces no message.
                new PackGetUserInfoUp().start(new PackGetUserInfoDown(), new HttpRunable.HttpListener<PackGetUserInfoDown>() {
                    @Override
                    public void result(final PackGetUserInfoDown pDwon) {
                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                if (pDwon.reqSucc) {
                                    view.executeOnLoadInfo();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void updateShowLocation(final int show) {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull final SettingsView view) {
                // Only reqSucc and errStr of the response are read, so an EmptyHttpDown is enough
                // to receive it.
                new PackSetShowPositionUp(show).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                if (!pDwon.reqSucc) {
                                    view.showToast(pDwon.errStr);
                                } else {
                                    // The local user info changes only after the server accepts
                                    // the value, so a failed request leaves the cached setting and
                                    // the screen in their old state.
                                    ConfigInfo.getInstance().getUserInfo().setShow_position(show);
                                    // Exactly 1 selects the opened message; any other value, such
                                    // as 0, selects the closed message.
                                    view.showToast(show == 1 ? R.string.settings_open_success : R.string.settings_close_success);
                                    view.executeOnLoadInfo();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void updateShowOnline(final int show) {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull final SettingsView view) {
                // This follows the same flow as updateShowLocation, but for the online flag. On
                // success it stores show_online in ConfigInfo, shows a toast and reloads the info;
                // on failure it shows only the error toast.
                new PackSetShowOnlineUp(show).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown down) {
                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                if (!down.reqSucc) {
                                    view.showToast(down.errStr);
                                } else {
                                    ConfigInfo.getInstance().getUserInfo().setShow_online(show);
                                    view.showToast(show == 1 ? R.string.settings_open_success : R.string.settings_close_success);
                                    view.executeOnLoadInfo();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void loadCacheSize() {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull final SettingsView view) {
                // The input type is Void, so null is passed as the input; the work produces a
                // formatted size string.
                new TaskExecutor<Void, String>(null) {
                    @Override
                    public String doThreadWork(Void voidValue) {
                        // Glide 图片缓存数据。
                        File photoCacheDir = Glide.getPhotoCacheDir(ApplicationWork.getInstance());
                        long size = FileUtils.getDirSize(photoCacheDir);
                        // 图片磁盘缓存目录。
                        File imageDiskCacheDir = new File(ApplicationWork.getInstance().getCacheDir() + "/image_manager_disk_cache");
                        // The image_manager_disk_cache folder under the app cache dir is added
                        // only when Glide's photo cache dir is null or resolves elsewhere. If both
                        // give the same absolute path, for example cache/image_manager_disk_cache,
                        // its bytes are counted once, not twice.
                        if (photoCacheDir == null || !imageDiskCacheDir.getAbsolutePath().equals(photoCacheDir.getAbsolutePath())) {
                            size += FileUtils.getDirSize(imageDiskCacheDir);
                        }

                        // 一般的缓存数据。
                        File dirCache = DiskConfig.SaveDir.getCacheDir();
                        // Each extra directory is counted only if it is non-null, exists and is a
                        // directory, so a missing folder adds nothing instead of failing.
                        if (dirCache != null && dirCache.exists() && dirCache.isDirectory()) {
                            size += FileUtils.getDirSize(dirCache);
                        }

                        // 压缩之后的缓存数据。
                        File dirCompress = DiskConfig.SaveDir.getCompressDir();
                        if (dirCompress != null && dirCompress.exists() && dirCompress.isDirectory()) {
                            size += FileUtils.getDirSize(dirCompress);
                        }

                        // The total is summed as a long across up to four directories and turned
                        // into display text only at the end.
                        return FileUtils.formatFileSize(size);
                    }

                    @Override
                    public void onCompleteTask(String result) {
                        super.onCompleteTask(result);

                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                // The formatted size reaches the view through a fresh
                                // ifViewAttached call rather than the view captured when the task
                                // began.
                                view.executeOnLoadCacheSize(result);
                            }
                        });
                    }
                }.execute();
            }
        });
    }

    @Override
    public void clearCache() {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull SettingsView view) {
                new TaskExecutor<Void, String>(null) {
                    @Override
                    public String doThreadWork(Void voidValue) {
                        // 清空 Glide 缓存数据。
                        Glide.get(ApplicationWork.getInstance()).clearDiskCache();

                        // 清空其他缓存数据。
                        File dirCache = DiskConfig.SaveDir.getCacheDir();
                        // Both folders are deleted under the same non-null, exists and
                        // is-a-directory guard that is used when sizing them.
                        if (dirCache != null && dirCache.exists() && dirCache.isDirectory()) {
                            FileUtils.deleteDirectory(dirCache, true);
                        }

                        File dirCompress = DiskConfig.SaveDir.getCompressDir();
                        if (dirCompress != null && dirCompress.exists() && dirCompress.isDirectory()) {
                            FileUtils.deleteDirectory(dirCompress, true);
                        }

                        // No value is needed; the null only completes the task so that
                        // onCompleteTask runs.
                        return null;
                    }

                    @Override
                    public void onCompleteTask(String result) {
                        super.onCompleteTask(result);

                        // Measuring again afterwards makes the shown size reflect what was really
                        // removed, instead of assuming zero.
                        loadCacheSize();
                    }
                }.execute();
            }
        });
    }

    @Override
    public void downloadQRCode(final String qrcode) {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull SettingsView view) {
                // The URL is handed to TaskExecutor as its input, while the body reads the
                // captured qrcode directly.
                new TaskExecutor<String, File>(qrcode) {
                    @Override
                    public File doThreadWork(String input) {
                        // The target is the name from UrlUtils.getNameFromUrl plus .jpg, in the
                        // image dir. If that file already exists it is returned with no network
                        // call, so saving the same URL again reuses the earlier file.
                        File fileQRCode = new File(DiskConfig.SaveDir.getImageDir(), UrlUtils.getNameFromUrl(qrcode) + ".jpg");
                        if (fileQRCode.exists()) {
                            return fileQRCode;
                        }

                        // 从网络下载图片。
                        try {
                            Request request = new Request.Builder().url(qrcode).get().build();
                            Response response = new OkHttpClient().newCall(request).execute();
                            // The body is written only for a successful response; the response is
                            // closed afterwards whether or not it succeeded.
                            if (response != null && response.isSuccessful()) {
                                FileUtils.writeFile(fileQRCode, response.body().byteStream());
                            }
                            if (response != null) {
                                response.close();
                            }
                        } catch (IOException e) {
                            // An IOException is logged and not rethrown; the path is still
                            // returned below.
                            e.printStackTrace();
                        }

                        // The File is returned even when nothing was written; onCompleteTask then
                        // finds it missing and shows the save error toast.
                        return fileQRCode;
                    }

                    @Override
                    public void onCompleteTask(File file) {
                        super.onCompleteTask(file);

                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                // Success means the file exists on disk, whether it came from this
                                // download or an earlier one.
                                if (null != file && file.exists()) {
                                    //最后通知图库更新
                                    try {
                                        // The image is inserted into MediaStore with its file name
                                        // as the title, and a media scanner broadcast follows. A
                                        // FileNotFoundException from the insert is only logged,
                                        // and the saved toast with the absolute path is still
                                        // shown.
                                        MediaStore.Images.Media.insertImage(ApplicationWork.getInstance().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    ApplicationWork.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                    view.showToast(ApplicationWork.getInstance().getString(R.string.settings_qrcode_saved_format, file.getAbsolutePath()));
                                } else {
                                    view.showToast(R.string.settings_qrcode_save_error);
                                }
                            }
                        });
                    }
                }.execute();
            }
        });
    }

    @Override
    public void requestLogoutAccount() {
        ifViewAttached(new ViewAction<SettingsView>() {
            @Override
            public void run(@NonNull final SettingsView view) {
                // The dialog is shown before the repository call and hidden in both onSuccess and
                // onError; the view's lifecycle provider is passed along with the callback.
                view.showWaitDialog();

                userRepo.logoutAccount(new BaseCallback<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                view.hideWaitDialog();

                                view.showToast(R.string.logout_account_success);

                                // executeOnLogoutAccount runs after the success toast, leaving the
                                // screen's next step to the view.
                                view.executeOnLogoutAccount();
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<SettingsView>() {
                            @Override
                            public void run(@NonNull SettingsView view) {
                                view.hideWaitDialog();

                                // The failure text comes from ErrorResult.getMsg.
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                }, view.getLifecycleProvider());
            }
        });
    }
}
