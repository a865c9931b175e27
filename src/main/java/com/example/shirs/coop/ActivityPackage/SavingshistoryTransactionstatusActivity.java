/*
 * Shows the details and status of one savings transaction whose id arrives in the launching intent
 * under "transid". onCreate reads the member id and state code from the "userLoggedIn"
 * preferences, sets the base URL, binds the views and wires the contact button, then calls
 * getransid, which sends a Volley GET and fills the views from the JSON reply. That reply also
 * stores the payment id, amount and description in fields that the contact button later puts into
 * an email draft. Dialog outcomes come back through callback, which opens either First or the
 * bottom-navigation home screen; back and up also go home.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;
import com.paytm.pgsdk.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SavingshistoryTransactionstatusActivity extends AppCompatActivity implements ShowListenerResponse {
    /**
     * Views bound in onCreate and written by the response handler in getransid.
     */
    private TextView banktransid, transstatus, amount,amount1, descript, accholname, name, status, contactbutton, name1, status1,status2, tomemid, transid, time;
    /**
     * Holds the contact option; the handler shows it only for an InProcess transfer.
     */
    private LinearLayout contactlay;
    /**
     * Fetches one transaction by id and fills the screen. The progress dialog stays up until one
     * of the two listeners runs, and each listener dismisses it first.
     */
    private void getransid(String transactionid) {
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Fetching details...");
        progressDialog.show();
        // With transactionid "T123" the URL is BASE_URL followed by
        // "getSavingDetailsByTrnxId?trnxId=T123". BASE_URL must already be set by onCreate, and
        // the id is appended without encoding.
        String url = UrlConstant.BASE_URL+"getSavingDetailsByTrnxId?trnxId="+transactionid;
        Log.e("hddh",url);
       StringRequest searchrequest  = new StringRequest (Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("jjdj", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The code is kept in a field. 200 fills the screen, 300 reports no data, 403
                    // shows the server's own title and message, and any other code shows the
                    // server-error dialog.
                    Responsecode = jsonObject.getString("code");
                    if(Responsecode.matches("200")){
                        // getString throws JSONException when a key is missing. That jumps to the
                        // catch below, so the error dialog can appear after some views are already
                        // filled.
                        String time1 = jsonObject.getString("date").toString();
                        time.setText(time1);
                        desc = jsonObject.getString("Desc").toString();
                        String acchname = jsonObject.getString("name").toString();
                        String trnxtype = jsonObject.getString("status").toString();
                        paymentTransId = jsonObject.getString("PaymentTransId").toString();
                        amountss = jsonObject.getString("trnxAmount").toString();
                        // The amount gets ".00" appended as text, so "1500" is shown as "
                        // 1500.00".
                        amount.setText(" "+amountss+".00");
                        amount1.setText(" "+amountss+".00");
                        accholname.setText(acchname);
                        descript.setText(desc);
                        transid.setText("Transaction Id :"+transactionid);
                        banktransid.setText(paymentTransId);
                        // Each known status shows exactly one of the three status labels and sets
                        // a matching icon. A status other than these three leaves the icon and
                        // labels as the layout defines them.
                        if(trnxtype.matches("InProcess")){
                            imagevw.setBackgroundResource(R.mipmap.ic_transfer_progress_black_l_copy_2);
                            status1.setVisibility(View.GONE);
                            status2.setVisibility(View.GONE);
                            status.setVisibility(View.VISIBLE);
                            contactlay.setVisibility(View.VISIBLE);
                            status.setText("  Transfer in progress");
                            transstatus.setText("Transfer in progress");

                        }else if(trnxtype.matches("Rejected")){
                            imagevw.setBackgroundResource(R.mipmap.ic_error_outline_black);
                            status.setVisibility(View.GONE);
                            status2.setVisibility(View.GONE);
                            status1.setVisibility(View.VISIBLE);
                            contactlay.setVisibility(View.GONE);
                            status1.setText("  Transfer failed");
                            transstatus.setText("Transfer failed");

                        }else if(trnxtype.matches("Paid")){
                            imagevw.setBackgroundResource(R.mipmap.ic_transfer_success_black_l);
                            status1.setVisibility(View.GONE);
                            status.setVisibility(View.GONE);
                            status2.setVisibility(View.VISIBLE);
                            contactlay.setVisibility(View.GONE);
                            status2.setText("  Transfer success");
                            transstatus.setText("Transfer success");
                        }
                    }else if(Responsecode.matches("300")){
                        // 8 here and 18 below are dialog codes passed to Basesalertdialog;
                        // callback treats 18 differently from the others.
                        alertdialogs.customAlertDialog(SavingshistoryTransactionstatusActivity.this,"No Data","It looks like no data was found. Please check what you have entered and try again later.",8,"Ok","");
                    }else if(Responsecode.equals("403")){
                        // Title and Message are read from the reply only in this branch.
                        alertdialogs.customAlertDialog(SavingshistoryTransactionstatusActivity.this,jsonObject.getString("Title"),jsonObject.getString("Message"),18,"Ok","");
                        Responsecode  = null;
                    } else {
                        alertdialogs.serverconnectionerrorshow(SavingshistoryTransactionstatusActivity.this, 1);
                    }
                }catch (JSONException e){
                    alertdialogs.serverconnectionerrorshow(SavingshistoryTransactionstatusActivity.this,1);
                }
            }

        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
               // A failed request while a network is available is reported as a server problem;
               // otherwise the offline dialog is shown.
               if(Basesalertdialog.isNetworkAvailable(SavingshistoryTransactionstatusActivity.this)){
                   alertdialogs.serverconnectionerrorshow(SavingshistoryTransactionstatusActivity.this,1);
               }else{
                   alertdialogs.internetconnectionerrorshow(SavingshistoryTransactionstatusActivity.this,1);
               }

            }
        });
        // The request queue is created once and stopped when the screen is destroyed.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(searchrequest);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savinghistory_transactionstatus);
        // Sets the default locale for the whole process to English (India), not only for this
        // screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        // The base URL must be set before getransid builds its request. Any state code other than
        // KA, including an empty one, selects the second state name used in the support email.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memid = sharedPref.getString("memberID","");
        if(sharedPref.getString("urlstate","").matches("KA")){
            state="Karnataka";
        }else{
            state="Maharastra";
        }
        alertdialogs = new Basesalertdialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        // This is null if the intent lacks the extra, and it is passed straight into the URL and
        // the transaction id label.
        String transactionid = getIntent().getStringExtra("transid");
        imagevw = (ImageView) findViewById(R.id.image);
        banktransid = (TextView) findViewById(R.id.banktransid);
        transstatus = (TextView) findViewById(R.id.transactionstatus);
        amount = (TextView) findViewById(R.id.amount);
        amount1 = (TextView) findViewById(R.id.amount1);
        descript = (TextView) findViewById(R.id.description);
        accholname = (TextView) findViewById(R.id.account);
        status = (TextView) findViewById(R.id.status);
        status1 = (TextView) findViewById(R.id.status1);
        status2 = (TextView) findViewById(R.id.status2);
        contactbutton = (TextView) findViewById(R.id.contactus);
        name1 = (TextView) findViewById(R.id.name1);
        tomemid = (TextView) findViewById(R.id.tomemberid);
        transid = (TextView) findViewById(R.id.transid);
        time = (TextView) findViewById(R.id.time);
        contactlay=(LinearLayout)findViewById(R.id.contactlayout);
        // Builds a plain-text support email from fields that getransid sets. Before a 200 reply
        // those fields are null, and concatenation writes them as the text "null".
        contactbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] to = {"support@mail.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request for transaction status -"+paymentTransId);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Please enter more details, if any:\n\n\n\n\n\n\n\n\n\n\n\n*** Please do not change anything below this line ***"+"\nMember ID :"+memid+ "\nState :"+state+"\nTransaction ID :"+paymentTransId+  "\nTransferred Amount :"+amountss+"\nDescription :"+desc);
                try {
                    // The chooser lets the user pick a mail app; if no app can handle the intent,
                    // the toast says so.
                    startActivity(Intent.createChooser(emailIntent, "Email sent"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SavingshistoryTransactionstatusActivity.this, "No email client found, please configure a mail account.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Called last because the response handler writes to views that are bound above.
        getransid(transactionid);

    }
    @Override
    public boolean onSupportNavigateUp(){
       // Up starts the home screen and clears any activities above it if it is already in the
       // task, then returns false.
       Intent intent =  new Intent(this,BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return false;
    }

    @Override
    public void onBackPressed() {
        Intent intent =  new Intent(this,BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The home screen is started first, then the default back handling finishes this activity.
        super.onBackPressed();
    }
    private String memid,amountss,desc,Responsecode,paymentTransId,state;
    private SharedPreferences sharedPref;
    private Basesalertdialog alertdialogs;
    private ImageView imagevw;
    private RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    @Override
    public void callback(String code) {
        // 18 is the code passed with the 403 dialog. That case opens First with the stack cleared,
        // and any other code opens the home screen.
        if(code.matches("18")){
            Intent intent = new Intent(this,First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
