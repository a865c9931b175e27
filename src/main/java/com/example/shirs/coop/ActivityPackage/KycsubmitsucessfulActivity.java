/*
 * Confirmation screen after KYC submission, with a close icon as the up button. Both up and back
 * open BottomNavigationActivty and finish this activity.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.example.shirs.coop.R;

import java.util.Locale;

public class KycsubmitsucessfulActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default locale before the layout is inflated.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        setContentView(R.layout.activity_kycsubmitsucessful);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_close_white);

    }
    @Override
    public boolean onSupportNavigateUp() {
        // The home screen is started without flags, so this screen finishes to leave the back
        // stack.
        Intent intent = new Intent(this, BottomNavigationActivty.class);
        startActivity(intent);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the up button: it starts the home screen and then finishes this one, so pressing
        // back there cannot come back here.
        Intent intent = new Intent(this, BottomNavigationActivty.class);
        startActivity(intent);
        finish();
    }

}
