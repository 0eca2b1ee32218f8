/*
 * Builds a bottom dialog with a blur background and a content container, which slides up in 400 ms
 * when shown. A back press, a click on the blur, and cancel or dismiss all go through
 * animationCancel, which fades the blur, slides the container down, then calls the real cancel.
 * The one-shot flag decides whether cancel and dismiss animate or close at once. show resets that
 * flag together with the blur alpha.
 */
package com.valtenix.util_pack.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;
import com.github.mmin18.widget.RealtimeBlurView;
import com.valtenix.R;

/**
 * 底部毛玻璃弹窗
 */
@Deprecated
public abstract class BottomBlurDialog extends BottomDialog {

    protected final RealtimeBlurView mBlurBg;
    private RelativeLayout mRlContentContainer;

    /**
     * Local copies of the cancel settings, read by the back and blur click handlers. The two
     * setters below keep them in step with the Dialog's own settings.
     */
    private boolean mCancelable = true;
    private boolean mCancelableTouchOutside = true;

    /**
     * One-shot flag. It is set when the exit animation starts and reset in show(), so later cancel
     * or dismiss calls close at once and the animation plays at most once per showing.
     */
    private boolean mCancelCalled;


    public BottomBlurDialog(Context context) {
        super(context, R.style.Widget_Dialog_BottomBlur);
        mRlContentContainer = (RelativeLayout) findViewById(R.id.content_container);
        mBlurBg = (RealtimeBlurView) findViewById(R.id.blur_bg);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(mRlContentContainer, "translationY",
                        mRlContentContainer.getHeight(), 0);
                translationUp.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
                translationUp.setDuration(400);
                translationUp.start();
            }
        });

        // A click on the blur background counts as a touch outside, so it closes only when both
        // flags allow it.
        mBlurBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCancelable && mCancelableTouchOutside) {
                    animationCancel();
                }
            }
        });
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Replaces whatever the container held with one view, full width and content height.
     */
    public void setContainerContentView(View view) {
        mRlContentContainer.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRlContentContainer.addView(view, lp);
    }

    @Override
    public void onBackPressed() {
        // With cancelable off, back is ignored entirely, because the default handling is never
        // called.
        if(mCancelable)
            animationCancel();
    }

    @Override
    public void show() {
        mCancelCalled = false;
        // The exit animation left the blur at alpha 0, so a dialog shown again must restore it.
        mBlurBg.setAlpha(1f);
        super.show();
    }

    public void animationCancel() {
        if(mCancelCalled) {
            return;
        }
        mCancelCalled = true;

        // The blur fades in 200 ms while the container slides down by its own height in 400 ms;
        // only the slide reports its end.
        ObjectAnimator alphaBlur = ObjectAnimator.ofFloat(mBlurBg, View.ALPHA.getName(), 1f, 0f);
        alphaBlur.setDuration(200);
        alphaBlur.start();

        ObjectAnimator translationDown = ObjectAnimator.ofFloat(mRlContentContainer, "translationY",
                0, mRlContentContainer.getHeight());
        translationDown.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
        translationDown.setDuration(400);
        translationDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // An ended slide and a canceled slide both close the dialog, so an interrupted
                // animation does not leave it open.
                superCancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                superCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationDown.start();
    }
    private void superCancel() {
        super.cancel();
    }

    @Override
    public void cancel() {
        // A first call animates. Once the flag is set, for example when superCancel runs, the call
        // closes directly.
        if(mCancelCalled) {
            super.cancel();
        }else {
            animationCancel();
        }
    }

    @Override
    public void dismiss() {
        // A dismiss that starts the animation still ends in cancel, so cancel listeners fire. The
        // dismiss that Dialog.cancel then makes lands here with the flag set and closes at once.
        if(mCancelCalled) {
            super.dismiss();
        }else {
            animationCancel();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        this.mCancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean flag) {
        this.mCancelableTouchOutside = flag;
        super.setCanceledOnTouchOutside(flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //状态栏透明和间距处理
            Window window = getWindow();
            // From Lollipop on, the window lays out behind a transparent status bar; older
            // versions fall back to the translucent status flag.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int getDialogLayoutRes() {
        return R.layout.dialog_blur_bottom;
    }

}
