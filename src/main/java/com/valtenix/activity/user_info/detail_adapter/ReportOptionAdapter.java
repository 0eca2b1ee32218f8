/*
 * Lists report options and lets the user pick one. convert draws each row's checkbox from the
 * current selection. Tapping a row stores that item as selected and redraws every row, and
 * getSelected returns the choice to the caller, or null before any tap.
 */
package com.valtenix.activity.user_info.detail_adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.model.ConfigItem;
import com.valtenix.util_pack.system.ViewHelper;

import java.util.List;

public class ReportOptionAdapter extends RoofBaseRecyclerAdapter<ConfigItem, ReportOptionAdapter.ViewHolder> {

    private ConfigItem selected;

    public ConfigItem getSelected() {
        return selected;
    }

    public ReportOptionAdapter(@Nullable List<ConfigItem> data) {
        super(data);
        // Registers the row layout under item type 1.
        addItemType(1, R.layout.list_cell_report_option);
    }

    @Override
    protected void convert(ViewHolder helper, final ConfigItem item) {
        super.convert(helper, item);
        TextView tv = (TextView) helper.getView(R.id.tv_name);
        // With nothing selected, every box is off. Rows are matched by item_value, so every row
        // whose value equals the selected one's shows as checked.
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(selected != null && selected.getItem_value().equals(item.getItem_value()) ? R.mipmap.icon_checkbox_on : R.mipmap.icon_checkbox_off, 0, 0, 0);
        ViewHelper.throttleClick(helper.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = item;
                // Redrawing every row clears the check on the row that was selected before.
                notifyDataSetChanged();
            }
        });
    }

    static class ViewHolder extends RoofBaseViewHolder<ConfigItem> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(ConfigItem item) {
            // Sets only the name text; the outer convert calls this through super and then sets
            // the checkbox icon.
            setText(R.id.tv_name, item.getItem_name());
        }
    }
}
