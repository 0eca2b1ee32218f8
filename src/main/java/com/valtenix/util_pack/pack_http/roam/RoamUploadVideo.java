/*
 * Uploads a video and its cover image to /home/api/dynamics/uploadvideo, adding both files along
 * with the frame size and duration; isFile returns true for every instance.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.io.File;

public class RoamUploadVideo extends PackHttpUp {

    private File video;
    private File cover;
    private int height;
    private int width;
    private long duration;

    public RoamUploadVideo(File video, File cover, int height, int width, long duration) {
        this.video = video;
        this.cover = cover;
        this.height = height;
        this.width = width;
        this.duration = duration;
    }

    @Override
    public void addValueToMap() {
        add("oss_id", video);
        add("cover_oss_id", cover);
        add("height", height);
        add("width", width);
        // Integer division by 1000 drops the remainder, so 65432 becomes 65 and any duration under
        // 1000 is sent as 0.
        add("duration", duration / 1000);
    }

    @Override
    public String getUrl() {
        return "/home/api/dynamics/uploadvideo";
    }

    @Override
    public boolean isFile() {
        return true;
    }
}
