/*
 * Shows an offline bill's operator, customer name and transaction ID from the launching intent,
 * asks for an amount and passes everything on to PaymentConfirmActivity. getIntents must run first
 * in onCreate, because the toolbar title and loadData both read the fields it fills. On submit the
 * amount is checked only for being non-empty before loadConfirmationpage forwards the bill fields
 * and the amount in a new intent.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.R;

import java.util.Locale;

public class OfflineBillPay extends AppCompatActivity {
    int Id;
    /**
     * Bill details are copied from the launching intent by getIntents. Most are forwarded
     * unchanged to the confirmation screen, but bill_Date is not, and conviniencefee is replaced
     * by "0". Amount is filled from the input on submit.
     */
    private String customer_Name, bill_number, bill_period, bill_Date, biller_mode,
            bill_due_date, paymentChannel, biller_id, conviniencefee, CustomerParams,
            operator, trans_id, sms_no, bill_type, Amount,cust_id;
    private Snackbar snackbar;
    Button submit;
    EditText amount;
    ImageView operatorImage;
    TextView operatorName,CustomerName,BillpayId;
    private CoordinatorLayout linearLayout;
    private SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * Values from the userLoggedIn preferences. Missing entries default to the empty string.
     */
    String Sparkpasscode,memberID,Token,SparkpasscodeType,mobilenumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_bill_pay);
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        // Must run before setTitle, which shows bill_type from the intent.
        getIntents();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(bill_type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor=sharedPref.edit();
        editor.commit();
        memberID=sharedPref.getString("memberID","");
        mobilenumber=sharedPref.getString("phoneNum","");
        Sparkpasscode=sharedPref.getString("SPARK_KEY_PASSCODE","");
        Token=sharedPref.getString("Token","");
        SparkpasscodeType=sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        operatorName=(TextView)findViewById(R.id.operator_name);
        CustomerName=(TextView)findViewById(R.id.Customer_Name);
        BillpayId=(TextView)findViewById(R.id.Id);
        amount=(EditText)findViewById(R.id.amount) ;
        submit=(Button)findViewById(R.id.proceed) ;
        linearLayout = (CoordinatorLayout)findViewById(R.id.loginpasscodelayout);
        operatorImage=(ImageView)findViewById(R.id.operatorImage) ;
        loadData();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Amount=amount.getText().toString();
                // Only emptiness is checked here. The text is forwarded exactly as typed, with no
                // format or range check in this method.
                if (!Amount.isEmpty()) {
                    loadConfirmationpage();
                } else {
                    snackbar = Snackbar
                            .make(linearLayout, "please enter amount", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });


    } // onCreate method ending
    private void loadConfirmationpage() {
        Intent a = new Intent(this, PaymentConfirmActivity.class);
        a.putExtra("Bill_type", bill_type);
        a.putExtra("Customer_Name", customer_Name);
        a.putExtra("amount", Amount);
        a.putExtra("cust_Id", cust_id);
        // Id travels as an int extra and is 0 when the launching intent had none.
        a.putExtra("Id", Id);
        // Sends a fixed "0" convenience fee, not the conviniencefee value read in getIntents.
        a.putExtra("conviniencefee", "0");
        a.putExtra("operator", operator);
        a.putExtra("bill_number", bill_number);
        a.putExtra("bill_period", bill_period);
        a.putExtra("sms_no", sms_no);
        a.putExtra("bill_due_date", bill_due_date);
        a.putExtra("paymentChannel", paymentChannel);
        a.putExtra("trans_id", trans_id);
        a.putExtra("CustomerParams", CustomerParams);
        a.putExtra("biller_id", biller_id);
        a.putExtra("biller_mode", biller_mode);
        startActivity(a);
    }
    private void loadData()
    {
        operatorName.setText(operator);
        CustomerName.setText(customer_Name);
        BillpayId.setText(trans_id);
        // The operator image is a drawable named after the lowercased biller ID. getIdentifier
        // returns 0 when no drawable has that name.
        String b=biller_id.toLowerCase();
        int id = getResources().getIdentifier(b,"drawable",getPackageName());
        operatorImage.setImageResource(id);
    }
    private void getIntents() {
        Intent intent = getIntent();
        bill_type = intent.getStringExtra("Bill_type");
        trans_id = intent.getStringExtra("trans_id");
        sms_no = intent.getStringExtra("sms_no");
        operator = intent.getStringExtra("operator");
        customer_Name = intent.getStringExtra("Customer_Name");
        Log.e("customer_Name", customer_Name);
        cust_id = intent.getStringExtra("cust_Id");
        // Defaults to 0 when the extra is absent. Every other field here is null when its extra is
        // missing.
        Id = intent.getIntExtra("Id", 0);
        biller_mode = intent.getStringExtra("biller_mode");
        Log.e("biller", cust_id);
        bill_number = intent.getStringExtra("bill_number");
        bill_period = intent.getStringExtra("bill_period");
        bill_Date = intent.getStringExtra("bill_date");
        bill_due_date = intent.getStringExtra("bill_due_date");
        paymentChannel = intent.getStringExtra("paymentChannel");
        biller_id = intent.getStringExtra("biller_id");
        conviniencefee = intent.getStringExtra("conviniencefee");
        CustomerParams = intent.getStringExtra("CustomerParams");
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes, returning to the previous activity on the back stack.
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as up: it only finishes this screen.
        finish();
    }
}
