/* Stand-in for alexvasilkov android-commons (view helpers): typed findViewById and inflate-into-parent. */
package com.alexvasilkov.android.commons.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class Views {
    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /** Inflates the layout with the parent's layout params, without attaching it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(ViewGroup parent, int layoutId) {
        return (T) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
