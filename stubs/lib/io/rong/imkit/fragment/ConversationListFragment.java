/* Stand-in for RongCloud IMKit (io.rong.imkit.fragment.ConversationListFragment): the conversation list (private and group chats, pinned first, newest first), reloaded whenever the kit's event bus reports a message or conversation change. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The screen is the app's layout R.layout.rc_fr_conversationlist with a ListView rc_list, or a
 * bare list when the app has no such layout. A tap opens the conversation with
 * RongIM.startConversation.
 */
public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ConversationListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int layout = RongUtils.layout(context, "rc_fr_conversationlist");
        View root;
        ListView list;
        if (layout != 0) {
            root = inflater.inflate(layout, container, false);
            list = RongUtils.find(root, "rc_list");
        } else {
            list = new ListView(context);
            root = list;
        }
        adapter = onResolveAdapter(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        RongContext.getInstance().getEventBus().register(this);
        return root;
    }

    /**
     * The adapter of the list; subclasses return their own.
     */
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The kit first offers the tap to a listener set with
        // RongIM.setConversationListBehaviorListener and opens the conversation only if that
        // listener does not handle it; this stub always opens it.
        UIConversation item = adapter.getItem(position);
        if (item != null) {
            RongIM.getInstance().startConversation(getActivity(), item.getConversationType(),
                    item.getConversationTargetId(), item.getUIConversationTitle());
        }
    }

    public void onEventMainThread(Message message) {
        if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
            load();
        }
    }

    public void onEventMainThread(Conversation conversation) {
        load();
    }

    public void onEventMainThread(UserInfo userInfo) {
        load();
    }

    public void onEventMainThread(Group group) {
        load();
    }

    private void load() {
        // The kit reads which conversation types to list, and which to aggregate, from the query
        // of the list activity's URI. Here the three types passed at the end are fixed, and
        // nothing is aggregated.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                Context context = getContext();
                if (context == null || adapter == null) {
                    return;
                }
                Collections.sort(conversations, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation a, Conversation b) {
                        if (a.isTop() != b.isTop()) {
                            return a.isTop() ? -1 : 1;
                        }
                        return Long.compare(b.getSentTime(), a.getSentTime());
                    }
                });
                List<UIConversation> items = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    items.add(UIConversation.obtain(context, conversation));
                }
                adapter.clear();
                adapter.addCollection(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM);
    }
}
