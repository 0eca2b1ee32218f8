/*
 * Lists every video in the device's external media store in a grid and lets the user pick one.
 * Setup runs the view lookup, then the query and adapter, then observer registration, because each
 * step uses fields set by the one before it. Each cell previews its video in a VideoView that
 * toggles between play and pause on tap. Tapping the cell's image stores the file path in
 * ToolRegister, returns it under "url" with RESULT_OK, and closes the screen.
 */
package com.valtenix.activity.localvideo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.app_config.ToolRegister;
import com.valtenix.util_pack.system.LogUtil;

public class ActivityLocalVideo extends ActivitySubSliFinishBase {

    //list------------------------------------
    private GridView lv;

    //adapter---------------------------------
    private MyAdapter myAdapter;

    //media-----------------------------------
    private Cursor cursor;
    private ContentResolver resolver;
    private Uri videoListUri = null;
    private MyContentObserver contentObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_provider_video);
        // initView must run first, because initData sets the adapter on the grid it looks up.
        initView();
        initData();
        initEvent();
    }


    //初始化事件-----------------------
    private void initEvent() {


        // A Handler built with no arguments uses the UI thread's looper here, so onChange runs on
        // that thread and may touch the adapter directly.
        contentObserver = new MyContentObserver(new Handler());
        // Passing true also reports changes to URIs below the external video collection.
        resolver.registerContentObserver(videoListUri, true, contentObserver);
    }

    private void initView() {
        lv = (GridView) findViewById(R.id.lv);
    }

    private void initData() {
        setTitleText(getResources().getString(R.string.select_video));//选择视频

        resolver = this.getContentResolver();
        videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null projection, selection and sort order fetch every column of every row; a null
        // result leaves the adapter with zero items.
        cursor = resolver.query(videoListUri, null, null, null, null);
        myAdapter = new MyAdapter(this, cursor);
        lv.setAdapter(myAdapter);
    }


    public void finishAct() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (contentObserver != null) {
            resolver.unregisterContentObserver(contentObserver);
        }
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    //======================================================================================================================================
    //                            自定义类
    //======================================================================================================================================
    //数据库观察者类--------------------
    private class MyContentObserver extends ContentObserver {

        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // This only asks the grid to rebind its rows from the cursor it already holds; no new
            // query is made.
            myAdapter.notifyDataSetChanged();
        }
    }

    //list适配器------------------------------------
    private class MyAdapter extends CursorAdapter {


        private Cursor cursor;
        private Context context;

        public MyAdapter(Context context, Cursor c) {
            super(context, c);
            this.context = context;
            this.cursor = c;
        }

        @Override
        public View newView(final Context context, final Cursor cursor, ViewGroup parent) {
            // Inflating with a null parent drops the layout parameters declared on the item's root
            // element.
            View view = LayoutInflater.from(context).inflate(R.layout.item_content_provider_video, null);
            if (cursor != null) {
                //设置当前id
                view.setTag(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
            }
            return view;
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {

            // bindView runs for both fresh and recycled rows, so every tag and listener is reset
            // here for the cursor's current row.
            ImageView tv_num = (ImageView) view.findViewById(R.id.tv_num);
            VideoView video_view = (VideoView) view.findViewById(R.id.video_view);
            if (cursor != null) {
                tv_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        LogUtil.i("znh", "select finish");
                        // The path is read from the tag at click time, so a recycled row returns
                        // the video it currently shows.
                        String path = (String) v.getTag();
                        ToolRegister.getInstance().videoPath = path;
                        Intent intent = new Intent();
                        intent.putExtra("url", path);
                        setResult(RESULT_OK, intent);
                        finishAct();
                    }
                });
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                tv_num.setTag(path);
                video_view.setVideoPath(path);
                video_view.setOnErrorListener(errorList);
                // seekTo takes milliseconds, so this moves the player to the 1 ms mark without
                // starting playback.
                video_view.seekTo(1);
                video_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("znh", "click video_view");
                        VideoView view = (VideoView) v;
                        // Each tap flips the state: a playing video pauses, and a paused or
                        // never-started one starts.
                        if (view.isPlaying()) {
                            view.pause();
                        } else {
                            view.start();
                        }
                    }
                });
            }

        }

        @Override
        public long getItemId(int position) {
            // CursorAdapter returns the value of the row's _id column here.
            return super.getItemId(position);
        }

        MediaPlayer.OnErrorListener errorList = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.pause();
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and no completion callback fires.
                return true;
            }
        };
    }
}
