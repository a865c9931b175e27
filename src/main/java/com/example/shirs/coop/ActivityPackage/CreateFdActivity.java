/*
 * Runs a multi-step screen for opening a fixed deposit. It downloads the member's deposit
 * products, swaps three fragments into R.id.my_frame as the user steps forward and back, then
 * shows a summary bottom sheet and submits the deposit after an OTP check. The current selection
 * lives in the "FixedDeposit" preferences: onCreate clears them, getfdlist seeds a default, and
 * the summary views and every request read them back, while login data, auth headers and Balance
 * come from "userLoggedIn". currentpostion tracks the step from 1 to 4, where getValue moves
 * forward, getlist moves back and step 4 expands the sheet. Confirming calls fdotpGenerate, whose
 * refNo carries through succesotp into createFd, and resendotptomobile1 can replace that reference
 * in between.
 */
package com.example.shirs.coop.ActivityPackage;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Fragment.FirstFdFRagment;
import com.example.shirs.coop.Fragment.FrequencyFdFRagment;
import com.example.shirs.coop.Fragment.TenureFdFRagment;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FlexibleFDFrequencyList;
import com.example.shirs.coop.Model.FlexibleFDList;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.NonFlexibleFDList;
import com.example.shirs.coop.Model.NonflexibleFDFrequencyList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.Model.VersionResponse;
import com.example.shirs.coop.R;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ShowListenerResponse, whose callback method at the end of the class branches on
 * string codes that match the codes this class passes to its dialogs.
 */
public class CreateFdActivity extends AppCompatActivity implements ShowListenerResponse {
    FloatingActionButton first_button;
    CoordinatorLayout coordinatorLayout;
    /**
     * refno is set by fdotpGenerate or resendotptomobile1 and consumed by createFd. Token is
     * copied from "userLoggedIn" in onCreate and sent as the TOKEN header on every request.
     */
    String refno, memberID, esignstatus, Token, fdNo;
    FragmentTransaction transaction;
    /**
     * sharedPref is the "FixedDeposit" store holding the current selection (FdAmount, Tenure,
     * Interest, Frequency, id, frequencyDescription, flexible, IsFlexible, FdmaturityAmount).
     * sharedPref2 is "userLoggedIn", read for member data, credentials and Balance.
     */
    SharedPreferences sharedPref, sharedPref2;
    SharedPreferences.Editor editor, editor1;
    Basesalertdialog alertdialogs;
    /**
     * The help image (R.id.imageHelp) that the step animations slide horizontally.
     */
    ImageView scrollview;
    int spacing = 10;
    /**
     * Overwritten by getAnimationnn(int) with a third of the screen width, and the balloon
     * indicator moves in multiples of it.
     */
    int step = 10;
    /**
     * Horizontal offset of the help image. Each getAnimationnn(int) call lowers it by 100, so
     * starting from 10 it becomes -90, then -190.
     */
    float scrollOffset = 10;
    TextView fdamountTv, fdmaturityamountTv, finalinterestTv, finaltenureTv, fromdateTv, todateTv, change, fundinsufficientTv;
    FloatingActionButton fdbutton;
    /**
     * A single OTP countdown shared across OTP dialogs. Null means none is running, and succesotp
     * only starts a new one in that case.
     */
    CountDownTimer countdowntimer;
    TextView maturityamountTv, finaltermsTv;
    String mobilenumber;
    Button confirmbutton;
    private TextView interestpayoutTv, flexibleTv, fdrates;
    /**
     * Played by getBottomSheet each time it expands the summary sheet.
     */
    private LottieAnimationView lottieAnimation;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private LinearLayout llBottomSheet;
    /**
     * Becomes true on the first bottom-sheet state change or on reaching step 4. From then on both
     * getAnimationnn overloads skip their animations, and getValue stops calling them.
     */
    Boolean flag = false;
    /**
     * Filled by getfdlist with one entry per account in the response, split by isFlexible. The two
     * frequency lists below collect every sub-account row across all accounts, and each row is
     * tagged with its account index.
     */
    ArrayList<FlexibleFDList> flexibleFDLists;
    ArrayList<NonFlexibleFDList> nonFlexibleFDLists;
    ArrayList<FlexibleFDFrequencyList> flexibleFDFrequencyLists;
    ArrayList<NonflexibleFDFrequencyList> nonFDFrequencyLists;
    /**
     * Display dates in "dd MMM yyyy" form, computed by getBottomSheet. todate is also reparsed by
     * createFd for the maturitydate parameter and passed to the success screen.
     */
    private String fromdate, todate;
    TabLayout tabLayout;
    private String referalcode;
    private TextView referalkeyTv;
    /**
     * Only read in this class, by getAnimationnn() and a log line, so it keeps its initial 0.
     */
    private int balloonIndex = 0;
    /**
     * Indicator container that getAnimationnn moves in steps of a third of the screen width.
     */
    private LinearLayout baloonlayout;
    /**
     * Current step. Values 1 to 3 select which fragment is shown, and 4 means the summary sheet is
     * expanded. Back navigation clamps 4 to 3 before stepping down.
     */
    private int currentpostion = 1;
    /**
     * Per-step readiness flags set by getFirstfragDetail, getsecondfragDetail and
     * getthirdfragDetail. first_button only advances from step 1 or 2 when that step's flag is
     * true.
     */
    private boolean firstflag = true, secondfrag = true, thirdfrag = true;
    TextView textTv1, textTv2, textTv3, lineTv1, lineTv2, lineTv3;
    private Snackbar snackbar;
    /**
     * Copied from "userLoggedIn" in onCreate and sent as the SPARK_KEY_PASSCODE and
     * SPARK_KEY_PASSCODE_TYPE headers by every request in this class.
     */
    public String Sparkpasscode, SparkpasscodeType;
    /**
     * Highest step reached so far, starting at 0. getValue plays the forward animation only when a
     * step is entered for the first time.
     */
    private int visitedpostiom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createfd);
        // Setting the default locale to en-IN before any formatting makes the "MMM" month names in
        // getBottomSheet and createFd, and the %02d timer text, use that locale for both
        // formatting and the reparse in createFd.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        coordinatorLayout = findViewById(R.id.fdLayout);
        sharedPref2 = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor1 = sharedPref2.edit();
        // Marks "from" as "fd" in the login store, using commit so the write is on disk before the
        // method continues.
        editor1.putString("from", "fd");
        editor1.commit();
        sharedPref = getSharedPreferences("FixedDeposit", MODE_PRIVATE);
        editor = sharedPref.edit();
        // Wipes any selection left from an earlier visit, so getfdlist finds FdAmount empty and
        // seeds the default selection.
        editor.clear();
        editor.commit();
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        esignstatus = sharedPref2.getString("esign", "");
        Token = sharedPref2.getString("Token", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        alertdialogs = new Basesalertdialog(this);
        flexibleFDLists = new ArrayList<>();
        nonFlexibleFDLists = new ArrayList<>();
        flexibleFDFrequencyLists = new ArrayList<>();
        nonFDFrequencyLists = new ArrayList<>();
        textTv1 = findViewById(R.id.text1);
        textTv2 = findViewById(R.id.text2);
        textTv3 = findViewById(R.id.text3);
        lineTv1 = findViewById(R.id.line1);
        lineTv2 = findViewById(R.id.line2);
        lineTv3 = findViewById(R.id.line3);
        maturityamountTv = findViewById(R.id.maturityamount);
        finaltermsTv = findViewById(R.id.finalterms);
        first_button = findViewById(R.id.first_button);
        // getfdlist only queues the request. The first fragment is added in its response handler,
        // which the main thread delivers after the rest of onCreate has run.
        getfdlist();
        // Dims all three step headers. selectedstyle later highlights the active one.
        getheadlist();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater inflater = LayoutInflater.from(this);
        ActionBar actionBar = getSupportActionBar();
        // The custom action-bar layout carries the fdrates link wired up further down, and its
        // listener is attached to this inflated view.
        View customView = inflater.inflate(R.layout.openfdactionbar, null);
        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Open Fixed Deposit");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        fdbutton = findViewById(R.id.button);

        llBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        // The sheet is not hideable, so collapsed is the lowest state it can reach.
        bottomSheetBehavior.setHideable(false);
        interestpayoutTv = findViewById(R.id.interestpayout);
        lottieAnimation = findViewById(R.id.animation_view);
        flexibleTv = findViewById(R.id.flexible);

        baloonlayout = findViewById(R.id.baloonlayout);
        scrollview = findViewById(R.id.imageHelp);
        interestpayoutTv = findViewById(R.id.interestpayout);
        flexibleTv = findViewById(R.id.flexible);
        interestpayoutTv = findViewById(R.id.interestpayout);
        confirmbutton = findViewById(R.id.confirmbutton);
        flexibleTv = findViewById(R.id.flexible);
        fdbutton = findViewById(R.id.button);
        fdamountTv = findViewById(R.id.fdamount);
        fdmaturityamountTv = findViewById(R.id.fdmaturityamount);
        finalinterestTv = findViewById(R.id.finalinterest);
        finaltenureTv = findViewById(R.id.finaltenure);
        fromdateTv = findViewById(R.id.fromdate);
        todateTv = findViewById(R.id.todate);
        change = findViewById(R.id.change);
        referalkeyTv = findViewById(R.id.referalkey);
        fundinsufficientTv = findViewById(R.id.fundinsufficient);
        referalkeyTv.setText(sharedPref2.getString("referencecode", ""));

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Any state change sets flag, including the changes this code triggers itself
                // through setState, and that turns the step animations off for good.
                flag = true;
                // A drag is forced to the expanded state and every other non-expanded state except
                // settling to collapsed, so the sheet never rests half-open.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Spaces are stripped from FdAmount before parsing, and it is compared with
                    // the Balance string in the login store. Example: FdAmount "5000" with Balance
                    // "4200.5" shows the insufficient-funds note and the "Load money & Proceed"
                    // label.
                    if (Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) <=
                            Double.parseDouble(sharedPref2.getString("Balance", null))) {
                        confirmbutton.setText("Confirm");
                        fundinsufficientTv.setVisibility(View.GONE);
                    } else {
                        Log.e("sssj", sharedPref2.getString("Balance", null));
                        fundinsufficientTv.setVisibility(View.VISIBLE);
                        confirmbutton.setText("Load money & Proceed");
                    }
                } else if (newState != BottomSheetBehavior.STATE_SETTLING) {
                    // Hiding fdbutton here pairs with getBottomSheet, which shows it when
                    // expanding.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        // fdbutton starts hidden. Only getBottomSheet makes it visible.
        fdbutton.setVisibility(View.GONE);

        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing the sheet from this button returns the flow to step 3, and
                // first_button is made visible first.
                first_button.setVisibility(View.VISIBLE);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                    getAnimationnn(3);
                    currentpostion = 3;
                }
            }
        });

        confirmbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
                Log.e("aaaa", sharedPreferences.getString("Balance", null));
                // A referral code must be present before anything is submitted. An empty one
                // raises the dialog with 1001, the value callback answers by reopening the
                // referral entry dialog.
                if (!referalkeyTv.getText().toString().isEmpty()) {
                    // With enough balance the OTP request starts. Otherwise the user goes to
                    // LoadWebHookActivity only when both e-sign and KYC are complete, and to
                    // KYCpleasecompleActivity in every other case.
                    if (Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) <=
                            Double.parseDouble(sharedPreferences.getString("Balance", null))) {
                        fdotpGenerate();
                    } else {
                        if (esignstatus.matches("Signature verified")) {
                            // kycStatus is upper-cased and its spaces are removed before matching,
                            // so "Kyc Verified" also passes. matches() requires the whole string
                            // to equal the pattern.
                            if (sharedPref2.getString("kycStatus", "").toUpperCase().replace(" ", "").matches("KYCVERIFIED")) {
                                Intent gotocreateFD = new Intent(CreateFdActivity.this, LoadWebHookActivity.class);
                                startActivity(gotocreateFD);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            } else {
                                Intent gotocreateFD = new Intent(CreateFdActivity.this, KYCpleasecompleActivity.class);
                                startActivity(gotocreateFD);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            }
                        } else {
                            Intent gotocreateFD = new Intent(CreateFdActivity.this, KYCpleasecompleActivity.class);
                            startActivity(gotocreateFD);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    }
                } else {
                    alertdialogs.customAlertDialog(CreateFdActivity.this, "Referral code",
                            "Please enter valid referral code.", 1001, "Ok", "");
                }
            }
        });

        fdrates = (TextView) customView.findViewById(R.id.fdrates);
        fdrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CreateFdActivity.this, FdChartWebviewActivity.class);
                i.putExtra("type", "FD");
                startActivity(i);
            }
        });

        first_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored maturity amount is shown only for an FdAmount from 1000 to 10000000
                // inclusive. 999 or 10000001 shows "--".
                if (Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) >= 1000
                        && Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) <= 10000000) {
                    maturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
                } else {
                    maturityamountTv.setText("--");
                }

                // Example: Tenure "12" and Interest "7.5" render as "(12 months @7.5% p.a)".
                finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a" + ")");
                // Below step 3, advancing requires the current step's readiness flag. From step 3
                // or beyond the button calls getValue(3), which opens the summary sheet; if the
                // sheet is already expanded, getBottomSheet leaves it as is.
                if (currentpostion < 3) {
                    if (currentpostion == 3 && thirdfrag == true) {
                        getValue(3);
                    } else if (currentpostion == 2 && secondfrag == true) {
                        getValue(2);
                    } else if (currentpostion == 1 && firstflag == true) {
                        getValue(1);
                    }
                } else {
                    getValue(3);
                }

            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAlertdialogforreferalcode();
            }
        });
    }

    /**
     * Asks the server to send an OTP for the current selection, which is read entirely from the
     * "FixedDeposit" prefs. On code 200 it keeps the returned refNo for createFd and opens the OTP
     * dialog.
     */
    private void fdotpGenerate() {

        final ProgressDialog progressDialog = new ProgressDialog(CreateFdActivity.this);
        progressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Every value is appended after its spaces are removed, so a frequencyDescription such as
        // "Half Yearly" is sent as "HalfYearly". mobilenumber is only trimmed.
        String url = UrlConstant.BASE_URL + "createOTPFDv1_6_5?membarId=" + memberID
                + "&mobileno=" + mobilenumber.trim() + "&isFlexible=" + sharedPref.getBoolean("flexible", false)
                + "&fdAmount=" + sharedPref.getString("FdAmount", "").replace(" ", "")
                + "&FrequencyDescription=" + sharedPref.getString("frequencyDescription", "").replace(" ", "")
                + "&interest=" + sharedPref.getString("Interest", "").replace(" ", "")
                + "&tenure=" + sharedPref.getString("Tenure", "").replace(" ", "")
                + "&frequency=" + sharedPref.getString("Frequency", "").replace(" ", "");
        Log.e("url", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    // Code 200 is success and 300 means no data. 403 shows the server-supplied
                    // Title and Message with 18, which callback turns into a return to the First
                    // activity. Any other code, or a missing field caught below, shows the generic
                    // server error.
                    if (responseCode.equals("200")) {
                        Log.e("listsize", response.toString());
                        refno = response.getString("refNo").toString();
                        succesotp();
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, "No Deposit",
                                "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, response.getString("Title"),
                                response.getString("Message"), 18, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.cancel();
                // A Volley failure is reported as a server error when a network is available, and
                // as a connectivity error otherwise.
                if (alertdialogs.isNetworkAvailable(CreateFdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Caching is off and the policy allows a 20000 ms timeout with zero retries, so Volley
        // itself never resends an OTP or deposit request.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(CreateFdActivity.this)
                .addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows a non-cancelable dialog for typing a referral code. A non-empty entry is checked by
     * getReferal with all spaces removed, and an empty one raises the 1001 dialog again.
     */
    private void getAlertdialogforreferalcode() {
        EditText referal;
        AlertDialog.Builder alertDialog_builder1 = new AlertDialog.Builder(CreateFdActivity.this);
        LayoutInflater factory1 = LayoutInflater.from(CreateFdActivity.this);
        final View dialogView = factory1.inflate(R.layout.referal_layout, null);
        referal = (EditText) dialogView.findViewById(R.id.referalcodedialog);
        alertDialog_builder1.setCancelable(false);
        alertDialog_builder1.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int which) {
                referalcode = referal.getText().toString();
                dialog1.cancel();
                if (!referalcode.isEmpty()) {
                    getReferal(referalcode.replace(" ", ""));
                } else {
                    alertdialogs.customAlertDialog(CreateFdActivity.this, "Referral code",
                            "Please enter valid referral code.", 1001, "Ok", "");
                }
            }
        });
        alertDialog_builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertDialog_builder1.setView(dialogView);
        alertDialog_builder1.show();
    }

    /**
     * Shows the OTP entry dialog with a ten-minute countdown and a resend link. callback reopens
     * it on code 8 after an OTP rejection, and an already running timer is kept rather than
     * restarted.
     */
    private void succesotp() {
        try {
            EditText otp1;
            AlertDialog.Builder alertDialog_builder1 = new AlertDialog.Builder(CreateFdActivity.this);
            LayoutInflater factory1 = LayoutInflater.from(CreateFdActivity.this);
            final View dialogView = factory1.inflate(R.layout.registered_otp, null);
            otp1 = (EditText) dialogView.findViewById(R.id.otp1);
            // timings is a field reassigned for every new dialog, so a timer started for an
            // earlier dialog writes into the newest dialog's text view.
            timings = (TextView) dialogView.findViewById(R.id.timeings);
            TextView name = (TextView) dialogView.findViewById(R.id.resendotp);


            if (countdowntimer == null) {
                // 600000 ms in total with 1000 ms ticks gives a ten-minute window. Example tick:
                // 125400 ms left gives 125 s, shown as " 2:05".
                countdowntimer = new CountDownTimer(600000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        int secondsRemaining = (int) (millisUntilFinished / 1000);

                        int minutesRemaining = secondsRemaining / 60;
                        int seconds = secondsRemaining % 60;
                        timings.setText(" " + minutesRemaining + ":" + String.format("%02d", seconds));
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the field lets the next succesotp start a fresh countdown.
                        countdowntimer = null;
                        failed();
                    }
                }.start();
            }
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resending keeps this dialog and its timer running. Only refno changes, and
                    // only if the server accepts.
                    resendotptomobile1();
                }
            });
            alertDialog_builder1.setCancelable(false);
            alertDialog_builder1.setPositiveButton("Submit", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog1, int which) {
                    String otp = otp1.getText().toString();
                    // Exactly five characters are required. Since AlertDialog buttons dismiss the
                    // dialog anyway, a wrong length shows a dialog with code 8, and callback
                    // answers it by building a new OTP dialog while the countdown keeps running.
                    if (!otp.isEmpty() && otp.length() == 5) {
                        dialog1.cancel();
                        createFd(otp);
                    } else {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, "OTP verification",
                                "Please enter the 5 digit OTP", 8, "Done", "");
                    }

                }
            });
            alertDialog_builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    // Cancel stops and discards the timer, so opening the dialog again later
                    // restarts the full ten minutes.
                    if (countdowntimer != null) countdowntimer.cancel();
                    countdowntimer = null;
                }
            });
            alertDialog_builder1.setView(dialogView);
            alertDialog_builder1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a referral code with the server through Retrofit rather than Volley. The OkHttp
     * client, with an interceptor adding the auth headers, and the Retrofit instance are rebuilt
     * on each call.
     */
    private void getReferal(String referal) {
        // BASE_URL is refreshed from the stored "urlstate" before Retrofit captures it in baseUrl
        // below.
        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate",""));
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                okhttp3.Request request = chain.request();
                okhttp3.Request newRequest = request.newBuilder().addHeader("Content-Type", "application/x-www-form-urlencoded").addHeader("SPARK_KEY_ID", memberID).addHeader("SPARK_KEY_PASSCODE", Sparkpasscode).addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType).addHeader("TOKEN", Token).build();
                return chain.proceed(newRequest);
            }
        }).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<VersionResponse> call = api.getActiveReferralCode(referal);
        final ProgressDialog progressDialog = new ProgressDialog(CreateFdActivity.this);
        progressDialog.setMessage("Verifying referral code.....Please wait.");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new retrofit2.Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, retrofit2.Response<VersionResponse> response) {
                progressDialog.dismiss();
                // A missing body or code leaves code null, which falls into the invalid-code
                // branch. "200".equals is used so that a null code cannot throw.
                String code = null;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                }
                if ("200".equals(code)) {
                    // Only a confirmed code replaces the referral text, which confirmbutton checks
                    // and createFd sends as Refercode. 401 has an explicit no-op branch in
                    // callback.
                    referalkeyTv.setText(referal);
                    alertdialogs.customAlertDialog(CreateFdActivity.this, R.mipmap.tick, "Success", "Valid referral code.", 401, "Ok", "");
                } else {
                    alertdialogs.customAlertDialog(CreateFdActivity.this, "Referral code",
                            "Please enter valid referral code.", 1001, "Ok", "");
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                // A transport failure only closes the progress dialog, and the referral text keeps
                // its previous value.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the member's deposit products and builds the flexible and non-flexible lists handed to
     * the step fragments. When FdAmount is empty it seeds a default selection, and on success it
     * adds the first fragment.
     */
    private void getfdlist() {

        final ProgressDialog progressDialog = new ProgressDialog(CreateFdActivity.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Sets UrlConstant.BASE_URL from the stored "urlstate". fdotpGenerate, createFd and
        // resendotptomobile1 read BASE_URL without setting it themselves.
        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate",""));
        String url = UrlConstant.BASE_URL + "getActiveFlexibleFds?membarId=" + memberID;

        Log.e("Final_url", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("getActiveFlexibleFds", String.valueOf(response));
                    if (responseCode.equals("200")) {
                        // Clearing here, before FdAmount is read below, means the
                        // default-selection branch is the one taken on a successful load.
                        editor.clear();
                        editor.commit();
                        JSONArray jsonArray = response.getJSONArray("accountListMain");
                        int tenure, id;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // The two maximum rates are top-level fields, but they are re-read and
                            // stored on each loop pass. With an empty accountListMain they are
                            // never stored.
                            String maxflexible = response.getString("FlexibleMaxInterest").toString();
                            String maxNonflexible = response.getString("NonFlexibleMaxInterest").toString();
                            editor.putString("FlexibleMaxInterest", maxflexible);
                            editor.putString("NonFlexibleMaxInterest", maxNonflexible);
                            editor.commit();
                            Boolean isFlexible = jsonObject1.getBoolean("isFlexible");
                            tenure = jsonObject1.getInt("tenure");
                            String frequencyDescription = "";
                            double interest1 = 0;
                            // For each account the highest sub-account interest and the first
                            // frequencyDescription are kept. Example: rates 7.0, 7.5 and 7.25 with
                            // first description "Monthly" give "up to 7.5 % p.a" and "Monthly
                            // interest payout and 2 other options".
                            if (isFlexible) {
                                JSONArray jsonArray2 = jsonObject1.getJSONArray("FlexibleSubAccountList");
                                if (jsonArray2.length() != 0) {
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                                        Double interest2 = jsonObject2.getDouble("interest");
                                        int frequencyInMonths = jsonObject2.getInt("frequencyInMonths");
                                        id = jsonObject2.getInt("id");
                                        String frequencyDescription1 = jsonObject2.getString("frequencyDescription");
                                        // Rows from every account go into one shared list, each
                                        // tagged with its account index i. That same list object
                                        // is passed to every FlexibleFDList constructor.
                                        flexibleFDFrequencyLists.add(new FlexibleFDFrequencyList(i, interest2, frequencyInMonths, id, frequencyDescription1));
                                        if (interest1 < interest2) {
                                            interest1 = interest2;
                                        }
                                        if (j == 0) {
                                            frequencyDescription = jsonObject2.getString("frequencyDescription");
                                        }
                                    }
                                }
                                // With one sub-account the text is the description plus " interest
                                // payout". With none, it starts from an empty description.
                                if (jsonArray2.length() > 1) {
                                    frequencyDescription = frequencyDescription + " interest payout and " + String.valueOf(jsonArray2.length() - 1) + " other options";
                                } else {
                                    frequencyDescription = frequencyDescription + " interest payout \n";
                                }
                                flexibleFDLists.add(new FlexibleFDList(i, isFlexible, tenure,
                                        "up to " + String.valueOf(interest1) + " % p.a", frequencyDescription, flexibleFDFrequencyLists));
                            } else {
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("nonFlexibleSubAccountList");
                                if (jsonArray1.length() != 0) {
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                        Double interest2 = jsonObject2.getDouble("interest");
                                        int frequencyInMonths = jsonObject2.getInt("frequencyInMonths");
                                        id = jsonObject2.getInt("id");
                                        String frequencyDescription1 = jsonObject2.getString("frequencyDescription");
                                        nonFDFrequencyLists.add(new NonflexibleFDFrequencyList(i, interest2, frequencyInMonths, id, frequencyDescription1));
                                        if (interest1 < interest2) {
                                            interest1 = interest2;
                                        }
                                        if (j == 0) {
                                            frequencyDescription = jsonObject2.getString("frequencyDescription");
                                        }
                                    }
                                }
                                if (jsonArray1.length() > 1) {
                                    frequencyDescription = frequencyDescription + " interest payout and " + String.valueOf(jsonArray1.length() - 1) + " other options";
                                } else {
                                    frequencyDescription = frequencyDescription + " interest payout";
                                }
                                Log.e("nonflexible", String.valueOf(i));
                                nonFlexibleFDLists.add(new NonFlexibleFDList(i, isFlexible, tenure,
                                        "Up to " + String.valueOf(interest1) + " % p.a", frequencyDescription, nonFDFrequencyLists));
                            }
                        }


                        // Default selection: the last flexible account if any flexible rows exist,
                        // else the last non-flexible one, with amount 1000. The frequency row is
                        // taken at index size-1 of the shared frequency list, which is the last
                        // row collected.
                        if (TextUtils.isEmpty(sharedPref.getString("FdAmount", ""))) {
                            if (flexibleFDFrequencyLists.size() != 0) {
                                editor.putString("FdAmount", "1000");
                                // Position is the chosen entry's index in its own list, and
                                // Tenureposition is its index in the JSON array. The two differ
                                // when flexible and non-flexible accounts are interleaved.
                                editor.putString("Position", String.valueOf(flexibleFDLists.size() - 1));
                                editor.putString("Tenureposition", String.valueOf(flexibleFDLists.get(flexibleFDLists.size() - 1).getI()));
                                editor.putBoolean("flexible", true);
                                editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", true)));
                                editor.putString("Tenure", String.valueOf(flexibleFDLists.get(flexibleFDLists.size() - 1).getTenure()));
                                editor.putString("IsFlexible", String.valueOf(flexibleFDLists.get(flexibleFDLists.size() - 1).getIsflexible()));
                                editor.putString("Frequency", String.valueOf(flexibleFDLists.get(flexibleFDLists.size() - 1).getArraylist().get(flexibleFDFrequencyLists.size() - 1).getFrequencyInMonths()));
                                editor.putString("Interest", String.valueOf(flexibleFDLists.get(flexibleFDLists.size() - 1).getArraylist().get(flexibleFDFrequencyLists.size() - 1).getInterest()));
                                editor.putString("id", String.valueOf(flexibleFDLists.get(flexibleFDLists.size() - 1).getArraylist().get(flexibleFDFrequencyLists.size() - 1).getId()));
                                editor.putString("frequencyDescription", String.valueOf(flexibleFDLists.get(flexibleFDLists.size() - 1).getArraylist().get(flexibleFDFrequencyLists.size() - 1).getFrequencyDescription()));
                                editor.commit();

                                // Simple interest on 1000: maturity = 1000 + 1000 × rate/100 ×
                                // tenure/12. Example: 8.5 % for 24 months gives 85 × 2 = 170,
                                // stored as "1170.0".
                                double interestrate = ((Double.parseDouble(sharedPref.getString("Interest", "")) / 100));

                                double finalinterest = interestrate * 1000;

                                double maturitynumeber = Double.parseDouble(sharedPref.getString("Tenure", ""));
                                double totalmaturitynumber = maturitynumeber / 12;
                                double maturityamountinterest = 1000 + finalinterest * totalmaturitynumber;
                                editor.putString("FdmaturityAmount", String.valueOf(maturityamountinterest));
                                editor.commit();
                                maturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
                                finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");
                            } else if (nonFDFrequencyLists.size() != 0) {
                                editor.putString("FdAmount", "1000");
                                editor.putString("Position", String.valueOf(nonFlexibleFDLists.size() - 1));
                                editor.putString("Tenureposition", String.valueOf(nonFlexibleFDLists.get(nonFlexibleFDLists.size() - 1).getI()));
                                editor.putBoolean("flexible", false);
                                editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                                editor.putString("Tenure", String.valueOf(nonFlexibleFDLists.get(nonFlexibleFDLists.size() - 1).getTenure()));
                                editor.putString("IsFlexible", String.valueOf(nonFlexibleFDLists.get(nonFlexibleFDLists.size() - 1).getIsflexible()));
                                editor.putString("Frequency", String.valueOf(nonFlexibleFDLists.get(nonFlexibleFDLists.size() - 1).getArraylist().get(nonFDFrequencyLists.size() - 1).getFrequencyInMonths()));
                                editor.putString("Interest", String.valueOf(nonFlexibleFDLists.get(nonFlexibleFDLists.size() - 1).getArraylist().get(nonFDFrequencyLists.size() - 1).getInterest()));
                                editor.putString("id", String.valueOf(nonFlexibleFDLists.get(nonFlexibleFDLists.size() - 1).getArraylist().get(nonFDFrequencyLists.size() - 1).getId()));
                                editor.putString("frequencyDescription", String.valueOf(nonFlexibleFDLists.get(nonFlexibleFDLists.size() - 1).getArraylist().get(nonFDFrequencyLists.size() - 1).getFrequencyDescription()));
                                editor.commit();

                                double interestrate = ((Double.parseDouble(sharedPref.getString("Interest", "")) / 100));

                                double finalinterest = interestrate * 1000;

                                double maturitynumeber = Double.parseDouble(sharedPref.getString("Tenure", ""));
                                double totalmaturitynumber = maturitynumeber / 12;
                                double maturityamountinterest = 1000 + finalinterest * totalmaturitynumber;
                                editor.putString("FdmaturityAmount", String.valueOf(maturityamountinterest));
                                editor.commit();
                                maturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
                                finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");
                            } else {
                                // This branch covers a successful response with no sub-account
                                // rows at all, and its "No deposit found" dialog uses code 10.
                                alertdialogs.customAlertDialog(CreateFdActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                            }
                        } else {
                            maturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
                            finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");
                        }
                        // The first fragment is added here with add. Later steps use replace on
                        // the same container.
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.my_frame, new FirstFdFRagment());
                        transaction.commit();
                        selectedstyle(textTv1, lineTv1, 1);

                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, "No Deposit", "No deposit found", 1990, "Done", "");
                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, response.getString("Title"),
                                response.getString("Message"), 18, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                    }
                } catch (JSONException e) {
                    // A JSON error shows the generic server error. A NumberFormatException is only
                    // logged, and the fragment transaction that follows the parsing is then
                    // skipped.
                    alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                } catch (NumberFormatException e) {
                    Log.e("catch", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(CreateFdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(CreateFdActivity.this)
                .addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fills the summary sheet from the stored selection and expands it, but does nothing if it is
     * already expanded. It also computes fromdate and todate, which createFd and the success
     * screen use.
     */
    private void getBottomSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            interestpayoutTv.setText("Interest paid out " + sharedPref.getString("frequencyDescription", ""));
            if (sharedPref.getBoolean("flexible", false)) {
                flexibleTv.setText("Breakable Fixed Deposit");
            } else {
                flexibleTv.setText("Non-Breakable Fixed Deposit");
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            lottieAnimation.playAnimation();
            fdbutton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(sharedPref.getString("FdAmount", ""))) {
                fdamountTv.setText(sharedPref.getString("FdAmount", ""));
                fdmaturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
                finalinterestTv.setText("@ " + sharedPref.getString("Interest", "") + "% p.a");
                // Days are counted as a flat 30 per month, so 12 months is shown as 360 days,
                // while todate below uses calendar-month addition.
                finaltenureTv.setText(sharedPref.getString("Tenure", "") + " months (" + Integer.parseInt(sharedPref.getString("Tenure", "")) * 30 + " days" + ")");
                Calendar calendar1 = Calendar.getInstance();
                // The date is built as "M/d/yyyy" from Calendar fields and reparsed with
                // "MM/dd/yyyy". Because the fields are separated by slashes, the parse accepts
                // single digits, and the result is reformatted as "dd MMM yyyy".
                fromdate = (calendar1.get(Calendar.MONTH) + 1) + "/" + calendar1.get(Calendar.DATE) + "/" + calendar1.get(Calendar.YEAR);
                try {
                    Date date = new SimpleDateFormat("MM/dd/yyyy").parse(fromdate);
                    fromdate = new SimpleDateFormat("dd MMM yyyy").format(date);
                } catch (ParseException e) {
                }
                // Calendar.add moves by whole months and clamps the day to the target month's
                // length, so the 31st plus one month lands on the last day of a 30-day month.
                calendar1.add(Calendar.MONTH, Integer.parseInt(sharedPref.getString("Tenure", "")));
                todate = (calendar1.get(Calendar.MONTH) + 1) + "/" + calendar1.get(Calendar.DATE) + "/" + calendar1.get(Calendar.YEAR);
                try {
                    Date date = new SimpleDateFormat("MM/dd/yyyy").parse(todate);
                    todate = new SimpleDateFormat("dd MMM yyyy").format(date);
                } catch (ParseException e) {
                }
                fromdateTv.setText("From " + fromdate);
                todateTv.setText("To " + todate);
            }
        }
    }

    /**
     * Submits the deposit using the OTP and the refno from the last OTP or resend response. All
     * other values come from the prefs, the referral text view and todate.
     */
    private void createFd(String otp) {
        String activity = "";
        // todate, in "dd MMM yyyy" form, is converted to "yyyy/MM/dd" for maturitydate. On a
        // ParseException the parameter goes out empty.
        try {
            Date date = new SimpleDateFormat("dd MMM yyyy").parse(todate);
            activity = new SimpleDateFormat("yyyy/MM/dd").format(date);
        } catch (ParseException e) {
// Invalid date was entered
        }
        // Spaces are stripped from each value except the referral code, which is appended exactly
        // as displayed.
        String url = UrlConstant.BASE_URL + "createFDv1_6?refNo=" + refno.replace(" ", "") + "&otp=" + otp.replace(" ", "") +
                "&membarId=" + memberID.replace(" ", "") + "&fdAmount=" + sharedPref.getString("FdAmount", "").replace(" ", "") +
                "&interest=" + sharedPref.getString("Interest", "").replace(" ", "") + "&tenure=" + sharedPref.getString("Tenure", "").replace(" ", "") +
                "&frequency=" + sharedPref.getString("Frequency", "").replace(" ", "") +
                "&maturityamount=" + sharedPref.getString("FdmaturityAmount", "").replace(" ", "") +
                "&maturitydate=" + activity.replace(" ", "") + "&frequencySetupId=" + sharedPref.getString("id", "").replace(" ", "") +
                "&isFlexible=" + sharedPref.getBoolean("flexible", false) +
                "&FrequencyDescription=" + sharedPref.getString("frequencyDescription", "").replace(" ", "") + "&Refercode=" + referalkeyTv.getText().toString();

        final ProgressDialog progressDialog = new ProgressDialog(CreateFdActivity.this);
        progressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("URL", String.valueOf(response));
                progressDialog.dismiss();
                String responseCode;
                try {

                    responseCode = response.getString("code").toString();
                    // Code 200 opens FdSuccessActivity with both display dates and the new fdNo.
                    // 305, 306 and 307 show dialogs with code 8, which callback answers by
                    // reopening the OTP dialog, and 403 shows the server's message with code 18.
                    if (responseCode.equals("200")) {
                        fdNo = response.getString("fdNo").toString();
                        Intent gotosuccess = new Intent(CreateFdActivity.this, FdSuccessActivity.class);
                        gotosuccess.putExtra("fromDate", fromdate);
                        gotosuccess.putExtra("fdNo", fdNo);
                        gotosuccess.putExtra("ToDate", todate);
                        startActivity(gotosuccess);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    } else if (responseCode.equals("305")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(CreateFdActivity.this, response.getString("Title"),
                                response.getString("Message"), 18, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                    }

                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(CreateFdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(CreateFdActivity.this)
                .addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Countdown label of the most recently built OTP dialog. The shared timer writes to whichever
     * view this holds at each tick.
     */
    private TextView timings;


    /**
     * Requests a fresh OTP with the same parameters as fdotpGenerate. A 200 replaces refno, so the
     * next createFd pairs the new OTP with the new reference. Results appear as Snackbars on
     * coordinatorLayout rather than as dialogs.
     */
    private void resendotptomobile1() {
        String url = UrlConstant.BASE_URL + "ResendOTPFDv1_6_5?membarId=" + memberID
                + "&mobileno=" + mobilenumber.trim() + "&isFlexible=" + sharedPref.getBoolean("flexible", false)
                + "&fdAmount=" + sharedPref.getString("FdAmount", "").replace(" ", "")
                + "&FrequencyDescription=" + sharedPref.getString("frequencyDescription", "").replace(" ", "")
                + "&interest=" + sharedPref.getString("Interest", "").replace(" ", "")
                + "&tenure=" + sharedPref.getString("Tenure", "").replace(" ", "")
                + "&frequency=" + sharedPref.getString("Frequency", "").replace(" ", "");

        final ProgressDialog progressDialog = new ProgressDialog(CreateFdActivity.this);
        progressDialog.setMessage("Resending OTP. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("res", String.valueOf(response));
                progressDialog.dismiss();
                // responseCode starts empty, so an unreadable code falls through to the failure
                // Snackbar. In that case two Snackbars are made, and the second replaces the
                // first.
                String responseCode = "";
                try {

                    responseCode = response.getString("code").toString();

                } catch (JSONException e) {
                    snackbar = Snackbar.make(coordinatorLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                if (responseCode.equals("200")) {
                    try {
                        refno = response.getString("refNo").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    snackbar = Snackbar.make(coordinatorLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                    snackbar.show();

                } else {
                    snackbar = Snackbar.make(coordinatorLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                snackbar = Snackbar.make(coordinatorLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(CreateFdActivity.this)
                .addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Moves forward from step i to step i+1: 2 shows TenureFdFRagment, 3 shows FrequencyFdFRagment
     * and 4 expands the summary sheet. Both fragments receive the two product lists as
     * Serializable arguments. The balloon animation runs only the first time a step is reached,
     * and only while flag is false.
     */
    public void getValue(int i) {
        // Resets the arrow rotation. Steps 3 and 4 turn it to -90 below.
        first_button.setRotation(360);
        currentpostion = i + 1;
        if (visitedpostiom < currentpostion) {
            visitedpostiom = currentpostion;
            if (flag == false) {
                getAnimationnn(i);
            }
        }
        // Setting flag before the sheet opens stops any further step animations from here on.
        if (currentpostion == 4) {
            flag = true;
            getBottomSheet();
            first_button.setRotation(-90);
        }
        if (currentpostion == 3) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            first_button.setRotation(-90);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", (Serializable) flexibleFDLists);
            bundle.putSerializable("nonflexible", (Serializable) nonFlexibleFDLists);
            FrequencyFdFRagment listFragment = new FrequencyFdFRagment();
            listFragment.setArguments(bundle);
            this.transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.my_frame, listFragment);
            transaction.commit();
            // getheadlist dims all the headers, then selectedstyle lights the one for the new
            // step.
            getheadlist();
            selectedstyle(textTv3, lineTv3, 1);
        }
        if (currentpostion == 2) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", (Serializable) flexibleFDLists);
            bundle.putSerializable("nonflexible", (Serializable) nonFlexibleFDLists);
            TenureFdFRagment listFragment = new TenureFdFRagment();
            listFragment.setArguments(bundle);
            this.transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.my_frame, listFragment);
            transaction.commit();
            getheadlist();
            selectedstyle(textTv2, lineTv2, 1);
        }
    }

    /**
     * Handles the toolbar arrow the same way as onBackPressed: it closes the sheet if open,
     * otherwise steps back with getlist, or at step 1 asks for confirmation through closemethod.
     * super is not called, so no default Up navigation happens.
     */
    @Override
    public boolean onSupportNavigateUp() {

        // Clamps step 4, the open sheet, down to 3 before deciding where to go.
        if (currentpostion >= 3) {
            currentpostion = 3;
        }
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                getAnimationnn();
                currentpostion = 3;
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);
            } else {
                if (currentpostion == 1) {
                    closemethod();
                } else {
                    getlist();
                }
            }
        } else {
            if (currentpostion == 1) {
                closemethod();
            } else {
                getlist();
            }
        }
        return false;
    }

    /**
     * Moves back one step. From 2 it returns to FirstFdFRagment with the close icon, and from 3 it
     * returns to TenureFdFRagment, but only when FdAmount is set. Because the first branch sets
     * currentpostion to 1, a single call never moves back two steps.
     */
    private void getlist() {
        first_button.setRotation(360);
        Log.e("aa", String.valueOf(balloonIndex));
        if (currentpostion == 2) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", (Serializable) flexibleFDLists);
            bundle.putSerializable("nonflexible", (Serializable) nonFlexibleFDLists);
            FirstFdFRagment listFragment = new FirstFdFRagment();
            listFragment.setArguments(bundle);
            this.transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
            this.transaction.replace(R.id.my_frame, listFragment);
            transaction.commit();
            getheadlist();
            selectedstyle(textTv1, lineTv1, 1);
            currentpostion = 1;
        }
        if (currentpostion == 3) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            // This local handle on "FixedDeposit" shadows the field and reads the same store.
            SharedPreferences sharedPref = getSharedPreferences("FixedDeposit", MODE_PRIVATE);
            if (!sharedPref.getString("FdAmount", "").isEmpty()) {
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable("flexible", (Serializable) flexibleFDLists);
                bundle.putSerializable("nonflexible", (Serializable) nonFlexibleFDLists);
                TenureFdFRagment listFragment = new TenureFdFRagment();
                listFragment.setArguments(bundle);
                this.transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
                this.transaction.replace(R.id.my_frame, listFragment);
                transaction.commit();
                getheadlist();
                selectedstyle(textTv2, lineTv2, 1);
                currentpostion = 2;
            }
        }

    }

    /**
     * Uses the same logic as onSupportNavigateUp. super.onBackPressed is never called, so back
     * only leaves the screen through closemethod's confirmation.
     */
    @Override
    public void onBackPressed() {
        if (currentpostion >= 3) {
            currentpostion = 3;
        }
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                getAnimationnn();
                currentpostion = 3;
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);
            } else {
                if (currentpostion == 1) {
                    closemethod();
                } else {
                    getlist();
                }
            }
        } else {
            if (currentpostion == 1) {
                closemethod();
            } else {
                getlist();
            }
        }
    }

    /**
     * Slides the help image left by 100 px per call and moves the balloon to currentindex thirds
     * of the screen width. Example on a 1080 px wide screen: step becomes 360, so currentindex 2
     * targets 720, and scrollOffset goes from 10 to -90 on the first call.
     */
    private void getAnimationnn(int currentindex) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int hieght = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + hieght);
        step = width / 3;
        // The offset is lowered even when flag is true and nothing animates, so later reverse
        // animations start from the lowered value.
        float scaleOffset = scrollOffset - 100;
        scrollOffset = scaleOffset;
        if (flag == false) {
            // runOnUiThread runs the block at once when already on the main thread, as it is from
            // click handlers and getValue.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scrollview, "translationX", scrollOffset);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(baloonlayout, "translationX", step * currentindex);
                    objectAnimator3.setDuration(500);
                    objectAnimator3.start();
                }
            });
        }


    }

    /**
     * Reverse animation used when back, Up or fdbutton collapses the sheet. The help image goes to
     * scrollOffset + 100 without storing that value, and the balloon goes to step minus step ×
     * balloonIndex, which is one step width since balloonIndex stays 0.
     */
    private void getAnimationnn() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int hieght = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + hieght);
        if (flag == false) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(scrollview, "translationX", scrollOffset + 100);
                    objectAnimator2.setDuration(500);
                    objectAnimator2.start();
                    ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(baloonlayout, "translationX", step - (step * balloonIndex));
                    objectAnimator4.setDuration(500);
                    objectAnimator4.start();
                }
            });
        }

    }

    /**
     * Highlights one step header and shows its underline view. Callers run getheadlist first, so
     * only one header is highlighted at a time.
     */
    private void selectedstyle(TextView textView, TextView setup, int position) {
        textView.setTextColor(Color.parseColor("#ffffff"));
        setup.setVisibility(View.VISIBLE);
    }

    private void unselectedstyle(TextView textView, TextView setup, int position) {
        textView.setTextColor(Color.parseColor("#cecece"));
        setup.setVisibility(View.GONE);
    }

    /**
     * Resets all three step headers to the dim colour and hides their underlines.
     */
    private void getheadlist() {
        textTv1.setTextColor(Color.parseColor("#cecece"));
        textTv2.setTextColor(Color.parseColor("#cecece"));
        textTv3.setTextColor(Color.parseColor("#cecece"));
        lineTv1.setVisibility(View.GONE);
        lineTv2.setVisibility(View.GONE);
        lineTv3.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the code string received: "8" reopens the OTP dialog, "401" does nothing,
     * "1001" reopens the referral dialog, and "18" returns to First with CLEAR_TOP and NEW_TASK.
     * Any other value finishes this activity, and because matches needs the whole string to equal
     * the code, "80" also finishes it.
     */
    @Override
    public void callback(String position) {
        if (position.matches("8")) {
            succesotp();
        } else if (position.matches("401")) {
            // valid referral code confirmed, nothing more to do
        } else if (position.matches("1001")) {
            getAlertdialogforreferalcode();
        } else if (position.matches("18")) {
            Intent revert_login = new Intent(this, First.class);
            revert_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            revert_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(revert_login);
        } else {
            finish();
        }
    }

    private void failed() {

    }

    /**
     * Asks for confirmation before abandoning the flow and shows the current selection. Ok clears
     * the "FixedDeposit" store, opens BottomNavigationActivty and finishes this activity, while
     * Cancel leaves everything as it is.
     */
    private void closemethod() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CreateFdActivity.this);
        LayoutInflater factory1 = LayoutInflater.from(CreateFdActivity.this);
        View dialogView = factory1.inflate(R.layout.closefd_confim_dialog, null);
        TextView dialogamount, dialogtenure, dialogtype, dialoginterest, dialogmaturityamount;
        dialogamount = (TextView) dialogView.findViewById(R.id.dialogamount);
        dialogtenure = (TextView) dialogView.findViewById(R.id.dialogtenure);
        dialogtype = (TextView) dialogView.findViewById(R.id.dialogflexible);
        dialoginterest = (TextView) dialogView.findViewById(R.id.dialoginterest);
        dialogmaturityamount = (TextView) dialogView.findViewById(R.id.dialgprematurityamount);

        dialogamount.setText(" " + sharedPref.getString("FdAmount", ""));
        dialoginterest.setText("@" + sharedPref.getString("Interest", "") + "% p.a");
        dialogtenure.setText("Over " + sharedPref.getString("Tenure", "") + " months");

        if (Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) >= 1000
                && Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) <= 10000000) {
            dialogmaturityamount.setText(" " + sharedPref.getString("FdmaturityAmount", ""));
        } else {
            dialogmaturityamount.setText("--");
        }

        // getfdlist stores IsFlexible as the string "true" or "false", separately from the boolean
        // flexible key.
        if (sharedPref.getString("IsFlexible", "").matches("true")) {
            dialogtype.setText("Flexible");
        } else {
            dialogtype.setText("Non Flexible");
        }

        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                editor.clear();
                editor.commit();
                Intent i = new Intent(CreateFdActivity.this, BottomNavigationActivty.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Public hook that refreshes the running summary and records whether step 1 may be left. With
     * s false it shows "--" and first_button no longer advances from step 1.
     */
    public void getFirstfragDetail(boolean s) {
        if (s) {
            if (Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) >= 1000
                    && Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) <= 10000000) {
                maturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
            } else {
                maturityamountTv.setText("--");
            }
        } else {
            maturityamountTv.setText("--");
        }
        finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");
        firstflag = s;
    }

    /**
     * Works like getFirstfragDetail for step 2, and getthirdfragDetail does the same for step 3.
     * Both show the stored maturity amount without the 1000 to 10000000 range check.
     */
    public void getsecondfragDetail(boolean s) {
        maturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
        finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");
        secondfrag = s;
    }

    public void getthirdfragDetail(boolean s) {
        maturityamountTv.setText(sharedPref.getString("FdmaturityAmount", ""));
        finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");
        thirdfrag = s;
    }


    /**
     * When the user comes back to this screen with the sheet open, the balance check is redone
     * against the Balance stored now. Otherwise the flow restarts at step 1 with a new
     * FirstFdFRagment, and the stored selection is kept.
     */
    @Override
    protected void onRestart() {
        Log.e("sssj", sharedPref2.getString("Balance", null));
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) <=
                    Double.parseDouble(sharedPref2.getString("Balance", null))) {
                confirmbutton.setText("Confirm");
                fundinsufficientTv.setVisibility(View.GONE);
            } else {
                Log.e("sssj", sharedPref2.getString("Balance", null));
                fundinsufficientTv.setVisibility(View.VISIBLE);
                confirmbutton.setText("Load money & Proceed");
            }
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
            transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", (Serializable) flexibleFDLists);
            bundle.putSerializable("nonflexible", (Serializable) nonFlexibleFDLists);
            FirstFdFRagment listFragment = new FirstFdFRagment();
            listFragment.setArguments(bundle);
            this.transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
            transaction.replace(R.id.my_frame, listFragment);
            // The state-loss variant is used because onRestart runs after onStop, when instance
            // state may already be saved and a plain commit could throw. It also applies the
            // replacement at once, before getheadlist and selectedstyle run.
            transaction.commitNowAllowingStateLoss();
            getheadlist();
            selectedstyle(textTv1, lineTv1, 1);
            currentpostion = 1;
        }
        super.onRestart();
    }
}
