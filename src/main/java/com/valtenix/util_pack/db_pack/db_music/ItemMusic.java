/*
 * Holds one row of the yql_music table as public fields. saveTable turns those fields into
 * ContentValues keyed by TableMusic's column names, for use in insert and update. copyData
 * overwrites all nine fields from another item, and sqliteEscape is a static string helper.
 */
package com.valtenix.util_pack.db_pack.db_music;

import android.content.ContentValues;

public class ItemMusic {
    /**
     * 歌曲
     */
    public String music_name = "";
    /**
     * 歌曲时长
     */
    public String music_size = "";
    /**
     * 歌曲上传者
     */
    public  String music_up_user_name = "上传者";
    /**
     * 头像
     */
    public String music_up_user_icon = "";
    /**
     * 歌曲地址
     */
    public String music_net_url = "";
    /**
     * 本地地址
     */
    public String music_location_url = "";
    /**
     * 权重
     */
    public String music_weight = "";
    /**
     * 歌曲描述
     */
    public String music_info = "";

    /**
     * 随机数
     */
    public String music_msg = "";


    public ItemMusic() {
    }



    /**
     * Every field starts non-null, so unless a caller assigns null, each of the nine columns is
     * written as a string. The id column is left to autoincrement.
     */
    public ContentValues saveTable() {
        ContentValues cv = new ContentValues();

        cv.put(TableMusic.music_name, music_name);
        cv.put(TableMusic.music_size, music_size);
        cv.put(TableMusic.music_up_user_name, music_up_user_name);
        cv.put(TableMusic.music_up_user_icon, music_up_user_icon);
        cv.put(TableMusic.music_net_url, music_net_url);
        cv.put(TableMusic.music_location_url, music_location_url);
        cv.put(TableMusic.music_weight, music_weight);
        cv.put(TableMusic.music_info, music_info);
        cv.put(TableMusic.music_msg, music_msg);
        return cv;
    }

    public static String sqliteEscape(String keyWord) {

        // The slash is doubled first; if this step ran later, the slashes added by the other
        // replacements would be doubled too. For example, "a/b_%" becomes "a//b/_/%", and a single
        // quote becomes two quotes.
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }

    public void copyData(ItemMusic pd){
        music_name = pd.music_name;
        music_size = pd.music_size;
        music_up_user_name = pd.music_up_user_name;
        music_up_user_icon = pd.music_up_user_icon;
        music_net_url = pd.music_net_url;
        music_location_url = pd.music_location_url;
        music_weight = pd.music_weight;
        music_info = pd.music_info;
        music_msg = pd.music_msg;
    }
}
