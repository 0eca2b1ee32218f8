/*
 * Collects the fields of a WD item from the screen and sends them to the server, either as a new
 * item or as a change to an existing one. Every setter writes the same value into both the create
 * request and the change request. The id given to setWDId decides which request commitCit sends
 * and which one the getters read: an empty id means create. After a successful create or change,
 * the returned id is put into the invitation request and the collected invitees are sent. The
 * constructor also asks for the default covers; when they arrive, createCover picks one at random
 * and hands the list to the activity.
 */
package com.valtenix.activity.create_wd;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.cover_circle.PackCoverCircleDown;
import com.valtenix.util_pack.pack_http.cover_wd.PackCoverWdUp;
import com.valtenix.util_pack.pack_http.create_wd.PackCreateWDDown;
import com.valtenix.util_pack.pack_http.create_wd.PackCreateWDUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;
import com.valtenix.util_pack.pack_http.wd_change.PackChangeWDUp;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailUp;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDInviteDown;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDInviteUp;
import com.valtenix.util_pack.system.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PresenterCreateWD {


    /**
     * Request sent by commitCit when an id is set; getWDInfo fills it from the server's copy of
     * the item.
     */
    private PackChangeWDUp packChangeWDUp = new PackChangeWDUp();
    /**
     * Request sent by commitCit when no id is set; it is also the only request that receives the
     * randomly chosen default cover.
     */
    private PackCreateWDUp packCreateWDUp = new PackCreateWDUp();
    /**
     * Invitees already on the item, keyed by invitee_id and filled by getWDInfo, so that
     * setCircleUser does not add them again.
     */
    private Map<String, ItemJoinParty> userMap = new HashMap<>();
    /**
     * Collects the invitee ids added by setCircleUser; it is sent only after a commit succeeds and
     * housetop_id has been set.
     */
    private PackWDInviteUp packWDInviteUp = new PackWDInviteUp();
    private ActivityCreateWD activity;
    /**
     * Set asynchronously by the getDefCover callback; createCover reads it, so it has to be called
     * after that response arrives.
     */
    private PackCoverCircleDown downCover;
    private String id;

    public PresenterCreateWD(ActivityCreateWD activity){
        this.activity = activity;
        // Both requests start with a "12:00" fight time until setTiaozanTime or getWDInfo replaces
        // it.
        packChangeWDUp.fight_time = "12:00";
        packCreateWDUp.fight_time = "12:00";
        // Starts the cover request at once; its result reaches the activity later, through
        // createCover.
        getDefCover();
    }

    /**
     * Switches the presenter into edit mode. It has to run before getWDInfo or commitCit, because
     * both read id.
     */
    public void setWDId(String id){
        this.id = id;
        packChangeWDUp.id = id;
    }

    public void commitCit(){
        // A null or empty id selects the create request; any other id selects the change request.
        if (TextUtils.isEmpty(id)){
            packCreateWDUp.start(new PackCreateWDDown(), new HttpRunable.HttpListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void result(PackHttpDown httpDown) {
                    PackCreateWDDown d = (PackCreateWDDown)httpDown;
                    if (d.reqSucc){
                        // The new item's id becomes the target of the pending invitations, so
                        // commitUserList has to run after this assignment.
                        packWDInviteUp.housetop_id = d.id;
                        activity.commitResult(true, ""+d.id);
                        // Invitations are sent only after the item exists, and the result of that
                        // request is not checked here.
                        commitUserList();
                    }else{
                        activity.commitResult(false, d.errStr);
                    }
                }
            });
        }else{
            // A change is answered with the same response type as a create, so both branches read
            // d.id and d.errStr in the same way.
            packChangeWDUp.start(new PackCreateWDDown(), new HttpRunable.HttpListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void result(PackHttpDown httpDown) {
                    PackCreateWDDown d = (PackCreateWDDown)httpDown;
                    if (d.reqSucc){
                        packWDInviteUp.housetop_id = d.id;
                        activity.commitResult(true, d.id);
                        commitUserList();
                    }else{
                        activity.commitResult(false, d.errStr);
                    }
                }
            });
        }
    }

    private void commitUserList(){
        packWDInviteUp.start(new PackWDInviteDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                PackWDInviteDown d = (PackWDInviteDown)httpDown;

            }
        });
    }

    /**
     * This setter and the ones below it write to both requests, so whichever request commitCit
     * picks carries the value.
     */
    public void setMoneyTiaozan(String money){
        packCreateWDUp.fight_money = money;
        packChangeWDUp.fight_money = money;
    }

    public void setTiaozanTime(String time){
        packCreateWDUp.fight_time = time;
        packChangeWDUp.fight_time = time;
    }

    public void setHongBaoTime(String time){
        packCreateWDUp.redbag_time = time;
        packChangeWDUp.redbag_time = time;
    }

    public void setMoneyHongbao(String money){
        packCreateWDUp.redbag_money = money;
        packChangeWDUp.redbag_money = money;
    }

    public void setCircleName(String name){
        packCreateWDUp.title = name;
        packChangeWDUp.title = name;
    }

    public void setCircleReamrk(String remark){
        packCreateWDUp.remark = remark;
        packChangeWDUp.remark = remark;
    }

    /**
     * The getters below read from the request that matches the current mode; for example, with id
     * empty they return the create request's values even if the change request holds others.
     */
    public String getPickHongBaoTime(){
        if (TextUtils.isEmpty(id)){
            return packCreateWDUp!=null?packCreateWDUp.redbag_time:"";
        }else{
            return packChangeWDUp!=null?packChangeWDUp.redbag_time:"";
        }
    }

    public String getPickHongBaoMoney(){
        if (TextUtils.isEmpty(id)){
            return packCreateWDUp!=null?packCreateWDUp.redbag_money:"";
        }else{
            return packChangeWDUp!=null?packChangeWDUp.redbag_money:"";
        }
    }

    public String getPickFightMoney(){
        if (TextUtils.isEmpty(id)){
            return packCreateWDUp!=null?packCreateWDUp.fight_money:"";
        }else{
            return packChangeWDUp!=null?packChangeWDUp.fight_money:"";
        }
    }

    /**
     * Gives true only when the active request's cover is non-empty; in create mode this becomes
     * true once createCover has picked a default.
     */
    public boolean hasSetCoverImage(){
        if (TextUtils.isEmpty(id)){
            return packCreateWDUp!=null && !TextUtils.isEmpty(packCreateWDUp.cover);
        }else{
            return packChangeWDUp!=null && !TextUtils.isEmpty(packChangeWDUp.cover);
        }
    }

    public boolean hasPickHongBaoTime(){
        if (TextUtils.isEmpty(id)){
            return packCreateWDUp!=null &&  !TextUtils.isEmpty(packCreateWDUp.redbag_time);
        }else{
            return packChangeWDUp!=null && !TextUtils.isEmpty(packChangeWDUp.redbag_time);
        }
    }

    public boolean hasSetHongBaoMoney(){
        if (TextUtils.isEmpty(id)){
            return packCreateWDUp!=null &&  !TextUtils.isEmpty(packCreateWDUp.redbag_money);
        }else{
            return packChangeWDUp!=null &&  !TextUtils.isEmpty(packChangeWDUp.redbag_money);
        }
    }
    public boolean hasSetFightMoney(){
        if (TextUtils.isEmpty(id)){
            return packCreateWDUp!=null &&  !TextUtils.isEmpty(packCreateWDUp.fight_money);
        }else{
            return packChangeWDUp!=null &&  !TextUtils.isEmpty(packChangeWDUp.fight_money);
        }
    }

    public void setCoverCircle(String cover){
        packCreateWDUp.cover = cover;
        packChangeWDUp.cover = cover;
    }

    /**
     * Loads the item for the current id and copies its fields into the change request only; the
     * create request stays as it was.
     */
    public void getWDInfo(){
        PackWDDetailUp up = new PackWDDetailUp();
        up.id = id;
        up.start(new PackWDDetailDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                PackWDDetailDown d = (PackWDDetailDown)httpDown;
                if (httpDown.reqSucc){
                    packChangeWDUp.title = d.title;
                    packChangeWDUp.remark = d.remark;
                    packChangeWDUp.redbag_time  = d.redbag_time;
                    packChangeWDUp.redbag_money  = d.redbag_money;
                    packChangeWDUp.fight_time  = d.fight_time;
                    packChangeWDUp.fight_money  = d.fight_money;
                    packChangeWDUp.cover = d.cover;

                    // When the detail lists the same invitee_id twice, the later entry replaces
                    // the earlier one in userMap.
                    for (int i=0; i<d.userList.size(); i++){
                        userMap.put(d.userList.get(i).invitee_id, d.userList.get(i));
                    }

                    // The activity is refreshed only on success; on failure nothing is reported.
                    activity.refreshDetail(d);
                }
            }
        });
    }

    /**
     * Adds to the pending invitations each entry that has an invitee_id and is not already in
     * userMap. For example, ids "", "a" and "b" with "a" already invited add only "b".
     */
    public void setCircleUser(List<ItemJoinParty> list){
        for (int i=0; i<list.size(); i++){
            if (TextUtils.isEmpty(list.get(i).invitee_id))
                continue;

            if (userMap.containsKey(list.get(i).invitee_id))
                continue;

            packWDInviteUp.AddUserList(list.get(i).invitee_id);
        }
    }

    public void getDefCover(){
        new PackCoverWdUp().start(new PackCoverCircleDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                downCover = (PackCoverCircleDown)httpDown;
                if (downCover.reqSucc){
                    createCover();
                }
            }
        });
    }

    /**
     * Does nothing when the server gave no covers, which leaves the create request without a
     * default cover.
     */
    public void createCover(){
        if (downCover.dataList.size() <= 0)
            return;

        Random r = new Random();
        // Picks a random index from 0 to size-1; nextInt needs a positive bound, which the size
        // check above guarantees.
        int index = r.nextInt(downCover.dataList.size());

        List<ItemPartyType> list = new ArrayList<>();

        for (int i=0; i<downCover.dataList.size(); i++){
            ItemPartyType item = new ItemPartyType();
            item.cover = downCover.dataList.get(i).path;
            item.id = downCover.dataList.get(i).id;

            // Moves the chosen cover to the front and stores its id, not its path, as the cover.
            // For example, with 4 covers and index 2, the order is 2, 0, 1, 3.
            if (i==index) {
                list.add(0, item);
                packCreateWDUp.cover = item.id;
            }else
                list.add(item);
        }

        activity.setDefCover(list);
    }

    /**
     * Unlike setCoverCircle, this sets only the create request's cover, so in edit mode it has no
     * effect on what commitCit sends.
     */
    public void setCaver(String cover){
        packCreateWDUp.cover = cover;
        LogUtil.i("znh_wd", "wd cover "+cover);
    }
}
