/* Stand-in for SimpleCropView (save request): writes a cropped bitmap to a Uri in the chosen format as an RxJava Single of that Uri. */
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class SaveRequest {
    private static final int QUALITY = 100;
    private final CropImageView mView;
    private final Bitmap mBitmap;
    private Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.PNG;

    SaveRequest(CropImageView view, Bitmap bitmap) {
        mView = view;
        mBitmap = bitmap;
    }

    public SaveRequest compressFormat(Bitmap.CompressFormat format) {
        if (format != null) {
            mFormat = format;
        }
        return this;
    }

    /** The write runs on whatever scheduler the Single is subscribed on; fails for Uri.EMPTY or an unwritable Uri. */
    public Single<Uri> executeAsSingle(final Uri target) {
        return Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                return mView.saveImage(mBitmap, mFormat, QUALITY, target);
            }
        });
    }
}
