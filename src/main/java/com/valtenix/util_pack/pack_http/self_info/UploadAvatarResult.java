package com.valtenix.util_pack.pack_http.self_info;

/**
 * Data of the avatar upload reply: {"avatar": {"avatar": "<new avatar url>"}}.
 */
public class UploadAvatarResult {

    private Avatar avatar;

    public Avatar getAvatar() {
        return avatar;
    }

    public static class Avatar {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
