/*
 * Binds a feed's comments into rows that show an avatar, a gender icon, a nickname and the comment
 * text with emotion spans. The caller supplies the list through setData, which refreshes every
 * row. The reply prefix and nickname color are read once in the constructor and reused by
 * buildContent for each row. Taps go to IRoamCommentDelegate: a row holding the current user's own
 * comment (customer id equal to the ConfigInfo UID) asks for deletion, and any other row asks to
 * reply.
 */
package com.valtenix.activity.roam.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.emotion.EmotionSpanHelper;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

public class AdapterRoamFeedComment extends RecyclerView.Adapter<AdapterRoamFeedComment.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setData is called. setData then stores the
     * caller's list reference itself, not a copy.
     */
    private List<RoamFeedComment> dataList = new ArrayList<>();
    /**
     * May be null, so both click handlers check it before calling it.
     */
    private IRoamCommentDelegate mDelegate;
    private String reply;
    private int nickNameColor;

    public AdapterRoamFeedComment(Context context,IRoamCommentDelegate delegate) {
        mDelegate = delegate;
        // Text placed before the replied-to nickname in buildContent; its length is where the
        // colored span begins.
        reply = context.getResources().getString(R.string.roam_comment_reply);
        nickNameColor = context.getResources().getColor(R.color.txtYellow);
    }

    @NonNull
    @Override
    public AdapterRoamFeedComment.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_roam_img_say, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final RoamFeedComment bean = dataList.get(position);

        //头像
        ImageDisplay.displayAvatar(holder.item_round_img, bean.getAvatar(),
                bean.getSex());
        // Any sex value other than 1 gets the woman icon.
        holder.gender.setImageResource(bean.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
        holder.say_user_name.setText(bean.getNickname());
        holder.say_user_info.setText(buildContent(holder.itemView.getContext(),bean));
        ViewHelper.throttleClick(holder.item_round_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUserProfile.goUserProfile(v.getContext(), bean.getCustomer_id());
            }
        });

        // Computed once per bind and captured by the row click listener below, so it reflects the
        // comment bound at this position.
        final boolean isMine = bean.getCustomer_id() == ConfigInfo.getInstance().getUID();
        //设置分隔线
        if (dataList.size() > 0 && dataList.size() - 1 == position) {
            holder.line_say_user.setVisibility(View.GONE);
        } else {
            holder.line_say_user.setVisibility(View.VISIBLE);
        }

        //设置删除按钮
        holder.delete.setVisibility(View.GONE);

        // The comment is looked up when the click happens, using the position captured at bind
        // time against the current dataList.
        ViewHelper.throttleClick(holder.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onClickDelete(v, dataList.get(position));
                }
            }
        });

        // Own comment goes to onClickDelete, anyone else's to onClickComment, so tapping a row is
        // how deletion is offered.
        ViewHelper.throttleClick(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    if (isMine) {
                        mDelegate.onClickDelete(v, dataList.get(position));
                    } else {
                        mDelegate.onClickComment(v, dataList.get(position));
                    }
                }
            }
        });

    }

    /**
     * With no reply nickname the result is just the content with emotion spans. Otherwise it
     * builds reply + nickname + ":" + content and colors the nickname and the colon. For example,
     * with a 4-character prefix and nickname "Ann", the span runs from 4 to 8 (end exclusive) and
     * covers "Ann:".
     */
    private SpannableStringBuilder buildContent(Context context, RoamFeedComment mComment) {
        if (TextUtils.isEmpty(mComment.getReply_nickname())){
            return new SpannableStringBuilder(EmotionSpanHelper.buildEmotionSpannable(context,mComment.getContent()));
        }else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(reply).append(mComment.getReply_nickname()).append(":").append(EmotionSpanHelper.buildEmotionSpannable(context,mComment.getContent()));
            builder.setSpan(new ForegroundColorSpan(nickNameColor),reply.length(),reply.length()+mComment.getReply_nickname().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setData(List<RoamFeedComment> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_round_img;  //头像
        private TxtHanSerifRegular say_user_info;  //说的内容
        private TxtHanSerifBold say_user_name;    //说的人
        private View line_say_user;      //底部分隔线
        private TextView delete;
        private ImageView gender; //性别
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_round_img = itemView.findViewById(R.id.item_round_img);
            say_user_info = itemView.findViewById(R.id.say_user_info);
            say_user_name = itemView.findViewById(R.id.say_user_name);
            line_say_user = itemView.findViewById(R.id.line_say_user);
            delete = itemView.findViewById(R.id.tv_delete);
            gender = itemView.findViewById(R.id.iv_gender);

        }
    }

    /**
     * Implemented by the host screen; each callback gets the tapped view and the comment bean.
     */
    public interface IRoamCommentDelegate{
        void onClickComment(View v, RoamFeedComment bean);
        void onClickDelete(View v,RoamFeedComment bean);
    }
}
