/*
 * Runs the screen where a logged-in member opens a fixed deposit. It fetches tenures, amount
 * limits and rates, lets the user choose an amount, tenure and payout option, shows the maturity
 * and payout, then opens the deposit through an OTP step. onCreate starts two Volley calls, an
 * account check and the rate list. The rate response seeds defaults and sets the amount text, and
 * the TextWatcher then drives getFrequency. The FinBus_FD preferences file holds the current draft
 * and links the steps: each recalculation writes it, and the bottom sheet, OTP and create requests
 * read it back.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Finbus.Model.FinBusFdFrequency;
import com.example.shirs.coop.Finbus.Model.FinBusFdList;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.Model.VersionResponse;
import com.example.shirs.coop.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
 * Implements ShowListenerResponse so that callback can route on status strings. The same numbers
 * appear as the status argument of this class's customAlertDialog calls: 8 for OTP problems, 18
 * for insufficient funds, 28 for the server's 403 message, 401 for an accepted referral and 1001
 * for a rejected one.
 */
public class CreateFinBusFdActivityNEw extends AppCompatActivity implements ShowListenerResponse {
    EditText finbus_fd_amount;
    /**
     * sharedPref is the FinBus_FD file that holds the deposit draft, and editor writes to it.
     * sharedPref2 is userLoggedIn; onCreate reads the member id, phone, credentials and balance
     * from it once, and getReferal, getfdlist and checkFinBusAccount each read the base URL from
     * it.
     */
    private SharedPreferences sharedPref, sharedPref2;
    private int currentpostion = 1;
    private TextView changerefferalTv, refferalTv, terms, tenureTv, monthlymaturityamountTv, confirmamountTv, timings;
    private FloatingActionButton fdbutton, first_button;
    private Button confirmbutton;
    private TextView fd_amount_error_msg;
    private Snackbar snackbar;
    /**
     * The OTP countdown, shared by every OTP dialog opened in this screen. Null means no countdown
     * is running, and succesotp only starts one in that case; fdotpGenerate and the OTP dialog's
     * Cancel are the places that stop it and set it back to null.
     */
    private CountDownTimer countdowntimer;
    private TextView maturityamountTv;
    private String memberID, Sparkpasscode, Token, mobilenumber, SparkpasscodeType;
    /**
     * flexibleFDLists gets one entry per tenure that has at least one payout option, in response
     * order. flexibleFDFrequencyLists gets every payout option of every tenure, each built with
     * its tenure's MainList index j. The same frequency list object is passed into every
     * FinBusFdList.
     */
    private ArrayList<FinBusFdList> flexibleFDLists;
    private ArrayList<FinBusFdFrequency> flexibleFDFrequencyLists;
    /**
     * Options from the current tenure whose description matches the one picked on the payout
     * seekbar. It is rebuilt on each release of that seekbar, and only its first entry is read.
     */
    private ArrayList<FinBusFdFrequency> finalllyyyyy;
    private String[] arr, arr2;
    private ArrayList<String> arrayList;
    ArrayList<String> arrayList2;
    private int tenure;
    float j = 10;
    private CoordinatorLayout linearLayout;
    private TextView payout;
    private Basesalertdialog alertdialogs;
    private IndicatorSeekBar payout_seekbar;
    IndicatorSeekBar tenure_seekbar;
    /**
     * The selected tenure's limits, kept as the Strings from the JSON and parsed on every check.
     * They stay null until getfdlist's response arrives, so the range checks depend on that
     * request having completed.
     */
    private String minmum_amount, maximum_amount;
    /**
     * One [MinAmount, MaxAmount] pair per tenure. It is added in the same step as flexibleFDLists,
     * so index i in both lists describes the same tenure, even when tenures without options are
     * skipped.
     */
    private ArrayList<String[]> tenureLimits = new ArrayList<>();
    LinearLayout llBottomSheet;
    private TextView finaltermsTv, maturity_amount, maturity_interest;
    private ImageView scrollview;
    private LinearLayout baloonlayout;
    private TextView selected_interest_payout;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private int position;
    SeekBar seekBar1, seekBar2;
    private TextView confirminterestTv, fromdateTv, todateTv;
    /**
     * fromdate and todate hold the "dd MMM yyyy" display strings that getBottomSheet sets.
     * createFd reformats todate for the server, and both strings go to the success screen
     * unchanged.
     */
    private String fromdate, todate, balance;
    TextView txt2, text1;
    SharedPreferences.Editor editor;
    private LottieAnimationView lottieAnimation;
    private String fdNo;
    private Boolean Finbus_fd_account;
    private Boolean finbusactivestatus;
    private TextView fin_account;
    private TextView fdrates;
    private boolean flag;
    private LinearLayout bar;
    /**
     * LeastFDAmount from the rate response. It is used only for the first maturity and payout
     * estimate in getfdlist, before any entered amount is priced.
     */
    private String best_fd_amount;
    /**
     * Starts as ReferenceCode from the rate response and is replaced by any code that getReferal
     * accepts. getBottomSheet and createFd read it back from refferalTv before it is sent as
     * Refercode.
     */
    private String refferal_code;
    private String finbus_amount;
    private String referalcode;
    /**
     * refNo from the last successful createOTPFINBUSFD response. callback("8") reopens the OTP
     * dialog with it, so a wrong or expired OTP can be retried against the same reference.
     */
    private String refno;
    private LinearLayout ll;

    /**
     * Binds the views, reads the login data, starts the two startup requests and wires every
     * listener. No pricing happens here: the first pricing runs once getfdlist's response sets the
     * amount field and the TextWatcher reacts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fin_bus_fd);
        linearLayout = findViewById(R.id.fdLayout);
        alertdialogs = new Basesalertdialog(this);


        // getString returns null for balance when the key is absent. balance is parsed only in
        // first_button's out-of-range branch.
        sharedPref2 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        sharedPref = getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        balance = sharedPref2.getString("Balance", null);
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref2.getString("Token", "");
        flexibleFDLists = new ArrayList<>();
        arrayList = new ArrayList<>();
        flexibleFDFrequencyLists = new ArrayList<>();
        maturityamountTv = findViewById(R.id.maturityamount);
        selected_interest_payout = findViewById(R.id.selected_interest_payout);
        finbus_fd_amount = findViewById(R.id.finbus_fd_amount);
        terms = findViewById(R.id.terms);
        tenure_seekbar = findViewById(R.id.tenure_seekbar);
        payout_seekbar = findViewById(R.id.payout_seekbar);
        finaltermsTv = findViewById(R.id.finalterms);
        payout = findViewById(R.id.payout);
        first_button = findViewById(R.id.first_button);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater inflator = LayoutInflater.from(this);
        ActionBar actionBar = getSupportActionBar();
        // The custom action bar view carries the fdrates link, so fdrates is looked up from v
        // further down rather than from the activity layout.
        View v = inflator.inflate(R.layout.openfinbusfdactionbar, null);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Open Fixed Deposit");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        // Both requests run at the same time, each with its own non-cancelable progress dialog.
        // Nothing here waits for checkFinBusAccount, but the amount checks below need getfdlist to
        // have filled minmum_amount and maximum_amount.
        checkFinBusAccount();
        getfdlist();

        fin_account = findViewById(R.id.fin_account);
        fdbutton = findViewById(R.id.button);
        fd_amount_error_msg = findViewById(R.id.fdamount_error_msg);

        // The bottom sheet is the confirmation panel. getBottomSheet expands and fills it, and
        // fdbutton, back and up collapse it.
        llBottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet2);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        baloonlayout = findViewById(R.id.baloonlayout);
        confirmbutton = findViewById(R.id.confirmbutton);
        scrollview = findViewById(R.id.imageHelp);
        bottomSheetBehavior.setHideable(false);
        confirmamountTv = findViewById(R.id.confirmamount);
        maturity_amount = findViewById(R.id.maturity_amount);
        monthlymaturityamountTv = findViewById(R.id.monthlymaturityamount);
        tenureTv = findViewById(R.id.tenure);
        confirminterestTv = findViewById(R.id.confirminterest);
        fromdateTv = findViewById(R.id.fromdate);
        todateTv = findViewById(R.id.to_date);
        refferalTv = findViewById(R.id.refferal);
        lottieAnimation = findViewById(R.id.animation_view);
        maturity_interest = findViewById(R.id.maturityinterest);
        changerefferalTv = findViewById(R.id.changerefferal);

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsintent = new Intent(CreateFinBusFdActivityNEw.this, FinbusFDTermsActivity.class);
                startActivity(termsintent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        changerefferalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                getAlertdialogforreferalcode();
            }
        });


        arrayList = new ArrayList<>();
        arrayList2 = new ArrayList<>();
        // The sheet cannot be dragged shut. Dragging forces it open, and every other state except
        // expanded and settling forces it collapsed. Only fdbutton, back and up close it.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                flag = true;
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    fdbutton.setVisibility(View.VISIBLE);
                } else if (newState != BottomSheetBehavior.STATE_SETTLING) {
                    // Hidden and collapsed states are pushed back to collapsed, and the confirm FAB
                    // is hidden whenever the sheet is not fully open.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

        });

        // The confirm FAB starts hidden. It appears when the sheet expands or when a valid amount
        // is submitted, and the sheet callback hides it again in every state other than expanded
        // or settling.
        fdbutton.setVisibility(View.GONE);
        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                first_button.setVisibility(View.VISIBLE);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    fdbutton.setVisibility(View.GONE);

                    // "%2f" sets a minimum width of 2 with the default precision of 6, so the text
                    // always ends in six decimals, and dropping the last four leaves two. This
                    // truncates rather than rounds: 875.0 becomes "875.000000" and then "875.00",
                    // and 583.333333 becomes "583.33". parseDouble throws NumberFormatException if
                    // FinBusFdPayout is empty.
                    finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));

                }
            }
        });

        fdrates = v.findViewById(R.id.fdrates);

        fdrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateFinBusFdActivityNEw.this, FinBUSFdChartWebViewActivity.class);

                intent.putExtra("type", "FD");
                startActivity(intent);
            }
        });


        confirmbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the draft as stored in FinBus_FD, not what the views show. The values sent
                // are therefore whatever the last pricing call committed.
                fdotpGenerate();
            }
        });


        first_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty amount is committed before validation, so FinBus_FD holds it even
                // when it turns out to be out of range. An empty field takes the last branch,
                // which stores "0".
                if (!TextUtils.isEmpty(finbus_fd_amount.getText().toString())) {

                    editor.putString("FinBusFdAmount", finbus_fd_amount.getText().toString());
                    editor.commit();
                    finbus_fd_amount.setBackgroundResource(R.drawable.edittextstyle);
                    fd_amount_error_msg.setVisibility(View.GONE);

                    Log.e("kdkdk", finbus_fd_amount.getText().toString());

                    // The bounds are the selected tenure's MinAmount and MaxAmount, both Strings
                    // parsed on every check.
                    if ((Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(minmum_amount))) && ((Double.parseDouble(finbus_fd_amount.getText().toString())) <= Double.parseDouble(String.valueOf(maximum_amount)))) {

                        fd_amount_error_msg.setVisibility(View.GONE);
                        finbus_fd_amount.setBackgroundResource(R.drawable.edittextstyle);

                        editor.putString("FinBusFdAmount", finbus_fd_amount.getText().toString());
                        editor.commit();
                        // The maturity and payout shown here come from FinBus_FD values that the
                        // TextWatcher's getFrequency already wrote for this same text.
                        // getBottomSheet then copies those same values into the sheet.
                        getmaturity_amount(true);
                        Log.e("sgsh",sharedPref.getString("FinBusFdPayout", ""));
                        getBottomSheet();
                        fdbutton.setVisibility(View.VISIBLE);
                    }
                    else {
                        Log.e("jdkdk", "sjjd");
                        // Every branch below shows the same message and blanks the maturity.
                        // Reaching this else means the amount is below the minimum or above the
                        // maximum. The balance comparison is therefore only reached for amounts
                        // above the maximum.
                        if ((Double.parseDouble(finbus_fd_amount.getText().toString())) < Double.parseDouble(String.valueOf(minmum_amount))) {
                            fd_amount_error_msg.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs" + minmum_amount + " to Rs. " + maximum_amount);
                            getmaturity_amount(false);

                        } else if ((Double.parseDouble(finbus_fd_amount.getText().toString()) > Double.parseDouble(balance))) {

                            fd_amount_error_msg.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs" + minmum_amount + " to Rs. " + maximum_amount);
                    getmaturity_amount(false);
                        } else if ((Double.parseDouble(finbus_fd_amount.getText().toString()) > Double.parseDouble(String.valueOf(maximum_amount)))) {
                            fd_amount_error_msg.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs" + minmum_amount + " to Rs. " + maximum_amount);
                            getmaturity_amount(false);

                        } else {


                            fd_amount_error_msg.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs" + minmum_amount + " to Rs. " + maximum_amount);
                            getmaturity_amount(false);
                        }


                    }
                } else {
                    // An empty field stores "0" as the amount. closemethod later reads that as
                    // below its 50000 floor and shows "--" for the maturity.
                    Log.e("kkdk", "skksk");
                    editor.putString("FinBusFdAmount", "0");
                    editor.commit();
                    fd_amount_error_msg.setVisibility(View.VISIBLE);
                    finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                    fd_amount_error_msg.setText("Please enter a valid amount from Rs" + minmum_amount + " to Rs. " + maximum_amount);
                    getmaturity_amount(false);
                }


            }
        });



        finbus_fd_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                // onTextChanged already runs on the UI thread, so runOnUiThread runs the block at
                // once instead of posting it for later.
                CreateFinBusFdActivityNEw.this.runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            // Each keystroke reprices the draft. A value within the selected
                            // tenure's limits is stored, and getFrequency runs for the current
                            // tenure position. Anything else, including empty text, shows the
                            // error and "--". Text that doesn't parse, such as ".", or limits that
                            // are still null, lands in the catch. The catch styles the field as an
                            // error and sets the message text but leaves its visibility as it was.
                            if (!TextUtils.isEmpty(finbus_fd_amount.getText().toString()) && (Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(minmum_amount)) && ((Double.parseDouble(finbus_fd_amount.getText().toString())) <= Double.parseDouble(maximum_amount))) {

                                fd_amount_error_msg.setVisibility(View.GONE);
                                finbus_fd_amount.setBackgroundResource(R.drawable.edittextstyle);
                                editor.putString("FinBusFdAmount", finbus_fd_amount.getText().toString());
                                editor.commit();
                                getFrequency(tenure_seekbar.getProgress());
                            } else {


                                fd_amount_error_msg.setVisibility(View.VISIBLE);
                                finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                                fd_amount_error_msg.setText("Please enter a valid amount from Rs. " + minmum_amount + " to Rs. " + maximum_amount);
                                getmaturity_amount(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs" + minmum_amount + " to Rs. " + maximum_amount);
                        }


                    }
                });

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
    }



    /**
     * Shows the fd_date_layout notice with a single OK button. getBottomSheet calls it when
     * today's day of the month is past 28, which is also when the deposit's start moves to the
     * first day of the next month.
     */
    private void get_fd_date() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View v = LayoutInflater.from(this).inflate(R.layout.fd_date_layout, null);
        builder.setCancelable(false);

        builder.setPositiveButton("Ok",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        dialog.dismiss();
                    }
                });


        builder.setView(v);
        builder.show();

    }



    /**
     * Asks for a referral code. Submit sends the text with all spaces removed. An empty entry
     * raises an alert with status 1001, and callback answers that status by opening this dialog
     * again.
     */
    private void getAlertdialogforreferalcode() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View v = LayoutInflater.from(this).inflate(R.layout.referal_layout, null);
        final EditText referal = (EditText) v.findViewById(R.id.referalcodedialog);

        builder.setCancelable(false);
        builder.setPositiveButton("Submit",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        dialog.cancel();

                        referalcode = referal.getText().toString();

                        if (!referalcode.isEmpty()) {


                            getReferal(referalcode.replace(" ", ""));

                        } else {

                            alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "Referral code", "Please enter valid referral code.", 1001, "Ok", "");


                        }


                    }
                });
        builder.setNegativeButton("Cancel",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        dialog.cancel();
                    }
                });


        builder.setView(v);
        builder.show();

    }

    /**
     * Checks a referral code through the Retrofit Api service. An OkHttp interceptor adds the same
     * login headers that the Volley requests in this class send. Only a body whose getCode is
     * "200" is accepted, and the code is then shown and stored. Any other result keeps the
     * previous referral and shows the invalid-code alert. A network failure only closes the
     * progress dialog.
     */
    private void getReferal(final String referalcode2) {
        // The base URL is taken from "urlstate" in userLoggedIn before every Retrofit client built
        // here.
        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate", ""));

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()

                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Request newRequest = chain.request().newBuilder()
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .addHeader("SPARK_KEY_ID", memberID)
                                .addHeader("SPARK_KEY_PASSCODE", Sparkpasscode)
                                .addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType)
                                .addHeader("TOKEN", Token)
                                .build();
                        return chain.proceed(newRequest);
                    }
                }).build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient).baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api service = retrofit.create(Api.class);

        Call<VersionResponse> call = service.getActiveReferralCode(referalcode2);
        final ProgressDialog progressDialog = new ProgressDialog(CreateFinBusFdActivityNEw.this);
        progressDialog.setMessage("Verifying referral code.....Please wait.");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new retrofit2.Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, retrofit2.Response<VersionResponse> response) {
                progressDialog.dismiss();

                String activeRefferalCode = "";
                try {

                    // Retrofit gives a null body for unsuccessful HTTP responses. The catch then
                    // leaves activeRefferalCode empty, and the check below rejects it.
                    activeRefferalCode = response.body().getCode();
                } catch (Exception e) {
                }

                // An accepted code goes into both refferalTv and refferal_code. getBottomSheet
                // later writes refferal_code back into the view and reads it again, so the two
                // stay equal.
                if ("200".equals(activeRefferalCode)) {

                    refferalTv.setText(referalcode2);
                    refferal_code = referalcode2;
                    // Status 401 is a no-op in callback, so the success alert leaves the form as
                    // it is.
                    alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, R.mipmap.tick, "Success", "Valid referral code.", 401, "Ok", "");


                } else {

                    alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "Referral code", "Please enter valid referral code.", 1001, "Ok", "");

                }


            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {

                progressDialog.dismiss();

            }
        });

    }

    /**
     * Fills the confirmation sheet from FinBus_FD and works out the deposit's start and maturity
     * dates. It does nothing when the sheet is already expanded, so the summary and dates are
     * refreshed only on the move from collapsed to expanded.
     */
    private void getBottomSheet() {


        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            final Calendar c = Calendar.getInstance();
            int date = c.get(Calendar.DATE);

            // date is today's day of the month. A day of 29, 30 or 31 shows the notice and,
            // further down, moves the start to the first day of the next month.
            if(date>28)
            {

                get_fd_date();
            }

            baloonlayout.setVisibility(View.GONE);
            lottieAnimation.playAnimation();
            fdbutton.setVisibility(View.VISIBLE);


            // The sheet shows only values committed by the last pricing call. Nothing is
            // recomputed here, so these fields match the main form's figures.
            maturity_amount.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
            Log.e("dhdh", sharedPref.getString("FinBusFdmaturityAmount", ""));

            confirmamountTv.setText(sharedPref.getString("FinBusFdAmount", ""));

            // Same two-decimal truncation of FinBusFdPayout as in fdbutton's handler.
            monthlymaturityamountTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));
            // FinBusTenure holds the whole number of years from the rate list, so a stored "3" is
            // shown as "3 year(s)".
            tenureTv.setText(sharedPref.getString("FinBusTenure", "") + " year(s)");
            refferalTv.setText(refferal_code);

            refferal_code = refferalTv.getText().toString();

            // The rate shown is FinBusInterest, the tier rate that the last pricing call picked
            // for the entered amount.
            confirminterestTv.setText("On maturity @" + sharedPref.getString("FinBusInterest", "") + "% p.a." );

            selected_interest_payout.setText(sharedPref.getString("FinBus_frequencyDescription", "")+" @"+sharedPref.getString("FinBusInterest", "") + "% p.a." );


            // The dates are computed only when an amount is stored. Otherwise fromdate and todate
            // keep their earlier values, which are still null if the sheet has never been filled.
            if (!TextUtils.isEmpty(sharedPref.getString("FinBusFdAmount", ""))) {

                final Calendar c2 = Calendar.getInstance();

                int year = c2.get(Calendar.YEAR);
                int month = c2.get(Calendar.MONTH);
                int day = c2.get(Calendar.DAY_OF_MONTH);


                // Calendar months are zero-based, hence the +1. The string has no padding: month
                // index 2 and day 5 give "3/5/" followed by the year. The MM/dd/yyyy parser below
                // still accepts it, because SimpleDateFormat reads fewer digits when a separator
                // follows.
                fromdate = (month + 1) + "/" + day + "/" + year;

                Log.e("dhdd",fromdate);

                // deposits opened after the 28th start on the first day of the next month
                if(date>28)
                {
                    // Adding a month and then setting the day to its minimum gives the first of
                    // the next month. Calendar.add carries into the year, so day 30 of the twelfth
                    // month becomes day 1 of the first month of the next year.
                    c2.add(Calendar.MONTH, 1);
                    c2.set(Calendar.DAY_OF_MONTH, c2.getActualMinimum(Calendar.DAY_OF_MONTH));
                    month = c2.get(Calendar.MONTH);
                    day = c2.get(Calendar.DAY_OF_MONTH);
                    year = c2.get(Calendar.YEAR);


                    fromdate = (month + 1) + "/" + day + "/" + year;
                }



                try {

                    // The round trip turns "3/5/" plus a year into "05 Mar" plus that year. Month
                    // names follow the device's default locale. If parsing fails, the unformatted
                    // string stays in fromdate.
                    Date date1 = new SimpleDateFormat("MM/dd/yyyy").parse(fromdate);
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
                    fromdate = format.format(date1);


                } catch (ParseException e) {
                }


                // The maturity date is tenure × 12 months after the start. The start day is never
                // above 28 here, so adding months never cuts the day short. A 3-year deposit
                // starting on day 1 of a month ends on day 1 of the same month 36 months later.
                c2.add(Calendar.MONTH, Integer.parseInt(sharedPref.getString("FinBusTenure", "")) * 12);

                month = c2.get(Calendar.MONTH);
                day = c2.get(Calendar.DAY_OF_MONTH);
                year = c2.get(Calendar.YEAR);


                todate = (month + 1) + "/" + day + "/" + year;

                try {

                    Date date1 = new SimpleDateFormat("MM/dd/yyyy").parse(todate);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                    todate = formatter.format(date1);


                } catch (ParseException e) {
                }

                fromdateTv.setText(fromdate);
                todateTv.setText(todate);
            }
        }
    }

    /**
     * Updates only the two summary views on the main form. With true and an in-range amount, it
     * shows the stored FinBusFdmaturityAmount and the stored payout at two decimals; in every
     * other case both show "--". It only reads FinBus_FD, so a pricing call must have stored fresh
     * values first. With true, the amount text must parse as a number.
     */
    public void getmaturity_amount(boolean finalval)
    {
        if (finalval) {

            if ((Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(minmum_amount)) && ((Double.parseDouble(finbus_fd_amount.getText().toString())) <= Double.parseDouble(maximum_amount))) {
                maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4)+"");


            } else {
                maturityamountTv.setText("--");
                finaltermsTv.setText("--");
            }

        } else {


            maturityamountTv.setText("--");
            finaltermsTv.setText("--");
        }
    }

    /**
     * Loads the rate table with a GET to interestRates. Each MainList entry is a tenure with
     * MinAmount, MaxAmount and a Frequency array of payout options. Each option has four tier
     * rates L1 to L4, a period in months, an id and a description. Tenures with no options are
     * skipped. The response then seeds FinBus_FD from the first tenure's first option, estimates
     * maturity from LeastFDAmount, sets up the tenure seekbar and puts the first tenure's minimum
     * into the amount field.
     */
    private void getfdlist() {
        final ProgressDialog progressDialog = new ProgressDialog(CreateFinBusFdActivityNEw.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate", ""));

        String url = UrlConstant.BASE_URL + "interestRates?membarId=" + memberID;

        Log.e("hsjsjsj",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject jsonObject) {
                // The progress dialog is cancelled before parsing starts, so it closes whatever
                // the response holds.
                progressDialog.cancel();
                try {
                    // "300", "403" and any other code return before the seekbar setup below,
                    // leaving the form without tenures. A 403 shows the server's Title and Message
                    // with status 28, which callback turns into a restart at First.
                    responseCode = jsonObject.getString("code").toString();
                    Log.e("code", jsonObject.toString());
                    if (responseCode.equals("200")) {
                        // LeastFDAmount and ReferenceCode are read first. If either key is
                        // missing, getString throws and the catch below shows the server-error
                        // dialog before any tenure is parsed.
                        best_fd_amount = jsonObject.getString("LeastFDAmount");
                        refferal_code = jsonObject.getString("ReferenceCode");


                        JSONArray jsonArray = jsonObject.getJSONArray("MainList");
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);

                            // tenure is read as a whole number of years. The maturity formulas
                            // multiply by it directly, and getBottomSheet adds tenure × 12 months.
                            tenure = jsonObject2.getInt("tenure");

                            Log.e("tenure", String.valueOf(tenure));

                            // These are overwritten on every pass. Each listed tenure's limits are
                            // also kept in tenureLimits, and the range checks use the selected
                            // tenure's limits.
                            minmum_amount = jsonObject2.getString("MinAmount");
                            maximum_amount = jsonObject2.getString("MaxAmount");

                            JSONArray jsonArray1 = jsonObject2.getJSONArray("Frequency");

                            position = 0;
                            if (jsonArray1.length() != 0) {
                                String freqDescriptionList = "";

                                for (int k = 0; k < jsonArray1.length(); k++) {

                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(k);

                                    Double InterestRateL1 = jsonObject1.getDouble("L1InterestRate");
                                    Double InterestRateL2 = jsonObject1.getDouble("L2InterestRate");
                                    Log.e("sfsf",String.valueOf(InterestRateL2));
                                    Double InterestRateL3 = jsonObject1.getDouble("L3InterestRate");
                                    Double InterestRateL4 = jsonObject1.getDouble("L4InterestRate");
                                    int FrequencyDays = jsonObject1.getInt("FrequencyInMonths");
                                    int freqId = jsonObject1.getInt("id");
                                    String frequencyDescription = jsonObject1.getString("frequencyDescription");

                                    // The first constructor argument is the MainList index j, not
                                    // the position in flexibleFDLists. getFrequency later pairs
                                    // options with their tenure through getVal and getI rather
                                    // than by position.
                                    flexibleFDFrequencyLists.add(new FinBusFdFrequency(j, InterestRateL1, InterestRateL2, InterestRateL3, InterestRateL4, FrequencyDays, freqId, frequencyDescription));

                                    if (k == 0) {

                                        freqDescriptionList = jsonObject1.getString("frequencyDescription");
                                    }
                                }
                                // With three options whose first description is "Monthly", the
                                // summary reads "Monthly interest payout and 2 other options". A
                                // single option gives "Monthly interest payout" followed by a
                                // newline.
                                if (jsonArray1.length() > 1) {

                                    freqDescriptionList = freqDescriptionList + " interest payout and " + String.valueOf((jsonArray1.length() - 1)) + " other options";

                                } else {

                                    freqDescriptionList = freqDescriptionList + " interest payout \n";
                                }

                                // flexibleFDLists and tenureLimits grow together only here, so
                                // their indexes stay aligned however many tenures are skipped.
                                flexibleFDLists.add(new FinBusFdList(j, tenure, maximum_amount, minmum_amount, freqDescriptionList, flexibleFDFrequencyLists));
                                tenureLimits.add(new String[]{minmum_amount, maximum_amount});

                            }
                        }

                        // Both branches seed the same keys from the first tenure's first option at
                        // its L1 rate, and both price LeastFDAmount rather than an entered amount.
                        // The first branch also puts a saved amount back into the field. The block
                        // after this try then replaces the field again with the first tenure's
                        // minimum.
                        if (!TextUtils.isEmpty(sharedPref.getString("FinBusFdAmount", ""))) {

                            editor.putString("FinBusTenureposition",String.valueOf(flexibleFDLists.get(0).getI()));
                            finbus_fd_amount.setText(String.format("%.0f", (Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")))));

                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));

                            editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(0).getTenure()));
                            editor.putString("FinBusFrequency", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyInMonths()));
                            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));

                            editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(0).getTenure()));
                            editor.putString("FinBusInterest", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getInterestL1()));
                            editor.putString("FinBus_frequencyDescription", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyDescription()));
                            editor.putString("FinBus_id", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getId()));
                            editor.commit();

                            // Simple interest over whole years. With LeastFDAmount 50000, a rate
                            // of 7 and a tenure of 3: 50000 + 50000 × 0.07 × 3 = 60500, stored as
                            // "60500.00" through the six-decimal truncation.
                            double finaltss = Double.parseDouble(best_fd_amount) + Double.parseDouble(best_fd_amount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * Double.parseDouble(sharedPref.getString("FinBusTenure", ""));

                            editor.putString("FinBusFdmaturityAmount", (String.format("%2f",finaltss)).substring(0,String.format("%2f",finaltss).length()-4));
                            editor.commit();
                            // The payout per period is the yearly interest scaled by the period in
                            // months. FinBusFrequency is parsed as a double, so 3 / 12 is 0.25,
                            // and 50000 × 0.07 × 0.25 = 875.
                            double finaltss2 = Double.parseDouble(best_fd_amount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);

                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
                            editor.putString("FinBusFdPayout", String.valueOf(finaltss2));
                            editor.commit();

                            finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));

                            maturity_interest.setText(sharedPref.getString("FinBusInterest", "") + " %");

                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));

                        } else {

                            editor.putString("FinBusTenureposition",String.valueOf(flexibleFDLists.get(0).getI()));
                            editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(0).getTenure()));
                            editor.putString("FinBusFrequency", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyInMonths()));
                            editor.putString("FinBus_frequencyDescription", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyDescription()));
                            editor.putString("FinBusInterest", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getInterestL1()));
                            editor.putString("FinBus_id", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getId()));
                            editor.commit();

                            double finaltss = Double.parseDouble(best_fd_amount) + Double.parseDouble(best_fd_amount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * Double.parseDouble(sharedPref.getString("FinBusTenure", ""));

                            editor.putString("FinBusFdmaturityAmount", (String.format("%2f",finaltss)).substring(0,String.format("%2f",finaltss).length()-4));
                            editor.commit();
                            double finaltss2 = Double.parseDouble(best_fd_amount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);

                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
                            editor.putString("FinBusFdPayout", String.valueOf(finaltss2));
                            editor.commit();

                            finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));

                            // This branch shows the rate without the " %" suffix, the same way
                            // getFrequency and the payout listener show it.
                            maturity_interest.setText(sharedPref.getString("FinBusInterest", ""));

                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                        }

                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "No Deposit", "No deposit found", 10, "Done", "");
                        return;

                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, jsonObject.getString("Title"), jsonObject.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                        return;

                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);


                        Log.e("JJ","crash");
                        return;

                    }

                } catch (Exception e) {

                    // Any JSON or number error while parsing ends here, as does an empty MainList,
                    // because flexibleFDLists.get(0) then throws. The server-error dialog is shown
                    // and the seekbar setup below is skipped.
                    Log.e("JJ","crash");
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                    return;

                }

                try {

                    for (FinBusFdList finBusFdList : flexibleFDLists) {
                        arrayList.add(String.valueOf(finBusFdList.getTenure()));

                        Log.e("sfsgg",String.valueOf(finBusFdList.getArraylist().size()));
                    }

                    arr = new String[arrayList.size()];

                    arr = arrayList.toArray(arr);


                    // max is the number of tenures, there is one tick per tenure labelled with its
                    // years, and progress starts at 1. Wherever it is used, a progress p maps to
                    // list index p - 1.
                    tenure_seekbar.setMax(flexibleFDLists.size());

                    tenure_seekbar.setProgress(1);
                    tenure_seekbar.setTickCount(flexibleFDLists.size());

                    tenure_seekbar.customTickTexts(arr);

                    // The limits switch to the first tenure to match progress 1. This replaces the
                    // last tenure's limits, which the parse loop left behind.
                    minmum_amount = tenureLimits.get(0)[0];
                    maximum_amount = tenureLimits.get(0)[1];
                    editor.putString("FinBusFdAmount", String.valueOf(flexibleFDLists.get(0).getMinimumAmount()));
                    editor.commit();
                    // Setting the text fires the TextWatcher. If the amount is within the limits
                    // just set, the watcher calls getFrequency(1), which stores the first tenure's
                    // pricing and builds the payout seekbar. %.0f drops the decimals, so 50000.0
                    // becomes "50000".
                    finbus_fd_amount.setText(String.format("%.0f", (Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")))));


                    tenure_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
                        @Override
                        public void onSeeking(SeekParams seekParams) {
                            Log.e("progress", String.valueOf(seekParams.progress));
                        }

                        @Override
                        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                            // Only a release changes the tenure, not dragging. The tenure and
                            // limits are switched before repricing, so getmaturity_amount checks
                            // against the new tenure's range.
                            editor.putString("FinBusTenureposition",String.valueOf(flexibleFDLists.get(seekBar.getProgress()-1).getI()));
                            editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(seekBar.getProgress() - 1).getTenure()));
                            minmum_amount = tenureLimits.get(seekBar.getProgress() - 1)[0];
                            maximum_amount = tenureLimits.get(seekBar.getProgress() - 1)[1];
                            editor.commit();

                            // A non-empty amount is repriced even if it is outside the new range.
                            // getFrequency still stores figures for it, and getmaturity_amount
                            // then shows "--".
                            if (!TextUtils.isEmpty(finbus_fd_amount.getText().toString())) {
                                getFrequency(seekBar.getProgress());
                                getmaturity_amount(true);


                            } else {

                                getmaturity_amount(false);

                            }
                        }
                    });

                } catch (Exception e) {

                    Log.e("JJ","crash");
                }


            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // There is no usable response here. When the device reports a network the
                // server-error dialog is shown, and otherwise the internet-error dialog.
                progressDialog.cancel();

                if (Basesalertdialog.isNetworkAvailable(CreateFinBusFdActivityNEw.this)) {
                    Log.e("CRash","crash");
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);

                } else {

                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                }

            }
        }) {
            // All five login headers go on every request in this class. The two GET calls also
            // declare a form Content-Type. The POST calls don't, so the JSON body type set by
            // JsonObjectRequest applies to them.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/x-www-form-urlencoded");
                map.put("SPARK_KEY_ID", memberID);
                map.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                map.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                map.put("TOKEN", Token);
                return map;
            }
        };

        jsonObjectRequest.setShouldCache(false);
        // A 20-second timeout with zero retries: a request that times out is reported once as an
        // error and is not sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityNEw.this).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Reprices the draft for the 1-based tenure position p using the entered amount. It gathers
     * that tenure's options and stores the first as the default, picking the rate tier from the
     * amount. It writes frequency, description, id, rate, maturity and payout to FinBus_FD, then
     * rebuilds the payout seekbar. Both callers first check that the amount is non-empty. The
     * tenure always has at least one option, because tenures without options were never added.
     */
    private void getFrequency(int p) {
        double finaltss;
        Log.e("value", String.valueOf(p));
        final ArrayList<FinBusFdFrequency> finallist = new ArrayList<>();
        finallist.clear();
        for (FinBusFdFrequency finBusFdFrequency : flexibleFDFrequencyLists) {
            // The copies are built with p - 1, the flexibleFDLists index, in place of the original
            // MainList index.
            if (flexibleFDLists.get(p - 1).getI() == finBusFdFrequency.getVal()) {
                finallist.add(new FinBusFdFrequency(p - 1, (finBusFdFrequency.getInterestL1()), (finBusFdFrequency.getInterestL2()), (finBusFdFrequency.getInterestL3()), (finBusFdFrequency.getInterestL4()), finBusFdFrequency.getFrequencyInMonths(), finBusFdFrequency.getId(), finBusFdFrequency.getFrequencyDescription()));
            }
        }


        // The first matching option is the default payout choice, and it lines up with the payout
        // seekbar's progress of 1 set below.
        editor.putString("FinBusFrequency", String.valueOf(finallist.get(0).getFrequencyInMonths()));
        editor.putString("FinBus_frequencyDescription", String.valueOf(finallist.get(0).getFrequencyDescription()));


        // Rate tiers by amount: 50000–499999 uses L1, 500000–999999 L2, 1000000–2499999 L3,
        // 2500000–10000000 L4, and anything else gets 0. For example, 750000 uses L2. The bounds
        // are inclusive and compared as doubles, so a fractional amount between tiers, such as
        // 499999.5, gets the 0 rate.
        if (Double.parseDouble(finbus_fd_amount.getText().toString()) >=  50000&& Double.parseDouble(finbus_fd_amount.getText().toString()) <= 499999) {


            editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL1()));
            editor.commit();
        } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 500000&& Double.parseDouble(finbus_fd_amount.getText().toString()) <= 999999) {


            editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL2()));
            editor.commit();
        } else if (((Double.parseDouble(finbus_fd_amount.getText().toString())) >= Double.parseDouble(String.valueOf(1000000))) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(2499999)))) {


            editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL3()));
            editor.commit();
        } else if (((Double.parseDouble(finbus_fd_amount.getText().toString())) >= Double.parseDouble(String.valueOf(2500000))) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(10000000)))) {
            editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL4()));
            editor.commit();
        } else {

            editor.putString("FinBusInterest", String.valueOf(0));
            editor.commit();
        }



        Log.e("finallist", String.valueOf(finallist.get(0).getInterestL1()));
        editor.putString("FinBus_id", String.valueOf(finallist.get(0).getId()));
        editor.commit();

        payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
        // Maturity uses simple interest on the entered amount: amount + amount × rate / 100 ×
        // years. With 200000 at 7.5 for 2 years, that is 200000 + 30000 = 230000, stored as
        // "230000.00".
        finaltss = Double.parseDouble(finbus_fd_amount.getText().toString()) + Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * Double.parseDouble(sharedPref.getString("FinBusTenure", ""));

        editor.putString("FinBusFdmaturityAmount", (String.format("%2f",finaltss)).substring(0,String.format("%2f",finaltss).length()-4));
        editor.commit();
        // Payout per period: 200000 × 0.075 × 6 / 12 = 7500 for a six-month option. With the 0
        // rate the payout is 0.
        double finaltss2 = Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);

        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));


        editor.putString("FinBusFdPayout", String.valueOf(finaltss2) + "");
        editor.commit();
        finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));

        maturity_interest.setText(sharedPref.getString("FinBusInterest", ""));


        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));


        // These locals hide the fields of the same names, so the tenure labels kept in the field
        // arr stay as they were.
        final ArrayList<String> arrayList = new ArrayList<>();

        arrayList.clear();
        for (FinBusFdFrequency finBusFdFrequency : finallist) {
            arrayList.add(finBusFdFrequency.getFrequencyDescription());
        }

        Log.e("finallist", String.valueOf(finallist.size()));

        final String[] arr = arrayList.toArray(new String[finallist.size()]);


        // One tick per option, labelled with its description. max equals the option count and
        // progress resets to 1, so the slider agrees with the default option just stored.
        payout_seekbar.setTickCount(finallist.size());
        payout_seekbar.setMax(finallist.size());
        payout_seekbar.setProgress(1);


        payout_seekbar.customTickTexts(arr);


        // The listener is replaced on every getFrequency call and captures this finallist, so it
        // always works on the current tenure's options.
        payout_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final IndicatorSeekBar seekBar) {


                if (!TextUtils.isEmpty(finbus_fd_amount.getText().toString())) {

                    // With exactly two options, the progress is snapped to 1 or 2 before it is
                    // used. Both positions then use the simple-interest formulas, so they differ
                    // only in the option's rate and period.
                    if (finallist.size() == 2) {

                        if (seekBar.getProgress() > 1) {

                            payout_seekbar.setProgress(2);
                        } else {
                            payout_seekbar.setProgress(1);
                        }
                        // finalllyyyyy collects the options whose description matches the selected
                        // one. Its first entry supplies the period, the tier rates and the id.
                        finalllyyyyy = new ArrayList<>();

                        for (FinBusFdFrequency finBusFdFrequency : finallist) {

                            if (finBusFdFrequency.getFrequencyDescription() == finallist.get(seekBar.getProgress() - 1).getFrequencyDescription()) {
                                finalllyyyyy.add(new FinBusFdFrequency(finBusFdFrequency.getVal(), (finBusFdFrequency.getInterestL1()), (finBusFdFrequency.getInterestL2()), (finBusFdFrequency.getInterestL3()), (finBusFdFrequency.getInterestL4()), finBusFdFrequency.getFrequencyInMonths(), finBusFdFrequency.getId(), finBusFdFrequency.getFrequencyDescription()));
                            }
                        }
                        editor.putString("FinBusFrequency", String.valueOf(finalllyyyyy.get(0).getFrequencyInMonths()));
                        if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 50000 && Double.parseDouble(finbus_fd_amount.getText().toString()) <= 499999) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL1()));
                            editor.commit();
                        } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 500000 && Double.parseDouble(finbus_fd_amount.getText().toString()) <= 999999) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL2()));
                            editor.commit();
                        } else if (((Double.parseDouble(finbus_fd_amount.getText().toString())) >= Double.parseDouble(String.valueOf(1000000))) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(2499999)))) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL3()));
                            editor.commit();
                        } else if (((Double.parseDouble(finbus_fd_amount.getText().toString())) >= Double.parseDouble(String.valueOf(2500000))) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(10000000)))) {

                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL4()));
                            editor.commit();
                        } else {
                            editor.putString("FinBusInterest", String.valueOf(0));
                            editor.commit();
                        }

                        editor.putString("FinBus_frequencyDescription", String.valueOf(finalllyyyyy.get(0).getFrequencyDescription()));
                        editor.putString("FinBus_id", String.valueOf(finalllyyyyy.get(0).getId()));
                        editor.commit();
                        if (seekBar.getProgress() == 2) {

                            double finaltss = Double.parseDouble(finbus_fd_amount.getText().toString()) + (Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * Double.parseDouble(sharedPref.getString("FinBusTenure", "")));
                            editor.putString("FinBusFdmaturityAmount", (String.format("%2f",finaltss)).substring(0,String.format("%2f",finaltss).length()-4));
                            editor.commit();
                            double finaltss2 = Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
                            editor.putString("FinBusFdPayout", String.valueOf(finaltss2));
                            editor.commit();

                        } else {

                            double finaltss = Double.parseDouble(finbus_fd_amount.getText().toString()) + (Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * Double.parseDouble(sharedPref.getString("FinBusTenure", "")));

                            editor.putString("FinBusFdmaturityAmount", (String.format("%2f",finaltss)).substring(0,String.format("%2f",finaltss).length()-4));
                            editor.commit();

                            double finaltss2 = Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);

                            editor.putString("FinBusFdPayout", String.valueOf(finaltss2) + "");
                            editor.commit();

                        }
                        finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));

                        maturity_interest.setText(sharedPref.getString("FinBusInterest", "") );

                        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));

                        payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));

                    } else {


                        // With one option, or with three or more, the progress is used as it
                        // stands: position k selects option k - 1 by its description.
                        finalllyyyyy = new ArrayList<>();

                        for (FinBusFdFrequency finBusFdFrequency : finallist) {

                            if (finBusFdFrequency.getFrequencyDescription().equals(finallist.get(seekBar.getProgress() - 1).getFrequencyDescription())) {
                                finalllyyyyy.add(new FinBusFdFrequency(finBusFdFrequency.getVal(), (finBusFdFrequency.getInterestL1()), (finBusFdFrequency.getInterestL2()), (finBusFdFrequency.getInterestL3()), (finBusFdFrequency.getInterestL4()), finBusFdFrequency.getFrequencyInMonths(), finBusFdFrequency.getId(), finBusFdFrequency.getFrequencyDescription()));
                            }
                        }
                        editor.putString("FinBusFrequency", String.valueOf(finalllyyyyy.get(0).getFrequencyInMonths()));
                        if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 50000 && Double.parseDouble(finbus_fd_amount.getText().toString()) <= 499999) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL1()));
                            editor.commit();
                        } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 500000 && Double.parseDouble(finbus_fd_amount.getText().toString()) <= 999999) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL2()));
                            editor.commit();
                        } else if (((Double.parseDouble(finbus_fd_amount.getText().toString())) >= Double.parseDouble(String.valueOf(1000000))) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(2499999)))) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL3()));
                            editor.commit();
                        } else if (((Double.parseDouble(finbus_fd_amount.getText().toString())) >= Double.parseDouble(String.valueOf(2500000))) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(10000000)))) {

                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL4()));
                            editor.commit();
                        } else {
                            editor.putString("FinBusInterest", String.valueOf(0));
                            editor.commit();
                        }

                        editor.putString("FinBus_frequencyDescription", String.valueOf(finalllyyyyy.get(0).getFrequencyDescription()));
                        editor.putString("FinBus_id", String.valueOf(finalllyyyyy.get(0).getId()));
                        editor.commit();
                        if (seekBar.getProgress() == 3) {
                            // third payout option compounds yearly; the payout is the total interest
                            double finaltss = Double.parseDouble(finbus_fd_amount.getText().toString()) * Math.pow((1 + ((Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / (100*1)))), (Double.parseDouble(sharedPref.getString("FinBusTenure", ""))*1));

                            editor.putString("FinBusFdmaturityAmount", (String.format("%2f",finaltss)).substring(0,String.format("%2f",finaltss).length()-4));
                            editor.commit();
                            // With 100000 at a rate of 7 for 3 years, the maturity is 100000 ×
                            // 1.07³ ≈ 122504.30. The stored payout is then about 22504.30, the
                            // interest for the whole term rather than a per-period amount.
                            double finaltss4 = (finaltss-Double.parseDouble(finbus_fd_amount.getText().toString()));
                            editor.putString("FinBusFdPayout", String.valueOf(finaltss4));
                            editor.commit();


                            Log.e("dldld", sharedPref.getString("FinBusFdmaturityAmount", ""));
                        } else {
                            // Every position other than 3 uses the same simple-interest maturity
                            // and per-period payout formulas as getFrequency.
                            double finaltss = Double.parseDouble(finbus_fd_amount.getText().toString()) + (Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * Double.parseDouble(sharedPref.getString("FinBusTenure", "")));

                            editor.putString("FinBusFdmaturityAmount", (String.format("%2f",finaltss)).substring(0,String.format("%2f",finaltss).length()-4));
                            editor.commit();

                            double finaltss2 = Double.parseDouble(finbus_fd_amount.getText().toString()) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);

                            editor.putString("FinBusFdPayout", String.valueOf(finaltss2) + "");
                            editor.commit();

                        }
                        finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));

                        maturity_interest.setText(sharedPref.getString("FinBusInterest", "") );

                        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));

                        payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));

                    }


                } else {

                    // With an empty amount, releasing the payout slider stores nothing and only
                    // blanks the summary views.
                    getmaturity_amount(false);

                }


            }

        });
    }

    /**
     * Asks isFinbusCustomerForFD whether the member already has an active account. A false
     * FinbusActiveStatus shows fin_account, which opens CreateFDAccountActivity, and true hides
     * it. The call runs alongside getfdlist and doesn't hold up the deposit form. A parse error is
     * only logged, while an unexpected code shows the server-error dialog.
     */
    private void checkFinBusAccount() {

        final ProgressDialog progressDialog = new ProgressDialog(CreateFinBusFdActivityNEw.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        UrlConstant.setBaseConstant(sharedPref2.getString("urlstate", ""));
        String url2 = UrlConstant.BASE_URL + "isFinbusCustomerForFD?membarId=" + memberID;
        final JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.GET, url2, null, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.cancel();

                try {
                    responseCode = jsonObject.getString("code").toString();

                    Log.e("code", jsonObject.toString());

                    if (responseCode.equals("200")) {


                        // getBoolean throws if FinbusActiveStatus is missing or isn't a boolean,
                        // and the catch below then only logs it.
                        Finbus_fd_account = jsonObject.getBoolean("FinbusActiveStatus");
                        if (!Finbus_fd_account) {


                            fin_account.setVisibility(View.VISIBLE);
                            fin_account.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent finbus_fd_intent = new Intent(CreateFinBusFdActivityNEw.this, CreateFDAccountActivity.class);
                                    startActivity(finbus_fd_intent);

                                }
                            });

                        } else {
                            fin_account.setVisibility(View.GONE);
                        }

                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "No Deposit", "No deposit found", 10, "Done", "");

                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                        Log.e("Aaaa", "HYy its crashinggg");

                    }


                } catch (Exception ex) {
                    Log.e("Aaaa", "HYy its crashinggg");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();

                if (Basesalertdialog.isNetworkAvailable(CreateFinBusFdActivityNEw.this)) {

                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);

                } else {

                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/x-www-form-urlencoded");
                map.put("SPARK_KEY_ID", memberID);
                map.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                map.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                map.put("TOKEN", Token);

                return map;
            }
        };
        jsonObjectRequest2.setShouldCache(false);
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityNEw.this).addToRequestQueue(jsonObjectRequest2);
    }

    /**
     * Asks the server to send an OTP for the current draft. It posts the tenure, rate, payout
     * description, amount, member id, phone and frequency from FinBus_FD. BASE_URL isn't refreshed
     * here, so the value set by the startup requests is used. On "200" it stores refNo in refno
     * and opens the OTP dialog. "305" reports insufficient funds with status 18, which callback
     * turns into a move to BottomNavigationActivty.
     */
    private void fdotpGenerate() {
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("tenure", sharedPref.getString("FinBusTenure", ""));
            jsonObject.put("interest", sharedPref.getString("FinBusInterest", ""));
            jsonObject.put("FrequencyDescription", sharedPref.getString("FinBus_frequencyDescription", ""));
            jsonObject.put("fdAmount", sharedPref.getString("FinBusFdAmount", ""));
            jsonObject.put("membarId", memberID);
            jsonObject.put("mobileno",mobilenumber);
            jsonObject.put("frequency", sharedPref.getString("FinBusFrequency", ""));


            Log.e("Aaaaa", jsonObject.toString());
        } catch (Exception ex) {

        }
        final ProgressDialog progressDialog = new ProgressDialog(CreateFinBusFdActivityNEw.this);
        progressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The URL is built from BASE_URL as last set by getReferal, getfdlist or
        // checkFinBusAccount.
        final String url = UrlConstant.BASE_URL + "createOTPFINBUSFD";
        Log.e("URL",url);

        final JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.cancel();

                try {

                    responseCode = jsonObject.getString("code").toString();

                    if (responseCode.equals("200")) {

                            Log.e("listsize",jsonObject.toString());
                        refno = jsonObject.getString("refNo").toString();
                        // Clearing the timer lets succesotp start a new ten-minute countdown for
                        // the new OTP instead of going on with the old one.
                        if (countdowntimer != null) {
                            countdowntimer.cancel();
                            countdowntimer = null;
                        }
                        succesotp(refno);
                    }

                    else if (responseCode.matches("300")) {

                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");

                    } else if (responseCode.equals("305")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "No sufficient fund", "No sufficient fund in your spark account", 18, "Done", "");


                    } else if (responseCode.equals("403")) {
                        // Status 28 makes callback restart at First with CLEAR_TOP and NEW_TASK,
                        // whichever request raised it.
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, jsonObject.getString("Title"), jsonObject.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                    }
                } catch (Exception ex) {
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);


                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();

                if (Basesalertdialog.isNetworkAvailable(CreateFinBusFdActivityNEw.this)) {

                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);

                } else {

                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("SPARK_KEY_ID", memberID);
                map.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                map.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                map.put("TOKEN", Token);
                return map;

            }
        };
        jsonObjectRequest2.setShouldCache(false);
        // With no retries, a timed-out OTP request isn't repeated, so one tap asks for one OTP.
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityNEw.this).addToRequestQueue(jsonObjectRequest2);
    }

    /**
     * Shows the OTP entry dialog for the reference refernum, with a resend link and a visible
     * countdown. Submit passes input of exactly five characters and refernum to createFd. Any
     * other length shows an alert with status 8, and callback answers by reopening this dialog
     * with refno. Cancel stops the countdown and clears it.
     */
    private void succesotp(final String refernum) {


        try {
            Log.e("sssdd", refernum);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View v = LayoutInflater.from(this).inflate(R.layout.registered_otp, null);
            final EditText otp1 = v.findViewById(R.id.otp1);
            // timings is a field and is set to each new dialog's view. onTick reads the field on
            // every tick, so a countdown carried over from an earlier dialog keeps updating the
            // newest one.
            timings = v.findViewById(R.id.timeings);
            TextView resendotp = v.findViewById(R.id.resendotp);

            // The timer is created only when none exists. Reopening the dialog after an OTP error
            // therefore keeps the remaining time, and only Cancel or a new OTP request clears it.
            if (countdowntimer == null) {
                countdowntimer = new CountDownTimer(600000, 1000) {
                    @Override
                    public void onTick(long l) {

                        // 600000 ms is ten minutes, with a tick every second. With 125000 ms left,
                        // that is 125 s, or 2 minutes and 5 seconds, shown as " 2:05" with the
                        // seconds padded to two digits.
                        int seconds = (int) (l / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;

                        timings.setText(" " + minutes + ":" + String.format("%02d", seconds));
                    }

                    @Override
                    public void onFinish() {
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
                public void onClick(DialogInterface dialogInterface, int i) {
                    String otp = otp1.getText().toString();
                    // Only the length is checked here, and the server response in createFd decides
                    // whether the code is right.
                    if (!otp.isEmpty() && otp.length() == 5) {
                        dialogInterface.cancel();
                        createFd(refernum, otp);
                    } else {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "OTP verification", "Please enter the 5 digit OTP", 8, "Done", "");
                    }


                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                    dialog.cancel();
                    // Clearing the timer means the next OTP dialog, whatever opens it, starts a
                    // new ten-minute countdown.
                    countdowntimer.cancel();
                    countdowntimer = null;
                }
            });
            builder.setView(v);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Submits the OTP and the full draft to createFINBUSFD. The amount, rate, option id, maturity
     * amount, frequency, description and tenure come from FinBus_FD. The maturity date is todate
     * reformatted, and the referral comes from refferalTv. On "200" it opens
     * FinbusFDSuccessActivity with the display dates and the new fdNo. A wrong or expired OTP
     * shows status 8, so the OTP dialog reopens with the same reference while the countdown keeps
     * running.
     */
    private void createFd(String s, String otp) {

        refferal_code = refferalTv.getText().toString();
        String to = "";


        try {


            // todate is the "dd MMM yyyy" string from getBottomSheet, so "05 Mar" of a year
            // becomes that year followed by "-03-05". Formatting and parsing both use the default
            // locale, so the month name reads back correctly.
            Date date1 = new SimpleDateFormat("dd MMM yyyy").parse(todate);
            to = new SimpleDateFormat("yyyy-MM-dd").format(date1);


        } catch (ParseException e) {
        }


        JSONObject jsonObject = new JSONObject();

        try {



            jsonObject.put("otp", otp);

            jsonObject.put("membarId", memberID);
            jsonObject.put("maturitydate", to);
            jsonObject.put("fdAmount", sharedPref.getString("FinBusFdAmount", ""));
            jsonObject.put("refNo", s);
            jsonObject.put("interest", sharedPref.getString("FinBusInterest", ""));
            jsonObject.put("frequencySetupId", sharedPref.getString("FinBus_id", ""));
            jsonObject.put("maturityamount", sharedPref.getString("FinBusFdmaturityAmount", ""));
            jsonObject.put("frequency", sharedPref.getString("FinBusFrequency", ""));
            jsonObject.put("FrequencyDescription", sharedPref.getString("FinBus_frequencyDescription", ""));

            jsonObject.put("tenure", sharedPref.getString("FinBusTenure", ""));
            jsonObject.put("Refercode", refferal_code);


            Log.e("Aaaaa", jsonObject.toString());
        } catch (Exception ex) {

        }
        final ProgressDialog progressDialog = new ProgressDialog(CreateFinBusFdActivityNEw.this);
        progressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String url = UrlConstant.BASE_URL + "createFINBUSFD";


        final JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("listsize", jsonObject.toString());
                progressDialog.cancel();

                try {
                    responseCode = jsonObject.getString("code").toString();

                    if (responseCode.equals("200")) {
                        fdNo = jsonObject.getString("fdNo").toString();
                        Log.e("ddd", fdNo);


                        Intent fd_account_successintent = new Intent(CreateFinBusFdActivityNEw.this, FinbusFDSuccessActivity.class);
                        // The success screen gets the display-format dates, not the yyyy-MM-dd
                        // date that went to the server.
                        fd_account_successintent.putExtra("fromDate", fromdate);
                        fd_account_successintent.putExtra("fdNo",fdNo);
                        fd_account_successintent.putExtra("ToDate", todate);
                        startActivity(fd_account_successintent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);


                    } else if (responseCode.equals("305")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "No sufficient fund", "No sufficient fund in your spark account", 18, "Done", "");

                    } else if (responseCode.equals("307")) {
                        // "307" and "306" both use status 8, so either one lets the user enter the
                        // OTP again against the same refNo.
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");

                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");

                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, jsonObject.getString("Title"), jsonObject.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                        responseCode = null;
                    }
                } catch (JSONException ex) {

                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);


                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();

                if (Basesalertdialog.isNetworkAvailable(CreateFinBusFdActivityNEw.this)) {

                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);

                } else {

                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityNEw.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("SPARK_KEY_ID", memberID);
                map.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                map.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                map.put("TOKEN", Token);
                return map;

            }
        };
        jsonObjectRequest2.setShouldCache(false);
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityNEw.this).addToRequestQueue(jsonObjectRequest2);
    }

    private void failed() {
    }

    /**
     * Asks ResendOTPFINBUSFD to send the OTP again, posting the same body as fdotpGenerate, and
     * reports the result in a snackbar instead of a dialog. It doesn't touch refno or the
     * countdown, so the open OTP dialog and its timer carry on.
     */
    private void resendotptomobile1() {
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("tenure", sharedPref.getString("FinBusTenure", ""));
            jsonObject.put("interest", sharedPref.getString("FinBusInterest", ""));
            jsonObject.put("FrequencyDescription", sharedPref.getString("FinBus_frequencyDescription", ""));
            jsonObject.put("fdAmount", sharedPref.getString("FinBusFdAmount", ""));
            jsonObject.put("membarId", memberID);
            jsonObject.put("mobileno",mobilenumber);
            jsonObject.put("frequency", sharedPref.getString("FinBusFrequency", ""));


            Log.e("Aaaaa", jsonObject.toString());
        } catch (Exception ex) {

        }
        final ProgressDialog progressDialog = new ProgressDialog(CreateFinBusFdActivityNEw.this);
        progressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String url = UrlConstant.BASE_URL + "ResendOTPFINBUSFD";

        final JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressDialog.dismiss();

                // If the code is missing, responseCode1 stays empty. After the error snackbar, the
                // final else below then shows "OTP sending failed", which replaces it.
                String responseCode1 = "";
                try {
                    responseCode1 = jsonObject.getString("code").toString();
                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                if (responseCode1.equals("200")) {
                    snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                    snackbar.show();

                } else if (responseCode1.equals("403")) {
                    try {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityNEw.this, jsonObject.getString("Title"), jsonObject.getString("Message"), 28, "Ok", "");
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
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);

                snackbar.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("SPARK_KEY_ID", memberID);
                map.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                map.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                map.put("TOKEN", Token);
                return map;

            }
        };
        jsonObjectRequest2.setShouldCache(false);
        jsonObjectRequest2.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityNEw.this).addToRequestQueue(jsonObjectRequest2);
    }

    /**
     * Routes the status strings that this class uses for its dialogs. "8" reopens the OTP dialog,
     * "18" goes to BottomNavigationActivty, and "28" restarts at First. "401" does nothing, "1001"
     * reopens the referral dialog, and any other value, such as the 10 given to the no-deposit
     * alerts, finishes this screen. matches() is a regex test, but with these digit-only literals
     * it acts like equals.
     */
    @Override
    public void callback(String status) {
        if (status.matches("8")) {
            // This reopens the OTP dialog with the reference number from the last
            // createOTPFINBUSFD response. The countdown keeps running because the timer is only
            // cleared by Cancel or a new OTP request.
            succesotp(refno);
        }
        else if(status.matches("18"))
        {
            Intent nointernetIntent = new Intent(CreateFinBusFdActivityNEw.this, BottomNavigationActivty.class);
            startActivity(nointernetIntent);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        }
        else if(status.matches("28"))
        {
            Intent nointernetIntent = new Intent(CreateFinBusFdActivityNEw.this, First.class);
            nointernetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nointernetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nointernetIntent);

        }
        else if(status.matches("401"))
        {

        }else if(status.matches("1001"))
        {

            getAlertdialogforreferalcode();
        }
        else {
            finish();
        }

    }

    /**
     * The up arrow behaves like back. An expanded sheet collapses and first_button gets the
     * chevron rotated by -90 degrees. Otherwise the leave-confirmation dialog opens.
     */
    @Override
    public boolean onSupportNavigateUp() {

        if (bottomSheetBehavior != null) {

            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);
            } else {
                closemethod();
            }
        }

        return false;

    }

    /**
     * Confirms leaving the form and shows the stored amount, rate, tenure and maturity from
     * FinBus_FD. Cancel keeps everything. OK wipes the draft and opens FinBusDashBoardActivity.
     */
    private void closemethod() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View v = LayoutInflater.from(this).inflate(R.layout.closefinbusfd_confirm_dialog, null);


        final TextView dialogamountTv = (TextView) v.findViewById(R.id.dialogamount);
        final TextView dialogtenureTv = (TextView) v.findViewById(R.id.dialogtenure);
        final TextView dialoginterestTv = (TextView) v.findViewById(R.id.dialoginterest);
        final TextView dialgprematurityamountTv = (TextView) v.findViewById(R.id.dialgprematurityamount);


        dialogamountTv.setText(" " + sharedPref.getString("FinBusFdAmount", ""));
        dialoginterestTv.setText("@" + sharedPref.getString("FinBusInterest", "") + "% p.a.");
        dialogtenureTv.setText("Over " + sharedPref.getString("FinBusTenure", "") + "year(s)");
        // The maturity is shown only for amounts from 50000 to 10000000. A missing FinBusFdAmount
        // is read as "0".
        if (((Double.parseDouble(sharedPref.getString("FinBusFdAmount", "0").replace(" ", ""))) >= Double.parseDouble(String.valueOf(50000))) && ((Double.parseDouble(sharedPref.getString("FinBusFdAmount", "0").replace(" ", ""))) <= Double.parseDouble(String.valueOf(10000000)))) {
            dialgprematurityamountTv.setText(" " + sharedPref.getString("FinBusFdmaturityAmount", ""));
        } else {
            dialgprematurityamountTv.setText("--");
        }

        builder.setCancelable(false);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });


        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                // This removes every key in the FinBus_FD file: the amount, tenure and rate. The
                // next time the screen opens it starts again from the server's values.
                editor.clear();
                editor.commit();

                Intent cancellationintent = new Intent(CreateFinBusFdActivityNEw.this, FinBusDashBoardActivity.class);
                startActivity(cancellationintent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        builder.setView(v);
        builder.show();
    }

    /**
     * Back never calls super, so this screen is left only through closemethod's OK or other
     * navigation. An expanded sheet collapses first.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior != null) {

            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                // Refreshes the main form's payout from FinBus_FD with the same two-decimal
                // truncation, so it shows the option last priced while the sheet was open.
                finaltermsTv.setText(String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).substring(0,String.format("%2f",(Double.parseDouble(sharedPref.getString("FinBusFdPayout", "")))).length()-4));
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);
            } else {
                closemethod();
            }
        } else {
            closemethod();
        }

    }
}
