/*
 * Recharge plan list with a single selection. Each row shows a plan's diamond count and its
 * formatted price, and the row at the stored position is drawn as selected. Callers change the
 * choice with setSelectedPosition and read it back with getSelected.
 */
package com.valtenix.activity.account.adpater;

import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.model.api.GetChargePlanListResult;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.PriceUtils;

import java.util.ArrayList;

public class AdapterAccountRecharge extends RoofBaseRecyclerAdapter<GetChargePlanListResult.PlanItem, AdapterAccountRecharge.ViewHolder> {

    /**
     * Adapter index of the selected plan; it starts at 0, so the first plan is selected by
     * default.
     */
    private int position = 0;

    public AdapterAccountRecharge() {
        super(new ArrayList<GetChargePlanListResult.PlanItem>());
        addItemType(1, R.layout.list_cell_account_recharge);
    }

    @Override
    protected void convert(ViewHolder holder, GetChargePlanListResult.PlanItem item) {
        super.convert(holder, item);
        // Selection is applied through the row view's selected state, so the row layout can style
        // it.
        holder.itemView.setSelected(holder.getAdapterPosition() == position);
    }

    public void setSelectedPosition(int position) {
        this.position = position;
        // Rebinds every row, so both the old and the new selected row redraw.
        notifyDataSetChanged();
    }

    public GetChargePlanListResult.PlanItem getSelected() {
        return getItem(position);
    }

    public static class ViewHolder extends RoofBaseViewHolder<GetChargePlanListResult.PlanItem> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(GetChargePlanListResult.PlanItem item) {
            setText(R.id.tv_count, NumberUtils.formatCount(item.getDiamond()));
            setText(R.id.tv_price, PriceUtils.getFormatPriceVWithPrefix(item.getMoney()));
        }
    }
}
