/*
 * Shows a member's fixed deposits, fetched from a remote service, as a swipeable card carousel,
 * with a line chart for the selected card and a bottom sheet holding that card's transaction
 * statement. onCreate reads session values from the "userLoggedIn" preferences, sets the base URL
 * and calls generateList, which fills fdViewLists, builds the pager adapter and selects the card
 * whose FD number matches the intent extra. Selecting a card redraws the chart through
 * getFullcgageinformation and setData, and refetches the statement with getFdstatemnt. That
 * statement reply fills the shared fdTransactionLists and the bottom-sheet views that
 * getBottomSheet creates. Every request goes through the shared Volley queue with the same session
 * headers, a 20-second timeout and no retries; a 403 reply shows a dialog with code 28, the value
 * that callback answers by restarting at First.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Adapter.FdStatementAdapter;
import com.example.shirs.coop.Finbus.Adapter.FinbusCarouselPagerAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FdTransactionList;
import com.example.shirs.coop.Model.FdViewList;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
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
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a ShowListenerResponse it receives reason strings in callback, where only "28" triggers any
 * action.
 */
public class FinbusFdViewNewAcitivity extends AppCompatActivity implements ShowListenerResponse {
    public ViewPager pager;
    public FinbusCarouselPagerAdapter adapter;
    /**
     * Running sum of the row indexes of "Fd Interest" transactions seen by getFdstatemnt; it is
     * only ever added to, and it is passed to getFullcgageinformation as mature.
     */
    private int val=0;
    private SharedPreferences sharedPref;
    private String accnum;
    /**
     * Index in fdViewLists of the deposit whose FdNo matches accnum; it stays 0 when nothing
     * matches, so the first card is shown.
     */
    private int pos;
    private Button button;
    private LinearLayout linlayout;
    private LineChart mChart;
    private Basesalertdialog alertDialogs;
    private TextView nextinterestamountTv,nextinteresttickTv,interestdesc,prematuredateTv,matureTv;
    private ProgressBar textlevelTv;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private FloatingActionButton floatbutton,emailstatementbutton;
    private LinearLayout llBottomSheet,completedlayout,preclosedlayout,notclosedlayout;
    private TextView knowmore;
    private String Token,memberID;
    public String Sparkpasscode;
    public String SparkpasscodeType;
    private RecyclerView recycleview;
    /**
     * Days from now until the MaturityDate of the last statement reply for an open deposit; the
     * know-more dialog shows it, and it reads 0 until a reply has set it.
     */
    private long days;
    private FdStatementAdapter fdStatementAdapter;
    /**
     * Transactions of the card being shown; cleared at the start of every getFdstatemnt, refilled
     * from its reply and handed to each new FdStatementAdapter.
     */
    private ArrayList<FdTransactionList> fdTransactionLists;
    /**
     * One entry per deposit from ViewFINBUSFD, in reply order; pager positions index it directly,
     * so it must stay in step with the adapter.
     */
    private ArrayList<FdViewList> fdViewLists;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fdTransactionLists=new ArrayList<>();
        setContentView(R.layout.activity_finbusfdnewview);

        // The extra holds the FD number to preselect; generateList uses it as a regex in
        // String.matches, and a null value makes that call throw, which ends in the server-error
        // dialog.
        accnum=getIntent().getStringExtra("positiion");
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs=new Basesalertdialog(this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        // The base URL is set from the stored state before any request builds its address from
        // BASE_URL.
        String state=sharedPref.getString("urlstate","");
        UrlConstant.setBaseConstant(state);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Finbus Fixed Deposits");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        linlayout=(LinearLayout)findViewById(R.id.linlayout);
        mChart= findViewById(R.id.linechart);
        pager = findViewById(R.id.myviewpager);
        button=(Button)findViewById(R.id.button);
        // The sheet is built before the fetch because getFdstatemnt's reply writes into the views
        // that getBottomSheet looks up; the size check keeps pager.getCurrentItem() from indexing
        // an empty list while the deposit list is still loading.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();
                if(fdViewLists.size()!=0) {
                    getFdstatemnt(fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber());
                }
            }
        });
        // Negative margin lets the neighbouring cards peek in at the sides
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a screen 1080 pixels wide gives pageMargin 270 and a page margin of -290.
        int pageMargin = metrics.widthPixels / 4;
        pager.setPageMargin(-(pageMargin +20));
        // Runs last, so the pager and chart found above exist when the reply arrives.
        generateList();
    }
    /**
     * Each call inflates a new sheet and rebinds every sheet view field to it, so later statement
     * replies update the most recently built sheet.
     */
    private void getBottomSheet(){
        Log.e("sss","auaua");
        bottomSheetDialog = new BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme);
        View view=getLayoutInflater().inflate(R.layout.finbusfd_statement_bottom_sheet_layout,null);
        llBottomSheet =(LinearLayout)findViewById(R.id.bottom_sheet);
        // Makes the dialog window behind the sheet transparent, so only the inflated layout's own
        // background shows.
        bottomSheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        floatbutton=(FloatingActionButton)view.findViewById(R.id.floatbutton);
        emailstatementbutton=(FloatingActionButton)view.findViewById(R.id.emailstatement);
        recycleview=(RecyclerView)view.findViewById(R.id.recycleview);
        nextinterestamountTv=(TextView)view.findViewById(R.id.nextinterestamount);
        nextinteresttickTv=(TextView)view.findViewById(R.id.nextinteresttick);
        interestdesc=(TextView)view.findViewById(R.id.interestdesc);
        textlevelTv=(ProgressBar)view.findViewById(R.id.textlevel);
        completedlayout=(LinearLayout)view.findViewById(R.id.completedlayout);
        preclosedlayout=(LinearLayout)view.findViewById(R.id.preclosedlayout);
        prematuredateTv=(TextView)view.findViewById(R.id.prematuredate);
        matureTv=(TextView)view.findViewById(R.id.maturedate);
        notclosedlayout=(LinearLayout)view.findViewById(R.id.notclosedlayout);
        knowmore=(TextView)view.findViewById(R.id.knowmore);
        floatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        emailstatementbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fdViewLists.size()!=0) {
                    getemailstatement();
                }
            }
        });
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fdViewLists.size()!=0) {
                    getfdknowmoredialog();
                }
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }
    /**
     * Asks the server to email the statement of the card currently shown; the FD number is read
     * from the pager position both for the URL and again for the success dialog.
     */
    private void getemailstatement(){
        final ProgressDialog progressDialog = new ProgressDialog(FinbusFdViewNewAcitivity.this);
        progressDialog.setMessage("Sending mail. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String Final_url = UrlConstant.BASE_URL+"send_FINBUS_Fd_statement?membarId="+memberID+"&fdno="+fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber();
        Log.e(" Final_url", Final_url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Final_url
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                String responseCode = null;
                // A missing "code" key, or a 403 reply without Title or Message, throws and shows
                // the server-error dialog instead.
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        alertDialogs.customAlertDialog(FinbusFdViewNewAcitivity.this, "Statement emailed", "The statement for FD-#"+fdViewLists.get(pager.getCurrentItem()).getFdAccountnumber()+" will be sent to your registered mail ID.", 10, "Ok", "");
                    }else if(responseCode.equals("300")){
                        alertDialogs.customAlertDialog(FinbusFdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later." , 10, "Done", "");
                    }else if (responseCode.equals("403")) {
                        alertDialogs.customAlertDialog(FinbusFdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else {
                        alertDialogs.internetconnectionerrorshow(FinbusFdViewNewAcitivity.this, 1);
                    }

                } catch (Exception e) {
                    alertDialogs.serverconnectionerrorshow(FinbusFdViewNewAcitivity.this, 1);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // The dialog is chosen by current connectivity: with a network the failure is
                // shown as a server error, without one as a connection error.
                if(alertDialogs.isNetworkAvailable(FinbusFdViewNewAcitivity.this))
                    alertDialogs.serverconnectionerrorshow(FinbusFdViewNewAcitivity.this,1);
                else
                    alertDialogs.internetconnectionerrorshow(FinbusFdViewNewAcitivity.this,1);

            }
        })  {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                // Only the header names are logged, not their values.
                Log.e("headers",String.valueOf(headers.keySet()));
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        // Each attempt gets 20 seconds and there are 0 retries, so a slow reply goes straight to
        // the error listener; caching is off, so each tap asks the server again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        MySingleton.getInstance(FinbusFdViewNewAcitivity.this).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Whole days from d1 to d2; TimeUnit.DAYS.convert truncates toward zero, so 36 hours gives 1
     * and a d2 earlier than d1 gives a negative count.
     */
    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }
    /**
     * Loads every deposit of the member, builds the carousel and draws the chart for the
     * preselected card; fdViewLists is replaced before the request is sent, so the button guards
     * see an empty list until the reply arrives.
     */
    private void generateList() {
        fdViewLists=new ArrayList<>();
        final ProgressDialog progressDialog = new ProgressDialog(FinbusFdViewNewAcitivity.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String Final_url = UrlConstant.BASE_URL + "ViewFINBUSFD?membarId=" + memberID;
        Log.e("URL", Final_url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Final_url
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Aa",response.toString());

                progressDialog.cancel();
                String responseCode = null;
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        JSONArray jsonArray = response.getJSONArray("ViewList");
                        // Each JSON entry becomes one FdViewList; a missing key other than
                        // FullMaturityDate aborts the whole loop, and the server-error dialog is
                        // shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String fdstatementcount=jsonObject.getString("fdstatementcount");
                            String valuedate=jsonObject.getString("fdDate");
                            String maturityMonth=jsonObject.getString("FrequencyInMonths");
                            String tenureString=jsonObject.getString("fdAmount");
                            String amount=jsonObject.getString("maturityAmount");
                            String date = jsonObject.getString("Interest");
                            String fddescription = jsonObject.getString("FrequencyDescription");
                            // FullMaturityDate is optional; when it is absent, a fixed literal is
                            // stored as the next tick date.
                            String nextTickdate = jsonObject.has("FullMaturityDate") ? jsonObject.getString("FullMaturityDate"):"2018-12-2";
                            Boolean isflexible = jsonObject.getBoolean("IsFlexible");
                            Boolean isclosed = jsonObject.getBoolean("isclosed");
                            String nextpayoutamount="";
                            String maturitydate="";
                            // Only open deposits keep a maturitydate; closed ones store an empty
                            // string, which getOurdateformat later returns unchanged.
                            if(!isclosed) {
                                 nextpayoutamount = jsonObject.getString("nextpayoutamount");
                                 maturitydate = jsonObject.getString("maturitydate");
                            }else{
                                 nextpayoutamount = jsonObject.getString("nextpayoutamount");
                                 maturitydate = "";
                            }
                            Boolean preclosed = jsonObject.getBoolean("IsPreclosed");
                            String fdAccountnumber = jsonObject.getString("FdNo");
                            // When several FD numbers match, the last one wins.
                            if (fdAccountnumber.matches(accnum)){
                                pos=i;
                            }
                            String tenure=jsonObject.getString("tenure");

                            fdViewLists.add(new FdViewList(tenureString,date, amount,valuedate,maturityMonth,maturitydate,nextTickdate,preclosed,isflexible,fdAccountnumber,tenure,isclosed,fddescription,nextpayoutamount,fdstatementcount));
                        }
                        adapter = new FinbusCarouselPagerAdapter(FinbusFdViewNewAcitivity.this, getSupportFragmentManager(), fdViewLists);
                        pager.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The adapter hears page changes through this list, alongside the separate
                        // listener set below.
                        pager.addOnPageChangeListener(adapter);
                        pager.setCurrentItem(pos);
                        Log.e("pos",String.valueOf(pos));
                        if(fdViewLists.size()!=0) {
                            // The first card is drawn here directly because the page listener
                            // below is attached only after setCurrentItem has run.
                            getFullcgageinformation(Float.parseFloat(fdViewLists.get(pos).getFdamount().toString()), Integer.parseInt(fdViewLists.get(pos).getTenure()), fdViewLists.get(pos).getIsclosed(), fdViewLists.get(pos).getPreclosed(), fdViewLists.get(pos).getFrequencyInMonths(),val, fdTransactionLists.size(),fdViewLists.get(pos).getFdstatementcount());
                        }
                       // On each swipe the chart is redrawn and the statement refetched for the
                       // new card. The statement reply writes into bottom-sheet views; until the
                       // sheet has been built once those views are null, and the resulting
                       // exception is only logged.
                       pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                           @Override
                           public void onPageScrollStateChanged(int state) {
                           }

                           @Override
                           public void onPageScrolled(int position,
                                                      float positionOffset, int positionOffsetPixels) {

                           }

                           @Override
                           public void onPageSelected(int arg0) {
                               if(fdViewLists.size()!=0) {
                                   getFullcgageinformation(Float.parseFloat(fdViewLists.get(arg0).getFdamount().toString()), Integer.parseInt(fdViewLists.get(arg0).getTenure()), fdViewLists.get(arg0).getIsclosed(), fdViewLists.get(arg0).getPreclosed(), fdViewLists.get(arg0).getFrequencyInMonths(),val, fdTransactionLists.size(),fdViewLists.get(arg0).getFdstatementcount());
                                   getFdstatemnt(fdViewLists.get(arg0).getFdAccountnumber());
                               }
                           }
                       });

                    }else if(responseCode.equals("300")){
                        alertDialogs.customAlertDialog(FinbusFdViewNewAcitivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later." , 10, "Done", "");
                    }else if (responseCode.equals("403")) {
                        alertDialogs.customAlertDialog(FinbusFdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else {
                        alertDialogs.internetconnectionerrorshow(FinbusFdViewNewAcitivity.this, 1);
                    }

                } catch (Exception e) {
                    alertDialogs.serverconnectionerrorshow(FinbusFdViewNewAcitivity.this, 1);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertDialogs.isNetworkAvailable(FinbusFdViewNewAcitivity.this))
                    alertDialogs.serverconnectionerrorshow(FinbusFdViewNewAcitivity.this, 1);
                else
                    alertDialogs.internetconnectionerrorshow(FinbusFdViewNewAcitivity.this, 1);

            }
        })  {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                Log.e("headers",String.valueOf(headers.keySet()));
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        MySingleton.getInstance(FinbusFdViewNewAcitivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches one deposit's statement and fills the bottom sheet: payout amount, closed-state
     * panels, days-left bar and transaction list. The list is cleared up front, so a failed fetch
     * leaves it empty.
     */
    private void getFdstatemnt(String accountnumber){
        fdTransactionLists.clear();
        final ProgressDialog progressDialog = new ProgressDialog(FinbusFdViewNewAcitivity.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String Final_url = UrlConstant.BASE_URL+"FINBUSStatementFD?membarId="+memberID+"&fdNo="+accountnumber;
        Log.e("akaa",Final_url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Final_url
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                String responseCode = null;
                // Unlike the other requests, exceptions here are only logged, and codes other than
                // 200, 300, 402 and 403 change nothing on screen.
                try {
                    Boolean preclosed=false;
                    responseCode = response.getString("code");
                    Log.e("code",response.toString());
                    if (responseCode.matches("200")) {
                        response.getString("Tenure");
                        String fdnumber=response.getString("fdnum");
                        String fdinterest=response.getString("Interest");
                        Log.e("value", String.valueOf(fdnumber));
                        String frequencyinmonths=response.getString("Frequencyinmonths");
                        Boolean isclosed=response.getBoolean("isclosed");
                        // nextpayoutamount is read only for open deposits and IsPreclosed only for
                        // closed ones, so the reply may leave out the other key.
                        if (!isclosed) {
                            String nextpayout=response.getString("nextpayoutamount");
                            nextinterestamountTv.setText("+ "+nextpayout);
                        }else{
                             preclosed= response.getBoolean("IsPreclosed");
                        }
                        // For a closed deposit this date is shown as the closing or maturity date;
                        // for an open one it drives the days-left count below.
                        String closedValue= response.getString("MaturityDate");
                        JSONObject transclist=response.getJSONObject("transList");
                        JSONArray jsonArray =transclist.getJSONArray("fdlist");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject =jsonArray.getJSONObject(i);
                            String trasactionId= jsonObject.getString("FDTransactionId");
                            String balanceValue=jsonObject.getString("Balance");
                            String transaDesc=jsonObject.getString("transDesc");
                            String transType= jsonObject.getString("TransType");
                            String transactionDate= jsonObject.getString("TransactionDate");
                            // val grows by the row index, not by one: interest rows at indexes 1
                            // and 3 add 4.
                            if(transType.equals("Fd Interest")){
                                val=val+i;
                            }
                            fdTransactionLists.add(new FdTransactionList(balanceValue,trasactionId,transaDesc,transType,transactionDate));
                        }

                        // Exactly one of the three panels is left visible: preclosed, matured or
                        // still running.
                        if(isclosed){
                            if(preclosed){
                                notclosedlayout.setVisibility(View.GONE);
                                preclosedlayout.setVisibility(View.VISIBLE);
                                completedlayout.setVisibility(View.GONE);
                                prematuredateTv.setText(closedValue);

                            }else{
                                notclosedlayout.setVisibility(View.GONE);
                                preclosedlayout.setVisibility(View.GONE);
                                completedlayout.setVisibility(View.VISIBLE);
                                matureTv.setText(closedValue);

                            }
                        }else {
                            notclosedlayout.setVisibility(View.VISIBLE);
                            preclosedlayout.setVisibility(View.GONE);
                            completedlayout.setVisibility(View.GONE);

                            // An empty date skips the countdown and leaves the bar and the days
                            // text as they were.
                            if(!closedValue.isEmpty()) {
                                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date today = new Date();
                                try {
                                    Date closedative = formatter.parse(closedValue);
                                     // Counted from now to the maturity date, so a date already
                                     // past gives a negative number.
                                     days = getDifferenceDays(today, closedative);
                                    nextinteresttickTv.setText(String.valueOf(days) + " days more");
                                    Log.e("crash",String.valueOf((int)days / Integer.parseInt(frequencyinmonths)));
                                    // The bar runs to 31 and is filled to 31 minus days divided by
                                    // the frequency. For example, 62 days with a frequency of 3
                                    // gives 62/3 = 20 and progress 11. A frequency of 0 or a date
                                    // that will not parse throws here and is only logged.
                                    textlevelTv.setMax(31);
                                    // Stretches the bar vertically tenfold so it reads as a thick
                                    // band.
                                    textlevelTv.setScaleY(10f);
                                    textlevelTv.setProgress(31-((int)days / Integer.parseInt(frequencyinmonths)));

                                } catch (Exception e) {
                                    Log.e("crash","aaaaa");
                                }

                                }
                                notclosedlayout.setVisibility(View.VISIBLE);
                                interestdesc.setText("Interest @ " + fdinterest + "% p.a.");
                            }
                        // A vertical layout manager and a fresh adapter over the shared list; row
                        // clicks do nothing.
                        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(FinbusFdViewNewAcitivity.this, LinearLayoutManager.VERTICAL, false);
                        recycleview.setLayoutManager(horizontalLayoutManagaer);
                        fdStatementAdapter = new FdStatementAdapter(fdTransactionLists, FinbusFdViewNewAcitivity.this, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {


                            }
                        });
                        recycleview.setAdapter(fdStatementAdapter);

                    }else if (responseCode.matches("300") || responseCode.matches("402")){
                        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(FinbusFdViewNewAcitivity.this, LinearLayoutManager.VERTICAL, false);
                        recycleview.setLayoutManager(horizontalLayoutManagaer);
                        fdStatementAdapter = new FdStatementAdapter(fdTransactionLists, FinbusFdViewNewAcitivity.this, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {


                            }
                        });
                        recycleview.setAdapter(fdStatementAdapter);

                    }else if (responseCode.equals("403")) {
                        alertDialogs.customAlertDialog(FinbusFdViewNewAcitivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    }

                }catch (Exception e){
                    Log.e("crash",e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if(alertDialogs.isNetworkAvailable(FinbusFdViewNewAcitivity.this))
                    alertDialogs.serverconnectionerrorshow(FinbusFdViewNewAcitivity.this,1);
                else
                    alertDialogs.internetconnectionerrorshow(FinbusFdViewNewAcitivity.this,1);

            }
        })  {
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
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        MySingleton.getInstance(FinbusFdViewNewAcitivity.this).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Prepares the chart for one deposit: it works out how many statement points the full tenure
     * has, decides which curves setData draws, then styles the chart. tempstatementcount is parsed
     * before the try, so a non-numeric value propagates to the caller; an empty value or 0 falls
     * back to 1.
     */
    private void getFullcgageinformation(Float amount, int tenure, Boolean isclosed, Boolean preclosed, String frequencyinmonths,int mature,int listsize,String tempstatementcount) {
        int tempdate= 1;
        if(!tempstatementcount.isEmpty() && Integer.parseInt(tempstatementcount)!=0){
            tempdate = Integer.parseInt(tempstatementcount);
        }
        try {
            Boolean interest=false;
            // Points over the whole tenure: tenure 2 with frequency 3 gives 24/3 = 8. A zero or
            // non-numeric frequency throws, and the empty catch leaves the chart as it was.
            int statementcount=(tenure*12)/Integer.parseInt(frequencyinmonths);
            // Only a deposit that ran to maturity (closed, not preclosed) draws the full interest curve
            if(!isclosed){
                interest=false;
            }else{
                if(!preclosed){
                    interest=true;
                }else{
                    interest=false;
                }
            }
            int interestcount =0;
                    Float amountwithintrest = (amount * interestcount * 8* 100) / 2400;
                    Log.e("maturity",String.valueOf(amountwithintrest));
            // tempdate becomes setData's mature, which limits how many points the actual-progress
            // curve gets.
            setData(amount, tenure,Integer.parseInt(frequencyinmonths), statementcount,interest,tempdate,preclosed);
            mChart.getLegend().setEnabled(false);
            mChart.setFitsSystemWindows(true);
            // Legend, axes, description and touch are all turned off, leaving only the curves,
            // which animate in over 1000 ms.
            mChart.removeAllViews();
            mChart.getXAxis().setEnabled(false);
            mChart.getAxisLeft().setEnabled(false);
            mChart.getAxisRight().setEnabled(false);
            mChart.setDescription("");
            mChart.animateX(1000, Easing.EasingOption.EaseInOutQuart);
            mChart.setTouchEnabled(false);
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);
        }
        catch (Exception e){

        }
    }

    /**
     * Builds three curves over points 0..count: the plain amount line amount*i, the projection
     * compoundfinal and the actual-progress curve finalamount. Each interest point adds
     * i*(i+1)*800/2400 to amount*i; for example, amount 1000 at i 3 gives 12*800/2400 = 4, so
     * 3004.
     */
    private void setData(Float amount, int tenure, int frequencyinmonths, int count,Boolean interest,int mature,Boolean preclosed) {



        ArrayList<String> xVals = new ArrayList<>();
        xVals.clear();
        ArrayList<Entry> yVals = new ArrayList <>();
        yVals.clear();
        ArrayList<Entry> finalamount = new ArrayList <>();
        ArrayList<Entry> compoundfinal = new ArrayList <>();
        finalamount.clear();
        compoundfinal.clear();
        try{
            for (int i = 0; i <= count; i++) {
                // count+1 labels, one per point including the start at 0.
                xVals.add(String.valueOf(i));
            }
            for (int i = 0; i <= count; i++) {
                Float val = amount * i;
                yVals.add(new Entry((float) val, (int) i));
            }
            Log.e("closedvalue",String.valueOf(count));
            // Matured: both curves run to count. The inner loop rebuilds compoundfinal on every
            // outer pass and ends with the same points each time.
            if (interest) {
                for (int i = 0; i <= count; i++) {
                    // The product i*(i+1)*8*100 is computed in int before the division by 2400f,
                    // so it stays in range only while count is below about 1600.
                    Float compoundinterest = ((((i * (i+1)) *8*100)/ 2400f));
                    Float sum =compoundinterest+(amount*i);
                    finalamount.add(new Entry((float) sum, (int) i));
                    compoundfinal.clear();
                    for (int j = 0; j <=count; j++) {
                        Float compoundinterest2 = ((((j * (j+1)) *8*100)/ 2400f));
                        Float sum2 =compoundinterest2+(amount*j);
                        compoundfinal.add(new Entry((float) sum2, (int) j));
                    }
                }

            }else if(preclosed){
                for (int i = 0; i <= mature-1; i++) {
                    Float compoundinterest = ((((i * (i+1)) *8*100)/ 2400f));
                    Float sum =compoundinterest+(amount*i);
                    finalamount.add(new Entry((float) sum, (int) i));
                }
                compoundfinal.clear();

                for (int j = 0; j <=count; j++) {
                    Float compoundinterest2 = ((((j * (j+1)) *8*100)/ 2400f));
                    Float sum2 =compoundinterest2+(amount*j);
                    compoundfinal.add(new Entry((float) sum2, (int) j));
                }
            }
            else {
                for (int i = 0; i <= mature-1; i++) {
                    Log.e("shss", "sksks");
                    Float compoundinterest = ((((i * (i+1)) *8*100)/ 2400f));
                    Float sum =compoundinterest+(amount*i);
                    finalamount.add(new Entry((float) sum, (int) i));

                }
                for (int j = 0; j <=mature; j++) {
                    Log.e("shss", "sksks");
                    Float compoundinterest2 = ((((j * (j+1)) *8*100)/ 2400f));
                    Float sum2 =compoundinterest2+(amount*j);
                    compoundfinal.add(new Entry((float) sum2, (int) j));
                }
            }


            LineDataSet set1 = new LineDataSet(yVals, "Amount");
            set1.setDrawCircles(false);
            set1.setColor(Color.GRAY);
            set1.setLineWidth(1f);
            set1.setCircleRadius(0f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(0f);

            LineDataSet set3;
            set3 = new LineDataSet(compoundfinal, "Amount with interest");
            set3.setDrawCircles(false);
            if(preclosed){
                set3.setColor(Color.parseColor("#fc5e5e"));
                set3.setFillDrawable(getResources().getDrawable(R.drawable.graphfill3));
            }else{
                set3.setColor(Color.parseColor("#f7931e"));
                set3.setFillDrawable(getResources().getDrawable(R.drawable.graphfill2));
            }

            // This colour applies in every case; the preclosed test above still decides the fill
            // drawable.
            set3.setColor(Color.parseColor("#f7931e"));

            set3.setLineWidth(1f);
            set3.setCircleRadius(2f);
            set3.setDrawCircleHole(false);
            set3.setValueTextSize(0f);
            set3.setDrawFilled(true);
            LineDataSet set2;
            set2 = new LineDataSet(finalamount, "Amount with interest");
            set2.setDrawCircles(true);
            set2.setColor(Color.parseColor("#409b3e"));
            set2.setLineWidth(1f);
            // Draws the actual curve as a dashed line so it stands apart from the filled
            // projection.
            set2.enableDashedLine(1f, 0.1f, 0.1f);
            set2.setCircleRadius(2f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(0f);
            set2.setDrawFilled(true);
            set2.setFillDrawable(getResources().getDrawable(R.drawable.graphfill));
            set2.setCircleColor(Color.parseColor("#429c40"));


            // The projection is added first, then the plain amount line, then the actual curve.
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.clear();
            dataSets.add(set3);
            dataSets.add(set1);
            dataSets.add(set2);

            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
        }
        catch (Exception e){

        }
    }
    @Override
    public void onBackPressed() {
        if (bottomSheetDialog!=null){
            if (bottomSheetDialog.isShowing()){
                bottomSheetDialog.dismiss();
            }else {
                startActivity(new Intent(FinbusFdViewNewAcitivity.this, FinBusDashBoardActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }else {
            startActivity(new Intent(FinbusFdViewNewAcitivity.this, FinBusDashBoardActivity.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        if (bottomSheetDialog!=null){
            if (bottomSheetDialog.isShowing()){
                bottomSheetDialog.dismiss();
            }else {
                startActivity(new Intent(FinbusFdViewNewAcitivity.this, FinBusDashBoardActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }else {
            startActivity(new Intent(FinbusFdViewNewAcitivity.this, FinBusDashBoardActivity.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        return false;
    }

    @Override
    public void callback(String reason) {
        if(reason.matches("28")){
            Intent intent = new Intent(FinbusFdViewNewAcitivity.this,First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * Shows payout details for the current card; the days line uses the days field from the last
     * statement reply, which is 0 if no reply has come.
     */
    private void getfdknowmoredialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(FinbusFdViewNewAcitivity.this);
        View view = LayoutInflater.from(FinbusFdViewNewAcitivity.this).inflate(R.layout.knowmore_fd_dialog, null);
        TextView nextinteresttickTv = view.findViewById(R.id.nextinteresttickknowmore);
        TextView nextinterestamountTv  = view.findViewById(R.id.knowmoreamount);
        TextView nexttickTv = view.findViewById(R.id.knowmorenextdate);
        TextView maturedateTv = view.findViewById(R.id.knowmorematuritydate);
        builder.setCancelable(false);
        nextinteresttickTv.setText(days + " days more for the next interest payout");
        nextinterestamountTv.setText("Amount : "+fdViewLists.get(pager.getCurrentItem()).getNextpayoutamount());
        nexttickTv.setText("Next Tick :"+fdViewLists.get(pager.getCurrentItem()).getNexttickdate());
        // Replaces the text set just above with the date run through getOurdateformat.
        nexttickTv.setText("Next Tick :"+getOurdateformat(fdViewLists.get(pager.getCurrentItem()).getNexttickdate()));
        maturedateTv.setText("Maturity Date :"+getOurdateformat(fdViewLists.get(pager.getCurrentItem()).getMaturitydate()));

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        builder.setView(view);
        builder.show();
    }
    /**
     * Reformats a yyyy-MM-dd string to day, abbreviated month and year in the default locale; text
     * that does not parse, including an empty string, is returned unchanged.
     */
    public  String getOurdateformat(String date) {
        SimpleDateFormat desiredFormat = null;
        Date myDate = null;
        String DesiredFormat = "yyyy-MM-dd";
        DateFormat formatter = new SimpleDateFormat(DesiredFormat);
        try {
            myDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        desiredFormat = new SimpleDateFormat("dd MMM yyyy");
        String DesiredString = desiredFormat.format(myDate);
        return DesiredString;
    }
}
