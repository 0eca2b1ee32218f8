/*
 * Invites the chosen users to an existing house group by a network request. startUserList stores
 * the source list and creator in the shared ToolInvitationUser and launches this screen for a
 * result with an extra iswd flag. addUserList sends every chosen user id with the group id. On
 * success it shows a toast and finishes without calling setResult; otherwise it shows the error
 * text and stays open.
 */
package com.valtenix.activity.invitation_user.inivtation;

import android.app.Activity;
import android.content.Intent;

import com.valtenix.activity.invitation_user.ActivityInvitationUser;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDInviteDown;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDInviteUp;

import java.util.List;

/**
 * 房子邀请
 */
public class ActivityInvitationWDUser extends ActivityInvitationUser {

    public static void startUserList(Activity activity, String title, int unSelectSex, String groupID, String createUser, List<WDUserInfo> sourceList,int requestCode){
        // A null list keeps whatever source list the shared holder already has.
        if(sourceList!=null)ToolInvitationUser.getInstatce().setSourceUser(sourceList);
        ToolInvitationUser.getInstatce().setCreateUser(createUser);

        Intent intent = new Intent(activity, ActivityInvitationWDUser.class);
        intent.putExtra("type", unSelectSex);
        intent.putExtra("title", title);
        intent.putExtra("groupid", groupID);
        // Of the launchers here, only this one sets the iswd extra to true.
        intent.putExtra("iswd", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True while an invite request is pending; addUserList returns at once while it is set, so
     * repeated taps send only one request.
     */
    private boolean isInInvita = false;

    @Override
    public void addUserList(List<WDUserInfo> userList) {
        if(isInInvita)return;
        isInInvita = true;
        PackWDInviteUp up = new PackWDInviteUp();
        up.housetop_id = groupid;
        for (int i = 0; i < userList.size(); i++) {
            up.AddUserList(userList.get(i).user_id);
        }
        up.start(new PackWDInviteDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                // Reset before checking the outcome, so after a failure the user can pick again
                // and retry.
                isInInvita = false;
                if(down.reqSucc){
                    showToast("邀请完成");
                    finish();
                }else{
                    show3SecondDimiss(down.errStr);
                }
            }
        });
    }
}
