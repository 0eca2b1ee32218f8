/*
 * Builds the FileProvider authority by appending ".provider" to the package name, for use in
 * content URIs.
 */
package com.valtenix.activity.sc_img;

import android.content.Context;
import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
