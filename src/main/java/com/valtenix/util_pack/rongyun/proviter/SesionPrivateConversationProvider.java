/*
 * Supplies the IM kit's private-conversation list row from the item_all_chat_view_new layout.
 * newView inflates the layout and stores a ViewHolder as the view's tag, so child views are looked
 * up once per row. bindView reads that holder back from the tag on each bind.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class SesionPrivateConversationProvider extends PrivateConversationProvider {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_chat_view_new,null);
        com.valtenix.util_pack.rongyun.proviter.ViewHolder viewHolder=new com.valtenix.util_pack.rongyun.proviter.ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, int i, UIConversation uiConversation) {
        // The cast depends on newView having set the tag; a view without one yields null here.
        final com.valtenix.util_pack.rongyun.proviter.ViewHolder holder = (com.valtenix.util_pack.rongyun.proviter.ViewHolder) view.getTag();

    }
}
