/*
 * Shows the signed-in member's bill-payment transactions in a RecyclerView, loaded from the server
 * with Volley. onCreate reads credentials from the "userLoggedIn" preferences and search criteria
 * from the launching Intent. The static HomeFragment.transaction flag then decides which method
 * runs: getFilteredTransactions (a POST with a JSON body) or getLastTentransactions (a GET by
 * member id). Both send the same four credential headers and parse the same "lasttxns" array into
 * BillTransactions rows plus a parallel list of biller ids; tapping a row opens
 * BillPayStatusActivity. Non-200 codes raise alert dialogs, and callback routes the numbers 28 and
 * 10, which are the ones given to the 403 and 300 dialogs.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.BillpayTransactionAdapter;
import com.example.shirs.coop.Fragment.HomeFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback(String) meets the ShowListenerResponse contract; it acts on "28" and "10" and ignores
 * every other value.
 */
public class BillTransactionActivity extends AppCompatActivity implements ShowListenerResponse {

    private RecyclerView recyclerView;
    private Basesalertdialog alertdialogs;
    private SharedPreferences sharedPref2;
    SharedPreferences.Editor editor1;
    String memberID ;
    String mobilenumber ;
    String Sparkpasscode ;
    String Token ;
    String SparkpasscodeType ;
    private Button date_filter;
    /**
     * Scratch fields that every parsed row overwrites in either response loop, so after a load
     * they hold the last row's values. Only request_Id starts as ""; the others start null.
     */
    private String billtype, operator, billAmount, tranx_id, billpayId, trans_status, trans_date,billerId,request_Id = "";
    private String TransactionType, TransactionId, FrontEndCustomerId, StartDate, EndDate ,ProviderName;
    /**
     * Set true only by a tap in the last-ten list. It is public and static, so it outlives this
     * activity, and nothing here resets it.
     */
    public static Boolean billpay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_transaction);
        // Replaces the process-wide default locale, not only this screen's, so any later
        // formatting that uses the default locale in the app gets en-IN.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Transactions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        sharedPref2 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor1 = sharedPref2.edit();
        // commit() writes synchronously, so the "from" value is stored before the reads below,
        // which use the same preference file.
        editor1.putString("from", "fd");
        editor1.commit();
        // Missing keys read as empty strings, and these values are sent unchanged as request
        // headers on every call.
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");

        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");

        Token = sharedPref2.getString("Token", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        alertdialogs = new Basesalertdialog(this);


        Intent getdata = getIntent();
        date_filter = (Button) findViewById(R.id.date_filter);
        // Each extra is null when the Intent lacks it. Only the search path reads them, and it
        // dereferences TransactionType, so a search launch must supply that extra.
        TransactionType = getdata.getStringExtra("TransactionType");
        TransactionId = getdata.getStringExtra("TransactionId");
        FrontEndCustomerId = getdata.getStringExtra("FrontendCustomerId");
        StartDate = getdata.getStringExtra("StartDate");
        ProviderName = getdata.getStringExtra("Provider");
        EndDate = getdata.getStringExtra("EndDate");
        recyclerView = (RecyclerView) findViewById(R.id.savingstxns);
        recyclerView.setNestedScrollingEnabled(false);
        if (HomeFragment.transaction) {
            // A search's flag is used up here, so a later opening without the search extras (after
            // a complaint, from tracking) lists the last ten. matches() is a whole-string regex
            // test, so only the exact value "Date" passes.
            HomeFragment.transaction = false;
            if (TransactionType.matches("Date")) {
                date_filter.setVisibility(View.VISIBLE);
                // The button label is built before the bounds are widened below, so it shows the
                // bare day values.
                date_filter.setText(" " + StartDate + " to " + EndDate + " X  ");
                // Widens day-only bounds to whole days. A StartDate D becomes "D 00:00:00.000" and
                // an EndDate E becomes "E 23:59:59.000", so transactions on both end days fall
                // inside the range.
                StartDate = StartDate + " 00:00:00.000";
                EndDate = EndDate + " 23:59:59.000";
                getFilteredTransactions();
            } else {
                // Non-date searches send StartDate and EndDate exactly as the Intent gave them,
                // without time suffixes.
                getFilteredTransactions();
                date_filter.setVisibility(View.GONE);
            }
        } else {
            // Without a pending search, the screen always opens on the recent list from the
            // server.
            getLastTentransactions();

        }


        // Tapping the date filter clears it and reloads the last ten transactions
        date_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the reload, so the filter label disappears even if
                // the request then fails.
                date_filter.setVisibility(View.GONE);
                getLastTentransactions();
            }
        });

    }

    /**
     * Fetches the member's recent transactions with a GET, sending the member id in the query
     * string under "membarId". The progress dialog cannot be cancelled, so the screen stays
     * blocked until one of the two listeners cancels it.
     */
    private void getLastTentransactions() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Rows and biller ids are appended together, so index i in both lists names the same
        // transaction. The click handler indexes billerIds by the adapter position and relies on
        // this.
        final ArrayList<BillTransactions> newList = new ArrayList<>();
        final ArrayList<String> billerIds = new ArrayList<>();
        String url = UrlConstant.BASE_URL + "getLastTenBbpsTxns" + "?membarId=" + memberID;
        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    private String responseCode;

                    @Override
                    public void onResponse(final JSONObject response) {
                        progressDialog.cancel();
                        try {
                            // getString throws if "code" is missing. The catch below then skips
                            // every branch, and an empty list is shown.
                            responseCode = response.getString("code").toString();
                            Log.e("code", response.toString());
                            if (responseCode.equals("200")) {
                                JSONArray jsonArray = response.getJSONArray("lasttxns");
                                // An empty array leaves the list empty without any dialog, unlike
                                // the 300 case.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    billtype = jsonObject.getString("BillType");
                                    operator = jsonObject.getString("Operator");
                                    billAmount = jsonObject.getString("BillAmount");
                                    billpayId = jsonObject.getString("BillpayId");
                                    billerId = jsonObject.getString("BillerId");
                                    trans_status=jsonObject.getString("status");
                                    // matches() needs the whole BillType to equal "Prepaid".
                                    // Prepaid rows take the server id as the transaction id and
                                    // keep TransationId as the request id; all other types use
                                    // TransationId and an empty request id.
                                    if(billtype.matches("Prepaid")){
                                        tranx_id = jsonObject.getString("serverTransactionId");
                                        request_Id = jsonObject.getString("TransationId");
                                    } else {
                                        tranx_id = jsonObject.getString("TransationId");
                                        request_Id = "";
                                    }
                                    trans_date = jsonObject.getString("TransactionDate");
                                    Log.e("product1", String.valueOf(trans_date.length()));
                                    String date = "";
                                    String time = "";
                                    // A value like "D 12:34:56.789" splits on its space into date
                                    // D and time "12:34:56.789". A value of ten or more characters
                                    // with no space makes splits[1] throw, and the catch then ends
                                    // the loop, keeping the rows added so far.
                                    if (trans_date.length() >= 10) {
                                        String splits[] = trans_date.split(" ");
                                        date = splits[0];
                                        time = splits[1];
                                        // Times longer than ten characters lose their last
                                        // character: "12:34:56.789" (12 characters) becomes
                                        // "12:34:56.78", while "12:34:56" stays whole.
                                        if(time.length()>10){
                                            time=time.substring(0, time.length() - 1);
                                            Log.e("product1", String.valueOf(date));

                                        }
                                    } else {
                                        // Shorter values go whole into the date column, and the
                                        // time stays empty.
                                        date = trans_date;
                                    }
                                    newList.add(new BillTransactions(billtype, operator, billAmount, tranx_id, billpayId, trans_status,date,time,billerId,request_Id));
                                    billerIds.add(billerId);
                                    Log.e("product1", String.valueOf(newList.size()));

                                }

                            } else if (responseCode.matches("300")) {
                                // Dialog number 10 is the value callback maps to
                                // BottomNavigationActivty.
                                alertdialogs.customAlertDialog(BillTransactionActivity.this, "No data found", "No data found with this details", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                // Title and message come from the server response. Number 28 is
                                // the value callback maps to First, with the task cleared.
                                alertdialogs.customAlertDialog(BillTransactionActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                                responseCode = null;
                            } else if (responseCode.matches("506")) {
                                alertdialogs.customAlertDialog(BillTransactionActivity.this, "BBPS server issues", "We seem to be facing issues contacting Bharat Bill Pay servers. Please try again after some time.", 224, "Ok", "");
                            } else {
                                // Any other code, or a code none of these strings matches, gets
                                // the generic server-error dialog.
                                alertdialogs.serverconnectionerrorshow(BillTransactionActivity.this, 1);
                                Log.e("JJ", "crash");
                            }
                        } catch (Exception e) {
                        }
                        // A new layout manager and adapter are installed on every response,
                        // whatever the code, so a failed load shows an empty list instead of the
                        // previous results.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(BillTransactionActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        BillpayTransactionAdapter adapter = new BillpayTransactionAdapter(newList, BillTransactionActivity.this, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                billpay=true;
                                // org.json's getString returns the text "null" for a JSON null, so
                                // rows with no transaction id ignore taps.
                                if(!newList.get(position).getTransactionId().matches("null")){
                                    Intent intent = new Intent(BillTransactionActivity.this, BillPayStatusActivity.class);
                                    intent.putExtra("TransactionId", newList.get(position).getTransactionId());
                                    intent.putExtra("requestId", newList.get(position).getRequestId());
                                    intent.putExtra("Bill_type", newList.get(position).getBillType());
                                    intent.putExtra("Operator", newList.get(position).getOperator());
                                    // Reads the parallel list at the tapped position, which holds
                                    // the same value as that row's billerId.
                                    intent.putExtra("BillerId",billerIds.get(position));
                                    startActivity(intent);
                                }

                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // Tells an offline device apart from a server failure, so each gets its own
                // dialog.
                if (alertdialogs.isNetworkAvailable(BillTransactionActivity.this)) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(BillTransactionActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(BillTransactionActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt for each request from the fields read once in onCreate, so
                // credentials that change later in preferences are not picked up until the
                // activity is recreated.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // No response caching, and zero retries with a 20000 ms timeout, so a single slow response
        // goes straight to onErrorResponse.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Runs the search the launching Intent asked for. The criteria travel as a JSON POST body, and
     * the response format and error handling match getLastTentransactions.
     */
    private void getFilteredTransactions() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // org.json's put with a null value removes the key, so absent extras are left out of the
        // body. A JSONException is only printed, and the request is still sent with whatever was
        // put.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("CustomerId",memberID);
            jsonObject.put("tranxType",TransactionType);
            jsonObject.put("tranxId",TransactionId);
            jsonObject.put("fronendcustid",FrontEndCustomerId);
            jsonObject.put("startDate",StartDate);
            jsonObject.put("endDate",EndDate);
            jsonObject.put("Providername",ProviderName);
            Log.e("search",String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ArrayList<BillTransactions> newList = new ArrayList<>();
        final ArrayList<String> billerIds = new ArrayList<>();
        // Unlike the last-ten request, this URL carries no query string; the member id travels in
        // the body as "CustomerId".
        final String url = UrlConstant.BASE_URL + "getFilterBbpsTxns";
        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>() {
                    private String responseCode;

                    @Override
                    public void onResponse(final JSONObject response) {
                        progressDialog.cancel();
                        try {
                            responseCode = response.getString("code").toString();
                            Log.e("code", response.toString());
                            if (responseCode.equals("200")) {
                                JSONArray jsonArray = response.getJSONArray("lasttxns");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    billtype = jsonObject.getString("BillType");
                                    operator = jsonObject.getString("Operator");
                                    billAmount = jsonObject.getString("BillAmount");
                                    tranx_id = jsonObject.getString("TransationId");
                                    billpayId = jsonObject.getString("BillpayId");
                                    billerId = jsonObject.getString("BillerId");
                                    trans_status=jsonObject.getString("status");
                                    trans_date = jsonObject.getString("TransactionDate");
                                    Log.e("product1", String.valueOf(trans_date.length()));
                                    String date = "";
                                    String time = "";
                                    // Unlike getLastTentransactions, this path keeps the time part
                                    // whole, so "12:34:56.789" is shown with all its digits.
                                    if (trans_date.length() >= 10) {
                                        String splits[] = trans_date.split(" ");
                                        date = splits[0];
                                        time = splits[1];
                                        Log.e("product1", String.valueOf(date));
                                    } else {
                                        date = trans_date;
                                    }
                                    // Same Prepaid rule as the last-ten list, applied after the
                                    // date split. A row whose date split throws is never added.
                                    if(billtype.matches("Prepaid")){
                                        tranx_id = jsonObject.getString("serverTransactionId");
                                        request_Id = jsonObject.getString("TransationId");
                                    } else {
                                        tranx_id = jsonObject.getString("TransationId");
                                        request_Id = "";
                                    }
                                    newList.add(new BillTransactions(billtype, operator, billAmount, tranx_id, billpayId, trans_status, date, time,billerId,request_Id));
                                    billerIds.add(billerId);
                                    Log.e("product1", String.valueOf(i));

                                }

                            } else if (responseCode.matches("300")) {
                                alertdialogs.customAlertDialog(BillTransactionActivity.this, "No data found", "No data found with this details", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                alertdialogs.customAlertDialog(BillTransactionActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                                responseCode = null;
                            } else if (responseCode.matches("506")) {
                                alertdialogs.customAlertDialog(BillTransactionActivity.this, "BBPS server issues", "We seem to be facing issues contacting Bharat Bill Pay servers. Please try again after some time.", 224, "Ok", "");
                            } else {
                                alertdialogs.serverconnectionerrorshow(BillTransactionActivity.this, 1);
                                Log.e("JJ", "crash");
                            }

                        } catch (Exception e) {
                            // Unlike the last-ten loader, the exception is logged before the
                            // partial list is shown.
                            Log.e("JJ", String.valueOf(e));

                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(BillTransactionActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        BillpayTransactionAdapter adapter = new BillpayTransactionAdapter(newList, BillTransactionActivity.this, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                // This handler leaves the static billpay flag unchanged; only taps
                                // in the last-ten list set it.
                                if(!newList.get(position).getTransactionId().matches("null")){
                                    Intent intent = new Intent(BillTransactionActivity.this, BillPayStatusActivity.class);
                                    intent.putExtra("TransactionId", newList.get(position).getTransactionId());
                                    intent.putExtra("requestId", newList.get(position).getRequestId());
                                    intent.putExtra("Bill_type", newList.get(position).getBillType());
                                    intent.putExtra("Operator", newList.get(position).getOperator());
                                    intent.putExtra("BillerId",billerIds.get(position));
                                    startActivity(intent);
                                }

                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(BillTransactionActivity.this)) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(BillTransactionActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(BillTransactionActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.billtrans_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu entries open their screens on top of this one without finishing it.
        switch (item.getItemId()){
            case R.id.compliant_tracking:
                Intent intent = new Intent(this,CompliantTrackingActivity.class);
                startActivity(intent);
                return true;
            case R.id.search:
                Intent searcintent = new Intent(this,TransactionFilterActivity.class);
                startActivity(searcintent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void callback(String btn_text) {
        // matches() needs the whole text to equal the number, so "28" and "10" are the only values
        // acted on; all others do nothing.
        if (btn_text.matches("28")) {
            // NEW_TASK with CLEAR_TOP starts First and clears any activities above an existing
            // instance of it in the task.
            Intent intent = new Intent(BillTransactionActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// set Flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (btn_text.matches("10")) {
            Intent i = new Intent(BillTransactionActivity.this, BottomNavigationActivty.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// set Flag
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this activity is not finished here; it starts
        // BottomNavigationActivty, and CLEAR_TOP removes the activities above an existing instance
        // of it.
        Intent intent = new Intent(BillTransactionActivity.this, BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// set Flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(BillTransactionActivity.this, BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// set Flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Returns false after starting the same bottom-navigation screen as back does, so up and
        // back lead to the same place.
        return false;
    }
}
