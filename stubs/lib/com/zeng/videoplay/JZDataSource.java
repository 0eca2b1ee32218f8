/* Stand-in for the local JiaoZi fork com.zeng.videoplay (a player's data source): a live view of the URLs set on a Jzvd (the served cn.jzvd player's dataSourceObjects). */
package com.zeng.videoplay;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

public class JZDataSource {
    private final JZVideoPlayer mPlayer;

    JZDataSource(JZVideoPlayer player) {
        mPlayer = player;
    }

    /** True when the URL is one of the player's sources. */
    public boolean containsTheUrl(Object url) {
        return url != null && JZUtils.dataSourceObjectsContainsUri(mPlayer.dataSourceObjects, url);
    }
}
