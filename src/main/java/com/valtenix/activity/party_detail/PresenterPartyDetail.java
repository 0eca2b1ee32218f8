/*
 * Issues the network requests for one party and hands each response to a UiPartyDetail. setPartyId
 * must be called before any request, because each request reads the stored partyId when it is
 * built. Each method builds a request pack, starts it with a matching response pack, and forwards
 * the cast result from the HttpListener callback to the matching result method. The detail fetch
 * also updates the RongYun group info when it succeeds.
 */
package com.valtenix.activity.party_detail;

import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_apply.PackPartyApplyDown;
import com.valtenix.util_pack.pack_http.party_apply.PackPartyApplyUp;
import com.valtenix.util_pack.pack_http.party_delete.PackPartyDeleteDown;
import com.valtenix.util_pack.pack_http.party_delete.PackPartyDeleteUp;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailUp;
import com.valtenix.util_pack.pack_http.party_leave.PackPartyLeaveDown;
import com.valtenix.util_pack.pack_http.party_leave.PackPartyLeaveUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;

public class PresenterPartyDetail {

    private UiPartyDetail uiPartyDetail;

    public PresenterPartyDetail(UiPartyDetail uiPartyDetail){
        this.uiPartyDetail = uiPartyDetail;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    /**
     * Shared by all four requests and set through setPartyId.
     */
    private String partyId;

    public void getPartyInfo(){
        PackPartyDetailUp packPartyDetailUp = new PackPartyDetailUp();
        packPartyDetailUp.id = partyId;
        packPartyDetailUp.start(new PackPartyDetailDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown res) {
                PackPartyDetailDown resBean = (PackPartyDetailDown) res;
                // Only a successful response reaches the UI as data; a failure is passed as null,
                // so resultPartyDetail must handle null.
                if(resBean.reqSucc){
                    uiPartyDetail.resultPartyDetail(resBean);
                    //设置群组信息
                    ToolRongYun.getInstance().setGroupInfo(partyId, resBean.title,resBean.cover);
                }
                else{
                    uiPartyDetail.resultPartyDetail(null);
                }
            }
        });

    }

    /**
     * 加入这个party
     */
    public void joinThisParty(String remark){
        PackPartyApplyUp packPartyApplyUp = new PackPartyApplyUp();
        packPartyApplyUp.meeting_id = partyId;
        packPartyApplyUp.remark = remark;
        packPartyApplyUp.start(new PackPartyApplyDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown res) {
                PackPartyApplyDown resBean = (PackPartyApplyDown) res;
                // The response is forwarded whether or not it succeeded, so resultApplyParty must
                // check it itself.
                uiPartyDetail.resultApplyParty(resBean);
            }
        });
    }



    /**
     * 离开这个聚会
     */
    public void leaveParty(){
        PackPartyLeaveUp packPartyLeaveUp = new PackPartyLeaveUp();
        packPartyLeaveUp.meeting_id = partyId;
        packPartyLeaveUp.start(new PackPartyLeaveDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown res) {
                PackPartyLeaveDown resBean = (PackPartyLeaveDown) res;
                // Forwarded unchecked, as with apply.
                uiPartyDetail.resultLeaveParty(resBean);
            }
        });
    }

    /**
     * 删除这个聚会
     */
    public void deleteParty(){
        PackPartyDeleteUp packPartyDeleteUp = new PackPartyDeleteUp();
        // Delete sends the party id in the field id, while apply and leave use meeting_id.
        packPartyDeleteUp.id = partyId;
        packPartyDeleteUp.start(new PackPartyDeleteDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown res) {
                PackPartyDeleteDown resBean = (PackPartyDeleteDown) res;
                uiPartyDetail.resultDeleteParty(resBean);
            }
        });
    }
}
