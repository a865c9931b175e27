/*
 * Collects a beneficiary's name, account number, IFSC, email and phone, checks them on the device,
 * and registers the beneficiary with the server in two steps guarded by an OTP. The IFSC field is
 * filled only through a dialog that looks the code up on an external service and asks the user to
 * accept the bank and branch it returns. Submitting runs validation, then a confirmation dialog,
 * then CreateOtp, which stores the server's reference number in refno. The OTP fragment then calls
 * sendotplistener or resentotplistener, and sendotplistener passes the OTP and refno to
 * addBankbenificiaryacoount. Alert results return through callback as numeric strings that open
 * other screens or reopen a dialog.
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the alert result callback and both OTP fragment listeners, so every dialog outcome is
 * handled here. Form values are copied into fields on submit, and the network steps and OTP
 * handlers read those copies rather than the views.
 */
public class AddBankBenificiaryActivity1 extends AppCompatActivity implements ShowListenerResponse, OTPDialogFragment.sendotplistener,OTPDialogFragment.resendotplistener {
    private EditText nameEt,accountnumEt,reenteraccountnumberEt,emailEt,phoneEt;
    private Basesalertdialog alertdialogs;
    /**
     * The form values are set by Addbenificiary and read by CreateOtp, addBankbenificiaryacoount
     * and resentotplistener. Editing the form after confirming has no effect until the user
     * submits again. refno is empty until CreateOtp gets a 200 response. memberID and the three
     * credential values come from preferences in onCreate.
     */
    private String name,accountnum,reenteraccountnumber,phone,email,ifsc,memberID,Sparkpasscode,SparkpasscodeType,refno,Token;
    private TextView ifscEt;
    private FragmentManager fragmentmagar;
    private LinearLayout linearLayout;
    private TextView error_nameTv,error_numberTv,error_erccnumberTv,error_ifscTv,error_emailTv,error_phoneTv;
    private Button bensubmit;
    private Snackbar snackbar;
    String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_benificiaryctivity);

        // Sets the default locale for the whole process. The toUpperCase() calls on the IFSC and
        // account number use this default, so they follow its case rules.
        Locale.setDefault(new Locale("en", "IN"));
        alertdialogs = new Basesalertdialog(this);
        fragmentmagar=getSupportFragmentManager();
        linearLayout = (LinearLayout) findViewById(R.id.addbenifidetiallayout);
        // A missing key returns "", so a user who is not logged in sends empty member and
        // credential values instead of failing here.
        SharedPreferences sharedPreferences = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        memberID = sharedPreferences.getString("memberID", "");
        Sparkpasscode = sharedPreferences.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPreferences.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token =sharedPreferences.getString("Token","");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add beneficiary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        nameEt=(EditText)findViewById(R.id.name);
        accountnumEt=(EditText)findViewById(R.id.accountnumber);
        reenteraccountnumberEt=(EditText)findViewById(R.id.reenteraccountnumber);
        ifscEt=(TextView) findViewById(R.id.ifsccode);
        // The IFSC view is a TextView rather than an EditText, so the only way to set it is this
        // lookup dialog.
        ifscEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getifscdialog();
            }
        });
        emailEt=(EditText)findViewById(R.id.email);
        phoneEt=(EditText)findViewById(R.id.phone);
        bensubmit=(Button)findViewById(R.id.bensubmit);

        error_nameTv=(TextView)findViewById(R.id.error_name);
        error_numberTv=(TextView)findViewById(R.id.error_number);
        error_erccnumberTv=(TextView)findViewById(R.id.error_erccnumber);
        error_ifscTv=(TextView)findViewById(R.id.error_ifsc);
        error_emailTv=(TextView)findViewById(R.id.error_email);
        error_phoneTv=(TextView)findViewById(R.id.error_phone);

        bensubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Addbenificiary();
            }
        });

    }
    /**
     * Clears all field error states first, then opens a dialog that cannot be cancelled by tapping
     * outside, pre-filled with the current IFSC. An empty submission marks the IFSC field as an
     * error and makes no request. Otherwise the code is uppercased and looked up, so "abcd0123456"
     * is sent as "ABCD0123456".
     */
    private void getifscdialog(){
        getdetail();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddBankBenificiaryActivity1.this);
        View mView = LayoutInflater.from(AddBankBenificiaryActivity1.this).inflate(R.layout.ifsc_layout, null);
        final EditText ifscInput=(EditText)mView.findViewById(R.id.ifsccodeenter);
        mBuilder.setCancelable(false);
        ifscInput.setText(ifscEt.getText().toString());
        mBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                String ifscpass=ifscInput.getText().toString();
                if(!ifscpass.isEmpty()) {
                    getifscapi(ifscpass.toUpperCase());
                }else {
                    ifscEt.setBackgroundResource(R.drawable.error_text_border);
                    error_ifscTv.setVisibility(View.VISIBLE);
                }
            }
        });

        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();

    }
    /**
     * Looks up the IFSC on an external service with a single GET request. The field is only set to
     * the code after the user accepts the bank and branch dialog, and every failure path clears
     * it. This keeps Addbenificiary from submitting a code that was not confirmed by a lookup.
     */
    private void getifscapi(final String ifsc){
        String url ="https://ifsc.razorpay.com/" + ifsc;
        final ProgressDialog progressDialog =new ProgressDialog(AddBankBenificiaryActivity1.this);
        progressDialog.setMessage("Search IFSC Details.Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest beneficiaryrequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
             @Override
            public void onResponse(String response) {
            progressDialog.dismiss();
            try{
                // String.matches needs the whole body to match, so this branch runs only when the
                // body is exactly "Not Found". Any other body is parsed as JSON.
                if(response.matches("Not Found")){
                    ifscEt.setBackgroundResource(R.drawable.error_text_border);
                    error_ifscTv.setVisibility(View.VISIBLE);
                    ifscEt.setText("");
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddBankBenificiaryActivity1.this);
                    View mView = LayoutInflater.from(AddBankBenificiaryActivity1.this).inflate(R.layout.invalid_ifsc_layout, null);
                    mBuilder.setCancelable(false);
                    mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.cancel();
                            ifscEt.setText("");
                        }
                    });
                    mBuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.cancel();
                            getifscdialog();
                            ifscEt.setText("");
                        }
                    });
                    mBuilder.setView(mView);
                    final AlertDialog dialog = mBuilder.create();
                    dialog.show();
                }else {
                    // A JSONException is thrown if the body is not JSON or has no BANK or BRANCH
                    // key, and it is handled by the catch below.
                    JSONObject jsonObject = new JSONObject(response);
                    String  bankname =jsonObject.getString("BANK");
                    String banch=jsonObject.getString("BRANCH");
                    AlertDialog alertDialog = new AlertDialog.Builder(AddBankBenificiaryActivity1.this)
                            .setTitle("IFSC details")
                            .setCancelable(false)
                            .setMessage("Bank :" + bankname + "\nbranch :" + banch)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    ifscEt.setText(ifsc);
                                }
                            })
                            .create();
                    alertDialog.show();
                }

            }catch (JSONException e) {
                // Code 12 is the value that callback maps to reopening the IFSC dialog. The error
                // listener below uses the same code, so network failures and unknown codes both
                // lead to the same retry prompt.
                ifscEt.setText("");
                alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this, "Invalid IFSC Code", "Please enter valid IFSC Code.", 12, "Try again", "Cancel");
            }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ifscEt.setText("");
                progressDialog.dismiss();
                alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this,"Invalid IFSC Code","Please enter valid IFSC Code.",12,"Try again","Cancel");
            }
        });
        beneficiaryrequest.setShouldCache(false);

        // Uses a 20-second timeout and zero retries, so each submission sends at most one request.
        beneficiaryrequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AddBankBenificiaryActivity1.this).addToRequestQueue(beneficiaryrequest);
    }
    /**
     * The first condition accepts the form only when every rule holds. Otherwise the else-if chain
     * flags just the first failing field in this order: name, account, re-entered account, IFSC,
     * email, phone. For example, an empty name with a 9-digit phone flags only the name. Runs of
     * spaces in the name collapse to one, so "A   B" becomes "A B".
     */
    private void Addbenificiary(){
        getdetail();
        name = nameEt.getText().toString().trim().replaceAll(" +", " ");
        accountnum = accountnumEt.getText().toString().trim();
        reenteraccountnumber = reenteraccountnumberEt.getText().toString().trim();
        ifsc=ifscEt.getText().toString().trim();
        email=emailEt.getText().toString().trim();
        phone=phoneEt.getText().toString().trim();
        // String.matches treats reenteraccountnumber as a regular expression that must cover all
        // of accountnum. For plain digit strings this is the same as the two being equal. The
        // phone must be exactly 10 characters, which confirm relies on when it takes a substring.
        if (!name.isEmpty() && !accountnum.isEmpty() && !reenteraccountnumber.isEmpty() && accountnum.matches(reenteraccountnumber) &&
                accountnum.length() >= 5 && reenteraccountnumber.length() >= 5 && !ifsc.isEmpty()
                && !email.isEmpty() && email.matches(emailPattern) && !phone.isEmpty() && phone.length() == 10) {
            // The values are uppercased only after validation, so the stored copies used by the
            // server requests are uppercase.
            accountnum = accountnum.toUpperCase();
            ifsc = ifsc.toUpperCase();
            confirm(name, accountnum, ifsc, email, phone);
        }else if (name.isEmpty()){
            nameEt.setBackgroundResource(R.drawable.error_text_border);
            error_nameTv.setVisibility(View.VISIBLE);
        }else if (accountnum.isEmpty() || accountnum.length() < 5) {
            accountnumEt.setBackgroundResource(R.drawable.error_text_border);
            error_numberTv.setVisibility(View.VISIBLE);
            error_numberTv.setText("Please enter valid account number");
        }else if (reenteraccountnumber.isEmpty() || reenteraccountnumber.length() < 5){
            reenteraccountnumberEt.setBackgroundResource(R.drawable.error_text_border);
            error_erccnumberTv.setVisibility(View.VISIBLE);
            error_erccnumberTv.setText("Please enter valid re account number");
        }else if (!reenteraccountnumber.matches(accountnum)){
            reenteraccountnumberEt.setBackgroundResource(R.drawable.error_text_border);
            error_erccnumberTv.setVisibility(View.VISIBLE);
            error_erccnumberTv.setText("Account number is mismatch");
        }else if (ifsc.isEmpty()){
            ifscEt.setBackgroundResource(R.drawable.error_text_border);
            error_ifscTv.setVisibility(View.VISIBLE);
        }else if (email.isEmpty() || !email.matches(emailPattern)){
            emailEt.setBackgroundResource(R.drawable.error_text_border);
            error_emailTv.setVisibility(View.VISIBLE);
        }else if (phone.isEmpty() || phone.length() != 10){
            phoneEt.setBackgroundResource(R.drawable.error_text_border);
            error_phoneTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Shows the values for a final check. Only the Ok button continues to the OTP request; Cancel
     * leaves the form as it is.
     */
    private void confirm(String name,String accountNumber,String ifscCode ,String emailId,String phoneNumber ){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddBankBenificiaryActivity1.this);
        View mView = LayoutInflater.from(AddBankBenificiaryActivity1.this).inflate(R.layout.cofirm_benfisiary, null);
        TextView nameTv=(TextView)mView.findViewById(R.id.conname);
        final TextView accnumTv=(TextView)mView.findViewById(R.id.conaccnum);
        TextView ifscTv=(TextView)mView.findViewById(R.id.conifsc);
        TextView emailTv=(TextView)mView.findViewById(R.id.conmail);
        TextView phoneTv=(TextView)mView.findViewById(R.id.conphone);
        nameTv.setText(name);
        accnumTv.setText(accountNumber);
        ifscTv.setText(ifscCode);
        emailTv.setText(emailId);
        // Only the last four digits of the phone number are shown
        phoneTv.setText(("xxxxxx"+phoneNumber.substring(6)));
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Passes "4" as the TransType query value of the OTP request.
                CreateOtp("4");
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();

    }
    /**
     * Asks the server to create an OTP for the stored beneficiary values. On success it stores
     * refNo and opens the OTP fragment. In the name, spaces become underscores before URL
     * encoding, and spaces are removed from the phone.
     */
    private void CreateOtp(String transferway){
        final ProgressDialog progressDialog=new ProgressDialog(AddBankBenificiaryActivity1.this);
        progressDialog.setMessage("Adding beneficiary...Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "otpCreateForBeneficiaryV1_3?membarId=" + memberID + "&ifscCode="+ Uri.encode(ifsc)+ "&benificiaryAccNo=" + Uri.encode(accountnum) +
                "&benificiaryName="+Uri.encode(name.replace(" ","_"))+"&phoneNo=" + Uri.encode(phone.replace(" ","")) + "&email=" + Uri.encode(email) + "&isPrimaryAccunt=" + false +
                "&isWithInCoop=" + false +"&TransType="+transferway+"&memberOf=";

        JsonObjectRequest beneficiaryrequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                            // Held per listener so the checks after the try block can read the
                            // code. If "code" is missing, the catch returns before those checks
                            // run.
                            public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            responseCode = response.getString("code").toString();
                        } catch (JSONException e) {
                            // A response with no "code" is treated like a failed request: a server
                            // error if the device is online, otherwise an internet error.
                            if (Basesalertdialog.isNetworkAvailable(AddBankBenificiaryActivity1.this)) {
                                alertdialogs.serverconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);

                            } else {
                                alertdialogs.internetconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);
                            }
                            return;
                        }
                        if (responseCode.equals("200")) {
                            try {
                                refno = response.getString("refNo").toString();
                                // If refNo is missing, the exception is only printed, so no OTP
                                // dialog appears and refno keeps its earlier value.
                                successotp();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if (responseCode.matches("403")){
                            try {
                                // Shows the server's own Title and Message with code 33, which
                                // callback maps to opening First with CLEAR_TOP.
                                alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this,response.getString("Title"),response.getString("Message"),33,"Ok","");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)) {
                            // Uses code 12 here, so a callback with "12" reopens the IFSC dialog.
                            alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this,"Beneficiary exists","This beneficiary has already been added.",12,"","Ok");
                        }else {
                            alertdialogs.serverconnectionerrorshow(AddBankBenificiaryActivity1.this,1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(AddBankBenificiaryActivity1.this)) {
                    alertdialogs.serverconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);

                } else {
                    alertdialogs.internetconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);
                }
            }
        }) {
            // Both server requests send the same credential headers, built from the values loaded
            // in onCreate.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };

        beneficiaryrequest.setShouldCache(false);

        beneficiaryrequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AddBankBenificiaryActivity1.this).addToRequestQueue(beneficiaryrequest);

    }
    /**
     * The fragment is shown through the support fragment manager stored in onCreate. It reports
     * back through sendotplistener and resentotplistener.
     */
    private void successotp(){
        OTPDialogFragment dialogFragment = new OTPDialogFragment();
        dialogFragment.show(fragmentmagar,  "fragment_edit_name");

    }
    /**
     * Sends the OTP and the reference from CreateOtp, together with the same stored beneficiary
     * values, to complete registration. A 200 response shows the success alert. Results 307
     * (invalid OTP), 306 (expired OTP) and beneficiary-exists use code 8, which callback maps to
     * reopening the OTP dialog.
     */
    private void addBankbenificiaryacoount(String otp,String ref){
        final ProgressDialog progressDialog=new ProgressDialog(AddBankBenificiaryActivity1.this);
        progressDialog.setMessage("Adding beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        String url = UrlConstant.BASE_URL + "createBeneficiaryV1_3?membarId=" + memberID + "&ifscCode="+ Uri.encode(ifsc)+ "&benificiaryAccNo=" + Uri.encode(accountnum) +
                "&benificiaryName="+Uri.encode(name.replace(" ","_"))+"&phoneNo=" + Uri.encode(phone.replace(" ","")) + "&email=" + Uri.encode(email) + "&isPrimaryAccunt=" + false +
                "&isWithInCoop=" + false +"&otp="+Uri.encode(otp)+"&refNo="+Uri.encode(ref)+"&accountType="+"&memberOf=";

        JsonObjectRequest beneficiaryrequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            responseCode = response.getString("code").toString();
                        } catch (JSONException e) {
                            if (Basesalertdialog.isNetworkAvailable(AddBankBenificiaryActivity1.this)) {
                                alertdialogs.serverconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);

                            } else {
                                alertdialogs.internetconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);
                            }
                            return;
                        }
                        if (responseCode.equals("200")) {
                                sucess();
                        } else if (responseCode.matches("403")) {
                            try {
                                alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this, response.getString("Title"), response.getString("Message"), 33, "Ok", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)) {
                            alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this, "Beneficiary exists", "This beneficiary has already been added.", 8, "Ok", "");
                        } else if (responseCode.equals("307")) {
                            alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                        } else if (responseCode.equals("306")) {
                            alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                        } else {
                            alertdialogs.serverconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(AddBankBenificiaryActivity1.this)) {
                    alertdialogs.serverconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);

                } else {
                    alertdialogs.internetconnectionerrorshow(AddBankBenificiaryActivity1.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };

        beneficiaryrequest.setShouldCache(false);

        // Zero retries, so a slow response is never resent with the same OTP.
        beneficiaryrequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AddBankBenificiaryActivity1.this).addToRequestQueue(beneficiaryrequest);

    }

    /**
     * Does not call super. It returns to TransferSdkActivity with SINGLE_TOP and CLEAR_TOP, which
     * reuses an existing instance in the task and removes the activities above it.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(this, TransferSdkActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    @Override
    public boolean onSupportNavigateUp() {
        Intent i=new Intent(this, TransferSdkActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        // Returns false after starting the navigation itself, so the default up handling is not
        // used.
        return false;
    }
    private void sucess(){
        // Code 10 makes callback return to TransferSdkActivity.
        alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this, R.mipmap.tick, "Beneficiary ", "Beneficiary added successfully.", 10, "Ok", "");
    }

    @Override
    public void sendotplistener(String givenotp) {
        // Only the length is checked, so any 5 characters are sent. For example, "1234" shows the
        // error with code 8, which reopens the OTP dialog.
        if (!givenotp.isEmpty() && givenotp.length() == 5) {
            addBankbenificiaryacoount(givenotp,refno);
        }else {
            alertdialogs.customAlertDialog(AddBankBenificiaryActivity1.this, "OTP verification", "Please enter the 5 digit OTP.", 8, "Ok", "");
        }
    }

    @Override
    public void resentotplistener(String resednding) {
        // Uses refno from the last successful CreateOtp. Spaces are removed from the member ID and
        // phone, and become underscores in the name, as in the other requests.
        String url = UrlConstant.BASE_URL + "resendOtpForAddingBank?custId=" + memberID.replace(" ","") + "&refNo=" + Uri.encode(refno)+ "&mobile=" + Uri.encode(phone.replace(" ","")) +
                "&accountNum=" + Uri.encode(accountnum) +"&ismyBank="+false+"&beneficiaryName="+Uri.encode(name.replace(" ","_"));
        ResendOtp resedotp = new ResendOtp(AddBankBenificiaryActivity1.this);
        // ResendOtp sends the request and is given linearLayout as the view it uses for its
        // result.
        resedotp.resendotptomobile(url,linearLayout);
    }

    /**
     * The result strings are the codes this class passes to its alerts. The first chain handles
     * "1" and "12"; the second is independent and handles "33", "10", "8" and "9". None of these
     * literals contains regex metacharacters, so matches behaves as an equality test and at most
     * one branch runs.
     */
    @Override
    public void callback(String result) {
        if (result.matches("1")) {
            Intent intent = new Intent(this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_uo, R.anim.slide_in_up);
        }else if (result.matches("12")){
            getifscdialog();
        }
        if(result.matches("33")){
            Intent it=new Intent(this, First.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }else if(result.matches("10")){
            Intent it=new Intent(this, TransferSdkActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }else if (result.matches("8") || result.matches("9")){
            successotp();
        }
    }
    /**
     * Resets every input to its normal border and hides every error label. Each validation or IFSC
     * attempt starts from a clean state, so an error shown earlier does not stay after the field
     * is corrected.
     */
    private void getdetail(){
        nameEt.setBackgroundResource(R.drawable.edittextstyle);
        accountnumEt.setBackgroundResource(R.drawable.edittextstyle);
        reenteraccountnumberEt.setBackgroundResource(R.drawable.edittextstyle);
        ifscEt.setBackgroundResource(R.drawable.edittextstyle);
        emailEt.setBackgroundResource(R.drawable.edittextstyle);
        phoneEt.setBackgroundResource(R.drawable.edittextstyle);
        error_nameTv.setVisibility(View.GONE);
        error_numberTv.setVisibility(View.GONE);
        error_erccnumberTv.setVisibility(View.GONE);
        error_ifscTv.setVisibility(View.GONE);
        error_emailTv.setVisibility(View.GONE);
        error_phoneTv.setVisibility(View.GONE);
    }
}
