/*
 * Shows one message group's notices in a paged recycler list and sends a tapped notice to a chat
 * room or a group detail screen. A caller opens it through goMessageList, which packs a
 * MessageCenterItem into the intent. initIntent hands that item to the presenter, and initViews
 * reads its title back, so the presenter has to be initialised before views are set up. After the
 * first page loads, the toolbar offers a read-all action only when rows exist. Each tap asks the
 * presenter to mark the item read, then picks a destination from the item's group id, its action
 * type and keys parsed from its JSON "other" string.
 */
package com.valtenix.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseRecyclerActivity;
import com.valtenix.activity.chat_world.ActivityWorldChat;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.message.adapter.AdapterMessageList;
import com.valtenix.activity.message.mvp.MessageListPresenter;
import com.valtenix.activity.message.mvp.MessageListPresenterImpl;
import com.valtenix.activity.message.mvp.MessageListView;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.activity.roam.event.EventMessageRead;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.model.message.MessageCategory;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.model.message.MessageListItem;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:ActivityMessageList
 * Description: 消息组列表
 */
public class ActivityMessageList extends RoofBaseRecyclerActivity<MessageListView, MessageListPresenter, AdapterMessageList> implements MessageListView {
    /**
     * Log tag used by the click trace in onItemClick.
     */
    private final static String TAG = "MessageList";
    /**
     * Intent extra key under which goMessageList stores the parcelable MessageCenterItem and
     * initIntent reads it back, so both sides must use this same constant.
     */
    private final static String KEY_ID = "key_id";

    /**
     * The caller gets RESULT_OK once any item has been marked read here.
     */
    public static void goMessageList(Activity activity, MessageCenterItem messageCenterItem, int requestCode) {
        Intent i = new Intent(activity, ActivityMessageList.class);
        i.putExtra(KEY_ID, messageCenterItem);
        // Started for a result so that the setResult(RESULT_OK) calls in the read callbacks reach
        // the caller's onActivityResult under the given requestCode.
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected AdapterMessageList generateAdapter() {
        // Adapter that the base recycler activity fills with the presenter's pages and hands back
        // in onItemClick.
        return new AdapterMessageList();
    }

    @Override
    protected MessageListPresenter createPresenter() {
        // Only constructs the presenter; it has no message group until initIntent calls init on
        // it.
        return new MessageListPresenterImpl();
    }

    @Override
    public int getLayoutResId() {
        // Passes straight through to the base layout, so this screen uses the shared recycler
        // layout unchanged.
        return super.getLayoutResId();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The presenter keeps this MessageCenterItem. initViews and the toolbar title read it back
        // through presenter.getMessage(), so they rely on this call having run first.
        presenter.init((MessageCenterItem)intent.getParcelableExtra(KEY_ID));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The title is the one carried by the MessageCenterItem the caller passed in, not a fixed
        // string.
        getToolBar().setTitle(presenter.getMessage().getTitle());
        getToolBar().setHasBack(true);
    }

    @Override
    protected String getDefEmptyText() {
        // Text the base class shows when a load returns no rows.
        return getString(R.string.message_empty_list);
    }

    @Override
    protected int getDefEmptyIcon() {
        // Icon shown together with the empty text above.
        return R.mipmap.icon_empty_nitofication;
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // Only reacts when the page index is at most 1, so later pages never change the toolbar.
        // For example, a first page with 5 rows shows read-all, and a later empty page leaves it
        // in place.
        if (presenter.getPageIndex() <= 1) {
            if (getAdapter().getData().size() > 0) {
                // Tapping the yellow action asks the presenter to mark every notice read. On
                // success executeOnSetReadedSuccess reloads the list.
                getToolBar().setRightText(R.string.message_action_read_all, R.color.txtYellow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.requestSetReadedAll();
                    }
                });
            } else {
                // An empty first page clears the right-hand text and passes a null listener, so
                // read-all is not offered when there is nothing to mark.
                getToolBar().setRightText("", null);
            }
        }
    }

    @Override
    protected void onItemClick(AdapterMessageList adapter, int position) {
        super.onItemClick(adapter, position);

        // The row under the tap. Its action type, group id and JSON "other" string drive all
        // routing below.
        MessageListItem item = adapter.getItem(position);
        Log.e(TAG, "消息点击:" + item.getAction_type_id() + " other id:" + item.getOther_id() + " " + item.getOther());

        if (null != item) {
            // The read request goes out before any navigation and for every item. That includes
            // types that open nothing, such as red-packet accept and circle reject-join. On
            // success executeOnSetSingleReadedSuccess redraws the rows.
            presenter.requestSetReaded(item);
            // This gives null when "other" is empty or not valid JSON, and an empty string when
            // the key is missing. The checks below use TextUtils.isEmpty, which treats both the
            // same way.
            String target_id = getOtherValueByKey(item, "target_id");
            getOtherValueByKey(item, "group_id");
            String customer_id = getOtherValueByKey(item, "customer_id");
            // The notice id goes as the last argument on every chat-room call below, next to an
            // empty second argument.
            String noticeId = item.getNotice_id();
            String g_id = item.getGroup_id();

            // 返回基于群的id 定位
            if (!TextUtils.isEmpty(g_id) && (item.getNotice_type_id() == MessageCategory.CATEGORY_CIRCLE || item.getNotice_type_id() == MessageCategory.CATEGORY_PARTY || item.getNotice_type_id() == MessageCategory.CATEGORY_ROOF)) {
                // Circle, party and roof notices with a group id are routed only here. The prefix
                // picks the detail screen and the rest is its id, so "c_42" opens circle detail
                // with "42", "h_7" opens the WD detail and "m_3" opens party detail.
                if (g_id.startsWith("c_")) {
                    ActivityCircleDetail.startToDetail(ActivityMessageList.this, g_id.replace("c_", ""));
                } else if (g_id.startsWith("h_")) {
                    ActivityWDDetail.startToDetail(ActivityMessageList.this, g_id.replace("h_", ""));
                } else if (g_id.startsWith("m_")) {
                    ActivityPartyDetail.startToDetail(ActivityMessageList.this, g_id.replace("m_", ""));
                }
                // Returns even when no prefix matched, so these categories never reach the
                // action-type switch.
                return;
            }

            // Types not listed here fall through the switch, so the tap only marks the item read.
            switch (item.getAction_type_id()) {
                case MessageListItem.MSG_TYPE_GROUP_SEND_DAILY_CHALLENGE:
                case MessageListItem.MSG_TYPE_GROUP_ANSWER_DAILY_CHALLENGE:
                case MessageListItem.MSG_TYPE_GROUP_ACCEPT_DAILY_CHALLENGE_RESULT:
                case MessageListItem.MSG_TYPE_GROUP_REJECT_DAILY_CHALLENGE_RESULT:
                    // Routing rule for a target id. "w_1", compared case-insensitively, opens
                    // world chat. Any other id containing "_" opens a group chat with that id. A
                    // plain id opens a private chat, unless it equals the current user's UID, in
                    // which case nothing opens. For example, "42" with own UID 42 does nothing.
                    if (!TextUtils.isEmpty(target_id)) {
                        if (target_id.equalsIgnoreCase("w_1")) {
                            ActivityWorldChat.toChatWorld(ActivityMessageList.this);
                        } else if (target_id.contains("_")) {
                            ActivityChatNew.toChatRoomKeyGroup(
                                    ActivityMessageList.this,
                                    target_id,
                                    "",
                                    noticeId
                            );
                        } else if (!target_id.equals("" + ConfigInfo.getInstance().getUID())) {
                            ActivityChatNew.toChatRoomKeyPrivate(
                                    ActivityMessageList.this,
                                    target_id,
                                    "",
                                    noticeId
                            );
                        }
                    }
                    break;
                case MessageListItem.MSG_TYPE_FRIEND_ADD_NORMAL:
                case MessageListItem.MSG_TYPE_FRIEND_CHALLENGE_FROM_MALE:
                case MessageListItem.MSG_TYPE_FRIEND_SUBMIT_CHALLENGE:
                    // Friend-request and friend-challenge notices open a private chat with the
                    // friend id, turned into a string. No positivity check is made here.
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_SEND_OFFER_CHALLENGE: {
                    // The chat partner is customer_id, but the shape of target_id decides between
                    // a group and a private room and whether the own-UID check applies.
                    if (!TextUtils.isEmpty(customer_id)) {
                        if (target_id.contains("_")) {
                            ActivityChatNew.toChatRoomKeyGroup(
                                    ActivityMessageList.this,
                                    customer_id,
                                    "",
                                    noticeId
                            );
                        } else {
                            // The own-UID check compares target_id, not the customer_id that is
                            // actually opened.
                            if (!target_id.equals("" + ConfigInfo.getInstance().getUID())) {
                                ActivityChatNew.toChatRoomKeyPrivate(
                                        ActivityMessageList.this,
                                        customer_id,
                                        "",
                                        noticeId
                                );
                            }
                        }
                    }
                } break;
                case MessageListItem.MSG_TYPE_FRIEND_SUBMIT_OFFER_CHALLENGE:
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_CREATE_SINGLE_CHALLENGE:
                    // This case and the single-challenge cases after it all open a private chat
                    // keyed by the friend id.
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_CREATE_SINGLE_CHALLENGE_2:
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_SINGLE_CHALLENGE_SUBMIT:
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_REJECT_ACCEPT_CHALLENGE:
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_ACCEPT_SINGLE_CHALLENGE:
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_REJECT_SINGLE_CHALLENGE:
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_CREATE_GROUP_CHALLENGE:
                    // Group-challenge creation opens the group chat named by the item's own group
                    // id rather than a key from "other".
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_PICKED_CHALLENGE:
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_SUBMIT_GROUP_CHALLENGE:
                case MessageListItem.MSG_TYPE_HUDONG_RECJECT_GROUP_CHALLENGE_RESULT:
                case MessageListItem.MSG_TYPE_HUDONG_GROUP_CHALLENGE_TIMEOUT:
                    // Unlike the general rule, anything other than "w_1" opens as a group chat
                    // here, even an id without "_", and there is no own-UID check.
                    if (!TextUtils.isEmpty(target_id)) {
                        if (target_id.equalsIgnoreCase("w_1")) {
                            ActivityWorldChat.toChatWorld(ActivityMessageList.this);
                        } else {
                            ActivityChatNew.toChatRoomKeyGroup(
                                    ActivityMessageList.this,
                                    target_id,
                                    "",
                                    noticeId
                            );
                        }
                    }
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_REDPACKET_SEND_SINGLE:
                    // A red packet sent to one person opens a private chat with the friend id.
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_REDPACKET_ACCEPT:
                    // An accepted red packet has no destination; the tap only marks it read.
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_REDPACKET_SEND_GROUP:
                    // A red packet sent to a group opens the item's group chat.
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_REDPACKET_RETURN:
                case MessageListItem.MSG_TYPE_HUDONG_REDPACKET_HAS_BEEN_RECEIVE:
                case MessageListItem.MSG_TYPE_HUDONG_REDPACKET_CHALLENGE_RETURN:
                    // Same target-id rule as the challenge cases above: world chat, then group
                    // when the id has "_", then private unless it is the user's own id.
                    if (!TextUtils.isEmpty(target_id)) {
                        if (target_id.equalsIgnoreCase("w_1")) {
                            ActivityWorldChat.toChatWorld(ActivityMessageList.this);
                        } else {
                            if (target_id.contains("_")) {
                                ActivityChatNew.toChatRoomKeyGroup(
                                        ActivityMessageList.this,
                                        target_id,
                                        "",
                                        noticeId
                                );
                            } else {
                                if (!target_id.equals("" + ConfigInfo.getInstance().getUID())) {
                                    ActivityChatNew.toChatRoomKeyPrivate(
                                            ActivityMessageList.this,
                                            target_id,
                                            "",
                                            noticeId
                                    );
                                }
                            }
                        }
                    }
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_TRUEDARE_SEND_GROUP:
                    // The three truth-or-dare types below all open the item's group chat keyed by
                    // its group id.
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_TRUEDARE_PUBLIC:
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_HUDONG_TRUEDARE_EARN:
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_USER_VIEW_LOCATION:
                    // A location-view request opens a private chat with customer_id. When that key
                    // is absent or empty, nothing opens.
                    if (!TextUtils.isEmpty(customer_id)) {
                        ActivityChatNew.toChatRoomKeyPrivate(
                                ActivityMessageList.this,
                                customer_id,
                                "",
                                noticeId
                        );
                    }
                    break;
                case MessageListItem.MSG_TYPE_USER_ACCEPT_VIEW_LOCATION:
                    if (!TextUtils.isEmpty(customer_id)) {
                        ActivityChatNew.toChatRoomKeyPrivate(
                                ActivityMessageList.this,
                                customer_id,
                                "",
                                noticeId
                        );
                    } else {
                        // Falls back to the friend id when "other" has no customer_id. A friend id
                        // of 0 or below counts as none, and nothing opens.
                        if (item.getFriend_id() > 0) {
                            ActivityChatNew.toChatRoomKeyPrivate(
                                    ActivityMessageList.this,
                                    item.getFriend_id() + "",
                                    "",
                                    noticeId
                            );
                        }
                    }
                    break;
                case MessageListItem.MSG_TYPE_USER_REJECT_VIEW_LOCATION:
                    // Only the friend id is used for a rejected location request, with the same
                    // positive-id guard.
                    if (item.getFriend_id() > 0) {
                        ActivityChatNew.toChatRoomKeyPrivate(
                                ActivityMessageList.this,
                                item.getFriend_id() + "",
                                "",
                                noticeId
                        );
                    }
                    break;
                case MessageListItem.MSG_TYPE_GROUP_CREATED:
                case MessageListItem.MSG_TYPE_GROUP_UPDATED:
                case MessageListItem.MSG_TYPE_CREATE_ROOF_SUCCESS:
                case MessageListItem.MSG_TYPE_CREATE_PARTY_SUCCESS:
                    // Group-created, group-updated and creation-success notices use the general
                    // target-id rule.
                    if (!TextUtils.isEmpty(target_id)) {
                        if (target_id.equalsIgnoreCase("w_1")) {
                            ActivityWorldChat.toChatWorld(ActivityMessageList.this);
                        } else if (target_id.contains("_")) {
                            ActivityChatNew.toChatRoomKeyGroup(
                                    ActivityMessageList.this,
                                    target_id,
                                    "",
                                    noticeId
                            );
                        } else if (!target_id.equals("" + ConfigInfo.getInstance().getUID())) {
                            ActivityChatNew.toChatRoomKeyPrivate(
                                    ActivityMessageList.this,
                                    target_id,
                                    "",
                                    noticeId
                            );
                        }
                    }
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_INVITE_JOIN:
                    // A circle invite opens a private chat with the inviting friend rather than
                    // the circle itself.
                    ActivityChatNew.toChatRoomKeyPrivate(
                            ActivityMessageList.this,
                            item.getFriend_id() + "",
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_ACCEPT_JOIN:
                    // Accepted joins, join applications and approved audits all open the group
                    // chat for the item's group id.
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_REJECT_JOIN:
                    // A rejected join has no destination; only the read mark is sent.
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_APPLY_JOIN:
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_AUDIT_YES:
                    ActivityChatNew.toChatRoomKeyGroup(
                            ActivityMessageList.this,
                            item.getGroup_id(),
                            "",
                            noticeId
                    );
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_AUDIT_NO:
                    // A failed audit opens circle detail using other_id as the key, not the
                    // prefixed group id.
                    ActivityCircleDetail.startToDetail(ActivityMessageList.this, item.getOther_id() + "");
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_REMOVE_MEMBER: {
                    // A null group id becomes "" so the startsWith checks run safely and match
                    // nothing. This case is reached only when the category check above did not
                    // return, for example because the category is not circle, party or roof.
                    String group_id = item.getGroup_id() == null ? "" : item.getGroup_id();
                    if (group_id.startsWith("c_")) {
                        ActivityCircleDetail.startToDetail(ActivityMessageList.this, group_id.replace("c_", ""));
                    } else if (group_id.startsWith("h_")) {
                        ActivityWDDetail.startToDetail(ActivityMessageList.this, group_id.replace("h_", ""));
                    } else if (group_id.startsWith("m_")) {
                        ActivityPartyDetail.startToDetail(ActivityMessageList.this, group_id.replace("m_", ""));
                    }
                } break;
                case MessageListItem.MSG_TYPE_GROUP_SEND_COMMEND:
                    // Recommendations use the general target-id rule.
                    if (!TextUtils.isEmpty(target_id)) {
                        if (target_id.equalsIgnoreCase("w_1")) {
                            ActivityWorldChat.toChatWorld(ActivityMessageList.this);
                        } else {
                            if (target_id.contains("_")) {
                                ActivityChatNew.toChatRoomKeyGroup(
                                        ActivityMessageList.this,
                                        target_id,
                                        "",
                                        noticeId
                                );
                            } else {
                                if (!target_id.equals("" + ConfigInfo.getInstance().getUID())) {
                                    ActivityChatNew.toChatRoomKeyPrivate(
                                            ActivityMessageList.this,
                                            target_id,
                                            "",
                                            noticeId
                                    );
                                }
                            }
                        }
                    }
                    break;
                case MessageListItem.MSG_TYPE_CIRCLE_QUIT:
                    // Quit notices also use the general target-id rule.
                    if (!TextUtils.isEmpty(target_id)) {
                        if (target_id.equalsIgnoreCase("w_1")) {
                            ActivityWorldChat.toChatWorld(ActivityMessageList.this);
                        } else if (target_id.contains("_")) {
                            ActivityChatNew.toChatRoomKeyGroup(
                                    ActivityMessageList.this,
                                    target_id,
                                    "",
                                    noticeId
                            );
                        } else if (!target_id.equals("" + ConfigInfo.getInstance().getUID())) {
                            ActivityChatNew.toChatRoomKeyPrivate(
                                    ActivityMessageList.this,
                                    target_id,
                                    "",
                                    noticeId
                            );
                        }
                    }
                    break;
            }
        }
    }

    /*
    获取内部other 内部key的值
     */
    private String getOtherValueByKey(MessageListItem item, String key) {
        // Parses "other" again on every call, so one tap parses the same string once per key
        // looked up. The result is never cached.
        String other = item.getOther();
        if (!TextUtils.isEmpty(other)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(other);
                // optString turns non-string values into text, so a numeric 42 comes back as "42".
                // A missing key gives an empty string rather than null.
                return jsonObject.optString(key);
            } catch (JSONException e) {
                // Malformed JSON is logged and handled the same way as an empty "other": the
                // method falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void executeOnSetReadedSuccess() {
        // After read-all, the event lets other subscribed screens update their unread state.
        // refresh loads the list again so the rows show as read.
        EventBus.getDefault().post(new EventMessageRead());
        refresh();
        // Setting the result more than once is harmless; the caller sees RESULT_OK once any read
        // succeeded.
        setResult(RESULT_OK);
    }

    @Override
    public void executeOnSetSingleReadedSuccess(MessageListItem item) {
        EventBus.getDefault().post(new EventMessageRead());
        // Only redraws the rows without reloading, so the displayed read state depends on the
        // adapter's data already reflecting it.
        getAdapter().notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    @Override
    protected boolean canBack() {
        // Always lets the user leave with back, whether or not any read request is still pending.
        return true;
    }
}
