/*
 * Uploads an image to /home/api/dynamics/uploadphoto, adding the File under oss_id together with
 * its height and width; isFile returns true for every instance.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.io.File;

public class RoamUploadImage extends PackHttpUp {
    private File image;
    private int height;
    private int width;

    /**
     * The argument order is height before width, the reverse of how the fields are later added.
     */
    public RoamUploadImage(File img, int h, int w) {
        this.image = img;
        this.height = h;
        this.width = w;
    }

    @Override
    public void addValueToMap() {
        add("oss_id", image);
        add("height", height);
        add("width", width);
    }

    @Override
    public String getUrl() {
        return "/home/api/dynamics/uploadphoto";
    }

    @Override
    public boolean isFile() {
        return true;
    }
}
