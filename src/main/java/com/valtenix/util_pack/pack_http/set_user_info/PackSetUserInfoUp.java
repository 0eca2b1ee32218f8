/*
 * Profile update request for "/home/api/user/setinfo". Fields set through the ten-argument
 * constructor, or assigned after the no-argument one, are each passed to add under a key of the
 * same name.
 */
package com.valtenix.util_pack.pack_http.set_user_info;

import com.valtenix.util_pack.pack_http.httpbase.PackHttpUp;

public class PackSetUserInfoUp extends PackHttpUp {

    public String sex, nickname, birthday, occupation, educational, height, bwh, interest, quality;
    /**
     * signature is private and held as an Object, and only the ten-argument constructor assigns
     * it, so the no-argument form always passes null for it.
     */
    private Object signature;

    public PackSetUserInfoUp(String sex, String nickname, String birthday, String occupation, String educational, String height, String bwh, String interest, String quality, String signature) {
        this.sex = sex;
        this.nickname = nickname;
        this.birthday = birthday;
        this.occupation = occupation;
        this.educational = educational;
        this.height = height;
        this.bwh = bwh;
        this.interest = interest;
        this.quality = quality;
        this.signature = signature;
    }


    /**
     * Leaves every field null, so the caller assigns the public fields before the map is built.
     */
    public PackSetUserInfoUp() {
    }

    @Override
    public void addValueToMap() {
        add("sex", sex);
        add("nickname", nickname);
        add("birthday", birthday);
        add("occupation", occupation);
        add("educational", educational);
        add("height", height);
        add("bwh", bwh);
        add("interest", interest);
        add("quality", quality);
        // Every field is handed to add whether or not it was set; how null values are treated
        // depends on add.
        add("signature", signature);
    }

    @Override
    public String getUrl() {
        return "/home/api/user/setinfo";
    }
}
