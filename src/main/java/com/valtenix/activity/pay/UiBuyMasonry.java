/*
 * Receives a payment outcome; ActivityPay treats an empty or null errStr as success and shows any
 * other text.
 */
package com.valtenix.activity.pay;

public interface UiBuyMasonry {
    void playResult(String errStr);
}
