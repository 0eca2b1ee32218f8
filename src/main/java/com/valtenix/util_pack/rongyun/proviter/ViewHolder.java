/*
 * Caches the child views of one chat row so they are looked up once, when the row is inflated, and
 * not on every bind. The constructor fills every field by id from the given root. Views for the
 * user's own messages carry the _my suffix and those from the other party carry _other, grouped by
 * message kind. Only itemText is public; the rest are package-private, so only classes in this
 * package can read them. Nothing here sets content or visibility; that is left to whoever holds
 * the instance.
 */
package com.valtenix.util_pack.rongyun.proviter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.valtenix.R;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

public class ViewHolder {


    //文本消息
    public TextView itemText;
    /**
     * Own text bubble, typed as a plain TextView, while its counterpart other_content is a
     * TxtHanSerifRegular.
     */
    TextView my_content;
    /**
     * These three and playVoiceImg form the own voice row; the other side mirrors them with
     * layout_voice_other, txt_voice_other and playVoiceImgOther.
     */
    LinearLayout layout_voice_my;
    TxtHanSerifRegular txt_voice_my;
    ImageView playVoiceImg;

    CardView cardView_my;
    ImageView itemImageView_my;
    /**
     * 红包消息
     */
    RelativeLayout layout_hongbao_my;
    TxtHanSerifBold txt_hongbao_title_my;
    TxtHanSerifRegular txt_hongbao_context_my;
    TxtHanSerifRegular hongbao_key_my;

    /**
     * 约战消息
     */
    RelativeLayout layout_my_fight;
    /**
     * Unlike the other blocks, this one has no _other counterpart, and its fields drop the _my
     * suffix.
     */
    TxtHanSerifBold fight_title;
    TxtHanSerifRegular fight_question;
    TxtHanSerifBold to_seek_detail;
    /**
     * 挑战消息
     */
    RelativeLayout layout_tiaozhan_my;
    TxtHanSerifBold txt_tiaozhan_title_my;
    ImageView imageViewTiaoZan_my;
    TextView fight_money;
    TxtHanSerifRegular txt_tiaozhan_remark_my;
    /**
     * Four views are declared on one line; the constructor looks up each one separately.
     */
    TxtHanSerifBold addFriendJujue_my_result,addFriendJujue_my_jubao,txtJujue_my,rxtRenKe_my;
    /**
     * 位置消息
     */
    RelativeLayout itemMap_my;
    TxtHanSerifRegular address_my;
    /**
     * Only the reference is kept; this holder makes no calls on the map view.
     */
    TextureMapView mTexturemap_my;//百度地图显示控件
    /**
     * First of the fields for messages from the other party. From here the groups mirror the _my
     * blocks, plus invitation and group-join blocks that exist only on this side.
     */
    TxtHanSerifRegular other_content;

    LinearLayout layout_voice_other;
    ImageView playVoiceImgOther;
    TxtHanSerifRegular txt_voice_other;
    /**
     * msg_read has no side suffix but is declared and looked up among the other-side voice views.
     */
    ImageView msg_read;
    /**
     * 红包消息
     */
    RelativeLayout layout_hongbao_other;
    TxtHanSerifBold txt_hongbao_title_other;
    TxtHanSerifRegular txt_hongbao_context_other;
    /**
     * 邀请函消息
     */
    TxtHanSerifRegular txt_invitation_detail_other;
    LinearLayout layoutAgreeFriend_other;
    TxtHanSerifBold addFriendJujue_other,addFriendRenKe_other;
    /**
     * hongbao_key_other is declared and looked up with the invitation views, not with the hongbao
     * block above it.
     */
    TxtHanSerifRegular hongbao_key_other;
    /**
     * 挑战消息
     */
    RelativeLayout layout_tiaozhan_other;
    TxtHanSerifBold txt_tiaozhan_title_other;
    ImageView imageViewTiaoZan_other;
    TxtHanSerifRegular txt_tiaozhan_remark_other;
    TxtHanSerifBold addFriendJujue_other_jubao,agDetailWidth_other;
    LinearLayout layoutTiaoZhanEdt_other;
    TxtHanSerifBold txtJujue_other,rxtRenKe_other;
    /**
     * 入群申请消息
     */
    RelativeLayout user_apply_join_group_other;
    LinearLayout user_info_layout_other;
    ImageView applyUser_other;
    /**
     * usrIconSex lacks a side suffix; it belongs to the group-join block, which exists only for
     * the other side.
     */
    ImageView usrIconSex;
    TxtHanSerifBold applyUserNmae_other;
    TxtHanSerifRegular applay_content_other;
    LinearLayout detail_layout_other;
    TxtHanSerifBold jujueApply_other,agreeApply_other,itemDetailResult_other;
    /**
     * 足迹消息
     */
    CardView imageView_other;
    ImageView videoZeroImg_other;


    /**
     * Every field except itemText is found by an id spelled like its field name. findViewById
     * returns null for an id missing from this layout, so such fields stay null and callers must
     * check them before use. A view whose class differs from the cast throws ClassCastException
     * here, at construction.
     */
    public ViewHolder(View view) {


        //文本
        itemText = (TextView) view.findViewById(R.id.txt_invitation_detail_other);
        my_content = (TextView) view.findViewById(R.id.my_content);
        layout_voice_my = (LinearLayout) view.findViewById(R.id.layout_voice_my);
        txt_voice_my = (TxtHanSerifRegular) view.findViewById(R.id.txt_voice_my);
        //播放
        playVoiceImg = (ImageView) view.findViewById(R.id.playVoiceImg);

        //视频缩略图
        cardView_my = (CardView) view.findViewById(R.id.cardView_my);
        itemImageView_my = (ImageView) view.findViewById(R.id.itemImageView_my);
        /**
         * 红包消息
         */
        layout_hongbao_my = (RelativeLayout) view.findViewById(R.id.layout_hongbao_my);
        txt_hongbao_title_my = (TxtHanSerifBold) view.findViewById(R.id.txt_hongbao_title_my);
        txt_hongbao_context_my = (TxtHanSerifRegular) view.findViewById(R.id.txt_hongbao_context_my);
        hongbao_key_my = (TxtHanSerifRegular) view.findViewById(R.id.hongbao_key_my);
        /**
         * 约战消息
         */
        layout_my_fight = (RelativeLayout) view.findViewById(R.id.layout_my_fight);
        fight_title = (TxtHanSerifBold) view.findViewById(R.id.fight_title);
        fight_question = (TxtHanSerifRegular)view.findViewById(R.id.fight_question);
        to_seek_detail = (TxtHanSerifBold) view.findViewById(R.id.to_seek_detail);
        /**
         * 约战结果
         */
        layout_tiaozhan_my = (RelativeLayout) view.findViewById(R.id.layout_tiaozhan_my);
        txt_tiaozhan_title_my = (TxtHanSerifBold) view.findViewById(R.id.txt_tiaozhan_title_my);
        imageViewTiaoZan_my = (ImageView) view.findViewById(R.id.imageViewTiaoZan_my);
        fight_money = (TextView) view.findViewById(R.id.fight_money);
        txt_tiaozhan_remark_my = (TxtHanSerifRegular) view.findViewById(R.id.txt_tiaozhan_remark_my);
        addFriendJujue_my_result = (TxtHanSerifBold) view.findViewById(R.id.addFriendJujue_my_result);
        addFriendJujue_my_jubao = (TxtHanSerifBold) view.findViewById(R.id.addFriendJujue_my_jubao);
        txtJujue_my = (TxtHanSerifBold) view.findViewById(R.id.txtJujue_my);
        rxtRenKe_my = (TxtHanSerifBold) view.findViewById(R.id.rxtRenKe_my);
        /**
         * 位置消息
         */
        itemMap_my = (RelativeLayout) view.findViewById(R.id.itemMap_my);
        address_my = (TxtHanSerifRegular) view.findViewById(R.id.address_my);
        mTexturemap_my = (TextureMapView) view.findViewById(R.id.mTexturemap_my);//百度地图显示控件


        // Other-side lookups start here and follow the same order as the field declarations.
        other_content = (TxtHanSerifRegular) view.findViewById(R.id.other_content);

        layout_voice_other = (LinearLayout) view.findViewById(R.id.layout_voice_other);
        playVoiceImgOther = (ImageView) view.findViewById(R.id.playVoiceImgOther);
        txt_voice_other = (TxtHanSerifRegular) view.findViewById(R.id.txt_voice_other);
        msg_read = (ImageView) view.findViewById(R.id.msg_read);
        /**
         * 红包消息
         */
        layout_hongbao_other = (RelativeLayout) view.findViewById(R.id.layout_hongbao_other);
        txt_hongbao_title_other = (TxtHanSerifBold) view.findViewById(R.id.txt_hongbao_title_other);
        txt_hongbao_context_other = (TxtHanSerifRegular) view.findViewById(R.id.txt_hongbao_context_other);

        /**
         * 邀请消息
         */
        txt_invitation_detail_other = (TxtHanSerifRegular) view.findViewById(R.id.txt_invitation_detail_other);
        layoutAgreeFriend_other = (LinearLayout)view.findViewById(R.id.layoutAgreeFriend_other);
        addFriendJujue_other = (TxtHanSerifBold)view.findViewById(R.id.addFriendJujue_other);
        addFriendRenKe_other = (TxtHanSerifBold)view.findViewById(R.id.addFriendRenKe_other);
        hongbao_key_other = (TxtHanSerifRegular) view.findViewById(R.id.hongbao_key_other);

        /**
         * 约战邀请
         */
        layout_tiaozhan_other = (RelativeLayout) view.findViewById(R.id.layout_tiaozhan_other);
        txt_tiaozhan_title_other = (TxtHanSerifBold) view.findViewById(R.id.txt_tiaozhan_title_other);
        imageViewTiaoZan_other = (ImageView) view.findViewById(R.id.imageViewTiaoZan_other);
        txt_tiaozhan_remark_other = (TxtHanSerifRegular) view.findViewById(R.id.txt_tiaozhan_remark_other);
        addFriendJujue_other_jubao = (TxtHanSerifBold)view.findViewById(R.id.addFriendJujue_other_jubao);
        agDetailWidth_other = (TxtHanSerifBold) view.findViewById(R.id.agDetailWidth_other);
        layoutTiaoZhanEdt_other = (LinearLayout) view.findViewById(R.id.layoutTiaoZhanEdt_other);
        txtJujue_other =  (TxtHanSerifBold) view.findViewById(R.id.txtJujue_other);
        rxtRenKe_other =  (TxtHanSerifBold) view.findViewById(R.id.rxtRenKe_other);
        /**
         * 入群申请消息
         */
        user_apply_join_group_other = (RelativeLayout) view.findViewById(R.id.user_apply_join_group_other);
        user_info_layout_other = (LinearLayout) view.findViewById(R.id.user_info_layout_other);
        applyUser_other = (ImageView) view.findViewById(R.id.applyUser_other);
        usrIconSex = (ImageView) view.findViewById(R.id.usrIconSex);
        applyUserNmae_other = (TxtHanSerifBold) view.findViewById(R.id.applyUserNmae_other);
        applay_content_other = (TxtHanSerifRegular) view.findViewById(R.id.applay_content_other);
        detail_layout_other = (LinearLayout) view.findViewById(R.id.detail_layout_other);
        jujueApply_other=  (TxtHanSerifBold) view.findViewById(R.id.jujueApply_other);
        agreeApply_other = (TxtHanSerifBold) view.findViewById(R.id.agreeApply_other);
        itemDetailResult_other = (TxtHanSerifBold) view.findViewById(R.id.itemDetailResult_other);
        /**
         * 足迹消息
         */
        imageView_other = (CardView) view.findViewById(R.id.imageView_other);
        // Last lookup; once the constructor returns, every field is either a view from this row or
        // null.
        videoZeroImg_other = (ImageView) view.findViewById(R.id.videoZeroImg_other);

    }
}
