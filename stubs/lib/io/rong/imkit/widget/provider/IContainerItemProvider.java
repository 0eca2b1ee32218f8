/* Stand-in for RongCloud IMKit (io.rong.imkit.widget.provider.IContainerItemProvider): item providers that draw one message content type inside a message row, or one conversation row. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    /**
     * Draws one message content type; registered with RongIM.registerMessageTemplate and chosen
     * through its @ProviderTag(messageContent = ...).
     */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        /**
         * Binds the content of data; the row around it (portrait, name, time) is drawn by the
         * message list adapter.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void bindView(View view, int position, UIMessage data) {
            bindView(view, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View view, int position, K content, UIMessage message);

        /**
         * Text of the content in the conversation list; defaults to getContentSummary(data).
         */
        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        public void onItemLongClick(View view, int position, K content, UIMessage message) {
        }
    }

    /**
     * Draws one conversation row; registered with RongIM.registerConversationTemplate and chosen
     * through its @ConversationProviderTag(conversationType = ...).
     */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
    }
}
