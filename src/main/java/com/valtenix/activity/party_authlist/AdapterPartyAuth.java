/*
 * Renders position 0 as a title row and every other position as an audit item. Each item shows one
 * of two detail views, chosen by whether its position is odd or even. The row count comes from the
 * list size, and the list's strings are never read.
 */
package com.valtenix.activity.party_authlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;

import java.util.List;

public class AdapterPartyAuth  extends RecyclerView.Adapter {

    private List<String> dataList;
    private Context context;

    public AdapterPartyAuth(Context context,List<String> data){
        this.dataList = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type equals position, so only position 0 gets the title layout and all later
        // positions get the item layout.
        if (viewType == 0) {
            View viewTile = LayoutInflater.from(context).inflate(R.layout.item_title_find_layout, parent, false);
            return new TitleView(viewTile);
        } else {
            View viewJoin = LayoutInflater.from(context).inflate(R.layout.item_party_auth_list, parent, false);
            return new PartyAuthView(viewJoin);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            TitleView titleView = (TitleView) holder;
            // The title row reuses the same string as the activity's title bar, which is what lets
            // the bar fade in as this row leaves.
            titleView.find_title_item.setText(context.getString(R.string.auth_shenhe));
        } else {
            PartyAuthView partyAuthView = (PartyAuthView) holder;
            // For example, position 2 shows over_detail_width and hides no_detail_width, while
            // position 1 does the opposite. Both visibilities are set on every bind.
            if (position % 2 == 0) {
                partyAuthView.no_detail_width.setVisibility(View.GONE);
                partyAuthView.over_detail_width.setVisibility(View.VISIBLE);
            }else {
                partyAuthView.no_detail_width.setVisibility(View.VISIBLE);
                partyAuthView.over_detail_width.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused at the same position.
        // That keeps the casts in onBindViewHolder matching what onCreateViewHolder built.
        return position;
    }

    private class TitleView extends RecyclerView.ViewHolder {
        TextView find_title_item;
        public TitleView(@NonNull View itemView) {
            super(itemView);
            find_title_item = itemView.findViewById(R.id.find_title_item);
        }
    }

    private class PartyAuthView extends RecyclerView.ViewHolder {
        TextView over_detail_width;
        LinearLayout no_detail_width;
        public PartyAuthView(@NonNull View itemView) {
            super(itemView);
            over_detail_width = itemView.findViewById(R.id.over_detail_width);
            no_detail_width = itemView.findViewById(R.id.no_detail_width);
        }
    }

}
