package com.valtenix.util_pack.system;

import android.net.Uri;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UriUtil {

    /**
     * True for an http or https URI.
     */
    public static boolean isNetworkUri(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * A file name (without extension) for saving what a URL points to: the MD5 of the URL in
     * hex, so the same URL always gives the same name and any URL gives a valid name.
     */
    public static String getNameFromUrl(String url) {
        String text = url == null ? "" : url;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
