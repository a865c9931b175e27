/*
 * Runs the confirm step of a money transfer whose details come in as Intent extras. onCreate shows
 * those details and starts getmybankdetails, which puts a server-supplied charge into chargesTv.
 * The confirm button calls CreateOtp, which sends that charge text to the server; a "200" reply
 * stores refernum and opens the OTP dialog in successotp. Submitting a 5-digit OTP calls
 * outsidepay, which sends the transfer and opens the status screen. All requests carry the same
 * credential headers read from SharedPreferences. The dialog, the resend link and callback all
 * share refernum, and they share one 10-minute countdowntimer.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ResendOtp;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callback method from ShowListenerResponse decides what happens after a dialog: "10" reopens
 * the OTP dialog, "45" returns to the First screen, and any other string closes this screen.
 */
public class Confirmoutside extends AppCompatActivity implements  ShowListenerResponse{
    private TextView name, accountnumber, outsideamount, ifsccode,termsTv;
    private CheckBox checkbox;
    private Button transferbutton;
    /**
     * These are read once in onCreate from the "userLoggedIn" preferences. The four header maps
     * below send them with every request, together with memberID.
     */
    private String Sparkpasscode,SparkpasscodeType,Token;
    private  String memberID;
    /**
     * This is passed into CreateOtp and from there through successotp to resendotptomobile1 as
     * their int argument; no URL here is built from it.
     */
    int val=2;
    private LinearLayout linearLayout;
    private TextView timings,chargesTv,methodTv,chargesscreenTv;
    /**
     * Each starts as "" but is overwritten in onCreate by getStringExtra, which gives null for a
     * missing extra.
     */
    private String holdername="",accountnum="",ifsc="",amount="",description1="",bank="";
    private Basesalertdialog alertdialogs;
    /**
     * This is set only from the "refNo" of a "200" OTP reply. The Submit, resend and
     * callback("10") paths all reuse it, so they all refer to the same OTP.
     */
    private String refernum;

    /**
     * This holds the "code" of the last transfer reply. outsidepay resets it to "" before each
     * send, and some error branches set it to null.
     */
    private String ResponseCode;
    private String paylimit;
    private String type;
    /**
     * While this is non-null, an OTP window is counting down. It is shared by every reopening of
     * the OTP dialog.
     */
    private CountDownTimer countdowntimer = null;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmoutside);
        // This sets the process-wide default locale, which default-locale formatting such as the
        // String.format in the countdown then uses.
        Locale.setDefault(new Locale("en", "IN"));
        linearLayout = (LinearLayout) findViewById(R.id.transferlayout);
        alertdialogs=new Basesalertdialog(Confirmoutside.this);
        SharedPreferences sharedPreferences = Confirmoutside.this.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        String urlstring= sharedPreferences.getString("urlstate","");
        // The base URL must be set here, before any request URL is built, because all three
        // request methods prefix their paths with UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(urlstring);
        memberID = sharedPreferences.getString("memberID","");
        Sparkpasscode = sharedPreferences.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPreferences.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token = sharedPreferences.getString("Token","");
        Intent intent = getIntent();
         holdername = intent.getStringExtra("holdername");
         accountnum = intent.getStringExtra("accountnumber");
         ifsc = intent.getStringExtra("ifsccode");
         paylimit = intent.getStringExtra("paylimit");
         // amount must be a numeric string. CreateOtp, outsidepay and resendotptomobile1 all pass
         // it to Double.parseDouble, which throws on null or non-numeric text.
         amount= intent.getStringExtra("amount");
         type = intent.getStringExtra("type");
         description1 = intent.getStringExtra("description");
         bank = intent.getStringExtra("bank");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Confirm money transfer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        name= (TextView) findViewById(R.id.holdername);
        accountnumber= (TextView) findViewById(R.id.holdernumber);
        outsideamount=(TextView)findViewById(R.id.amount);
        ifsccode=(TextView)findViewById(R.id.ifsc);
        TextView description = (TextView)findViewById(R.id.description);
        chargesTv=(TextView)findViewById(R.id.charges);
        methodTv=(TextView)findViewById(R.id.method);
        chargesscreenTv=(TextView)findViewById(R.id.chargesscreen);

        chargesscreenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Confirmoutside.this, TransactionchargeActivity.class);
                startActivity(intent);
            }
        });

        name.setText(holdername);
        accountnumber.setText(accountnum);
        ifsccode.setText(ifsc);
        outsideamount.setText(amount);
        description.setText(description1);
        methodTv.setText(type);
        transferbutton=(Button)findViewById(R.id.outsideconfirm);
        checkbox=(CheckBox)findViewById(R.id.checkbox);
        // The button is disabled at once so a second tap cannot send a second OTP request. Every
        // failure path in CreateOtp enables it again, and a "200" reply keeps it disabled while
        // the OTP dialog is open.
        transferbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               transferbutton.setEnabled(false);
               String  charges = chargesTv.getText().toString();
                    // CreateOtp reads chargesTv itself at call time, so the charge sent is
                    // whatever text that view holds when the button is tapped.
                    CreateOtp(amount,val,type);
            }
        });
        termsTv=(TextView)findViewById(R.id.terms);
        termsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Confirmoutside.this,TransactionAggrementActivity.class);
                intent.putExtra("Type","FundTransfer");
                // Request code 20 marks the agreement screen, but onActivityResult only defers to
                // the superclass, so its result changes nothing here.
                startActivityForResult(intent,20); }
        });

        // The charge fetch starts as soon as the screen is built, so chargesTv is normally filled
        // before the user can confirm.
        getmybankdetails();
    }

    /**
     * requests an otp for the transfer and, on success, fires the otp popup
     */
    private void CreateOtp(final String withinamountss, final int val, final String transType)
    {

        // The progress dialog cannot be cancelled, so the user waits for one of the two listeners,
        // and each of them closes it.
        final ProgressDialog progressDialog=new ProgressDialog(Confirmoutside.this);
        progressDialog.setMessage("Transferring money. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The amount is parsed and then joined back into the URL, so "500" is sent as "500.0". The
        // charge text is appended exactly as displayed.
        String url = UrlConstant.BASE_URL+"createOtpForOutSide?custId="+memberID + "&TransType=" + transType +"&amount="+Double.parseDouble(withinamountss) + "&charges="+chargesTv.getText().toString();
        Log.e("aaa",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            private String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    Log.e("Aaaa",response.toString());
                    responseCode = response.getString("code").toString();
                    Log.e("ggg",responseCode);

                    // On "200" the button stays disabled; only the OTP dialog's Cancel button or a
                    // later reply enables it again.
                    if(responseCode.equals("200")){
                        refernum=response.getString("refNo").toString();
                        successotp(memberID,refernum,val,withinamountss);
                    }
                    else if(responseCode.equals("305")){
                        //Insufficient Balance
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(Confirmoutside.this,"Insufficient funds","Your account has insufficient funds.",8,"","Done");

                    }
                    else if(responseCode.equals(UrlConstant.PAYOUT_STATUS_DISABLED)){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(Confirmoutside.this,"Payout status","Your payout status has disabled.",8,"","Done");

                    }
                    else if(responseCode.matches(UrlConstant.USER_ACC_INACTIVE)){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(Confirmoutside.this,"Inactive user","Beneficiary account is inactive.",8,"","Done");

                    }
                    else if(responseCode.matches(UrlConstant.MAX_LIMIT_EXCEEDED_DAILY)){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(Confirmoutside.this,"Maximum limit","You have exceeded the transfer limit per day.",8,"","Done");

                    }
                    else if(responseCode.matches(UrlConstant.MAX_LIMIT_EXCEEDED_MONTLY)){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(Confirmoutside.this,"Maximum limit","You have exceeded the transfer limit per month.",8,"","Done");

                    }
                    else if(responseCode.matches(UrlConstant.MAX_LIMIT_EXCEEDED_YEARLY)){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(Confirmoutside.this,"Maximum limit","You have exceeded the transfer limit per year.",8,"","Done");

                    }
                    else if(responseCode.equals("403")){
                        Log.e("ggg",responseCode);
                        progressDialog.cancel();
                        transferbutton.setEnabled(true);
                        // For "403" the dialog title and message come from the reply. Code 45 is
                        // passed, which is the value callback handles by returning to the First
                        // screen.
                        alertdialogs.customAlertDialog(Confirmoutside.this,response.getString("Title"),response.getString("Message"),45,"Ok","");

                    } else if (responseCode.equals("311")){
                        transferbutton.setEnabled(true);
                    }
                    else{
                        transferbutton.setEnabled(true);
                        alertdialogs.serverconnectionerrorshow(Confirmoutside.this,1);

                    }
                }
                catch (JSONException e) {
                    transferbutton.setEnabled(true);
                    alertdialogs.serverconnectionerrorshow(Confirmoutside.this,1);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
              transferbutton.setEnabled(true);
                // This network check decides which message is shown: a server error when the
                // device is online, an internet-connection error when it is not.
                if(Basesalertdialog.isNetworkAvailable(Confirmoutside.this)){
                    alertdialogs.serverconnectionerrorshow(Confirmoutside.this,1);
                }else
                    alertdialogs.internetconnectionerrorshow(Confirmoutside.this,1);
              transferbutton.setEnabled(true);
            }

        }) {
            //        This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request builds a fresh header map, so it sends the credential values held
                // in the fields at the moment Volley asks for headers.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        // Adding the request to the queue
        jsonObjectRequest.setShouldCache(false);
        // The timeout is 20,000 ms with 0 retries. A request that times out is reported to the
        // error listener and is never sent a second time automatically.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(Confirmoutside.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * if otp is successfully sent , this alertdialog pops up to enter otp
     * @param memid - here member id
     * @param refernum= refernum
     * @param type - val
     * @param withinamountss - transfer amount
     */
    private void successotp(final String memid, final String refernum,final int type,final String withinamountss){
        try {
            AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
            // Each call inflates a new view and points the timings field at it. The single shared
            // timer then always updates the dialog that is currently on screen.
            View mview = LayoutInflater.from(this).inflate(R.layout.registered_otp, null);
            final EditText otp1 = (EditText) mview.findViewById(R.id.otp1);
            timings = (TextView) mview.findViewById(R.id.timeings);
            TextView resendotp = (TextView) mview.findViewById(R.id.resendotp);

            // The timer is created only once and keeps running while this dialog is reopened
            // (after a wrong or short OTP, or through callback "10"), so reopening never restarts
            // the countdown. 10 * 60000 ms is 10 minutes, ticking every 1000 ms. Cancel and a
            // transfer that reaches the status screen set it back to null, so the next OTP request
            // starts a fresh 10 minutes.
            if(countdowntimer == null) {
                countdowntimer = new CountDownTimer(10 * 60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // For example, 125000 ms left gives 125 seconds, which is 2 minutes and 5
                        // seconds, shown as " 2:05".
                        int seconds = (int) (millisUntilFinished / 1000);
                        int minutes = seconds / 60;
                        seconds = seconds % 60;
                        timings.setText(" " + minutes + ":" + String.format("%02d", seconds));
                    }

                    public void onFinish() {
                        // When the 10 minutes run out, the user is sent to the status screen with
                        // status "2".
                        failed();
                    }

                }.start();
            }
            resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A resend reuses the same refernum and amount, so the server is asked for a
                    // new OTP for the same reference.
                    resendotptomobile1(memid,refernum,type,withinamountss);
                }
            });

            // With cancelling turned off, only the Submit and Cancel buttons can close the dialog.
            mbuilder.setCancelable(false);

            mbuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String otpnum = otp1.getText().toString();
                    // The OTP must be exactly 5 characters long. For example, "1234" shows the
                    // alert with code 10 instead of sending anything, and the existing comment
                    // above describes how code 10 reopens the dialog.
                    if (TextUtils.isEmpty(otpnum) || otpnum.length()!=5) {
                        alertdialogs.customAlertDialog(Confirmoutside.this,"OTP verification","Please enter the 5 digit OTP",10,"Done","");
                    } else {
                        dialog.cancel();
                        // The transfer details sent come from the activity fields that were filled
                        // in onCreate, not from this method's parameters. Only refernum and the
                        // typed OTP come from here.
                        outsidepay(holdername, accountnum, ifsc, amount, description1, refernum,otpnum);
                    }

                }
            });

            mbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    transferbutton.setEnabled(true);
                        countdowntimer.cancel();
                        // Setting the timer to null means the next OTP request starts a new
                        // 10-minute countdown instead of resuming the old one.
                        countdowntimer = null;
                    }
            });

            mbuilder.setView(mview);
            mbuilder.show();
        }
        catch (Exception e){e.printStackTrace();}
    }

    private void outsidepay( final String accountHolderName, final String accountNo, final String isfcCode, final String transferAmount, final String description, final String refNo, final String otpn)
    {
        ResponseCode = "";
        final String ifsccode = isfcCode.toUpperCase();
        // A null or empty description becomes a single space. The URL then strips all spaces, so
        // it sends an empty value, while the status screen receives " ".
        final String finalDescription = TextUtils.isEmpty(description) ? " ":description;

        // Spaces are removed from every value, so a holder name like "A B" is sent as "AB". refNo
        // must be an integer string within int range, and accountNo and isfcCode must not be null,
        // or building this URL throws.
        String url = UrlConstant.BASE_URL +"transferWithOutCoopV1_3?membarId="+ memberID
                +"&accountNo="+accountNo.replace(" ","")
                +"&accountHolderName="+Uri.encode((TextUtils.isEmpty(accountHolderName) ? " ":accountHolderName).replace(" ",""))
                +"&isfcCode="+ifsccode.replace(" ","")
                +"&paymentType="+ type
                +"&amount="+ Double.parseDouble(transferAmount.replace(" ",""))
                +"&discription="+Uri.encode(finalDescription.replace(" ",""))
                +"&refNo="+ Integer.parseInt(refNo.replace(" ",""))
                +"&otp="+otpn.replace(" ","")
                +"&charges="+chargesTv.getText().toString();

        final ProgressDialog progressDialog=new ProgressDialog(Confirmoutside.this);
        progressDialog.setMessage("Sending money Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("aaaaa",response.toString());
                progressDialog.dismiss();
                try {
                    ResponseCode = response.getString("code").toString();

                    // The button is enabled again as soon as any reply arrives, before the code is
                    // checked.
                    transferbutton.setEnabled(true);
                    // On "200" the countdown stops, and the status screen opens with status "1"
                    // and the transaction id taken from the reply's "trnasId" key.
                    if (ResponseCode.equals("200")) {
                        countdowntimer.cancel();

                        String transid= response.getString("trnasId").toString();
                        Intent intent=new Intent(Confirmoutside.this, OutsideTransactionstatusActivity.class);
                        intent.putExtra("accname",holdername);
                        intent.putExtra("accounum",accountNo);
                        intent.putExtra("ifsc",ifsccode);
                        intent.putExtra("status","1");
                        intent.putExtra("amount",transferAmount);
                        intent.putExtra("transid",transid);
                        intent.putExtra("descrpition",finalDescription);
                        startActivity(intent);
                        countdowntimer = null;
                    }
                    else if(ResponseCode.equals("306")){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(Confirmoutside.this,"OTP verification","The entered OTP has expired.",10,"","Done");
                        ResponseCode = null;
                    }
                    else if(ResponseCode.equals("307")){
                        alertdialogs.customAlertDialog(Confirmoutside.this,"OTP verification","The entered OTP is invalid.",10,"Done","");
                        ResponseCode = null;
                    }

                    else if(ResponseCode.equals("305")){
                        alertdialogs.customAlertDialog(Confirmoutside.this,"Insufficient funds","Your account has insufficient funds.",10,"Done","");
                        ResponseCode = null;
                    }
                    else if(ResponseCode.equals("403")){
                        progressDialog.cancel();
                        transferbutton.setEnabled(true);

                        alertdialogs.customAlertDialog(Confirmoutside.this,response.getString("Title"),response.getString("Message"),45,"Ok","");
                    }
                    else {
                        countdowntimer.cancel();
                        countdowntimer = null;

                        transferbutton.setEnabled(true);
                        Intent intent=new Intent(Confirmoutside.this, OutsideTransactionstatusActivity.class);
                        intent.putExtra("accname",holdername);
                        intent.putExtra("accounum",accountNo);
                        intent.putExtra("ifsc",ifsccode);
                        intent.putExtra("status","2");
                        intent.putExtra("amount",transferAmount);
                        intent.putExtra("transid","vvvvvv");
                        intent.putExtra("descrpition",finalDescription);
                        startActivity(intent);
                    }
                }
                catch (JSONException e) {
                    countdowntimer.cancel();
                    countdowntimer = null;
                    e.printStackTrace();
                    Intent intent=new Intent(Confirmoutside.this, OutsideTransactionstatusActivity.class);
                    intent.putExtra("accname",holdername);
                    intent.putExtra("accounum",accountNo);
                    intent.putExtra("ifsc",ifsccode);
                    intent.putExtra("status","1");
                    intent.putExtra("amount",transferAmount);
                    intent.putExtra("transid","vvvvvv");
                    intent.putExtra("descrpition",finalDescription);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error enables the button and leaves the countdown running.
                // The transfer is not sent again automatically.
                transferbutton.setEnabled(true);

                progressDialog.dismiss();
                if(Basesalertdialog.isNetworkAvailable(Confirmoutside.this)){
                    alertdialogs.serverconnectionerrorshow(Confirmoutside.this,1);
                }else
                    alertdialogs.internetconnectionerrorshow(Confirmoutside.this,1);
            }

        }) {
            //        This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID",memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        // Adding the request to the queue
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(Confirmoutside.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * This only enables the transfer button again.
     */
    private void success(String decrp){
        transferbutton.setEnabled(true);
    }

    /**
     * This runs from the countdown's onFinish. It opens the status screen with status "2", using
     * the details that were stored in onCreate.
     */
    private void failed() {
        transferbutton.setEnabled(true);
        Intent intent = new Intent(Confirmoutside.this, OutsideTransactionstatusActivity.class);
        intent.putExtra("accname", holdername);
        intent.putExtra("accounum", accountnum);
        intent.putExtra("ifsc", ifsc);
        intent.putExtra("status", "2");
        intent.putExtra("amount", amount);
        intent.putExtra("transid", "vvvvvv");
        intent.putExtra("descrpition", description1);
        startActivity(intent);
    }

    /**
     * closes the screen when the toolbar's up button is pressed
     */
    @Override
    public boolean onSupportNavigateUp() {
       finish();
        return false;
    }


    private void resendotptomobile1(String memberId, String refNo, int type,String transferAmount) {

        // The URL uses the memberID field and refNo with spaces stripped. The amount is parsed
        // into a double, so "250" is sent as "250.0".
        String url = UrlConstant.BASE_URL + "resendOtpForTransaction?custId="+memberID.replace(" ","")
                + "&refNo="+refNo.replace(" ","")
                + "&transferAmount="+ Double.parseDouble(transferAmount);

        ResendOtp resendOtp = new ResendOtp(Confirmoutside.this);
        // ResendOtp sends the request and is given linearLayout; this screen does nothing with its
        // reply.
        resendOtp.resendotptomobile(url,linearLayout);

    }

    @Override
    public void callback(String s) {
        // "10" reopens the OTP dialog with the stored refernum and amount. Because the timer
        // already exists, the reopened dialog continues the same countdown.
        if(s.matches("10")){
            successotp(memberID,refernum,val,amount);
        }
        else if(s.matches("45")){
            // CLEAR_TOP together with NEW_TASK takes the user back to the First screen and closes
            // the screens stacked above it.
            Intent intent = new Intent(Confirmoutside.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else{
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from calling failed and starting the status screen after
        // this activity has gone.
        if (countdowntimer != null) {
            countdowntimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * fetch the transfer charges for the amount and payment type
     */

    public void getmybankdetails(){
        final ProgressDialog progressDialog=new ProgressDialog(Confirmoutside.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // amount and type are put into the URL without URL encoding.
        String url = UrlConstant.BASE_URL + "getpayoutstatus?custid="+memberID + "&amount="+amount + "&type="+type ;

        final StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                if(!response.isEmpty()){
                    chargesTv.setText(response);
                }else {
                    chargesTv.setText("0");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(Confirmoutside.this).addToRequestQueue(stringRequest);

    }

}
