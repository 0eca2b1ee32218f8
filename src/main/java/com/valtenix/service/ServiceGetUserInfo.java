/*
 * Refreshes cached user and app data each time the service receives a start command. It loads
 * configs when a token is present, then issues three requests whose results arrive in listeners:
 * the friend list, whose entries are registered with ToolRongYun as UserInfo; the party type list,
 * saved through the response object; and a circle balance check that posts an event on code -8.
 * Between the requests it registers the signed-in user's own UserInfo with ToolRongYun.
 */
package com.valtenix.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventEnoughCicle;
import com.valtenix.util_pack.pack_http.enouth_money_to_circle.PackCircleEnouthMoneyDown;
import com.valtenix.util_pack.pack_http.enouth_money_to_circle.PackCircleEnouthMoneyUp;
import com.valtenix.util_pack.pack_http.friend_list.PackGetFriendListDown;
import com.valtenix.util_pack.pack_http.friend_list.PackGetFriendListUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_type.PackPartyTypeDown;
import com.valtenix.util_pack.pack_http.party_type.PackPartyTypeUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class ServiceGetUserInfo extends Service {
    public ServiceGetUserInfo() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(ConfigInfo.getInstance().hasToken()){
            ConfigRoof.loadConfigs();
        }

        // Asks for up to 50 friends with status 1 and an empty keyword.
        PackGetFriendListUp packGetFriendListUp = new PackGetFriendListUp();
        packGetFriendListUp.status = 1;
        packGetFriendListUp.limit = 50;
        packGetFriendListUp.keyword = "";
        packGetFriendListUp.start(new PackGetFriendListDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackGetFriendListDown myDown = (PackGetFriendListDown) down;
                // Only a successful response is used; on failure nothing is registered and nothing
                // here retries.
                if(myDown.reqSucc){
                    for (int i = 0;i<myDown.dataList.size();i++){
                        WDUserInfo wdUserInfo = new WDUserInfo();
                        wdUserInfo.nickname = myDown.dataList.get(i).nickname;
                        wdUserInfo.user_id = myDown.dataList.get(i).friend_id;
                        // The avatar path goes through ToolSys.ChangePath before Uri.parse builds
                        // the portrait URI.
                        wdUserInfo.avatar = ToolSys.ChangePath(myDown.dataList.get(i).avatar);

                        UserInfo userInfo = new UserInfo(wdUserInfo.user_id,wdUserInfo.nickname, Uri.parse(wdUserInfo.avatar));
                        // Sex travels as a string in the UserInfo extra, so 1 becomes "1".
                        userInfo.setExtra(""+myDown.dataList.get(i).sex);
                        ToolRongYun.getInstance().setUserInfo(userInfo);

                        LogUtil.i("znh_rongyun_reflush","5user="+wdUserInfo.user_id+"  name="+wdUserInfo.nickname);
                    }
                }
            }
        });

        PackPartyTypeUp partyTypeUp = new PackPartyTypeUp();
        partyTypeUp.start(new PackPartyTypeDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackPartyTypeDown myDown = (PackPartyTypeDown) down;
                if(myDown.reqSucc){
                    myDown.saveData(ServiceGetUserInfo.this);
                }
            }
        });

        // Registers the current user only when both avatar and user_id are non-empty; the nickname
        // may still be empty.
        if(!TextUtils.isEmpty(ConfigInfo.getInstance().getUserInfo().avatar)&&!TextUtils.isEmpty(ConfigInfo.getInstance().getUserInfo().user_id)){
            UserInfo userInfo = new UserInfo(ConfigInfo.getInstance().getUserInfo().user_id,ConfigInfo.getInstance().getUserInfo().nickname, Uri.parse(ConfigInfo.getInstance().getUserInfo().avatar));
            userInfo.setExtra(""+ConfigInfo.getInstance().getUserInfo().sex);
            ToolRongYun.getInstance().setUserInfo(userInfo);
        }

        PackCircleEnouthMoneyUp packCircleEnouthMoneyUp = new PackCircleEnouthMoneyUp();
        packCircleEnouthMoneyUp.start(new PackCircleEnouthMoneyDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {

                // Only code -8 is acted on, posted on the default EventBus with the server's error
                // text; other results are ignored.
                if(down.code == -8){
                    EventBus.getDefault().post(new EventEnoughCicle(down.errStr));
                }
            }
        });

        // Every start command repeats all the requests, and nothing here stops the service.
        return super.onStartCommand(intent, flags, startId);
    }
}
