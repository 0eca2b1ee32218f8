/*
 * An EditText that applies an optional asset font, re-inserts pasted clipboard text as emotion
 * spans, limits input through EditTextHelper, and can shrink single-line text to fit its width.
 * Every constructor stores the context and runs init. init reads the custom attributes, records
 * the starting text size as the fitting ceiling, applies the font and installs the input limit.
 * Text changes and size changes both feed autoFitTextSize, which steps the size down from that
 * ceiling or back up toward it one pixel at a time. containsEmoji is a static check that needs no
 * instance.
 */
package com.valtenix.util_pack.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.util_pack.system.EditTextHelper;

import io.rong.imkit.FontLoader;

public class CustomFontEditText extends EditText {

   private String mAssetFontPath;
   /**
    * Text size in pixels, captured in init before any fitting; shrinking starts here and regrowth
    * never goes past it.
    */
   private float mDefTextSize;
   /**
    * Lower bound in pixels for shrinking; fitting stops once the size reaches it.
    */
   private float MIN_TEXT_SIZE = 6;
   private boolean mAutoFitSingleLineText = false;
   private boolean resetText;
   private String  inputAfterText;
   private Context mContext;
   private int		 cursorPos;
   private static final int ID_PASTE                   = android.R.id.paste; //黏贴  

   public CustomFontEditText(final Context context) {
      super(context);
      this.mContext = context;
      init(null);
   }

   public CustomFontEditText(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      this.mContext = context;
      init(attrs);
   }

   public CustomFontEditText(final Context context, final AttributeSet attrs, final int defStyle) {
      super(context, attrs, defStyle);
      this.mContext = context;
      init(attrs);
   }

   private void init(final AttributeSet attrs) {
      // customFontInputType is the input limit type (default 0) passed to EditTextHelper.
      final TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CustomFontEditText);
      mAssetFontPath = ta.getString(R.styleable.CustomFontEditText_customFont);
	   int type = ta.getInt(R.styleable.CustomFontEditText_customFontInputType, 0);
      mAutoFitSingleLineText = ta.getBoolean(R.styleable.CustomFontEditText_customFontAutoFit, false);
      ta.recycle();
      // Read after the super constructor has applied the XML or style attributes, so it reflects
      // the declared text size.
      mDefTextSize = getTextSize();
      updateFont(mContext);
	   EditTextHelper.limitInput(this,type);
   }

   /**
    * 重写黏贴
    */
   @Override
   public boolean onTextContextMenuItem(int id) {
		// Any exception during paste, such as null clipboard text, is printed, and the request
		// then falls through to the default handling.
		try {
			//黏贴
			if(id == ID_PASTE){
			  String pasteData;
			  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				int selectionStart = this.getSelectionStart();
				android.content.ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				pasteData =  clipboard.getText().toString();
				Editable editable = getEditableText();
				// A cursor inside the text replaces the selection from the lower to the higher of
				// start and end. A cursor at the very end (start equal to length) or a missing
				// cursor (-1) appends instead. Example: text abcd with bc selected gives
				// replace(1, 3, span).
				if(selectionStart>=0 && selectionStart<editable.length())
					editable.replace(Math.min(selectionStart, getSelectionEnd()), Math.max(selectionStart, getSelectionEnd()), EmotionSpanHelper.buildEmotionSpannable(getContext(), pasteData));
				else editable.append(EmotionSpanHelper.buildEmotionSpannable(getContext(), pasteData));
			  }else{
				int selectionStart = this.getSelectionStart();
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				pasteData =  clipboard.getText().toString();
				Editable editable = getEditableText();
				// This branch inserts at the cursor and does not remove any selected text.
				if(selectionStart>=0 && selectionStart<editable.length())
					editable.insert(selectionStart, EmotionSpanHelper.buildEmotionSpannable(getContext(), pasteData));
				else editable.append(EmotionSpanHelper.buildEmotionSpannable(getContext(), pasteData));
			}
			// Returning true marks the paste as handled, so the default paste does not also run.
			return true;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return super.onTextContextMenuItem(id);
   }
   
   private void updateFont(final Context context) {
      // With no path, the current typeface and the font padding are left untouched.
      if (TextUtils.isEmpty(mAssetFontPath) == false) {
         final Typeface typeface = FontLoader.getInstance().getTypeFaceByKey(context, mAssetFontPath);
         setTypeface(typeface);
         setIncludeFontPadding(false);
      }
   }

   /**
    * Reapplies the font right away; clearing the path does not restore the previous typeface.
    */
   public void setAssetFontPath(final String assetFontPath) {
      mAssetFontPath = assetFontPath;
      updateFont(getContext());
   }

   @Override
   protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
      super.onTextChanged(text, start, lengthBefore, lengthAfter);
      // getWidth() is 0 before the first layout, so text set during construction is not fitted
      // until onSizeChanged supplies a width.
      autoFitTextSize(text.toString(), getWidth());
   }

   @Override
   protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (w != oldw || h != oldh) autoFitTextSize(getText().toString(), w);
   }

   private void autoFitTextSize(final String text, final int width) {
      // Fitting runs only when enabled by the autoFit attribute, and only when max lines is
      // exactly one.
      if (width > 0 && mAutoFitSingleLineText) {
         if (getMaxLines() != 1) {
            return;
         }

         final int paddingLeft = getPaddingLeft();
         final int paddingRight = getPaddingRight();
         // Usable width excludes the padding and a further 10 px margin; for example, width 300
         // with padding 20 on each side gives 250.
         final int desireWidth = width - paddingLeft - paddingRight - 10;
         final float textLength = getPaint().measureText(text);
         final TextPaint paint = new TextPaint(getPaint());
         // Text wider than that is shrunk starting from mDefTextSize, not from the current size.
         if (textLength > desireWidth) {
            float reduceTextSize = mDefTextSize;
            // Each step lowers the size by 1 px, and the first size that fits is applied. If even
            // MIN_TEXT_SIZE does not fit, the loop ends without calling setTextSize and the size
            // stays as it was. Example: with a default of 20 px and text that first fits at 17 px,
            // 17 is applied.
            while (reduceTextSize > MIN_TEXT_SIZE) {
               paint.setTextSize(--reduceTextSize);
               if (paint.measureText(text) <= desireWidth) {
                  setTextSize(TypedValue.COMPLEX_UNIT_PX, reduceTextSize);
                  return;
               }
            }
         } else {
            // Grows in 1 px steps from the current size, capped at mDefTextSize, and keeps the
            // largest size at which the text still fits the available width.
            float recoverTextSize = getTextSize();
            while (recoverTextSize < mDefTextSize) {
               // Math.min keeps a fractional gap, such as 20.5 to 21, from stepping past the
               // default.
               final float next = Math.min(recoverTextSize + 1, mDefTextSize);
               paint.setTextSize(next);
               if (paint.measureText(text) > desireWidth) {
                  break;
               }
               recoverTextSize = next;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, recoverTextSize);
         }
      }
   }

   /**
    * 是否有emoji表情
    */
   public static boolean containsEmoji(String source) {
      // Returns true as soon as any char falls outside the ranges accepted by isEmojiCharacter; an
      // empty string returns false.
      int len = source.length();
      for (int i = 0; i < len; i++) {
         char codePoint = source.charAt(i);
         if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
            return true;
         }
      }
      return false;
   }

   /**
    * 判断是否是Emoji
    * @param codePoint 比较的单个字符
    */
   private static boolean isEmojiCharacter(char codePoint) {
      // A char cannot exceed 0xFFFF, so the result depends on the lower ranges. Surrogate halves
      // 0xD800 to 0xDFFF, 0xFFFE, 0xFFFF, and control characters other than 0x0, tab, newline and
      // carriage return make this return false.
      return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
            || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
            || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
            && (codePoint <= 0x10FFFF));
   }


}
