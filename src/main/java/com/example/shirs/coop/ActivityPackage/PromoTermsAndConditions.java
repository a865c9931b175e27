/*
 * Shows the terms and conditions of one promo code, chosen by the promoId extra, and closes when
 * the user taps accept, Back or Up. onCreate reads the session values from the userLoggedIn
 * preferences and then calls getPromoTermsAndConditions. That method sends a GET request carrying
 * those values as headers. On a 200 code the listener turns each element of list.Response into a
 * PromoTerms row shown through PromoTermsAdapter; other codes and failures each open a
 * Basesalertdialog dialog. The progress dialog shown before the request is cancelled first in both
 * the success and error listeners.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.PromoTermsAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.PromoTerms;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoTermsAndConditions extends AppCompatActivity implements ShowListenerResponse {


    private ListView recyclerView;
    private String promoId;
    private String promoName;
    private SharedPreferences sharedPref2;
    String Token,memberID, Sparkpasscode, SparkpasscodeType, balance, mobilenumber;
    private String order;
    private String PromoCodeName;
    private String Description;
    private SharedPreferences.Editor editor;
    String Device_id, Device_ip;
    private Basesalertdialog alertdialogs;
    PromoTermsAdapter adapter;
    Button accept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_terms_and_conditions);
        // Sets the process-wide default locale to English (India), which default-locale formatting
        // and parsing then follow.
        Locale.setDefault(new Locale("en", "IN"));
        alertdialogs = new Basesalertdialog(this);
        sharedPref2 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref2.edit();
        Device_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // getIpAddress packs the Wi-Fi IPv4 address into an int, and formatIpAddress turns it into
        // dotted text; with no Wi-Fi connection the value is 0, giving 0.0.0.0.
        long ip1 = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        Device_ip = Formatter.formatIpAddress((int) ip1);

        // Missing keys fall back to empty strings, except Balance, which falls back to null; empty
        // values are still sent as request headers.
        balance = sharedPref2.getString("Balance", null);
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref2.getString("Token", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Transactions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        Intent intent = getIntent();
        promoName = intent.getStringExtra("promoName");
        // promoId is appended to the request URL as is, so a missing extra sends the literal text
        // null as the id.
        promoId = intent.getStringExtra("promoId");
        toolbar.setTitle(promoName);
        // This only queues the request: Volley runs the listener later on the main thread, after
        // onCreate has returned, so recyclerView is assigned by the time rows arrive.
        getPromoTermsAndConditions();
        recyclerView = (ListView) findViewById(R.id.list);
        accept = (Button) findViewById(R.id.proceed);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting only closes the screen; nothing is sent or stored.
                finish();
            }
        });
    }

    private void getPromoTermsAndConditions() {

        // Not cancelable, so the user cannot dismiss it; each listener below cancels it before
        // doing anything else.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Final so the anonymous listener can add PromoTerms rows to it.
        final ArrayList newList = new ArrayList();
        // For example, promoId 12 gives BASE_URL followed by getPromoCodeTC?promocodeid=12.
        String url = UrlConstant.BASE_URL + "getPromoCodeTC?promocodeid=" + promoId;
        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            // Holds the code of the latest response; the 403 branch sets it back to null after
            // showing its dialog.
            public String responseCode;


            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    // The code is compared as text, e.g. "200"; a missing code key throws and
                    // lands in the catch below.
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                        // Each element needs Order, Description and PromoCodeName; a missing key
                        // throws into the catch, and rows added before it stay on screen.
                        JSONArray jsonArray = response.getJSONObject("list").getJSONArray("Response");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            order = jsonObject.getString("Order");
                            Description = jsonObject.getString("Description");
                            PromoCodeName = jsonObject.getString("PromoCodeName");
                            newList.add(new PromoTerms(order, Description, PromoCodeName));
                            // The adapter is rebuilt over the growing list on every pass, so after
                            // the loop the ListView shows all rows; an empty array sets no
                            // adapter.
                            adapter = new PromoTermsAdapter(newList, PromoTermsAndConditions.this);
                            recyclerView.setAdapter(adapter);
                        }
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(PromoTermsAndConditions.this, "No Data", "No data found", 10, "Done", "");
                    } else if (responseCode.equals("403")) {

                        // For 403 the dialog's title and message come from the response itself.
                        alertdialogs.customAlertDialog(PromoTermsAndConditions.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode=null;
                    }else if (responseCode.matches("506")){
                        alertdialogs.customAlertDialog(PromoTermsAndConditions.this,"BBPS server issues","We seem to be facing issues contacting Bharat Bill Pay servers. Please try again after some time.",224,"Ok","");
                 }else {

                        // Any other code gets the same generic server error dialog as a parse
                        // failure.
                        alertdialogs.serverconnectionerrorshow(PromoTermsAndConditions.this, 1);
                        Log.e("JJ", "crash");
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(PromoTermsAndConditions.this, 1);
                    Log.e("JJ", "crash");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
                // Failures are split by connectivity: with a network the server error dialog is
                // shown, without one the internet error dialog.
                if (Basesalertdialog.isNetworkAvailable(PromoTermsAndConditions.this)) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(PromoTermsAndConditions.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PromoTermsAndConditions.this, 1);
                }

            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Called when the request is sent, after onCreate has already loaded these fields
                // from preferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        // Caching is off, so each visit fetches the terms again.
        jsonObjectRequest.setShouldCache(false);
        // A 20 000 ms timeout with zero retries: one slow attempt goes straight to
        // onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Up behaves like Back: the activity finishes instead of navigating to a parent screen.
        return false;
    }

    @Override
    public void callback(String response) {

    }
}
