/*
 * Uploads a video and its cover image as a file request, along with integer height, width and
 * duration.
 */
package com.valtenix.util_pack.pack_http.up_video;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.io.File;

/**
 * 上传Video
 */

public class PackUpVideoUp extends PackHttpUp {
    @Override
    public String getUrl() {
        return "/home/api/public/uploadvideo";
    }

    /**
     * The two upload field names come from these methods rather than literals, so a subclass can
     * rename cover_oss_id and oss_id without touching addValueToMap.
     */
    public String getVideoCoverKey(){
        return "cover_oss_id";
    }

    public String getVideoKey(){
        return "oss_id";
    }


    public File cover;
    public File file;
    public int height;
    public int width;
    public int duration;
    @Override
    public boolean isFile() {
        return true;
    }

    @Override
    public void addValueToMap() {
        add(getVideoCoverKey(),cover);
        add(getVideoKey(),file);
        add("height",height);
        add("width",width);
        add("duration",duration);
    }


}
