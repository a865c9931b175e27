// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry reachable here
// serves. A billing stand-in: no payment can be made here, so every transaction answers unpaid.
// Only what the screens call.
package com.paytm.pgsdk;

import android.os.Bundle;

/** How a transaction ends. */
public interface PaytmPaymentTransactionCallback {

    void someUIErrorOccurred(String inErrorMessage);

    /** The gateway's answer; its STATUS is TXN_SUCCESS or TXN_FAILURE. */
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
