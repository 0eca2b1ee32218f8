/*
 * Shows an EmoticanMsg as a sticker image by turning its image name into a drawable from the
 * application-wide dataListEmoticonTxt list. newView tags the root with its ImageView, and
 * bindView reads it back, parses the name and sets the matching drawable, centered inside the view
 * without scaling it up.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.rongyun.self_bean.EmoticanMsg;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 注释:EmoticanMsg
 */
@ProviderTag(messageContent =EmoticanMsg.class )
public class ItemEmoticanMsgProvider extends IContainerItemProvider.MessageProvider<EmoticanMsg> {

    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_image,null);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageview);

        // bindView gets the image view only through this tag, so every bound row must come from
        // newView.
        view.setTag(imageView);

        return view;
    }

    @Override
    public void bindView(View view, int position, EmoticanMsg emoticanMsg,UIMessage message) {


        ImageView imageView = (ImageView)view.getTag();//表情展示

        ItemTalk itemTalk = new ItemTalk();
        itemTalk.msgChangeTalk(view.getContext(),message.getMessage());
        try {
            // The image name is a one-based index: "3" shows dataListEmoticonTxt.get(2). A
            // non-numeric or out-of-range name is caught and printed, and the image is cleared.
            int index = Integer.parseInt(emoticanMsg.getImageName());

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(ApplicationWork.dataListEmoticonTxt.get(index-1));

        }catch (Exception e){
            e.printStackTrace();
            // Clearing the drawable on failure stops a reused row from still showing the previous
            // message's sticker.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public Spannable getContentSummary(EmoticanMsg textMessage) {

        // The summary is one fixed label for every sticker, not the image name.
        return new SpannableString("❲图片表情❳");
    }

    @Override
    public void onItemClick(View view, int position, EmoticanMsg emoticanMsg, UIMessage message) {

    }
}
