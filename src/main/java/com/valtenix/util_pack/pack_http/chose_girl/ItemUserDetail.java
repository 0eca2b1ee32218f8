/*
 * Holds one user profile parsed from the friend list reply, with its photo and video lists; copy
 * takes over every field from another instance.
 */
package com.valtenix.util_pack.pack_http.chose_girl;

import java.util.ArrayList;
import java.util.List;

public class ItemUserDetail {
    public String id;
    public String area;
    public String sex;
    public String nickname;
    public String birthday;
    public String address;
    public int level;
    public String online;
    public String avatar;
    public String last_position;
    public List<ItemUserImg> photos = new ArrayList<>();
    public List<ItemUserVideo> videos = new ArrayList<>();

    public void copy(ItemUserDetail src) {
        id = src.id;
        area = src.area;
        sex = src.sex;
        nickname = src.nickname;
        address = src.address;
        birthday = src.birthday;
        level = src.level;
        online = src.online;
        avatar = src.avatar;
        // The lists are assigned, not copied, so both objects then share the same photo and video
        // lists.
        photos = src.photos;
        videos = src.videos;
        last_position = src.last_position;
    }

}
