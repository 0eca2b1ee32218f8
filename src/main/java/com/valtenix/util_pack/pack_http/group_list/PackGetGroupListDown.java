/*
 * Parses the group list response into GroupItem objects, rebuilding list on each call so that
 * items from an earlier parse are dropped.
 */
package com.valtenix.util_pack.pack_http.group_list;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackGetGroupListDown extends PackHttpDown {

    public List<GroupItem> list = new ArrayList<>();

    @Override
    public void fitData(String s) {
        try {
            JSONObject json = new JSONObject(s);
            JSONArray ja = json.optJSONArray("list");
            // The clear runs only after the JSON parses; a failure partway through the loop leaves
            // just the items added so far.
            list.clear();
            for (int i = 0; i < ja.length(); i++) {
                GroupItem item = new GroupItem();
                item.fix(ja.getJSONObject(i));
                list.add(item);
            }
        } catch (Exception e) {
            // A missing "list" array makes ja null, and the resulting NullPointerException is
            // caught here, leaving list empty.
            e.printStackTrace();
        }
    }
}
