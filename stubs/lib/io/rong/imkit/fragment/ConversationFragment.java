/* Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationFragment): one conversation's screen: the stored messages (older pages load when scrolled to the top), live updates from the kit's event bus, and the input bar that sends through RongIM. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation comes from setUri (or the host activity's intent data):
 * rong://{package}/conversation/{private|group|chatroom}?targetId=...; the activity extra
 * "indexMessageTime" names the sent or received time of a message to scroll to. A chat room is
 * joined when the screen opens.
 */
public class ConversationFragment extends Fragment implements AbsListView.OnScrollListener {
    private static final int PAGE = 20;
    private static final int MAX_SEARCH_PAGES = 10;

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private RongExtension extension;
    private MessageListAdapter adapter;
    private boolean loading;
    private boolean hasMore = true;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
        }
        if (uri != null) {
            conversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
            targetId = uri.getQueryParameter("targetId");
        }
        if (conversationType == null) {
            conversationType = Conversation.ConversationType.PRIVATE;
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setId(RongUtils.id(context, "rc_list"));
        listView.setDivider(null);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setId(RongUtils.id(context, "rc_extension"));
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = onResolveAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        extension.setFragment(this, conversationType, targetId);
        RongContext.getInstance().getEventBus().register(this);

        if (conversationType == Conversation.ConversationType.CHATROOM && !TextUtils.isEmpty(targetId)
                && !RongIMClient.getInstance().isInChatRoom(targetId)) {
            RongIMClient.getInstance().joinChatRoom(targetId, PAGE, null);
        }
        long fixedTime = getActivity() == null ? 0 : getActivity().getIntent().getLongExtra("indexMessageTime", 0);
        loadOlder(fixedTime, 0);
        return root;
    }

    /**
     * The adapter of the message list; subclasses return their own.
     */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public MessageListAdapter getMessageAdapter() {
        return adapter;
    }

    /**
     * The send button of the input bar: sends text to this conversation.
     */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        clearUnread();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    /**
     * A message of this conversation was received, sent, changed or recalled.
     */
    public void onEventMainThread(Message message) {
        if (adapter == null || message.getMessageId() <= 0 || message.getConversationType() != conversationType
                || !TextUtils.equals(message.getTargetId(), targetId)) {
            return;
        }
        int position = adapter.findPosition(message.getMessageId());
        if (position >= 0) {
            adapter.getItem(position).setMessage(message);
            adapter.notifyDataSetChanged();
            return;
        }
        boolean atBottom = listView.getLastVisiblePosition() >= adapter.getCount() - 2;
        adapter.add(UIMessage.obtain(message));
        adapter.notifyDataSetChanged();
        if (atBottom || message.getMessageDirection() == Message.MessageDirection.SEND) {
            listView.setSelection(adapter.getCount() - 1);
        }
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && isResumed()) {
            clearUnread();
        }
    }

    public void onEventMainThread(UserInfo userInfo) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0 && totalItemCount > 0 && visibleItemCount > 0 && !loading && hasMore
                && view.getChildAt(0) != null && view.getChildAt(0).getTop() >= 0) {
            loadOlder(0, 0);
        }
    }

    private void clearUnread() {
        if (!TextUtils.isEmpty(targetId) && conversationType != Conversation.ConversationType.CHATROOM) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
    }

    /**
     * Loads the page before the first message shown. With fixedTime > 0 pages keep loading until
     * the message sent or received at that time is found, which is then scrolled to.
     */
    private void loadOlder(final long fixedTime, final int pagesLoaded) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        loading = true;
        final int oldest = adapter.getCount() > 0 ? adapter.getItem(0).getMessageId() : -1;
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldest, PAGE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        loading = false;
                        if (adapter == null || getView() == null) {
                            return;
                        }
                        hasMore = messages.size() == PAGE;
                        boolean first = adapter.getCount() == 0;
                        List<UIMessage> page = new ArrayList<>();
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            if (adapter.findPosition(messages.get(i).getMessageId()) < 0) {
                                page.add(UIMessage.obtain(messages.get(i)));
                            }
                        }
                        for (int i = page.size() - 1; i >= 0; i--) {
                            adapter.add(page.get(i), 0);
                        }
                        adapter.notifyDataSetChanged();
                        int target = fixedTime > 0 ? positionOfTime(fixedTime) : -1;
                        if (target >= 0) {
                            listView.setSelection(target);
                        } else if (fixedTime > 0 && hasMore && pagesLoaded < MAX_SEARCH_PAGES) {
                            loadOlder(fixedTime, pagesLoaded + 1);
                        } else if (first) {
                            listView.setSelection(adapter.getCount() - 1);
                        } else {
                            listView.setSelection(page.size());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        loading = false;
                    }
                });
    }

    private int positionOfTime(long time) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Message message = adapter.getItem(i).getMessage();
            if (message.getSentTime() == time || message.getReceivedTime() == time) {
                return i;
            }
        }
        return -1;
    }
}
