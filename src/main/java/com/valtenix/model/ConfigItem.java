package com.valtenix.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One dictionary entry (for example a report reason): item_name is shown, item_value is sent.
 */
public class ConfigItem implements MultiItemEntity {
    private String item_value;
    private String item_name;

    public String getItem_value() {
        return item_value;
    }

    public String getItem_name() {
        return item_name;
    }

    /**
     * All entries share view type 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
