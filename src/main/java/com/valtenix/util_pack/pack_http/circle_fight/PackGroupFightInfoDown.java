/*
 * Parses a group challenge response. fitData reads the "info" object into string fields, then
 * builds detailList from "detail" and choseList from "choose" as ChallengeDetail.Detail items.
 * Only "detail" records are also indexed in allUserMap by customer id as text, so a participant
 * can be looked up directly. The lists and the map are emptied at the start of each parse and
 * filled only after the scalar fields are read.
 */
package com.valtenix.util_pack.pack_http.circle_fight;

import com.valtenix.model.ChallengeDetail;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackGroupFightInfoDown extends PackHttpDown {
    public String group_customer_id;  //群流水id
    public String id;  //挑战流水
    public String customer_id;  //挑战发起者
    public String fight_type_id;//   1 红包，2 单挑'
    public String fight_id;//竞技id
    public String truth_type_id;//   真假题类型 真假题库id 1 个人，2 群挑战
    public String truth_id;//  真假题id
    public String question;//挑战圈圈
    public String money;//    金额
    public String join_num;//  参与人次
    public String need_num;  //限制收红包上限人数
    public String complate_num;  //完成挑战人数
    public String redbag_num;//   红包id集合
    public String status;//   0删除，1正常，2有成员完成接受，3成员提交答案，4挑战关闭（群通知后，取消该挑战），5已发送红包或接受挑战完成
    public String ctime;//    创建时间
    public String im_result;//  im结果
    public String target_id;//   对应未受到挑战的用户id
    public String if_publish;//  是否发布 0-否，1-是
    public String complate_time;
    public List<ChallengeDetail.Detail> detailList = new ArrayList<>(); //挑战参与记录
    public List<ChallengeDetail.Detail> choseList = new ArrayList<>(); //接受挑战用户
    /**
     * A later "detail" entry with the same customer id replaces the earlier one, so the map can
     * hold fewer items than detailList.
     */
    public Map<String, ChallengeDetail.Detail> allUserMap = new HashMap<>(); //全部有关的账户

    @Override
    public void fitData(String rspStr) {
        try {
            // Both lists and the user map are cleared so a second parse replaces them instead of appending.
            detailList.clear();
            choseList.clear();
            allUserMap.clear();
            JSONObject outJSON = new JSONObject(rspStr);
            // getJSONObject throws when "info" is missing. The catch then leaves the lists and map
            // empty and the string fields unchanged.
            JSONObject info = outJSON.getJSONObject("info");
            group_customer_id = info.optString("group_customer_id");
            id = info.optString("id");
            customer_id = info.optString("customer_id");
            fight_type_id = info.optString("fight_type_id");
            fight_id = info.optString("fight_id");
            truth_type_id = info.optString("truth_type_id");
            truth_id = info.optString("truth_id");
            question = info.optString("question");
            money = info.optString("money");
            join_num = info.optString("join_num");
            need_num = info.optString("need_num");
            complate_num = info.optString("complate_num");
            redbag_num = info.optString("redbag_num");
            status = info.optString("status");
            ctime = info.optString("ctime");
            im_result = info.optString("im_result");
            target_id = info.optString("target_id");
            if_publish = info.optString("if_publish");
            complate_time = info.optString("complate_time");

            // has() only checks that the key exists. A present but non-array value, such as JSON
            // null, gives null from optJSONArray and is skipped by the next check.
            if (info.has("detail")) {
                JSONArray detail = info.optJSONArray("detail");
                if (detail != null) {
                    for (int i = 0; i < detail.length(); i++) {
                        // A non-object entry yields null here and is still passed to fixData.
                        JSONObject jo = detail.optJSONObject(i);
                        ChallengeDetail.Detail item = new ChallengeDetail.Detail();
                        item.fixData(jo);
                        detailList.add(item);
                        // Concatenating with an empty string turns the id into a String key
                        // whatever type getCustomer_id returns; an id of 42 gives the key "42".
                        allUserMap.put(item.getCustomer_id() + "", item);
                    }
                }
            }

            if (info.has("choose")) {
                JSONArray choose = info.optJSONArray("choose");
                if (choose != null) {
                    // Entries from "choose" go only into choseList and never into allUserMap.
                    for (int i = 0; i < choose.length(); i++) {
                        JSONObject jo = choose.optJSONObject(i);
                        ChallengeDetail.Detail item = new ChallengeDetail.Detail();
                        item.fixData(jo);
                        choseList.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
