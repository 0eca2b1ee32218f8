/*
 * Parses the daily group challenge response. The required "info" object fills the public string
 * fields, and the first element of its "detail" array, if there is one, fills detailInfo through
 * fixData. Every field is kept as text.
 */
package com.valtenix.util_pack.pack_http.group_more_fight;

import com.valtenix.model.ChallengeDetail;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackGroupEveryDayFightDown extends PackHttpDown {

    public String id,fight_id, customer_id, group_id, stime, question, ctime, status, my_status, nickname, sex, avatar,
            level, signature, group_customer_id;

    public ChallengeDetail.Detail detailInfo = new ChallengeDetail.Detail();

    @Override
    public void fitData(String s) {
        try {
            JSONObject json = new JSONObject(s);
            // A missing "info" object throws here, and the broad catch below leaves every field
            // unchanged.
            JSONObject info = json.getJSONObject("info");
            id = info.optString("id");
            fight_id = info.optString("fight_id");
            customer_id = info.optString("customer_id");
            group_id = info.optString("group_id");
            stime = info.optString("stime");
            question = info.optString("question");
            ctime = info.optString("ctime");
            status = info.optString("status");
            my_status = info.optString("my_status");
            nickname = info.optString("nickname");
            sex = info.optString("sex");
            avatar = info.optString("avatar");
            level = info.optString("level");
            signature = info.optString("signature");
            group_customer_id = info.optString("group_customer_id");
            JSONArray ev = info.optJSONArray("detail");
            // Only index 0 is read, so later detail entries are ignored; an absent or empty array
            // leaves detailInfo as it was.
            if (null != ev && ev.length() > 0) {
                detailInfo.fixData(ev.getJSONObject(0));
            }
        } catch (Exception e) {
            // Catching Exception rather than JSONException also covers runtime errors raised
            // inside fixData.
            e.printStackTrace();
        }
    }
}
