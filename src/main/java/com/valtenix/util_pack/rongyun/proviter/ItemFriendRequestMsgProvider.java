/*
 * Renders the custom FriendRequestMsg content as a chat bubble whose layout depends on the message
 * direction and on a type code parsed from the message. newView inflates one layout that holds
 * every section, caches its views in a HolderApply tag and builds the rounded-corner Glide
 * options. bindView then hides all top-level sections and shows only the one that the direction
 * and type select. Actions inside the bubble are not handled here: each button posts an
 * EventItemClick with an action code, the row position and the parsed ItemTalk to the default
 * EventBus. newView must run for a view before bindView, since bindView reads both the tag and the
 * image options set there.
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
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.rongyun.self_bean.FriendRequestMsg;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * Routes every message whose content is FriendRequestMsg to this provider.
 */
@ProviderTag(messageContent = FriendRequestMsg.class)
public class ItemFriendRequestMsgProvider extends IContainerItemProvider.MessageProvider<FriendRequestMsg> {

    /**
     * Rounded-corner Glide options with the same corner on all four sides. They are rebuilt on
     * each newView and shared by every row, and only the challenge image of a received type "2"
     * uses them.
     */
    private RequestOptions optionsRoundImg;


    /**
     * Holds the views of item_chat_apply_friend so bindView avoids repeated lookups. The fields
     * form three groups: the result line and the outgoing help panel; the invitation or
     * friend-request card with its agree/refuse row and verdict text; and the challenge card with
     * its image, buttons and verdict text.
     */
    public class HolderApply {
        TxtHanSerifRegular apply_friend_result;
        TxtHanSerifBold systemContent;
        TxtHanSerifBold toSystemDetail;
        RelativeLayout layout_friend_apply_girl;


        RelativeLayout layout_invitation;
        LinearLayout layoutPaing;
        TxtHanSerifBold txt_invitation_title;
        TxtHanSerifRegular txt_invitation_context;
        TxtHanSerifRegular txt_invitation_detail;


        LinearLayout layoutAgreeFriend;
        TxtHanSerifBold addFriendJujue;
        TxtHanSerifBold addFriendRenKe;

        View line_other_friend;


        RelativeLayout layout_tiaozhan;
        TxtHanSerifBold rxtRenKe;
        TxtHanSerifBold txtJujue;
        LinearLayout layoutTiaoZhanEdt;
        TxtHanSerifBold agDetailWidth;

        TxtHanSerifBold addFriendJujue_other;
        TxtHanSerifRegular txt_tiaozhan_remark;
        ImageView imageViewTiaoZan;
        TxtHanSerifBold txt_tiaozhan_title;

        /**
         * Every field is looked up once in the freshly inflated view. An id the layout lacks
         * leaves that field null, and the failure shows only when bindView touches that field.
         */
        public HolderApply(View view) {
            apply_friend_result = (TxtHanSerifRegular) view.findViewById(R.id.apply_friend_result);
            systemContent = (TxtHanSerifBold) view.findViewById(R.id.systemContent);
            toSystemDetail = (TxtHanSerifBold) view.findViewById(R.id.toSystemDetail);
            layout_friend_apply_girl = (RelativeLayout) view.findViewById(R.id.layout_friend_apply_girl);


            layout_invitation = (RelativeLayout) view.findViewById(R.id.layout_invitation_other);
            layoutPaing = (LinearLayout) view.findViewById(R.id.layoutPaing_other);
            txt_invitation_title = (TxtHanSerifBold) view.findViewById(R.id.txt_invitation_title_other);
            txt_invitation_context = (TxtHanSerifRegular) view.findViewById(R.id.txt_invitation_context_other);
            txt_invitation_detail = (TxtHanSerifRegular) view.findViewById(R.id.txt_invitation_detail_other);

            layoutAgreeFriend = (LinearLayout) view.findViewById(R.id.layoutAgreeFriend_other);
            addFriendJujue = (TxtHanSerifBold) view.findViewById(R.id.addFriendJujue_other);
            addFriendRenKe = (TxtHanSerifBold) view.findViewById(R.id.addFriendRenKe_other);
            layout_tiaozhan = (RelativeLayout) view.findViewById(R.id.layout_tiaozhan_other);
            rxtRenKe = (TxtHanSerifBold) view.findViewById(R.id.rxtRenKe_other);
            txtJujue = (TxtHanSerifBold) view.findViewById(R.id.txtJujue_other);
            layoutTiaoZhanEdt = (LinearLayout) view.findViewById(R.id.layoutTiaoZhanEdt_other);
            agDetailWidth = (TxtHanSerifBold) view.findViewById(R.id.agDetailWidth_other);
            addFriendJujue_other = (TxtHanSerifBold) view.findViewById(R.id.addFriendJujue_other_jubao);

            txt_tiaozhan_remark = view.findViewById(R.id.txt_tiaozhan_remark_other);
            imageViewTiaoZan = view.findViewById(R.id.imageViewTiaoZan_other);
            txt_tiaozhan_title = view.findViewById(R.id.txt_tiaozhan_title_other);

        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The view is inflated with a null parent, so layout_ attributes on the XML root are not
        // applied at this point.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_apply_friend, null);
        HolderApply mviewHolder = new HolderApply(view);
        // The tag is how bindView recovers the holder when the list hands back a recycled view.
        view.setTag(mviewHolder);



        // The corner radius is ToolSys.dp2px applied to 5, and setNeedCorner with four trues
        // rounds every corner.
        RoundedCornersTransform transform = new RoundedCornersTransform(context,
                ToolSys.dp2px(context, 5));
        transform.setNeedCorner(true, true, true, true);
        optionsRoundImg = new RequestOptions().transform(transform);

        return view;
    }


    @Override
    public void bindView(View view, int i, FriendRequestMsg friendRequestMsg, UIMessage uiMessage) {
        // This is the holder stored by newView; the cast fails if the view came from another
        // provider.
        HolderApply mviewHolder = (HolderApply) view.getTag();
        // A new ItemTalk is parsed from the raw message on every bind. Its type, title, content,
        // extra and contentImg fields choose and fill the layout below, and the same object
        // travels in every click event. type is compared with equals, so it must not be null.
        ItemTalk beanItem = new ItemTalk();
        beanItem.msgChangeTalk(view.getContext(), uiMessage.getMessage());

        // A recycled row keeps the visibility left by the last message bound to it, so every
        // top-level section is hidden first and each branch reveals only its own. A received
        // message whose type is not 0, 1, 2 or 4 therefore shows an empty row.
        mviewHolder.apply_friend_result.setVisibility(View.GONE);
        mviewHolder.layout_invitation.setVisibility(View.GONE);
        mviewHolder.layout_tiaozhan.setVisibility(View.GONE);
        mviewHolder.layout_friend_apply_girl.setVisibility(View.GONE);
        // Outgoing side: types "1", "2" and any unlisted type all show the help panel with the
        // same help_add_friend_1 text. "5" shows the agreed result line and "4" the failed one.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            // The left padding of 10 and the outgoing background are applied whatever the type,
            // since they only matter once a branch makes the panel visible.
            mviewHolder.layout_friend_apply_girl.setPadding(ToolSys.dp2px(view.getContext(), 10), 0, 0, 0);
            mviewHolder.layout_friend_apply_girl.setBackgroundResource(R.mipmap.bg_invitation_my);
            mviewHolder.layout_friend_apply_girl.setVisibility(View.GONE);
            if (beanItem.type.equals("1")) {
                mviewHolder.layout_friend_apply_girl.setVisibility(View.VISIBLE);
                mviewHolder.systemContent.setText(view.getContext().getString(R.string.help_add_friend_1));
            } else if (beanItem.type.equals("5")) {
                mviewHolder.apply_friend_result.setVisibility(View.VISIBLE);
                mviewHolder.apply_friend_result.setText(view.getContext().getString(R.string.apply_user_agree));
            } else if (beanItem.type.equals("4")) {
                mviewHolder.apply_friend_result.setVisibility(View.VISIBLE);
                mviewHolder.apply_friend_result.setText(view.getContext().getString(R.string.apply_user_faill));
            } else if (beanItem.type.equals("2")) {
                mviewHolder.layout_friend_apply_girl.setVisibility(View.VISIBLE);
                mviewHolder.systemContent.setText(view.getContext().getString(R.string.help_add_friend_1));
            } else {
                mviewHolder.layout_friend_apply_girl.setVisibility(View.VISIBLE);
                mviewHolder.systemContent.setText(view.getContext().getString(R.string.help_add_friend_1));
            }
            // The detail link posts action code 100. It is attached even for types "4" and "5",
            // whose panel stays hidden. The listener captures this bind's i and beanItem, and a
            // later bind replaces it.
            mviewHolder.toSystemDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventItemClick(100, i, beanItem));
                }
            });

        } else {
            // Received type "0" is a plain invitation with no agree/refuse row and no verdict
            // text. Title and content come straight from the parsed message, and a tap on the
            // whole card posts code -1.
            if (beanItem.type.equals("0")) {
                mviewHolder.layout_invitation.setVisibility(View.VISIBLE);
                mviewHolder.layoutAgreeFriend.setVisibility(View.GONE);
                mviewHolder.txt_invitation_detail.setVisibility(View.GONE);
                mviewHolder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
                mviewHolder.layoutPaing.setPadding(ToolSys.dp2px(view.getContext(), 10), 0, 0, 0);
                mviewHolder.txt_invitation_title.setText(beanItem.title);
                mviewHolder.txt_invitation_context.setText(beanItem.content);

                mviewHolder.txt_invitation_title.setTextColor(view.getContext().getResources().getColor(R.color.yaoqing));
                mviewHolder.txt_invitation_context.setTextColor(view.getContext().getResources().getColor(R.color.yaoqing));
                mviewHolder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new EventItemClick(-1, i, beanItem));
                    }
                });

            } else if (beanItem.type.equals("1")) {
                // Received type "1" is a friend request. The second text line is cleared, and
                // extra decides whether the verdict text or the agree/refuse buttons are shown.
                mviewHolder.layout_invitation.setVisibility(View.VISIBLE);
                mviewHolder.layoutPaing.setPadding(ToolSys.dp2px(view.getContext(), 15), 0, 0, 0);
                mviewHolder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitation_other);
                mviewHolder.txt_invitation_title.setTextColor(view.getContext().getResources().getColor(R.color.textWhile));
                mviewHolder.txt_invitation_context.setTextColor(view.getContext().getResources().getColor(R.color.textWhile));

                mviewHolder.layoutAgreeFriend.setVisibility(View.VISIBLE);

                mviewHolder.txt_invitation_title.setText(beanItem.title);
                mviewHolder.txt_invitation_context.setText("");

                // A non-empty extra means the request was already answered. "1" shows the overSure
                // text, and any other value, such as "2", shows the btnRefuse text, with the
                // buttons hidden. A null or empty extra shows the buttons instead.
                if (!TextUtils.isEmpty(beanItem.extra)) {
                    mviewHolder.layoutAgreeFriend.setVisibility(View.GONE);
                    mviewHolder.txt_invitation_detail.setVisibility(View.VISIBLE);

                    if (beanItem.extra.equals("1")) {
                        mviewHolder.txt_invitation_detail.setText(view.getContext().getResources().getString(R.string.overSure));
                    } else {
                        mviewHolder.txt_invitation_detail.setText(view.getContext().getResources().getString(R.string.btnRefuse));
                    }
                } else {
                    mviewHolder.txt_invitation_detail.setVisibility(View.GONE);
                    mviewHolder.layoutAgreeFriend.setVisibility(View.VISIBLE);

                    // Refuse posts code 2 and accept posts code 1. The accept label is set again
                    // on every bind.
                    mviewHolder.addFriendJujue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new EventItemClick(2, i, beanItem));
                        }
                    });
                    mviewHolder.addFriendRenKe.setText("通过");
                    mviewHolder.addFriendRenKe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new EventItemClick(1, i, beanItem));
                        }
                    });
                }
            } else if (beanItem.type.equals("4")) {
                // Received type "4" shows only the failed-result line; the card stays hidden from
                // the reset above.
                mviewHolder.apply_friend_result.setVisibility(View.VISIBLE);
                mviewHolder.apply_friend_result.setText(view.getContext().getString(R.string.apply_user_faill));

            } else if (beanItem.type.equals("2")) {
                // Received type "2" is a challenge card. Its image, contentImg, is loaded with the
                // rounded options built in newView, and its title and remark come from the parsed
                // message.
                mviewHolder.layout_invitation.setVisibility(View.GONE);
                mviewHolder.layout_tiaozhan.setVisibility(View.VISIBLE);

                Glide.with(view.getContext())
                        .load(beanItem.contentImg)
                        .apply(optionsRoundImg)
                        .into(mviewHolder.imageViewTiaoZan);
                mviewHolder.txt_tiaozhan_title.setText(beanItem.title);
                mviewHolder.txt_tiaozhan_remark.setText(beanItem.content);

                // A tap on the challenge image posts code 10.
                mviewHolder.imageViewTiaoZan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new EventItemClick(10, i, beanItem));
                    }
                });

                // The same verdict rule as type "1" applies: "1" shows overSure, any other
                // non-empty value shows btnRefuse, and an empty extra shows the edit row with its
                // buttons.
                if (!TextUtils.isEmpty(beanItem.extra)) {
                    mviewHolder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                    if (beanItem.extra.equals("1")) {
                        mviewHolder.agDetailWidth.setText(view.getContext().getResources().getString(R.string.overSure));

                    } else {
                        mviewHolder.agDetailWidth.setText(view.getContext().getResources().getString(R.string.btnRefuse));

                    }
                    mviewHolder.agDetailWidth.setVisibility(View.VISIBLE);
                } else {
                    mviewHolder.agDetailWidth.setVisibility(View.GONE);
                    mviewHolder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
                }

                // Refuse posts code 4 and accept posts code 5. Both listeners are set whatever
                // extra holds, even when their row is hidden.
                mviewHolder.txtJujue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new EventItemClick(4, i, beanItem));
                    }
                });

                mviewHolder.rxtRenKe.setText("通过");
                mviewHolder.rxtRenKe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new EventItemClick(5, i, beanItem));
                    }
                });


            }
        }
    }


    /**
     * Taps and long presses on the bubble itself do nothing; every action goes through the child
     * listeners set in bindView.
     */
    @Override
    public void onItemClick(View view, int i, FriendRequestMsg friendRequestMsg, UIMessage uiMessage) {


    }

    @Override
    public void onItemLongClick(View view, int i, FriendRequestMsg friendRequestMsg, UIMessage uiMessage) {


    }

    @Override
    public Spannable getContentSummary(FriendRequestMsg friendRequestMsg) {

        // The conversation-list preview is this fixed text, whatever the message's type or
        // content.
        return new SpannableString("❲好友申请❳");
    }


}
