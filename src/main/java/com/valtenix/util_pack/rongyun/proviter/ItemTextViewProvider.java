/*
 * Displays plain TextMessage messages as chat bubbles and builds their conversation-list
 * summaries. newView only inflates the layout, so bindView looks up the text view on every bind.
 * It then sets the bubble and padding by direction and converts emoji codes through
 * AndroidRoofEmoji before setting the text.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.util_pack.rongyun.AndroidRoofEmoji;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * showReadState flags text rows for read-status display by the kit.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class ItemTextViewProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.item_chat_txt, null);
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage uiMessage) {
        // 为 item_chat_txt.xml 中的文本控件填充消息内容
        TxtHanSerifRegular tvContent = (TxtHanSerifRegular) v.findViewById(R.id.txtChat);
        if(uiMessage.getMessageDirection()== Message.MessageDirection.SEND){
            tvContent.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            // Sent bubbles get 10dp left and 16dp right padding, received bubbles get the mirror,
            // and neither gets vertical padding.
            tvContent.setPadding(ToolSys.dp2px(v.getContext(),10),0,ToolSys.dp2px(v.getContext(),16),0);
        }else{
            tvContent.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            tvContent.setPadding(ToolSys.dp2px(v.getContext(),16),0,ToolSys.dp2px(v.getContext(),10),0);
        }
        tvContent.setText(AndroidRoofEmoji.ensure(content.getContent()));
    }

    @Override
    public Spannable getContentSummary(Context context, TextMessage content) {
        // A null message gives a null summary, and a self-destructing one gives an empty summary,
        // so the list shows none of its text.
        if (content == null) {
            return null;
        }
        if (content.isDestruct()) {
            return new SpannableString("");
        }

        String con = content.getContent();
        if (con != null) {
            // Long text is cut to its first 100 characters before emoji conversion, for example a
            // 250-character text keeps indexes 0 to 99.
            if (con.length() > 100) {
                con = con.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(con));
        }
        return null;
    }


    @Override
    public Spannable getContentSummary(TextMessage data) {
        // This one-argument overload always returns null.
        return null;
    }

    @Override
    public void onItemClick(View view, int i, TextMessage content, UIMessage uiMessage) {

    }

}
