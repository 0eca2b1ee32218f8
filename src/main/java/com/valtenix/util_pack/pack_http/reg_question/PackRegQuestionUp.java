/*
 * Requests the question list at /home/api/user/gettruth using the page, limit and type parameters.
 * The defaults send page 1, limit 200 and type 1.
 */
package com.valtenix.util_pack.pack_http.reg_question;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackRegQuestionUp extends PackHttpUp {

    public int page = 1;
    public int limit = 200;
    public int type = 1;

    @Override
    public void addValueToMap() {
        add("page", page);
        add("limit", limit);
        add("type", type);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/gettruth";
    }
}
