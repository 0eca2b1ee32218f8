package com.valtenix.activity.chat_world;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.util_pack.rongyun.act_roof_chat.AdatperSessionNew;
import com.valtenix.util_pack.rongyun.act_roof_chat.ListenerHistory;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * World chat list: a RecyclerView adapter over the world room's messages. The rows are the group
 * chat rows of AdatperSessionNew (same layout, same click codes to the ListenerHistory), whose
 * item list is kept in step with the list given here. The list is kept by reference, so callers
 * add to it and then notify.
 */
public class AdatperWorldTalk extends RecyclerView.Adapter<AdatperWorldTalk.Holder> {
    private List<Message> data;
    private final Rows rows;
    private boolean stale = true;

    public AdatperWorldTalk(Context context, List<Message> data, ListenerHistory clickListener) {
        this.data = data;
        rows = new Rows(context, clickListener);
        // AdatperSessionNew redraws itself (voice playback, handled cards); pass that on.
        rows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stale = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                stale = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                stale = true;
            }
        });
    }

    public void setData(List<Message> data) {
        this.data = data;
        stale = true;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(rows.create(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (stale || rows.getCount() != data.size()) {
            rows.sync(data);
            stale = false;
        }
        rows.bind(holder.itemView, position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * AdatperSessionNew with its row creation and binding opened to this adapter.
     */
    private static class Rows extends AdatperSessionNew {
        Rows(Context context, ListenerHistory clickListener) {
            super(context, clickListener);
        }

        View create(ViewGroup parent) {
            return newView(parent.getContext(), 0, parent);
        }

        void bind(View view, int position) {
            bindView(view, position, getItem(position));
        }

        void sync(List<Message> messages) {
            clear();
            for (Message message : messages) {
                add(UIMessage.obtain(message));
            }
        }
    }
}
