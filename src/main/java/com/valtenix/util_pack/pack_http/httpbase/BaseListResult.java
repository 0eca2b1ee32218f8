/*
 * Wraps one list field as an IPagerResult, where a null list means nothing has loaded yet;
 * emptiness and loaded size treat null as zero items, and page size is reported as 0.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import com.valtenix.activity.base.mvp.list.IPagerResult;

import java.util.List;

public class BaseListResult<D> implements IPagerResult<D> {

    private List<D> list;

    @Override
    public boolean isLoaded() {
        return list != null;
    }

    @Override
    public boolean isLoadEmpty() {
        return list == null || list.size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        return list != null ? list.size() : 0;
    }

    @Override
    public List<D> getLoadItems() {
        return list;
    }

    @Override
    public int getPageSize() {
        return 0;
    }
}
