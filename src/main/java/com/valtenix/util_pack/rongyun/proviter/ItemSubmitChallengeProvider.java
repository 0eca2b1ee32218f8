/*
 * Renders a challenge submission message as a chat card with a rounded thumbnail, a title, a
 * remark and a review state, and lets the receiving side approve or reject it. newView inflates
 * the row, stores a HolderVideo in the view tag and rebuilds the shared Glide options with 5dp
 * rounded corners. bindView depends on both, so it must come after newView. Each bind records the
 * message through ToolFightVideo, parses it into an ItemTalk and shows either the sent card or the
 * received card. Every action is posted as an EventItemClick carrying a numeric code, the position
 * and that ItemTalk, and EventBus subscribers do the actual handling.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.self_bean.SubmitChallengeMsg;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(centerInHorizontal = false, messageContent = SubmitChallengeMsg.class)
public class ItemSubmitChallengeProvider extends IContainerItemProvider.MessageProvider<SubmitChallengeMsg> {

    /**
     * Shared by all rows of this provider. It is null until newView first runs, and every newView
     * call replaces it with an equivalent object.
     */
    private RequestOptions optionsRoundImg;

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_chat_commit_video, null);
        HolderVideo holder = new HolderVideo(view);
        view.setTag(holder);
        // The corner radius is 5dp converted to pixels by ToolSys.dp2px, and all four corners are
        // rounded.
        RoundedCornersTransform transform = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5));
        transform.setNeedCorner(true, true, true, true);
        optionsRoundImg = new RequestOptions().transform(transform);//圆方形
        return view;
    }

    @Override
    public void bindView(View view, final int i, SubmitChallengeMsg submitChallengeMsg, UIMessage uiMessage) {
        HolderVideo holder = (HolderVideo) view.getTag();
        // Every bind passes the position, the UI message and the content to ToolFightVideo, so
        // what it holds reflects whichever submission row was bound most recently.
        ToolFightVideo.getInstance().setLastCommitFight(i, uiMessage, submitChallengeMsg);
        final ItemTalk beanItem = new ItemTalk();
        // setUserInfo and then msgChangeTalk fill the ItemTalk from the same message. contentImg,
        // title, content, extra and creator_id used below all come from this step.
        beanItem.setUserInfo(uiMessage.getMessage());
        beanItem.msgChangeTalk(view.getContext(), uiMessage.getMessage());
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            // Each branch sets the visibility of both cards, because a recycled row may have last
            // shown the other direction.
            holder.layout_tiaozhan_other.setVisibility(View.GONE);
            holder.layout_tiaozhan_my.setVisibility(View.VISIBLE);
            holder.layout_tiaozhan_my.setBackgroundResource(R.mipmap.bg_chat_tiaozhan_right);
            // The thumbnail is loaded with the rounded-corner options built in newView.
            Glide.with(view.getContext()).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan_my);
            holder.txt_tiaozhan_title_my.setText(beanItem.title);
            holder.txt_tiaozhan_remark_my.setText(beanItem.content);
            holder.imageViewTiaoZan_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail posts code 3 on both the sent and the received card.
                    EventBus.getDefault().post(new EventItemClick(3, i, beanItem));
                }
            });
            //我
            if (TextUtils.isEmpty(beanItem.extra)) {
                // The sender's status comes from extra. Null or empty shows the pending label, and
                // "1" and "2" each show their own label. Any other value leaves whatever text the
                // recycled row already had.
                holder.addFriendJujue_my_result.setText("等待审核");
            } else if (beanItem.extra.equals("1")) {
                holder.addFriendJujue_my_result.setText("已认可");
            } else if (beanItem.extra.equals("2")) {
                holder.addFriendJujue_my_result.setText("已否决");
            }
            holder.addFriendJujue_my_jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sent card's report view posts code 6.
                    EventBus.getDefault().post(new EventItemClick(6, i, beanItem));
                }
            });
        } else {
            // Mirrors the sent branch with the _other views and the left-side background.
            holder.layout_tiaozhan_my.setVisibility(View.GONE);
            holder.layout_tiaozhan_other.setVisibility(View.VISIBLE);
            holder.layout_tiaozhan_other.setBackgroundResource(R.mipmap.bg_chat_tiaozhan_left);
            Glide.with(view.getContext()).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan_other);
            holder.txt_tiaozhan_title_other.setText(beanItem.title);
            holder.txt_tiaozhan_remark_other.setText(beanItem.content);
            // By the end of this block both the detail label and the report view are hidden; the
            // review-state branches below show again only the ones that apply.
            holder.agDetailWidth_other.setVisibility(View.VISIBLE);
            holder.addFriendJujue_other_jubao.setVisibility(View.GONE);
            holder.agDetailWidth_other.setVisibility(View.GONE);
            holder.imageViewTiaoZan_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same code 3 thumbnail event as on the sent card.
                    EventBus.getDefault().post(new EventItemClick(3, i, beanItem));
                }
            });
            //已否决或者已同意
            if (!TextUtils.isEmpty(beanItem.extra)) {
                // A non-empty extra means the review is settled, so the row holding the approve
                // and reject buttons is hidden. The detail label shows overSure2 for "1" and
                // btnRefuse2 for any other non-empty value, and the report view posts code 4.
                holder.agDetailWidth_other.setVisibility(View.VISIBLE);
                holder.layoutTiaoZhanEdt_other.setVisibility(View.GONE);

                if (beanItem.extra.equals("1")) {
                    holder.agDetailWidth_other.setText(view.getContext().getResources().getString(R.string.overSure2));
                } else {
                    holder.agDetailWidth_other.setText(view.getContext().getResources().getString(R.string.btnRefuse2));
                }
                holder.addFriendJujue_other_jubao.setVisibility(View.VISIBLE);
                holder.addFriendJujue_other_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventItemClick(4, i, beanItem));
                    }
                });
            }
            //尚未审核
            else {
                // Pending review: the report view is hidden first and the detail label is set to
                // wait_detail, then the chat type decides who may review.
                holder.addFriendJujue_other_jubao.setVisibility(View.GONE);
                //单聊或自己创建的挑战可以审核
                holder.agDetailWidth_other.setText(view.getContext().getResources().getString(R.string.wait_detail));
                // In a chat that ToolChat reports as neither group nor world, the receiver always
                // gets the review buttons and the detail label.
                if (!ToolChat.getInstance().isGroup() && !ToolChat.getInstance().isWorld()) {
                    holder.agDetailWidth_other.setVisibility(View.VISIBLE);
                    holder.layoutTiaoZhanEdt_other.setVisibility(View.VISIBLE);
                } else {
                    // In group or world chats only the user whose user_id, turned into a string,
                    // equals creator_id gets the buttons, so user_id 1024 matches creator_id
                    // "1024". Anyone else sees the report view instead, and it posts code 4.
                    if (beanItem.creator_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                        holder.layoutTiaoZhanEdt_other.setVisibility(View.VISIBLE);
                        holder.agDetailWidth_other.setVisibility(View.VISIBLE);
                    } else {
                        holder.layoutTiaoZhanEdt_other.setVisibility(View.GONE);
                        holder.agDetailWidth_other.setVisibility(View.GONE);
                        holder.addFriendJujue_other_jubao.setVisibility(View.VISIBLE);
                        holder.addFriendJujue_other_jubao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new EventItemClick(4, i, beanItem));
                            }
                        });
                    }
                }
                // Reject and approve are wired in every pending case, even when their container
                // was hidden just above. Reject posts code 2 and approve posts code 1.
                holder.txtJujue_other.setVisibility(View.VISIBLE);
                holder.txtJujue_other.setText("否决");
                holder.txtJujue_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventItemClick(2, i, beanItem));
                    }
                });
                holder.rxtRenKe_other.setText("认可");
                holder.rxtRenKe_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventItemClick(1, i, beanItem));
                    }
                });
            }
        }
    }

    @Override
    public Spannable getContentSummary(SubmitChallengeMsg submitChallengeMsg) {
        // A fixed label, whatever the submission's content.
        return new SpannableString("(挑战提交)");
    }

    /**
     * Every action is wired on the card's own views in bindView, so the kit's item click hook does
     * nothing.
     */
    @Override
    public void onItemClick(View view, int i, SubmitChallengeMsg submitChallengeMsg, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, SubmitChallengeMsg submitChallengeMsg, UIMessage uiMessage) {

    }

    /**
     * Caches the views of both cards so bindView skips repeated lookups. Fields ending in _my
     * belong to the sent card and fields ending in _other to the received card.
     */
    public class HolderVideo {

        RelativeLayout layout_tiaozhan_my;
        TxtHanSerifBold txt_tiaozhan_title_my;
        ImageView imageViewTiaoZan_my;
        TxtHanSerifRegular txt_tiaozhan_remark_my;
        TxtHanSerifBold addFriendJujue_my_result;
        TxtHanSerifBold addFriendJujue_my_jubao, txtJujue_my, rxtRenKe_my;

        RelativeLayout layout_tiaozhan_other;
        TxtHanSerifBold txt_tiaozhan_title_other;
        ImageView imageViewTiaoZan_other;
        TxtHanSerifRegular txt_tiaozhan_remark_other;
        TxtHanSerifBold addFriendJujue_other_jubao, agDetailWidth_other;
        LinearLayout layoutTiaoZhanEdt_other;
        TxtHanSerifBold txtJujue_other, rxtRenKe_other;

        public HolderVideo(View view) {
            layout_tiaozhan_my = (RelativeLayout) view.findViewById(R.id.layout_tiaozhan_my);
            txt_tiaozhan_title_my = (TxtHanSerifBold) view.findViewById(R.id.txt_tiaozhan_title_my);
            imageViewTiaoZan_my = (ImageView) view.findViewById(R.id.imageViewTiaoZan_my);
            txt_tiaozhan_remark_my = (TxtHanSerifRegular) view.findViewById(R.id.txt_tiaozhan_remark_my);
            addFriendJujue_my_result = (TxtHanSerifBold) view.findViewById(R.id.addFriendJujue_my_result);
            addFriendJujue_my_jubao = (TxtHanSerifBold) view.findViewById(R.id.addFriendJujue_my_jubao);
            txtJujue_my = (TxtHanSerifBold) view.findViewById(R.id.txtJujue_my);
            rxtRenKe_my = (TxtHanSerifBold) view.findViewById(R.id.rxtRenKe_my);

            layout_tiaozhan_other = (RelativeLayout) view.findViewById(R.id.layout_tiaozhan_other);
            txt_tiaozhan_title_other = (TxtHanSerifBold) view.findViewById(R.id.txt_tiaozhan_title_other);
            imageViewTiaoZan_other = (ImageView) view.findViewById(R.id.imageViewTiaoZan_other);
            txt_tiaozhan_remark_other = (TxtHanSerifRegular) view.findViewById(R.id.txt_tiaozhan_remark_other);
            addFriendJujue_other_jubao = (TxtHanSerifBold) view.findViewById(R.id.addFriendJujue_other_jubao);
            agDetailWidth_other = (TxtHanSerifBold) view.findViewById(R.id.agDetailWidth_other);
            layoutTiaoZhanEdt_other = (LinearLayout) view.findViewById(R.id.layoutTiaoZhanEdt_other);
            txtJujue_other = (TxtHanSerifBold) view.findViewById(R.id.txtJujue_other);
            rxtRenKe_other = (TxtHanSerifBold) view.findViewById(R.id.rxtRenKe_other);
        }
    }
}
