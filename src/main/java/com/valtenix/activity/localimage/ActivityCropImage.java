/*
 * Shows an image from a local path or network URL in a crop view at a fixed aspect ratio, and
 * returns the path of the cropped JPEG to the caller. Callers start it through goCropImages, which
 * packs the source, ratio and maximum size into extras. initIntent reads those extras, and
 * initViews sets up the crop view and starts a Glide load. Tapping the toolbar's right text runs
 * handleCrop, which crops on a new thread, saves to a fresh cache file and finishes with that
 * file's path. Crop subscriptions live in mDisposable until onDestroy, and the wait dialog is
 * re-shown on resume until the image load ends.
 */
package com.valtenix.activity.localimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.isseiaoki.simplecropview.CropImageView;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.system.UriUtil;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.UUID;

public class ActivityCropImage extends RoofBaseActivity {

    /**
     * Starts the crop screen for a result, with ratio as width divided by height; only a
     * maxOutputSize above 0 caps the output size.
     */
    public static void goCropImages(Activity activity, String url, float ratio, int maxOutputSize, int requestCode) {
        Intent intent = new Intent(activity, ActivityCropImage.class);
        intent.putExtra(KEY_IMAGES, url);
        intent.putExtra(KEY_RATIO, ratio);
        intent.putExtra(KEY_MAX_OUTPUT_SIZE, maxOutputSize);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch as the Activity variant, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void goCropImages(Fragment fragment, String url, float ratio, int maxOutputSize, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityCropImage.class);
        intent.putExtra(KEY_IMAGES, url);
        intent.putExtra(KEY_RATIO, ratio);
        intent.putExtra(KEY_MAX_OUTPUT_SIZE, maxOutputSize);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }

    @Override
    protected void initIntent(Intent param) {
        super.initIntent(param);
        mRatio = param.getFloatExtra(KEY_RATIO, 1.0f);
        // Any ratio above 0 is kept. Anything else falls back to 1.0, a square crop.
        if (mRatio <= 0) {
            mRatio = 1.0f;
        }
        mSourceImage = param.getStringExtra(KEY_IMAGES);
        // The -1 default means that without the extra no output cap is applied in initViews.
        mMaxOutputSize = param.getIntExtra(KEY_MAX_OUTPUT_SIZE, -1);
        mSourceUri = UriUtil.isNetworkUri(Uri.parse(mSourceImage)) ? Uri.parse(mSourceImage) : Uri.fromFile(new File(mSourceImage));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes a crop still in flight so its callbacks do not run against a destroyed
        // activity.
        mDisposable.dispose();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The right toolbar text acts as the confirm button.
        getToolBar().setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCrop();
            }
        });
        mCropView = findViewById(R.id.cropImageView);
        // Expresses the ratio as 100:(100/ratio), truncated to an int; for example, ratio 1.5
        // gives 100:66 and ratio 0.5 gives 100:200.
        int ratioY = (int) (100 / mRatio);
        mCropView.setCustomRatio(100, ratioY);
        if (mMaxOutputSize > 0) {
            mCropView.setOutputMaxSize(mMaxOutputSize, mMaxOutputSize);
        }
        // The Glide bitmap is only for display; the crop reads the source again through
        // mSourceUri.
        loadImage(mSourceImage);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_crop_image;
    }

    /**
     * Chains crop and save into one Single, so the Uri delivered is the saved file and any failure
     * in either step reaches the error consumer.
     */
    private void handleCrop() {
        showWaitDialog();
        Disposable disposable = mCropView.crop(mSourceUri)
                .executeAsSingle()
                .flatMap(new Function<Bitmap, SingleSource<Uri>>() {
                    @Override public SingleSource<Uri> apply(@NonNull Bitmap bitmap) throws Exception {
                        // createSaveUri runs here, once the crop has produced a bitmap, and sets
                        // saveFile, which handleFinish reads afterwards.
                        return mCropView.save(bitmap)
                                .compressFormat(mCompressFormat)
                                .executeAsSingle(createSaveUri());
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .doFinally(new Action() {
                    @Override public void run() throws Exception {

                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Uri>() {
                    @Override public void accept(Uri uri) throws Exception {
                        hideWaitDialog();
                        handleFinish(uri);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        hideWaitDialog();
                        showToast(R.string.crop_tip_unable_to_crop);
                    }
                });
        mDisposable.add(disposable);
    }

    private void handleFinish(Uri uri) {
        Intent intent = new Intent();
        // The returned path comes from saveFile set in createSaveUri; when no cache directory was
        // available, the result is RESULT_OK with no path extra.
        if (saveFile != null) {
            intent.putExtra(ImageCropper.IMAGE_CROP_RESULT_KEY_IMAGE, saveFile.getAbsolutePath());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each crop gets its own random UUID-named .jpg in the cache directory, so repeated crops do
     * not overwrite each other.
     */
    private Uri createSaveUri() {
        File parent = DiskConfig.SaveDir.getCacheDir();
        if (parent != null) {
            saveFile = new File(parent, UUID.randomUUID().toString() + DEFAULT_EXT);
            return Uri.fromFile(saveFile);
        }
        return Uri.EMPTY;
    }

    private static final String KEY_IMAGES = "key_images";
    private static final String KEY_RATIO = "key_ratio";
    private static final String KEY_MAX_OUTPUT_SIZE = "key_max_output_size";

    private static final String DEFAULT_EXT = ".jpg";
    private CropImageView mCropView;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private float mRatio = 1.0f;
    private String mSourceImage;
    private Uri mSourceUri;
    private int mMaxOutputSize;
    private File saveFile;

    // image loading
    private boolean currentImageLoaded;
    /**
     * True while the Glide load is pending, so onResume shows the wait dialog, including on the
     * first resume after initViews starts the load.
     */
    private boolean tryShowDialog;

    @Override
    protected void onResume() {
        super.onResume();
        if (tryShowDialog) {
            showWaitDialog();
        }
    }

    private void loadImage(String url) {
        // A null source becomes an empty string so Uri.parse is not handed null.
        url = url == null ? "" : url;
        String destUrl = UriUtil.isNetworkUri(Uri.parse(url)) ? url : "file://" + url;
        tryShowDialog = true;
        currentImageLoaded = false;
        // The target is bound to mCropView, so Glide ties the request to that view.
        Glide.with(this).asBitmap().load(destUrl).into(new CustomViewTarget<ImageView, Bitmap>(mCropView) {
            @Override protected void onResourceCleared(@Nullable Drawable drawable) {

            }

            // Clears the pending flag so later resumes no longer show the wait dialog.
            @Override public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                mCropView.setImageBitmap(bitmap);
                hideWaitDialog();
                tryShowDialog = false;
                currentImageLoaded = true;
            }

            // On failure the view keeps no image; the flags are reset so the dialog is not
            // re-shown on resume.
            @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                hideWaitDialog();
                showToast(R.string.crop_image_unable_to_load_image);
                tryShowDialog = false;
                currentImageLoaded = false;
            }
        });
    }
}
