/*
 * Shows the transfer methods returned by the server's getActivemethod endpoint, with one row for
 * each method giving its name, its per-transaction limits and its description. onCreate loads the
 * base URL and the stored member credentials from the "userLoggedIn" preferences.
 * getTransfermethods then sends a single GET that carries those credentials as headers. A 200
 * reply goes to showMethods, which inflates the rows; other codes show the empty text, an alert or
 * an error dialog. The 403 alert leads back through callback to First.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transfer charges, opened from the charges links of the transfer screens and the transfer web
 * page. It lists the transfer methods the server offers (getActivemethod): each one's limits per
 * transaction and the server's description of it. A method that is switched off is marked so.
 */
public class TransactionchargeActivity extends AppCompatActivity implements ShowListenerResponse {
    private Basesalertdialog alertDialogs;
    private LinearLayout chargesList;
    private TextView emptyTv;
    /**
     * Read once in onCreate and sent unchanged by getHeaders; a key that was never stored becomes
     * an empty string, and the request still goes out with it.
     */
    private String memberID, Sparkpasscode, SparkpasscodeType, Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_charge);
        // Locale.setDefault changes the default for the whole process, not just this screen, and
        // it stays in effect after the screen closes.
        Locale.setDefault(new Locale("en", "IN"));
        alertDialogs = new Basesalertdialog(this);
        SharedPreferences sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        // Must run before getTransfermethods reads UrlConstant.BASE_URL; with no stored "urlstate"
        // the empty string is passed on.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Transfer charges");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        chargesList = (LinearLayout) findViewById(R.id.charges_list);
        emptyTv = (TextView) findViewById(R.id.charges_empty);
        getTransfermethods();
    }

    private void getTransfermethods() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "getActivemethod";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closed first so the dialog is gone on every branch below, including when parsing
                // throws.
                progressDialog.cancel();
                Log.e("getActivemethod", response.toString());
                try {
                    String responseCode = response.getString("code");
                    // Android's JSONObject.getString also turns a numeric code into text, so both
                    // 200 and "200" reach showMethods.
                    if (responseCode.equals("200")) {
                        showMethods(response.getJSONArray("trnasfermethod"));
                    } else if (responseCode.equals("300")) {
                        emptyTv.setVisibility(View.VISIBLE);
                    } else if (responseCode.equals("403")) {
                        // The 28 here is the value callback matches, so confirming this alert
                        // opens First.
                        alertDialogs.customAlertDialog(TransactionchargeActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                    } else {
                        alertDialogs.serverconnectionerrorshow(TransactionchargeActivity.this, 1);
                    }
                } catch (Exception e) {
                    // Any missing key or wrong type in the reply ends here, including one thrown
                    // partway through showMethods; rows added before the failure stay on screen.
                    alertDialogs.serverconnectionerrorshow(TransactionchargeActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // A failed or timed-out request shows the server error when a network is available
                // and the internet error otherwise.
                if (Basesalertdialog.isNetworkAvailable(TransactionchargeActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(TransactionchargeActivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(TransactionchargeActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Not cached, so every opening of the screen asks the server again.
        jsonObjectRequest.setShouldCache(false);
        // Sets a 20-second timeout with zero retries: a slow server goes straight to
        // onErrorResponse after a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * One row per method, in the server's order. The transfer screens accept only IMPS, NEFT, RTGS
     * and FT with IsEnable true; every other method is shown as unavailable, as they show it.
     */
    private void showMethods(JSONArray methods) throws Exception {
        // Cleared first so a second reply never doubles the rows.
        chargesList.removeAllViews();
        if (methods.length() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < methods.length(); i++) {
            JSONObject trans = methods.getJSONObject(i);
            String method = trans.getString("method");
            // matches with a plain word acts as whole-string equality: "IMPS" passes, while "imps"
            // and "IMPS2" do not. A missing IsEnable throws to the catch in onResponse.
            boolean enabled = trans.getBoolean("IsEnable") && (method.matches("IMPS") || method.matches("NEFT")
                    || method.matches("RTGS") || method.matches("FT"));
            // Inflated against chargesList so it gets that layout's params, but not attached,
            // because addView adds it at the end of the loop.
            View row = getLayoutInflater().inflate(R.layout.transaction_charge_item, chargesList, false);
            TextView methodTv = (TextView) row.findViewById(R.id.charge_method);
            TextView limitsTv = (TextView) row.findViewById(R.id.charge_limits);
            TextView descriptionTv = (TextView) row.findViewById(R.id.charge_description);
            // For example, name "NEFT" with IsEnable false shows "NEFT (currently unavailable)";
            // the row still shows its limits and description.
            methodTv.setText(enabled ? trans.getString("name") : trans.getString("name") + " (currently unavailable)");
            // Limits are the server's text, unformatted: "100" and "200000" give "Rs. 100 to Rs.
            // 200000 per transaction".
            limitsTv.setText("Rs. " + trans.getString("MinTransactionLimit") + " to Rs. " + trans.getString("MaxTransactionLimit") + " per transaction");
            descriptionTv.setText(trans.getString("Description"));
            chargesList.addView(row);
        }
    }

    @Override
    public void callback(String code) {
        // Only the 403 alert passes 28; any other value does nothing.
        if (code.matches("28")) {
            Intent intent = new Intent(TransactionchargeActivity.this, First.class);
            // CLEAR_TOP removes the activities above an existing First in the task, so the user
            // returns to that instance rather than to a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Up and back both just finish, returning to whichever screen started this one.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
