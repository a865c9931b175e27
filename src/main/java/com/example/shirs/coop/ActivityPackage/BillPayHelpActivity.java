/*
 * Shows the transaction id, bill type and operator it was given. When the complaint button is
 * pressed, it forwards all four received extras unchanged. Nothing is fetched or stored; the
 * values live only in this screen's fields.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.shirs.coop.R;

import java.util.Locale;

/**
 * Help for one bill payment, opened from the status screen's menu. It shows which payment it is
 * about and hands the same four extras (TransactionId, Bill_Type, Operator, BillerId) to
 * RaiseComplaintActivity.
 */
public class BillPayHelpActivity extends AppCompatActivity {
    private String transaction_id, bill_type, operator, biller_id;
    private TextView transactionIdTv, billTypeTv, operatorTv;
    private Button raiseComplaintBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay_help);
        Locale.setDefault(new Locale("en", "IN"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Help");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        // A missing extra reads as null. setText shows null as an empty field, and the null is
        // passed on to RaiseComplaintActivity as it is.
        Intent intent = getIntent();
        transaction_id = intent.getStringExtra("TransactionId");
        bill_type = intent.getStringExtra("Bill_Type");
        operator = intent.getStringExtra("Operator");
        // biller_id is not displayed; it is read only so it can be forwarded.
        biller_id = intent.getStringExtra("BillerId");

        transactionIdTv = (TextView) findViewById(R.id.help_transaction_id);
        billTypeTv = (TextView) findViewById(R.id.help_bill_type);
        operatorTv = (TextView) findViewById(R.id.help_operator);
        raiseComplaintBtn = (Button) findViewById(R.id.raise_complaint);
        transactionIdTv.setText(transaction_id);
        billTypeTv.setText(bill_type);
        operatorTv.setText(operator);

        raiseComplaintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RaiseComplaintActivity reads these keys into its statics; the transaction tab
                // needs a non-null TransactionId.
                Intent complaint = new Intent(BillPayHelpActivity.this, RaiseComplaintActivity.class);
                complaint.putExtra("TransactionId", transaction_id);
                complaint.putExtra("Bill_Type", bill_type);
                complaint.putExtra("Operator", operator);
                complaint.putExtra("BillerId", biller_id);
                // This screen is not finished, so Back from the complaint screen returns here.
                startActivity(complaint);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Back closes the screen, the same as the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
