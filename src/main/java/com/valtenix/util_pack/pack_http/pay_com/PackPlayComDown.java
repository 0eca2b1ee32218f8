/*
 * Reads a payment reply. It always reads code, ret and id, storing id as payId, and reads
 * alipay_info and the wxpay_info fields only when those keys are present. Fields for an absent
 * provider keep their earlier values, which are null on a new object. Any exception is printed and
 * swallowed, including one from bad JSON or from a wxpay_info that is not an object, and the
 * fields set so far stay in place.
 */
package com.valtenix.util_pack.pack_http.pay_com;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONObject;

public class PackPlayComDown extends PackHttpDown {
    public String alipay_info;
    public String ret;
    public String payId;
    public int code;

    public String appid;
    public String noncestr;
    public String packageStr;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;

    @Override
    public void fitData(String strJson) {
        try {
            JSONObject rootObject = new JSONObject(strJson);
            // optInt gives 0 when code is missing or not numeric.
            code = rootObject.optInt("code");
            ret = rootObject.optString("ret");
            payId = rootObject.optString("id");
            if(rootObject.has("alipay_info")){
                alipay_info = rootObject.optString("alipay_info");
            }

            if(rootObject.has("wxpay_info")){
                JSONObject job = rootObject.optJSONObject("wxpay_info");
                appid = job.optString("appid");
                noncestr = job.optString("noncestr");
                // Read from the key packageStr, the same name as the field.
                packageStr = job.optString("packageStr");
                partnerid = job.optString("partnerid");
                prepayid = job.optString("prepayid");
                timestamp = job.optString("timestamp");
                sign = job.optString("sign");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
