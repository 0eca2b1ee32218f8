/*
 * Mutable profile row that always reports TYPE_FEED_LABEL. It holds a text, an empty-state tip and
 * a showEmpty flag, which stay null, null and false until their setters run.
 */
package com.valtenix.model;

public class ProfileLabel implements IUserProfileItem {
    private boolean showEmpty;
    private String text;
    private String emptyTip;

    public boolean isShowEmpty() {
        return showEmpty;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEmptyTip() {
        return emptyTip;
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    @Override
    public int getItemType() {
        return TYPE_FEED_LABEL;
    }
}
