/*
 * Renders the message list through RoofBaseRecyclerAdapter, which calls convert for each row of
 * the single item type registered here. convert fills in the avatar, gender, nickname and time. It
 * also sets a text chosen by message type, an optional thumbnail taken from the first photo or the
 * first video cover, and the target feed's nickname and content. A row whose status is nonzero is
 * drawn at half opacity.
 */
package com.valtenix.activity.roam.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.model.Photo;
import com.valtenix.model.RoamFeedMessage;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;

import java.util.ArrayList;

public class AdapterRoamMessage extends RoofBaseRecyclerAdapter<RoamFeedMessage, AdapterRoamMessage.ViewHolder> {
    private Context context;
    private final String reply;
    private final int nickNameColor;

    public AdapterRoamMessage(Context context) {
        // Starts with an empty list. Rows come from whatever the base adapter is later given.
        super(new ArrayList<>());
        // Item type 1 maps to the message cell layout. The nested ViewHolder's convert is empty,
        // so all binding happens in this adapter's convert.
        addItemType(1, R.layout.list_cell_roam_message);
        this.context = context;
        reply = context.getResources().getString(R.string.roam_comment_reply);
        nickNameColor = context.getResources().getColor(R.color.txtYellow);
    }


    @Override
    protected void convert(ViewHolder viewHolder, RoamFeedMessage bean) {
        ImageDisplay.displayAvatar((ImageView) viewHolder.getView(R.id.iv_avatar), bean.getAvatar(), bean.getSex());
        ImageView ivGender = viewHolder.getView(R.id.iv_gender);
        // Any sex value other than 1 shows the female icon.
        int genderResId = bean.getSex() == 1 ? R.mipmap.icon_gender_male : R.mipmap.icon_gender_female;
        ivGender.setImageResource(genderResId);
        viewHolder.setText(R.id.tv_nickname, bean.getNickname());
        viewHolder.setText(R.id.tv_time, DateUtils.formatDate(bean.getCtime(), false));
        viewHolder.setText(R.id.tv_content, formatMessageContent(viewHolder.itemView.getContext(), bean));

        ImageView ivCover = viewHolder.getView(R.id.iv_thumb);
        String thumb = null;
        View ivPlay = viewHolder.getView(R.id.iv_play);
        // Photos win over videos. A message with both shows the first photo's path without the
        // play icon. A video alone shows its cover with the play icon visible.
        if (bean.getPhotos() != null && bean.getPhotos().size() > 0) {
            Photo photo = bean.getPhotos().get(0);
            thumb = photo.getPath();
            ivPlay.setVisibility(View.GONE);
        } else if (bean.getVideos() != null && bean.getVideos().size() > 0) {
            Photo photo = bean.getVideos().get(0);
            thumb = photo.getCover();
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }
        // The flag passed to setGone is true exactly when there is something to show. An empty or
        // missing thumbnail hides the whole image container, and the target title below is treated
        // the same way.
        if (TextUtils.isEmpty(thumb)) {
            viewHolder.setGone(R.id.rl_video_image, false);
        } else {
            ImageDisplay.display(ivCover, thumb, 3);
            viewHolder.setGone(R.id.rl_video_image, true);
        }

        viewHolder.setText(R.id.tv_target_nickname, bean.getDynamics_nickname());
        viewHolder.setText(R.id.tv_target_title, EmotionSpanHelper.buildEmotionSpannable(viewHolder.itemView.getContext(), bean.getDynamics_content()));
        viewHolder.setGone(R.id.tv_target_title, !TextUtils.isEmpty(bean.getDynamics_content()));

        // A nonzero status dims the content block to 0.5 alpha. Zero leaves it fully opaque.
        viewHolder.getView(R.id.ly_content).setAlpha(bean.getStatus() != 0 ? 0.5f : 1);

    }

    /**
     * The text depends on the type id. A like becomes a formatted string with the praise count, a
     * comment becomes its content with emotion spans, and a reply goes through buildContent. Any
     * other id gets the not-supported string.
     */
    private CharSequence formatMessageContent(Context context, RoamFeedMessage bean) {
        //类型 1=点赞 2=评论 3=回复评论
        int typeId = bean.getType_id();
        switch (typeId) {
            case RoamFeedMessage.TYPE_LIKE: // 赞
                int likeNum = bean.getPraise_num();
                return context.getResources().getString(R.string.roam_message_like_format2, likeNum);
            case RoamFeedMessage.TYPE_COMMENT://评论
                return EmotionSpanHelper.buildEmotionSpannable(context, bean.getComment_content());
            case 3://回复评论
                return buildContent(context, bean);
            default:
                return context.getResources().getString(R.string.roam_message_not_support);

        }
    }

    /**
     * Builds the same layout as the comment adapter. When there is no reply nickname, empty
     * content is replaced with "" before spans are built. Otherwise the text is prefix + nickname
     * + ":" + content, with color on the nickname and colon. For example, a 4-character prefix and
     * nickname "Bo" color the range 4 to 7, which covers "Bo:".
     */
    private SpannableStringBuilder buildContent(Context context, RoamFeedMessage mComment) {
        if (TextUtils.isEmpty(mComment.getReply_nickname())) {
            return new SpannableStringBuilder(EmotionSpanHelper.buildEmotionSpannable(context, TextUtils.isEmpty(mComment.getComment_content()) ? "" : mComment.getComment_content()));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(reply).append(mComment.getReply_nickname()).append(":").append(EmotionSpanHelper.buildEmotionSpannable(context, mComment.getComment_content()));
            builder.setSpan(new ForegroundColorSpan(nickNameColor), reply.length(), reply.length() + mComment.getReply_nickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
    }

    /**
     * Only gives the base adapter a holder type. Its convert does nothing because the outer
     * adapter binds each row.
     */
    public static class ViewHolder extends RoofBaseViewHolder<RoamFeedMessage> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(RoamFeedMessage roo) {

        }
    }

}
