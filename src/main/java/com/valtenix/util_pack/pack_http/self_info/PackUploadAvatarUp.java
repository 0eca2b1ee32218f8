/*
 * File-upload request. The constructor stores an image path, addValueToMap puts a File for that
 * path under "oss_id" straight into upMap, and isFile returning true marks the request as a file
 * upload.
 */
package com.valtenix.util_pack.pack_http.self_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import java.io.File;

public class PackUploadAvatarUp extends PackHttpUp{

    // 你在外部传入的那张头像图片路径
    private String avatarPath;

    /**
     * The path is not checked here; the File is only created when addValueToMap runs.
     */
    public PackUploadAvatarUp(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Override
    public void addValueToMap() {
        // 按接口要求的字段名 "oss_id" 来put，属于文件上传
        upMap.put("oss_id", new File(avatarPath));
    }

    @Override
    public String getUrl() {
        // 真正的上传地址
        return "home/api/user/uploadavatar";
    }

    @Override
    public boolean isFile() {
        // 告诉底层这里是文件上传
        return true;
    }
}
