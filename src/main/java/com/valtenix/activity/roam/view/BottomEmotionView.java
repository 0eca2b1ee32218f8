/*
 * Implements a bottom input bar that switches between the soft keyboard and an emotion panel. The
 * keyboard itself is never shown or hidden here: the host reports keyboard changes through
 * setKeyboardHeight, and this view asks the IDelegate to show or hide the keyboard. The stored
 * keyboard height is the shared state. It decides whether the keyboard counts as shown and how
 * tall the panel opens. setInput must be called before the panel's delete key can edit text.
 * setDelegate must be called before the background view reacts to taps.
 */
package com.valtenix.activity.roam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtenix.R;
import com.valtenix.activity.emotion.Emotion;
import com.valtenix.activity.emotion.EmotionPanelView;
import com.valtenix.util_pack.logger.Logger;

public class BottomEmotionView extends RelativeLayout {
    private static final String TAG = "Emotion";

    private EmotionPanelView mRlEmojiContainer;
    private ImageView mIvEmojiKeyboard;
    /**
     * Written only by setKeyboardHeight. mKeyboardHeight changes only on a shown report, so a hide
     * report leaves the last positive height in place, and isSoftInputShown and showEmotionLayout
     * read that stored value.
     */
    private boolean mKeyboardShown;
    private int mKeyboardHeight;
    private IDelegate mDelegate;
    private EditText mInput;
    private View bar;
    private View extraView;

    public interface IDelegate {
        void onShowKeyboard();
        void onHideKeyboard();
        void onSendText(String text);
        View.OnClickListener getExtractBgClickListener();
    }

    public void setInput(EditText editText) {
        mInput = editText;
    }

    /**
     * Collapses the panel without requesting the keyboard, asks the delegate to hide the keyboard
     * when a height is stored, and keeps the bar visible either way.
     */
    public void hide() {
        if (mRlEmojiContainer.isShown()) {
            hideEmotionLayout(false);
        }

        if (isSoftInputShown()) {
            hideKeyboard();
        }

        bar.setVisibility(VISIBLE);
    }

    public boolean isEmotionVisible() {
        return mRlEmojiContainer.isShown();
    }

    public void setDelegate(IDelegate delegate) {
        mDelegate = delegate;
        // The delegate is dereferenced here, so passing null throws. A null background listener
        // makes the extra view non-clickable so taps are not consumed by it.
        if (mDelegate.getExtractBgClickListener() == null) {
            extraView.setOnClickListener(null);
            extraView.setClickable(false);
        } else {
            extraView.setClickable(true);
            extraView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched again on every tap, after the keyboard hide request,
                    // so the delegate decides each time what the tap does.
                    hideKeyboard();
                    mDelegate.getExtractBgClickListener().onClick(v);
                }
            });
        }
    }

    public BottomEmotionView(Context context) {
        super(context);
        init(context);
    }

    public BottomEmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomEmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomEmotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setKeyboardHeight(boolean show, int height) {
        mKeyboardShown = show;
        Logger.e(TAG, mKeyboardShown + " height:" + height);
        // A shown report collapses the panel to zero height and hides it, so the emotion panel and
        // the keyboard do not take space at once.
        if (mKeyboardShown) {
            mKeyboardHeight = height;
            bar.setVisibility(VISIBLE);

            ViewGroup.LayoutParams layoutParams = mRlEmojiContainer.getLayoutParams();
            layoutParams.height = 0;
            mRlEmojiContainer.setVisibility(View.GONE);

        } else {
            bar.setVisibility(VISIBLE);
        }
    }

    private void init(Context context) {
        // Bottom gravity keeps the inflated bar and panel pinned to the bottom edge when this view
        // is taller than its content.
        setGravity(Gravity.BOTTOM);

        inflate(context, R.layout.view_bottom_emotion_simple, this);

        bar = findViewById(R.id.ly_bar);
        extraView = findViewById(R.id.sv_bg);
        mRlEmojiContainer = (EmotionPanelView) findViewById(R.id.rl_emoji);
        mRlEmojiContainer.setEmotionPanelDelegate(new EmotionPanelView.OnEmotionPanelDelegate() {
            @Override
            public void onEmotionClick(View v, Emotion emotion) {
                // The delete emotion sends a DEL key-down to the bound EditText, removing a
                // character as a key press would. With no input set, or for any other emotion,
                // nothing happens here.
                if (emotion.isBackKey() && null != mInput) {
                    mInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }

            @Override
            public void onSendClick() {

            }
        });


        mIvEmojiKeyboard = (ImageView) findViewById(R.id.btn_sure);
        mIvEmojiKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the input mode. An open panel closes and the keyboard is requested back.
                // Otherwise the panel opens, bracketed by the lock and unlock calls only when a
                // keyboard with positive height was last reported.
                if (mRlEmojiContainer.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                    unlockContentHeightDelayed();
                } else {
                    if (mKeyboardShown && mKeyboardHeight > 0) {
                        lockContentHeight();
                        showEmotionLayout();
                        unlockContentHeightDelayed();
                    } else {
                        showEmotionLayout();
                    }
                }
            }
        });
    }

    public void hideKeyboard() {
        if (null != mDelegate) {
            mDelegate.onHideKeyboard();
        }
    }

    public boolean isCanDismiss() {
        // Reads the panel's own visibility flag rather than isShown, so a panel marked VISIBLE
        // inside a hidden parent still blocks dismissal. Returns false while the panel is unset.
        return null != mRlEmojiContainer && mRlEmojiContainer.getVisibility() != View.VISIBLE;
    }

    private void showEmotionLayout() {
        Logger.e(TAG, "showEmotionLayout");
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = 0;
        }

        if (null != mDelegate) {
            mDelegate.onHideKeyboard();
        }

        // Sizing the panel to the last keyboard height makes it fill the same space; for example,
        // a stored 780 gives a 780-pixel panel. With nothing stored, the current layout height is
        // kept.
        if (softInputHeight > 0) {
            mRlEmojiContainer.getLayoutParams().height = softInputHeight;
        }

        mRlEmojiContainer.setVisibility(View.VISIBLE);
        // While the panel is open the button shows a keyboard icon, since the next tap returns to
        // typing.
        mIvEmojiKeyboard.setImageResource(R.mipmap.icon_input_keyboard_white);
        bar.setVisibility(VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // isShown needs the panel and every ancestor visible and attached, so on a detached or
        // hidden view this does nothing, including no keyboard request.
        if (mRlEmojiContainer.isShown()) {
            mRlEmojiContainer.getLayoutParams().height = 0;
            mRlEmojiContainer.setVisibility(View.GONE);
            mIvEmojiKeyboard.setImageResource(R.mipmap.icon_input_emoji_white);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void lockContentHeight() {

    }

    private void unlockContentHeightDelayed() {

    }

    private void showSoftInput() {
        if (null != mDelegate) {
            mDelegate.onShowKeyboard();
        }
    }

    /**
     * 是否显示键盘
     */
    private boolean isSoftInputShown() {
        // True whenever a positive height has been stored, not from querying the input method.
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * 获取键盘高度
     */
    private int getSupportSoftInputHeight() {
        return mKeyboardHeight;
    }
}
