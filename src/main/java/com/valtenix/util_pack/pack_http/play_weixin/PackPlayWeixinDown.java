/*
 * Reads the reply to a payment request. It takes status and msg from the top level, and the
 * signing values from a nested prepay_order object.
 */
package com.valtenix.util_pack.pack_http.play_weixin;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONException;
import org.json.JSONObject;

public class PackPlayWeixinDown extends PackHttpDown{

	public int status;
	public String msg;

	public String prepayid;
	public String appid;
    public String partnerid;

	public String packageStr;
	public String noncestr;
	public String timestamp;
	
	public String payId;
	public String sign;


	@Override
	public void fitData(String httpReturn) {
		try {
			JSONObject jb = new JSONObject(httpReturn);
			// A missing status gives 0.
			status = jb.optInt("status");
			msg=jb.optString("msg");
			//下面是二级结构
			if(jb.has("prepay_order")){
				JSONObject prepay_order=jb.optJSONObject("prepay_order");

				appid=prepay_order.optString("appid");
                noncestr=prepay_order.optString("noncestr");
                // The value is read from the JSON key packageStr.
                packageStr=prepay_order.optString("packageStr");
                partnerid =prepay_order.optString("partnerid");
                prepayid=prepay_order.optString("prepayid");
				timestamp=prepay_order.optString("timestamp");
                sign=prepay_order.optString("sign");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
	
}
