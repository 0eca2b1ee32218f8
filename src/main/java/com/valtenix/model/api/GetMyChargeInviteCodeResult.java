/*
 * Carries an invite code string along with three int values named diamond, invite_type_id and
 * money, each exposed through a plain getter and setter. The ints read as zero and the code reads
 * as null until their setters are called.
 */
package com.valtenix.model.api;

public class GetMyChargeInviteCodeResult {
    private String invite_code;
    private int diamond;
    private int invite_type_id;
    private int money;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getInvite_type_id() {
        return invite_type_id;
    }

    public void setInvite_type_id(int invite_type_id) {
        this.invite_type_id = invite_type_id;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
