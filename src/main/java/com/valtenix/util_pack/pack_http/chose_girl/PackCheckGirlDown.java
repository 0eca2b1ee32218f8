/*
 * Parses the friend list reply into ItemUserDetail objects: each element of the top-level "list"
 * array becomes one detail, and its nested "photos" and "videos" arrays become ItemUserImg and
 * ItemUserVideo entries on it. Details are appended to dataList in reply order. A JSONException
 * stops parsing and keeps whatever was appended before it.
 */
package com.valtenix.util_pack.pack_http.chose_girl;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackCheckGirlDown extends PackHttpDown {

    /**
     * Not cleared by fitData, so a second call appends to the first call's results.
     */
    public List<ItemUserDetail> dataList = new ArrayList<>();

    @Override
    public void fitData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A missing or non-array "list" gives null, which the loop condition turns into an
            // empty result rather than an error.
            JSONArray arr = object.optJSONArray("list");
            for (int i=0;arr != null && i<arr.length();i++) {
                // getJSONObject throws if an element is not an object, ending the whole parse
                // through the catch below.
                JSONObject obj = arr.getJSONObject(i);
                ItemUserDetail itemUserDetail = new ItemUserDetail();
                itemUserDetail.id = obj.optString("id");
                itemUserDetail.area = obj.optString("area");
                itemUserDetail.sex = obj.optString("sex");
                itemUserDetail.nickname = obj.optString("nickname");
                itemUserDetail.birthday = obj.optString("birthday");
                itemUserDetail.address = obj.optString("address");
                // optInt gives 0 when level is missing or not numeric.
                itemUserDetail.level = obj.optInt("level");
                itemUserDetail.online = obj.optString("online");
                itemUserDetail.avatar = obj.optString("avatar");
                itemUserDetail.last_position = obj.optString("last_position");

                // For example, an entry with two photos and no videos key ends with two photo
                // items and the empty videos list from the field initializer.
                JSONArray arrImg = obj.optJSONArray("photos");
                for (int j=0;arrImg != null && j<arrImg.length();j++) {
                    JSONObject objImg = arrImg.optJSONObject(j);
                    ItemUserImg itemUserImg = new ItemUserImg();
                    itemUserImg.id = objImg.optString("id");
                    itemUserImg.path = objImg.optString("path");
                    itemUserImg.height = objImg.optInt("height");
                    itemUserImg.width = objImg.optInt("width");
                    itemUserDetail.photos.add(itemUserImg);
                }

                JSONArray arrVideo = obj.optJSONArray("videos");
                for (int j=0;arrVideo != null && j<arrVideo.length();j++) {
                    JSONObject objVideo = arrVideo.optJSONObject(j);
                    ItemUserVideo itemUserVideo = new ItemUserVideo();
                    itemUserVideo.id = objVideo.optString("id");
                    itemUserVideo.path = objVideo.optString("path");
                    itemUserVideo.height = objVideo.optInt("height");
                    itemUserVideo.width = objVideo.optInt("width");
                    itemUserVideo.cover = objVideo.optString("cover");
                    itemUserDetail.videos.add(itemUserVideo);
                }

                dataList.add(itemUserDetail);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
