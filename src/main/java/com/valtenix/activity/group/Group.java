package com.valtenix.activity.group;

import android.text.TextUtils;

import com.valtenix.util_pack.pack_http.group_list.GroupItem;
import com.valtenix.util_pack.system.ChineseInital;

import java.util.Comparator;

/**
 * Orders by the first char of each title's initial. Char codes are compared as-is, so "B" (66)
 * sorts before "a" (97). Titles with an empty initial sort before all others.
 */
public class Group implements Comparator<GroupItem> {
    @Override
    public int compare(GroupItem o1, GroupItem o2) {
        String title1 = ChineseInital.getFirstLetter(o1.title.substring(0));
        String title2 = ChineseInital.getFirstLetter(o2.title.substring(0));
        if(TextUtils.isEmpty(title1)||TextUtils.isEmpty(title2)){
            return TextUtils.isEmpty(title1) ? (TextUtils.isEmpty(title2) ? 0 : -1) : 1;
        } else {
            char c1 = title1.charAt(0);
            char c2 = title2.charAt(0);
            if(c1>c2){
                return 1;
            } else if(c1<c2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
