/*
 * Builds the request that files a report against a target. The three public fields, set through
 * the constructor or assigned directly, go to add under matching keys when addValueToMap runs, and
 * getUrl supplies the fixed path.
 */
package com.valtenix.util_pack.pack_http.accusation;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackAccusationUp extends PackHttpUp {
    public String type_id;
    public String target_id;
    public String remark;

    public PackAccusationUp() {
    }

    /**
     *
     * @param type_id 类型
     * @param target_id 举报内容ID
     * @param remark 备注
     */
    public PackAccusationUp(String type_id, String target_id, String remark) {
        this.type_id = type_id;
        this.target_id = target_id;
        this.remark = remark;
    }

    @Override
    public void addValueToMap() {
        add("type_id", this.type_id);
        add("target_id", this.target_id);
        add("remark", this.remark);
    }

    @Override
    public String getUrl() {
        return "/home/api/friend/accusation";
    }
}
