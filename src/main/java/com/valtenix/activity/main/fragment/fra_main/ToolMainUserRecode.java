/*
 * Builds a short list of up to ten users. It first takes the applicants returned by the
 * register-apply request, then adds users from the first page of the main list that are not
 * already present. getUser starts the chain, and the list request runs after the apply request
 * answers. mainList and hashUser are shared across both callbacks, with hashUser keyed by id to
 * drop duplicates. mainList is filled asynchronously, so readers may see partial contents until
 * both replies arrive.
 */
package com.valtenix.activity.main.fragment.fra_main;

import com.valtenix.activity.main.fragment.fra_main.temp.ItemMainPager;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.look_list.PackLookListDown;
import com.valtenix.util_pack.pack_http.look_list.PackLookListUp;
import com.valtenix.util_pack.pack_http.regest_friend.PackGetRegeisterApplyUserDown;
import com.valtenix.util_pack.pack_http.regest_friend.PackGetRegeisterApplyUserUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolMainUserRecode {
    /**
     * Refilled in place, so anyone holding this reference sees the updates.
     */
    public List<ItemMainPager> mainList = new ArrayList<>();
    private PackLookListUp packLookUp = new PackLookListUp();
    /**
     * Maps each id in mainList to its user and is used to skip duplicates.
     */
    private Map<String, ItemMainPager> hashUser = new HashMap<>();


    public void getUser() {
        getRegestApplyUser();
    }

    private void getMainUserList() {
        packLookUp.page = 1;
        packLookUp.limit = 15;
        packLookUp.type = 1;
        packLookUp.sex = 2;
        packLookUp.start(new PackLookListDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackLookListDown lookListDown = (PackLookListDown) down;
                if (lookListDown.reqSucc) {
                    // fill up with users not yet known, until 10 in total
                    int sum = mainList.size();
                    // Only ids absent from the map of listed users are added. Counting starts at the
                    // current size, so with 4 applicants at most 6 more are taken. With 10 or
                    // more, none are added.
                    for (int i = 0; i < lookListDown.dataList.size(); i++) {
                        if (!hashUser.containsKey(lookListDown.dataList.get(i).id)) {
                            // This return ends the whole callback, not just this item, once ten
                            // users are listed.
                            if (sum >= 10) return;
                            mainList.add(lookListDown.dataList.get(i));
                            hashUser.put(lookListDown.dataList.get(i).id, lookListDown.dataList.get(i));
                            sum++;
                        }
                    }
                }
            }
        });
    }

    private void getRegestApplyUser() {
        new PackGetRegeisterApplyUserUp().start(new PackGetRegeisterApplyUserDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (down.reqSucc) {
                    // Both collections are cleared only on success. On failure the previous list
                    // stays and the list request adds to it.
                    mainList.clear();
                    hashUser.clear();
                    PackGetRegeisterApplyUserDown down1 = (PackGetRegeisterApplyUserDown) down;
                    mainList.addAll(down1.mainList);
                    for (int i = 0; i < mainList.size(); i++) {
                        hashUser.put(mainList.get(i).id, mainList.get(i));
                    }
                }
                // Called outside the success check, so the list request runs even when the apply
                // request fails.
                getMainUserList();
            }
        });
    }

}
