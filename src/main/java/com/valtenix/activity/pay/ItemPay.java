package com.valtenix.activity.pay;

/**
 * One diamond recharge plan (recharge/getcard), filled by PackPayListDown. type "1" is a
 * discounted plan whose original diamond count is shown beside real_diamond; money is the price
 * in yuan. Every value is kept as the text sent.
 */
public class ItemPay {
    public String id;
    public String type;
    /**
     * JSON key "abstract" (a Java keyword): the discount label.
     */
    public String _abstract;
    public String diamond;
    public String real_diamond;
    public String money;
    public String remark;
}
