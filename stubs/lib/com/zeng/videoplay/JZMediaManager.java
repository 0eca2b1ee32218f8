/* Stand-in for the local JiaoZi fork com.zeng.videoplay (media engine facade): hands on to the served JiaoZi engine cn.jzvd.JZMediaManager. */
package com.zeng.videoplay;

public final class JZMediaManager {
    private JZMediaManager() {
    }

    /** The URL the shared media engine is playing or preparing, or null. */
    public static Object getCurrentUrl() {
        return cn.jzvd.JZMediaManager.getCurrentDataSource();
    }
}
