package com.valtenix.util_pack.pack_http.roam;

import java.util.List;

/**
 * Body of the publish-feed request, sent as JSON by Gson. The media lists use the same keys as a
 * feed read back from the server ("photos" and "videos"), each entry holding the server id of an
 * uploaded file.
 */
public class PublishRoamParam {

    private String content;
    private String gps;
    private String position;
    private List<UploadFileResult> photos;
    private List<UploadFileResult> videos;

    public PublishRoamParam(String content, String gps, String position,
                            List<UploadFileResult> photos, List<UploadFileResult> videos) {
        this.content = content;
        this.gps = gps;
        this.position = position;
        this.photos = photos;
        this.videos = videos;
    }
}
