package com.valtenix.util_pack.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.lce.ILceView;

/**
 * Loading / empty / error overlay laid over a screen's content (R.id.lce_view in the layouts).
 * It starts hidden; hideLoading hides it again, which shows the content.
 * <p>
 * The int given to showEmpty/showError is either a drawable id or a plain code (an error code,
 * 0, -1, 100...). Only a drawable id replaces the default icon.
 */
public class RoofLCEView extends FrameLayout implements ILceView {

    private View mLoading;
    private View mState;
    private ImageView mIcon;
    private TextView mText;

    private int mDefEmptyIcon;
    private int mDefErrorIcon;
    private String mDefEmptyText;

    public RoofLCEView(Context context) {
        this(context, null);
    }

    public RoofLCEView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoofLCEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_roof_lce, this, true);
        mLoading = findViewById(R.id.lce_loading);
        mState = findViewById(R.id.lce_state);
        mIcon = (ImageView) findViewById(R.id.lce_icon);
        mText = (TextView) findViewById(R.id.lce_text);
        mDefEmptyText = context.getString(R.string.view_lce_empty);
        // Touches on the overlay must not reach the content underneath.
        setClickable(true);
        setVisibility(GONE);
    }

    @Override
    public void setDefEmptyIcon(int resId) {
        mDefEmptyIcon = resId;
    }

    @Override
    public void setDefEmptyText(int resId) {
        if (resId != 0) {
            mDefEmptyText = getContext().getString(resId);
        }
    }

    @Override
    public void setDefEmptyText(String emptyText) {
        if (!TextUtils.isEmpty(emptyText)) {
            mDefEmptyText = emptyText;
        }
    }

    @Override
    public void setDefErrorIcon(int resId) {
        mDefErrorIcon = resId;
    }

    @Override
    public void showLoading() {
        mState.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void showEmpty(int resId, String text) {
        showState(resId, mDefEmptyIcon, TextUtils.isEmpty(text) ? mDefEmptyText : text);
    }

    @Override
    public void showError(int resId, String text) {
        showState(resId, mDefErrorIcon,
                TextUtils.isEmpty(text) ? getContext().getString(R.string.view_lce_error) : text);
    }

    @Override
    public void hideLoading() {
        setVisibility(GONE);
    }

    private void showState(int resId, int defIcon, String text) {
        Drawable icon = loadDrawable(resId);
        if (icon == null) {
            icon = loadDrawable(defIcon);
        }
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(icon == null ? GONE : VISIBLE);
        mText.setText(text);
        mLoading.setVisibility(GONE);
        mState.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * The drawable for an application or framework resource id, null for anything else.
     */
    private Drawable loadDrawable(int resId) {
        // Resource ids carry a package byte in the top 8 bits; plain codes do not.
        if ((resId >>> 24) == 0) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(getContext(), resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
