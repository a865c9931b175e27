/*
 * Shows the result of a transfer to an outside account, using only values from the launching
 * intent and making no network call. The status extra chooses between the in-progress and failed
 * views. The account name falls back to account number and IFSC, and the amount gets a fixed
 * two-decimal suffix. Leaving by up or back goes to BottomNavigationActivty rather than the
 * previous screen.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OutsideTransactionstatusActivity extends AppCompatActivity {
    private TextView  status,status1, transid, amount, amount1, accnumifsc,name,name1,descr,accname
            ,accountnum,transstatus,time,tomemid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_transactionstatus);
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        Intent a=getIntent();
        String accname1=a.getStringExtra("accname");
        String accounumber=a.getStringExtra("accounum");
        String ifsccode=a.getStringExtra("ifsc");
        String Status=a.getStringExtra("status");
        String Transid=a.getStringExtra("transid");
        String Amounttt=a.getStringExtra("amount");
        String des=a.getStringExtra("descrpition");
        accname=(TextView)findViewById(R.id.accname) ;
        descr=(TextView)findViewById(R.id.Description) ;
        accnumifsc=(TextView) findViewById(R.id.ifsccode) ;
        accountnum=(TextView) findViewById(R.id.accountnumber) ;
        transstatus=(TextView) findViewById(R.id.transactionstatus) ;
        amount=(TextView)findViewById(R.id.amount) ;
        amount1=(TextView)findViewById(R.id.amount1) ;
        status=(TextView)findViewById(R.id.status) ;
        status1=(TextView)findViewById(R.id.status1) ;
        name1=(TextView)findViewById(R.id.name1);
        tomemid=(TextView)findViewById(R.id.tomemberid);
        transid=(TextView)findViewById(R.id.transid);
        time=(TextView)findViewById(R.id.time);
        accountnum.setText(accounumber);
        accnumifsc.setText(ifsccode);
        // Only a status of exactly "1" counts as in progress. Any other value shows the failure
        // view, which also leaves the transaction ID text unset.
        if(Status.matches("1"))
        {
            status1.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setText("  Transfer in progress");
            transid.setText("Transaction Id :"+Transid);
            transstatus.setText("Transfer in progress");
        }
        else
        {
            status.setVisibility(View.GONE);
            status1.setVisibility(View.VISIBLE);
            status1.setText("  Transferred Failed");
            transstatus.setText("Transfer Failed");
        }
        // An empty or null account name falls back to the account number and IFSC joined by a
        // comma and a space.
        if (TextUtils.isEmpty(accname1)) {
            accname.setText(accounumber+", "+ifsccode);
        }
        else
            accname.setText(accname1);
        descr.setText(des);
        // Appends ".00" to the text as received, so "500" shows " 500.00".
        amount.setText(" "+Amounttt+".00");
        amount1.setText(" "+Amounttt+".00");
        // Shows the device time when this screen opens, not a time taken from the transaction. The
        // pattern is 12-hour with an AM/PM marker, e.g. "05 Mar 03:20 PM".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM hh:mm a");
        String formattedDate = df.format(c.getTime());
        time.setText(formattedDate);

    }

    @Override
    public boolean onSupportNavigateUp() {

        // CLEAR_TOP with NEW_TASK removes activities above an existing BottomNavigationActivty, so
        // the transfer flow's earlier screens do not stay beneath it.
        Intent intent = new Intent(this, BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        return false;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        // After the home activity is started, super.onBackPressed() also finishes this screen.
        super.onBackPressed();
    }
}
