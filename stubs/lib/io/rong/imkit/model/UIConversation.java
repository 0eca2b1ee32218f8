/* Stand-in for RongCloud IMKit (io.rong.imkit.model.UIConversation): a conversation as shown in the conversation list, with title, portrait and summary resolved from the kit caches and providers. */
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private Conversation conversation;
    private String title;
    private Uri iconUrl;
    private Spannable summary;

    /**
     * Private conversations take title and portrait from the user info cache, the others from
     * the group cache; the target id stands in while they are unknown. The summary comes from the
     * provider registered for the latest message's content.
     */
    @SuppressWarnings("unchecked")
    public static UIConversation obtain(Context context, Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversation = conversation;
        ui.title = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongContext.getInstance().getUserInfoFromCache(conversation.getTargetId());
            if (user != null) {
                ui.title = user.getName();
                ui.iconUrl = user.getPortraitUri();
            }
        } else {
            Group group = RongContext.getInstance().getGroupInfoFromCache(conversation.getTargetId());
            if (group != null) {
                ui.title = group.getName();
                ui.iconUrl = group.getPortraitUri();
            }
        }
        MessageContent content = conversation.getLatestMessage();
        Spannable text = null;
        if (content != null) {
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
            if (provider != null) {
                text = provider.getContentSummary(context, content);
            }
        }
        ui.summary = text == null ? new SpannableString("") : text;
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public Spannable getConversationContent() {
        return summary;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public boolean isTop() {
        return conversation.isTop();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }
}
