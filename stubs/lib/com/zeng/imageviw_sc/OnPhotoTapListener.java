/* Stand-in for the local PhotoView fork com.zeng.imageviw_sc (tap listener): hears a single tap on the photo, with the tap position as fractions (0..1) of the photo's width and height. */
package com.zeng.imageviw_sc;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
