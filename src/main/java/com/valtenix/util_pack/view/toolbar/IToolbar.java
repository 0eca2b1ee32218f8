/*
 * Declares the operations a screen uses to drive its top bar. These cover the title, a right text
 * button, and two right icons, each with a click listener. They also cover a back-button flag, two
 * dot markers, and showing or hiding the bar or its status area. BasicToolbar implements all of
 * them on its inflated child views.
 */
package com.valtenix.util_pack.view.toolbar;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

public interface IToolbar {

    void setTitle(CharSequence title);

    void setTitle(@StringRes int titleResId);

    /**
     * The overloads that take a colour resource also recolour the text; the others keep its
     * current colour.
     */
    void setRightText(CharSequence text, @ColorRes int textColorResId, View.OnClickListener onClickListener);

    void setRightText(CharSequence text, View.OnClickListener onClickListener);

    void setRightText(@StringRes int textResId, @ColorRes int textColorResId, View.OnClickListener onClickListener);

    void setRightText(@StringRes int textResId, View.OnClickListener onClickListener);

    void setRightIcon(@DrawableRes int iconResId, View.OnClickListener onClickListener);

    void setRightIcon2(@DrawableRes int iconResId, View.OnClickListener onClickListener);

    void setOnBackClickListener(View.OnClickListener onClickListener);

    void setOnRightTextClickListener(View.OnClickListener onClickListener);

    void setOnRightIconClickListener(View.OnClickListener onClickListener);

    void setOnRightIcon2ClickListener(View.OnClickListener onClickListener);

    void setDotVisible(boolean b);
    void setDot2Visible(boolean b);

    void hide();

    void show();

    boolean hasBack();

    void setHasBack(boolean back);

    public void hideStatus();
}
