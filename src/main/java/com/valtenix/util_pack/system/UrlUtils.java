package com.valtenix.util_pack.system;

/**
 * File name for what a URL points to; the same as UriUtil.getNameFromUrl.
 */
public class UrlUtils {

    public static String getNameFromUrl(String url) {
        return UriUtil.getNameFromUrl(url);
    }
}
