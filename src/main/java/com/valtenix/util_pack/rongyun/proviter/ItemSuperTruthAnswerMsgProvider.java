/*
 * Shows the title of a SuperTruthAnswerMsg as a horizontally centered plain-text chat row, and
 * uses the same title as the conversation summary. newView stores the text view itself in the view
 * tag, and bindView casts the tag back, so both must work on the same inflated view.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.util_pack.rongyun.self_bean.SuperTruthAnswerMsg;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(centerInHorizontal = true, messageContent = SuperTruthAnswerMsg.class)
public class ItemSuperTruthAnswerMsgProvider extends IContainerItemProvider.MessageProvider<SuperTruthAnswerMsg> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_text, null);
        TxtHanSerifRegular textView = (TxtHanSerifRegular) view.findViewById(R.id.text_content);
        // The tag holds the text view directly rather than a holder object, because the row has
        // only this one view to fill.
        view.setTag(textView);
        return view;
    }

    @Override
    public void bindView(View view, int i, SuperTruthAnswerMsg superTruthAnswerMsg, UIMessage uiMessage) {
        TxtHanSerifRegular txt = (TxtHanSerifRegular) view.getTag();
        txt.setText(superTruthAnswerMsg.getTitle());
    }

    @Override
    public Spannable getContentSummary(SuperTruthAnswerMsg superTruthAnswerMsg) {
        // The summary is the message title as it stands, with no fixed label added.
        return new SpannableString(superTruthAnswerMsg.getTitle());
    }

    /**
     * Taps and long presses on this row are ignored.
     */
    @Override
    public void onItemClick(View view, int i, SuperTruthAnswerMsg superTruthAnswerMsg, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, SuperTruthAnswerMsg superTruthAnswerMsg, UIMessage uiMessage) {

    }
}
