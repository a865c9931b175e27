/*
 * Shows the result of one bill payment. It reads the bill type, transaction id, operator, biller
 * id and request id from the launching Intent, and the member's credentials from the
 * "userLoggedIn" preferences. It then sends one Volley request: prepaid bills POST the transaction
 * reference to a prepaid status endpoint, and other bills GET a status endpoint keyed by
 * transaction id. Each response handler fills the views bound in onCreate and picks an icon,
 * message and colour from the Status value, or shows an alert for codes 300, 403, 506 and others.
 * Back and up navigation go to the bottom navigation screen or finish, depending on a shared flag
 * in PaymentConfirmActivity.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse so that callback can react to dialog results; callback acts only
 * on the value "28", the same number passed as the third argument of the 403 dialogs below.
 */
public class BillPayStatusActivity extends AppCompatActivity implements ShowListenerResponse{
    /**
     * status_image shows the result icon, bill_category the icon for the bill type, and img2 the
     * biller's logo, looked up by biller id.
     */
    private ImageView status_image,bill_category,img2;

    /**
     * Operator and bill_type start as Intent extras, and the response handlers overwrite them with
     * server values, so later reads (menu, help screen) see whichever was set last.
     */
    private String description,TransactionDate,PlanDescription,frontendCustId,paid_amount,status,bill_type,Operator,Token;
    private SharedPreferences sharedPref2;
    private TextView paid_desc;
    SharedPreferences.Editor editor;
    /**
     * memberID, Sparkpasscode, SparkpasscodeType and Token are read once in onCreate and sent as
     * headers on each status request.
     */
    private String memberID,mobilenumber,Sparkpasscode,SparkpasscodeType,balance,transaction_id;
    private String Device_id,Device_ip ;
    private String customer_Name,biller_id,resultCode,request_Id,PlanType,Circle,requestId;
    private int payble_amount,max_lenght=35;
    /**
     * On the prepaid path, bill_no, billTv, bill_periodTv and date are reused to show Circle, Plan
     * and Plan Desc instead of bill fields.
     */
    private TextView bill_no,status_msg,date,approvel_txt,amount,approvel,billTv,date_time,bill_period_month,bill_date,due_date,fixed_charges,additional_charges,late_fee
            ,late_pay,late_pay_amount,early_pay_amount,pay_for,customer_name,operator_name,customer_id,early_pay
            ,convinience_charges,late_fee_txt,bill_periodTv,trans_id,payment_channel,payment_channel_txt,custom_label;
    private Basesalertdialog alertdialogs;
    /**
     * The field online holds R.id.bill_pay_details and bill_details holds R.id.online, so go by
     * the id, not the field name, when changing the layout.
     */
    private LinearLayout online,tjsb,offline,bill_details,due_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay_status);
        // Sets the process-wide default locale to English (India), which affects default-locale
        // formatting everywhere in the app from this point on, not only on this screen.
        Locale locale =new Locale("en","IN");
        Locale.setDefault(locale);
        alertdialogs =  new Basesalertdialog(this);

        sharedPref2 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref2.edit();
        Device_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        Device_ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // Balance defaults to null, but every credential defaults to "", so missing preferences
        // produce empty header values rather than null ones.
        balance = sharedPref2.getString("Balance",null);
        memberID=sharedPref2.getString("memberID","");
        mobilenumber=sharedPref2.getString("phoneNum","");
        Sparkpasscode=sharedPref2.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType=sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE","");
        Toolbar toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the title and uses a close icon as the up button; its press is handled in
        // onSupportNavigateUp.
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        Token=sharedPref2.getString("Token","");
        online = findViewById(R.id.bill_pay_details);
        due_layout= findViewById(R.id.due_layout);
        offline = findViewById(R.id.offline);
        amount = findViewById(R.id.amount);
        pay_for = findViewById(R.id.pay_for);
        customer_name = findViewById(R.id.Customer_Name);
        operator_name = findViewById(R.id.operator_name);
        customer_id = findViewById(R.id.customer_id);
        custom_label= findViewById(R.id.cust_label);
        bill_period_month = findViewById(R.id.bill_period_month);
        bill_date = findViewById(R.id.bill_date);
        due_date = findViewById(R.id.due_date);
        billTv = findViewById(R.id.billTv);
        bill_periodTv = findViewById(R.id.bill_period);
        convinience_charges = findViewById(R.id.convinience_fee);
        bill_details = findViewById(R.id.online);
        tjsb = findViewById(R.id.tjsb);
        status_msg = findViewById(R.id.status_msg);
        paid_desc = findViewById(R.id.paid_desc);
        bill_no=findViewById(R.id.bill_no);
        date=findViewById(R.id.date);
        date_time = findViewById(R.id.date_time);
        trans_id= findViewById(R.id.trans_id);
        status_image = findViewById(R.id.status_image);
        bill_category = findViewById(R.id.imageView);
        img2 = findViewById(R.id.image);
        // bill_type must be present: matches at the Prepaid check and the switch in setBillName
        // both throw on null.
        Intent i = getIntent();
        bill_type = i.getStringExtra("Bill_type");
        transaction_id=i.getStringExtra("TransactionId");
        Operator=i.getStringExtra("Operator");
        biller_id=i.getStringExtra("BillerId");
        requestId=i.getStringExtra("requestId");
        trans_id.setText(transaction_id);
        // String.matches treats its argument as a regex that must cover the whole string, so this
        // is an exact, case-sensitive comparison with "Prepaid".
        if(bill_type.matches("Prepaid")) {
            getPrepaidBillpayStatus();
            custom_label.setText("Mobile No");
        }else{
            getBillpayStatus();
        }
        // Runs right away with the Intent's bill type, before any response arrives, so the
        // category icon does not follow the BillType the server returns later.
        setBillName(bill_type);


    }

    /**
     * Fetches a prepaid transaction's status: the transaction id goes in the POST body as txnRefId
     * and requestId goes in the query string; the listener fills the views and sets the status
     * display.
     */
    private void getPrepaidBillpayStatus() {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the exception is only printed and the request is still sent with an empty
        // body.
        try {
            jsonObject.put("txnRefId", transaction_id);
            Log.e("jsonobject", String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-cancelable dialog blocks the screen until either listener cancels it; both the
        // success and error paths call cancel first.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url_prepcheck=UrlConstant.PREPAID_URL+"billerPrepaidTrnxStatusForApp?requestId="+requestId;
        Log.e("hsjsjsj",url_prepcheck);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url_prepcheck,jsonObject, new Response.Listener<JSONObject>() {
            // Declared on the anonymous listener, so the value stays between responses rather than
            // being local to one call.
            String responseCode;

            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    // getString throws JSONException when "code" is absent; the catch below then
                    // shows the generic server error.
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                        // Each getJSONObject in this chain throws if its key is missing, so a
                        // response without response.transactionStatusResp.txnList ends in the
                        // catch even though the inner object is not read afterwards.
                        JSONObject resultList = response.getJSONObject("response").getJSONObject("transactionStatusResp").getJSONObject("txnList");
                        // resultObj carries its own code, checked separately from the outer one:
                        // 200 fills the views and 300 shows the no-deposit alert.
                        JSONObject resultObj = response.getJSONObject("resultObj");
                        resultCode=resultObj.getString("code");
                        if(resultCode.matches("200")){
                            Circle=resultObj.getString("Circle");
                            Operator = resultObj.getString("Operator");
                            operator_name.setText(Operator);
                            customer_Name= resultObj.getString("customerName");
                            frontendCustId=resultObj.getString("BillpayId");
                            PlanDescription = resultObj.getString("PlanDescription");
                            PlanType = resultObj.getString("PlanType");
                            paid_amount= resultObj.getString("Amount");
                            status= resultObj.getString("Status");
                            TransactionDate= resultObj.getString("TransactionDate");
                            biller_id=resultObj.getString("BillerId");
                            date_time.setText(TransactionDate);
                            customer_name.setText(customer_Name);
                            customer_id.setText(frontendCustId);
                            // The comparison is on the lowercased id, so one biller id maps to the
                            // fixed drawable atpost000nat01. Any other id is used as a drawable
                            // name; getIdentifier returns 0 when no drawable has that name.
                            if(biller_id.toLowerCase().matches("bilavairtel001")) {
                                img2.setImageDrawable(ContextCompat.getDrawable(BillPayStatusActivity.this,R.drawable.atpost000nat01));
                            }else{
                                String billername=biller_id.toLowerCase();
                                int resId = getResources().getIdentifier(billername, "drawable", getPackageName());
                                img2.setImageResource(resId);
                            }
                            bill_details.setVisibility(View.VISIBLE);
                            online.setVisibility(View.VISIBLE);
                            due_layout.setVisibility(View.GONE);
                            offline.setVisibility(View.GONE);
                            // Relabels the bill rows for prepaid data: the bill-number row shows
                            // Circle, the period row shows PlanType, and the date row shows
                            // PlanDescription.
                            billTv.setText("Circle");
                            bill_periodTv.setText("Plan");
                            date.setText("Plan Desc");
                            bill_no.setText(Circle);
                            // An empty PlanType or PlanDescription is shown as "NA" so the row is
                            // not left blank.
                            if(PlanType.isEmpty()){
                                bill_period_month.setText("NA");
                            }else
                            bill_period_month.setText(PlanType);

                            if(PlanDescription.isEmpty()){
                                bill_date.setText("NA");
                            }else
                                bill_date.setText(PlanDescription);
                            amount.setText(paid_amount);



                        }else if(resultCode.matches("300")) {
                            alertdialogs.customAlertDialog(BillPayStatusActivity.this,"No Deposit","No deposit found",
                                    10,"Done","");
                            return;
                        }
                        // Status is compared case-sensitively as a whole string against "Approve",
                        // "failed" and "inprogress"; any other value leaves the status views
                        // unchanged.
                        if(status.matches("Approve")) {
                            status_image.setImageResource(R.mipmap.bill_pay_success);
                            status_msg.setText("Paid Successfully");
                            paid_desc.setText("Payment has been successfully made in your\n" + Operator + " account");
                            status_msg.setTextColor(getResources().getColor(R.color.success_status));
                        }
                        else if(status.matches("failed")) {
                            status_image.setImageResource(R.mipmap.billpay_failed);
                            status_msg.setText("failed");
                            paid_desc.setText("Payment has been declined");
                            status_msg.setTextColor(getResources().getColor(R.color.failed_status));

                        }else if(status.matches("inprogress")){
                            status_image.setImageResource(R.mipmap.billpay_inprogress);
                            status_msg.setText("In progress");
                            paid_desc.setText("Payment may take up to 24 hours to reflect in your\n"+Operator +" account");
                            status_msg.setTextColor(getResources().getColor(R.color.in_progress_status));

                        }
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(BillPayStatusActivity.this, "No Deposit", "No deposit found",
                                10, "Done", "");
                    }else if(responseCode.equals("403")){
                        // Clears the listener's stored code before showing the server's Title and
                        // Message; the 28 passed here is the value callback uses to open First.
                        responseCode=null;
                        alertdialogs.customAlertDialog(BillPayStatusActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                    }
                    else if (responseCode.matches("506")){
                        // This overload receives only the server's errorMessage text, with no
                        // separate title.
                        alertdialogs.customAlertDialog(BillPayStatusActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    }else {
                        alertdialogs.serverconnectionerrorshow(BillPayStatusActivity.this,1);
                        Log.e("JJ","crash");
                    }

                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(BillPayStatusActivity.this,1);
                    Log.e("JJ",String.valueOf(e));
                }

            }

        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        // Tells a server failure apart from a lost connection, so the user sees
                        // either the server-error or the no-internet dialog.
                        if(Basesalertdialog.isNetworkAvailable(BillPayStatusActivity.this)) {
                            Log.e("CRash",String.valueOf(error));
                            alertdialogs.serverconnectionerrorshow(BillPayStatusActivity.this,1);
                        }else
                            alertdialogs.internetconnectionerrorshow(BillPayStatusActivity.this,1);

                    }
                }){
            // Sends the member id, passcode, passcode type and token read in onCreate; empty
            // strings are sent if the preferences lacked them.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };

        // Caching is off so each visit asks the server for the current status. The 60-second
        // timeout with 0 retries means the POST is sent at most once; the request then joins the
        // app's shared queue.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fetches a non-prepaid bill's status with a GET keyed by transaction id. It fills the common
     * fields from the top-level response and the bill details from the nested ResponseJson string.
     */
    private  void getBillpayStatus(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The transaction id goes in the query string and the request has no body.
        String url=UrlConstant.BASE_URL+"getBillStatusDetails?tnxId="+transaction_id;


        Log.e("hsjsjsj",url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public String responseCode;
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {

                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                        // The server's BillType replaces the Intent value, so the help menu item
                        // and BillPayHelpActivity receive the server's type.
                        bill_type = response.getString("BillType");
                        // Shows BillpayId first; a ConsumerNumber key in ResponseJson overwrites
                        // it in the loop below.
                        customer_id.setText(response.getString("BillpayId"));
                        paid_amount = response.getString("Amount");
                        status = response.getString("Status");
                        Operator = response.getString("Operator");
                        biller_id=response.getString("BillerId");
                        customer_Name = response.getString("customerName");
                        description = response.getString("Description");
                        TransactionDate = response.getString("TransactionDate");
                        frontendCustId=response.getString("CustomerId");
                        date_time.setText(TransactionDate);
                        amount.setText(paid_amount);
                        operator_name.setText(Operator);
                        // Looks up a drawable named after the lowercased biller id; getIdentifier
                        // returns 0 if none exists.
                        String billername=biller_id.toLowerCase();
                        int resId = getResources().getIdentifier(billername, "drawable", getPackageName());
                        img2.setImageResource(resId);
                        customer_name.setText(customer_Name);
                        // ResponseJson is a JSON object stored as a string inside the response, so
                        // it must be parsed again. For example, {"ConvFees":"5","BillNumber":"A1"}
                        // gives a map whose values land in convinience_charges and bill_no.
                        String str=response.getString("ResponseJson");
                        jsonToMap(str);
                        HashMap<String, String> data = jsonToMap(str);

                        // HashMap iteration order is unspecified, but each key sets a different
                        // target, so order does not matter; keys not listed here are ignored.
                        for (String key : data.keySet()) {
                            String value = data.get(key);
                            Log.e("ssmmsm",key+value);
                            if(key.matches("BillPeriod"))
                                bill_period_month.setText(value);
                            else if(key.matches("BillDate"))
                                bill_date.setText(value);
                            else if(key.matches("BillDueDate"))
                                due_date.setText(value);
                            else if(key.matches("ConvFees"))
                                convinience_charges.setText(value);
                            else if(key.matches("ConsumerNumber"))
                                customer_id.setText(value);
                            else if(key.matches("BillNumber"))
                                bill_no.setText(value);
                            else if(key.matches("TransactionRefId"))
                                transaction_id=value;

                        }

                        Log.e("ss.s",str);
                        // Unlike the prepaid path, this branch expects "Failed" with a capital F
                        // and also colours paid_desc to match the status.
                        if(status.matches("Approve")) {
                            status_image.setImageResource(R.mipmap.bill_pay_success);
                            status_msg.setText("Paid Successfully");
                            paid_desc.setText("Payment has been successfully made in your\n" + Operator + " account");
                            status_msg.setTextColor(getResources().getColor(R.color.success_status));
                            paid_desc.setTextColor(getResources().getColor(R.color.success_status));
                        }
                        else if(status.matches("Failed")) {
                            status_image.setImageResource(R.mipmap.billpay_failed);
                            status_msg.setText("failed");
                            paid_desc.setText("Payment has been declined");
                            status_msg.setTextColor(getResources().getColor(R.color.failed_status));
                            paid_desc.setTextColor(getResources().getColor(R.color.failed_status));
                        }else if(status.matches("inprogress")){
                            status_image.setImageResource(R.mipmap.billpay_inprogress);
                            status_msg.setText("In progress");
                            paid_desc.setText("Payment may take up to 24 hours to reflect in your\n"+Operator +" account");
                            status_msg.setTextColor(getResources().getColor(R.color.in_progress_status));
                            paid_desc.setTextColor(getResources().getColor(R.color.in_progress_status));
                        }
                    } else if (responseCode.matches("300")) {
                        // Codes 300, 403, 506 and the fallback are handled the same way as in the
                        // prepaid request.
                        alertdialogs.customAlertDialog(BillPayStatusActivity.this, "No Deposit", "No deposit found",
                                10, "Done", "");
                    }else if(responseCode.equals("403")){
                        responseCode=null;
                        alertdialogs.customAlertDialog(BillPayStatusActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                    }
                    else if (responseCode.matches("506")){
                        alertdialogs.customAlertDialog(BillPayStatusActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                    }else {
                        alertdialogs.serverconnectionerrorshow(BillPayStatusActivity.this,1);
                        Log.e("JJ","crash");
                    }

                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(BillPayStatusActivity.this,1);
                    Log.e("JJ","crash");

                }

            }

        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        if(Basesalertdialog.isNetworkAvailable(BillPayStatusActivity.this)) {
                            Log.e("CRash",String.valueOf(error));
                            alertdialogs.serverconnectionerrorshow(BillPayStatusActivity.this,1);
                        }else
                            alertdialogs.internetconnectionerrorshow(BillPayStatusActivity.this,1);

                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };

        // Same no-cache, no-retry setup as the prepaid request, but with a 20-second timeout.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * When PaymentConfirmActivity.confirm_back is set, the flag is reset and
     * BottomNavigationActivty is opened with CLEAR_TOP and NEW_TASK; otherwise this screen just
     * finishes. Returning false does not change what the up press did.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if(PaymentConfirmActivity.confirm_back){
            PaymentConfirmActivity.confirm_back=false;
            Intent in = new Intent(BillPayStatusActivity.this, BottomNavigationActivty.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }else
         finish();
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // The superclass handles back first, which by default finishes this activity; the flag
        // check afterwards still starts BottomNavigationActivty when confirm_back is set.
        super.onBackPressed();
        if(PaymentConfirmActivity.confirm_back){
            PaymentConfirmActivity.confirm_back=false;
            Intent in = new Intent(BillPayStatusActivity.this, BottomNavigationActivty.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }else
            finish();
    }
    /**
     * Only "28" triggers navigation: it opens First with CLEAR_TOP and NEW_TASK. Any other value
     * does nothing.
     */
    @Override
    public void callback(String firstActivity) {
        if (firstActivity.matches("28")) {
            Intent in = new Intent(BillPayStatusActivity.this, First.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }
    }
    /**
     * Flattens one level of a JSON object into strings: getString converts numbers, booleans and
     * nested objects to their text form. Invalid JSON throws JSONException, which the calling
     * listener catches.
     */
    public HashMap<String, String> jsonToMap(String t) throws JSONException {

        HashMap<String, String> map = new HashMap<String, String>();
       JSONObject jObject = new JSONObject(t);
        Iterator<?> keys = jObject.keys();

        while( keys.hasNext() ) {
            String key = (String)keys.next();
            String value = jObject.getString(key);
            map.put(key, value);

        }
        System.out.println("json : "+jObject);
        System.out.println("map : "+map);
        return map;
    }
    /**
     * Postpaid and Prepaid share the mobile icon, and both broadband types share the broadband
     * icon. Any unlisted type also falls back to the broadband icon; a null type throws in the
     * switch.
     */
    private void setBillName(String billName){

        switch (billName) {
            case "Postpaid":
                bill_category.setImageResource(R.mipmap.mobile_bill);
                break;
            case "Prepaid":
                bill_category.setImageResource(R.mipmap.mobile_bill);
                break;

            case "Broadband Postpaid":
                bill_category.setImageResource(R.mipmap.brodband_bill);
                break;

            case "Broadband Prepaid":
                bill_category.setImageResource(R.mipmap.brodband_bill);

                break;
            case "Landline":
                bill_category.setImageResource(R.mipmap.land_bill);
                break;
            case "DTH":
                bill_category.setImageResource(R.mipmap.dth_bill);
                break;
            case "Water":
                bill_category.setImageResource(R.mipmap.water_bill);
                break;
            case "Gas":
                bill_category.setImageResource(R.mipmap.gas_bill);
                break;
            case "Electricity":
                bill_category.setImageResource(R.mipmap.elect_bill);
                break;
            default:
                bill_category.setImageResource(R.mipmap.brodband_bill);
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Uses bill_type as it is when the menu is built; for non-prepaid bills the response may
        // replace it later, which only matters if the menu is rebuilt.
        MenuItem menuItem = menu.findItem(R.id.question);
                if(bill_type.matches("Prepaid"))
                    menuItem.setVisible(false);
                else
                    menuItem.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        int id = menu_item.getItemId();

        // For non-prepaid bills, opens BillPayHelpActivity with the current transaction id, type,
        // operator and biller id. For prepaid bills the item is only consumed, since it is hidden
        // anyway.
        if (id == R.id.question) {
            if(!bill_type.matches("Prepaid")){

            Intent i = new Intent(BillPayStatusActivity.this,
                    BillPayHelpActivity.class);
            i.putExtra("TransactionId",transaction_id);
            i.putExtra("Bill_Type",bill_type);
            i.putExtra("Operator",Operator);
            i.putExtra("BillerId",biller_id);
            startActivity(i);
            }
            return true;
        }

        return super.onOptionsItemSelected(menu_item);
    }
}
