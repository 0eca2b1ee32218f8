package com.valtenix.util_pack.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog anchored to the bottom of the screen at full width. The content comes from
 * getDialogLayoutRes() and is set in init(Context), which the constructors call, so subclasses
 * can look up their views right after super(...).
 */
public abstract class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
        init(context);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Sets the content and pins the window to the bottom edge. Subclasses that override it call
     * super.init first and then bind their views.
     */
    protected void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getDialogLayoutRes());
        Window window = getWindow();
        if (window != null) {
            // The layout draws its own background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @LayoutRes
    protected abstract int getDialogLayoutRes();
}
