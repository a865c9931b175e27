/*
 * Shows a member's fixed deposits as a swipeable card carousel with a growth chart, plus bottom
 * sheets for one deposit's statement, email requests and a detail dialog. onCreate reads the
 * stored credentials and calls generateList, which fetches every deposit into fdViewLists, builds
 * the pager and draws the chart for the chosen deposit through getFullcgageinformation and
 * setData. Each later page change redraws the chart. The button builds the statement sheet with
 * getBottomSheet and then calls getFdstatemnt, whose response writes into the views that sheet
 * inflated. All requests go through the shared Volley queue with the same credential headers, a
 * 20-second timeout and no retries, and the server's "code" field picks the dialog that is shown.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.CarouselPagerAdapter;
import com.example.shirs.coop.Adapter.FdStatementAdapter;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FdTransactionList;
import com.example.shirs.coop.Model.FdViewList;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Prepaid_States;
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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FdViewNewAcitivity extends AppCompatActivity implements ShowListenerResponse {
    public ViewPager pager;
    public CarouselPagerAdapter adapter;
    /**
     * Deposits from the last generateList response, in server order; the pager's current item
     * index is used as the index into this list everywhere in this class.
     */
    private ArrayList<FdViewList> fdViewLists;
    /**
     * Transactions of the deposit whose statement was fetched last; getFdstatemnt clears and
     * refills this one instance, and each statement adapter it builds is handed the same list.
     */
    private ArrayList<FdTransactionList> fdTransactionLists;
    private SharedPreferences sharedPref;
    private RecyclerView recycleview;
    /**
     * The first dialog is the statement sheet, checked by back, up and the close menu item; the
     * second is the short-lived chooser between certificate and statement emails.
     */
    private BottomSheetDialog bottomSheetDialog, bottomSheetDialog1;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private TextView nextinterestamountTv, nextinteresttickTv, knowmore, prematuredateTv, matureTv, interestdesc;
    private FdStatementAdapter fdStatementAdapter;
    private FloatingActionButton floatbutton, emailstatementbutton;
    private LineChart mChart;
    /**
     * Grows by the index of every "Fd Interest" row in each statement response and is never reset
     * in this class, so it keeps adding up across fetches.
     */
    private int val = 0;
    /**
     * Index of the deposit whose FdNo matches the account passed in the intent; it stays 0 when
     * nothing matches, so the pager then opens on the first card.
     */
    private int pos;
    private LinearLayout linlayout;
    private ProgressBar textlevelTv;
    /**
     * Credentials read once in onCreate and sent as headers with every request; a missing
     * preference becomes an empty string.
     */
    private String Token, memberID, accnum;
    public String Sparkpasscode, SparkpasscodeType;
    private Basesalertdialog alertDialogs;
    private LinearLayout preclosedlayout, completedlayout, notclosedlayout;
    private Button button;
    private String selected_statement_type;
    private LinearLayout llBottomSheet;
    private PrepaidStateListAdapter mAdapter_prepaid;
    private ListView recyclerView_statement;
    /**
     * Days from now until the open deposit's maturity date, set by getFdstatemnt and shown later
     * by the know-more dialog; it keeps its old value when the date is empty or fails to parse.
     */
    private long days;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else so the button and page handlers can read its size before
        // any statement has been loaded.
        fdTransactionLists = new ArrayList<>();
        setContentView(R.layout.activity_fdnewview);
        // Forces English (India) as the process-wide default locale, which the SimpleDateFormat
        // instances created later use for parsing and for month names.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        // The account to preselect arrives under the extra key "positiion", spelled exactly as
        // written here.
        accnum = getIntent().getStringExtra("positiion");
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fixed Deposits");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        linlayout = findViewById(R.id.linlayout);
        mChart = findViewById(R.id.linechart);
        pager = findViewById(R.id.myviewpager);
        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet must exist before getFdstatemnt runs, because its response handler
                // writes into the views the sheet inflated; with no deposits loaded the sheet
                // opens unfilled.
                getBottomSheet();
                if (fdViewLists.size() != 0) {
                    // The statement is fetched for the deposit on the card currently shown in the
                    // pager.
                    String fdno = fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber();
                    getFdstatemnt(fdno);
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A negative page margin of a quarter of the screen width plus 20 pixels pulls
        // neighbouring cards into view; on a 1080-pixel-wide screen the margin is 290, so -290 is
        // set.
        int margin = (metrics.widthPixels / 4)+20;
        pager.setPageMargin(-(margin));
        // Starts the deposit list request; pager, chart and pos are only set up once its response
        // arrives.
        generateList();
    }

    /**
     * Inflates a new statement sheet on every call and points the view fields at it, so
     * getFdstatemnt always fills the newest sheet and earlier sheets' views are no longer
     * referenced.
     */
    private void getBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.fd_statement_bottom_sheet_layout, null);
        // This view is looked up in the activity's own layout, not in the inflated sheet.
        llBottomSheet = findViewById(R.id.bottom_sheet);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        floatbutton = view.findViewById(R.id.floatbutton);
        emailstatementbutton = view.findViewById(R.id.emailstatement);
        recycleview = view.findViewById(R.id.recycleview);
        nextinterestamountTv = view.findViewById(R.id.nextinterestamount);
        nextinteresttickTv = view.findViewById(R.id.nextinteresttick);
        interestdesc = view.findViewById(R.id.interestdesc);
        textlevelTv = view.findViewById(R.id.textlevel);
        completedlayout = view.findViewById(R.id.completedlayout);
        preclosedlayout = view.findViewById(R.id.preclosedlayout);
        prematuredateTv = view.findViewById(R.id.prematuredate);
        matureTv = view.findViewById(R.id.maturedate);
        notclosedlayout = view.findViewById(R.id.notclosedlayout);
        knowmore = view.findViewById(R.id.knowmore);
        floatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        emailstatementbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chooser sheet; the email request itself is sent only after an option
                // is tapped.
                getStatementType();

            }
        });
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail dialog for the current card, using the day count from the
                // latest statement fetch.
                getfdknowmoredialog();
            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

    }


    /**
     * Lists two email options in a second bottom sheet; the tapped label string decides which
     * request is sent for the deposit on the current card.
     */
    private void getStatementType() {
        bottomSheetDialog1 = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView_statement = view.findViewById(R.id.recyclerView);
        final ArrayList<Prepaid_States> items = new ArrayList<>();
        items.add(new Prepaid_States("Request FD Certificate"));
        items.add(new Prepaid_States("Request Statement"));
        mAdapter_prepaid = new PrepaidStateListAdapter(items, this);
        recyclerView_statement.setAdapter(mAdapter_prepaid);
        recyclerView_statement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog1.dismiss();
                // Without loaded deposits nothing is sent, because both email requests index
                // fdViewLists by the current pager item.
                if (fdViewLists.size() == 0) {
                    return;
                }
                selected_statement_type = items.get(position).getState();
                // String.matches treats the label as a regular expression, but both labels hold
                // only letters and spaces, so each acts as an exact comparison.
                if (selected_statement_type.matches("Request FD Certificate")) {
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
     * Asks the server to email the current deposit's certificate, passing its flexible flag as
     * isBreakable and its number as fdNo; a non-cancelable progress dialog blocks the screen until
     * one of the listeners closes it.
     */
    private void mailFdCertificate() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending mail. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String final_url = UrlConstant.BASE_URL + "sendFDcertificateToMail?isBreakable=" + fdViewLists.get(pager.getCurrentItem()).getFlexible() + "&fdNo=" + fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber();
        Log.e(" Final_url", final_url);
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                final_url, null, new Response.Listener < JSONObject > () {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {

                            // Code 200 means sent, 403 shows the server's own title and message
                            // with dialog type 18, 300 means no deposit, and any other code falls
                            // through to the internet-connection dialog.
                            String code = response.getString("code").toString();
                            if (code.equals("200")) {
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, "FD certificate emailed",
                                    "please check your email for your interest certificate.", 10,
                                    "Ok", "");
                            } else if (code.equals("403")) {
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                            } else if (code.equals("300")) {
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else {
                                alertDialogs.internetconnectionerrorshow(FdViewNewAcitivity.this, 1);
                            }

                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // A Volley failure is reported as a server problem while a network is available
                // and as a connection problem otherwise.
                if (Basesalertdialog.isNetworkAvailable(FdViewNewAcitivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FdViewNewAcitivity.this, 1);
                }
            }

        }) {
            /*
            Passing some request headers
             * */
            @Override
            public Map < String, String > getHeaders() throws AuthFailureError {
                HashMap < String, String > headers = new HashMap < String, String > ();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonReq.setShouldCache(false);
        int socketTimeout = 20000;
        // 20-second socket timeout with zero retries, so a slow or failed call is reported after a
        // single attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(jsonReq);

    }


    /**
     * Asks the server to email the statement for the deposit on the current card, identified by
     * member id and FD number, with the same progress dialog and code handling as the certificate
     * request.
     */
    private void getemailstatement() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending mail. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The query parameter is spelled "membarId" here, in generateList and in getFdstatemnt
        // alike.
        String final_url = UrlConstant.BASE_URL + "send_Fd_statementV1_6?membarId=" + memberID + "&fdno=" + fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber();
        Log.e(" Final_url", final_url);
        // Initialising volley's json object request
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                final_url, null, new Response.Listener < JSONObject > () {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {

                            String code = response.getString("code").toString();
                            if (code.equals("200")) {
                                // The FD number in the message is read again from whichever card
                                // is current when the response arrives.
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, "Statement emailed",
                                    "The statement for FD-#" + fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber() + " will be sent to your registered mail ID.", 10, "Ok", "");
                            } else if (code.equals("403")) {
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                            } else if (code.equals("300")) {
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else {
                                // Codes other than 200, 403 and 300 are shown as a connection
                                // problem, the same as for the certificate request.
                                alertDialogs.internetconnectionerrorshow(FdViewNewAcitivity.this, 1);
                            }

                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // The network check decides between the server-error and internet-error dialogs,
                // as in the other requests.
                if (Basesalertdialog.isNetworkAvailable(FdViewNewAcitivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FdViewNewAcitivity.this, 1);
                }
            }

        }) {
            /*
            Passing some request headers
             * */
            @Override
            public Map < String, String > getHeaders() throws AuthFailureError {
                HashMap < String, String > headers = new HashMap < String, String > ();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Caching is off and there is one 20-second attempt, so each tap sends one new request.
        jsonReq.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(jsonReq);

    }

    /**
     * Returns whole days from d1 to d2: the millisecond gap is truncated toward zero, so a 36-hour
     * gap gives 1 and a d2 earlier than d1 gives a negative count.
     */
    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return diffDays;
    }


    /**
     * Loads all deposits of the member, rebuilds fdViewLists and the pager, selects the deposit
     * named by the intent and draws its chart; later page selections redraw the chart for the new
     * card.
     */
    private void generateList() {
        // A fresh empty list is assigned before the request, so the other handlers see size 0
        // rather than null until the response fills it.
        fdViewLists = new ArrayList<>();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Create Http Url
        String final_url = UrlConstant.BASE_URL + "ViewFDv1_6?membarId=" + memberID;
        // Initialising volley's json object request
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                final_url, null, new Response.Listener < JSONObject > () {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Aa", response.toString());
                        progressDialog.cancel();
                        try {

                            String code = response.getString("code").toString();
                            if (code.equals("200")) {
                                JSONArray jsonArray = response.getJSONArray("ViewList");
                                // Each ViewList entry becomes one FdViewList, in array order,
                                // which is also the pager order.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String fdamount = obj.getString("fdAmount");
                                    String maturityamount = obj.getString("maturityAmount");
                                    String interest = obj.getString("Interest");
                                    String fddate = obj.getString("fdDate");
                                    String frequencydesc = obj.getString("FrequencyDescription");
                                    String frrequencyingmonths = obj.getString("FrequencyInMonths");
                                    String mdate;
                                    // When FullMaturityDate is absent, a fixed literal is stored
                                    // as the maturity date instead.
                                    if (obj.has("FullMaturityDate")) {
                                        mdate = obj.getString("FullMaturityDate");
                                    } else {
                                        mdate = "2018-12-2";
                                    }

                                    Boolean isflexible = obj.getBoolean("IsFlexible");
                                    Boolean isclosed = obj.getBoolean("isclosed");
                                    String npamount, nptick;
                                    // Payout amount and next-tick date are read only for open
                                    // deposits; closed ones get empty strings, which
                                    // getOurdateformat later returns unchanged because they fail
                                    // to parse.
                                    if (!isclosed) {
                                        npamount = obj.getString("nextpayoutamount");
                                        nptick = obj.getString("maturitydate");
                                    } else {
                                        npamount = "";
                                        nptick = "";
                                    }


                                    Boolean preclosed = obj.getBoolean("IsPreclosed");
                                    String fdaccountnumber = obj.getString("FdNo");

                                    // accnum is used as a regular expression; if several entries
                                    // match, the last one wins, and a missing intent extra makes
                                    // this call throw, which the outer catch turns into the
                                    // server-error dialog.
                                    if (fdaccountnumber.matches(accnum)) {
                                        pos = i;

                                    }


                                    String tenure = obj.getString("tenure");
                                    String fdstatementcount = obj.getString("fdstatementcount");

                                    fdViewLists.add(new FdViewList(fdamount, interest, maturityamount, fddate, frrequencyingmonths, nptick, mdate, preclosed,
                                        isflexible, fdaccountnumber, tenure, isclosed, frequencydesc, npamount, fdstatementcount));
                                }
                                // A new adapter replaces any earlier one on every successful load;
                                // the same adapter also listens for page changes on the next
                                // lines.
                                adapter = new CarouselPagerAdapter(FdViewNewAcitivity.this, getSupportFragmentManager(), fdViewLists);
                                pager.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                pager.addOnPageChangeListener(adapter);
                                // Jumps to the preselected deposit before the chart listener below
                                // is attached, which is why the chart for pos is drawn explicitly
                                // next.
                                pager.setCurrentItem(pos);
                                Log.e("pos", String.valueOf(pos));
                                if (fdViewLists.size() != 0) {
                                    // Amount and tenure must be numeric strings; a parse failure
                                    // here throws into the outer catch and shows the server-error
                                    // dialog.
                                    getFullcgageinformation(Float.parseFloat(fdViewLists.get(pos).getFdamount().toString()), Integer.parseInt(fdViewLists.get(pos).getTenure()), fdViewLists.get(pos).getIsclosed(), fdViewLists.get(pos).getPreclosed(), fdViewLists.get(pos).getFrequencyInMonths(), val, fdTransactionLists.size(), fdViewLists.get(pos).getFdstatementcount());
                                }
                                // setOnPageChangeListener keeps one listener separate from those
                                // added with addOnPageChangeListener, so the adapter and this
                                // listener both receive page events.
                                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        if (fdViewLists.size() != 0) {

                                            // Redraws the chart for the newly selected card; it
                                            // does not fetch that card's statement, which only
                                            // happens through the button.
                                            getFullcgageinformation(Float.parseFloat(fdViewLists.get(position).getFdamount().toString()), Integer.parseInt(fdViewLists.get(position).getTenure()), fdViewLists.get(position).getIsclosed(), fdViewLists.get(position).getPreclosed(), fdViewLists.get(position).getFrequencyInMonths(), val, fdTransactionLists.size(), fdViewLists.get(position).getFdstatementcount());
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                            } else if (code.equals("300")) {
                                // Code 300 leaves fdViewLists empty, which the button, chooser,
                                // close menu and know-more handlers check before indexing it.
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                            } else if (code.equals("403")) {
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                            } else {
                                alertDialogs.internetconnectionerrorshow(FdViewNewAcitivity.this, 1);
                            }

                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(FdViewNewAcitivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FdViewNewAcitivity.this, 1);
                }
            }
        }) {

            @Override
            public Map < String, String > getHeaders() throws AuthFailureError {
                // Same credential headers as the other requests; the values are read when Volley
                // builds the request.
                HashMap < String, String > headers = new HashMap < String, String > ();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonReq.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsonReq);

    }

    /**
     * Fetches the statement of FD number s and fills the views of the sheet last built by
     * getBottomSheet: transaction list, next payout, remaining days, progress bar and one of three
     * status layouts.
     */
    private void getFdstatemnt(String s) {
        // Cleared before the request, so a 300 or 402 reply shows an empty list rather than the
        // previous deposit's rows.
        fdTransactionLists.clear();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Http url
        final String final_url = UrlConstant.BASE_URL + "StatementFDv1_6?membarId=" + memberID + "&fdNo=" + s;

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                final_url, null, new Response.Listener < JSONObject > () {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            String code;
                            // Stays false for open deposits; for closed ones it takes IsPreclosed
                            // and chooses between the preclosed and matured layouts.
                            Boolean prematurity = false;
                            code = response.getString("code");
                            if (code.matches("200")) {
                                String tenure = response.getString("Tenure");
                                String fdamount = response.getString("fdnum").toString();
                                String interest = response.getString("Interest");
                                Log.e("value", String.valueOf(fdamount));
                                String frequencyinmonths = response.getString("Frequencyinmonths");
                                Boolean isclosed = response.getBoolean("isclosed");
                                // Open deposits show the next payout amount; closed ones read
                                // IsPreclosed instead, since they have no next payout.
                                if (!isclosed) {
                                    String npayout = response.getString("nextpayoutamount");
                                    nextinterestamountTv.setText("+ " + npayout);
                                } else {
                                    prematurity = response.getBoolean("IsPreclosed");
                                }
                                String maturedate = response.getString("MaturityDate");
                                JSONObject obj = response.getJSONObject("transList");
                                JSONArray jsonArray = obj.getJSONArray("fdlist");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String fdtransactionid = object.getString("FDTransactionId");
                                    String balance = object.getString("Balance");
                                    String transdesc = object.getString("transDesc");
                                    String transtype = object.getString("TransType");
                                    String transactiondate = object.getString("TransactionDate");
                                    // For interest rows at indexes 2 and 5, val grows by 7 on top
                                    // of whatever earlier fetches left in it.
                                    if ("Fd Interest".equals(transtype)) {
                                        val = val + i;
                                    }
                                    fdTransactionLists.add(new FdTransactionList(balance, fdtransactionid, transdesc, transtype, transactiondate));
                                }
                                // Exactly one of the three layouts stays visible: preclosed for a
                                // closed deposit that was preclosed, completed for a closed one
                                // that was not, and the not-closed layout for an open deposit.
                                if (isclosed) {
                                    if (prematurity) {
                                        notclosedlayout.setVisibility(View.GONE);
                                        preclosedlayout.setVisibility(View.VISIBLE);
                                        completedlayout.setVisibility(View.GONE);
                                        prematuredateTv.setText(maturedate);
                                    } else {
                                        notclosedlayout.setVisibility(View.GONE);
                                        preclosedlayout.setVisibility(View.GONE);
                                        completedlayout.setVisibility(View.VISIBLE);
                                        matureTv.setText(maturedate);
                                    }
                                } else {
                                    notclosedlayout.setVisibility(View.VISIBLE);
                                    preclosedlayout.setVisibility(View.GONE);
                                    completedlayout.setVisibility(View.GONE);
                                    // An empty maturity date skips the countdown entirely, so days
                                    // and the progress bar keep their previous values.
                                    if (!maturedate.isEmpty()) {
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        Date date = new Date();
                                        Date date1;
                                        try {
                                            date1 = dateFormat.parse(maturedate);
                                            // Counts from the current moment, so a maturity date
                                            // later today gives 0 and a date in the past gives a
                                            // negative count.
                                            days = getDifferenceDays(date, date1);
                                            nextinteresttickTv.setText(String.valueOf(days) + " days more");
                                            Log.e("crash", String.valueOf((int) days / Integer.parseInt(frequencyinmonths)));
                                            textlevelTv.setMax(31);
                                            textlevelTv.setScaleY(10f);
                                            // The bar runs 0 to 31 and progress is 31 minus days
                                            // divided by the payout frequency in whole-number
                                            // division; 60 days with a 3-month frequency gives 60
                                            // / 3 = 20, so progress is 11.
                                            textlevelTv.setProgress(31 - ((int) days / Integer.parseInt(frequencyinmonths)));
                                        } catch (Exception ex) {
                                            Log.e("crash", "aaaaa");
                                        }
                                    }


                                    notclosedlayout.setVisibility(View.VISIBLE);

                                    interestdesc.setText("interest @ " + interest + "%");
                                }
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FdViewNewAcitivity.this, LinearLayoutManager.VERTICAL, false);
                                recycleview.setLayoutManager(linearLayoutManager);
                                // A new adapter over the shared transaction list is built on each
                                // response; item clicks do nothing.
                                fdStatementAdapter = new FdStatementAdapter(fdTransactionLists, FdViewNewAcitivity.this, new ItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, boolean isLongClick) {

                                    }
                                });
                                recycleview.setAdapter(fdStatementAdapter);
                            } else if ((code.matches("300")) || (code.matches("402"))) {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FdViewNewAcitivity.this, LinearLayoutManager.VERTICAL, false);
                                recycleview.setLayoutManager(linearLayoutManager);
                                fdStatementAdapter = new FdStatementAdapter(fdTransactionLists, FdViewNewAcitivity.this, new ItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, boolean isLongClick) {

                                    }
                                });
                                recycleview.setAdapter(fdStatementAdapter);

                            } else if (code.equals("403")) {
                                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                            }

                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(FdViewNewAcitivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FdViewNewAcitivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FdViewNewAcitivity.this, 1);
                }
            }

        }) {
            @Override
            public Map < String, String > getHeaders() throws AuthFailureError {
                HashMap < String, String > headers = new HashMap < String, String > ();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonReq.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(jsonReq);
    }


    /**
     * Sets up the chart for one deposit: turns the statement count into the number of dotted-line
     * points, decides whether a closed deposit shows the full interest curve, has setData build
     * the series, then hides the legend, axes and description and animates the x axis over one
     * second with touch disabled.
     */
    private void getFullcgageinformation(Float fdamountf, int temure, Boolean isclosed, Boolean preclosed, String frequencyInMonths, int val, int size, String fdcount) {
        int fdsize = 0;
        // An empty or zero count becomes 1 and "12" becomes 12; this parse runs outside the try,
        // so a non-numeric count throws to the caller.
        if (fdcount.isEmpty() || Integer.parseInt(fdcount) == 0) {
            fdsize = 1;
        } else {
            fdsize = Integer.parseInt(fdcount);
        }
        try {

            Boolean showinterest = false;
            // Number of payouts over the tenure, for example 12 months with a 3-month frequency
            // gives 4; a frequency of 0 throws and the catch below skips the whole chart update.
            int payoutcount = temure / Integer.parseInt(frequencyInMonths);
            // The full interest curve is shown only for deposits that closed without preclosure,
            // that is, ran to maturity.
            if (isclosed) {
                if (preclosed) {
                    showinterest = false;
                } else {
                    showinterest = true;
                }
            } else {
                showinterest = false;
            }

            Float maturityamount = fdamountf * (0) * (8f) / 2400f;
            Log.e("maturity", String.valueOf(maturityamount));

            // setData receives fdsize as its val parameter and the preclosed flag as its isclosed
            // parameter.
            setData(fdamountf, temure, Integer.parseInt(frequencyInMonths), payoutcount, showinterest, fdsize, preclosed);
            Legend l = mChart.getLegend();
            l.setEnabled(false);
            mChart.setFitsSystemWindows(true);
            mChart.removeAllViews();
            XAxis xAxis = mChart.getXAxis();
            xAxis.setEnabled(false);
            YAxis leftAxis = mChart.getAxisLeft();
            YAxis rightAxis = mChart.getAxisRight();
            leftAxis.setEnabled(false);
            rightAxis.setEnabled(false);
            mChart.setDescription("");
            mChart.animateX(1000, Easing.EasingOption.EaseInOutQuart);
            mChart.setTouchEnabled(false);
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);

        } catch (Exception e) {

        }

    }

    /**
     * Builds three line series over x positions 0 to tenure / freqmonths: a grey principal line
     * fdamount * i, a filled interest curve and a dashed green series, where each interest point
     * is fdamount * i + i * (i + 1) * 800 / 2400.
     */
    private void setData(Float fdamount, int tenure, int freqmonths, int payoutcount, Boolean showinterest, int val, Boolean isclosed) {
        ArrayList < String > xVals = new ArrayList < String > ();
        xVals.clear();
        ArrayList < Entry > valsdotted = new ArrayList < Entry > ();
        valsdotted.clear();
        ArrayList < Entry > vals1 = new ArrayList < Entry > ();
        ArrayList < Entry > interestlist = new ArrayList < Entry > ();
        vals1.clear();
        interestlist.clear();
        try {

            // Tenure 12 with frequency 3 gives labels "0" to "4", five positions; a frequency of 0
            // throws here and the catch leaves the chart data unchanged.
            for (int i = 0; i <= tenure / freqmonths; i++) {
                xVals.add(String.valueOf(i));
            }
            for (int i = 0; i <= (tenure / freqmonths); i++) {
                // With an amount of 1000, position 3 gets 3000 on the grey line, and the same
                // position on the interest curves gets 3000 + 12 * 800 / 2400 = 3004.
                Float value = (fdamount * i);
                vals1.add(new Entry(value, i));
            }

            // The curve list is cleared and rebuilt on every outer pass, so both the dashed and
            // the filled series end with payoutcount + 1 points.
            if (showinterest) {
                for (int i = 0; i <= payoutcount; i++) {
                    // i * (i + 1) * 8 * 100 is computed in int and only then divided as a float; i
                    // = 2 adds 4800 / 2400 = 2.
                    Float value = (fdamount * i) + (i * (i + 1) * 8 * 100) / 2400f;
                    valsdotted.add(new Entry(value, i));
                    interestlist.clear();
                    for (int k = 0; k <= payoutcount; k++) {
                        Float value1 = (fdamount * k) + (k * (k + 1) * 8 * 100) / 2400f;
                        interestlist.add(new Entry(value1, k));
                    }

                }
            } else if (isclosed) {
                for (int i = 0; i <= val - 1; i++) {
                    Float value = (fdamount * i) + (i * (i + 1) * 8 * 100) / 2400f;
                    valsdotted.add(new Entry(value, i));
                }

                interestlist.clear();
                for (int k = 0; k <= payoutcount; k++) {
                    Float value1 = (fdamount * k) + (k * (k + 1) * 8 * 100) / 2400f;
                    interestlist.add(new Entry(value1, k));
                }

            } else {

                // Open deposit: with val = 3 the dashed series covers positions 0 to 2 and the
                // filled curve covers 0 to 3, one step ahead.
                for (int i = 0; i <= val - 1; i++) {
                    Float value = (fdamount * i) + (i * (i + 1) * 8 * 100) / 2400f;
                    valsdotted.add(new Entry(value, i));

                }
                for (int k = 0; k <= val; k++) {
                    Float value = (fdamount * k) + (k * (k + 1) * 8 * 100) / 2400f;
                    interestlist.add(new Entry(value, k));
                }
            }

            LineDataSet set1 = new LineDataSet(vals1, "Amount");
            set1.setDrawCircles(false);
            set1.setColor(Color.GRAY);
            set1.setLineWidth(1f);
            set1.setCircleRadius(0f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(0f);

            LineDataSet set2 = new LineDataSet(interestlist, "Amount with interest");
            set2.setDrawCircles(false);
            // The fill drawable follows the flag passed in as isclosed, which
            // getFullcgageinformation supplies from the preclosed state.
            if (isclosed) {
                set2.setColor(Color.parseColor("#fc5e5e"));
                set2.setFillDrawable(getResources().getDrawable(R.drawable.graphfill3));
            } else {
                set2.setColor(Color.parseColor("#f7931e"));
                set2.setFillDrawable(getResources().getDrawable(R.drawable.graphfill2));
            }
            set2.setColor(Color.parseColor("#f7931e"));
            set2.setLineWidth(1f);
            set2.setCircleRadius(2f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(0f);
            set2.setDrawFilled(true);

            LineDataSet set3 = new LineDataSet(valsdotted, "Amount with interest");
            set3.setDrawCircles(true);
            set3.setColor(Color.parseColor("#409b3e"));
            set3.setLineWidth(1f);
            // Dash and gap lengths for the dotted series.
            set3.enableDashedLine(1f, 0.1f, 0.1f);
            set3.setCircleRadius(2f);
            set3.setDrawCircleHole(false);
            set3.setValueTextSize(0f);
            set3.setDrawFilled(true);
            set3.setFillDrawable(getResources().getDrawable(R.drawable.graphfill));
            set3.setCircleColor(Color.parseColor("#429c40"));

            ArrayList < ILineDataSet > dataSets = new ArrayList < ILineDataSet > ();
            dataSets.clear();
            dataSets.add(set2);
            dataSets.add(set1);
            dataSets.add(set3);

            // The x labels built above index the Entry x positions used by all three series.
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);


        } catch (Exception e) {

        }

    }

    /**
     * The first press closes an open statement sheet; otherwise BottomNavigationActivty is started
     * with a slide animation instead of calling super, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetDialog != null) {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            } else {
                Intent intent = new Intent(this, BottomNavigationActivty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        } else {
            Intent intent = new Intent(this, BottomNavigationActivty.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Same behaviour as the back button; returning false leaves the up action to these steps
        // alone.
        if (bottomSheetDialog != null) {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            } else {
                Intent intent = new Intent(this, BottomNavigationActivty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        } else {
            Intent intent = new Intent(this, BottomNavigationActivty.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        return false;
    }

    /**
     * The value "18" starts First with CLEAR_TOP and NEW_TASK; 18 is also the dialog type this
     * class passes with every 403 message, and other values are ignored.
     */
    @Override
    public void callback(String ok) {
        if (ok.matches("18")) {
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.closemenu, menu);
        // Returning true makes the inflated menu, which holds the close item handled below, appear
        // in the action bar.
        return true;
    }

    /**
     * Turns a yyyy-MM-dd string into day, short month name and year in the default locale set in
     * onCreate; any string that fails to parse, including an empty one, comes back unchanged.
     */
    public String getOurdateformat(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        return sdf1.format(date);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the close_fd item is handled here; all other items, including home, go to the
        // superclass.
        int id = item.getItemId();

        // Any open statement sheet is closed first; after that only an open, flexible deposit
        // moves on to CloseFdActivity with its FD number, while other cases get an explanatory
        // dialog.
        if (id == R.id.close_fd) {
            if (bottomSheetDialog != null) {
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }

            // With no deposits loaded, the item is consumed without any further action.
            if (fdViewLists.size() == 0) {
                return true;
            }
            if (!fdViewLists.get(pager.getCurrentItem()).getIsclosed()) {
                if (fdViewLists.get(pager.getCurrentItem()).getFlexible()) {
                    Intent intent = new Intent(FdViewNewAcitivity.this, CloseFdActivity.class);
                    intent.putExtra("Fdno", fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber());
                    startActivity(intent);
                } else {
                    alertDialogs.customAlertDialog(FdViewNewAcitivity.this, "Cannot proceed", "This Fixed Deposit cannot be closed before maturity since it is not a Breakable Fixed Deposit.", 10, "", "Done");
                }
            } else {
                alertDialogs.customAlertDialog(FdViewNewAcitivity.this, "Cannot proceed", "This Fixed Deposit is already matured or closed.", 10, "", "Done");
            }


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the current card's next payout amount, next-tick date and maturity date with the day
     * count from the last statement fetch; the dialog can only be closed with its Ok button.
     */
    private void getfdknowmoredialog() {
        if (fdViewLists.size() == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(FdViewNewAcitivity.this);
        View copyview = LayoutInflater.from(FdViewNewAcitivity.this).inflate(R.layout.knowmore_fd_dialog, null);
        TextView knowmoretickTv = copyview.findViewById(R.id.nextinteresttickknowmore);
        TextView knowmoredateTv = copyview.findViewById(R.id.knowmoreamount);
        TextView knowmoretickdateTv = copyview.findViewById(R.id.knowmorenextdate);
        TextView knowmorematuratedateTv = copyview.findViewById(R.id.knowmorematuritydate);
        builder.setCancelable(false);
        // days comes from the most recent getFdstatemnt response, so it refers to the deposit
        // whose statement was fetched last.
        knowmoretickTv.setText(days + " days more for the next interest payout");
        knowmoredateTv.setText("Amount : " + fdViewLists.get(pager.getCurrentItem()).getNextpayoutamount());
        knowmoretickdateTv.setText("Next Tick :" + fdViewLists.get(pager.getCurrentItem()).getNexttickdate());
        knowmoretickdateTv.setText("Next Tick :" + getOurdateformat(fdViewLists.get(pager.getCurrentItem()).getNexttickdate()));
        // Both dates go through getOurdateformat, so the empty strings stored for closed deposits
        // are shown as empty.
        knowmorematuratedateTv.setText("Maturity Date :" + getOurdateformat(fdViewLists.get(pager.getCurrentItem()).getMaturitydate()));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(copyview);
        builder.show();


    }

}
