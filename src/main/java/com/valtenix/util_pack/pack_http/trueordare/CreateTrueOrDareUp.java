/*
 * Sends a new truth or dare entry as a file-type request: the constructor stores seven values and
 * addValueToMap writes each one as a string straight into upMap.
 */
package com.valtenix.util_pack.pack_http.trueordare;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 创建真心话、大冒险上行
 */

public class CreateTrueOrDareUp extends PackHttpUp {

    // 题库
    public static final int SUBJECT_TYPE_LIB = 1;
    // 自定义
    public static final int SUBJECT_TYPE_CUSTOM = 2;

    // 圈子
    public static final String GROUP_TYPE_CIRCLE = "c";
    // 屋顶
    public static final String GROUP_TYPE_ROOF = "h";
    // Party
    public static final String GROUP_TYPE_PARTY = "m";

    private int subjectId;
    private int subjectType;
    private String question;
    private int answer;
    private int joinNum;
    private int money;
    private String targetId;

    /**
     * Argument order differs from field order: money comes before joinNum, so swapping them at a
     * call site sends the wrong values.
     */
    public CreateTrueOrDareUp(int subjectId, int subjectType, String question, int answer, int money, int joinNum, String targetId) {
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.question = question;
        this.money = money;
        this.targetId = targetId;
        this.answer = answer;
        this.joinNum = joinNum;
    }

    @Override
    public String getUrl() {
        return "/home/api/supertruth/add";
    }

    @Override
    public void addValueToMap() {
        // subjectType goes out as truth_type_id and subjectId as truth_id; ints become decimal
        // text, so 3 becomes "3".
        upMap.put("truth_type_id", subjectType + "");
        upMap.put("truth_id", subjectId + "");
        // Concatenation turns a null question or targetId into the text "null" rather than leaving
        // the key out.
        upMap.put("question", question + "");
        upMap.put("answer", answer + "");
        upMap.put("money", money + "");
        upMap.put("join_num", joinNum + "");
        upMap.put("target_id", targetId + "");
    }

    @Override
    public boolean isFile() {
        return true;
    }
}
