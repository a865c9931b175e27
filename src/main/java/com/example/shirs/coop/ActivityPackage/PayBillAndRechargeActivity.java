/*
 * Shows the member's recent bill transactions and the available biller categories, both taken from
 * one GET request sent when the screen is created. onCreate reads the base URL and the values used
 * as request headers from the "userLoggedIn" preferences, then starts the request. The success
 * listener parses a nested "list" object and fills two RecyclerViews: the categories go in a
 * single horizontal row and the transactions in a vertical list. Non-200 codes open dialogs
 * through Basesalertdialog, and the dialog event "28" comes back through callback, which opens
 * First.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.BillCategoriesAdapter;
import com.example.shirs.coop.Adapter.BillpayTransactionAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.BillCategories;
import com.example.shirs.coop.Model.BillTransactions;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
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

public class PayBillAndRechargeActivity extends AppCompatActivity implements ShowListenerResponse {
    /**
     * Loaded from preferences in onCreate, falling back to an empty string when a key is missing,
     * and sent as headers on every request.
     */
    String Token, SparkpasscodeType, Sparkpasscode, memberID;
    BillCategoriesAdapter mAdapter;
    RecyclerView moreRecyclerview, recent_transactions;
    private GridLayoutManager layoutManager;
    private ArrayList<BillCategories> items;
    private int Id;
    /**
     * Per-row scratch fields that each parse loop overwrites, so after parsing they hold the last
     * row's values.
     */
    private String Name, status, operator, billtype, tranx_id, kycStatus, trans_date, BillerId, billAmount, ServerId, BillpayId, trans_status;
    private Basesalertdialog alertdialogs;
    private Boolean kycflag;
    SharedPreferences sharedPref;
    private boolean PrepaidStatus, PostPaidStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bill_and_recharge);
        // Sets the process-wide default locale before any later formatting uses it.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(this);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // The base URL must be set before getLastTentransactions runs, because the request URL is
        // built by concatenating UrlConstant.BASE_URL.
        String urlstate = sharedPref.getString("urlstate", "");
        UrlConstant.setBaseConstant(urlstate);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pay Bills and Recharge");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        moreRecyclerview = (RecyclerView) findViewById(R.id.more_recycleview);
        recent_transactions = (RecyclerView) findViewById(R.id.recent_tranx);
        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways,
        // but it is attached only when a 200 response delivers categories.
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);

        // Called last because its listener uses the RecyclerViews and preferences set up above.
        getLastTentransactions();
    }


    /**
     * Sends one GET request that carries the stored header values, with caching off and a single
     * 20-second attempt. On code 200 it builds transaction rows and category items. In every
     * success callback it attaches the transaction list, which stays empty if nothing was parsed.
     */
    private void getLastTentransactions(){

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Declared final so the anonymous listener can capture it, and it is filled inside the
        // callback. It is shown even when the code is not 200 or parsing fails, in which case it
        // holds only the rows parsed so far.
        final ArrayList<BillTransactions> or1 = new ArrayList<BillTransactions>();
        String url = UrlConstant.BASE_URL +"getAllBillertypesLastTenTxns?membarId=" + memberID;
Log.e("hsjsjsj",url);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                String responseCode;
                try {
                    Log.e("code", String.valueOf(response.toString()));
                    JSONObject listJson = response.getJSONObject("list");
                    responseCode = listJson.getString("code").toString();
                    // The code is read from the nested "list" object, but the 403 branch reads
                    // Title and Message from the top-level response. For these fixed digit
                    // strings, equals and matches give the same result.
                    if (responseCode.equals("200")) {
                        // Reset here but filled only after the transaction loop, so a failure
                        // while parsing transactions leaves the categories unshown.
                        items = new ArrayList<>();
                        JSONArray array1 = listJson.getJSONArray("lasttxns");
                        for (int k = 0; k < array1.length(); k++) {
                            JSONObject jsonObject = array1.getJSONObject(k);
                             billtype = jsonObject.getString("billtype");
                             operator = jsonObject.getString("operator");
                             billAmount = jsonObject.getString("inputamount");
                             BillerId = jsonObject.getString("billerId");
                             BillpayId = jsonObject.getString("inputparamValue");
                             trans_status = jsonObject.getString("status");
                            // matches compares against the whole string, so only a billtype of
                            // exactly "Prepaid" takes this branch and "Broadband Prepaid" does
                            // not. Other rows get an empty transaction id.
                            if (billtype.matches("Prepaid")) {
                            tranx_id = jsonObject.getString("serverTransactionId");
                            } else {
                            tranx_id = "";
                            }
                            trans_date = jsonObject.getString("TransactionDate");
                            Log.e("product1", String.valueOf(trans_date.length()));
                            String date="";
                            String time="";
                            // A value of 10 or more characters is split on spaces into a date part
                            // and a time part, and a value with no space gives an empty time. A
                            // shorter value is used whole as the date with an empty time.
                            if (trans_date.length()>=10){
                                // split "date time" into its two parts
                                String[] parts = trans_date.split(" ");
                                 date = parts[0];
                                 time = parts.length > 1 ? parts[1] : "";
                                Log.e("product1", String.valueOf(date));

                                // A time part longer than 10 characters loses its last character,
                                // so an 11-character time becomes 10 characters.
                                if (time.length()>10){
                                    time = time.substring(0,time.length() - 1);
                                    Log.e("product1", String.valueOf(date));
                                }
                            }else{
                                date = trans_date;
                                time="";
                            }

                            // The row keeps the split date and time separately, and its final
                            // argument is always an empty string.
                            or1.add(new BillTransactions(billtype, operator, billAmount, tranx_id,BillpayId, trans_status, date, time,BillerId,""));
                            Log.e("product1", String.valueOf(or1.size()));
                        }
                        JSONArray array = listJson.getJSONArray("billerTypes");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ServerId = jsonObject.getString("ServerId");
                            Id = jsonObject.getInt("Id");
                            Name = jsonObject.getString("Name");
                            // The icon comes from getImages, which is keyed on the category name.
                            int imageId = getImages(Name);
                             status = jsonObject.getString("status");
                            // Re-read for every category, so all items get the same KYC values as
                            // stored at parse time.
                            kycStatus = sharedPref.getString("kycStatus", "");
                            kycflag = sharedPref.getBoolean("kycflag", false);
                            items.add(new BillCategories(Name, imageId,Id,status,kycStatus,kycflag));
                        }

                        // The category adapter and its layout manager are set only on code 200, so
                        // other codes leave the row empty.
                        mAdapter = new BillCategoriesAdapter(PayBillAndRechargeActivity.this, items);
                        moreRecyclerview.setAdapter(mAdapter);
                        moreRecyclerview.setLayoutManager(layoutManager);

                    }else if (responseCode.matches("300")) {
                        // The numbers passed as the fourth argument differ by branch. Only 28 (the
                        // 403 branch) is handled in callback.
                        alertdialogs.customAlertDialog(PayBillAndRechargeActivity.this, "No data found", "No data found with this details", 10, "Done", "");

                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(PayBillAndRechargeActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {
                        alertdialogs.customAlertDialog(PayBillAndRechargeActivity.this,"BBPS server issues","We seem to be facing issues contacting Bharat Bill Pay servers. Please try again after some time.", 224, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(PayBillAndRechargeActivity.this, 1);
                        Log.e("JJ", "crash");
                    }

                } catch (Exception e) {
                    // Any parse failure is logged and the server error dialog is shown. Rows parsed
                    // before the failure are still displayed below.
                    Log.e("JJ", String.valueOf(e));
                    alertdialogs.serverconnectionerrorshow(PayBillAndRechargeActivity.this, 1);
                }

                // Runs after the try/catch whatever the code, so the transaction list is attached
                // on every success callback. This local LinearLayoutManager shadows the grid
                // field, and the click listener does nothing.
                LinearLayoutManager layoutManager = new LinearLayoutManager(PayBillAndRechargeActivity.this, LinearLayoutManager.VERTICAL, false);
                recent_transactions.setLayoutManager(layoutManager);
                BillpayTransactionAdapter adapter = new BillpayTransactionAdapter(or1, PayBillAndRechargeActivity.this, new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {
                    }
                });
                recent_transactions.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // Picks the dialog by connectivity, showing the server error only when the network
                // is available and the internet error otherwise.
                if (Basesalertdialog.isNetworkAvailable(PayBillAndRechargeActivity.this)) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(PayBillAndRechargeActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PayBillAndRechargeActivity.this, 1);
                }

            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built each time Volley asks for headers, from the fields loaded in onCreate.
                Map<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Caching is off, so each opening of the screen fetches fresh data.
        objectRequest.setShouldCache(false);
        // The timeout is 20 s, converted to 20000 ms. A max-retry count of 0 means one attempt
        // only, so the backoff multiplier has no effect.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared request queue held by MySingleton.
        MySingleton.getInstance(PayBillAndRechargeActivity.this).addToRequestQueue(objectRequest);

    }

    /**
     * Any name not listed, including "Prepaid", falls back to the gas icon. Both broadband types
     * share one icon.
     */
    private int getImages(String name) {
        switch (name) {
            case "DTH":
                return R.mipmap.dth_bill;
            case "Gas":
                return R.mipmap.gas_bill;
            case "Water":
                return R.mipmap.water_bill;
            case "Postpaid":
                return R.mipmap.mobile_bill;
            case "Landline":
                return R.mipmap.land_bill;
            case "Electricity":
                return R.mipmap.elect_bill;
            case "Broadband Prepaid":
               return R.mipmap.brodband_bill;
            case "Broadband Postpaid":
                return R.mipmap.brodband_bill;
        }

        return R.mipmap.gas_bill;
    }


    @Override
    public void callback(String event) {
        // Handles the event from the 403 dialog by opening First with CLEAR_TOP and NEW_TASK.
        // Other events are ignored.
        if (event.matches("28")) {
            Intent intent = new Intent(PayBillAndRechargeActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false after finishing, so only finish() closes the screen.
        finish();
        return false;
    }
}
