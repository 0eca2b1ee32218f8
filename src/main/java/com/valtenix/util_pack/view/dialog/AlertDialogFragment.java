/*
 * Shows an alert dialog over a blurred background. The dialog is set up entirely through the
 * nested Builder: the caller sets a title, a message, an optional custom view, up to two buttons,
 * a close icon and listeners, then calls Builder.show. When the view is created, initViews reads
 * the builder to hide, style and size each part of the layout and installs the cancel and dismiss
 * listeners; onStart adds the show listener and the outside-touch handling. The back key, an
 * outside touch and dismiss() all go through animationDismiss, which shrinks and fades the view
 * for 200 ms. superDismiss then hides the keyboard, notifies the builder's cancel listener,
 * unregisters the fragment from a RoofBaseActivity host and performs the real dismissal.
 */
package com.valtenix.util_pack.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.dialog.listener.DetachableDialogCancelListener;
import com.valtenix.util_pack.view.dialog.listener.DetachableDialogDismissListener;
import com.valtenix.util_pack.view.dialog.listener.DetachableDialogShowListener;

import java.util.Arrays;
import java.util.List;

/**
 * DialogFragment to show Alert Dialog
 */
public class AlertDialogFragment extends BlurDialogFragment {
    /**
     * Key under which DialogFragment keeps the Dialog's saved state; onActivityCreated reads it
     * back because it repeats the base class's dialog setup itself.
     */
    private static final String SAVED_DIALOG_STATE_TAG = "android:savedDialogState";

    /**
     * Set only through instance(). The builder in turn caches this fragment, so it and the
     * fragment refer to each other. An instance created any other way has this null, and initViews
     * throws when its view is created.
     */
    private Builder builder;
    private TextView tvTitle;
    private TextView tvMessage;
    private RelativeLayout rlViewContainer;
    private TextView btnPosition;
    private LinearLayout lyBottom;
    private TextView btnNegative;
    private View split;
    private ImageView ivClose;

    /**
     * Wrapped listeners installed on the Dialog in initViews and onStart; clearOnDetach is called
     * with the dialog on each wrapper before the wrapper is set on it.
     */
    private DetachableDialogCancelListener mCancelListener = null;
    private DetachableDialogDismissListener mDismissListener = null;
    private DetachableDialogShowListener mShowListener = null;

    /**
     * Sole factory, called from Builder.create, which caches the result so one builder yields one
     * fragment.
     */
    private static AlertDialogFragment instance(@NonNull Builder builder) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setBuilder(builder);
        return dialog;
    }

    private void setBuilder(@NonNull Builder builder) {
        this.builder = builder;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the ACTION_UP of back is consumed. Swallowing it keeps the Dialog's default back
        // handling, which would close it at once without animation, from running. When the dialog
        // is not cancelable the key is still consumed, so back does nothing.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (builder==null || builder.isCancelable())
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
        // The style must be set in onCreate so it is already in place when onCreateDialog builds
        // the Dialog from it.
        setStyle(STYLE_NORMAL, R.style.Widget_Dialog_Transparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; onActivityCreated later makes this view the
        // Dialog's content.
        return inflater.inflate(R.layout.dialog_blur_alert, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the builder's custom view from the container. A View that still has a parent
        // cannot be added again, so a later view creation could not reuse the same builder view.
        if (rlViewContainer != null) {
            rlViewContainer.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a Dialog still on screen when the fragment is destroyed, so the window does not
        // outlive the fragment.
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化UI
     * @param view
     */
    private void initViews(View view) {
        // The whole layout is driven by the builder, so there is nothing to show without one.
        if (builder == null) throw new IllegalArgumentException("use builder create alert dialog plz!");
        View contentContainer = view.findViewById(R.id.content_container);
        View lyContent = view.findViewById(R.id.ly_content);
        tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        rlViewContainer = (RelativeLayout) view.findViewById(R.id.rl_dialog_view_container);
        lyBottom = (LinearLayout) view.findViewById(R.id.ly_dialog_button);
        btnNegative = (TextView) view.findViewById(R.id.btn_negative);
        btnPosition = (TextView) view.findViewById(R.id.btn_positive);
        split = view.findViewById(R.id.split);
        ivClose = ((ImageView) view.findViewById(R.id.iv_close));

        // A resource id of 0, the builder default, keeps the layout's own background.
        if (builder.getBackgroundResource()>0)
            lyContent.setBackgroundResource(builder.getBackgroundResource());

        if (TextUtils.isEmpty(builder.getTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(builder.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
            // A color of 0 is the builder's unset default and leaves the layout's title color in
            // place.
            if(builder.getTitleColor() != 0) {
                tvTitle.setTextColor(builder.getTitleColor());
            }
        }
        if (TextUtils.isEmpty(builder.getMessage())) {
            tvMessage.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
            // Without a title, the message gets a 30 dp top margin so it does not sit against the
            // top edge. Under a title the margin is reset to 0.
            if (TextUtils.isEmpty(builder.getTitle())) {
                params.topMargin = SizeUtils.dip2px(getActivity(), 30);
            } else {
                params.topMargin = SizeUtils.dip2px(getActivity(), 0);
            }
            tvMessage.setText(builder.getMessage());
            tvMessage.setVisibility(View.VISIBLE);
        }
        if (builder.getView() != null) {
            // Full screen takes precedence over wrapViewWidth. Full screen fills the container,
            // wrapViewWidth wraps and centres the view, and otherwise the view spans the width and
            // wraps its height.
            rlViewContainer.removeAllViews();
            if (builder.isFullScreen()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlViewContainer.addView(builder.getView(), params);
            } else {
                if (builder.isWrapViewWidth()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    rlViewContainer.addView(builder.getView(), params);
                } else {
                    rlViewContainer.addView(builder.getView(), new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            rlViewContainer.setVisibility(View.VISIBLE);
        } else {
            rlViewContainer.setVisibility(View.GONE);
        }
        // Text is set even when null; which buttons show is decided below. The click only forwards
        // to the builder's listener with the Dialog, and the dialog is not closed here, so a
        // listener that should close it must call dismiss(). The listener is read at click time.
        btnNegative.setText(builder.getNegativeButtonText());
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = builder.getNegativeButtonListener();
                if (listener != null) {
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        btnPosition.setText(builder.getPositiveButtonText());
        btnPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = builder.getPositiveButtonListener();
                if (listener !=null) {
                    listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        // Four cases. With both texts present, each button gets its side's selector and the
        // divider shows. With only one text, that button uses the full-width selector and the
        // divider hides. With none, the whole button bar is hidden.
        if (TextUtils.isEmpty(builder.getNegativeButtonText()) == false
                && TextUtils.isEmpty(builder.getPositiveButtonText()) == false) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setBackgroundResource(R.drawable.alert_dialog_negative_button_selector);
            btnPosition.setVisibility(View.VISIBLE);
            btnPosition.setBackgroundResource(R.drawable.alert_dialog_positive_button_selector);
            lyBottom.setVisibility(View.VISIBLE);
            split.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(builder.getNegativeButtonText()) == false) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setBackgroundResource(R.drawable.alert_dialog_full_button_selector);
            btnPosition.setVisibility(View.GONE);
            lyBottom.setVisibility(View.VISIBLE);
            split.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(builder.getPositiveButtonText()) == false) {
            btnNegative.setVisibility(View.GONE);
            btnPosition.setVisibility(View.VISIBLE);
            btnPosition.setBackgroundResource(R.drawable.alert_dialog_full_button_selector);
            lyBottom.setVisibility(View.VISIBLE);
            split.setVisibility(View.GONE);
        } else {
            btnNegative.setVisibility(View.GONE);
            btnPosition.setVisibility(View.GONE);
            lyBottom.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
        }
        // Only a positive weight sum is applied; the default 0 keeps the layout's own.
        if (builder.getButtonWeightSum() > 0) {
            lyBottom.setWeightSum(builder.getButtonWeightSum());
        }

        // Blur is on by default in the builder; disableBlur comes from BlurDialogFragment.
        if (builder.isBlurBg() == false) {
            disableBlur();
        }
        // For full screen, the outer container is stretched to the full height and the content box
        // takes weight 1, so the content box fills the space left.
        if (builder.isFullScreen()) {
            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentContainer.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams contentLp = ((LinearLayout.LayoutParams)lyContent.getLayoutParams());
            contentLp.weight = 1;
            contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lyContent.setLayoutParams(contentLp);
        }

        // The close icon is shown only when a listener exists; otherwise it keeps its layout
        // visibility. A click reports BUTTON_NEGATIVE to the listener and does not close the
        // dialog itself.
        if (builder.getCloseListener() != null) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.getCloseListener().onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        // The cancelable flag is applied to the fragment, to the Dialog and to outside touches.
        // The back-key and decor-touch handlers also check it before starting the animated close.
        setCancelable(builder.isCancelable());
        getDialog().setCancelable(builder.isCancelable());
        getDialog().setCanceledOnTouchOutside(builder.isCancelable());

        // The builder's listener is looked up on each cancel, so one set later, or cleared by
        // release(), is honoured at that moment.
        mCancelListener = DetachableDialogCancelListener.wrap(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.getOnCancelListener() != null) {
                    builder.getOnCancelListener().onCancel(dialog);
                }
            }
        });
        mCancelListener.clearOnDetach(getDialog());
        getDialog().setOnCancelListener(mCancelListener);

        // The Dialog has a single dismiss-listener slot and this wrapper takes it. Forwarding to
        // the fragment's own onDismiss first keeps DialogFragment's dismissal handling running,
        // and the builder's listener is notified after.
        mDismissListener = DetachableDialogDismissListener.wrap(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AlertDialogFragment.this.onDismiss(dialog);
                if (builder.getOnDismissListener() != null) {
                    builder.getOnDismissListener().onDismiss(dialog);
                }
            }
        });
        mDismissListener.clearOnDetach(getDialog());
        getDialog().setOnDismissListener(mDismissListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // showsDialog is false only during the super call, so the base class skips its own dialog
        // setup. The parts needed are repeated below, leaving the listeners and cancelable flags
        // from initViews in place. The flag is then restored to true.
        if(getShowsDialog()){
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);

        View view = getView();
        if (view != null) {
            // The same guard the base class applies: a view already inside a parent cannot become
            // the Dialog's content.
            if (view.getParent() != null) {
                throw new IllegalStateException(
                        "DialogFragment can not be attached to a container view");
            }
            getDialog().setContentView(view);
        }
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            getDialog().setOwnerActivity(activity);
        }
        // Restores the Dialog's own saved state, stored under the key above, as the skipped base
        // setup would have done.
        if (savedInstanceState != null) {
            Bundle dialogState = savedInstanceState.getBundle(SAVED_DIALOG_STATE_TAG);
            if (dialogState != null) {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }
    }

    @Override
    public void onStart() {
        // The decor view's touch listener sees only touches its children did not consume, such as
        // those on the transparent area around the content. On ACTION_DOWN a cancelable dialog
        // starts the animated close. A non-cancelable one returns false so the event keeps its
        // default handling. Every other action is consumed.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (builder==null || builder.isCancelable())
                        animationDismiss();
                    else
                        return false;
                }
                return true;
            }
        });
        mShowListener = DetachableDialogShowListener.wrap(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // With animation on, the view grows from 0.7 to full scale and alpha over 200 ms,
                // and the builder's onShow runs only when the animation ends. Without it, onShow
                // runs at once.
                if (builder.isShowAnim()) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(getView(), "scaleX", 0.7f, 1f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(getView(), "scaleY", 0.7f, 1f);
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(getView(), View.ALPHA, 0.7f, 1f);
                    animatorSet.setDuration(200);
                    animatorSet.setInterpolator(new EasingInterpolator(Ease.CUBIC_OUT));
                    animatorSet.play(animator1).with(animator2).with(animator3);
                    animatorSet.start();
                    // The listener is added after start(), which still works because the end
                    // callback arrives on a later frame.
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (builder!=null && builder.getOnShowListener() != null) {
                                builder.getOnShowListener().onShow(getDialog());
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    if (builder!=null && builder.getOnShowListener() != null) {
                        builder.getOnShowListener().onShow(getDialog());
                    }
                }
            }
        });
        // The show listener must be on the Dialog before super.onStart, because that call is what
        // shows the Dialog and fires it.
        mShowListener.clearOnDetach(getDialog());
        getDialog().setOnShowListener(mShowListener);
        super.onStart();
    }

    private void dismissBlur() {
        // The blur fades from 1 to 0 over 200 ms, the same duration as the dialog's shrink, so
        // both finish together. Without a blur view there is nothing to fade.
        View blurView = getBlurView();
        if (blurView == null)
            return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(blurView, View.ALPHA.getName(), 1, 0);
        animator.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * The real close, reached only through animationDismiss.
     */
    private void superDismiss() {
        if (getDialog() != null) {
            // If a text field holds focus, the soft keyboard is hidden first so it does not stay
            // up after the window goes away. EditText is a TextView, so this test covers input
            // fields.
            View currentFocus = getDialog().getCurrentFocus();
            if (currentFocus instanceof TextView) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                        0);
            }
        }
        // The builder's cancel listener is called here on every animated close, including one
        // started by a button calling dismiss(). Its dismiss listener runs once, through the
        // dialog's own dismiss listener installed in initViews.
        if (builder.getOnCancelListener() != null) {
            builder.getOnCancelListener().onCancel(getDialog());
        }
        // Pairs with Builder.show, which registered this fragment as the activity's current
        // dialog.
        if (getActivity() instanceof RoofBaseActivity) {
            ((RoofBaseActivity)getActivity()).removeCurrentDialog(this);
        }

        // Calls DialogFragment's own dismiss directly, bypassing the overridden dismiss(), which
        // would only start the animation again.
        super.dismiss();
    }

    private void animationDismiss() {
        // With no view there is nothing to animate, so the dialog closes at once.
        if (getView()==null){
            superDismiss();
            return;
        }
        dismissBlur();
        // The view shrinks to 0.75 scale while fading to alpha 0 over 200 ms with circ-out easing,
        // alongside the blur fade.
        AnimatorSet animatorSet= new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(getView(), "scaleX", 1, 0.75f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(getView(), "scaleY", 1, 0.75f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(getView(), View.ALPHA, 1, 0f);
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Guards against closing twice. If two close requests start two animations, the
                // first to end dismisses, and the second then finds isShowing false and does
                // nothing.
                if (isShowing())
                    superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setInterpolator(new EasingInterpolator(Ease.CIRC_OUT));
        animatorSet.play(animator1).with(animator2).with(animator3);
        animatorSet.start();
    }

    @Override
    public void onResume() {
        // Re-applied on every resume so the window stays centred, full width and only as tall as
        // its content.
        final Window window = getDialog().getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.gravity = Gravity.CENTER;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
        super.onResume();
    }

    @Override
    public void dismiss() {
        animationDismiss();
    }

    /**
     * True only while the fragment is attached and visible and its Dialog is on screen;
     * animationDismiss checks this before the final close.
     */
    public boolean isShowing() {
        return isAdded()
                && isVisible()
                && getDialog() != null
                && getDialog().isShowing();
    }

    /**
     * Holds the configuration and the single fragment it creates. The fragment reads the layout
     * settings once, in initViews, so setters called after the view exists do not change the
     * layout. The button, close, cancel, dismiss and show listeners are looked up when their
     * events happen.
     */
    public static class Builder {

        private float buttonWeightSum;
        private String title;
        private int titleColor;
        private String message;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        /**
         * Defaults: cancelable, blurred background and the show animation are on unless turned
         * off.
         */
        private boolean mCancelable = true;
        private List<String> items;
        private View view;
        private boolean fullScreen;
        private boolean wrapViewWidth;
        private int backgroundRes;
        private boolean blurBg = true;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnShowListener mOnShowListener;
        private OnDialogItemClickListener<String> listener;
        private boolean showAnim = true;
        /**
         * Used to resolve resource ids in the int setters and, in show, to find a RoofBaseActivity
         * host. Those setters need it non-null, so they must come before release().
         */
        private Context context;
        /**
         * Cached by create, so repeated create or show calls return the same fragment.
         */
        private AlertDialogFragment dialog;
        private DialogInterface.OnClickListener mCloseListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundResource(@DrawableRes int resId) {
            this.backgroundRes = resId;
            return this;
        }

        public int getBackgroundResource() {
            return backgroundRes;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }

        public Builder setBlurBg(boolean blurBg) {
            this.blurBg = blurBg;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resource setters resolve the string, or the color, right away, so the stored value is
         * plain text or a color int.
         */
        public Builder setTitle(@StringRes int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setTitle(@StringRes int titleId, @ColorRes int color) {
            this.title = context.getString(titleId);
            // The color int is stored; getTitleColor returns it, and initViews treats 0 as unset.
            this.titleColor = context.getResources().getColor(color);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = context.getString(textId);
            this.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = context.getString(textId);
            this.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.mOnShowListener = onShowListener;
            return this;
        }

        public Builder setItems(String[] items, OnDialogItemClickListener<String> listener) {
            // Arrays.asList gives a fixed-size list backed by the caller's array, so later changes
            // to that array show through.
            this.items = Arrays.asList(items);
            this.listener = listener;
            return this;
        }

        public Builder setItems(List<String> items, OnDialogItemClickListener<String> listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        /**
         * Passed to the button bar's LinearLayout.setWeightSum when positive.
         */
        public Builder setButtonWeightSum(float weightSum) {
            this.buttonWeightSum = weightSum;
            return this;
        }

        public Builder setShowAnim(boolean showAnim) {
            this.showAnim = showAnim;
            return this;
        }

        public float getButtonWeightSum() {
            return buttonWeightSum;
        }

        /**
         * The first call builds the fragment through instance(); later calls return the cached
         * one.
         */
        public AlertDialogFragment create() {
            if (dialog!=null)
                return dialog;
            dialog =  AlertDialogFragment.instance(this);
            return dialog;
        }

        public Builder show(FragmentManager fm, String tag) {
            dialog = create();
            // DialogFragment.show commits the fragment transaction; the Dialog itself appears when
            // the fragment reaches onStart.
            dialog.show(fm, tag);
            // The host activity records the dialog here, and superDismiss removes it again.
            if (context instanceof RoofBaseActivity) {
                ((RoofBaseActivity)context).setCurrentDialog(dialog);
            }
            return this;
        }

        public OnDialogItemClickListener getListener() {
            return listener;
        }

        public List<String> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public View getView() {
            return view;
        }

        public String getMessage() {
            return message;
        }

        public String getPositiveButtonText() {
            return mPositiveButtonText;
        }

        public DialogInterface.OnClickListener getPositiveButtonListener() {
            return mPositiveButtonListener;
        }

        public String getNegativeButtonText() {
            return mNegativeButtonText;
        }

        public DialogInterface.OnClickListener getNegativeButtonListener() {
            return mNegativeButtonListener;
        }

        public boolean isCancelable() {
            return mCancelable;
        }

        public DialogInterface.OnCancelListener getOnCancelListener() {
            return mOnCancelListener;
        }

        public DialogInterface.OnDismissListener getOnDismissListener() {
            return mOnDismissListener;
        }

        public DialogInterface.OnShowListener getOnShowListener() {
            return mOnShowListener;
        }

        public boolean isWrapViewWidth() {
            return wrapViewWidth;
        }

        public Builder setWrapViewWidth(boolean wrapViewWidth) {
            this.wrapViewWidth = wrapViewWidth;
            return this;
        }

        public boolean isBlurBg() {
            return blurBg;
        }

        public Builder setCloseButtonListener(DialogInterface.OnClickListener listener) {
            this.mCloseListener = listener;
            return this;
        }

        public DialogInterface.OnClickListener getCloseListener() {
            return mCloseListener;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public boolean isShowAnim() {
            return showAnim;
        }

        /**
         * Clears the context and the listeners but not the view or the cached fragment. The
         * cancel, dismiss, show and button paths check for null, so after release they skip the
         * cleared listeners.
         */
        public void release() {
            context = null;
            mCloseListener = null;
            mOnShowListener = null;
            mNegativeButtonListener = null;
            mOnDismissListener = null;
            mPositiveButtonListener = null;
            mOnCancelListener = null;
        }
    }
}
