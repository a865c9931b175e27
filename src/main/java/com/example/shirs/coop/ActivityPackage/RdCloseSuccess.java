/*
 * Shows a closure summary with the Maturity amount, the penalty and charges, and the time the
 * screen opened. Every value except the time comes from intent extras. Leaving by Up or Back opens
 * BottomNavigationActivty instead of returning to the previous screen.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RdCloseSuccess extends AppCompatActivity {
    private TextView amountTv,amount1Tv,ChargesTv,timeTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_close);
        Locale.setDefault(new Locale("en","IN"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
         Intent i=getIntent();
        String Maturity=i.getStringExtra("Maturity");
        String penalty=i.getStringExtra("penalty");
        String Charges=i.getStringExtra("Charges");
        ChargesTv=(TextView)findViewById(R.id.Charges);
        amount1Tv=(TextView)findViewById(R.id.amount1);
        timeTv=(TextView)findViewById(R.id.time);
        amountTv=(TextView)findViewById(R.id.amount);
        // Both amount views show the same Maturity text.
        amount1Tv.setText(Maturity);
        amountTv.setText(Maturity);
        // For example, penalty 2 and Charges 50 give "2% +Rs. 50"; a missing extra appears as the
        // text null.
        ChargesTv.setText(penalty+"% +Rs. "+Charges);
        // The time is the device clock when the screen is created, not a value from the intent.
        Calendar c = Calendar.getInstance();
        // hh is 12-hour with an AM/PM marker, so 14:30 shows as "02:30 PM". The pattern follows the
        // en-IN default set above.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        String formattedDate = sdf.format(c.getTime());
        timeTv.setText(formattedDate);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Starts the home screen and finishes this one, as Back does.
        Intent intent = new Intent(this, BottomNavigationActivty.class);
        startActivity(intent);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen and finishes this activity.
        Intent intent = new Intent(this, BottomNavigationActivty.class);
        startActivity(intent);
        finish();
    }
}
