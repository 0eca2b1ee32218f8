/*
 * Base holder whose subclasses bind one item of type D in convert, called by the adapter for each
 * row.
 */
package com.valtenix.activity.base.core.adapter.holder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class RoofBaseViewHolder<D> extends BaseViewHolder {

    public RoofBaseViewHolder(View view) {
        super(view);
    }

    public abstract void convert(D t);
}
