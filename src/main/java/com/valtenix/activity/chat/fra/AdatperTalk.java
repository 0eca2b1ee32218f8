/*
 * Renders a chat conversation as a RecyclerView list in which each ItemTalk becomes either an
 * own-message row or an incoming-message row, depending on whether its sender id matches the
 * logged-in user. getItemViewType picks the row type, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder hands off to initMySelfInfo or initOtherData. Each bind
 * method first hides every section of the recycled row, then reveals only the one that matches
 * itemType. Incoming friend-request items are split further by type in invitation_user_other.
 * Clicks reach the shared ItemListener as an action code plus the bind-time position, and Glide
 * loads all images.
 */
package com.valtenix.activity.chat.fra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.JZVideoPlayerStandardMy;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class AdatperTalk extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, start Glide requests, convert dp to pixels and read strings and
     * colors.
     */
    private Context context;
    /**
     * Read by position on every bind and count. setData replaces the reference, so the adapter
     * shows whatever list object it was last given.
     */
    private List<ItemTalk> dataList;
    /**
     * May be null. Every click handler below checks it before calling itemClick, so a null
     * listener makes clicks do nothing.
     */
    private ItemListener clickListener;


    /**
     * Stores the caller's list as is, with no copy. notifyDataSetChanged then rebinds every
     * visible row, because the adapter cannot tell which items changed.
     */
    public void setData(List<ItemTalk> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * dataList is not checked for null; getItemCount and getItemViewType use it directly.
     */
    public AdatperTalk(Context context, List<ItemTalk> data, ItemListener clickListener) {
        this.context = context;
        this.dataList = data;
        // The corner radius is 5 dp converted to pixels, so the rounding looks the same size on
        // screens of any density.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5));
        // Turns rounding on for all four corners (the four flags), so content images come out as
        // fully rounded rectangles.
        roundedCornersTransform.setNeedCorner(true, true, true, true);

        // Built once here and reused for every content image and challenge thumbnail load, so no
        // bind has to rebuild the transform.
        optionsAllCorners = new RequestOptions().transform(roundedCornersTransform);
        this.clickListener = clickListener;
    }

    /**
     * Declared after the constructor but assigned inside it, so it is set before any bind can use
     * it.
     */
    private RequestOptions optionsAllCorners;

    /**
     * Picks the layout from the view type, which getItemViewType derives by comparing sendId with
     * the current user's id as text. Items from the current user get item_talk_my and HolderMyTalk;
     * everything else gets item_talk_other and HolderOtherTalk.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // the view type is 1 for the current user's items, see getItemViewType
        if (viewType == 1) {
            // Inflated without a parent view group. The holder constructor resolves all child
            // views once, right after this.
            View view = LayoutInflater.from(context).inflate(R.layout.item_talk_my, null);
            return new HolderMyTalk(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_talk_other, null);
            return new HolderOtherTalk(view);
        }
    }

    /**
     * Dispatches on the holder class; the class follows the view type from getItemViewType.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is read from the current list on each bind. The holder class, not the item,
        // decides which bind method runs.
        ItemTalk talk = dataList.get(position);
        if (holder instanceof HolderMyTalk) {
            initMySelfInfo((HolderMyTalk) holder, position, talk);
        } else if (holder instanceof HolderOtherTalk) {
            initOtherData((HolderOtherTalk) holder, position, talk);
        }

    }

    /**
     * Binds a row for a message the current user sent. It hides every section, then turns one on
     * by matching itemType against fixed type strings. A null itemType throws
     * NullPointerException. An itemType that matches no branch leaves only the avatar and an empty
     * content container visible.
     */
    private void initMySelfInfo(@NonNull HolderMyTalk holder, int position, ItemTalk talk) {
        // The avatar is circle-cropped and falls back to default_man on error. No placeholder is
        // set here, so a recycled row can show the previous avatar until the load finishes.
        Glide.with(context).load(talk.sendIcon).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.mipmap.default_man).into(holder.my_user_icon);
        // Holders are recycled. Without resetting every section, a voice, image or red-packet
        // block shown for an earlier item would stay visible on this one.
        holder.my_content.setVisibility(View.GONE);
        holder.layout_voice.setVisibility(View.GONE);
        holder.itemImageView.setVisibility(View.GONE);
        holder.layout_invitation.setVisibility(View.GONE);
        holder.layout_hongbao.setVisibility(View.GONE);
        holder.layout_super_say.setVisibility(View.GONE);
        holder.layout_tiaozhan.setVisibility(View.GONE);
        holder.hongbao_key.setVisibility(View.GONE);
        holder.my_item_Time.setVisibility(View.GONE);
        // The bubble container is visible by default. The InfoNtf and FriendRequestMsg branches
        // hide it and use the my_item_Time line instead.
        holder.layout_content_my.setVisibility(View.VISIBLE);
        holder.layoutSystemMsg.setVisibility(View.GONE);
        // Notification items show their content as a single line in my_item_Time, with no bubble
        // around it.
        if (talk.itemType.equals("RC:InfoNtf")) {
            holder.my_item_Time.setVisibility(View.VISIBLE);
            holder.my_item_Time.setText(talk.content);
            holder.layout_content_my.setVisibility(View.GONE);
        } else if (talk.itemType.equals("WD:SystemMsg")) {
            holder.layoutSystemMsg.setVisibility(View.VISIBLE);
            holder.systemContent.setText(talk.content);
            // The listener is set again on every bind and captures this bind's position. Action
            // code 0 goes to the listener.
            holder.toSystemDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:RedPacketMsg")) {
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            holder.txt_hongbao_title.setText(talk.title);
            // The amount follows a fixed "¥ " prefix by string concatenation. For example, money
            // "8.88" shows as "¥ 8.88".
            holder.txt_hongbao_context.setText("¥ " + talk.money);
            // The key line appears only when remark is non-empty and type is "3". Because of the
            // short-circuit, type is read only when remark is non-empty, so a null type throws
            // only in that case.
            if (!TextUtils.isEmpty(talk.remark) && talk.type.equals("3")) {
                holder.hongbao_key.setVisibility(View.VISIBLE);
                holder.hongbao_key.setText(talk.remark);
            } else {
                holder.hongbao_key.setText("");
                holder.hongbao_key.setVisibility(View.GONE);
            }

            // When extra is exactly "0" the card is dimmed to 60% opacity. A null or any other
            // value restores full opacity, which recycled views need because alpha persists
            // between binds.
            if (talk.extra != null && talk.extra.equals("0")) {
                holder.layout_hongbao.setAlpha(0.6f);
            } else {
                holder.layout_hongbao.setAlpha(1.0f);
            }
            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:SuperTruthMsg")) {
            holder.layout_super_say.setVisibility(View.VISIBLE);
            if (talk.extra != null && talk.extra.equals("0")) {
                holder.layout_super_say.setAlpha(0.6f);
            } else {
                holder.layout_super_say.setAlpha(1.0f);
            }
            holder.txt_super_say_title.setText(talk.title);
            holder.txt_super_say_context.setText(talk.content);
            holder.layout_super_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:ChallengeMsg")) {
            holder.layout_invitation.setVisibility(View.VISIBLE);
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_my);
            // The 75 dp padding goes on the right edge only. Left, top and bottom are set to zero.
            holder.layout_invitation.setPadding(0, 0, ToolSys.dp2px(context, 75), 0);
            holder.txt_invitation_title.setText(talk.title);
            holder.txt_invitation_context.setText(talk.content);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(1, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:SubmitChallengeMsg")) {
            // A submitted challenge shows a center-cropped, rounded thumbnail with default_man as
            // placeholder and error image, then passes talk.video to the player. No click listener
            // is attached on this side.
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            holder.imageViewTiaoZan.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(talk.contentImg).apply(optionsAllCorners)
                    .error(R.mipmap.default_man).placeholder(R.mipmap.default_man).into(holder.imageViewTiaoZan.thumbImageView);
            holder.imageViewTiaoZan.setUp(talk.video, 0, "");

            holder.txt_tiaozhan_title.setText(talk.title);
            holder.txt_tiaozhan_remark.setText(talk.content);
        } else if (talk.itemType.equals("RC:VcMsg")) {
            holder.layout_voice.setVisibility(View.VISIBLE);
            holder.txt_voice.setText(talk.content);
            holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:FriendRequestMsg")) {
            holder.layout_content_my.setVisibility(View.GONE);
            holder.my_item_Time.setVisibility(View.VISIBLE);
            if (talk.type.equals("1")) {//加好友
                holder.my_item_Time.setText(context.getString(R.string.apply_user_wo_m));
            } else if (talk.type.equals("5")) {//同意
                holder.my_item_Time.setText(context.getString(R.string.apply_user_agree));
            } else if (talk.type.equals("4")) {//拒绝
                holder.my_item_Time.setText(context.getString(R.string.apply_user_faill));
            } else if (talk.type.equals("2")) {
                holder.my_item_Time.setText(context.getString(R.string.apply_user_wo_m));
            } else {
                holder.my_item_Time.setText(context.getString(R.string.apply_user_m_wo));
            }
        } else if (talk.itemType.equals("RC:ImgMsg")) {
            holder.itemImageView.setVisibility(View.VISIBLE);

            // A custom target is used so the view size can be adjusted from the real image before
            // the drawable is set. The listener is attached right after, so the image is clickable
            // before loading finishes.
            Glide.with(context).load(talk.contentImg).apply(optionsAllCorners).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // A BitmapDrawable is measured from its bitmap; any other Drawable type, such
                    // as an animated image, uses its intrinsic size.
                    int w;
                    int h;
                    if (resource instanceof BitmapDrawable) {
                        Bitmap b = ((BitmapDrawable) resource).getBitmap();
                        w = b.getWidth();
                        h = b.getHeight();
                    } else {
                        w = resource.getIntrinsicWidth();
                        h = resource.getIntrinsicHeight();
                    }
                    ViewGroup.LayoutParams layoutParams = holder.itemImageView.getLayoutParams();
                    // The height cap is 150 dp, converted to pixels for the current screen.
                    int max = ToolSys.dp2px(context, 150);

                    // Only images taller than the cap are scaled. For example, with max = 450 px
                    // and a 600x900 image, height becomes 450 and width becomes (int)(450 / 900f *
                    // 600) = 300, so the aspect ratio holds. Images at or under the cap leave the
                    // layout params as they are.
                    if (h > max) {
                        layoutParams.height = max;
                        // The float cast makes the ratio a fractional scale. Integer division
                        // would give 0 for every image taller than max. The final int cast
                        // truncates.
                        layoutParams.width = (int) (max / (float) h * w);
                        holder.itemImageView.setLayoutParams(layoutParams);
                    }
                    // The drawable is set after the size change, so it is laid out at the new
                    // size.
                    holder.itemImageView.setImageDrawable(resource);
                }
            });

            holder.itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("RC:TxtMsg")) {
            // Plain text messages show only my_content inside the bubble container.
            holder.my_content.setText(talk.content);
            holder.my_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a row for a message from someone else. It uses the same reset-then-reveal pattern over
     * the _other views. A null itemType throws. Unlike the own side, an unmatched itemType falls
     * through to the final else and still shows its content as plain text.
     */
    private void initOtherData(@NonNull HolderOtherTalk holder, int position, ItemTalk talk) {
        // Unlike the own side, this avatar load also sets a placeholder, so a recycled row shows
        // default_man until the sender's icon arrives.
        Glide.with(context).load(talk.sendIcon).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.mipmap.default_man).placeholder(R.mipmap.default_man)
                .into(holder.other_user_icon);
        // The reset list includes the join-request block, which only this holder has.
        // layoutAgreeFriend is not reset here; the FriendRequestMsg branch sets it itself.
        holder.other_content.setVisibility(View.GONE);
        holder.layout_voice.setVisibility(View.GONE);
        holder.itemImageView.setVisibility(View.GONE);
        holder.layout_hongbao.setVisibility(View.GONE);
        holder.layout_invitation.setVisibility(View.GONE);
        holder.layout_super_say.setVisibility(View.GONE);
        holder.layout_tiaozhan.setVisibility(View.GONE);
        holder.hongbao_key.setVisibility(View.GONE);
        holder.layoutSystemMsg.setVisibility(View.GONE);
        holder.user_apply_join_group.setVisibility(View.GONE);
        holder.other_item_Time.setVisibility(View.GONE);
        holder.layout_content_other.setVisibility(View.VISIBLE);
        if (talk.itemType.equals("RC:InfoNtf")) {
            holder.other_item_Time.setVisibility(View.VISIBLE);
            holder.other_item_Time.setText(talk.content);
            holder.layout_content_other.setVisibility(View.GONE);
        } else if (talk.itemType.equals("WD:SystemMsg")) {
            holder.layoutSystemMsg.setVisibility(View.VISIBLE);
            holder.systemContent.setText(talk.content);
            holder.toSystemDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:SystemRequestMsg")) {
            // Join requests replace the avatar with the system icon. This second load into
            // other_user_icon supersedes the sender-avatar request started above, because Glide
            // cancels an earlier request on the same target.
            Glide.with(context).load(R.mipmap.icon_chat_system).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.default_man).placeholder(R.mipmap.default_man)
                    .into(holder.other_user_icon);
            holder.user_apply_join_group.setVisibility(View.VISIBLE);
            // The requesting user's own avatar and name go into the request card instead.
            Glide.with(context).load(talk.sendIcon).apply(new RequestOptions().transform(new CircleCrop()))
                    .error(R.mipmap.default_man).placeholder(R.mipmap.default_man).into(holder.applyUser);
            holder.applyUserNmae.setText(talk.sendName);
            holder.applay_content.setText(talk.content);
            // An empty or null extra shows the decision buttons. "1" replaces them with
            // agree_over, and "0" replaces them with refused. Any other non-empty value changes
            // neither view.
            if (TextUtils.isEmpty(talk.extra)) {
                holder.itemDetailResult.setVisibility(View.GONE);
                holder.detail_layout.setVisibility(View.VISIBLE);
            } else {
                if (talk.extra.equals("1")) {//同意
                    holder.itemDetailResult.setVisibility(View.VISIBLE);
                    holder.detail_layout.setVisibility(View.GONE);
                    holder.itemDetailResult.setText(context.getString(R.string.agree_over));
                } else if (talk.extra.equals("0")) {
                    holder.itemDetailResult.setVisibility(View.VISIBLE);
                    holder.detail_layout.setVisibility(View.GONE);
                    holder.itemDetailResult.setText(context.getString(R.string.refused));
                }
            }
            // Agreeing sends action code 1 and refusing sends 0, both with this bind's position.
            holder.agreeApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(1, position);
                    }
                }
            });
            holder.jujueApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:RedPacketMsg")) {
            // On this side, red-packet, super-truth, voice and image clicks all send action code
            // -1, which lets the listener tell them apart from own-side clicks, which send 0.
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            holder.txt_hongbao_title.setText(talk.title);
            if (talk.extra != null && talk.extra.equals("0")) {
                holder.layout_hongbao.setAlpha(0.6f);
            } else {
                holder.layout_hongbao.setAlpha(1.0f);
            }
            holder.txt_hongbao_context.setText("¥ " + talk.money);

            if (!TextUtils.isEmpty(talk.remark) && talk.type.equals("3")) {
                holder.hongbao_key.setVisibility(View.VISIBLE);
                holder.hongbao_key.setText(talk.remark);
            } else {
                // Only the text is cleared here. The view was already hidden by the reset at the
                // top of the method.
                holder.hongbao_key.setText("");
            }
            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(-1, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:SuperTruthMsg")) {
            // No opacity rule is applied on this side, so the super-truth card keeps whatever
            // alpha the view already has.
            holder.layout_super_say.setVisibility(View.VISIBLE);
            holder.txt_super_say_title.setText(talk.title);
            holder.txt_super_say_context.setText(talk.content);
            holder.layout_super_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(-1, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:ChallengeMsg")) {
            // The background changes on layout_invitation, but the 75 dp padding goes on the inner
            // layoutPaing, on its left edge.
            holder.layout_invitation.setVisibility(View.VISIBLE);
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
            holder.layoutPaing.setPadding(ToolSys.dp2px(context, 75), 0, 0, 0);
            holder.txt_invitation_title.setText(talk.title);
            holder.txt_invitation_context.setText(talk.content);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(0, position);
                    }
                }
            });
        } else if (talk.itemType.equals("WD:SubmitChallengeMsg")) {
            // The submitted-challenge card has two actions: txtJujue sends code 2 and rxtRenKe
            // sends code 1. The decision-button row's visibility is not changed in this branch.
            holder.layout_invitation.setVisibility(View.GONE);
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(talk.contentImg).apply(optionsAllCorners).into(holder.imageViewTiaoZan.thumbImageView);
            holder.imageViewTiaoZan.setUp(talk.video, 0, "");
            holder.imageViewTiaoZan.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.txt_tiaozhan_title.setText(talk.title);
            holder.txt_tiaozhan_remark.setText(talk.content);
            holder.txtJujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(2, position);
                    }
                }
            });
            holder.rxtRenKe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(1, position);
                    }
                }
            });
        } else if (talk.itemType.equals("RC:SightMsg")) {
            // Sight messages display only their content text here, the same way as plain text.
            holder.other_content.setText(talk.content);
            holder.other_content.setVisibility(View.VISIBLE);
        } else if (talk.itemType.equals("WD:FriendRequestMsg")) {
            holder.layoutAgreeFriend.setVisibility(View.GONE);
            holder.layout_invitation.setVisibility(View.VISIBLE);
            invitation_user_other(position, talk, holder);
        } else if (talk.itemType.equals("RC:VcMsg")) {
            holder.layout_voice.setVisibility(View.VISIBLE);
            holder.txt_voice.setText(talk.content);
            holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(-1, position);
                    }
                }
            });
        } else if (talk.itemType.equals("RC:ImgMsg")) {
            // Here the click listener is attached before the load starts. The resize logic inside
            // the target matches the own side: images are capped at 150 dp in height, keeping
            // their ratio.
            holder.itemImageView.setVisibility(View.VISIBLE);
            holder.itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(-1, position);
                    }
                }
            });

            Glide.with(context).load(talk.contentImg).apply(optionsAllCorners).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    int w;
                    int h;
                    if (resource instanceof BitmapDrawable) {
                        Bitmap b = ((BitmapDrawable) resource).getBitmap();
                        w = b.getWidth();
                        h = b.getHeight();
                    } else {
                        w = resource.getIntrinsicWidth();
                        h = resource.getIntrinsicHeight();
                    }
                    ViewGroup.LayoutParams layoutParams = holder.itemImageView.getLayoutParams();
                    int max = ToolSys.dp2px(context, 150);
                    if (h > max) {
                        layoutParams.height = max;
                        layoutParams.width = (int) (max / (float) h * w);
                        holder.itemImageView.setLayoutParams(layoutParams);
                    }
                    holder.itemImageView.setImageDrawable(resource);
                }
            });
        } else if (talk.itemType.equals("RC:TxtMsg")) {
            // Plain text and the final else both show content as text, so an unknown itemType
            // still renders something readable.
            holder.other_content.setText(talk.content);
            holder.other_content.setVisibility(View.VISIBLE);
        } else {
            holder.other_content.setVisibility(View.VISIBLE);
            holder.other_content.setText(talk.content);
        }
    }

    /**
     * Lays out an incoming friend-request item by talk.type. It first applies default padding of
     * 16 dp left and 10 dp top with vertical centering, then lets each branch override them. A
     * type other than "0", "1", "4" or "2" keeps these defaults with the invitation card visible.
     * A null type throws at the first comparison.
     */
    private void invitation_user_other(int position, ItemTalk talk, HolderOtherTalk holder) {
        holder.layoutPaing.setPadding(ToolSys.dp2px(context, 16), ToolSys.dp2px(context, 10), 0, 0);
        holder.layoutPaing.setGravity(Gravity.CENTER_VERTICAL);
        if (talk.type.equals("0")) {
            // Type "0" uses the same background, 75 dp left padding, colors and texts as the
            // ChallengeMsg branch, but its click sends code -1 instead of 0.
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
            holder.layoutPaing.setPadding(ToolSys.dp2px(context, 75), 0, 0, 0);
            holder.txt_invitation_title.setText(talk.title);
            holder.txt_invitation_context.setText(talk.content);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(-1, position);
                    }
                }
            });
        } else if (talk.type.equals("1")) {//需要决定拒绝或者同意加好友
            // Type "1" aligns content to the top, switches to a different background with
            // textWhile text, and shows only the title with the context line cleared.
            holder.layoutPaing.setGravity(Gravity.TOP);
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitation_other);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.layoutAgreeFriend.setVisibility(View.VISIBLE);
            holder.txt_invitation_title.setText(talk.title);
            holder.txt_invitation_context.setText("");
            // The constant-first comparison is null-safe. extra "0" hides the agree/refuse row,
            // and null or any other value shows it, so the visibility set just above can be
            // overridden.
            if ("0".equals(talk.extra)) {
                holder.layoutAgreeFriend.setVisibility(View.GONE);
            } else {
                holder.layoutAgreeFriend.setVisibility(View.VISIBLE);
            }
            // Refusing sends code 2 and accepting sends code 1, the same codes the challenge
            // buttons use.
            holder.addFriendJujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(2, position);
                    }
                }
            });
            holder.addFriendRenKe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(1, position);
                    }
                }
            });

        } else if (talk.type.equals("4")) {//已拒绝
            // Type "4" hides the whole bubble and the card, and shows only the apply_user_faill
            // status line.
            holder.layout_content_other.setVisibility(View.GONE);
            holder.layout_invitation.setVisibility(View.GONE);
            holder.other_item_Time.setVisibility(View.VISIBLE);
            holder.other_item_Time.setText(context.getString(R.string.apply_user_faill));
        } else if (talk.type.equals("2")) {//挑战邀请
            // Type "2" swaps the invitation card for the challenge card, loading the thumbnail
            // with the shared rounded options and the video into the player.
            holder.layout_invitation.setVisibility(View.GONE);
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(talk.contentImg).apply(optionsAllCorners).into(holder.imageViewTiaoZan.thumbImageView);
            holder.imageViewTiaoZan.setUp(talk.video, 0, "");
            holder.imageViewTiaoZan.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.txt_tiaozhan_title.setText(talk.title);
            holder.txt_tiaozhan_remark.setText(talk.content);
            // Null-safe check: extra "0" hides the decision row and shows the overSure text.
            // Anything else, including null, shows the row and hides that text.
            if ("0".equals(talk.extra)) {
                holder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                holder.agDetailWidth.setText(context.getString(R.string.overSure));
                holder.agDetailWidth.setVisibility(View.VISIBLE);
            } else {
                holder.agDetailWidth.setVisibility(View.GONE);
                holder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
            }
            holder.txtJujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(2, position);
                    }
                }
            });
            holder.rxtRenKe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.itemClick(1, position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Throws if dataList is null, since the size is read directly.
        return dataList.size();
    }


    /**
     * Holds the views of an incoming-message row, looked up once by their _other ids so binds only
     * set values. Fields are package-private apart from layout_invitation, which the outer adapter
     * can still reach because it encloses this class.
     */
    public class HolderOtherTalk extends RecyclerView.ViewHolder {
        TextView agreeApply;
        TextView jujueApply;
        TextView applay_content;
        TextView applyUserNmae;
        ImageView applyUser;
        LinearLayout detail_layout;
        TxtHanSerifBold itemDetailResult;
        RelativeLayout user_apply_join_group;

        TxtHanSerifBold toSystemDetail;
        TxtHanSerifBold systemContent;//系统消息
        RelativeLayout layoutSystemMsg;// 系统消息


        TextView agDetailWidth;//同意详情
        LinearLayout layoutTiaoZhanEdt;//挑战同意或者拒绝


        LinearLayout layoutPaing;
        /**
         * layout_content_other and layout_content below are resolved from the same id, so both
         * fields refer to one view.
         */
        View layout_content_other;
        LinearLayout layoutAgreeFriend;

        JZVideoPlayerStandardMy imageViewTiaoZan;
        TextView other_content;
        ImageView other_user_icon;
        TextView other_item_Time;
        View layout_content;
        View layout_voice;
        View layout_hongbao;
        ImageView itemImageView;
        TextView txt_hongbao_title;
        TextView txt_hongbao_context;
        /**
         * Private, but still readable and writable from the enclosing adapter under Java's
         * nested-class access rules.
         */
        private RelativeLayout layout_invitation;
        TextView txt_voice;
        TxtHanSerifRegular hongbao_key;
        TextView txt_invitation_title;
        TextView txt_invitation_context;
        View layout_super_say;
        TextView txt_super_say_title;
        TextView txt_super_say_context;
        View layout_tiaozhan;
        TextView txt_tiaozhan_title;
        TextView txt_tiaozhan_remark;
        TextView txtJujue;
        TextView rxtRenKe;
        TextView addFriendJujue;
        TextView addFriendRenKe;

        /**
         * Each lookup relies on the inflated layout being item_talk_other. If an id is missing,
         * that field stays null, and the first bind that touches it throws.
         */
        public HolderOtherTalk(@NonNull View itemView) {
            super(itemView);
            agreeApply = itemView.findViewById(R.id.agreeApply_other);
            jujueApply = itemView.findViewById(R.id.jujueApply_other);
            applay_content = itemView.findViewById(R.id.applay_content_other);
            applyUserNmae = itemView.findViewById(R.id.applyUserNmae_other);
            applyUser = itemView.findViewById(R.id.applyUser_other);
            detail_layout = itemView.findViewById(R.id.detail_layout_other);
            itemDetailResult = itemView.findViewById(R.id.itemDetailResult_other);
            user_apply_join_group = itemView.findViewById(R.id.user_apply_join_group_other);
            toSystemDetail = itemView.findViewById(R.id.toSystemDetail_other);
            systemContent = itemView.findViewById(R.id.systemContent_other);
            layoutSystemMsg = itemView.findViewById(R.id.layoutSystemMsg_other);
            agDetailWidth = itemView.findViewById(R.id.agDetailWidth_other);
            layoutTiaoZhanEdt = itemView.findViewById(R.id.layoutTiaoZhanEdt_other);
            layoutPaing = itemView.findViewById(R.id.layoutPaing_other);
            layout_content_other = itemView.findViewById(R.id.layout_content_other);
            layoutAgreeFriend = itemView.findViewById(R.id.layoutAgreeFriend_other);

            imageViewTiaoZan = itemView.findViewById(R.id.imageViewTiaoZan_other);
            other_content = itemView.findViewById(R.id.other_content);
            other_user_icon = itemView.findViewById(R.id.other_user_icon);
            other_item_Time = itemView.findViewById(R.id.other_item_Time_other);
            layout_content = itemView.findViewById(R.id.layout_content_other);
            layout_voice = itemView.findViewById(R.id.layout_voice_other);
            layout_hongbao = itemView.findViewById(R.id.layout_hongbao_other);
            itemImageView = itemView.findViewById(R.id.itemImageView_other);
            txt_hongbao_title = itemView.findViewById(R.id.txt_hongbao_title_other);
            txt_hongbao_context = itemView.findViewById(R.id.txt_hongbao_context_other);
            layout_invitation = itemView.findViewById(R.id.layout_invitation_other);
            txt_voice = itemView.findViewById(R.id.txt_voice_other);
            hongbao_key = itemView.findViewById(R.id.hongbao_key_other);
            txt_invitation_title = itemView.findViewById(R.id.txt_invitation_title_other);
            txt_invitation_context = itemView.findViewById(R.id.txt_invitation_context_other);
            layout_super_say = itemView.findViewById(R.id.layout_super_say_other);
            txt_super_say_title = itemView.findViewById(R.id.txt_super_say_title_other);
            txt_super_say_context = itemView.findViewById(R.id.txt_super_say_context_other);
            layout_tiaozhan = itemView.findViewById(R.id.layout_tiaozhan_other);
            txt_tiaozhan_title = itemView.findViewById(R.id.txt_tiaozhan_title_other);
            txt_tiaozhan_remark = itemView.findViewById(R.id.txt_tiaozhan_remark_other);
            txtJujue = itemView.findViewById(R.id.txtJujue_other);
            rxtRenKe = itemView.findViewById(R.id.rxtRenKe_other);
            addFriendJujue = itemView.findViewById(R.id.addFriendJujue_other);
            addFriendRenKe = itemView.findViewById(R.id.addFriendRenKe_other);
        }
    }

    /**
     * Holds the views of an own-message row, looked up once by their _my ids. It has no
     * join-request, friend-decision or challenge-decision views, because the own-side bind never
     * uses them.
     */
    public class HolderMyTalk extends RecyclerView.ViewHolder {
        TxtHanSerifBold toSystemDetail;
        TxtHanSerifBold systemContent;//系统消息
        RelativeLayout layoutSystemMsg;// 系统消息

        RelativeLayout layout_content_my;
        TextView my_content;
        JZVideoPlayerStandardMy imageViewTiaoZan;
        ImageView my_user_icon;
        TextView my_item_Time;
        /**
         * Resolved from the same id as layout_content_my, so both fields point to the same view.
         */
        View layout_content;
        View layout_voice;
        View layout_hongbao;
        ImageView itemImageView;
        TextView txt_hongbao_title;
        TextView txt_hongbao_context;
        TxtHanSerifRegular hongbao_key;
        private AsyncImageView asyncImaeg;
        private RelativeLayout layout_invitation;
        TextView txt_voice;
        TextView txt_invitation_title;
        TextView txt_invitation_context;
        View layout_super_say;
        TextView txt_super_say_title;
        TextView txt_super_say_context;
        View layout_tiaozhan;
        TextView txt_tiaozhan_title;
        TextView txt_tiaozhan_remark;
        TextView txtJujue;
        TextView rxtRenKe;

        /**
         * Each lookup relies on the inflated layout being item_talk_my. A missing id leaves the
         * field null until a bind touches it.
         */
        public HolderMyTalk(@NonNull View view) {
            super(view);
            toSystemDetail = view.findViewById(R.id.toSystemDetail_my);
            systemContent = view.findViewById(R.id.systemContent_my);
            layoutSystemMsg = view.findViewById(R.id.layoutSystemMsg_my);
            layout_content_my = view.findViewById(R.id.layout_content_my);
            my_content = view.findViewById(R.id.my_content);

            imageViewTiaoZan = view.findViewById(R.id.imageViewTiaoZan_my);
            my_user_icon = view.findViewById(R.id.my_user_icon);
            my_item_Time = view.findViewById(R.id.my_item_Time);
            layout_content = view.findViewById(R.id.layout_content_my);
            layout_voice = view.findViewById(R.id.layout_voice_my);
            layout_hongbao = view.findViewById(R.id.layout_hongbao_my);
            itemImageView = view.findViewById(R.id.itemImageView_my);
            txt_hongbao_title = view.findViewById(R.id.txt_hongbao_title_my);
            txt_hongbao_context = view.findViewById(R.id.txt_hongbao_context_my);
            hongbao_key = view.findViewById(R.id.hongbao_key_my);
            asyncImaeg = view.findViewById(R.id.asyncImaeg);
            layout_invitation = view.findViewById(R.id.layout_invitation_my);
            txt_voice = view.findViewById(R.id.txt_voice_my);
            txt_invitation_title = view.findViewById(R.id.txt_invitation_title_my);
            txt_invitation_context = view.findViewById(R.id.txt_invitation_context_my);
            layout_super_say = view.findViewById(R.id.layout_super_say_my);
            txt_super_say_title = view.findViewById(R.id.txt_super_say_title_my);
            txt_super_say_context = view.findViewById(R.id.txt_super_say_context_my);
            layout_tiaozhan = view.findViewById(R.id.layout_tiaozhan_my);
            txt_tiaozhan_title = view.findViewById(R.id.txt_tiaozhan_title_my);
            txt_tiaozhan_remark = view.findViewById(R.id.txt_tiaozhan_remark_my);
            txtJujue = view.findViewById(R.id.txtJujue_my);
            rxtRenKe = view.findViewById(R.id.rxtRenKe_my);
        }
    }

    /**
     * Returns 1 for items sent by the current user and 0 otherwise, comparing sendId with the
     * current user's id as text. A null sendId throws here.
     */
    @Override
    public int getItemViewType(int position) {
        // The user id is turned into text by concatenation before comparing. For example, user_id
        // 42 becomes "42", so a sendId of "42" yields type 1 and "7" yields 0.
        return dataList.get(position).sendId.equals("" + ConfigInfo.getInstance().getUserInfo().user_id) ? 1 : 0;
    }


}
