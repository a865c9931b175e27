/*
 * Runs the four-step screen for opening a recurring deposit. It loads the available plans and
 * limits, shows three fragments in turn, then shows a bottom-sheet summary. It confirms the
 * deposit with a one-time code sent by the server. The current selection lives in the
 * "RecurringDeposit" shared preferences under keys such as RdAmount, Tenure, Interest, day and
 * month: onCreate clears them and getfdlist seeds a default. The step index currentpostion moves
 * forward through getValue and back through getlist, onBackPressed and onSupportNavigateUp.
 * Confirming calls fdotpGenerate, whose refNo succesotp and createFd send back with the entered
 * code; alert codes come back through callback.
 */
package com.example.shirs.coop.ActivityPackage;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import java.io.IOException;
import java.text.DateFormat;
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
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ShowListenerResponse. Its callback branches on the same numbers this class passes as
 * codes to customAlertDialog (8, 18, 401, 1001), and any other code finishes the activity.
 */
public class CreateRdActivity extends AppCompatActivity implements ShowListenerResponse{
    int v = 10;

    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private LinearLayout llBottomSheet, baloonlayout;
    private ImageView scrollview;
    private TextView maturityamountTv, finaltermsTv;
    private LottieAnimationView lottieAnimation;
    private FloatingActionButton first_button, fdbutton;
    private Button confirmbutton;
    private Basesalertdialog alertdialogs;
    private String memberID, mobilenumber;
    /**
     * The passcode values are read once in onCreate from the userLoggedIn store. Together with
     * memberID and Token they form the four session headers added to every request in this class.
     */
    public String Sparkpasscode;
    public String SparkpasscodeType;
    private String Token;
    /**
     * Reference number returned with the OTP request. createFd must send it along with the entered
     * code, and a successful resend replaces it.
     */
    private String refno;
    private TextView timings, textTv1, textTv2, textTv3, lineTv1, lineTv2, lineTv3, finaltenureTv, finalinterestTv,
            fdmaturityamountTv, fdamountTv, fromdateTv, todateTv, creditingTv, referalkeyTv;
    private String referalcode;
    private TextView interestpayoutTv, flexibleTv, fdrates, change;
    /**
     * Maturity value computed for the default plan in getfdlist, stored as text under
     * RdmaturityAmount.
     */
    private double fdamount;
    private View linearLayout;
    /**
     * Filled from accountListMain in getfdlist and split by each entry's isFlexible flag. Both
     * lists are passed to the fragments as Serializable Bundle arguments.
     */
    private ArrayList<FlexbileRdlist> flexibleRDLists;
    private ArrayList<NonFlexbileRdlist> nonFlexibleRDLists;
    private Snackbar snackbar;
    /**
     * Balloon step width in pixels. getAnimationnn(int) sets it to a third of the screen width,
     * for example 360 on a 1080-pixel-wide display; it stays 10 until then.
     */
    int i = 10;
    /**
     * Horizontal offset of the help image. Each forward animation lowers it by 100, so it goes 10,
     * -90, -190, and the back animation moves the image to j + 100.
     */
    float j = 10;
    /**
     * Set by any bottom-sheet state change and on reaching step 4. While it is true, both
     * getAnimationnn methods skip their animations, so the balloon stops moving for the rest of
     * the activity's life.
     */
    Boolean flag = false;

    private String fdNo;
    /**
     * Step index: 1 to 3 select a fragment and 4 means the summary sheet is open. Back navigation
     * clamps values above 3 to 3 before it acts.
     */
    private int k2, k1 = 0, currentpostion = 1;
    private CountDownTimer countdowntimer;
    private TabLayout tabLayout;
    /**
     * Highest step reached so far, starting at 0. getValue animates the balloon only when it moves
     * past this value, so revisiting a step does not move the balloon again.
     */
    private int visitedpostiom;
    /**
     * sharedPref is the RecurringDeposit store holding the current selection and server limits.
     * sharedPref2 is the userLoggedIn store with session values and the base URL state.
     */
    private SharedPreferences sharedPref, sharedPref2;
    private SharedPreferences.Editor editor, editor1;
    /**
     * Display dates in "dd MMM yyyy", built in getBottomSheet. createFd converts them to
     * yyyy-MM-dd for the server, and RdSuccessActivity receives them unchanged as extras.
     */
    private String fromdate, todate;
    /**
     * Set through the get...fragDetail methods. first_button advances from step 1 only while
     * firstflag is true and from step 2 only while secondfrag is true.
     */
    private boolean firstflag = true ,secondfrag=true,thirdfrag=true;
    private FragmentTransaction transaction;


    /**
     * Reads the session and clears the previous selection, then queues the plan request. It wires
     * the toolbar, the bottom sheet and the buttons. The first fragment is added only when the
     * plan response arrives.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createrd);
        // The en-IN default locale decides the month names that getBottomSheet, createFd and
        // dateformat parse and format, and the format used in the timer's String.format.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);


        linearLayout = (CoordinatorLayout) findViewById(R.id.fdLayout);

        // The userLoggedIn store supplies the session values below and receives "from" = "rd".
        // commit writes synchronously, so the value is saved before any request is queued.
        sharedPref2 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor1 = sharedPref2.edit();
        editor1.putString("from", "rd");
        editor1.commit();

        // UrlConstant.BASE_URL must be set before getfdlist builds its URL from it.
        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate", ""));
        // Clearing the RecurringDeposit store drops any selection left from an earlier visit, so
        // getfdlist always seeds a fresh default.
        sharedPref = getSharedPreferences("RecurringDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.clear();
        editor.commit();

        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Token = sharedPref2.getString("Token", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");

        alertdialogs = new Basesalertdialog(CreateRdActivity.this);
        flexibleRDLists = new ArrayList<>();
        nonFlexibleRDLists = new ArrayList<>();

        textTv1 = findViewById(R.id.text1);
        textTv2 = findViewById(R.id.text2);
        textTv3 = findViewById(R.id.text3);
        lineTv1 = findViewById(R.id.line1);
        lineTv2 = findViewById(R.id.line2);
        lineTv3 = findViewById(R.id.line3);

        maturityamountTv = findViewById(R.id.maturityamount);
        finaltermsTv = findViewById(R.id.finalterms);

        first_button = findViewById(R.id.first_button);


        // getfdlist only queues an asynchronous Volley request. Its listener runs on the main
        // thread after onCreate returns, so every view it touches (maturity, terms and tab views)
        // is already found by then.
        try {
            getfdlist();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Greys all three tab labels and hides their underlines until the plan response highlights
        // tab 1.
        getheadlist();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater inflator = LayoutInflater.from(this);
        ActionBar actionBar = getSupportActionBar();
        // Custom action-bar layout. The fdrates view is looked up inside this inflated view, not
        // in the activity layout.
        View myView = inflator.inflate(R.layout.openrdactionbar, null);
        actionBar.setCustomView(myView);
        actionBar.setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Open RD");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        fdbutton = findViewById(R.id.button);
        // find the bottom sheet view
        llBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        // init the bottom sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);

        // Not hideable, so the sheet rests only collapsed or expanded.
        bottomSheetBehavior.setHideable(false);

        interestpayoutTv = findViewById(R.id.interestpayout);
        lottieAnimation = (LottieAnimationView) findViewById(R.id.animation_view);
        flexibleTv = findViewById(R.id.flexible);
        baloonlayout = (LinearLayout) findViewById(R.id.baloonlayout);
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
        creditingTv = findViewById(R.id.crediting);
        change = findViewById(R.id.change);
        referalkeyTv = findViewById(R.id.referalkey);

        // Prefills the referral code from the stored "referencecode". The confirm button refuses
        // to go on while this text is empty.
        referalkeyTv.setText(sharedPref2.getString("referencecode",""));


        // Each setState call made inside this callback triggers the callback again with the new
        // state. A drag is turned into expanded, and any other settled state other than expanded
        // ends collapsed, with fdbutton hidden.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                flag = true;
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // keep the sheet open while it is being dragged
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                    case BottomSheetBehavior.STATE_EXPANDED:
                        break;
                    // Collapsed or hidden both end collapsed, and the button that closes
                    // the sheet is hidden.
                    default:
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        fdbutton.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });






        // Opens the referral dialog, where the user can replace the prefilled code after the
        // server has verified it.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAlertdialogforreferalcode();
            }
        });

        // Hidden until getBottomSheet expands the sheet. It is the control inside the sheet that
        // collapses the summary back to step 3.
        fdbutton.setVisibility(View.GONE);
        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_button.setVisibility(View.VISIBLE);


                // Acts only while the sheet is expanded. Animating with count 3 and setting
                // currentpostion to 3 returns to the schedule step without rebuilding its
                // fragment.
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

                // A non-empty referral code starts the OTP request. An empty one shows an alert
                // with code 1001, and callback answers that code by reopening the referral dialog.
                if(!referalkeyTv.getText().toString().isEmpty()) {
                    fdotpGenerate();
                }
                else{
                    alertdialogs.customAlertDialog(CreateRdActivity.this,"Referral code","Please enter valid referral code.",1001,"Ok","");
                }


            }
        });

        fdrates = (TextView) myView.findViewById(R.id.fdrates);

        fdrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FdChartWebviewActivity with the extra "type" set to "RD".
                Intent intent = new Intent(CreateRdActivity.this, FdChartWebviewActivity.class);
                intent.putExtra("type", "RD");

                startActivity(intent);

            }
        });


        // Advances one step, but first refreshes the footer. It shows RdmaturityAmount only when
        // RdAmount lies within [minamount, maxamount]; for example, min 100, max 10000 and amount
        // 50 give "--". All three keys must hold numbers, because Double.parseDouble throws on an
        // empty string.
        first_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Double.parseDouble(sharedPref.getString("RdAmount", ""))>=Double.parseDouble(sharedPref.getString("minamount", "")) &&
                        Double.parseDouble(sharedPref.getString("RdAmount", ""))<=Double.parseDouble(sharedPref.getString("maxamount", ""))) {

                    maturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));
                }
                else{
                    maturityamountTv.setText("--");
                }
                finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");

                // Below step 3, the step advances only when the flag for the current fragment is
                // true; otherwise the click does nothing. At step 3 or beyond, getValue(3) moves
                // to step 4 and opens the summary sheet.
                if (currentpostion < 3) {

                    if (currentpostion == 3 && thirdfrag == true) {
                        getValue(3);
                    } else if (currentpostion == 2 && secondfrag == true) {
                        getValue(2);
                    } else if (currentpostion == 1 && firstflag == true) {
                        getValue(1);
                    }
                }
                else{
                    getValue(3);
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing into a dialog view and stops onFinish from running
        // after the activity is gone.
        if (countdowntimer != null) {
            countdowntimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancelable dialog for entering a referral code. Submit strips all spaces and
     * verifies the code with getReferal. An empty entry shows the 1001 alert, which reopens this
     * dialog through callback, so the user loops until a code is sent or Cancel is pressed.
     */
    private void getAlertdialogforreferalcode() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CreateRdActivity.this);

        View mView = LayoutInflater.from(CreateRdActivity.this).inflate(R.layout.referal_layout, null);

        final EditText referal = mView.findViewById(R.id.referalcodedialog);


        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();

                referalcode = referal.getText().toString();

                if(!referalcode.isEmpty()) {
                    getReferal(referalcode.replace(" ", ""));
                }
                else{
                    alertdialogs.customAlertDialog(CreateRdActivity.this,"Referral code","Please enter valid referral code.",1001,"Ok","");
                }


            }
        });

        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        mBuilder.setView(mView);
        mBuilder.show();
    }

    /**
     * Verifies a referral code through Retrofit instead of Volley. Each call builds a new OkHttp
     * client, whose interceptor adds the same four session headers the Volley requests send, and a
     * new Retrofit instance.
     */
    private void getReferal(final String referal) {

        // Refreshes UrlConstant.BASE_URL from "urlstate" before the Retrofit builder reads it as
        // the base URL.
        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate", ""));
        OkHttpClient okClient = new OkHttpClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Request request = chain.request()
                                .newBuilder()
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .addHeader("SPARK_KEY_ID", memberID)
                                .addHeader("SPARK_KEY_PASSCODE", Sparkpasscode)
                                .addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType)
                                .addHeader("TOKEN", Token)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();


        Retrofit adapter = new Retrofit.Builder()
                .client(okClient)
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final Api api = adapter.create(Api.class);

        Call<VersionResponse> call = api.getActiveReferralCode(referal);

        // The progress dialog is made non-cancelable after show(); both callbacks dismiss it.
        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(CreateRdActivity.this);
        progressDoalog.setMessage("Verifying referral code.....Please wait.");
        progressDoalog.show();
        progressDoalog.setCancelable(false);


        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, retrofit2.Response<VersionResponse> response) {
                progressDoalog.dismiss();
                // code stays null when the body is null or getCode throws, so such a reply falls
                // to the invalid-code alert below.
                String code = null;
                try {
                     code = response.body().getCode();
                }
                catch(Exception e){

                }
                // Only "200" accepts the code. The referral text is updated and a success alert
                // shows with code 401, for which callback does nothing, so the screen stays as it
                // is.
                if ("200".equals(code)) {
                    referalkeyTv.setText(referal);
                    alertdialogs.customAlertDialog(CreateRdActivity.this,R.mipmap.tick,"Success","Valid referral code.",401,"Ok","");
                }
                else{
                    alertdialogs.customAlertDialog(CreateRdActivity.this,"Referral code","Please enter valid referral code.",1001,"Ok","");
                }

            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                // A network failure only dismisses the progress dialog; no message shows and the
                // referral text keeps its previous value.
                progressDoalog.dismiss();
            }
        });
    }

    /**
     * Asks the server to send an OTP for the selection stored in RecurringDeposit. A "200" reply
     * saves refNo and opens the OTP dialog through succesotp. "403" shows the server's own title
     * and message with code 18, which callback turns into a return to First.
     */
    private void fdotpGenerate() {


        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(CreateRdActivity.this);
        progressDoalog.setMessage("Opening Recurring Deposit. Please wait...");
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        // Each value goes straight into the query string with its spaces removed. The flexible
        // flag appears as "true" or "false".
        String url = UrlConstant.BASE_URL + "createOTPRDSDK?membarId=" + memberID + "&isFlexible=" + sharedPref.getBoolean("flexible", false) + "&RDAmount=" + sharedPref.getString("RdAmount", "").replace(" ", "") + "&FrequencyDescription=" + sharedPref.getString("frequencyDescription", "").replace(" ", "")
                + "&interest=" + sharedPref.getString("Interest", "").replace(" ", "") + "&tenure=" + sharedPref.getString("Tenure", "").replace(" ", "");

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDoalog.cancel();
                String responseCode;
                try {
                    responseCode = response.getString("code").toString();

                    if (responseCode.equals("200")) {
                        Log.e("listsize", response.toString());


                        refno = response.getString("refNo").toString();
                        succesotp();


                    }
                    else if (responseCode.matches("300")) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");

                    }
                    else if (responseCode.equals("403")) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");

                    }
                    else if (responseCode.matches(UrlConstant.RD_TIME_OUT)) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, "Schedule time out ", "The cut-off time for opening the RD today has passed. Your RD will start on the next date slot by choosing schedule.", 10, "Done", "");

                    }
                    else {
                        alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);

                    }

                }
                catch (Exception e) {

                    alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDoalog.cancel();
                // isNetworkAvailable decides between the server-error and no-connection dialogs,
                // so a dropped connection gets its own message.
                if(Basesalertdialog.isNetworkAvailable(CreateRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);
                }
                else{
                    alertdialogs.internetconnectionerrorshow(CreateRdActivity.this,1);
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

                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // With caching off, zero retries and a 20-second timeout (20000 ms), each call reaches the
        // server at most once. A slow reply goes to the error listener instead of being re-sent.
        stringRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        MySingleton.getInstance(CreateRdActivity.this).addToRequestQueue(stringRequest);



    }


    /**
     * Builds the OTP entry dialog. callback also rebuilds it after any alert with code 8: a wrong
     * length, an invalid or expired OTP, or insufficient funds. Each rebuild finds new views, but
     * the countdown and refno carry over.
     */
    private void succesotp() {
        try {


            AlertDialog.Builder mBuilder = new AlertDialog.Builder(CreateRdActivity.this);

            View mView = LayoutInflater.from(CreateRdActivity.this).inflate(R.layout.registered_otp, null);

            final EditText otp1 = mView.findViewById(R.id.otp1);
            // timings is a field, so the long-lived timer always writes to the text view of the
            // most recently built dialog.
            timings = mView.findViewById(R.id.timeings);

            final TextView resendotp = mView.findViewById(R.id.resendotp);


            // The timer is created only once per OTP request and survives the dialog being rebuilt
            // through code 8. The ten minutes (600000 ms, ticking every 1000 ms) therefore keep
            // counting across retries. Cancel, a successful createRD or leaving the screen stops it.
            if (countdowntimer == null) {

                countdowntimer = new CountDownTimer(600000, 1000) {


                    public void onTick(long arg0) {
                        // For example, 125000 ms left gives 125 seconds, that is 2 minutes and 5
                        // seconds, shown as " 2:05"; %02d keeps two digits for the seconds.
                        int seconds = (int) (arg0 / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        timings.setText(" " + minutes + ":" + String.format("%02d", seconds));


                    }

                    public void onFinish() {
                        // Clearing the field lets the next succesotp call start a fresh ten-minute
                        // timer.
                        countdowntimer = null;
                        failed();
                    }
                };
                countdowntimer.start();
            }


            // Resending keeps the dialog open and the timer running; only refno changes.
            resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendotptomobile1();
                }
            });
            mBuilder.setCancelable(false);
            mBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, int i) {


                    final String omsg = otp1.getText().toString();


                    // Exactly five characters are required. AlertDialog buttons close the dialog
                    // after the click, so the alert uses code 8 to bring it back through callback.
                    if (omsg.isEmpty() || omsg.length() != 5) {
                        alertdialogs.customAlertDialog(CreateRdActivity.this, "OTP verification", "Please enter the 5 digit OTP", 8, "Done", "");
                    } else {

                        dialogInterface.cancel();

                        // createFd throws ParseException when the stored dates cannot be parsed.
                        // It is caught here and no request is sent.
                        try {
                            createFd(omsg);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.e("aaa", "crashing");
                        }


                    }
                }
            });

            mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    // Cancel stops the timer and clears the field, so the next OTP request starts
                    // a full ten minutes.
                    if (countdowntimer != null) countdowntimer.cancel();
                    countdowntimer = null;
                }
            });
            mBuilder.setView(mView);
            mBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the plans and limits. On "200" it clears the store and saves the maximum interests,
     * the amount limits and Iscompounding. It then fills both lists, seeds a default selection and
     * adds FirstRdFRagment as step 1.
     */
    private void getfdlist() throws JSONException {

        // Fresh lists replace those made in onCreate; later Bundles pass these list objects to the
        // fragments.
        flexibleRDLists = new ArrayList<>();
        nonFlexibleRDLists = new ArrayList<>();

        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(CreateRdActivity.this);
        progressDoalog.setMessage("Fetching details. Please wait...");
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        String url = UrlConstant.BASE_URL + "getActiveRdsNew?membarId=" + memberID;
        Log.e("aaa", url);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("aaa", response.toString());
                progressDoalog.cancel();
                String responseCode;
                try {
                    responseCode = response.getString("code").toString();

                    if (responseCode.equals("200")) {
                        // The store is cleared and committed again before the limits are saved, so
                        // the emptiness check on RdAmount below runs on a cleared store.
                        editor.clear();
                        editor.commit();
                        String flexibleinterest = response.getString("RDFlexibleMaxInterest").toString();
                        String NonflexibleInterest = response.getString("RDNonFlexibleMaxInterest").toString();
                        String maxamount = response.getString("MaxRDAmmount").toString();
                        String minamount = response.getString("MinRDAmount").toString();
                        Log.e("min_amount", minamount);
                        // getBoolean throws when Iscompounding is missing or not a boolean; the
                        // JSONException catch shows that as a server error.
                        final Boolean isCompounding = response.getBoolean("Iscompounding");

                        editor.putString("FlexibleMaxInterest", flexibleinterest);
                        editor.putString("NonFlexibleMaxInterest", NonflexibleInterest);
                        editor.putString("maxamount", maxamount);
                        editor.putString("minamount", minamount);
                        editor.putBoolean("isCompounding",isCompounding);
                        editor.commit();
                        JSONArray fdjsonarray = response.getJSONArray("accountListMain");
                        // Entries are kept in server order within each list. The default below
                        // takes the last entry of a list.
                        for (int k = 0; k < fdjsonarray.length(); k++) {
                            final JSONObject jsonObject1 = fdjsonarray.getJSONObject(k);


                            final double interest = jsonObject1.getDouble("interest");
                            final Boolean isFlexible = jsonObject1.getBoolean("isFlexible");
                            final int tenure = jsonObject1.getInt("tenure");
                            final String frequencydescription = jsonObject1.getString("frequencydescription");
                            final int fdsetupid = jsonObject1.getInt("id");

                            if (isFlexible) {

                                flexibleRDLists.add(new FlexbileRdlist(fdsetupid, tenure, frequencydescription, interest));

                            } else {

                                nonFlexibleRDLists.add(new NonFlexbileRdlist(fdsetupid, tenure, frequencydescription, interest));

                            }
                        }

                        // Default selection: an instalment of 1000 and the last flexible entry, or
                        // the last non-flexible entry when there are no flexible ones. Position
                        // records that index; for example, three flexible entries give "2".
                        if (TextUtils.isEmpty(sharedPref.getString("RdAmount", ""))) {
                            if (flexibleRDLists.size() != 0) {
                                editor.putString("RdAmount", "1000");
                                editor.putString("Position", String.valueOf(flexibleRDLists.size() - 1));
                                editor.putBoolean("flexible", true);
                                editor.putString("Tenure", String.valueOf(flexibleRDLists.get(flexibleRDLists.size() - 1).getTenure()));
                                editor.putString("IsFlexible", String.valueOf(true));
                                editor.putString("Interest", String.valueOf(flexibleRDLists.get(flexibleRDLists.size() - 1).getInterest()));
                                editor.putString("id", String.valueOf(flexibleRDLists.get(flexibleRDLists.size() - 1).getId()));
                                editor.putString("frequencyDescription", String.valueOf(flexibleRDLists.get(flexibleRDLists.size() - 1).getFrequencyDescription()));
                                editor.commit();
                                // Iscompounding chooses monthly compounding (RDCalculation) or
                                // simple interest (simpleRDCalculation). Both are given the stored
                                // interest, the instalment 1000 and the tenure in months.
                                if(isCompounding==true) {
                                    fdamount = RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                            1000, Double.parseDouble(sharedPref.getString("Tenure", "")));
                                }
                                else{
                                    fdamount = simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                            1000, Double.parseDouble(sharedPref.getString("Tenure", "")));
                                }

                                Log.e("Aaaa", String.valueOf(fdamount));

                                // Saved as the raw double text, for example "2030.1", and shown
                                // unrounded in the footer and the summary.
                                editor.putString("RdmaturityAmount", String.valueOf(fdamount));
                                editor.commit();
                                maturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));
                                finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");


                            } else if (nonFlexibleRDLists.size() != 0) {

                                editor.putString("RdAmount", "1000");
                                editor.putString("Position", String.valueOf(nonFlexibleRDLists.size() - 1));
                                editor.putBoolean("flexible", false);
                                editor.putString("Tenure", String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size() - 1).getTenure()));
                                editor.putString("IsFlexible", String.valueOf(false));
                                editor.putString("Interest", String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size() - 1).getInterest()));
                                editor.putString("id", String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size() - 1).getId()));
                                editor.putString("frequencyDescription", String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size() - 1).getFrequencyDescription()));
                                editor.commit();
                                if(isCompounding==true) {
                                    fdamount = RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                            1000, Double.parseDouble(sharedPref.getString("Tenure", "")));
                                }
                                else{
                                    fdamount = simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                            1000, Double.parseDouble(sharedPref.getString("Tenure", "")));
                                }
                                Log.e("Aaaa", String.valueOf(fdamount));
                                editor.putString("RdmaturityAmount", String.valueOf(fdamount));
                                editor.commit();
                                maturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));
                                finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");


                            }
                            else{
                                // When both lists are empty, no default is saved and an alert with
                                // code 10 shows. callback finishes the activity for that code.
                                alertdialogs.customAlertDialog(CreateRdActivity.this, "No Deposit", "No deposit found", 10, "Done", "");

                            }


                        } else {

                            maturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));
                            finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");
                        }
                        Log.e("aaaa", sharedPref.getString("RdmaturityAmount", ""));


                        // add is used instead of replace because the frame is empty on first load.
                        // This fragment gets no arguments, unlike those built in getValue and
                        // getlist.
                        transaction = getSupportFragmentManager().beginTransaction();

                        transaction.add(R.id.my_frame, new FirstRdFRagment());
                        transaction.commit();
                        // Highlights tab 1 after getheadlist in onCreate greyed every tab.
                        selectedstyle(textTv1, lineTv1, 1);


                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(CreateRdActivity.this, "No Deposit", "No deposit found", 10, "Done", "");

                    } else if (responseCode.equals("403")) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");

                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);

                    }

                } catch (JSONException e) {

                    alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);

                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDoalog.cancel();
                if(Basesalertdialog.isNetworkAvailable(CreateRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);
                }
                else{
                    alertdialogs.internetconnectionerrorshow(CreateRdActivity.this,1);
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

                headers.put("TOKEN", Token);
                return headers;
            }
        };
        stringRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        MySingleton.getInstance(CreateRdActivity.this).addToRequestQueue(stringRequest);


    }

    /**
     * Simple-interest maturity, where p is the annual rate in percent, r the monthly instalment
     * and n the number of months, as the callers pass them. The result is r·n plus the interest
     * summed below.
     */
    private double simpleRDCalculation(double p, double r, double n) {

        double p_total =0,totalinterest=0,interest=0;

        p_total = r*n;
        // Month m adds r·m·p/1200, so the total interest is r·p/1200·n(n+1)/2. For p = 12, r =
        // 1000 and n = 2 that is 10 + 20 = 30, giving 2030.
        for (interest = 1; interest <= n; interest++) {
            totalinterest += r * interest * (p / 100) / 12;
            Log.e("interest for month: ",""+interest+totalinterest);
        }

        return p_total + totalinterest;
    }



    /**
     * Moves forward: k is the step being left, so the new step is k + 1. The action bar then shows
     * a back arrow instead of the close icon.
     */
    public void getValue(int k) {
        first_button.setRotation((float) 360);
        currentpostion = k + 1;



        // The balloon animates only on the first visit to a step and only while flag is false.
        if (visitedpostiom < currentpostion) {
            visitedpostiom = k + 1;
            if (!flag) {
                getAnimationnn(k);
            }
        }

        // Step 4 sets flag, so no balloon animation runs afterwards, and opens the summary sheet
        // with the chevron turned.
        if (currentpostion == 4) {
            flag = true;
            getBottomSheet();
            first_button.setRotation((float) -90);

        }

        // Step 3 replaces the frame with SheduleRdFRagment and passes both lists. getheadlist must
        // run before selectedstyle, or earlier tabs would stay highlighted.
        if (currentpostion == 3) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            first_button.setRotation((float) -90);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            transaction = getSupportFragmentManager().beginTransaction();

            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", flexibleRDLists);
            bundle.putSerializable("nonflexible", nonFlexibleRDLists);
            SheduleRdFRagment shedulefdfragment = new SheduleRdFRagment();
            shedulefdfragment.setArguments(bundle);

            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.my_frame, shedulefdfragment);

            transaction.commit();
            getheadlist();
            selectedstyle(textTv3, lineTv3, 1);
        }

        // Step 2 replaces the frame with TenureRdFRagment and the same two lists, sliding in from
        // the right.
        if (currentpostion == 2) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);


            transaction = getSupportFragmentManager().beginTransaction();

            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", flexibleRDLists);
            bundle.putSerializable("nonflexible", nonFlexibleRDLists);
            TenureRdFRagment tenurefdfragment = new TenureRdFRagment();
            tenurefdfragment.setArguments(bundle);


            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.my_frame, tenurefdfragment);

            transaction.commit();
            getheadlist();
            selectedstyle(textTv2, lineTv2, 1);
        }
    }


    /**
     * Up mirrors onBackPressed. An open sheet collapses back to step 3, step 1 asks for
     * confirmation through closemethod, and other steps go back one step through getlist. It
     * always returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {


        // Step 4 is clamped to 3, so the later branches treat an open summary as the schedule
        // step.
        if (currentpostion >= 3) {
            currentpostion = 3;
        }
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Collapsing fires the sheet callback, which hides fdbutton. The no-argument
                // getAnimationnn moves the balloon back only while flag is false.
                getAnimationnn();
                currentpostion = 3;
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation((float) -90);


            } else if (currentpostion == 1) {


                closemethod();

            } else {
                getlist();


            }
        } else if (currentpostion == 1) {

            closemethod();

        } else {
            getlist();


        }

        return false;
    }

    /**
     * Goes back one step. The step-2 test comes first and sets the step to 1; testing step 3 first
     * would set it to 2, the step-2 test would then match as well, and a single press would go
     * back two steps.
     */
    private void getlist() {
        first_button.setRotation((float) 360);
        Log.e("aa", String.valueOf(k1));
        if (currentpostion == 2) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            // Back on step 1 the action bar shows the close icon again, matching onCreate.
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

            transaction = getSupportFragmentManager().beginTransaction();

            Bundle bundle = new Bundle();
            bundle.putSerializable("flexible", flexibleRDLists);
            bundle.putSerializable("nonflexible", nonFlexibleRDLists);
            FirstRdFRagment firstfdfragment = new FirstRdFRagment();
            firstfdfragment.setArguments(bundle);

            transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
            transaction.replace(R.id.my_frame, firstfdfragment);

            transaction.commit();
            getheadlist();
            selectedstyle(textTv1, lineTv1, 1);
            currentpostion = 1;

        }
        if (currentpostion == 3) {
            first_button.setImageResource(R.mipmap.ic_cheven_right_white);
            // Returning to step 2 needs a saved RdAmount; otherwise nothing changes and the step
            // stays 3.
            if(!sharedPref.getString("RdAmount","").isEmpty()) {
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);


                transaction = getSupportFragmentManager().beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putSerializable("flexible", flexibleRDLists);
                bundle.putSerializable("nonflexible", nonFlexibleRDLists);
                TenureRdFRagment tenurefdfragment = new TenureRdFRagment();
                tenurefdfragment.setArguments(bundle);

                transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
                transaction.replace(R.id.my_frame, tenurefdfragment);

                transaction.commit();
                getheadlist();
                selectedstyle(textTv2, lineTv2, 1);
                currentpostion = 2;
            }

        }
    }

    /**
     * super is never called, so Back never leaves the activity directly. Leaving from step 1 goes
     * through closemethod's confirmation.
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
                first_button.setRotation((float) -90);


            } else if (currentpostion == 1) {


                closemethod();

            } else {
                getlist();


            }
        } else if (currentpostion == 1) {

            closemethod();

        } else {
            getlist();


        }

    }

    /**
     * Opens the summary when the sheet is not already expanded. It fills the payout, flexibility,
     * amount, maturity, rate, tenure and date fields from the store, then shows fdbutton so the
     * sheet can be collapsed again.
     */
    private void getBottomSheet() {

        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            interestpayoutTv.setText("Interest paid out " + sharedPref.getString("frequencyDescription", ""));


            if (sharedPref.getBoolean("flexible", false)) {
                flexibleTv.setText("Breakable Recurring Deposit");
            } else {
                flexibleTv.setText("Non-Breakable Recurring Deposit");
            }

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            lottieAnimation.playAnimation();

            fdbutton.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(sharedPref.getString("RdAmount", ""))) {

                fdamountTv.setText(sharedPref.getString("RdAmount", ""));
                fdmaturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));
                finalinterestTv.setText("@ " + sharedPref.getString("Interest", "") + "% p.a");
                finaltenureTv.setText(sharedPref.getString("Tenure", "")+" months");
                // "day" and "month" are joined with a space and parsed as "dd MMM yyyy", so the
                // stored month value must carry both the month name and the year.
                fromdate = sharedPref.getString("day", "") + " " + sharedPref.getString("month", "");
                creditingTv.setText("Amount will be debited on " + sharedPref.getString("day", "")+"th of every month");
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = null;
                try {
                    df = new SimpleDateFormat("dd MMM yyyy");
                    Date d = df.parse(fromdate);
                    c.setTime(d);
                    // Adds the tenure in months to the start date; for example, a tenure of 12
                    // gives the same day one year later. Calendar.add pulls the day back to the
                    // month's last day when the target month is shorter.
                    c.add(Calendar.MONTH, Integer.parseInt(sharedPref.getString("Tenure", "")));
                    String output = df.format(c.getTime());
                    todate = output;
                } catch (ParseException e) {
                }
                // On a parse failure todate keeps its previous value, which is null before any
                // successful parse.
                fromdateTv.setText("From " + fromdate);
                todateTv.setText("To " + todate);

            }
        }
    }

    /**
     * Sends the OTP together with the full selection to open the deposit. The display dates are
     * converted to yyyy-MM-dd; a failed conversion yields "", and parsing "" throws the
     * ParseException that the OTP dialog catches.
     */
    private void createFd(String otp) throws ParseException {
        String toDateNew = dateformat(todate);
        String fromDateNew = dateformat(fromdate);

        // This pattern ends with a space, which the replace in the URL strips from CreatedDate.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
        Date dateobj = new Date();
        String arffday = df.format(dateobj);
        System.out.println(df.format(dateobj));
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = df1.parse(fromDateNew);
        Date d1 = df1.parse(toDateNew);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        cal1.add(Calendar.MONTH, 1);
        SimpleDateFormat month_date = new SimpleDateFormat("yyyy-MM-dd");
        String month_name = month_date.format(cal1.getTime());
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // Adding zero months leaves the start date unchanged, so NextPullDate is the from date in
        // yyyy-MM-dd.
        cal.add(Calendar.MONTH, 0);
        SimpleDateFormat month_date1 = new SimpleDateFormat("yyyy-MM-dd");
        String nextpulldatenew = month_date1.format(cal.getTime());
        // maturitydate and withdrawDate both carry the converted to date. The referral code is
        // read from the text view, which holds the prefilled or the verified code.
        String url = UrlConstant.BASE_URL
                + "createRD?refNo=" + refno.replace(" ", "") + "&otp=" + otp.replace(" ", "")
                + "&membarId=" + memberID.replace(" ", "") + "&isFlexible=" + sharedPref.getBoolean("flexible", false)
                + "&RdAmount=" + sharedPref.getString("RdAmount", "").replace(" ", "") + "&FrequencyDescription=" + sharedPref.getString("frequencyDescription", "").replace(" ", "")
                + "&interest=" + sharedPref.getString("Interest", "").replace(" ", "") + "&tenure=" + sharedPref.getString("Tenure", "").replace(" ", "") + "&maturityamount=" + sharedPref.getString("RdmaturityAmount", "").replace(" ", "") + "&maturitydate=" + toDateNew.replace(" ","") + "&RdSetupId=" + sharedPref.getString("id", "").replace(" ","")
                + "&CreatedDate=" + arffday.replace(" ", "") + "&Refercode="+referalkeyTv.getText().toString() + "&NextPullDate=" + nextpulldatenew.replace(" ","") + "&withdrawDate=" +  toDateNew.replace(" ","")+"&RdDay=" +  sharedPref.getString("day", "").replace(" ","");


        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(CreateRdActivity.this);
        progressDoalog.setMessage("Opening Recurring Deposit. Please wait...");
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDoalog.dismiss();
                String responseCode;
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("response", responseCode);

                    // On success the timer is stopped and cleared before RdSuccessActivity opens
                    // with the display dates and the returned RDNo. This activity is not finished
                    // here.
                    if (responseCode.equals("200")) {
                        if (countdowntimer != null) {
                            countdowntimer.cancel();
                            countdowntimer = null;
                        }
                        fdNo = response.getString("RDNo").toString();

                        Intent intent = new Intent(CreateRdActivity.this, RdSuccessActivity.class);
                        intent.putExtra("fromDate", fromdate);
                        intent.putExtra("RDNo", fdNo);
                        intent.putExtra("ToDate", todate);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

                    } else if (responseCode.equals("305")) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");

                    } else if (responseCode.equals("307")) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");

                    } else if (responseCode.equals("306")) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");

                    } else if (responseCode.matches(UrlConstant.RD_TIME_OUT)) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, "Schedule time out ", "The cut-off time for opening the RD today has passed. Your RD will start on the next date slot by choosing schedule.", 10, "Done", "");

                    } else if (responseCode.equals("403")) {

                        alertdialogs.customAlertDialog(CreateRdActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");

                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);

                    }

                } catch (JSONException e) {

                    alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);

                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDoalog.dismiss();
                if(Basesalertdialog.isNetworkAvailable(CreateRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateRdActivity.this,1);
                }
                else{
                    alertdialogs.internetconnectionerrorshow(CreateRdActivity.this,1);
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

                headers.put("TOKEN", Token);
                return headers;
            }
        };
        stringRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        MySingleton.getInstance(CreateRdActivity.this).addToRequestQueue(stringRequest);


    }


    private void failed() {

    }

    /**
     * Asks for a new OTP for the same selection and also sends the mobile number. Results are
     * shown in snackbars on the root layout, except "403", which uses the code-18 alert.
     */
    private void resendotptomobile1() {
        String url = UrlConstant.BASE_URL
                + "createResendOTPRD?membarId=" + memberID + "&mobileno=" + mobilenumber.trim() + "&isFlexible=" + sharedPref.getBoolean("flexible", false) + "&RDAmount=" + sharedPref.getString("RdAmount", "").replace(" ", "") + "&FrequencyDescription=" + sharedPref.getString("frequencyDescription", "").replace(" ", "")
                + "&interest=" + sharedPref.getString("Interest", "").replace(" ", "") + "&tenure=" + sharedPref.getString("Tenure", "").replace(" ", "");

        final ProgressDialog progressDoalog;
        progressDoalog = new ProgressDialog(CreateRdActivity.this);
        progressDoalog.setMessage("Resending OTP. Please wait...");
        progressDoalog.setCancelable(false);
        progressDoalog.show();

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("res", String.valueOf(response));
                progressDoalog.dismiss();

                // Starts empty, so a reply without a code shows the parse-error snackbar and then,
                // through the final else, the failure snackbar.
                String responseCode = "";
                try {
                    responseCode = response.getString("code").toString();
                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

                // A successful resend replaces refno, so createFd sends the newest reference with
                // the code.
                if (responseCode.equals("200")) {
                    try {

                        refno = response.getString("refNo").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                    snackbar.show();

                } else if (responseCode.equals("403")) {
                    try {
                        alertdialogs.customAlertDialog(CreateRdActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    snackbar = Snackbar.make(linearLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDoalog.dismiss();
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);

                headers.put("TOKEN", Token);
                return headers;
            }
        };
        stringRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        MySingleton.getInstance(CreateRdActivity.this).addToRequestQueue(stringRequest);


    }

    /**
     * Animates the forward move. i becomes a third of the screen width and the balloon moves to i
     * × count; for example, width 1080 and count 3 give 1080. Each call lowers j by 100 before the
     * help image moves to j.
     */
    private void getAnimationnn(final int count) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + height);

        i = width / 3;
        j = j - 100;
        if (!flag) {
            // runOnUiThread runs the Runnable at once when called on the main thread, as it is
            // from the click handlers here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ObjectAnimator animationscroll = ObjectAnimator.ofFloat(scrollview, "translationX", j);
                    animationscroll.setDuration(500);
                    animationscroll.start();

                    ObjectAnimator animationtab = ObjectAnimator.ofFloat(baloonlayout, "translationX", i * count);
                    animationtab.setDuration(500);
                    animationtab.start();

                }
            });
        }

    }

    /**
     * Animates the move back. The help image goes to j + 100 and the balloon to i − i × k1; with
     * k1 at 0 that is i, for example 360 on a 1080-pixel-wide display.
     */
    private void getAnimationnn() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("Width", "" + width);
        Log.e("height", "" + height);

        if (!flag) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ObjectAnimator animationscroll = ObjectAnimator.ofFloat(scrollview, "translationX", j + 100);
                    animationscroll.setDuration(500);
                    animationscroll.start();

                    ObjectAnimator animationtab = ObjectAnimator.ofFloat(baloonlayout, "translationX", i - i * k1);
                    animationtab.setDuration(500);
                    animationtab.start();

                }
            });
        }
    }


    /**
     * Highlight the selected tab
     */

    private void selectedstyle(final TextView first_button_tv, final TextView textTv, int i) {
        // Call after getheadlist, which greys every label; this makes one label white and shows
        // its underline.
        first_button_tv.setTextColor(Color.parseColor("#ffffff"));
        textTv.setVisibility(View.VISIBLE);
    }


    /**
     * Restore the unselected tab state
     */

    private void unselectedstyle(final TextView first_button_tv, final TextView textTv, int i) {
        first_button_tv.setTextColor(Color.parseColor("#cecece"));
        textTv.setVisibility(View.GONE);
    }

    /**
     * Puts all three tabs into the unselected look (grey #cecece, underline hidden) in one place,
     * before one tab is highlighted again.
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
     * Maps alert codes to actions: 8 rebuilds the OTP dialog, 1001 reopens the referral dialog,
     * 401 does nothing, 18 opens First, and any other code finishes the activity.
     */
    @Override
    public void callback(String code) {
        if (code.matches("8")) {
            succesotp();
        }
        else if(code.matches("401")){

        }
        else if(code.matches("1001")){
            getAlertdialogforreferalcode();
        }

        else if(code.matches("18")) {
            // CLEAR_TOP with NEW_TASK brings First to the front and removes activities above it
            // when it is already in the task.
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }

        else {
            // Codes without a branch, such as 10 from the "No Deposit" and time-out alerts, close
            // this screen.
            finish();
        }
    }


    /**
     * Asks for confirmation before leaving from step 1 and shows the current amount, rate, tenure,
     * flexibility and maturity. Ok clears the stored selection and goes to
     * BottomNavigationActivty; Cancel only closes the dialog.
     */
    private void closemethod() {



        AlertDialog.Builder mBuilder = new AlertDialog.Builder(CreateRdActivity.this);

        View mView = LayoutInflater.from(CreateRdActivity.this).inflate(R.layout.closerd_confim_dialog, null);

        final TextView dialogamount = mView.findViewById(R.id.dialogamount);
        final TextView dialogtenure = mView.findViewById(R.id.dialogtenure);
        final TextView dialogflexible = mView.findViewById(R.id.dialogflexible);
        final TextView dialoginterest = mView.findViewById(R.id.dialoginterest);
        final TextView dialgprematurityamount =  mView.findViewById(R.id.dialgprematurityamount);


        dialogamount.setText(" " + sharedPref.getString("RdAmount", ""));
        dialoginterest.setText("@" + sharedPref.getString("Interest", "") + "% p.a");
        dialogtenure.setText("Over " + sharedPref.getString("Tenure", "") + " months");

        // Shows the maturity only for a positive amount within [minamount, maxamount]; for
        // example, amount 0 gives "--". All three keys must hold numeric text.
        if(Double.parseDouble(sharedPref.getString("RdAmount",""))>0 &&
                Double.parseDouble(sharedPref.getString("RdAmount",""))>=Double.parseDouble(sharedPref.getString("minamount","")) &&
                Double.parseDouble(sharedPref.getString("RdAmount",""))<=Double.parseDouble(sharedPref.getString("maxamount","")))
        {
            dialgprematurityamount.setText(" " +  sharedPref.getString("RdmaturityAmount", ""));

        }
        else{
            dialgprematurityamount.setText("--");
        }


        // "IsFlexible" holds the text "true" or "false" saved by getfdlist, separately from the
        // boolean key "flexible".
        if (sharedPref.getString("IsFlexible", "").matches("true")) {
            dialogflexible.setText("Flexible");
        } else {
            dialogflexible.setText("Non Flexible");
        }


        mBuilder.setCancelable(false);
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });

        mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();


                // Clearing the selection before leaving means nothing carries over to the next
                // visit. finish removes this screen from the back stack.
                editor.clear();
                editor.commit();

                Intent intent = new Intent(CreateRdActivity.this, BottomNavigationActivty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();




            }
        });

        mBuilder.setView(mView);
        mBuilder.show();
    }

    /**
     * Records whether step 1 may advance and refreshes the footer. false always shows "--"; true
     * shows the maturity only when RdAmount lies within the stored limits.
     */
    public void getFirstfragDetail(boolean value) {

        firstflag = value;

        if (value == true) {
            if(Double.parseDouble(sharedPref.getString("RdAmount",""))>=Double.parseDouble(sharedPref.getString("minamount","")) &&
                    Double.parseDouble(sharedPref.getString("RdAmount",""))<=Double.parseDouble(sharedPref.getString("maxamount","")))
            {
                maturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));

            }
            else{
                maturityamountTv.setText("--");
            }

        } else {
           maturityamountTv.setText("--");

        }

        finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");

    }

    /**
     * Stores secondfrag and shows the stored maturity and terms without a range check.
     */
    public void getsecondfragDetail(boolean value) {

        secondfrag = value;

        maturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));
        finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");


    }


    /**
     * Stores thirdfrag and refreshes the footer the same way as getsecondfragDetail.
     */
    public void getthirdfragDetail(boolean value) {

        thirdfrag = value;

        maturityamountTv.setText(sharedPref.getString("RdmaturityAmount", ""));
        finaltermsTv.setText("(" + sharedPref.getString("Tenure", "") + " months" + " @" + sharedPref.getString("Interest", "") + "% p.a)");

    }

    /**
     * Converts "dd MMM yyyy" to "yyyy-MM-dd" and returns "" when parsing fails. Month names are
     * read in the default locale set in onCreate.
     */
    private String dateformat(String changedate) {
        SimpleDateFormat parser = null;
        DateFormat df = null;
        String formatted = "";

        try {

            parser = new SimpleDateFormat("dd MMM yyyy");

            Date tiffinTime = parser.parse(changedate);
            String dateformat = "yyyy-MM-dd";
            df = new SimpleDateFormat(dateformat);
            formatted = df.format(tiffinTime);

        } catch (ParseException e) {
        }
        return formatted;
    }
    /**
     * Monthly-compounding maturity for a fixed instalment, where interest is the annual rate in
     * percent and duration is the number of months.
     */
    public  double RDCalculation(double interest, double principal, double duration)
    {
        double maturityAmount=0;
        for (double month = 1; month <= duration; month++)
        {
            // The instalment is added before the month's interest, so each deposit earns interest
            // in its own month. With 12%, 1000 and 2 months: 1000 + 10 = 1010, then 2010 + 20.1 =
            // 2030.1.
            maturityAmount = maturityAmount + principal;
            System.out.println(maturityAmount);
            double monthInterest = (maturityAmount * interest)/1200;
            System.out.println(monthInterest);
            maturityAmount = maturityAmount + monthInterest;
            System.out.println(maturityAmount);
        }
        return maturityAmount;
    }
}
