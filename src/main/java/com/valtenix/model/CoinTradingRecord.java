package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One account log row. catalog is "diamond" or "coin"; type_id 1 is income.
 */
public class CoinTradingRecord implements MultiItemEntity {
    private String catalog;
    private int type_id;
    private String value;
    private String remark;
    private String ctime;

    /**
     * All rows share view type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public String getCatalog() {
        return catalog;
    }

    public int getType_id() {
        return type_id;
    }

    public String getValue() {
        return value;
    }

    public String getRemark() {
        return remark;
    }

    public String getCtime() {
        return ctime;
    }
}
