/* Stand-in for RongCloud IMKit (io.rong.imkit.plugin.IPluginModule): one button of the "+" panel of the input bar. */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /**
     * fragment is the conversation screen; results of activities it starts come back through
     * onActivityResult.
     */
    void onClick(Fragment fragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
