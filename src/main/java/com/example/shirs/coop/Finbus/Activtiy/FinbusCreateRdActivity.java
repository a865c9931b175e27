/*
 * Runs a three-step flow for opening a recurring deposit (RD), then confirms it with an OTP
 * exchange. getfdlist fetches the plans, stores rate and amount limits and a default draft in the
 * RecurringDeposit preferences, and shows the first step fragment. first_button and getValue move
 * forward through the tenure and schedule fragments to a summary bottom sheet, while getlist,
 * onBackPressed and onSupportNavigateUp move back, with currentpostion holding the step. Those
 * preferences are the shared draft that every request URL and summary label reads. Opening needs
 * fdotpGenerate first, whose refNo feeds succesotp's OTP dialog and then createFd.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.FdChartWebviewActivity;
import com.example.shirs.coop.ActivityPackage.RdSuccessActivity;
import com.example.shirs.coop.Fragment.FirstRdFRagment;
import com.example.shirs.coop.Fragment.SheduleRdFRagment;
import com.example.shirs.coop.Fragment.TenureRdFRagment;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FlexbileRdlist;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.NonFlexbileRdlist;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.Model.VersionResponse;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * FinBus Open RD Activity
 */

public class FinbusCreateRdActivity extends AppCompatActivity implements ShowListenerResponse{
    private TextView creditingTv,timings,change;
    private TextView textTv1, lineTv1, textTv2, lineTv2, textTv3, lineTv3;
    private FloatingActionButton first_button;
    int initialCount = 10;
    /**
     * Horizontal step for the balloon marker: getAnimationnn(int) sets it to a third of the screen
     * width before using it, so the initial 10 only matters if the no-argument animation runs
     * first.
     */
    int columnWidth = 10;
    /**
     * Target translationX for the help image. It starts at 10, each getAnimationnn(int) call
     * lowers it by 100 before animating, and getAnimationnn() animates to this value plus 100
     * without storing the change.
     */
    float scrollOffset = 10;
    /**
     * Becomes true on any bottom sheet state change or when getValue reaches step 4. While true,
     * both animation methods and getValue skip their animations, and nothing in this class sets it
     * back to false.
     */
    Boolean flag=false;

    private TabLayout tabLayout;

    private LinearLayout baloonlayout;

    private TextView flexibleTv, interestpayoutTv, fdrates, fdamountTv;
    private TextView maturityamountTv;
    private LinearLayout llBottomSheet;
    private FragmentTransaction transaction;
    private TextView finaltermsTv, fdmaturityamountTv, finalinterestTv, finaltenureTv, fromdateTv, todateTv,referalkeyTv;
    /**
     * Read once in onCreate from the userLoggedIn preferences. Both go into query strings, and
     * memberID is also sent as the SPARK_KEY_ID header.
     */
    private String memberID, mobilenumber;
    /**
     * Passcode pair read from userLoggedIn and sent as request headers, together with memberID, by
     * getfdlist, fdotpGenerate and createFd.
     */
    public String Sparkpasscode, SparkpasscodeType;
    private Button confirmbutton;
    private String referalcode;
    private String fdNo;
    /**
     * The single OTP countdown. succesotp creates it only while it is null, and the OTP dialog's
     * Cancel button cancels it and sets it back to null, so the next OTP dialog starts a fresh ten
     * minutes.
     */
    private CountDownTimer countdowntimer;
    private LottieAnimationView lottieAnimation;
    //Fab Button
    private FloatingActionButton fdbutton;
    private ImageView scrollview;

    /**
     * Controls the summary sheet: getBottomSheet expands it at step 4, and fdbutton, back and up
     * collapse it back to step 3.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    /**
     * sharedPref ("RecurringDeposit") holds the draft deposit: amount, tenure, interest, plan id,
     * limits and day and month. sharedPref2 ("userLoggedIn") holds session values such as member
     * id, phone, passcodes, base URL state and referral code.
     */
    private SharedPreferences sharedPref, sharedPref2;
    private SharedPreferences.Editor editor, editor1;

    /**
     * Start and end dates as "dd MMM yyyy" text, built in getBottomSheet. createFd converts them
     * for the request, and they are passed as extras to the success screen.
     */
    private String fromdate, todate;
    private Snackbar snackbar;
    private View linearLayout;
    /**
     * Stays 0 in this class; getAnimationnn() reads it, so the balloon there always moves to one
     * columnWidth.
     */
    private int pageIndex = 0;
    /**
     * Current step: 1 to 3 are the amount, tenure and schedule fragments, and 4 means the summary
     * sheet has been opened. The back handlers clamp any value of 3 or more to 3 before acting.
     */
    private int currentpostion = 1;
    /**
     * Highest step reached so far, starting at 0. getValue animates only when moving past it, so
     * revisiting an earlier step does not animate again.
     */
    private int visitedpostiom;
    /**
     * Per-step readiness set by getFirstfragDetail, getsecondfragDetail and getthirdfragDetail.
     * first_button advances from step 1 or 2 only while the matching flag is true.
     */
    private boolean firstflag = true, secondfrag = true, thirdfrag = true;

    private Basesalertdialog alertdialogs;
    /**
     * Plan lists rebuilt by getfdlist from the accountListMain array, split on isFlexible, and
     * handed to the step fragments as Serializable arguments.
     */
    private ArrayList<FlexbileRdlist> flexibleRDLists;
    private ArrayList<NonFlexbileRdlist> nonFlexibleRDLists;

    private int spareIndex;
    /**
     * Reference number returned by createOTPRD. It is kept so that callback tag "8" can reopen the
     * OTP dialog for the same request after an OTP error.
     */
    private String refno;



    /**
     * Wires up the views, loads session values and starts the plan fetch. The steps run in an
     * order the rest of the class depends on: the base URL must be set before getfdlist builds its
     * URL, and the view fields must exist before the asynchronous response uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finbus_createrd);
        linearLayout = (CoordinatorLayout) findViewById(R.id.fdLayout);
        sharedPref2=getSharedPreferences("userLoggedIn",MODE_PRIVATE);
        editor1=sharedPref2.edit();
        // Records in the session preferences that this RD flow is the current one, using a
        // synchronous commit before anything else runs.
        editor1.putString("from","rd");
        editor1.commit();
        // UrlConstant.BASE_URL is derived from the stored "urlstate". Every request built below,
        // including getfdlist's, concatenates onto it, so this has to run first.
        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate", ""));
        sharedPref = getSharedPreferences("RecurringDeposit", MODE_PRIVATE);
        editor = sharedPref.edit();
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        // Shared helper for alert dialogs and network checks. Its result tags come back through
        // callback, which this activity implements.
        alertdialogs = new Basesalertdialog(this);
        flexibleRDLists =new ArrayList<>();
        nonFlexibleRDLists=new ArrayList<>();
        textTv1 = findViewById(R.id.text1);
        textTv2 = findViewById(R.id.text2);
        textTv3 = findViewById(R.id.text3);
        lineTv1 = findViewById(R.id.line1);
        lineTv2 = findViewById(R.id.line2);
        lineTv3 = findViewById(R.id.line3);
        maturityamountTv=findViewById(R.id.maturityamount);
        finaltermsTv=findViewById(R.id.finalterms);
        first_button = findViewById(R.id.first_button);
        // Only queues the request; the first fragment and the step 1 highlight are added later,
        // when the response arrives.
        try {
            getfdlist();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resets all three step headings to the unselected look; getfdlist's success path then
        // highlights step 1.
        getheadlist();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater inflater = LayoutInflater.from(this);
        ActionBar actionbars = getSupportActionBar();
        // Custom action bar layout; it holds the fdrates link wired further down.
        View view1 = inflater.inflate(R.layout.openrdactionbar, null);
        actionbars.setCustomView(view1);

        actionbars.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Open RD");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        fdbutton = findViewById(R.id.button);
        llBottomSheet = (LinearLayout)findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);

        bottomSheetBehavior.setHideable(false);

        interestpayoutTv = findViewById(R.id.interestpayout);
        lottieAnimation = findViewById(R.id.animation_view);

        flexibleTv = findViewById(R.id.flexible);

        //baloon
        baloonlayout = findViewById(R.id.baloonlayout);
        scrollview = findViewById(R.id.imageHelp);

        interestpayoutTv = findViewById(R.id.interestpayout);
        flexibleTv = findViewById(R.id.flexible);
        interestpayoutTv = findViewById(R.id.interestpayout);
        confirmbutton = findViewById(R.id.confirmbutton);
        flexibleTv = findViewById(R.id.flexible);



        fdbutton=findViewById(R.id.button);
        fdamountTv = findViewById(R.id.fdamount);
        fdmaturityamountTv=findViewById(R.id.fdmaturityamount);
        finalinterestTv=findViewById(R.id.finalinterest);
        finaltenureTv=findViewById(R.id.finaltenure);
        fromdateTv=findViewById(R.id.fromdate);
        todateTv=findViewById(R.id.todate);
        creditingTv=findViewById(R.id.crediting);
        change=findViewById(R.id.change);

        referalkeyTv=findViewById(R.id.referalkey);
        // Pre-fills the referral code from the session. Confirm refuses to proceed while this text
        // is empty, and getReferal replaces it with a code the server has accepted.
        referalkeyTv.setText(sharedPref2.getString("referencecode","") );



        // The sheet only rests expanded or collapsed. A drag snaps it open, and every other
        // non-expanded, non-settling state forces it collapsed and hides fdbutton. Any state
        // change sets flag, and nothing here resets it, so the balloon animations stop after that.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                flag=true;
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else {
                    if(newState==BottomSheetBehavior.STATE_EXPANDED || newState==BottomSheetBehavior.STATE_SETTLING) {

                    }else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        fdbutton.setVisibility(View.GONE);
                    }

                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


        // Opens the referral entry dialog so the user can replace the pre-filled code.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAlertdialogforreferalcode();
            }
        });


        // Hidden until getBottomSheet shows it together with the expanded sheet.
        fdbutton.setVisibility(View.GONE);
        // Closes the summary sheet and returns to the schedule step. It plays the balloon
        // animation for index 3, which does nothing once flag is set, and resets currentpostion
        // from 4 to 3 so first_button calls getValue(3) again to reopen the sheet.
        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_button.setVisibility(View.VISIBLE);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                   fdbutton.setVisibility(View.GONE);
                   getAnimationnn(3);
                    currentpostion=3;

                }

            }
        });
        // Starts the opening sequence: request an OTP, then createFd after the user submits it. An
        // empty referral code gets an alert tagged 1001, which callback turns back into the
        // referral dialog.
        confirmbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!referalkeyTv.getText().toString().isEmpty()) {
                    fdotpGenerate();
                }else {
                    alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "Referral code", "Please enter valid referral code.", 1001, "Ok", "");

                }
            }
        });

        fdrates = view1.findViewById(R.id.fdrates);
        // Opens the rate chart web view with type "RD".
        fdrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinbusCreateRdActivity.this, FdChartWebviewActivity.class);
                intent.putExtra("type", "RD");
                startActivity(intent);
            }
        });

        // Advances one step, refreshing the summary strip first. It expects RdAmount, minamount
        // and maxamount to hold numbers, as getfdlist stores them. The maturity is shown only when
        // the amount lies within [minamount, maxamount] inclusive, otherwise "--".
        first_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Double.parseDouble(sharedPref.getString("RdAmount", ""))>=Double.parseDouble(sharedPref.getString("minamount","")) && Double.parseDouble(sharedPref.getString("RdAmount", ""))<=Double.parseDouble(sharedPref.getString("maxamount",""))){
                    maturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));
                }else {
                    maturityamountTv.setText("--");

                }
                finaltermsTv.setText("(" + sharedPref.getString("Tenure","") + " months @" + sharedPref.getString("Interest","") + "% p.a)");
                // Below step 3, the move happens only when the current step's readiness flag is
                // true. Example: at step 1 with firstflag true, getValue(1) sets currentpostion to
                // 2 and shows the tenure fragment; if firstflag is false the click does nothing.
                if (  currentpostion < 3) {

                    if(currentpostion==3 && thirdfrag){
                        getValue(3);
                        return;

                    }else if (currentpostion==2 && secondfrag){
                        getValue(2);
                        return;

                    }else if (currentpostion==1 && firstflag){
                        getValue(1);
                        return;


                    } else {return;}

                } else {
                    // From step 3 (or 4 after a collapse), getValue(3) sets step 4 and opens the
                    // summary sheet.
                    getValue(3);
                }
            }
        });


    }

    /**
     * Builds a non-cancelable dialog for typing a referral code.
     */
    private  void getAlertdialogforreferalcode (){
        AlertDialog.Builder builder = new AlertDialog.Builder(FinbusCreateRdActivity.this);
        View view = LayoutInflater.from(FinbusCreateRdActivity.this).inflate(R.layout.referal_layout, null);
        final EditText referal = view.findViewById(R.id.referalcodedialog);
        builder.setCancelable(false);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                referalcode = referal.getText().toString();
                // A non-empty entry has its spaces removed and is checked with the server. An
                // empty entry shows an alert tagged 1001, which callback maps back to this dialog.
                if (!referalcode.isEmpty()){
                    getReferal(referalcode.replace(" ",""));
                } else {
                    alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "Referral code", "Please enter valid referral code.",1001, "Ok", "");

                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setView(view);
        builder.show();
    }
    /**
     * Checks a referral code through the Retrofit Api interface, building a fresh Retrofit client
     * each call against the current base URL. Only a response whose code is "200" replaces the
     * displayed referral code.
     */
    private void getReferal(String referal) {
        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate",""));
        Call<VersionResponse> call =new Retrofit.Builder()
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class).getActiveReferralCode(referal);
        //progress bar
        final ProgressDialog progressDialog = new ProgressDialog(FinbusCreateRdActivity.this);
        // The progress dialog blocks input until either callback dismisses it.
        progressDialog.setMessage("Verifying referral code.....Please wait.");
        progressDialog.show(); // show progress bar
        progressDialog.setCancelable(false);

        //calling the api for referal code setup request
        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                progressDialog.dismiss();
                // Stays null if the body is missing or its code cannot be read. The null-tolerant
                // "200".equals check then routes that case to the invalid-code alert.
                String code = null;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {

                }

                if ("200".equals(code)) {
                    referalkeyTv.setText(referal);
                    alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, R.mipmap.tick, "Success", "Valid referral code.", 401, "Ok", "");
                } else {
                    alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "Referral code", "Please enter valid referral code.", 1001, "Ok", "");
                }

            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                // On a transport failure only the progress dialog is removed; the displayed code
                // is left as it was.
                progressDialog.dismiss();

            }
        });

    }




    /**
     * Requests an OTP for the draft deposit; on success it opens the OTP dialog with the returned
     * reference number.
     */
    private void fdotpGenerate() {
        final ProgressDialog progressDialog = new ProgressDialog(FinbusCreateRdActivity.this);
        progressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // GET query built from the session and draft preferences. The draft values only have
        // spaces removed and are not URL-encoded, and the phone number is trimmed.
        String url = UrlConstant.BASE_URL + "createOTPRD?" + "membarId=" + memberID +
                "&mobileno=" + mobilenumber.trim()+
                "&isFlexible="+sharedPref.getBoolean("flexible", false) +
                "&RDAmount=" + sharedPref.getString("RdAmount","").replace(" ","") +
                "&FrequencyDescription=" + sharedPref.getString("frequencyDescription","").replace(" ","") +
                "&interest=" + sharedPref.getString("Interest","").replace(" ","") +
                "&tenure=" + sharedPref.getString("Tenure","").replace(" ","");
        //JsonObjectRequest for requesting JSONObject response from the url
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null

                , new com.android.volley.Response.Listener<JSONObject>() {
            // Held as a field of the listener object, but it is written fresh on every response.
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {

                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();

                    // Only code "200" carries refNo. Here it is stored in refno before the dialog
                    // opens, so callback tag "8" can reopen the dialog for the same reference.
                    if (responseCode.equals("200")) {
                        Log.e("listsize", response.toString());
                        refno = response.getString("refNo").toString();
                        succesotp(refno);

                    }  else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");

                    }else if (responseCode.matches(UrlConstant.RD_TIME_OUT)) {
                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "Schedule time out ", "The cut-off time for opening the RD today has passed. Your RD will start on the next date slot by choosing schedule.", 10, "Done", "");

                    } else {

                        alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);

                    }

                } catch (Exception e) {
                    // Any exception while reading the response, such as a missing refNo, ends in
                    // the generic server error dialog.
                    alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
                // Chooses between the server and internet error dialogs using the helper's
                // connectivity check.
                if (alertdialogs.isNetworkAvailable(FinbusCreateRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return headers;
            }
        };

        request.setShouldCache(false);
        // 20000 ms timeout, 0 retries and backoff multiplier 1: one attempt, failing after 20
        // seconds without a response.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(FinbusCreateRdActivity.this).addToRequestQueue(request);


    }




    /**
     * Shows the OTP entry dialog for a reference number and manages the countdown shown inside it.
     * Submit passes the code to createFd. Any exception while building the dialog is only printed.
     */
    private void succesotp(String refernum) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.registered_otp, null);
            final EditText otp1 = view.findViewById(R.id.otp1);
            // Reassigned for each dialog, so a running timer's ticks update the most recently
            // shown dialog.
            timings = view.findViewById(R.id.timeings);

            TextView resendotp = view.findViewById(R.id.resendotp);
            // Reopening the dialog, for example after an invalid OTP alert, keeps the running
            // countdown instead of restarting the ten minutes.
            if (countdowntimer == null) {
                int timeoutdelay = 600000;
                int timerdelay = 1000;
                countdowntimer = new CountDownTimer(timeoutdelay, timerdelay) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Formats the remaining time as minutes:seconds. Example: 599000 ms left
                        // gives seconds = 599 % 60 = 59 and minutes = 9, shown as " 9:59".
                        int seconds = (int) ((millisUntilFinished / 1000)%60);
                        int minutes =(int)( millisUntilFinished / (1000 * 60));
                        timings.setText(" "+minutes+":"+String.format("%02d",seconds));
                    }
                    @Override
                    public void onFinish() {

                        // failed() has an empty body, so when the countdown reaches zero the label
                        // simply stops changing.
                        failed();

                    }
                }.start();
            }

            resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendotptomobile1();
                }
            });

            builder.setCancelable(false);
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String five = otp1.getText().toString();

                    // Accepts any text of exactly five characters; shorter or longer input gets an
                    // alert tagged 8, which callback turns back into this dialog.
                    if (!five.isEmpty() && 5 == five.length()) {
                        // Closes the dialog but leaves the countdown running; if createFd reports
                        // an OTP error, its tag-8 alert reopens the dialog with the remaining
                        // time.
                        dialog.cancel();
                        try {
                            createFd(refernum, five);

                        } catch (ParseException e) {
                            // Reached when createFd cannot parse the start or maturity date; no
                            // request is sent in that case.
                            e.printStackTrace();
                            Log.e("aaa", "crashing");
                        }
                    } else {

                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "OTP verification", "Please enter the 5 digit OTP", 8, "Done", "");

                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel stops the countdown and clears it, so a later succesotp starts a new
                    // ten-minute timer.
                    dialog.cancel();
                    countdowntimer.cancel();
                    countdowntimer = null;


                }
            });

            builder.setView(view);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the available RD plans and limits, fills the two plan lists, seeds a default draft
     * if none exists, and on success shows the first step fragment. Failures show a "No Deposit"
     * or connection dialog instead.
     */
    private void getfdlist() throws JSONException {
        // Fresh lists on each call, so plans from an earlier fetch are not carried over.
        flexibleRDLists =new ArrayList<>();
        nonFlexibleRDLists=new ArrayList<>();
        final ProgressDialog progressDialog = new ProgressDialog(FinbusCreateRdActivity.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "getActiveRds";
        Log.e("aaa",url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null

                , new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {

                Log.e("aaa", response.toString());
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();

                    if (responseCode.equals("200")) {

                        String FlexibleMaxInterest=response.getString("RDFlexibleMaxInterest").toString();
                        String NonFlexibleMaxInterest=response.getString("RDNonFlexibleMaxInterest").toString();
                        String MaxFlexibleAmount=response.getString("MaxRDAmmount").toString();
                        String MinimumFlexibleAmount=response.getString("MinRDAmount").toString();

                        // Stored for the step fragments and for the amount range checks in
                        // first_button, closemethod and getFirstfragDetail.
                        editor.putString("FlexibleMaxInterest",FlexibleMaxInterest);
                        editor.putString("NonFlexibleMaxInterest",NonFlexibleMaxInterest);
                        editor.putString("maxamount",MaxFlexibleAmount);
                        editor.putString("minamount",MinimumFlexibleAmount);
                        editor.commit();
                        JSONArray deposites = response.getJSONArray("accountListMain");
                        for(int i = 0; i < deposites.length(); i++) {
                            JSONObject deposit = deposites.getJSONObject(i);
                            Double interest = deposit.getDouble("interest");
                            Boolean isFlexble = deposit.getBoolean("isFlexible");
                            int tenure = deposit.getInt("tenure");
                            String frequencyDescription = deposit.getString("frequencydescription");
                            int id =deposit.getInt("id");
                            // The isFlexible flag of each entry decides which list receives it;
                            // both list types are built from the same four fields.
                            if(isFlexble){
                                flexibleRDLists.add(new FlexbileRdlist(id,tenure,frequencyDescription,interest));
                            }else {
                                nonFlexibleRDLists.add(new NonFlexbileRdlist(id,tenure,frequencyDescription,interest));
                            }

                        }
                        // Seeds a draft only when no amount is stored yet. The draft preferences
                        // persist until closemethod clears them, so reopening the screen keeps the
                        // earlier choices.
                        if(TextUtils.isEmpty(sharedPref.getString("RdAmount",""))){
                        // Prefers the flexible plans and takes the last entry of the list. The
                        // non-flexible list is used only when there are no flexible plans.
                        if(flexibleRDLists.size()!=0){
                            editor.putString("RdAmount", "1000");
                            editor.putString("Position",String.valueOf(flexibleRDLists.size()-1));
                            editor.putBoolean("flexible",true);
                            editor.putString("Tenure",String.valueOf(flexibleRDLists.get(flexibleRDLists.size()-1).getTenure()));
                            editor.putString("IsFlexible", String.valueOf(true));
                            editor.putString("Interest",String.valueOf(flexibleRDLists.get(flexibleRDLists.size()-1).getInterest()));
                            editor.putString("id",String.valueOf(flexibleRDLists.get(flexibleRDLists.size()-1).getId()));

                            editor.putString("frequencyDescription",String.valueOf(flexibleRDLists.get(flexibleRDLists.size()-1).getFrequencyDescription()));
                            editor.commit();
                            // Maturity for the default 1000 per month at the seeded plan. Example:
                            // interest 12 and tenure 2 give 2030.1 (see RDCalculation).
                            double amount = RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble("1000"), Double.parseDouble(sharedPref.getString("Tenure", "")));
                            Log.e("Aaaa",String.valueOf(amount));
                            editor.putString("RdmaturityAmount",String.valueOf(amount));
                            editor.commit();
                            maturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));
                            finaltermsTv.setText("(" + sharedPref.getString("Tenure","") + " months @" + sharedPref.getString("Interest","") + "% p.a)");


                        }else if(nonFlexibleRDLists.size()!=0){
                            editor.putString("RdAmount", "1000");
                            editor.putString("Position",String.valueOf(nonFlexibleRDLists.size()-1));
                            editor.putBoolean("flexible",false);
                            editor.putString("Tenure",String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size()-1).getTenure()));
                            editor.putString("IsFlexible", String.valueOf(false));
                            editor.putString("Interest",String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size()-1).getInterest()));
                            editor.putString("id",String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size()-1).getId()));
                            editor.putString("frequencyDescription",String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size()-1).getFrequencyDescription()));
                            editor.commit();
                            double amount = RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble("1000"), Double.parseDouble(sharedPref.getString("Tenure", "")));
                            Log.e("Aaaa",String.valueOf(amount));
                            editor.putString("RdmaturityAmount",String.valueOf(amount));
                            editor.commit();
                            maturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));
                            finaltermsTv.setText("(" + sharedPref.getString("Tenure","") + " months @" + sharedPref.getString("Interest","") + "% p.a)");


                        }else {

                            alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                        }}else {

                            // An existing draft is shown as stored, without recomputing its
                            // maturity.
                            maturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));
                            finaltermsTv.setText("(" + sharedPref.getString("Tenure","") + " months @" + sharedPref.getString("Interest","") + "% p.a)");


                        }
                        Log.e("aaaa",sharedPref.getString("RdmaturityAmount", ""));

                        // Uses add rather than replace because my_frame is empty at this point;
                        // later moves replace the fragment.
                        transaction = getSupportFragmentManager().beginTransaction();
                        FirstRdFRagment detailFragment = new FirstRdFRagment();
                        transaction.add(R.id.my_frame, detailFragment);
                        transaction.commit();
                        selectedstyle(textTv1, lineTv1, 1);


                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                    } else {

                        alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);

                    }

                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(FinbusCreateRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return headers;
            }
        };

        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(FinbusCreateRdActivity.this).addToRequestQueue(request);

       }

    //getBottomsheet
    private void getBottomSheet() {

        // Fills and expands the summary sheet for the current draft; it does nothing if the sheet
        // is already expanded.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            interestpayoutTv.setText("Interest paid out " + sharedPref.getString("frequencyDescription",""));
            // Uses the boolean "flexible" preference, not the string "IsFlexible" that closemethod
            // reads.
            if (sharedPref.getBoolean("flexible",false)) {
                flexibleTv.setText("Breakable Recurring Deposit");
            } else {
                flexibleTv.setText("Non-Breakable Recurring Deposit");
            }

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Plays the Lottie animation once each time the sheet opens.
            lottieAnimation.playAnimation();
            fdbutton.setVisibility(View.VISIBLE);
            // The amount, dates and maturity lines are filled only when a draft amount exists;
            // otherwise they keep their earlier text.
            if (!TextUtils.isEmpty(sharedPref.getString("RdAmount", ""))) {

                fdamountTv.setText(sharedPref.getString("RdAmount",""));
                fdmaturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));
                finalinterestTv.setText("@ "+sharedPref.getString("Interest","")+"% p.a");
                finaltenureTv.setText(sharedPref.getString("Tenure","")+" months");
                // Joins the stored day and month values. Because it is parsed with "dd MMM yyyy"
                // below, the month value must carry both the month abbreviation and the year.
                fromdate = sharedPref.getString("day","") + " " + sharedPref.getString("month","");
                creditingTv.setText("Amount will be debited on "+ sharedPref.getString("day","")+"th of every month");


                Calendar cal = Calendar.getInstance();
                try {
                    Date d1 = new SimpleDateFormat("dd MMM yyyy").parse(fromdate);
                    cal.setTime(d1);
                    // The end date is the start plus Tenure months. Example: with tenure 12 it
                    // falls on the same day one year later; Calendar clamps the day when the
                    // target month is shorter.
                    cal.add(Calendar.MONTH, Integer.parseInt(sharedPref.getString("Tenure", "")));
                    Date d2 = cal.getTime();

                    // If parsing fails, todate keeps its earlier value, which is null before the
                    // first successful parse.
                    todate = new SimpleDateFormat("dd MMM yyyy").format(d2);
                } catch (ParseException e) {

                }
                fromdateTv.setText("From "+fromdate);
                todateTv.setText("To "+todate);

            }

        }

    }

    /**
     * Submits the OTP and the full draft to open the deposit, deriving the dates the server needs.
     * On code "200" it opens the success screen. It throws ParseException when fromdate or todate
     * cannot be converted, before any request is sent.
     */
    private void createFd(String ref_num, String confirm) throws ParseException {

        // dateformat returns "" for an unparseable date, and parsing "" with the pattern below
        // throws, which sends the exception back to the Submit handler.
        String maturityDate = dateformat(todate);
        String startdate = dateformat(fromdate);
        // The pattern ends with a space; the replace(" ", "") in the URL removes it.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        Date date = new Date();
        String createdate = dateFormat.format(date);
        System.out.println(dateFormat.format(date));

        SimpleDateFormat fff = new SimpleDateFormat("yyyy-MM-dd");
        Date start = fff.parse(startdate);
        Date dea = fff.parse(maturityDate);

        // The withdraw date is one month after maturity. Example: a 12-month deposit gets a
        // withdraw date thirteen months after the start.
        Calendar calend = Calendar.getInstance();
        calend.setTime(dea);
        calend.add(Calendar.MONTH, 1);
        Date dea1 = calend.getTime();
        String withdrawdate = new SimpleDateFormat("yyyy-MM-dd").format(dea1);

        Calendar calende = Calendar.getInstance();
        calende.setTime(start);
        // Adding zero months leaves the next pull date equal to the start date.
        calende.add(Calendar.MONTH, 0);
        Date dea2 = calende.getTime();
        String nextdate = new SimpleDateFormat("yyyy-MM-dd").format(dea2);

        // Only the OTP and the referral code go through Uri.encode; the other values just have
        // spaces removed.
        String url = UrlConstant.BASE_URL + "createRD?" +
                "refNo=" + ref_num.replace(" ","")+
                "&otp=" + Uri.encode(confirm.replace(" ","")) +
                "&membarId="+memberID.replace(" ","") +
                "&isFlexible=" + sharedPref.getBoolean("flexible",false)+
                "&RdAmount=" + sharedPref.getString("RdAmount","").replace(" ","")+
                "&FrequencyDescription=" + sharedPref.getString("frequencyDescription","").replace(" ","")+
                "&interest=" + sharedPref.getString("Interest","").replace(" ","") +
                "&tenure=" + sharedPref.getString("Tenure","").replace(" ","") +
                "&maturityamount=" + sharedPref.getString("RdmaturityAmount","").replace(" ","") +
                "&maturitydate=" +maturityDate.replace(" ","") +
                "&RdSetupId=" + sharedPref.getString("id","").replace(" ","") +
                "&CreatedDate=" +createdate.replace(" ","") +
                "&Refercode=" +Uri.encode(referalkeyTv.getText().toString())+
                "&NextPullDate=" +nextdate.replace(" ","")+
                "&withdrawDate=" +withdrawdate.replace(" ","")+
                "&RdDay="+sharedPref.getString("day","").replace(" ","");



        final ProgressDialog progressDialog = new ProgressDialog(FinbusCreateRdActivity.this);
        progressDialog.setMessage("Opening Recurring Deposit. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        //JsonObjectRequest for requesting JSONObject response from the url
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null

                , new com.android.volley.Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                progressDialog.dismiss();
                try {


                    final String responseCode;
                    responseCode = response.getString("code").toString();
                    Log.e("response",responseCode);


                    // Code "200" carries RDNo. The success screen receives it along with the
                    // display-format from and to dates.
                    if (responseCode.equals("200")) {
                        fdNo = response.getString("RDNo").toString();
                        Intent i = new Intent(FinbusCreateRdActivity.this, RdSuccessActivity.class );
                        i.putExtra("fromDate", fromdate);
                        i.putExtra("RDNo",fdNo);
                        i.putExtra("ToDate", todate);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

                    }  else if (responseCode.equals("305")) {
                        // Codes 305, 306 and 307 all show alerts tagged 8, so callback reopens the
                        // OTP dialog with the stored refno and the user can retry within the same
                        // countdown.
                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");

                    }else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "OTP verification", "The entered OTP is invalid.", 8,"Ok", "");

                    }else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");

                    }else if (responseCode.matches(UrlConstant.RD_TIME_OUT)) {
                        alertdialogs.customAlertDialog(FinbusCreateRdActivity.this, "Schedule time out ", "The cut-off time for opening the RD today has passed. Your RD will start on the next date slot by choosing schedule.", 10, "Done", "");

                    }else {
                        alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);

                    }

                } catch (JSONException e) {
                    // A missing code or RDNo shows the generic server error dialog.
                    alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

                if (alertdialogs.isNetworkAvailable(FinbusCreateRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(FinbusCreateRdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return headers;
            }
        };

        // Adding the request to Volley queue
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(FinbusCreateRdActivity.this).addToRequestQueue(request);

    }

  /**
   * Asks the server to send the OTP again, using the same draft parameters as fdotpGenerate;
   * results are shown as snackbars in the main layout.
   */
  private void resendotptomobile1() {

        String url = UrlConstant.BASE_URL + "createResendOTPRD?" +
                "membarId=" + memberID +
                "&mobileno=" + mobilenumber.trim()+
                "&isFlexible="+sharedPref.getBoolean("flexible", false) +
                "&RDAmount=" + sharedPref.getString("RdAmount","").replace(" ","") +
                "&FrequencyDescription=" + sharedPref.getString("frequencyDescription","").replace(" ","") +
                "&interest=" + sharedPref.getString("Interest","").replace(" ","") +
                "&tenure=" + sharedPref.getString("Tenure","").replace(" ","");

        final ProgressDialog progressDialog = new ProgressDialog(FinbusCreateRdActivity.this);
        progressDialog.setMessage("Resending OTP. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

      JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null
                , new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                progressDialog.dismiss();
                // Starts as "", so if the code cannot be read the error snackbar is shown and then
                // replaced by the failure snackbar, since "" is not "200".
                String responseCode = "";

                try {
                    responseCode= response.getString("code").toString();
                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                if (responseCode.equals("200")) {
                    snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                    snackbar.show();

                } else {
                    snackbar = Snackbar.make(linearLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                // Every Volley error is reported as an internet error here, without the
                // connectivity check used elsewhere.
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });

        request.setShouldCache(false);
        // One attempt with a 20-second timeout, as for the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(FinbusCreateRdActivity.this).addToRequestQueue(request);

    }

    /**
     * Called by the OTP countdown's onFinish; its body is empty.
     */
    private void failed() {
       }

    /**
     * Moves from step i to step i + 1: it may animate, opens the summary at 4, and otherwise swaps
     * in the step fragment with the step's lists as arguments. Example: getValue(2) sets step 3,
     * shows SheduleRdFRagment and highlights the third heading.
     */
    public void getValue(int i) {
        first_button.setRotation(360);
        currentpostion = i + 1;
      // Animates only on reaching a step never reached before and while flag is still false.
      if (visitedpostiom<currentpostion) {
            visitedpostiom=currentpostion;
            if(flag){
            }else {
                getAnimationnn(i);
            }
        }
        // Setting flag here stops further balloon animations before the sheet opens.
        if (currentpostion==4){
            flag=true;
            getBottomSheet();
            first_button.setRotation(-90);

        }
        if (currentpostion == 3) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            first_button.setRotation(-90);

            // Past step 1, the up indicator becomes a back arrow; getlist restores the close icon
            // on returning to step 1.
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", flexibleRDLists);
            bundle.putSerializable("nonflexible", nonFlexibleRDLists);
            SheduleRdFRagment detailFragment = new SheduleRdFRagment();
            detailFragment.setArguments(bundle);
            // Forward moves slide in from the right; getlist uses the mirrored animations for
            // backward moves.
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.my_frame, detailFragment);
            transaction.commit();
            getheadlist();
            selectedstyle(textTv3, lineTv3, 1);

        } else if (currentpostion == 2) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", flexibleRDLists);
            bundle.putSerializable("nonflexible", nonFlexibleRDLists);
            TenureRdFRagment detailFragment = new TenureRdFRagment();
            detailFragment.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.my_frame, detailFragment);
            transaction.commit();
            getheadlist();
            selectedstyle(textTv2, lineTv2, 1);

        }
    }

    /**
     * Handles the toolbar's up button exactly as onBackPressed handles back. It returns false
     * after handling the navigation itself.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Step 4 is treated as step 3, so leaving the summary sheet lands on the schedule step.
        if(currentpostion>=3) {
            currentpostion=3;
        }
        if (bottomSheetBehavior != null) {
            // With the sheet open, back only collapses it and restores step 3's button look.
            // getAnimationnn() does nothing here, because opening the sheet already set flag.
            if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(bottomSheetBehavior.STATE_COLLAPSED);
                getAnimationnn();
                currentpostion = 3;
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);

            } else if (currentpostion == 1) {
                // At step 1, back asks for confirmation through closemethod instead of leaving
                // directly.
                closemethod();

            } else {
                getlist();

            }
        }else if (currentpostion == 1) {
            closemethod();

        }else {
            getlist();

        }

        return false;
    }

    /**
     * Goes back exactly one fragment step. The two checks run in sequence, but the first sets
     * currentpostion to 1, so only one of them can fire per call.
     */
    private void getlist() {
        first_button.setRotation(360);
        Log.e("aa", String.valueOf(pageIndex));
        if (currentpostion == 2) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            // Returning to step 1 restores the close icon that onCreate set.
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", flexibleRDLists);
            bundle.putSerializable("nonflexible", nonFlexibleRDLists);
            FirstRdFRagment detailFragment = new FirstRdFRagment();
            detailFragment.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
            transaction.replace(R.id.my_frame, detailFragment);
            transaction.commit();
            getheadlist();
            selectedstyle(textTv1, lineTv1, 1);
            currentpostion = 1;


        }
        if (currentpostion == 3) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            // Returns from schedule to tenure only while a draft amount exists; otherwise it stays
            // at step 3 and only the button icon changes.
            if (!sharedPref.getString("RdAmount","").isEmpty()) {
               getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable("flexible", flexibleRDLists);
                bundle.putSerializable("nonflexible", nonFlexibleRDLists);
                TenureRdFRagment detailFragment = new TenureRdFRagment();
                detailFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
                transaction.replace(R.id.my_frame, detailFragment);
                transaction.commit();
                getheadlist();
                selectedstyle(textTv2, lineTv2, 1);
                currentpostion = 2;
            }

        }
    }

    /**
     * Never calls the superclass, so the system back key cannot close this screen directly;
     * leaving goes through closemethod's dialog.
     */
    @Override
    public void onBackPressed() {
        if(currentpostion>=3) {
            currentpostion=3;
        }
        if (bottomSheetBehavior!=null) {
            if (bottomSheetBehavior.getState() == bottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(bottomSheetBehavior.STATE_COLLAPSED);
                getAnimationnn();
                currentpostion = 3;
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);
            } else if (currentpostion == 1) {
                closemethod();
            } else {
                getlist();
            }
        }else if (currentpostion == 1) {
            closemethod();
        }else {
            getlist();

        }

    }

    //getAnimation
    private void getAnimationnn(int i) {
        // Moves the help image and the balloon marker forward for step index i, while flag is
        // false. Example: a 1080-pixel-wide screen gives columnWidth 360, so i = 2 moves the
        // balloon to 720.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + height);
        columnWidth = (int) width / 3;
        // Lowered on every call, even when flag suppresses the animation, so skipped calls still
        // shift later positions.
        scrollOffset = scrollOffset - 100;
        if(flag){

        }else {
            // Posts the animations to the UI thread; both run for 500 ms.
            runOnUiThread(new Runnable() {
                public void run() {
                    ObjectAnimator animation = ObjectAnimator.ofFloat(scrollview, "translationX",
                            scrollOffset);
                    animation.setDuration(500);
                    animation.start();

                    ObjectAnimator animation2 = ObjectAnimator.ofFloat(baloonlayout,
                            "translationX", columnWidth * i);
                    animation2.setDuration(500);
                    animation2.start();


                }
            });
        }



    }

    /**
     * Reverse animation used when the summary sheet is closed by back or up. It reuses the current
     * scrollOffset and columnWidth without changing them.
     */
    private void getAnimationnn() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + height);
        if(flag){

        }else {
            runOnUiThread(new Runnable() {
                public void run() {
                    ObjectAnimator animation1 = ObjectAnimator.ofFloat(scrollview, "translationX",
                            scrollOffset + 100);
                    animation1.setDuration(500);
                    animation1.start();


                    ObjectAnimator animation3 = ObjectAnimator.ofFloat(baloonlayout,
                            "translationX", columnWidth - (columnWidth * pageIndex));
                    animation3.setDuration(500);
                    animation3.start();

                }
            });

        }


    }

    //mark a step heading as selected
    private void selectedstyle(TextView t, TextView l, int position) {
        t.setTextColor(Color.parseColor("#ffffff"));
        l.setVisibility(View.VISIBLE);
    }
    //unselectedstyle
    private void unselectedstyle(TextView t, TextView l, int position) {
        t.setTextColor(Color.parseColor("#cecece"));
        l.setVisibility(View.GONE);
    }

    //getheadlist
    private void getheadlist(){
        // Resets all three headings to grey with their underlines hidden, so that a following
        // selectedstyle call leaves exactly one step highlighted.
        textTv1.setTextColor(Color.parseColor("#cecece"));
        textTv2.setTextColor(Color.parseColor("#cecece"));
        textTv3.setTextColor(Color.parseColor("#cecece"));

        lineTv1.setVisibility(View.GONE);
        lineTv2.setVisibility(View.GONE);
        lineTv3.setVisibility(View.GONE);
    }

    /**
     * Receives the tag of an alert closed through the helper. "8" reopens the OTP dialog for
     * refno, "401" does nothing, "1001" reopens the referral dialog, and any other tag, such as
     * 10, finishes this activity.
     */
    @Override
    public void callback(String fromdialog) {
        if(fromdialog.matches("8")){
            succesotp(refno);
        }else  if (fromdialog.matches("401")){

        }else  if (fromdialog.matches("1001")){
            getAlertdialogforreferalcode();

        }else {
            finish();
        }

    }

    /**
     * Shows a summary of the draft and asks whether to leave. Ok clears the whole RecurringDeposit
     * draft and opens the bottom navigation screen; Cancel just closes the dialog.
     */
    private void closemethod(){
        AlertDialog.Builder builder = new AlertDialog.Builder(FinbusCreateRdActivity.this);
        View view = LayoutInflater.from(FinbusCreateRdActivity.this).inflate(R.layout.closerd_confim_dialog, null);
        TextView amount1= view.findViewById(R.id.dialogamount);
        TextView Tenure= view.findViewById(R.id.dialogtenure);
        TextView flexible= view.findViewById(R.id.dialogflexible);
        TextView interest= view.findViewById(R.id.dialoginterest);
        TextView prematurit=view.findViewById(R.id.dialgprematurityamount);
        amount1.setText(" "+sharedPref.getString("RdAmount",""));
        interest.setText("@"+sharedPref.getString("Interest","")+"% p.a");
        Tenure.setText("Over "+sharedPref.getString("Tenure","")+" months");
        // The maturity is shown only for a positive amount within [minamount, maxamount]. Like
        // first_button, this expects all three preferences to hold numbers.
        if ((Double.parseDouble(sharedPref.getString("RdAmount", ""))>0)&&(Double.parseDouble(sharedPref.getString("RdAmount", ""))>=Double.parseDouble(sharedPref.getString("minamount","")) && Double.parseDouble(sharedPref.getString("RdAmount", ""))<=Double.parseDouble(sharedPref.getString("maxamount","")))){

            prematurit.setText(" "+sharedPref.getString("RdmaturityAmount",""));

        }else {
            prematurit.setText("--");

        }
        // Reads the string "IsFlexible" written by getfdlist, matched against "true".
        if(sharedPref.getString("IsFlexible","").matches("true")){
            flexible.setText("Flexible");

        }else {
            flexible.setText("Non Flexible");
        }
        builder.setCancelable(false);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();



            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing the draft means the next visit's getfdlist finds RdAmount empty and
                // seeds the defaults again.
                editor.clear();
                editor.commit();
                Intent intent=new Intent(FinbusCreateRdActivity.this,BottomNavigationActivty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);



            }
        });

        builder.setView(view);
        builder.show();

    }

    /**
     * Public hook that refreshes the summary strip and records whether step 1 may advance. Passing
     * false shows "--" for maturity and blocks first_button at step 1.
     */
    public void getFirstfragDetail(boolean b) {
        if (b) {
            if(Double.parseDouble(sharedPref.getString("RdAmount", ""))>=Double.parseDouble(sharedPref.getString("minamount","")) && Double.parseDouble(sharedPref.getString("RdAmount", ""))<=Double.parseDouble(sharedPref.getString("maxamount",""))){
                maturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));

            }else {
                maturityamountTv.setText("--");
            }

        } else {
            maturityamountTv.setText("--");
        }

        finaltermsTv.setText("(" + sharedPref.getString("Tenure","") + " months @" + sharedPref.getString("Interest","") + "% p.a)");

        // first_button checks this before calling getValue(1).
        firstflag = b;

    }

    /**
     * Refreshes the summary strip from the draft and records whether step 2 may advance.
     */
    public void getsecondfragDetail(boolean b) {
        maturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));
        finaltermsTv.setText("(" + sharedPref.getString("Tenure","") + " months @" + sharedPref.getString("Interest","") + "% p.a)");
        secondfrag = b;


    }
    /**
     * Refreshes the summary strip and stores thirdfrag; first_button tests it only while
     * currentpostion is below 3.
     */
    public void getthirdfragDetail(boolean b) {
        maturityamountTv.setText(sharedPref.getString("RdmaturityAmount",""));
        finaltermsTv.setText("(" + sharedPref.getString("Tenure","") + " months @" + sharedPref.getString("Interest","") + "% p.a)");
        thirdfrag = b;


    }
    /**
     * Converts "dd MMM yyyy" text to "yyyy-MM-dd". Unparseable input returns "", which makes
     * createFd's parse throw.
     */
    private String dateformat(String date0) {
        String date2="";
        try {
            Date date3=new SimpleDateFormat("dd MMM yyyy").parse(date0);
            date2 = new SimpleDateFormat("yyyy-MM-dd").format(date3);
        }catch (ParseException e){
        }
        return date2;
    }
    /**
     * Monthly-compounded maturity of a fixed deposit per month. Example: rate 12, deposit 1000,
     * months 2: month 1 gives 1000 + 10 = 1010, month 2 gives 2010 + 20.1 = 2030.1. Zero months
     * returns 0, and a fractional count runs only the whole months.
     */
    public double RDCalculation(double anualinterestrate,double monthlydeposit,double months){
        //each month: add the deposit, then add one month's interest (annual rate / 12) on the running total
        double maturityAmount=0;

        for(double i=1;i<=months;i++){
            maturityAmount+=monthlydeposit;
            System.out.println(maturityAmount);
            // Dividing by 1200 turns an annual percentage into one month's fraction: 12 / 1200 =
            // 0.01 per month.
            double interestamount=maturityAmount*anualinterestrate/1200;
            System.out.println(interestamount);
            maturityAmount=maturityAmount+interestamount;
            System.out.println(maturityAmount);
        }

        return maturityAmount;

    }





}
