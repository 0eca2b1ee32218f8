package com.valtenix.activity.invitation_user.delete;

import android.app.Activity;
import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.invitation_user.ActivityDeleteUser;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_user_delete.PackPartyUserDeleteDown;
import com.valtenix.util_pack.pack_http.party_user_delete.PackPartyUserDeleteUp;
import com.valtenix.util_pack.view.DialogListener;

import java.util.List;

/**
 * 确认后遍历list执行删除
 */
public class ActivityPartyDelete extends ActivityDeleteUser {

    public static void startUserList(Activity activity, String title, String groupID, int requestCode){
        Intent intent = new Intent(activity, ActivityPartyDelete.class);
        intent.putExtra("title", title);
        intent.putExtra("id", groupID);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void toDoDelete(final List<WDUserInfo> userDeleterList) {

        // An empty selection returns here, so neither the dialog nor a request appears.
        if(userDeleterList.size() == 0)return;

        // One user gives a prompt naming that user's nickname and the party name; two or more give
        // a general prompt with only the party name.
        String dialogTitle = userDeleterList.size() == 1  // 单个用户与多个用户使用不同的提示
                ?getString(R.string.party_delete_user, userDeleterList.get(0).nickname, ToolInvitationUser.getInstatce().getPartyName())
                :getString(R.string.party_deletes_user,  ToolInvitationUser.getInstatce().getPartyName());
        showDialogBtn("", dialogTitle, "", "不了", "是的", new DialogListener() {
            @Override
            public void click(String value) {
                // The dialog is closed before the choice is checked, so it also closes when the
                // declining button is pressed.
                hitDialog();
                // Only a value equal to the confirming label "是的" goes on; any other value just
                // leaves the dialog closed and nothing is sent.
                if(value.equals("是的")){
                    final PackPartyUserDeleteUp up = new PackPartyUserDeleteUp();
                    up.meeting_id = groupID;
                    for (int i = 0; i < userDeleterList.size(); i++) {
                        // Unlike the circle delete, ids are not checked for blanks here, so every
                        // selected user's id is added as is.
                        up.addUser(userDeleterList.get(i).user_id);
                    }
                    showProgressDialog();
                    up.start(new PackPartyUserDeleteDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            PackPartyUserDeleteDown down1 = (PackPartyUserDeleteDown)down;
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
        }, false);
    }
}
