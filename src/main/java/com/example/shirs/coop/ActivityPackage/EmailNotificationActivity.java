/*
 * Lets a logged-in member see and change whether email notifications are on, with each change
 * confirmed by an OTP. onCreate reads the member's credentials from the "userLoggedIn" preferences
 * and calls getNotificationSettings, which sets the switch from the server. Taps on the switch set
 * email_status, and the update button calls otpToUpdateNotification, whose code 200 stores refNo
 * and opens the OTP dialog in succesotp. Submitting a 5-character OTP calls update_email, which
 * posts refNo, OTP, status and custId. Each request carries the same four credential headers, and
 * most failure codes are shown through Basesalertdialog.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailNotificationActivity extends AppCompatActivity implements ShowListenerResponse {

    private SwitchCompat email_switch;
    /**
     * Starts as false, is overwritten by the server value in getNotificationSettings, and is then
     * changed by switch taps; the OTP request, the resend and the final update body all send its
     * current value.
     */
    private boolean email_status;
    /**
     * The first five fields come from shared preferences in onCreate; ref_no is set by a 200
     * answer from the OTP or resend request, otp11 by the dialog's Submit button, and update_email
     * reads both.
     */
    private String SparkpasscodeType,unique_id,Sparkpasscode,memberID,Token,ref_no,otp11;
    private Basesalertdialog alertdialogs;
    private Button update_settings;
    private CoordinatorLayout linearLayout;
    private Snackbar snackbar;
    /**
     * Held in a field so a new OTP dialog or the Cancel button can stop the previous countdown; it
     * is null whenever no dialog timer is running.
     */
    private CountDownTimer countdowntimer;
    /**
     * Points at the label inside the most recently inflated OTP dialog; the running timer's onTick
     * writes to whatever view this holds.
     */
    private TextView timings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_email);

        //Language change
        Locale myLocale = new Locale("en", "IN");
        // The default locale is also the one String.format uses for the countdown text, so the
        // minutes and seconds are written in the digits of this locale.
        Locale.setDefault(myLocale);
        alertdialogs=new Basesalertdialog(EmailNotificationActivity.this);

        SharedPreferences settings = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        // This runs before getNotificationSettings, where the first request URL is built from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(settings.getString("urlstate",""));
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        memberID=settings.getString("memberID","");
        Sparkpasscode=settings.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = settings.getString("SPARK_KEY_PASSCODE_TYPE","");
        // An empty string is stored for any key missing from the preferences, and those values are
        // then sent as headers unchanged.
        Token=settings.getString("Token","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notification settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        linearLayout=(CoordinatorLayout)findViewById(R.id.loginpasscodelayout);
        email_switch=findViewById(R.id.emailSwitch);
        update_settings = (Button)findViewById(R.id.update_notification);

        //api call to get the current status of the Email Notification settings
        getNotificationSettings();
        // Copies the switch's checked state into email_status on every tap; the update button
        // reads that field, not the switch.
        email_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(email_switch.isChecked()){
                    email_switch.setChecked(true);
                    email_status = email_switch.isChecked();
                }else {
                    email_switch.setChecked(false);
                    email_status = email_switch.isChecked();
                }
            }
        });
        // Each tap starts a new OTP request, and the progress dialog shown by that request cannot
        // be cancelled by the user.
        update_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpToUpdateNotification();
            }
        });
    }
    private void updateNotification() {
    }
    /**
     * Asks the server to send an OTP for the wanted email status; only a response whose Data.code
     * is 200 goes on to the OTP dialog, and other codes end in an alert.
     */
    private void otpToUpdateNotification() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        // Both values are joined into the query as text; for memberID "M1" with the switch off
        // this ends in "otpToUpdateEmailStatus?custId=M1&emailStatus=false".
        String URL = UrlConstant.BASE_URL+"otpToUpdateEmailStatus?custId="+memberID+"&emailStatus="+email_status;
        Log.e("hsjsjsj",URL);
        JsonObjectRequest jointjsonRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    String ResponseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        pd.cancel();
                        Log.e("code",response.toString());
                        try {
                            JSONObject json = response.getJSONObject("Data");
                            ResponseCode = json.getString("code").toString();

                            // matches takes a regular expression, but these patterns hold only
                            // digits, so each test passes only when the code is exactly that
                            // string.
                            if(ResponseCode.matches("200")) {
                                // The reference number is kept so update_email can send it back
                                // with the OTP the user types in.
                                ref_no = json.getString("refNo");
                                succesotp();
                            }
                            else if (ResponseCode.matches("300")){
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                            } else if (ResponseCode.matches("305")){
                                //no sufficient balance
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this,"No sufficient fund","No sufficient fund in your spark account",8,"Done","");
                            }
                            else if (ResponseCode.matches("403")){
                                // For 403 the title and message are read from the top level of the
                                // response, not from Data, and 28 is the same number the callback
                                // method tests for.
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                                ResponseCode = null;
                            }
                            else if (ResponseCode.matches("506")){
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                            }
                            else {
                                alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                                Log.e("JJ", "dhdh");
                            }
                        } catch (Exception e) {
                            // Any exception lands here, including a response with no Data object
                            // or no code, and it is shown as a server error.
                            Log.e("JJ", "crash");
                            alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                // A failed request is reported as a server error when the device has a network,
                // and as an internet error when it has none.
                if (alertdialogs.isNetworkAvailable(EmailNotificationActivity.this)) {
                    Log.e("CRash", "crash");
                    alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(EmailNotificationActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the stored member id, passcode, passcode type and token; every request in
                // this class builds the same four headers.
                Map<String, String> AddAmountHeader = new HashMap<String, String>();
                AddAmountHeader.put("SPARK_KEY_ID", memberID);
                AddAmountHeader.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                AddAmountHeader.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                AddAmountHeader.put("TOKEN", Token);
                return AddAmountHeader;
            }
        };
        jointjsonRequest.setShouldCache(false);
        // With Volley's DefaultRetryPolicy a multiplier of 1 doubles the timeout at each retry, so
        // the attempts wait 50, 100 and 200 seconds.
        jointjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(50),
                2,
                1f));
        MySingleton.getInstance(this).addToRequestQueue(jointjsonRequest);
    }
    /**
     * Builds the OTP dialog with an input field, a countdown label and a resend link; any
     * exception while building it is only printed, and then no dialog is shown.
     */
    private void succesotp(){
        try {
        AlertDialog.Builder alertDialogs = new AlertDialog.Builder(EmailNotificationActivity.this);
        View registered_otp = LayoutInflater.from(EmailNotificationActivity.this).inflate(R.layout.registered_otp, null);
        final EditText otp1 = (EditText) registered_otp.findViewById(R.id.otp1);
        timings=(TextView)registered_otp.findViewById(R.id.timeings);
            TextView resend_otp;
            resend_otp = (TextView)registered_otp.findViewById(R.id.resendotp);

            // Any earlier timer is stopped and cleared, so every OTP dialog restarts from 10:00.
            if(countdowntimer != null){
                countdowntimer.cancel();
                countdowntimer = null;
            }
            if(countdowntimer == null){
            // Counts down 600000 ms, that is ten minutes, ticking every second; for 125400 ms
            // left, seconds is 125, minutes 2 and the remainder 5, so the label shows " 2:05".
            countdowntimer = new CountDownTimer(600000,1000) {
                @Override
                public void onTick(long l) {
                    int seconds = (int) (l / 1000);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;
                    timings.setText(" "+minutes+":"+ String.format("%02d",seconds));
                }
                @Override
                public void onFinish() {
                }
            }.start();
        }
            // Resending keeps this dialog open and the countdown running; only ref_no is replaced
            // when the server answers 200.
            resend_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resend_Otp();
                }
            });

        // With cancelling turned off, the back key and taps outside do not close the dialog; only
        // Submit or Cancel does.
        alertDialogs.setCancelable(false);
            alertDialogs.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only exactly five characters are accepted, so "1234" or an empty field gets
                    // the alert and no request; the content is not checked to be digits.
                    otp11 = otp1.getText().toString();
                    if (otp11.isEmpty() || otp11.length()!=5) {
                        alertdialogs.customAlertDialog(EmailNotificationActivity.this,"OTP verification","Please enter the 5 digit OTP",844,"Done","");
                    } else {
                        // The countdown is not stopped on a successful submit; it keeps updating
                        // the closed dialog's label until it ends or a new dialog replaces it.
                        dialog.cancel();
                        update_email();

                    }
                }
            });

            alertDialogs.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Clearing the field after cancelling lets the next dialog start its timer
                    // without any old state.
                    countdowntimer.cancel();
                    countdowntimer=null;
                }
            });

        alertDialogs.setView(registered_otp);
        alertDialogs.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the typed OTP together with the reference number and the wanted status, then maps the
     * returned code to an alert.
     */
    private void update_email(){
        // The body holds refNo, otp, emailStatus as a boolean, and custId.
        JSONObject json = new JSONObject();
        try {
            json.put("refNo", ref_no);
            json.put("otp", otp11);
            json.put("emailStatus",email_status);
            json.put("custId", memberID);
        } catch (Exception e) {

        }
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        // Unlike the other three requests, this one is a POST with a JSON body and no query
        // string.
        String url =UrlConstant.BASE_URL+"updateEmailStatus";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json,
                new Response.Listener<JSONObject>() {
                    String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("listsize", response.toString());
                        pd.cancel();
                        try {
                            JSONObject jsonObject = response.getJSONObject("Data");
                            responseCode = jsonObject.getString("code").toString();
                            Log.e("code", responseCode);

                            if (responseCode.equals("200")) {
                                // success: nothing further to show
                            }
                            else if (responseCode.matches("305")){
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                            }
                            else if(responseCode.equals("307")){
                                // Code 307 means the OTP was rejected and 306 that it has expired;
                                // both use the same dialog title.
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, "OTP verification", "The entered OTP is invalid.", 844, "Ok", "");
                            }
                            else if(responseCode.equals("306")){
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, "OTP verification", "The entered OTP has expired.", 844, "Ok", "");
                            }
                            else if (responseCode.equals("403")) {
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                                responseCode = null;
                            }
                            else if (responseCode.matches("506")){
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                            }
                            else {
                                Log.e("bbps", responseCode);
                                alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                                responseCode = null;
                            }
                        } catch (JSONException err) {
                            // Reached when Data or its code is missing; the error text is then
                            // read from response.errorMessage, and if that is missing too a server
                            // error is shown.
                            try {
                                JSONObject resJob = response.getJSONObject("response");
                                String StrErrorMsg = resJob.getString("errorMessage");
                                Log.e("catch",StrErrorMsg);
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this,"",StrErrorMsg,224,"Ok","");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                if (alertdialogs.isNetworkAvailable(EmailNotificationActivity.this)) {
                    Log.e("bbps", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                } else {
                    Log.e("bbps", "internet");
                    alertdialogs.internetconnectionerrorshow(EmailNotificationActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        request.setShouldCache(false);
        // The timeouts double at each retry here as well, giving attempts of 60, 120 and 240
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60),
                2,
                1f));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
    /**
     * Asks the server to send a new OTP for the same member and status, and reports the outcome
     * mostly through snackbars on the main layout.
     */
    private void resend_Otp(){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Fetching details. Please wait...");
        pd.setCancelable(false);
        pd.show();
        String url =UrlConstant.BASE_URL+"resendOtpToUpdateEmailStatus?custId="+memberID+"&emailStatus="+email_status;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", String.valueOf(response));
                        pd.dismiss();
                        // The empty default lets the if chain below run even when parsing fails,
                        // and an empty code falls through to the last branch.
                        String code = "";
                        try {
                            JSONObject json = response.getJSONObject("Data");
                            code = json.getString("code").toString();
                        } catch (JSONException e) {
                            // After this snackbar the chain still runs with an empty code and
                            // reaches the final else, which makes a second snackbar saying sending
                            // failed.
                            snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        String result = code;
                        if (result.equals("200")) {
                            try {
                                // Here refNo is read from the top level of the response, not from
                                // Data; if that read fails the old ref_no is kept and the success
                                // snackbar is still shown.
                                ref_no = response.getString("refNo");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        else if (result.matches("305")) {
                            alertdialogs.customAlertDialog(EmailNotificationActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                        }
                        else if (result.equals("403")) {
                            try{
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else if (result.matches("506")){
                            try {
                                alertdialogs.customAlertDialog(EmailNotificationActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            snackbar = Snackbar.make(linearLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dddd", String.valueOf(error));
                pd.dismiss();
                // Unlike the other requests, no network check is made here: every Volley error is
                // reported as an internet error.
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(50),
                2,
                1f));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    //API call to get the current status of the corresponding settings
    private void getNotificationSettings(){
        // Fetches the stored email status once, while the activity is being created; no progress
        // dialog is shown during this request.
        String URL = UrlConstant.BASE_URL + "getEmailStatus?custId=" + memberID;
        Log.e("finalllll",URL);
        JsonObjectRequest jointjsonRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("finalllll",String.valueOf(response));
                            JSONObject json=response.getJSONObject("Data");
                            // getBoolean fails if emailStatus is missing or not a boolean, and the
                            // catch below then shows a server error while the switch keeps its
                            // layout state.
                            email_status = json.getBoolean("emailStatus");
                            email_switch.setChecked(email_status);
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (alertdialogs.isNetworkAvailable(EmailNotificationActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(EmailNotificationActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(EmailNotificationActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> AddAmountHeader = new HashMap<String, String>();
                // This is the only request here that also adds a Content-Type header; it is a GET
                // with no body.
                AddAmountHeader.put("Content-Type", "application/x-www-form-urlencoded");
                AddAmountHeader.put("SPARK_KEY_ID", memberID);
                AddAmountHeader.put("SPARK_KEY_PASSCODE",Sparkpasscode );
                AddAmountHeader.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                AddAmountHeader.put("TOKEN", Token);
                return AddAmountHeader;
            }
        };
        jointjsonRequest.setShouldCache(false);
        // With zero retries the settings request is made only once and gives up after 20 seconds.
        jointjsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jointjsonRequest);
    }

    @Override
    public void callback(String response) {
        // A response of "28" opens First, clearing the activities above it; any other string opens
        // BottomNavigationActivty with the same flags.
        if (response.matches("28")) {
            Intent intent = new Intent(EmailNotificationActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            Intent intent = new Intent(EmailNotificationActivity.this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to whatever activity is under it in the back stack.
        finish();
        return false;
    }
}
