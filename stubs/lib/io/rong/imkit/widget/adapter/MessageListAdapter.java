/* Stand-in for RongCloud IMKit (io.rong.imkit.widget.adapter.MessageListAdapter): list adapter of a conversation's messages; each row shows time, sender portrait and name, and the content drawn by the provider registered for its message type. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows use the app's layout R.layout.rc_item_message, which holds rc_time, rc_title, rc_left,
 * rc_right, rc_layout, rc_content, rc_progress and rc_warning. Subclasses may replace newView
 * and bindView.
 */
public class MessageListAdapter extends BaseAdapter {
    private static final long TIME_GAP = 3 * 60 * 1000L;
    protected final Context mContext;
    private final List<UIMessage> list = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        UIMessage item = getItem(position);
        return item == null ? position : item.getMessageId();
    }

    public void add(UIMessage message) {
        list.add(message);
    }

    public void add(UIMessage message, int index) {
        list.add(index, message);
    }

    public void clear() {
        list.clear();
    }

    /**
     * Position of the message with this local id, or -1.
     */
    public int findPosition(int messageId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(RongUtils.layout(context, "rc_item_message"), group, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    /**
     * Draws the row around the content, then lets the provider of the content's class draw the
     * content; taps and long taps on it go to the provider.
     */
    @SuppressWarnings("unchecked")
    protected void bindView(View v, int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final Message message = data.getMessage();
        final MessageContent content = message.getContent();

        long sent = message.getSentTime();
        UIMessage previous = getItem(position - 1);
        if (previous == null || sent - previous.getSentTime() > TIME_GAP) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(DateFormat.format(android.text.format.DateUtils.isToday(sent) ? "HH:mm" : "MM-dd HH:mm", sent));
        } else {
            holder.time.setVisibility(View.GONE);
        }

        final IContainerItemProvider.MessageProvider provider = content == null ? null
                : RongContext.getInstance().getMessageTemplate(content.getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean sentByMe = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag != null && tag.centerInHorizontal();
        // showReadState is never read here, while the kit's adapter uses it to show read receipts
        // of sent messages.
        boolean portrait = !center && (tag == null || tag.showPortrait());

        holder.layout.setGravity(center ? Gravity.CENTER_HORIZONTAL : (sentByMe ? Gravity.END : Gravity.START));
        UserInfo sender = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
        String url = sender == null || sender.getPortraitUri() == null ? null : sender.getPortraitUri().toString();
        String name = sender == null ? message.getSenderUserId() : sender.getName();
        AsyncImageView shown = sentByMe ? holder.rightIconView : holder.leftIconView;
        AsyncImageView hidden = sentByMe ? holder.leftIconView : holder.rightIconView;
        hidden.setVisibility(View.GONE);
        // Portraits get no click listener here, while the kit passes portrait taps to a listener
        // set with RongIM.setConversationBehaviorListener.
        shown.setVisibility(portrait ? View.VISIBLE : View.GONE);
        if (portrait) {
            shown.setAvatar(url, name, android.R.drawable.sym_def_app_icon);
        }
        boolean showName = !center && !sentByMe && message.getConversationType() != Conversation.ConversationType.PRIVATE;
        holder.nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
        holder.nameView.setText(name);

        boolean sending = sentByMe && message.getSentStatus() == Message.SentStatus.SENDING;
        boolean failed = sentByMe && message.getSentStatus() == Message.SentStatus.FAILED;
        holder.progressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
        // The warning icon gets no click listener here, while in the kit a tap on it offers to
        // resend the failed message.
        holder.warning.setVisibility(failed ? View.VISIBLE : View.GONE);

        if (provider == null) {
            holder.contentView.removeAllViews();
            holder.contentView.setTag(null);
            return;
        }
        View contentView = holder.contentView.getChildCount() > 0 ? holder.contentView.getChildAt(0) : null;
        if (contentView == null || holder.contentView.getTag() != provider) {
            holder.contentView.removeAllViews();
            contentView = provider.newView(mContext, holder.contentView);
            holder.contentView.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.contentView.setTag(provider);
        }
        final int pos = position;
        provider.bindView(contentView, position, content, data);
        final View boundView = contentView;
        // In the kit, taps and long taps first go to onMessageClick and onMessageLongClick of the
        // conversation behavior listener and reach the provider only when that listener returns
        // false. Here the provider always gets them, and a long tap is always reported as handled.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                provider.onItemClick(boundView, pos, content, data);
            }
        });
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                provider.onItemLongClick(boundView, pos, content, data);
                return true;
            }
        });
    }

    public static class ViewHolder {
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public TextView nameView;
        public TextView time;
        public LinearLayout layout;
        public FrameLayout contentView;
        public ProgressBar progressBar;
        public ImageView warning;

        public ViewHolder(View view) {
            time = RongUtils.find(view, "rc_time");
            nameView = RongUtils.find(view, "rc_title");
            leftIconView = RongUtils.find(view, "rc_left");
            rightIconView = RongUtils.find(view, "rc_right");
            layout = RongUtils.find(view, "rc_layout");
            contentView = RongUtils.find(view, "rc_content");
            progressBar = RongUtils.find(view, "rc_progress");
            warning = RongUtils.find(view, "rc_warning");
        }
    }
}
