/*
 * Holds a card's name, info text and image string behind plain getters and setters; the
 * constructor's second argument becomes the info and the third becomes the images.
 */
package com.valtenix.activity.chose_girl.chosetest;

public class CardMode {
    private String name;
    private String girlInfo;

    public CardMode(String name, String st, String images) {
        this.name = name;
        this.girlInfo = st;
        this.images = images;
    }

    private String images;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return girlInfo;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setInfo(String s) {
        this.girlInfo = s;
    }

    public void setImages(String s) {
        this.images = s;
    }

    public String getImages() {
        return images;
    }
}
