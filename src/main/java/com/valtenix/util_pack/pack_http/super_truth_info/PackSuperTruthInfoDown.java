/*
 * Parses an entry's detail from the nested "info" object into string fields and a list of
 * TruthUser rows built from its "detail" array.
 */
package com.valtenix.util_pack.pack_http.super_truth_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackSuperTruthInfoDown extends PackHttpDown {
    public String id;
    public String customer_id;
    public String truth_type_id;
    public String truth_id;
    public String question;
    public String answer;
    public String money;
    public String join_num;//参与数
    public String complate_num;//完成数
    public String redbag_num;//红包数
    public String status;
    public String ctime;
    public String im_result;
    public String target_id;
    public String if_publish;
    public String nickname;
    public String sex;
    public String avatar;
    public String my_answer="0";
    public String my_money;
    public int complate_second;//完成秒数

    public ArrayList<TruthUser> detail = new ArrayList<>();


    @Override
    public void fitData(String json) {
        try {
            // Clearing first means a reused instance never keeps rows from an earlier reply, even
            // when the early return below is taken.
            detail.clear();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject info = jsonObject.optJSONObject("info");
            // Without "info", every scalar field keeps its earlier value.
            if (info == null) {
                return;
            }
            id = info.optString("id");
            customer_id = info.optString("customer_id");
            truth_type_id = info.optString("truth_type_id");
            truth_id = info.optString("truth_id");
            question = info.optString("question");
            answer = info.optString("answer");
            money = info.optString("money");
            join_num = info.optString("join_num");
            complate_num = info.optString("complate_num");
            redbag_num = info.optString("redbag_num");
            status = info.optString("status");
            ctime = info.optString("ctime");
            im_result = info.optString("im_result");
            target_id = info.optString("target_id");
            if_publish = info.optString("if_publish");
            nickname = info.optString("nickname");
            sex = info.optString("sex");
            avatar = info.optString("avatar");
            // optString gives an empty string for an absent key, so the "0" default lasts only
            // until a parse reaches this line.
            my_answer = info.optString("my_answer");
            my_money = info.optString("my_money");
            complate_second = info.optInt("complate_second");

            JSONArray array = info.optJSONArray("detail");
            // Checking array in the condition turns a missing "detail" into an empty list; a
            // two-element array yields two rows in array order.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                TruthUser data = new TruthUser();
                data.fixData(o);
                detail.add(data);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so malformed input leaves the list
            // empty and the other fields unchanged.
            e.printStackTrace();
        }
    }
}
