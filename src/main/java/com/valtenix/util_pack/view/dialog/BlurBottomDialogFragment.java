/*
 * Shows a dialog fragment whose content slides up from the bottom edge on show and slides back
 * down before it really closes, while the parent's blur view fades. The overridden dismiss, a back
 * key release and any touch-down on the decor view all go to animationDismiss. Only the end of
 * that animation calls the parent dismiss, through superDismiss. Subclasses supply the layout
 * through getLayoutResId and fill it in through initViews, which runs from onViewCreated.
 */
package com.valtenix.util_pack.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;
import com.valtenix.R;

/**
 * 毛玻璃底部弹窗
 */
public abstract class BlurBottomDialogFragment extends BlurDialogFragment {

    /**
     * Hook for subclasses, run from both cancel paths below; it is empty here.
     */
    protected void onDialogDismiss(DialogInterface dialog) {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key release runs the exit animation instead of the default
                // close; every other key event returns false and is left to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    animationDismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDialogDismiss(dialog);
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onDialogDismiss(dialog);
    }

    /**
     * Slides the root view down by its own height in 200 ms, for example from 0 to 600 for a 600
     * px sheet, and closes only when the slide ends.
     */
    private void animationDismiss() {
        dismissBlur();

        ObjectAnimator translationDown = ObjectAnimator.ofFloat(getView(), "translationY", 0f, getView().getHeight());
        translationDown.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
        translationDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This must not call dismiss, which is overridden to start this animation again.
                superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationDown.setDuration(200);
        translationDown.start();
    }

    /**
     * Does nothing when the parent supplies no blur view, so the sheet still slides out.
     */
    private void dismissBlur() {
        View blurView = getBlurView();
        if(blurView == null)return;

        ObjectAnimator alphaBlur = ObjectAnimator.ofFloat(blurView, View.ALPHA.getName(), 1f, 0f);
        alphaBlur.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
        alphaBlur.setDuration(200);
        alphaBlur.start();
    }

    /**
     * Inside the anonymous listener, super.dismiss would name the listener's superclass, so this
     * helper reaches the parent's dismiss past the animated override.
     */
    private void superDismiss() {
        super.dismiss();
    }

    @Override
    public void onStart() {
        // Every touch that reaches the decor view is consumed, and a touch-down starts the
        // animated close.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animationDismiss();
                }
                return true;
            }
        });

        // This is set before super.onStart, where DialogFragment shows the dialog. The view then
        // starts one height below its place and eases to 0 in 200 ms.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(getView(), "translationY", getView().getHeight(), 0f);
                translationUp.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
                translationUp.setDuration(200);
                translationUp.start();
            }
        });

        super.onStart();
    }

    @Override
    public void dismiss() {
        animationDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Widget_Dialog_Transparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        return inflater.inflate(layoutResId, container, false);
    }

    /**
     * Get layout res id
     * @return res id
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Init views
     * @param view view to inject
     */
    protected void initViews(View view) {}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        // Before super.onResume, the window is pinned to the bottom edge at full width and content
        // height; without a window or attributes nothing changes.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.gravity = Gravity.BOTTOM;
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
            }
        }
        super.onResume();
    }

}
