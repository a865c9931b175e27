/*
 * Shows the summary of a newly created recurring deposit and then clears its stored data. The
 * dates and deposit number come from the starting intent, while tenure, amount, maturity amount,
 * rate, payout frequency, breakability and debit day come from the "RecurringDeposit" preferences.
 * The button and Back both wipe those preferences and go to BottomNavigationActivty, finishing
 * this screen.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.R;

import java.util.Locale;

public class RdSuccessActivity extends AppCompatActivity {
    private FloatingActionButton button;
    private String fromDate,accoutnum;
    private String toDate;
    private TextView fromdateTv;
    private TextView creditingTv;

    private TextView interestpayoutTv;
    private TextView flexibleTv;
    private TextView todateTv;
    private TextView finaltenureTv;
    private TextView fdamountTv;
    private TextView fdmaturityamountTv;
    private TextView finalinterestTv;
    private TextView accoutIDTv;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_success);
        Locale.setDefault(new Locale("en","IN"));
        // A separate preferences file from the login one, so editor.clear below removes only what
        // is stored under RecurringDeposit.
        sharedPref = getSharedPreferences("RecurringDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        Intent intent=getIntent();
        fromDate= intent.getStringExtra("fromDate");
        toDate= intent.getStringExtra("ToDate");
        accoutnum=intent.getStringExtra("RDNo");
        fromdateTv =(TextView) findViewById(R.id.fromdate1);
        todateTv =(TextView) findViewById(R.id.todate1);
        finaltenureTv =(TextView) findViewById(R.id.finaltenure1);
        fdamountTv =(TextView) findViewById(R.id.fdamount1);
        accoutIDTv =(TextView) findViewById(R.id.accoutID);
        fdmaturityamountTv =(TextView) findViewById(R.id.fdmaturityamount1);
        finalinterestTv =(TextView) findViewById(R.id.finalinterest1);
        fromdateTv.setText("From " +fromDate);
        todateTv.setText("To " +toDate);
        Log.e("aaaaa",fromDate +" "+toDate);
        // Stored values are shown as strings: Tenure "12" shows "12 months" and Interest "7.5"
        // shows " @ 7.5% p.a.".
        finaltenureTv.setText( sharedPref.getString("Tenure","")+" months");
        fdamountTv.setText( sharedPref.getString("RdAmount",""));
        fdmaturityamountTv.setText( sharedPref.getString("RdmaturityAmount",""));
        finalinterestTv.setText( " @ "+sharedPref.getString("Interest","")+"% p.a.");
        // The \n breaks the text, so RDNo "1001" reads "RD- 1001 has been" on one line and
        // "created successfully" on the next.
        accoutIDTv.setText("RD- "+accoutnum+" "+"has been \ncreated successfully");
        button = (FloatingActionButton) findViewById(R.id.button);
        creditingTv =(TextView) findViewById(R.id.crediting);
        interestpayoutTv =(TextView) findViewById(R.id.interestpayout);
        flexibleTv =(TextView) findViewById(R.id.flexible);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear and commit remove every key in RecurringDeposit synchronously before
                // leaving, so the next deposit screen starts with none of these values.
                editor.clear();
                editor.commit();
                Intent i = new Intent(RdSuccessActivity.this,BottomNavigationActivty.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
            }
        });
        interestpayoutTv.setText("Interest paid out "+sharedPref.getString("frequencyDescription",""));

        // A missing "flexible" key reads as false, so the text shows Non-Breakable.
        if (sharedPref.getBoolean("flexible",false)){
            flexibleTv.setText("Breakable Recurring Deposit");
        }else {
            flexibleTv.setText("Non-Breakable Recurring Deposit");
        }
        // The day is used as stored: "5" gives "Amount will be debited on 5th of every month".
        creditingTv.setText("Amount will be debited on "+sharedPref.getString("day","")+"th of every month");


    }

    @Override
    public void onBackPressed() {
        // Does not call super. Back always goes to BottomNavigationActivty after clearing the
        // deposit data, and this screen finishes so that it does not stay behind it.
        editor.clear();
        editor.commit();
        Intent i = new Intent(RdSuccessActivity.this,BottomNavigationActivty.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }
}
