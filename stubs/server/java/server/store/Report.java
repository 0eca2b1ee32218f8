package server.store;

/** A report (friend/accusation) filed for staff: against an account or a group chat. */
public final class Report {

    public int id;
    public int reporterId;
    /** A user id, or a group id (c_/h_/m_). */
    public String targetId = "";
    /** item_value of the AccusationType dictionary. */
    public String typeId = "";
    public String remark = "";
    public long ctime;
}
