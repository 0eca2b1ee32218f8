/*
 * Button whose typeface is loaded from an asset path, given either by the assetFontPath attribute
 * or by setAssetFontPath. Either way, updateFont applies the font.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valtenix.R;

public class CustomFontButtonView  extends AppCompatButton {
    private String mAssetFontPath;
    public CustomFontButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CustomFontButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontButtonView);
        // Null or empty keeps the default typeface.
        mAssetFontPath = a.getString(R.styleable.CustomFontButtonView_assetFontPath);
        a.recycle();
        updateFont(context);
    }
    private void updateFont(Context context){
        if (!TextUtils.isEmpty(mAssetFontPath)){
            // Typeface.createFromAsset throws if the path names no usable font.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), mAssetFontPath);
            setTypeface(typeface);
            // Font padding is removed only when a custom font is applied; a later empty path
            // leaves the previous typeface and padding in place.
            setIncludeFontPadding(false);
        }
    }
    public void setAssetFontPath(String assetFontPath) {
        mAssetFontPath = assetFontPath;
        updateFont(getContext());
    }
}
