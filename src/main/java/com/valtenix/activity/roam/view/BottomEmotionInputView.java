/*
 * Bottom input bar combining a text field, an emoji panel sized to the soft keyboard, a toggle
 * button and a background area above them. Text goes to IDelegate.onSendText from either the IME
 * send action or the panel's send button. While switching between keyboard and panel, the
 * background's height is pinned and released after a delay so the content above does not jump.
 * Keyboard state comes only from setKeyboardHeight, which the host must call as the keyboard opens
 * and closes.
 */
package com.valtenix.activity.roam.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.emotion.Emotion;
import com.valtenix.activity.emotion.EmotionPanelView;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.util_pack.view.KeyBoardUtils;

/**
 * @Description: 底部输入框
 */
public class BottomEmotionInputView extends LinearLayout {

    /**
     * Updated only by setKeyboardHeight; the height is kept after the keyboard closes because it
     * is written only when the keyboard is reported shown.
     */
    private boolean mKeyboardShown;
    private int mKeyboardHeight;

    private View extraView;
    private EditText mInput;
    private EmotionPanelView mRlEmojiContainer;
    private ImageView mIvEmojiKeyboard;

    /**
     * Must be set through setDelegate before any send, since both send paths call it without a
     * null check.
     */
    private IDelegate mDelegate;

    /**
     * 是否可以dismiss 表情面板
     * @return true-> 可以  false-> 不可以
     */
    public boolean isCanDismiss() {
        // True only when the panel exists and is not VISIBLE, so a hidden panel allows dismissal.
        return mRlEmojiContainer != null && mRlEmojiContainer.getVisibility() != VISIBLE;
    }

    public void showInput(){
        mInput.requestFocus();
        mInput.setEnabled(true);
        KeyBoardUtils.showKeyboard(mInput, getContext());
    }

    public void hide(){
        // isShown also accounts for ancestor visibility, so a panel inside a hidden parent is left
        // alone.
        if (mRlEmojiContainer.isShown()) {
            hideEmotionLayout(false);
        }

        if (isSoftInputShown()) {
            hideKeyboard();
        }
    }

    public boolean isEmotionVisible(){
        return mRlEmojiContainer.isShown();
    }

    public void setInputHint(String hint){
        if(mInput != null){
            if(!TextUtils.isEmpty(hint)) {
                mInput.setHint(hint);
            }else{
                mInput.setHint(R.string.roam_comment_input_hint);
            }
        }
    }

    /**
     * The delegate must not be null. The background is clickable only when the delegate supplies a
     * listener, and the keyboard is hidden before the click is forwarded.
     */
    public void setDelegate(IDelegate delegate) {
        mDelegate = delegate;
        if (mDelegate.getExtractBgClickListener() == null) {
            extraView.setOnClickListener(null);
            extraView.setClickable(false);
        } else {
            extraView.setClickable(true);
            extraView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    mDelegate.getExtractBgClickListener().onClick(v);
                }
            });
        }
    }

    public BottomEmotionInputView(Context context) {
        super(context);
        init(context);
    }

    public BottomEmotionInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomEmotionInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomEmotionInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only a shown keyboard updates the stored height; the panel takes the same height so swapping
     * one for the other keeps the bar in place.
     */
    public void setKeyboardHeight(boolean isKeyboardShown, int keyboardHeight){
        mKeyboardShown = isKeyboardShown;
        if(mKeyboardShown){
            mKeyboardHeight = keyboardHeight;
            mRlEmojiContainer.getLayoutParams().height = keyboardHeight;
        }
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The inflated layout must contain sv_bg, et_input, rl_emoji and btn_sure, which init
        // looks up by id.
        inflate(context, R.layout.view_bottom_emotion, this);

        extraView = findViewById(R.id.sv_bg);

        mInput = (EditText) findViewById(R.id.et_input);
        mInput.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the field while the panel is open pins the content, swaps the panel for
                // the keyboard and releases the pin after 200 ms plus the 200 ms inside
                // unlockContentHeightDelayed, about 400 ms in all. Returning false lets the field
                // handle the touch normally.
                if(event.getAction() == MotionEvent.ACTION_UP && mRlEmojiContainer.isShown()){
                    lockContentHeight();
                    hideEmotionLayout(true);
                    mInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlockContentHeightDelayed();
                        }
                    }, 200L);
                }
                return false;
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sends only on IME_ACTION_SEND with non-empty text; the text is read before the field is
        // cleared, so the delegate still receives it. Any other action returns false for default
        // handling.
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (EditorInfo.IME_ACTION_SEND == actionId) {
                    String msg = mInput.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        hideEmotionLayout(false);
                        hideKeyboard();
                        mInput.getText().clear();
                        mDelegate.onSendText(msg);
                        handled = true;
                    }
                }
                return handled;
            }
        });

        mRlEmojiContainer = (EmotionPanelView) findViewById(R.id.rl_emoji);
        mRlEmojiContainer.setEmotionPanelDelegate(new EmotionPanelView.OnEmotionPanelDelegate() {
            @Override
            public void onEmotionClick(View view, Emotion emotion) {
                // The back key sends a single DEL key-down to delete before the cursor; other
                // emotions insert a span at the selection start.
                if (emotion.isBackKey()) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mInput.dispatchKeyEvent(event);
                } else {
                    int start = mInput.getSelectionStart();
                    Editable edit = mInput.getEditableText();
                    edit.insert(start, EmotionSpanHelper.buildEmotionSpannable(getContext(), emotion.getName()));
                }
            }

            @Override
            public void onSendClick() {
                String msg = mInput.getText().toString();
                if (!TextUtils.isEmpty(msg)) {
                    hideEmotionLayout(false);
                    hideKeyboard();
                    mInput.getText().clear();
                    mDelegate.onSendText(msg);
                }
            }
        });

        mIvEmojiKeyboard = (ImageView) findViewById(R.id.btn_sure);
        mIvEmojiKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: an open panel gives way to the keyboard, an open keyboard with a
                // known height is swapped for the panel under a pinned height, and otherwise the
                // panel just opens with nothing to pin.
                if(mRlEmojiContainer.isShown()){
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }else if(mKeyboardShown && mKeyboardHeight > 0){
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                }else{
                    showEmotionLayout();
                }
            }
        });
    }

    public void hideKeyboard(){
        View inputView = mInput;
        // The instanceof test is also false when mInput is null, so nothing happens in that case.
        if (inputView instanceof EditText) {
            inputView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    private void lockContentHeight() {
        // Pins the background at its current pixel height with weight 0; for example, 1200 px tall
        // stays 1200 px while the keyboard or panel changes.
        LinearLayout.LayoutParams params = (LayoutParams) extraView.getLayoutParams();
        params.height = extraView.getHeight();
        params.weight = 0.0F;
    }

    private void unlockContentHeightDelayed() {
        // Restores weight 1 after 200 ms so the background again takes the free space.
        mInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) extraView.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    private void showEmotionLayout() {

        // Comes from the last reported keyboard height; when it is 0 the panel keeps its existing
        // layout height.
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = 0;
        }

        KeyBoardUtils.hideKeyboard(mInput, getContext());

        if (softInputHeight > 0) {
            mRlEmojiContainer.getLayoutParams().height = softInputHeight;
        }
        mRlEmojiContainer.setVisibility(View.VISIBLE);
        mIvEmojiKeyboard.setImageResource(R.mipmap.icon_input_keyboard_white);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // Acts only when the panel is showing; the toggle icon switches back to the emoji image.
        if (mRlEmojiContainer.isShown()) {
            mRlEmojiContainer.setVisibility(View.GONE);
            mIvEmojiKeyboard.setImageResource(R.mipmap.icon_input_emoji_white);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void showSoftInput() {
        mInput.requestFocus();
        // The keyboard is shown in a posted runnable so it runs after the focus request.
        mInput.post(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showKeyboard(mInput, getContext());
            }
        });
    }

    private boolean isSoftInputShown() {
        // Tests the last recorded keyboard height, not the keyboard's current visibility.
        return getSupportSoftInputHeight() != 0;
    }

    private int getSupportSoftInputHeight() {
        return mKeyboardHeight;
    }

    public interface IDelegate {
        void onSendText(String msg);

        OnClickListener getExtractBgClickListener();
    }

}
