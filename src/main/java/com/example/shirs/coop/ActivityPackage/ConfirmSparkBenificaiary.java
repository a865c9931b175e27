/*
 * Confirms a beneficiary whose details arrive as Intent extras, then adds it in two server steps.
 * onCreate loads stored login values and the extras and shows them. setsubmit sends a GET that
 * asks the server for an OTP and keeps the returned refNo in a field. The OTP dialog passes the
 * typed code to sendotplistener, which sends it with that refNo to a second endpoint, or it asks
 * for a new code through resentotplistener. Outcomes are shown through Basesalertdialog, and
 * callback uses a code string to reopen the OTP dialog or open another screen.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Fragment.OTPDialogFragment;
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

import org.json.JSONObject;

/**
 * Listens for OTP dialog submit and resend and for ShowListenerResponse callbacks. The refno field
 * links the OTP request to the later create and resend calls, so both depend on setsubmit having
 * first received code 200.
 */
public class ConfirmSparkBenificaiary extends AppCompatActivity implements OTPDialogFragment.sendotplistener, OTPDialogFragment.resendotplistener, ShowListenerResponse{
    /**
     * Sparkpasscode, SparkpasscodeType and Token are read once from shared preferences and sent as
     * headers on both requests. refno stays null until the OTP request succeeds.
     */
    private String name,phone,accountType,refno,patnerormobile,state,Sparkpasscode,SparkpasscodeType,Token;
    private SharedPreferences sharedPref;
    private LinearLayout linearlayout;
    /**
     * Read from shared preferences in onCreate, or an empty string if the key is absent; it goes
     * into URLs and the SPARK_KEY_ID header.
     */
    private String memberID;
    private FragmentManager fragmentmagar;
    private Basesalertdialog alertdialogs;
    private String memberid;
    private TextView nameTv,phoneTv,stateTv;
    /**
     * True only when accountType is exactly "SavingsAccount"; it is sent as "true" or "false" in
     * the resend URL.
     */
    private boolean isSavings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_spark_benificaiary);
        // Locale.setDefault changes the default locale for the whole process, not only this
        // screen, so later default-locale formatting anywhere in the app uses en-IN.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(ConfirmSparkBenificaiary.this);
        linearlayout=findViewById(R.id.confirmbenificarylayout);
        fragmentmagar=getSupportFragmentManager();
        sharedPref = getSharedPreferences("userLoggedIn",Context.MODE_PRIVATE);
        // Must run before any URL is built, because both requests and the resend URL start with
        // UrlConstant.BASE_URL. If "urlstate" is missing, an empty string is passed.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        memberID = sharedPref.getString("memberID","");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token = sharedPref.getString("Token","");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Confirm details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        nameTv = findViewById(R.id.name);
        phoneTv = findViewById(R.id.phonenumber);
        stateTv = findViewById(R.id.state);

        // The extras "accounttype" and "state" are used with matches, and "name" and "phone" with
        // replace in later URLs, so each must be non-null or those calls throw a
        // NullPointerException.
        Intent intent = getIntent();
        name=intent.getStringExtra("name");
        phone=intent.getStringExtra("phone");
        state=intent.getStringExtra("state");
        accountType=intent.getStringExtra("accounttype");
        patnerormobile=intent.getStringExtra("id");

        nameTv.setText(name);
        // String.matches needs the whole string to match the pattern, so only the exact value
        // "SavingsAccount" counts as savings. Any other value, such as "Current", is shown as a
        // business account ID.
        if(accountType.matches("SavingsAccount")){
            phoneTv.setText(" Phone number :"+patnerormobile);
            isSavings=true;
        }
        else {
            phoneTv.setText(" Business Account ID :"+patnerormobile);
            isSavings=false;
        }
        // Only "MH" and "KA" set the state line. Any other code leaves the TextView with the text
        // from the layout.
        if(state.matches("MH")){
            stateTv.setText("State: Maharashtra (Northfield Mutual Savings Group)");

        }else if(state.matches("KA")){
            stateTv.setText("State: Karnataka (Northfield Mutual Savings Union");

        }

    }

        /**
         * The single View parameter fits the layout onClick signature. Starts step one: the server
         * sends an OTP and returns a refNo for the later create call.
         */
        public void setsubmit(View view){
        final ProgressDialog progressDialog = new ProgressDialog(ConfirmSparkBenificaiary.this);
        progressDialog.setMessage("Adding new beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. Each response path and the error path close
        // it before doing anything else, so it never stays on screen after a reply or a failure.
        progressDialog.show();
           // Spaces are altered in the query values, which are then URL-encoded. A name "New
           // Member" is sent as "New_Member", and a phone "12 34" as "1234".
           final String url= UrlConstant.BASE_URL+"otpCreateForBeneficiaryV1_3?membarId="+memberID+"&ifscCode=&benificiaryAccNo="+Uri.encode(patnerormobile)+"" +
                   "&benificiaryName="+Uri.encode(name.replace(" ","_"))+"&phoneNo="+Uri.encode(phone.replace(" ",""))+"&email=&isPrimaryAccunt=false&isWithInCoop=true&TransType=4" +
                   "&memberOf="+state;
            Log.e("aa",url);
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.cancel();
                            try {
                                // getString throws JSONException if "code" is missing. The catch
                                // below then shows the connection error dialog instead of
                                // crashing.
                                String responseCode = response.getString("code").toString();

                                if (responseCode.equals("200")){

                                    // Stored in a field rather than passed along, because the OTP
                                    // dialog reports back through sendotplistener and
                                    // resentotplistener, which have no other way to reach it.
                                    refno = response.getString("refNo").toString();
                                    successotp();
                                }
                                else if (responseCode.equals("403")){
                                    // Code 18 is passed here and handled in callback, which opens
                                    // First.
                                    alertdialogs.customAlertDialog(ConfirmSparkBenificaiary.this, response.getString("Title"),response.getString("Message"), 18, "Ok", "");

                                }
                                else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)){
                                    new android.app.AlertDialog.Builder(ConfirmSparkBenificaiary.this)
                                            .setTitle("Beneficiary exists")
                                            .setCancelable(false)
                                            .setMessage("This beneficiary has already been added")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                  
                                                }
                                            })

                                            .create().show();
                                  
                                }
                                else {
                                    // For any code not handled above, connectivity is checked at
                                    // that moment. With a network, the server error is shown;
                                    // without one, the no-internet message is shown.
                                    if (Basesalertdialog.isNetworkAvailable(ConfirmSparkBenificaiary.this)) {
                                        alertdialogs.serverconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                                    }
                                    else {
                                        alertdialogs.internetconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                                    }
                                }
                            } catch (Exception e) {
                                if (Basesalertdialog.isNetworkAvailable(ConfirmSparkBenificaiary.this)) {
                                    alertdialogs.serverconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                                }
                                else{
                                    alertdialogs.internetconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
                    if (Basesalertdialog.isNetworkAvailable(ConfirmSparkBenificaiary.this)) {
                        alertdialogs.serverconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                    }
                    else{
                        alertdialogs.internetconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                    }
                }

            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same five headers are built again by the create request below. The
                    // credentials come from the fields loaded in onCreate, so they reflect
                    // preferences at the time the screen opened.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("SPARK_KEY_ID", memberID);
                    headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                    headers.put("TOKEN",Token);
                    return headers;
                }
            };
            // Caching is off, so a repeated tap always reaches the server and never replays an old
            // OTP response.
            request.setShouldCache(false);
            // Timeout 20 s becomes 20000 ms, and max retries is 0. A slow server therefore goes
            // straight to onErrorResponse after one attempt, and no second OTP request is sent.
            request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(this).addToRequestQueue(request);

        }
    /**
     * Called after a successful OTP request and again from callback with code 10, so the user can
     * re-enter the code after an expired or invalid OTP message.
     */
    private void successotp(){
        OTPDialogFragment dialog =new OTPDialogFragment();
        dialog.show(fragmentmagar, "fragment_edit_name");
    }

    /**
     * Step two. It is reached only from sendotplistener once the OTP passes the length check. It
     * sends the same beneficiary fields as setsubmit plus otp, refNo and accountType, but no
     * TransType.
     */
    private void addBankbenificiaryacoount(final String otp, final String refNo) {

        final ProgressDialog progressDialog = new ProgressDialog(ConfirmSparkBenificaiary.this);
        progressDialog.setMessage("Adding new beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String url=UrlConstant.BASE_URL + "createBeneficiaryV1_3?membarId=" +
                memberID + "&ifscCode=&benificiaryAccNo=" + Uri.encode(patnerormobile) + "&benificiaryName=" +
                Uri.encode(name.replace(" ", "_")) + "&phoneNo=" + Uri.encode(phone.replace(" ", ""))
                + "&email=&isPrimaryAccunt=false&isWithInCoop=true&otp=" + otp + "&refNo=" + refNo +
                "&accountType=" + accountType + "&memberOf=" + state;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    String responseCode ;
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();

                        try {
                            // responseCode is a field of this listener. The exists, 306 and 307
                            // branches reset it to null after showing their dialog.
                            responseCode = response.getString("code").toString();

                            if (responseCode.equals("200")){
                               sucess();
                            }
                            else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)){
                                // The exists, expired-OTP and invalid-OTP dialogs all pass code
                                // 10, which callback maps back to successotp to show the OTP
                                // dialog again.
                                alertdialogs.customAlertDialog(ConfirmSparkBenificaiary.this, "Beneficiary exists","This beneficiary has already been added.", 10, "", "Done");
                                responseCode=null;
                            }
                            else if (responseCode.equals("306")){
                                alertdialogs.customAlertDialog(ConfirmSparkBenificaiary.this, "OTP verification","The entered OTP has expired.", 10, "Done", "");
                                responseCode=null;
                            }
                            else if (responseCode.equals("307")){
                                alertdialogs.customAlertDialog(ConfirmSparkBenificaiary.this, "OTP verification","The entered OTP is invalid.", 10, "Done", "");
                                responseCode=null;
                            }
                            else if (responseCode.equals("403")){
                                alertdialogs.customAlertDialog(ConfirmSparkBenificaiary.this, response.getString("Title"),response.getString("Message"), 18, "Ok", "");

                            }
                            else {
                                // Unlike setsubmit, an unknown code or a parse failure here always
                                // shows the server error dialog, with no connectivity check. Only
                                // the Volley error path below checks the network.
                                alertdialogs.serverconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                            }
                        } catch (Exception e) {

                            alertdialogs.serverconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(ConfirmSparkBenificaiary.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                }
                else{
                    alertdialogs.internetconnectionerrorshow(ConfirmSparkBenificaiary.this, 1);
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN",Token);

                return headers;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(request);

    }
    /**
     * Passes code 8, which callback maps to TransferSdkActivity.
     */
    private void sucess() {
        alertdialogs.customAlertDialog(ConfirmSparkBenificaiary.this, R.mipmap.tick,"Beneficiary success", "Beneficiary created successfully.", 8, "Done", "");
    }
    @Override
    public void sendotplistener(String otp) {
        // Length is the only check. "1234" and "123456" are rejected, while any five characters,
        // such as "12345", are sent with the stored refno.
        if (otp.isEmpty()||otp.length()!=5){
            alertdialogs.customAlertDialog(ConfirmSparkBenificaiary.this, "OTP verification","Please enter the 5 digit OTP.", 10, "Done", "");
        }
        else{
            addBankbenificiaryacoount(otp,refno);
        }


    }

    @Override
    public void resentotplistener(String otp) {
        // Rebuilds the beneficiary fields with the same encoding as setsubmit, so the server sees
        // matching values. Spaces are stripped from memberID, refno must already be set, and
        // isSavings becomes "true" or "false" in the query.
        String resendotpurl = UrlConstant.BASE_URL+"resendOtpForAddBenef?custId=" + memberID.replace(" ", "") +
                "&refNo=" + refno + "&benefAccountNum=" + Uri.encode(patnerormobile) +
                "&benefName=" + Uri.encode(name.replace(" ", "_"))+ "&isSavings=" + isSavings;
        Log.e("aa",resendotpurl);
        // A new ResendOtp is created for each resend and given this activity and the root layout.
        // The request is sent from there.
        new ResendOtp(ConfirmSparkBenificaiary.this).resendotptomobile(resendotpurl,linearlayout);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes this screen, so the back arrow returns to whatever activity is below it in the
        // stack.
        finish();
        return false;
    }


    @Override
    public void callback(String code) {
        // Codes mirror those passed to customAlertDialog in this class: 10 after OTP or exists
        // messages, 8 after success, 18 after a 403 reply. matches needs a full match, so "10"
        // does not trigger the "1" or "18" branches.
        if (code.matches("10")){
            successotp();

        }
        else if(code.matches("8")){
            Intent homeIntent = new Intent(this, TransferSdkActivity.class);
            // CLEAR_TOP with SINGLE_TOP: if TransferSdkActivity is already in the stack, every
            // activity above it, including this one, is finished. The existing instance then
            // receives the intent instead of being recreated.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(homeIntent);

        }
        else if(code.matches("18")){
            // CLEAR_TOP with NEW_TASK opens First, clearing any activities above an existing First
            // in its task.
            Intent homeIntent = new Intent(this, First.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
        else{
            // Every other code, including the 1 passed to the connection error dialogs, goes here
            // to BottomNavigationActivty with the same flags as the First branch.
            Intent homeIntent = new Intent(this, BottomNavigationActivty.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }

    }
}
