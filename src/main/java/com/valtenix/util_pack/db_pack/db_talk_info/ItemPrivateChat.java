/*
 * Holds one chat message as public fields and maps it to the yql_talk table through saveTable,
 * using TableTalk's column names. copyData copies the 14 persisted fields from another item.
 * isPlayVoice and unReadCount are neither saved nor copied, so they exist only in memory. CHATTYPE
 * defines the contentType values 1, 2 and 3.
 */
package com.valtenix.util_pack.db_pack.db_talk_info;

import android.content.ContentValues;

public class ItemPrivateChat {


    public ItemPrivateChat() {

    }

    /**
     * 发送方ID
     */
    public String sendid;
    /**
     * 发送方名称
     */
    public String sendName;
    /**
     * 发送人头像
     */
    public String sendIcon;
    /**
     * 接收方ID
     */
    public String recId;
    /**
     * 接受方名称
     */
    public String recName;
    /**
     * 接收人头像
     */
    public String recIcon;
    /**
     * 消息的唯一ID
     */
    public String msgOnYouMiId;
    /**
     * 消息的时间
     */
    public long msgTime;
    /**
     * 消息是否已读 ,默认是已读    1已读  0未读
     */
    public int isRead = 1;
    /**
     * 消息内容
     */
    public String content;
    /**
     * 消息内容类型   txt1||img2 || voice3
     */
    public int contentType = 0;
    /**
     * 语音时长
     */
    public int voiceTime;
    /**
     * 文件在本地的位置
     */
    public String locFile;


    /**
     * 连接类型
     * private 1
     * audio 2
     * room 3
     */
    public int conType = 1;

    /**
     * The default contentType of 0 matches none of these constants, so a message stays untyped
     * until a caller sets one.
     */
    public class CHATTYPE {
        public final static int TXT = 1;
        public final static int IMG = 2;
        public final static int VOICE = 3;
    }


    public boolean isPlayVoice = false;

    //未读消息数
    public int unReadCount = 0;


    /**
     * msgTime, isRead, contentType, voiceTime and conType are put as numbers, although the schema
     * declares contentType and conType as TEXT. TableTalk reads them back with getInt and getLong.
     */
    public ContentValues saveTable() {
        ContentValues cv = new ContentValues();              //实例化一个ContentValues用来装载待插入的数据
        cv.put(TableTalk.sendid, sendid);
        cv.put(TableTalk.sendName, sendName);
        cv.put(TableTalk.sendIcon, sendIcon);
        cv.put(TableTalk.recId, recId);
        cv.put(TableTalk.recName, recName);
        cv.put(TableTalk.recIcon, recIcon);
        cv.put(TableTalk.content, content);
        cv.put(TableTalk.contentType, contentType);
        cv.put(TableTalk.msgTime, msgTime);
        cv.put(TableTalk.isRead, isRead);
        cv.put(TableTalk.msgOnYouMiId, msgOnYouMiId);
        cv.put(TableTalk.voiceTime, voiceTime);
        cv.put(TableTalk.locFile, locFile);
        cv.put(TableTalk.conType, conType);

        return cv;
    }

    public void copyData(ItemPrivateChat pd) {
        sendid = pd.sendid;
        sendName = pd.sendName;
        sendIcon = pd.sendIcon;
        recId = pd.recId;
        recName = pd.recName;
        recIcon = pd.recIcon;
        msgOnYouMiId = pd.msgOnYouMiId;
        msgTime = pd.msgTime;
        isRead = pd.isRead;
        content = pd.content;
        contentType = pd.contentType;
        voiceTime = pd.voiceTime;
        locFile = pd.locFile;
        conType = pd.conType;
    }


}
