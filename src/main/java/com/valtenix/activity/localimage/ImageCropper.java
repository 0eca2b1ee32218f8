/*
 * Fluent builder that collects a source image, an aspect ratio and a maximum output size, then
 * launches ActivityCropImage for a result; the cropped file path comes back under
 * IMAGE_CROP_RESULT_KEY_IMAGE.
 */
package com.valtenix.activity.localimage;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ImageCropper {
    public static final String IMAGE_CROP_RESULT_KEY_IMAGE = "key_image";

    private ImageCropper(String image) {
        this.image = image;
    }

    public static ImageCropper create(String image) {
        return new ImageCropper(image);
    }

    public ImageCropper setRatio(float ratio) {
        // The crop screen replaces a ratio of 0 or below with 1.0.
        this.ratio = ratio;
        return this;
    }

    public ImageCropper setMaxOutPutSize(int maxOutputSize) {
        this.maxOutputSize = maxOutputSize;
        return this;
    }

    public void startCrop(Activity activity, int requestCode) {
        ActivityCropImage.goCropImages(activity, image, ratio, maxOutputSize, requestCode);
    }

    public void startCrop(Fragment fragment, int requestCode) {
        ActivityCropImage.goCropImages(fragment, image, ratio, maxOutputSize, requestCode);
    }

    private String image;
    private float ratio = 1.0f;
    /**
     * The default 0 means no size cap, because the crop screen applies only values above 0.
     */
    private int maxOutputSize ;
}
