/*
 * Supplies the image emoticon tab for the chat input bar. When the kit asks for the tab, the pager
 * is built fresh from a shared layout and shown as an eight-column grid driven by EmoticonAdatper.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat.add;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.valtenix.R;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.emoticon_adatper.EmoticonAdatper;

import io.rong.imkit.emoticon.IEmoticonTab;

/**
 * 描述: 表情
 */
public class MyEmoticon implements IEmoticonTab {

    @Override
    public Drawable obtainTabDrawable(Context context) {
        // The bitmap is decoded again on every call, and wrapping it with the context's resources
        // lets the drawable scale to the screen density.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.bq09));
    }

    @Override
    public View obtainTabPager(Context context) {
        // The parent is null, so the layout's own root comes back and the kit can attach it;
        // MyEmoticonTxt inflates the same layout.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_emoticon_1, null);
        RecyclerView recyclerEmoticon = root.findViewById(R.id.recyclerEmoticon);
        EmoticonAdatper emoticonAdatper = new EmoticonAdatper(context);
        // Eight columns in a vertical, non-reversed grid, so the picture emoticons fill rows from
        // top to bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 8, OrientationHelper.VERTICAL, false);
        recyclerEmoticon.setLayoutManager(layoutManager);
        recyclerEmoticon.setAdapter(emoticonAdatper);
        return root;
    }

    @Override
    public void onTableSelected(int i) {

    }


}
