/*
 * Sends circle detail, join, leave, delete and invite requests for one circle id and hands each
 * reply to the UiCircleDetail view. setId must come before any request, because every request
 * reads the id field. Detail, apply and leave pass the whole response to the view. Delete and
 * invite reduce the reply to a string: empty on success, otherwise the server's error text.
 */
package com.valtenix.activity.circle_detail;

import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.circle_apply.PackCircleApplyDown;
import com.valtenix.util_pack.pack_http.circle_apply.PackCircleApplyUp;
import com.valtenix.util_pack.pack_http.circle_delete.PackCircleDeleteDown;
import com.valtenix.util_pack.pack_http.circle_delete.PackCircleDeleteUp;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailUp;
import com.valtenix.util_pack.pack_http.circle_invitate.PackCircleInvitateDown;
import com.valtenix.util_pack.pack_http.circle_invitate.PackCircleInvitateUp;
import com.valtenix.util_pack.pack_http.circle_leave.PackCircleLeaveDown;
import com.valtenix.util_pack.pack_http.circle_leave.PackCircleLeaveUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;

import java.util.List;

public class PresenterCircleDetail {

    private UiCircleDetail uiCircleDetail;
    /**
     * The circle id shared by every request; it is null until setId is called.
     */
    private String id;

    public PresenterCircleDetail(UiCircleDetail ui)
    {
        uiCircleDetail = ui;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Both branches pass the same response to the view, so the view must check reqSucc itself.
     * Only success has the extra side step below.
     */
    public void getPartyInfo()
    {
        PackCircleDetailUp up = new PackCircleDetailUp();
        up.id = id;
        up.start(new PackCircleDetailDown(),new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pDwon) {
                PackCircleDetailDown down = (PackCircleDetailDown)pDwon;
                if(down.reqSucc){
                    // The group's title and cover are pushed to ToolRongYun before the view is
                    // told, so group info is updated by the time resultDetail runs.
                    ToolRongYun.getInstance().setGroupInfo(id,down.title,down.cover);
                    uiCircleDetail.resultDetail(down);

                }else{
                    uiCircleDetail.resultDetail(down);
                }
            }
        });
    }


    /**
     * The text is sent as the apply remark, together with this circle's id.
     */
    public void joinThisParty(String str)
    {
        PackCircleApplyUp up = new PackCircleApplyUp();
        up.community_id = id;
        up.apply_remark = str;
        up.start(new PackCircleApplyDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pDwon) {
                PackCircleApplyDown down = (PackCircleApplyDown)pDwon;
                uiCircleDetail.resultApply(down);
            }
        });

    }


    public void leaveParty()
    {
        PackCircleLeaveUp up = new PackCircleLeaveUp();
        up.community_id = id;
        up.start(new PackCircleLeaveDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pDwon) {
                PackCircleLeaveDown durl = (PackCircleLeaveDown)pDwon;
                uiCircleDetail.resultLeave(durl);
            }
        });
    }

    /**
     * The view receives an empty string on success, or the server error text on failure.
     */
    public void deleteCircle()
    {
        PackCircleDeleteUp up = new PackCircleDeleteUp();
        up.id = id;
        up.start(new PackCircleDeleteDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pDwon) {
                if(pDwon.reqSucc)
                    uiCircleDetail.resutlDelete("");
                else
                    uiCircleDetail.resutlDelete(pDwon.errStr);
            }
        });
    }
    /**
     * Each user's user_id is added to the request one by one. An empty list still sends the
     * request, with no ids added.
     */
    public void addUserToCircle(List<WDUserInfo> mInvitules){
        PackCircleInvitateUp up = new PackCircleInvitateUp();
        up.community_id = id;
        for(int i=0;i<mInvitules.size();i++){
            WDUserInfo user = mInvitules.get(i);
            up.AddUserList(user.user_id);
        }
        up.start(new PackCircleInvitateDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pDwon) {
                if(pDwon.reqSucc){
                    uiCircleDetail.resultAdd("");

                }else{
                    uiCircleDetail.resultAdd(pDwon.errStr);
                }
            }
        });
    }
}
