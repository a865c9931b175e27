/*
 * Drives the final step of adding or updating a member's own bank account as a beneficiary. It
 * shows the account number and IFSC passed in by intent and calls the server on submit. When the
 * intent's flag is 0, it first requests an OTP, keeps the returned reference number, starts a
 * ten-minute countdown and opens the OTP dialog; the entered OTP and that reference are then sent
 * to create the beneficiary. Any other flag sends one update request with no OTP step. Every
 * request is a Volley GET carrying the same four credential headers read from shared preferences
 * in onCreate, and results return through the listener methods at the end.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives OTP entry and resend requests from OTPDialogFragment, and dialog results from
 * ShowListenerResponse through callback.
 */
public class ConfirmMyBankBenificaiary extends AppCompatActivity implements OTPDialogFragment.sendotplistener, OTPDialogFragment.resendotplistener, ShowListenerResponse {
    private TextView accountnumber1Tv, ifsccode;
    private FragmentManager fragmentmagar;
    private SharedPreferences sharedPref;
    private String memberID, Sparkpasscode, SparkpasscodeType, Token;
    /**
     * Remaining countdown time in milliseconds, rewritten on every tick of the OTP timer.
     */
    private long millisUntilFinished1;
    /**
     * refno holds the reference returned with the OTP; sendotplistener and resentotplistener both
     * send it back, so CreateOtp must have set it before either runs.
     */
    private String accnum, ifsc, refno;
    private Basesalertdialog alertdialogs;
    private Button addbanksubmit;
    /**
     * Created at most once per activity, so reopening the OTP dialog does not restart the ten
     * minutes; cancelled in onDestroy.
     */
    private CountDownTimer countdowntimer;
    private String patnerormobile;
    private LinearLayout linearlayout;
    /**
     * Taken from the launching intent, defaulting to 0 when absent; 0 selects the OTP-and-create
     * path, any other value the direct update.
     */
    private int flag;
    private String accountType;
    private boolean isSavings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bank_benificaiary);
        // Sets the process-wide default locale to English (India) before any later text
        // formatting.
        java.util.Locale locale = new java.util.Locale("en", "IN");
        java.util.Locale.setDefault(locale);

        alertdialogs = new Basesalertdialog(ConfirmMyBankBenificaiary.this);
        linearlayout = findViewById(R.id.addbenifidetiallayout);
        fragmentmagar = getSupportFragmentManager();
        sharedPref = this.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // The base URL is restored from preferences here, so every URL built later in this
        // activity depends on this call having run first.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));

        // These values are read once and reused as request headers; an absent key yields an empty
        // string, not null.
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");

        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        Toolbar toolllllbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolllllbar);
        getSupportActionBar().setTitle("Confirm details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        accountnumber1Tv = (TextView) findViewById(R.id.accountnumber1);
        ifsccode = (TextView) findViewById(R.id.ifsccode1);
        addbanksubmit = (Button) findViewById(R.id.addbanksubmit);
        Intent getintent = getIntent();
        accnum = getintent.getStringExtra("accountnum");
        ifsc = getintent.getStringExtra("ifsc");
        flag = getintent.getIntExtra("flag", 0);
        accountnumber1Tv.setText(accnum);
        ifsccode.setText(ifsc);
addbanksubmit.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Which request runs depends only on flag.
        if (flag == 0) {
            CreateOtp("4");
        } else {
            updateotp("4");
        }

    }
});

    }

    /**
     * Sends an updateBeneficiary request for the stored account and IFSC, marked primary and
     * outside the cooperative. A 200 opens the success dialog, UrlConstant.BENFICIARY_EXIST or 300
     * shows an "already added" alert, and 403 shows the server's own Title and Message. Anything
     * else, including a reply with no code field, shows the server-error dialog.
     */
    private void updateotp(String code) {
        final ProgressDialog progressDialog = new ProgressDialog(ConfirmMyBankBenificaiary.this);
        progressDialog.setMessage("Updating details. Please wait...");
        progressDialog.setCancelable(false);
        // Non-cancellable so the user cannot act again until a response or error arrives; both
        // listeners cancel it before doing anything else.
        progressDialog.show();

        // Each variable value goes through encodeParam so spaces and symbols survive in the query
        // string; the fixed flags are written literally.
        String json1 = UrlConstant.BASE_URL + "updateBeneficiary?" + "membarId=" + encodeParam(memberID) + "&isPrimaryAccunt=true&isWithInCoop=false&beneficiaryAccNo=" + encodeParam(accnum) + "&IFSCCode=" + encodeParam(ifsc);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                json1, null, new Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        success();
                    } else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this, "Beneficiary exists", "This beneficiary has already been added.", 12, "", "Ok");
                    } else if (responseCode.equals("300")) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this, "Beneficiary exists", "This beneficiary has already been added.", 12, "", "Ok");
                    } else if(responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this,response.getString("Title"),response.getString("Message"),18,"Ok","");
                    } else {
                        alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                    }
                } catch (JSONException e) {
                    // A reply missing code, or a 403 reply lacking Title or Message, lands here
                    // because getString throws when the key is absent.
                    alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // Separates a failed call while connectivity is present (server-error dialog) from
                // no connectivity (internet-error dialog).
                if (alertdialogs.isNetworkAvailable(ConfirmMyBankBenificaiary.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);       //dynamic key
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);//dyanmic
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        // Caching is off so a repeated GET with the same URL always reaches the server.
        jsonObjectRequest.setShouldCache(false);
        // 20 000 ms timeout with zero retries: a slow reply fails once rather than being sent
        // again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ConfirmMyBankBenificaiary.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Shown only after a successful update; back and outside taps cannot dismiss it, and Done
     * returns to BottomNavigationActivty, clearing activities above it.
     */
    private void success() {


        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ConfirmMyBankBenificaiary.this);
        View view1 = LayoutInflater.from(ConfirmMyBankBenificaiary.this).inflate(R.layout.benificiary_update, null);
        builder.setCancelable(false);
        builder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                Intent intent = new Intent(ConfirmMyBankBenificaiary.this, BottomNavigationActivty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


        builder.setView(view1);
        builder.show();
    }

    /**
     * Asks the server to create an OTP for linking the account, with spaces stripped first, so
     * "1234 5678" is sent as 12345678. On 200 the refNo from the reply is stored before successotp
     * opens the OTP dialog, because the later create and resend calls both need it. Unlike
     * updateotp, a 300 code here falls through to the server-error dialog.
     */
    private void CreateOtp(String code) {
        final ProgressDialog progressDialog = new ProgressDialog(ConfirmMyBankBenificaiary.this);
        progressDialog.setMessage("Adding account. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The phone number is read from preferences on each call; name, email and memberOf are
        // sent empty and TransType is fixed at 4.
        String json1 = UrlConstant.BASE_URL + "otpCreateForBeneficiaryV1_3?" + "membarId=" + encodeParam(memberID) + "&ifscCode=" + encodeParam(ifsc.replace(" ", "")) + "&benificiaryAccNo=" + encodeParam(accnum.replace(" ", "")) + "&benificiaryName=&phoneNo=" + encodeParam(sharedPref.getString("phoneNum", "")) + "&email=&isPrimaryAccunt=true&isWithInCoop=false&TransType=4&memberOf=";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                json1, null, new Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        // Stored before the dialog opens so the OTP submitted from it is paired
                        // with this reference.
                        refno=response.getString("refNo").toString();
                    successotp();
                    } else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this, "Beneficiary exists", "This beneficiary has already been added.", 12, "", "Ok");
                    } else if(responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this,response.getString("Title"),response.getString("Message"),18,"Ok","");
                    } else {
                        alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                    }
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(ConfirmMyBankBenificaiary.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);       //dynamic key
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);//dyanmic
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ConfirmMyBankBenificaiary.this).addToRequestQueue(jsonObjectRequest);

    }

    private void failed() {


    }

    /**
     * Starts the ten-minute OTP countdown on first use and opens a new OTPDialogFragment each
     * time; the fragment reports back through sendotplistener and resentotplistener.
     */
    private void successotp() {

        if (countdowntimer == null) {
            // 600 000 ms total with a tick every 1 000 ms, i.e. ten minutes in one-second steps.
            countdowntimer = new CountDownTimer(600000, 1000) {

                public void onTick(long millisUntilFinished) {
                    millisUntilFinished1 = millisUntilFinished;
                    // Example: 125 000 ms left gives 125 seconds, then 2 minutes and 5 seconds.
                    int seconds = (int) (millisUntilFinished / 1000);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;

                }

                public void onFinish() {
                    // Runs once, when the ten minutes run out.
                    failed();

                }

            }.start();

        }
       OTPDialogFragment editNameDialogFragment = new OTPDialogFragment();

        editNameDialogFragment.show(fragmentmagar, "fragment_edit_name");
    }

    /**
     * Completes the add by sending the OTP with the reference from CreateOtp. A 200 shows the
     * success alert, and 307 or 306 report an invalid or expired OTP. BENFICIARY_EXIST and 403 are
     * handled as in the other requests, and other codes show the server error.
     */
    private void addBankbenificiaryacoount(String otptxt, String rfntxt) {


        final ProgressDialog progressDialog = new ProgressDialog(ConfirmMyBankBenificaiary.this);
        progressDialog.setMessage("Adding new beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // accountType, benificiaryName and phoneNo are sent empty here, while the OTP and
        // reference are encoded like the other values.
        String json1 = UrlConstant.BASE_URL + "createBeneficiaryV1_3?" + "membarId=" + encodeParam(memberID) + "&ifscCode=" + encodeParam(ifsc.replace(" ", ""))  + "&benificiaryAccNo=" + encodeParam(accnum.replace(" ", "")) + "&benificiaryName=" + "" + "&phoneNo=" + "" + "&email=&isPrimaryAccunt=true&isWithInCoop=false&otp=" + encodeParam(otptxt) + "&refNo=" + encodeParam(rfntxt) + "&accountType=&memberOf=";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                json1, null, new Response.Listener<JSONObject>() {
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        sucess();
                    } else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this, "Beneficiary exists", "This beneficiary has already been added.", 12, "", "Ok");
                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                    } else if(responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(ConfirmMyBankBenificaiary.this,response.getString("Title"),response.getString("Message"),18,"Ok","");
                    } else {
                        alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                    }
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(ConfirmMyBankBenificaiary.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ConfirmMyBankBenificaiary.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);       //dynamic key
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);//dyanmic
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }

        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(ConfirmMyBankBenificaiary.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * URL-encodes a query value as UTF-8 form data, e.g. "AB 12&3" becomes AB+12%263. A null input
     * becomes the literal text null because String.valueOf is applied first. UTF-8 support is
     * required on the Java platform, so the wrapped exception is not expected in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot run after the activity is gone.
        if (countdowntimer != null) {
            countdowntimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Success alert for the create path, shown with the tick icon, as opposed to success() for the
     * update path.
     */
    private void sucess() {

alertdialogs.customAlertDialog(this,R.mipmap.tick,"Bank account","Account added successfully.",10,"Ok","");
    }

    @Override
    public void sendotplistener(String otptxt) {

        if (!otptxt.isEmpty() && otptxt.length() == 5) {

            addBankbenificiaryacoount(otptxt, refno);
        } else {

            alertdialogs.customAlertDialog(this, "OTP verification", "Please enter the 5 digit OTP.", 8, "Ok", "");
        }
    }

    @Override
    public void resentotplistener(String value) {
        String resendotpLink = UrlConstant.BASE_URL + "resendOtpForAddingBank?" + "custId=" + encodeParam(memberID.replace(" ", "")) + "&refNo=" + encodeParam(refno) + "&mobile=" + encodeParam(sharedPref.getString("phoneNum", "")) + "&accountNum=" + encodeParam(accnum) + "&ismyBank=true&beneficiaryName=";
        new ResendOtp(this).resendotptomobile(resendotpLink,linearlayout);


    }

    @Override
    public void callback(String result) {

        if (result.matches("1")) {
            Intent intent = new Intent(ConfirmMyBankBenificaiary.this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_uo, R.anim.slide_in_up);
        } else if (result.matches("10")) {
            Intent intent = new Intent(ConfirmMyBankBenificaiary.this, MyBankAcount.class);
            startActivity(intent);
        } else if (result.matches("8") || result.matches("9")) {
            successotp();

        } else if (result.matches("18")){
            Intent intent = new Intent(ConfirmMyBankBenificaiary.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }
}
