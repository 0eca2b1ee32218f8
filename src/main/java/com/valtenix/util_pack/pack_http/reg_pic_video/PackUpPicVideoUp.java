/*
 * Builds the photo and video request for /home/api/user/addphotovideo. setValueImage and
 * setValueVideo append {id, type_id} objects to two JSON arrays, and addValueToMap passes those
 * arrays as photos and videos. Call clean before filling a new batch, because the arrays otherwise
 * keep earlier entries.
 */
package com.valtenix.util_pack.pack_http.reg_pic_video;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackUpPicVideoUp extends PackHttpUp {

    public JSONArray jsonImage = new JSONArray();
    public JSONArray jsonVideo = new JSONArray();

    /**
     * Replaces both arrays with new empty ones instead of emptying them, so any reference to the
     * old arrays keeps its old contents.
     */
    public void clean(){
        jsonImage = new JSONArray();
        jsonVideo = new JSONArray();
    }

    /**
     * The first argument becomes type_id and the second becomes id. For example,
     * setValueImage("2", "15") appends {"id":"15","type_id":"2"}.
     */
    public void setValueImage(String typeId, String id){
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("type_id", typeId);
            jsonImage.put(obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void setValueVideo(String typeId, String id){
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("type_id", typeId);
            jsonVideo.put(obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return "/home/api/user/addphotovideo";
    }

    @Override
    public void addValueToMap() {
        add("photos", jsonImage);
        add("videos", jsonVideo);
    }
}
