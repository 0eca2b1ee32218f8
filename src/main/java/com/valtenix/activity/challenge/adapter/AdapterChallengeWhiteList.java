/*
 * Shows white-list members as avatar cells followed by action cells. An empty list shows a single
 * "add" cell. A non-empty list shows every member, then a "remove" cell, then an "add" cell. Taps
 * on the action cells go to IMemberOperationDelegate; member cells get no click listener.
 * setNewData keeps the caller's list object, so clear() empties that same list. Neither method
 * notifies the RecyclerView, so the caller must refresh it.
 */
package com.valtenix.activity.challenge.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.model.CircleMember;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterChallengeWhiteList extends RecyclerView.Adapter<AdapterChallengeWhiteList.ViewHolder> {
    /**
     * Starts empty, so until setNewData is called the adapter shows only the "add" cell.
     */
    private List<CircleMember> list = new ArrayList<>();
    private IMemberOperationDelegate mDelegate;

    public AdapterChallengeWhiteList(IMemberOperationDelegate delegate) {
        mDelegate = delegate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cell_challenge_whitelist, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ImageView avatar = holder.avatar;
        // The click listener is cleared first. A recycled holder that was an action cell would
        // otherwise keep its tap when it is rebound as a member cell.
        holder.avatar.setOnClickListener(null);
        // With no members, getItemCount is 1, so position 0 is the only cell and it is "add".
        if (list.size() <= 0) {
            holder.gender.setVisibility(View.GONE);
            avatar.setBackgroundResource(R.color.translucent_background);
            avatar.setImageResource(R.mipmap.icon_add_member);
            ViewHelper.throttleClick(holder.avatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onAddMember();
                    }
                }
            });
        } else {
            // Example: 3 members make 5 cells. Positions 0 to 2 are members, 3 is "remove" and 4
            // is "add".
            if (position == getItemCount() - 1) {
                holder.gender.setVisibility(View.GONE);
                avatar.setBackgroundResource(R.color.translucent_background);
                avatar.setImageResource(R.mipmap.icon_add_member);
                ViewHelper.throttleClick(holder.avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onAddMember();
                        }
                    }
                });
            } else if (position == getItemCount() - 2) {
                holder.gender.setVisibility(View.GONE);
                avatar.setBackgroundResource(R.color.translucent_background);
                avatar.setImageResource(R.mipmap.icon_remove_member);
                ViewHelper.throttleClick(holder.avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDelegate != null) {
                            mDelegate.onRemoveMember();
                        }
                    }
                });
            } else {
                // Member cells restore the avatar background and the gender icon, because an
                // action cell may have hidden or replaced them in a recycled holder.
                avatar.setBackgroundResource(R.drawable.avatar_bg);
                ImageDisplay.displayAvatar(avatar, list.get(position).getAvatar(), list.get(position).getSex());
                holder.gender.setVisibility(View.VISIBLE);
                holder.gender.setImageResource(list.get(position).getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra cell ("add") for an empty list and two extra cells ("remove" and "add")
        // otherwise.
        return list.size() + (list.size() > 0 ? 2 : 1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView gender;

        public ViewHolder(View itemView) {
            super(itemView);
            gender = itemView.findViewById(R.id.iv_gender);
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }

    public void clear() {
        this.list.clear();
    }

    public void setNewData(List<CircleMember> list) {
        this.list = list;
    }

    /**
     * The delegate only learns that add or remove was tapped; choosing which members to change is
     * left to it.
     */
    public interface IMemberOperationDelegate {
        void onAddMember();

        void onRemoveMember();
    }
}
