/*
 * Builds the request that creates a challenge. The five-argument constructor sets TYPE_ONE and
 * leaves joinNum and needNum at 0. The seven-argument constructor sets TYPE_MULTI and also fills
 * both counts. addValueToMap writes every field into upMap as a string, and isFile returns true.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 创建邀约
 */

public class CreateChallengeUp extends PackHttpUp {

    public static final String GROUP_TYPE_CIRCLE = "c";
    public static final String GROUP_TYPE_PARTY = "m";
    public static final String GROUP_TYPE_ROOF = "h";

    public static final int TYPE_FRIEND = 1;
    public static final int TYPE_DAILY = 2;
    public static final int TYPE_ONE = 3;
    public static final int TYPE_MULTI = 4;

    /**
     * These are the values for subjectType, which is sent as truth_type_id: 1 for a question from
     * the library, 2 for a custom one.
     */
    public static final int SUBJECT_TYPE_LIB = 1;
    public static final int SUBJECT_TYPE_CUSTOM = 2;
    private int type = TYPE_ONE;


    private int subjectId;
    private int subjectType;
    private String question;
    private int money;
    private int joinNum;
    private int needNum;

    private String targetId;

    /**
     * @param subjectType 1题库, 2自定义
     */
    public CreateChallengeUp(int subjectId, int subjectType, String question, int money, String targetId) {
        this.type = TYPE_ONE;
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.question = question;
        this.money = money;
        this.targetId = targetId;
    }

    /**
     * @param subjectType 1题库, 2自定义
     */
    public CreateChallengeUp(int subjectId, int subjectType, String question, int money, String targetId, int joinNum, int needNum) {
        this.type = TYPE_MULTI;
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.question = question;
        this.money = money;
        this.targetId = targetId;
        this.joinNum = joinNum;
        this.needNum = needNum;
    }


    @Override
    public void addValueToMap() {
        // Prefixing each value with an empty string turns it into text. For example, TYPE_MULTI
        // and money 50 go out as "4" and "50". A single-target challenge sends join_num and
        // need_num as "0".
        upMap.put("fight_type_id", "" + type);
        upMap.put("truth_type_id", "" + subjectType);
        upMap.put("truth_id", "" + subjectId);
        upMap.put("question", "" + question);
        upMap.put("money", "" + money);
        upMap.put("join_num", "" + joinNum);
        upMap.put("need_num", "" + needNum);
        upMap.put("target_id", "" + targetId);    }

    @Override
    public String getUrl() {
        return "/home/api/fight/add";
    }

    @Override
    public boolean isFile() {
        return true;
    }
}
