/*
 * Loads the user ranking list and the current user's own rank for a ranking screen, and passes the
 * results to ActivityFindSortListUser. A sort type (default 1) and a sex value are held here and
 * read when each request is built. So setSortType and setUserSex must be called before
 * getUserSortList or findMyInSortNum to take effect. Each request is started with a listener. On
 * success the listener casts the reply to its concrete type and hands it to the activity; on
 * failure it passes the error string to showLoadDataErr.
 */
package com.valtenix.activity.find_sub_list_sort_user;

import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.sort_user_list.PackSortUserListAllUp;
import com.valtenix.util_pack.pack_http.sort_user_list.PackSortUserListDown;
import com.valtenix.util_pack.pack_http.sort_user_list.PackSortUserListUp;
import com.valtenix.util_pack.pack_http.sort_user_my.PackSortUserMyDown;
import com.valtenix.util_pack.pack_http.sort_user_my.PackSortUserMyUp;

public class PresenterFindSortListUser {

    /**
     * Both list request packs live as long as the presenter and are reused on every call; only
     * their type_id is rewritten each time.
     */
    private PackSortUserListUp userListUp = new PackSortUserListUp();
    private PackSortUserListAllUp userListAllUp = new PackSortUserListAllUp();
    /** 性别区分*/
    private String userSex;
    /**
     * Chooses the list request: 1 sends userListUp, any other value sends userListAllUp. It is
     * also the type_id of the own-rank request.
     */
    private int type = 1;
    ActivityFindSortListUser act;

    public PresenterFindSortListUser(ActivityFindSortListUser act)
    {
        this.act = act;
    }

    /** 找出我的位置*/
    public void findMyInSortNum()
    {
        PackSortUserMyUp packSortUserMyUp = new PackSortUserMyUp();
        // The int becomes a string by concatenation, e.g. type 2 is sent as "2".
        packSortUserMyUp.type_id = "" + type;
        packSortUserMyUp.start(new PackSortUserMyDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {

                // A failed request shows the error text and leaves the displayed rank unchanged.
                if(packHttpDown.reqSucc)
                {
                    PackSortUserMyDown packSortUserMyDown = (PackSortUserMyDown) packHttpDown;
                    // A null or empty sort means the user has no rank, so a fixed label is shown
                    // instead of a number.
                    if(TextUtils.isEmpty(packSortUserMyDown.sort))
                    {
                        act.showMySortInList("未上榜");
                    }else
                        act.showMySortInList(packSortUserMyDown.sort);
                }else
                    act.showLoadDataErr(packHttpDown.errStr);
            }
        });
    }

    public int getTpye()
    {
        return type;
    }

    public String getSex()
    {
        return userSex;
    }

    public void setSortType(int type)
    {
        this.type = type;
    }

    public void setUserSex(String sex)
    {
        userSex = sex;
    }

    public void getUserSortList()
    {
        // Both packs take the current sex value before either is sent, so whichever branch runs
        // uses the latest setUserSex value.
        userListUp.type_id = userSex;
        userListAllUp.type_id = userSex;
        if(type == 1)
        {
            userListUp.start(new PackSortUserListDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {

                    if(packHttpDown.reqSucc)
                    {
                        // Both branches parse into PackSortUserListDown and call the same refresh;
                        // only the request sent differs.
                        PackSortUserListDown packSortUserListDownAll = (PackSortUserListDown) packHttpDown;
                        act.reflushUserList(packSortUserListDownAll);
                    }else
                        act.showLoadDataErr(packHttpDown.errStr);
                }
            });
        }else
        {
            userListAllUp.start(new PackSortUserListDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {

                    if(packHttpDown.reqSucc)
                    {
                        PackSortUserListDown packSortUserListDownAll = (PackSortUserListDown) packHttpDown;
                        act.reflushUserList(packSortUserListDownAll);
                    }else
                        act.showLoadDataErr(packHttpDown.errStr);
                }
            });
        }
    }
}
