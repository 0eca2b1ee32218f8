/*
 * Demo screen that launches the system camera to record a short clip and plays the returned video
 * in a VideoView. onCreate inflates the layout, binds the views, then wires the button. A click
 * fires a capture intent, and onActivityResult resolves the returned Uri to a file path through
 * getPathFromUri before starting playback. Beside this flow sit helpers for copying a file,
 * opening a gallery picker for videos and reading a picked video's MediaStore columns; the picker
 * uses its own request code so its result can be told apart from a recording.
 */
package com.valtenix.activity.test_camera;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.valtenix.R;
import com.valtenix.activity.base.parent.ActivityBase;
import com.valtenix.util_pack.system.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ActivityMyDemoPhone extends ActivityBase {

    private VideoView play_view;
    private Button btn_to_video;
    /**
     * The request codes keep the two activity results apart: 10000 for a recording and 123 for a
     * gallery pick. onActivityResult here acts only on the recording code.
     */
    private int REQUEST_CODE_RECORD_VIDEO = 10000;
    private int REQUEST_CODE_CHOOSE_VIDEO = 123;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiti_my_camer_demo);
        // Views are bound before initEvent runs, so the click listener can use btn_to_video;
        // initData does nothing.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        play_view = findViewById(R.id.play_view_demo);
        btn_to_video = findViewById(R.id.btn_to_video);
    }

    private void initEvent() {
        btn_to_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToCamera();
            }
        });

    }

    private void initData() {

    }

    private void intentToCamera(){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//启动AndroidManifest.xml中的媒体
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.2);//录制视频的质量
        // EXTRA_DURATION_LIMIT is measured in seconds, so recording stops after 15 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);//最长录制时间
        startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and a non-null Intent are required; a cancelled capture, or one with no
        // data, does nothing.
        if (RESULT_OK == resultCode && data != null) {
            if (requestCode == REQUEST_CODE_RECORD_VIDEO) {
                Uri uri = data.getData();
                // The content Uri is turned into a file path, which is null when the query returns
                // no cursor, and that path is what the VideoView plays.
                String path = getPathFromUri(this,uri);
                LogUtil.i("znh_uri","path@@@@@@@"+path);
                play_view.setVideoPath(path);
                play_view.findFocus();
                play_view.start();
            }
        }
    }

    /**
     * Copies oldPath to newPath in 1024-byte chunks and prints the running byte total after each
     * chunk; a 2500-byte file prints 1024, 2048, then 2500. A missing source does nothing, and any
     * exception is printed rather than thrown.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                // The input stream is opened before the inner try, so the finally block still
                // closes it if creating the output stream fails.
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1024];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // The nested finally closes the output stream even when closing the input
                    // stream throws.
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) {
                            fs.close();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 根据 Uri 获取视频文件的绝对路径
     *
     * @param context 上下文对象
     * @param uri     视频的 Uri
     * @return 文件的绝对路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // The DATA column is loaded synchronously through CursorLoader.loadInBackground on the
        // calling thread and read from the first row; once a cursor exists, finally always closes
        // it.
        String[] projection = { MediaStore.Video.Media.DATA };
        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }


    /**
     * 打开相册,选择视频
     */
    private void toSelectVideo() {
        Intent intent = new Intent();
        if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {//魅族机型使用 OPEN_DOCUMENT
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");

        } else {
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);//Video.Media.EXTERNAL_CONTENT_URI 表示选择视频
        }
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_VIDEO);
    }

    /**
     * 处理视频信息
     *
     * @param requestCode 请求编码
     * @param resultCode  结果编码
     * @param data        数据
     */
    public void handleVideoResult(int requestCode, int resultCode, Intent data) {

        // Acts only on REQUEST_CODE_CHOOSE_VIDEO with RESULT_OK and non-null data, querying six
        // MediaStore columns and reading them from the first row.
        if (resultCode == RESULT_OK && data != null) {

            if (requestCode == REQUEST_CODE_CHOOSE_VIDEO) {
                Cursor cursor = null;

                try {
                    //视频的原始资源地址
                    Uri originalUri = data.getData();
                    String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE};
                    cursor = getContentResolver().query(originalUri, projection, null, null, null);
                    cursor.moveToFirst();
                    //获取视频路径
                    String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));

                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    String mime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    // videoId reads the same _ID column as id, using getInt widened to long.
                    long videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                } finally {
                    // The cursor is closed whenever the query returned one, even if reading a
                    // column throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }


            }
        }
    }

}
