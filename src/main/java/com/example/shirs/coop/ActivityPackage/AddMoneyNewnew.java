/*
 * Lets a member add money to an account by paying through either the Razorpay or the Paytm SDK. On
 * creation the activity checks the connection and may show a slow-network warning. It reads
 * credentials and a base URL from shared preferences and loads the payment methods, with their
 * charges, into a RecyclerView. Once the user picks a method, enters an amount and ticks the terms
 * box, a server call creates the order and decides the gateway. Razorpay results come back through
 * onPaymentSuccess and onPaymentError, Paytm results through an inline callback, and each gateway
 * outcome opens a status screen. Fields such as val, amount1, orderid and amount_final carry state
 * from the order request to those callbacks, so the method list must load and the order request
 * must succeed before a gateway result is handled.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.PaymentlistAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.Model.paymentList;
import com.example.shirs.coop.R;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that the Razorpay Checkout opened in payment() reports to
 * onPaymentSuccess and onPaymentError. Implements ShowListenerResponse so that dialogs from
 * Basesalertdialog can report a string code to callback().
 */
public class AddMoneyNewnew extends AppCompatActivity implements PaymentResultListener, ShowListenerResponse {
    /**
     * Sent as the isTransfer query value of the network log request. Nothing in this class
     * reassigns it, so that request always carries false.
     */
    private Boolean isTransfer = false;
    public LinearLayout linearLayout;
    public Snackbar snackbar;
    /**
     * arrayList is the list the RecyclerView shows. getGatewaycheck first sorts methods into the
     * other four lists (net banking, debit card, other enabled methods, disabled methods) and then
     * appends them to arrayList in that order.
     */
    private ArrayList<paymentList> arrayList,arrayList1,arrayList2,arrayList3,arrayList4;
    Button proceed;
    EditText amount;
    /**
     * val holds the payment mode of the last tapped row and stays null until a row is tapped,
     * which proceed reports as "Pick a payment method". amount1 keeps the entered text that passed
     * validation, and the Razorpay result callbacks read it later.
     */
    private String amount1, memberID, val, phoneNum, email;
    String value;
    /**
     * The amount handed to Razorpay, in paise, as computed in payment().
     */
    private double amount_payable;
    private Basesalertdialog alertdialogs;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editer;
    private String Sparkpasscode, SparkpasscodeType, Token, Fdsdk;
    /**
     * getpaymentmethod sets orderid and amount_final from a successful order response, and the
     * Razorpay result callbacks read them later, so those callbacks depend on that response
     * arriving first. Only calNetworkLogApi writes responseCode; the order listener has its own
     * field with that name.
     */
    private String orderid,amount_final,responseCode;
    private TextView amountdesc,termsTv;
    private CheckBox checkbox;
    private LinearLayout negativelayout,pgproblem;
    /**
     * paytmgatewayflow picks this service from UrlConstant.paytmmethod. It keeps its previous
     * value when neither known setting matches.
     */
    private PaytmPGService Service;
    private RecyclerView recycleview;
    /**
     * downSpeed is Kbps, upSpeed is whole Mbps, and level is a Wi-Fi signal bucket from 0 to 4.
     * Any of them stays 0 when its branch does not run.
     */
    private int downSpeed,upSpeed,level;
    /**
     * Collected once in onCreate and sent only with the network log request.
     */
    private String Device_id,Device_Model ;
    private String from;
    Toolbar toolbar;
    /**
     * Order matters here. The network measurement runs before the slow-network check that reads
     * its results, and the base URL is set from preferences before getGatewaycheck builds its URL
     * from UrlConstant.BASE_URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_newnew);
        // Sets the process-wide default locale to English (India), so any later default-locale
        // formatting in the process follows it rather than the device setting.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);

        ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        // The device model string is sent later as deviceName in the network log URL, URL
        // encoded.
        Device_Model = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                + " " + (android.os.Build.VERSION_CODES.class.getFields())[android.os.Build.VERSION.SDK_INT].getName();
        // ANDROID_ID is sent as deviceId in the network log URL without encoding.
        Device_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Mobile data is checked first. When both mobile and Wi-Fi report connected, only the
        // mobile branch runs, so level stays 0 and only the bandwidth figures decide the warning.
        boolean connected=false,wificonnected=false;
        connected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        wificonnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        if(!connected && !wificonnected)
            Toast.makeText(this, "Please make sure your Network Connection is ON ", Toast.LENGTH_LONG).show();
        else if(connected)
        {
            // nc stays null below API 23 because getActiveNetwork needs that level. Both speeds
            // then stay 0, and since level is also 0 on this branch, the slow-network warning
            // always shows on such devices.
            NetworkCapabilities nc=null;
       /* getNetworkCapabilities() Returns a NetworkCapabilities instance that represents the capabilities of the current active default data network.
         This value changes only if the all the capabilities of the current active network change.*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    nc = connectivityManager.getNetworkCapabilities(
                            connectivityManager.getActiveNetwork());
                }
            }
        /*api which return the download speed in kbps which we are converting in mbps.*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && nc != null)
            {
                // Stored as raw Kbps and converted by the warning check. For example, 250 Kbps
                // gives 0.25 Mbps, which is not above 0.25 and so still counts as slow; 251 Kbps
                // does not.
                downSpeed = nc.getLinkDownstreamBandwidthKbps();
                Log.e("downspeed",String.valueOf(downSpeed));
            }
            /*api which return the upload speed in kbps which we are converting in mbps.*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && nc != null)
            {
                // Integer division truncates to whole Mbps: 1999 Kbps becomes 1, and anything
                // under 1000 Kbps becomes 0.
                upSpeed = nc.getLinkUpstreamBandwidthKbps()/1000;
                Log.e("speed",String.valueOf(upSpeed));
            }
        }
        else if(wificonnected)
        {
            // Reached only when mobile data is not connected and Wi-Fi is.
            final WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = manager.getConnectionInfo();
            int linkspeed = info.getLinkSpeed();
            // The current RSSI is bucketed into 5 levels. Because downSpeed stays 0 on this path,
            // the warning below fires for levels 0, 1 and 2 and stays quiet for 3 and 4.
            level = WifiManager.calculateSignalLevel(manager.getConnectionInfo().getRssi(),5);
            Log.e("wifi",String.valueOf(level));
        }

        // All five lists start empty here, and only getGatewaycheck's response fills them.
        arrayList = new ArrayList<>();
        arrayList1 = new ArrayList<>();
        arrayList2 = new ArrayList<>();
        arrayList3 = new ArrayList<>();
        arrayList4 = new ArrayList<>();

        // This one helper shows every error and info dialog in this activity.
        alertdialogs = new Basesalertdialog(this);
        /*  Webview   To show the debugging errors*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // WebView contents are made debuggable only when the app's debuggable flag is set, and
            // the check runs only on API 23 and up.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // downSpeed is Kbps, so "/ 1000.0 > 0.25" means more than 0.25 Mbps. On mobile, level
        // stays 0; on Wi-Fi, downSpeed stays 0. The warning therefore shows on mobile up to 0.25
        // Mbps, on Wi-Fi at signal level 2 or less, and with no network at all. Code 401 is the one callback()
        // maps to calNetworkLogApi.
        if(!(downSpeed / 1000.0 > 0.25) && level<=2)
            alertdialogs.customAlertDialog(AddMoneyNewnew.this, R.drawable.flat_1,"Slow network connectivity",
                    "This may affect the operation you are performing and may cause delays in credit/debit transactions.",401,"Ok","");

        amount = (EditText) findViewById(R.id.enterAmount);
        pgproblem = (LinearLayout)findViewById(R.id.pgproblem);
        proceed = (Button) findViewById(R.id.proceed_pay);
        negativelayout = (LinearLayout)findViewById(R.id.negativelayout);
        amountdesc = (TextView)findViewById(R.id.amountdesc);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

        // Credentials and contact details are read once here, and every request's headers reuse
        // them. onRestart refreshes the base URL but not these values.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editer = sharedPref.edit();
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        // phoneNum and email default to null. A null value is left out of the Razorpay prefill,
        // because JSONObject.put with a null value removes the name.
        phoneNum = sharedPref.getString("phoneNum", null);
        email = sharedPref.getString("email", null);
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        // Null when the caller sent no such extra. It is forwarded to every status screen and
        // decides where calNetworkLogApi navigates.
        Fdsdk = getIntent().getStringExtra("Fdsdk");
        // Starts the asynchronous load of the method list. Until it succeeds the list is empty, no
        // row can set val, and proceed reports a missing payment method.
        getGatewaycheck();

        // Opens the agreement screen only when the box becomes ticked and nothing is stored under
        // "TransferAggreement". Once that key holds a value, ticking just checks the box.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b && TextUtils.isEmpty(sharedPref.getString("TransferAggreement",""))){
                    // An empty field is replaced with "0" so the agreement screen always gets an
                    // amount extra. This also writes "0" into the visible field.
                    if(amount.getText().toString().isEmpty())
                        amount.setText("0");
                    Intent mpinIntent = new Intent(AddMoneyNewnew.this, TransactionAggrementActivity.class);
                    mpinIntent.putExtra("Type","FundLoad");
                    mpinIntent.putExtra("amount",amount.getText().toString());
                    // Request code 30 is how onActivityResult recognises this screen's result.
                    startActivityForResult(mpinIntent,30);
                }
            }
        });

        // Shows a fixed explanation of pending amounts; nothing is sent to the server.
        negativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialogs.customAlertDialog(AddMoneyNewnew.this, "Pending amount",
                        "An amount may be pending due to:\n- Co-operative share and registration fees needed for Brightleaf Account creation that are pending payment. Share fee amount differs \nbetween states.\n- Charges that may be levied on \ncertain payment methods such as \ncredit cards and wallets.",
                         100,"","Ok");
            }
        });

        termsTv = (TextView)findViewById(R.id.terms);
        // Unlike the checkbox, the terms link opens the agreement screen every time, whether or
        // not an agreement is stored.
        termsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(amount.getText().toString().isEmpty())
                    amount.setText("0");
                Intent mpinIntent = new Intent(AddMoneyNewnew.this, TransactionAggrementActivity.class);
                mpinIntent.putExtra("Type","FundLoad");
                mpinIntent.putExtra("amount",amount.getText().toString());
                startActivityForResult(mpinIntent,30);
            }
        });

        // The up arrow leads to onSupportNavigateUp, which finishes the activity.
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Load money");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        recycleview=(RecyclerView)findViewById(R.id.listview);

        // Checks run in this order: a payment mode and an amount are present, the amount is in
        // range, and the terms box is ticked. Only then is getpaymentmethod called. When both mode
        // and amount are empty, only "Pick a payment method" shows.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(val) && !TextUtils.isEmpty(amount.getText().toString())) {
                    amount1 = amount.getText().toString();
                    // parseAmount turns unparsable text into -1, so the accepted range is above 0
                    // and below 500001. For example, "2500" with the box ticked proceeds, "600000"
                    // shows the single-transaction limit, and "0" or "abc" (parsed as -1) shows
                    // "Please enter valid amount.". getpaymentmethod sends the raw text, not the
                    // parsed number.
                    if(!amount1.isEmpty() && parseAmount(amount1)>0 && parseAmount(amount1)<500001)
                    {
                        if(checkbox.isChecked())
                        {
                            getpaymentmethod(amount1,val);
                        }
                        else {
                            linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                            snackbar = Snackbar.make(linearLayout, "Please agree to terms and conditions.", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }

                    else if( parseAmount(amount1)>500000 )
                    {
                        linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                        snackbar = Snackbar.make(linearLayout, "You can only load up to Rs. 5,00,000 in a single transaction.", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                    else {
                        linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                        snackbar = Snackbar.make(linearLayout, "Please enter valid amount.", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } else if(TextUtils.isEmpty(val)){
                    linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                    snackbar = Snackbar.make(linearLayout, "Pick a payment method", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if(TextUtils.isEmpty(amount.getText().toString())){
                    linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                    snackbar = Snackbar.make(linearLayout, "Please enter valid amount", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });


    }



    /**
     * Re-reads the preference file and resets the base URL when the user returns to this screen,
     * so later requests use the currently stored "urlstate". memberID and the header credentials
     * keep their onCreate values.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editer = sharedPref.edit();
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
    }

    /**
     * Returns -1 for text that Double.parseDouble rejects, so callers treat bad input as a
     * non-positive amount.
     */
    private double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Asks the server to create an order for the chosen method and amount, then routes by the
     * response. Code "200" with paymentMode "Razorpay-PG" opens Razorpay checkout, and any other
     * "200" response starts the Paytm flow. "311" shows the load-limit dialog. Any other code, or
     * a network error, shows a server or internet error dialog depending on connectivity.
     */
    private void getpaymentmethod(final String amount1, final String method) {

        // The button stays enabled. The non-cancelable progress dialog is what blocks further taps
        // until the response or error listener cancels it.
        proceed.setEnabled(true);
        final ProgressDialog pg = new ProgressDialog(AddMoneyNewnew.this);
        pg.setMessage("Loading money. Please wait...");
        pg.setCancelable(false);
        pg.show();
        // Query values are appended as they stand, without encoding. The method is the tapped
        // row's mode, such as "CREDITCARD".
        String url = UrlConstant.BASE_URL + "isPaytmOrRazorpayv1_7?paymentMethod=" + method +"&amount="+amount1+"&memberId="+memberID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            // Shadows the activity's responseCode field, so codes read here never reach
            // calNetworkLogApi's checks.
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                Log.e("respomse",response.toString());
                pg.cancel();
                try {
                    // A response without "code" shows the connectivity-based error dialog and
                    // returns, so responseCode is never compared while unset.
                    responseCode = response.getString("code").toString();
                } catch (JSONException e) {
                    if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew.this))
                        alertdialogs.serverconnectionerrorshow(AddMoneyNewnew.this, 1);
                    else
                        alertdialogs.internetconnectionerrorshow(AddMoneyNewnew.this,1);
                    return;
                }
                if (responseCode.equals("200")) {
                    try {
                        String interestAmount = response.getString("interestAmount").toString();
                        String paymentMode = response.getString("paymentMode").toString();
                        // Kept in fields rather than locals because the Razorpay result callbacks
                        // read them after checkout closes.
                        amount_final = response.getString("finalAMount").toString();
                        orderid = response.getString("orderId").toString();

                        // matches compares the whole string, so only the exact value "Razorpay-PG"
                        // selects Razorpay. Every other mode, including unknown ones, goes to the
                        // Paytm branch.
                        if(paymentMode.matches("Razorpay-PG")){
                           payment(interestAmount,amount_final,orderid);
                        }
                        else {

                            String MID = response.getString("MID").toString();
                            String CALLBACK_URL = response.getString("CALLBACK_URL").toString();
                            String CHECKSUMHASH = response.getString("checkSum").toString();
                            String WEBSITE = response.getString("WEBSITE").toString();
                            // Forwards the entered amount and the selected mode; the Paytm flow
                            // adds interestAmount to the amount itself.
                            paytmgatewayflow(interestAmount, paymentMode, amount1, val, orderid, CALLBACK_URL, CHECKSUMHASH, MID, WEBSITE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                else {
                    // "311" is the only non-200 code with its own dialog, and that dialog's title
                    // and message are fixed text.
                    if(responseCode.matches("311")) {
                        alertdialogs.customAlertDialog(AddMoneyNewnew.this, "Limit Exceeds",
                                "Maximum load limit exceeds", 768,"Ok","");
                    }
                    else {
                        Log.e("sjsjs","razorpay");
                        if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew.this))
                            alertdialogs.serverconnectionerrorshow(AddMoneyNewnew.this, 1);
                        else
                            alertdialogs.internetconnectionerrorshow(AddMoneyNewnew.this, 1);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pg.cancel();
                if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew.this))
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew.this, 1);
                else
                    alertdialogs.internetconnectionerrorshow(AddMoneyNewnew.this, 1);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // Sets a 20-second timeout with zero retries, so each tap sends the order request at most
        // once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AddMoneyNewnew.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds the Paytm order parameters and starts the SDK transaction. Every SDK callback opens
     * PaytmTransactionstatusActivity with the same amount extras. Failure-type callbacks pass
     * payload "{}", an empty transaction id and method "0". Only a response whose STATUS is not
     * "TXN_FAILURE" sends the gateway fields as JSON with method "1".
     */
    private void paytmgatewayflow(String interestrate,final String paymentMode,String amount, String paymentMethod,final String orderId, String callbackUrl, String checkSum, String mid, String website) {

        // The total charged is the entered amount plus the server's charge. For example, "1000"
        // and "20.5" give 1020.5, sent as TXN_AMOUNT "1020.5". A whole total such as 1000.0 is
        // sent as "1000.0", because String.valueOf keeps the decimal. Both strings must parse as
        // doubles, or a NumberFormatException ends the flow here.
        double finalamount = Double.parseDouble(amount)+Double.parseDouble(interestrate);

        // matches requires the whole string to match, so a paytmmethod value other than these two
        // leaves Service unchanged.
        if (UrlConstant.paytmmethod.matches("paytmstaging")) {
            Service = PaytmPGService.getStagingService();
        } else if (UrlConstant.paytmmethod.matches("paytmproduction")) {
            Service = PaytmPGService.getProductionService();
        }

        // MID, WEBSITE, CALLBACK_URL and CHECKSUMHASH come straight from the order response.
        // CUST_ID is the member id and TXN_AMOUNT is the computed total.
        Map<String, String> map=new HashMap<>();
        map.put("MID", mid);
        map.put("ORDER_ID", orderId);
        map.put("CUST_ID", memberID);
        map.put("INDUSTRY_TYPE_ID", "Retail");
        map.put("CHANNEL_ID", "WAP");
        map.put("TXN_AMOUNT", String.valueOf(finalamount));
        map.put("WEBSITE", website);
        map.put("CALLBACK_URL", callbackUrl);
        map.put("CHECKSUMHASH",checkSum);


        // The cast holds because map was created as a HashMap.
        PaytmOrder pay = new PaytmOrder(((HashMap<String, String>) map));

        Service.initialize(pay, null);
        // Every callback captures paymentMethod, interestrate and finalamount from this call, so
        // the status screen receives the same totals the order started with.
        Service.startPaymentTransaction(AddMoneyNewnew.this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String s) {
                Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                finalcall.putExtra("payload", "{}");
                finalcall.putExtra("paymentmodebefore", paymentMethod);
                finalcall.putExtra("memid", memberID);
                finalcall.putExtra("transactionid", "");
                finalcall.putExtra("gatewaycharge", interestrate);
                finalcall.putExtra("originalamount", String.valueOf(finalamount));
                finalcall.putExtra("isservicecharbycust","no");
                finalcall.putExtra("method","0");
                finalcall.putExtra("Fdsdk",Fdsdk);
                startActivity(finalcall);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {

                Log.e("url",bundle.toString());
                // Only the exact status "TXN_FAILURE" counts as failure. Any other STATUS value
                // takes the branch that forwards the gateway fields with method "1".
                String status = bundle.getString("STATUS");
                if (status.matches("TXN_FAILURE")) {
                    Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                    finalcall.putExtra("payload", "{}");
                    finalcall.putExtra("paymentmodebefore", paymentMethod);
                    finalcall.putExtra("memid", memberID);
                    finalcall.putExtra("transactionid", "");
                    finalcall.putExtra("gatewaycharge", interestrate);
                    finalcall.putExtra("originalamount", String.valueOf(finalamount));
                    finalcall.putExtra("isservicecharbycust","no");
                    finalcall.putExtra("method","0");
                    finalcall.putExtra("Fdsdk",Fdsdk);
                    startActivity(finalcall);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                } else {

                    String ORDERID = bundle.getString("ORDERID");
                    String BANKNAME = bundle.getString("BANKNAME");
                    String TXNDATE = bundle.getString("TXNDATE");
                    String TXNID = bundle.getString("TXNID");
                    String RESPCODE = bundle.getString("RESPCODE");
                    String PAYMENTMODE = bundle.getString("PAYMENTMODE");
                    String BANKTXNID = bundle.getString("BANKTXNID");
                    String GATEWAYNAME = bundle.getString("GATEWAYNAME");
                    Log.e("STATUS", status.toString());

                    // Any bundle value that is null is left out of this JSON, because
                    // JSONObject.put with a null value removes the key.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("STATUS", status);
                        obj.put("ORDERID", ORDERID);
                        obj.put("BANKNAME", BANKNAME);
                        obj.put("TXNDATE", TXNDATE);
                        obj.put("TXNID", TXNID);
                        obj.put("RESPCODE", RESPCODE);
                        obj.put("PAYMENTMODE", PAYMENTMODE);
                        obj.put("BANKTXNID", BANKTXNID);
                        obj.put("GATEWAYNAME", GATEWAYNAME);
                        Log.e("msg", obj.toString());
                    } catch (JSONException err) {
                        err.printStackTrace();
                        Log.e("aaa", err.toString());
                    }
                    Log.e("msg", obj.toString());
                    Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                    finalcall.putExtra("payload", obj.toString());
                    finalcall.putExtra("paymentmodebefore", paymentMethod);
                    finalcall.putExtra("memid", memberID);
                    // This is the only path in this flow where a gateway transaction id reaches
                    // the status screen.
                    finalcall.putExtra("transactionid", TXNID);
                    finalcall.putExtra("gatewaycharge", interestrate);
                    finalcall.putExtra("originalamount", String.valueOf(finalamount));
                    finalcall.putExtra("isservicecharbycust","no");
                    finalcall.putExtra("method","1");
                    finalcall.putExtra("Fdsdk",Fdsdk);
                    startActivity(finalcall);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                }
            }

            @Override
            public void networkNotAvailable() {
                Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                finalcall.putExtra("payload", "{}");
                finalcall.putExtra("paymentmodebefore", paymentMethod);
                finalcall.putExtra("memid", memberID);
                finalcall.putExtra("transactionid", "");
                finalcall.putExtra("gatewaycharge", interestrate);
                finalcall.putExtra("originalamount", String.valueOf(finalamount));
                finalcall.putExtra("isservicecharbycust","no");
                finalcall.putExtra("method","0");
                finalcall.putExtra("Fdsdk",Fdsdk);
                startActivity(finalcall);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                finalcall.putExtra("payload", "{}");
                finalcall.putExtra("paymentmodebefore", paymentMethod);
                finalcall.putExtra("memid", memberID);
                finalcall.putExtra("transactionid", "");
                finalcall.putExtra("gatewaycharge", interestrate);
                finalcall.putExtra("originalamount", String.valueOf(finalamount));
                finalcall.putExtra("isservicecharbycust","no");
                finalcall.putExtra("method","0");
                finalcall.putExtra("Fdsdk",Fdsdk);
                startActivity(finalcall);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                finalcall.putExtra("payload", "{}");
                finalcall.putExtra("paymentmodebefore", paymentMethod);
                finalcall.putExtra("memid", memberID);
                finalcall.putExtra("transactionid", "");
                finalcall.putExtra("gatewaycharge", interestrate);
                finalcall.putExtra("originalamount", String.valueOf(finalamount));
                finalcall.putExtra("isservicecharbycust","no");
                finalcall.putExtra("method","0");
                finalcall.putExtra("Fdsdk",Fdsdk);
                startActivity(finalcall);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                finalcall.putExtra("payload", "{}");
                finalcall.putExtra("paymentmodebefore", paymentMethod);
                finalcall.putExtra("memid", memberID);
                finalcall.putExtra("transactionid", "");
                finalcall.putExtra("gatewaycharge", interestrate);
                finalcall.putExtra("originalamount", String.valueOf(finalamount));
                finalcall.putExtra("isservicecharbycust","no");
                finalcall.putExtra("Fdsdk",Fdsdk);
                finalcall.putExtra("method","0");
                startActivity(finalcall);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                Log.e("Aaa", "Canceling");
                Intent finalcall = new Intent(AddMoneyNewnew.this, PaytmTransactionstatusActivity.class);
                finalcall.putExtra("payload", "{}");
                finalcall.putExtra("paymentmodebefore", paymentMethod);
                finalcall.putExtra("transactionid", "");
                finalcall.putExtra("gatewaycharge", interestrate);
                finalcall.putExtra("originalamount", String.valueOf(finalamount));
                finalcall.putExtra("isservicecharbycust","no");
                finalcall.putExtra("method","0");
                finalcall.putExtra("Fdsdk",Fdsdk);
                startActivity(finalcall);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

        });
    }

    /**
     * finish() is what closes the screen; the method then returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }
    /**
     * Called from callback when a dialog reports "401". It sends device details to the network log
     * endpoint. Code "200" does nothing, and "403" shows the server's Title and Message. Any other
     * code leaves this screen for an SDK screen or the dashboard, depending on Fdsdk.
     */
    private void calNetworkLogApi() {
        final ProgressDialog pg = new ProgressDialog(AddMoneyNewnew.this);
        pg.setMessage("Please wait...");
        pg.setCancelable(false);
        pg.show();
        // The query names are the server's, including "membarId". Only deviceName is URL encoded,
        // because the model string holds spaces. isTransfer is written as "false".
        String url = UrlConstant.BASE_URL + "netWorkLogHistory?membarId="+memberID+"&isTransfer="+isTransfer+"&deviceId="+Device_id+"&deviceName="+Uri.encode(Device_Model);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            Intent[] intents = new Intent[]{new Intent()};

            @Override
            public void onResponse(JSONObject response) {
                pg.cancel();
                try {
                    // Writes the activity field. Because the order listener has its own field of
                    // that name, this value is seen only here.
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                    } else {
                        if(responseCode.equals("403")) {
                            alertdialogs.customAlertDialog(AddMoneyNewnew.this, response.getString("Title"),response.getString("Message"),18,"Ok","");
                            // Cleared after the 403 dialog so the field does not keep that code.
                            responseCode=null;
                        }
                        else {
                            // Fdsdk picks the return screen. "FdkSdk" opens FdsdkActivity and
                            // "RdkSdk" opens RdSdkActivity, both with clear-top and single-top
                            // flags, which bring an existing instance to the front. Otherwise the
                            // dashboard opens as a new task with clear-top.
                            if (Fdsdk != null && Fdsdk.matches("FdkSdk")) {
                                Intent syncActivty = new Intent(AddMoneyNewnew.this, FdsdkActivity.class);
                                syncActivty.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(syncActivty);
                            } else if (Fdsdk != null && Fdsdk.matches("RdkSdk")) {
                                Intent syncActivty = new Intent(AddMoneyNewnew.this, RdSdkActivity.class);
                                syncActivty.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(syncActivty);
                            } else {
                                Intent dashboard = new Intent(AddMoneyNewnew.this, BottomNavigationActivty.class);
                                dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(dashboard);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A response missing "code", "Title" or "Message" shows the server error
                    // dialog without checking connectivity.
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pg.cancel();
                if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew.this))
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew.this, 1);
                else
                    alertdialogs.internetconnectionerrorshow(AddMoneyNewnew.this, 1);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AddMoneyNewnew.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Opens Razorpay checkout for the order created in getpaymentmethod, with a fixed name,
     * description and currency INR, the member's prefill, the order id and the amount in paise.
     * The result arrives asynchronously.
     */
    public void payment(String interestAmount, String finalAmount, final String orderid) {

        // Adds the server's interestAmount to its finalAMount value; for example, "20.50" and
        // "1000" give 1020.50.
        Double getfinalamount = Double.parseDouble(interestAmount)+Double.parseDouble(finalAmount);
        Checkout checkout = new Checkout();
        final Activity activity = AddMoneyNewnew.this;
        checkout.setImage(R.mipmap.spark_launcher);
        checkout.setKeyID(UrlConstant.RAZORPAY_KEY);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Brightleaf");
            options.put("description", "Load Savings");
            options.put("currency", "INR");

            // Razorpay takes the amount in the currency's smallest unit, so rupees become paise.
            // For example, 20.50 + 1000 = 1020.50 becomes 102050. The value is rounded to whole
            // paise, so it is sent as a whole JSON number.
            double total = Math.round(getfinalamount * 100);
            try {
                // amount_payable receives the same rounded paise value and keeps the last amount
                // sent to checkout.
                amount_payable = Double.parseDouble(String.valueOf(total));
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }

            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact",phoneNum);
            options.put("prefill", preFill);
            // order_id links this checkout to the order the server returned in getpaymentmethod.
            options.put("order_id",orderid);
            options.put("amount", amount_payable);//pass amount in currency subunits

            // Shows Razorpay's checkout screen. The result arrives later through onPaymentSuccess
            // or onPaymentError on this activity.
            checkout.open(activity, options);
            Log.e("json", String.valueOf(options));
        } catch (Exception e) {
            if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew.this))
                alertdialogs.serverconnectionerrorshow(AddMoneyNewnew.this, 1);
            else
                alertdialogs.internetconnectionerrorshow(AddMoneyNewnew.this,1);
        }
    }

    /**
     * On success, opens the status screen with these values: the Razorpay payment id as the
     * transaction id, a gateway charge of 0.00, amount1 as the original amount, and amount_final
     * and orderid from the order response.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        Log.e("aaaa",razorpayPaymentId);
        // amount1 parses here because proceed calls getpaymentmethod only after parseAmount found
        // it above 0.
        updateSavingsBalance11(memberID, razorpayPaymentId, 0.00, Double.parseDouble(amount1),amount_final,"no",orderid);

    }

    /**
     * Forwards the payment details to PaymentgatewayStatusActivity with method "1". gatewaycharge
     * is put as a double extra here but as a String in onPaymentError, so the receiving screen
     * gets a different extra type for each outcome.
     */
    private void updateSavingsBalance11(String memberID, String transactionid, double gatewaycharge, double originalamount,String amount_final,String buttonstatus,String orderid) {


        Intent mpinIntent = new Intent(AddMoneyNewnew.this, PaymentgatewayStatusActivity.class);
        mpinIntent.putExtra("memid",memberID);
        mpinIntent.putExtra("transactionid",transactionid);
        mpinIntent.putExtra("gatewaycharge",gatewaycharge);
        mpinIntent.putExtra("originalamount",String.valueOf(originalamount));
        mpinIntent.putExtra("isservicecharbycust",buttonstatus);
        mpinIntent.putExtra("final_amount",amount_final);
        mpinIntent.putExtra("order_id",orderid);
        mpinIntent.putExtra("method","1");
        mpinIntent.putExtra("Fdsdk",Fdsdk);

        startActivity(mpinIntent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

    }

    /**
     * Opens the same status screen with method "0", an empty transaction id and a charge of "0".
     * Razorpay's error code and paymentData are not forwarded. The responseCode parameter hides
     * the activity field inside this method.
     */
    @Override
    public void onPaymentError(int responseCode, String paymentData) {
        Log.e("razorpay","fhf");
        Intent mpinIntent = new Intent(AddMoneyNewnew.this, PaymentgatewayStatusActivity.class);
        mpinIntent.putExtra("memid",memberID);
        mpinIntent.putExtra("transactionid","");
        mpinIntent.putExtra("gatewaycharge",String.valueOf(0));
        mpinIntent.putExtra("originalamount",String.valueOf(amount1));
        mpinIntent.putExtra("final_amount",amount_final);
        mpinIntent.putExtra("isservicecharbycust","no");
        mpinIntent.putExtra("method","0");
        mpinIntent.putExtra("Fdsdk",Fdsdk);
        startActivity(mpinIntent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
    }

    /**
     * Receives the code a dialog reports. "1" sends the user to the dashboard as a new task with
     * clear-top and a reversed slide animation. "401" starts calNetworkLogApi. Any other code does
     * nothing here. matches needs the whole string, so "10" is not treated as "1".
     */
    @Override
    public void callback(String response_code) {
        if (response_code.matches("1")) {
            Intent dashboard = new Intent(AddMoneyNewnew.this, BottomNavigationActivty.class);
            dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dashboard);
            overridePendingTransition(R.anim.slide_out_uo, R.anim.slide_in_up);
        } else if (response_code.matches("401"))
        {
            calNetworkLogApi();
        }
    }

    /**
     * Loads the available payment methods and their charges. Only the names CC-Razorpay,
     * DC-Razorpay, Wallets-Razorpay and NB-Razorpay are kept, mapped to CREDITCARD, DEBITCARD,
     * WALLET and NETBANKING; other names are skipped. A non-200 code shows nothing, and a network
     * error shows the error dialog.
     */
    private void getGatewaycheck() {

        final String url = UrlConstant.BASE_URL + "pgServerCheck5";
        final ProgressDialog pg = new ProgressDialog(AddMoneyNewnew.this);
        pg.setMessage("Fetching details. Please wait...");
        // Unlike the other requests in this activity, this progress dialog is left cancelable.
        pg.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pg.dismiss();
                String responseCode = null;
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {

                        // Each kept entry is assigned its mapped mode by one of the four branches
                        // below, because they test exactly the four names the outer check lets
                        // through.
                        String paymentdisplay = "";

                        JSONArray getPostArray = response.getJSONArray("chrgeslist");
                        Log.d("aa", String.valueOf(getPostArray.length()));

                        for (int i = 0; i < getPostArray.length(); i++) {

                            JSONObject getChartges = getPostArray.getJSONObject(i);
                            String paymentmethoddisplay = getChartges.getString("name").toString();
                            if (paymentmethoddisplay.matches("CC-Razorpay") || paymentmethoddisplay.matches("DC-Razorpay") || paymentmethoddisplay.matches("Wallets-Razorpay") || paymentmethoddisplay.matches("NB-Razorpay")) {
                                String charges = getChartges.getString("charges").toString();
                                // A kept entry without "charges" or "status" throws a
                                // JSONException, which is caught below, so the list is never
                                // attached.
                                Boolean flag = getChartges.getBoolean("status");

                                if (paymentmethoddisplay.matches("CC-Razorpay")) {


                                    paymentdisplay = "CREDITCARD";
                                } else if (paymentmethoddisplay.matches("DC-Razorpay")) {
                                    paymentdisplay = "DEBITCARD";
                                } else if (paymentmethoddisplay.matches("Wallets-Razorpay")) {

                                    paymentdisplay = "WALLET";
                                } else if (paymentmethoddisplay.matches("NB-Razorpay")) {

                                    paymentdisplay = "NETBANKING";
                                }
                                // An enabled method goes to its bucket. A disabled one goes to
                                // arrayList4 and makes the gateway-problem banner visible.
                                // NETBANKING and DEBITCARD have their own buckets, while
                                // CREDITCARD and WALLET share arrayList3.
                                if(flag)
                                {
                                    if(paymentdisplay.matches("NETBANKING"))
                                    {
                                        arrayList1.add(new paymentList(paymentdisplay,charges,flag));
                                    }
                                    else if(paymentdisplay.matches("DEBITCARD"))
                                    {
                                        arrayList2.add(new paymentList(paymentdisplay,charges,flag));
                                    }
                                    else
                                    {
                                        arrayList3.add(new paymentList(paymentdisplay,charges,flag));
                                    }
                                }
                                else
                                {
                                    arrayList4.add(new paymentList(paymentdisplay,charges,flag));
                                    pgproblem.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The merge order is net banking, then debit card, then credit card and
                        // wallet in response order, then disabled methods. For example, CC
                        // enabled, NB enabled and DC disabled become NETBANKING, CREDITCARD,
                        // DEBITCARD. getGatewaycheck runs only from onCreate, so arrayList starts
                        // empty and gets no duplicates.
                        if(arrayList1.size()!=0) {
                            for (int i = 0; i < arrayList1.size(); i++) {
                                arrayList.add(new paymentList(arrayList1.get(i).getPaymentmode(), arrayList1.get(i).getCharges(), arrayList1.get(i).getFlag()));
                            }
                        }

                        if(arrayList2.size()!=0) {
                            for (int i = 0; i < arrayList2.size(); i++) {
                                arrayList.add(new paymentList(arrayList2.get(i).getPaymentmode(), arrayList2.get(i).getCharges(), arrayList2.get(i).getFlag()));
                            }
                        }

                        if(arrayList3.size()!=0) {
                            for (int i = 0; i < arrayList3.size(); i++) {
                            arrayList.add(new paymentList(arrayList3.get(i).getPaymentmode(), arrayList3.get(i).getCharges(), arrayList3.get(i).getFlag()));
                            }
                        }

                        if(arrayList4.size()!=0) {
                            for (int i = 0; i < arrayList4.size(); i++) {
                                arrayList.add(new paymentList(arrayList4.get(i).getPaymentmode(), arrayList4.get(i).getCharges(), arrayList4.get(i).getFlag()));
                            }
                        }

                        LinearLayoutManager grrl = new LinearLayoutManager(AddMoneyNewnew.this);
                        grrl.setOrientation(LinearLayoutManager.VERTICAL);
                        recycleview.setLayoutManager(grrl);
                        // A tap sets val to the tapped row's payment mode in arrayList, which
                        // proceed then checks and sends.
                        PaymentlistAdapter activityListAdapter = new PaymentlistAdapter(arrayList
                                , new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                val = arrayList.get(position).getPaymentmode();
                            }
                        });
                        recycleview.setAdapter(activityListAdapter);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the list stays unattached and no dialog
                    // appears.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pg.dismiss();

                if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew.this))
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew.this, 1);
                else
                    alertdialogs.internetconnectionerrorshow(AddMoneyNewnew.this, 1);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AddMoneyNewnew.this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30 is the request code used when opening the agreement screen. Only an accepted
        // agreement ticks the box.
        if(resultCode == RESULT_OK && requestCode == 30){
            checkbox.setChecked(true);
        }
    }
}
