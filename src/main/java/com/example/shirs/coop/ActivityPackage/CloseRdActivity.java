/*
 * Closes a recurring deposit in three server steps, each started by the user or by the step
 * before. onCreate loads session values from the userLoggedIn preferences and calls getDetails,
 * which fetches the deposit's amounts, rates and penalty into fields and shows them. Tapping close
 * calls confirmDetails to request an OTP; the returned reference is kept in refNo and the OTP
 * dialog opens. The dialog hands the typed code back through sendotplistener, and closefddetail
 * posts it with the fetched fields, opening RdCloseSuccess on code 200. Resending goes through
 * ResendOtp, which returns a new reference via onResult and a result string via callback.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the OTP dialog's send and resend actions, for ResendOtp's new reference
 * and for the result string handled in callback, so all replies come back into this one instance
 * and its shared fields.
 */
public class CloseRdActivity extends AppCompatActivity implements ShowListenerResponse, OTPDialogFragment.resendotplistener, OTPDialogFragment.sendotplistener, ResendOtp.ResultListener {
    /**
     * Interest through RDId are filled by getDetails from the server reply and later sent back
     * unchanged in the OTP and close requests; refNo comes from confirmDetails or onResult; the
     * Spark values and Token come from preferences and go into every request header.
     */
    private String Interest, Sparkpasscode, SparkpasscodeType, Token, rdno, memberID, MaturityAmount, RDAmount, prematureamount, Charges, FrequencyDescription, refNo, tenure, RDId;
    private TextView matureamountTv, prematureamountTv, prematureintrestTv, matureintrestTv, penaltyTv, closefdTv;
    private TextView dontclosefdTv;
    private LinearLayout linearlayout;
    private Basesalertdialog alertdialogs;
    private FragmentManager fragmentmagar;
    private SharedPreferences sharedPref;
    /**
     * Holds the server's IsBreakable flag and is posted back under that same key when closing.
     */
    private boolean IsFlexible;
    /**
     * Penalty percentage as text, shown in penaltyTv and passed on to the success screen.
     */
    private String Penalty_per;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_rd);
        // Locale.setDefault changes the default for the whole process, so it also governs the
        // SimpleDateFormat built later in closefddetail.
        Locale.setDefault(new Locale("en", "IN"));
        fragmentmagar = getSupportFragmentManager();
        linearlayout = findViewById(R.id.closefdlayout);
        alertdialogs = new Basesalertdialog(this);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Runs before getDetails so that UrlConstant.BASE_URL, read when each request URL is
        // built, reflects the saved urlstate.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Close RD");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        // The deposit number comes from the launching Intent extra "Rdno" and is used in every
        // request; if the extra is absent it stays null and "null" is placed in the URLs.
        rdno = getIntent().getStringExtra("Rdno");
        matureamountTv = findViewById(R.id.maturityamount);
        prematureamountTv = findViewById(R.id.prematurityamount);
        matureintrestTv = findViewById(R.id.matureintrest);
        prematureintrestTv = findViewById(R.id.prematureintrest);
        penaltyTv = findViewById(R.id.penalty);
        closefdTv = findViewById(R.id.closefd);
        closefdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FrequencyDescription stays null until getDetails succeeds, so taps before the
                // details load, or after a failed load, do nothing.
                if (FrequencyDescription != null) {
                    confirmDetails();
                }
            }
        });
        getDetails();
    }


    /**
     * Fills the fields that confirmDetails and closefddetail send. Close does nothing until this
     * has answered with 200 and every field has been read, since FrequencyDescription is set last.
     */
    private void getDetails() {
        /**
         * This function will fetch the rd details
         */
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.show();
        // Query values are appended as they are, without URL encoding.
        String url = UrlConstant.BASE_URL + "getCancelRD?membarId=" + memberID + "&rdNo=" + rdno;
        Log.e("aaa", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    String code = response.getString("code").toString();
                    Log.e("response", response.toString());
                    // matches takes a regex, but "200" has no special characters, so this behaves
                    // like equals on the whole string.
                    if (code.matches("200")) {
                        Interest = response.getString("Interest");
                        tenure = response.getString("Tenure");
                        prematureamount = response.getString("prematureamount").toString();
                        MaturityAmount = response.getString("MaturityAmount").toString();
                        RDId = response.getString("RDId").toString();
                        RDAmount = response.getString("RDAmount").toString();
                        Penalty_per = response.getString("Penalty").toString();
                        // getBoolean accepts a JSON boolean or the strings "true"/"false"; any
                        // other value throws and lands in the catch below.
                        IsFlexible = response.getBoolean("IsBreakable");
                        Charges = response.getString("BreakableCharges");
                        String PrematureInterest = response.getString("BreakableInterest");
                        FrequencyDescription = response.getString("Description").toString();
                        // Each amount is shown after one leading space; for example, a Penalty of
                        // "2" makes penaltyTv read "-2% Penalty".
                        matureamountTv.setText(" " + MaturityAmount);
                        prematureamountTv.setText(" " + prematureamount);
                        matureintrestTv.setText("\ufeff@ " + Interest + "% ");
                        prematureintrestTv.setText("\ufeff@ " + PrematureInterest + "% ");
                        penaltyTv.setText("-" + Penalty_per + "% Penalty");
                    } else if (code.equals("403")) {
                        String title = response.getString("Title");
                        String alertmessage = response.getString("Message");
                        alertdialogs.customAlertDialog(CloseRdActivity.this, title, alertmessage, 18, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request shows the server error dialog when a network is reported and
                // the internet error dialog otherwise.
                if (alertdialogs.isNetworkAvailable(CloseRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CloseRdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // A timeout of 20 seconds with zero retries means Volley sends this request once and
        // reports a timeout to the error listener instead of resending.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, so onCreate returns before the fields are filled;
        // Volley delivers the reply on the main thread, where the views are updated.
        MySingleton.getInstance(CloseRdActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes this screen on the toolbar's up arrow instead of navigating to a parent
        // activity.
        finish();
        return false;
    }

    private void confirmDetails() {
        /**
         * This function will request an otp for closing the rd
         */

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cancel Rd. Please wait...");
        progressDialog.show();
        String mobileno = sharedPref.getString("phoneNum", "");
        // Reuses RDAmount, tenure and Interest from getDetails and always sends desc=Endofterm;
        // the same query shape is used for the resend URL in resentotplistener.
        String url = UrlConstant.BASE_URL + "createOTPRDCancel?membarId=" + memberID + "&mobileno=" + mobileno + "&RdAccountNo=" + rdno + "&RdAmount=" + RDAmount + "&desc=Endofterm&tenure=" + tenure + "&interest=" + Interest;
        Log.e("SGDSHH", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    String code = response.getString("code").toString();
                    if (code.equals("200")) {
                        // The reference from this reply is kept so closefddetail can send it as
                        // refno together with the OTP.
                        refNo = response.getString("refNo").toString();
                        succesotp();
                    } else if (code.equals("403")) {
                        String title = response.getString("Title");
                        String alertmessage = response.getString("Message");
                        alertdialogs.customAlertDialog(CloseRdActivity.this, title, alertmessage, 18, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(CloseRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CloseRdActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CloseRdActivity.this).addToRequestQueue(jsonObjectRequest);

    }

    private void succesotp() {
        /**
         * This fuction will show the otp dialog
         */
        OTPDialogFragment editNameDialog = new OTPDialogFragment();
        // A new OTPDialogFragment is created each time, so reopening after a resend or an OTP
        // error shows a fresh dialog.
        editNameDialog.show(fragmentmagar, "fragment_edit_name");
    }

    private void successdialog() {
        /**
         * This fuction will open the success screen
         */
        Log.e("success", "sjkskskl");
        // The success screen receives prematureamount under "Maturity", along with the penalty
        // percentage and the breakable charges from getDetails.
        Intent i = new Intent(CloseRdActivity.this, RdCloseSuccess.class);
        i.putExtra("Maturity", prematureamount);
        i.putExtra("penalty", Penalty_per);
        i.putExtra("Charges", Charges);
        startActivity(i);
        Log.e("success", "sjkskskl");
    }

    @Override
    public void sendotplistener(String otp) {
        /**
         * This function will get the entered otp
         */
        if (!otp.isEmpty() && otp.length() == 5) {
            try {
                // closefddetail throws JSONException only while building the body, before the
                // progress dialog or the request exist, so a failure there is just logged.
                closefddetail(otp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            alertdialogs.customAlertDialog(CloseRdActivity.this, "OTP verification", "Please enter the 5 digit OTP", 8, "Done", "");
        }
    }

    /**
     * Posts every value gathered by getDetails plus the OTP and refNo; if refNo was replaced by
     * onResult after a resend, the newer reference is sent.
     */
    private void closefddetail(String otp) throws JSONException {
        /**
         * This function will call to close the rd
         */
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // The withdrawal date is today on the device clock, formatted as a four-digit year, month
        // and day joined by hyphens.
        String currentDate = df.format(date);
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("RDId", RDId);
        jsonBody.put("membarId", memberID);
        jsonBody.put("Rdnum", rdno);
        jsonBody.put("Interest", Interest);
        jsonBody.put("Tenure", tenure);
        jsonBody.put("prematureamount", prematureamount);
        jsonBody.put("Penalty",Penalty_per);
        jsonBody.put("MaturityAmount", MaturityAmount);
        jsonBody.put("RDAmount", RDAmount);
        jsonBody.put("otp", otp);
        jsonBody.put("refno", refNo);
        jsonBody.put("IsBreakable", IsFlexible);
        jsonBody.put("FrequencyDescription", FrequencyDescription);
        jsonBody.put("WithdrawDate", currentDate);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cancel Rd. Please wait...");
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "ConfirmgetCancelRD";
        // Passing a JSONObject body makes JsonObjectRequest send it as JSON with its own content
        // type, which is why the headers below leave out Content-Type.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("aa", response.toString());
                progressDialog.dismiss();
                try {
                    String code = response.getString("code").toString();
                    // Codes 306, 307 and 305 are mapped to fixed OTP-expired, OTP-invalid and
                    // insufficient-funds messages; only 403 takes its title and message from the
                    // reply.
                    if (code.equals("200")) {
                        successdialog();
                    } else if (code.equals("306")) {
                        alertdialogs.customAlertDialog(CloseRdActivity.this, "OTP verification", "The entered OTP has expired.", 8, "", "Done");

                    } else if (code.equals("307")) {
                        alertdialogs.customAlertDialog(CloseRdActivity.this, "OTP verification", "The entered OTP is invalid.", 8, "Done", "");

                    } else if (code.equals("305")) {
                        alertdialogs.customAlertDialog(CloseRdActivity.this, "Insufficient funds", "Your account has insufficient funds.", 8, "Done", "");
                    } else if (code.equals("403")) {
                        String title = response.getString("Title");
                        String alertmessage = response.getString("Message");
                        alertdialogs.customAlertDialog(CloseRdActivity.this, title, alertmessage, 18, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                    Log.e("hddjd", "kaksls");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(CloseRdActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CloseRdActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CloseRdActivity.this, 1);
                    Log.e("sjsjksk", "kaksls");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // Zero retries means a timed-out close request is not sent a second time by Volley.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CloseRdActivity.this).addToRequestQueue(jsonObjectRequest);

    }

    @Override
    public void resentotplistener(String otp) {
        String mobileno = sharedPref.getString("phoneNum", "");
        // Same query as confirmDetails but sent to ResendOTPRDCancel; the otp argument is not
        // used.
        String url = UrlConstant.BASE_URL + "ResendOTPRDCancel?membarId=" + memberID + "&mobileno=" + mobileno + "&RdAccountNo=" + rdno + "&RdAmount=" + RDAmount + "&desc=Endofterm&tenure=" + tenure + "&interest=" + Interest;
        // The activity is passed both as the Context and as the ResultListener, so the new
        // reference arrives in onResult.
        new ResendOtp(this).resendotptomobile(url,linearlayout,this);
    }

    @Override
    public void callback(String result) {
        // The strings "8" and "18" are the same numbers this class passes to customAlertDialog for
        // its OTP-related alerts and its 403 alerts; "8" reopens the OTP dialog, "18" returns to
        // First, and any other value does nothing.
        if (result.matches("8")) {
            succesotp();
        } else if (result.matches("18")) {
            Intent i = new Intent(CloseRdActivity.this, First.class);
            // CLEAR_TOP removes activities above an existing First in the task, and NEW_TASK lets
            // the start go to a new or matching task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onResult(String refNo) {
        // Replaces the reference from confirmDetails, so the next close request pairs the resent
        // OTP with its own reference.
        this.refNo = refNo;
        Log.e("refferal",refNo);
    }
}
