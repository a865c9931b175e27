/*
 * Shows a member's account statement: it reads filter values from the starting intent, posts them
 * to the server, and lists the matching transactions in a RecyclerView. It loads further pages as
 * the user scrolls near the end of the list, and lets the user have the statement emailed as Pdf
 * or Excel. All three requests send the same filter fields in the body and the same login values,
 * read from shared preferences in onCreate, as headers. Their rows collect in one shared arrayList
 * that each new adapter wraps. Every request is queued through MySingleton and recorded in
 * pendingRequests so onDestroy can cancel it.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Adapter.TransactionFilterAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FilteredTransactions;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.PaginationScrollListener;
import com.example.shirs.coop.Model.Prepaid_States;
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

public class StatementActivity extends AppCompatActivity implements ShowListenerResponse {

    private int count=0;
    /**
     * Holds FilteredTransactions from the first page and every scroll page, in arrival order; it
     * is never cleared, so each rebuilt adapter shows everything loaded so far.
     */
    private ArrayList arrayList;
    /**
     * Filter values copied from the starting intent by getfilteredIntents and sent unchanged in
     * the body of every request; any may be null when the intent lacks that extra.
     */
    String fromdate,todate,Remarks,TransactionType,MinimumAmount,MaximumAmount;
    private boolean intents;
    private TransactionFilterAdapter fdAdapter1;
    private RecyclerView recyclerView;
    /**
     * Login values read from shared preferences in onCreate; getHeaders sends them as headers, and
     * memberID also goes into every URL's query string.
     */
    private String memberID,Sparkpasscode,SparkpasscodeType,Sharedate,Token;
    /**
     * Scratch values that each response handler overwrites: code holds the server's status string,
     * and amount holds the amount chosen for the row being parsed.
     */
    private String code, amount;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editer;
    private Basesalertdialog alertdialogs;
    /**
     * The first three are written by onScrolled from the current layout manager just before
     * onScroll reads them as arguments.
     */
    private int firstVisibleItem,  totalItemCount, visibleItemCount, pastvisible_items,previous_total;
    /**
     * view_threshold is overwritten with the row count of the most recently received page.
     */
    private int view_threshold = 50, item_count=50;
    private Button fab;
    /**
     * Paging state for onScroll: currentPage counts completed loads, previousTotalItemCount is the
     * list size after the last completed load, and visibleThreshold is how many rows from the end
     * trigger the next request.
     */
    private int  currentPage,previousTotalItemCount = 0, startingPageIndex=0,visibleThreshold=5;
    /**
     * Starts true so that the first page arriving counts as a finished load rather than triggering
     * a request; onScroll sets it false when the list grows and true when a request starts.
     */
    private boolean loading=true;
    private BottomSheetDialog bottomSheetDialog;
    private PrepaidStateListAdapter mAdapter_prepaid;
    private ListView recyclerView_statement;
    private LinearLayoutManager layoutManager;
    //created a boolean
    Boolean isLoading = false;
    /**
     * Set to true when a scroll request returns code 300; it is reported to
     * PaginationScrollListener through isLastPage().
     */
    Boolean isLastPage = false;
    private boolean scroll_next=false;
    /**
     * Label of the entry the user picked in the bottom sheet; emailStatement appends it to the URL
     * as the type parameter.
     */
    private String selected_statement_type;
    /**
     * Every request this activity queues, so onDestroy can cancel them. Entries are not removed
     * when a request finishes, so the list grows by one per request for the activity's lifetime.
     */
    private final ArrayList<Request<?>> pendingRequests = new ArrayList<Request<?>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);


        // Changes the JVM-wide default locale, so any formatting that relies on the default locale
        // uses English (India) from this point on.
        Locale.setDefault(new Locale("en","IN"));
        alertdialogs = new Basesalertdialog(this);

        // Values missing from the preferences default to the empty string. This block runs before
        // getfilteredIntents fires the first request, and that request builds its URL from
        // UrlConstant.BASE_URL and memberID.
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        editer = sharedPref.edit();
        Sharedate = sharedPref.getString("shareDate","");
        Sparkpasscode=sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        memberID = sharedPref.getString("memberID","");
        Token = sharedPref.getString("Token","");


        recyclerView = (RecyclerView) findViewById(R.id.savingstxns);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The first request's response is delivered on the main thread only after onCreate
        // returns, so the layout manager set below is in place before any adapter is attached.
        getSupportActionBar().setTitle("Account statement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        //creation of array for adding values from response
        arrayList = new ArrayList();

        //getting all the filter values from the starting intent
        getfilteredIntents();


        // The button opens the Pdf/Excel bottom sheet; picking an entry there starts the email
        // request.
        fab = (Button) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStatementType();

            }
        });

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        /** Reading data from shared Preference*/
        Token = sharedPref.getString("Token","");
        // Paging is driven by the onScrolled override below, which feeds the counts to onScroll;
        // isLastPage and isLoading only report the two flags to the listener's base class.
        recyclerView.addOnScrollListener((new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {

            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e("dy", String.valueOf(dy));
                // The layout manager is read from the RecyclerView on every call because
                // loadNextDataFromApi installs a new LinearLayoutManager after each page, so the
                // one passed to the constructor is no longer attached.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                onScroll(firstVisibleItem,visibleItemCount,totalItemCount);

            }

        }));

    }

    /**
     * Decides when to request the next page. For example, when the first page of 50 rows arrives,
     * total=50 exceeds previous=0 while loading is true, so loading becomes false, previous=50 and
     * currentPage=1. With 10 rows visible and the first visible at 35, the check 50-10=40 <= 35+5
     * holds, so page 2 is requested and loading is set to true again. If a page adds no rows, the
     * total never rises and loading stays true, so no further page is requested.
     */
    private void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        // A shrinking list restarts the count from startingPageIndex; an empty list also sets
        // loading, so the next rows to arrive are treated as a finished load.
        if (totalItemCount < previousTotalItemCount) {

            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }


        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }


        // This step runs only after the previous load has completed. The page number sent is
        // always one more than the count of completed loads.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            loadNextDataFromApi(currentPage + 1);
            loading = true;
        }



    }


    //creation of method for getting the filtered transactions
    private void getfilteredTransactions( ) {


        // The dialog stays up until either the success or the error listener dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(" Please wait...");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();



        // Null filter values are not sent as JSON nulls: org.json's put removes the key for a null
        // value, so a missing intent extra leaves that key out of the body.
        try {

            jsonObject.put("fromdate", fromdate);
            jsonObject.put("todate", todate);
            jsonObject.put("MinimumAmount", MinimumAmount);
            jsonObject.put("MaximumAmount", MaximumAmount);
            jsonObject.put("TransactionType", TransactionType);
            jsonObject.put("Remarks", Remarks);


            Log.e("json", String.valueOf(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // All three requests send memberID in the query string as well as in the SPARK_KEY_ID
        // header.
        String url = UrlConstant.BASE_URL + "filteredTxns?membarId=" + memberID;

        Log.e("URL", url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // called when response HTTP status is "200 OK"
                        progressDialog.dismiss();
                        try {
                            // getString converts a numeric code to text, so a code sent as the
                            // number 200 also matches "200" below.
                            code = response.getString("code").toString();
                            Log.e("length", String.valueOf(response));
                            if (code.equals("200")) {
                                JSONArray jsonArray = response.getJSONArray("lasttxns");
                                // Each row needs every key read with getString or getBoolean. A
                                // missing key throws, jumps to the catch below and skips the rest
                                // of the rows, while rows already added stay in arrayList.
                                view_threshold=jsonArray.length();

                                Log.e("length", String.valueOf(jsonArray.length()));
                                for (int i = 0; i < jsonArray.length(); i = i + 1) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String Transactiondate = jsonObject1.getString("Transactiondate");
                                    String bankAccountTransactionId = jsonObject1.getString("bankAccountTransactionId");
                                    String Balance = jsonObject1.getString("Balance");
                                    String TransactionType = jsonObject1.getString("TransactionType");
                                    Log.e("ssss", TransactionType);
                                    String Remarks = jsonObject1.getString("Remarks");
                                    Boolean bool = jsonObject1.getBoolean("isFundOut");


                                    // contains matches any type that includes the phrase. A row
                                    // matching neither phrase takes whichever column holds its amount.
                                    amount = jsonObject1.optString("Withdraw").isEmpty() ? jsonObject1.optString("Deposit") : jsonObject1.getString("Withdraw");
                                    // These two branches use getString, so a matching row without
                                    // the named key throws; the default on the line above falls
                                    // back to an empty string instead.
                                    if (TransactionType.contains("Fund Debit")) {
                                        amount = jsonObject1.getString("Withdraw");
                                    }
                                    else if (TransactionType.contains("Fund Credit")) {
                                        amount = jsonObject1.getString("Deposit");
                                    }

                                    // Rows are appended to the shared list, so reloading with the
                                    // same filters would repeat them.
                                    arrayList.add(new FilteredTransactions(Transactiondate, amount, Balance, Remarks, bankAccountTransactionId, TransactionType, bool));
                                    Log.e("size", String.valueOf(arrayList.size()) + " " + amount);


                                }

                            } else if (code.equals("300")) {
                                // 300 means no transactions. 403 shows the server's own Title and
                                // Message and passes 8, the value callback checks for. Any other
                                // code shows a generic failure.
                                alertdialogs.customAlertDialog(StatementActivity.this, "No Statement emailed", "Current month dont have any transaction.", 12, "Ok", "");
                            } else if (code.equals("403")) {
                                alertdialogs.customAlertDialog(StatementActivity.this, response.getString("Title"), response.getString("Message"), 8, "Ok", "");
                            } else {
                                alertdialogs.customAlertDialog(StatementActivity.this, "Statement not loaded", "Unable to load your transactions. Please try again later.", 12, "Ok", "");
                            }


                        } catch (JSONException e) {
                            Log.e("catch", String.valueOf(e));
                        }
                        // The adapter is rebuilt whatever the code was, and also after a parse
                        // error, so the list always shows what arrayList holds at this point.
                        fdAdapter1 = new TransactionFilterAdapter(arrayList, StatementActivity.this, new ItemClickListener() {
                            @Override
                            public void onClick(View p1, int pos, boolean isLongClick) {

                            }
                        });

                        recyclerView.setAdapter(fdAdapter1);
                        fdAdapter1.notifyDataSetChanged();
                        fdAdapter1.getItemCount();


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // called when error occurred
                        progressDialog.dismiss();
                        // No rows are added on failure. The message depends on whether the device
                        // has a network connection, not on the kind of VolleyError.
                        if (alertdialogs.isNetworkAvailable(StatementActivity.this)) {
                            alertdialogs.serverconnectionerrorshow(StatementActivity.this, 1);
                        } else {

                            alertdialogs.internetconnectionerrorshow(StatementActivity.this, 1);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsObjRequest.setShouldCache(false);
        // add the request object to the queue to be executed
        int socketTimeout = 20000;


        // Sets a 20-second timeout, zero retries and a backoff multiplier of 1, so a single
        // timeout goes straight to the error listener.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        jsObjRequest.setRetryPolicy(policy);
        // The request is recorded before it is queued, so onDestroy can cancel it even if it has
        // not started yet.
        pendingRequests.add(jsObjRequest);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);


    }

    /**
     * Builds a bottom sheet listing the two statement formats. Choosing one dismisses the sheet,
     * stores the choice and starts emailStatement, so the email request always runs with the
     * latest selection.
     */
    private void getStatementType() {

        //Creating an object for dailog
        bottomSheetDialog = new BottomSheetDialog(this);

        //Assigning the view in the dialog
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);

        recyclerView_statement = (ListView) sheetView.findViewById(R.id.recyclerView);


        final ArrayList<Prepaid_States> items = new ArrayList<Prepaid_States>();

        items.add(new Prepaid_States("Pdf"));
        items.add(new Prepaid_States("Excel"));


        mAdapter_prepaid = new PrepaidStateListAdapter(items, this);
        recyclerView_statement.setAdapter(mAdapter_prepaid);

        // listener for list item click
        recyclerView_statement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int psotion,
                                    long id) {

                // closing the bottom sheet
                bottomSheetDialog.dismiss();
                // The entry is looked up by the clicked position in the same items list the
                // adapter shows, so positions 0 and 1 map to the Pdf and Excel entries.
                selected_statement_type = items.get(psotion).getState();
                emailStatement();

            }
        });

        //Setting the custom layout to the dialog
        bottomSheetDialog.setContentView(sheetView);

        //Displaying the dialog to the user
        bottomSheetDialog.show();


    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Volley does not deliver a response for a cancelled request, so no listener touches this
        // activity's dialogs or views after it is destroyed.
        for (Request<?> request : pendingRequests) {
            request.cancel();
        }
        pendingRequests.clear();
        super.onDestroy();
    }


    //creation of method to email the Statement of Account
    private void emailStatement() {

       // Sends the same filter body as the first page load and asks the server to email the
       // statement instead of returning rows.
       final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(" Please wait...");
        progressDialog.show();


        JSONObject jsonObject = new JSONObject();



        try {

            jsonObject.put("fromdate", fromdate);
            jsonObject.put("todate", todate);
            jsonObject.put("MinimumAmount", MinimumAmount);
            jsonObject.put("MaximumAmount", MaximumAmount);
            jsonObject.put("TransactionType", TransactionType);
            jsonObject.put("Remarks", Remarks);


            Log.e("json", String.valueOf(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The chosen format is appended as the type parameter, so it is the label of the entry
        // last picked in the bottom sheet.
        String url = UrlConstant.BASE_URL + "sendFilteredStatementToMail?membarId="+memberID+"&type="+selected_statement_type;
        Log.e("URL", url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // called when response HTTP status is "200 OK"
                      progressDialog.dismiss();
                        try {
                            code = response.getString("code").toString();
                            // Code 200 and any unrecognized code both show the same "Statement
                            // emailed" dialog; only 300 and 403 differ.
                            if(code.equals("200"))
                            {

                                alertdialogs.customAlertDialog(StatementActivity.this, "Statement emailed", "Please check your email for your account statement.",12, "Ok", "");
                            }
                            else if(code.equals("300"))
                            {
                                alertdialogs.customAlertDialog(StatementActivity.this, "No Statement emailed", "Current month dont have any transaction.",12, "Ok", "");
                            }
                            else if(code.equals("403"))
                            {
                                alertdialogs.customAlertDialog(StatementActivity.this,response.getString("Title"),response.getString("Message") ,8, "Ok", "");
                            }
                            else
                            {
                                alertdialogs.customAlertDialog(StatementActivity.this, "Statement emailed", "Please check your email for your account statement.",12, "Ok", "");
                            }


                        } catch (JSONException e) {
                            Log.e("catch", String.valueOf(e));

                        }
                        // This response adds no rows, so the rebuilt adapter shows the same
                        // transactions as before.
                        fdAdapter1 = new TransactionFilterAdapter(arrayList, StatementActivity.this, new ItemClickListener() {
                            @Override
                            public void onClick(View p1, int pos, boolean isLongClick) {

                            }
                        });

                        recyclerView.setAdapter(fdAdapter1);
                        fdAdapter1.notifyDataSetChanged();
                        fdAdapter1.getItemCount();



                        }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // called when error occurred
                        progressDialog.dismiss();
                        // Failure handling matches the first page load: the message depends only
                        // on network availability.
                        if(alertdialogs.isNetworkAvailable(StatementActivity.this))
                        {
                            alertdialogs.serverconnectionerrorshow(StatementActivity.this,1);
                        }
                        else
                        {

                            alertdialogs.internetconnectionerrorshow(StatementActivity.this,1);
                        }
                    }
                })  {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        jsObjRequest.setShouldCache(false);
        // add the request object to the queue to be executed
        int socketTimeout = 20000;


        // Same policy as the other requests: 20-second timeout, zero retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        jsObjRequest.setRetryPolicy(policy);
        pendingRequests.add(jsObjRequest);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

    }

    //Creation of method for Scroll api calls, runs when the scroll nears the end of the loaded items
    private void loadNextDataFromApi(final int scrollNumber) {

        // Fetches page scrollNumber with the current filters and appends its rows to arrayList. On
        // failure, resets loading so a later scroll can ask again.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(" Please wait...");
        progressDialog.show();



        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("fromdate", fromdate);
            jsonObject.put("todate", todate);
            jsonObject.put("MinimumAmount", MinimumAmount);
            jsonObject.put("MaximumAmount", MaximumAmount);
            jsonObject.put("TransactionType", TransactionType);
            jsonObject.put("Remarks", Remarks);
            // Unlike the other two bodies, this one also carries the page number, sent as a
            // string.
            jsonObject.put("scrollnumber", String.valueOf(scrollNumber));


            Log.e("json", String.valueOf(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = UrlConstant.BASE_URL + "getFilterTentxnsBsedOnScrollNum?membarId="+memberID;
      Log.e("URL", url);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // called when response HTTP status is "200 OK"
                        progressDialog.dismiss();
                        try{

                            code = response.getString("code").toString();
                            Log.e("ssss", String.valueOf(response));
                            if(code.equals("200"))
                            {


                                // Rows are parsed exactly as on the first page; a missing key
                                // stops the loop but keeps the rows already appended.
                                JSONArray jsonArray = response.getJSONArray("lasttxns");

                                Log.e("array_length", String.valueOf(jsonArray.length()));

                                view_threshold=jsonArray.length();

                                for (int i = 0; i < jsonArray.length(); i = i + 1) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String Transactiondate = jsonObject1.getString("Transactiondate");
                                    String bankAccountTransactionId = jsonObject1.getString("bankAccountTransactionId");
                                    String Balance = jsonObject1.getString("Balance");
                                    String TransactionType = jsonObject1.getString("TransactionType");
                                    Log.e("ssss", Balance);
                                    String Remarks = jsonObject1.getString("Remarks");
                                    Boolean bool = jsonObject1.getBoolean("isFundOut");

                                    // contains matches any type that includes the phrase, as for
                                    // the first page.
                                    amount = jsonObject1.optString("Withdraw").isEmpty() ? jsonObject1.optString("Deposit") : jsonObject1.getString("Withdraw");
                                    if (TransactionType.contains("Fund Debit"))
                                    {
                                        amount = jsonObject1.getString("Withdraw");
                                        Log.e("ssss", amount);
                                    } else if (TransactionType.contains("Fund Credit")) {
                                        amount = jsonObject1.getString("Deposit");
                                        Log.e("ssss", amount);
                                    }

                                    arrayList.add(new FilteredTransactions(Transactiondate,amount,Balance,Remarks,bankAccountTransactionId,TransactionType,bool));
                                    Log.e("array",arrayList.toString());
                                    Log.e("size", String.valueOf(arrayList.size()));

                                }

                            }
                            else if(code.equals("300"))
                            {
                                // 300 adds no rows, so onScroll never sees the total rise and
                                // stops requesting. The flag also reports the end of the list to
                                // PaginationScrollListener.
                                isLastPage=true;
                            }
                            else if(code.equals("403"))
                            {

                                alertdialogs.customAlertDialog(StatementActivity.this, response.getString("Title"), response.getString("Message"),8, "Ok", "");
                            }
                            else
                            {
                                alertdialogs.customAlertDialog(StatementActivity.this, "Statement not loaded", "Unable to load your transactions. Please try again later.",12, "Ok", "");
                            }



                        } catch (JSONException e)
                        {
                            Log.e("catch", String.valueOf(e));

                        }
                        // Setting a new adapter resets the list position. Saving the old manager's
                        // state and restoring it into the new one keeps the user at the row they
                        // had reached instead of jumping back to the top.
                        Parcelable scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(StatementActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(linearlayoutManager);

                        TransactionFilterAdapter adapter = new TransactionFilterAdapter(arrayList, StatementActivity.this, new ItemClickListener() {
                            @Override
                            public void onClick(View p1, int pos, boolean isLongClick) {

                            }
                        });
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The state is restored after the adapter is set, so it applies to the
                        // full, longer list.
                        linearlayoutManager.onRestoreInstanceState(scrollState);


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // called when error occurred
                        progressDialog.dismiss();
                        // currentPage did not advance, so the next scroll that meets the threshold
                        // requests the same page again. For example, after a failed request for
                        // page 2, the retry also sends 2.
                        loading = false;
                        if(alertdialogs.isNetworkAvailable(StatementActivity.this))
                        {
                            alertdialogs.serverconnectionerrorshow(StatementActivity.this,1);
                        }
                        else
                        {

                            alertdialogs.internetconnectionerrorshow(StatementActivity.this,1);
                        }
                    }
                })  {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        jsObjRequest.setShouldCache(false);
        // add the request object to the queue to be executed
        int socketTimeout = 20000;


        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        jsObjRequest.setRetryPolicy(policy);
        pendingRequests.add(jsObjRequest);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
}

    //getting all filter Intents
    private void getfilteredIntents(  ) {

        // getStringExtra returns null for any extra the starting intent lacks; those values are
        // then left out of the request bodies.
        intents=true;
         Intent intent = getIntent();
       fromdate = intent.getStringExtra("fromdate");
        todate  = intent.getStringExtra("todate");
         MinimumAmount  = intent.getStringExtra("MinimumAmount");
         MaximumAmount  = intent.getStringExtra("MaximumAmount");
         TransactionType  = intent.getStringExtra("TransactionType");
         Remarks  = intent.getStringExtra("Remarks");

        // Fires the first request as soon as the filters are read, while onCreate is still
        // running.
        getfilteredTransactions();

    }

    //on clicking the backward arrow in the toolbar to navigate to previous activity
    @Override
    public boolean onSupportNavigateUp()
    {
        // Closes this screen directly rather than following the default up navigation.
        this.finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; finish() is then called again.
        super.onBackPressed();
        finish();
    }

    //on callback "8" (the 403 dialogs), returns to the First activity
    @Override
    public void callback(String string) {

        // matches needs the whole string to match, so only exactly "8" returns to First.
        if(string.matches("8"))
        {
            // CLEAR_TOP closes any activities above an existing First in the task, so the user
            // lands back on it rather than on a new copy on top of this screen.
            Intent intent = new Intent(this, First.class);
            intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
