package com.valtenix.model.api;

import com.valtenix.model.Config;

import java.util.List;

/**
 * Reply of public/getsetting: every server setting. Unlike GetConfigDictResult (a dictionary of
 * item_name/item_value pairs) its entries are Config rows with key, value and level range, the
 * shape ConfigRoof caches.
 */
public class GetConfigListResult {
    private List<Config> list;

    public List<Config> getList() {
        return list;
    }
}
