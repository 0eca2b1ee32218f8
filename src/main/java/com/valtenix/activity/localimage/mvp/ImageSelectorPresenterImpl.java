/*
 * Compresses picked images off the view's thread and hands the updated list back to the attached
 * view. requestCompress shows a wait dialog, then runs a TaskExecutor. Its doThreadWork runs Luban
 * over each eligible ImageBean and marks that bean in place. onCompleteTask hides the dialog and
 * passes the same list to executeOnCompressFinish. The view is looked up through ifViewAttached
 * before the work starts and again when it completes.
 */
package com.valtenix.activity.localimage.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.ApplicationWork;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.task.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class ImageSelectorPresenterImpl extends BaseMvpPresenter<ImageSelectorView> implements ImageSelectorPresenter {
    private static final String TAG = "ImagePicker";

    @Override
    public void requestCompress(final ArrayList<ImageBean> images) {
        ifViewAttached(new ViewAction<ImageSelectorView>() {
            @Override
            public void run(@NonNull final ImageSelectorView view) {
                // The dialog shown here is hidden only in onCompleteTask, so every started task
                // must reach that callback to clear it.
                view.showWaitDialog();
                // The list passed here is the one the task mutates and returns, so the caller's
                // ImageBean objects carry the compression result.
                new TaskExecutor<ArrayList<ImageBean>, ArrayList<ImageBean>>(images) {
                    @Override
                    public ArrayList<ImageBean> doThreadWork(ArrayList<ImageBean> param) {
                        for (ImageBean image : param) {
                            // Items with a positive duration are skipped, and so are items already
                            // flagged as compressed, so calling again with the same list does not
                            // compress them twice.
                            if (image.getDuration() <= 0 && !image.isHasCompressed()) {
                                File file = new File(image.getPath());
                                try {
                                    // The filter rejects empty paths and any path ending in .gif
                                    // in any letter case, for example "A.GIF", so those files are
                                    // not compressed.
                                    File compressFile = Luban
                                            .with(ApplicationWork.getInstance())
                                            .load(file)
                                            .ignoreBy(1024 * 1024)
                                            .setTargetDir(DiskConfig.SaveDir.getCompressDir() != null ? DiskConfig.SaveDir.getCompressDir().getAbsolutePath() : null)
                                            .filter(new CompressionPredicate() {
                                                @Override
                                                public boolean apply(String path) {
                                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                                }
                                            })
                                            .get(file.getAbsolutePath());

                                    // A result is recorded only if it exists on disk and has a
                                    // path different from the source, so a source returned
                                    // unchanged leaves the bean unflagged and without a compress
                                    // path.
                                    if (compressFile != null && compressFile.exists() && !compressFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                                        image.setCompressPath(compressFile.getAbsolutePath());
                                        image.setHasCompressed(true);
                                    }
                                } catch (IOException e) {
                                    // A failure is only printed; that image keeps its original
                                    // path and the loop goes on with the rest.
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The input list is returned itself, not a copy, with compressPath and
                        // hasCompressed set on the images that succeeded.
                        return param;
                    }

                    @Override
                    public void onCompleteTask(final ArrayList<ImageBean> result) {
                        super.onCompleteTask(result);
                        // The view is fetched again instead of reusing the one captured above, so
                        // a view that detached during the work gets no callback.
                        ifViewAttached(new ViewAction<ImageSelectorView>() {
                            @Override
                            public void run(@NonNull ImageSelectorView view) {
                                view.hideWaitDialog();
                                view.executeOnCompressFinish(result);
                            }
                        });
                    }
                }.execute();
            }
        });

    }
}
