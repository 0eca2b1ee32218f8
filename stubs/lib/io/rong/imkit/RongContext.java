/* Stand-in for RongCloud IMKit (io.rong.imkit.RongContext): the kit's shared state: its event bus, the user and group info caches and the registered message / conversation item providers. */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongContext {
    private static final String TAG = "RongContext";
    private static RongContext instance;

    private Context context;
    private final KitEventBus eventBus = new KitEventBus();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates = new ConcurrentHashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new ConcurrentHashMap<>();
    RongIM.UserInfoProvider userInfoProvider;
    RongIM.GroupInfoProvider groupInfoProvider;
    RongIM.IGroupMembersProvider groupMembersProvider;

    public static synchronized RongContext getInstance() {
        if (instance == null) {
            instance = new RongContext();
        }
        return instance;
    }

    void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Carries kit events: UserInfo and Group when their cache entry changed, Message when a
     * message was received, sent, changed or recalled, Conversation when a conversation's unread
     * count, pin or existence changed.
     */
    public KitEventBus getEventBus() {
        return eventBus;
    }

    /**
     * The cached user; when missing, the user info provider is asked (it may answer later through
     * RongIM.refreshUserInfoCache) and null is returned meanwhile.
     */
    public UserInfo getUserInfoFromCache(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfoFromCache(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    void putUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    void putGroupInfo(Group group) {
        groups.put(group.getId(), group);
    }

    /**
     * The provider is keyed by the messageContent of its {@link ProviderTag}.
     */
    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        messageTemplates.put(tag.messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return type == null ? null : messageTemplates.get(type);
    }

    /**
     * The provider is keyed by the conversationType of its {@link ConversationProviderTag}.
     */
    void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ConversationProviderTag");
        }
        conversationTemplates.put(tag.conversationType(), provider);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationTypeName) {
        return conversationTemplates.get(conversationTypeName);
    }

    /**
     * Delivers each posted object to the public methods of registered subscribers that take one
     * parameter the object is assignable to: onEventMainThread(...) on the main thread, onEvent(...)
     * on the posting thread.
     */
    public static class KitEventBus {
        private final List<Object> subscribers = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());

        public void register(Object subscriber) {
            // Registering the same subscriber again is silently ignored here, unlike greenrobot
            // EventBus 2, whose onEvent/onEventMainThread convention this bus follows and which
            // throws for a subscriber already registered to that event.
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }

        public void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        public void post(final Object event) {
            for (final Object subscriber : subscribers) {
                for (final Method method : handlers(subscriber, event)) {
                    if ("onEvent".equals(method.getName())) {
                        invoke(subscriber, method, event);
                    } else {
                        // Main-thread handlers are always queued on the main looper, even when
                        // post itself runs on the main thread, so they run only after post
                        // returns; greenrobot EventBus instead calls them at once in that case.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (subscribers.contains(subscriber)) {
                                    invoke(subscriber, method, event);
                                }
                            }
                        });
                    }
                }
            }
        }

        private static List<Method> handlers(Object subscriber, Object event) {
            List<Method> list = new ArrayList<>();
            for (Method method : subscriber.getClass().getMethods()) {
                String name = method.getName();
                if (("onEvent".equals(name) || "onEventMainThread".equals(name))
                        && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    list.add(method);
                }
            }
            return list;
        }

        private static void invoke(Object subscriber, Method method, Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                RLog.e(TAG, "cannot call " + method, e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                // A subscriber's exception is rethrown to the poster and stops delivery to the
                // remaining handlers, whereas greenrobot EventBus by default only logs it and goes
                // on.
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
