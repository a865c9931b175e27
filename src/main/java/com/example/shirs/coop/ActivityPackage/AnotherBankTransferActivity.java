/*
 * Runs the screen for sending money from the member's account to a saved beneficiary at another
 * bank. onCreate reads the session credentials and balance from shared preferences, then calls
 * getotherbankbenificiary. On a "200" reply, that call fills the beneficiary list and the daily
 * pay-out limit, then chains getTransfermethod, which fills transfermethodlist. The user picks a
 * beneficiary through AnotherBankBenificiary (the result arrives in onActivityResult) and a method
 * through getBottomSheet, which sets transfertype and position. proceed then checks the fields
 * against paylimit, the balance and the chosen method's min/max before opening Confirmoutside. All
 * three requests send the same credential headers, skip caching and allow one 20-second attempt.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.TransferAdapter1;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Otheraccountdetails;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.TransferMethod;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse so that dialog results can come back through callback. The code
 * 8 passed to customAlertDialog throughout this class is the same "8" that callback acts on.
 */
public class AnotherBankTransferActivity extends AppCompatActivity implements ShowListenerResponse {
    private SharedPreferences sharedPref;
    private String memberID;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String Token;
    private TextView errordectTv;
    private TextView transfertypeTv;
    private TextView errorbenTv;
    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    private TransferAdapter1 mAdapter;
    /**
     * Stays empty until a method is tapped in the bottom sheet, and proceed reads an empty value
     * as "no method chosen". onActivityResult clears only the label text, not this field.
     */
    private String transfertype = "";
    private LinearLayout selectedlayout;
    private TextView mypayoutlimitTv;
    /**
     * The raw balance string from preferences. It is split on its dot for display, and proceed
     * parses it after removing spaces.
     */
    private String bal;
    private TextView balanc;
    private EditText amountsEt;
    private EditText descriptionET;
    private CoordinatorLayout linearLayout;
    private Basesalertdialog alertdialogs;
    public Snackbar snackbar;
    public String responseCode;
    /**
     * Beneficiaries returned by the server. The same reference is passed to the picker, and
     * proceed does nothing while it is empty.
     */
    private ArrayList<Otheraccountdetails> arrayList1;
    public String codemessage;
    private TextView addotherbenTv;
    private TextView holdernameTv;
    private TextView numberTv;
    private TextView stateTv;
    private LinearLayout withoutlay;
    private LinearLayout withoutemptylay;
    private LinearLayout benificiarylayout;
    private String SYSTEM_IFSC;
    private TextView transfermethodmessageTv;
    private TextView transferdescTv;
    /**
     * The daily pay-out limit, kept as the server's string. proceed parses it as a double, and
     * getpayoutlimitalert shows it as text.
     */
    public String paylimit;
    private TextView erroramountTv;
    /**
     * Index of the chosen method in transfermethodlist. It lines up because the bottom-sheet rows
     * are built one for one, in the same order, from that list.
     */
    private int position;
    /**
     * Filled only by getTransfermethod. getBottomSheet copies it into rows and proceed reads the
     * min/max limits of the entry at position.
     */
    private ArrayList<TransferMethod> transfermethodlist;
    private TextView chargesTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_bank_transfer);
        // Sets the process-wide default locale to English/India, so every later locale-sensitive
        // formatting in the app follows it.
        Locale.setDefault(new Locale("en", "IN"));
        alertdialogs = new Basesalertdialog(this);
        linearLayout = findViewById(R.id.transferlayout);
        // All session data comes from the private "userLoggedIn" preferences file.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        String urlstate = sharedPref.getString("urlstate", "");
        // Sets the base URL that all three requests use, so it must run before any request URL is
        // built.
        UrlConstant.setBaseConstant(urlstate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar mActionBar = getSupportActionBar();
        // A custom action-bar view whose title holds the two-line label set below.
        View mCustomView = mInflater.inflate(R.layout.transferbar, null);
        TextView title = (TextView) mCustomView.findViewById(R.id.title);
        mActionBar.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        title.setText("Transfer\nto Other Bank Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        // The member id, passcode, passcode type and token are read once here and reused as
        // headers on every request.
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        bal = sharedPref.getString("Balance", null);
        balanc = findViewById(R.id.balan);
        // A balance with a decimal part is split on the escaped dot. For example, "1500.75"
        // becomes "1500" and "75", and the fraction is drawn small and white after a non-breaking
        // space. Any piece after a second dot is not shown.
        if (bal.contains(".")) {
            String[] splited = bal.split("\\.");
            balanc.setText(Html.fromHtml("<a><font>" + "\u00A0" + splited[0] + "</font>" + "." + "<font color='#FFFFFF'>" + "<small>" + splited[1] + "</small>" + "</font> </a>"));
        } else {
            // A balance without a dot, such as "1500", is shown as is with a leading space.
            balanc.setText(" " + bal);
        }

        errordectTv = findViewById(R.id.errordect);
        transfertypeTv = findViewById(R.id.transfertype);
        // Opens the method picker, which is built from transfermethodlist as filled by
        // getTransfermethod.
        transfertypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();
            }
        });
        errorbenTv = findViewById(R.id.errorben);
        selectedlayout = findViewById(R.id.selectedlayout);
        mypayoutlimitTv = findViewById(R.id.paylimit);
        // Tapping the limit text fetches the KYC limits and opens them in LimitsActivity.
        mypayoutlimitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getkyclimit();
            }
        });
        amountsEt = findViewById(R.id.amount);
        descriptionET = findViewById(R.id.description);
        addotherbenTv = findViewById(R.id.addotherbeneficiary);
        holdernameTv = findViewById(R.id.holdername);
        numberTv = findViewById(R.id.number);
        stateTv = findViewById(R.id.state);
        withoutlay = findViewById(R.id.without);
        withoutemptylay = findViewById(R.id.withoutempty);
        benificiarylayout = findViewById(R.id.benificiarylayout);
        transfermethodmessageTv = findViewById(R.id.transfermethodmessage);
        transferdescTv = findViewById(R.id.transferdesc);
        erroramountTv = findViewById(R.id.erroramount);

        // Request code 5 must match the check in onActivityResult, which reads the "ifsc", "name"
        // and "accountnum" extras back.
        benificiarylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnotherBankTransferActivity.this, AnotherBankBenificiary.class);
                intent.putExtra("arraylist", arrayList1);
                startActivityForResult(intent , 5);
            }
        });
        addotherbenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnotherBankTransferActivity.this, AddBankBenificiaryActivity1.class);
                startActivity(intent);
            }
        });
        // Opens the charges screen with no extras.
        chargesTv = findViewById(R.id.charges);
        chargesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnotherBankTransferActivity.this, TransactionchargeActivity.class);
                startActivity(intent);
            }
        });

        // Starts the load chain: beneficiaries first, then transfer methods only if that succeeds.
        getotherbankbenificiary();
    }

    /**
     * Fetches the member's KYC status and limits by customer id. For each object in "array" it
     * starts one LimitsActivity carrying ten string extras, so an array of two objects opens two
     * screens.
     */
    private void getkyclimit() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so input is blocked until the response or error listener
        // cancels it.
        progressDialog.show();
        String getkycurl = UrlConstant.BASE_URL + "GetKYClimit?custId=" + memberID;
        JsonObjectRequest kycLimit = new JsonObjectRequest(Request.Method.GET, getkycurl, null,
                new Response.Listener<JSONObject>() {
                    public Intent[] intent1 = new Intent[]{new Intent()};

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            // The status comes as a string field. "200" opens the limits, "403"
                            // shows the server's Title and Message with code 8, and any other code
                            // shows the generic server error.
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                JSONArray loginarray = response.getJSONArray("array");
                                for (int i = 0; i < loginarray.length(); i++) {
                                    JSONObject specificPerson1 = loginarray.getJSONObject(i);
                                    Intent intent = new Intent(AnotherBankTransferActivity.this, LimitsActivity.class);
                                    intent.putExtra("KYC Status", specificPerson1.getString("KYC Status").toString());
                                    intent.putExtra("DailyLimit", specificPerson1.getString("DailyLimit").toString());
                                    intent.putExtra("MonthlyLimit", specificPerson1.getString("MonthlyLimit").toString());
                                    intent.putExtra("YearlyLimit", specificPerson1.getString("YearlyLimit").toString());
                                    intent.putExtra("CAYearlyLimit", specificPerson1.getString("CAYearlyLimit").toString());
                                    intent.putExtra("CAMonthlyLimit", specificPerson1.getString("CAMonthlyLimit").toString());
                                    intent.putExtra("CADailyLimit", specificPerson1.getString("CADailyLimit").toString());
                                    intent.putExtra("H2HYearlyLimit", specificPerson1.getString("H2HYearlyLimit").toString());
                                    intent.putExtra("H2HMonthlyLimit", specificPerson1.getString("H2HMonthlyLimit").toString());
                                    intent.putExtra("H2HDailyLimit", specificPerson1.getString("H2HDailyLimit").toString());
                                    startActivity(intent);
                                }
                            } else if (responseCode.equals("403")) {
                                String errorTitle = response.getString("Title");
                                String errorMessage = response.getString("Message");
                                alertdialogs.customAlertDialog(AnotherBankTransferActivity.this, errorTitle, errorMessage, 8, "Ok", "");
                            } else {
                                alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                            }
                        } catch (JSONException e) {
                            alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // A transport failure is split into a server error when a network is reported and
                // an internet error when none is.
                if (alertdialogs.isNetworkAvailable(AnotherBankTransferActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        // Caching is off so the limits are always fetched fresh.
        kycLimit.setShouldCache(false);
        // The timeout is 20 000 ms with 0 retries, so each request is tried exactly once.
        kycLimit.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(kycLimit);
    }


    /**
     * Loads the member's beneficiaries and the daily pay-out limit. On success it reveals the
     * beneficiary section and then chains getTransfermethod.
     */
    private void getotherbankbenificiary() {
        // A new list is made on each call, so entries never pile up across calls. The picker
        // receives this reference.
        arrayList1 = new ArrayList<Otheraccountdetails>();
        arrayList1.clear();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The query filters by member id with isPrimaryAccunt=false, isWithInCoop=false and type=2
        // exactly as written.
        String balanceUrl = UrlConstant.BASE_URL + "getBeneficiaryV_1_3_5?membarId=" + memberID + "&isPrimaryAccunt=false&isWithInCoop=false&type=2";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, balanceUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();

                        try {
                            responseCode = response.getString("code").toString();
                            // On "200" the empty-state layout is hidden and the beneficiary
                            // section and limit text are shown.
                            if (responseCode.equals("200")) {

                                withoutemptylay.setVisibility(View.GONE);
                                withoutlay.setVisibility(View.VISIBLE);
                                mypayoutlimitTv.setVisibility(View.VISIBLE);
                                paylimit = response.getString("PayOutLimitPerDay").toString();
                                codemessage = response.getString("codeMessage").toString();
                                // A non-empty codeMessage from the server replaces the fixed
                                // Rs.50,000 text. paylimit is still taken from PayOutLimitPerDay
                                // either way.
                                if (!codemessage.isEmpty()) {
                                    mypayoutlimitTv.setText(" " + codemessage);
                                } else {
                                    mypayoutlimitTv.setText("You can transfer up to Rs.50,000 in a day");
                                }
                                JSONArray loginarray = response.getJSONArray("array");
                                for (int i = 0; i < loginarray.length(); i++) {
                                    JSONObject specificPerson1 = loginarray.getJSONObject(i);
                                    String name = specificPerson1.getString("Name").toString();
                                    String accountnumber = specificPerson1.getString("BeneficiaryAccNo").toString();
                                    String ifsccode = specificPerson1.getString("IFSCCode").toString();
                                    // Underscores in names become spaces, so "A_B" is stored as "A
                                    // B".
                                    arrayList1.add(new Otheraccountdetails(name.replace("_", " "), accountnumber, ifsccode));
                                }
                                // Transfer methods are fetched only after this success. A "300", a
                                // "403" or an error leaves transfermethodlist as it was before.
                                getTransfermethod();
                            } else if (responseCode.equals("300")) {
                                withoutemptylay.setVisibility(View.VISIBLE);
                                withoutlay.setVisibility(View.GONE);
                            } else if (responseCode.equals("403")) {
                                String errorTitle = response.getString("Title");
                                String errorMessage = response.getString("Message");
                                alertdialogs.customAlertDialog(AnotherBankTransferActivity.this, errorTitle, errorMessage, 8, "Ok", "");
                            } else {
                                // Any other code shows the empty state as well as the server
                                // error.
                                withoutemptylay.setVisibility(View.VISIBLE);
                                withoutlay.setVisibility(View.GONE);
                                alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                            }
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(AnotherBankTransferActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Loads the list of transfer methods with their min/max limits, enabled flags and descriptions
     * into transfermethodlist, which both the picker and proceed rely on.
     */
    private void getTransfermethod() {

        // Each call replaces the list, so a repeat load does not duplicate methods.
        transfermethodlist = new ArrayList<TransferMethod>();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String balanceUrl = UrlConstant.BASE_URL + "getActivemethod";
        Log.e("url", balanceUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, balanceUrl, null,
                new Response.Listener<JSONObject>() {
                    // This local field hides the activity's responseCode, so this reply does not
                    // overwrite the value set by the other requests.
                    public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        Log.e("response", response.toString());
                        try {
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                SYSTEM_IFSC = response.getString("SYSTEM_IFSC").toString();
                                JSONArray loginarray = response.getJSONArray("trnasfermethod");
                                for (int i = 0; i < loginarray.length(); i++) {
                                    JSONObject specificPerson1 = loginarray.getJSONObject(i);
                                    // Limits stay strings here, and proceed parses them as doubles
                                    // at validation time.
                                    String maxlimit = specificPerson1.getString("MaxTransactionLimit").toString();
                                    String minlimit = specificPerson1.getString("MinTransactionLimit").toString();
                                    String method = specificPerson1.getString("method").toString();
                                    String name = specificPerson1.getString("name").toString();
                                    // IsEnable must be a JSON boolean, since getBoolean throws if
                                    // it cannot convert the value.
                                    Boolean isenable = specificPerson1.getBoolean("IsEnable");
                                    String description = specificPerson1.getString("Description");
                                    transfermethodlist.add(new TransferMethod(maxlimit, minlimit, method, name, isenable, description));
                                }
                            } else if (responseCode.equals("300")) {
                                // no transfer methods: nothing to show
                            } else if (responseCode.equals("403")) {
                                String errorTitle = response.getString("Title");
                                String errorMessage = response.getString("Message");
                                alertdialogs.customAlertDialog(AnotherBankTransferActivity.this, errorTitle, errorMessage, 8, "Ok", "");
                            } else {
                                alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                            }
                        } catch (Exception e) {

                            if (alertdialogs.isNetworkAvailable(AnotherBankTransferActivity.this)) {
                                alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                            } else {
                                alertdialogs.internetconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(AnotherBankTransferActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(AnotherBankTransferActivity.this, 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        // Same policy as the other requests: no cache, 20 s timeout, no retry.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler. It opens the same
     * add-beneficiary screen as addotherbenTv.
     */
    public void addBankAccount(View view) {
        Intent intent = new Intent(AnotherBankTransferActivity.this, AddBankBenificiaryActivity1.class);
        startActivity(intent);
    }


    /**
     * Builds its message from the paylimit string as received, so "50000" reads "...limit of
     * Rs.50000 per day". It uses code 8 with only a "Done" button label.
     */
    private void getpayoutlimitalert() {

        alertdialogs.customAlertDialog(AnotherBankTransferActivity.this, "Transfer limits exceeded", "You have exceeded the transfer limit of Rs." + paylimit + " per day", 8, "", "Done");
    }

    /**
     * Checks the entered transfer and, if it passes every check, opens Confirmoutside with the
     * beneficiary, amount, method and bank group.
     */
    public void proceed(View view) {
        // Clears the marks from any earlier attempt first, so only this attempt's errors stay
        // visible.
        getnormalview();

        // With no beneficiaries loaded, tapping proceed does nothing.
        if (arrayList1.size() > 0) {
            String holdername1;
            String accountnum;
            String ifsccode;
            String amount;
            String description;
            holdername1 = holdernameTv.getText().toString();
            accountnum = numberTv.getText().toString();
            // The IFSC is read from stateTv, which onActivityResult fills with a leading space.
            ifsccode = stateTv.getText().toString();
            amount = amountsEt.getText().toString();
            description = descriptionET.getText().toString();
            // Because of short-circuit evaluation, the amount is parsed only after the empty
            // checks. Any single failed condition sends control to the error branch.
            if (holdername1.isEmpty() || accountnum.isEmpty() || ifsccode.isEmpty() || amount.isEmpty() || Double.parseDouble(amount) <= 0 || Double.parseDouble(amount) > Double.parseDouble(paylimit) || transfertype.isEmpty() ||description.isEmpty()) {
                // Only the first problem found is marked, in this order: IFSC, method, empty
                // amount, non-positive amount, description, then over the daily limit.
                if (ifsccode.isEmpty()) {
                    benificiarylayout.setBackgroundResource(R.drawable.error_text_border);
                    errorbenTv.setVisibility(View.VISIBLE);
                } else if (transfertype.isEmpty()) {
                    transfertypeTv.setBackgroundResource(R.drawable.error_text_border);
                    transfermethodmessageTv.setVisibility(View.VISIBLE);
                } else if (amount.isEmpty()) {
                    erroramountTv.setVisibility(View.VISIBLE);
                    amountsEt.setBackgroundResource(R.drawable.error_text_border);
                } else if (Double.parseDouble(amount) <= 0) {
                    erroramountTv.setVisibility(View.VISIBLE);
                    amountsEt.setBackgroundResource(R.drawable.error_text_border);
                } else if (description.isEmpty()) {
                    errordectTv.setVisibility(View.VISIBLE);
                    descriptionET.setBackgroundResource(R.drawable.error_text_border);
                } else if (Double.parseDouble(amount) > Double.parseDouble(paylimit)) {
                    getpayoutlimitalert();
                }

            } else {
                // Spaces are removed from the balance and the amount is trimmed. For example, a
                // balance of "12 000.50" parses as 12000.5 and allows any amount up to that value.
                if (Double.parseDouble(bal.replace(" ", "")) >= Double.parseDouble(amount.trim())) {
                    // The chosen method's limits are both inclusive. With min "1" and max
                    // "200000", an amount of 200000 passes and 0.5 fails.
                    if ((Double.parseDouble(transfermethodlist.get(position).getMaxTransactionLimit()) >= Double.parseDouble(amount)) && (Double.parseDouble(amount) >= Double.parseDouble(transfermethodlist.get(position).getMinTransactionLimit()))) {
                        Intent intent = new Intent(AnotherBankTransferActivity.this, Confirmoutside.class);
                        intent.putExtra("holdername", holdername1);
                        intent.putExtra("accountnumber", accountnum);
                        // The IFSC is uppercased before being passed on.
                        intent.putExtra("ifsccode", ifsccode.toUpperCase());
                        intent.putExtra("amount", amount);
                        intent.putExtra("paylimit", paylimit);
                        intent.putExtra("type", transfermethodlist.get(position).getMethod());
                        intent.putExtra("description", description);
                        // The first four characters of the trimmed IFSC pick the bank group, and
                        // matches with a plain literal acts as a whole-string equality test. For
                        // example, "ICIC0001234" yields "ICIC", so "ICICI" is sent; any other
                        // prefix sends "OTHERS".
                        String bank = ifsccode.trim().substring(0, 4);
                        if( bank.matches("ICIC")){
                            intent.putExtra("bank", "ICICI");
                        }else{
                            intent.putExtra("bank", "OTHERS");}
                        startActivity(intent);
                    } else {
                        // An amount outside the method's range marks the amount field only,
                        // without any dialog.
                        amountsEt.setBackgroundResource(R.drawable.error_text_border);
                        erroramountTv.setVisibility(View.VISIBLE);
                    }

                } else {
                    // This is reached when every field is valid but the parsed balance is below
                    // the amount.
                    alertdialogs.customAlertDialog(AnotherBankTransferActivity.this, "Insufficient funds", "Your account has insufficient funds.", 8, "", "Done");

                }

            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(AnotherBankTransferActivity.this, MoneyTransferActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return false;
    }

    @Override
    public void callback(String cancel) {
        if (cancel.matches("8")) {
            Intent intent = new Intent(AnotherBankTransferActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode ,int resultCode,Intent data){
        getnormalview();
        selectedlayout.setAlpha((float) 1.0);
        if(requestCode == 5){
            // Only an OK result for request 5 fills the beneficiary fields. The method label text
            // is cleared, and the IFSC and account number are prefixed with a space.
            if(resultCode == RESULT_OK){
                transfertypeTv.setText("");
                stateTv.setVisibility(View.VISIBLE);
                numberTv.setVisibility(View.VISIBLE);
                benificiarylayout.setBackgroundResource(R.drawable.edit_text_border);
                stateTv.setText(" "+data.getStringExtra("ifsc"));
                holdernameTv.setText(data.getStringExtra("name"));
                numberTv.setText(" "+data.getStringExtra("accountnum"));
                // Icons are set on the left side only, and the other three sides are given null.
                stateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_location_grey_s), null, null, null);
                numberTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_building_grey_s), null, null, null);
            }
        }
    }

    /**
     * Builds the method picker from transfermethodlist and, when an enabled row is tapped, stores
     * it as the chosen method.
     */
    private void getBottomSheet() {
        ArrayList<TransferMethod> transfermethodlistIFSC = new ArrayList<>();
        transfermethodlistIFSC.clear();
        String ifsc = stateTv.getText().toString().replace(" ", "");
        // only IMPS, NEFT, RTGS and FT keep their enabled state; every other method is shown disabled
        for (int n = 0; n < transfermethodlist.size(); n++) {
            // The match is exact on the method code. Copies keep every field, and only the enabled
            // flag is forced to false for any other code.
            if ((transfermethodlist.get(n).getMethod().matches("IMPS")) || (transfermethodlist.get(n).getMethod().matches("NEFT")) || (transfermethodlist.get(n).getMethod().matches("RTGS")) || (transfermethodlist.get(n).getMethod().matches("FT"))) {
                transfermethodlistIFSC.add(new TransferMethod(transfermethodlist.get(n).getMaxTransactionLimit(), transfermethodlist.get(n).getMinTransactionLimit(), transfermethodlist.get(n).getMethod(), transfermethodlist.get(n).getName(), transfermethodlist.get(n).getEnable(), transfermethodlist.get(n).getDescription()));
            } else {
                transfermethodlistIFSC.add(new TransferMethod(transfermethodlist.get(n).getMaxTransactionLimit(), transfermethodlist.get(n).getMinTransactionLimit(), transfermethodlist.get(n).getMethod(), transfermethodlist.get(n).getName(), false, transfermethodlist.get(n).getDescription()));
            }
        }
            // Opening the picker clears the beneficiary error mark and the field errors.
            benificiarylayout.setBackgroundResource(R.drawable.edit_text_border_normal);
            errorbenTv.setVisibility(View.GONE);
            getnormalview();
            // A new dialog and adapter are made on every open, so the rows always match the
            // current transfermethodlist.
            bottomSheetDialog = new BottomSheetDialog(this);
            View view = this.getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
            recyclerView = view.findViewById(R.id.recyclerView);
            final ArrayList<StateList> items = new ArrayList<>();
            // Rows are built in list order, which keeps row index i equal to the index in
            // transfermethodlist later used by proceed.
            for (int k = 0; k < transfermethodlistIFSC.size(); k++) {
                items.add(new StateList(transfermethodlistIFSC.get(k).getName(), transfermethodlistIFSC.get(k).getDescription(), transfermethodlistIFSC.get(k).getEnable()));
            }
            mAdapter = new TransferAdapter1(items, this);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item's getB() flag decides whether a tap counts. When it is false, the
                    // tap is ignored and the sheet stays open.
                    if (items.get(i).getB()) {
                        Log.e("dmdm", String.valueOf(items.get(i).getB()));
                        bottomSheetDialog.dismiss();
                        // Stores the item's getState() as transfertype, shows it with its
                        // description, and records the row index in position for proceed.
                        transfertype = items.get(i).getState();
                        transfertypeTv.setText(items.get(i).getState());
                        transferdescTv.setText(items.get(i).getStatedecription());
                        position = i;

                    }
                }
            });

            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();

    }

    /**
     * Re-enables the amount, description and method inputs, restores their default style, and
     * hides all four error labels. It does not touch the beneficiary layout's background.
     */
    private void getnormalview() {
        amountsEt.setEnabled(true);
        descriptionET.setEnabled(true);
        transfertypeTv.setEnabled(true);
        transfertypeTv.setBackgroundResource(R.drawable.edittextstyle);
        transfermethodmessageTv.setVisibility(View.GONE);
        amountsEt.setBackgroundResource(R.drawable.edittextstyle);
        erroramountTv.setVisibility(View.GONE);
        errorbenTv.setVisibility(View.GONE);
        errordectTv.setVisibility(View.GONE);
        descriptionET.setBackgroundResource(R.drawable.edittextstyle);

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AnotherBankTransferActivity.this, MoneyTransferActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
