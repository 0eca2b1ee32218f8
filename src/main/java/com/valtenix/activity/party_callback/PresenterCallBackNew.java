/*
 * Keeps the state of one party follow-up in a lazily created singleton shared by the activity and
 * its fragments. The expected order is setCallBackNew and setPartyID, then getPartyInfo, which
 * loads the party and its invitees and on success chains getListDesign to load the three option
 * lists. Invitees are then evaluated one at a time: the setter methods store chosen values in one
 * reused request, checkEvaluateUser checks it, and evaluateUser posts it for the invitee at
 * evaUserCount and advances the cursor on success. evaParty separately submits the star and text
 * stored by setEvaPartyStart and setEvaPartyStr.
 */
package com.valtenix.activity.party_callback;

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

public class PresenterCallBackNew {
    private static PresenterCallBackNew instance;
    private String tagId;
    ActivityCallBlackNew activity;

    /**
     * Nothing in this class clears the instance, so lists, inviters and pending choices carry over
     * to the next use unless overwritten.
     */
    public static PresenterCallBackNew getInstance() {
        if (instance == null) {
            instance = new PresenterCallBackNew();
        }
        return instance;
    }

    /**
     * Must be called before any request completes, because every result callback reports through
     * this activity. The activity passes null when it is destroyed; results that arrive after
     * that are dropped.
     */
    public void setCallBackNew(ActivityCallBlackNew activity) {
        this.activity = activity;
    }

    /**
     * tagId is sent as group_id by getPartyInfo, evaluateUser and evaParty, so it must be set
     * before any of them.
     */
    public void setPartyID(String partyID) {
        this.tagId = partyID;
    }

    /**
     * Full option records filled by getListDesign. Position i here matches position i of the name
     * list from the matching getData method, which is how a picker index maps back to item_value.
     */
    public List<ItemEvaluate> dataListDesign = new ArrayList<>();
    public List<ItemEvaluate> dataListImpression = new ArrayList<>();
    public List<ItemEvaluate> dataListWine = new ArrayList<>();

    public List<String> getDataDesign() {
        List<String> dataString = new ArrayList<>();
        for (int i = 0; i < dataListDesign.size(); i++) {
            dataString.add(dataListDesign.get(i).item_name);
        }
        return dataString;
    }

    public List<String> getDataImpression() {
        List<String> dataString = new ArrayList<>();
        for (int i = 0; i < dataListImpression.size(); i++) {
            dataString.add(dataListImpression.get(i).item_name);
        }
        return dataString;
    }

    public List<String> getDataWine() {
        List<String> dataString = new ArrayList<>();
        for (int i = 0; i < dataListWine.size(); i++) {
            dataString.add(dataListWine.get(i).item_name);
        }
        return dataString;
    }

    public void getListDesign() {
        PackGetEvaluateInfoUp up = new PackGetEvaluateInfoUp();
        // The comma-separated category codes are also given to the response object, whose mapList
        // is then read by the same three keys.
        up.code = "CustomerDesign,CustomerImpression,CustomerWine";
        up.start(new PackGetEvaluateInfoDown(up.code), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (activity == null) {
                    return;
                }
                if (down.reqSucc) {
                    // The lists are cleared before adding, so repeated fetches replace entries
                    // instead of duplicating them. On failure they keep their old contents, a
                    // log line is written and the progress is dismissed.
                    dataListDesign.clear();
                    dataListWine.clear();
                    dataListImpression.clear();
                    downEvaluateInfo = (PackGetEvaluateInfoDown) down;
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


    private PackGetEvaluateInfoDown downEvaluateInfo;

    public String getGroupName() {
        if (packDownPartyInfo != null) {
            return packDownPartyInfo.title;
        }
        // Falls back to a generic party title until getPartyInfo has stored a response.
        return "聚会";
    }


    private PackGetRaiseInfoDown packDownPartyInfo;
    public List<ItemJoinUser> inviter = new ArrayList<>();

    public void getPartyInfo() {
        PackGetRaiseInfoUp up = new PackGetRaiseInfoUp();
        up.group_id = tagId;
        up.start(new PackGetRaiseInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (activity == null) {
                    return;
                }
                // The response is stored and inviter cleared before reqSucc is checked, so a
                // failed load leaves no invitees before the activity is finished.
                packDownPartyInfo = (PackGetRaiseInfoDown) down;
                inviter.clear();
                if (packDownPartyInfo.reqSucc) {
                    inviter.addAll(packDownPartyInfo.inviter);
                    activity.setPartyIsCreate(packDownPartyInfo.evaPartyFinish);
                    // Option lists are fetched only after the party info succeeds, so the pickers
                    // stay empty until both requests are back.
                    getListDesign();
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * One request reused for every invitee: the three choices stay set until a successful
     * evaluateUser clears them, while invitee_id and group_id are rewritten on each send.
     */
    private PackPartyEvaluateUserUp packPartyEvaluateUserUp = new PackPartyEvaluateUserUp();

    /**
     * options1 is the picker index from the fragment; it lines up with dataListImpression because
     * getDataImpression copies the names in list order.
     */
    public void setPhotoClick(int options1) {
        ItemEvaluate itemEvaluate = dataListImpression.get(options1);
        packPartyEvaluateUserUp.photo = itemEvaluate.item_value;
    }

    public void setUserDesige(int options1) {
        ItemEvaluate itemEvaluate = dataListDesign.get(options1);
        packPartyEvaluateUserUp.design = itemEvaluate.item_value;
    }

    public void setUserWine(int options1) {
        ItemEvaluate itemEvaluate = dataListWine.get(options1);
        packPartyEvaluateUserUp.wine = itemEvaluate.item_value;
    }

    // Later checks take precedence, so only the last missing choice is reported
    public String checkEvaluateUser() {
        String result = "";
        // For example, with photo and wine both empty, the wine message is returned.
        if (TextUtils.isEmpty(packPartyEvaluateUserUp.photo)) {
            result = "请选择评价相似度";
        }
        if (TextUtils.isEmpty(packPartyEvaluateUserUp.design)) {
            result = "请选择评价人设";
        }
        if (TextUtils.isEmpty(packPartyEvaluateUserUp.wine)) {
            result = "请选择评价酒品";
        }
        return result;
    }

    public boolean isCreate() {
        if (packDownPartyInfo != null) {
            return packDownPartyInfo.isCreater;
        }
        return false;
    }

    /**
     * Index into inviter of the next invitee to evaluate; the fragment resets it when its view is
     * created, and only a successful evaluateUser advances it.
     */
    private int evaUserCount = 0;

    public void setUserCountDef() {
        evaUserCount = 0;
    }

    public void evaluateUser() {
        // Every invitee has already been evaluated
        if (evaUserCount >= inviter.size()) {
            // finish is true only when there were invitees; an empty list gives the activity
            // false.
            if (inviter.size() > 0) {
                activity.evaluateUserSuccToNextTemp(null, "感谢你参与本次聚会的回访！", true);
            } else {
                activity.evaluateUserSuccToNextTemp(null, "感谢你参与本次聚会的回访！", false);
            }
            return;
        }
        packPartyEvaluateUserUp.invitee_id = inviter.get(evaUserCount).invitee_id;
        packPartyEvaluateUserUp.group_id = tagId;
        packPartyEvaluateUserUp.start(new PackPartyEvaluateUserDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (activity == null) {
                    return;
                }
                if (down.reqSucc) {
                    PackPartyEvaluateUserDown packData = (PackPartyEvaluateUserDown) down;
                    // With two invitees: count 0 posts inviter[0]; success makes it 1 and shows
                    // inviter[1]; the next success makes it 2, 2 > 2 fails, and null with finish
                    // true ends the step.
                    evaUserCount++;
                    // Clearing the choices forces a new pick for the next invitee; otherwise
                    // checkEvaluateUser would pass on the previous values.
                    packPartyEvaluateUserUp.photo = "";
                    packPartyEvaluateUserUp.design = "";
                    packPartyEvaluateUserUp.wine = "";
                    if (inviter.size() > evaUserCount) {
                        activity.evaluateUserSuccToNextTemp(inviter.get(evaUserCount), packData.msg, false);
                    } else {
                        activity.evaluateUserSuccToNextTemp(null, packData.msg, true);
                    }

                } else {
                    // On failure the cursor and choices stay as they were, so pressing next again
                    // resends for the same invitee.
                    activity.evaluateUserErr(down.errStr);
                }
            }
        });
    }

    private PackPartyEvaluateUp packPartyEvaluateUp = new PackPartyEvaluateUp();

    public void evaParty() {
        packPartyEvaluateUp.group_id = tagId;
        packPartyEvaluateUp.start(new PackPartyEvaluateDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (activity == null) {
                    return;
                }
                if (down.reqSucc) {
                    // An empty string tells the activity the request succeeded; on failure it gets
                    // the error text instead.
                    activity.evaluatePartyResult("");
                } else {
                    activity.evaluatePartyResult(down.errStr);
                }
            }
        });
    }

    public void setEvaPartyStart(String chose) {
        // Stored as given and sent as star on the next evaParty; this class does not check it.
        packPartyEvaluateUp.star = chose;
    }

    public void setEvaPartyStr(String evaTxt) {
        packPartyEvaluateUp.msg = evaTxt;
    }
}
