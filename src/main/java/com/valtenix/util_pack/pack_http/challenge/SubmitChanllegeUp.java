/*
 * Submits the video answer to a challenge. The forDaily flag is false unless the three-argument
 * constructor sets it. It chooses both the path in getUrl and the key under which fight_id is
 * sent, so the two methods must stay in agreement.
 */
package com.valtenix.util_pack.pack_http.challenge;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

/**
 * 应战之后，提交答案接口
 */

public class SubmitChanllegeUp extends PackHttpUp {

    //邀约活动id
    private String fight_id;
    //是否为每日挑战的接口
    private boolean forDaily = false;

    private String answer_type_id;
    private String answer_text ;
    private String answer_voice;
    private String answer_cover;
    private String answer_video;
    private int width,height;

    public SubmitChanllegeUp(String fight_id, String answer_video) {
        this.fight_id = fight_id;
        this.answer_video=answer_video;
    }

    public SubmitChanllegeUp(String fight_id,boolean forDaily, String answer_video) {
        this.fight_id = fight_id;
        this.forDaily = forDaily;
        this.answer_video=answer_video;
    }

    @Override
    public String getUrl() {
        if (forDaily){
            return "/home/api/fight/answereverydayfight";
        }else {
            return "/home/api/fight/answer";
        }
    }

    @Override
    public void addValueToMap() {
        if (forDaily){
            // A daily answer sends the id as fight_everyday_id to answereverydayfight. Any other
            // answer sends it as fight_id to answer.
            upMap.put("fight_everyday_id", fight_id);
        }else {
            upMap.put("fight_id", fight_id);
        }
        // answer_type_id is always "1", and text and voice are always empty. answer_cover stays
        // null and width and height stay 0, because no constructor sets them.
        upMap.put("answer_type_id", "1");
        upMap.put("answer_text", "");
        upMap.put("answer_voice", "");
        upMap.put("answer_video", answer_video);
        upMap.put("answer_cover", answer_cover);
        upMap.put("height", height);
        upMap.put("width", width);
    }

    @Override
    public boolean isFile() {
        return false;
    }
}
