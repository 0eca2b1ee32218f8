/*
 * Holds one cover entry as string fields that PackCoverCircleDown fills.
 */
package com.valtenix.util_pack.pack_http.cover_circle;

public class ItemCover {
    public String id;//ID
    public String path;//图片地址
    public String oos_id;
    public String status;
    public String code;

}
