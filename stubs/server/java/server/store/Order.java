package server.store;

/** A recharge order (pay/create). It stays unpaid: only the payment provider (here, a test) marks it paid. */
public final class Order {

    public int id;
    public int userId;
    public String payNo = "";
    public int cardId;
    public String payTypeId = "";
    public String orderTypeId = "1";
    /** Yuan, as text ("98.00"). */
    public String money = "0.00";
    public int diamond;
    /** 0 unpaid, 1 paid. */
    public int status;
    public String remark = "";
    public String prepayId = "";
    public long ctime;
    public long payTime;
}
