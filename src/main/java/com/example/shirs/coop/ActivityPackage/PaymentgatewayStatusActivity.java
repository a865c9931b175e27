/*
 * Shows the result of loading money into a member's savings account after a payment gateway step.
 * onCreate reads login data and request credentials from the "userLoggedIn" preferences and the
 * payment details from the launching Intent. When the method extra is "1" it queues a GET to the
 * addSavingsAccountBalanceRazorpay endpoint; for any other value it shows the failure screen at
 * once. The server's code selects success(), failed() or an alert, and a success also writes the
 * new balance back to preferences. Closing, going back and the alert callback each open another
 * activity, chosen by the Fdsdk extra or the callback message.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.SOAnswersResponse;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the ShowListenerResponse target, so dialogs built with this activity can report back
 * through callback().
 */
public class PaymentgatewayStatusActivity extends AppCompatActivity implements ShowListenerResponse {

    /**
     * Views on the status screen; cuurectbalac first shows final_amount and is replaced by the
     * server's finalBal when the load succeeds.
     */
    private TextView name,amount,status,status1,transid,time,cuurectbalac,transstatus;
    private LinearLayout failedreasonlayout,transdetaillay,amountlayout;
    /**
     * Filled once in onCreate, from Intent extras and from the "userLoggedIn" preferences; the
     * later methods and request callbacks read them without checking for null.
     */
    private String transactionid,gatewaycharge,originalamount,final_amount,isservicecharbycust,memberID,Token;
    /**
     * method decides which path onCreate takes, and Fdsdk decides where closing or going back
     * leads.
     */
    private String method,order_id,Sparkpasscode,SparkpasscodeType,Fdsdk;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Basesalertdialog alertdialogs;
    private ImageView imageVw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_transactionstatus);
        // Changing the process default locale also sets how the SimpleDateFormat in success() and
        // failed() spells month names and the AM/PM marker.
        final Locale local = new Locale("en", "IN");
        Locale.setDefault(local);
        alertdialogs = new Basesalertdialog(PaymentgatewayStatusActivity.this);
        failedreasonlayout = findViewById(R.id.failedreason);
        amountlayout = findViewById(R.id.amountlayout);

        // Every missing preference falls back to an empty string, so the request headers never
        // hold null values.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // Must run before paymentmethod1, which builds its URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Token = sharedPref.getString("Token", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() is not null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);


        Intent intent = getIntent();
        imageVw = findViewById(R.id.image);
        transactionid = intent.getStringExtra("transactionid");
        gatewaycharge = intent.getStringExtra("gatewaycharge");
        originalamount = intent.getStringExtra("originalamount");
        final_amount = intent.getStringExtra("final_amount");
        isservicecharbycust = intent.getStringExtra("isservicecharbycust");
        order_id = intent.getStringExtra("order_id");
        method = intent.getStringExtra("method");
        // String.valueOf turns a missing extra into the text "null", so the matches() calls in the
        // navigation handlers always have an object to work on.
        Fdsdk = String.valueOf(intent.getStringExtra("Fdsdk"));
        name = findViewById(R.id.account);
        transstatus = findViewById(R.id.transactionstatus);
        amount = findViewById(R.id.amount);
        status = findViewById(R.id.status);
        status1 = findViewById(R.id.status1);
        cuurectbalac = findViewById(R.id.currentbalance);
        time = findViewById(R.id.time);
        transid = findViewById(R.id.transid);
        transdetaillay = findViewById(R.id.transdetail);
        // The detail block stays hidden until success() or failed() fills it in, which keeps a
        // half-built result off the screen while the request runs.
        transdetaillay.setVisibility(View.GONE);
        amount.setText(final_amount);
        name.setText("Member Id : " + memberID);
        cuurectbalac.setText(final_amount);
        // matches() tests a regex against the whole string, so only the exact value "1" starts the
        // server call.
        if (method.matches("1")) {
            // A literal "0.0" is passed as the charge, not the gatewaycharge extra.
            paymentmethod1(memberID, transactionid, "0.0", originalamount, isservicecharbycust, method, order_id);
        }
        else {
            failed();
        }
    }

    /**
     * Shows a non-cancelable progress dialog, sends one GET through the shared Volley queue, and
     * settles the screen in the response or error listener. Every branch dismisses the dialog
     * first.
     */
    private void paymentmethod1(String memberID, String transactionid, String gatewaycharge, String originalamount, String isservicecharbycust, String method, String order_id) {

        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("Loading money. Please wait...");
        progressBar.setCancelable(false);
        progressBar.show();

        // The query string holds all the data. originalamount must be numeric, because
        // Double.parseDouble runs before the request exists. For example, "250" is sent as
        // balance=250.0, with chargeAmount=0.0 and isShareBuy=false.
        String url = UrlConstant.BASE_URL+"addSavingsAccountBalanceRazorpay?membarId="+memberID+"&balance=" + Double.parseDouble(originalamount) + "&chargeAmount=" + 0.0 + "&isServiceChargePayedByCust=" + isservicecharbycust + "&isShareBuy=" + false + "&pgTransId=" + transactionid;
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            String responseCode ;
            @Override
            public void onResponse(JSONObject response) {
                progressBar.dismiss();
                try {
                    // JSONObject.getString throws when a key is missing, so a reply without "code"
                    // (or without finalBal, Title or Message in their branches) ends in the catch
                    // block below.
                    responseCode = response.getString("code").toString();
                    Log.e("aaaa", responseCode);
                    if (responseCode.equals("200")) {
                        String finalbalance = response.getString("finalBal").toString();
                        cuurectbalac.setText(finalbalance);
                        // commit() writes the new balance to preferences at once, so other screens
                        // that read "Balance" see the updated amount.
                        editor.putString("Balance", finalbalance);
                        editor.commit();
                        Log.e("aaaa", responseCode);
                        success();
                    }
                    else if(responseCode.equals("403")){
                        String title = response.getString("Title").toString();
                        String messege = response.getString("Message").toString();
                        // The 18 passed here is the same value that callback() checks to open
                        // First.
                        alertdialogs.customAlertDialog(PaymentgatewayStatusActivity.this, title,messege, 18, "Ok", "");
                        responseCode = null;
                    }
                    else {
                        failed();
                    }
                }
                catch (Exception ex){
                    // A reply that is not in the expected shape shows the same server error dialog
                    // as a network failure.
                    alertdialogs.serverconnectionerrorshow(PaymentgatewayStatusActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.dismiss();
                // Hides any detail block that may be visible, so only the error dialog remains.
                transdetaillay.setVisibility(View.GONE);
                // Checks connectivity to choose between a server error dialog and a no-internet
                // dialog.
                if (alertdialogs.isNetworkAvailable(PaymentgatewayStatusActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(PaymentgatewayStatusActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PaymentgatewayStatusActivity.this, 1);
                }
            }
        }) {

            // memberID here is the method parameter, not the field; onCreate passes the field's
            // value, so both hold the same ID. The remaining headers come from the preferences
            // read in onCreate.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        // Caching is turned off so that every load reaches the server instead of being answered
        // from a stored reply.
        jsonObjReq.setShouldCache(false);
        int socketTimeout = 0;
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(2000), socketTimeout, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        int MY_SOCKET_TIMEOUT_MS = 20000;
        // The request keeps this retry policy: a 20000 ms initial timeout, up to 2 retries, and
        // Volley's default backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }
    /**
     * Sends the same balance update through Retrofit against Api.BASE_URL instead of UrlConstant.
     * On a 200 it updates the screen but does not write "Balance" to preferences.
     */
    private void paymentmethod(String memberID, String transactionid, String gatewaycharge, String originalamount, String isservicecharbycust, String method) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        final Api fe = retrofit.create(Api.class);
        Call<SOAnswersResponse> call = fe.addsavingaccountbalance(memberID, Double.parseDouble(originalamount), 0.0, isservicecharbycust, false, transactionid);

        final ProgressDialog progressBar = new ProgressDialog(PaymentgatewayStatusActivity.this);
        progressBar.setMessage("Loading money. Please wait...");
        progressBar.setCancelable(false);
        progressBar.show();
        call.enqueue(new retrofit2.Callback<SOAnswersResponse>() {
            @Override
            public void onResponse(Call<SOAnswersResponse> call, retrofit2.Response<SOAnswersResponse> response) {
                try{
                    progressBar.dismiss();
                    // Retrofit's body() is null for a non-2xx HTTP reply; the resulting exception
                    // goes to the catch block below and shows the server error.
                    String responseCode=  response.body().getCode().toString();
                    if(responseCode.equals("200"))
                    {
                        String finalbalance = response.body().getfinalbalance().toString();
                        cuurectbalac.setText(finalbalance);
                        success();
                        return;
                    }
                    else if(responseCode.equals("403")){
                        String title = response.body().getTitle();
                        String messege = response.body().getMessage();
                        alertdialogs.customAlertDialog(PaymentgatewayStatusActivity.this, title,messege, 18, "Ok", "");
                        return;
                    }
                    else {
                        failed();
                    }
                }
                catch (Exception ex){
                    transdetaillay.setVisibility(View.GONE);
                    alertdialogs.serverconnectionerrorshow(PaymentgatewayStatusActivity.this,1);
                }
            }

            @Override
            public void onFailure(Call<SOAnswersResponse> call, Throwable t) {
                progressBar.dismiss();
                transdetaillay.setVisibility(View.GONE);
                if (alertdialogs.isNetworkAvailable(PaymentgatewayStatusActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(PaymentgatewayStatusActivity.this,1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PaymentgatewayStatusActivity.this,1);
                }
            }
        });
    }


    /**
     * The success view is shown only when method is "1"; for any other value this fills in the
     * same failure layout that failed() uses.
     */
    private void success() {
        if (method.matches("1")) {
            imageVw.setBackgroundResource(R.mipmap.ic_transfer_success_black_l);
            amountlayout.setVisibility(View.VISIBLE);
            status1.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setText("  Transferred successfully");
            transid.setText("Transaction Id :" + transactionid);
            transstatus.setText("Load money Successful");
            transdetaillay.setVisibility(View.VISIBLE);
        }
        else {
            failedreasonlayout.setVisibility(View.VISIBLE);
            imageVw.setBackgroundResource(R.mipmap.ic_error_outline_black);
            transdetaillay.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
            status1.setVisibility(View.VISIBLE);
            status1.setText( " Transaction Failed");
            transstatus.setText("Load money failed,please retry");
            cuurectbalac.setText(final_amount);

        }
        // Both branches then show the requested amount and the current local time.
        amount.setText(" "+final_amount);
        Calendar now = Calendar.getInstance();
        // The pattern gives a two-digit day, an abbreviated month and 12-hour time with AM/PM, in
        // the default locale set in onCreate.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM hh:mm a");
        String strDate1 = dateFormat.format(now.getTime());
        time.setText(strDate1);
    }

    /**
     * With no new balance from the server, the balance field shows final_amount, the figure passed
     * in by the caller.
     */
    private void failed() {
        failedreasonlayout.setVisibility(View.VISIBLE);
        imageVw.setBackgroundResource(R.mipmap.ic_error_outline_black);
        amount.setText(" "+final_amount);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM hh:mm a");
        String strDate1 = dateFormat.format(now.getTime());
        time.setText(strDate1);
        status.setVisibility(View.GONE);
        status1.setVisibility(View.VISIBLE);
        status1.setText( " Transaction Failed");
        transstatus.setText("Load money failed,please retry");
        cuurectbalac.setText(final_amount);
        transdetaillay.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // "FdkSdk" and "RdkSdk" go back to their own activities. CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance of that activity and removes the ones above it.
        if (Fdsdk.matches("FdkSdk")) {
            Intent intent = new Intent(PaymentgatewayStatusActivity.this, FdsdkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return false;
        } else if (Fdsdk.matches("RdkSdk")) {
            Intent intent = new Intent(PaymentgatewayStatusActivity.this, RdSdkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return false;
        }
        else {
            // Any other Fdsdk value, including the text "null", opens BottomNavigationActivty with
            // CLEAR_TOP and NEW_TASK.
            Intent intent = new Intent(this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Returns false in every branch, so no default up-navigation runs; leaving this screen
        // relies on the intent just started.
        return false;
    }

    /**
     * Uses the same routing as onSupportNavigateUp, but then calls super.onBackPressed() so this
     * activity finishes on every path.
     */
    @Override
    public void onBackPressed() {
        if (Fdsdk.matches("FdkSdk")) {
            Intent intent = new Intent(PaymentgatewayStatusActivity.this, FdsdkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            super.onBackPressed();
        } else if (Fdsdk.matches("RdkSdk")) {
            Intent intent = new Intent(PaymentgatewayStatusActivity.this, RdSdkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            super.onBackPressed();
        }
        else {
            Intent intent = new Intent(PaymentgatewayStatusActivity.this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    /**
     * Handles messages from the alert dialogs. "18", the value used with the 403 alert, opens
     * First; any other message opens BottomNavigationActivty. Both use CLEAR_TOP and NEW_TASK.
     */
    @Override
    public void callback(String message) {
        if (message.matches("18")) {
            Intent intent = new Intent(PaymentgatewayStatusActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(PaymentgatewayStatusActivity.this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
