// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry reachable here
// serves. A billing stand-in: no payment can be made here, so every transaction answers unpaid.
// Only what the screens call.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class PaytmPGService {

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /**
     * No gateway is reachable, so nothing is charged: the callback gets at once a response whose
     * STATUS is TXN_FAILURE, for the order given to initialize.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParametersToPGServer,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Payment gateway not available");
        Map<String, String> params = order == null ? null : order.getRequestParamMap();
        if (params != null) {
            response.putString("ORDERID", params.get("ORDER_ID"));
            response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        }
        Log.d("PaytmPGService", "transaction not made: " + response);
        callback.onTransactionResponse(response);
    }
}
