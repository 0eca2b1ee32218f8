/*
 * Adds a camera entry to the chat plugin panel. onClick checks the storage and camera permissions,
 * creates an empty JPEG file and stores it in the static field, and starts the camera with a
 * FileProvider URI pointing at that file. When the result comes back, either onActivityResult or
 * the static takePhoto reads the same static file, measures the image and sends it by path through
 * ToolRongYun.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.image.ImageUtils;
import com.valtenix.util_pack.rongyun.ToolRongYun;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 照相
 */
public class MyPluginCammer implements IPluginModule {

    /**
     * The request code passed to startActivityForResult; results with any other code are ignored
     * by both result handlers.
     */
    public static final int REQUEST_CODE_CAMERA = 10215;
    /**
     * Static so the file set in onClick can still be read when the result arrives in takePhoto or
     * onActivityResult. Each new capture overwrites it, and it is null until onClick has run once
     * in this process.
     */
    public static File mCameraTmpFile;


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.icon_chat_camer);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }

    /**
     * Returns true only when read storage, write storage and camera are all granted. It never asks
     * for them, so onClick does nothing while any one is missing.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Static path that runs the same steps as onActivityResult, for callers that receive the
     * camera result without going through the plugin instance.
     */
    public static void takePhoto(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The file is null when the system killed the app while the camera was open.
            if (resultCode == Activity.RESULT_OK && mCameraTmpFile != null) {
                //拍照完成后，发送拍好的照片
                int[] imageHW = ImageUtils.getImageWidthHeight(mCameraTmpFile.getAbsolutePath());
                ArrayList<ImageBean> imageBeans = new ArrayList<>();
                ImageBean bean = new ImageBean();
                bean.setPath(mCameraTmpFile.getAbsolutePath());
                bean.setMime("image/jpeg");
                bean.setHeight(imageHW[1]);
                bean.setWidth(imageHW[0]);
                imageBeans.add(bean);
                // Only the file path goes to ToolRongYun.
                ToolRongYun.getInstance().senImageView(mCameraTmpFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The file is null when the system killed the app while the camera was open.
            if (resultCode == Activity.RESULT_OK && mCameraTmpFile != null) {
                //拍照完成后，发送拍好的照片
                int[] imageHW = ImageUtils.getImageWidthHeight(mCameraTmpFile.getAbsolutePath());
                ArrayList<ImageBean> imageBeans = new ArrayList<>();
                ImageBean bean = new ImageBean();
                bean.setPath(mCameraTmpFile.getAbsolutePath());
                bean.setMime("image/jpeg");
                bean.setHeight(imageHW[1]);
                bean.setWidth(imageHW[0]);
                imageBeans.add(bean);
                ToolRongYun.getInstance().senImageView(mCameraTmpFile.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Context context = currentFragment.getContext();
        //检查权限
        if (checkPermission(context)) {
            // This intent is used only to check whether any camera app exists; if none does, the
            // click has no effect.
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePicture.resolveActivity(context.getPackageManager()) != null) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                // The file sits at the root of external storage and is named after the current
                // time in milliseconds, such as "<millis>.jpg", so each capture gets a new file.
                mCameraTmpFile = new File(file, System.currentTimeMillis() + ".jpg");
                try {
                    // A failure to create the file is only logged; the camera is still launched
                    // with a URI for that path.
                    mCameraTmpFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    // The authority is the package name plus ".provider". FileProvider throws if
                    // no provider with that authority is configured or if its paths do not cover
                    // the file.
                    Uri theImageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", mCameraTmpFile);
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                    // Every activity that can handle the capture intent is given write access to
                    // the content URI so that it can store the photo there.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        context.grantUriPermission(resolveInfo.activityInfo.packageName, theImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, theImageUri);
                    // Starting from the fragment sends the result back to that fragment.
                    currentFragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);

                }

            }

        }


    }

}
