// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry reachable here
// serves. A billing stand-in: no payment can be made here, so every transaction answers unpaid.
// Only what the screens call.
package com.paytm.pgsdk;

import java.util.HashMap;

/** The order parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...). */
public class PaytmOrder {

    private final HashMap<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    HashMap<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
