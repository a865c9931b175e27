/*
 * Shows a member's recurring deposits as a swipeable carousel with a growth chart, plus a bottom
 * sheet holding the selected deposit's statement, a countdown to its next pull, and options to
 * email a certificate or statement. onCreate reads the member id, passcode, passcode type and
 * token from the "userLoggedIn" preferences. generateList then fetches the deposit list with
 * Volley, fills rdViewLists, binds the pager and draws the chart for the deposit whose RDNo
 * matches the intent extra. The statement button and page changes call getFdstatemnt, which
 * refills the shared transaction list and writes into the sheet's view fields; those fields are
 * assigned by getBottomSheet, so the sheet has to be built before a statement response can fill
 * it. Every request sends the same five headers, is not cached and is tried once with a 20-second
 * timeout. A 403 reply shows the server's title and message with code 18, and callback returns the
 * user to First when it receives "18".
 */
package com.example.shirs.coop.ActivityPackage;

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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.CarouselPagerAdapterRd;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Adapter.RdStatementAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.Model.RdTransactionList;
import com.example.shirs.coop.Model.RdViewList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for one member's recurring deposits; it also implements ShowListenerResponse, whose
 * callback reacts to the code string "18".
 */
public class RdViewNewAcitivity extends AppCompatActivity implements ShowListenerResponse {
    /**
     * Label picked in the statement-type sheet; compared against the two fixed labels built in
     * getStatementType.
     */
    private String selected_statement_type;
    private LinearLayout linlayout;
    private LineChart mChart;
    /**
     * Pager index of the deposit whose RDNo matches accnum. It keeps its default 0 when nothing
     * matches, so the first deposit is shown.
     */
    private int pos;
    /**
     * Deposits from the ViewRD reply in server order; list indexes equal pager positions. It is
     * empty until that reply arrives, which is why callers check size() before indexing with
     * pager.getCurrentItem().
     */
    private ArrayList<RdViewList> rdViewLists;
    /**
     * Overwritten by every element while parsing, so after the loop it holds the last deposit's
     * RDDate.
     */
    private String fromfdDate;
    private int val = 0;
    /**
     * Token, memberID, Sparkpasscode and SparkpasscodeType are read once in onCreate and sent as
     * headers on every request; a missing preference gives an empty string, not null.
     */
    private String Token;
    private RecyclerView recycleview;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private Button button;
    private BottomSheetDialog bottomSheetDialog;
    private FloatingActionButton floatbutton, emailstatementbutton;
    private TextView nextinterestamountTv, nextinteresttickTv, interestdesc, knowmore;
    private ProgressBar textlevelTv;
    /**
     * Whole days until the next pull, from the last statement that took the countdown branch; the
     * know-more dialog shows it, and it stays 0 until a countdown is computed.
     */
    private long days;
    private LinearLayout completedlayout, preclosedlayout, notclosedlayout;
    private TextView prematuredateTv, matureTv;
    private RdStatementAdapter rdStatementAdapter;
    private SharedPreferences sharedPref;
    private Basesalertdialog alertDialogs;
    /**
     * One list reused for every statement load. getFdstatemnt clears it first and hands it to each
     * new RdStatementAdapter, so the rows shown are whatever the latest reply added.
     */
    private ArrayList<RdTransactionList> RdTransactionLists = new ArrayList<>();
    private String memberID;
    public String Sparkpasscode, SparkpasscodeType;
    private LinearLayout llBottomSheet;
    private BottomSheetDialog bottomSheetDialog1;
    private ListView recyclerView_statement;
    private PrepaidStateListAdapter mAdapter_prepaid;
    /**
     * RD number passed in the "positiion" extra; used only to choose the starting carousel page.
     */
    private String accnum;
    /**
     * Scratch value for the current element's maturity date while the ViewRD reply is parsed.
     */
    private String FullMaturityDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdnewview);
        // Sets the process-wide default locale to en-IN; the SimpleDateFormat instances below are
        // built without a locale, so parsing and the month names produced by getOurdateformat
        // follow it.
        Locale.setDefault(new Locale("en", "IN"));
        // Null when the caller does not put this extra.
        accnum = getIntent().getStringExtra("positiion");
        // Private preferences written at login; every key below falls back to an empty string.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        Toolbar myChildToolbar =
                (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the layout's toolbar.
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Recurring Deposits");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        linlayout = (LinearLayout) findViewById(R.id.linlayout);
        mChart = (LineChart) findViewById(R.id.linechart);
        // pager must be assigned before the click handler and generateList's reply use it.
        pager = (ViewPager) findViewById(R.id.myviewpager);
        button = (Button) findViewById(R.id.button);
        // Each tap builds a fresh sheet first and only then requests the statement, because the
        // reply writes into the views getBottomSheet just created; with no deposits loaded the
        // sheet opens but no request is made.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();
                if (rdViewLists.size() != 0) {
                    getFdstatemnt(rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber());
                }
            }
        });
        // A negative page margin of a quarter of the screen width plus 20 px makes neighbouring
        // cards overlap and peek in; e.g. width 1080 gives 270 + 20 = 290, so the margin is -290.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int result = (width / 4) + 20;
        pager.setPageMargin(-result);
        // Called last, after the pager and chart exist, since its reply binds both.
        generateList();
    }

    /**
     * Every call builds a new dialog and re-points all sheet view fields at the freshly inflated
     * layout, so later statement replies update only the newest sheet.
     */
    private void getBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.rd_statement_bottom_sheet_layout, null);
        // Looked up in the activity's own layout, not in the inflated sheet view.
        llBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        // Clears the dialog window background so only the inflated layout is drawn.
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        floatbutton = (FloatingActionButton) view.findViewById(R.id.floatbutton);
        emailstatementbutton = (FloatingActionButton) view.findViewById(R.id.emailstatement);
        recycleview = (RecyclerView) view.findViewById(R.id.recycleview);
        nextinterestamountTv = (TextView) view.findViewById(R.id.nextinterestamount);
        nextinteresttickTv = (TextView) view.findViewById(R.id.nextinteresttick);
        interestdesc = (TextView) view.findViewById(R.id.interestdesc);
        textlevelTv = (ProgressBar) view.findViewById(R.id.textlevel);
        completedlayout = (LinearLayout) view.findViewById(R.id.completedlayout);
        preclosedlayout = (LinearLayout) view.findViewById(R.id.preclosedlayout);
        prematuredateTv = (TextView) view.findViewById(R.id.prematuredate);
        matureTv = (TextView) view.findViewById(R.id.maturedate);
        notclosedlayout = (LinearLayout) view.findViewById(R.id.notclosedlayout);
        knowmore = (TextView) view.findViewById(R.id.knowmore);
        // The floating button only closes the sheet; the loaded data stays in the fields.
        floatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();


            }
        });
        // Opens the second sheet that chooses between certificate and statement emails.
        emailstatementbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getStatementType();
            }
        });
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getfdknowmoredialog();
            }
        });
        // Content must be set before show so the dialog opens with the inflated layout.
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Builds a second bottom sheet listing two fixed labels; a tap dismisses it and runs the
     * matching email request.
     */
    private void getStatementType() {

        bottomSheetDialog1 = new BottomSheetDialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView_statement = view.findViewById(R.id.recyclerView);
        final ArrayList<Prepaid_States> items = new ArrayList<>();
        // The add order fixes the positions that items.get(position) maps back to a label.
        items.add(new Prepaid_States("Request RD Certificate"));
        items.add(new Prepaid_States("Request Statement"));
        mAdapter_prepaid = new PrepaidStateListAdapter(items, this);
        recyclerView_statement.setAdapter(mAdapter_prepaid);
        recyclerView_statement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog1.dismiss();
                selected_statement_type = items.get(position).getState();
                // String.matches treats the label as a regex, but these labels hold only letters
                // and spaces, so this is an exact whole-string comparison.
                if (selected_statement_type.matches("Request RD Certificate")) {
                    mailFdCertificate();
                } else if (selected_statement_type.matches("Request Statement")) {
                    getemailstatement();
                }
            }
        });
        bottomSheetDialog1.setContentView(view);
        bottomSheetDialog1.show();
    }

    /**
     * Sends a GET asking the server to email the certificate for the deposit on the current page.
     * It requires a loaded list, since it indexes rdViewLists by pager.getCurrentItem().
     */
    private void mailFdCertificate() {
        final ProgressDialog progressDialog = new ProgressDialog(this);//asking for progress dialog
        progressDialog.setMessage("Sending mail. Please wait...");
        // Not cancelable, so it blocks the screen until one of the two listeners below cancels it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // getFlexible is a Boolean and is concatenated as "true" or "false"; rdNo is the current
        // page's RD number.
        String Final_url = UrlConstant.BASE_URL+"sendRDcertificateToMail?isBreakable=" +rdViewLists.get(pager.getCurrentItem()).getFlexible() + "&rdNo=" + rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber();
        Log.e(" Final_url", Final_url);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                Final_url,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();//dismiss the dialog
                        try {
                            responseCode = response.getString("code").toString();
                            // Dispatch on the reply's "code": 200 shows the success dialog, 403
                            // the server's Title and Message with code 18, 300 the no-deposit
                            // dialog, and any other code the internet-error dialog. A missing key
                            // throws JSONException and lands in the server-error dialog.
                            if (responseCode.equals("200")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, "RD certificate emailed",
                                        "please check your email for your interest certificate.", 10, "Ok", "");
                            } else if (responseCode.equals("403")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");

                            } else if (responseCode.equals("300")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else {
                                alertDialogs.internetconnectionerrorshow(RdViewNewAcitivity.this, 1);
                            }

                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        progressDialog.cancel();
                        // For transport or HTTP failures, the dialog shown depends on whether any
                        // network is available: server error when connected, internet error when
                        // not.
                        if (Basesalertdialog.isNetworkAvailable(RdViewNewAcitivity.this)) {
                            alertDialogs.serverconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        } else {
                            alertDialogs.internetconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        }

                    }
                }
        ) {
            // Every header value comes from the fields filled in onCreate.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //add the keys inside getHeaders() method
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        // Caching is off so each tap reaches the server; the policy is a 20000 ms timeout, 0
        // retries and backoff 1.0, so a slow server fails after one attempt.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                1.0f));    //volley
        // Queued on the app-wide queue from MySingleton; Volley delivers both listeners on the
        // main thread, which lets them touch views directly.
        MySingleton.getInstance(RdViewNewAcitivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same request pattern as mailFdCertificate, asking the server to email the statement for the
     * current page's deposit under this member id.
     */
    private void getemailstatement() {
        final ProgressDialog progressDialog = new ProgressDialog(this);//asking for progress dialog
        progressDialog.setMessage("Sending mail. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String Final_url = UrlConstant.BASE_URL+"send_RD_statement?membarId=" + memberID + "&rdno=" + rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber();
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                Final_url,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();//dismiss the dialog
                        try {
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                // The success text reads the RD number again from the current page
                                // at reply time.
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, "Statement emailed", "The statement for RD-#" + rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber() + " will be sent to your registered mail ID.", 10, "Ok", "");
                            } else if (responseCode.equals("300")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responseCode = null;
                            } else {
                                alertDialogs.internetconnectionerrorshow(RdViewNewAcitivity.this, 1);
                            }
                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {

                        progressDialog.cancel();
                        if (Basesalertdialog.isNetworkAvailable(RdViewNewAcitivity.this)) {
                            alertDialogs.serverconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        } else {
                            alertDialogs.internetconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        }


                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //add the keys inside getHeaders() method
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                1.0f));    //volley
        MySingleton.getInstance(RdViewNewAcitivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Subtracts d1 from d2 in milliseconds and converts to days, truncating toward zero. For
     * example, 4 days 14 hours gives 4, and a d2 earlier than d1 gives a negative count.
     */
    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Loads every deposit of the member, rebuilds rdViewLists, binds the carousel, draws the chart
     * for the starting deposit and installs the page listener that refreshes statement and chart.
     */
    private void generateList() {
        // Replaced before the request, so taps during loading see an empty list and skip indexing.
        rdViewLists = new ArrayList<>();
        final ProgressDialog progressDialog = new ProgressDialog(this);//asking for progress dialog
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String Final_URL = UrlConstant.BASE_URL+"ViewRD?membarId=" + memberID;
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                Final_URL,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Aa", response.toString());
                        progressDialog.cancel();//dismiss the dialog
                        try {

                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                JSONArray fdviews = response.getJSONArray("ViewList");

                                // Each array element becomes one RdViewList. A required key that
                                // is absent makes getString or getBoolean throw, which abandons
                                // the whole list and shows the server-error dialog.
                                for (int i = 0; i < fdviews.length(); i++) {
                                    JSONObject fdview = fdviews.getJSONObject(i);
                                    String InterestAmount = fdview.getString("Interest");
                                    String MaturityAmount = fdview.getString("maturityAmount");
                                    Boolean Breakable = fdview.getBoolean("IsBreakable");
                                    String rdstatementcount = fdview.getString("rdstatementcount");
                                    String rdAccnum = fdview.getString("RDNo");
                                    FullMaturityDate = "";
                                    // When the field is absent, the maturity date stays empty.
                                    if (fdview.has("maturitydate")) {
                                        FullMaturityDate = fdview.getString("maturitydate");
                                    } else {
                                        FullMaturityDate = "";
                                    }
                                    String status = fdview.getString("status");
                                    String rdamount = fdview.getString("RDAmount");
                                    String nexttickdate = "", nextpayoutamount = "";
                                    // NextPullDate is read only for CREATED or INPROGRESS
                                    // statuses, compared after upper-casing, so other deposits
                                    // need not carry that key. For these active deposits the next
                                    // payout equals the RD amount; for the rest both values stay
                                    // empty.
                                    if (status.toUpperCase().matches("CREATED") || status.toUpperCase().matches("INPROGRESS")) {
                                        nexttickdate = fdview.getString("NextPullDate");
                                        nextpayoutamount = rdamount;
                                    }
                                    fromfdDate = fdview.getString("RDDate");
                                    String rdbalance = fdview.getString("RDBalance");

                                    // The whole RDNo must match accnum, which String.matches uses
                                    // as a pattern; for a plain number that means equality. If
                                    // several match, the last index wins.
                                    if (rdAccnum.matches(accnum)) {
                                        pos = i;
                                    }

                                    String tenure = fdview.getString("tenure");
                                    // Alongside the parsed fields it passes the fixed values "1"
                                    // and "End of Term" for every deposit; the argument order must
                                    // follow RdViewList's constructor.
                                    rdViewLists.add(new RdViewList(rdamount, InterestAmount, MaturityAmount, fromfdDate, "1", nexttickdate, FullMaturityDate, status, Breakable, rdAccnum, tenure, "End of Term", nextpayoutamount, rdstatementcount, rdbalance));
                                }

                                Log.e("pos", String.valueOf(rdViewLists.size()));
                                // A new adapter over the finished list; it is also registered as a
                                // page-change listener so it receives scroll events.
                                adapter = new CarouselPagerAdapterRd(RdViewNewAcitivity.this, getSupportFragmentManager(), rdViewLists);
                                pager.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                pager.addOnPageChangeListener(adapter);
                                // Set before the listener below is installed, so selecting the
                                // starting page does not fetch a statement; that happens only on a
                                // button tap or a later swipe.
                                pager.setCurrentItem(pos);
                                if (rdViewLists.size() != 0) {
                                    // Draws the chart for the starting deposit. RDAmount is parsed
                                    // as float and tenure as int; a non-numeric value throws here
                                    // and ends in the server-error dialog.
                                    getFullcgageinformation(Float.parseFloat(rdViewLists.get(pos).getRdamount().toString()),
                                            Integer.parseInt(rdViewLists.get(pos).getTenure()), rdViewLists.get(pos).getStatus(), rdViewLists.get(pos).getFrequencyInMonths(),val,RdTransactionLists.size(),rdViewLists.get(pos).getRdstatementcount());

                                }

                                // setOnPageChangeListener keeps this listener separately from
                                // those added with addOnPageChangeListener, so the adapter and
                                // this listener both receive page events.
                                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Each newly selected page fetches its statement and
                                        // redraws the chart from that deposit's amount, tenure,
                                        // status and statement count.
                                        if (rdViewLists.size() != 0) {
                                            getFdstatemnt(rdViewLists.get(position).getRdAccountnumber());
                                            getFullcgageinformation(Float.parseFloat(rdViewLists.get(position).getRdamount().toString()),
                                                    Integer.parseInt(rdViewLists.get(position).getTenure()),
                                                    rdViewLists.get(position).getStatus(),
                                                    rdViewLists.get(position).getFrequencyInMonths(),val,RdTransactionLists.size(),rdViewLists.get(position).getRdstatementcount());
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                    }
                                });

                            } else if (responseCode.equals("300")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responseCode = null;
                            } else {
                                alertDialogs.internetconnectionerrorshow(RdViewNewAcitivity.this, 1);
                            }
                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        progressDialog.cancel();
                        if (Basesalertdialog.isNetworkAvailable(RdViewNewAcitivity.this)) {
                            alertDialogs.serverconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        } else {
                            alertDialogs.internetconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //add the keys inside getHeaders() method
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                1.0f));    //volley
        MySingleton.getInstance(RdViewNewAcitivity.this).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Loads one deposit's statement, refills RdTransactionLists, shows one of three status layouts
     * in the sheet and binds a new statement adapter.
     */
    private void getFdstatemnt(String fdno) {
        // Cleared before the request, so a reply without transactions, or a failed one, leaves the
        // list empty.
        RdTransactionLists.clear();
        final ProgressDialog progressDialog = new ProgressDialog(this);//asking for progress dialog
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String Final_URL = UrlConstant.BASE_URL+"StatementRD?membarId=" + memberID + "&rdNo=" + fdno;

        Log.e("URl", Final_URL);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                Final_URL,
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    public String responseCode = "";

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("URl", response.toString());
                        progressDialog.cancel();//dismiss the dialog
                        try {
                            // The code is compared with String.matches, which for these digit-only
                            // literals means exact equality.
                            responseCode = response.getString("code");
                            if (responseCode.matches("200")) {
                                String rdnum = response.getString("rdnum");
                                String Interestrate = response.getString("Interest");
                                Log.e("value", String.valueOf(rdnum));
                                String Status = response.getString("Status");
                                String NextPullDate = response.getString("NextPullDate");
                                String MaturityDate = response.getString("MaturityDate");
                                // Transactions sit under transList.rdlist; each row also carries
                                // the deposit-level Interest value into RdTransactionList.
                                JSONObject object = response.getJSONObject("transList");
                                JSONArray fdtranviews = object.getJSONArray("rdlist");
                                for (int t = 0; t < fdtranviews.length(); t++) {
                                    JSONObject fdtranview = fdtranviews.getJSONObject(t);
                                    String RDTranId = fdtranview.getString("RDTranId");
                                    String Balance = fdtranview.getString("Balance");
                                    String transDesc = fdtranview.getString("transDesc");
                                    String TransType = fdtranview.getString("TransType");
                                    String TransactionDate = fdtranview.getString("TransactionDate");
                                    String interest = fdtranview.getString("interest");
                                    String PullStatus = fdtranview.getString("PullStatus");
                                    if("Fd Interest".equals(TransType)){
                                        val = val+t;
                                    }
                                    RdTransactionLists.add(new RdTransactionList(Balance, RDTranId, transDesc, TransType, TransactionDate, interest, PullStatus, Interestrate));
                                }
                                // Layout choice by upper-cased Status: CLOSED, PRECLOSED and
                                // SUSPENDED show the pre-closed layout with MaturityDate,
                                // COMPLETED shows the completed layout, and any other status shows
                                // the countdown layout.
                                if (Status.toUpperCase().matches("CLOSED") || Status.toUpperCase().matches("PRECLOSED") || Status.toUpperCase().matches("SUSPENDED")) {
                                    notclosedlayout.setVisibility(View.GONE);
                                    preclosedlayout.setVisibility(View.VISIBLE);
                                    completedlayout.setVisibility(View.GONE);
                                    prematuredateTv.setText(MaturityDate);
                                } else if (Status.toUpperCase().matches("COMPLETED")) {
                                    notclosedlayout.setVisibility(View.GONE);
                                    preclosedlayout.setVisibility(View.GONE);
                                    completedlayout.setVisibility(View.VISIBLE);
                                    matureTv.setText(MaturityDate);
                                } else {
                                    nextinterestamountTv.setText("+ " + "");
                                    notclosedlayout.setVisibility(View.VISIBLE);
                                    preclosedlayout.setVisibility(View.GONE);
                                    completedlayout.setVisibility(View.GONE);

                                    // The countdown runs only when NextPullDate is non-empty. The
                                    // date is parsed as yyyy-MM-dd and compared with now; if
                                    // parsing fails, only a log entry is written and the previous
                                    // label stays.
                                    if (!NextPullDate.isEmpty()) {
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        Date date5 = new Date();
                                        try {
                                            Date date6 = dateFormat.parse(NextPullDate);
                                            days = getDifferenceDays(date5, date6);
                                            nextinteresttickTv.setText(String.valueOf(days) + " days more");
                                            Log.e("crash", String.valueOf((int) days / (1)));
                                            // The bar uses a 31-day scale and fills as the pull
                                            // date nears. For example, 4 days left gives progress
                                            // 31 - 4 = 27; more than 31 days gives a value below
                                            // zero.
                                            textlevelTv.setMax(31);
                                            // Stretches the bar vertically tenfold.
                                            textlevelTv.setScaleY(10f);
                                            textlevelTv.setProgress(31 - (int) days / (1));
                                        } catch (Exception e) {
                                            Log.e("crash", "aaaaa");
                                        }
                                    }
                                    notclosedlayout.setVisibility(View.VISIBLE);
                                    interestdesc.setText("interest @ " + Interestrate + "%");
                                }
                                // A new layout manager and adapter are built over the shared list
                                // each time; the item click listener does nothing.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(RdViewNewAcitivity.this, LinearLayoutManager.VERTICAL, false);
                                recycleview.setLayoutManager(layoutManager);
                                rdStatementAdapter = new RdStatementAdapter(RdTransactionLists, RdViewNewAcitivity.this, new ItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, boolean isLongClick) {
                                    }
                                });
                                recycleview.setAdapter(rdStatementAdapter);

                            } else if (responseCode.matches("300") || responseCode.matches("402")) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(RdViewNewAcitivity.this, LinearLayoutManager.VERTICAL, false);
                                recycleview.setLayoutManager(layoutManager);
                                rdStatementAdapter = new RdStatementAdapter(RdTransactionLists, RdViewNewAcitivity.this, new ItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, boolean isLongClick) {
                                    }
                                });
                                recycleview.setAdapter(rdStatementAdapter);
                            } else if (responseCode.equals("403")) {
                                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responseCode = null;
                            }

                        } catch (Exception e) {
                            // Parse and view errors are only logged here; unlike the list request,
                            // no dialog is shown.
                            Log.e("crash", e.toString());
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( com.android.volley.VolleyError error) {
                        progressDialog.cancel();
                        if (Basesalertdialog.isNetworkAvailable(RdViewNewAcitivity.this)) {
                            alertDialogs.serverconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        } else {
                            alertDialogs.internetconnectionerrorshow(RdViewNewAcitivity.this, 1);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //add the keys inside getHeaders() method
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                1.0f));    //volley
        MySingleton.getInstance(RdViewNewAcitivity.this).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Turns the deposit's figures into instalment counts and draws the chart. The statement count
     * becomes the number of pulled instalments; empty or "0" is treated as 1, so "5" gives 5 and
     * "" gives 1. That parsing sits outside the try, so a non-numeric count throws to the caller.
     */
    private void getFullcgageinformation(Float amount, int tenure, String status, String months,int val1 ,int transactionCount, String pulldonecount1) {
        int pulldonecount;
        if (!pulldonecount1.isEmpty() && Integer.parseInt(pulldonecount1)!=0){
            pulldonecount = Integer.parseInt(pulldonecount1);
        }else{
            pulldonecount = 1;
        }

        try {
            Boolean isMatured = false;
            // Integer division: tenure 12 with months "1" gives 12 instalments, and with "5" gives
            // 2 because the remainder is dropped. Months "0" throws ArithmeticException, which the
            // catch below only logs, leaving the chart unchanged.
            int installments = tenure / Integer.parseInt(months);
            Boolean lastMonth = status.toLowerCase().matches("closed") ? false : (status.toLowerCase().matches("completed") ? true : false);

            Log.e("maturity", String.valueOf(amount * 0 / (100 * 24)));
            // The status is lower-cased because setData compares it with "completed" and "closed".
            setData(amount, tenure, Integer.parseInt(months), installments, lastMonth,pulldonecount,status.toLowerCase());
            // Legend, all axes and the description are hidden, and touch, drag and scale are off,
            // so the chart is display-only; animateX draws the lines in over 1000 ms.
            mChart.getLegend().setEnabled(false);

            mChart.setFitsSystemWindows(true);
            mChart.removeAllViews();
            mChart.getXAxis().setEnabled(false);
            mChart.getAxisLeft().setEnabled(false);
            mChart.getAxisRight().setEnabled(false);
            mChart.setDescription("");
            mChart.animateX(1000, Easing.EasingOption.EaseInOutQuart);
            mChart.setTouchEnabled(false);
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);
        } catch (Exception e) {
            Log.e("aa", "crashing");
        }
    }

    /**
     * Builds three series over x indexes 0..installments: set1 is plain principal (amount × i),
     * set2 is the dotted curve up to the instalments already pulled, and set3 is the filled curve
     * for the full or next-step projection. The caller passes the status lower-cased; it is matched
     * against "completed" and "closed", and any other value takes the last branch.
     */
    private void setData(Float amount, int tenure, int months, int installments, Boolean lastmonth,int count ,String status) {

        // One x label per instalment index including 0; e.g. 12 instalments give labels "0" to
        // "12".
        ArrayList<String> xVals= new ArrayList<String>();
        xVals.clear();
        // Entry takes the y value first and the x index second.
        final ArrayList<Entry> yVals = new ArrayList<Entry>();
        yVals.clear();
        final ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        final ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        yVals1.clear();
        yVals2.clear();
        try {
            for (int months1 = 0; months1 <= installments; months1++) {
                xVals.add(String.valueOf(months1));
            }
            // Principal only: amount times index, e.g. amount 1000 at index 3 gives 3000.
            for (int i = 0; i <= installments; i++) {
                yVals.add(new Entry(amount * (i), i));
            }
            // For completed deposits both interest curves cover every index. The inner loop
            // rebuilds yVals2 on each outer pass, so it ends with installments + 1 points.
            if (status.matches("completed")) {
                for (int i = 0; i <= installments; i++) {
                    // The growth term is i(i+1)·800 computed as int, then divided by the float
                    // 2400, i.e. i(i+1)/3. For amount 1000 at i = 3: 3·4·800 = 9600, 9600 / 2400 =
                    // 4, so the point is 3004.
                    yVals1.add(new Entry(amount * (i) + (i * (i + 1) * 8 * 100 / (12 * 200f)), i));
                    yVals2.clear();
                    for (int months1 = 0; months1 <= installments; months1++) {
                        yVals2.add(new Entry(amount * (months1) + (months1 * (months1 + 1) * 8 * 100 / (12 * 200f)), months1));
                    }
                }
            } else if (status.matches("closed")) {
                for (int i = 0; i <= count - 1; i++) {
                    yVals1.add(new Entry(amount * (i) + (i * (i + 1) * 8 * 100 / (12 * 200f)), i));
                }
                yVals2.clear();
                for (int months1 = 0; months1 <= installments; months1++) {
                    yVals2.add(new Entry(amount * (months1) + (months1 * (months1 + 1) * 8 * 100 / (12 * 200f)), months1));
                }
            } else {

                for (int i = 0; i <= count - 1; i++) {
                    yVals1.add(new Entry(amount * (i) + (i * (i + 1) * 8 * 100 / (12 * 200f)), i));
                }
                for (int i = 0; i <= count; i++) {
                    yVals2.add(new Entry(amount * (i) + (i * (i + 1) * 8 * 100 / (12 * 200f)), i));
                }
            }
            // White principal line without circles or value labels.
            LineDataSet set1 = new LineDataSet(yVals, "Amount");
            set1.setDrawCircles(false);
            set1.setColor(Color.WHITE);
            set1.setLineWidth(1f);
            set1.setCircleRadius(0f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(0f);
            // Filled interest curve; its fill drawable depends on whether the status is "closed".
            LineDataSet set3 = new LineDataSet(yVals2, "Amount with interest");
            set3.setDrawCircles(false);
            if (status.matches("closed")) {
                set3.setColor(Color.parseColor("#fc5e5e"));
                set3.setFillDrawable(getResources().getDrawable(R.drawable.graphfillrd3));
            } else {
                set3.setColor(Color.parseColor("#f7931e"));
                set3.setFillDrawable(getResources().getDrawable(R.drawable.graphfillrd2));
            }
            set3.setColor(Color.parseColor("#f7931e"));
            set3.setLineWidth(1f);
            set3.setCircleRadius(2f);
            set3.setDrawCircleHole(false);
            set3.setValueTextSize(0f);
            set3.setDrawFilled(true);
            // Dashed white curve with small circles and its own fill, showing the instalments
            // already pulled.
            LineDataSet set2 = new LineDataSet(yVals1, "Amount with interest");
            set2.setDrawCircles(true);
            set2.setColor(Color.parseColor("#ffffff"));
            set2.setLineWidth(1f);
            set2.enableDashedLine(1f, 0.1f, .1f);
            set2.setCircleRadius(2f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(0f);
            set2.setDrawFilled(true);
            set2.setFillDrawable(getResources().getDrawable(R.drawable.graphfillrd));
            set2.setCircleColor(Color.parseColor("#ffffff"));
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.clear();
            // Data sets are drawn in list order, so the filled projection sits at the back and the
            // dashed pulled curve on top.
            dataSets.add(set3); // add the datasets
            dataSets.add(set1); // add the datasets
            dataSets.add(set2); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(xVals, dataSets);
            // set data
            mChart.setData(data);
        } catch (Exception e) {

        }
    }

    /**
     * If the statement sheet is showing, back only dismisses it; otherwise BottomNavigationActivty
     * is started with a slide animation. super is not called, so the default finish does not run
     * here.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetDialog != null) {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            } else {
                startActivity(new Intent(this, BottomNavigationActivty.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        } else {
            startActivity(new Intent(RdViewNewAcitivity.this, BottomNavigationActivty.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }


    }

    /**
     * Mirrors onBackPressed for the toolbar's up arrow and reports false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (bottomSheetDialog != null) {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            } else {
                startActivity(new Intent(this, BottomNavigationActivty.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        } else {
            startActivity(new Intent(RdViewNewAcitivity.this, BottomNavigationActivty.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

        return false;
    }

    /**
     * "18" is the code this activity gives customAlertDialog for 403 replies. On it, First is
     * started with clear-top and new-task flags.
     */
    @Override
    public void callback(String result) {
        if (result.matches("18")) {
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Assigned in onCreate and read by the click handler, every request builder and the menu
     * handler.
     */
    public ViewPager pager;
    /**
     * Created in generateList's success branch; null until the deposit list loads.
     */
    public CarouselPagerAdapterRd adapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the close-deposit item handled below.
        getMenuInflater().inflate(R.menu.closemenurd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Close action: dismiss the statement sheet and do nothing more when no deposits are
        // loaded. Only a breakable deposit in CREATED or INPROGRESS state opens CloseRdActivity
        // with its number under "Rdno"; other deposits get an explanatory dialog.
        if (id == R.id.close_rd) {
            SimpleDateFormat currentDate = new SimpleDateFormat("yyyy/MM/dd");
            Date todayDate = new Date();
            String thisDate = currentDate.format(todayDate);
            if (bottomSheetDialog != null) {
                if (bottomSheetDialog.isShowing()){
                    bottomSheetDialog.dismiss();
                }
            }
            if (rdViewLists.size() == 0) {
                return true;
            }
            if (rdViewLists.get(pager.getCurrentItem()).getFlexible()) {
                if (rdViewLists.get(pager.getCurrentItem()).getStatus().matches("CREATED") || rdViewLists.get(pager.getCurrentItem()).getStatus().toUpperCase().matches("INPROGRESS")) {
                    Intent intent = new Intent(RdViewNewAcitivity.this, CloseRdActivity.class);
                    intent.putExtra("Rdno", rdViewLists.get(pager.getCurrentItem()).getRdAccountnumber());
                    startActivity(intent);
                } else {
                    alertDialogs.customAlertDialog(RdViewNewAcitivity.this, "Cannot proceed","This Recurring Deposit is already matured or closed.",10,"","Done");
                }

            } else {
                alertDialogs.customAlertDialog(RdViewNewAcitivity.this, "Cannot proceed","This Recurring Deposit cannot be closed before maturity since it is not a Breakable Recurring Deposit.",10,"","Done");
            }
            return true;
        }

        // Items other than close_rd fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Not cancelable; only Ok closes it. The amount and dates come from the current page's
     * deposit, while the day count comes from the last statement loaded.
     */
    private void getfdknowmoredialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_layout = inflater.inflate(R.layout.knowmore_fd_dialog, null);
        TextView nextinteresttickTV = dialog_layout.findViewById(R.id.nextinteresttickknowmore);
        TextView knowmoreamount = dialog_layout.findViewById(R.id.knowmoreamount);
        TextView knowmorenextdate = dialog_layout.findViewById(R.id.knowmorenextdate);
        TextView knowmorematuritydate = dialog_layout.findViewById(R.id.knowmorematuritydate);
        dialog.setCancelable(false);
        // days is the shared field set by getFdstatemnt and stays 0 if no countdown was computed.
        nextinteresttickTV.setText(days+ " days more for the next pull date");
        knowmoreamount.setText("Amount : "+rdViewLists.get(pager.getCurrentItem()).getNextpayoutamount());
        knowmorenextdate.setText("Next Tick :"+rdViewLists.get(pager.getCurrentItem()).getNexttickdate());

        // Both dates go through getOurdateformat, so an empty or unparseable value is shown as
        // received.
        knowmorenextdate.setText("Next Tick :"+getOurdateformat(rdViewLists.get(pager.getCurrentItem()).getNexttickdate()));
        knowmorematuritydate.setText("Maturity Date :"+getOurdateformat(rdViewLists.get(pager.getCurrentItem()).getMaturitydate()));
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialog_layout);
        dialog.show();
    }
    /**
     * Parses yyyy-MM-dd and rewrites it as day, abbreviated month name and year in the default
     * locale set in onCreate. Input that fails to parse, including an empty string, prints a stack
     * trace and is returned unchanged.
     */
    public String getOurdateformat(String inputdate){
        Date date = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(inputdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return inputdate;
        }
        return new SimpleDateFormat("dd MMM yyyy").format(date);
    }

}
