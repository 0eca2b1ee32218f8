/*
 * One video of a user profile, like a photo plus a cover string.
 */
package com.valtenix.util_pack.pack_http.chose_girl;

public class ItemUserVideo {

    public String id;
    public String path;
    public int height;
    public int width;
    public String cover;

}
