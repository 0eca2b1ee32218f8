package com.valtenix.util_pack.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * TextView in the Source Han Serif regular face (思源宋体 常规), loaded once from assets through
 * FontLoader. Used from layouts only.
 */
public class TxtHanSerifRegular extends CustomFontTextView {

    public TxtHanSerifRegular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxtHanSerifRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(loadHanSerif(FontLoader.SOURCE_HAN_SERIF_REGULAR, Typeface.NORMAL));
    }

    /**
     * The asset face, or the system serif in the given style when the asset cannot be read (for
     * example before the application is created).
     */
    static Typeface loadHanSerif(String assetPath, int fallbackStyle) {
        try {
            return FontLoader.getInstance().getTypeFaceByKey(assetPath);
        } catch (RuntimeException e) {
            return Typeface.create(Typeface.SERIF, fallbackStyle);
        }
    }
}
