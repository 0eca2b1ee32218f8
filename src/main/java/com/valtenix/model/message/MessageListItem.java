/*
 * Models one row of the message list as a bean with getters and setters for a notice's text, time,
 * read state and the related user's avatar, nickname and sex. It also declares int constants for
 * the action codes and the two read states. The class implements the adapter library's
 * MultiItemEntity, so a multi-type list adapter asks each row for its view type through
 * getItemType.
 */
package com.valtenix.model.message;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 消息列表项
 */
public class MessageListItem implements MultiItemEntity {
    // 消息类型
    public static final int MSG_TYPE_FRIEND_ADD_NORMAL = 210; // 普通申请
    /**
     * The action codes are grouped by range: the 210s for friend requests, 331 to 372 for
     * interaction, 101 to 104 and the 500s for groups and circles, 401 and 402 for likes and
     * comments, and 600 and 700 for creation results.
     */
    public static final int MSG_TYPE_FRIEND_CHALLENGE_FROM_MALE = 211;
    public static final int MSG_TYPE_FRIEND_SUBMIT_CHALLENGE = 212;
    public static final int MSG_TYPE_SEND_OFFER_CHALLENGE = 213;
    public static final int MSG_TYPE_FRIEND_SUBMIT_OFFER_CHALLENGE = 214;

    public static final int MSG_TYPE_HUDONG_CREATE_SINGLE_CHALLENGE = 331; // 创建单挑
    public static final int MSG_TYPE_HUDONG_CREATE_SINGLE_CHALLENGE_2 = 332; // 创建单挑
    public static final int MSG_TYPE_HUDONG_SINGLE_CHALLENGE_SUBMIT = 333; // 单挑提交
    public static final int MSG_TYPE_HUDONG_ACCEPT_SINGLE_CHALLENGE = 335; // 被挑接受单挑
    /**
     * 334 and 336 share the same label but are distinct values, so a check that matches one of
     * them will not match the other; both must be tested to catch every rejection.
     */
    public static final int MSG_TYPE_HUDONG_REJECT_ACCEPT_CHALLENGE = 334; // 被挑拒绝单挑
    public static final int MSG_TYPE_HUDONG_REJECT_SINGLE_CHALLENGE = 336; // 被挑拒绝单挑
    public static final int MSG_TYPE_HUDONG_CREATE_GROUP_CHALLENGE = 341; // 创建群组挑战
    public static final int MSG_TYPE_HUDONG_PICKED_CHALLENGE = 342; // 主动方看被谁接受了
    public static final int MSG_TYPE_HUDONG_SUBMIT_GROUP_CHALLENGE = 343; // 接受方提交了多人视频
    public static final int MSG_TYPE_HUDONG_RECJECT_GROUP_CHALLENGE_RESULT = 344; // 拒绝方拒绝了
    public static final int MSG_TYPE_HUDONG_GROUP_CHALLENGE_TIMEOUT = 345; // 接受方超时

    public static final int MSG_TYPE_HUDONG_REDPACKET_SEND_SINGLE = 351; // 单人红包
    public static final int MSG_TYPE_HUDONG_REDPACKET_ACCEPT = 352; // 领取红包
    public static final int MSG_TYPE_HUDONG_REDPACKET_SEND_GROUP = 353; // 群红包
    public static final int MSG_TYPE_HUDONG_REDPACKET_RETURN = 354; // 红包退回
    public static final int MSG_TYPE_HUDONG_REDPACKET_HAS_BEEN_RECEIVE = 355; // 红包已被领取
    public static final int MSG_TYPE_HUDONG_REDPACKET_CHALLENGE_RETURN = 356; // 挑战红包退回

    public static final int MSG_TYPE_HUDONG_TRUEDARE_SEND_GROUP = 361; // 真心话发送
    public static final int MSG_TYPE_HUDONG_TRUEDARE_PUBLIC = 362; // 真心话公布
    public static final int MSG_TYPE_HUDONG_TRUEDARE_EARN = 363; // 真心话收入

    public static final int MSG_TYPE_USER_VIEW_LOCATION = 370; // 申请查看对方位置
    public static final int MSG_TYPE_USER_ACCEPT_VIEW_LOCATION = 371; // 同意查看对方位置
    public static final int MSG_TYPE_USER_REJECT_VIEW_LOCATION = 372; // 拒绝查看对方位置


    /**
     * The daily challenge codes 101 to 104 sit far below the other group codes, so a range check
     * over the 500s will not include them.
     */
    public static final int MSG_TYPE_GROUP_SEND_DAILY_CHALLENGE = 101;
    public static final int MSG_TYPE_GROUP_ANSWER_DAILY_CHALLENGE = 102;
    public static final int MSG_TYPE_GROUP_ACCEPT_DAILY_CHALLENGE_RESULT = 103;
    public static final int MSG_TYPE_GROUP_REJECT_DAILY_CHALLENGE_RESULT = 104;
    /**
     * 525 falls inside the 520 to 524 circle run, so a range test such as 520 to 529 written for
     * circle audit messages would also catch this commend message.
     */
    public static final int MSG_TYPE_GROUP_SEND_COMMEND = 525;

    public static final int MSG_TYPE_GROUP_CREATED = 500;
    public static final int MSG_TYPE_GROUP_UPDATED = 501;
    public static final int MSG_TYPE_CIRCLE_INVITE_JOIN = 510;
    public static final int MSG_TYPE_CIRCLE_ACCEPT_JOIN = 511;
    public static final int MSG_TYPE_CIRCLE_REJECT_JOIN = 512;
    public static final int MSG_TYPE_CIRCLE_APPLY_JOIN = 520;// 用户申请加入赫兹
    public static final int MSG_TYPE_CIRCLE_AUDIT_YES = 521;// 圈子审核通过
    public static final int MSG_TYPE_CIRCLE_AUDIT_NO = 522;// 圈子审核拒绝
    public static final int MSG_TYPE_CIRCLE_REMOVE_MEMBER = 523;// 圈子中被移除
    public static final int MSG_TYPE_CIRCLE_DISSOLVE = 524;// 群主解散
    /**
     * 530 sits outside the 510 and 520 runs, so a range check over those runs misses the quit
     * message unless 530 is added explicitly.
     */
    public static final int MSG_TYPE_CIRCLE_QUIT = 530;// 退出赫兹

    /**
     * The name is kept as written; any code comparing against this constant must use that exact
     * spelling.
     */
    public static final int MSG_TYPE_ROAM_LIEK = 401;// 点赞
    public static final int MSG_TYPE_ROAM_COMMENT = 402;// 评论

    public static final int MSG_TYPE_CREATE_ROOF_SUCCESS = 600;
    public static final int MSG_TYPE_CREATE_PARTY_SUCCESS = 700;

    // 状态
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READED = 1;

    /**
     * id, notice_id and other_id are separate fields; id is an int, while notice_id is a String,
     * so the two cannot be compared directly.
     */
    private int id;
    /**
     * Holds the message category, one of the MessageCategory values, which is also what the list
     * is requested by. The MSG_TYPE_ values above are held by action_type_id.
     */
    private int notice_type_id; // 消息类型 message_dict id 消息类型
    private String content;
    /**
     * ctime is stored as a String with no parsing here, so any ordering or formatting by time has
     * to be done by the caller.
     */
    private String ctime;
    private int friend_id;
    private String avatar;
    private String nickname;
    private int sex;
    private int action_type_id;
    private int status;
    private int other_id;
    private String other;
    /**
     * group_id is a String, while friend_id and other_id are ints, so a group lookup must not be
     * fed one of the int ids without converting it.
     */
    private String group_id; // 赫兹id
    private String notice_id; // 系统消息id

    public int getNotice_type_id() {
        return notice_type_id;
    }

    public void setNotice_type_id(int notice_type_id) {
        this.notice_type_id = notice_type_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAction_type_id() {
        return action_type_id;
    }

    public void setAction_type_id(int action_type_id) {
        this.action_type_id = action_type_id;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(int friend_id) {
        this.friend_id = friend_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOther_id() {
        return other_id;
    }

    public void setOther_id(int other_id) {
        this.other_id = other_id;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    /**
     * The method returns the constant 1 for every message whatever its action_type_id, so an
     * adapter keyed on item type shows all rows with the one layout registered for 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
