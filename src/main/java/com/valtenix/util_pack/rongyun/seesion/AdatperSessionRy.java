/*
 * Adapts the RongCloud conversation list to the item_session row layout. newView inflates a row
 * and caches its child views in a Holder stored as the view's tag. bindView runs for each shown
 * row and may receive a reused view, so it reads that Holder and rewrites every visible field and
 * listener from the UIConversation. The Holder sets up the swipe layout once per row, while the
 * tap, pin and delete handlers are replaced on each bind. Pinning and deleting go through
 * ToolRongYun with no callback.
 */
package com.valtenix.util_pack.rongyun.seesion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.valtenix.R;
import com.valtenix.util_pack.rongyun.ToolMsgType;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * Rows of the conversation list (SessionFragmentNew), drawn with item_session: portrait, name,
 * last message, time and unread count, plus a badge for circle, party and roof groups. A tap
 * opens the chat; swiping left reveals "pin" and "delete". The list reloads itself after a pin or
 * delete, through the kit's conversation events.
 */
public class AdatperSessionRy extends ConversationListAdapter {

    public AdatperSessionRy(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_session, group, false);
        // The Holder is kept as the tag so bindView can fetch child views without calling
        // findViewById each time; bindView casts the tag back, so any view passed to it must come
        // from newView.
        view.setTag(new Holder(view));
        return view;
    }

    @Override
    protected void bindView(View v, int position, final UIConversation data) {
        final Holder holder = (Holder) v.getTag();
        final Context context = v.getContext();
        final String targetId = data.getConversationTargetId();
        // Rows are reused, so a row left swiped open for one conversation is snapped shut, without
        // animation, before it shows another.
        holder.swipeLayout.close(false);

        // With no icon URL an empty string is loaded, and Glide then shows default_man, which is
        // set as the error image.
        String icon = data.getIconUrl() == null ? "" : ToolSys.ChangePath(data.getIconUrl().toString());
        Glide.with(context).load(icon)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .into(holder.userIconImage);
        holder.user_name.setText(data.getUIConversationTitle());
        holder.content.setText(data.getConversationContent());
        holder.right_time.setText(ToolRongYun.getInstance().getTimeText(data.getUIConversationTime()));

        // Group ids carry the kind of group in their prefix.
        if (targetId.startsWith(ToolMsgType.rootCircle)) {
            holder.topIconImage.setVisibility(View.VISIBLE);
            holder.topIconImage.setImageResource(R.mipmap.img_chat_top_circle);
        } else if (targetId.startsWith(ToolMsgType.rootParty)) {
            holder.topIconImage.setVisibility(View.VISIBLE);
            holder.topIconImage.setImageResource(R.mipmap.img_chat_top_party);
        } else if (targetId.startsWith(ToolMsgType.rootHourse)) {
            holder.topIconImage.setVisibility(View.VISIBLE);
            holder.topIconImage.setImageResource(R.mipmap.img_chat_top_wd);
        } else {
            // Hiding the badge here matters for reused rows that last showed a group.
            holder.topIconImage.setVisibility(View.GONE);
        }

        int unread = data.getUnReadMessageCount();
        // Zero unread hides the badge; counts above 99 are capped, so 150 shows 99+ while 7 shows
        // 7.
        holder.un_read_count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.un_read_count.setText(unread > 99 ? "99+" : "" + unread);

        // The label follows the current pin state, so it must be set again on every bind.
        holder.btn_set_top.setText(data.isTop() ? "取消置顶" : "聊天置顶");
        // Listeners are reassigned on each bind so they capture this row's data and targetId, not
        // those of a conversation the view showed before.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty title is passed on as an empty string.
                String title = TextUtils.isEmpty(data.getUIConversationTitle()) ? "" : data.getUIConversationTitle();
                ActivityChatNew.toChatRoom(context, targetId, title, data.getConversationType().getName());
            }
        });
        holder.btn_set_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.close();
                // Passing the negation of isTop toggles the pin; with a null callback no result is
                // handled here.
                ToolRongYun.getInstance().setMsgTop(data.getConversationType(), targetId, !data.isTop(), null);
            }
        });
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.close();
                // The row closes before the call, and the null callback means deletion results are
                // not handled here.
                ToolRongYun.getInstance().deleteMag(data.getConversationType(), targetId, null);
            }
        });
    }

    private static class Holder {
        final SwipeLayout swipeLayout;
        final ImageView userIconImage;
        final ImageView topIconImage;
        final TextView user_name;
        final TextView content;
        final TextView right_time;
        final TextView un_read_count;
        final TextView btn_set_top;
        final TextView btn_delete;

        Holder(View view) {
            swipeLayout = view.findViewById(R.id.sample1);
            userIconImage = view.findViewById(R.id.userIconImage);
            topIconImage = view.findViewById(R.id.topIconImage);
            user_name = view.findViewById(R.id.user_name);
            content = view.findViewById(R.id.content);
            right_time = view.findViewById(R.id.right_time);
            un_read_count = view.findViewById(R.id.un_read_count);
            btn_set_top = view.findViewById(R.id.btn_set_top);
            btn_delete = view.findViewById(R.id.btn_delete);
            // The delete label never changes, so it is set once per row here, unlike the pin
            // label.
            btn_delete.setText("删除");
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Only the right edge drags, revealing bottom_wrapper_2; PullOut mode slides that
            // panel in beside the surface view.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, view.findViewById(R.id.bottom_wrapper_2));
        }
    }
}
