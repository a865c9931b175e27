/*
 * Splash entry point that applies AppTheme before super.onCreate and then checks for an active
 * network. Without a network it shows a dialog the user cannot cancel; its Close button ends the
 * task's activities through finishAffinity. With a network it opens First after SPLASH_TIME_OUT
 * milliseconds, using a slide animation.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.example.shirs.coop.R;

public class LauncherActivity extends AppCompatActivity {
    /**
     * Splash delay in milliseconds: 1500, so 1.5 s.
     */
    private static int SPLASH_TIME_OUT = 1500;
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // A null NetworkInfo means there is no default network; a connection that is still
        // connecting counts as online.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            new AlertDialog.Builder(this).setTitle("Not Connected to Internet").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false).setMessage("Please Connect to Internet and restart the app")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishAffinity();
                        }
                    }).create().show();
        } else {
            splashHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent i = new Intent(LauncherActivity.this, First.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                }
            }, SPLASH_TIME_OUT);
        }

    }

    @Override
    protected void onDestroy() {
        // Removes every pending post, so First is not started if the splash is destroyed within
        // the 1.5 s delay.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
