/*
 * Binds a list of strings into bottom-sheet rows and puts an optional title above the first row.
 * Each row's rounded background is picked from its place in the list, with the title counted as an
 * extra slot. A row click forwards the item and its position to the delegate, with no dialog
 * passed.
 */
package com.valtenix.util_pack.view.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtenix.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

    private List<String> items = new ArrayList<>();
    private OnDialogItemClickListener<String> delegate;

    private String title;

    static class ViewHolder extends RecyclerView.ViewHolder {

        public View split;
        public TextView title;
        public TextView content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            split = itemView.findViewById(R.id.split);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Items must not be null, because getItemCount reads their size; the list is stored as given.
     */
    public BottomSheetAdapter(OnDialogItemClickListener delegate, List<String> items, String title) {
        this.delegate = delegate;
        this.items = items;
        this.title = title;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cell_dialog_sheet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only the first row carries the title, and only when the title is not empty.
        if (position <= 0 && !TextUtils.isEmpty(title)) {
            holder.title.setText(title);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        holder.content.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onItemClick(null, items.get(position), position);
                }
            }
        });

        // A title moves each position down one slot. Items A, B, C under a title give a count of
        // 4: A lands on slot 1 and gets the plain middle background, C lands on slot 3 and gets
        // the rounded bottom one, and no row gets the top background.
        int pos = position;
        pos += !TextUtils.isEmpty(title) ? 1 : 0;
        // A lone slot, meaning one item and no title, is rounded on all sides and has no divider.
        if(getCount() <= 1) {
            holder.content.setBackgroundResource(R.drawable.bottom_sheet_item_round_bg_selector);
            holder.split.setVisibility(View.GONE);
        } else if(pos <= 0) {
            holder.content.setBackgroundResource(R.drawable.bottom_sheet_item_round_top_bg_selector);
            holder.split.setVisibility(View.VISIBLE);
        } else if(pos >= getCount() - 1) {
            holder.content.setBackgroundResource(R.drawable.bottom_sheet_item_round_bottom_bg_selector);
            holder.split.setVisibility(View.GONE);
        } else {
            holder.content.setBackgroundResource(R.drawable.bottom_sheet_item_bg_selector);
            holder.split.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The number of slots drawn: the rows, plus one when a title is shown.
     */
    private int getCount() {
        return getItemCount() + (!TextUtils.isEmpty(title) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
