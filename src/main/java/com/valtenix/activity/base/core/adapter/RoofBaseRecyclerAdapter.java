/*
 * Binds multi-type list rows through their view holders: the library calls convert for each row,
 * and convert passes the item straight to the holder's own convert. Each holder subclass therefore
 * binds its own data type.
 */
package com.valtenix.activity.base.core.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;

import java.util.List;

public class RoofBaseRecyclerAdapter<T extends MultiItemEntity, K extends RoofBaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public void clear() {
        if (mData != null) {
            mData.clear();
        }
    }

    public RoofBaseRecyclerAdapter(@Nullable List<T> data) {
        super(data);
    }

    @Override
    protected void convert(K baseViewHolder, T anchorInfoBean) {
        baseViewHolder.convert(anchorInfoBean);
    }
}
