/*
 * A TextView that applies an optional asset font, always disables font padding, and can shrink
 * single-line text to fit its width. The constructor reads the custom attributes and fixes the
 * starting text size as the ceiling. Text changes and size changes both go to autoFitTextSize,
 * which steps the size down from that ceiling or back up toward it one pixel at a time.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.valtenix.R;

import io.rong.imkit.FontLoader;

/**
 *	自定义文本控件
 */
public class CustomFontTextView extends TextView {
   private String mAssetFontPath;
   private final float mDefTextSize;
   private static final float MIN_TEXT_SIZE = 6;
   private final boolean mAutoFitSingleLineText;

   /**
    * There is no single-argument constructor, so the view is only created with attributes, as from
    * XML.
    */
   public CustomFontTextView(final Context context, final AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public CustomFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
      super(context, attrs, defStyle);
      final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
      mAssetFontPath = ta.getString(R.styleable.CustomFontTextView_customFont);
      mAutoFitSingleLineText = ta.getBoolean(R.styleable.CustomFontTextView_customFontAutoFit, false);
      ta.recycle();

      // Captured once after the super constructor has applied the XML size, and final, so a later
      // setTextSize call does not raise the fitting ceiling.
      mDefTextSize = getTextSize();
      updateFont(context);
   }

   private void updateFont(final Context context) {
      if (TextUtils.isEmpty(mAssetFontPath) == false) {
         final Typeface typeface = FontLoader.getInstance().getTypeFaceByKey(context,mAssetFontPath);
         setTypeface(typeface);
      }
      // Unlike the typeface, font padding is turned off even when no font path is set.
      setIncludeFontPadding(false);
   }

   public void setAssetFontPath(final String assetFontPath) {
      mAssetFontPath = assetFontPath;
      updateFont(getContext());
   }

   @Override
   protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
      super.onTextChanged(text, start, lengthBefore, lengthAfter);
      autoFitTextSize(text.toString(), getWidth());
   }

   @Override
   protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (w != oldw || h != oldh) autoFitTextSize(getText().toString(), w);
   }

   private void autoFitTextSize(final String text, final int width) {
      if (width > 0 && mAutoFitSingleLineText) {
         if (getMaxLines() != 1) {
            return;
         }

         final int paddingLeft = getPaddingLeft();
         final int paddingRight = getPaddingRight();
         final int desireWidth = width - paddingLeft - paddingRight - 10;
         final float textLength = getPaint().measureText(text);
         final TextPaint paint = new TextPaint(getPaint());
         if (textLength > desireWidth) {
            // Shrinking always restarts from mDefTextSize and applies the first size, lowered 1 px
            // per step, that fits. If nothing fits down to MIN_TEXT_SIZE, the size is left
            // unchanged.
            float reduceTextSize = mDefTextSize;
            while (reduceTextSize > MIN_TEXT_SIZE) {
               paint.setTextSize(--reduceTextSize);
               if (paint.measureText(text) <= desireWidth) {
                  setTextSize(TypedValue.COMPLEX_UNIT_PX, reduceTextSize);
                  return;
               }
            }
         } else {
            // Regrowth stops at mDefTextSize or at the largest size whose text still fits the
            // available width.
            float recoverTextSize = getTextSize();
            while (recoverTextSize < mDefTextSize) {
               // Example: current size 16, default 20, and text that fits up to 18. Sizes 17 and
               // 18 fit, 19 fails, and the size steps back to 18.
               paint.setTextSize(++recoverTextSize);
               if (paint.measureText(text) > desireWidth) {
                  setTextSize(TypedValue.COMPLEX_UNIT_PX, --recoverTextSize);
                  return;
               }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, recoverTextSize);
         }
      }
   }

}
