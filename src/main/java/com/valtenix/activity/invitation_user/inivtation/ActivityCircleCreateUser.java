/*
 * Lets the user pick members while a circle is being created, with no network call. startUserList
 * primes the shared ToolInvitationUser with the source list and creator and launches this screen
 * for a result. addUserList stores each pick in that shared holder and returns RESULT_OK, so the
 * caller reads the picks from the holder.
 */
package com.valtenix.activity.invitation_user.inivtation;

import android.app.Activity;
import android.content.Intent;

import com.valtenix.activity.invitation_user.ActivityInvitationUser;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.util_pack.app_config.WDUserInfo;

import java.util.List;

/**
 * 群创建时选择用户
 */

public class ActivityCircleCreateUser extends ActivityInvitationUser {

    public static void startUserList(Activity activity, String title, int unSelectSex, String groupID, String createUser, List<WDUserInfo> sourceList,int requestCode){
        ToolInvitationUser.getInstatce().setSourceUser(sourceList);
        ToolInvitationUser.getInstatce().setCreateUser(createUser);

        // Clearing the shared selection first keeps picks from an earlier run out of this one.
        ToolInvitationUser.getInstatce().cleanUserList();
        Intent intent = new Intent(activity, ActivityCircleCreateUser.class);
        intent.putExtra("type", unSelectSex);
        intent.putExtra("title", title);
        intent.putExtra("groupid", groupID);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void addUserList(List<WDUserInfo> userList) {

        // A null or empty list adds nothing but still returns RESULT_OK below, leaving the holder
        // empty.
        if(userList != null && userList.size() > 0){
            for (int i = 0; i < userList.size(); i++) {
                ToolInvitationUser.getInstatce().addUser(userList.get(i));
            }
        }

        setResult(RESULT_OK);
        finish();
    }
}
