/* Stand-in for RongCloud IMKit (io.rong.imkit.widget.provider.TextMessageItemProvider): default item provider of text messages. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int padding = RongUtils.dip2px(context, 10);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setMaxWidth(RongUtils.dip2px(context, 240));
        return text;
    }

    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        TextView text = (TextView) view;
        text.setText(AndroidEmoji.ensure(content.getContent()));
        text.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND ? 0xFFB2E281 : 0xFFFFFFFF);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return data == null || data.getContent() == null ? null : new SpannableString(AndroidEmoji.ensure(data.getContent()));
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
