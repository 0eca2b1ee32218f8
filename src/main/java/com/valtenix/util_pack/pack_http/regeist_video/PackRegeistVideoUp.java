/*
 * Uploads a file to /home/api/user/videoauditing. isFile returns true, and addValueToMap passes
 * the File object along with chkcode, which is an empty string unless set.
 */
package com.valtenix.util_pack.pack_http.regeist_video;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.io.File;

public class PackRegeistVideoUp extends PackHttpUp {

    public String chkcode = "";
    public File file;

    @Override
    public String getUrl() {
        return "/home/api/user/videoauditing";
    }

    @Override
    public boolean isFile() {
        return true;
    }

    @Override
    public void addValueToMap() {
        add("chkcode", chkcode);
        add("file", file);
    }
}
