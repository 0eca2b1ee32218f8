/*
 * Plain mutable pair of a Photo and a RoamFeed. Both are set at construction and can be replaced
 * later through setters.
 */
package com.valtenix.model;

public class RoamFeedPhoto {

    private Photo photo;

    private RoamFeed feed;

    public RoamFeedPhoto(Photo photo, RoamFeed feed) {
        this.photo = photo;
        this.feed = feed;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public RoamFeed getFeed() {
        return feed;
    }

    public void setFeed(RoamFeed feed) {
        this.feed = feed;
    }
}
