/*
 * Draws a ChallengeMsg as a card bubble and routes taps on it. newView keeps the Context in a
 * field and tags the root with a ViewRedSuperFightHolder. bindView converts the UI message into an
 * ItemTalk and picks the look by direction and by that ItemTalk's type. Taps either open a user
 * profile or post an EventItemClick carrying a code (-1, 0 or 1), the row position and the
 * ItemTalk on the default EventBus.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.rongyun.self_bean.ChallengeMsg;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

@ProviderTag(messageContent = ChallengeMsg.class)
public class ItemChallengeMsgProvider extends IContainerItemProvider.MessageProvider<ChallengeMsg> {

    /**
     * Set in newView and read by bindView and its click handlers, so newView must run before any
     * bind; it holds the Context of the most recently created view.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.rongyun_redpacket,null);
        view.setTag(new ViewRedSuperFightHolder(view));

        return view;
    }

    @Override
    public void bindView(View view, final int i, final ChallengeMsg challengeMsg,final UIMessage uiMessage) {

        ViewRedSuperFightHolder redSuperFightHolder = (ViewRedSuperFightHolder)view.getTag();
        // Both optional parts are hidden first because holders are reused across rows; only the
        // non-invite sent branch turns systemContent back on.
        redSuperFightHolder.hongbao_key_other.setVisibility(View.GONE);
        redSuperFightHolder.systemContent.setVisibility(View.GONE);

        ItemTalk talkMsg = new ItemTalk();
        talkMsg.setUserInfo(uiMessage.getMessage());
        // talkMsg supplies the type checked below and is the object handed to event subscribers.
        talkMsg.msgChangeTalk(view.getContext(),uiMessage.getMessage());

        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND){//发送消息
            // Sent bubbles start with 75dp left padding; the non-invite branch replaces it with
            // 10dp.
            redSuperFightHolder.layout_hongbao_my.setPadding(ToolSys.dp2px(view.getContext(),75),0,0,0);

            // An empty extra draws the card fully opaque and any extra text dims it to 60%; the
            // received branch applies the same rule.
            if (TextUtils.isEmpty(challengeMsg.getExtra())){
                redSuperFightHolder.layout_hongbao_my.setAlpha(1.0f);
            }else {
                redSuperFightHolder.layout_hongbao_my.setAlpha(0.6f);
            }
            redSuperFightHolder.layout_hongbao_other.setVisibility(View.GONE);
            redSuperFightHolder.layout_hongbao_my.setVisibility(View.VISIBLE);

            // Type "4" shows the invite background with title and amount taken from the message,
            // so a money value of 20 reads "¥ 20".
            if (talkMsg.type.equals("4")){//邀请好友挑战
                redSuperFightHolder.layout_hongbao_my.setBackgroundResource(R.mipmap.bg_invitaiton_user_my);
                redSuperFightHolder.txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
                redSuperFightHolder.txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
                redSuperFightHolder.txt_hongbao_title.setText(challengeMsg.getTitle());
                redSuperFightHolder.txt_hongbao_context.setText("¥ " + challengeMsg.getMoney());

                redSuperFightHolder.layout_hongbao_my.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (talkMsg.type.equals("0")){///不能点击
                            EventBus.getDefault().post(new EventItemClick(-1,i,talkMsg));
                        }else {
                            EventBus.getDefault().post(new EventItemClick(1,i,talkMsg));
                        }

                    }
                });

            }else {
                // Any other sent type shows systemContent and the plain background with white
                // text, with titles from string resources instead of the message.
                redSuperFightHolder.systemContent.setVisibility(View.VISIBLE);
                redSuperFightHolder.layout_hongbao_my.setBackgroundResource(R.mipmap.bg_invitation_my);

                redSuperFightHolder.layout_hongbao_my.setPadding(ToolSys.dp2px(view.getContext(),10),0,0,0);

                redSuperFightHolder.txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.textWhile));
                redSuperFightHolder.txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.textWhile));

                // Type "0" shows a fixed title and no amount; other types show another fixed title
                // and the amount with a leading space, e.g. " ¥ 20".
                if (talkMsg.type.equals("0")){//个人名片

                    redSuperFightHolder.txt_hongbao_title.setText(context.getString(R.string.help_add_friend_1));
                    redSuperFightHolder.txt_hongbao_context.setText("");
                }else {//邀请挑战

                    redSuperFightHolder.txt_hongbao_title.setText(context.getString(R.string.fight_title));
                    redSuperFightHolder.txt_hongbao_context.setText(" ¥ " + challengeMsg.getMoney());

                }
                // Type "0" opens the profile of the conversation's target id parsed as an int;
                // other types post code 1 with the row position.
                redSuperFightHolder.layout_hongbao_my.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (talkMsg.type.equals("0")){///跳到勇士详情
                            ActivityUserProfile.goUserProfile(context,Integer.parseInt(uiMessage.mMessage.getTargetId()));
                        }else {////挑战中、

                            EventBus.getDefault().post(new EventItemClick(1,i,talkMsg));
                        }
                    }
                });


                // systemContent repeats the bubble's click rule so a tap on either part acts the
                // same.
                redSuperFightHolder.systemContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (talkMsg.type.equals("0")){///跳到勇士详情
                            ActivityUserProfile.goUserProfile(context,Integer.parseInt(uiMessage.mMessage.getTargetId()));
                        }else {////挑战中、

                            EventBus.getDefault().post(new EventItemClick(1,i,talkMsg));
                        }
                    }
                });


            }

        }else {//接收消息
            // Received cards always use the left layout with the message's title and amount; the
            // two text colors are set after setBackAndTxt, so they are the last values applied.
            redSuperFightHolder.layout_hongbao_other.setVisibility(View.VISIBLE);
            redSuperFightHolder.layout_hongbao_my.setVisibility(View.GONE);
            redSuperFightHolder.setBackAndTxt(view.getContext(),2,false);


            if (TextUtils.isEmpty(challengeMsg.getExtra())){
                redSuperFightHolder.layout_hongbao_other.setAlpha(1.0f);
            }else {
                redSuperFightHolder.layout_hongbao_other.setAlpha(0.6f);
            }

            redSuperFightHolder.txt_hongbao_title_other.setText(challengeMsg.getTitle());
            redSuperFightHolder.txt_hongbao_context_other.setText("¥ " + challengeMsg.getMoney());


            // Every tap on a received card posts code 0, whatever the type.
            redSuperFightHolder.layout_hongbao_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBus.getDefault().post(new EventItemClick(0,i,talkMsg));
                }
            });

            redSuperFightHolder.txt_hongbao_title_other.setTextColor(view.getContext().getResources().getColor(R.color.yaoqing));
            redSuperFightHolder.txt_hongbao_context_other.setTextColor(view.getContext().getResources().getColor(R.color.yaoqing));

        }

    }

    @Override
    public Spannable getContentSummary(ChallengeMsg challengeMsg) {

        return new SpannableString("❲挑战❳");
    }

    @Override
    public void onItemClick(View view, int i, ChallengeMsg challengeMsg, UIMessage uiMessage) {


    }

    @Override
    public void onItemLongClick(View view, int i, ChallengeMsg challengeMsg, UIMessage uiMessage) {

    }
}
