/* Stand-in for RongCloud IMKit (io.rong.imkit.RongIM): the kit's entry point over RongIMClient: registrations, user/group info caches, opening conversations, and sends/changes that the kit's screens must see (posted on RongContext's event bus); notifies the push receiver of messages arriving in the background. */
package io.rong.imkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RongIM {
    private static RongIM instance;
    private static RongIMClient.OnReceiveMessageListener appReceiveListener;
    private static boolean kitReady;
    private static Application trackedApp;
    private static int startedActivities;

    public static synchronized RongIM getInstance() {
        if (instance == null) {
            instance = new RongIM();
        }
        return instance;
    }

    /**
     * Initialises the client and, once, the kit: default providers for text, voice and picture
     * messages and the kit's receive and recall listeners. For each new Application it starts the
     * foreground tracking that decides when an arriving message is handed to the push receiver.
     */
    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        RongContext.getInstance().setContext(context);
        Context app = context.getApplicationContext();
        synchronized (RongIM.class) {
            if (!kitReady) {
                kitReady = true;
                registerMessageTemplate(new TextMessageItemProvider());
                registerMessageTemplate(new VoiceMessageItemProvider(app));
                registerMessageTemplate(new ImageMessageItemProvider());
                RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(Message message, int left) {
                        RongContext.getInstance().getEventBus().post(message);
                        notifyInBackground(message);
                        return appReceiveListener != null && appReceiveListener.onReceived(message, left);
                    }
                });
                RongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
                    @Override
                    public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
                        RongContext.getInstance().getEventBus().post(message);
                        postConversationChanged(message.getConversationType(), message.getTargetId());
                        return true;
                    }
                });
            }
            if (app instanceof Application && app != trackedApp) {
                trackedApp = (Application) app;
                startedActivities = 0;
                trackedApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        startedActivities++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        startedActivities = Math.max(0, startedActivities - 1);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
        }
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /**
     * The app's listener; called after the kit has taken the message.
     */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        appReceiveListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /**
     * Replaces the provider earlier registered for the same message content class.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        RongContext.getInstance().registerConversationTemplate(provider);
    }

    /**
     * Asked for users missing from the cache. isCacheUserInfo has no effect: answers are always
     * cached for the life of the process.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().userInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored in this stub, unlike IMKit, where it decides whether the group
     * info returned by the provider is cached.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongContext.getInstance().groupInfoProvider = provider;
    }

    /**
     * Members to offer for @-mentions in a group. The stand-in's input bar has no @ picker, so
     * the provider is only kept.
     */
    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        RongContext.getInstance().groupMembersProvider = provider;
    }

    /**
     * Caches the user and posts it on the kit's event bus so open screens redraw.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        RongContext.getInstance().putUserInfo(userInfo);
        RongContext.getInstance().getEventBus().post(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null || TextUtils.isEmpty(group.getId())) {
            return;
        }
        RongContext.getInstance().putGroupInfo(group);
        RongContext.getInstance().getEventBus().post(group);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, 0);
    }

    /**
     * Opens the app's conversation screen through rong://{package}/conversation/{type}?targetId=
     * &title=; fixedMsgSentTime (extra "indexMessageTime") is the sent time of a message to
     * scroll to, 0 for none. Without a context nothing happens.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, long fixedMsgSentTime) {
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.putExtra("indexMessageTime", fixedMsgSentTime);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  final RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus value) {
                        postConversationChanged(type, targetId);
                        if (callback != null) {
                            callback.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, changed(type, targetId, callback));
    }

    /**
     * Removes the conversation and its local messages.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, changed(type, targetId, callback));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, changed(type, targetId, callback));
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, kitSendCallback(callback));
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, kitSendCallback(callback));
    }

    /**
     * Recalls the message; the open conversation shows the recall notice in its place.
     */
    public void recallMessage(Message message, String pushContent) {
        RongIMClient.getInstance().recallMessage(message, pushContent, null);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    // ---------------------------------------------------------------- internals

    /**
     * Forwards to callback and, on each step, posts the message on the kit's event bus so the
     * conversation screens show it (sending, sent or failed).
     */
    private static IRongCallback.ISendMediaMessageCallback kitSendCallback(final IRongCallback.ISendMessageCallback callback) {
        return new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, progress);
                }
            }

            @Override
            public void onAttached(Message message) {
                RongContext.getInstance().getEventBus().post(message);
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                RongContext.getInstance().getEventBus().post(message);
                postConversationChanged(message.getConversationType(), message.getTargetId());
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                RongContext.getInstance().getEventBus().post(message);
                postConversationChanged(message.getConversationType(), message.getTargetId());
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        };
    }

    private static <T> RongIMClient.ResultCallback<T> changed(final Conversation.ConversationType type, final String targetId,
                                                              final RongIMClient.ResultCallback<T> callback) {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                postConversationChanged(type, targetId);
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
    }

    /**
     * A Conversation carrying only type and target id tells list screens to reload.
     */
    private static void postConversationChanged(Conversation.ConversationType type, String targetId) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(type);
        conversation.setTargetId(targetId);
        RongContext.getInstance().getEventBus().post(conversation);
    }

    /**
     * While no activity of the app is started, a counted message of a private or group
     * conversation that is not muted is broadcast as MESSAGE_ARRIVED to the app's push receiver.
     */
    private static void notifyInBackground(final Message message) {
        final Context context = RongContext.getInstance().getContext();
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        if (context == null || startedActivities > 0 || tag == null || (tag.flag() & 2) == 0
                || message.getMessageDirection() != Message.MessageDirection.RECEIVE
                || message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            return;
        }
        RongIMClient.getInstance().getConversationNotificationStatus(message.getConversationType(), message.getTargetId(),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        if (status == Conversation.ConversationNotificationStatus.NOTIFY) {
                            Intent intent = new Intent(PushMessageReceiver.ACTION_ARRIVED);
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("message", pushMessage(context, message));
                            intent.putExtra("pushType", PushType.RONG.getName());
                            context.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static PushNotificationMessage pushMessage(Context context, Message message) {
        PushNotificationMessage push = new PushNotificationMessage();
        push.setPushId(message.getUId());
        push.setConversationType(RongPushClient.ConversationType.fromName(message.getConversationType().getName()));
        push.setTargetId(message.getTargetId());
        UserInfo sender = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
        String senderName = sender == null ? "" : sender.getName();
        push.setSenderName(senderName);
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            push.setTargetUserName(senderName);
        } else {
            Group group = RongContext.getInstance().getGroupInfoFromCache(message.getTargetId());
            push.setTargetUserName(group == null ? message.getTargetId() : group.getName());
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(context, message.getContent());
        String text = summary == null ? "" : summary.toString();
        push.setPushContent(message.getConversationType() == Conversation.ConversationType.PRIVATE || TextUtils.isEmpty(senderName)
                ? text : senderName + ":" + text);
        try {
            JSONObject json = new JSONObject(new String(message.getContent().encode(), Charset.forName("UTF-8")));
            if (json.has("extra")) {
                push.setExtra(json.optString("extra"));
            }
        } catch (JSONException e) {
            // content without JSON has no extra
        }
        return push;
    }

    // ---------------------------------------------------------------- provider types

    public interface UserInfoProvider {
        /**
         * The user when it is known at once; otherwise null, and RongIM.refreshUserInfoCache later.
         */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }
}
