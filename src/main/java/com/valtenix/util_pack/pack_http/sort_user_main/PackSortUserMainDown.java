/*
 * Splits a ranking response into four slots: today's entries and all-time entries, each divided by
 * sex. A sex of 1 goes to the Man bean and any other value to the WoMan bean. All four beans are
 * cleared before parsing, and each later matching entry overwrites the previous one, so every slot
 * ends with the last matching item of its array. For example, today entries with sex 1, 2 and 1
 * leave beanDayMan holding the third entry and beanDayWoMan the second.
 */
package com.valtenix.util_pack.pack_http.sort_user_main;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackSortUserMainDown extends PackHttpDown {

    public ItemSortUser beanDayMan = new ItemSortUser();
    public ItemSortUser beanDayWoMan = new ItemSortUser();
    public ItemSortUser beanHistoryMan = new ItemSortUser();
    public ItemSortUser beanHistoryWoMan = new ItemSortUser();

    @Override
    public void fitData(String data) {
        try {
            // Clearing before parsing keeps a reused instance from showing entries of an earlier
            // response when a slot finds no match.
            beanDayMan.cleanData();
            beanDayWoMan.cleanData();
            beanHistoryMan.cleanData();
            beanHistoryWoMan.cleanData();
            JSONObject object = new JSONObject(data);
            //日贡献榜
            JSONArray dayArray = object.optJSONArray("today");
            // A missing "today" array leaves the day beans empty; "total" is still read.
            for (int i = 0; dayArray != null && i < dayArray.length(); i++) {
                JSONObject objectItem = dayArray.getJSONObject(i);
                // optInt reads a missing or non-numeric sex as 0, so such entries go to the WoMan
                // bean.
                if (objectItem.optInt("sex") == 1) {
                    beanDayMan.fixData(objectItem);
                } else {
                    beanDayWoMan.fixData(objectItem);
                }
            }
            //历史贡献榜
            JSONArray hisArray = object.optJSONArray("total");
            // A missing "total" array makes hisArray null, so the length call throws. The catch
            // then leaves both history beans empty while the day beans keep what was parsed.
            for (int i = 0; i < hisArray.length(); i++) {
                JSONObject objectItem = hisArray.getJSONObject(i);
                if (objectItem.optInt("sex") == 1) {
                    beanHistoryMan.fixData(objectItem);
                } else {
                    beanHistoryWoMan.fixData(objectItem);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
