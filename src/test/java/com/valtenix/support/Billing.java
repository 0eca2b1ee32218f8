package com.valtenix.support;

import server.store.Store;

/**
 * The payment provider's notice that an order is paid. Billing answers unpaid: only a test gives
 * this notice, and only here.
 */
public final class Billing {

    private Billing() {
    }

    public static void pay(Store store, int orderId) {
        store.order(orderId).status = 1;
        store.settlePaidOrder(orderId);
    }
}
