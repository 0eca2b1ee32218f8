package com.valtenix.activity.invitation_user.delete;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valtenix.activity.invitation_user.ActivityDeleteUser;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.circle_user_delete.PackCircleUserDeleteDown;
import com.valtenix.util_pack.pack_http.circle_user_delete.PackCircleUserDeleteUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.List;

/**
 * 遍历list执行删除
 */
public class ActivityCircleDelete extends ActivityDeleteUser {

    public static void startUserList(Activity activity, String title, String groupID, int requestCode){
        Intent intent = new Intent(activity, ActivityCircleDelete.class);
        intent.putExtra("title", title);
        intent.putExtra("id", groupID);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void toDoDelete(List<WDUserInfo> deleteList) {
        final PackCircleUserDeleteUp up = new PackCircleUserDeleteUp();
        up.community_id = groupID;
        for (int i = 0; i < deleteList.size(); i++) {
            // TextUtils.isEmpty treats null and "" alike, so a user without an id is skipped:
            // three users with one blank id send two ids, and a list of only blank ids still sends
            // a request with no users.
            if(!TextUtils.isEmpty(deleteList.get(i).user_id))
            up.addUser(deleteList.get(i).user_id);
        }
        showProgressDialog();
        up.start(new PackCircleUserDeleteDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackCircleUserDeleteDown down1 = (PackCircleUserDeleteDown)down;
                dimissProgress();
                if(down1.reqSucc){
                    deletetFinish();
                }else{
                    show3SecondDimiss(down.errStr);
                }
            }
        });
    }
}
