/*
 * Shows a member's recurring deposits as a swipeable carousel, with a growth chart and a bottom
 * sheet that holds the selected deposit's statement, next-pull countdown and an email-statement
 * action. onCreate reads the login values from SharedPreferences and calls generateList.
 * generateList fetches every deposit into rdViewLists, sets up the pager and draws the chart for
 * the deposit named by the intent extra. Paging or pressing the button calls getFdstatemnt, which
 * rebuilds RdTransactionLists and fills the sheet's views. All three requests send the same stored
 * credential headers, and a 403 reply's alert carries code 28, the value callback answers by
 * returning to First.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Finbus.Adapter.FinBusRdCarouselPagerAdapter;
import com.example.shirs.coop.Finbus.Adapter.FinBusRdStatementAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.RdTransactionList;
import com.example.shirs.coop.Model.RdViewList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse so that the alert helper can report a dialog result back through
 * callback.
 */
public class FinBusRdViewActivity extends AppCompatActivity implements ShowListenerResponse {


    /**
     * One helper is used for every alert on this screen; onCreate creates it before any request
     * can answer.
     */
    private Basesalertdialog alertDialogs;
    private TextView matureTv;
    private LinearLayout notclosedlayout, completedlayout, preclosedlayout;
    private TextView prematuredateTv;
    /**
     * Read once in onCreate, and empty if the key is absent. Both are sent as headers on every
     * request.
     */
    public String Sparkpasscode, SparkpasscodeType;
    /**
     * Sent twice per request: in the membarId query parameter and in the SPARK_KEY_ID header.
     */
    private String memberID;
    private SharedPreferences sharedPref;
    /**
     * Despite the name this is a ProgressBar; getFdstatemnt uses it as a 31-step countdown to the
     * next pull date.
     */
    private ProgressBar textlevelTv;
    private TextView nextinteresttickTv, nextinterestamountTv, interestdesc;
    private String Token;
    /**
     * Overwritten on each pass of the loop in generateList, so afterwards it holds the last
     * deposit's RDDate.
     */
    private String fromfdDate;
    private RecyclerView recycleview;
    private FinBusRdStatementAdapter rdStatementAdapter;
    /**
     * A single list instance, reused throughout. getFdstatemnt clears and refills it, and each
     * statement adapter is built over this same object.
     */
    private ArrayList<RdTransactionList> RdTransactionLists;
    private LinearLayout linlayout;
    /**
     * Reset on each loop pass in generateList, so each deposit gets either its own maturity date
     * or the fallback.
     */
    private String FullMaturityDate;
    private LineChart mChart;
    /**
     * Whole days to the next pull date, set by the last successful parse in getFdstatemnt. It
     * stays 0 until then and is read by the know-more dialog.
     */
    private long days;
    private TextView knowmore;
    private LinearLayout llBottomSheet;
    /**
     * Null until the button is first pressed. The back and up handlers use that null to tell
     * whether a sheet was ever built.
     */
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private FloatingActionButton floatbutton, emailstatementbutton;
    private Button button;
    /**
     * Index of the deposit whose RDNo matched accnum. It stays 0 when nothing matches, and when
     * several match the last one wins.
     */
    private int pos;
    /**
     * Grows inside getFdstatemnt and is passed on to getFullcgageinformation. It is only assigned
     * here and at that one accumulation.
     */
    private int val = 0;
    public ViewPager pager;
    /**
     * Account number from the intent extra "positiion". It picks which carousel page is shown
     * first.
     */
    private String accnum;
    public FinBusRdCarouselPagerAdapter adapter;
    /**
     * Replaced by an empty list at the start of generateList and filled only by a 200 reply. The
     * click handlers check its size before indexing it.
     */
    private ArrayList<RdViewList> rdViewLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fin_bus_rd_view);

        // The extra key is spelled as the sender wrote it. generateList later uses this value as a
        // regular expression in String.matches against each RDNo.
        accnum = getIntent().getStringExtra("positiion");
        // All credentials live in the private "userLoggedIn" preferences; memberID and the three
        // header values below come from there.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Recurring Deposits");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before any request, so the size() call inside generateList's reply and the
        // clear() in getFdstatemnt never meet a null list.
        RdTransactionLists = new ArrayList<>();

        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);


        linlayout = (LinearLayout) findViewById(R.id.linlayout);
        mChart = (LineChart) findViewById(R.id.linechart);
        pager = (ViewPager) findViewById(R.id.myviewpager);
        button = (Button) findViewById(R.id.button);

        // The sheet is built before the statement is requested. Its view fields are therefore set
        // by the time the reply fills them.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBottomSheet();
                // rdViewLists is still empty before generateList's reply arrives, or after a 300
                // reply. In those cases the sheet opens without a statement fetch.
                if (rdViewLists.size() != 0) {
                    getFdstatemnt(rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber());
                }

            }
        });

        // Worked example: on a 1080 px wide screen pageMargin is 1080/4 + 20 = 290. The pager gets
        // a margin of -290, so neighbouring pages overlap the current one and show at its edges.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int pageMargin = ((metrics.widthPixels / 4) + 20);
        pager.setPageMargin(-pageMargin);

        // Called last, so the pager and chart fields it uses in its reply are already bound.
        generateList();

    }

    /**
     * Builds a new dialog on every call and rebinds all the sheet view fields to it. Statement
     * replies therefore update whichever sheet was built most recently.
     */
    private void getBottomSheet() {

        bottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.finbus_rd_statement_bottom_sheet_layout, null);
        llBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        // The dialog window is made transparent, so only the inflated layout's own background
        // shows.
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        floatbutton = (FloatingActionButton) sheetView.findViewById(R.id.floatbutton);
        emailstatementbutton = (FloatingActionButton) sheetView.findViewById(R.id.emailstatement);
        recycleview = (RecyclerView) sheetView.findViewById(R.id.recycleview);
        nextinterestamountTv = (TextView) sheetView.findViewById(R.id.nextinterestamount);
        nextinteresttickTv = (TextView) sheetView.findViewById(R.id.nextinteresttick);
        interestdesc = (TextView) sheetView.findViewById(R.id.interestdesc);
        textlevelTv = (ProgressBar) sheetView.findViewById(R.id.textlevel);
        completedlayout = (LinearLayout) sheetView.findViewById(R.id.completedlayout);
        preclosedlayout = (LinearLayout) sheetView.findViewById(R.id.preclosedlayout);
        prematuredateTv = (TextView) sheetView.findViewById(R.id.prematuredate);
        matureTv = (TextView) sheetView.findViewById(R.id.maturedate);
        notclosedlayout = (LinearLayout) sheetView.findViewById(R.id.notclosedlayout);
        knowmore = (TextView) sheetView.findViewById(R.id.knowmore);

        // This button only dismisses the sheet. The bound views stay in the fields, so a later
        // page change can still write to them.
        floatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bottomSheetDialog.dismiss();
            }
        });

        // Emails the statement of whichever deposit is on the pager's current page when the button
        // is tapped.
        emailstatementbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getemailstatement();


            }
        });


        // Opens the know-more dialog, which reads days and the current page's deposit values.
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getfdknowmoredialog();
            }
        });
        // The content is set only after all the listeners are attached, and then the sheet is
        // shown straight away.
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Asks the server to email the current deposit's statement, then reports the result in an
     * alert. Both the success and the failure path cancel the progress dialog first.
     */
    private void getemailstatement() {

        // The dialog cannot be cancelled by the user. It blocks input until one of the two
        // listeners cancels it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending mail. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The account number is read from the page showing at send time. The success message reads
        // it again, so paging during the request changes the number shown.
        String url = UrlConstant.BASE_URL + "sendFinbusRdstatement?membarId=" + memberID + "&rdno=" + rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber();
        Log.e("gsgsg", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    public String responseCode = "";

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        progressDialog.cancel();

                        try {
                            responseCode = jsonObject.getString("code").toString();
                            Log.e("jdjdj", responseCode);
                            // Code 200 means sent and 300 means no deposit. A 403 shows the
                            // server's own Title and Message with type 28, the value callback
                            // reacts to. Any other code shows the internet-error dialog.
                            if (responseCode.equals("200")) {
                                alertDialogs.customAlertDialog(FinBusRdViewActivity.this, "Statement emailed", "The statement for RD-#" + rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber() + " will be sent to your registered mail ID.", 10, "Ok", "");

                            } else if (responseCode.equals("300")) {

                                alertDialogs.customAlertDialog(FinBusRdViewActivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                String title = jsonObject.getString("Title");
                                String message = jsonObject.getString("Message");

                                alertDialogs.customAlertDialog(FinBusRdViewActivity.this, title, message, 28, "Ok", "");
                                responseCode = null;
                            } else {
                                alertDialogs.internetconnectionerrorshow(FinBusRdViewActivity.this, 1);
                            }
                        } catch (Exception e) {
                            // A reply without "code", or with a 403 that lacks Title or Message,
                            // throws here and shows the server-error dialog.
                            alertDialogs.serverconnectionerrorshow(FinBusRdViewActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                progressDialog.cancel();

                // Volley failures are split by connectivity: with a network the server is blamed,
                // without one the internet-error dialog is shown.
                if (Basesalertdialog.isNetworkAvailable(FinBusRdViewActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FinBusRdViewActivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FinBusRdViewActivity.this, 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same five headers are built in all three requests, from values read once in
                // onCreate.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };


        // Caching is off, so each tap really reaches the server rather than being served a stored
        // reply.
        jsonObjectRequest.setShouldCache(false);
        // 20 seconds becomes 20000 ms of timeout, with 0 retries and a backoff of 1, so the
        // request is sent exactly once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(20)), 0, 1f));
        MySingleton.getInstance(FinBusRdViewActivity.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Subtracts d1 from d2 in milliseconds and converts the result to days, truncating toward
     * zero. For example, 36 hours gives 1, and minus 36 hours gives -1, so a d2 before d1 comes
     * out negative.
     */
    public static long getDifferenceDays(Date d1, Date d2) {

        long diff = d2.getTime() - d1.getTime();
        long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return diffDays;
    }

    /**
     * Loads every deposit of the member. It builds one RdViewList per ViewList item, attaches the
     * carousel adapter, jumps to pos, draws the chart and installs the page listener that drives
     * later statement fetches.
     */
    private void generateList() {

        // Replaced at once, before the request, so the button handler sees an empty list until the
        // reply arrives.
        rdViewLists = new ArrayList<>();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String URl = UrlConstant.BASE_URL + "FinbusRDview?membarId=" + memberID;
        Log.e("url", URl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URl, null,
                new Response.Listener<JSONObject>() {
                    public String responseCode = "";

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("Aa", jsonObject.toString());

                        progressDialog.cancel();

                        try {
                            responseCode = jsonObject.getString("code").toString();
                            if (responseCode.equals("200")) {
                                // Each item must carry every key read below except maturitydate.
                                // One missing key throws, abandons the whole list and shows the
                                // server-error dialog.
                                JSONArray rdstatementviewArray = jsonObject.getJSONArray("ViewList");
                                for (int i = 0; i < rdstatementviewArray.length(); i++) {
                                    JSONObject rdviewobject = rdstatementviewArray.getJSONObject(i);
                                    String rdinterest = rdviewobject.getString("Interest");
                                    final String getMaturityAmount = rdviewobject.getString("maturityAmount");
                                    final Boolean isbreakable = rdviewobject.getBoolean("IsBreakable");
                                    final String rdstatementcount = rdviewobject.getString("rdstatementcount");
                                    final String rdnum = rdviewobject.getString("RDNo");

                                    FullMaturityDate = "";
                                    // A deposit without maturitydate gets a fixed fallback string,
                                    // so RdViewList always receives a value.
                                    if (rdviewobject.has("maturitydate")) {
                                        FullMaturityDate = rdviewobject.getString("maturitydate");
                                    } else {
                                        FullMaturityDate = "2018-12-2";

                                    }

                                    final String rdStatus = rdviewobject.getString("Status");
                                    final String getnextPayoutAmount = rdviewobject.getString("RDAmount");
                                    final String getNextTickDate;
                                    final String getnextPayoutAmounts;
                                    // matches is a full regular-expression match on the
                                    // upper-cased status, so "Created" also qualifies. Only these
                                    // two statuses keep NextPullDate and the payout; every other
                                    // status gets empty strings.
                                    if (rdStatus.toUpperCase().matches("CREATED") || rdStatus.toUpperCase().matches("INPROGRESS")) {

                                        getNextTickDate = rdviewobject.getString("NextPullDate");
                                        getnextPayoutAmounts = getnextPayoutAmount;
                                    } else {

                                        getNextTickDate = "";
                                        getnextPayoutAmounts = "";

                                    }

                                    fromfdDate = rdviewobject.getString("RDDate");
                                    final String getFdBalnce = rdviewobject.getString("RDBalance");
                                    // accnum is the regular expression here. A null extra makes
                                    // matches throw, and the catch below turns that into the
                                    // server-error dialog.
                                    if (rdnum.matches(accnum)) {
                                        pos = i;
                                    }
                                    String tenInmon = rdviewobject.getString("tenureinmonths");

                                    // Two of the constructor arguments are fixed literals rather
                                    // than values taken from the response.
                                    rdViewLists.add(new RdViewList(getnextPayoutAmount, rdinterest, getMaturityAmount, fromfdDate, "1", getNextTickDate, FullMaturityDate, rdStatus, isbreakable, rdnum, tenInmon, "Cumulative", getnextPayoutAmounts, rdstatementcount, getFdBalnce));
                                }
                                Log.e("pos", String.valueOf(rdViewLists.size()));
                                // The adapter is both the pager's source and one of its page
                                // listeners, added with addOnPageChangeListener.
                                adapter = new FinBusRdCarouselPagerAdapter(FinBusRdViewActivity.this, getSupportFragmentManager(), rdViewLists);
                                pager.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                pager.addOnPageChangeListener(adapter);
                                // This jump happens before the listener below is installed. The
                                // first page therefore gets its chart from the direct call that
                                // follows, but no statement fetch.
                                pager.setCurrentItem(pos);

                                if (rdViewLists.size() != 0) {
                                    // The amount and tenure strings are parsed here. A non-numeric
                                    // value throws into this method's catch, which shows the
                                    // server-error dialog even though the list is already set up.
                                    getFullcgageinformation(Float.parseFloat(rdViewLists.get(pos).getRdamount().toString()), Integer.parseInt((rdViewLists.get(pos).getTenure())), rdViewLists.get(pos).getStatus(), rdViewLists.get(pos).getFrequencyInMonths(), val, RdTransactionLists.size(), rdViewLists.get(pos).getRdstatementcount());
                                }

                                // setOnPageChangeListener fills a single slot separate from the
                                // added listeners, so both the adapter and this listener hear each
                                // page change.
                                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                                    }

                                    @Override
                                    public void onPageSelected(int position) {

                                        // Each page change fetches that deposit's statement and
                                        // redraws the chart, whether or not the sheet is open.
                                        if (rdViewLists.size() != 0) {
                                            getFdstatemnt(rdViewLists.get(position).getRdAccountnumber());


                                            getFullcgageinformation(Float.parseFloat(rdViewLists.get(position).getRdamount().toString()), Integer.parseInt((rdViewLists.get(position).getTenure())), rdViewLists.get(position).getStatus(), rdViewLists.get(position).getFrequencyInMonths(), val, RdTransactionLists.size(), rdViewLists.get(position).getRdstatementcount());
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });

                            } else if (responseCode.equals("300")) {

                                // A 300 reply leaves the pager without an adapter and shows the
                                // no-deposit alert.
                                alertDialogs.customAlertDialog(FinBusRdViewActivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                String title = jsonObject.getString("Title");
                                String message = jsonObject.getString("Message");

                                alertDialogs.customAlertDialog(FinBusRdViewActivity.this, title, message, 28, "Ok", "");
                                responseCode = null;
                            } else {
                                alertDialogs.internetconnectionerrorshow(FinBusRdViewActivity.this, 1);
                            }
                        } catch (Exception e) {
                            // Any parse or type error in the reply lands here, including a failed
                            // chart-argument parse.
                            alertDialogs.serverconnectionerrorshow(FinBusRdViewActivity.this, 1);

                            Log.e("ddkkdk", "djdd");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                progressDialog.cancel();

                if (Basesalertdialog.isNetworkAvailable(FinBusRdViewActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FinBusRdViewActivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FinBusRdViewActivity.this, 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };


        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(20)), 0, 1f));
        MySingleton.getInstance(FinBusRdViewActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches one deposit's statement, refills RdTransactionLists and sets the sheet's views to
     * match its status. The parameter hides the accnum field, so the field is left untouched.
     */
    private void getFdstatemnt(String accnum) {


        // Emptied before the request so that the list only ever holds rows from one account.
        RdTransactionLists.clear();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String URl = UrlConstant.BASE_URL + "StatementFinbusRD?membarId=" + memberID + "&rdNo=" + accnum;
        Log.e("URl", URl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URl, null,
                new Response.Listener<JSONObject>() {
                    public String responseCode = "";

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("URl", jsonObject.toString());

                        progressDialog.cancel();

                        try {
                            responseCode = jsonObject.getString("code");
                            // Besides the row list, a 200 reply must carry rdnum, Interest,
                            // Status, NextPullDate, MaturityDate and transList.rdlist; otherwise
                            // the catch below only logs it.
                            if (responseCode.matches("200")) {

                                final String rdno = jsonObject.getString("rdnum");
                                final String rdinterest = jsonObject.getString("Interest");

                                Log.e("value", String.valueOf(rdno));

                                final String rdStatus = jsonObject.getString("Status");
                                final String getNextTickDate = jsonObject.getString("NextPullDate");
                                final String getmaturityDate = jsonObject.getString("MaturityDate");
                                JSONObject transList = jsonObject.getJSONObject("transList");
                                JSONArray statementArray = transList.getJSONArray("rdlist");
                                for (int i = 0; i < statementArray.length(); i++) {
                                    JSONObject statementobject = statementArray.getJSONObject(i);
                                    final String gettRDTranId = statementobject.getString("RDTranId");
                                    final String gettBalnce = statementobject.getString("Balance");
                                    final String transDescription = statementobject.getString("transDesc");
                                    final String transType = statementobject.getString("TransType");
                                    final String transactionDate = statementobject.getString("TransactionDate");
                                    final String transInterest = statementobject.getString("interest");
                                    final String pullStatus = statementobject.getString("PullStatus");
                                    // val is never reset in the code shown. Each fetch adds the
                                    // row index of every "Fd Interest" row on top of earlier
                                    // totals.
                                    if (transType.equals("Fd Interest")) {

                                        val = val + i;
                                    }

                                    // Each row also carries the deposit-level interest rate, so
                                    // the statement adapter can show it per row.
                                    RdTransactionLists.add(new RdTransactionList(gettBalnce, gettRDTranId, transDescription, transType, transactionDate, transInterest, pullStatus, rdinterest));
                                }

                                // Three views share the sheet and exactly one is left visible.
                                // CLOSED, PRECLOSED and SUSPENDED show the pre-closed block,
                                // RDCOMPLETED shows the completed block, and any other status
                                // shows the countdown block.
                                if (rdStatus.toUpperCase().matches("CLOSED") || rdStatus.toUpperCase().matches("PRECLOSED") || rdStatus.toUpperCase().matches("SUSPENDED")) {
                                    notclosedlayout.setVisibility(View.GONE);
                                    preclosedlayout.setVisibility(View.VISIBLE);
                                    completedlayout.setVisibility(View.GONE);
                                    prematuredateTv.setText(getmaturityDate);

                                } else if (rdStatus.toUpperCase().matches("RDCOMPLETED")) {

                                    notclosedlayout.setVisibility(View.GONE);
                                    preclosedlayout.setVisibility(View.GONE);
                                    completedlayout.setVisibility(View.VISIBLE);
                                    matureTv.setText(getmaturityDate);

                                } else {
                                    nextinterestamountTv.setText("+ " + "" + "");
                                    notclosedlayout.setVisibility(View.VISIBLE);
                                    preclosedlayout.setVisibility(View.GONE);
                                    completedlayout.setVisibility(View.GONE);

                                    // An empty NextPullDate skips the countdown, which keeps the
                                    // previous values of days and of the bar.
                                    if (!getNextTickDate.isEmpty()) {
                                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                        Date now = new Date();
                                        Date dateexpire;
                                        try {
                                            // The date parses as local midnight, so a pull date of
                                            // tomorrow seen in the afternoon is under 24 hours
                                            // away and shows "0 days more".
                                            dateexpire = df.parse(getNextTickDate);
                                            days = getDifferenceDays(now, dateexpire);
                                            nextinteresttickTv.setText(String.valueOf(days) + " days more");
                                            Log.e("crash", String.valueOf((int) days / 1));
                                            // Worked example: with 10 days left the bar max is 31
                                            // and the progress is 31 - 10 = 21, so the bar fills
                                            // as the date nears. ProgressBar clamps values outside
                                            // 0..31.
                                            textlevelTv.setMax(31);
                                            textlevelTv.setScaleY(10f);
                                            textlevelTv.setProgress(31 - ((int) days / 1));
                                        } catch (Exception e) {
                                            Log.e("crash", "aaaaa");
                                        }

                                    }

                                    notclosedlayout.setVisibility(View.VISIBLE);
                                    interestdesc.setText("interest @ " + rdinterest + "%");
                                }

                                // A new layout manager and adapter are made for each reply, both
                                // over the shared list. The row click listener does nothing.
                                LinearLayoutManager recyclemanager = new LinearLayoutManager(FinBusRdViewActivity.this, LinearLayoutManager.VERTICAL, false);
                                recycleview.setLayoutManager(recyclemanager);
                                rdStatementAdapter = new FinBusRdStatementAdapter(RdTransactionLists, FinBusRdViewActivity.this, new ItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, boolean isLongClick) {

                                    }
                                });

                                recycleview.setAdapter(rdStatementAdapter);

                            } else if (responseCode.matches("300") || responseCode.matches("402")) {


                                // For 300 or 402 the adapter is built over the list just cleared,
                                // so the sheet shows no rows and keeps its previous status block.
                                LinearLayoutManager recyclemanager = new LinearLayoutManager(FinBusRdViewActivity.this, LinearLayoutManager.VERTICAL, false);
                                recycleview.setLayoutManager(recyclemanager);
                                rdStatementAdapter = new FinBusRdStatementAdapter(RdTransactionLists, FinBusRdViewActivity.this, new ItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, boolean isLongClick) {

                                    }
                                });

                                recycleview.setAdapter(rdStatementAdapter);


                            } else if (responseCode.equals("403")) {
                                // A 403 shows the server's Title and Message with type 28. Any
                                // other unmatched code shows nothing beyond closing the progress
                                // dialog.
                                String title = jsonObject.getString("Title");
                                String message = jsonObject.getString("Message");

                                alertDialogs.customAlertDialog(FinBusRdViewActivity.this, title, message, 28, "Ok", "");
                                responseCode = null;
                            }
                        } catch (Exception e) {
                            // Only logged, with no dialog. If the sheet was never built its view
                            // fields are null, and the failure ends up here after the rows are
                            // already stored.
                            Log.e("crash", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                progressDialog.cancel();

                if (Basesalertdialog.isNetworkAvailable(FinBusRdViewActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FinBusRdViewActivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FinBusRdViewActivity.this, 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };


        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(20)), 0, 1f));
        MySingleton.getInstance(FinBusRdViewActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Derives the counts the chart needs from one deposit's values, passes them to setData, then
     * hides axes, legend and touch and animates the chart. Parse failures after the first step are
     * caught and only logged.
     */
    private void getFullcgageinformation(Float amount, int tenInmonth, String maturityStatus, String interestcountmonth, int val, int rdStatementCount, String rdStatementcount) {
        int installmentCount, TenureCount;

        Log.e("jjdj", "sjjsj");
        // Runs before the try, so a non-numeric rdStatementcount throws to the caller. An empty
        // value or "0" falls back to 1 point.
        if (!rdStatementcount.isEmpty() && Integer.parseInt(rdStatementcount) != 0) {
            TenureCount = Integer.parseInt(rdStatementcount);
            Log.e("jjdj", "sjjsj");
        } else {
            TenureCount = 1;
        }

        try {
            Boolean isClosed = false;

            // Integer division: a 12-month tenure with frequency "3" gives 4 installments. A
            // frequency of "0" throws ArithmeticException, and the catch skips the whole chart
            // setup.
            int removeDecimal = tenInmonth / Integer.parseInt(interestcountmonth);
            installmentCount = removeDecimal;
            // Only an exact, case-sensitive "RDCOMPLETED" gives true; "closed" and every other
            // status give false.
            isClosed = maturityStatus.matches("closed") ? false : maturityStatus.matches("RDCOMPLETED") ? true : false;

            float maturityamount = amount * 0.0f / 2400f;
            Log.e("maturity", String.valueOf(maturityamount));

            final int tenure = tenInmonth;

            int freq = Integer.parseInt(interestcountmonth);

            // The arguments do not match the parameter names: tenure lands in setData's
            // tenureCount, and the statement count TenureCount lands in its tenInmonth.
            setData(amount, tenure, freq, installmentCount, isClosed, TenureCount, maturityStatus);

            Legend l = mChart.getLegend();
            l.setEnabled(false);

            mChart.setFitsSystemWindows(true);
            // The chart is set up again on every page change. removeAllViews clears any child
            // views added to it, and the hidden axes, legend and description keep only the lines.
            mChart.removeAllViews();

            YAxis leftAxis = mChart.getAxisLeft();
            XAxis xAxis = mChart.getXAxis();
            xAxis.setEnabled(false);
            leftAxis.setEnabled(false);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            mChart.setDescription("");
            // The 1000 ms sweep replays on each redraw, and touch, drag and scale are off, so the
            // chart is display-only.
            mChart.animateX(1000, Easing.EasingOption.EaseInOutQuart);
            mChart.setTouchEnabled(false);
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);
        } catch (Exception e) {
            Log.e("aa", "crashing");
        }

    }

    /**
     * Builds three series over x indexes: a straight principal line, a dashed curve and a filled
     * curve. Both curves use the formula below, and their lengths depend on maturityStatus,
     * installmentCount and tenInmonth (the statement count). Any failure is swallowed, and the
     * chart keeps its previous data.
     */
    private void setData(Float amount, int tenureCount, int frequency, int installmentCount, final Boolean isMat, int tenInmonth, String maturityStatus) {

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.clear();
        ArrayList<Entry> yVal1 = new ArrayList<Entry>();
        yVal1.clear();
        ArrayList<Entry> yVal2 = new ArrayList<Entry>();
        ArrayList<Entry> yVal3 = new ArrayList<Entry>();
        yVal2.clear();
        yVal3.clear();

        try {


            // One label per step. Tenure 12 with frequency 1 gives 13 labels, "0" to "12". A
            // frequency of 0 throws and the empty catch leaves the old chart.
            for (int i = 0; i <= (tenureCount) / (frequency); i++) {
                xVals.add(String.valueOf(i));
            }


            final float p = amount;
            float a = p;
            // Principal-only line, amount times i. The Entry(value, index) constructor used here
            // takes the y value first and the x index second.
            for (int i = 0; i <= tenureCount / frequency; i++) {
                float xMin = a * i;
                yVal1.add(new Entry(xMin, i));
            }


            // RDCOMPLETED draws both curves to installmentCount. "closed" draws the dashed curve
            // over the statement count and the filled curve over all installments. Any other
            // status draws both over the statement count.
            if (maturityStatus.matches("RDCOMPLETED")) {

                for (int i = 0; i <= installmentCount; i++) {
                    // The product is formed in int and then divided by a float, so fractions
                    // survive. With p = 1000 and i = 12: 12*13*800 = 124800, /2400 = 52, + 12000 =
                    // 12052. For i = 1: 1600/2400 ≈ 0.67 + 1000. The int product stays in range
                    // for i up to about 1600.
                    float xMin = (i * (i + 1) * 8 * 100 / 2400f) + p * i;
                    yVal2.add(new Entry(xMin, i));
                    // yVal3 is cleared and rebuilt on each outer pass, so it ends with
                    // installmentCount + 1 entries, the same values as yVal2.
                    yVal3.clear();
                    for (int j = 0; j <= installmentCount; j++) {
                        float xMins = (j * (j + 1) * 8 * 100 / 2400f) + p * j;
                        yVal3.add(new Entry(xMins, j));
                    }

                }
            } else if (maturityStatus.matches("closed")) {
                for (int i = 0; i <= tenInmonth - 1; i++) {
                    float xMin = (i * (i + 1) * 8 * 100 / 2400f) + p * i;
                    yVal2.add(new Entry(xMin, i));


                }
                yVal3.clear();
                for (int j = 0; j <= installmentCount; j++) {
                    float xMins = (j * (j + 1) * 8 * 100 / 2400f) + p * j;
                    yVal3.add(new Entry(xMins, j));
                }

            } else {

                // Worked example: a statement count of 5 gives dashed points 0..4 (five) and
                // filled points 0..5 (six), so the filled curve runs one step past the dashed one.
                for (int i = 0; i <= tenInmonth - 1; i++) {
                    float xMin = (i * (i + 1) * 8 * 100 / 2400f) + p * i;
                    yVal2.add(new Entry(xMin, i));
                }

                for (int j = 0; j <= tenInmonth; j++) {
                    float xMins = (j * (j + 1) * 8 * 100 / 2400f) + p * j;
                    yVal3.add(new Entry(xMins, j));
                }
            }

            // The principal line is thin and white, with no circles and zero-size value text, so
            // no numbers are printed on the chart.
            LineDataSet dataSeta = new LineDataSet(yVal1, "Amount");
            dataSeta.setDrawCircles(false);
            dataSeta.setColor(Color.WHITE);
            dataSeta.setLineWidth(1f);
            dataSeta.setCircleRadius(0f);
            dataSeta.setDrawCircleHole(false);
            dataSeta.setValueTextSize(0f);
            LineDataSet dataSetc = new LineDataSet(yVal3, "Amount with interest");
            dataSetc.setDrawCircles(false);
            // The fill drawable of the filled curve is chosen by whether the status is exactly
            // "closed".
            if (maturityStatus.matches("closed")) {
                dataSetc.setColor(Color.parseColor("#fc5e5e"));
                dataSetc.setFillDrawable(getResources().getDrawable(R.drawable.graphfillrd3));
            } else {
                dataSetc.setColor(Color.parseColor("#f7931e"));
                dataSetc.setFillDrawable(getResources().getDrawable(R.drawable.graphfinbusrd2));
            }

            dataSetc.setColor(Color.parseColor("#f7931e"));
            dataSetc.setLineWidth(1f);
            dataSetc.setCircleRadius(2f);
            dataSetc.setDrawCircleHole(false);
            dataSetc.setValueTextSize(0f);
            dataSetc.setDrawFilled(true);
            // The dashed white series with small circles marks the curve for installments already
            // recorded.
            LineDataSet dataSetd = new LineDataSet(yVal2, "Amount with interest");
            dataSetd.setDrawCircles(true);
            dataSetd.setColor(Color.parseColor("#ffffff"));
            dataSetd.setLineWidth(1f);
            dataSetd.enableDashedLine(1f, .1f, .1f);
            dataSetd.setCircleRadius(2f);
            dataSetd.setDrawCircleHole(false);
            dataSetd.setValueTextSize(0f);
            dataSetd.setDrawFilled(true);
            dataSetd.setFillDrawable(getResources().getDrawable(R.drawable.graphfillfinbusrd));
            dataSetd.setCircleColor(Color.parseColor("#ffffff"));

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.clear();
            // Sets are drawn in list order, so the filled curve sits underneath and the principal
            // and dashed lines are painted over it.
            dataSets.add(dataSetc);
            dataSets.add(dataSeta);
            dataSets.add(dataSetd);

            // The label list must have at least as many entries as the largest x index. setData
            // replaces whatever the chart showed before.
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a non-cancellable dialog for the current page's deposit. It uses days from the last
     * statement reply (0 if none was parsed) and that deposit's payout amount, next pull date and
     * maturity date.
     */
    private void getfdknowmoredialog() {
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogview1 = layoutInflater.inflate(R.layout.knowmore_fd_dialog, null);
        TextView nextinteresttickTvs = (TextView) dialogview1.findViewById(R.id.nextinteresttickknowmore);
        TextView knowmoreamount = (TextView) dialogview1.findViewById(R.id.knowmoreamount);
        TextView knowmorenextdate = (TextView) dialogview1.findViewById(R.id.knowmorenextdate);
        TextView knowmorematuritydate = (TextView) dialogview1.findViewById(R.id.knowmorematuritydate);


        dialogbuilder.setCancelable(false);

        nextinteresttickTvs.setText(days + " days more for the next pull date");
        knowmoreamount.setText("Amount : " + rdViewLists.get(pager.getCurrentItem()).getNextpayoutamount());
        knowmorenextdate.setText("Next Tick :" + rdViewLists.get(pager.getCurrentItem()).getNexttickdate());
        // Both dates go through getOurdateformat. An empty next pull date, which non-active
        // deposits get, is shown as an empty string.
        knowmorenextdate.setText("Next Tick :" + getOurdateformat(rdViewLists.get(pager.getCurrentItem()).getNexttickdate()));
        knowmorematuritydate.setText("Maturity Date :" + getOurdateformat(rdViewLists.get(pager.getCurrentItem()).getMaturitydate()));


        dialogbuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialogbuilder.setView(dialogview1);
        dialogbuilder.show();
    }

    /**
     * Reformats a "yyyy-MM-dd" string as "dd MMM yyyy", with the month abbreviated in the device
     * locale. SimpleDateFormat is lenient by default, so single-digit days still parse.
     */
    public String getOurdateformat(String maturitydate) {
        SimpleDateFormat pureformatter = new SimpleDateFormat("yyyy-MM-dd");
        Date strDate = null;
        try {
            // An unparseable or empty string only logs the ParseException and is returned
            // unchanged by the check below. A null argument throws from parse, since only
            // ParseException is caught.
            strDate = pureformatter.parse(maturitydate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (strDate == null) {
            return maturitydate;
        }
        SimpleDateFormat formater1 = new SimpleDateFormat("dd MMM yyyy");
        String date = formater1.format(strDate);

        return date;

    }

    /**
     * Handles results reported back by the alert helper. Only the exact string "28", the type used
     * for 403 alerts, restarts at First with CLEAR_TOP and NEW_TASK; any other result is ignored.
     */
    @Override
    public void callback(String result) {
        if (result.matches("28")) {
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * If a sheet is open, back only closes it. Otherwise the dashboard is started with a slide
     * animation. super is not called and finish is not called, so this activity stays on the back
     * stack.
     */
    @Override
    public void onBackPressed() {

        if (bottomSheetDialog != null) {

            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            } else {
                startActivity(new Intent(FinBusRdViewActivity.this, FinBusDashBoardActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }

        } else {
            startActivity(new Intent(FinBusRdViewActivity.this, FinBusDashBoardActivity.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    /**
     * Same rule as onBackPressed for the toolbar's up arrow. It returns false after doing its own
     * navigation.
     */
    @Override
    public boolean onSupportNavigateUp() {


        if (bottomSheetDialog != null) {

            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            } else {
                startActivity(new Intent(FinBusRdViewActivity.this, FinBusDashBoardActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }

        } else {
            startActivity(new Intent(FinBusRdViewActivity.this, FinBusDashBoardActivity.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        return false;

    }

}
