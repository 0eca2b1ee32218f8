/*
 * Styles a card bubble in a chat row that has one layout for the user's own messages and one for
 * the other party's. The constructor looks up each view once by id. Despite the hongbao field
 * names, the ids are the red_fight_super ones, and systemContent is red_super_fight_detail.
 * setBackAndTxt then runs on each bind, choosing which layout shows. It gives that layout a
 * background and text colour by card type, plus a left padding on the own side.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

public class ViewRedSuperFightHolder {
    /**
     * 系统消息
     */
    public TxtHanSerifBold systemContent;
    /**
     * 红包
     */
    RelativeLayout layout_hongbao_other;
    /**
     * Own-side views pair with the _other ones; on the own side the title and context fields have
     * no suffix.
     */
    RelativeLayout layout_hongbao_my;
    TextView txt_hongbao_title;
    TextView txt_hongbao_title_other;
    TextView txt_hongbao_context;
    TextView txt_hongbao_context_other;
    /**
     * Looked up in the constructor but never touched by setBackAndTxt.
     */
    TxtHanSerifRegular hongbao_key_other;

    public ViewRedSuperFightHolder(View rootView) {
        //系统消息
        systemContent = (TxtHanSerifBold) rootView.findViewById(R.id.red_super_fight_detail);
        layout_hongbao_other = (RelativeLayout) rootView.findViewById(R.id.layout_red_fight_super_other);
        layout_hongbao_my = (RelativeLayout) rootView.findViewById(R.id.layout_red_fight_super_my);
        txt_hongbao_title = (TextView) rootView.findViewById(R.id.red_fight_super_title);
        txt_hongbao_title_other = (TextView) rootView.findViewById(R.id.red_fight_super_title_other);
        txt_hongbao_context = (TextView) rootView.findViewById(R.id.red_fight_super_content);
        txt_hongbao_context_other = (TextView) rootView.findViewById(R.id.red_fight_super_context_other);
        hongbao_key_other = (TxtHanSerifRegular) rootView.findViewById(R.id.red_fight_super_key);
    }

    /**
     * cardType picks the style: 1 red packet, 2 invitation, 3 the bg_super_say backgrounds, 4
     * location. For any other value nothing changes, so a reused view keeps whatever visibility,
     * background and colours an earlier call left. systemContent is only ever hidden here, never
     * made visible. For types 1 to 4, both layouts get an explicit visibility, so exactly one of
     * them is shown.
     */
    public void setBackAndTxt(Context context, int cardType, boolean isMine) {

        // Logs under the tag znh_provider as cardType--isMine, for example 3--true for an own type
        // 3 card.
        LogUtil.i("znh_provider", cardType + "--" + isMine);

        // Every branch restyles only the side it shows; the hidden side keeps the background and
        // text colours from whatever call last showed it.
        if (cardType == 1) {//红包
            systemContent.setVisibility(View.GONE);
            if (isMine) {
                layout_hongbao_my.setBackgroundResource(R.mipmap.bg_hongbao_right);
                layout_hongbao_other.setVisibility(View.GONE);
                layout_hongbao_my.setVisibility(View.VISIBLE);
                // setPadding replaces all four paddings, so the own layout gets 65 passed through
                // ToolSys.dp2px on the left and 0 on top, right and bottom, whatever its XML set.
                // The other layout's padding is never changed here.
                layout_hongbao_my.setPadding(ToolSys.dp2px(context, 65), 0, 0, 0);
                // Within each branch the title and context get the same colour, here
                // R.color.hongbao.
                txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.hongbao));
                txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.hongbao));
            } else {
                layout_hongbao_other.setVisibility(View.VISIBLE);
                layout_hongbao_my.setVisibility(View.GONE);
                // Example: setBackAndTxt(ctx, 1, false) shows layout_hongbao_other on
                // bg_hongbao_left with both texts in R.color.hongbao. It hides the own layout and
                // leaves that layout's styling untouched.
                layout_hongbao_other.setBackgroundResource(R.mipmap.bg_hongbao_left);
                txt_hongbao_title_other.setTextColor(context.getResources().getColor(R.color.hongbao));
                txt_hongbao_context_other.setTextColor(context.getResources().getColor(R.color.hongbao));
            }
        } else if (cardType == 2) {//邀请函
            systemContent.setVisibility(View.GONE);
            if (isMine) {
                layout_hongbao_other.setVisibility(View.GONE);
                layout_hongbao_my.setVisibility(View.VISIBLE);
                layout_hongbao_my.setPadding(ToolSys.dp2px(context, 65), 0, 0, 0);
                // Unlike type 1, the background is set after visibility and padding; the order
                // does not change the result, since nothing reads the view in between.
                layout_hongbao_my.setBackgroundResource(R.mipmap.bg_invitaiton_user_my);
                txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
                txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
            } else {
                layout_hongbao_other.setVisibility(View.VISIBLE);
                layout_hongbao_my.setVisibility(View.GONE);
                layout_hongbao_other.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
                txt_hongbao_title_other.setTextColor(context.getResources().getColor(R.color.yaoqing));
                txt_hongbao_context_other.setTextColor(context.getResources().getColor(R.color.yaoqing));
            }
        } else if (cardType == 3) {
            systemContent.setVisibility(View.GONE);
            if (isMine) {
                layout_hongbao_other.setVisibility(View.GONE);
                layout_hongbao_my.setVisibility(View.VISIBLE);
                layout_hongbao_my.setPadding(ToolSys.dp2px(context, 65), 0, 0, 0);
                layout_hongbao_my.setBackgroundResource(R.mipmap.bg_super_say_right);
                txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.zengxinhua));
                txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.zengxinhua));
            } else {
                layout_hongbao_other.setVisibility(View.VISIBLE);
                layout_hongbao_my.setVisibility(View.GONE);
                layout_hongbao_other.setBackgroundResource(R.mipmap.bg_super_say_left);
                txt_hongbao_title_other.setTextColor(context.getResources().getColor(R.color.zengxinhua));
                txt_hongbao_context_other.setTextColor(context.getResources().getColor(R.color.zengxinhua));
            }
        } else if (cardType == 4) {//定位消息
            if (isMine) {
                systemContent.setVisibility(View.GONE);
                layout_hongbao_other.setVisibility(View.GONE);
                layout_hongbao_my.setVisibility(View.VISIBLE);
                layout_hongbao_my.setPadding(ToolSys.dp2px(context, 65), 0, 0, 0);
                // The own location card uses img_my_location while the other side uses
                // bg_chat_location, and both use R.color.textWhile text.
                layout_hongbao_my.setBackgroundResource(R.mipmap.img_my_location);
                txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.textWhile));
                txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.textWhile));
            } else {
                layout_hongbao_other.setVisibility(View.VISIBLE);
                layout_hongbao_my.setVisibility(View.GONE);
                systemContent.setVisibility(View.GONE);
                layout_hongbao_other.setBackgroundResource(R.mipmap.bg_chat_location);
                txt_hongbao_title_other.setTextColor(context.getResources().getColor(R.color.textWhile));
                txt_hongbao_context_other.setTextColor(context.getResources().getColor(R.color.textWhile));
            }
        }
    }
}
