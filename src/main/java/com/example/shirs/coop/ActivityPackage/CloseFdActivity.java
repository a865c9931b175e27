/*
 * Shows the premature-closure figures for one fixed deposit and then closes it after an OTP check,
 * all through server requests queued with Volley. onCreate reads the stored credentials and calls
 * getDetails, whose reply fills the shared fields and the text views. Tapping close runs
 * confirmDetails, which asks the server to send an OTP, keeps the returned refNo and opens
 * OTPDialogFragment. The dialog answers through sendotplistener, which posts the stored fields,
 * OTP and refNo to closefddetail; a success code opens RdCloseSuccess. A resend goes through
 * ResendOtp, whose onResult replaces refNo, so the confirm step always needs getDetails and an OTP
 * request to have succeeded first.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Fragment.OTPDialogFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ResendOtp;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseFdActivity extends AppCompatActivity implements ShowListenerResponse, OTPDialogFragment.resendotplistener,OTPDialogFragment.sendotplistener, ResendOtp.ResultListener{
    private SharedPreferences sharedPref;
    private FragmentManager fragmentmagar;
    /**
     * The deposit values are filled only by a successful getDetails reply and sent back unchanged
     * in the OTP and close requests; the credential strings come from shared preferences in
     * onCreate; refNo comes from the OTP request or the latest resend.
     */
    private String fdno,Interest,tenure,prematureamount,MaturityAmount,Penalty_per,memberID,
            Sparkpasscode,SparkpasscodeType,Token,FDAmount,FDId,Charges,FrequencyDescription,refNo;
    private boolean IsFlexible;
    private TextView matureamountTv, prematureamountTv,matureintrestTv,prematureintrestTv,closefdTv,
            dontclosefdTv,penaltyTv;
    private Basesalertdialog alertdialogs;

    private LinearLayout linearlayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_fd);
        // This sets the default locale for the whole process, which the SimpleDateFormat in
        // closefddetail and any other default-locale formatting then use.
        Locale.setDefault(new Locale("en","IN"));
        fragmentmagar = getSupportFragmentManager();
        linearlayout = (LinearLayout) findViewById(R.id.closefdlayout);
        alertdialogs = new Basesalertdialog(this);
        // Every credential sent in the request headers is read from this preferences file; a
        // missing key gives an empty string rather than null.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);     ////user login credentials
        // The base URL must be set here, before getDetails runs, because every request URL is
        // built from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));                      ///// set urls
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Close FD");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        // The deposit number passed by the caller; if the extra is absent this is null and is sent
        // as the text "null" in the query.
        fdno = getIntent().getStringExtra("Fdno");
        matureamountTv = (TextView) findViewById(R.id.maturityamount);
        prematureamountTv = (TextView) findViewById(R.id.prematurityamount);
        matureintrestTv = (TextView) findViewById(R.id.matureintrest);
        prematureintrestTv = (TextView) findViewById(R.id.prematureintrest);
        penaltyTv = (TextView) findViewById(R.id.penalty);
        closefdTv = (TextView) findViewById(R.id.closefd);


        closefdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDetails();
            }
        });

        // Runs once per creation, so a rotation that recreates the activity fetches the figures
        // again.
        getDetails();
    }

    private void getDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.show();               ///////Dialog for show pop up message

        // Member and deposit numbers go into the query string as they are, with no URL encoding.
        String urls =UrlConstant.BASE_URL + "getCancelFDv1_6?membarId=" + memberID + "&fdNo=" + fdno;

        Log.e("url",urls);
        JsonObjectRequest requests = new JsonObjectRequest(Request.Method.GET, urls,null,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", String.valueOf(response));
                progressDialog.dismiss();
                try {
                    // The status code is read as a string and compared as text, so a reply without
                    // "code" throws here and ends in the catch that shows the server-error dialog.
                    String code = response.getString("code").toString();

                    // Each getString or getBoolean below throws if its key is missing, so a
                    // partial 200 reply fills only the fields read before the missing key and then
                    // shows the server-error dialog.
                    if (code.equals("200")) {
                        Interest = response.getString("Interest").toString();
                        tenure = response.getString("Tenure").toString();
                        prematureamount = response.getString("prematureamount").toString();
                        MaturityAmount = response.getString("MaturityAmount").toString();
                        Penalty_per = response.getString("Penalty_per").toString();
                        FDAmount = response.getString("FDAmount").toString();
                        FDId = response.getString("FDId").toString();
                        // getBoolean also accepts the strings "true" and "false", and throws for
                        // any other value.
                        IsFlexible = response.getBoolean("IsFlexible");
                        Charges= response.getString("Charges");
                        // FrequencyDescription is the last field read, so when it is non-null
                        // every field above was set; confirmDetails relies on this.
                        FrequencyDescription = response.getString("FrequencyDescription").toString();
                        matureamountTv.setText(" "+MaturityAmount);
                        prematureamountTv.setText(" "+prematureamount);
                        // The same interest rate is shown on both the maturity and the premature
                        // lines.
                        matureintrestTv.setText("\ufeff@ "+Interest + "% ");
                        prematureintrestTv.setText("\ufeff@ "+Interest + "% ");
                        penaltyTv.setText("-"+Penalty_per+"% Penalty");

                    }
                    else if (code.equals("403")){
                        String msg = response.getString("Title");
                        String msg1 = response.getString("Message");
                        // The 18 given here matches the "18" case in callback, which sends the
                        // user to First.
                        alertdialogs.customAlertDialog(CloseFdActivity.this,msg,msg1,18,"Ok","");
                    }
                    else {
                        alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                    Log.e("error", String.valueOf(e));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request shows the server-error dialog when a network is present and the
                // no-internet dialog otherwise.
                if (alertdialogs.isNetworkAvailable(CloseFdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                    Log.e("error", String.valueOf(error));
                }
                else {
                    alertdialogs.internetconnectionerrorshow(CloseFdActivity.this,1);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Content-Type", "application/x-www-form-urlencoded");/////////////content type

                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }
        };
        requests.setShouldCache(false);                                                      /////////set cache
        // Converts 20 seconds to 20000 ms for the socket timeout.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);                       /////time out is 20s
        // With zero retries a timed-out request is not sent again, so the backoff multiplier never
        // applies.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        requests.setRetryPolicy(policy);                                                    //////retry policy set
        // All three requests go through the same shared queue from MySingleton.
        MySingleton.getInstance(this).addToRequestQueue(requests);
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // The activity is finished first, so the false return is not used to navigate anywhere.
        return false;
    }



    private void confirmDetails(){
        // A null FrequencyDescription means getDetails has not fully succeeded; stopping here also
        // keeps the replace call in the URL below from failing on null.
        if (FrequencyDescription == null) {
            alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cancel Fd. Please wait...");
        progressDialog.show();               ///////Dialog for show pop up message
        String phoneno = sharedPref.getString("phoneNum", "");
        // Spaces are removed from the description before it goes into the query, so a value like
        // "Monthly Payout" is sent as "MonthlyPayout".
        String urls =UrlConstant.BASE_URL + "createOTPFDCancelv1_6_5?membarId=" + memberID + "&mobileno=" + phoneno + "&fdAccountNo=" + fdno + "&fdAmount="+FDAmount+"&desc="+FrequencyDescription.replace(" ","")+"&tenure="+tenure+"&interest="+Interest;





        JsonObjectRequest requests = new JsonObjectRequest(Request.Method.GET, urls,null,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    String code = response.getString("code").toString();

                    if (code.equals("200")) {

                        // The reference number must be kept because closefddetail sends it with
                        // the OTP; the dialog opens only after it is stored.
                        refNo = response.getString("refNo").toString();
                        Log.e("reference",refNo);
                        succesotp();

                    }
                    else if (code.equals("403")){
                        String msg = response.getString("Title");
                        String msg1 = response.getString("Message");
                        alertdialogs.customAlertDialog(CloseFdActivity.this,msg,msg1,18,"Ok","");
                    }
                    else {
                        alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(CloseFdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                }
                else {
                    alertdialogs.internetconnectionerrorshow(CloseFdActivity.this,1);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Content-Type", "application/x-www-form-urlencoded");/////////////content type

                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }
        };
        requests.setShouldCache(false);                                                      /////////set cache
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);                       /////time out is 20s
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        requests.setRetryPolicy(policy);                                                    //////retry policy set
        MySingleton.getInstance(this).addToRequestQueue(requests);
    }


    /**
     * Each call shows a new dialog instance, both after an OTP request and from callback on code
     * "8".
     */
    private void succesotp() {
        DialogFragment FrgetOTP = new OTPDialogFragment();
        FrgetOTP.show(fragmentmagar, "fragment_edit_name");
    }
    /**
     * The premature amount, not MaturityAmount, is sent to the success screen under the "Maturity"
     * key, along with the penalty and charges from getDetails.
     */
    private void successdialog() {
        Intent backintent = new Intent(CloseFdActivity.this, RdCloseSuccess.class);
        backintent.putExtra("Maturity",prematureamount);
        backintent.putExtra("penalty",Penalty_per);
        backintent.putExtra("Charges",Charges);
        startActivity(backintent);

    }

    @Override
    public void sendotplistener(String otp) {
        // Only a string of exactly 5 characters is sent on; for example "1234" shows the alert
        // below, and the characters are not checked to be digits.
        if(!otp.isEmpty() && otp.length() == 5) {
            try {
                closefddetail(otp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else {
            alertdialogs.customAlertDialog(CloseFdActivity.this,"OTP verification", "Please enter the 5 digit OTP",8,"Done","");

        }
    }


    private void closefddetail(String otp) throws JSONException {
        // The withdraw date is today on the device clock and time zone, formatted like 2-digit
        // month and day after the 4-digit year.
        String dateString  = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final JSONObject param = new JSONObject();
        param.put("FDId", FDId);
        param.put("membarId", memberID);
        param.put("fdnum", fdno);
        param.put("Interest", Interest);
        param.put("Tenure", tenure);
        param.put("prematureamount", prematureamount);
        param.put("Penalty_per", Penalty_per);
        param.put("MaturityAmount", MaturityAmount);
        param.put("FDAmount", FDAmount);
        param.put("otp", otp);
        param.put("refno", refNo);
        // IsFlexible is stored as a JSON boolean, while the other figures are sent as the strings
        // getDetails read.
        param.put("IsFlexible", IsFlexible);
        param.put("FrequencyDescription", FrequencyDescription);
        param.put("WithdrawDate", dateString);
        // Sent as the number 1 rather than a boolean.
        param.put("IsPreClosed", 1);

        Log.e("Value", param.toString());



        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cancel Fd. Please wait...");
        progressDialog.show();
        String urls= UrlConstant.BASE_URL+"ConfirmgetCancelFDv1_6";

        Log.e("url",urls);
        // POST with the JSON body above; the headers leave out Content-Type because
        // JsonObjectRequest supplies its own JSON body content type.
        JsonObjectRequest requests = new JsonObjectRequest(Request.Method.POST, urls,param,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("aa", response.toString());
                progressDialog.dismiss();
                try {
                    String code = response.getString("code").toString();

                    // Only a code of "200" opens the success screen; every other code shows a
                    // dialog and leaves this screen open.
                    if (code.equals("200")) {

                        Log.e("Fd", "Fd Close success");
                        successdialog();
                    }

                    else if (code.equals("306")) {//OTP EXPIRED
                        // The expired-OTP dialog passes "Done" as the last button argument, while
                        // the invalid-OTP and insufficient-funds dialogs pass it as the first.
                        alertdialogs.customAlertDialog(CloseFdActivity.this,"OTP verification","The entered OTP has expired.",8,"","Done");

                    }
                    else if (code.equals("307")) {//Invalid OTP
                        alertdialogs.customAlertDialog(CloseFdActivity.this,"OTP verification","The entered OTP is invalid.",8,"Done","");

                    }
                    else if (code.equals("305")) {//Insufficient funds
                        alertdialogs.customAlertDialog(CloseFdActivity.this,"Insufficient funds","Your account has insufficient funds.",8,"Done","");

                    }
                    else if (code.equals("403")){
                        String msg = response.getString("Title");
                        String msg1 = response.getString("Message");
                        alertdialogs.customAlertDialog(CloseFdActivity.this,msg,msg1,18,"Ok","");
                    }
                    else {
                        alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(CloseFdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CloseFdActivity.this,1);
                }
                else {
                    alertdialogs.internetconnectionerrorshow(CloseFdActivity.this,1);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }
        };
        requests.setShouldCache(false);                                                      /////////set cache
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);                       /////time out is 20s
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        requests.setRetryPolicy(policy);                                                    //////retry policy set
        MySingleton.getInstance(this).addToRequestQueue(requests);

    }



    @Override
    public void resentotplistener(String otp) {

        String url1 =UrlConstant.BASE_URL + "ResendOTPFDCancelv1_6?membarId=" + memberID + "&mobileno=" + sharedPref.getString("phoneNum", "") + "&fdAccountNo=" + fdno +"&fdAmount="+FDAmount+"&desc="+FrequencyDescription.replace(" ","")+"&tenure="+tenure+"&interest="+Interest;
        // ResendOtp reports the new reference number through onResult below.
        new ResendOtp(this).resendotptomobile(url1,linearlayout,this);
    }



    @Override
    public void callback(String msg) {

        // matches needs the whole string to equal the pattern, so only "8" reopens the OTP dialog;
        // this is the number passed by the OTP and funds alerts in sendotplistener and
        // closefddetail.
        if (msg.matches("8")) {
            succesotp();
        }
        else if (msg.matches("18")) {
            // On "18", the number passed with every 403 reply, the user is sent to First with
            // CLEAR_TOP, so activities above an existing First in the task are removed.
            Intent intent = new Intent(CloseFdActivity.this,First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onResult(String responsedata) {
        // Overwrites the reference from the first OTP request, so closefddetail always sends the
        // reference of the most recent OTP.
        refNo = responsedata;

    }
}
