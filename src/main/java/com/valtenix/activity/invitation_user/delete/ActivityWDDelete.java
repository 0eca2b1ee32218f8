package com.valtenix.activity.invitation_user.delete;

import android.app.Activity;
import android.content.Intent;

import com.valtenix.activity.invitation_user.ActivityDeleteUser;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.wd_delete_user.PackWDUserDeleteDown;
import com.valtenix.util_pack.pack_http.wd_delete_user.PackWDUserDeleteUp;

import java.util.List;

/**
 * 遍历list执行删除
 */
public class ActivityWDDelete extends ActivityDeleteUser {

    public static void startUserList(Activity activity, String title, String groupID, int requestCode){
        Intent intent = new Intent(activity, ActivityWDDelete.class);
        intent.putExtra("title", title);
        intent.putExtra("id", groupID);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void toDoDelete(List<WDUserInfo> deleteList) {
        final PackWDUserDeleteUp up = new PackWDUserDeleteUp();
        up.housetop_id = groupID;
        // Ids are not filtered here, so a user with a null or empty id is still added to the
        // request.
        for (int i = 0; i < deleteList.size(); i++) {
                up.addUser(deleteList.get(i).user_id);
        }
        showProgressDialog();
        up.start(new PackWDUserDeleteDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackWDUserDeleteDown down1 = (PackWDUserDeleteDown)down;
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
