/*
 * Loads the three find-screen sections and reports each through the UiFind callbacks.
 * reflushDefInfo reads stored data with getSaveFix, using the pack types that receive saveFit
 * after each successful request. getFindDataList starts the party, circle and user-ranking
 * requests, each with its own listener. Failed party and circle requests report null; a failed
 * ranking request reports nothing.
 */
package com.valtenix.activity.main.fragment.fra_find;

import android.content.Context;

import com.valtenix.util_pack.pack_http.circle_main.PackCircleMainDown;
import com.valtenix.util_pack.pack_http.circle_main.PackCircleMainUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_list.ItemParty;
import com.valtenix.util_pack.pack_http.party_main.PackPartyMainDown;
import com.valtenix.util_pack.pack_http.party_main.PackPartyMainUp;
import com.valtenix.util_pack.pack_http.sort_user_main.PackSortUserMainDown;
import com.valtenix.util_pack.pack_http.sort_user_main.PackSortUserMainUp;

import java.util.ArrayList;
import java.util.List;

public class PresenterFind
{
    private UiFind uiFind;
    private Context context;

    public PresenterFind(Context context, UiFind uiFind)
    {
        this.uiFind = uiFind;
        this.context = context;
    }

    /**
     * Each section is reported only if its stored list is non-empty, so an empty store leaves the
     * UI as it is. Stored party items are copied without type_id or type_name, so tiles built from
     * them show no type label.
     */
    public void reflushDefInfo()
    {
        PackPartyMainDown down = new PackPartyMainDown();
        down.getSaveFix(context);
        if (down.dataList.size() > 0)
        {
            List<ItemParty> dataList = new ArrayList<>();
            for (int i = 0; i < down.dataList.size(); i++)
            {
                ItemParty itemData = new ItemParty();
                itemData.cover = down.dataList.get(i).cover;
                itemData.title = down.dataList.get(i).title;
                itemData.start_time = down.dataList.get(i).start_time;
                itemData.id = down.dataList.get(i).id;
                itemData.address = down.dataList.get(i).address;
                dataList.add(itemData);
            }
            uiFind.partyListResult(dataList);
        }

        PackCircleMainDown down1 = new PackCircleMainDown();
        down1.getSaveFix(context);
        if (down1.dataList.size() > 0)
        {
            uiFind.circleListResult(down1.dataList);
        }
    }

    /**
     * The three requests run independently and each calls back on its own, so the sections can
     * update in any order.
     */
    public void getFindDataList()
    {
        //聚会
        getPartyInfo();
        //同城首页接口
        getCircleList();
        //男士，女士风云
        getUserMain();
    }

    private void getCircleList()
    {
        PackCircleMainUp circleUp = new PackCircleMainUp();
        PackCircleMainDown circleDown  = new PackCircleMainDown();
        circleUp.start(circleDown, new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down)
            {
                PackCircleMainDown d = (PackCircleMainDown)down;
                if (d.reqSucc)
                {
                    // The response is stored before it is reported, so a later reflushDefInfo can
                    // load it.
                    d.saveFit(context);
                    uiFind.circleListResult(d.dataList);
                }
                else
                {
                    // null tells the UI the circle request failed, as opposed to an empty list.
                    uiFind.circleListResult(null);
                }
            }
        });
    }

    private void getPartyInfo()
    {
        PackPartyMainUp partyUp = new PackPartyMainUp();
        PackPartyMainDown partyDown  = new PackPartyMainDown();
        partyUp.start(partyDown, new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down)
            {
                PackPartyMainDown d = (PackPartyMainDown)down;
                if (d.reqSucc)
                {
                    d.saveFit(context);
                    // Server items are converted into ItemParty. meeting_type becomes type_name,
                    // which HolderSortParty wraps in dashes as the tile's type label.
                    List<ItemParty> dataList = new ArrayList<>();
                    for (int i = 0; i < d.dataList.size(); i++)
                    {
                        ItemParty itemData = new ItemParty();
                        itemData.cover = d.dataList.get(i).cover;
                        itemData.title = d.dataList.get(i).title;
                        itemData.start_time = d.dataList.get(i).start_time;
                        itemData.id = d.dataList.get(i).id;
                        itemData.type_id = d.dataList.get(i).type_id;
                        itemData.type_name = d.dataList.get(i).meeting_type;
                        itemData.address = d.dataList.get(i).address;
                        dataList.add(itemData);
                    }
                    uiFind.partyListResult(dataList);
                }
                else
                {
                    uiFind.partyListResult(null);
                }
            }
        });
    }

    //男士风云，女士风云
    private void getUserMain()
    {
        PackSortUserMainUp up = new PackSortUserMainUp();
        PackSortUserMainDown down = new PackSortUserMainDown();
        up.start(down, new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down)
            {
                // On failure no callback is made, so the ranking tiles keep their previous
                // content.
                if (down.reqSucc)
                {
                    PackSortUserMainDown sortDown = (PackSortUserMainDown)down;
                    if(uiFind != null)
                    {
                        uiFind.refSortUser(sortDown);
                    }
                }
            }
        });
    }
}
