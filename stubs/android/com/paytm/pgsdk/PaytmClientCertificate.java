// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry reachable here
// serves. A billing stand-in: no payment can be made here, so every transaction answers unpaid.
// Only what the screens call.
package com.paytm.pgsdk;

/** The client certificate initialize takes; the screens pass none. */
public class PaytmClientCertificate {
}
