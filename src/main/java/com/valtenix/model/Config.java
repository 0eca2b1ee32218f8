package com.valtenix.model;

/**
 * One server setting (public/getsetting), looked up by key such as "1-1" or "2-43" through
 * ConfigRoof.getConfigValue. value is text (usually a number); a tiered setting applies to users
 * whose level lies within min_level..max_level.
 */
public class Config {
    private String key;
    private String value;
    private int min_level;
    private int max_level;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getMin_level() {
        return min_level;
    }

    public int getMax_level() {
        return max_level;
    }
}
