/*
 * Shows a MapView inside a transparent dialog fragment that opens with a scale-and-fade animation
 * and closes with a reverse one. Every close route funnels into animationDismiss: the back-key
 * release, a press reaching the window's decor view, the close icon and any dismiss() call.
 * animationDismiss fades the inherited blur view and shrinks the content before calling the base
 * dismiss. The map view is looked up in onViewCreated and then follows the fragment's resume,
 * pause and destroy calls; it stays null until the view exists, hence the null checks.
 */
package com.valtenix.util_pack.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;
import com.valtenix.R;

/**
 * 显示地图的dialog
 */
public class ShowLocationDialog extends BlurDialogFragment {

    private MapView mMapView;
    private ImageView ivClose;

    /**
     * Returns a new instance on every call, with no arguments bundle attached.
     */
    public static ShowLocationDialog instance() {
        return new ShowLocationDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release is acted on; returning true consumes it so the dialog's
                // default back handling cannot close it without the animation, while other keys
                // pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    animationDismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the transparent theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.Widget_Dialog_Transparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_show_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view is only assigned in onViewCreated, so it is null if the view was never
        // built.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    private void initViews(View contentView) {
        mMapView = (MapView) contentView.findViewById(R.id.map_view);
        ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss(), so the close icon also animates.
                dismiss();
            }
        });
        getDialog().setCancelable(true);
    }

    @Override
    public void onStart() {
        // super.onStart() runs last because DialogFragment shows its dialog there, and the show
        // listener must already be in place to catch that show.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches not handled by a child view reach the decor view here; a press starts
                // the animated close, and every event is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animationDismiss();
                }
                return true;
            }
        });
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(getView(), "scaleX", 0.7f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(getView(), "scaleY", 0.7f, 1.0f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(getView(), View.ALPHA, 0.7f, 1.0f);
                // 300 ms with BACK_OUT easing, so the scale briefly overshoots 1.0 before
                // settling; scale and alpha run together.
                set.setDuration(300);
                set.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
                set.play(scaleX).with(scaleY).with(alpha);
                set.start();
            }
        });

        super.onStart();
    }

    private void dismissBlur() {
        View blurView = getBlurView();
        if (blurView == null) {
            return;
        }
        // Fades the blur backdrop from 1 to 0 over 200 ms, the same length as the content shrink,
        // so both finish together; without a blur view nothing is animated.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(blurView, View.ALPHA.getName(),
                1f, 0f);
        alpha.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
        alpha.setDuration(200);
        alpha.start();
    }

    private void superDismiss() {
        // Bypasses the overridden dismiss(), which would otherwise start another close animation
        // instead of actually closing.
        super.dismiss();
    }

    private void animationDismiss() {
        // With no content view there is nothing to animate, so the dialog closes at once.
        if (getView() == null) {
            superDismiss();
            return;
        }
        dismissBlur();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(getView(), "scaleX", 1.0f, 0.7f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(getView(), "scaleY", 1.0f, 0.7f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(getView(), View.ALPHA, 1.0f, 0f);
        set.setDuration(200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Repeated presses can start several close animations; once one has closed the
                // dialog, the rest find it no longer showing and skip.
                if (isShowing())
                    superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
        set.play(scaleX).with(scaleY).with(alpha);
        set.start();
    }

    @Override
    public void onResume() {
        // Window size is reapplied on each resume: centred, full width, height wrapping the
        // content.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
        if (null != mMapView) {
            // The map view mirrors the fragment's resume and pause so it only runs while the
            // fragment is active.
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != mMapView) {
            mMapView.onPause();
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal takes the animated path; superDismiss is the only direct route.
        animationDismiss();
    }

    public boolean isShowing() {
        // False unless the fragment is added and visible and its dialog exists and is showing.
        return isAdded() && isVisible()
                ? (getDialog() != null ? getDialog().isShowing() : false) : false;
    }
}
