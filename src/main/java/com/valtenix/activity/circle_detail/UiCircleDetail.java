/*
 * Callbacks the circle detail presenter uses to return request results. The delete and add
 * callbacks receive an empty string on success and the error text otherwise.
 */
package com.valtenix.activity.circle_detail;

import com.valtenix.util_pack.pack_http.circle_apply.PackCircleApplyDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_leave.PackCircleLeaveDown;

public interface UiCircleDetail {

    public void resultDetail(PackCircleDetailDown down);
    public void resultApply(PackCircleApplyDown down);
    public void resultLeave(PackCircleLeaveDown down);
    public void resutlDelete(String str);


    public void resultAdd(String str);
}
