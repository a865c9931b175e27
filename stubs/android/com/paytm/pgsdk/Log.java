// Stand-in for the Paytm payment gateway SDK (com.paytm.pgsdk), which no registry reachable here
// serves. A billing stand-in: no payment can be made here, so every transaction answers unpaid.
// Only what the screens call.
package com.paytm.pgsdk;

/** The SDK's logger; writes to android.util.Log. */
public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
