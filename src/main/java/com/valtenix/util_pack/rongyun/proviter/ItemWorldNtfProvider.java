/*
 * Shows WorldNtf messages as a single line of text and uses the same title as their list summary.
 * newView inflates a plain text row with no holder, so bindView looks up the text view by id on
 * every bind and sets the title.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.rongyun.self_bean.WorldNtf;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = WorldNtf.class)
public class ItemWorldNtfProvider extends IContainerItemProvider.MessageProvider<WorldNtf> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.item_chat_text, null);
    }

    @Override
    public void bindView(View v, int position, WorldNtf content, UIMessage uiMessage) {
        TextView tv = (TextView)v.findViewById(R.id.text_content);
        tv.setText(content.getTitle());
    }

    @Override
    public Spannable getContentSummary(WorldNtf worldNtf) {
        // Both the summary and the row text come from getTitle, so they always match.
        return new SpannableString(worldNtf.getTitle());
    }

    @Override
    public void onItemClick(View view, int i, WorldNtf worldNtf, UIMessage uiMessage) {

    }
}
