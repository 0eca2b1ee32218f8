/*
 * Wraps an AlertDialogFragment that shows a spinning, animated loading icon with an optional
 * message, and can swap it for a success animation before closing. Showing the dialog triggers
 * startLoading through the show listener, and a Handler then polls every 20 ms to keep the loading
 * drawable running. dismissWithSuccess stores a callback, updates the message and calls
 * showSuccess; its polling closes the dialog once the success drawable has stopped and at least
 * 1200 ms have passed. The dismiss listener stops every animation, restores the constructor
 * message and fires the stored callback. The Handler is bound to the looper of the thread that
 * constructs the object, and the polling runs there.
 */
package com.valtenix.util_pack.view.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.logger.Logger;

/**
 *  加载数据的等待框
 */
public final class WaitingDialog {
    private static final String TAG = "WaitingDialog";
    /**
     * Handler message codes: MSG_CHECK polls the loading drawable, MSG_YES_CHECK polls the success
     * drawable.
     */
    private static final int MSG_CHECK = 1;
    private static final int MSG_YES_CHECK = 2;
    /**
     * Callback given to dismissWithSuccess; the dismiss listener clears it before invoking it.
     */
    private IDialogDimissCallback mDismissCallback;
    private AlertDialogFragment mDialogFragment;
    private ImageView mIvLoading;
    private ImageView mIvLoadingSuccess;
    private TextView tvMessage;
    /**
     * mMessage is the text applied on each show; mInitMessage keeps the constructor text it is
     * reset to on dismiss.
     */
    private String mMessage;
    private String mInitMessage;
    /**
     * Wall-clock time the success animation began, read by the MSG_YES_CHECK poll.
     */
    private long mStartShowSuccess;
    private ObjectAnimator animator;
    private Handler mLoadingCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CHECK:
                    // Re-posts itself every 20 ms while the spinner is visible and the dialog
                    // shows, restarting the drawable whenever it has finished so it appears to
                    // loop; once either condition fails the chain stops.
                    if (mIvLoading != null && mIvLoading.getVisibility() == View.VISIBLE && isShowing()) {

                        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) mIvLoading.getDrawable();

                        if (!drawable.isRunning()) {
                            drawable.start();
                        }
                        sendEmptyMessageDelayed(MSG_CHECK, 20);
                    }
                    break;
                case MSG_YES_CHECK:
                    if (mIvLoadingSuccess != null && mIvLoadingSuccess.getVisibility() == View.VISIBLE && isShowing()) {
                        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) mIvLoadingSuccess.getDrawable();
                        // Closes only when the success drawable has stopped and more than 1200 ms
                        // have passed: for a start at t=0, a stopped drawable at t=1000 still gets
                        // another poll, while at t=1220 the dialog is dismissed.
                        if (!drawable.isRunning() && Math.abs(System.currentTimeMillis() - mStartShowSuccess) > 1200) {
                            Logger.e(TAG, "success anin stoped showing:" + isShowing());
                            Logger.e(TAG, "dismiss");
                            dismiss();
                        } else {
                            sendEmptyMessageDelayed(MSG_YES_CHECK, 20);
                        }
                    } else {
                        // Reached when the success icon is hidden or the dialog has closed;
                        // polling ends without dismissing.
                        Logger.e(TAG, "YES CHECK SKIP");
                    }
                    break;
            }
        }
    };
    /**
     * Manager the dialog is shown into: the host fragment's child manager or the activity's
     * support manager.
     */
    private final FragmentManager mgr;

    public WaitingDialog(Fragment host, String message, boolean cancelable) {
        mgr = host.getChildFragmentManager();
        initDialog(host.getContext(), message, cancelable);
    }

    public WaitingDialog(FragmentActivity host, String message, boolean cancelable) {
        mgr = host.getSupportFragmentManager();
        initDialog(host, message, cancelable);
    }

    private void initDialog(Context host, String message, boolean cancelable) {
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(host).inflate(R.layout.dialog_wait, null);
        mIvLoading = (ImageView) contentView.findViewById(R.id.iv_loading);
        mIvLoadingSuccess = (ImageView) contentView.findViewById(R.id.iv_loading_success);

        tvMessage = (TextView) contentView.findViewById(R.id.txtprogress);

        mMessage = message;
        mInitMessage = message;
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        // Built once here and reused for every show; the loading animations start from the show
        // listener, not from show().
        mDialogFragment = new AlertDialogFragment.Builder(host)
                .setView(contentView)
                .setShowAnim(false)
                .setWrapViewWidth(true)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Reapplied on each show because dismissing restores the constructor
                        // message.
                        tvMessage.setText(mMessage);
                        tvMessage.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
                        startLoading();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The callback is cleared once it fires, so it runs only for the dismissal
                        // it was set for.
                        mMessage = mInitMessage;
                        stopLoading();
                        IDialogDimissCallback callback = mDismissCallback;
                        mDismissCallback = null;
                        if (null != callback) {
                            callback.onDismiss();
                        }
                    }
                })
                .setBackgroundResource(R.color.transparent)
                .setCancelable(cancelable)
                .create();
    }

    /**
     * Stops both drawables and the rotation, hides the spinner with GONE and drops pending
     * MSG_CHECK polls; the success icon's visibility is left as it is.
     */
    private void stopLoading() {
        if (mIvLoading == null) {
            return;
        }
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) mIvLoading.getDrawable();

        drawable.stop();

        mIvLoading.setVisibility(View.GONE);

        mLoadingCheckHandler.removeMessages(MSG_CHECK);

        drawable = (AnimatedVectorDrawable) mIvLoadingSuccess.getDrawable();

        drawable.stop();

        if (null != animator) {
            animator.cancel();
        }
    }

    private void startLoading() {
        mIvLoading.setVisibility(View.VISIBLE);
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) mIvLoading.getDrawable();
        AnimatedVectorDrawable successDrawable = (AnimatedVectorDrawable) mIvLoadingSuccess.getDrawable();

        Logger.e(TAG, "loading handler check");
        // The success icon is also stopped and made invisible, so a success state from an earlier
        // show does not carry over.
        mLoadingCheckHandler.sendEmptyMessageDelayed(MSG_CHECK, 20);
        drawable.start();

        rotation();

        successDrawable.stop();

        mIvLoadingSuccess.setVisibility(View.INVISIBLE);
    }

    private void rotation() {
        // Created lazily once and restarted on later shows: one full turn every 1500 ms at
        // constant speed, repeating until stopLoading cancels it.
        if (null == animator) {
            animator = ObjectAnimator.ofFloat(mIvLoading, "rotation", 0f, 360f);
            animator.setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        animator.start();
    }


    private void showSuccess() {
        Logger.e(TAG, "show Success");

        if (mIvLoading == null) {
            return;
        }

        stopLoading();

        mStartShowSuccess = System.currentTimeMillis();
        // stopLoading left the spinner GONE; INVISIBLE keeps its layout space while the success
        // icon shows.
        mIvLoading.setVisibility(View.INVISIBLE);

        mIvLoading.clearAnimation();

        mIvLoadingSuccess.setVisibility(View.VISIBLE);
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) mIvLoading.getDrawable();

        AnimatedVectorDrawable successDrawable = (AnimatedVectorDrawable) mIvLoadingSuccess.getDrawable();

        Logger.e(TAG, "handle yes check");
        // This poll is what eventually dismisses the dialog.
        mLoadingCheckHandler.sendEmptyMessageDelayed(MSG_YES_CHECK, 20);
        successDrawable.start();

        drawable.stop();
    }

    public void show() {
        // Every instance uses the tag wait_dialog, so nothing is shown while this dialog is added
        // or any fragment with that tag is already in this manager.
        if (mDialogFragment != null && !mDialogFragment.isAdded() && mgr.findFragmentByTag("wait_dialog") == null) {
            mDialogFragment.show(mgr, "wait_dialog");
        }
    }

    public void setMessage(String message) {
        // Ignored unless the dialog is showing; an empty or null message hides the text view.
        if (isShowing() && tvMessage != null) {
            mMessage = message;
            tvMessage.setText(message);
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
        }
    }

    public boolean isShowing() {
        return null != mDialogFragment ? mDialogFragment.isShowing() : false;
    }

    public void dismiss() {
        // Does nothing unless the fragment is added; any exception while dismissing is logged and
        // swallowed.
        try {
            if (mDialogFragment != null && mDialogFragment.isAdded() ) {
                mDialogFragment.dismiss();
            }
        } catch (Exception e) {
            Logger.e("TAG", "exception:" + e.getMessage());
        }
    }

    public void dismissWithSuccess(String string, IDialogDimissCallback callback) {
        // No effect when the dialog is not showing, so the callback is not kept either.
        if (isShowing()) {
            Logger.e(TAG, "dismissWithSuccess:" + string + "/" + callback);
            mDismissCallback = callback;
            setMessage(string);
            showSuccess();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (null != mDialogFragment) {
            mDialogFragment.setCancelable(cancelable);
        }
    }
}
