/*
 * Renders a chat bubble for a FightEverydayAnswer message and turns taps on it into EventBus
 * events. The IM kit calls newView once per recycled row: it inflates the layout, stores a
 * HolderVideo as the view's tag and builds the rounded-corner Glide options. It then calls
 * bindView each time a message is shown in that row, which reads the holder back and fills either
 * the "my" or the "other" half of the layout depending on message direction. Both halves read the
 * shared ItemTalk built from the message, and each clickable element posts an EventItemClick
 * carrying a numeric code, the row position and that item.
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
import com.valtenix.util_pack.rongyun.self_bean.FightEverydayAnswer;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * The ProviderTag annotation ties this provider to FightEverydayAnswer content, so the IM kit
 * routes only messages of that type here.
 */
@ProviderTag(messageContent = FightEverydayAnswer.class)
public class ItemFightEverydayAnswerMsgProvider extends IContainerItemProvider.MessageProvider<FightEverydayAnswer> {

    /**
     * 当消息显示时被调用
     */
    @Override
    public void bindView(final View v, final int position, final FightEverydayAnswer content, final UIMessage message) {
        // The tag is always a HolderVideo because newView sets it, so newView must have run on
        // this view before bindView.
        HolderVideo holderVideo = (HolderVideo) v.getTag();
        // A fresh ItemTalk is filled from the raw message on every bind; every listener below
        // captures this same instance, so a tap reports the data of the message currently bound
        // rather than of an earlier one.
        final ItemTalk item = new ItemTalk();
        item.setUserInfo(message.getMessage());
        item.msgChangeTalk(v.getContext(), message.getMessage());

        // Messages the current user sent use the right-hand "my" layout and hide the other one;
        // all other directions fall to the else branch.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holderVideo.layout_tiaozhan_my.setBackgroundResource(R.mipmap.bg_chat_tiaozhan_right);
            holderVideo.layout_tiaozhan_other.setVisibility(View.GONE);
            holderVideo.layout_tiaozhan_my.setVisibility(View.VISIBLE);


            // optionsRoundImg is assigned in newView, so the image is drawn with the 5dp rounded
            // corners built there.
            Glide.with(v.getContext())
                    .load(item.contentImg)
                    .apply(optionsRoundImg)
                    .into(holderVideo.imageViewTiaoZan_my);
            holderVideo.txt_tiaozhan_title_my.setText(item.title);
            holderVideo.txt_tiaozhan_remark_my.setText(item.content);
            holderVideo.imageViewTiaoZan_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 3 marks an image tap and is posted from both the "my" and the "other"
                    // branch.
                    EventBus.getDefault().post(new EventItemClick(3, position, item));
                }
            });
            // The extra field holds the review state: empty shows "waiting for review", "1" shows
            // "approved" and "2" shows "rejected"; any other non-empty value leaves the text
            // unchanged.
            if (TextUtils.isEmpty(item.extra)) {
                holderVideo.addFriendJujue_my_result.setText("等待审核");
            } else if (item.extra.equals("1")) {
                holderVideo.addFriendJujue_my_result.setText("已认可");
            } else if (item.extra.equals("2")) {
                holderVideo.addFriendJujue_my_result.setText("已否决");
            }


            // The "my" side posts code 6 from addFriendJujue_my_jubao, while the "other" side
            // posts code 4 from its own jubao view.
            holderVideo.addFriendJujue_my_jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventItemClick(6, position, item));
                }
            });
        } else {
            // Each branch sets both layouts' visibility explicitly, because a recycled row may
            // previously have shown the opposite direction.
            holderVideo.layout_tiaozhan_my.setVisibility(View.GONE);
            holderVideo.layout_tiaozhan_other.setVisibility(View.VISIBLE);
            holderVideo.layout_tiaozhan_other.setBackgroundResource(R.mipmap.bg_chat_tiaozhan_left);
            Glide.with(v.getContext())
                    .load(item.contentImg)
                    .apply(optionsRoundImg)
                    .into(holderVideo.imageViewTiaoZan_other);
            holderVideo.txt_tiaozhan_title_other.setText(item.title);
            holderVideo.txt_tiaozhan_remark_other.setText(item.content);
            holderVideo.agDetailWidth_other.setVisibility(View.VISIBLE);
            holderVideo.addFriendJujue_other_jubao.setVisibility(View.GONE);

            holderVideo.agDetailWidth_other.setVisibility(View.GONE);
            holderVideo.imageViewTiaoZan_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventItemClick(3, position, item));
                }
            });


            // A non-empty extra means a verdict already exists, so the verdict text is shown and
            // the edit row with the two buttons is hidden.
            if (!TextUtils.isEmpty(item.extra)) {
                holderVideo.agDetailWidth_other.setVisibility(View.VISIBLE);
                holderVideo.layoutTiaoZhanEdt_other.setVisibility(View.GONE);
                // Only "1" shows the overSure2 string; "2" or any other non-empty value, for
                // example "0", shows btnRefuse2.
                if (item.extra.equals("1")) {
                    //已认可
                    holderVideo.agDetailWidth_other.setText(v.getContext().getResources().getString(R.string.overSure2));
                } else {
                    //已否决
                    holderVideo.agDetailWidth_other.setText(v.getContext().getResources().getString(R.string.btnRefuse2));
                }
                holderVideo.addFriendJujue_other_jubao.setVisibility(View.VISIBLE);
                holderVideo.addFriendJujue_other_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new EventItemClick(4, position, item));
                    }
                });
            } else {
                // With an empty extra the message is still pending, so the detail shows
                // wait_detail and the jubao view starts hidden.
                holderVideo.addFriendJujue_other_jubao.setVisibility(View.GONE);
                holderVideo.agDetailWidth_other.setText(v.getContext().getResources().getString(R.string.wait_detail));
                // In group or world chats only the creator gets the edit row; any other member
                // gets the jubao view instead.
                if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
                    // Adding "" turns user_id into a string so it can be compared with creator_id;
                    // for example a user_id of 42 matches only a creator_id of exactly "42".
                    if (item.creator_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                        holderVideo.layoutTiaoZhanEdt_other.setVisibility(View.VISIBLE);
                        holderVideo.agDetailWidth_other.setVisibility(View.VISIBLE);
                    } else {
                        holderVideo.addFriendJujue_other_jubao.setVisibility(View.VISIBLE);
                        holderVideo.layoutTiaoZhanEdt_other.setVisibility(View.GONE);

                        holderVideo.addFriendJujue_other_jubao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new EventItemClick(4, position, item));
                            }
                        });
                    }
                } else {
                    // Outside group and world chats the edit row and the detail text are always
                    // shown while the message is pending.
                    holderVideo.agDetailWidth_other.setVisibility(View.VISIBLE);
                    holderVideo.layoutTiaoZhanEdt_other.setVisibility(View.VISIBLE);
                }
                // The button labels and listeners are set again on every pending bind, so a
                // recycled row always shows the current texts and posts the current position.
                holderVideo.txtJujue_other.setVisibility(View.VISIBLE);
                holderVideo.txtJujue_other.setText("否决");
                holderVideo.txtJujue_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code 2 is posted for the "否决" (reject) button and code 1 for the "认可"
                        // (approve) button below; whatever receives these events decides what
                        // happens next.
                        EventBus.getDefault().post(new EventItemClick(2, position, item));
                    }
                });
                holderVideo.rxtRenKe_other.setText("认可");
                holderVideo.rxtRenKe_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new EventItemClick(1, position, item));
                    }
                });
            }
        }

    }

    /**
     * 对需要展示的富文本进行展示
     */
    @Override
    public Spannable getContentSummary(FightEverydayAnswer data) {
        // The IM kit uses this as the text summary of the message; it is the same for every
        // message and ignores data.
        return new SpannableString("用户提交了每日任务");
    }

    /**
     * 绘制具体视图
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated with no parent, so no layout params from the list container are
        // applied at inflate time.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_commit_video, null);
        view.setTag(new HolderVideo(view));

        // ToolSys.dp2px turns 5dp into pixels for this context's density, and setNeedCorner with
        // four true values rounds all four corners.
        RoundedCornersTransform transformation = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5f));
        transformation.setNeedCorner(true, true, true, true);
        // The field is replaced on every newView call, so all rows end up sharing the options
        // built by the most recent call.
        optionsRoundImg = new RequestOptions()
                .transform(transformation);
        return view;
    }

    /**
     * Row-level click and long-click do nothing; every tap is handled by the listeners attached to
     * individual views in bindView.
     */
    @Override
    public void onItemClick(View view, int i, FightEverydayAnswer fightEverydayAnswer, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, FightEverydayAnswer fightEverydayAnswer, UIMessage uiMessage) {
    }

    /**
     * This field is shared by all rows that this provider instance binds and is null until newView
     * has run once.
     */
    private RequestOptions optionsRoundImg;


    /**
     * Holds the views found once per inflated row, so bindView does not have to call findViewById
     * on every bind.
     */
    public class HolderVideo {

        RelativeLayout layout_tiaozhan_my;
        TxtHanSerifBold txt_tiaozhan_title_my;
        ImageView imageViewTiaoZan_my;
        TxtHanSerifRegular txt_tiaozhan_remark_my;
        TxtHanSerifBold addFriendJujue_my_result;
        TxtHanSerifBold addFriendJujue_my_jubao;
        TxtHanSerifBold txtJujue_my;
        TxtHanSerifBold rxtRenKe_my;


        RelativeLayout layout_tiaozhan_other;
        TxtHanSerifBold txt_tiaozhan_title_other;
        ImageView imageViewTiaoZan_other;
        TxtHanSerifRegular txt_tiaozhan_remark_other;
        TxtHanSerifBold addFriendJujue_other_jubao;
        TxtHanSerifBold agDetailWidth_other;
        LinearLayout layoutTiaoZhanEdt_other;
        TxtHanSerifBold txtJujue_other, rxtRenKe_other;


        /**
         * Each ID is looked up in the inflated item_chat_commit_video layout; an ID that is
         * missing from that layout leaves its field null.
         */
        public HolderVideo(View view) {
            layout_tiaozhan_my = view.findViewById(R.id.layout_tiaozhan_my);
            txt_tiaozhan_title_my = view.findViewById(R.id.txt_tiaozhan_title_my);
            imageViewTiaoZan_my = view.findViewById(R.id.imageViewTiaoZan_my);
            txt_tiaozhan_remark_my = view.findViewById(R.id.txt_tiaozhan_remark_my);
            addFriendJujue_my_result = view.findViewById(R.id.addFriendJujue_my_result);
            addFriendJujue_my_jubao = view.findViewById(R.id.addFriendJujue_my_jubao);
            txtJujue_my = view.findViewById(R.id.txtJujue_my);
            rxtRenKe_my = view.findViewById(R.id.rxtRenKe_my);


            layout_tiaozhan_other = view.findViewById(R.id.layout_tiaozhan_other);
            txt_tiaozhan_title_other = view.findViewById(R.id.txt_tiaozhan_title_other);
            imageViewTiaoZan_other = view.findViewById(R.id.imageViewTiaoZan_other);
            txt_tiaozhan_remark_other = view.findViewById(R.id.txt_tiaozhan_remark_other);
            addFriendJujue_other_jubao = view.findViewById(R.id.addFriendJujue_other_jubao);
            agDetailWidth_other = view.findViewById(R.id.agDetailWidth_other);
            layoutTiaoZhanEdt_other = view.findViewById(R.id.layoutTiaoZhanEdt_other);
            txtJujue_other = view.findViewById(R.id.txtJujue_other);
            rxtRenKe_other = view.findViewById(R.id.rxtRenKe_other);
        }

    }
}
