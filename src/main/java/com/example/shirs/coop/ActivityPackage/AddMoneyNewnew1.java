/*
 * Runs the load-money screen. It shows a pending-amount notice from the stored balance, fetches
 * gateway charges to list the card, wallet and net-banking methods, and lets the user pick one and
 * type an amount. On Proceed it checks the amount and asks the server which gateway to use. It
 * then hands off to Razorpay Checkout or to the Paytm SDK with the order fields the server
 * returned. Every gateway outcome opens a status screen with the member id, transaction id,
 * charge, total and a method flag of 1 for success or 0 otherwise. Shared state is the stored
 * preferences, the base URL in UrlConstant, the picked method in val and the typed amount in
 * amount1.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Razorpay reports back to this activity through PaymentResultListener (onPaymentSuccess and
 * onPaymentError). ShowListenerResponse supplies callback, which can route to the
 * bottom-navigation screen.
 */
public class AddMoneyNewnew1 extends AppCompatActivity implements PaymentResultListener, ShowListenerResponse{

    EditText amount;
    Toolbar toolbar;
    /**
     * Paytm service handle. It is chosen in paytmgatewayflow from UrlConstant.paytmmethod and
     * keeps its previous value if neither known string matches.
     */
    private PaytmPGService Service;
    private SharedPreferences sharedPref;
    private TextView amountdesc;
    /**
     * Shown only when the stored Balance is negative; tapping it opens the pending-amount
     * explanation dialog.
     */
    private LinearLayout negativelayout;
    private Basesalertdialog alertdialogs;
    private RecyclerView recycleview;
    /**
     * Payment mode code of the last tapped list row, such as CREDITCARD or NETBANKING. It stays
     * null until a row is tapped, and Proceed refuses to continue while it is empty.
     */
    private String val;
    String value;
    public Snackbar snackbar;
     public LinearLayout linearLayout;
    private String memberID;
    /**
     * Editor for the userLoggedIn preferences; used to record the "sms" flag after the first
     * Proceed tap.
     */
    private SharedPreferences.Editor editer;
    private String email;
    private String phoneNum;
    /**
     * Razorpay amount in paise, filled by payment() just before Checkout opens.
     */
    private double amount_payable;
    private String responseCode;

    /**
     * Final list given to the adapter: every enabled method from arrayList1 followed by every
     * disabled one from arrayList2.
     */
    private ArrayList<paymentList> arrayList;
    private ArrayList<paymentList> arrayList1;
    /**
     * Amount text captured on Proceed. onPaymentSuccess and onPaymentError read it later, so it
     * must hold the value of the current payment.
     */
    private String amount1;
    private ArrayList<paymentList> arrayList2;
    /**
     * Made visible as soon as getGatewaycheck finds any matching method whose status is false.
     */
    private LinearLayout pgproblem;
    Button proceed;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_newnew);
        // Forces the default locale to en-IN, which affects any locale-dependent formatting done
        // later in the process.
        Locale.setDefault(new Locale("en", "IN"));

        // The three lists start empty here. getGatewaycheck only appends to them, so they hold one
        // load's worth of entries.
        arrayList=new ArrayList<>();
        arrayList1=new ArrayList<>();
        arrayList2=new ArrayList<>();




        alertdialogs = new Basesalertdialog(this);

        // Remote WebView debugging is switched on only for debuggable builds on API 23 or later.
        if (Build.VERSION.SDK_INT >= 23
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

            WebView.setWebContentsDebuggingEnabled(true);
        }
        amount = (EditText) findViewById(R.id.enterAmount);
        pgproblem=(LinearLayout)findViewById(R.id.pgproblem);

        proceed = (Button) findViewById(R.id.proceed_pay);
        negativelayout = (LinearLayout) findViewById(R.id.negativelayout);
        amountdesc = (TextView) findViewById(R.id.amountdesc);
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editer = sharedPref.edit();
        // The base URL has to be set from "urlstate" before getGatewaycheck runs, because that
        // method builds its request URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        getGatewaycheck();
        // phoneNum and email default to null and are passed as-is into the Razorpay prefill.
        memberID = sharedPref.getString("memberID", "");
        phoneNum = sharedPref.getString("phoneNum", null);
        email = sharedPref.getString("email", null);
        // Needs Balance stored as a number. For example, a Balance of "-250.0" shows the notice
        // with a pending amount of 250.0, and any value of 0 or more hides it.
        if (Double.parseDouble(sharedPref.getString("Balance", "")) >= 0) {
            negativelayout.setVisibility(View.GONE);
        } else {
            negativelayout.setVisibility(View.VISIBLE);
            amountdesc.setText(Html.fromHtml("<a><font>Loaded amount may be adjusted with pending amount of Rs."
                    + String.valueOf(-1 * Double.parseDouble(sharedPref.getString("Balance", "")))
                    + "</font>.<font color='#f7931e'>Tap to know more</font> </a>"));
        }
        // The dialog is opened with code 100 and only an "Ok" button.
        negativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialogs.customAlertDialog(AddMoneyNewnew1.this, "Pending amount", "An amount may be pending due to:\n- Co-operative share and registration fees needed for Spark Account creation that are pending payment. Share fee amount differs \nbetween states.\n- Charges that may be levied on \ncertain payment methods such as \ncredit cards and wallets.", 100,"","Ok");
            }
        });


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Load money");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        recycleview = (RecyclerView) findViewById(R.id.listview);

        // The first tap after install, when "sms" is still empty, only explains and requests
        // READ_SMS on API 23 or later, then stores "allow". Every later tap goes through
        // validation whatever the permission result was.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(sharedPref.getString("sms", ""))) {
                    // Both a picked method and non-empty amount text are needed; otherwise the
                    // else branch tells the user which one is missing, checking the method first.
                    if (!TextUtils.isEmpty(val) && !(TextUtils.isEmpty(amount.getText().toString()))) {
                        amount1 = amount.getText().toString();
                        // Accepted amounts are above 0 and below 500001, so "500000" passes and
                        // "0" falls to the invalid-amount message. Only values of 500001 or more
                        // reach the limit message.
                        if (!amount1.isEmpty() && (Double.parseDouble(amount1) > 0 && Double.parseDouble(amount1) < 500001)) {
                            getpaymentmethod(amount1,val);
                        } else if (Double.parseDouble(amount1) > 500000) {

                            linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                            snackbar = Snackbar
                                    .make(linearLayout, "You can only load up to Rs. 5,00,000 in a single transaction.", Snackbar.LENGTH_LONG);
                            snackbar.show();

                        } else {

                            linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                            snackbar = Snackbar
                                    .make(linearLayout, "Please enter valid amount ", Snackbar.LENGTH_LONG);
                            snackbar.show();

                        }

                    } else {
                        if (TextUtils.isEmpty(val)) {

                            linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                            snackbar = Snackbar
                                    .make(linearLayout, "Pick a payment method", Snackbar.LENGTH_LONG);
                            snackbar.show();

                        } else {
                            if (TextUtils.isEmpty(amount.getText().toString())) {

                                linearLayout = (LinearLayout) findViewById(R.id.addmoneylayout);
                                snackbar = Snackbar
                                        .make(linearLayout, "Please enter valid amount", Snackbar.LENGTH_LONG);
                                snackbar.show();

                            }
                        }
                    }
                } else {
                    // The dialog is shown only on API 23 or later, but "allow" is stored on every
                    // version, so older devices just need a second tap.
                    if (Build.VERSION.SDK_INT >= 23) {
                        getPermissiondialog();

                    }
                    editer.putString("sms", "allow");
                    editer.commit();

                }
            }
        });


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the preferences and base URL so requests made after returning to this screen
        // use the current "urlstate".
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editer = sharedPref.edit();
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
    }
    /**
     * Explains why SMS access is wanted before the system prompt appears. "Ok" requests READ_SMS
     * with request code 1, and "Not now" just closes the dialog.
     */
    private void getPermissiondialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Enable Sms permissions")
                .setCancelable(false)
                .setMessage("To read OTPs of payment methods, Spark needs to view your phone's SMS messages.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(AddMoneyNewnew1.this,
                                new String[]{android.Manifest.permission.READ_SMS},
                                1);
                    }
                })
                .setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();

                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Asks the server which gateway handles this payment mode and amount for the member, under a
     * blocking progress dialog. On code "200" it routes to Razorpay when paymentMode is "RAZORPAY"
     * and to Paytm otherwise. Any other code, a missing code or a Volley error shows the server or
     * internet error dialog, depending on whether a network is available.
     */
    private void getpaymentmethod(final String amount1, final String val) {

        proceed.setEnabled(true);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading money. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Method, amount and member id go in as raw query parameters without URL encoding. The
        // values used here are mode codes, digits and the stored id.
        String url = UrlConstant.BASE_URL +"isPaytmOrRazorpay?paymentMethod=" +val+"&amount="+amount1+"&memberId="+memberID;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            // The listener keeps its own responseCode field, separate from the activity field of
            // the same name.
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();

                try {

                    // A response without "code" makes getString throw, and the catch shows the
                    // error dialog and returns before any gateway starts.
                    responseCode = response.getString("code").toString();


                } catch (JSONException e) {
                    if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew1.this)) {
                        alertdialogs.serverconnectionerrorshow(AddMoneyNewnew1.this, 1);
                    } else {
                        alertdialogs.internetconnectionerrorshow(AddMoneyNewnew1.this, 1);
                    }
                    return;
                }


                if (responseCode.equals("200")) {


                    try {
                        String interestamount = response.getString("interestAmount").toString();
                        String paymentmode=response.getString("paymentMode").toString();
                        // This is the server's amount, and it is used only on the Razorpay path.
                        // The Paytm path is given the typed amount1 instead.
                        String amount=response.getString("amount").toString();
                        // matches() takes a regular expression, but these literals hold no special
                        // characters, so it acts as a whole-string equality test.
                        if(paymentmode.matches("RAZORPAY")){
                            payment(interestamount,amount);
                        }else{
                            String MID = response.getString("MID").toString();
                            String ORDERID = response.getString("orderId").toString();
                            String CALLBACK_URL = response.getString("CALLBACK_URL").toString();
                            String CHECKSUM = response.getString("checkSum").toString();
                            String WEBSITE = response.getString("WEBSITE").toString();
                            // The outer activity's val is passed explicitly because this method's
                            // own parameter of the same name shadows it inside the listener.
                            paytmgatewayflow(interestamount,paymentmode,amount1,AddMoneyNewnew1.this.val,ORDERID,CALLBACK_URL,CHECKSUM,MID,WEBSITE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew1.this)) {
                        alertdialogs.serverconnectionerrorshow(AddMoneyNewnew1.this, 1);
                    } else {
                        alertdialogs.internetconnectionerrorshow(AddMoneyNewnew1.this, 1);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();

                if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew1.this)) {
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew1.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(AddMoneyNewnew1.this, 1);
                }
            }
        });
        request.setShouldCache(false);
        // 20-second timeout with zero retries, so a slow request fails once instead of being sent
        // to the server again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Starts a Paytm transaction from the server-issued order id, checksum, MID, website and
     * callback URL, and the member id as customer. Each SDK callback then opens
     * PaytmTransactionstatusActivity, with method "1" only for a TXN_SUCCESS response and "0" for
     * every other outcome.
     */
    private void paytmgatewayflow(final String interestamount,final String paymentmode, String amount, final String val,String ORDERID,String CALLBACK_URL, String CHECKSUM, String MID, String WEBSITE) {
        // Total charged is the amount plus the gateway charge. For example "1000" and "20" give
        // 1020.0, sent as TXN_AMOUNT "1020.0" and later as originalamount.
        final double total= Double.parseDouble(amount)+Double.parseDouble(interestamount);
        if(UrlConstant.paytmmethod.matches("paytmstaging")){
            Service = PaytmPGService.getStagingService();
        }else if(UrlConstant.paytmmethod.matches("paytmproduction")){
            Service = PaytmPGService.getProductionService();
        }

        // The cast at the next step works because paramMap is created as a HashMap, and PaytmOrder
        // takes that type.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", MID);
        paramMap.put("ORDER_ID", ORDERID);
        paramMap.put("CUST_ID", memberID);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", String.valueOf(total));
        paramMap.put("WEBSITE", WEBSITE);
        paramMap.put("CALLBACK_URL", CALLBACK_URL);
        paramMap.put("CHECKSUMHASH", CHECKSUM);
        PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);

        // The order must be initialized before startPaymentTransaction, which opens the gateway UI
        // on this activity.
        Service.initialize(Order, null);
        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                // SDK UI errors are treated as failure: method "0", an empty transaction id and no
                // payload extra.
                Log.e("url", inErrorMessage.toString());
                Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                i.putExtra("memid",memberID);
                i.putExtra("paymentmodebefore",val);
                i.putExtra("transactionid","");
                i.putExtra("gatewaycharge", interestamount);
                i.putExtra("originalamount", String.valueOf(total));
                i.putExtra("isservicecharbycust", "no");
                i.putExtra("method","0");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                Log.e("url", inResponse.toString());
                String data=inResponse.toString();
                // Strip the "Bundle[{" prefix and "}]" suffix, then read fields by position
               data = inResponse.toString().substring(8,inResponse.toString().length()-2);
                // Fields are read purely by position after splitting on commas, so the order of
                // keys in the Bundle's text decides which value lands in each array. A value
                // holding a comma or "=" would move the later fields. Entries after the first keep
                // a leading space in their key part, but the value after "=" is unaffected.
                String[] aa = data.split(",");
                String[] BANKNAME=aa[0].split("=");
                // Element [0] of the first field is its key and [1] its value. Only the value
                // "TXN_SUCCESS" leads to the success extras; any other value goes to the failure
                // screen.
                if(BANKNAME[1].matches("TXN_SUCCESS")){
                    String[] ORDERID=aa[3].split("=");
                    String[] TXNDATE=aa[5].split("=");
                    String[] TXNID=aa[7].split("=");
                    String[] RESPCODE=aa[8].split("=");
                    String[] PAYMENTMODE=aa[9].split("=");
                    String[] BANKTXNID=aa[10].split("=");
                    String[] GATEWAYNAME=aa[12].split("=");

                    // Builds the payload JSON from the parsed values. STATUS and BANKNAME both
                    // take the first field's value.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("STATUS", BANKNAME[1]);
                        object.put("ORDERID", ORDERID[1]);
                        object.put("BANKNAME", BANKNAME[1]);
                        object.put("TXNDATE", TXNDATE[1]);
                        object.put("TXNID", TXNID[1]);
                        object.put("RESPCODE", RESPCODE[1]);
                        object.put("PAYMENTMODE", PAYMENTMODE[1]);
                        // An empty value drops the trailing part of the split. For example "
                        // BANKTXNID=" splits to just [" BANKTXNID"], length 1, so an empty string
                        // is stored instead of reading index 1.
                        if(BANKTXNID.length==2){
                            object.put("BANKTXNID", BANKTXNID[1]);
                        }else{
                            object.put("BANKTXNID","");
                        }


                        object.put("GATEWAYNAME", GATEWAYNAME[1]);
                        Log.e("msg",object.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Log.e("aaa",e1.toString());
                    }
                    Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                    i.putExtra("payload",object.toString());
                    i.putExtra("paymentmodebefore",val);
                    i.putExtra("memid",memberID);
                    // The transaction id is the eighth comma-separated field's value, the same one
                    // put into the payload as TXNID.
                    i.putExtra("transactionid",TXNID[1]);
                    i.putExtra("gatewaycharge", interestamount);
                    i.putExtra("originalamount", String.valueOf(total));
                    i.putExtra("isservicecharbycust", "no");
                    i.putExtra("method","1");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

                }else{

                    // Any status other than TXN_SUCCESS sends an empty "{}" payload and an empty
                    // transaction id.
                    Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                    i.putExtra("payload","{}");
                    i.putExtra("paymentmodebefore",val);
                    i.putExtra("memid",memberID);
                    i.putExtra("transactionid","");
                    i.putExtra("gatewaycharge", interestamount);
                    i.putExtra("originalamount", String.valueOf(total));
                    i.putExtra("isservicecharbycust", "no");
                    i.putExtra("method","0");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

                }

            }
            @Override
            public void networkNotAvailable() {
                // Lost network, failed client authentication, page-load errors and back-press
                // cancellation all send the same failure extras as a non-success response.
                Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                i.putExtra("payload","{}");
                i.putExtra("paymentmodebefore",val);
                i.putExtra("memid",memberID);
                i.putExtra("transactionid","");
                i.putExtra("gatewaycharge", interestamount);
                i.putExtra("originalamount", String.valueOf(total));
                i.putExtra("isservicecharbycust", "no");
                i.putExtra("method","0");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Log.e("url", inErrorMessage.toString());
                Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                i.putExtra("payload","{}");
                i.putExtra("paymentmodebefore",val);
                i.putExtra("memid",memberID);
                i.putExtra("transactionid","");
                i.putExtra("gatewaycharge", interestamount);
                i.putExtra("originalamount", String.valueOf(total));
                i.putExtra("isservicecharbycust", "no");
                i.putExtra("method","0");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage,
                                              String inFailingUrl) {
                Log.e("url", inErrorMessage.toString());
                Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                i.putExtra("payload","{}");
                i.putExtra("paymentmodebefore",val);
                i.putExtra("memid",memberID);
                i.putExtra("transactionid","");
                i.putExtra("gatewaycharge", interestamount);
                i.putExtra("originalamount", String.valueOf(total));
                i.putExtra("isservicecharbycust", "no");
                i.putExtra("method","0");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                i.putExtra("payload","{}");
                i.putExtra("paymentmodebefore",val);
                i.putExtra("memid",memberID);
                i.putExtra("transactionid","");
                i.putExtra("gatewaycharge", interestamount);
                i.putExtra("originalamount", String.valueOf(total));
                i.putExtra("isservicecharbycust", "no");
                i.putExtra("method","0");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Log.e("url", inErrorMessage.toString());

                // This cancel path sends the same failure extras but leaves out "memid".
                Intent i = new Intent(AddMoneyNewnew1.this, PaytmTransactionstatusActivity.class);
                i.putExtra("payload","{}");
                i.putExtra("paymentmodebefore",val);
                i.putExtra("transactionid","");
                i.putExtra("gatewaycharge", interestamount);
                i.putExtra("originalamount", String.valueOf(total));
                i.putExtra("isservicecharbycust", "no");
                i.putExtra("method","0");
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }

        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing the activity returns to the previous screen; the false result means no further
        // up-navigation is handled here.
        this.finish();
        return false;
    }


    /**
     * Opens Razorpay Checkout for the server's amount plus its interest charge, converted to
     * paise, with the stored email and phone as prefill. The result arrives later in
     * onPaymentSuccess or onPaymentError on this activity. Any exception while building options or
     * opening Checkout shows the server or internet error dialog.
     */
    public void payment(String interestamount,String amount) {
        double aa= Double.parseDouble(interestamount)+Double.parseDouble(amount);

        final Checkout co = new Checkout();

        co.setImage(R.mipmap.spark_launcher);
            try {
                JSONObject options = new JSONObject();
                options.put("name", "Spark");
                options.put("description", "Load Savings");
                options.put("currency", "INR");

                // Amount in paise
                String payment = String.valueOf(aa * 100);

                // Example: amount "1000" and interest "20" give aa = 1020.0, the string
                // "102000.0", and amount_payable 102000.0 paise. A parse failure only prints and
                // leaves amount_payable at its previous value.
                try {
                    amount_payable = Double.parseDouble(payment);
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                JSONObject preFill = new JSONObject();
                preFill.put("email", email);
                preFill.put("contact", phoneNum);

                options.put("prefill", preFill);
                options.put("amount", amount_payable);

                // Checkout needs this activity as the host; this is the point where the payment UI
                // starts.
                co.open(this, options);
            } catch (Exception e) {
                if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew1.this)) {
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew1.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(AddMoneyNewnew1.this, 1);
                }
            }


    }
    @Override
    public void onPaymentSuccess(String s) {
        // Razorpay passes its payment id as s. The amount comes from the typed amount1 with a
        // service charge of 0, so originalamount is just the typed value.
        updateSavingsBalance11(memberID, s, 0, Double.parseDouble(amount1), "no");
    }


    /**
     * Opens PaymentgatewayStatusActivity with method "1". Here gatewaycharge is put as a double,
     * while onPaymentError puts it as the string "0", so the receiver must read the extra as the
     * type each sender uses. For example, amount 1000.0 and charge 0 give originalamount "1000.0".
     */
    private void updateSavingsBalance11(String memberID, String s, double servicecharge, double amount, String isServiceChargePayable) {
        Intent i = new Intent(this, PaymentgatewayStatusActivity.class);
        i.putExtra("memid", memberID);
        i.putExtra("transactionid",s);
        i.putExtra("gatewaycharge", servicecharge);
        i.putExtra("originalamount",String.valueOf(amount+servicecharge));
        i.putExtra("isservicecharbycust", isServiceChargePayable);
        i.putExtra("method","1");
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

    }

    @Override
    public void onPaymentError(int i, String s) {
        Intent in = new Intent(this, PaymentgatewayStatusActivity.class);
        in.putExtra("memid", memberID);
        in.putExtra("transactionid","");
        in.putExtra("gatewaycharge", String.valueOf(0));
        in.putExtra("originalamount", String.valueOf(amount1));
        in.putExtra("isservicecharbycust", "no");
        in.putExtra("method","0");
        startActivity(in);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);

    }

    @Override
    public void callback(String value) {
        // Only the value "1" acts. It clears the activities above the bottom-navigation screen and
        // brings it up in a new task, with the slide animations reversed.
        if(value.matches("1")){
            Intent in=new Intent(this, BottomNavigationActivty.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            overridePendingTransition(R.anim.slide_out_uo, R.anim.slide_in_up);
        }
    }
    /**
     * Loads the gateway charge list and builds the method picker. Of the entries in "chrgeslist",
     * only the four Razorpay names are kept and mapped to mode codes, with enabled ones listed
     * first and disabled ones after. A code other than "200" or a JSON error shows the server
     * error dialog. A Volley failure shows the server or internet dialog depending on
     * connectivity.
     */
    private void getGatewaycheck() {
        String url = UrlConstant.BASE_URL  +"pgServerCheck5";

        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setMessage("Fetching details. Please wait...");
        // This dialog sets no cancelable flag, unlike the one in getpaymentmethod.
        progressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        String paymentmode = "";
                        JSONArray jsonArray = response.getJSONArray("chrgeslist");

                        Log.d("aa",String.valueOf(jsonArray.length()));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject rec= jsonArray.getJSONObject(i);
                            String name = rec.getString("name").toString();
                            // Entries with any other name are skipped entirely and never shown as
                            // options.
                            if (name.matches("CC-Razorpay") || name.matches("DC-Razorpay") || name.matches("Wallets-Razorpay") || name.matches("NB-Razorpay")) {
                                String charges = rec.getString("charges").toString();
                                // getBoolean throws if status is absent or not boolean, and that
                                // lands in the catch, which shows the server error dialog without
                                // setting an adapter.
                                Boolean status = rec.getBoolean("status");

                                if (name.matches("CC-Razorpay"))
                                    paymentmode = "CREDITCARD";
                                else if (name.matches("DC-Razorpay"))
                                    paymentmode = "DEBITCARD";
                                else if (name.matches("Wallets-Razorpay"))
                                    paymentmode = "WALLET";
                                else if (name.matches("NB-Razorpay"))
                                    paymentmode = "NETBANKING";

                                // Example: [NB-Razorpay status false, CC-Razorpay status true]
                                // puts CREDITCARD in arrayList1 and NETBANKING in arrayList2, so
                                // the list shows CREDITCARD then NETBANKING and pgproblem becomes
                                // visible.
                                if(status){
                                    arrayList1.add(new paymentList(paymentmode,charges,status));
                                }else{
                                    arrayList2.add(new paymentList(paymentmode,charges,status));
                                    pgproblem.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                        // Enabled methods first, then disabled ones
                        if(arrayList1.size()!=0){
                            for (int i=0;i<arrayList1.size();i++){
                                // Copies each entry into a new paymentList with the same mode,
                                // charges and flag, rather than adding the same object.
                                arrayList.add(new paymentList(arrayList1.get(i).getPaymentmode(),arrayList1.get(i).getCharges(),arrayList1.get(i).getFlag()));

                            }
                        }
                        if(arrayList2.size()!=0){
                            for (int i=0;i<arrayList2.size();i++){
                                arrayList.add(new paymentList(arrayList2.get(i).getPaymentmode(),arrayList2.get(i).getCharges(),arrayList2.get(i).getFlag()));

                            }
                        }



                        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(AddMoneyNewnew1.this,RecyclerView.VERTICAL,false);
                        recycleview.setLayoutManager(linearLayoutManager);


                        // The click listener itself does not check the row's flag, so it sets val
                        // for whichever row position reports the click.
                        PaymentlistAdapter showReadingAdapter = new PaymentlistAdapter(arrayList, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                               val=arrayList.get(position).getPaymentmode();

                            }

                        });

                        recycleview.setAdapter(showReadingAdapter);

                    } else {
                        alertdialogs.serverconnectionerrorshow(AddMoneyNewnew1.this, 1);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew1.this, 1);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(AddMoneyNewnew1.this)) {
                    alertdialogs.serverconnectionerrorshow(AddMoneyNewnew1.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(AddMoneyNewnew1.this, 1);
                }

            }
        });
        // Same single-attempt 20-second policy as the gateway request, with caching off so the
        // charge list is always fetched fresh.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AddMoneyNewnew1.this).addToRequestQueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 0 is handled. A grant does nothing, and any other result just logs
        // "Cancelled".
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("aaa","Cancelled");
                }
            }
            break;
        }
    }
}
