/*
 * Reads one payment record from a flat JSON reply into public fields, and lets callers test
 * whether that record reports success.
 */
package com.valtenix.util_pack.pack_http.play_result;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPayResultDown extends PackHttpDown {
    public int id;
    public String customer_id;
    public String pay_no; //订单号
    public String pay_type_id;
    public String order_type_id;

    public String money;
    public String status;//"1"表示支付成功

    public String ctime;
    public String remark;
    public String prepay_id;
    public String return_info;//支付返回的相关信息
    public String pay_time;//到账时间


    /**
     * Success means the status is exactly the string "1". status is used directly, so fitData must
     * have set it before this is called.
     */
    public boolean playSucc(){
        if(status.equals("1")){
            return true;
        }
        return false;
    }

    @Override
    public void fitData(String httpReturn) {
        try {
            JSONObject object = new JSONObject(httpReturn);
            // A missing or non-numeric id gives 0.
            id=object.optInt("id");
            customer_id=object.optString("customer_id");
            pay_no=object.optString("pay_no");
            pay_type_id=object.optString("pay_type_id");
            order_type_id=object.optString("order_type_id");
            money=object.optString("money");
            // A missing status becomes an empty string, so playSucc then returns false instead of
            // failing.
            status=object.optString("status");
            ctime=object.optString("ctime");
            remark=object.optString("remark");
            prepay_id=object.optString("prepay_id");
            return_info=object.optString("return_info");
            pay_time=object.optString("pay_time");

        } catch (JSONException e) {
            // If the reply is not valid JSON, no field is set, and status stays null on a fresh
            // object.
            e.printStackTrace();
        }
    }
}
