/* Stand-in for the local JiaoZi fork com.zeng.videoplay (video player view): the served JiaoZi 6.2.12 standard player (cn.jzvd.JZVideoPlayerStandard) plus the fork's jzDataSource view of its URLs. */
package com.zeng.videoplay;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

public class Jzvd extends JZVideoPlayerStandard {
    /** The URLs this player was set up with. */
    public final JZDataSource jzDataSource = new JZDataSource(this);

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
