/*
 * List row that is either a section header holding only a title, or a data row holding an
 * ItemJoinParty along with its header text. The constructor used decides which, and getItemType
 * reports 0 or 1 to match.
 */
package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;

public class PickCircleMemberItem implements MultiItemEntity {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DATA = 1;
    private int type;
    private String header;
    private ItemJoinParty data;

    public PickCircleMemberItem(String header) {
        this.header = header;
        this.type = TYPE_HEADER;
    }

    public PickCircleMemberItem(String header, ItemJoinParty data) {
        this.data = data;
        this.header = header;
        this.type = TYPE_DATA;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getHeader() {
        return header;
    }

    public ItemJoinParty getData() {
        return data;
    }
}
