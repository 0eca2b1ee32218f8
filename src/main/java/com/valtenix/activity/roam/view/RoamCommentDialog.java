/*
 * Implements a full-window bottom dialog holding a comment input bar. The root ResizeLinearLayout
 * reports keyboard show and hide through onResizeChanged, which forwards the state and height to
 * the bottom view. Sending text dismisses the dialog and then passes the text to
 * ICommentDialogDelegate. Showing the dialog opens the input. Cancel, dismiss and detach each ask
 * the bottom view to hide the keyboard.
 */
package com.valtenix.activity.roam.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valtenix.R;
import com.valtenix.util_pack.view.ResizeLinearLayout;
import com.valtenix.util_pack.view.dialog.BottomDialog;

public class RoamCommentDialog extends BottomDialog implements ResizeLinearLayout.OnResizeLayoutListener {

    private BottomEmotionInputView mBottomView;
    private ResizeLinearLayout mRootContainer;
    private final ICommentDialogDelegate mDelegate;
    private final String inputHint;

    public RoamCommentDialog(Context context, String inputHint, ICommentDialogDelegate delegate) {
        super(context, R.style.Widget_RoamCommentDialog);
        // Fields are assigned after super returns. The send callback reads mDelegate only when it
        // fires. The hint is forwarded only if the bottom view already exists at this point.
        this.mDelegate = delegate;
        this.inputHint = inputHint;
        if (mBottomView != null)
            mBottomView.setInputHint(inputHint);
    }

    @Override
    protected int getDialogLayoutRes() {
        return R.layout.dialog_roam_comment;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mRootContainer = (ResizeLinearLayout) findViewById(R.id.root);
        // Registering as the resize listener is how keyboard reports reach the bottom view.
        mRootContainer.setListener(this);
        mBottomView = (BottomEmotionInputView) findViewById(R.id.bottom_view);
        mBottomView.setDelegate(new BottomEmotionInputView.IDelegate() {
            @Override
            public void onSendText(String text) {
                // Dismissing first closes the dialog before the text is delivered. With no
                // delegate the text is dropped.
                dismiss();
                if (null != mDelegate)
                    mDelegate.onSendComment(text);
            }

            @Override
            public View.OnClickListener getExtractBgClickListener() {
                // A new listener is built on each call, and a tap on the background area closes
                // the dialog.
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                };
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBottomView.showInput();
            }
        });
        // Cancel, dismiss and detach all request the keyboard hidden so it does not stay open
        // after the dialog goes away.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBottomView.hideKeyboard();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomView.hideKeyboard();
            }
        });
    }

    public boolean isCanDismiss() {
        return null != mBottomView && mBottomView.isCanDismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mBottomView.hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public int getKeyBoardHeight() {
        // Returns a fixed 400, independent of the heights reported through onResizeChanged.
        return 400;
    }

    @Override
    public void show() {
        super.show();

        // Window attributes are applied after super.show(): full size, bottom-aligned, zero decor
        // padding. ADJUST_RESIZE makes the window shrink for the keyboard, which is what lets the
        // root layout detect it. STATE_VISIBLE asks for the keyboard when the window appears.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(p);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Takes the difference between the real and usable display heights; for example, 2340 real
        // and 2208 usable give 132. An equal or smaller real height gives 0.
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    @Override
    public void onResizeChanged(boolean show, int height) {
        mBottomView.setKeyboardHeight(show, height);
    }

    public interface ICommentDialogDelegate {
        void onSendComment(String comment);
    }
}
