/* Stand-in for RongCloud IMKit (io.rong.imkit.widget.adapter.ConversationListAdapter): list adapter of the conversation list; each row is drawn by the conversation provider registered for its conversation type. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Types without a registered provider use PrivateConversationProvider. A recycled row is reused
 * when it was made by the same provider (or by a subclass's own newView). Subclasses may replace
 * newView and bindView.
 */
public class ConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIConversation> list = new ArrayList<>();
    private final IContainerItemProvider.ConversationProvider<UIConversation> fallback = new PrivateConversationProvider();
    /** Which provider made each row built by the default newView. */
    private final Map<View, IContainerItemProvider.ConversationProvider<UIConversation>> rowProviders = new WeakHashMap<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addCollection(Collection<UIConversation> conversations) {
        list.addAll(conversations);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIConversation item = getItem(position);
        Object rowProvider = convertView == null ? null : rowProviders.get(convertView);
        View view = convertView != null && (rowProvider == null || rowProvider == provider(item))
                ? convertView : newView(mContext, position, parent);
        bindView(view, position, item);
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        IContainerItemProvider.ConversationProvider<UIConversation> provider = provider(getItem(position));
        View view = provider.newView(context, group);
        rowProviders.put(view, provider);
        return view;
    }

    protected void bindView(View v, int position, UIConversation data) {
        provider(data).bindView(v, position, data);
    }

    @SuppressWarnings("unchecked")
    private IContainerItemProvider.ConversationProvider<UIConversation> provider(UIConversation item) {
        IContainerItemProvider.ConversationProvider<UIConversation> provider = item == null ? null
                : RongContext.getInstance().getConversationTemplate(item.getConversationType().getName());
        return provider != null ? provider : fallback;
    }
}
