/*
 * Shows the outcome of a wallet top-up paid through a payment gateway and, when the gateway
 * reported success, asks the server to credit the member's savings balance. onCreate loads the
 * member's credentials and base URL from the "userLoggedIn" preferences and the payment details
 * from intent extras. A method extra of "1" sends the credit request; any other value shows the
 * failed screen at once. The server's reply leads to success(), failed() or a 403 alert, and a 200
 * reply also writes the new balance back to the same preferences. Back, up and the alert callback
 * all route onward by the stored "from" value.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmTransactionstatusActivity extends AppCompatActivity implements ShowListenerResponse {
    private TextView name, tomemid, status, status1,cuurectbalac, time, amount, transstatus,transid;
    private ImageView imageVw;
    private LinearLayout transdetaillay, failedreasonlayout, amountlayout;
    private String memberID, originalamount, transactionid, finalbalance;
    /**
     * responseCode is written by the response listener and cleared after a 403 alert; from decides
     * which screen navigation opens next.
     */
    private String responseCode, method, from;
    private String payload, gatewaycharge, isservicecharbycust, paymentmethodbefore;
    private Basesalertdialog alertdialogs;
    private SharedPreferences.Editor editor;
    /**
     * Copied from preferences in onCreate and sent as request headers by getHeaders.
     */
    private String Sparkpasscode, SparkpasscodeType, Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_transactionstatus);
        // Sets the process-wide default locale, which the SimpleDateFormat in success() and
        // failed() picks up for month names and the AM/PM marker.
        Locale.setDefault(new Locale("en", "IN"));
        alertdialogs = new Basesalertdialog(PaytmTransactionstatusActivity.this);
        failedreasonlayout = (LinearLayout) findViewById(R.id.failedreason);
        amountlayout = (LinearLayout) findViewById(R.id.amountlayout);
        SharedPreferences pref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = pref.edit();
        from = pref.getString("from", "");
        String p = pref.getString("urlstate", "");
        // Has to run before paymentmethod, because the request URL is built from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(p);
        memberID = pref.getString("memberID", "");
        Sparkpasscode = pref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = pref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = pref.getString("Token", "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        ActionBar actionbar;
        setSupportActionBar(toolbar);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("");
        actionbar.setHomeAsUpIndicator(R.mipmap.ic_close_white);
        Intent intent = getIntent();
        paymentmethodbefore = intent.getStringExtra("paymentmodebefore");
        payload = intent.getStringExtra("payload");
        transactionid = intent.getStringExtra("transactionid");
        gatewaycharge = intent.getStringExtra("gatewaycharge");
        originalamount = intent.getStringExtra("originalamount");
        isservicecharbycust = intent.getStringExtra("isservicecharbycust");
        method = intent.getStringExtra("method");
        imageVw = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.account);
        transstatus = (TextView) findViewById(R.id.transactionstatus);
        amount = (TextView) findViewById(R.id.amount);
        status = (TextView) findViewById(R.id.status);
        status1 = (TextView) findViewById(R.id.status1);
        cuurectbalac = (TextView) findViewById(R.id.currentbalance);
        time = (TextView) findViewById(R.id.time);
        transid = (TextView) findViewById(R.id.transid);
        transdetaillay = (LinearLayout) findViewById(R.id.transdetail);
        transdetaillay.setVisibility(View.VISIBLE);
        amount.setText(originalamount);
        name.setText("Member ID : " + memberID);
        // matches is a whole-string regex test, so only exactly "1" sends the credit request; a
        // value such as " 1" goes to failed().
        if (method.matches("1")) {
            try {
                Log.e("response", "");
                paymentmethod(payload, paymentmethodbefore, memberID, transactionid, gatewaycharge, originalamount, isservicecharbycust, method);
            } catch (JSONException e) {
                // If payload is not valid JSON, the exception is only printed and neither
                // success() nor failed() runs, so the screen keeps just the amount and member ID
                // set above.
                e.printStackTrace();
            }
        } else {
            failed();
        }
    }


    private void paymentmethod(String payload2,String paymentmodebefore, String memberID,String transactionid, String gatewaycharge, String originalamount, String isservicecharbycust, String method) throws JSONException {
        // The gateway payload becomes the JSON body of the POST, while the credit details travel
        // in the query string.
        JSONObject jsonObjecct = new JSONObject(payload2.toString());
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading Money..please wait...");
        pd.show();
        // Not cancelable, so the user cannot dismiss it while the request is pending; both
        // listeners dismiss it.
        pd.setCancelable(false);
        // The credited balance excludes the gateway charge
        double amoun=Double.parseDouble(originalamount)-Double.parseDouble(gatewaycharge);
        // For example, originalamount "500" and gatewaycharge "10" give 490.0, sent as
        // "balance=490.0", while chargeAmount is the raw extra "10". The service-charge flag is
        // fixed to "no" whatever isservicecharbycust holds.
        String URL= UrlConstant.BASE_URL +"addSavingsAccountBalancePaytm?membarId="+memberID+"&balance="+String.valueOf(amoun)+"&chargeAmount="+gatewaycharge+"&pgTransId="+transactionid+"&isServiceChargePayedByCust=no&isShareBuy=0&paymentMethodBeforePay="+paymentmodebefore+"";
        Log.e("aa",URL);
        JsonObjectRequest jsonobiject = new JsonObjectRequest(Request.Method.POST, URL, jsonObjecct, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response",response.toString());
                pd.dismiss();
               try {
                   pd.dismiss();
                   // getString throws if "code" is absent, which lands in the catch below.
                   responseCode = response.getString("code").toString();
                   if (responseCode.equals("200")) {
                       finalbalance = response.getString("finalBal").toString();
                       cuurectbalac.setText(finalbalance);
                       // commit writes synchronously, so screens that read "Balance" from these
                       // preferences later see the server's final balance.
                       editor.putString("Balance", finalbalance);
                       editor.commit();
                       Log.e("aaaa", responseCode);
                       success();
                   } else {
                       if(responseCode.equals("403"))
                       {
                           // The 18 passed here comes back through callback(), where "18" opens
                           // First.
                           alertdialogs.customAlertDialog(PaytmTransactionstatusActivity.this, response.getString("Title"), response.getString("Message"),18,"Ok","");
                           responseCode = null;
                       }
                       else {
                           failed();
                       }
                   }
                }
                catch (Exception e) {
                    // Any exception while reading the reply, such as a 200 reply without
                    // "finalBal", shows the server error dialog instead of the failed screen.
                    alertdialogs.serverconnectionerrorshow(PaytmTransactionstatusActivity.this,1);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Hides the details panel because no outcome is known when the request itself
                // failed.
                transdetaillay.setVisibility(View.GONE);
                // Chooses between the server-error and no-internet dialogs according to the
                // device's connectivity.
                if (Basesalertdialog.isNetworkAvailable(PaytmTransactionstatusActivity.this)== true) {
                    alertdialogs.serverconnectionerrorshow(PaytmTransactionstatusActivity.this,1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PaytmTransactionstatusActivity.this,1);
                }
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // Reads the field memberID, which onCreate loaded from preferences and also passed
                // as the parameter.
                headers.put("SPARK_KEY_ID", PaytmTransactionstatusActivity.this.memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonobiject.setShouldCache(false);
        // A 20-second timeout with zero retries means Volley sends the credit request once and
        // does not resend it after a timeout.
        jsonobiject.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(PaytmTransactionstatusActivity.this).addToRequestQueue(jsonobiject);

    }
    /**
     * Fills the result panel after a 200 reply. When method is "1" it shows the success icon,
     * texts and transaction id; otherwise it shows the same failed texts as failed(). Both
     * branches then stamp the amount and the current time.
     */
    private void success() {
        if (method.matches("1")) {
            amountlayout.setVisibility(View.VISIBLE);
            status1.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setText(" Transferred Successfully");
            transid.setText("Transaction Id :"+transactionid);
            transstatus.setText("Load money Successful");
            imageVw.setBackgroundResource(R.mipmap.ic_transfer_success_black_l);
            transdetaillay.setVisibility(View.VISIBLE);
        } else {
            failedreasonlayout.setVisibility(View.VISIBLE);
            imageVw.setBackgroundResource(R.mipmap.ic_error_outline_black);
            status.setVisibility(View.GONE);
            status1.setVisibility(View.VISIBLE);
            status1.setText(" Transaction Failed");
            transstatus.setText("Load money failed,please retry");
            cuurectbalac.setText(originalamount);
            transdetaillay.setVisibility(View.VISIBLE);
        }
        amount.setText(" " + originalamount);
        Calendar c = Calendar.getInstance();
        // The pattern gives text such as "05 Mar 02:30 PM". This is the device clock at display
        // time, not a time sent by the server.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM hh:mm a");
        String Date = sdf.format(c.getTime());
        time.setText(Date);
    }

    /**
     * Shows the failed state, with the original paid amount placed in the current-balance field
     * because no server balance is available.
     */
    private void failed() {
        failedreasonlayout.setVisibility(View.VISIBLE);
        imageVw.setBackgroundResource(R.mipmap.ic_error_outline_black);
        transdetaillay.setVisibility(View.VISIBLE);
        amount.setText(" " + originalamount);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM hh:mm a");
        String Date = sdf.format(c.getTime());
        time.setText(Date);
        status.setVisibility(View.GONE);
        status1.setVisibility(View.VISIBLE);
        status1.setText(" Transaction Failed");
        transstatus.setText("Load money failed,please retry");
        cuurectbalac.setText(originalamount);
    }

    @Override
    public boolean onSupportNavigateUp() {


        // The destination depends on where the payment flow started: "fd" and "rd" return to the
        // deposit creation screens, and any other value goes to BottomNavigationActivty.
        if (from.matches("fd")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, CreateFdActivity.class);
            startActivity(ii);
        } else if (from.matches("rd")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, CreateRdActivity.class);
            startActivity(ii);
        } else {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, BottomNavigationActivty.class);
            startActivity(ii);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (from.matches("fd")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, CreateFdActivity.class);
            startActivity(ii);
        } else if (from.matches("rd")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, CreateRdActivity.class);
            startActivity(ii);
        } else {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, BottomNavigationActivty.class);
            startActivity(ii);

        }
        // Called after the next screen is started, so this activity finishes and leaves the back
        // stack.
        super.onBackPressed();
    }

    @Override
    public void callback(String message) {
        if (message.matches("18")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, First.class);
            startActivity(ii);
        } else if (from.matches("fd")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, CreateFdActivity.class);
            startActivity(ii);
        } else if (from.matches("rd")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, CreateRdActivity.class);
            startActivity(ii);
        } else if (from.matches("home")) {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, BottomNavigationActivty.class);
            startActivity(ii);
        }
        else {
            Intent ii = new Intent(PaytmTransactionstatusActivity.this, BottomNavigationActivty.class);
            startActivity(ii);
        }

    }
}
