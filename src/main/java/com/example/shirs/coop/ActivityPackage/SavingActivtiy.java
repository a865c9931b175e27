/*
 * Shows a savings account screen with the account number from the launching intent, a balance and
 * the recent transactions fetched from the server. onCreate reads login data from the
 * "userLoggedIn" preferences, points UrlConstant at the stored base URL, builds a custom action
 * bar and starts getSavingDetails. That Volley GET sends the stored credentials as headers, saves
 * the returned balance back to preferences and fills the RecyclerView through FdAdapter2. The
 * load-money and transfer actions open only when both e-sign and KYC checks pass, and back, up and
 * dialog callbacks all leave for BottomNavigationActivty or First.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.shirs.coop.Adapter.FdAdapter2;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FdListItem;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingActivtiy extends AppCompatActivity implements ShowListenerResponse {

    /**
     * Shared editor for the "userLoggedIn" preferences, used both in onCreate and inside the
     * network response to store the latest balance.
     */
    private SharedPreferences.Editor editer;
    private SharedPreferences sharedPref;
    /**
     * Holds the "code" of the most recent server response; the 403 branch resets it to null after
     * showing its dialog.
     */
    String Responsecode;
    private RecyclerView recyclerView;
    private String memberID;
    private TextView transfermoney,accountstatmentTv;
    private TextView accname, phonenum,balance;
    private String bal;
    private LinearLayout linearLayout;
    /**
     * The credential fields below are read once in onCreate and sent as request headers by
     * getHeaders when Volley builds the request.
     */
    private String Sparkpasscode;
    private String Token;
    private String SparkpasscodeType;
    private TextView Loadermoney;
    private Snackbar snackbar;
    private Basesalertdialog alertdialogs;
    private String name;
    /**
     * Created lazily by getSavingDetails and stopped and cleared in onDestroy, so a later call
     * makes a fresh queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_activtiy1);


        // Sets the process-wide default locale to English (India), which affects every later
        // locale-sensitive formatting in the app, not just this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(this);
        Intent intent = getIntent();
        String savingacc = intent.getStringExtra("Accountnum");
        name = intent.getStringExtra("name");
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editer = sharedPref.edit();
        // commit() writes synchronously, so "from" already holds "savings" before any screen
        // started from here reads it.
        editer.putString("from","savings");
        editer.commit();
        // Must run before getSavingDetails at the end of onCreate, because the request URL is
        // built from UrlConstant.BASE_URL; an empty "urlstate" is passed through as is.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode=sharedPref.getString("SPARK_KEY_PASSCODE","");
        Token=sharedPref.getString("Token","");
        SparkpasscodeType=sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        accountstatmentTv = (TextView)findViewById(R.id.accountstatement);
        accountstatmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SavingActivtiy.this,AccountStatementActivity.class);
                startActivity(intent);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        LayoutInflater inflater = LayoutInflater.from(this);
        ActionBar actionBar = getSupportActionBar();

        // Inflated with a null parent because ActionBar.setCustomView attaches it below; the two
        // TextViews are filled before attaching.
        View customView = inflater.inflate(R.layout.savingactionbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        actionBar.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        accname = (TextView) customView.findViewById(R.id.accname);

        accname.setText("Savings Account");
        phonenum = (TextView) customView.findViewById(R.id.phonenum);

        phonenum.setText(savingacc);

        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);

        balance = (TextView) findViewById(R.id.balance);

        // Shows the balance cached by the last successful fetch, or an empty string on first use,
        // until the network response overwrites it.
        balance.setText(sharedPref.getString("Balance",""));

        recyclerView = (RecyclerView) findViewById(R.id.savingstxns);
        recyclerView.setNestedScrollingEnabled(false);

        // Runs asynchronously; its response is delivered on the main thread after onCreate
        // returns, so the listeners set below are already in place.
        getSavingDetails();
        Loadermoney = (TextView) findViewById(R.id.loadermoney);
        Loadermoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // matches() needs the whole string to match, so "esign" must be exactly "Signature
                // verified". The KYC status is uppercased and stripped of spaces first, e.g. "Kyc
                // Verified" becomes "KYCVERIFIED" and passes. If either check fails, the KYC
                // prompt screen opens instead.
                if(sharedPref.getString("esign", "").matches("Signature verified") &&
                        sharedPref.getString("kycStatus","").toUpperCase().replace(" ","").matches("KYCVERIFIED"))
                {
                  Log.e("aaa",sharedPref.getString("esign", ""));
                    Intent intent = new Intent(SavingActivtiy.this, LoadWebHookActivity.class);
                    intent.putExtra("Fdsdk","Savings");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                else
                {
                    Intent intent = new Intent(SavingActivtiy.this, KYCpleasecompleActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }

            }
        });
        transfermoney = (TextView) findViewById(R.id.transferingmoney);
        transfermoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same e-sign and KYC gate as the load-money action; only the destination differs.
                if(sharedPref.getString("esign", "").matches("Signature verified") &&
                        sharedPref.getString("kycStatus","").toUpperCase().replace(" ","").matches("KYCVERIFIED"))
                {
                    Intent intent = new Intent(SavingActivtiy.this, TransferSdkActivity.class);
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(SavingActivtiy.this, KYCpleasecompleActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });


    }


    @Override
    public boolean onSupportNavigateUp() {
        // Rather than relying on the parent activity chain, this starts BottomNavigationActivty
        // with CLEAR_TOP and NEW_TASK, which removes activities above an existing instance of it,
        // and returns false.
        Intent upIntent = new Intent(this, BottomNavigationActivty.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(upIntent);
        return false;
    }

    /**
     * Shows a blocking progress dialog, requests the last transactions and balance for memberID,
     * and always rebuilds the transaction list when a response arrives, even after an error.
     */
    private void getSavingDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        final ArrayList<FdListItem> arrayList = new ArrayList<>();
        // memberID is appended unencoded under the query name "membarId", so the value must
        // already be URL-safe.
        String url=UrlConstant.BASE_URL + "getLastTentxns?membarId="+ memberID;
        Log.e("sss",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so the dialog closes on every outcome, including a JSON parse
                // failure.
                progressDialog.dismiss();
                String amount;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Responsecode = jsonObject.getString("code");
                    Log.e("dn", response);
                    // Only code "200" fills the list. "403" shows a server-supplied title and
                    // message with dialog id 18, and any other code shows the generic server
                    // error.
                    if (Responsecode.matches("200")) {
                        String sBal=jsonObject.getString("savingBalance").toString();
                        // The raw string is stored before formatting, so the cached value shown at
                        // the next onCreate has no HTML.
                        editer.putString("Balance", sBal);
                        editer.commit();
                        // Splits on a literal dot (escaped because split takes a regex). For
                        // example, "1234.50" gives "1234" after a non-breaking space, then ".",
                        // then "50" in small white text. A value with no dot, such as "1234", is
                        // shown after a plain space.
                        if(sBal.contains(".")) {
                            Log.e("aaaa","working");
                            String[] spitBal=sBal.split("\\.");
                            balance.setText( Html.fromHtml("<a><font>\u00a0"+spitBal[0] +"</font>" + "." + "<font color='#FFFFFF'><small>" + spitBal[1] + "</small></font> </a>"));
                        } else {
                            Log.e("aaaa","notworking");
                            balance.setText(" " + sBal);
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("lasttxns");
                        Log.e("sss", String.valueOf(jsonArray.length()));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String C_date = jsonObject1.getString("date");
                            String txnbalance =jsonObject1.getString("id");
                            String txnType = jsonObject1.getString("type");
                            Log.e("ssss",txnType);
                            String txnDesc = jsonObject1.getString("transDesc");
                            String IsFundTrans= jsonObject1.getString("isFundOut");
                            // An empty "amount" becomes "0", so the list never gets an empty
                            // amount; a missing key still throws JSONException.
                            if(!jsonObject1.getString("amount").isEmpty()){
                                amount = jsonObject1.getString("amount");
                            }else{
                                amount = "0";
                            }
                            // Items are added one by one, so a JSONException partway through
                            // leaves the earlier items in the list, and that partial list is still
                            // shown below.
                            arrayList.add(new FdListItem(txnType, txnbalance, amount, C_date,txnDesc,IsFundTrans));
                            Log.e("array", arrayList.toString());
                            Log.e("size", String.valueOf(arrayList.size()));
                        }

                    } else if (Responsecode.equals("403")) {
                        alertdialogs.customAlertDialog(SavingActivtiy.this, jsonObject.getString("Title"), jsonObject.getString("Message"), 18, "Ok", "");
                        Responsecode = null;
                    } else {

                        alertdialogs.serverconnectionerrorshow(SavingActivtiy.this, 1);
                    }

                } catch (JSONException e) {

                    alertdialogs.serverconnectionerrorshow(SavingActivtiy.this, 1);
                }
                // Runs after the try/catch on every response path, so a failed or non-200 response
                // gives an adapter with whatever items were collected, possibly none.
                LinearLayoutManager layoutManager = new LinearLayoutManager(SavingActivtiy.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                FdAdapter2 adapter = new FdAdapter2(arrayList, SavingActivtiy.this, new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {
                        // Only rows whose getFdstatus() is exactly "true" open the detail screen,
                        // which receives the row's transaction id as "transid"; other rows ignore
                        // clicks.
                        if(arrayList.get(position).getFdstatus().matches("true")) {
                            Intent intent = new Intent(SavingActivtiy.this,SavingshistoryTransactionstatusActivity.class);
                            intent.putExtra("transid",arrayList.get(position).getFdTransid());
                            intent.putExtra("transid", arrayList.get(position).getFdTransid());
                            startActivity(intent);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request closes the dialog and shows a server error when a network is
                // available, or a no-connection error when it is not.
                progressDialog.dismiss();

                if (Basesalertdialog.isNetworkAvailable(SavingActivtiy.this)) {
                    alertdialogs.serverconnectionerrorshow(SavingActivtiy.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(SavingActivtiy.this, 1);

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE",Sparkpasscode );
                params.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType );
                params.put("TOKEN",Token );
                return params;
            }
        };

        // One request queue is created per screen and stopped in onDestroy().
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SavingActivtiy.this);
        }
        // 600000 ms is a ten-minute socket timeout per attempt, used with Volley's default retry
        // count and backoff multiplier.
        int socketTimeout = 600000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue keeps pending responses from reaching this activity's views after
            // it is destroyed.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Opens BottomNavigationActivty with a reversed slide animation, then
        // super.onBackPressed() finishes this screen.
        Intent intent1 = new Intent(SavingActivtiy.this, BottomNavigationActivty.class);
        startActivity(intent1);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        super.onBackPressed();
    }

    @Override
    public void callback(String code) {

        if(code.matches("18") ) {
            Intent intent = new Intent(this,First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent); }
        else {
            Intent intent1=new Intent(SavingActivtiy.this, BottomNavigationActivty.class);
            startActivity(intent1);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right); }
    }
}
