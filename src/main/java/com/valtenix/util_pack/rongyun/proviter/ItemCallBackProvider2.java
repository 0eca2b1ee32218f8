/*
 * Renders a recall notification as one centered text line. newView inflates the text layout and
 * tags the root with its text view. bindView reads that view back and writes a fixed self line for
 * sent messages, or the sender's name plus the recall text for received ones. The list summary is
 * fixed text, independent of the message.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/**
 * 注释:RecallNotificationMessage
 */
@ProviderTag(messageContent = RecallNotificationMessage.class,centerInHorizontal = true)
public class ItemCallBackProvider2 extends IContainerItemProvider.MessageProvider<RecallNotificationMessage>{

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_text,null);

        TxtHanSerifRegular textView = (TxtHanSerifRegular)view.findViewById(R.id.text_content);

        // The tag is the only way bindView reaches the text view, so newView must run before any
        // bind of this row.
        view.setTag(textView);

        return view;
    }

    @Override
    public void bindView(View view, int i, RecallNotificationMessage recallNotificationMassage, UIMessage uiMessage) {

        TxtHanSerifRegular textView = (TxtHanSerifRegular) view.getTag();
        String txtBack = "";

        ItemTalk talkMsg = new ItemTalk();
        // setUserInfo fills talkMsg.sendName from the message; it is read only in the received
        // branch below.
        talkMsg.setUserInfo(uiMessage.getMessage());

        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            txtBack = "你 撤回一条消息";
        }else {
            txtBack = talkMsg.sendName + " 撤回一条消息";
        }

        textView.setText(txtBack);
    }

    @Override
    public Spannable getContentSummary(RecallNotificationMessage recallMessage) {
        return new SpannableString("撤回一条消息");
    }

    @Override
    public void onItemClick(View view, int i, RecallNotificationMessage recallNotificationMassage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RecallNotificationMessage recallNotificationMessage, UIMessage uiMessage) {

    }
}
