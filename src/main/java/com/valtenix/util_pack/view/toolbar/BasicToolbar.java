/*
 * Builds a reusable top bar by inflating a fixed layout into this LinearLayout. The layout holds a
 * status-bar spacer, a background, a back icon, a title, and on the right a text button, two icons
 * and two dot views. Every constructor funnels into init, which finds the child views, hides each
 * optional part, then applies the BasicToolbar XML attributes so only configured parts appear.
 * After that, the IToolbar methods change the text, icons, click listeners and visibility of those
 * same child views. The alpha setters fade single parts independently.
 */
package com.valtenix.util_pack.view.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.view.SizeUtils;

public class BasicToolbar extends LinearLayout implements IToolbar {

    /**
     * Spacer sized to the status bar height in init; it is hidden by bt_hideStatus or
     * hideStatus().
     */
    private View mStatus;
    private View mBg;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightText;
    private ImageView mIvRightIcon;
    private ImageView mIvRightIcon2;
    private View mIvDot;
    private View mIvDot2;

    /**
     * Every write to this in the class is followed by updating mIvBack visibility, so hasBack()
     * matches what is on screen.
     */
    boolean mHasBack = false;
    /**
     * Background colour chosen in init, kept as a copy of what was applied to the spacer and the
     * background view.
     */
    private int mBgColor;

    public BasicToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public BasicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BasicToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BasicToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflates basic_toolbar_view with this as parent, so the findViewById calls below resolve
     * that layout's children; each lookup relies on the id existing in that layout.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.basic_toolbar_view, this);

        mStatus = findViewById(R.id.status);
        // The height is read once here and is not recomputed later.
        ViewGroup.LayoutParams layoutParams = mStatus.getLayoutParams();
        layoutParams.height = SizeUtils.getStatusBarHeight(context);
        mStatus.setLayoutParams(layoutParams);

        mBg = findViewById(R.id.bg);

        mIvBack = findViewById(R.id.iv_toolbar_back);
        mTvTitle = findViewById(R.id.tv_toolbar_title);
        mTvRightText = findViewById(R.id.tv_toolbar_text);
        mIvRightIcon = findViewById(R.id.iv_toolbar_icon);
        mIvRightIcon2 = findViewById(R.id.iv_toolbar_icon2);
        mIvDot = findViewById(R.id.iv_dot);
        mIvDot2 = findViewById(R.id.iv_dot_2);

        // Each optional element starts hidden, so a declaration with no attributes shows only the
        // spacer, the background and the title area.
        mIvDot.setVisibility(View.GONE);
        mIvDot2.setVisibility(View.GONE);
        mIvBack.setVisibility(View.GONE);

        mTvRightText.setVisibility(View.GONE);
        mIvRightIcon.setVisibility(View.GONE);
        mIvRightIcon2.setVisibility(View.GONE);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BasicToolbar);
        // Counts only the attributes actually set, so the defaults below cover anything absent;
        // with null attrs there is nothing to loop over.
        int N = a.getIndexCount();

        int bgColor = getResources().getColor(R.color.bg_commit);

        // Title and right text are collected during the loop and applied after it, where the right
        // text's visibility is also decided from its final value.
        CharSequence title = null, rightText = null;

        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // attr is an index into R.styleable.BasicToolbar
            switch (attr) {
                case R.styleable.BasicToolbar_bt_hasBack:
                    mHasBack = a.getBoolean(attr, false);
                    break;
                case R.styleable.BasicToolbar_bt_bgColor:
                    bgColor = a.getColor(attr, getResources().getColor(R.color.bg_commit));
                    break;
                case R.styleable.BasicToolbar_bt_hideStatus:
                    boolean hide = a.getBoolean(attr, false);
                    mStatus.setVisibility(hide ? View.GONE : VISIBLE);
                    break;
                case R.styleable.BasicToolbar_bt_title:
                    title = a.getText(attr);
                    break;
                case R.styleable.BasicToolbar_bt_rightText:
                    rightText = a.getText(attr);
                    break;
                case R.styleable.BasicToolbar_bt_rightTextColor:
                    int textColor = a.getColor(attr, getResources().getColor(R.color.txtWhite96));
                    // A resolved colour of 0 (fully transparent) is skipped, leaving the layout's
                    // text colour in place.
                    if (textColor != 0) mTvRightText.setTextColor(textColor);
                    break;
                case R.styleable.BasicToolbar_bt_rightIcon:
                    int rightIconId = a.getResourceId(attr, 0);
                    // An id of 0 means the attribute did not resolve to a resource, so the icon
                    // stays hidden.
                    if (rightIconId > 0) {
                        mIvRightIcon.setImageResource(rightIconId);
                        mIvRightIcon.setVisibility(View.VISIBLE);
                    } else {
                        mIvRightIcon.setVisibility(View.GONE);
                    }

                    break;
                case R.styleable.BasicToolbar_bt_rightIcon2:
                    int rightIconId2 = a.getResourceId(attr, 0);
                    if (rightIconId2 > 0) {
                        mIvRightIcon2.setImageResource(rightIconId2);
                        mIvRightIcon2.setVisibility(View.VISIBLE);
                    } else {
                        mIvRightIcon2.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // Recycled only after every read; the TypedArray must not be touched afterwards.
        a.recycle();

        // The same colour goes to the spacer and the background, so the status area and the bar
        // form one band.
        mStatus.setBackgroundColor(mBgColor = bgColor);
        mBg.setBackgroundColor(bgColor);
        mTvTitle.setText(title);
        mTvRightText.setText(rightText);
        // Null or empty right text keeps the text button hidden; for example bt_rightText=""
        // leaves it GONE.
        mTvRightText.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : VISIBLE);
        mIvBack.setVisibility(mHasBack ? VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleResId) {
        mTvTitle.setText(titleResId);
    }

    /**
     * Sets the text, registers the listener through ViewHelper.throttleClick, then shows the
     * button only for non-empty text; null text hides it even when a listener is passed.
     */
    @Override
    public void setRightText(CharSequence text, View.OnClickListener onClickListener) {
        mTvRightText.setText(text);
        ViewHelper.throttleClick(mTvRightText, onClickListener);
        mTvRightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : VISIBLE);
    }

    @Override
    public void setRightText(CharSequence text, int textColorResId, View.OnClickListener onClickListener) {
        mTvRightText.setText(text);
        mTvRightText.setTextColor(getResources().getColor(textColorResId));
        ViewHelper.throttleClick(mTvRightText, onClickListener);
        mTvRightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : VISIBLE);
    }

    @Override
    public void setRightText(int textResId, View.OnClickListener onClickListener) {
        mTvRightText.setText(textResId);
        ViewHelper.throttleClick(mTvRightText, onClickListener);
        // The string is loaded again from resources so that visibility can be decided from its
        // content.
        mTvRightText.setVisibility(TextUtils.isEmpty(getResources().getText(textResId)) ? View.GONE : VISIBLE);
    }

    @Override
    public void setRightText(int textResId, int textColorResId, View.OnClickListener onClickListener) {
        mTvRightText.setText(textResId);
        mTvRightText.setTextColor(getResources().getColor(textColorResId));
        ViewHelper.throttleClick(mTvRightText, onClickListener);
        mTvRightText.setVisibility(TextUtils.isEmpty(getResources().getText(textResId)) ? View.GONE : VISIBLE);
    }

    @Override
    public void setRightIcon(int iconResId, View.OnClickListener onClickListener) {
        // Unlike the XML path, this always makes the icon visible, whatever iconResId is.
        mIvRightIcon.setImageResource(iconResId);
        ViewHelper.throttleClick(mIvRightIcon, onClickListener);
        mIvRightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRightIcon2(int iconResId, View.OnClickListener onClickListener) {
        mIvRightIcon2.setImageResource(iconResId);
        ViewHelper.throttleClick(mIvRightIcon2, onClickListener);
        mIvRightIcon2.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        // Only replaces the listener; the back icon's visibility is governed by setHasBack or
        // bt_hasBack.
        ViewHelper.throttleClick(mIvBack, onClickListener);
    }

    @Override
    public void setOnRightTextClickListener(View.OnClickListener onClickListener) {
        ViewHelper.throttleClick(mTvRightText, onClickListener);
    }

    @Override
    public void setOnRightIconClickListener(View.OnClickListener onClickListener) {
        ViewHelper.throttleClick(mIvRightIcon, onClickListener);
    }

    @Override
    public void setOnRightIcon2ClickListener(View.OnClickListener onClickListener) {
        ViewHelper.throttleClick(mIvRightIcon2, onClickListener);
    }

    @Override
    public void setDotVisible(boolean b) {
        mIvDot.setVisibility(b ? VISIBLE : View.GONE);
    }

    @Override
    public void setDot2Visible(boolean b) {
        mIvDot2.setVisibility(b ? VISIBLE : View.GONE);
    }

    /**
     * Each alpha setter touches one child only, so the background can be faded to 0 while the
     * title stays opaque.
     */
    public void setStatusAlpha(float alpha){
        mStatus.setAlpha(alpha);
    }

    public void setBgAlpha(float alpha){
        mBg.setAlpha(alpha);
    }

    public void setTitleAlpha(float alpha){
        mTvTitle.setAlpha(alpha);
    }

    @Override
    public void hide() {
        // Uses GONE rather than INVISIBLE, so the whole toolbar stops taking layout space until
        // show() is called.
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hasBack() {
        return mHasBack;
    }

    @Override
    public void setHasBack(boolean back) {
        // The field and the icon are updated together, keeping hasBack() consistent with the
        // screen.
        mHasBack = back;
        mIvBack.setVisibility(mHasBack ? VISIBLE : View.GONE);
    }

    @Override
    public void hideStatus() {
        // Removes the spacer from the layout; nothing in this class makes it visible again.
        mStatus.setVisibility(View.GONE);
    }
}
