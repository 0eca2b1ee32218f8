/*
 * Parses a question list response. fitData empties datalistZxh, then reads each object in the
 * "list" array into an ItemQuestion, keeping the array order. Each field is taken with optString,
 * so a missing key gives an empty string.
 */
package com.valtenix.util_pack.pack_http.reg_question;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackRegQuestionDown extends PackHttpDown {

    public List<ItemQuestion> datalistZxh = new ArrayList<>();
    @Override
    public void fitData(String data) {
        try {
            // Clearing first means each call keeps only the current response's items. A body that
            // fails to parse leaves the list empty.
            datalistZxh.clear();
            JSONObject jsonOb = new JSONObject(data);
            JSONArray dataArray = jsonOb.optJSONArray("list");
            ItemQuestion qdto;
            // The null check in the loop condition covers a body without a "list" array: the loop
            // does not run and the list stays empty. With three entries in the array, the list
            // ends with three items in the same order.
            for(int i = 0; dataArray != null && i < dataArray.length(); i++){
                JSONObject item = dataArray.optJSONObject(i);
                qdto = new ItemQuestion();
                qdto.id = item.optString("id");
                qdto.title = item.optString("title");
                qdto.remark = item.optString("remark");
                qdto.sort = item.optString("sort");
                qdto.ctime = item.optString("ctime");
                qdto.status = item.optString("status");
                qdto.type_id = item.optString("type_id");
                datalistZxh.add(qdto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
