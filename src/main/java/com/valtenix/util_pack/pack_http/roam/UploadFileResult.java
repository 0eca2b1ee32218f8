package com.valtenix.util_pack.pack_http.roam;

/**
 * Server id of an uploaded image or video. It is read from the upload reply and sent back, one
 * entry per file, in the publish request.
 */
public class UploadFileResult {

    private String id;

    public UploadFileResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
