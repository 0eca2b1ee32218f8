package com.valtenix.util_pack.event;

import com.valtenix.util_pack.pack_http.self_info.UploadAvatarResult;

/**
 * An avatar upload finished; the result carries the new avatar.
 */
public class EventUploadAvatarResult extends EventUploadResult<UploadAvatarResult> {
}
