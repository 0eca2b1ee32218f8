/* Stand-in for RongCloud IMKit (io.rong.imkit.emoticon.AndroidEmoji): prepares text containing emoji for display; the system emoji font draws them, so the text is kept as it is. */
package io.rong.imkit.emoticon;

import android.text.SpannableString;

public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return new SpannableString(input == null ? "" : input);
    }
}
