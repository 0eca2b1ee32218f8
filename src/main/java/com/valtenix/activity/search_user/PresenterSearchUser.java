/*
 * Loads the friend list from the server page by page, filtered by an optional keyword, and passes
 * each page to a UiSearchUser as WDUserInfo rows. A single request object is kept and changed
 * between calls; it carries the page number, keyword, page size and status. The getDataIng flag
 * allows one request at a time, and any call made while it is set is dropped, not queued. Callers
 * reset to page 1 with setReflush or setSearchKey, then call loadMoreUser until a short page
 * clears hasMoreData.
 */
package com.valtenix.activity.search_user;

import android.text.TextUtils;

import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.friend_list.PackGetFriendListDown;
import com.valtenix.util_pack.pack_http.friend_list.PackGetFriendListUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ToolSys;

import java.util.ArrayList;
import java.util.List;

public class PresenterSearchUser {
    private UiSearchUser uiListener;
    public String key = "";
    /**
     * Page size sent to the server; a reply with exactly this many rows (40) is taken to mean more
     * may follow.
     */
    private int liment = 40;
    private boolean hasMoreData = true;
    private boolean getDataIng = false;
    private PackGetFriendListUp packGetFriendListUp = new PackGetFriendListUp();
    public PresenterSearchUser(UiSearchUser uiListener) {
        this.uiListener = uiListener;
    }
    //加载更多
    public void loadMoreUser(){
        if(hasMoreData) {
            loadUser();
        }
    }
    //刷新
    public void setReflush(){
        packGetFriendListUp.page = 1;
        packGetFriendListUp.keyword = key;
        packGetFriendListUp.limit = liment;
        loadUser();
    }
    //加载好友列表
    public void loadUser(){
        if(getDataIng)
            return;
        // An empty key sends status 1 and a non-empty key sends -1, so this filter follows the
        // search text.
        if(TextUtils.isEmpty(key)){
            packGetFriendListUp.status = 1;
        } else {
            packGetFriendListUp.status = -1;
        }
        getDataIng = true;
        packGetFriendListUp.limit = liment;
        packGetFriendListUp.keyword = key;
        packGetFriendListUp.start(new PackGetFriendListDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(final PackHttpDown httpDown) {
                // Cleared as soon as the reply arrives so that the next load is allowed to start.
                getDataIng = false;
                PackGetFriendListDown reqHttp = (PackGetFriendListDown)httpDown;
                List<WDUserInfo> dataList = new ArrayList<>();
                if(reqHttp.reqSucc){
                    for(int i = 0; i < reqHttp.dataList.size();i++){
                        WDUserInfo userInfo = new WDUserInfo();
                        userInfo.nickname = reqHttp.dataList.get(i).nickname;
                        userInfo.user_id = reqHttp.dataList.get(i).friend_id;
                        userInfo.avatar = ToolSys.ChangePath(reqHttp.dataList.get(i).avatar);
                        try{
                            // A missing or non-numeric sex leaves the WDUserInfo default in place.
                            if(!TextUtils.isEmpty(reqHttp.dataList.get(i).sex)){
                                userInfo.sex = Integer.parseInt(reqHttp.dataList.get(i).sex);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Status "1" marks the row comUse, which makes a row tap in the friend
                        // list open a private chat.
                        if(reqHttp.dataList.get(i).status.equals("1")){
                            userInfo.comUse = true;
                        } else {
                            userInfo.comUse = false;
                        }

                        userInfo.remark = reqHttp.dataList.get(i).signature;
                        dataList.add(userInfo);
                    }
                    // The page moves on only after success. For example, 40 rows move page 2 to 3
                    // and keep hasMoreData true, while 12 rows end paging.
                    packGetFriendListUp.page++;
                    if(reqHttp.dataList.size() == liment)
                        hasMoreData = true;
                    else
                        hasMoreData = false;
                }else{
                    // After a failure loadMoreUser does nothing, and the UI still receives an
                    // empty list.
                    hasMoreData = false;
                }
                uiListener.searchResult(dataList);
            }
        });
    }
    /**
     * If a request is still running, the key and page reset are stored but loadUser returns at
     * once, so only the next load uses them.
     */
    public void setSearchKey(String key){
        this.key = key;
        packGetFriendListUp.page = 1;
        loadUser();
    }
}
