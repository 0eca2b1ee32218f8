/* Stand-in for alexvasilkov android-commons (text builder): appends text pieces into one styled CharSequence. */
package com.alexvasilkov.android.commons.texts;

import android.content.Context;
import android.text.SpannableStringBuilder;

public class SpannableBuilder {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /** The context serves styled spans, which the app does not use. */
    public SpannableBuilder(Context context) {
    }

    public SpannableBuilder append(String text) {
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    public CharSequence build() {
        return mBuilder;
    }
}
