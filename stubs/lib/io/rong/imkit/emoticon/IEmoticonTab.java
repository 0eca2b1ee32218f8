/* Stand-in for RongCloud IMKit (io.rong.imkit.emoticon.IEmoticonTab): one tab of the emoticon panel of the input bar. */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface IEmoticonTab {
    Drawable obtainTabDrawable(Context context);

    View obtainTabPager(Context context);

    void onTableSelected(int position);
}
