/*
 * Screen for opening a fixed deposit: it loads tenures, payout options and rate tiers from the
 * server, previews simple-interest maturity and periodic payout for the typed amount, and opens
 * the deposit after an OTP step. onCreate starts checkFinBusAccount and getfdlist. getfdlist seeds
 * the selection and calls getFrequency, which builds the chosen tenure's payout options and wires
 * the payout seekbar. The selection lives in the FinBus_FD preferences, which every preview reads
 * back and every request body sends. Confirming runs fdotpGenerate, then the OTP dialog of
 * succesotp, then createFd, which needs the dates that getBottomSheet sets.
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

import java.text.DecimalFormat;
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
 * Implements ShowListenerResponse so that callback can act on string values; these match the
 * numeric codes this class passes to its alertdialogs dialogs. The amount bounds and tenure lists
 * stay empty until the asynchronous getfdlist response arrives, and every amount handler parses
 * those bounds, so the handlers depend on that response having been processed.
 */
public class CreateFinBusFdActivityold extends AppCompatActivity implements ShowListenerResponse {

    /**
     * Both seekbars are read as 1-based. Tenure progress p selects flexibleFDLists index p-1, and
     * payout progress p selects index p-1 of the current tenure's option list.
     */
    IndicatorSeekBar tenure_seekbar;
    private IndicatorSeekBar payout_seekbar;
    private TextView finaltermsTv, fdrates, payout,
            maturity_amountTv, tenureTv, confirminterestTv, fromdateTv, refferalTv;
    private TextView changerefferalTv;
    /**
     * Filled from the ReferenceCode field of the getfdlist response, and read back from refferalTv
     * in getBottomSheet and createFd. getBottomSheet copies it into refferalTv each time it
     * expands the sheet.
     */
    private String refferal_code;
    /**
     * getBottomSheet sets both fromdate and todate as "dd MMM yyyy" text and nothing else does.
     * createFd converts todate for its request and passes both to the success screen, so both stay
     * null if the sheet was never expanded through getBottomSheet.
     */
    private String todate;
    private String fromdate;
    private Button confirmbutton;
    /**
     * Entries of the payout option currently chosen, copied from the tenure's list. Its first
     * element supplies the four rate tiers read by getinterestslap. It stays null until
     * getFrequency first runs, which is why the text watcher checks it.
     */
    private ArrayList<FinBusFdFrequency> finalllyyyyy;
    /**
     * Labels for the tenure seekbar ticks, one per listed tenure in list order. onCreate assigns a
     * fresh list twice, and getfdlist appends to whichever list is current when its response
     * arrives.
     */
    private ArrayList<String> arrayList;
    EditText finbus_fd_amount;
    ArrayList<String> arrayList2;
    private TextView fd_amount_error_msg;
    private String Sparkpasscode, SparkpasscodeType;
    private FloatingActionButton fdbutton;
    private String memberID, mobilenumber, balance;
    private TextView fin_account;
    private TextView maturity_interest;
    private LottieAnimationView lottieAnimation;
    /**
     * Array copy of arrayList, because customTickTexts takes an array.
     */
    private String[] arr;
    private String referalcode;
    /**
     * Reference returned by createOTPFINBUSFD. It is kept in a field so that callback can reopen
     * the OTP dialog for the same request after an OTP error dialog.
     */
    private String refno;
    /**
     * Ten-minute OTP countdown shared by every OTP dialog. succesotp creates and starts it only
     * when it is null, and the dialog's Cancel button cancels it and sets it back to null.
     */
    private CountDownTimer countdowntimer;
    private Snackbar snackbar;
    /**
     * One entry per tenure that has at least one payout frequency, in the server's order; tenures
     * whose Frequency array is empty are left out.
     */
    private ArrayList<FinBusFdList> flexibleFDLists;
    /**
     * Every frequency entry of every tenure in one flat list, each built with its tenure's loop
     * index. getFrequency filters this list down to one tenure.
     */
    private ArrayList<FinBusFdFrequency> flexibleFDFrequencyLists;
    private String fdNo;
    private String[] arr2;
    private TextView timings;
    /**
     * Amount bounds of the tenure currently selected, kept as the server's strings and parsed
     * again on each validation. They stay null until the getfdlist response is processed.
     */
    private String maximum_amount;
    private String minmum_amount;
    private int tenure;
    private CoordinatorLayout linearLayout;
    private Basesalertdialog alertdialogs;
    LinearLayout llBottomSheet;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private FloatingActionButton first_button;
    private LinearLayout bar;
    private LinearLayout ll;
    private LinearLayout baloonlayout;
    private TextView monthlymaturityamountTv, confirmamountTv;
    private TextView maturityamountTv;
    private ImageView scrollview;
    /**
     * sharedPref is the FinBus_FD store that holds the selection and its computed preview.
     * sharedPref2 is the login store, read only in onCreate.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences sharedPref2;
    SharedPreferences.Editor editor;
    private Boolean Finbus_fd_account, finbusactivestatus;
    SeekBar seekBar1, seekBar2;
    TextView text1, txt2;
    private int position;
    float j = 10;
    private boolean flag;
    private int currentpostion = 1;
    private String finbus_amount;
    private TextView selected_interest_payout;

    /**
     * Reads the member id, phone number, passcode pair and balance from the login store, binds the
     * views, starts both loading requests and wires every listener. The requests are asynchronous,
     * so the listeners wired below can fire before any tenure data or amount bounds exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fin_bus_fd);
        linearLayout = findViewById(R.id.fdLayout);
        alertdialogs = new Basesalertdialog(this);
        sharedPref2 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        sharedPref = getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // balance is null when the login store has no Balance entry. It is parsed only in the
        // amount handlers' over-balance branch, which runs after the minimum check.
        balance = sharedPref2.getString("Balance", null);
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        // Filled once by the getfdlist response and never cleared afterwards.
        flexibleFDLists = new ArrayList();
        arrayList = new ArrayList<>();
        flexibleFDFrequencyLists= new ArrayList<>();

        maturityamountTv = findViewById(R.id.maturityamount);
        selected_interest_payout = findViewById(R.id.selected_interest_payout);
        finbus_fd_amount = findViewById(R.id.finbus_fd_amount);
        tenure_seekbar = findViewById(R.id.tenure_seekbar);
        payout_seekbar = findViewById(R.id.payout_seekbar);
        finaltermsTv = findViewById(R.id.finalterms);
        payout = findViewById(R.id.payout);
        first_button = findViewById(R.id.first_button);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater inflater = LayoutInflater.from(this);
        ActionBar actionBar = getSupportActionBar();
        // The custom action-bar layout holds the fdrates link, so that link is looked up through
        // this inflated view rather than through the activity.
        View view = inflater.inflate(R.layout.openfinbusfdactionbar, null);
        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Open Fixed Deposit");
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        // Each request shows its own non-cancelable progress dialog, and the two run side by side.
        checkFinBusAccount();
        getfdlist();

        fin_account = findViewById(R.id.fin_account);
        fdbutton = findViewById(R.id.button);
        fd_amount_error_msg = findViewById(R.id.fdamount_error_msg);
        // The sheet is made non-hideable just below, so expanded and collapsed are the only
        // resting states the callback allows.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet = findViewById(R.id.bottom_sheet2));
        baloonlayout = findViewById(R.id.baloonlayout);
        confirmbutton = findViewById(R.id.confirmbutton);
        scrollview = findViewById(R.id.imageHelp);
        bottomSheetBehavior.setHideable(false);
        confirmamountTv = findViewById(R.id.confirmamount);
        maturity_amountTv = findViewById(R.id.maturity_amount);
        monthlymaturityamountTv = findViewById(R.id.monthlymaturityamount);
        tenureTv = findViewById(R.id.tenure);
        confirminterestTv = findViewById(R.id.confirminterest);
        fromdateTv = findViewById(R.id.fromdate);
        refferalTv = findViewById(R.id.refferal);
        lottieAnimation = findViewById(R.id.animation_view);
        maturity_interest = findViewById(R.id.maturityinterest);
        changerefferalTv = findViewById(R.id.changerefferal);
        // Opens the referral-code dialog, whose result is written to refferalTv.
        changerefferalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAlertdialogforreferalcode();
            }
        });

        arrayList = new ArrayList<>();
        arrayList2 = new ArrayList<>();

        // Holds the sheet in two states. A drag is turned into expanded at once, expanded shows
        // fdbutton, and any other state, such as settling or collapsed, is set to collapsed and
        // hides fdbutton. Setting the state from inside the callback calls it again with the new
        // state, and collapsed maps onto itself.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                flag = true;
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    fdbutton.setVisibility(View.VISIBLE);

                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // fdbutton starts hidden and is shown only while the sheet is expanded.
        fdbutton.setVisibility(View.GONE);
        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping fdbutton brings back first_button and collapses an expanded sheet, then
                // refreshes the payout preview.
                first_button.setVisibility(View.VISIBLE);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                    // "%2f" means width 2 with the default six decimals, and cutting four
                    // characters leaves two. For example, 1750.0 formats as 1750.000000 and shows
                    // as 1750.00. FinBusFdPayout must hold a parseable number at this point.
                    finaltermsTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
                }
            }
        });
        fdrates = view.findViewById(R.id.fdrates);
        fdrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fdWebView = new Intent(CreateFinBusFdActivityold.this, FinBUSFdChartWebViewActivity.class);
                fdWebView.putExtra("type", "FD");
                startActivity(fdWebView);
            }
        });

        // Requests an OTP for the selection stored in preferences; the confirm sheet only shows
        // that selection.
        confirmbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fdotpGenerate();
            }
        });

        // Validates the typed amount against the current tenure's bounds, recomputes the preview
        // from the stored selection and expands the confirm sheet. minmum_amount and
        // maximum_amount must already have been set by getfdlist for the parsing here to succeed.
        first_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(finbus_fd_amount.getText().toString())) {
                    // Stored before validation so that the preview below and the later request
                    // bodies read the same amount the field shows.
                    editor.putString("FinBusFdAmount", finbus_fd_amount.getText().toString());
                    editor.commit();

                    finbus_fd_amount.setBackgroundResource(R.drawable.edittextstyle);
                    fd_amount_error_msg.setVisibility(View.GONE);
                    Log.e("kdkdk", finbus_fd_amount.getText().toString());

                    // The bounds are inclusive. With bounds 100000 and 10000000, both 100000 and
                    // 10000000 pass and 99999 does not.
                    if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(minmum_amount)) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(maximum_amount)))) {
                        fd_amount_error_msg.setVisibility(View.GONE);
                        finbus_fd_amount.setBackgroundResource(R.drawable.edittextstyle);
                        editor.putString("FinBusFdAmount", finbus_fd_amount.getText().toString());
                        editor.commit();

                        // Maturity interest is simple interest over whole years: amount × rate/100
                        // × tenure. For example, 100000 at 7 over 3 years gives 21000.
                        double amount = Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusTenure", "")));
                        Log.e("ress", String.valueOf(amount));
                        // Each periodic payout is amount × rate/100 × months per period/12. For
                        // example, 100000 at 7 paid every 3 months gives 1750.
                        double amount1 = Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
                        Log.e("slslls", String.valueOf(amount1));
                        double amount2 = Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")) + amount;
                        // Rounding through the ##.00 pattern keeps two decimals. 121000.004
                        // becomes 121000.0, and the "%2f" trim below then stores 121000.00.
                        DecimalFormat df = new DecimalFormat("##.00");
                        amount2 = Double.valueOf(df.format(amount2));
                        editor.putString("FinBusFdmaturityAmount", String.format("%2f", Double.valueOf(amount2)).substring(0, String.format("%2f", Double.valueOf(amount2)).length() - 4));
                        // This path stores the payout unrounded, for example 1750.0. The views
                        // format it on display, unlike the text watcher, which stores it already
                        // trimmed.
                        editor.putString("FinBusFdPayout", String.valueOf(amount1));
                        editor.commit();
                        // Passing true makes getmaturity_amount re-run the bounds check before
                        // showing the stored values.
                        getmaturity_amount(true);
                        Log.e("sgsh", sharedPref.getString("FinBusFdPayout", ""));
                        getBottomSheet();
                        fdbutton.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("jdkdk", "sjjd");
                        // Out-of-range amounts are checked in this order: below the minimum, above
                        // the balance, then above the maximum. Every branch here shows the same
                        // fixed message and resets the preview to "--".
                        if (Double.parseDouble(finbus_fd_amount.getText().toString()) < Double.parseDouble(String.valueOf(minmum_amount))) {

                            fd_amount_error_msg.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs100000 to Rs. 10000000");
                            getmaturity_amount(false);

                        } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) > Double.parseDouble(balance)) {

                            finbus_fd_amount.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs100000 to Rs. 10000000");
                            getmaturity_amount(false);
                        } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) > Double.parseDouble(String.valueOf(maximum_amount))) {
                            fd_amount_error_msg.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs100000 to Rs. 10000000");
                            getmaturity_amount(false);
                        } else {
                            fd_amount_error_msg.setVisibility(View.VISIBLE);
                            finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                            fd_amount_error_msg.setText("Please enter a valid amount from Rs100000 to Rs. 10000000");
                            getmaturity_amount(false);
                        }
                    }


                } else {
                    // An empty field stores "0", so later code that parses FinBusFdAmount still
                    // gets a number.
                    Log.e("kkdk", "skksk");
                    editor.putString("FinBusFdAmount", "0");
                    editor.commit();
                    fd_amount_error_msg.setVisibility(View.VISIBLE);
                    finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                    fd_amount_error_msg.setText("Please enter a valid amount from Rs100000 to Rs. 10000000");
                    getmaturity_amount(false);
                }

            }
        });

        // Revalidates and reprices the preview on every change. This includes the setText calls in
        // getfdlist, getFrequency and the payout listener, so those calls also refresh the rate
        // tier and preview through this watcher.
        finbus_fd_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // onTextChanged already runs on the UI thread, where runOnUiThread runs the block
                // at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception, such as text "." failing to parse or bounds still null
                        // before getfdlist responds, lands in the catch. The catch marks the field
                        // but leaves the stored values as they were.
                        try {
                            if (!TextUtils.isEmpty(finbus_fd_amount.getText().toString())) {
                                editor.putString("FinBusFdAmount", finbus_fd_amount.getText().toString());
                                editor.commit();
                                // Inside the bounds, the amount is stored, the rate tier may
                                // change, and both previews are recomputed from the stored keys.
                                if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(minmum_amount) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(maximum_amount))) {
                                    fd_amount_error_msg.setVisibility(View.GONE);
                                    finbus_fd_amount.setBackgroundResource(R.drawable.edittextstyle);
                                    editor.putString("FinBusFdAmount", finbus_fd_amount.getText().toString());
                                    editor.commit();

                                    // The typed amount may fall in another rate tier of the
                                    // current option.
                                    if (finalllyyyyy != null) {
                                        getinterestslap(Double.parseDouble(finbus_fd_amount.getText().toString()));
                                    }
                                    Log.e("ggsgs", String.valueOf(tenure_seekbar.getProgress()));
                                    Log.e("payout", String.valueOf(payout_seekbar.getProgress()));
                                    // FinBusInterest has just been refreshed by getinterestslap
                                    // when finalllyyyyy is set, so the preview uses the rate for
                                    // this amount's tier.
                                    double amount = Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusTenure", "")));
                                    Log.e("ress", String.valueOf(amount));
                                    double amount1 = Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
                                    Log.e("slslls", String.valueOf(amount1));
                                    double amount2 = Double.parseDouble(sharedPref.getString("FinBusFdAmount", "")) + amount;
                                    DecimalFormat df = new DecimalFormat("##.00");
                                    amount2 = Double.valueOf(df.format(amount2));
                                    editor.putString("FinBusFdmaturityAmount", String.format("%2f", Double.valueOf(amount2)).substring(0, String.format("%2f", Double.valueOf(amount2)).length() - 4));
                                    // Here the payout is stored already trimmed to two decimals,
                                    // for example "1750.00", which later Double.parseDouble calls
                                    // still accept.
                                    editor.putString("FinBusFdPayout", String.format("%2f", Double.valueOf(amount1)).substring(0, String.format("%2f", Double.valueOf(amount1)).length() - 4));
                                    editor.commit();
                                    getmaturity_amount(true);
                                } else {
                                    Log.e("jdkdk", "sjjd");
                                    if (Double.parseDouble(finbus_fd_amount.getText().toString()) < Double.parseDouble(minmum_amount)) {

                                        fd_amount_error_msg.setVisibility(View.VISIBLE);
                                        finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                                        // These messages read the live bounds, so they change when
                                        // the tenure changes.
                                        fd_amount_error_msg.setText("Please enter a valid amount from Rs. " + minmum_amount + " to Rs. " + maximum_amount);
                                        getmaturity_amount(false);

                                    } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) > Double.parseDouble(balance)) {

                                        finbus_fd_amount.setVisibility(View.VISIBLE);
                                        finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                                        fd_amount_error_msg.setText("Please enter a valid amount from Rs. " + minmum_amount + " to Rs. " + maximum_amount);
                                        getmaturity_amount(false);
                                    } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) > Double.parseDouble(maximum_amount)) {
                                        fd_amount_error_msg.setVisibility(View.VISIBLE);
                                        finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                                        fd_amount_error_msg.setText("Please enter a valid amount from Rs. " + minmum_amount + " to Rs. " + maximum_amount);
                                        getmaturity_amount(false);
                                    } else {
                                        fd_amount_error_msg.setVisibility(View.VISIBLE);
                                        finbus_fd_amount.setBackgroundResource(R.drawable.error_text_border);
                                        fd_amount_error_msg.setText("Please enter a valid amount from Rs. " + minmum_amount + " to Rs. 10000000");
                                        getmaturity_amount(false);
                                    }
                                }


                            } else {

                                // An empty field stores "0" and resets the preview, matching the
                                // first_button handler.
                                editor.putString("FinBusFdAmount", "0");
                                editor.commit();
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
            public void afterTextChanged(final Editable s) {

            }
        });

    }


    /**
     * Picks the rate tier from the first entry of finalllyyyyy, so that list must already be
     * filled by getFrequency or a payout seekbar change. Tiers are 100000–499999 → L1,
     * 500000–999999 → L2, 1000000–2499999 → L3 and 2500000–10000000 → L4. Amounts outside them,
     * including fractions between tiers such as 499999.5, leave FinBusInterest unchanged.
     */
    private void getinterestslap(double amount1) {
        // Each branch commits at once, so the preview code that runs right after this call reads
        // the new rate. Bounds are inclusive: 499999 picks L1 and 500000 picks L2.
        if (amount1 >= 100000 && amount1 <= 499999) {
            Log.e("Slsskks", "ssl");
            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL1()));
            editor.commit();
        } else if (amount1 >= 500000 && amount1 <= 999999) {
            Log.e("Slsskks", "jjsjjs");
            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL2()));
            editor.commit();
        } else if (amount1 >= 1000000 && amount1 <= 2499999) {
            Log.e("Slsskks", "akaka");
            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL3()));
            editor.commit();
        } else if (amount1 >= 2500000 && amount1 <= 10000000) {
            Log.e("Slsskks", "ksksksk");
            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL4()));
            editor.commit();
        }
    }

    /**
     * Asks for a referral code in a non-cancelable dialog. Submit sends the code through
     * getReferal. An empty entry shows an error dialog with code 1001, and callback handles "1001"
     * by calling this method again, so the user is asked once more.
     */
    private void getAlertdialogforreferalcode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateFinBusFdActivityold.this);
        LayoutInflater li = LayoutInflater.from(CreateFinBusFdActivityold.this);
        View convertView = li.inflate(R.layout.referal_layout, null);
        final EditText referal = convertView.findViewById(R.id.referalcodedialog);
        builder.setCancelable(false);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry dialog closes first, so the progress dialog or error dialog that
                // follows is not stacked over it.
                dialog.cancel();
                referalcode = referal.getText().toString();
                if (!referalcode.isEmpty()) {
                    // Only spaces are removed, so "AB 12" is sent as "AB12". An entry of only
                    // spaces passes the empty check and is sent as an empty code.
                    getReferal(referalcode.replace(" ", ""));
                } else {
                    alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "Referral code", "Please enter valid referral code.", 1001, "Ok", "");
                }
            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setView(convertView);
        builder.show();
    }

    /**
     * Builds a new Retrofit client for the stored urlstate and asks whether the code is active. On
     * code "200" it shows the code in refferalTv with a success dialog; any other code shows the
     * retry dialog. A network failure only closes the progress dialog and leaves refferalTv
     * unchanged.
     */
    private void getReferal(final String refferal) {
        // Called here before BASE_URL is read. fdotpGenerate, createFd and resendotptomobile1 skip
        // this call and use whatever BASE_URL holds at that moment.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        final Call<VersionResponse> activeReferralCode = api.getActiveReferralCode(refferal);
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Verifying referral code.....Please wait.");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        activeReferralCode.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                mProgressDialog.dismiss();
                String code = null;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                }
                // An unreadable response leaves code null and is treated as an invalid code
                if ("200".equals(code)) {
                    // Only the TextView changes. getBottomSheet later writes refferal_code into
                    // this same view whenever it expands the sheet.
                    refferalTv.setText(refferal);
                    alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, R.mipmap.tick, "Success", "Valid referral code.", 401, "Ok", "");
                } else {
                    alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "Referral code", "Please enter valid referral code.", 1001, "Ok", "");
                }

            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                mProgressDialog.dismiss();
            }
        });

    }

    /**
     * Expands the confirm sheet and fills it from the stored selection, but only when the sheet is
     * not already expanded, so repeated taps do not stamp the dates again. It is the only place
     * that sets fromdate and todate, which createFd and the success screen need.
     */
    private void getBottomSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            baloonlayout.setVisibility(View.GONE);
            // Hides the hint layout and plays the animation each time the sheet is expanded here.
            lottieAnimation.playAnimation();
            fdbutton.setVisibility(View.VISIBLE);
            maturity_amountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
            confirmamountTv.setText(sharedPref.getString("FinBusFdAmount", ""));
            // Same "%2f" trim as elsewhere, so a stored payout of 1750.0 or 1750.00 shows as
            // 1750.00.
            monthlymaturityamountTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
            tenureTv.setText(sharedPref.getString("FinBusTenure", "") + " year(s)");
            // refferal_code is then read back from the view, so after this line the field and the
            // view agree.
            refferalTv.setText(refferal_code);
            refferal_code = refferalTv.getText().toString();

            confirminterestTv.setText("On maturity @" + sharedPref.getString("FinBusInterest", "") + "%");
            selected_interest_payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));

            // The only caller stores a non-empty amount first. This guard keeps the date range
            // unset if the amount were empty.
            if (!TextUtils.isEmpty(sharedPref.getString("FinBusFdAmount", ""))) {
                Calendar cal = Calendar.getInstance();
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int year = cal.get(Calendar.YEAR);
                // Built as month/day/year without padding, for example 3/7/<year>. Parsing with
                // MM/dd/yyyy accepts single digits, and the result prints as 07 Mar <year>. The
                // ParseException catch leaves the unpadded text in place.
                fromdate = month + "/" + day + "/" + year;
                try {
                    Date date = new SimpleDateFormat("MM/dd/yyyy").parse(fromdate);
                    fromdate = new SimpleDateFormat("dd MMM yyyy").format(date);
                } catch (ParseException e) {
                }

                // Maturity date lies the tenure (in years) after today
                cal.add((Calendar.MONTH), (Integer.parseInt(sharedPref.getString("FinBusTenure", ""))) * 12);
                // Adding months clamps the day to the target month's length, so 29 Feb plus 12
                // months gives 28 Feb. FinBusTenure must be a whole number for parseInt; a stored
                // "3" adds 36 months.
                int month1 = cal.get(Calendar.MONTH) + 1;
                int day1 = cal.get(Calendar.DAY_OF_MONTH);
                int year1 = cal.get(Calendar.YEAR);
                todate = month1 + "/" + day1 + "/" + year1;
                try {
                    Date date = new SimpleDateFormat("MM/dd/yyyy").parse(todate);
                    todate = new SimpleDateFormat("dd MMM yyyy").format(date);
                } catch (ParseException e) {
                }
                fromdateTv.setText(fromdate + " to " + todate);
            }

        }

    }


    /**
     * Shows the stored maturity amount and trimmed payout only when passed true and the field's
     * amount lies within the tenure bounds. Otherwise both views show "--". The field text and the
     * bounds must parse, or this throws, which the text watcher's catch absorbs.
     */
    public void getmaturity_amount(boolean error) {
        if (error) {
            if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(minmum_amount) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(maximum_amount))) {
                maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                finaltermsTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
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
     * Loads the member's interest table with a GET and builds flexibleFDLists and
     * flexibleFDFrequencyLists. It then seeds the stored selection from the first tenure's first
     * option and L1 rate, prices leastFDAmount, and hands over to getFrequency(1) and the tenure
     * listener. Code "300" shows a no-deposit dialog and other codes a server error; exceptions
     * inside are only logged.
     */
    private void getfdlist() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Fetching details. Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        String fetchlist = UrlConstant.BASE_URL + "interestRates?membarId=" + memberID;
        Log.e("hsjsjsj", fetchlist);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, fetchlist, null, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                mProgressDialog.cancel();
                try {

                    // The code arrives as a string field and is compared as text.
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {

                        // leastFDAmount is used only for the first preview below, not for the
                        // amount the field ends up showing.
                        String leastFDAmount = response.getString("LeastFDAmount");
                        refferal_code = response.getString("ReferenceCode");
                        JSONArray jsonarray = response.getJSONArray("MainList");

                        // Tenures with an empty Frequency array are skipped. Positions in
                        // flexibleFDLists can therefore differ from the loop index i stored in
                        // each entry, which is why getFrequency pairs entries by that stored index
                        // rather than by position.
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonObject = jsonarray.getJSONObject(i);
                            tenure = jsonObject.getInt("tenure");
                            Log.e("tenure", String.valueOf(tenure));
                            // Each pass overwrites the bounds. After the loop they are set to the
                            // first tenure's limits, which the seekbar starts on.
                            minmum_amount = jsonObject.getString("MinAmount");
                            maximum_amount = jsonObject.getString("MaxAmount");

                            JSONArray jsonArrayfrequency = jsonObject.getJSONArray("Frequency");
                            position = 0;

                            if (jsonArrayfrequency.length() != 0) {
                                String s = "";

                                for (int j = 0; j < jsonArrayfrequency.length(); j++) {
                                    JSONObject jsonObject1 = jsonArrayfrequency.getJSONObject(j);

                                    Double interestL1 = jsonObject1.getDouble("L1InterestRate");
                                    Double interestL2 = jsonObject1.getDouble("L2InterestRate");
                                    Log.e("sfsf", String.valueOf(interestL2));
                                    Double interestL3 = jsonObject1.getDouble("L3InterestRate");
                                    Double interestL4 = jsonObject1.getDouble("L4InterestRate");
                                    int frequencyinMonths = jsonObject1.getInt("FrequencyInMonths");
                                    int frequencyid = jsonObject1.getInt("id");
                                    String frequncyDescription = jsonObject1.getString("frequencyDescription");
                                    // Each frequency entry is built with i, the same value its
                                    // tenure entry receives below. getFrequency pairs the two by
                                    // comparing getVal with getI.
                                    FinBusFdFrequency flexibleFDFrequencyList = new FinBusFdFrequency(i, interestL1, interestL2, interestL3, interestL4, frequencyinMonths, frequencyid, frequncyDescription);
                                    flexibleFDFrequencyLists.add(flexibleFDFrequencyList);
                                    // The first option's description names the summary, and the
                                    // rest are counted. With three options the text is "<first>
                                    // interest payout and 2 other options".
                                    if (j == 0) {
                                        s = jsonObject1.getString("frequencyDescription");
                                    }

                                }


                                String description = "";
                                if (jsonArrayfrequency.length() > 1) {

                                    description = s + " interest payout and " + String.valueOf(jsonArrayfrequency.length() - 1) + " other options";
                                } else
                                    description = s + " interest payout \n";

                                FinBusFdList finbusflexibleFDList = new FinBusFdList(i, tenure, maximum_amount, minmum_amount, description, flexibleFDFrequencyLists);
                                flexibleFDLists.add(finbusflexibleFDList);
                            }
                        }
                        for (FinBusFdList flexiblelist : flexibleFDLists) {
                            arrayList.add(String.valueOf(flexiblelist.getTenure()));
                            Log.e("sfsgg", String.valueOf(flexiblelist.getArraylist().size()));

                        }

                        // toArray copies into arr when arr is large enough, so arr ends up holding
                        // the tenure labels in list order.
                        arr = new String[arrayList.size()];
                        arr = arrayList.toArray(arr);
                        Log.e("sss", arrayList.toString());

                        // One tick per listed tenure, starting on progress 1, which the code reads
                        // as index 0.
                        tenure_seekbar.setMax(flexibleFDLists.size());
                        tenure_seekbar.setProgress(1);
                        tenure_seekbar.setTickCount(flexibleFDLists.size());
                        tenure_seekbar.customTickTexts(arr);

                        // The payout seekbar is set back to its first option before getFrequency
                        // rebuilds it.
                        payout_seekbar.setProgress(1);
                        // Replaces the bounds left by the loop with those of the first listed
                        // tenure, matching progress 1.
                        minmum_amount = flexibleFDLists.get(0).getMinimumAmount();
                        maximum_amount = flexibleFDLists.get(0).getMaximumAmount();
                        // An empty FinBusFdAmount means nothing has been stored yet. Both branches
                        // seed tenure, frequency, description, L1 rate and id from the first
                        // tenure's first option, so every key parsed later holds a number.
                        if (TextUtils.isEmpty(sharedPref.getString("FinBusFdAmount", ""))) {
                            editor.putString("FinBusTenureposition", String.valueOf(flexibleFDLists.get(0).getI()));
                            editor.putString("FinBusFdAmount", String.valueOf(flexibleFDLists.get(0).getMinimumAmount()));
                            editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(0).getTenure()));
                            editor.putString("FinBusFrequency", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyInMonths())); //as frequency is set on index 0 as initial position
                            editor.putString("FinBus_frequencyDescription", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyDescription()));
                            editor.putString("FinBusInterest", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getInterestL1())); //as interest set by default is interestL1
                            editor.putString("FinBus_id", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getId()));
                            editor.commit();

                            // The first preview prices leastFDAmount. For example, 100000 at 7
                            // over 1 year stores a maturity of 107000.00, and the payout for a
                            // 3-month period is 1750.0.
                            double amount2 = Double.parseDouble(leastFDAmount) + (Double.parseDouble(leastFDAmount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusTenure", ""))));
                            editor.putString("FinBusFdmaturityAmount", String.format("%2f", Double.valueOf(amount2)).substring(0, String.format("%2f", Double.valueOf(amount2)).length() - 4));
                            editor.commit();
                            double amount1 = Double.parseDouble(leastFDAmount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                            // "%.0f" drops the decimals, so 100000.0 shows as 100000. setText also
                            // fires the text watcher, which revalidates using the bounds set just
                            // above.
                            finbus_fd_amount.setText(String.format("%.0f", Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))));
                            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
                            editor.putString("FinBusFdPayout", String.valueOf(amount1));
                            editor.commit();
                            finaltermsTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
                            maturity_interest.setText(sharedPref.getString("FinBusInterest", ""));
                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));

                        } else {
                            // With an amount already stored, the field first shows it.
                            // FinBusFdAmount is then reset to the first tenure's minimum, and the
                            // field is set to that value further down, so both branches end with
                            // the minimum.
                            editor.putString("FinBusTenureposition", String.valueOf(flexibleFDLists.get(0).getI()));
                            finbus_fd_amount.setText(sharedPref.getString("FinBusFdAmount", ""));
                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                            editor.putString("FinBusFdAmount", String.valueOf(flexibleFDLists.get(0).getMinimumAmount()));
                            editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(0).getTenure()));
                            editor.putString("FinBusFrequency", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyInMonths())); //as frequency is set on index 0 as initial position
                            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
                            editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(0).getTenure()));
                            editor.putString("FinBusInterest", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getInterestL1())); //as interest set by default is interestL1
                            editor.putString("FinBus_frequencyDescription", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getFrequencyDescription()));
                            editor.putString("FinBus_id", String.valueOf(flexibleFDLists.get(0).getArraylist().get(0).getId()));
                            editor.commit();
                            double amount2 = Double.parseDouble(leastFDAmount) + (Double.parseDouble(leastFDAmount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusTenure", ""))));
                            editor.putString("FinBusFdmaturityAmount", String.format("%2f", Double.valueOf(amount2)).substring(0, String.format("%2f", Double.valueOf(amount2)).length() - 4));
                            editor.commit();
                            double amount1 = Double.parseDouble(leastFDAmount) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                            finbus_fd_amount.setText(String.format("%.0f", Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))));
                            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
                            editor.putString("FinBusFdPayout", String.valueOf(amount1));
                            editor.commit();
                            finaltermsTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
                            maturity_interest.setText(sharedPref.getString("FinBusInterest", ""));
                            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));


                        }
                        // Builds the first tenure's payout list and seekbar. It parses the field,
                        // which at this point holds the minimum just set.
                        getFrequency(1);
                        // The tenure listener is attached only after a "200" response, so moving
                        // that seekbar earlier changes nothing.
                        tenure_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                Log.e("sjjs", "shss");
                            }

                            @Override
                            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                                // Switching tenure replaces the bounds. With an amount typed,
                                // getFrequency then resets the payout choice to that tenure's
                                // first option.
                                maximum_amount = flexibleFDLists.get(seekBar.getProgress() - 1).getMaximumAmount();
                                minmum_amount = flexibleFDLists.get(seekBar.getProgress() - 1).getMinimumAmount();
                                // Tenure position and FinBusTenure are committed before
                                // getFrequency, which reads FinBusTenure for its preview.
                                editor.putString("FinBusTenureposition", String.valueOf(flexibleFDLists.get(seekBar.getProgress() - 1).getI()));
                                editor.putString("FinBusTenure", String.valueOf(flexibleFDLists.get(seekBar.getProgress() - 1).getTenure()));
                                editor.commit();
                                if (!TextUtils.isEmpty(finbus_fd_amount.getText().toString())) {
                                    getFrequency(seekBar.getProgress());
                                }


                            }
                        });
                    } else if (responseCode.matches("300")) {
                        // matches needs the whole code to be "300".
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "No Deposit", "No deposit found", 10, "Done", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                    }
                } catch (Exception e) {
                    Log.e("Aaaa", "HYy its crashinggg");
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.cancel();
                // Distinguishes a server failure from no network, using the dialog helper's own
                // check.
                if (alertdialogs.isNetworkAvailable(CreateFinBusFdActivityold.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                }
            }

        }) {
            // Sends the member id and passcode pair from the login store with the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);

                return params;
            }

        };

        jsonObjectRequest.setShouldCache(false);
        // One attempt with a 20 s timeout and no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Builds the payout options of the tenure at seekbar position progress and makes the first
     * option current. It picks that option's rate by the field's amount tier, stores and shows the
     * preview, and rebuilds the payout seekbar and its listener. progress must lie between 1 and
     * the tenure count, and the field must hold a number. The tenure always has an option, because
     * getfdlist lists only tenures that have one.
     */
    private void getFrequency(int progress) {
        Log.e("value", String.valueOf(progress));
        ArrayList<FinBusFdFrequency> finallist = new ArrayList<>();
        finallist.clear();
        for (FinBusFdFrequency finBusFdFrequencyList : flexibleFDFrequencyLists) {
            if (flexibleFDLists.get(progress - 1).getI() == finBusFdFrequencyList.getVal()) {
                // Copies are tagged with progress-1, so these entries carry a seekbar position
                // rather than the server loop index.
                finallist.add(new FinBusFdFrequency(progress - 1, finBusFdFrequencyList.getInterestL1(), finBusFdFrequencyList.getInterestL2(),
                        finBusFdFrequencyList.getInterestL3(),finBusFdFrequencyList.getInterestL4(),
                        finBusFdFrequencyList.getFrequencyInMonths(), finBusFdFrequencyList.getId(),
                        finBusFdFrequencyList.getFrequencyDescription()));
            }
        }

        // The tenure's first option is the current one until the payout seekbar picks another.
        finalllyyyyy = finallist;
        // The first option of the tenure becomes the stored frequency and description, matching
        // payout progress 1 below.
        editor.putString("FinBusFrequency", String.valueOf(finallist.get(0).getFrequencyInMonths()));
        editor.putString("FinBus_frequencyDescription", String.valueOf(finallist.get(0).getFrequencyDescription()));

        // Same tiers as in getinterestslap. Here, though, an amount outside every tier, such as
        // 50000, stores a rate of 0, so the preview equals the amount with no interest.
        if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 100000 && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= 499999)) {
            editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL1()));
            editor.commit();
        }
        else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 500000 && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= 999999)) {
            editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL2()));
            editor.commit();
        }
        else if(Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(1000000)) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(2499999)))) {
                editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL3()));
                editor.commit();
            } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(2500000)) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(10000000)))) {
                editor.putString("FinBusInterest", String.valueOf(finallist.get(0).getInterestL4()));
                editor.commit();
            } else {
                editor.putString("FinBusInterest", String.valueOf(0));
                editor.commit();
            }

            Log.e("finallist", String.valueOf(finallist.get(0).getInterestL1()));
            // FinBus_id is later sent as frequencySetupId by createFd.
            editor.putString("FinBus_id", String.valueOf(finallist.get(0).getId()));
            editor.commit();
            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));

            String fdamount;
            // Read once for the preview below. The payout listener reads the stored amount again,
            // as the field may have been edited since.
            fdamount = sharedPref.getString("FinBusFdAmount", "");
            // Same simple-interest formula. With fdamount 500000, an L2 rate of 7.5 and a 2-year
            // tenure, the maturity is 575000.00.
            double amount2 = (Double.parseDouble(fdamount)) + ((Double.parseDouble(fdamount)) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusTenure", ""))));
            editor.putString("FinBusFdmaturityAmount", String.format("%2f", Double.valueOf(amount2)).substring(0, String.format("%2f", Double.valueOf(amount2)).length() - 4));
            editor.commit();
            double amount1 = (Double.parseDouble(fdamount)) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
            // finalllyyyyy was replaced above, so the text watcher fired by this setText reads the
            // new tenure's rate tiers.
            finbus_fd_amount.setText(sharedPref.getString("FinBusFdAmount", ""));
            payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
            editor.putString("FinBusFdPayout", String.valueOf(amount1));
            editor.commit();
            finaltermsTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
            maturity_interest.setText(sharedPref.getString("FinBusInterest", ""));
            maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));

            // Tick labels are the descriptions of this tenure's options, in list order.
            ArrayList<String> arrayList1=new ArrayList<>();
            arrayList1.clear();
            for (FinBusFdFrequency flexiblelist : finallist) {
                arrayList1.add(flexiblelist.getFrequencyDescription());
            }
            Log.e("finallist", String.valueOf(finallist.size()));

            String[] abc = arrayList1.toArray(new String[finallist.size()]);

            // One tick per option, starting on the first.
            payout_seekbar.setTickCount(finallist.size());
            payout_seekbar.setMax(finallist.size());
            payout_seekbar.setProgress(1);
            payout_seekbar.customTickTexts(abc);

            // Replaces the previous listener, so it always closes over the finallist of the last
            // selected tenure.
            payout_seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {

                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                    // An empty amount can't be priced, as on a tenure change.
                    if (TextUtils.isEmpty(finbus_fd_amount.getText().toString())) return;
                    // With exactly two options, progress is snapped to 1 or 2 before use: any
                    // value above 1 selects the second option. The filter compares description
                    // references with ==. Every entry took its description from the same string,
                    // so the selected entry always matches itself.
                    if (finallist.size() == 2) {
                        if (seekBar.getProgress() > 1) {
                            payout_seekbar.setProgress(2);
                        } else {
                            payout_seekbar.setProgress(1);
                        }

                        // A new list is built, so the watcher and getinterestslap see only the
                        // selected option's rates.
                        finalllyyyyy = new ArrayList<>();
                        for (FinBusFdFrequency finBusFdFrequencyList1 : finallist) {
                            if (finBusFdFrequencyList1.getFrequencyDescription() == finallist.get(seekBar.getProgress() - 1).getFrequencyDescription()) {
                                finalllyyyyy.add(new FinBusFdFrequency(finBusFdFrequencyList1.getVal(), finBusFdFrequencyList1.getInterestL1(), finBusFdFrequencyList1.getInterestL2(), finBusFdFrequencyList1.getInterestL3(),finBusFdFrequencyList1.getInterestL4(), finBusFdFrequencyList1.getFrequencyInMonths(), finBusFdFrequencyList1.getId(), finBusFdFrequencyList1.getFrequencyDescription()));

                            }
                        }

                        // The selected option's months per period drive the payout preview below.
                        editor.putString("FinBusFrequency", String.valueOf(finalllyyyyy.get(0).getFrequencyInMonths()));

                        if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 100000 && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= 499999)) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL1()));
                            editor.commit();
                        }
                        else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 500000 && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= 999999)) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL2()));
                            editor.commit();
                        }
                        else if(Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(1000000)) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(2499999)))) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL3()));
                            editor.commit();
                        } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(2500000)) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(10000000)))) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL4()));
                            editor.commit();
                        } else {
                            editor.putString("FinBusInterest", String.valueOf(0));
                            editor.commit();
                        }
                        editor.putString("FinBus_frequencyDescription", String.valueOf(finalllyyyyy.get(0).getFrequencyDescription()));
                        editor.putString("FinBus_id", String.valueOf(finalllyyyyy.get(0).getId()));
                        editor.commit();
                        // Reprices from the stored amount, which the watcher keeps in step with
                        // the field.
                        double amount2 = (Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))) + ((Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusTenure", ""))));
                        editor.putString("FinBusFdmaturityAmount", String.format("%2f", Double.valueOf(amount2)).substring(0, String.format("%2f", Double.valueOf(amount2)).length() - 4));
                        editor.commit();
                        double amount1 = (Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
                        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                        // Fires the text watcher, which re-runs the tier lookup on the new
                        // finalllyyyyy.
                        finbus_fd_amount.setText(sharedPref.getString("FinBusFdAmount", ""));
                        payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
                        editor.putString("FinBusFdPayout", String.valueOf(amount1));
                        editor.commit();
                        // This branch shows the payout as stored, for example 1750.0, without the
                        // two-decimal trim used elsewhere.
                        finaltermsTv.setText(sharedPref.getString("FinBusFdPayout", ""));
                        maturity_interest.setText(sharedPref.getString("FinBusInterest", ""));
                        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));

                    } else {
                        // With any other count, progress is used directly as a 1-based index.
                        // matches treats the selected description as a regular expression applied
                        // to each entry's description.
                        finalllyyyyy = new ArrayList<>();
                        for (FinBusFdFrequency finBusFdFrequencyList1 : finallist) {
                            if (finBusFdFrequencyList1.getFrequencyDescription().matches(finallist.get(seekBar.getProgress() - 1).getFrequencyDescription())) {
                                finalllyyyyy.add(new FinBusFdFrequency(finBusFdFrequencyList1.getVal(), finBusFdFrequencyList1.getInterestL1(), finBusFdFrequencyList1.getInterestL2(),
                                        finBusFdFrequencyList1.getInterestL3(),finBusFdFrequencyList1.getInterestL4(),
                                        finBusFdFrequencyList1.getFrequencyInMonths(), finBusFdFrequencyList1.getId(), finBusFdFrequencyList1.getFrequencyDescription()));

                            }
                        }

                        editor.putString("FinBusFrequency", String.valueOf(finalllyyyyy.get(0).getFrequencyInMonths()));
                        if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 100000 && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= 499999)) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL1()));
                            editor.commit();
                        }
                        else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= 500000 && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= 999999)) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL2()));
                            editor.commit();
                        }
                        else if(Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(1000000)) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(2499999)))) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL3()));
                            editor.commit();
                        } else if (Double.parseDouble(finbus_fd_amount.getText().toString()) >= Double.parseDouble(String.valueOf(2500000)) && (Double.parseDouble(finbus_fd_amount.getText().toString()) <= Double.parseDouble(String.valueOf(10000000)))) {
                            editor.putString("FinBusInterest", String.valueOf(finalllyyyyy.get(0).getInterestL4()));
                            editor.commit();
                        } else {
                            editor.putString("FinBusInterest", String.valueOf(0));
                            editor.commit();
                        }
                        editor.putString("FinBus_frequencyDescription", String.valueOf(finalllyyyyy.get(0).getFrequencyDescription()));
                        editor.putString("FinBus_id", String.valueOf(finalllyyyyy.get(0).getId()));
                        editor.commit();
                        double amount2 = (Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))) + ((Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusTenure", ""))));
                        editor.putString("FinBusFdmaturityAmount", String.format("%2f", Double.valueOf(amount2)).substring(0, String.format("%2f", Double.valueOf(amount2)).length() - 4));
                        editor.commit();
                        double amount1 = (Double.parseDouble(sharedPref.getString("FinBusFdAmount", ""))) * (Double.parseDouble(sharedPref.getString("FinBusInterest", "")) / 100) * (Double.parseDouble(sharedPref.getString("FinBusFrequency", "")) / 12);
                        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                        finbus_fd_amount.setText(sharedPref.getString("FinBusFdAmount", ""));
                        payout.setText(sharedPref.getString("FinBus_frequencyDescription", ""));
                        editor.putString("FinBusFdPayout", String.valueOf(amount1));
                        editor.commit();
                        finaltermsTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
                        maturity_interest.setText(sharedPref.getString("FinBusInterest", ""));
                        maturityamountTv.setText(sharedPref.getString("FinBusFdmaturityAmount", ""));
                        // Re-checks the bounds, so an amount outside them shows "--" instead of
                        // the prices just stored.
                        getmaturity_amount(true);
                    }
                }
            });


        }

    /**
     * Asks whether the member has an active status. When FinbusActiveStatus is false it shows
     * fin_account, whose tap opens CreateFDAccountActivity; when true it hides it. Exceptions in
     * the response handler are swallowed, leaving fin_account as the layout set it.
     */
    private void checkFinBusAccount() {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Fetching details. Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        String fetchlist = UrlConstant.BASE_URL + "isFinbusCustomer?membarId=" + memberID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, fetchlist, null, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;


            @Override
            public void onResponse(JSONObject response) {
                mProgressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                        // getBoolean throws when the field is absent, and the empty catch then
                        // leaves the view unchanged.
                        Finbus_fd_account = response.getBoolean("FinbusActiveStatus");
                        if (!Finbus_fd_account) {
                            fin_account.setVisibility(View.VISIBLE);
                            fin_account.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent createAccount = new Intent(CreateFinBusFdActivityold.this, CreateFDAccountActivity.class);
                                    startActivity(createAccount);
                                }
                            });

                        } else {
                            fin_account.setVisibility(View.GONE);

                        }
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "No Deposit", "No deposit found", 10, "Done", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                    }
                } catch (Exception e) {
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(CreateFinBusFdActivityold.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);

                return params;
            }
        };

        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityold.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the stored selection to request an OTP. On "200" it keeps refNo and opens the OTP
     * dialog. It reuses BASE_URL as last set by an earlier setBaseConstant call. JSON put failures
     * are swallowed, so the body holds whatever fields were added before the failure.
     */
    private void fdotpGenerate() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Values go as the stored strings, for example tenure "3" and fdAmount "100000".
            jsonObject.put("tenure", sharedPref.getString("FinBusTenure", ""));
            jsonObject.put("interest", sharedPref.getString("FinBusInterest", ""));
            jsonObject.put("FrequencyDescription", sharedPref.getString("FinBus_frequencyDescription", ""));
            jsonObject.put("fdAmount", sharedPref.getString("FinBusFdAmount", ""));
            jsonObject.put("membarId", memberID);
            jsonObject.put("mobileno", mobilenumber);
            jsonObject.put("frequency", sharedPref.getString("FinBusFrequency", ""));
            Log.e("Aaaaa", jsonObject.toString());
        } catch (Exception e) {
        }
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        String getlist = UrlConstant.BASE_URL + "createOTPFINBUSFD";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getlist, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                mProgressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        Log.e("listsize", response.toString());
                        // Kept in the field so that callback can reopen the OTP dialog after an
                        // OTP error.
                        refno = response.getString("refNo").toString();
                        succesotp(refno);
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "No Deposit",
                                "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                    }

                } catch (Exception e) {
                    // A missing code or refNo field lands here and shows the server error dialog.
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(CreateFinBusFdActivityold.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                }
            }
        }) {
            // No Content-Type entry here; JsonObjectRequest supplies its own JSON body type.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Shows the OTP dialog for refernum with a countdown and a resend link. Submit accepts exactly
     * five characters and calls createFd; anything else shows a dialog with code 8, which callback
     * answers by reopening this dialog. The dialog is rebuilt on each call, but the timer is
     * shared.
     */
    private void succesotp(final String refernum) {
        try {
            Log.e("sssdd", refernum);
            AlertDialog.Builder builder = new AlertDialog.Builder(CreateFinBusFdActivityold.this);
            LayoutInflater li = LayoutInflater.from(CreateFinBusFdActivityold.this);
            View convertView = li.inflate(R.layout.registered_otp, null);
            final EditText otp1 = convertView.findViewById(R.id.otp1);
            // The field is reassigned on each call, so the running timer's ticks go to the newest
            // dialog's view.
            timings = convertView.findViewById(R.id.timeings);
            TextView resendotp = convertView.findViewById(R.id.resendotp);
            // Created only when null, so a reopened dialog continues the same ten minutes instead
            // of restarting.
            if (countdowntimer == null) {
                countdowntimer = new CountDownTimer(600000, 1000) { // 600000 = 10*60*1000 = 10 mins in milli seconds
                    public void onTick(long millisUntilFinished) {
                        // For 125000 ms left this gives 125 s, shown as 2:05 with the seconds
                        // zero-padded.
                        int seconds = (int) (millisUntilFinished / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        timings.setText(" " + minutes + ":" + String.format("%02d", seconds));
                    }

                    public void onFinish() {
                        failed();
                    }
                }.start();
            }
            // Resending keeps this dialog and its timer as they are.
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
                    final String otp = otp1.getText().toString();
                    // Only the length is checked, so any five characters pass. Submit does not
                    // stop the timer; only Cancel does.
                    if (!otp.isEmpty() && otp.length() == 5) {
                        dialog.cancel();
                        createFd(refernum, otp);
                    } else {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "OTP verification", "Please enter the 5 digit OTP", 8, "Done", "");
                    }
                }
            });
            // Cancel stops the timer and clears it, so the next OTP dialog starts a fresh ten
            // minutes.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    countdowntimer.cancel();
                    countdowntimer = null;
                }
            });
            builder.setView(convertView);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts the OTP with the stored selection, maturity date and referral code to open the
     * deposit. "200" opens FinbusFDSuccessActivity with fromdate, todate and fdNo. 305, 306 and
     * 307 show dialogs whose codes 18 and 8 callback turns into a trip home or a fresh OTP dialog;
     * any other code shows a server error.
     */
    private void createFd(String refNo, String otp) {
        JSONObject jsonObject = new JSONObject();
        // The referral code sent is whatever refferalTv shows, including one accepted by
        // getReferal.
        refferal_code = refferalTv.getText().toString();
        String maturitydate = "";
        try {
            // Converts getBottomSheet's "dd MMM yyyy" date to "yyyy-MM-dd". A ParseException,
            // or a sheet dragged open so that getBottomSheet never set todate, leaves
            // maturitydate empty.
            if (todate != null) {
                Date date = new SimpleDateFormat("dd MMM yyyy").parse(todate);
                maturitydate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            }
        } catch (ParseException e) {
        }
        try {

            // Amounts, rate and ids go as the stored strings, for example fdAmount "100000" and
            // maturityamount "121000.00".
            jsonObject.put("otp", otp);
            jsonObject.put("membarId", memberID);
            jsonObject.put("maturitydate", maturitydate);
            jsonObject.put("fdAmount", sharedPref.getString("FinBusFdAmount", ""));
            jsonObject.put("refNo", refNo);
            jsonObject.put("interest", sharedPref.getString("FinBusInterest", ""));
            jsonObject.put("frequencySetupId", sharedPref.getString("FinBus_id", ""));
            jsonObject.put("maturityamount", sharedPref.getString("FinBusFdmaturityAmount", ""));
            jsonObject.put("frequency", sharedPref.getString("FinBusFrequency", ""));
            jsonObject.put("FrequencyDescription", sharedPref.getString("FinBus_frequencyDescription", ""));
            jsonObject.put("tenure", sharedPref.getString("FinBusTenure", ""));
            jsonObject.put("Refercode", refferal_code);
        } catch (Exception e) {
        }
        final ProgressDialog mProgressDialog = new ProgressDialog(CreateFinBusFdActivityold.this);
        mProgressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Uses BASE_URL as left by the last setBaseConstant call.
        String getlist = UrlConstant.BASE_URL + "createFINBUSFD";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getlist, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                Log.e("listsize", response.toString());
                mProgressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        // fdNo, fromdate and todate are passed on so the success screen can show
                        // the opened deposit.
                        fdNo = response.getString("fdNo").toString();
                        Log.e("ddd", fdNo);
                        Intent opentFdSuccess = new Intent(CreateFinBusFdActivityold.this, FinbusFDSuccessActivity.class);
                        opentFdSuccess.putExtra("fromDate", fromdate);
                        opentFdSuccess.putExtra("fdNo", fdNo);
                        opentFdSuccess.putExtra("ToDate", todate);
                        startActivity(opentFdSuccess);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    } else if (responseCode.equals("305")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "No sufficient fund", "No sufficient fund in your Nimbus account", 18, "Done", "");
                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(CreateFinBusFdActivityold.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                        responseCode = null;
                    }
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(CreateFinBusFdActivityold.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFinBusFdActivityold.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityold.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the same body as fdotpGenerate to the resend endpoint and reports the outcome in a
     * snackbar. refno is not updated from the response, so the OTP dialog keeps submitting the
     * first reference.
     */
    private void resendotptomobile1() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("tenure", sharedPref.getString("FinBusTenure", ""));
            jsonObject.put("interest", sharedPref.getString("FinBusInterest", ""));
            jsonObject.put("FrequencyDescription", sharedPref.getString("FinBus_frequencyDescription", ""));
            jsonObject.put("fdAmount", sharedPref.getString("FinBusFdAmount", ""));
            jsonObject.put("membarId", memberID);
            jsonObject.put("mobileno", mobilenumber);
            jsonObject.put("frequency", sharedPref.getString("FinBusFrequency", ""));
            Log.e("Aaaaa", jsonObject.toString());
        } catch (Exception e) {
        }
        final ProgressDialog mProgressDialog = new ProgressDialog(CreateFinBusFdActivityold.this);
        mProgressDialog.setMessage("Opening Fixed Deposit. Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Uses BASE_URL as left by the last setBaseConstant call.
        String getlist = UrlConstant.BASE_URL + "ResendOTPFINBUSFD";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getlist, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            String responsecode;

            @Override
            public void onResponse(JSONObject response) {
                mProgressDialog.dismiss();
                try {
                    responsecode = response.getString("code").toString();
                } catch (JSONException e) {
                    // An empty code falls through to the failure snackbar below.
                    responsecode = "";
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                if (responsecode.equals("200")) {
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
                mProgressDialog.dismiss();
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFinBusFdActivityold.this).addToRequestQueue(jsonObjectRequest);
    }

    private void failed() {
    }

    /**
     * Dispatches on the string: "8" reopens the OTP dialog for refno, "18" starts
     * BottomNavigationActivty, "401" does nothing and "1001" reopens the referral dialog. matches
     * needs the whole string to equal the digits, so any other value, such as "10" or "1",
     * finishes the activity.
     */
    @Override
    public void callback(String string) {
        if (string.matches("8")) {
            succesotp(refno);
        } else if (string.matches("18")) {
            startActivity(new Intent(this, BottomNavigationActivty.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else if (string.matches("401")) {
        } else if (string.matches("1001")) {
            getAlertdialogforreferalcode();
        }
        else {
            finish();
        }
    }

    /**
     * Up collapses an expanded sheet and turns first_button into a rotated chevron. Otherwise it
     * starts FinBusDashBoardActivity without finishing this one. Returning false reports that
     * navigation was not handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // The -90 rotation points the chevron upward, the icon shown while the sheet is
                // collapsed.
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);
            } else {
                startActivity(new Intent(CreateFinBusFdActivityold.this, FinBusDashBoardActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
        return false;
    }


    /**
     * super is never called, so Back never finishes this activity by itself. It collapses an
     * expanded sheet and refreshes the payout text, or starts FinBusDashBoardActivity.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // FinBusFdPayout must parse here, and it does once getfdlist has seeded it.
                finaltermsTv.setText(String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).substring(0, String.format("%2f", Double.parseDouble(sharedPref.getString("FinBusFdPayout", ""))).length() - 4));
                first_button.setImageResource(R.mipmap.ic_cheven_right_white);
                first_button.setRotation(-90);
            } else {
                startActivity(new Intent(CreateFinBusFdActivityold.this, FinBusDashBoardActivity.class));
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        } else {
            startActivity(new Intent(CreateFinBusFdActivityold.this, FinBusDashBoardActivity.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
}
