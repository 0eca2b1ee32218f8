/*
 * Holds the message type strings that tell chat messages apart, the short codes for the kinds of
 * red packet, and the prefixes that mark a conversation id as a party, house or circle. getRedType
 * maps a numeric type string from "1" to "5" onto one of the red packet codes. getRedTyteTxt maps
 * the same input onto a display string from the app resources.
 */
package com.valtenix.util_pack.rongyun;

import android.content.Context;

import com.valtenix.R;

public class ToolMsgType {
    public static final String DismissGroupMsg = "WD:DismissGroupMsg";// 通知，组解散了

    /**
     * 融云自带
     */
    /**
     * 文本消息类型。
     */
    public static final String TextMessage = "RC:TxtMsg";
    /**
     * 图片消息类型。
     */
    public static final String ImageMessage = "RC:ImgMsg";
    /**
     * 图文消息类型。
     */
    public static final String RichContentMessage = "RC:ImgTextMsg";
    /**
     * 语音消息类型。
     */
    public static final String VoiceMessage = "RC:VcMsg";

    /**
     * 小视频消息类型
     */
    public static final String SimpVideoMsg = "RC:SightMsg";

    /**
     * 系统或者测试发发送通知消息
     */
    public static final String WorldNtf = "WD:WorldNtf";
    /**
     * 系统信息通知
     */
    public static final String System = "RC:InfoNtf";

    /**
     * App-defined system message type; AdapterProvider's no-avatar check does not list it, so such
     * messages are drawn with a sender name and avatar.
     */
    public static final String SystemMsg = "WD:SystemMsg";


    public static final String FightEveryday = "WD:FightEveryday";
    public static final String FightEverydayAuditing = "WD:FightEverydayAuditing";
    public static final String FightEverydayAnswer = "WD:FightEverydayAnswer";

    //自己发送要去的通知
    public static final String SystemMy = "WD:InfoNtf";
    /**
     * 撤回通知
     */
    public static final String BackMsg = "RC:RcNtf";// 撤回
    /**
     * 通知，离开聊天室
     */
    public static final String LeaveGroupMsg = "WD:LeaveGroupMsg";// 通知，离开聊天室
    /**
     * 带表情消息类型
     */
    public static final String EmoticanMsg = "WD:EmoticonMsg";
    /**
     * 结交请求消息
     */
    public static final String FriendMessage = "WD:FriendRequestMsg";
    /**
     * 红包消息
     */
    public static final String HongBaoMessage = "WD:RedPacketMsg";

    /**
     * 返回位置
     */
    public static final String GetPositionMsg = "WD:GetPositionMsg";

    /**
     * 发送位置
     */
    public static final String SendPositionMsg = "WD:SendPositionMsg";

    /**
     * 系统消息类型  订单相关
     */
    public static final String SystemRequestMsg = "WD:SystemRequestMsg";

    /**
     * 悬赏
     */
    public static final String SystemChallengeMsg = "WD:SystemChallengeMsg";
    /**
     * 悬赏提交
     */
    public static final String CommitTiaoZhanMessage = "WD:SubmitChallengeMsg";
    /**
     * 挑战
     */
    public static final String TiaoZhanMessage = "WD:ChallengeMsg";
    /**
     * super truth
     */
    public static final String SuperTruthMessage = "WD:SuperTruthMsg";
    /**
     * super truth answer
     */
    public static final String SuperTruthAnswerMsg = "WD:SuperTruthAnswerMsg";
    /**
     * 开始app
     */
    public static final String StartApp = "WD:canStartAppHaHa";


//红包相关

    /**
     * 普通红包
     */
    public static final String pthb = "pthb";
    /**
     * 拼手气
     */
    public static final String psqhb = "psqhb";
    /**
     * 口令红包
     */
    public static final String klhb = "klhb";
    /**
     * 表达红包
     */
    public static final String bdhb = "bdhb";
    /**
     * 接龙奖励
     */
    public static final String jhjl = "jhjl";


    /**
     * A conversation id that starts with one of these prefixes names a party (m_), house (h_) or
     * circle (c_). PreserterChatNew strips the prefix to get the id for the matching detail
     * request, so "c_42" becomes "42".
     */
    public static final String rootParty = "m_";
    public static final String rootHourse = "h_";
    public static final String rootCircle = "c_";

    /**
     * 获取红包类型
     */
    public static String getRedType(String strType) {
        // strType must not be null because equals is called on it; "1" returns pthb and "3"
        // returns klhb.
        if (strType.equals("1")) {
            return pthb;
        } else if (strType.equals("2")) {
            return psqhb;
        } else if (strType.equals("3")) {
            return klhb;
        } else if (strType.equals("4")) {
            return bdhb;
        } else if (strType.equals("5")) {
            return jhjl;
        }
        // Any string outside "1" to "5", including an empty one, falls back to the ordinary red
        // packet code.
        return pthb;
    }

    /**
     * Uses the same numeric mapping as getRedType, but each case loads a display string from the
     * resources of the given context, so context and strType must both be non-null.
     */
    public static String getRedTyteTxt(Context context, String strType) {
        if (strType.equals("1")) {
            return context.getResources().getString(R.string.redpack_pthb);
        } else if (strType.equals("2")) {
            return context.getResources().getString(R.string.redpack_psqhb);
        } else if (strType.equals("3")) {
            return context.getResources().getString(R.string.redpack_klhb);
        } else if (strType.equals("4")) {
            return context.getResources().getString(R.string.redpack_bdhb);
        } else if (strType.equals("5")) {
            return context.getResources().getString(R.string.redpack_jhjl);
        }
        // Unlike getRedType, an unknown type is returned unchanged, so "9" is shown as the text 9
        // rather than as a default label.
        return strType;
    }
}
