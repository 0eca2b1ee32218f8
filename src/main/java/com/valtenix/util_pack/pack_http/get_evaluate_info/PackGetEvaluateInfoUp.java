/*
 * Requests dictionary entries for the given code from the public getdic path.
 */
package com.valtenix.util_pack.pack_http.get_evaluate_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackGetEvaluateInfoUp extends PackHttpUp {
    public static final String CustomerImpression   = "CustomerImpression";//	string 公有字段	字典编码：客户对产品印象
    public static final String CustomerDesign = "CustomerDesign"      ;//	string CustomerDesign	字典编码：设计标签
    public static final String CustomerWine   = "CustomerWine"        ;//	string CustomerWine	字典编码：专属酒水

    /**
     * Defaults to CustomerImpression; any of the three constants, or any other string, is sent
     * unchanged as the code parameter.
     */
    public String code = CustomerImpression;

    @Override
    public void addValueToMap() {
        add("code",code);
    }

    @Override
    public String getUrl() {
        return "/home/api/public/getdic";
    }
}
