/*
 * Reads the activity appraisal reply. It takes the title and two "1"-valued flags from the top
 * level, and turns each element of the invitee array into an ItemJoinUser appended to inviter.
 */
package com.valtenix.util_pack.pack_http.raise_info;

import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackGetRaiseInfoDown extends PackHttpDown {
	public boolean isCreater=false;//是否是发起人
	public boolean evaPartyFinish=false;//是否评价过活动
	public String if_friend_appriaise="";
	public String if_meeting_appraise="";


	public List<ItemJoinUser> inviter = new ArrayList<>();//参与人
	public int status;
	public String title;
	public String groupName;//party title, shown by ActivityCallBlack (= title)
	public boolean isCreate;//same as isCreater
	
	@Override
	public void fitData(String httpReturn) {
		try {
			JSONObject jobj = new JSONObject(httpReturn);
			title = jobj.optString("title");
			String master=jobj.optString("is_master");
			// is_master must be exactly "1" to mark the creator: "1" gives true, while "0" or a
			// missing key (an empty string) gives false.
			if(!TextUtils.isEmpty(master)&&master.equals("1")){
				isCreater=true;
			}else{
				isCreater=false;
			}
			// These copies are taken after title and isCreater are set, so they must stay below
			// those assignments.
			groupName=title;
			isCreate=isCreater;
			if_meeting_appraise=jobj.optString("if_meeting_appraise");
			// Same rule as is_master: only "1" sets evaPartyFinish.
			if(!TextUtils.isEmpty(if_meeting_appraise)&&if_meeting_appraise.equals("1")){
				evaPartyFinish=true;
			}else {
				evaPartyFinish=false;
			}
			// Rows are appended without clearing inviter first, so parsing a second reply into the
			// same object adds to the earlier rows.
			JSONArray jinvitee = jobj.optJSONArray("invitee");
			if(jinvitee!=null&&jinvitee.length()>0){
				for(int i=0;i<jinvitee.length();i++){
					JSONObject jsub_invitee = jinvitee.optJSONObject(i);
					ItemJoinUser iv = new ItemJoinUser();
					iv.fitData(jsub_invitee);
					inviter.add(iv);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
