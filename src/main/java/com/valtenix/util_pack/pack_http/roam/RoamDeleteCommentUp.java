/*
 * Request for /home/api/dynamics/delcomment that sends the comment id given at construction under
 * comment_id, passing the int to add unchanged.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class RoamDeleteCommentUp extends PackHttpUp {
    private int comment_id;

    public RoamDeleteCommentUp(int comment_id) {
        this.comment_id = comment_id;
    }

    @Override
    public void addValueToMap() {
        add("comment_id",comment_id);
    }

    @Override
    public String getUrl() {
        return "/home/api/dynamics/delcomment";
    }
}
