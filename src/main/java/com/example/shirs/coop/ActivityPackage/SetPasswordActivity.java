/*
 * Runs the forgot-password flow: the user picks a state from a bottom sheet and enters a mobile
 * number, then the server is asked to start a reset and send an OTP, and the OTP dialog's result
 * is verified with a second request. The state choice is saved in the "userLoggedIn" preferences
 * and selects the base URL before the first request. The first request's success response supplies
 * memberId, which the verify and resend requests both need, so those only make sense after it.
 * OTPDialogFragment reports back through sendotplistener and resentotplistener, and the alert
 * dialogs report back through callback, which decides whether to reopen the OTP dialog, go on to
 * ConfirmPasswordActivity or go to First.
 */
package com.example.shirs.coop.ActivityPackage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Fragment.OTPDialogFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ResendOtp1;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SetPasswordActivity extends AppCompatActivity implements OTPDialogFragment.sendotplistener, OTPDialogFragment.resendotplistener , ShowListenerResponse{
    private FragmentManager fragmentmagar;
    private EditText mobilenum;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Basesalertdialog alertdialogs;
    /**
     * Filled from the server's JSON; memberId stays null until a "200" reset response arrives.
     */
    private String responseCode, memberId, refNo;
    private ItemAdapter1 mAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    /**
     * An empty string means no state has been chosen yet; setlogin1 blocks the request while it is
     * empty.
     */
    private String selectedstatename = "";
    private TextView statespinner;
    private TextView mobileerrormessage;
    private TextView stateerrormessage;
    private Snackbar snackbar;
    private CoordinatorLayout linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Makes en-IN the process-wide default locale, not only the locale of this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(this);
        // The same preferences file later gets State, urlstate, phoneNum and memberID.
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = sharedPref.edit();
        fragmentmagar = getSupportFragmentManager();
        linearLayout = findViewById(R.id.setpasswordlayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        mobilenum = findViewById(R.id.mobile1);
        mobileerrormessage = findViewById(R.id.mobileerrormessage);
        stateerrormessage = findViewById(R.id.stateerrormessage);
        statespinner = findViewById(R.id.statespinner);

        // Opening the picker also clears any error borders left by a failed submit.
        statespinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getnormalview();
                getBottomSheet();
            }
        });

        // Any edit to the number clears both error states, so the user no longer sees a red border
        // while retyping.
        mobilenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                getnormalview();
            }
        });

    }

    /**
     * Restores the normal background on both inputs and hides both error texts; it is called
     * before every new input attempt.
     */
    private void getnormalview() {
        statespinner.setBackgroundResource(R.drawable.edittextstyle);
        stateerrormessage.setVisibility(View.GONE);
        mobilenum.setBackgroundResource(R.drawable.edittextstyle);
        mobileerrormessage.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen directly; returning false leaves no further up-navigation to the
        // system.
        finish();
        return false;
    }


    /**
     * Submit handler for the button. It needs exactly 10 characters and a chosen state. The state
     * is checked first, so with an empty number and no state only the state error shows; the
     * number error appears after a state is picked.
     */
    public void setlogin1(View view) {
        String getmobilenum = mobilenum.getText().toString();
        if (!getmobilenum.isEmpty() && getmobilenum.length() == 10 && !TextUtils.isEmpty(selectedstatename)) {
            setlogin(getmobilenum);
        } else if (TextUtils.isEmpty(selectedstatename)) {
            statespinner.setBackgroundResource(R.drawable.error_text_border);
            stateerrormessage.setVisibility(View.VISIBLE);
        } else if (getmobilenum.isEmpty() || getmobilenum.length() != 10) {
            mobilenum.setBackgroundResource(R.drawable.error_text_border);
            mobileerrormessage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the reset request for the given number. A state other than the two listed keeps
     * whatever urlstate was stored before.
     */
    private void setlogin(final String getmobilenum) {

        // matches() is a whole-string regex match, so only the exact names that the bottom sheet
        // puts into selectedstatename are accepted.
        if (selectedstatename.matches("Karnataka")) {
            editor.putString("State", selectedstatename);
            editor.putString("urlstate", "KA");
            editor.commit();
        } else if (selectedstatename.matches("Maharashtra")) {
            editor.putString("State", selectedstatename);
            editor.putString("urlstate", "MH");
            editor.commit();
        }

        // The base URL must be set from the stored state code before the URL is built on the next
        // line; a null code is passed through if nothing was ever stored.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", null));
        String url = UrlConstant.BASE_URL + "resetPasswordByMobileNo?mobileNo=" + getmobilenum;
        final ProgressDialog progressDialog = new ProgressDialog(SetPasswordActivity.this);
        progressDialog.setMessage("Setting password. Please wait....");
        progressDialog.show();
        // GET with no body; the listener dismisses the progress dialog before it handles either a
        // success or an error.
        JsonObjectRequest forgotpasswordotp = new JsonObjectRequest(Request.Method.GET, url
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    // A missing "code", "refNo" or "custId" key makes getString throw, and the
                    // catch below shows the server-error dialog.
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        refNo = response.getString("refNo").toString();
                        editor.putString("phoneNum", getmobilenum);
                        memberId = response.getString("custId").toString();
                        editor.putString("memberID", memberId);
                        editor.commit();
                        // Opens the OTP dialog only after memberID has been committed, so the
                        // later verify and resend calls have a customer id.
                        success(memberId);
                    } else if (responseCode.equals("300")) {
                        // 12 is passed as the fourth argument here; callback only tests for "8"
                        // and "10", so on return this value falls through to starting First.
                        alertdialogs.customAlertDialog(SetPasswordActivity.this, "No User found", "It looks like no data was found. Please check what you have entered and try again later.", 12, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(SetPasswordActivity.this, 1);
                        responseCode = null;
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(SetPasswordActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request is reported as a server error when a network is available and
                // as a connectivity error otherwise.
                if (Basesalertdialog.isNetworkAvailable(SetPasswordActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(SetPasswordActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(SetPasswordActivity.this, 1);
                }


            }
        });
        // Caching is off so each request reaches the server; the retry policy allows a 20000 ms
        // timeout, 0 retries and a backoff multiplier of 1.
        forgotpasswordotp.setShouldCache(false);
        forgotpasswordotp.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(SetPasswordActivity.this).addToRequestQueue(forgotpasswordotp);
    }

    /**
     * Shows a new OTP dialog each time it runs; callback also uses it to reopen the dialog after a
     * failed verification.
     */
    private void success(String memberId) {
        OTPDialogFragment dialogFragment = new OTPDialogFragment();
        dialogFragment.show(fragmentmagar, "fragment_edit_name");
    }

    @Override
    public void sendotplistener(String otpnum) {

        // The OTP must be exactly 5 characters; for example "1234" shows the alert with 8, which
        // callback uses to reopen the OTP dialog.
        if (!otpnum.isEmpty() && otpnum.length() == 5) {
            VerifyOtp(memberId, otpnum);
        } else {
            alertdialogs.customAlertDialog(SetPasswordActivity.this, "OTP verification", "Please enter the 5 digit OTP.", 8, "Ok", "");
        }

    }

    /**
     * Sends the customer id and OTP as query parameters of a GET request; every outcome ends in an
     * alert dialog, and callback acts on it.
     */
    private void VerifyOtp(String memberNum, String OtpMessage) {
        String signupotpurl = UrlConstant.BASE_URL + "otpVerification?custId=" + memberNum + "&otp=" + OtpMessage;
        final ProgressDialog verifyprogressdiolag = new ProgressDialog(SetPasswordActivity.this);
        verifyprogressdiolag.setMessage("Verifying OTP. Please wait...");
        verifyprogressdiolag.show();
        JsonObjectRequest signupotp = new JsonObjectRequest(Request.Method.GET, signupotpurl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                verifyprogressdiolag.dismiss();

                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        // 10 is passed here, the value callback uses to move on to
                        // ConfirmPasswordActivity.
                        alertdialogs.customAlertDialog(SetPasswordActivity.this, "Forgot Password", "Otp Verified Succesfully.", 10, "Ok", "");
                    } else if (responseCode.equals("300")) {
                        // The "300", "307" and "306" outcomes all pass 8, so the user goes back to
                        // the OTP dialog to try again.
                        alertdialogs.customAlertDialog(SetPasswordActivity.this, "No Data", "No data found,please try again.", 8, "Ok", "");
                    } else if (responseCode.equals("307")) {
                        alertdialogs.customAlertDialog(SetPasswordActivity.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                    } else if (responseCode.equals("306")) {
                        alertdialogs.customAlertDialog(SetPasswordActivity.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(SetPasswordActivity.this, 1);

                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(SetPasswordActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                verifyprogressdiolag.dismiss();
                if (Basesalertdialog.isNetworkAvailable(SetPasswordActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(SetPasswordActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(SetPasswordActivity.this, 1);
                }
            }
        });
        signupotp.setShouldCache(false);
        signupotp.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(SetPasswordActivity.this).addToRequestQueue(signupotp);
    }

    @Override
    public void resentotplistener(String OtpResend) {
        // The resend uses the memberId stored from the reset response; the OtpResend argument is
        // not read.
        String resetotpurl = UrlConstant.BASE_URL + "resendOtppasswordv1_6?custId=" + memberId;
        ResendOtp1 resendOTP2 = new ResendOtp1(SetPasswordActivity.this);
        // The request itself is left to ResendOtp1, which gets the layout for any on-screen
        // message.
        resendOTP2.resendotptomobile(resetotpurl,linearLayout);
    }

    /**
     * Builds a new dialog and a new two-entry list each time it opens, so there is no state kept
     * between openings apart from the chosen name.
     */
    private void getBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(this);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        final ArrayList<StateList> items = new ArrayList<>();

        String stateone = "Karnataka";
        String coopnameone = "Ayshwarya Syndicate Souharda Credit Co-operative Limited";
        items.add(new StateList(stateone, coopnameone));

        String statetwo = "Maharashtra";
        String coopnametwo = "Ayshwarya Syndicate Co-operative Credit Society Limited";
        items.add(new StateList(statetwo, coopnametwo));


       mAdapter = new ItemAdapter1(items, SetPasswordActivity.this);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                // The chosen name goes into selectedstatename, which setlogin matches against to
                // pick the state code.
                selectedstatename = items.get(position).getState();
                statespinner.setText(items.get(position).getState());
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    @Override
    public void callback(String OtpPassword) {
        // "8" reopens the OTP dialog so the user can enter the code again. "10" goes on to the new
        // password; every other value starts First.
        if (OtpPassword.matches("8")) {
            success(memberId);
        } else if (!OtpPassword.matches("10")) {
            startActivity(new Intent(SetPasswordActivity.this, First.class));
        }
        // This check runs after the first chain, which does nothing for "10", so for "10" this is
        // the only navigation that happens.
        if(OtpPassword.matches("10")){
            startActivity(new Intent(SetPasswordActivity.this,ConfirmPasswordActivity.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
        }
    }
}
