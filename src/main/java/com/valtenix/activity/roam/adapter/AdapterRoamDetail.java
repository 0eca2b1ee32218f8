/*
 * Binds each RoamFeedComment on a feed detail page to a row showing an avatar, a gender icon, the
 * nickname, the body text and the time, all under the single item type 1. The reply prefix and
 * highlight colour are read from resources once in the constructor and reused by buildContent for
 * every row. removeItem drops a comment from the data by id.
 */
package com.valtenix.activity.roam.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;

import java.util.ArrayList;

/**
 * @description 漫游圈详情页面中评论的adapter
 * @fileName AdapterRoamDetail.java
 */
public class AdapterRoamDetail extends RoofBaseRecyclerAdapter<RoamFeedComment,AdapterRoamDetail.RoamFeedCommentViewHolder> {
    private final int nickNameColor;
    private final String reply;

    /**
     * Its convert is empty; all binding happens in the adapter's convert.
     */
    public static class RoamFeedCommentViewHolder extends RoofBaseViewHolder<RoamFeedComment>{


        public RoamFeedCommentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(RoamFeedComment item) {

        }
    }

    public AdapterRoamDetail(Context context){
        super(new ArrayList<RoamFeedComment>());
        addItemType(1, R.layout.list_cell_roam_detail_comment);
        reply = context.getResources().getString(R.string.roam_comment_reply);
        nickNameColor = context.getResources().getColor(R.color.txtYellow);
    }

    @Override
    protected void convert(RoamFeedCommentViewHolder helper, RoamFeedComment item) {
        helper.convert(item);

        ImageDisplay.displayAvatar((ImageView)helper.getView(R.id.item_round_img),item.getAvatar(),item.getSex());
        // A sex value of 1 selects the male icon; any other value selects the female icon.
        helper.setImageResource(R.id.iv_gender,item.getSex() == 1 ? R.mipmap.icon_main_man :R.mipmap.icon_main_woman);

        helper.setText(R.id.say_user_name,item.getNickname());
        helper.setText(R.id.say_user_info,buildContent(helper.itemView.getContext(),item));
        helper.setText(R.id.say_time,DateUtils.formatDate(item.getCtime(),false));
    }

    /**
     * Without a reply nickname, the text is just the content with emotion spans. With one, the
     * text becomes reply + nickname + ':' + content, and the colour span covers the nickname plus
     * the colon. For example, a 2-character reply text and the nickname 'abc' put the span over
     * [2, 6), which is 'abc:'.
     */
    private SpannableStringBuilder buildContent(Context context,RoamFeedComment item) {
        if(TextUtils.isEmpty(item.getReply_nickname())){
            return new SpannableStringBuilder(EmotionSpanHelper.buildEmotionSpannable(context,item.getContent()));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(reply).append(item.getReply_nickname()).append(":").append(
                    EmotionSpanHelper.buildEmotionSpannable(context,item.getContent()));
            builder.setSpan(new ForegroundColorSpan(nickNameColor), reply.length(), reply.length() + item.getReply_nickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
    }

    /**
     * Removes only the first comment with a matching id; the break also ends the for-each loop
     * before the changed list's iterator is used again.
     */
    public void removeItem(RoamFeedComment delItem) {
        for(RoamFeedComment item : getData()){
            if(item.getId() == delItem.getId()){
                getData().remove(item);
                break;
            }
        }
    }
}
