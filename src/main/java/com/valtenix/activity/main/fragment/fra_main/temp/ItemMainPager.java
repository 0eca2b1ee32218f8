/*
 * Model for one user card, filled from a JSON object by fitData and duplicated field by field by
 * copy. fitData reads plain values with opt getters, so absent keys give empty strings or zero
 * instead of throwing. It then derives last_heart_time_show, a relative last-online label, from
 * the caller's now minus the parsed last_heart_time, and derives isFriend from if_friend. Only the
 * first entry of the photos and videos arrays is kept.
 */
package com.valtenix.activity.main.fragment.fra_main.temp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemMainPager {
    public String id;
    public String area;
    /**
     * These defaults apply only until fitData runs, which overwrites them with the parsed values.
     */
    public String sex = "";
    public String nickname;
    public String birthday;
    public int level;
    public String online;
    public String show_online;
    public String avatar, photos, videos, cover;
    public String address = "";
    public String if_friend = "";

    public String last_heart_time;
    public String last_heart_time_show;

    /**
     * Derived in fitData: true only when if_friend is exactly "1".
     */
    public boolean isFriend = false;
    public String signature;
    public String status;
    public String ctime;

    public String lat;
    public String lon;
    public String distance;
    public String last_position = "";

    /**
     * now must be epoch milliseconds, the same base as Date.getTime. The only JSONException comes
     * from getJSONObject when the first element of photos or videos is not an object.
     */
    public void fitData(long now, JSONObject jsonObject) throws JSONException {
        id = jsonObject.optString("id");
        area = jsonObject.optString("area");
        sex = jsonObject.optString("sex");
        nickname = jsonObject.optString("nickname");
        birthday = jsonObject.optString("birthday");
        level = jsonObject.optInt("level");
        address = jsonObject.optString("address");
        online = jsonObject.optString("online");
        show_online = jsonObject.optString("show_online");
        avatar = jsonObject.optString("avatar");
        if_friend = jsonObject.optString("if_friend");
        last_position = jsonObject.optString("last_position");
        signature = jsonObject.optString("signature");
        status = jsonObject.optString("status");
        ctime = jsonObject.optString("ctime");


        lat = jsonObject.optString("lat");
        lon = jsonObject.optString("lon");
        distance = jsonObject.optString("distance");

        last_heart_time = jsonObject.optString("last_heart_time");

        // Text must match year-month-day hour:minute:second and is read in the device's default
        // time zone. If parsing fails, for example on the empty string from a missing key,
        // longTime stays 0 and cutTime equals now, which lands in the empty-label branch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        long longTime = 0;
        try {
            date = simpleDateFormat.parse(last_heart_time);
            longTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Example: a heartbeat 90 minutes before now gives 5,400,000 ms. That is past the one-hour
        // limit of 3,600,000 but under 86,400,000, so the label uses 5,400,000 / 3,600,000 = 1
        // hour, because the division truncates. A heartbeat later than now gives a negative value
        // and takes the first branch.
        long cutTime = now - longTime;

        if (cutTime < 60000) {//小于1分钟
            last_heart_time_show = "刚刚在线";
        } else if (cutTime < 60000 * 60) {//小于1小时
            last_heart_time_show = (int) (cutTime / 60000) + "分钟前在线";
        } else if (cutTime < (60 * 24 * 60 * 1000)) {//小于24小时
            last_heart_time_show = (int) (cutTime / (60 * 60 * 1000)) + "小时前在线";
        } else if (cutTime <= (3 * 24 * 60 * 60 * 1000)) {//不超过3天
            last_heart_time_show = (int) (cutTime / (24 * 60 * 60 * 1000)) + "天前在线";
        } else {//大于三天
            last_heart_time_show = "";
        }

        // The literal text null is treated as having no position.
        if (last_position.equals("null")) {
            last_position = "";
        }


        if (if_friend.equals("1")) {//是好友
            isFriend = true;
        } else {//不是好友
            isFriend = false;
        }
        JSONArray array = jsonObject.optJSONArray("photos");
        // A missing or empty array leaves photos as it was; otherwise only the first element's
        // path is kept.
        if (null != array && array.length() > 0) {
            JSONObject object = array.getJSONObject(0);
            photos = object.optString("path");
        }
        JSONArray arrayVideos = jsonObject.optJSONArray("videos");
        // Cover and path both come from the first video only; later entries are ignored.
        if (null != arrayVideos && arrayVideos.length() > 0) {
            JSONObject objectVideos = arrayVideos.getJSONObject(0);
            cover = objectVideos.optString("cover");
            videos = objectVideos.optString("path");
        }
    }

    /**
     * Copies every field except last_position, which keeps this object's own value; the strings
     * are shared, not duplicated.
     */
    public void copy(ItemMainPager bean) {
        this.id = bean.id;
        this.area = bean.area;
        this.sex = bean.sex;
        this.nickname = bean.nickname;
        this.birthday = bean.birthday;
        this.level = bean.level;
        this.online = bean.online;
        this.show_online = bean.show_online;
        this.avatar = bean.avatar;
        this.photos = bean.photos;
        this.videos = bean.videos;
        this.cover = bean.cover;
        this.address = bean.address;
        this.if_friend = bean.if_friend;
        this.isFriend = bean.isFriend;
        this.signature = bean.signature;
        this.status = bean.status;
        this.ctime = bean.ctime;

        this.lat = bean.lat;
        this.lon = bean.lon;
        this.distance = bean.distance;

        this.last_heart_time = bean.last_heart_time;
        this.last_heart_time_show = bean.last_heart_time_show;
    }
}
