/*
 * Sends the detail-screen network requests for one party and passes each parsed response to a
 * UiWDDetail. id is null until setId is called, and every request copies it into its upload pack.
 * Each method builds an upload pack, starts it with a matching download pack and forwards the
 * result from the listener callback. On success, getPartyInfo also sends the title and cover to
 * ToolRongYun as group info. deleteWD reduces its response to an error string.
 */
package com.valtenix.activity.wd_detail;

import com.valtenix.util_pack.pack_http.circle_delete.PackCircleDeleteDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.wd_apply.PackWDApplyUp;
import com.valtenix.util_pack.pack_http.wd_delete.PackWDDeleteUp;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailUp;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDApplyDown;
import com.valtenix.util_pack.pack_http.wd_leave.PackWDLeaveDown;
import com.valtenix.util_pack.pack_http.wd_leave.PackWDLeaveUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;

public class PresenterWDDetail
{
	private UiWDDetail uiWDDetail;
	private String id;

	public PresenterWDDetail(UiWDDetail uiWDDetail)
	{
		this.uiWDDetail = uiWDDetail;
	}

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public void getPartyInfo()
	{
		PackWDDetailUp up = new PackWDDetailUp();
		up.id = id;
		up.start(new PackWDDetailDown(), new HttpRunable.HttpListener()
		{
			@Override
			public void result(PackHttpDown response)
			{
				PackWDDetailDown mDown = (PackWDDetailDown)response;
				// Success and failure both reach the UI with the full response; only success
				// updates the group info, keyed by this party's id.
				if(mDown.reqSucc)
				{
					ToolRongYun.getInstance().setGroupInfo(id,mDown.title,mDown.cover);
					uiWDDetail.resultPartyDetail(mDown);
				}else
				{
					uiWDDetail.resultPartyDetail(mDown);
				}
			}
		});
	}

	public void joinThisParty(String applyRemark)
	{
		PackWDApplyUp up = new PackWDApplyUp();
		up.housetop_id = id;
		up.apply_remark = applyRemark;
		up.start(new PackWDApplyDown(), new HttpRunable.HttpListener()
		{
			@Override
			public void result(PackHttpDown response)
			{
				PackWDApplyDown mDown = (PackWDApplyDown)response;
				uiWDDetail.resultApplyParty(mDown);
			}
		});
	}

	public void leaveParty()
	{
		PackWDLeaveUp up = new PackWDLeaveUp();
		up.housetop_id = id;
		up.start(new PackWDLeaveDown(), new HttpRunable.HttpListener()
		{
			@Override
			public void result(PackHttpDown response)
			{
				PackWDLeaveDown mDown = (PackWDLeaveDown)response;
				uiWDDetail.resultLeaveParty(mDown);
			}
		});
	}

	public void deleteWD()
	{
		PackWDDeleteUp up = new PackWDDeleteUp();
		up.id = id;
		up.start(new PackCircleDeleteDown(), new HttpRunable.HttpListener()
		{
			@Override
			public void result(PackHttpDown response)
			{
				// An empty string tells the UI the deletion worked; on failure the response's
				// errStr is passed through.
				if(response.reqSucc)
				{
					uiWDDetail.resultDelete("");
				}else
				{
					uiWDDetail.resultDelete(response.errStr);
				}
			}
		});
	}
}
