/* Stand-in for the local JiaoZi fork com.zeng.videoplay (player registry): the served JiaoZi player manager's current player, when it is a Jzvd. */
package com.zeng.videoplay;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

public final class JzvdMgr {
    private JzvdMgr() {
    }

    /** The player now in use (fullscreen copy first), or null when none is a Jzvd. */
    public static Jzvd getCurrentJzvd() {
        JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
        return current instanceof Jzvd ? (Jzvd) current : null;
    }
}
