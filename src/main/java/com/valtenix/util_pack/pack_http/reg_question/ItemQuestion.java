/*
 * Holds one question row. copy overwrites all seven fields with those of dto, sharing its String
 * references, and throws NullPointerException if dto is null.
 */
package com.valtenix.util_pack.pack_http.reg_question;

public class ItemQuestion {
    public String id;
    public String title;
    public String remark;
    public String sort;
    public String ctime;
    public String status;
    public String type_id;

    public void copy(ItemQuestion dto) {
        id = dto.id;
        title = dto.title;
        remark = dto.remark;
        sort = dto.sort;
        ctime = dto.ctime;
        status = dto.status;
        type_id = dto.type_id;
    }
}
