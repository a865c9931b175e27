/*
 * Confirms a transfer to another member and drives its OTP step. onCreate reads the session
 * credentials from the "userLoggedIn" preferences and the transfer details from intent extras,
 * then fills the summary. The confirm button calls CreateOtp, which asks the server for an OTP and
 * a reference number. On code 200, successotp opens an OTP-entry dialog with a countdown, and
 * Submit passes the OTP to withinpay1, which performs the transfer and opens
 * WithinTransactionstatusActivity with status "1" or "2". The countdown timer, refernum, type1 and
 * the confirm button's enabled state are shared across these steps, the callback and onDestroy.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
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
 * Implements ShowListenerResponse so that callback receives action strings: "10" reopens the OTP
 * dialog, "18" returns to First with the back stack cleared, and anything else finishes this
 * screen.
 */
public class ConfirmWithin extends AppCompatActivity  implements ShowListenerResponse {
    /**
     * ResponseCode holds the code of the latest transfer reply. statename is the memberOf value
     * that onCreate derives from state.
     */
    private String ResponseCode,state,statename;
    /**
     * refernum is the reference number returned by CreateOtp, kept so callback can rebuild the OTP
     * dialog. responseCode is used only by the resend request.
     */
    private String tomemid,name,amount,Token,desc,refernum,responseCode;
    /**
     * These session credentials are read once in onCreate and sent as headers by every request in
     * this class.
     */
    private String Sparkpasscode,SparkpasscodeType;
    private String memberID;
    private CheckBox checkbox;
    private Button transferbutton;
    private String accounttype;
    private LinearLayout linearLayout;
    private Snackbar snackbar;
    private TextView timings,termsTv;
    /**
     * This is non-null while an OTP countdown runs. successotp starts a timer only when it is
     * null, so reopening the dialog keeps the original deadline instead of restarting it.
     */
    private CountDownTimer countdowntimer=null;
    /**
     * Transaction type from the last CreateOtp call, reused by callback when it rebuilds the OTP
     * dialog.
     */
    private int type1;
    int val=1;
    private Basesalertdialog alertdialogs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_within);
        
        
        // Sets the process-wide default locale to English (India), which the String.format call in
        // the countdown then uses.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs=new Basesalertdialog(ConfirmWithin.this);
        // Each value read from these preferences defaults to an empty string when absent, so a
        // missing session gives empty headers rather than an exception.
        SharedPreferences shared=getSharedPreferences("userLoggedIn",this.MODE_PRIVATE);

        TextView labelid=(TextView)findViewById(R.id.labelid);
        // The base URL must be set before any request in this class builds its URL from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(shared.getString("urlstate", ""));
        memberID = shared.getString("memberID", "");
        Sparkpasscode = shared.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = shared.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = shared.getString("Token", "");
        Intent intent=getIntent();
        // All six extras must be present: getStringExtra returns null for a missing key, and trim
        // would then throw NullPointerException inside onCreate.
        tomemid=intent.getStringExtra("toId").trim();
        amount=intent.getStringExtra("amount").trim();
        name=intent.getStringExtra("name").trim();
        state=intent.getStringExtra("state").trim();
        desc=intent.getStringExtra("desc").trim();
        accounttype=intent.getStringExtra("accounttype").trim();
        // matches requires the whole string to match, so only exactly "Maharashtra" gives MH. Any
        // other value, including a different spelling or case, falls through to KA.
        if (state.matches("Maharashtra"))
        {
            statename="MH";

        }else
        {
            statename="KA";
        }

        // IDs longer than six characters are labelled as phone numbers. For example, a
        // ten-character value shows "Phone number :", while a six-character value shows "Business
        // Account ID :".
        if (tomemid.length()>6)
        {
            labelid.setText("Phone number :");
        }else
        {
            labelid.setText("Business Account ID :");
        }
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Confirm money transfer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        TextView namee=(TextView)findViewById(R.id.withinName);
        TextView toid=(TextView)findViewById(R.id.toId);
        TextView amountss=(TextView)findViewById(R.id.withinAmount);
        TextView description=(TextView)findViewById(R.id.decription);
        checkbox=(CheckBox)findViewById(R.id.checkbox);
         transferbutton=(Button)findViewById(R.id.withinconfirm);

        namee.setText(name);
        toid.setText(tomemid);
        description.setText(desc);
        // Spaces are removed only from the displayed copy. The stored amount, trimmed above, is
        // what CreateOtp later parses.
        amountss.setText(amount.replace(" ",""));

        transferbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so that a second tap cannot queue another OTP request. Each
                // failure branch in CreateOtp enables it again.
                transferbutton.setEnabled(false);

                // "SavingsAccount" sends TransType 1, and any other account type sends 5.
                // CreateOtp also stores the value in type1.
                if (accounttype.matches("SavingsAccount"))
                {
                    CreateOtp(amount,1);
                }else
                {
                    CreateOtp(amount,5);
                }

            }
        });
        termsTv=(TextView) findViewById(R.id.terms);
        // Opens the agreement screen for the FundTransfer type with request code 10.
        // onActivityResult only passes the result on to the superclass.
        termsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(ConfirmWithin.this,TransactionAggrementActivity.class);
                i.putExtra("Type","FundTransfer");
                startActivityForResult(i,10);

            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests an OTP and a reference number for the transfer. The non-cancellable progress dialog
     * stays up until one of the two listeners cancels it.
     */
    private void CreateOtp(final String withinamountss, final int type) {
        type1 =type;
       final ProgressDialog f2=new ProgressDialog(this);
        f2.setMessage("Transferring money. Please wait...");
        f2.setCancelable(false);
        f2.show();
        // The amount is sent as a parsed double, so "250" goes out as 250.0. A non-numeric amount
        // throws NumberFormatException here, before any request is queued.
        String url= UrlConstant.BASE_URL+ "createOtpV1_3_5"+"?"+"custId="+Uri.encode(memberID)+"&"+"toMembarNumebr="+Uri.encode(tomemid.replace(" ",""))+"&"+"TransType="+type+"&"+"amount="+Double.parseDouble(withinamountss)+"&"+"memberOf="+Uri.encode(statename);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                f2.cancel();
                try {
                    String responsecode;
                    responsecode=response.getString("code").toString();
                    // Only code 200 moves on to the OTP dialog. The other branches show an alert
                    // and enable the button again so the user can retry.
                    if (responsecode.equals("200"))
                    {
                        refernum=response.getString("refNo").toString();
                        successotp(memberID,refernum, type, withinamountss);
                    }else if (responsecode.equals("305")){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"Insufficient funds","Your account has insufficient funds.",8,"","Done");
                    } else if (responsecode.equals(UrlConstant.PAYOUT_STATUS_DISABLED)) {
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"Payout status","Your payout status has disabled.",8,"","Done");
                    } else if (responsecode.matches(UrlConstant.USER_ACC_INACTIVE)) {
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"Inactive user","Beneficiary account is inactive.",8,"","Done");
                    } else if (responsecode.matches(UrlConstant.MAX_LIMIT_EXCEEDED_DAILY)) {
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"Maximum limit","You have exceeded the transfer limit per day.",8,"","Done");

                    } else if (responsecode.matches(UrlConstant.MAX_LIMIT_EXCEEDED_MONTLY)) {
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"Maximum limit","You have exceeded the transfer limit per month.",8,"","Done");
                    } else if (responsecode.matches(UrlConstant.MAX_LIMIT_EXCEEDED_YEARLY)) {
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"Maximum limit","You have exceeded the transfer limit per year.",8,"","Done");
                    } else if (responsecode.equals("403")) {
                        // For 403, the title and message are taken from the response itself. Type
                        // 18 is the same value that callback handles by returning to First.
                        alertdialogs.customAlertDialog(ConfirmWithin.this,response.getString("Title"),response.getString("Message"),18,"Ok","");
                        transferbutton.setEnabled(true);
                    }else {
                        // Any code not listed above is shown as a server connection error.
                        alertdialogs.serverconnectionerrorshow(ConfirmWithin.this,1);
                        transferbutton.setEnabled(true);
                    }

                } catch (JSONException e) {
                    // A reply that lacks "code", or that has code 200 but lacks "refNo", ends up
                    // here.
                    alertdialogs.serverconnectionerrorshow(ConfirmWithin.this,1);
                    transferbutton.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                f2.cancel();
                // Separates a server failure from a missing connection so that the user sees the
                // matching error dialog.
                if (Basesalertdialog.isNetworkAvailable(ConfirmWithin.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmWithin.this,1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ConfirmWithin.this,1);
                }
                transferbutton.setEnabled(true);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // Twenty seconds gives 20000 ms. With zero retries, Volley sends the request once, so a
        // slow server surfaces as an error instead of a repeated OTP request.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        MySingleton.getInstance(ConfirmWithin.this).addToRequestQueue(jsonObjectRequest);

    }
    /**
     * Builds and shows the OTP-entry dialog for a reference number. callback also calls it to
     * bring the dialog back, so it must tolerate an already running timer.
     */
    private void successotp(final String memid, final String refernum, final int type, final String withinamountss)
    {
        try{
            AlertDialog.Builder dialog = new AlertDialog.Builder(ConfirmWithin.this);
            LayoutInflater layoutInflater=LayoutInflater.from(ConfirmWithin.this);
            final View vs=layoutInflater.inflate(R.layout.registered_otp,null);
            final EditText otp1=(EditText)vs.findViewById(R.id.otp1);
            TextView resendotp=(TextView)vs.findViewById(R.id.resendotp);
            // Kept in a field because the timer writes to it. Each call rebinds it to the newest
            // dialog's view, so an existing timer carries on updating whichever dialog is current.
            timings=(TextView)vs.findViewById(R.id.timeings);
            if (countdowntimer==null)
            {
              // The OTP stays valid for ten minutes
              countdowntimer= new CountDownTimer(10*60000,1000){
                  @Override
                  public void onTick(long millisUntilFinished) {
                      // Example: 125400 ms left gives 125 seconds, which is 2 minutes and 5
                      // seconds, displayed as " 2:05" with the seconds padded to two digits.
                      int seconds = (int) (millisUntilFinished / 1000);
                      int minu = seconds/ 60;
                      seconds = seconds % 60;
                      timings.setText(" "+minu+":"+String.format("%02d",seconds));
                  }
                  @Override
                  public void onFinish() {
                      // When the countdown runs out, the transfer is reported as failed through
                      // the status screen.
                      failed();
                  }
              }.start();
            }
            resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendotptomobile(memid,refernum,type,withinamountss);
                }
            });

            // Not cancellable, so only Submit or Cancel closes the dialog and Cancel can reset the
            // timer.
            dialog.setCancelable(false);
            dialog.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String otp=otp1.getText().toString();
                    // The length check alone also rejects empty input. A builder button dismisses
                    // the dialog after its handler runs, so after this alert the OTP dialog
                    // returns only through callback with action "10".
                    if (otp.isEmpty()||otp.length()!=5)
                    {
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"OTP verification","Please enter the 5 digit OTP.",10,"Done","");

                    }else {
                        // Passes the field tomemid, the original amount string and the CreateOtp
                        // reference number. The countdown keeps running until the transfer reply
                        // arrives.
                        withinpay1(tomemid,withinamountss,memid,refernum,otp);
                        dialogInterface.cancel();
                    }
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The timer is cancelled and set to null so that the next confirm tap gets a
                    // fresh countdown.
                    dialogInterface.cancel();
                    countdowntimer.cancel();
                    countdowntimer=null;
                    transferbutton.setEnabled(true);
                }
            });
            dialog.setView(vs);
            dialog.show();
        }catch (Exception E)
        {
            E.printStackTrace();
        }

    }
    /**
     * Performs the transfer with the entered OTP. The memberID and tomemid parameters shadow the
     * fields of the same names, so the URL and headers below use the values passed in.
     */
    private void withinpay1(String tomemid, final String withinamountss, final String memberID, final String refNo, String otp1) {
        final ProgressDialog f3=new ProgressDialog(this);
        f3.setMessage("Transferring money. Please wait...");
        f3.setCancelable(false);
        f3.show();
        // Spaces are removed from the IDs, reference and OTP, but the description has its spaces
        // replaced by underscores before encoding. For example, "rent for june" is sent as
        // "rent_for_june".
        String url= UrlConstant.BASE_URL+"transferWithinCoopV1_3"+"?"+"fromMembarId="+Uri.encode(memberID.replace(" ",""))+"&"+"toMembarNumebr="+Uri.encode(tomemid.replace(" ",""))+"&"+"refNo="+Uri.encode(refNo.replace(" ",""))+"&"+"transferAmount"+"="+Double.parseDouble(withinamountss)+"&"+"otp="+Uri.encode(otp1.replace(" ",""))+"&"+"memberOf="+Uri.encode(statename.replace(" ",""))+"&"+"Descr="+Uri.encode(desc.replace(" ","_"));
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("aaa",response.toString());
                f3.cancel();
                try {

                    // Kept in a field and cleared to null after the OTP error branches below.
                    ResponseCode=response.getString("code").toString();
                    if (ResponseCode.equals("200"))
                    {
                        // On success the countdown is stopped before the status screen opens, so
                        // onFinish cannot later report a failure for this transfer.
                        countdowntimer.cancel();
                        countdowntimer=null;
                        String transId=response.getString("trnasId").toString();
                        transferbutton.setEnabled(true);
                        Intent intent=new Intent(ConfirmWithin.this,WithinTransactionstatusActivity.class);
                        intent.putExtra("name",name);
                        // The outcome is sent under the key "satus": "1" here and "2" in the
                        // failure paths. The transaction ID comes from the response field
                        // "trnasId".
                        intent.putExtra("satus","1");
                        intent.putExtra("transferto",tomemid);
                        intent.putExtra("amount",withinamountss);
                        intent.putExtra("transid",transId);
                        startActivity(intent);

                    }else if (ResponseCode.equals("306")){
                        transferbutton.setEnabled(true);
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"OTP verification","The entered OTP has expired.",10,"","Done");
                        ResponseCode=null;

                    }
                    else if (ResponseCode.equals("307")){
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"OTP verification","The entered OTP is invalid.",10,"Done","");
                        ResponseCode=null;
                    }
                    else if (ResponseCode.equals("305")){
                        alertdialogs.customAlertDialog(ConfirmWithin.this,"Insufficient funds","Your account has insufficient funds.",10,"Done","");
                        ResponseCode=null;
                    }else if (ResponseCode.equals("403")) {
                        countdowntimer.cancel();
                        countdowntimer=null;
                        alertdialogs.customAlertDialog(ConfirmWithin.this,response.getString("Title"),response.getString("Message"),18,"Ok","");
                    }
                    else
                    {
                        transferbutton.setEnabled(true);
                        countdowntimer.cancel();
                        countdowntimer=null;
                        Intent intent=new Intent(ConfirmWithin.this,WithinTransactionstatusActivity.class);
                        intent.putExtra("name",name);
                        intent.putExtra("satus","2");
                        intent.putExtra("transferto",tomemid);
                        intent.putExtra("amount",withinamountss);
                        intent.putExtra("transid","111");
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    countdowntimer.cancel();
                        alertdialogs.serverconnectionerrorshow(ConfirmWithin.this,1);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                f3.cancel();
                if (Basesalertdialog.isNetworkAvailable(ConfirmWithin.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmWithin.this,1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ConfirmWithin.this,1);
                }
               transferbutton.setEnabled(true);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        MySingleton.getInstance(ConfirmWithin.this).addToRequestQueue(jsonObjectRequest);


    }
    /**
     * Called from the countdown's onFinish. It reports the transfer as failed using the trimmed
     * amount from the intent rather than an amount parameter.
     */
    private void failed()
    {
        transferbutton.setEnabled(true);
        transferbutton.setEnabled(true);
        countdowntimer.cancel();
        Intent intent=new Intent(ConfirmWithin.this,WithinTransactionstatusActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("satus","2");
        intent.putExtra("transferto",tomemid);
        intent.putExtra("amount",amount);
        intent.putExtra("transid","111");
        startActivity(intent);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from running after the activity is gone, since
        // onFinish would start the status screen.
        if (countdowntimer != null) {
            countdowntimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Asks the server to resend the OTP for the existing reference number. The OTP dialog and its
     * countdown are left as they are.
     */
    private void resendotptomobile(final String memid, final String refNo, final int type, final String withinAmount) {
        SharedPreferences shared=getSharedPreferences("userLoggedIn",this.MODE_PRIVATE);
        // memberID is read from preferences again here, and the headers below use this refreshed
        // field value.
        memberID = shared.getString("memberID", "");
        // Only the member ID, the reference number and the amount, parsed as a double, are sent.
        // The destination and description are not part of this request.
        String urls= UrlConstant.BASE_URL+"resendOtpForTransaction"+"?"+"custId="+Uri.encode(memberID.replace(" ",""))+"&"+"refNo="+Uri.encode(refNo.replace(" ",""))+"&"+"transferAmount"+"="+Double.parseDouble(withinAmount);
        final ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage("Resending OTP. Please wait...");
        pd.setCancelable(false);
        pd.show();
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                try {
                    responseCode=response.getString("code").toString();
                    Log.e("ddd",String.valueOf(response));

                } catch (JSONException e) {

                    // If "code" is missing, a snackbar reports the failure and the return skips
                    // the code checks below.
                    linearLayout=(LinearLayout) findViewById(R.id.transferlayout);
                    snackbar=Snackbar.make(linearLayout,"Error while sending OTP, please try again",Snackbar.LENGTH_LONG);
                    snackbar.show();
                    return;
                }
                // A resend reports success only through a snackbar on the transfer layout, and the
                // OTP dialog stays open for entry.
                if (responseCode.equals("200")){
                    linearLayout=(LinearLayout) findViewById(R.id.transferlayout);
                    snackbar=Snackbar.make(linearLayout,"OTP resent",Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else  if (responseCode.equals("403")) {
                    try {
                        // A 403 reply shows the server's title and message with type 18. If either
                        // field is missing, nothing is shown beyond the stack trace.
                        alertdialogs.customAlertDialog(ConfirmWithin.this,response.getString("Title"),response.getString("Message"),18,"Ok","");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    linearLayout=(LinearLayout) findViewById(R.id.transferlayout);
                    snackbar=Snackbar.make(linearLayout,"OTP sending failed, please try again",Snackbar.LENGTH_LONG);
                    snackbar.show();
                    responseCode=null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout after the single twenty-second attempt, is
                // shown as "Internet error".
                pd.dismiss();
                linearLayout=(LinearLayout) findViewById(R.id.transferlayout);
                snackbar=Snackbar.make(linearLayout,"Internet error",Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        request.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        MySingleton.getInstance(this).addToRequestQueue(request);


    }

    @Override
    public void callback(String action) {
        // Action "10" rebuilds the OTP dialog with the saved reference number and type1. Because
        // countdowntimer is still set, the original deadline continues.
        if(action.matches("10")){
            successotp(memberID,refernum, type1, amount);
        }else if(action.matches("18")){
            // The two flags bring First to the front and clear the activities above it, so the
            // user cannot navigate back into this transfer.
            Intent i=new Intent(ConfirmWithin.this,First.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }else {
            finish();
        }

    }
}
