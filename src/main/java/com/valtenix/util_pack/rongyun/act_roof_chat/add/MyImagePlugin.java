/*
 * Keeps the kit's ImagePlugin behaviour and overrides only the icon and the label shown in the
 * plugin panel.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valtenix.R;

import io.rong.imkit.plugin.ImagePlugin;

/**
 * Description: 图片
 */
public class MyImagePlugin extends ImagePlugin {


    public MyImagePlugin() {

    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.icon_chat_photo);
    }


    @Override
    public String obtainTitle(Context context) {
        return "照片";
    }
}
