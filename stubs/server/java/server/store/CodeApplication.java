package server.store;

/** A request for an invitation code by someone who has none; staff decide it. */
public final class CodeApplication {

    public static final int PENDING = 0;
    public static final int APPROVED = 1;
    public static final int REJECTED = 2;

    public int userId;
    public int state = PENDING;
    public long ctime;
    public long decideTime;
    /** The code issued on approval. */
    public String code = "";
}
