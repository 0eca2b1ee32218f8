/* Stand-in for SimpleCropView (crop request): runs the crop of a CropImageView as an RxJava Single of the cropped bitmap. */
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class CropRequest {
    private final CropImageView mView;
    private final Uri mSource;
    private final Bitmap mShown;
    private final RectF mFraction;

    CropRequest(CropImageView view, Uri source, Bitmap shown, RectF fraction) {
        mView = view;
        mSource = source;
        mShown = shown;
        mFraction = fraction;
    }

    /** The crop runs on whatever scheduler the Single is subscribed on. */
    public Single<Bitmap> executeAsSingle() {
        return Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return mView.cropImage(mSource, mShown, mFraction);
            }
        });
    }
}
