package com.valtenix.model.api;

/**
 * An image uploaded for a roam feed: its server id (sent when publishing) and URL.
 */
public class RoamUploadImageResult {
    private String id;
    private String path;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
