/*
 * Reports whether the device has a network connection, or is establishing one.
 */
package com.example.shirs.coop.Model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkState {

    public static boolean isOnline(Context mcontext) {
        ConnectivityManager cm = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isWifi = false;
        boolean isMobile = false;
        boolean isConnected = false;
        cm.getActiveNetworkInfo();
        if (wifiNetwork != null) {
            isWifi = wifiNetwork.isConnectedOrConnecting();
        }

        if (mobileNetwork != null) {
            isMobile = mobileNetwork.isConnectedOrConnecting();
        }
        // When there is no active network, the mobile network's state stands in, so a mobile link
        // that is still connecting counts as online.
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnectedOrConnecting();
        }else {
            isConnected =isMobile;
        }
        // Wi-Fi alone is enough: a Wi-Fi network that is connected or connecting returns true even
        // if the active-network check came back false.
        if (isWifi || (isConnected)) {
            return true;
        }else {
            return false;
        }


    }
}
