package com.valtenix.util_pack.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.valtenix.activity.sc_img.ImagePickerProvider;

import java.io.File;

public class ToolFile {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Opens the system installer for a downloaded APK. From Android 7 the file is handed over as
     * a content URI of the app's FileProvider, before that as a file URI. A missing file or one
     * that is not an .apk is left alone.
     */
    public static void openIfAPK(Context context, File file) {
        if (file == null || !file.exists() || !file.getName().toLowerCase().endsWith(".apk")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, ImagePickerProvider.getFileProviderName(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, APK_MIME);
        context.startActivity(intent);
    }
}
