/*
 * Shows a full-screen dialog with a bitmap snapshot of a supplied view, writes that snapshot as a
 * JPEG into the cache directory, and passes the file path to a callback when a share or save
 * button is tapped. The constructor renders and saves the image once. onClick maps the tapped
 * button to a type code and a SHARE_MEDIA value, then dismisses the dialog. It calls back only if
 * both the callback and the saved path exist. Tapping the view with id ly_other only dismisses.
 */
package com.valtenix.activity.invitation.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtenix.R;
import com.valtenix.util_pack.app_config.DiskConfig;
import com.valtenix.util_pack.image.ImageUtils;
import com.valtenix.util_pack.system.ViewHelper;

import java.io.File;
import java.io.IOException;

public class ShowCodeDialog extends Dialog implements View.OnClickListener {

    private String filePath;
    private OnShareInviteCodeCallback callback;

    public ShowCodeDialog(@NonNull Context context, View codeView, OnShareInviteCodeCallback callback) {
        super(context, R.style.Widget_DialogFullScreen);

        this.callback = callback;

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_share_invite_code, null);


        ViewHelper.throttleClick(layout.findViewById(R.id.ly_other), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView ivCode = layout.findViewById(R.id.iv_code);
        // Renders codeView into a new bitmap. The view does not have to be attached to a window,
        // because copyByCanvas measures and lays it out itself.
        Bitmap ivBitMap = copyByCanvas(codeView);

        ivCode.setImageBitmap(ivBitMap);

        //保存二维码图片到缓存目录
        try {
            // The name comes from the current time, so each dialog writes a new file. filePath is
            // set before the save and cleared again when the save throws.
            filePath = new File(DiskConfig.SaveDir.getCacheDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
            ImageUtils.saveImageToSDCard(filePath, ivBitMap, 100);
        } catch (IOException e) {
            e.printStackTrace();
            filePath = null;
        }


        // All six buttons go to onClick below, which tells them apart by view id.
        ViewHelper.throttleClick(layout.findViewById(R.id.tv_wechat), this);
        ViewHelper.throttleClick(layout.findViewById(R.id.tv_wechat_friend), this);
        ViewHelper.throttleClick(layout.findViewById(R.id.tv_weibo), this);
        ViewHelper.throttleClick(layout.findViewById(R.id.tv_qq), this);
        ViewHelper.throttleClick(layout.findViewById(R.id.tv_qzone), this);
        ViewHelper.throttleClick(layout.findViewById(R.id.tv_save), this);

        setContentView(layout);
    }


    /**
     * Measures the view with UNSPECIFIED specs so it takes its own natural size, and lays it out
     * at that size. It then draws the view onto an ARGB_8888 bitmap of the same width and height.
     * A view that measures zero in either dimension makes createBitmap throw.
     */
    private Bitmap copyByCanvas(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int view_width = view.getMeasuredWidth();
        int view_height = view.getMeasuredHeight();
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        canvas.save();
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // QQ and Qzone share type 3. Save uses -1 with a null media, and an id not listed here
        // keeps type 0 and a null media.
        SHARE_MEDIA media = null;
        int type = 0;
        switch (v.getId()) {
            case R.id.tv_wechat:
                type = 1;
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.tv_wechat_friend:
                type = 2;
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.tv_qq:
                type = 3;
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.tv_qzone:
                type = 3;
                media = SHARE_MEDIA.QZONE;
                break;
            case R.id.tv_weibo:
                type = 4;
                media = SHARE_MEDIA.SINA;
                break;
            case R.id.tv_save:
                type = -1;
                break;
        }

        // The dialog closes on every tap. This includes taps where the callback is skipped because
        // the cache save failed and filePath is null.
        dismiss();

        if (null != callback && null != filePath) {
            callback.onShareWithPlatform(type, media, filePath);
        }
    }


    /**
     * Receives the type code, the platform (null for save) and the path of the cached JPEG.
     */
    public interface OnShareInviteCodeCallback {
        void onShareWithPlatform(int type, SHARE_MEDIA shareMedia, String filePath);
    }

}
