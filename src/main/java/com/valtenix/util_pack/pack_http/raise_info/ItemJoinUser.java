/*
 * One invitee row of an activity reply. Only part of its fields are filled from JSON; the rest
 * stay null unless set elsewhere.
 */
package com.valtenix.util_pack.pack_http.raise_info;

import org.json.JSONObject;

public class ItemJoinUser {

public String id;
public String meeting_id;//	活动id
public String invitee_id;//受邀者用户id

public String remark;//	操作备注

public String avatar;
public String nickname;
public String sex;//性别	
public int level;//	等级	



	public String type_id;//	参与方式	

	public String status;	


	public String appraise_star;//	评价星级	
	public String appraise_msg;//	评价内容	

	public String im_result;//	是否加群	

	public String ctime;//	创建时间	
	public String utime;//	修改时间	
	

	public String if_appraise;

	public String appraise_time;//评价更新时间

	public String member_wine;//成员出酒数
	public String member_photo;//成员拍照数
	public String member_design;//成员创意分享数
	public String master_wine;//团长认可出酒数
	public String master_photo;
	public String master_design;
	
	
	
	/**
	 * Fills invitee_id, remark, avatar, nickname, sex and level. A missing string key gives an
	 * empty string, and a missing or non-numeric level gives 0.
	 */
	public void fitData(JSONObject jobj) {
		invitee_id = jobj.optString("invitee_id");
		remark = jobj.optString("remark");
		invitee_id = jobj.optString("invitee_id");
		avatar = jobj.optString("avatar");
		nickname = jobj.optString("nickname");
		sex = jobj.optString("sex");
		level = jobj.optInt("level");
	}
}
