package com.valtenix.util_pack.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * TextView in the Source Han Serif bold face (思源宋体 粗体), loaded once from assets through
 * FontLoader. Used from layouts only.
 */
public class TxtHanSerifBold extends CustomFontTextView {

    public TxtHanSerifBold(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxtHanSerifBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(TxtHanSerifRegular.loadHanSerif(FontLoader.SOURCE_HAN_SERIF_BOLD, Typeface.BOLD));
    }
}
