package server.store;

/** A verification code made for one phone number and purpose (SMS type 1, 2, 4, 5). */
public final class SmsCode {

    public String area;
    public String mobile;
    public String type;
    public String code;
    public long ctime;
    public int attempts;
    public boolean used;
}
