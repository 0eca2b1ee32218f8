/*
 * One photo of a user profile, with id, path, height and width.
 */
package com.valtenix.util_pack.pack_http.chose_girl;

public class ItemUserImg {

    public String id;
    public String path;
    public int height;
    public int width;

}
