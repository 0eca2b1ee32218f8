package com.valtenix.util_pack.event;

import com.valtenix.util_pack.pack_http.roam.UploadFileResult;

/**
 * An image or video upload finished; the result carries the server id of the file.
 */
public class EventUploadFileResult extends EventUploadResult<UploadFileResult> {
}
