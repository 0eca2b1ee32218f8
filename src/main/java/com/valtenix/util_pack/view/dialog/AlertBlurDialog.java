/*
 * Full-screen dialog that keeps its content block vertically centered and moves it when its
 * ResizeRelativeLayout root reports a resize. A global layout listener records the full root
 * height and centers the block while no resize is active. onResizeChanged then repositions the
 * block against that stored height, so it relies on at least one layout having run with the flag
 * false.
 */
package com.valtenix.util_pack.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.util_pack.view.ResizeRelativeLayout;
import com.valtenix.util_pack.view.SizeUtils;

/**
 * This class aims to provide Dialogs with MessageBox style UI
 * 
 */
@Deprecated
public class AlertBlurDialog extends Dialog implements ResizeRelativeLayout.OnResizeLayoutListener{

    private static final String TAG = "AlertBlurDialog";

    private LinearLayout mMainContainer;
    private ResizeRelativeLayout mDialogRoot;
    /**
     * Root height measured only while the shown flag is false; it is reused as the reference once
     * the root reports a resize.
     */
    private int mFullRootHeight;
    private boolean mKeyboardShown;
    private Handler mUIHandler = new Handler();

    public AlertBlurDialog(Context context) {
        this(context, R.style.Widget_Dialog_Transparent);

    }

    public AlertBlurDialog(Context context, int theme) {
        super(context, theme);
        init(context);

    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_blur_alert, null);
        mDialogRoot = view.findViewById(R.id.dialog_root);
        mDialogRoot.setListener(this);
        mMainContainer = view.findViewById(R.id.content_container);
        mMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skipped while the flag is set, so a resized root height never overwrites the
                // stored full height. A root of 1920 and a block of 400 give a top margin of (1920
                // - 400) / 2 = 760.
                if (mMainContainer.getHeight() > 0 && mDialogRoot.getHeight() > 0 && !mKeyboardShown) {
                    mFullRootHeight = mDialogRoot.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainContainer.getLayoutParams();
                    params.topMargin =  (mDialogRoot.getHeight() - mMainContainer.getHeight()) / 2;
                    mMainContainer.setLayoutParams(params);
                }
            }
        });
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        // The size is applied after super.show so the dialog fills the screen with no decor
        // padding, which the centering math assumes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0 ,0);
        getWindow().setAttributes(params);
    }

    @Override
    public void onResizeChanged(final boolean show, final int height) {
        mKeyboardShown = show;
        // Posted, so the margin change runs later on the handler's thread rather than inside the
        // resize callback.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainContainer.getLayoutParams();
                if (show) {
                    // Puts the block's bottom a gap of SizeUtils.dip2px(44) above the reported
                    // height. With a full height of 1920, a height of 800, a block of 400 and a
                    // gap of 132, the margin is 1920 - 800 - 400 - 132 = 588.
                    params.topMargin =  (mFullRootHeight - height)
                            - mMainContainer.getHeight() - SizeUtils.dip2px(getContext(), 44);
                } else {
                    params.topMargin =  (mFullRootHeight - mMainContainer.getHeight()) / 2;
                }
                mMainContainer.setLayoutParams(params);
            }
        });
    }

}
