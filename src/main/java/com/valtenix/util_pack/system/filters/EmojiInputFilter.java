package com.valtenix.util_pack.system.filters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiInputFilter implements InputFilter {


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        Pattern emoji = Pattern.compile("[^\\u0000-\\uFFFF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(source);
        if (emojiMatcher.find()) {
            // 这里最好给出提示，就是说，不允许输入emoji表情。
            return "";
        }
        return null;
    }
}
