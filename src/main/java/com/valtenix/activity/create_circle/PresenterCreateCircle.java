/*
 * Presenter behind the create-or-edit circle screen. It collects form values into two request
 * packets, one for creating a circle and one for changing it, and sends the matching one on
 * submit. Every mode check asks whether circleid is empty, so setCircleId must run before
 * getCircleInfo, commitCit or any getter. Most setters write both packets. On construction it
 * fetches the default covers and picks one at random, and after a successful submit it posts the
 * invitee list for the returned circle id.
 */
package com.valtenix.activity.create_circle;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.util_pack.pack_http.circle_change.PackChangeCircleDown;
import com.valtenix.util_pack.pack_http.circle_change.PackChangeCircleUp;
import com.valtenix.util_pack.pack_http.circle_create.PackCreateCircleDown;
import com.valtenix.util_pack.pack_http.circle_create.PackCreateCircleUp;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailUp;
import com.valtenix.util_pack.pack_http.circle_invitate.PackCircleInvitateDown;
import com.valtenix.util_pack.pack_http.circle_invitate.PackCircleInvitateUp;
import com.valtenix.util_pack.pack_http.cover_circle.PackCoverCircleDown;
import com.valtenix.util_pack.pack_http.cover_circle.PackCoverCircleUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;
import com.valtenix.util_pack.system.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PresenterCreateCircle {
    private ActivityCreateCircle activity;

    /**
     * Last cover-list response; createCover reads its dataList, so it runs only from the success
     * branch of getCover.
     */
    private PackCoverCircleDown downCover;

    ///所有包准备
    private String circleid= "";//小组的id
    /**
     * Sent when circleid is empty; filled by the setters and by the random default cover.
     */
    private PackCreateCircleUp packCreateCircleUp = new PackCreateCircleUp();
    /**
     * Sent when circleid is set; getCircleInfo prefills it from the server's circle detail.
     */
    private PackChangeCircleUp packChangeCircleUp = new PackChangeCircleUp();

    /**
     * Members already in the circle, keyed by invitee_id and filled by getCircleInfo;
     * setCircleUser skips these so only new invitees are posted.
     */
    private Map<String, ItemJoinParty> userMap = new HashMap<String,ItemJoinParty>();

    /**
     * Invitee request; its community_id is set from the submit response just before commitUserList
     * sends it.
     */
    private PackCircleInvitateUp packCircleInvitateUp = new PackCircleInvitateUp();


    public PresenterCreateCircle(ActivityCreateCircle atv){
        this.activity = atv;
        // Both packets start with fight_time set to the date_12 string followed by ":00", so a
        // time exists before the user picks one.
        packCreateCircleUp.fight_time = activity.getString(R.string.date_12)+":00";
        packChangeCircleUp.fight_time = activity.getString(R.string.date_12)+":00";
        getCover();
    }

    /**
     * 获取默认封面
     */
    public void getCover(){
        // Asynchronous; only a reqSucc response leads to createCover, so on failure no default
        // cover is chosen.
        new PackCoverCircleUp().start(new PackCoverCircleDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                downCover = (PackCoverCircleDown)packHttpDown;
                if(downCover.reqSucc){
                    createCover();
                }
            }
        });
    }

    /**
     * 生成默认的封面
     */
    public void createCover(){

        // With an empty list nothing is passed to the activity and the create packet's cover stays
        // unset.
        if(this.downCover.dataList.size()>0){
            Random random = new Random();
            // Example with three covers and pos 1: i=0 gives [c0], i=1 is inserted at the front
            // giving [c1, c0], i=2 gives [c1, c0, c2], and c1's id becomes the default.
            final int pos = random.nextInt(this.downCover.dataList.size());//随机从所有的封面里面选一个
            List<ItemPartyType> dataList = new ArrayList<>();
            for(int i=0;i<this.downCover.dataList.size();i++){
                ItemPartyType item = new ItemPartyType();
                item.cover = this.downCover.dataList.get(i).path;
                item.id = this.downCover.dataList.get(i).id;
                if(i == pos){//如果是默认选中的，就把它加到第一个
                    dataList.add(0,item);
                    // Only the create packet gets this default; in edit mode the change packet
                    // keeps the cover from getCircleInfo.
                    packCreateCircleUp.cover = item.id;//默认选中的cover
                }else{
                    dataList.add(item);
                }
            }
            // The activity receives the list with the chosen cover first.
            this.activity.setDefCover(dataList);
        }
    }

    /**
     * 设置封面的id
     */
    public void setCaver(String coverId){
        LogUtil.i("znh_circle","cover id "+coverId);
        // Writes only the create packet; setCoverCircle writes both.
        packCreateCircleUp.cover = coverId;
    }

    /**
     * 当进入修改的时候，需要传入id
     * @param id
     */
    public void setCircleId(String id){
        this.circleid = id;
        // A non-empty id switches every later mode check to edit.
        packChangeCircleUp.id = circleid;
    }

    /**
     * 是否新手小组
     * @param if_new
     */
    public void setIsNew(String if_new){
        // Only the create packet carries this flag.
        packCreateCircleUp.if_new = if_new;
    }

    /**
     * 点击了提交，创建或修改小组
     */
    public void commitCit(){
        boolean isCreate = TextUtils.isEmpty(circleid);
        if(isCreate){
            packCreateCircleUp.start(new PackCreateCircleDown(), new HttpRunable.HttpListener() {
                @TargetApi(23)
                @Override
                public void result(PackHttpDown packHttpDown) {
                    PackCreateCircleDown down = (PackCreateCircleDown)packHttpDown;
                    if(down.reqSucc){
                        // The invite list is posted with the new circle id, so setCircleUser must
                        // have filled it before commitCit.
                        packCircleInvitateUp.community_id = down.id;
                        commitUserList();
                        activity.commitResult(true,down.id);
                    }else{
                        activity.commitResult(false,down.errStr);
                    }
                }
            });
        }else{
            packChangeCircleUp.start(new PackChangeCircleDown(), new HttpRunable.HttpListener() {
                @TargetApi(23)
                @Override
                public void result(PackHttpDown packHttpDown) {
                    PackChangeCircleDown down = (PackChangeCircleDown)packHttpDown;
                    if(down.reqSucc){
                        packCircleInvitateUp.community_id = down.id;
                        // In edit mode the activity is told of success before the invite request
                        // starts, the reverse of the create branch; the two do not depend on each
                        // other.
                        activity.commitResult(true,down.id);
                        commitUserList();

                    }else{
                        activity.commitResult(false,down.errStr);
                    }
                }
            });
        }
    }

    /**
     * 小组名单提交
     */
    private void commitUserList(){
        packCircleInvitateUp.start(new PackCircleInvitateDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                // The response is cast but nothing is done with it, so an invite failure reaches
                // no caller.
                PackCircleInvitateDown d = (PackCircleInvitateDown)packHttpDown;
            }
        });
    }

    public void setMoneyTiaozan(String money){
        packCreateCircleUp.fight_money = money;
        packChangeCircleUp.fight_money = money;
    }

    public void setTiaozanTime(String time){
        // Pads an hour to hh:00: "9" becomes "09:00", "18" becomes "18:00"; any other length, such
        // as "18:30" or "", is stored unchanged. time must not be null because length() is called
        // on it.
        if(time.length()==1){
            time = "0"+time+":00";
        }else if(time.length()==2){
            time = time+":00";
        }
        packCreateCircleUp.fight_time = time;
        packChangeCircleUp.fight_time = time;
    }

    public void setHongBaoTime(String time){
        // Same padding rule as setTiaozanTime, here for the redbag time.
        if(time.length()==1){
            time = "0"+time+":00";
        }else if(time.length()==2){
            time = time+":00";
        }
        packCreateCircleUp.redbag_time = time;
        packChangeCircleUp.redbag_time = time;
    }

    public void setMoneyHongbao(String money){
        packCreateCircleUp.redbag_money = money;
        packChangeCircleUp.redbag_money = money;
    }
    public void setCircleName(String name){
        packCreateCircleUp.title = name;
        packChangeCircleUp.title = name;
    }
    public void setCircleReamrk(String msg){
        packCreateCircleUp.remark = msg;
        packChangeCircleUp.remark = msg;
    }

    /**
     * This getter and the ones that follow read from the packet of the current mode; the initial
     * "" or false is returned only when that packet is null.
     */
    public String getPickHongBaoTime(){
        String back = "";
        boolean isCreate = TextUtils.isEmpty(circleid);
        if(isCreate){
            if(packCreateCircleUp!=null){
                back = packCreateCircleUp.redbag_time;
            }
        }else{
            if(packChangeCircleUp!=null){
                back = packChangeCircleUp.redbag_time;
            }
        }
        return back;
    }

    public String getPickHongBaoMoney(){
        String back = "";
        boolean isCreate = TextUtils.isEmpty(circleid);
        if(isCreate){
            if(packCreateCircleUp!=null){
                back = packCreateCircleUp.redbag_money;
            }
        }else{
            if(packChangeCircleUp!=null){
                back = packChangeCircleUp.redbag_money;
            }
        }
        return back;
    }

    public String getPickFightMoney(){
        String back = "";
        boolean isCreate = TextUtils.isEmpty(circleid);
        if(isCreate){
            if(packCreateCircleUp!=null){
                back = packCreateCircleUp.fight_money;
            }
        }else{
            if(packChangeCircleUp!=null){
                back = packChangeCircleUp.fight_money;
            }
        }
        return back;
    }

    /**
     * True when the current mode's packet has a non-empty cover; the three has checks after this
     * one apply the same test to other fields.
     */
    public boolean hasSetCoverImage(){
        boolean back = false;
        boolean isCreate = TextUtils.isEmpty(circleid);

        if(isCreate){
            if(packCreateCircleUp!=null){
                back = TextUtils.isEmpty(packCreateCircleUp.cover) == false;
            }
        }else{
            if(packChangeCircleUp!=null){
                back = TextUtils.isEmpty(packChangeCircleUp.cover) == false;
            }
        }
        return back;
    }

    public boolean hasPickHongBaoTime(){
        boolean back = false;
        boolean isCreate = TextUtils.isEmpty(circleid);

        if(isCreate){
            if(packCreateCircleUp!=null){
                back = TextUtils.isEmpty(packCreateCircleUp.redbag_time) == false;
            }
        }else{
            if(packChangeCircleUp!=null){
                back = TextUtils.isEmpty(packChangeCircleUp.redbag_time) == false;
            }
        }
        return back;
    }

    public boolean hasSetHongBaoMoney(){
        boolean back = false;
        boolean isCreate = TextUtils.isEmpty(circleid);

        if(isCreate){
            if(packCreateCircleUp!=null){
                back = TextUtils.isEmpty(packCreateCircleUp.redbag_money) == false;
            }
        }else{
            if(packChangeCircleUp!=null){
                back = TextUtils.isEmpty(packChangeCircleUp.redbag_money) == false;
            }
        }
        return back;
    }

    public boolean hasSetFightMoney(){
        boolean back = false;
        boolean isCreate = TextUtils.isEmpty(circleid);

        if(isCreate){
            if(packCreateCircleUp!=null){
                back = TextUtils.isEmpty(packCreateCircleUp.fight_money) == false;
            }
        }else{
            if(packChangeCircleUp!=null){
                back = TextUtils.isEmpty(packChangeCircleUp.fight_money) == false;
            }
        }

        return back;
    }

    /**
     * 获取小组详情，填入修改包并记录已有成员
     */
    public void getCircleInfo(){
        // Uses circleid, so setCircleId must be called first.
        PackCircleDetailUp up = new PackCircleDetailUp();
        up.id = this.circleid;
        up.start(new PackCircleDetailDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                PackCircleDetailDown down = (PackCircleDetailDown)packHttpDown;
                if(down.reqSucc){
                    // Copying every detail field into the change packet means fields the user
                    // leaves alone are resubmitted as they were.
                    packChangeCircleUp.title = down.title;
                    packChangeCircleUp.remark = down.remark;
                    packChangeCircleUp.redbag_time = down.redbag_time;
                    packChangeCircleUp.redbag_money = down.redbag_money;
                    packChangeCircleUp.fight_time = down.fight_time;
                    packChangeCircleUp.fight_money = down.fight_money;
                    packChangeCircleUp.cover = down.cover;

                    // A repeated invitee_id keeps only its last entry.
                    for(int i=0;i<down.userList.size();i++){
                        userMap.put(down.userList.get(i).invitee_id,down.userList.get(i));
                    }
                    activity.refreshView(down);
                }
            }
        });
    }

    public void setCircleUser(List<ItemJoinParty> joinList){
        // Clearing first makes each call replace the previous list. Entries with an empty id or
        // one already in userMap are skipped, and repeats within joinList are not filtered here.
        packCircleInvitateUp.cleanUserList();
        for(int i=0;i<joinList.size();i++){
            if(!TextUtils.isEmpty(joinList.get(i).invitee_id) && userMap.containsKey(joinList.get(i).invitee_id)==false){
                packCircleInvitateUp.AddUserList(joinList.get(i).invitee_id);
            }
        }
    }

    public void setCoverCircle(String coverId){
        packChangeCircleUp.cover = coverId;
        // Writes both packets, unlike setCaver, so the choice holds in either mode.
        packCreateCircleUp.cover = coverId;
    }


}
