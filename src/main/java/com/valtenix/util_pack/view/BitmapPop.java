/*
 * Lets an activity obtain an image from the gallery or the camera and reports the outcome to an
 * OnSelectImageListener. Each entry method records the target view, clears cutSelectBm and starts
 * an activity for result with a code from ConfigResult. The host activity must forward its results
 * to setActivityResult, which decodes the bitmap and calls saveImg. That method either keeps the
 * file or writes a compressed copy on a pool thread. Results come back as messages to
 * handlerSelectImg, which calls the listener. setListener must be called before any result
 * arrives, because both paths call the listener directly.
 */
package com.valtenix.util_pack.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ThreadPool;
import com.valtenix.util_pack.tencent_cloud.UpListener;

import java.io.File;
import java.io.FileNotFoundException;

public class BitmapPop {
    /**
     * resultUpImg reports failures with a message, startUpImg fires before processing, and
     * resultBitmap gives the final file path.
     */
    public interface OnSelectImageListener {
        public void resultUpImg(boolean isSuccess, View selectView, Bitmap bitmap, String msg);

        public void startUpImg(View selectView);

        //获取的文件路径
        public void resultBitmap(String filePath, View selectView);
    }

    private Activity activity;
    private PopupWindow popSelectImg;
    private String upFileName = "";
    private View selView;
    private OnSelectImageListener listener;
    /**
     * Holds the camera output path while the camera runs, then the path of the file finally handed
     * to resultBitmap.
     */
    private String filePath;
    /**
     * Only when true does processing end with message 5, which calls resultBitmap.
     */
    private boolean isGetBitmap = false;
    /**
     * An uploaded URL is wrapped as message 2, which the handler only logs.
     */
    private UpListener upImgListener = new UpListener() {
        @Override
        public void onProgress(long data, long total) {

        }

        @Override
        public void resultUp(String url) {
            Message msg = new Message();
            msg.what = 2;
            Bundle data = new Bundle();
            data.putString("result", url);
            msg.setData(data);
            handlerSelectImg.sendMessage(msg);
        }

        @Override
        public void resultDelete(boolean isSuccess) {

        }

    };
    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs BitmapPop. Messages from the pool thread in copyCompImg are therefore delivered
     * there. Codes: 0 means no decodable bitmap, 1 and 3 an unusable picture, 2 an upload URL, 5 a
     * ready file.
     */
    private Handler handlerSelectImg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                listener.resultUpImg(false, selView, cutSelectBm, activity.getString(R.string.pic_null));
            } else if (msg.what == 1) {
                listener.resultUpImg(false, selView, cutSelectBm, activity.getString(R.string.pic_cant_use));
            } else if (msg.what == 2) {
                LogUtil.i("znh", "up img result in handler" + msg.getData().getString("result"));
            } else if (msg.what == 3) {
                listener.resultUpImg(false, selView, cutSelectBm, activity.getString(R.string.pic_cant_use));
            } else if (msg.what == 5) {
                listener.resultBitmap(filePath, selView);
            }
        }
    };
    /**
     * Cleared at each new request, so a cancel or failure reports a null bitmap instead of the
     * previous one.
     */
    private Bitmap cutSelectBm = null;

    private void disPopSelectImg() {
        if (popSelectImg != null) {
            if (popSelectImg.isShowing()) {
                popSelectImg.dismiss();
            }
        }
    }

    public void showPopSelectImg(View selectView) {
        showPopSelectImg(selectView, "");
    }

    public void toImgListSelectImg(View selectView, String upFileName) {
        this.upFileName = upFileName;
        this.selView = selectView;
        cutSelectBm = null;
        Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(picIntent, ConfigResult.ToPhotoList);
    }
    public void toCamerSelectImg(View selectView, String upFileName) {
        this.upFileName = upFileName;
        this.selView = selectView;
        cutSelectBm = null;
        toSysCam();
    }
    /**
     * The popup is built once and later calls only show it again. Its click handlers read the
     * fields at click time, so they use the latest selView.
     */
    public void showPopSelectImg(View selectView, String upFileName) {
        this.upFileName = upFileName;
        this.selView = selectView;
        cutSelectBm = null;
        // The popup is anchored to the first child of the content view and shown at the screen
        // bottom.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        View popView = decorView.getChildAt(0);
        if (popSelectImg == null) {
            popSelectImg = new PopupWindow();
            View selectPop = LayoutInflater.from(activity).inflate(R.layout.pop_room_img_select, null);
            Button btnSelectImg = (Button) selectPop.findViewById(R.id.btnSelectImg);
            Button btnPhoto = (Button) selectPop.findViewById(R.id.btnPhoto);
            Button btnCancel = (Button) selectPop.findViewById(R.id.btnCancel);
            btnSelectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(picIntent, ConfigResult.ToPhotoList);
                    disPopSelectImg();
                }
            });
            btnPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSysCam();
                    disPopSelectImg();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disPopSelectImg();
                }
            });
            popSelectImg.setContentView(selectPop);
            popSelectImg.setTouchable(true);
            popSelectImg.setFocusable(true);
            // A background drawable is set so that, together with outside touches, a tap outside
            // or back can dismiss the popup.
            popSelectImg.setBackgroundDrawable(new BitmapDrawable());
            popSelectImg.setOutsideTouchable(true);
            popSelectImg.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popSelectImg.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        popSelectImg.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    private void toSysCam() {
            // The timestamped name keeps captures apart. filePath is stored so setActivityResult
            // can decode the same file.
            String fileName = "p" + System.currentTimeMillis() + ".png";
            filePath = FilePathValue.getInstance().getImgPath() + fileName;
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, new File(FilePathValue.getInstance().getImgPath(), fileName).getAbsolutePath());
                uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                uri = Uri.fromFile(new File(FilePathValue.getInstance().getImgPath(), fileName));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, ConfigResult.ToCAMERA);
    }

    public BitmapPop(Activity activity) {
        this.activity = activity;
        FilePathValue.getInstance().setContext(activity);
    }


    /**
     * requestCode selects the source. Any result other than RESULT_OK is reported as a cancel with
     * the current, usually null, bitmap.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == ConfigResult.ToPhotoList) {
                resultAlbum(data);
            } else if (requestCode == ConfigResult.ToCAMERA) {
                // If the camera wrote nothing, decodeFile returns null and useOrCompressImage
                // reports message 0.
                cutSelectBm = BitmapFactory.decodeFile(filePath);
                saveImg(filePath);
            }

        } else {
            if (requestCode == ConfigResult.ToPhotoList) {
                listener.resultUpImg(false, selView, cutSelectBm, "你已取消选择");
            } else if (requestCode == ConfigResult.ToCAMERA) {
                listener.resultUpImg(false, selView, cutSelectBm, "你已取消选择");
            }
        }
    }

    private void resultAlbum(Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The gallery URI is resolved to a file path through the DATA column. A null cursor, an
        // empty cursor or a missing column all end as message 1.
        Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor == null) {
            handlerSelectImg.sendEmptyMessage(1);
            return;
        }
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (!cursor.moveToFirst() || columnIndex < 0) {
            cursor.close();
            handlerSelectImg.sendEmptyMessage(1);
            return;
        }
        String picturePath = cursor.getString(columnIndex);

        cursor.close();
        cutSelectBm = BitmapFactory.decodeFile(picturePath);
        saveImg(picturePath);
    }

    private void saveImg(String picturePath) {
        // startUpImg fires even when decoding failed; the null check comes next, in
        // useOrCompressImage.
        listener.startUpImg(selView);
        if(!ApplicationWork.isReleaseHttp){
            LogUtil.i("znh_bitmap", "bef file size " + new File(picturePath).length() + "--------" + picturePath);
        }
        useOrCompressImage(picturePath);
    }

    private void useOrCompressImage(String picturePath) {
        if (cutSelectBm == null) {
            handlerSelectImg.sendEmptyMessage(0);
            return;
        }

        // Only files already in the app image directory and at most 1024 * 1024 = 1048576 bytes
        // are used as they are. An 800 KB camera shot is kept, while a 3 MB shot, or any gallery
        // file outside that directory, gets a compressed copy.
        if (picturePath.startsWith(FilePathValue.getInstance().getImgPath())) {
            if (new File(picturePath).length() <= 1024 * 1024) {
                filePath = picturePath;
                if (isGetBitmap) {
                    handlerSelectImg.sendEmptyMessage(5);
                } else {
                    handlerSelectImg.sendEmptyMessage(4);
                }
            } else {
                copyCompImg();
            }
        } else {
            copyCompImg();
        }
    }

    private void copyCompImg() {
        String fileName = "psml" + System.currentTimeMillis() + ".jpg";
        // filePath is replaced before the task runs, so the task and message 5 both see the new
        // .jpg path.
        filePath = FilePathValue.getInstance().getImgPath() + fileName;
        ThreadPool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                File desFile = new File(filePath);
                try {
                    // Any stale file is removed and the parent directories are created before the
                    // compressed bitmap is written.
                    if (desFile.exists()) {
                        desFile.delete();
                    }
                    File f = desFile.getParentFile();
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    desFile.createNewFile();
                    // The bitmap returned by the compression call replaces cutSelectBm.
                    cutSelectBm = ToolBitmap.compressImageAndSave(cutSelectBm, desFile);

                    if (isGetBitmap) {
                        handlerSelectImg.sendEmptyMessage(5);
                    } else {
                        handlerSelectImg.sendEmptyMessage(4);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    handlerSelectImg.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerSelectImg.sendEmptyMessage(1);
                }

            }
        });
    }


    public void setListener(OnSelectImageListener listener) {
        this.listener = listener;
    }

    public void setGetBitmap(boolean getBitmap) {
        isGetBitmap = getBitmap;
    }
}
