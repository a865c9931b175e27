/*
 * Shows the stored account holder name and, on each creation, records under "phonehasfingerprint"
 * in the "userLoggedIn" preferences whether the device can authenticate its user. The flag is true
 * when fingerprint hardware is detected, or otherwise when the keyguard is secure. It is false
 * when the fingerprint service is absent or any exception occurs. The confirm button shows an
 * e-signature prompt through Basesalertdialog, and both that dialog's callback and the back key
 * open EsignatureActivity.
 */
package com.example.shirs.coop.ActivityPackage;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.util.Locale;

public class DashboardConfimed extends AppCompatActivity implements ShowListenerResponse {
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Basesalertdialog alertDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale.setDefault(new Locale("en","IN"));

        sharedPref = DashboardConfimed.this.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        setContentView(R.layout.activity_dashboard_confimed);
        alertDialogs=new Basesalertdialog(DashboardConfimed.this);

        TextView accholdname=(TextView)findViewById(R.id.accholdname);
        sharedPref = DashboardConfimed.this.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Defaults to "", which leaves the name label empty when no name was stored.
        String accholder =sharedPref.getString("name","");
        accholdname.setText(accholder);

        // Runs on every creation and overwrites any earlier value of the flag.
        getFingerPrint();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getFingerPrint() {
        // FingerprintManager exists only from API 23; older versions fall to the keyguard-only
        // branch below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try{
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(DashboardConfimed.KEYGUARD_SERVICE);
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(DashboardConfimed.FINGERPRINT_SERVICE);
                if (fingerprintManager != null) {
                    // isHardwareDetected does not check enrolment, so a device with a sensor but
                    // no enrolled fingerprint still records true.
                    if (!fingerprintManager.isHardwareDetected()) {
                        // Device doesn't support fingerprint authentication
                        if (isDeviceSecure()) {
                            editor.putBoolean("phonehasfingerprint", true);
                            // commit writes synchronously, so later reads of the flag see the new
                            // value.
                            editor.commit();
                        } else {
                            editor.putBoolean("phonehasfingerprint", false);
                            editor.commit();
                        }
                    } else {
                        editor.putBoolean("phonehasfingerprint", true);
                        editor.commit();
                    }
                } else {
                    editor.putBoolean("phonehasfingerprint", false);
                    editor.commit();
                    Log.e("dddd", String.valueOf(sharedPref.getBoolean("phonehasfingerprint", false)));
                }
            }
            catch (Exception e)
            {
                // Any failure from the service lookups records false rather than leaving a stale
                // value.
                e.printStackTrace();
                editor.putBoolean("phonehasfingerprint", false);
                editor.commit();
                Log.e("dddd", String.valueOf(e));
            }
        }
        else {
            // Below API 23 the decision rests on keyguard security alone.
            if (isDeviceSecure()) {
                editor.putBoolean("phonehasfingerprint", true);
                editor.commit();
            } else {
                editor.putBoolean("phonehasfingerprint",false);
                editor.commit();
            }
        }
    }

    public void dashboardconfirmed(View view) {
        // Bound to a view click; the dialog reports back through callback.
        alertDialogs.customAlertDialog(DashboardConfimed.this,"E-signature?","For secure transaction, please submit your e-sign",100,"Ok","");
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(DashboardConfimed.KEYGUARD_SERVICE);
        // The version test short-circuits, so isKeyguardSecure, which needs API 16, is only called
        // where it exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && keyguardManager.isKeyguardSecure();
    }
    @Override
    public void onBackPressed() {
        // Starts EsignatureActivity without finishing this one, so this screen remains on the back
        // stack.
        final Intent intent = new Intent(DashboardConfimed.this, EsignatureActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    @Override
    public void callback(String response) {
        // Navigates the same way for every response string; the value is not inspected.
        final Intent intent = new Intent(DashboardConfimed.this, EsignatureActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
}
