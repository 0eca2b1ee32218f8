/*
 * Turns text that contains bracketed emotion codes into a Spannable in which each recognized code
 * is drawn as a 20dp image through CenterImageSpan. Each match is looked up in EmotionFactory. The
 * original characters stay in the text and the image span covers them.
 */
package com.valtenix.activity.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.valtenix.util_pack.view.SizeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionSpanHelper {

    /**
     * Matches bq1 to bq44 in square brackets. The first alternative covers 1–9, the second 10–39
     * and the third 40–44, so [bq45] and [bq05] are left as text.
     */
    private static Pattern sPatternEmotion = Pattern.compile("\\[bq[1-9]\\]|\\[bq[1-3][0-9]\\]|\\[bq4[0-4]\\]");

    public static Spannable buildEmotionSpannable(Context context, String text ){

        // Null or empty input gives an empty Spannable, never null.
        if (TextUtils.isEmpty(text)){
            return new SpannableString("");
        }

        Spannable spannable ;

        Matcher matcher = sPatternEmotion.matcher(text);

        spannable = new SpannableString(text);

        while (matcher.find())
        {

            String emotionKey = matcher.group();

            int pos = matcher.start();

            {

                Drawable drawable = EmotionFactory.getEmotionDrawableFromKey(context,emotionKey);

                // A code with no drawable is left as plain text, and scanning goes on to the next
                // match.
                if (drawable == null) continue;
                drawable.setBounds(0, 0, SizeUtils.dip2px(context, 20), SizeUtils.dip2px(context, 20));

                // The span runs from the match start over the whole code; for "hi[bq12]" it covers
                // positions 2 to 8.
                spannable.setSpan(
                        new CenterImageSpan(drawable),
                        pos,
                        pos + emotionKey.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return spannable;
    }


}
