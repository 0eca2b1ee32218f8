/* Stand-in for RongCloud IMKit (io.rong.imkit.utilities.RongUtils): dp conversion and lookup of the app's resources by name (the kit's layouts and ids live in the app's res/). */
package io.rong.imkit.utilities;

import android.content.Context;
import android.view.View;

public class RongUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The app's R.id.name, or a generated id when the app has none.
     */
    public static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /**
     * The app's R.layout.name, or 0.
     */
    public static int layout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * The view with the app's R.id.name inside parent, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, String name) {
        Context context = parent.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : (T) parent.findViewById(id);
    }
}
