/*
 * Holds, for the whole process, the most recent challenge submission: setLastCommitFight stores a
 * list position, the UIMessage and its SubmitChallengeMsg together, and the getters return them
 * until the next call. Before any call they read as 0 and null.
 */
package com.valtenix.util_pack.rongyun.proviter;

import com.valtenix.util_pack.rongyun.self_bean.SubmitChallengeMsg;

import io.rong.imkit.model.UIMessage;

public class ToolFightVideo {
    private static ToolFightVideo instance;
    private int position;
    private UIMessage uiMessage;
    private SubmitChallengeMsg fightMsg;
    private ToolFightVideo() {
    }
    public static ToolFightVideo getInstance() {
        if (instance == null) {
            instance = new ToolFightVideo();
        }
        return instance;
    }

    public void setLastCommitFight(int position, UIMessage uiMessage,SubmitChallengeMsg fightMsg) {
        this.position = position;
        this.uiMessage = uiMessage;
        this.fightMsg = fightMsg;
    }
    public SubmitChallengeMsg getFightInfo(){
        return fightMsg;
    }
    public UIMessage getLastFight() {
        return uiMessage;
    }

    public int getPosition() {
        return position;
    }
}
