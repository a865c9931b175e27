/*
 * Shows the member's primary bank account and lets them move money into it. onCreate calls
 * getmybankdetails, which fetches the account and daily payout limit. When that succeeds, it
 * chains to getTransfermethod, which fills transfermethodlist with the transfer methods the server
 * offers. Tapping the transfer-type field opens a bottom sheet built from that list; picking an
 * enabled row sets transfertype and position. submitdata then checks the amount against the daily
 * limit, the stored balance and the chosen method's minimum and maximum before opening the
 * confirmation screen. Every request sends the same session headers, read from shared preferences
 * in onCreate.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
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
 * Implements ShowListenerResponse so the dialog helper can report a button result through
 * callback; dialogs opened with type 8 after a 403 are paired with the "8" branch there.
 */
public class MyBankTransferActivity extends AppCompatActivity implements ShowListenerResponse {
    private Snackbar snackbar;
    private Basesalertdialog alertDialogs;
    private LinearLayout mybanklay, mybanklayempty;
    private TextView tomybankaccountTv, myaccnumTv, myifsccodeTv, myaccountamountTv, charges;
    private TextView mypayoutlimitTv;
    private TextView chargesTv,balanc;
    private TextView transfertypeTv, transferdescTv, transfermethodmessageTv, errordectTv, erroramountTv;
    private EditText descriptionTV;
    /**
     * Stays empty until a method is picked in the bottom sheet; submitdata treats an empty value
     * as "no method selected".
     */
    private String transfertype = "";
    /**
     * A new list is created by getmybankdetails and then filled by getTransfermethod; its order is
     * the row order of the bottom sheet, so a tapped row index is also an index into this list.
     */
    private ArrayList<TransferMethod> transfermethodlist;
    /**
     * Read once in onCreate from the "userLoggedIn" preferences and sent as request headers by all
     * three network calls.
     */
    private String memberID, Sparkpasscode, SparkpasscodeType, Token;
    private SharedPreferences sharedPref;
    /**
     * paylimit comes from the bank-details response and is parsed as a double in submitdata; bal
     * is the stored balance string, shown in the header and compared against the amount.
     */
    private String paylimit, bal;
    public LinearLayout linearLayout;
    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    private TransferAdapter1 mAdapter;
    /**
     * Index into transfermethodlist of the chosen method; submitdata reads it only once
     * transfertype is non-empty, which happens in the same tap handler that sets it.
     */
    private int position;
    /**
     * Filled from the transfer-method response; in the shown code it is only written to the log.
     */
    private String SYSTEM_IFSC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_transfer);
        // Sets the process-wide default locale, so later default-locale formatting and case
        // conversion use English (India).
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertDialogs = new Basesalertdialog(MyBankTransferActivity.this);
        // The base URL is set from preferences before any request builds its URL from
        // UrlConstant.BASE_URL.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        String value = sharedPref.getString("urlstate","");
        UrlConstant.setBaseConstant(value);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        // Defaults to null, unlike the other preference reads, which default to an empty string.
        bal = sharedPref.getString("Balance", null);
        mybanklayempty = (LinearLayout) findViewById(R.id.mybanklayempty);
        transfertypeTv = (TextView)findViewById(R.id.transfertype);
        mybanklay = (LinearLayout) findViewById(R.id.mybanklay);
        tomybankaccountTv = (TextView) findViewById(R.id.tomybankaccout);
        mypayoutlimitTv = (TextView) findViewById(R.id.mypaylimit);
        mypayoutlimitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getkyclimit();
            }
        });
        myaccnumTv = (TextView) findViewById(R.id.myaccountnum);
        myifsccodeTv = (TextView) findViewById(R.id.myifsccode);
        myaccountamountTv = (TextView) findViewById(R.id.myacountamount);
        transferdescTv = (TextView) findViewById(R.id.transferdesc);
        descriptionTV = (EditText) findViewById(R.id.description);
        // Places the cursor after any text already in the description field.
        descriptionTV.setSelection(descriptionTV.getText().length());
        charges = (TextView) findViewById(R.id.charges);
        balanc = (TextView)findViewById(R.id.balan);
        transfermethodmessageTv = (TextView) findViewById(R.id.transfermethodmessage);
        errordectTv = (TextView) findViewById(R.id.errordect);
        erroramountTv = (TextView) findViewById(R.id.erroramount);
        // Splits the balance at the first dot so the whole part prints normally and the fractional
        // part in small white text. For example, "1234.50" splits into "1234" and "50". The dot is
        // escaped because String.split takes a regex.
        if(bal.contains(".")){
            Log.e("aaaa","working");
            String[] split = bal.split("\\.");
            balanc.setText(Html.fromHtml("<a><font>\u00A0"+split[0]+"</font>"+"."+"<font color='#FFFFFF'><small>"+split[1]+ "</small></font>"+" </a>"));
        }else {
            Log.e("aaaa","notworking");
            // With no decimal point, the balance is shown as-is after a leading space.
            balanc.setText(" "+bal);
        }
        // The bottom sheet lists whatever is in transfermethodlist when tapped, so it is empty
        // until getTransfermethod has answered.
        transfertypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();

            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Replaces the toolbar title with an inflated custom view whose text spans two lines, and
        // shows a white back arrow as the up indicator.
        LayoutInflater li = LayoutInflater.from(this);
        ActionBar actionBar = getSupportActionBar();
        View v = li.inflate(R.layout.transferbar, null);
        TextView titlebar = (TextView) v.findViewById(R.id.title);
        actionBar.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setHomeAsUpIndicator( R.mipmap.ic_arrow_back_white );
        titlebar.setText("Transfer\nto My Bank Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        chargesTv = (TextView)findViewById(R.id.charges);
        // The charges label opens the transaction-charge screen.
        chargesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBankTransferActivity.this,TransactionchargeActivity.class);
                startActivity(intent);

            }
        });
// Starts the request chain: bank details first, then transfer methods on success.
getmybankdetails();
    }
    /**
     * Requests the active transfer methods with a GET. On code 200 it appends one TransferMethod
     * per array entry, keeping the server's IsEnable flag only for IMPS, NEFT, RTGS and FT; any
     * other method is stored as disabled, so its bottom-sheet row ignores taps.
     */
    private void getTransfermethod() {
        // The dialog cannot be dismissed by the user; both the success and error listeners cancel
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "getActivemethod";
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                Log.e("response",response.toString());
                try {
                    // The status arrives as a string and is compared to "200", "300" and "403";
                    // any other value falls to the error branch.
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        SYSTEM_IFSC = response.getString("SYSTEM_IFSC").toString();
                        JSONArray jaa = response.getJSONArray("trnasfermethod");
                        for (int j = 0; j < jaa.length(); j++) {
                            JSONObject trans = jaa.getJSONObject(j);
                            String maxlimit = trans.getString("MaxTransactionLimit").toString();
                            String minlimit = trans.getString("MinTransactionLimit").toString();
                            String method = trans.getString("method").toString();
                            String name = trans.getString("name").toString();
                            Boolean aBoolean = trans.getBoolean("IsEnable");
                            String discription = trans.getString("Description");
                            Log.e("aaaa", String.valueOf(myifsccodeTv.getText().toString().contains(SYSTEM_IFSC)));
                            // matches with a plain literal pattern requires the whole string to be
                            // equal, so "IMPS" matches but a value such as "IMPS2" goes to the
                            // disabled branch.
                            if (method.matches("IMPS") || method.matches("NEFT")
                                    || method.matches("RTGS") || method.matches("FT")){
                                    transfermethodlist.add(new TransferMethod(maxlimit, minlimit, method, name, aBoolean,discription));
                            }else {
                                transfermethodlist.add(new TransferMethod(maxlimit, minlimit, method, name, false,discription));
                            }
                        }
                    }else if (responseCode.equals("300")) {
                        mybanklayempty.setVisibility(View.VISIBLE);
                        mybanklay.setVisibility(View.GONE);
                        linearLayout = (LinearLayout) findViewById(R.id.transferlayout);
                    }else if (responseCode.equals("403")) {
                        alertDialogs.customAlertDialog(MyBankTransferActivity.this,response.getString("Title"),response.getString("Message"),8,"Ok","");
                        mybanklay.setVisibility(View.GONE);
                        mybanklayempty.setVisibility(View.VISIBLE);
                    } else {
                        if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                            alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                        }else{
                            alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                        }
                    }
                }catch (Exception e){
                    if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                        alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                    }else{
                        alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                }else{
                    alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                }
            }
        };

        // Every request sends the member id, passcode, passcode type and token as headers
        // alongside the form content type.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, errorListener) {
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
        // Caching is off and the retry policy allows 20 seconds with zero retries, so each call
        // makes a single attempt.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Requests the member's primary beneficiary account. On code 200 it shows the form, fills the
     * account number and IFSC, stores the daily payout limit and sets the limit message, then
     * calls getTransfermethod. On other codes it does not chain to that call, so no methods are
     * loaded.
     */
    public void getmybankdetails() {
        // A new list per call means methods appended by getTransfermethod never pile up on top of
        // an earlier fetch.
        transfermethodlist = new ArrayList<>();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The member id is concatenated straight into the query string together with fixed flags
        // for primary account, outside-coop and type 2.
        String url = UrlConstant.BASE_URL + "getBeneficiaryV_1_3_5?membarId="+memberID+"&isPrimaryAccunt=true&isWithInCoop=false&type=2";
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        mybanklay.setVisibility(View.VISIBLE);
                        mybanklayempty.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("array");
                        // Each array entry overwrites the same views, so with several entries the
                        // last one is displayed. PayOutLimitPerDay and codeMessage are read from
                        // the top-level response on every pass.
                        for (int i = 0; i <jsonArray.length(); i++){
                            JSONObject bank = jsonArray.getJSONObject(i);
                            String accNo = bank.getString("BeneficiaryAccNo").toString();
                            String IFSCCode = bank.getString("IFSCCode").toString();
                            myaccnumTv.setText(accNo);
                            myifsccodeTv.setText(IFSCCode);
                            paylimit = response.getString("PayOutLimitPerDay").toString();
                            String codeMessage = response.getString("codeMessage").toString();
                            // An empty server message falls back to a fixed 50,000-rupee daily
                            // text.
                            if (!codeMessage.isEmpty()){
                                mypayoutlimitTv.setText(" "+codeMessage);
                            }else {
                                mypayoutlimitTv.setText("You can transfer up to Rs.50,000 in a day");
                            }
                        }
                        // Transfer methods are fetched only after the account details have
                        // arrived, which keeps the two loads in order.
                        getTransfermethod();
                    }else if (responseCode.equals("300")) {
                        mybanklayempty.setVisibility(View.VISIBLE);
                        mybanklay.setVisibility(View.GONE);
                        linearLayout = (LinearLayout) findViewById(R.id.transferlayout);
                    }else if (responseCode.equals("403")) {
                        alertDialogs.customAlertDialog(MyBankTransferActivity.this,response.getString("Title"),response.getString("Message"),8,"Ok","");
                        mybanklay.setVisibility(View.GONE);
                        mybanklayempty.setVisibility(View.VISIBLE);
                    } else {
                        if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                            alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                        }else{
                            alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                        }
                    }
                }catch (Exception e){
                    if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                        alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                    }else{
                        alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                }else{
                    alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                }
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, errorListener) {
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
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Click handler for the submit button, wired from the layout. It clears earlier error marks
     * first, then applies the checks in order: all fields valid and amount within the daily limit,
     * then the balance, then the chosen method's bounds. Only when all pass does it open
     * Confirmoutside with the details.
     */
    public void submitdata(View view) {

        getnormalview();
        String accountNumber = myaccnumTv.getText().toString();
        String ifsc = myifsccodeTv.getText().toString();
        String amount = myaccountamountTv.getText().toString();
        String description = descriptionTV.getText().toString();
        // The empty-amount test comes first, so parseDouble is not reached on an empty string. For
        // example, amount "2000" with paylimit "50000", a chosen method and a description passes
        // this test.
        if (!amount.isEmpty() && Double.parseDouble(amount) <= Double.parseDouble(paylimit) && Double.parseDouble(amount) > 0 && transfertype.isEmpty() == false && description.isEmpty() == false) {
            // Spaces are removed from the stored balance before parsing; the balance must be at
            // least the amount.
            if (Double.parseDouble(bal.replace(" ","")) >= Double.parseDouble(amount)) {
                Log.e("Aaaa","aaaaa");
                // Both method bounds are inclusive. For example, with a minimum of "1" and a
                // maximum of "200000", an amount of 2000 passes, while 0.5 fails and only marks
                // the amount field.
                if (Double.parseDouble(transfermethodlist.get(position).getMaxTransactionLimit()) >= Double.parseDouble(amount) && Double.parseDouble(amount) >= Double.parseDouble(transfermethodlist.get(position).getMinTransactionLimit())) {
                    Log.e("Aaaa","aaa111aa");
                    Intent i = new Intent(this, Confirmoutside.class);
                    // The holder name is passed empty because this screen does not show one.
                    i.putExtra("holdername", "");
                    i.putExtra("accountnumber", accountNumber);
                    i.putExtra("ifsccode", ifsc.toUpperCase());
                    i.putExtra("amount", amount);
                    i.putExtra("paylimit", paylimit);
                    i.putExtra("type", transfermethodlist.get(position).getMethod());
                    i.putExtra("description", description);
                    // The bank code is the first four characters of the IFSC
                    String substring = ifsc.substring(0, Math.min(4, ifsc.length()));
                    // The four-character prefix chooses between a specific bank tag and "OTHERS"
                    // for the confirmation screen.
                    if (substring.matches("ICIC")){
                        i.putExtra("bank", "ICICI");
                    }else {
                        i.putExtra("bank","OTHERS");
                    }
                    startActivity(i);
                } else {
                    Log.e("Aaaa","bbbbbbb");
                    myaccountamountTv.setBackgroundResource(R.drawable.error_text_border);
                    erroramountTv.setVisibility(View.VISIBLE);
                }
            } else {
                myaccountamountTv.setBackgroundResource(R.drawable.error_text_border);
                erroramountTv.setVisibility(View.VISIBLE);
                AlertDialog alert = new AlertDialog.Builder(MyBankTransferActivity.this)
                        .setTitle("Insufficient funds")
                        .setCancelable(false)
                        .setMessage("Your account has insufficient funds")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }}).create();
                alert.show();
            }
        }else if (transfertype.isEmpty()){
            transfertypeTv.setBackgroundResource(R.drawable.error_text_border);
            transfermethodmessageTv.setVisibility(View.VISIBLE);
        }else if (amount.isEmpty()){
            myaccountamountTv.setBackgroundResource(R.drawable.error_text_border);
            erroramountTv.setVisibility(View.VISIBLE);
        }else if (Double.parseDouble(amount) == 0){
            myaccountamountTv.setBackgroundResource(R.drawable.error_text_border);
            erroramountTv.setVisibility(View.VISIBLE);
        }else if (description.isEmpty()){
            errordectTv.setVisibility(View.VISIBLE);
            descriptionTV.setBackgroundResource(R.drawable.error_text_border);
        }else if (Double.parseDouble(amount) > Double.parseDouble(paylimit)){
            getpayoutlimitalert();
        }
    }

    /**
     * Shows a non-cancelable dialog quoting paylimit as the daily limit that the amount exceeded.
     */
    private void getpayoutlimitalert() {
        AlertDialog alert = new AlertDialog.Builder(MyBankTransferActivity.this)
                .setTitle("Transfer limits exceeded")
                .setCancelable(false)
                .setIcon(R.mipmap.alert)
                .setMessage("You have exceeded the transfer limit of Rs."+paylimit +" per day")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }}).create();
        alert.show();
    }

    /**
     * Click handler from the layout that opens the add-bank-account screen, used when no account
     * is on file.
     */
    public void addBankData(View view) {
        Intent intent = new Intent(this,AddBankAccount1.class);
        startActivity(intent);
    }

    /**
     * Up navigation starts MoneyTransferActivity with a left-to-right slide and returns false
     * rather than relying on the default up behaviour.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(MyBankTransferActivity.this,MoneyTransferActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return false;
    }
    /**
     * Requests the member's KYC limits when the payout-limit text is tapped. On code 200 it opens
     * LimitsActivity carrying ten limit values as string extras. A 403 is handled like the other
     * calls. Any other code only closes the progress dialog, and only JSONException is caught
     * here.
     */
    private void getkyclimit() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "GetKYClimit?custId="+memberID;
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            String responseCode;
            Intent [] intents = {new Intent()};
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        JSONArray jsonArray = response.getJSONArray("array");
                        // One LimitsActivity is started per array entry, so a response with
                        // several entries opens several screens.
                        for (int i = 0; i <jsonArray.length(); i++){
                            JSONObject limits = jsonArray.getJSONObject(i);
                            Intent intent = new Intent(MyBankTransferActivity.this,LimitsActivity.class);
                            intent.putExtra("KYC Status",limits.getString("KYC Status").toString());
                            intent.putExtra("DailyLimit",limits.getString("DailyLimit").toString());
                            intent.putExtra("MonthlyLimit",limits.getString("MonthlyLimit").toString());
                            intent.putExtra("YearlyLimit",limits.getString("YearlyLimit").toString());
                            intent.putExtra("CAYearlyLimit",limits.getString("CAYearlyLimit").toString());
                            intent.putExtra("CAMonthlyLimit",limits.getString("CAMonthlyLimit").toString());
                            intent.putExtra("CADailyLimit",limits.getString("CADailyLimit").toString());
                            intent.putExtra("H2HYearlyLimit",limits.getString("H2HYearlyLimit").toString());
                            intent.putExtra("H2HMonthlyLimit",limits.getString("H2HMonthlyLimit").toString());
                            intent.putExtra("H2HDailyLimit",limits.getString("H2HDailyLimit").toString());
                            startActivity(intent);
                        }
                    }else if (responseCode.equals("403")) {
                        alertDialogs.customAlertDialog(MyBankTransferActivity.this,response.getString("Title"),response.getString("Message"),8,"Ok","");
                        mybanklay.setVisibility(View.GONE);
                        mybanklayempty.setVisibility(View.VISIBLE);
                    }
                }catch (JSONException e){
                    if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                        alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                    }else{
                        alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(MyBankTransferActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(MyBankTransferActivity.this, 1);
                }else{
                    alertDialogs.internetconnectionerrorshow(MyBankTransferActivity.this, 1);
                }
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, errorListener) {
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
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Handles the dialog helper's result; "8" opens First with CLEAR_TOP and NEW_TASK, and every
     * other value is ignored.
     */
    @Override
    public void callback(String value) {
        if (value.matches("8")){
            Intent intent = new Intent(MyBankTransferActivity.this,First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    /**
     * Builds the method picker. Each TransferMethod becomes a StateList row of name, description
     * and enabled flag, in list order, so a row position equals the index used later by
     * submitdata.
     */
    private void getBottomSheet() {

       // Clears any error highlight on the type field before the user picks again.
       getnormalview();

        bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) view.findViewById(R.id.recyclerView);
        final ArrayList<StateList> items = new ArrayList<>();
        for (int i = 0 ; i< transfermethodlist.size(); i++) {
            items.add(new StateList(transfermethodlist.get(i).getName(),transfermethodlist.get(i).getDescription(),transfermethodlist.get(i).getEnable()));
        }
        mAdapter = new TransferAdapter1(items,this);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getB is the enabled flag passed as the third StateList argument; taps on
                // disabled rows leave the sheet open and change nothing.
                if (items.get(position).getB()) {
                    bottomSheetDialog.dismiss();
                    transfertype = items.get(position).getState();
                    transfertypeTv.setText(items.get(position).getState());
                    transferdescTv.setText(items.get(position).getStatedecription());
                    // Qualified with the activity because the listener parameter named position
                    // shadows the field.
                    MyBankTransferActivity.this.position = position;
                }
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Restores the default background on the type, amount and description fields and hides all
     * three error messages; both submitdata and getBottomSheet call it first.
     */
    private void getnormalview() {
        transfertypeTv.setBackgroundResource(R.drawable.edittextstyle);
        transfermethodmessageTv.setVisibility(View.GONE);
        myaccountamountTv.setBackgroundResource(R.drawable.edittextstyle);
        erroramountTv.setVisibility(View.GONE);
        errordectTv.setVisibility(View.GONE);
        descriptionTV.setBackgroundResource(R.drawable.edittextstyle);
    }

    /**
     * Does not call super, so back does not finish this screen through the default path; it opens
     * MoneyTransferActivity with the same slide animation as up navigation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyBankTransferActivity.this,MoneyTransferActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
