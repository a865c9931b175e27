/*
 * Shows a receipt for a transfer to the member's own bank account, built entirely from intent
 * extras. The sender supplies accounum, ifsc, status, transid and amount. A status of "1" shows
 * the transfer as in progress together with its transaction id; any other value shows it as
 * failed. The time printed is the device clock at the moment the screen is created. Both up and
 * back open BottomNavigationActivty with CLEAR_TOP, so the user cannot step back onto this
 * receipt.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyBankTransactionstatusActivity extends AppCompatActivity {
    private TextView amount,amount1,status,status1,name,name1,tomemid,transid,accountnum,accnumifsc,time;
    private TextView transstatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale locale = new Locale("en","IN");
        Locale.setDefault(locale);
        setContentView(R.layout.activity_mybank_transactionstatus);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        Intent intent = getIntent();
        // The extra key is spelled "accounum", so the sender must use this exact spelling or the
        // number shows as null.
        String accounum = intent.getStringExtra("accounum");
        String ifsc = intent.getStringExtra("ifsc");
        String status = intent.getStringExtra("status");
        String transid = intent.getStringExtra("transid");
        String amount = intent.getStringExtra("amount");
        intent.getStringExtra("acccname");
        intent.getStringExtra("descrpition");
                accnumifsc = findViewById(R.id.ifsc);
                accountnum = findViewById(R.id.accountnumber);
                transstatus = findViewById(R.id.transactionstatus);
                this.amount = findViewById(R.id.amount);
                this.amount1 = findViewById(R.id.amount1);
                this.status = findViewById(R.id.status);
                this.status1 = findViewById(R.id.status1);
                name1 = findViewById(R.id.name1);
                tomemid = findViewById(R.id.tomemberid);
                this.transid = findViewById(R.id.transid);
                time = findViewById(R.id.time);

                accountnum.setText(accounum);
                // Shown as "number,ifsc", for example "12345,ABCD0001".
                accnumifsc.setText(accounum+","+ifsc);
                // This is an exact whole-string match, so only "1" counts as in progress and every
                // other value, such as "0" or "2", shows failed. The transaction id is set only on
                // the in-progress path.
                if (status.matches("1")) {
                    this.status1.setVisibility(View.GONE);
                    this.status.setVisibility(View.VISIBLE);
                    this.status.setText("Transfer in progress");
                    this.transid.setText("Transaction Id :"+transid);
                    transstatus.setText("Transfer in progress");
                }else
                    {
                        this.status.setVisibility(View.GONE);
                        this.status1.setVisibility(View.VISIBLE);
                        this.status1.setText("Transfer failed");
                        transstatus.setText("Transfer failed");
                    }
                    // The amount is treated as whole rupees with ".00" appended, so "500" appears
                    // as " 500.00" in both amount fields.
                    this.amount.setText(" " +amount+".00");
                    this.amount1.setText(" " +amount+".00");

                    // The timestamp comes from the device clock when this screen is built, not
                    // from the transfer data in the extras.
                    Calendar calendar = Calendar.getInstance();
                    // 12-hour clock with an AM/PM marker. For example, 14:05 on 3 March shows as
                    // "03 Mar 02:05 PM".
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM hh:mm a");
                    String date = simpleDateFormat.format(calendar.getTime());
                    time.setText(date);

        }

        @Override
    public boolean onSupportNavigateUp() {
            // CLEAR_TOP together with NEW_TASK brings an existing home instance to the front and
            // removes this receipt from above it.
            Intent intent = new Intent(MyBankTransactionstatusActivity.this,BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        return false;
    }
    @Override
    public void onBackPressed() {

            Intent intent = new Intent(MyBankTransactionstatusActivity.this,BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // super runs after the home screen is started, which also finishes this activity.
            super.onBackPressed();

    }
}
