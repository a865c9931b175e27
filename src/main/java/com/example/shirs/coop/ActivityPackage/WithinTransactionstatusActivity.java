/*
 * Shows a receipt for a transfer, built only from Intent extras: name, recipient id, status,
 * transaction id and amount. The recipient label is chosen from the length of the recipient id. A
 * status of exactly "1" selects the success layout with the transaction id, and any other value
 * selects the failed layout. The displayed time is when the screen opened. Back and up both
 * restart BottomNavigationActivty with CLEAR_TOP and NEW_TASK.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WithinTransactionstatusActivity extends AppCompatActivity {
    private ImageView imagevw;
    private TextView amountTv, nameTv1;
    private TextView statusTv, statusTv1;
    private TextView transidTv, labelid, nameET;
    private TextView tomemidTv;
    private TextView timeTv, transstatusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_within_transactionstatus);

        Locale.setDefault(new Locale("en", "IN"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);


        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String transferto = intent.getStringExtra("transferto");
        // The status is read from the extra named "satus".
        String status = intent.getStringExtra("satus");
        String transid = intent.getStringExtra("transid");
        String amount = intent.getStringExtra("amount");

        imagevw = (ImageView) findViewById(R.id.image);
        labelid = (TextView) findViewById(R.id.labelid);
        nameET = (TextView) findViewById(R.id.name);
        transstatusTv=(TextView)findViewById(R.id.transactionstatus);
        amountTv = (TextView) findViewById(R.id.amount);
        statusTv = (TextView) findViewById(R.id.status);
        statusTv1 = (TextView) findViewById(R.id.status1);
        nameTv1 = (TextView) findViewById(R.id.name1);
        tomemidTv = (TextView) findViewById(R.id.tomemberid);
        transidTv = (TextView) findViewById(R.id.transid);
        timeTv = (TextView) findViewById(R.id.time);

        nameET.setText(name);
        nameTv1.setText(name);
        // Recipient ids longer than 6 characters are labelled as phone numbers. For example,
        // "9876543210" (10 characters) gets "Phone number :", while "123456" (6 characters) gets
        // "Business Account ID :".
        if (transferto.length() > 6) {
            labelid.setText("Phone number :");
        } else {
            labelid.setText("Business Account ID :");
        }
        tomemidTv.setText(transferto);

        // Only the exact string "1" counts as success, so "01" or "success" shows the failed
        // layout. The failed branch never sets transidTv.
        if (status.matches("1")) {
            imagevw.setBackgroundResource(R.mipmap.ic_transfer_success_black_l);
            statusTv1.setVisibility(View.GONE);
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("  Transferred Successfully");
            transidTv.setText("Transaction Id :"+transid);
            transstatusTv.setText("Transfer Successful");
        } else {
            imagevw.setBackgroundResource(R.mipmap.ic_error_outline_black);
            statusTv.setVisibility(View.GONE);
            statusTv1.setVisibility(View.VISIBLE);
            statusTv1.setText("  Transferred Failed");
            transstatusTv.setText("Transfer Failed");
        }

        // ".00" is appended to whatever text arrives, so "250" is shown as " 250.00".
        amountTv.setText(" " + amount+".00");
        // The formatter below uses the default locale, which onCreate set to en-IN above, for the
        // month abbreviation and the AM/PM marker.
        Calendar mcurrentTime = Calendar.getInstance();
        // This is the time the screen opened, not the transaction time. hh is 12-hour with an
        // AM/PM marker.
        String ts = new SimpleDateFormat("dd MMM hh:mm a").format(mcurrentTime.getTime());

        timeTv.setText(ts);

    }


    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(WithinTransactionstatusActivity.this, BottomNavigationActivty.class);
        // CLEAR_TOP removes the activities above an existing BottomNavigationActivty, including
        // this receipt, so it is not left on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        return false;
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(WithinTransactionstatusActivity.this, BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // The navigation intent is started first. super then finishes this activity as well.
        super.onBackPressed();
    }
}
