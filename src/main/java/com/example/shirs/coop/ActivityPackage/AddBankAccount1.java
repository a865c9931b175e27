/*
 * Collects the member's own bank account number (typed twice) and an IFSC code, checks them
 * locally, and passes them on to ConfirmMyBankBenificaiary. The IFSC field is filled only through
 * a dialog that looks the code up with a public IFSC lookup service and asks the user to confirm
 * the bank and branch it returns. The class also holds a server flow: create an OTP (or update the
 * beneficiary), show an OTP dialog backed by a 10-minute timer, then send the OTP with the
 * server's reference number to create the beneficiary. The fields ifsc, accountnum and refno carry
 * values from one step to the next, and the credentials read from shared preferences go out as
 * request headers. Choices made in alert dialogs come back through callback as short numeric
 * strings.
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
 * The activity implements the listener interfaces of OTPDialogFragment, so sendotplistener and
 * resentotplistener below receive what is entered in the OTP dialog, and ShowListenerResponse's
 * callback routes dialog choices.
 */
public class AddBankAccount1 extends AppCompatActivity implements ShowListenerResponse, OTPDialogFragment.resendotplistener, OTPDialogFragment.sendotplistener {

    private Button submit;
   private EditText accountnumEt,reenteraccountnumberEt;
    /**
     * ifsc and accountnum are set on each submit tap, uppercased when validation passes, and are
     * read later by CreateOtp, updateotp, addBankbenificiaryacoount and resentotplistener. refno
     * holds the reference number from a successful CreateOtp response.
     */
    private String refno,ifsc,accountnum,reenteraccountnumber,Accountnum,ifscint,Token,memberID,Sparkpasscode,SparkpasscodeType;
    private TextView ifscEt,accnumbererrormessageTv,ifscerrormessageTv,reaccountnumerrormessageTv;
    private Basesalertdialog alertdialogs;
    /**
     * countdowntimer is created once, on the first successotp call, and kept for later calls.
     * millisUntilFinished1 holds the milliseconds it last reported as remaining.
     */
    private CountDownTimer countdowntimer;
    private long millisUntilFinished1;
    private FragmentManager fragmentmagar;
    private SharedPreferences sharedPref;
    private Snackbar snackbar;
    /**
     * flag comes from the launching intent and defaults to 0. It decides whether the fields are
     * prefilled, is passed on to the confirm screen, and chooses between CreateOtp and updateotp
     * in confirmaccount.
     */
    private int flag;
    private LinearLayout linearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_account);
        // Sets the process-wide default locale to English (India), which also affects later
        // toUpperCase calls that use the default locale.
        Locale locale= new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs=new Basesalertdialog(this);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // The base URL must be set from the stored "urlstate" value before any request reads
        // UrlConstant.BASE_URL. A missing value is passed on as an empty string.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        fragmentmagar=getSupportFragmentManager();
        linearLayout=(LinearLayout)findViewById(R.id.addbenifidetiallayout);
        // Member ID, token and passcode values read here become the request headers; any that are
        // missing are sent as empty strings.
        memberID= sharedPref.getString("memberID", "");
        Token = sharedPref.getString("Token", "");
        Sparkpasscode= sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType= sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My bank account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        ifscEt=(TextView)findViewById(R.id.ifsc);
        accountnumEt=(EditText)findViewById(R.id.accountnumber1);
        reenteraccountnumberEt=(EditText)findViewById(R.id.reenteraccountnumber);
        ifscerrormessageTv=(TextView)findViewById(R.id.ifscerrormessage);
        accnumbererrormessageTv=(TextView)findViewById(R.id.accnumerrormessage);
        reaccountnumerrormessageTv=(TextView)findViewById(R.id.errorreaccountnum);
        submit=(Button)findViewById(R.id.addbanksubmit);
        Intent i=getIntent();
        flag=i.getIntExtra("flag",0);
        // With flag 1, the account number from the "accnum" extra fills both account boxes, so
        // they match from the start, and the "ifsc" extra fills the IFSC field. These setText
        // calls also fire the text watchers added below.
        if (flag==1){
            Accountnum=i.getStringExtra("accnum");
            ifscint=i.getStringExtra("ifsc");
            ifscEt.setText(ifscint);
            accountnumEt.setText(Accountnum);
            reenteraccountnumberEt.setText(Accountnum);
        }
        // All three watchers call getdetail on every change, so editing any one field clears the
        // error styling on every field.
        accountnumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getdetail();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        reenteraccountnumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getdetail();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ifscEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getdetail();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The IFSC field is a TextView and opens the lookup dialog when tapped; that dialog is the
        // only shown way its text gets set apart from the prefill.
        ifscEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getifscdialog();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read fresh from the views on each tap and stored in the shared
                // fields, even when validation then fails.
                ifsc=ifscEt.getText().toString();
                accountnum=accountnumEt.getText().toString();
                reenteraccountnumber=reenteraccountnumberEt.getText().toString();
                // Rejects the input if any field is empty, if either account number is shorter
                // than 5 characters, or if the two do not match. matches() treats the re-entered
                // text as a regular expression, which for plain digits works as a whole-string
                // equality test.
                if (ifsc.isEmpty()||accountnum.isEmpty()||reenteraccountnumber.isEmpty()||!accountnum.matches(reenteraccountnumber)||accountnum.length()<5||reenteraccountnumber.length()<5){
                    // Only the first failing check shows a message, in this order: account number,
                    // re-entered number, mismatch, IFSC. Example: account "1234" with an empty
                    // IFSC shows only the account error, because 4 < 5 is caught first.
                    if (accountnum.isEmpty()||accountnum.length()<5){
                        accnumbererrormessageTv.setVisibility(View.VISIBLE);
                        accountnumEt.setBackgroundResource(R.drawable.error_text_border);
                        accnumbererrormessageTv.setText("Please enter a valid account number");
                    }else if (reenteraccountnumber.isEmpty() || reenteraccountnumber.length()<5){
                        reaccountnumerrormessageTv.setVisibility(View.VISIBLE);
                        reenteraccountnumberEt.setBackgroundResource(R.drawable.error_text_border);
                        reaccountnumerrormessageTv.setText("Please enter a valid re enter account number");
                    }else if (!reenteraccountnumber.matches(accountnum)){
                        reaccountnumerrormessageTv.setVisibility(View.VISIBLE);
                        reenteraccountnumberEt.setBackgroundResource(R.drawable.error_text_border);
                        reaccountnumerrormessageTv.setText("Entered account number is mismatch");
                    }else if (ifsc.isEmpty()){
                        ifscerrormessageTv.setVisibility(View.VISIBLE);
                        ifscEt.setBackgroundResource(R.drawable.error_text_border);
                        ifscerrormessageTv.setText("Please enter a valid IFSC code");
                    }
                }else {
                    // Uppercasing overwrites the shared fields, so later requests send the same
                    // uppercased values that are passed on to the confirm screen.
                    ifsc=ifsc.toUpperCase();
                    accountnum=accountnum.toUpperCase();
                    confirmaccount1(ifsc,accountnum);
                }
            }
        });
    }

    /**
     * Hands the validated values and the original flag to ConfirmMyBankBenificaiary; this activity
     * stays on the back stack.
     */
    private void confirmaccount1(String ifsc1, String accountnum1) {
        Intent i=new Intent(AddBankAccount1.this,ConfirmMyBankBenificaiary.class);
        i.putExtra("accountnum",accountnum1);
        i.putExtra("ifsc",ifsc1);
        i.putExtra("flag",flag);
        startActivity(i);
    }

    /**
     * Resets every field to the normal background and hides all three error labels. It undoes
     * whatever the submit validation showed.
     */
    private void getdetail() {
        accountnumEt.setBackgroundResource(R.drawable.edittextstyle);
        accnumbererrormessageTv.setVisibility(View.GONE);
        ifscerrormessageTv.setVisibility(View.GONE);
        ifscEt.setBackgroundResource(R.drawable.edittextstyle);
        reaccountnumerrormessageTv.setVisibility(View.GONE);
        reenteraccountnumberEt.setBackgroundResource(R.drawable.edittextstyle);
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it. It is prefilled with the
     * current IFSC text, so reopening it keeps what the user had.
     */
    private void getifscdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddBankAccount1.this);
        LayoutInflater inflater = LayoutInflater.from(AddBankAccount1.this);
        View view = inflater.inflate(R.layout.ifsc_layout, null);
        final EditText ifscInput = (EditText) view.findViewById(R.id.ifsccodeenter);
        ifscInput.setText(ifscEt.getText().toString());
        builder.setCancelable(false);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty entry reopens this same dialog and clears the IFSC field; clearing it
                // fires the watcher, which resets the error styling.
                dialog.cancel();
                String ifsccode = ifscInput.getText().toString();
                if(ifsccode.isEmpty()){
                    getifscdialog();
                    ifscEt.setText("");
                }else{
                    // Uppercasing before the lookup means both the request and the text stored on
                    // confirmation are uppercase.
                    ifsccode = ifsccode.toUpperCase();
                    getifscapi(ifsccode);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * Looks up the code with a GET request. The IFSC field gets the code only after the user
     * confirms the returned bank and branch; every failure path clears the field and shows the
     * same invalid-code alert.
     */
    private void getifscapi(final String ifsc) {
        String url = "https://ifsc.razorpay.com/" + ifsc;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Search IFSC Details.Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    // A plain "Not Found" body is treated as an unknown code. Any other body must
                    // parse as JSON with both BANK and BRANCH keys, or the JSONException branch
                    // treats it as invalid as well.
                    if (response.matches("Not Found")) {
                        ifscEt.setText("");
                        alertdialogs.customAlertDialog(AddBankAccount1.this, "Invalid IFSC Code",
                                "Please enter valid IFSC Code.", 12, "Try again", "Cancel");
                    } else {
                        JSONObject jsonObj = new JSONObject(response);
                        final String str = jsonObj.getString("BANK");
                        final String st = jsonObj.getString("BRANCH");
                        // This dialog cannot be cancelled and has only a Yes button, so it closes
                        // only by accepting, which writes the code into the field.
                        AlertDialog.Builder confirm = new AlertDialog.Builder(AddBankAccount1.this)
                                .setTitle("IFSC details").setCancelable(false)
                                .setMessage("Bank :" + str + "\n" + "branch :" + st)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ifscEt.setText(ifsc);
                                    }
                                });
                        confirm.create().show();
                    }
                } catch (JSONException e) {
                    ifscEt.setText("");
                    // The IFSC alerts pass 12, the value callback maps back to getifscdialog.
                    alertdialogs.customAlertDialog(AddBankAccount1.this, "Invalid IFSC Code",
                            "Please enter valid IFSC Code.", 12, "Try again", "Cancel");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and HTTP error statuses are reported the same way as an unknown
                // code, after the progress dialog is closed.
                progressDialog.dismiss();
                ifscEt.setText("");
                alertdialogs.customAlertDialog(AddBankAccount1.this, "Invalid IFSC Code",
                        "Please enter valid IFSC Code.", 12, "Try again", "Cancel");
            }
        });
        // No response caching and a single 20000 ms attempt (0 retries, backoff multiplier 1), so
        // each lookup hits the service once.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(AddBankAccount1.this).addToRequestQueue(stringRequest);
    }

    /**
     * Shows the account number and IFSC for a final check. Ok sends the request chosen by flag: 0
     * asks for an OTP to add the beneficiary, and any other value updates the existing beneficiary
     * directly.
     */
    private void confirmaccount(String ifsc, String accountnum) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddBankAccount1.this);
        LayoutInflater inflater = LayoutInflater.from(AddBankAccount1.this);
        View view = inflater.inflate(R.layout.cofirm_bankaccount, null);
        final TextView accnumberTV = (TextView)view.findViewById(R.id.conaccnum1);
        final TextView ifscTV = (TextView)view.findViewById(R.id.conifsc1);
        accnumberTV.setText(accountnum);
        ifscTV.setText(ifsc);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                if(flag == 0){
                    CreateOtp("4");
                }else{
                    updateotp("4");
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * Sends the beneficiary update as a GET, with every value in the query string and the
     * credentials in headers. Unlike the other requests here, it also sends the TOKEN header.
     */
    private void updateotp(String transtype) {
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Updating details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Uses the shared fields accountnum and ifsc, so it relies on submit having filled them
        // first.
        String url= UrlConstant.BASE_URL+"updateBeneficiary?membarId="+memberID+"&isPrimaryAccunt="+true+"&isWithInCoop="+false+"&beneficiaryAccNo="+accountnum+"&IFSCCode="+ifsc;
        JsonObjectRequest objectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    // Code "200" opens the success dialog. The BENFICIARY_EXIST constant and "300"
                    // both give the "already added" alert, and any other code, or a body with no
                    // "code", counts as a server error.
                    if (responseCode.equals("200")) {
                        success();
                    } else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)) {
                        alertdialogs.customAlertDialog(AddBankAccount1.this, "Beneficiary exists", "This beneficiary has already been added.", 12, "", "Ok");
                    } else if (responseCode.equals("300")) {
                        alertdialogs.customAlertDialog(AddBankAccount1.this, "Beneficiary exists", "This beneficiary has already been added.", 12, "", "Ok");
                    } else {
                        alertdialogs.serverconnectionerrorshow(AddBankAccount1.this, 1);
                    }
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(AddBankAccount1.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // On a Volley error, the code checks connectivity to tell a server problem apart
                // from having no internet.
                if (Basesalertdialog.isNetworkAvailable(AddBankAccount1.this)) {
                    alertdialogs.serverconnectionerrorshow(AddBankAccount1.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(AddBankAccount1.this, 1);
                }
            }
        }){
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
        objectRequest.setShouldCache(false);
        objectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(AddBankAccount1.this).addToRequestQueue(objectRequest);
    }

    /**
     * A dialog that cannot be cancelled. Done returns to BottomNavigationActivty, and the
     * CLEAR_TOP flag removes activities stacked above an existing instance of it.
     */
    private void success() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddBankAccount1.this);
        LayoutInflater inflater = LayoutInflater.from(AddBankAccount1.this);
        View view = inflater.inflate(R.layout.benificiary_update, null);
        builder.setCancelable(false);
        builder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent i=new Intent(AddBankAccount1.this,BottomNavigationActivty.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        builder.setView(view);
        builder.show();
    }

    /**
     * Asks the server to create an OTP for adding this account as a primary, non-coop beneficiary
     * with TransType 4. The phone number comes from shared preferences, and spaces are stripped
     * from ifsc and accountnum.
     */
    private void CreateOtp(String transtype) {
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Adding account. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url= UrlConstant.BASE_URL+"otpCreateForBeneficiaryV1_3?" +
                "membarId="+memberID+"&ifscCode="+ifsc.replace(" ","") +
                "&benificiaryAccNo="+accountnum.replace(" ","")+"&benificiaryName="+
                "&phoneNo="+ sharedPref.getString("phoneNum","")+"&email=&isPrimaryAccunt="+true+
                "&isWithInCoop="+false+"&TransType=4"+"&memberOf=";
        JsonObjectRequest objectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if(responseCode.equals("200")){
                        // refNo must be stored before the OTP dialog opens, because
                        // sendotplistener and resentotplistener both send refno with their
                        // requests.
                        refno = response.getString("refNo").toString();
                        successotp();
                    }else if(responseCode.equals(UrlConstant.BENFICIARY_EXIST)){
                        alertdialogs.customAlertDialog(AddBankAccount1.this,"Beneficiary exists",
                                "This beneficiary has already been added.",12,"","Ok");
                    }else{
                        alertdialogs.serverconnectionerrorshow(AddBankAccount1.this,1);
                    }
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(AddBankAccount1.this,1);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if(Basesalertdialog.isNetworkAvailable(AddBankAccount1.this)){
                    alertdialogs.serverconnectionerrorshow(AddBankAccount1.this,1);
                }else{
                    alertdialogs.internetconnectionerrorshow(AddBankAccount1.this,1);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return params;
            }
        };
        objectRequest.setShouldCache(false);
        objectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(AddBankAccount1.this).addToRequestQueue(objectRequest);

    }

    /**
     * Starts the 10-minute timer only if none exists, so reopening the OTP dialog after a wrong
     * code keeps counting down from the first request instead of restarting.
     */
    private void successotp() {
        if(countdowntimer== null){
            // 600000 ms total with a tick every 1000 ms gives about 600 ticks.
            countdowntimer = new CountDownTimer(600000,1000) {


                @Override
                public void onTick(long l) {
                    millisUntilFinished1 = l;
                    int seconds = (int) (l / 1000);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;

                }

                @Override
                public void onFinish() {
                    failed();
                }
            }.start();
        }

        // A new OTP fragment is shown on each call, under a fixed tag on the support fragment
        // manager.
        OTPDialogFragment dialogFragment = new OTPDialogFragment();
        dialogFragment.show(fragmentmagar, "fragment_edit_name");
    }

    private void failed() {
    }

    /**
     * Sends the OTP together with the refNo from CreateOtp to create the beneficiary. The account
     * values come from the shared fields set on submit, with spaces removed.
     */
    private void addBankbenificiaryacoount(String otp,String refNo) {
       final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Adding new beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url= UrlConstant.BASE_URL +"createBeneficiaryV1_3?" +
                "membarId=" + memberID +
                "&ifscCode=" + ifsc.replace(" ", "") +
                "&benificiaryAccNo=" + accountnum.replace(" ", "") +
                "&benificiaryName=" +
                "&phoneNo=" +
                "&email=" +
                "&isPrimaryAccunt=" + true +
                "&isWithInCoop=" + false +
                "&otp=" + otp +
                "&refNo=" + refNo +
                "&accountType=" +
                "&memberOf=";
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode=response.getString("code").toString();
                    // Code "200" reports success. The "exists" constant, "307" (invalid OTP) and
                    // "306" (expired OTP) each show their own alert with 8, the value callback
                    // maps to successotp, which reopens the OTP dialog. Any other code is a server
                    // error.
                    if (responseCode.equals("200")){
                        sucess();
                    }else if (responseCode.equals(UrlConstant.BENFICIARY_EXIST)){
                        alertdialogs.customAlertDialog(AddBankAccount1.this,"Beneficiary exists", "This beneficiary has already been added.",8,"Ok","");
                    }else if (responseCode.equals("307")){
                        alertdialogs.customAlertDialog(AddBankAccount1.this,"OTP verification", "The entered OTP is invalid.",8,"Ok","");
                    }else if (responseCode.equals("306")){
                        alertdialogs.customAlertDialog(AddBankAccount1.this,"OTP verification", "The entered OTP has expired.",8,"Ok","");
                    }else{
                        alertdialogs.serverconnectionerrorshow(AddBankAccount1.this,1);
                    }
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(AddBankAccount1.this,1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(AddBankAccount1.this)){
                    alertdialogs.serverconnectionerrorshow(AddBankAccount1.this,1);
                }else{
                    alertdialogs.internetconnectionerrorshow(AddBankAccount1.this,1);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return params;
            }
        };
        objectRequest.setShouldCache(false);
        objectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        MySingleton.getInstance(AddBankAccount1.this).addToRequestQueue(objectRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return false;
    }

    /**
     * The success alert passes 10, which callback maps to opening MyBankAcount.
     */
    private void sucess() {
        alertdialogs.customAlertDialog(AddBankAccount1.this,R.mipmap.tick,"Bank account","Account added successfully.",10,"Ok","");
    }


    @Override
    public void sendotplistener(String otp) {
       // Accepts only exactly 5 characters; the isEmpty check is covered by the length check.
       // Example: "1234" shows the 5-digit alert, and "12345" is sent.
       if(otp.isEmpty() || otp.length()!=5){
           alertdialogs.customAlertDialog(this, "OTP verification", "Please enter the 5 digit OTP.", 8, "Ok", "");
       }else{
 // refno is still null here if CreateOtp never returned code 200.
 addBankbenificiaryacoount(otp,refno);
      }
    }

    @Override
    public void resentotplistener(String otp) {
        String url = UrlConstant.BASE_URL + "resendOtpForAddingBank?custId=" + memberID.replace(" ", "") +
                "&refNo=" + refno + "&mobile=" + sharedPref.getString("phoneNum", "") + "&accountNum=" + accountnum +
                "&ismyBank="+true+"&beneficiaryName=";
        Log.e("url", url);
        new ResendOtp(this).resendotptomobile(url, linearLayout);
    }

    @Override
    public void callback(String flag) {
        if(flag.matches("1")){
            Intent i=new Intent(this,BottomNavigationActivty.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_out_uo,R.anim.slide_in_up);
        }else if(flag.matches("12")){
            getifscdialog();
        }else if(flag.matches("10")){
            startActivity(new Intent(AddBankAccount1.this,MyBankAcount.class));
        }else if(flag.matches("8") || flag.matches("9")){
            successotp();
        }
    }
}
