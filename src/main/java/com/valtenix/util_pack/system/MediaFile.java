/*
 * Maps a file name's extension to a MediaFileType held in a static table, which is filled once
 * when the class loads; getFileType does the lookup and isVideoFileType classifies the numeric
 * code it returns. Audio codes sit at 1 to 6, video at 21 to 30 and image at 31 to 35, so the
 * video test is a range check rather than a set lookup. Some extensions share an entry's code, so
 * 3GP and 3GPP, or JPG and JPEG, give equal fileType values.
 */
package com.valtenix.util_pack.system;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media kind of a file from its extension: audio, video or image, with the MIME type. The upload
 * code uses it to send videos to the video bucket.
 */
public class MediaFile {

    /**
     * 0 lies outside every range, so an unknown file never counts as video.
     */
    private static final int FILE_TYPE_UNKNOWN = 0;

    private static final int FILE_TYPE_MP3 = 1;
    private static final int FILE_TYPE_M4A = 2;
    private static final int FILE_TYPE_WAV = 3;
    private static final int FILE_TYPE_AMR = 4;
    private static final int FILE_TYPE_AAC = 5;
    private static final int FILE_TYPE_OGG = 6;

    /**
     * Video codes must stay contiguous from MP4 to TS, because isVideoFileType tests only the two
     * bounds below.
     */
    private static final int FILE_TYPE_MP4 = 21;
    private static final int FILE_TYPE_M4V = 22;
    private static final int FILE_TYPE_3GPP = 23;
    private static final int FILE_TYPE_3GPP2 = 24;
    private static final int FILE_TYPE_WMV = 25;
    private static final int FILE_TYPE_MKV = 26;
    private static final int FILE_TYPE_MOV = 27;
    private static final int FILE_TYPE_AVI = 28;
    private static final int FILE_TYPE_FLV = 29;
    private static final int FILE_TYPE_TS = 30;
    private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;
    private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_TS;

    /**
     * Image codes begin right after TS (30), so they fall outside the video range; a new video
     * code would need the image codes moved up.
     */
    private static final int FILE_TYPE_JPEG = 31;
    private static final int FILE_TYPE_GIF = 32;
    private static final int FILE_TYPE_PNG = 33;
    private static final int FILE_TYPE_BMP = 34;
    private static final int FILE_TYPE_WEBP = 35;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /**
     * Keys are upper-case extensions without the dot; getFileType upper-cases its input to match
     * them.
     */
    private static final Map<String, MediaFileType> TYPES = new HashMap<>();

    /**
     * put replaces any earlier entry for the same key, so a repeated extension keeps its last
     * registration.
     */
    private static void add(String extension, int fileType, String mimeType) {
        TYPES.put(extension, new MediaFileType(fileType, mimeType));
    }

    static {
        add("MP3", FILE_TYPE_MP3, "audio/mpeg");
        add("M4A", FILE_TYPE_M4A, "audio/mp4");
        add("WAV", FILE_TYPE_WAV, "audio/x-wav");
        add("AMR", FILE_TYPE_AMR, "audio/amr");
        add("AAC", FILE_TYPE_AAC, "audio/aac");
        add("OGG", FILE_TYPE_OGG, "audio/ogg");

        add("MP4", FILE_TYPE_MP4, "video/mp4");
        add("M4V", FILE_TYPE_M4V, "video/mp4");
        add("3GP", FILE_TYPE_3GPP, "video/3gpp");
        add("3GPP", FILE_TYPE_3GPP, "video/3gpp");
        add("3G2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("3GPP2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("WMV", FILE_TYPE_WMV, "video/x-ms-wmv");
        add("MKV", FILE_TYPE_MKV, "video/x-matroska");
        add("MOV", FILE_TYPE_MOV, "video/quicktime");
        add("AVI", FILE_TYPE_AVI, "video/avi");
        add("FLV", FILE_TYPE_FLV, "video/x-flv");
        add("TS", FILE_TYPE_TS, "video/mp2ts");

        add("JPG", FILE_TYPE_JPEG, "image/jpeg");
        add("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        add("GIF", FILE_TYPE_GIF, "image/gif");
        add("PNG", FILE_TYPE_PNG, "image/png");
        add("BMP", FILE_TYPE_BMP, "image/x-ms-bmp");
        add("WEBP", FILE_TYPE_WEBP, "image/webp");
    }

    /**
     * Shared result for every miss, so callers can read fileType without a null check; its
     * mimeType is null.
     */
    private static final MediaFileType UNKNOWN = new MediaFileType(FILE_TYPE_UNKNOWN, null);

    /**
     * Kind of the file at path, from the text after its last dot (any case). A path without a
     * known extension gives a type whose fileType is 0 (unknown) and whose mimeType is null.
     */
    public static MediaFileType getFileType(String path) {
        if (path == null) {
            return UNKNOWN;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name: in "/a.b/file" the dot is at 2 and
        // the slash at 4, so the path counts as having no extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return UNKNOWN;
        }
        // Locale.ROOT keeps the upper-casing independent of the device language: "clip.Mp4"
        // becomes "MP4" and gives code 21, while "file." gives an empty key and UNKNOWN.
        MediaFileType type = TYPES.get(path.substring(dot + 1).toUpperCase(Locale.ROOT));
        return type != null ? type : UNKNOWN;
    }

    public static boolean isVideoFileType(int fileType) {
        // Both bounds are inclusive, so 21 (MP4) and 30 (TS) count; 23 from a .3gp path is video,
        // but 31 from .jpg is not.
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }
}
