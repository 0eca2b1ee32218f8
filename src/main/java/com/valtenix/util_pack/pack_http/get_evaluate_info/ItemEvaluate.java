package com.valtenix.util_pack.pack_http.get_evaluate_info;

import org.json.JSONObject;

public class ItemEvaluate {

    public String item_value; //	string 共同字段	编码值
    public String item_name  ;//	string 共同字段	编码值名称
    public String dic_code   ;//	string CustomerDesign	字典编码：设计标签
    public String remark    ;//	string CustomerWine	字典编码：专属酒水

    /**
     * Fills all four fields from one dictionary entry; missing keys become empty strings and
     * earlier values are overwritten.
     */
    public void fix(JSONObject obj)
    {
        item_value = obj.optString("item_value");
        item_name = obj.optString("item_name");
        dic_code = obj.optString("dic_code");
        remark = obj.optString("remark");
    }
}
