/*
 * Holds the network state behind ActivityCallBlack. It fetches the party details and invitee list,
 * then the three option lists used to rate invitees, and it sends the party review and per-invitee
 * ratings, reporting each result back through the activity's methods. getPartyInfo must complete
 * before evaParty or evaluateUser, because their callbacks read the creator flag from its
 * response. The two request objects are kept as fields, so values set through the setters build up
 * across UI events until they are sent.
 */
package com.valtenix.activity.party_callback.old;

import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.get_evaluate_info.ItemEvaluate;
import com.valtenix.util_pack.pack_http.get_evaluate_info.PackGetEvaluateInfoDown;
import com.valtenix.util_pack.pack_http.get_evaluate_info.PackGetEvaluateInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_evaluate.PackPartyEvaluateDown;
import com.valtenix.util_pack.pack_http.party_evaluate.PackPartyEvaluateUp;
import com.valtenix.util_pack.pack_http.party_evlaute_user.PackPartyEvaluateUserDown;
import com.valtenix.util_pack.pack_http.party_evlaute_user.PackPartyEvaluateUserUp;
import com.valtenix.util_pack.pack_http.raise_info.ItemJoinUser;
import com.valtenix.util_pack.pack_http.raise_info.PackGetRaiseInfoDown;
import com.valtenix.util_pack.pack_http.raise_info.PackGetRaiseInfoUp;
import com.valtenix.util_pack.system.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PresenterCallBack {
	/**
	 * Every callback reports back through this reference.
	 */
	ActivityCallBlack activity;
	private String tagId;

	public PresenterCallBack(ActivityCallBlack activity) {
		this.activity = activity;
	}

	public void setPartyID(String tagId) {
		this.tagId = tagId;
	}

	/**
	 * Filled by getListDesign. Position i here matches position i of the name list the picker
	 * shows, which lets setPhotoClick, setUserDesige and setUserWine look up the chosen item by
	 * index.
	 */
	public List<ItemEvaluate> dataListDesign=new ArrayList<ItemEvaluate>();
	public List<ItemEvaluate> dataListImpression=new ArrayList<ItemEvaluate>();
	public List<ItemEvaluate> dataListWine=new ArrayList<ItemEvaluate>();

	/**
	 * Returns a new list of display names in dataListDesign order; it is empty until the option
	 * request has succeeded.
	 */
	public List<String> getDataDesign() {
		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < dataListDesign.size(); i++) {
			tempList.add(dataListDesign.get(i).item_name);
		}
		return tempList;
	}
	
	public List<String> getDataImpression() {
		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < dataListImpression.size(); i++) {
			tempList.add(dataListImpression.get(i).item_name);
		}
		return tempList;
	}
	
	public List<String> getDataWine() {
		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < dataListWine.size(); i++) {
			tempList.add(dataListWine.get(i).item_name);
		}
		return tempList;
	}

	private PackGetEvaluateInfoDown downEvaluateInfo;

	public void getListDesign() {
		PackGetEvaluateInfoUp up=new PackGetEvaluateInfoUp();
		// One request fetches all three option groups, and the response's mapList is keyed by each
		// of these codes.
		up.code="CustomerDesign,CustomerImpression,CustomerWine";
		up.start(new PackGetEvaluateInfoDown(up.code), new HttpRunable.HttpListener() {
			@Override
			public void result(PackHttpDown down) {
				if (down.reqSucc) {
					downEvaluateInfo=(PackGetEvaluateInfoDown) down;
					// addAll appends, so every successful call adds the items again. The dialog is
					// closed on success and on failure.
					dataListDesign.addAll(downEvaluateInfo.mapList.get("CustomerDesign"));
					dataListWine.addAll(downEvaluateInfo.mapList.get("CustomerWine"));
					dataListImpression.addAll(downEvaluateInfo.mapList.get("CustomerImpression"));
					activity.dimissProgress();
				} else {
					LogUtil.i("znh_get_evaluate", "get info err");
					activity.dimissProgress();
				}
			}
		});
	}

	private PackGetRaiseInfoDown packDownPartyInfo;
	public List<ItemJoinUser> inviter=new ArrayList<ItemJoinUser>();

	public void getPartyInfo() {
		PackGetRaiseInfoUp up=new PackGetRaiseInfoUp();
		up.group_id=tagId;
		up.start(new PackGetRaiseInfoDown(), new HttpRunable.HttpListener() {
			
			@Override
			public void result(PackHttpDown down) {
				// inviter is emptied before the success check, so a failed request leaves it
				// empty, and the activity is then closed.
				packDownPartyInfo=(PackGetRaiseInfoDown) down;
				inviter.clear();
				if(packDownPartyInfo.reqSucc){
					// The activity gets the role and title first; then the invitees are copied and
					// the option lists are requested.
					activity.setPartyIsCreate(packDownPartyInfo.isCreater,packDownPartyInfo.title);
					inviter.addAll(packDownPartyInfo.inviter);
					getListDesign();
				} else {
					activity.finish();
				}
			}
		});
	}
	
	

	/**
	 * Index into inviter of the next invitee to rate. It rises only when a rating request
	 * succeeds, so a failed request is retried for the same invitee.
	 */
	private int evaUserCount=0;
	
	/**
	 * Picker callbacks store the selections here and evaluateUser sends them; the three choice
	 * fields are cleared after each successful send.
	 */
	private PackPartyEvaluateUserUp packPartyEvaluateUserUp=new PackPartyEvaluateUserUp();

	public void setPhotoClick(int selectedOptions1) {
		// The index comes from the impression picker and selects the same position in
		// dataListImpression.
		ItemEvaluate item=dataListImpression.get(selectedOptions1);
		packPartyEvaluateUserUp.photo=item.item_value;
	}

	public void setUserDesige(int selectedOptions1) {
		ItemEvaluate item=dataListDesign.get(selectedOptions1);
		packPartyEvaluateUserUp.design=item.item_value;
	}

	public void setUserWine(int selectedOptions1) {
		ItemEvaluate item=dataListWine.get(selectedOptions1);
		packPartyEvaluateUserUp.wine=item.item_value;
	}

	/**
	 * Checks wine, then design, then photo, and returns the prompt for the first one still empty,
	 * or "" when all are set; for example, with only wine chosen it returns the design prompt.
	 */
	public String checkEvaluateUser() {
		String msg="";
		if(TextUtils.isEmpty(packPartyEvaluateUserUp.wine)){
			msg="请选择评价酒品";
		}else if(TextUtils.isEmpty(packPartyEvaluateUserUp.design)){
			msg="请选择评价人设";
		}else if(TextUtils.isEmpty(packPartyEvaluateUserUp.photo)){
			msg="请选择评价相似度";
		}
		return msg;
	}

	public void evaluateUser() {
		// Precondition: getPartyInfo has succeeded, since this reads inviter and the callback
		// reads packDownPartyInfo.
		packPartyEvaluateUserUp.invitee_id=inviter.get(evaUserCount).invitee_id;
		packPartyEvaluateUserUp.group_id=tagId;
		packPartyEvaluateUserUp.start(new PackPartyEvaluateUserDown(), new HttpRunable.HttpListener() {
			
			@Override
			public void result(PackHttpDown down) {
				if(down.reqSucc){
					evaUserCount++;
					activity.setDefChose();
					packPartyEvaluateUserUp.photo="";
					packPartyEvaluateUserUp.design="";
					packPartyEvaluateUserUp.wine="";
					// With 2 invitees, the first success makes evaUserCount 1 and shows
					// inviter.get(1); the second makes it 2 and passes null, which ends the
					// screen.
					if(inviter.size()>evaUserCount){
						activity.evaluateUserSuccToNextTemp(packDownPartyInfo.isCreater,inviter.get(evaUserCount));
					}else{
						//评价完毕
						activity.evaluateUserSuccToNextTemp(packDownPartyInfo.isCreater,null);
					}
				}else{
					activity.evaluateUserErr(down.errStr);
				}
			}
		});
	}
	
	
	/**
	 * star and msg are filled through setEvaPartyStart and setEvaPartyStr before evaParty sends
	 * them with the group ID.
	 */
	private PackPartyEvaluateUp packPartyEvaluateUp=new PackPartyEvaluateUp();
	public void evaParty() {
		packPartyEvaluateUp.group_id=tagId;
		packPartyEvaluateUp.start(new PackPartyEvaluateDown(), new HttpRunable.HttpListener() {
			
			@Override
			public void result(PackHttpDown down) {
				if(down.reqSucc){
					// An empty message tells the activity the review succeeded; otherwise the
					// server's error text is passed on.
					activity.evaluatePartyResult(packDownPartyInfo.isCreater,"");
				}else{
					activity.evaluatePartyResult(packDownPartyInfo.isCreater,down.errStr);
				}
			}
		});
	}

	public void setEvaPartyStart(String str) {
		packPartyEvaluateUp.star=str;
	}

	public void setEvaPartyStr(String str) {
		packPartyEvaluateUp.msg=str;
	}

}
