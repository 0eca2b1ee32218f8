/*
 * Plain holder for one friend list entry; PackGetFriendListDown fills every field as a string from
 * the list JSON.
 */
package com.valtenix.util_pack.pack_http.friend_list;

public class ItemFirend {

    public String id;
    public String customer_id;
    public String friend_id;
    public String status;
    public String ctime;
    public String utime;
    public String avatar;
    public String nickname;
    public String sex;
    public String signature;
}
