package com.valtenix.util_pack.pack_http.roam;

/**
 * Data of the publish-feed reply. Callers only look at success and the message, so no field of
 * the data is kept.
 */
public class PublishRoamResult {
}
