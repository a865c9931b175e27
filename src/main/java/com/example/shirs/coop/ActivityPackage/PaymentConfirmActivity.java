/*
 * Shows a bill or prepaid recharge summary built from intent extras, lets the user price a promo
 * code from a bottom sheet, and then runs a two-step OTP payment against the server. Confirm posts
 * an OTP request, and its 200 response fills fields such as ref_no, billAmount and biller_id.
 * succesotp then opens the OTP dialog, and Submit sends one of three payment requests chosen by
 * bill_type and biller_mode. Promo state, server echoes and the OTP countdown live in instance
 * fields that these callbacks share. Every request goes through MySingleton's queue with the same
 * four headers read from the "userLoggedIn" preferences.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.PromoAdapter;
import com.example.shirs.coop.Adapter.PromocodeAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.PromoCode;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse. Its callback(String), at the end of the class, turns a dialog
 * code string into navigation or a reopened OTP dialog. State is kept in instance fields because
 * the Volley listeners and dialog buttons run later, on the main thread, and read what earlier
 * steps stored.
 */
public class PaymentConfirmActivity extends AppCompatActivity implements ShowListenerResponse {
    /**
     * Static, so it belongs to the class rather than to one screen and stays set after this
     * activity is gone. The three payment methods set it to true on a 200 response, just before
     * opening BillPayStatusActivity. Nothing in this class sets it back to false.
     */
    public static Boolean confirm_back = false;
    /**
     * state carries the prepaid circle. It is shown in bill_No for biller_mode 23, sent as both
     * Circle and inputlocationValue, and replaced by the inputlocationValue echoed in the prepaid
     * OTP response. payment_ref_id is filled only by confirmpayment's 200 response and is read by
     * pay_bill and pay_bill_offline.
     */
    private String recharge_type, state, bill_type, pay_amount, TransactionId, operator, payment_ref_id, CustomerParams, biller_id, biller_mode;
    private String ref_no, trans_id, bill_number, bill_period;
    private TextView amount, pay_for, date, billTv, timings, convinience_charges;
    private LinearLayout bill_details;
    private TextView promo_code, bill_date, due_date, bill_No, bill_period_month, late_fee, late_fee_txt, promo_amount, custom_label;
    /**
     * Promo values priced by calculatePromocode. Until a code is applied, and again after the user
     * removes one, the bodies that carry these two send an empty PromocodeName and DiscountAmount
     * "0". Only a 200 from calculate_promocode sets them to other values.
     */
    private String promo_code_name = "", promo_description = "", promoterms, promo_type = "", discount_amount = "0";
    private EditText promocode;
    private ImageView imageView, fdbutton, img2;
    private LinearLayout online, offline, confirm_layout, llBottomSheet, due_layout;
    private Button confirm;
    private TextView operator_name, bill_periodTv, customer_name, customer_id, promoCode_Name;
    private String add_promo;
    private LinearLayout tjsb;
    /**
     * PromocodeName and DiscountAmount, unlike promo_code_name and discount_amount, are copied
     * from the otpForBillPayment response in confirmpayment and sent by pay_bill and
     * pay_bill_offline. mobilenumber starts as the stored phone number and is replaced by the
     * number echoed in either OTP response. Request ids built after that point use the replaced
     * value.
     */
    private String sparkCustomerId, memberID, Sparkpasscode, SparkpasscodeType, mobilenumber, balance, customer_Name, cust_id, convFees, selectedpromo,
            promo_id, PromocodeName = "", DiscountAmount = "0", paymentChannel, bill_Date, bill_due_date, conviniencefee, inputparamValue, billAmount, sms_no, referenceId, ip, request_Id, macAddress, imagename2, customerParams;
    private TextView late_pay_amount, late_pay, early_pay_amount, early_pay;
    private int Id;
    private PromocodeAdapter mAdapter;
    private RecyclerView recyclerView;
    private PromoAdapter mAdapter1;
    private ArrayList<PromoCode> items;
    private Basesalertdialog alertdialogs;
    SharedPreferences.Editor editor;
    private SharedPreferences sharedPref2;
    /**
     * The radio button checked most recently in the promo list. classOnClick unchecks it before
     * checking the tapped row's button, which keeps at most one row checked on screen.
     */
    RadioButton selected = null;
    private Snackbar snackbar;
    int listIndex = -1;
    /**
     * Null whenever no OTP countdown is running. succesotp creates a timer only when this is null.
     */
    private CountDownTimer countdowntimer;
    /**
     * Id of the promo last tapped in the list, sent as promocodeid by every request body in this
     * class that has that key. Typing a code into promocode does not change it. Only classOnClick,
     * daysOnClick and the remove branch of promo_code's click handler assign it.
     */
    private String promoid = "";
    private int selectedPosition = 0;
    private RadioButton itemcheck = null;
    private String Device_id, Device_ip, imei, os, Token, bi, PlanDescription, PlanType;
    private CoordinatorLayout linearLayout;
    /**
     * Length that request ids are brought to, by cutting or by padding with digits.
     */
    private int max_lenght = 35;

    /**
     * Reads login values from preferences and payment details from intent extras, fills the
     * summary for the biller mode and bill type, and wires the promo sheet and the confirm button.
     * No request is sent until the user taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirm);
        // Sets the default locale for the whole process, not only for this screen.
        // Locale-sensitive formatting that runs later, such as String.format in the OTP countdown,
        // uses it.
        Locale.setDefault(new Locale("en", "IN"));
        alertdialogs = new Basesalertdialog(this);
        sharedPref2 = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = sharedPref2.edit();
        // Device_ip is first taken from the Wi-Fi connection info and replaced below when a mobile
        // or Wi-Fi link is found. It is sent as ip by both OTP requests, both resends and
        // pay_bill_offline.
        Device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        Device_ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // Toggles the soft keyboard when the screen opens. The focus listener on promocode hides
        // it again once that field loses focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        WifiInfo info = wm.getConnectionInfo();
        macAddress = info.getMacAddress();
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        boolean isMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean isWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        // Mobile data is checked before Wi-Fi. With both connected, the address comes from
        // getIpv4, which is the first non-loopback IPv4 address over all interfaces and need not
        // be the mobile one. With neither connected, only a toast is shown and Device_ip keeps the
        // Wi-Fi value read above.
        if (!isMobile && !isWifi) {
            Toast.makeText(this, "Please make sure your Network Connection is ON ", Toast.LENGTH_LONG).show();
        } else if (isMobile) {
            Device_ip = getIpv4();
        } else if (isWifi) {
            Device_ip = getWifiIPAddress();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Confirm Payment");
        balance = sharedPref2.getString("Balance", null);
        promo_code = findViewById(R.id.promo_code);
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref2.getString("Token", "");
        amount = findViewById(R.id.amount);
        linearLayout = findViewById(R.id.loginpasscodelayout);
        tjsb = findViewById(R.id.tjsb);
        confirm_layout = findViewById(R.id.confirm);
        online = findViewById(R.id.bill_pay_details);
        due_layout = findViewById(R.id.due_layout);
        offline = findViewById(R.id.offline);
        pay_for = findViewById(R.id.pay_for);
        date = findViewById(R.id.date);
        billTv = findViewById(R.id.billTv);
        customer_name = findViewById(R.id.Customer_Name);
        customer_id = findViewById(R.id.customer_id);
        custom_label = findViewById(R.id.custom_label);
        imageView = findViewById(R.id.imageView);
        img2 = findViewById(R.id.image2);
        bill_period_month = findViewById(R.id.bill_period_month);
        bill_date = findViewById(R.id.bill_date);
        bill_No = findViewById(R.id.bill_no);
        due_date = findViewById(R.id.due_date);
        promo_amount = findViewById(R.id.promo_amount);
        bill_details = findViewById(R.id.online);
        promoCode_Name = findViewById(R.id.promo_code_name);
        operator_name = findViewById(R.id.operator_name);
        bill_periodTv = findViewById(R.id.bill_period);
        convinience_charges = findViewById(R.id.convinience_fee);
        confirm = findViewById(R.id.Confirm_Dth_Payment);
        llBottomSheet = (LinearLayout) findViewById(R.id.state_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        bottomSheetBehavior.setHideable(true);
        // Holds the code that apply prices. classOnClick writes a row's name into it, and the user
        // can also type one.
        promocode = findViewById(R.id.promocode);
        promocode.clearFocus();
        promocode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Hides the keyboard whenever promocode loses focus. The clearFocus calls in onCreate, in
        // the fdbutton handler and in the apply handler lead here.
        promocode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    hideKeyboard(v);
                }

            }
        });
        apply = findViewById(R.id.apply);

        fdbutton = findViewById(R.id.button);

        Intent intent = getIntent();
        // pay_amount is parsed with Double.parseDouble below, so it must be a number string.
        // bill_type, biller_mode and biller_id are dereferenced in onCreate without a null check,
        // so a caller that leaves any of them out makes onCreate throw.
        pay_amount = intent.getStringExtra("amount");
        recharge_type = intent.getStringExtra("RechargeType");
        state = intent.getStringExtra("state");

        bill_type = intent.getStringExtra("Bill_type");
        trans_id = intent.getStringExtra("trans_id");
        sms_no = intent.getStringExtra("sms_no");
        operator = intent.getStringExtra("operator");
        customer_Name = intent.getStringExtra("Customer_Name");
        cust_id = intent.getStringExtra("cust_Id");
        // Defaults to 0 when the extra is missing. It is only passed back to PostpaidActivity in
        // onSupportNavigateUp.
        Id = intent.getIntExtra("Id", 0);
        biller_mode = intent.getStringExtra("biller_mode");
        PlanType = intent.getStringExtra("PlanType");
        PlanDescription = intent.getStringExtra("PlanDescription");
        Log.e("biller", PlanType + " " + PlanDescription);
        bill_number = intent.getStringExtra("bill_number");
        bill_period = intent.getStringExtra("bill_period");
        bill_Date = intent.getStringExtra("bill_date");
        bill_due_date = intent.getStringExtra("bill_due_date");
        paymentChannel = intent.getStringExtra("paymentChannel");
        biller_id = intent.getStringExtra("biller_id");
        Log.e("biller", biller_id);
        conviniencefee = intent.getStringExtra("conviniencefee");
        CustomerParams = intent.getStringExtra("CustomerParams");
        // matches takes a regular expression, but for plain digit strings it acts as an exact
        // comparison. Mode "1" fills the period, date, number and fee rows. Mode "23" reuses those
        // rows for a prepaid plan: the circle goes in bill_No, PlanType in the period row and
        // PlanDescription in the date row. Any other mode hides the bill block. biller_mode also
        // decides between pay_bill and pay_bill_offline when the OTP is submitted.
        if (biller_mode.matches("1")) {
            Log.e("biller", biller_mode);
            bill_period_month.setText(bill_period);
            bill_date.setText(bill_Date);
            due_date.setText(bill_due_date);
            operator_name.setText(operator);
            bill_No.setText(bill_number);
            convinience_charges.setText(conviniencefee);
            online.setVisibility(View.VISIBLE);
        } else if (biller_mode.matches("23")) {
            bill_details.setVisibility(View.VISIBLE);
            online.setVisibility(View.VISIBLE);
            due_layout.setVisibility(View.GONE);
            offline.setVisibility(View.GONE);
            operator_name.setText(operator);
            custom_label.setText("Mobile No");
            billTv.setText("Circle");
            bill_periodTv.setText("Plan");
            date.setText("Plan Desc");
            bill_No.setText(state);
            bill_period_month.setText(PlanType);
            bill_date.setText(PlanDescription);
        } else {
            online.setVisibility(View.GONE);
            convinience_charges.setText(conviniencefee);
            operator_name.setText(operator);

        }
        // One biller id gets a fixed drawable. For every other id, the lowercased id is looked up
        // as a drawable resource name; getIdentifier returns 0 when no drawable has that name.
        if (biller_id.toLowerCase().matches("bilavairtel001")) {
            img2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.atpost000nat01));
        } else {
            imagename2 = biller_id.toLowerCase();
            int reasonImageResId = getResources().getIdentifier(imagename2, "drawable", getPackageName());
            img2.setImageResource(reasonImageResId);
        }
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging is cancelled by forcing COLLAPSED, so the sheet only moves through
                // code: getBottomSheet opens it, and taps outside it, back, or fdbutton close it.
                // Every state other than EXPANDED and SETTLING, including HIDDEN, is turned back into
                // COLLAPSED. fdbutton is visible only while the sheet is open.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    fdbutton.setVisibility(View.VISIBLE);
                } else if (newState != BottomSheetBehavior.STATE_SETTLING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // A tap on the main confirm area closes an expanded promo sheet and does nothing else.
        confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ddd", "aaaa");
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                }

            }
        });
        // fdbutton starts hidden. Its click collapses an expanded sheet and clears focus from
        // promocode, which also hides the keyboard through the focus listener.
        fdbutton.setVisibility(View.GONE);
        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                    promocode.clearFocus();
                }

            }
        });

        // promo_code works as a toggle keyed on its exact text. "add promocode" opens the sheet.
        // Any other text, such as the "remove promocode" set after a successful calculation,
        // clears the applied promo and restores "add promocode".
        promo_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_promo = promo_code.getText().toString();
                if (add_promo.matches("add promocode")) {
                    getBottomSheet();
                } else {
                    // Only the fields that requests send are reset here. promo_type,
                    // selectedpromo, the text in promocode and the checked radio button in the
                    // list keep their values.
                    promoid = "";
                    promo_code_name = "";
                    discount_amount = "0";
                    promoCode_Name.setText("");
                    promoCode_Name.setVisibility(View.GONE);
                    promo_amount.setText("");
                    promo_code.setText("add promocode");
                    promo_amount.setVisibility(View.GONE);
                }


            }
        });
        amount.setText(pay_amount);
        pay_for.setText("Paying  " + operator);
        customer_name.setText(customer_Name);
        customer_id.setText(cust_id);
        setBillName(bill_type);
        // An amount of zero or less disables the button and dims it to 0.6 alpha. For example, "0"
        // or "-5" disables it, while "149.50" leaves it enabled. A non-numeric amount throws
        // NumberFormatException here.
        if (Double.parseDouble(pay_amount) <= 0) {
            confirm.setEnabled(false);
            confirm.setAlpha(0.6f);
        } else {
            confirm.setEnabled(true);
        }
        // bill_type "Prepaid" goes to the prepaid OTP endpoint and every other type goes to the
        // bill OTP endpoint. The resend link and Submit in succesotp make the same split, but by
        // then confirmpayment may have replaced bill_type with the value the server echoed.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bill_type.matches("Prepaid")) {
                    confirmPrepaidpayment();
                } else {
                    confirmpayment();
                }
            }
        });

    }

    /**
     * Closes the soft keyboard for the window that holds v.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;


    /**
     * Builds request_Id from a fixed five-letter prefix, mobilenumber and the current epoch
     * milliseconds, then forces it to max_lenght characters. confirmPrepaidpayment,
     * pay_prepaid_bill and resendprepaidOtp each write the same steps out again, so a change to
     * the format has to be made in every copy.
     */
    private void createReuest_Id() {

        // Request id is truncated or padded with digits to max_lenght characters
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        long time = timestamp.getTime();
        request_Id = "SPARK" + mobilenumber + time;
        Log.e("request_Id", request_Id);
        if (request_Id.length() == max_lenght) {
            Log.e("request_Id", String.valueOf(request_Id.length()));
        } else if (request_Id.length() > max_lenght) {
            // Too long: the tail is cut, which drops the last and fastest-changing time digits.
            // With a 20-character mobilenumber the id is 5 + 20 + 13 = 38 characters, and it loses
            // its last three.
            request_Id = request_Id.substring(0, max_lenght);
            Log.e("requestId", String.valueOf(request_Id.length()));
        } else if (request_Id.length() < max_lenght) {
            // Too short: the loop appends the counters 0, 1, 2 and so on. With a 10-digit
            // mobilenumber and a 13-digit millisecond time the id is 5 + 10 + 13 = 28 characters,
            // so mim is 7, "0123456" is appended, and the result is exactly 35.
            int mim = max_lenght - request_Id.length();
            for (int i = 0; i < mim; i++) {
                Log.e("mim", String.valueOf(i));
                request_Id = request_Id + i;
            }
        }
    }

    /**
     * Reads the address of the current Wi-Fi connection as an int and formats it as a dotted IPv4
     * string. This is the same value onCreate first stores in Device_ip.
     */
    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ipString = Formatter.formatIpAddress(ipAddress);
        return ipString;
    }

    /**
     * Walks every network interface and each of its addresses in enumeration order, and returns
     * the first IPv4 address that is not loopback. It returns null when there is none; any
     * exception is logged and also ends in null.
     */
    public String getIpv4() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    System.out.println("ip1--:" + inetAddress);
                    System.out.println("ip2--:" + inetAddress.getHostAddress());
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        String ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IP Address", e.toString());
        }
        return null;
    }

    /**
     * First step of a prepaid recharge. It posts the plan, circle, number and promo id to
     * otpForPrepaidBillPayment, with a fresh request id in the query. A 200 stores refNo and the
     * server's echo of the number, amount, ip, biller id and circle, which pay_prepaid_bill sends
     * back with the OTP, and then opens the OTP dialog.
     */
    private void confirmPrepaidpayment() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        long time = timestamp.getTime();
        request_Id = "SPARK" + mobilenumber + time;
        Log.e("request_Id", request_Id);
        if (request_Id.length() == max_lenght) {
            Log.e("request_Id", String.valueOf(request_Id.length()));
        } else if (request_Id.length() > max_lenght) {
            request_Id = request_Id.substring(0, max_lenght);
            Log.e("requestId", String.valueOf(request_Id.length()));
        } else if (request_Id.length() < max_lenght) {
            int mim = max_lenght - request_Id.length();
            for (int i = 0; i < mim; i++) {
                Log.e("mim", String.valueOf(i));
                request_Id = request_Id + i;
            }
        }
        // org.json drops a key when put is given null, so any extra the caller left out, such as
        // PlanType, is simply absent from the body. billtype is fixed to "Mobile", and sms_no is
        // sent both as customerMobile and as inputparamValue.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inputamount", pay_amount);
            jsonObject.put("billtype", "Mobile");
            jsonObject.put("customerMobile", sms_no);
            jsonObject.put("operator", operator);
            jsonObject.put("Recharge Type", recharge_type);
            jsonObject.put("customerID", memberID);
            jsonObject.put("ip", Device_ip);
            jsonObject.put("mac", macAddress);
            jsonObject.put("inputparamValue", sms_no);
            jsonObject.put("billerId", biller_id);
            jsonObject.put("customerName", customer_Name);
            jsonObject.put("promocodeid", promoid);
            jsonObject.put("inputlocationValue", state);
            jsonObject.put("PlanType", PlanType);
            jsonObject.put("PlanDescription", PlanDescription);
            jsonObject.put("Circle", state);
            Log.e("hsjsjsj", String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = UrlConstant.PREPAID_URL + "otpForPrepaidBillPayment?requestId=" + request_Id;
        Log.e("hsjsjsj", URL);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                Log.e("code", response.toString());

                try {
                    // getString also turns a numeric code into its string form, so both 200 and
                    // "200" match. The progress dialog is already closed, so a missing key in the
                    // 200 branch lands in the catch, which only logs, and no OTP dialog opens.
                    responseCode = response.getString("code").toString();
                    if (responseCode.matches("200")) {
                        // ref_no, inputparamValue, ip, billAmount, biller_id and state go back in
                        // pay_prepaid_bill's body. mobilenumber is used there too, and also in the
                        // request ids built afterwards.
                        ref_no = response.getString("refNo");
                        mobilenumber = response.getString("customerMobile");
                        referenceId = response.getString("requestId");
                        inputparamValue = response.getString("inputparamValue");
                        ip = response.getString("ip");
                        billAmount = response.getString("inputamount");
                        sparkCustomerId = response.getString("custId");
                        biller_id = response.getString("billerId");
                        Log.e("id", biller_id);
                        state = response.getString("inputlocationValue");
                        succesotp();
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                    } else if (responseCode.matches("305")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                    } else if (responseCode.matches("403")) {
                        // The title and message come from the response. The 28 passed with them is
                        // also one of the strings callback handles, where it opens First with the
                        // back stack cleared.
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                        Log.e("JJ", "dhdh");

                    }
                } catch (Exception e) {
                    Log.e("JJ", "crash");


                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // A Volley error is reported as a server problem when alertdialogs says a network
                // is available, and as a connectivity problem otherwise.
                if (alertdialogs.isNetworkAvailable(PaymentConfirmActivity.this)) {
                    Log.e("CRash", "crash");
                    alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PaymentConfirmActivity.this, 1);
                }
            }
        }) {
            // Volley asks for headers when it sends the request, so these are the values read from
            // preferences in onCreate. Every request in this class builds the same four headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        // DefaultRetryPolicy with 2 retries and multiplier 1.0 doubles the timeout on each retry:
        // 50 s, then 100 s, then 200 s. The error listener can therefore run up to about 350 s
        // after the request is queued. setShouldCache(false) keeps responses out of Volley's
        // cache.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(50);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Runs before any child sees the touch. On ACTION_DOWN with the sheet expanded, the raw screen
     * position is checked against the sheet's visible rectangle, and a touch outside it collapses
     * the sheet. The event is still passed on, so the same tap also reaches the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                llBottomSheet.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }


    /**
     * Picks the header icon from the exact bill type, with the broadband icon as the fallback.
     * "Prepaid" also switches to the plan layout. Because onCreate calls this after the
     * biller_mode branch, it re-shows the bill block even when that branch hid it. A null type
     * makes the switch throw NullPointerException.
     */
    private void setBillName(String Title) {
        switch (Title) {
            case "Prepaid":
                imageView.setImageResource(R.mipmap.mobile_bill);
                bill_details.setVisibility(View.VISIBLE);
                online.setVisibility(View.VISIBLE);
                due_layout.setVisibility(View.GONE);
                offline.setVisibility(View.GONE);
                break;
            case "Postpaid":
                imageView.setImageResource(R.mipmap.mobile_bill);
                break;
            case "Electricity":
                imageView.setImageResource(R.mipmap.elect_bill);
                break;
            case "Gas":
                imageView.setImageResource(R.mipmap.gas_bill);
                break;
            case "DTH":
                imageView.setImageResource(R.mipmap.dth_bill);
                break;
            case "Water":
                imageView.setImageResource(R.mipmap.water_bill);
                break;
            case "Landline":
                imageView.setImageResource(R.mipmap.land_bill);
                break;
            case "Broadband Prepaid":
                imageView.setImageResource(R.mipmap.brodband_bill);
                break;
            case "Broadband Postpaid":
                imageView.setImageResource(R.mipmap.brodband_bill);
                break;
            default:
                imageView.setImageResource(R.mipmap.brodband_bill);
        }
    }

    /**
     * Asks the server to price a promo code for this member and pay_amount. Only a 200 changes
     * discount_amount and promo_code_name. That branch also collapses the sheet and shows the code
     * with "You earned Rs." and the discount, so "50" is shown as "You earned Rs.50". It then sets
     * promo_code to "remove promocode", so the next tap removes the code. The displayed amount and
     * pay_amount stay as they are.
     */
    private void calculate_promocode(String promocode, String promo_type) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The amount goes straight into the query string as it is. The promo name is encoded.
        String URL = UrlConstant.BASE_URL + "calculatePromocode?CustomerId=" + memberID + "&Billamount=" + pay_amount + "&PromocodeName=" + Uri.encode(promocode);
        Log.e("hsjsjsj", URL);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());

                    if (responseCode.equals("200")) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        discount_amount = response.getString("DiscountAmount");
                        promo_code_name = response.getString("PromocodeName");
                        promo_code.setText("remove promocode");
                        promoCode_Name.setVisibility(View.VISIBLE);
                        promo_amount.setVisibility(View.VISIBLE);
                        promoCode_Name.setText(promo_code_name);
                        promo_amount.setText("You earned Rs." + discount_amount);
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No Deposit", "No deposit found", 10, "Done", "");

                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("507")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "Promo code not found", "Sorry, we couldn’t find that promo code.", 224, "Ok", "");
                    } else if (responseCode.matches("509")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "Promo", response.getString("Message"), 224, "Ok", "");
                    } else if (responseCode.matches("505")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "Promo code not found", "Sorry, we couldn’t find that promo code.", 224, "Ok", "");
                    } else if (responseCode.matches("305")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                    } else if (responseCode.matches("506")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "BBPS server issues", response.getString("errorMessage"), 224, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                        Log.e("JJ", "crash");
                    }
                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(PaymentConfirmActivity.this)) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PaymentConfirmActivity.this, 1);
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(50);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Its click listener is set only after getBottomSheet receives a 200 promo list, so taps on
     * apply before that do nothing. Each later list load replaces the old listener with a new one.
     */
    private TextView apply;

    /**
     * Acts only when the sheet is not already expanded. It expands the sheet first and then
     * fetches the active promo codes, so the list is reloaded each time the sheet opens and a new
     * adapter replaces the old one. The progress dialog blocks the screen until the response or an
     * error arrives.
     */
    private void getBottomSheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            String URL = UrlConstant.BASE_URL + "getActivePromoCodes?CustomerId=" + memberID;
            Log.e("hsjsjsj", URL);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.cancel();
                    try {
                        responseCode = response.getString("code").toString();
                        Log.e("code", response.toString());

                        if (responseCode.equals("200")) {
                            // A fresh list is built on each load, so the positions passed to the
                            // adapter callbacks index this load's items.
                            items = new ArrayList<>();
                            // Each row must have Promocodename, description, promocodeid and Type.
                            // A missing key throws, the outer catch swallows it, and the adapter
                            // is not replaced for that load.
                            JSONArray jarray = response.getJSONArray("list");
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject object = jarray.getJSONObject(i);
                                // The description and id fields are overwritten for each row.
                                // After the loop they hold the values of the last promo listed.
                                String rowPromoName = object.getString("Promocodename");
                                promo_description = object.getString("description");
                                promo_id = object.getString("promocodeid");
                                String rowPromoType = object.getString("Type");
                                promoterms = "Terms and Conditions";
                                items.add(new PromoCode(rowPromoName, promo_id, rowPromoType, promo_description, promoterms));
                            }
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(PaymentConfirmActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(mLayoutManager);
                            mAdapter1 = new PromoAdapter(PaymentConfirmActivity.this, items, new PromoAdapter.DetailsAdapterListener() {
                                @Override
                                public void classOnClick(View view, int position) {
                                    itemcheck = (RadioButton) view.findViewById(R.id.radio_button);
                                    if (selected != null) {
                                        selected.setChecked(false);
                                    }
                                    itemcheck.setChecked(true);
                                    selected = itemcheck;
                                    selectedpromo = items.get(position).getPromoName();
                                    promo_type = items.get(position).getPromoType();
                                    promoid = items.get(position).getPromoId();
                                    promocode.setText(selectedpromo);
                                }

                                @Override
                                public void daysOnClick(View view, int position) {
                                    selectedpromo = items.get(position).getPromoName();
                                    promo_type = items.get(position).getPromoType();
                                    promoid = items.get(position).getPromoId();
                                    Intent intent = new Intent(PaymentConfirmActivity.this, PromoTermsAndConditions.class);
                                    intent.putExtra("promoId", promoid);
                                    intent.putExtra("promoName", selectedpromo);
                                    startActivity(intent);
                                }
                            });
                            recyclerView.setAdapter(mAdapter1);
                            mAdapter1.notifyDataSetChanged();
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Prices whatever promocode holds, whether typed or filled in
                                    // by a row tap; an empty field does nothing. promoid is not
                                    // looked up from the typed text.
                                    selectedpromo = promocode.getText().toString();
                                    if (!selectedpromo.isEmpty()) {
                                        promocode.clearFocus();
                                        calculate_promocode(selectedpromo, promo_type);
                                    }
                                }
                            });
                        } else if (responseCode.matches("300")) {
                            alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                        } else if (responseCode.matches("305")) {
                            alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "Insufficient funds", "Your account has insufficient funds", 334, "Done", "");

                        } else if (responseCode.equals("403")) {
                            alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                            responseCode = null;
                        } else if (responseCode.matches("506")) {
                            alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                        } else {
                            alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                            Log.e("JJ", "crash");
                        }
                    } catch (Exception e) {

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
                    if (alertdialogs.isNetworkAvailable(PaymentConfirmActivity.this)) {
                        Log.e("CRash", String.valueOf(error));
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                    } else {
                        alertdialogs.internetconnectionerrorshow(PaymentConfirmActivity.this, 1);
                    }


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("SPARK_KEY_ID", memberID);
                    params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                    params.put("TOKEN", Token);
                    return params;
                }
            };
            jsObjRequest.setShouldCache(false);
            int socketTimeout = (int) TimeUnit.SECONDS.toMillis(50);
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
            jsObjRequest.setRetryPolicy(policy);
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

        }
    }

    /**
     * First step for every non-prepaid bill. It posts the bill details, the intent fee and
     * customerParams, and the applied promo to otpForBillPayment. A 200 stores the server's echo
     * of the references, amount, ip, promo and biller in fields that pay_bill and pay_bill_offline
     * send with the OTP, then opens the OTP dialog. It also replaces bill_type and operator with
     * the echoed values, which Submit and resend then branch on.
     */
    private void confirmpayment() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerID", memberID);
            jsonObject.put("billtype", bill_type);
            jsonObject.put("billAmount", pay_amount);
            jsonObject.put("mobileNumber", sms_no);
            jsonObject.put("operator", operator);
            jsonObject.put("referenceId", trans_id);
            jsonObject.put("convFees", conviniencefee);
            jsonObject.put("ip", Device_ip);
            jsonObject.put("mac", macAddress);
            jsonObject.put("customerParams", CustomerParams);
            jsonObject.put("billerId", biller_id);
            jsonObject.put("customerName", customer_Name);
            jsonObject.put("promocodeid", promoid);
            jsonObject.put("PromocodeName", promo_code_name);
            jsonObject.put("DiscountAmount", discount_amount);
            Log.e("hsjsjsj", String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = UrlConstant.BASE_URL + "otpForBillPayment";
        Log.e("hsjsjsj", URL);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                Log.e("code", response.toString());

                try {
                    responseCode = response.getString("code").toString();
                    // The 200 branch reads fourteen keys. A missing one jumps to the catch, which
                    // only logs, so no OTP dialog opens, while the keys read before it keep their
                    // new values.
                    if (responseCode.matches("200")) {
                        ref_no = response.getString("refNo");
                        bill_type = response.getString("billtype");
                        operator = response.getString("operator");
                        mobilenumber = response.getString("mobileNumber");
                        payment_ref_id = response.getString("paymentReferenceId");
                        referenceId = response.getString("referenceId");
                        convFees = response.getString("convFees");
                        ip = response.getString("ip");
                        billAmount = response.getString("billAmount");
                        PromocodeName = response.getString("PromocodeName");
                        sparkCustomerId = response.getString("sparkCustomerId");
                        DiscountAmount = response.getString("DiscountAmount");
                        biller_id = response.getString("billerId");
                        Log.e("id", biller_id);
                        customerParams = response.getString("customerParams");

                        succesotp();
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                    } else if (responseCode.matches("305")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                    } else if (responseCode.matches("403")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                        Log.e("JJ", "dhdh");

                    }
                } catch (Exception e) {
                    Log.e("JJ", "crash");


                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(PaymentConfirmActivity.this)) {
                    Log.e("CRash", "crash");
                    alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PaymentConfirmActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        // The first timeout is 40 s here. With 2 retries and multiplier 1.0, the attempts wait 40,
        // 80 and 160 s.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(40);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Builds a new OTP dialog from registered_otp on every call, including when callback reopens
     * it. Back and outside taps do not dismiss it; it closes only through Submit or Cancel.
     */
    private void succesotp() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.registered_otp, null);
            final EditText otp1 = dialogView.findViewById(R.id.otp1);
            timings = (TextView) dialogView.findViewById(R.id.timeings);
            TextView timers = dialogView.findViewById(R.id.resendotp);
            // Only one timer exists at a time. A reopened dialog keeps the running countdown, and
            // only Cancel or the end of the countdown resets it. Each tick writes to timings, which
            // points at the newest dialog's label.
            if (countdowntimer == null) {
                countdowntimer = new CountDownTimer(600000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: 125000 ms left gives 125 s, shown as " 2:05". The countdown
                        // runs 600000 ms, ten minutes, ticking once a second, and clears the timer
                        // when it ends.
                        int seconds = (int) (millisUntilFinished / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        timings.setText(" " + minutes + ":" + String.format("%02d", seconds));
                    }

                    @Override
                    public void onFinish() {
                        countdowntimer = null;
                    }
                }.start();

            }
            // Tapping the resend label does not close the dialog. It calls the prepaid or the bill
            // resend according to the current bill_type, and only the prepaid resend replaces
            // ref_no.
            timers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bill_type.matches("Prepaid")) {
                        resendprepaidOtp();
                    } else {
                        resendotptomobile1();
                    }
                }
            });
            builder.setCancelable(false);
            // AlertDialog closes itself after a button handler runs, so a wrong OTP length also
            // closes it. The alert then shown carries 844, the string for which callback calls
            // succesotp again. A five-character OTP goes to pay_prepaid_bill for "Prepaid", to
            // pay_bill for biller_mode "1", and to pay_bill_offline in every other case.
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String otp_final;
                    otp_final = otp1.getText().toString();
                    Log.e("otp", otp_final);
                    if (otp_final.isEmpty() || otp_final.length() != 5) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "OTP verification", "Please enter the 5 digit OTP", 844, "Done", "");
                    } else {
                        dialog.cancel();
                        if (bill_type.matches("Prepaid")) {
                            pay_prepaid_bill(ref_no, otp_final);
                        } else if (biller_mode.matches("1")) {
                            pay_bill(ref_no, otp_final);
                        } else {
                            pay_bill_offline(ref_no, otp_final);
                        }
                    }

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Cancel is the only path that stops the timer early and clears it. The next
                    // OTP dialog then starts a fresh ten-minute countdown.
                    if (countdowntimer != null) countdowntimer.cancel();
                    countdowntimer = null;

                }
            });
            builder.setView(dialogView);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second prepaid step. It posts refNo and the OTP, together with the values echoed by the
     * prepaid OTP response and the applied promo, to initiatePrepaidPayment under a new request
     * id. On 200 it opens BillPayStatusActivity with the bill type, TransactionId and this request
     * id; the other payment methods pass no request id. This activity is not finished, so it stays
     * under the status screen.
     */
    private void pay_prepaid_bill(String ref_no, String otp) {
        Log.e("otp", otp);
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        long time = timestamp.getTime();
        request_Id = "SPARK" + mobilenumber + time;
        Log.e("request_Id", request_Id);
        if (request_Id.length() == max_lenght) {
            Log.e("request_Id", String.valueOf(request_Id.length()));
        } else if (request_Id.length() > max_lenght) {
            request_Id = request_Id.substring(0, max_lenght);
            Log.e("requestId", String.valueOf(request_Id.length()));
        } else if (request_Id.length() < max_lenght) {
            int mim = max_lenght - request_Id.length();
            for (int i = 0; i < mim; i++) {
                Log.e("mim", String.valueOf(i));
                request_Id = request_Id + i;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("refNo", ref_no);
            jsonObject.put("otp", otp);
            jsonObject.put("operator", operator);
            jsonObject.put("Recharge Type", recharge_type);
            jsonObject.put("billtype", bill_type);
            jsonObject.put("Circle", state);
            // billAmount, inputparamValue, mobilenumber, ip and biller_id are the prepaid OTP
            // response's echoes, not the intent values. PromocodeName and DiscountAmount here come
            // from calculate_promocode, and memberID goes under the key membarId.
            jsonObject.put("inputamount", billAmount);
            jsonObject.put("inputlocationValue", state);
            jsonObject.put("inputparamValue", inputparamValue);
            jsonObject.put("customerMobile", mobilenumber);
            jsonObject.put("ip", ip);
            jsonObject.put("billerId", biller_id);
            jsonObject.put("mac", macAddress);
            jsonObject.put("PromocodeName", promo_code_name);
            jsonObject.put("DiscountAmount", discount_amount);
            jsonObject.put("membarId", memberID);
            jsonObject.put("promocodeid", promoid);
            jsonObject.put("customerName", customer_Name);
            jsonObject.put("PlanType", PlanType);
            jsonObject.put("PlanDescription", PlanDescription);
            Log.e("input", String.valueOf(jsonObject));
        } catch (Exception e) {
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String URL = UrlConstant.PREPAID_URL + "initiatePrepaidPayment?requestId=" + request_Id;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                Log.e("listsize", response.toString());
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", responseCode);
                    if (responseCode.equals("200")) {
                        // confirm_back is set before TransactionId is read. A 200 without that key
                        // therefore leaves the flag set while the JSONException path below shows
                        // an error.
                        confirm_back=true;
                        TransactionId = response.getString("TransactionId");
                        Intent intent = new Intent(PaymentConfirmActivity.this, BillPayStatusActivity.class);
                        intent.putExtra("Bill_type", bill_type);
                        intent.putExtra("TransactionId", TransactionId);
                        intent.putExtra("requestId", request_Id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    } else if (responseCode.matches("305")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "OTP verification", "The entered OTP is invalid.", 844, "Ok", "");
                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "OTP verification", "The entered OTP has expired.", 844, "Ok", "");
                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    } else {
                        Log.e("bbps", responseCode);
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                        responseCode = null;
                    }

                } catch (JSONException e) {
                    // Any key read above that is missing, including code, lands here. The handler
                    // then looks for errorMessage inside a nested "response" object, and shows the
                    // generic server error when that is missing too.
                    try {
                        String errorMessage = response.getJSONObject("response").getString("errorMessage");
                        Log.e("catch", errorMessage);
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "", errorMessage, 224, "Ok", "");
                    } catch (JSONException s) {
                        s.printStackTrace();
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(PaymentConfirmActivity.this)) {
                    Log.e("bbps", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                } else {
                    Log.e("bbps", "internet");
                    alertdialogs.internetconnectionerrorshow(PaymentConfirmActivity.this, 1);
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        // The first timeout is 60 s here. With 2 retries and multiplier 1.0, the attempts wait 60,
        // 120 and 240 s, about 420 s in all.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Resends the prepaid OTP with the same body as confirmPrepaidpayment, but to
     * resendOtpForPrepaidBillPayment and under a new request id. A 200 replaces ref_no with the
     * new refNo, so the next Submit sends that reference. Results are shown as snackbars on the
     * CoordinatorLayout, and every Volley error, whatever its cause, shows "Internet error".
     */
    private void resendprepaidOtp() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        long time = timestamp.getTime();
        request_Id = "SPARK" + mobilenumber + time;
        Log.e("request_Id", request_Id);
        if (request_Id.length() == max_lenght) {
            Log.e("request_Id", String.valueOf(request_Id.length()));
        } else if (request_Id.length() > max_lenght) {
            request_Id = request_Id.substring(0, max_lenght);
            Log.e("requestId", String.valueOf(request_Id.length()));
        } else if (request_Id.length() < max_lenght) {
            int mim = max_lenght - request_Id.length();
            for (int i = 0; i < mim; i++) {
                Log.e("mim", String.valueOf(i));
                request_Id = request_Id + i;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("inputamount", pay_amount);
            jsonObject.put("billtype", "Mobile");
            jsonObject.put("customerMobile", sms_no);
            jsonObject.put("operator", operator);
            jsonObject.put("Recharge Type", recharge_type);
            jsonObject.put("customerID", memberID);
            jsonObject.put("ip", Device_ip);
            jsonObject.put("mac", macAddress);
            jsonObject.put("inputparamValue", sms_no);
            jsonObject.put("billerId", biller_id);
            jsonObject.put("customerName", customer_Name);
            jsonObject.put("promocodeid", promoid);
            jsonObject.put("inputlocationValue", state);
            jsonObject.put("PlanType", PlanType);
            jsonObject.put("PlanDescription", PlanDescription);
            jsonObject.put("Circle", state);
            Log.e("hsjsjsj", String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();

        }
        String URL = UrlConstant.PREPAID_URL + "resendOtpForPrepaidBillPayment?requestId=" + request_Id;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", String.valueOf(response));
                progressDialog.dismiss();
                // code stays empty when parsing fails. After the "Error while sending OTP"
                // snackbar, the else branch below also runs, and its "OTP sending failed" snackbar
                // replaces the first one.
                String code = "";
                try {
                    code = response.getString("code").toString();

                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                // Only a 200 replaces ref_no. If refNo is absent, the old reference stays and the
                // success snackbar still shows.
                if (code.equals("200")) {
                    try {
                        ref_no = response.getString("refNo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (code.matches("305")) {
                    alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                } else if (code.equals("403")) {
                    try {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code.matches("506")) {
                    try {

                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    snackbar = Snackbar.make(linearLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dddd", String.valueOf(error));
                progressDialog.dismiss();
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                Log.e("headers", String.valueOf(params.keySet()));

                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(50);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

    }


    /**
     * Second step for non-prepaid bills whose biller_mode is not "1". It posts refNo, the OTP, the
     * values echoed by confirmpayment, the intent fee and customerParams, and the promo to
     * initiatePaymentOffline under PREPAID_URL. On 200 it sets confirm_back and opens
     * BillPayStatusActivity with the bill type and TransactionId. It sends Device_ip, whereas
     * pay_bill sends the ip echoed by the server.
     */
    private void pay_bill_offline(String ref_no, String otp) {


        JSONObject jsonObject = new JSONObject();
        try {
            Log.e("id", biller_id);
            jsonObject.put("refNo", ref_no);
            jsonObject.put("otp", otp);
            jsonObject.put("operator", operator);
            jsonObject.put("paymentReferenceId", payment_ref_id);
            jsonObject.put("billtype", bill_type);
            jsonObject.put("referenceId", referenceId);
            jsonObject.put("billAmount", billAmount);
            jsonObject.put("convFees", conviniencefee);
            jsonObject.put("customerParams", CustomerParams);
            jsonObject.put("mobileNumber", mobilenumber);
            jsonObject.put("ip", Device_ip);
            jsonObject.put("billerId", biller_id);
            jsonObject.put("mac", macAddress);
            jsonObject.put("PromocodeName", PromocodeName);
            jsonObject.put("DiscountAmount", DiscountAmount);
            jsonObject.put("membarId", memberID);
            jsonObject.put("promocodeid", promoid);
            jsonObject.put("customerName", customer_Name);
            Log.e("customerName", String.valueOf(jsonObject));
        } catch (Exception e) {
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String URL = UrlConstant.PREPAID_URL + "initiatePaymentOffline";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                Log.e("listsize", response.toString());
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        confirm_back=true;
                        TransactionId = response.getString("TransactionId");
                        Intent intent = new Intent(PaymentConfirmActivity.this, BillPayStatusActivity.class);
                        intent.putExtra("Bill_type", bill_type);
                        intent.putExtra("TransactionId", TransactionId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    } else if (responseCode.matches("305")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "OTP verification", "The entered OTP is invalid.", 844, "Ok", "");
                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "OTP verification", "The entered OTP has expired.", 844, "Ok", "");
                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                        Log.e("else", "ssks");
                        responseCode = null;
                    }
                } catch (JSONException e) {
                    try {
                        String errorMessage = response.getJSONObject("response").getString("errorMessage");
                        Log.e("catch", errorMessage);
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, errorMessage, 224, "Ok", "");
                    } catch (JSONException s) {
                        s.printStackTrace();
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(PaymentConfirmActivity.this)) {
                    Log.e("server", "ssks");
                    alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                } else {
                    Log.e("network", "ssks");
                    alertdialogs.internetconnectionerrorshow(PaymentConfirmActivity.this, 1);
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        // With this policy, the attempts wait 40, 80 and 160 s, about 280 s in all before the
        // error listener runs.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(40);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Second step for non-prepaid bills with biller_mode "1". The body matches pay_bill_offline's
     * except that ip is the server's echo, and it is posted to initiatePayment under BASE_URL. The
     * response is handled as in pay_bill_offline, including the 306 and 307 OTP alerts and the
     * nested errorMessage fallback.
     */
    private void pay_bill(String ref_no, String otp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("refNo", ref_no);
            jsonObject.put("otp", otp);
            jsonObject.put("operator", operator);
            jsonObject.put("paymentReferenceId", payment_ref_id);
            jsonObject.put("billtype", bill_type);
            jsonObject.put("referenceId", referenceId);
            jsonObject.put("billAmount", billAmount);
            jsonObject.put("convFees", conviniencefee);
            jsonObject.put("customerParams", CustomerParams);
            jsonObject.put("mobileNumber", mobilenumber);
            jsonObject.put("ip", ip);
            jsonObject.put("billerId", biller_id);
            jsonObject.put("mac", macAddress);
            jsonObject.put("PromocodeName", PromocodeName);
            jsonObject.put("DiscountAmount", DiscountAmount);
            jsonObject.put("membarId", memberID);
            jsonObject.put("promocodeid", promoid);
            jsonObject.put("customerName", customer_Name);
            Log.e("input", String.valueOf(jsonObject));
        } catch (Exception e) {
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String URL = UrlConstant.BASE_URL + "initiatePayment";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                Log.e("listsize", response.toString());
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", responseCode);
                    if (responseCode.equals("200")) {
                        confirm_back=true;
                        TransactionId = response.getString("TransactionId");
                        Intent intent = new Intent(PaymentConfirmActivity.this, BillPayStatusActivity.class);
                        intent.putExtra("Bill_type", bill_type);
                        intent.putExtra("TransactionId", TransactionId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    } else if (responseCode.matches("305")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "OTP verification", "The entered OTP is invalid.", 844, "Ok", "");
                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "OTP verification", "The entered OTP has expired.", 844, "Ok", "");
                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    } else {
                        Log.e("bbps", responseCode);
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                        responseCode = null;

                    }
                } catch (JSONException e) {
                    try {
                        String errorMessage = response.getJSONObject("response").getString("errorMessage");
                        Log.e("catch", errorMessage);
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "", errorMessage, 224, "Ok", "");
                    } catch (JSONException s) {
                        s.printStackTrace();
                        alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                    }

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(PaymentConfirmActivity.this)) {
                    Log.e("bbps", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(PaymentConfirmActivity.this, 1);
                } else {
                    Log.e("bbps", "ssks");
                    alertdialogs.internetconnectionerrorshow(PaymentConfirmActivity.this, 1);
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Resends the bill OTP with the same body as confirmpayment to resendOtpForBillPayment. Unlike
     * the prepaid resend, it reads no refNo from the response, so the next Submit still sends the
     * ref_no stored by confirmpayment. The body uses Device_ip, intent values and the promo from
     * calculate_promocode. The exceptions are bill_type, operator and biller_id, which
     * confirmpayment's response replaced.
     */
    private void resendotptomobile1() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerID", memberID);
            jsonObject.put("billtype", bill_type);
            jsonObject.put("billAmount", pay_amount);
            jsonObject.put("mobileNumber", sms_no);
            jsonObject.put("operator", operator);
            jsonObject.put("referenceId", trans_id);
            jsonObject.put("convFees", conviniencefee);
            jsonObject.put("ip", Device_ip);
            jsonObject.put("mac", macAddress);
            jsonObject.put("customerParams", CustomerParams);
            jsonObject.put("billerId", biller_id);
            jsonObject.put("customerName", customer_Name);
            jsonObject.put("promocodeid", promoid);
            jsonObject.put("PromocodeName", promo_code_name);
            jsonObject.put("DiscountAmount", discount_amount);
            Log.e("hsjsjsj", String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String URL = UrlConstant.BASE_URL + "resendOtpForBillPayment";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // As in resendprepaidOtp, a code that cannot be read stays empty, and the failure
                // snackbar follows the error one.
                String code = "";
                try {
                    code = response.getString("code").toString();

                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                if (code.equals("200")) {
                    snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (code.matches("305")) {
                    alertdialogs.customAlertDialog(PaymentConfirmActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                } else if (code.equals("403")) {
                    try {
                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code.matches("506")) {
                    try {

                        alertdialogs.customAlertDialog(PaymentConfirmActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    snackbar = Snackbar.make(linearLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsObjRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(40);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

    }


    /**
     * Routes a code string. "28" opens First and "8" opens BottomNavigationActivty, both with
     * CLEAR_TOP and NEW_TASK, and "844" reopens the OTP dialog. These are the numbers this class
     * passes to customAlertDialog with the server's 403 messages, most insufficient-fund messages
     * and the OTP messages. Any other string is ignored.
     */
    @Override
    public void callback(String callback) {
        if (callback.matches("28")) {
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (callback.matches("8")) {
            Intent intent = new Intent(this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (callback.matches("844")) {
            succesotp();
        }
    }

    /**
     * Back first closes an expanded promo sheet. Only a back press with the sheet not expanded
     * ends the activity.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            finish();
        }
    }

    /**
     * With the sheet expanded, it only collapses the sheet. Otherwise it starts PostpaidActivity
     * with the bill type as Bill_Name and the Id extra, without finishing this screen. It always
     * returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Log.e("msmsm", "jdjd");
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            Intent intent = new Intent(PaymentConfirmActivity.this, PostpaidActivity.class);
            intent.putExtra("Bill_Name", bill_type);
            intent.putExtra("Id", Id);
            startActivity(intent);
        }

        return false;

    }
}
