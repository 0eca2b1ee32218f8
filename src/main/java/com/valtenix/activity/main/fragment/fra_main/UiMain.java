/*
 * Receives one page of users, or null, plus whether more pages remain.
 */
package com.valtenix.activity.main.fragment.fra_main;

import com.valtenix.activity.main.fragment.fra_main.temp.ItemMainPager;

import java.util.List;

public interface UiMain {
    void result(List<ItemMainPager> dataList, boolean hasMore);
}
