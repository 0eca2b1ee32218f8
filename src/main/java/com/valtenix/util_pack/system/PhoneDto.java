package com.valtenix.util_pack.system;

/**
 * One number of the phone's address book with the name it is stored under.
 */
public class PhoneDto {

    private String name;
    private String telPhone;

    public PhoneDto(String name, String telPhone) {
        this.name = name;
        this.telPhone = telPhone;
    }

    public String getName() {
        return name;
    }

    public String getTelPhone() {
        return telPhone;
    }
}
