/*
 * Adapts a plain ArrayList into an IPagerResult: the list itself is the loaded page, it always
 * counts as loaded, emptiness and loaded size come from its own contents, and page size is
 * reported as 0.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import com.valtenix.activity.base.mvp.list.IPagerResult;
import com.valtenix.util_pack.system.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ArrayListResult<D> extends ArrayList<D> implements IPagerResult<D> {

    @Override
    public boolean isLoadEmpty() {
        return ListUtils.isEmpty(this);
    }

    @Override
    public int getPageSize() {
        return 0;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public int getLoadPageSize() {
        return size();
    }

    @Override
    public List<D> getLoadItems() {
        return this;
    }
}
