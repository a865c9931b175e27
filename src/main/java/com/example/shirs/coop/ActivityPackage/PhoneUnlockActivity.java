package com.example.shirs.coop.ActivityPackage;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.util.Locale;

/**
 * Quick-access set-up for phones with a fingerprint or screen lock, opened from HomeFragment's
 * "Set MPin for quick access?" prompt. The user either turns on phone unlock, confirmed with the
 * phone's own lock, which sets "phoneUnlock" for the quick-access login, or sets an MPin in
 * ConfirmPasscodeActivity as on other phones.
 */
public class PhoneUnlockActivity extends AppCompatActivity implements ShowListenerResponse {
    private static final int LOCK_REQUEST_CODE = 221;
    private static final int SECURITY_SETTING_REQUEST_CODE = 233;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Basesalertdialog alertdialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_unlock);
        Locale.setDefault(new Locale("en", "IN"));
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        alertdialogs = new Basesalertdialog(PhoneUnlockActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Set up Quick access");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        findViewById(R.id.usephoneunlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPhoneLock();
            }
        });
        findViewById(R.id.setmpininstead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneUnlockActivity.this, ConfirmPasscodeActivity.class);
                intent.putExtra("Title", "Set up Quick access");
                intent.putExtra("value", 2);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Asks for the phone's PIN, pattern or password, as BottomNavigationActivty.getData() does. A
     * phone without a screen lock gets the security settings instead.
     */
    private void confirmPhoneLock() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        Intent i = km.createConfirmDeviceCredentialIntent("Use Phone PIN", "Enter your Phone Lock PIN, Pattern or Password");
        if (i != null) {
            startActivityForResult(i, LOCK_REQUEST_CODE);
        } else {
            Toast.makeText(this, "Please set a screen lock on this phone first", Toast.LENGTH_LONG).show();
            try {
                startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), SECURITY_SETTING_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // "mpinlater" stops HomeFragment from asking again.
                editor.putBoolean("phoneUnlock", true);
                editor.putString("mpinlater", "mpin");
                editor.commit();
                alertdialogs.customAlertDialog(PhoneUnlockActivity.this, "Phone unlock enabled", "You can now login with the screen lock of this phone.", 10, "Done", "");
            } else {
                Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Leaving without a choice counts as "later", as in ConfirmPasscodeActivity.
     */
    @Override
    public void onBackPressed() {
        editor.putString("mpinlater", "mpin");
        editor.commit();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void callback(String response) {
        if (response.matches("10")) {
            Intent intent = new Intent(PhoneUnlockActivity.this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }
}
