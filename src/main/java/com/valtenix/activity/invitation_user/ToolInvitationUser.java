/*
 * Keeps state for the invitation flow in one lazily created instance that getInstatce hands out.
 * That state is a list of users added for invitation, a copy of the source users, a party name and
 * the creator's id. getSelectList and getSource return the held lists themselves, so a caller that
 * changes them changes this shared state.
 */
package com.valtenix.activity.invitation_user;

import com.valtenix.util_pack.app_config.WDUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ToolInvitationUser {

	private ToolInvitationUser() {

	}

	private static ToolInvitationUser instance= null;
	public static ToolInvitationUser getInstatce(){
		if(instance==null)
			instance = new ToolInvitationUser();
		return instance;
	}

	private List<WDUserInfo>	addDataList = new ArrayList<>();
	private List<WDUserInfo> sourceList = new ArrayList<>();

	public void cleanUserList(){
		addDataList.clear();
	}

	public void addUser(WDUserInfo userInfo){
		addDataList.add(userInfo);
	}

	public List<WDUserInfo> getSelectList(){
		return addDataList;
	}

	/**
	 * Replaces the contents with the given users; null leaves the source empty.
	 */
	public void setSourceUser(List<WDUserInfo> alllist){
		sourceList.clear();

		if(alllist!=null){
			sourceList.addAll(alllist);
		}

	}

	public List<WDUserInfo> getSource(){
		return sourceList;
	}

	/**
	 * Removes only the first entry whose user_id equals uid; each entry's user_id must be
	 * non-null, because equals is called on it.
	 */
	public void deleteSourceId(String uid){
		for (int i = 0; i < sourceList.size(); i++) {
			if (sourceList.get(i).user_id.equals(uid)) {
				sourceList.remove(i);
				break;
			}
		}
	}

	private String strParytName = "";

	public void setPartyName(String name){
		strParytName = name;
	}

	public String getPartyName(){
		return strParytName;
	}

	//记录车队创建者
	private String createId = "";
	public void setCreateUser(String uid){
		this.createId = uid;
	}

	public String getCreateUser(){
		return createId;
	}
}
