/*
 * Shows a fixed layout and, on Back, returns to FacebookActivity instead of closing.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.shirs.coop.R;

public class SampleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
    }
    /**
     * If FacebookActivity is already in the task, CLEAR_TOP closes the activities above it, this
     * one included; super is not called.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(SampleActivity.this, FacebookActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
