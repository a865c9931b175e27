/*
 * Shows general FinBus terms and conditions in a WebView, using the address returned by the
 * getTANDCFinBus endpoint. onCreate loads the member ID, passcode, passcode type and token from
 * userLoggedIn preferences, sets the URL base from urlstate, sets up the toolbar and calls getApi.
 * getApi makes one GET with those credentials as headers while a non-cancelable progress dialog is
 * shown, and either listener closes the dialog. A "code" of 200 loads the returned address and the
 * other codes or failures raise alerts; callback starts First when it is handed "28".
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TermsConditionsActivity extends AppCompatActivity implements ShowListenerResponse {
    /**
     * These are read once in onCreate and used by getHeaders; any missing key becomes an empty
     * header value.
     */
    public String Sparkpasscode,SparkpasscodeType;
    private String memberID,Token;
    private SharedPreferences sharedPref;
    private Basesalertdialog alertDialogs;
    private WebView wv1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
alertDialogs = new Basesalertdialog(TermsConditionsActivity.this);
        memberID = sharedPref.getString("memberID", "");

        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");

        Token = sharedPref.getString("Token", "");

        // This runs before getApi, which concatenates UrlConstant.BASE_URL with the endpoint name
        // when it is called.
        String basestate = sharedPref.getString("urlstate","");
        UrlConstant.setBaseConstant(basestate);

        wv1 = (WebView) findViewById(R.id.terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This is safe to call without a null check only because setSupportActionBar installed the
        // toolbar just before.
        getSupportActionBar().setTitle("Terms and Conditions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        getApi();
    }

    /**
     * Called once from onCreate. The response and error paths both end by closing the progress
     * dialog and possibly showing one alert.
     */
    private void getApi() {
        final ProgressDialog progressDialog = new ProgressDialog(TermsConditionsActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Because the dialog cannot be cancelled, the screen stays blocked until Volley answers or
        // the 20-second timeout passes.
        progressDialog.show();
        String URL= UrlConstant.BASE_URL+ "getTANDCFinBus";
        Log.e(" Final_url",""+URL);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cancelling first keeps the progress dialog from covering the WebView or
                        // an alert.
                        progressDialog.cancel();
                        try {
                            // A body without "code" makes getString throw, and the catch shows the
                            // server error dialog.
                            String responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                String termscontent = response.getString("TermsAndCond").toString();


                                wv1.getSettings().setLoadsImagesAutomatically(true);
                                wv1.getSettings().setJavaScriptEnabled(true);
                                wv1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                                // "TermsAndCond" holds an address to open, not markup to render;
                                // settings are applied before loadUrl so they take effect for this
                                // page.
                                wv1.loadUrl(termscontent);
                            } else if (responseCode.matches("300")) {

                                // matches("300") is true only for the exact text "300", because
                                // the whole string must match the pattern.
                                alertDialogs.serverconnectionerrorshow(TermsConditionsActivity.this, 1);


                            } else if (responseCode.equals("403")) {
                                String getTitle = response.getString("Title").toString();
                                String getMessage = response.getString("Message").toString();

                                // The server's Title and Message are shown with the 28 that
                                // callback looks for; a missing key sends control to the catch
                                // instead.
                                alertDialogs.customAlertDialog(TermsConditionsActivity.this, getTitle, getMessage, 28, "Ok","");

                            } else {

                                // Any code other than 200, 300 or 403 ends here and shows the
                                // internet connection dialog.
                                alertDialogs.internetconnectionerrorshow(TermsConditionsActivity.this, 1);

                            }
                        } catch (Exception e) {

                            alertDialogs.serverconnectionerrorshow(TermsConditionsActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // The network check decides the wording of the error: server error when online,
                // internet error when offline.
                if (Basesalertdialog.isNetworkAvailable(TermsConditionsActivity.this)) {

                    alertDialogs.serverconnectionerrorshow(TermsConditionsActivity.this, 1);

                } else {

                    alertDialogs.internetconnectionerrorshow(TermsConditionsActivity.this, 1);

                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Every header comes from the fields set in onCreate; the request uses no query
                // parameters at all.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        jsonObjReq.setShouldCache(false);
        // 20 seconds becomes 20000 ms; with 0 retries there is a single attempt, so the backoff
        // multiplier is never used.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);//20 seconds
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        // The listeners are delivered on the main thread, which lets them change views directly.
        MySingleton.getInstance(TermsConditionsActivity.this).addToRequestQueue(jsonObjReq);
    }
    @Override
    public void callback(String responseCode) {

        // Any value other than "28" is ignored. For "28", First is started over a cleared stack,
        // and this activity does not call finish.
        if (responseCode.matches("28")) {
            Intent intent = new Intent(TermsConditionsActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The screen is closed directly instead of using parent-activity navigation.
        finish();
        return false;
    }
    @Override
    public void onBackPressed() {
        // Back just closes the screen, and any queued request is left to finish on its own.
        finish();
    }
}
