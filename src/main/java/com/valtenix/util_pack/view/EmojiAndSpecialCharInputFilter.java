/*
 * Input filter that drops inserted text if it contains an emoji-range character or consists of a
 * single listed symbol; returning null keeps the insertion unchanged.
 */
package com.valtenix.util_pack.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiAndSpecialCharInputFilter  implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		Pattern emoji = Pattern.compile(
				"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher emojiMatcher = emoji.matcher(source);
		if (emojiMatcher.find()){
			return "";
		}
		Pattern p = Pattern.compile("[！@#￥%&*]");
        // matches() requires the whole inserted text to be one symbol, so # on its own is dropped
        // but a# passes.
        if(p.matcher(source.toString()).matches()){
            return "";
        }
        return null;
    }

}
