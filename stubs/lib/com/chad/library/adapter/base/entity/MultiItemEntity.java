/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (RecyclerView adapter helper library): an item that tells a BaseMultiItemQuickAdapter which of its layouts to use. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The view type registered with BaseMultiItemQuickAdapter.addItemType for this item. */
    int getItemType();
}
