/*
 * Shows a summary after a fixed deposit is created, then wipes the FinBus_FD preferences and
 * returns to FinBusDashBoardActivity. The period dates and deposit number come from the launching
 * Intent, and the amounts, tenure, interest rate and payout frequency come from FinBus_FD
 * preferences that earlier screens wrote. The button and the back key both do the same thing:
 * clear and commit the preferences, start the dashboard with a slide animation and finish.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.R;

public class FinbusFDSuccessActivity extends AppCompatActivity {
    private String fromDate;
    private String toDate;
    TextView fromdateTv;
    private TextView todateTv;
    private TextView tenureTv,interestpayoutTv,payoutTv,maturity_amountTv;
    private TextView interestTv;
    private SharedPreferences sharedPref;
    TextView accoutIDTv,fdamountTv,fdmaturityamountTv;
    private FloatingActionButton button;
    SharedPreferences.Editor editor;
    private String accoutnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_success2);
        sharedPref = getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        // One editor is kept for the whole screen so that both exit paths can clear the same
        // preferences file.
        editor = sharedPref.edit();
        Intent intent = getIntent();
        // The extra keys differ in case ("fromDate" versus "ToDate"); a missing extra is null and
        // shows up as the text "null" after string concatenation.
        fromDate = intent.getStringExtra("fromDate");
        toDate = intent.getStringExtra("ToDate");
        accoutnum = intent.getStringExtra("fdNo");

        accoutIDTv = findViewById(R.id.accoutID);
        fdamountTv = findViewById(R.id.fdamount);
        interestTv = findViewById(R.id.interest);
        maturity_amountTv = findViewById(R.id.maturity_amount);
        fdmaturityamountTv = findViewById(R.id.fdmaturityamount);
        interestpayoutTv = findViewById(R.id.interestpayout);
        payoutTv=findViewById(R.id.payout);
        tenureTv = findViewById(R.id.tenure);
        fromdateTv = findViewById(R.id.fromdate);
        // One stored frequency description fills two views, one with a prefix and one without.
        interestpayoutTv.setText("Interest paid out "+sharedPref.getString("FinBus_frequencyDescription", ""));
        payoutTv.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
        fromdateTv.setText(fromDate+" To "+toDate);
        fdamountTv.setText(sharedPref.getString("FinBusFdAmount", ""));
        accoutIDTv.setText("FD   #"+accoutnum+"\ncreated successfully");
        tenureTv.setText(sharedPref.getString("FinBusTenure", "") + " year(s)");
        interestTv.setText("On maturity @"+sharedPref.getString("FinBusInterest", "") + "% p.a.");
        maturity_amountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
        // six decimals from "%2f", cut down to two
        fdmaturityamountTv.setText(String.format("%2f",Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0,String.format("%2f",Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length()-4));
        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the cleared values synchronously, so the dashboard started next
                // does not read data left from this deposit.
                editor.clear();
                editor.commit();
                Intent intent1 = new Intent(FinbusFDSuccessActivity.this,FinBusDashBoardActivity.class);
                startActivity(intent1);
                // This transition is applied right after startActivity so that it animates the
                // switch to the dashboard.
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {

        // Back does the same work as the button, so this screen is never left with the deposit
        // data still stored.
        editor.clear();
        editor.commit();
        Intent intent = new Intent(FinbusFDSuccessActivity.this,FinBusDashBoardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
        finish();

    }

}
