/*
 * Supplies the text emoticon tab for the chat input bar. It is built the same way as the picture
 * tab, sharing its layout, but fills a three-column grid from a list held on the application
 * class.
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

import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.emoticon_adatper.EmoticonTxtAdatper;

import io.rong.imkit.emoticon.IEmoticonTab;

/**
 * 描述: 文字表情
 */
public class MyEmoticonTxt implements IEmoticonTab {

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_emoticon_txt));
    }

    @Override
    public View obtainTabPager(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_emoticon_1, null);
        RecyclerView recyclerEmoticon = root.findViewById(R.id.recyclerEmoticon);
        // The adapter gets whatever list the static ApplicationWork field holds when the pager is
        // built, so entries added to it later reach this grid only through that same list object.
        EmoticonTxtAdatper emoticonTxtAdatper = new EmoticonTxtAdatper(context, ApplicationWork.dataListEmoticonTxt);
        // Three columns rather than eight, which gives each text entry a wider cell than a picture
        // emoticon gets.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, OrientationHelper.VERTICAL, false);
        recyclerEmoticon.setLayoutManager(layoutManager);
        recyclerEmoticon.setAdapter(emoticonTxtAdatper);
        return root;
    }

    @Override
    public void onTableSelected(int i) {

    }


}
