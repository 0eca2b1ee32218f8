package server.store;

/** An invitation code staff or a member created. */
public final class InviteCode {

    public String code;
    /** 0 plain, 1 experience (time-limited membership), 2 carries money. */
    public int type;
    /** Account that owns it, 0 for staff. */
    public int ownerId;
    public String invitor = "";
    public int money;
    /** Experience length in days (type 1). */
    public int limitDays;
    /** Uses left, -1 unlimited. */
    public int usesLeft = -1;
    public long ctime;
}
