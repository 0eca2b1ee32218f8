/*
 * Sets the next day's question for a group's daily challenge.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 设置每日挑战的明日任务
 *
 */

public class SetTomorrowChallengeSubjectUp extends PackHttpUp {

    private String groupId;
    private String subjectTitle;
    private int subjectId;

    public SetTomorrowChallengeSubjectUp(String groupId, String subjectTitle, int subjectId) {
        this.groupId = groupId;
        this.subjectTitle = subjectTitle;
        this.subjectId = subjectId;
    }

    @Override
    public void addValueToMap() {
        // subjectId is sent as question_id and subjectTitle as title, so the wire keys differ from
        // the parameter names. groupId goes out unchanged as group_id.
        add("question_id", subjectId);
        add("group_id", groupId);
        add("title", subjectTitle);
    }

    @Override
    public String getUrl() {
        return "/home/api/fight/settomorrowfight";
    }
}
