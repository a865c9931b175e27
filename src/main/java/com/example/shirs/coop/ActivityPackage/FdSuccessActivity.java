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

/**
 * Summary of a newly created fixed deposit, the twin of RdSuccessActivity. Dates and the FD number
 * come from intent extras, and the other figures from the "FixedDeposit" preferences that the
 * opening wizard filled. Those preferences are cleared when the user leaves this screen.
 */
public class FdSuccessActivity extends AppCompatActivity {
    private FloatingActionButton button;
    private String fromDate,accoutnum;
    private String toDate;
    private TextView fromdateTv;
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
        setContentView(R.layout.activity_fd_created);
        Locale.setDefault(new Locale("en","IN"));
        sharedPref = getSharedPreferences("FixedDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        Intent intent=getIntent();
        fromDate= intent.getStringExtra("fromDate");
        toDate= intent.getStringExtra("ToDate");
        accoutnum=intent.getStringExtra("fdNo");
        fromdateTv =(TextView) findViewById(R.id.fromdate1);
        todateTv =(TextView) findViewById(R.id.todate1);
        finaltenureTv =(TextView) findViewById(R.id.finaltenure1);
        fdamountTv =(TextView) findViewById(R.id.fdamount1);
        accoutIDTv =(TextView) findViewById(R.id.accoutID);
        fdmaturityamountTv =(TextView) findViewById(R.id.fdmaturityamount1);
        finalinterestTv =(TextView) findViewById(R.id.finalinterest1);
        interestpayoutTv =(TextView) findViewById(R.id.interestpayout);
        flexibleTv =(TextView) findViewById(R.id.flexible);
        button = (FloatingActionButton) findViewById(R.id.button);
        fromdateTv.setText("From " +fromDate);
        todateTv.setText("To " +toDate);
        Log.e("fdsuccess",fromDate +" "+toDate);
        finaltenureTv.setText( sharedPref.getString("Tenure","")+" months");
        fdamountTv.setText( sharedPref.getString("FdAmount",""));
        fdmaturityamountTv.setText( sharedPref.getString("FdmaturityAmount",""));
        finalinterestTv.setText( " @ "+sharedPref.getString("Interest","")+"% p.a.");
        accoutIDTv.setText("FD- "+accoutnum+" "+"has been \ncreated successfully");
        interestpayoutTv.setText("Interest paid out "+sharedPref.getString("frequencyDescription",""));
        if (sharedPref.getBoolean("flexible",false)){
            flexibleTv.setText("Breakable Fixed Deposit");
        }else {
            flexibleTv.setText("Non-Breakable Fixed Deposit");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoHome();
            }
        });
    }

    /**
     * Clears the deposit selection so the next FD flow starts empty, then opens the home screen.
     */
    private void gotoHome() {
        editor.clear();
        editor.commit();
        Intent i = new Intent(FdSuccessActivity.this,BottomNavigationActivty.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does what the button does, opening the home screen and finishing this one.
        gotoHome();
    }
}
