/*
 * Wraps a single list of ConfigItem values behind a getter and setter; the list stays null until
 * setList runs.
 */
package com.valtenix.model.api;

import com.valtenix.model.ConfigItem;

import java.util.List;

public class GetConfigDictResult {

    private List<ConfigItem> list;

    public List<ConfigItem> getList() {
        return list;
    }

    public void setList(List<ConfigItem> list) {
        this.list = list;
    }
}
