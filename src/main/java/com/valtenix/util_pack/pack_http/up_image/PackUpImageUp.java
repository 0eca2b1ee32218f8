/*
 * Uploads one image file as a file request, sending it under oss_id together with its integer
 * height and width.
 */
package com.valtenix.util_pack.pack_http.up_image;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.io.File;

/**
 * 上传图片
 */

public class PackUpImageUp extends PackHttpUp {
    @Override
    public String getUrl() {
        return "/home/api/public/uploadphoto";
    }

    public File file;
    public int height;
    public int width;
    public boolean isFile() {
        return true;
    }

    @Override
    public void addValueToMap() {
        add("height",height);
        add("width",width);
        add("oss_id",file);
    }
}
