/*
 * Reads the reply's list array into ItemPay objects, one per JSON object and in array order. Each
 * field is copied straight from its key, with no conversion or checking.
 */
package com.valtenix.util_pack.pack_http.pay_list;

import com.valtenix.activity.pay.ItemPay;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recharge card list (data.list). Every value is kept as the string sent; the JSON key of
 * _abstract is "abstract", a Java keyword.
 */
public class PackPayListDown extends PackHttpDown {

    public List<ItemPay> dataList = new ArrayList<>();

    @Override
    public void fitData(String json) {
        try {
            // Cleared first, so a second parse replaces the earlier cards instead of appending to
            // them. If the text is not a JSON object, the constructor throws and the list stays
            // empty.
            dataList.clear();
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("list");
            if (array == null) {
                // No list array means no cards.
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject job = array.optJSONObject(i);
                if (job == null) {
                    // Entries that are not JSON objects are skipped.
                    continue;
                }
                ItemPay item = new ItemPay();
                // optString gives "" for a missing key and the text form of any other value, so a
                // numeric "money": 6 becomes "6".
                item.id = job.optString("id");
                item.type = job.optString("type");
                item._abstract = job.optString("abstract");
                item.diamond = job.optString("diamond");
                item.real_diamond = job.optString("real_diamond");
                item.money = job.optString("money");
                item.remark = job.optString("remark");
                dataList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
