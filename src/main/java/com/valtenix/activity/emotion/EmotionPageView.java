/*
 * Builds one page of an emotion panel. It inflates a layout holding a RecyclerView, lays that view
 * out as a vertical staggered grid with one span per column, and fills it through
 * EmotionClassicAdapter with the page's emotions, row count and click listener. All setup happens
 * once in the constructor, and the view holds no other state.
 */
package com.valtenix.activity.emotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.List;

public class EmotionPageView extends RelativeLayout {

    private RecyclerView rvEmotion;
    private EmotionClassicAdapter mAdapter;

    public EmotionPageView(Context context, int column, int rows, List<Emotion> datas, IEmotionClickListener listener) {
        super(context);
        init(context, column, rows, datas, listener);
    }


    private void init(Context context, int colunm, int rows, List<Emotion> datas, IEmotionClickListener listener) {

        inflate(context, R.layout.emotion_page_view, this);
        rvEmotion = (RecyclerView) findViewById(R.id.rv_emotion);
        // The column count becomes the span count, so a page with 7 columns shows 7 emotions per
        // grid row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(colunm, StaggeredGridLayoutManager.VERTICAL);
        rvEmotion.setLayoutManager(layoutManager);
        // 30dp, converted to pixels for this device's density.
        int horizontalPadding = SizeUtils.dip2px(context, 30);
        // The adapter gets the column and row counts along with the pixel padding computed just
        // above.
        mAdapter = new EmotionClassicAdapter(context, horizontalPadding, colunm, rows, datas, listener);
        rvEmotion.setAdapter(mAdapter);

    }


}
