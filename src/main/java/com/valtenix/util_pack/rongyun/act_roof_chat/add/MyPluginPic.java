/*
 * Adds a photo entry to the chat plugin panel that opens the local image picker for a single image
 * or video.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.util_pack.system.LogUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import java.util.ArrayList;

/**
 * Description: 照片
 */
public class MyPluginPic implements IPluginModule {

    /**
     * The request code passed to the picker.
     */
    public static final int toSelectPic = 12323;
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.icon_chat_photo);//返回PluginModule的icon。
    }

    @Override
    public String obtainTitle(Context context) {
        return "照片";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        context = fragment.getContext();

        // Starts with an empty list, so nothing is selected in advance.
        ArrayList<String> picked = new ArrayList<>();
        // Allows one item at most, lists images and videos, and asks for a thumbnail when a video
        // is picked.
        ImagePicker.create()
                .maxCount(1)
                .showImage(true)
                .showVideo(true)
                .pickVideoThumbnail(true)
                .picked(picked)
                .start(fragment, toSelectPic);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing from the result is read here; the call is only logged.
        LogUtil.i("znh_chose_pic", "onActivityResult");
    }
}
