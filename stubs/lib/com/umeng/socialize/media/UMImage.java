/* Stand-in for Umeng Share (image to share): keeps the image file handed to a ShareAction. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

}
