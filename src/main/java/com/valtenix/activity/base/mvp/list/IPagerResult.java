/*
 * One loaded page, read by isLastPage to decide whether paging stops.
 */
package com.valtenix.activity.base.mvp.list;

import java.util.List;

public interface IPagerResult<M> {

    int getLoadPageSize();

    List<M> getLoadItems();

    boolean isLoadEmpty();

    boolean isLoaded();

    int getPageSize();
}
