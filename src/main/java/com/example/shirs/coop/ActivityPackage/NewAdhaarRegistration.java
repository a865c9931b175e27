/*
 * Collects member details pre-filled from Aadhaar data passed in through the launching Intent,
 * validates them, and registers the member with a POST to createMemberWithAadhar whose body is the
 * Aadhaar response JSON. A reply code of 200 stores the returned memberId in the "userLoggedIn"
 * preferences and opens an OTP dialog, while 304 and other codes show result dialogs whose Done
 * opens First. The OTP dialog feeds VerifyOtp, and its retry paths (expired, invalid, error)
 * reopen the same dialog through success, so the user loops until verification returns 200.
 * Network calls run as Volley JsonObjectRequests queued through MySingleton, and their callbacks
 * share the responseCode field, which is cleared after most handled codes.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ResendOtp;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the form and every dialog of the flow; Volley delivers responses on the main thread, so
 * the callbacks below build and show dialogs directly.
 */
public class NewAdhaarRegistration extends AppCompatActivity {

    /**
     * Form inputs, looked up in onCreate and again in submitinfo; both lookups use the same ids,
     * so they bind the same views.
     */
    EditText aadharNumber, panNumber, Mobile, Email;
    Snackbar snackbar;
    LinearLayout linearLayout;
    private EditText firstName, states, referalcode;
    /**
     * Aadarnum, name and state come from Intent extras; Aadarresponse is the raw JSON string that
     * becomes the request body; responseCode and memberID are written by response callbacks and
     * read right after.
     */
    private String Aadarnum, state, name, Aadarresponse, responseCode, memberID;
    private TextView headname;
    private CheckBox referalcheck;
    private LinearLayout referallayout;
    public String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+.+[a-z]+.+[a-z]+";
    /**
     * Backoff multiplier given to each DefaultRetryPolicy below; with zero retries configured it
     * never takes effect.
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**
     * Request body for the registration POST, parsed from Aadarresponse in registerUser; if
     * parsing throws, it keeps its earlier value, which is null on the first call.
     */
    private JSONObject jsonObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_adhaar_registration1);


        // Sets en-IN as the default locale for the whole process, so locale-sensitive formatting
        // elsewhere in the app is affected too, not only this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);


        // Uses the layout's toolbar as the action bar, with an empty title and the close icon
        // shown in place of the up arrow.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        Intent intent = getIntent();

        linearLayout = (LinearLayout) findViewById(R.id.new_otp);

        // The extra keys "Aadaarnumber", "Name", "state" and "Aadharresponse" must match what the
        // launching activity supplied; a missing key yields null.
        Aadarnum = intent.getStringExtra("Aadaarnumber");
        headname = (TextView) findViewById(R.id.headname);
        states = (EditText) findViewById(R.id.statespinner);

        name = intent.getStringExtra("Name");
        headname.setText("Welcome " + name);

        name.replace(" ", "_");
        state = intent.getStringExtra("state");
        Aadarresponse = intent.getStringExtra("Aadharresponse");

        aadharNumber = (EditText) findViewById(R.id.aadhar);
        aadharNumber.setText(Aadarnum);
        // Aadhaar number, state and name come from the Aadhaar data and are disabled so they
        // cannot be edited; the user types only PAN, mobile, email and the optional referral code.
        aadharNumber.setEnabled(false);
        states.setText(state);
        states.setEnabled(false);
        panNumber = (EditText) findViewById(R.id.pan);
        firstName = (EditText) findViewById(R.id.namefirst);
        firstName.setText(name);
        firstName.setEnabled(false);
        referalcode = (EditText) findViewById(R.id.referalkey);
        Mobile = (EditText) findViewById(R.id.mobilenumber);
        Email = (EditText) findViewById(R.id.emailfirst);
        referalcheck = (CheckBox) findViewById(R.id.ReferalCheck);
        referallayout = (LinearLayout) findViewById(R.id.Referlayout);

        // Shows the referral row only while the box is checked; submitinfo reads the same checkbox
        // to pick which validation chain runs.
        referalcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    referallayout.setVisibility(View.VISIBLE);
                } else {
                    referallayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Submit handler; the View argument is not read. All inputs are read as strings and run
     * through one if-else chain: the first fully passing check calls registerUser, otherwise only
     * the first failing condition gets a Snackbar, so the user sees one error per tap.
     */
    public void submitinfo(View view) {
        aadharNumber = (EditText) findViewById(R.id.aadhar);
        panNumber = (EditText) findViewById(R.id.pan);
        firstName = (EditText) findViewById(R.id.namefirst);

        referalcode = (EditText) findViewById(R.id.referalkey);
        Mobile = (EditText) findViewById(R.id.mobilenumber);
        Email = (EditText) findViewById(R.id.emailfirst);

        String AadarNumberSubmit = aadharNumber.getText().toString();
        String panNumberSubmit = panNumber.getText().toString();
        String firstNameSubmit = firstName.getText().toString();
        String MobileSubmit = Mobile.getText().toString();
        String EmailSubmit = Email.getText().toString();

        String referalcodeSubmit = referalcode.getText().toString();


        // Referral path: an empty code is rejected before any other field is looked at, so with
        // every other field valid and the code blank, only the referral message appears.
        if (referalcheck.isChecked()) {
            if(referalcodeSubmit.isEmpty()){
                linearLayout = (LinearLayout) findViewById(R.id.new_otp);
                snackbar = Snackbar
                        .make(linearLayout, "Please enter a valid referral code", Snackbar.LENGTH_LONG);
                snackbar.show();

            }else if (AadarNumberSubmit.length() == 12&& panNumberSubmit.length() == 10 && !firstNameSubmit.isEmpty()
                    && EmailSubmit.matches(emailPattern) && MobileSubmit.length() == 10 && !firstNameSubmit.isEmpty() ) {


                // Only this path saves the entered name to "userLoggedIn" before sending; commit
                // writes to disk synchronously.
                SharedPreferences.Editor editor = getSharedPreferences("userLoggedIn", MODE_PRIVATE).edit();
                editor.putString("name", firstNameSubmit);
                editor.commit();

                // Spaces in the name become underscores, e.g. "first last" becomes "first_last";
                // registerUser later strips spaces and finds none left.
                String user = firstNameSubmit;
                String username = user.replace(" ", "_");
                registerUser(username, EmailSubmit, MobileSubmit, AadarNumberSubmit, panNumberSubmit,
                        referalcodeSubmit);
            } else if (MobileSubmit.length() != 10) {
                linearLayout = (LinearLayout) findViewById(R.id.new_otp);
                snackbar = Snackbar
                        .make(linearLayout, "Please enter a valid 10 digit mobile number", Snackbar.LENGTH_LONG);
                snackbar.show();
            } else if (!EmailSubmit.matches(emailPattern)) {

                linearLayout = (LinearLayout) findViewById(R.id.new_otp);
                snackbar = Snackbar
                        .make(linearLayout, "Please enter a valid email", Snackbar.LENGTH_LONG);
                snackbar.show();

            } else if (panNumberSubmit.length() != 10) {
                linearLayout = (LinearLayout) findViewById(R.id.new_otp);
                snackbar = Snackbar
                        .make(linearLayout, "Please enter a valid PAN number", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } else if (AadarNumberSubmit.length() == 12 && panNumberSubmit.length() == 10  &&
                 EmailSubmit.matches(emailPattern)&& MobileSubmit.length() == 10) {
            // Without a referral the name is passed unchanged and registerUser deletes its spaces,
            // so "first last" is sent as "firstlast"; the hidden referral field is still sent with
            // whatever it holds.
            registerUser(firstNameSubmit, EmailSubmit, MobileSubmit, AadarNumberSubmit, panNumberSubmit,
                    referalcodeSubmit);
        } else if (firstNameSubmit.isEmpty()) {
            linearLayout = (LinearLayout) findViewById(R.id.new_otp);
            snackbar = Snackbar
                    .make(linearLayout, "Please enter your name", Snackbar.LENGTH_LONG);
            snackbar.show();

        } else if (MobileSubmit.length() != 10) {
            linearLayout = (LinearLayout) findViewById(R.id.new_otp);
            snackbar = Snackbar
                    .make(linearLayout, "Please enter a valid 10 digit mobile number", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else if (!EmailSubmit.matches(emailPattern)) {

            linearLayout = (LinearLayout) findViewById(R.id.new_otp);
            snackbar = Snackbar
                    .make(linearLayout, "Please enter a valid email", Snackbar.LENGTH_LONG);
            snackbar.show();

        } else if (AadarNumberSubmit.length() != 12) {
            linearLayout = (LinearLayout) findViewById(R.id.new_otp);
            snackbar = Snackbar
                    .make(linearLayout, "Please check the Aadhar Number", Snackbar.LENGTH_LONG);
            snackbar.show();

        } else if (panNumberSubmit.length() != 10) {
            linearLayout = (LinearLayout) findViewById(R.id.new_otp);
            snackbar = Snackbar
                    .make(linearLayout, "Please enter a valid PAN number", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

    }

    private void registerUser(String firstNameSubmit, String emailSubmit, String mobileSubmit, String aadarNumberSubmit,
                              String panNumberSubmit, String referalcodeSubmit) {

        firstNameSubmit= firstNameSubmit.replace(" ","");
        emailSubmit= emailSubmit.replace(" ","");
        mobileSubmit= mobileSubmit.replace(" ","");
        aadarNumberSubmit= aadarNumberSubmit.replace(" ","");
        panNumberSubmit= panNumberSubmit.replace(" ","");
        referalcodeSubmit= referalcodeSubmit.replace(" ","");

        final String url = UrlConstant.BASE_URL + "createMemberWithAadhar?"
                + "name=" + Uri.encode(firstNameSubmit.replace(" ", ""))
                + "&mobNo=" + Uri.encode(mobileSubmit.replace(" ", ""))
                + "&email=" + Uri.encode(emailSubmit.replace(" ", ""))
                + "&panNo=" + Uri.encode(panNumberSubmit.replace(" ", ""))
                + "&aadharNo=" + Uri.encode(aadarNumberSubmit.replace(" ", ""))
                + "&referenceCode=" + Uri.encode(referalcodeSubmit.replace(" ", ""));

        // The non-cancelable spinner stays up until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Registering your Spark account, please wait....");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // Aadarresponse must hold a JSON object string; a parse failure is only logged and the
        // request is still sent.
        try {
            jsonObj = new JSONObject(Aadarresponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Post the Aadhaar response as the body of the registration request.
        JsonObjectRequest stringRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first so the result dialog is not shown behind the spinner.
                        progressDialog.dismiss();

                        try {
                            // "code" is required and throws if absent; "memberId" is read with
                            // optString, which gives "" when the key is missing, so that empty
                            // value is what gets stored on a 200.
                            responseCode = response.getString("code").toString();
                            memberID = response.optString("memberId");

                        } catch (JSONException e) {
                            // A body without "code" shows the network-error dialog, whose Done
                            // opens First.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAdhaarRegistration.this);
                            View dialogView = LayoutInflater.from(NewAdhaarRegistration.this).
                                    inflate(R.layout.activity_internet_error, null);

                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    Intent intentfirst = new Intent(NewAdhaarRegistration.this, First.class);
                                    startActivity(intentfirst);
                                }
                            });
                            alertDialogBuilder.setView(dialogView);

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            return;
                        }

                        // On 200 memberID is stored in "userLoggedIn" before the OTP dialog opens,
                        // because the resend link reads the ID from preferences, not from the
                        // memid argument.
                        if (responseCode.equals("200")) {
                            SharedPreferences.Editor editor = getSharedPreferences("userLoggedIn", MODE_PRIVATE).edit();
                            editor.putString("memberID", memberID);
                            editor.commit();
                            responseCode = null;
                            success(memberID);

                        } else if (responseCode.equals("304")) {
                            // Code 304 shows the data_exists dialog, whose Done opens First.
                            dataExists();
                            responseCode = null;
                        } else {
                            // Any other code shows the registration_failed dialog.
                            failed();
                            responseCode = null;


                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, connection errors and HTTP statuses outside 2xx land here; the
                        // network-error dialog can only be left through Done, which opens First.
                        progressDialog.dismiss();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAdhaarRegistration.this);
                        View dialogView = LayoutInflater.from(NewAdhaarRegistration.this).
                                inflate(R.layout.activity_internet_error, null);

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                Intent intentfirst = new Intent(NewAdhaarRegistration.this, First.class);
                                startActivity(intentfirst);
                            }
                        });
                        alertDialogBuilder.setView(dialogView);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }) {
                };

        // Skips Volley's response cache so each submit reaches the server.
        stringRequest.setShouldCache(false);
        // 100 seconds is 100000 ms for the single attempt; zero retries means Volley does not
        // resend the POST after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(100),
                0,
                DEFAULT_BACKOFF_MULT));

        // Queues the request through MySingleton; nothing happens on screen until one of the
        // callbacks runs.
        MySingleton.getInstance(NewAdhaarRegistration.this).addToRequestQueue(stringRequest);
    }

    /**
     * Builds the non-cancelable OTP dialog from registered_otp; memid is captured by every
     * listener, so each return here from VerifyOtp shows a fresh dialog for the same member.
     */
    private void success(final String memid) {

        try {
            // dialog for entering the OTP sent to the mobile number
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(NewAdhaarRegistration.this);
            View alertview = LayoutInflater.from(NewAdhaarRegistration.this).
                    inflate(R.layout.registered_otp, null);

            final EditText otp1 = (EditText) alertview.findViewById(R.id.otp1);

            final TextView resend = (TextView) alertview.findViewById(R.id.resendotp);

            // The resend link calls resendotptomobile1 and leaves this dialog open.
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendotptomobile1(memid);
                }
            });

            alertDialogBuilderUserInput.setCancelable(false);
            // Pressing Submit closes this dialog as AlertDialog buttons do, so an invalid entry
            // must reopen it through success.
            alertDialogBuilderUserInput.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String otp = otp1.getText().toString();

                    // Any entry not exactly five characters, e.g. "1234", shows a notice whose OK
                    // reopens the OTP dialog; the length test alone already covers empty input.
                    if (otp.isEmpty() || otp.length() != 5) {
                        AlertDialog.Builder builder = new
                                AlertDialog.Builder(NewAdhaarRegistration.this);
                        builder.setTitle("OTP verification").setCancelable(false).setMessage("Please enter the 5 digit OTP")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        success(memid);
                                    }
                                })
                                .create().show();
                    } else {
                        // Exactly five characters, digits or not, go on to verification.
                        VerifyOtp(memid, otp);
                    }
                }
            });

            alertDialogBuilderUserInput.setView(alertview);
            alertDialogBuilderUserInput.show();

        } catch (Exception e) {
            // Any exception while building the dialog is only logged, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Sends memid and otp as plain query parameters without encoding and shows one dialog per
     * reply code; each non-success branch ends by calling success, forming the retry loop.
     */
    private void VerifyOtp(final String memid, String otp) {
        final String url = UrlConstant.BASE_URL + "otpVerification?custId=" + memid
                + "&otp=" + otp;

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying OTP. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest stringRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before any branch, so no spinner remains under the result
                        // dialog.
                        progressDialog.dismiss();

                        try {
                            // A reply without "code" gets a generic notice whose OK reopens the
                            // OTP dialog.
                            responseCode = response.getString("code").toString();
                        } catch (JSONException e) {

                            AlertDialog.Builder builder = new
                                    AlertDialog.Builder(NewAdhaarRegistration.this);
                            builder.setTitle("OTP verification").setCancelable(false).setMessage("Something went wrong. Please try again.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            success(memid);
                                        }
                                    })
                                    .create().show();
                            return;
                        }
                        // Code 200 shows registration_done; its Done listener is empty, so the
                        // button only closes the dialog and the activity stays on screen.
                        if (responseCode.equals("200")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAdhaarRegistration.this);
                            View dialogView = LayoutInflater.from(NewAdhaarRegistration.this).
                                    inflate(R.layout.registration_done, null);

                            alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            alertDialogBuilder.setView(dialogView);

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else if (responseCode.equals("306")) {

                            // Code 306, expired OTP: OK reopens the OTP dialog, where the resend
                            // link can request a new code.
                            AlertDialog.Builder builder = new
                                    AlertDialog.Builder(NewAdhaarRegistration.this);
                            builder.setTitle("OTP expired").setCancelable(false).setMessage("The entered OTP has expired")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            success(memid);
                                        }
                                    })
                                    .create().show();
                            responseCode = null;
                        } else if (responseCode.equals("307")) {
                            // Code 307, wrong OTP: OK reopens the dialog for another attempt.
                            AlertDialog.Builder builder = new
                                    AlertDialog.Builder(NewAdhaarRegistration.this);
                            builder.setTitle("OTP invalid").setCancelable(false).setMessage("The entered OTP is invalid")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            success(memid);
                                        }
                                    })
                                    .create().show();
                            responseCode = null;
                        } else {
                            // Other codes reuse the network-error layout, but here Done reopens
                            // the OTP dialog instead of opening First.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAdhaarRegistration.this);
                            View dialogView = LayoutInflater.from(NewAdhaarRegistration.this).
                                    inflate(R.layout.activity_internet_error, null);

                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    success(memid);
                                }
                            });
                            alertDialogBuilder.setView(dialogView);

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                            responseCode = null;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request failures also loop back to the OTP dialog instead of leaving the
                        // flow.
                        progressDialog.dismiss();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAdhaarRegistration.this);
                        View dialogView = LayoutInflater.from(NewAdhaarRegistration.this).
                                inflate(R.layout.activity_internet_error, null);

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                success(memid);
                            }
                        });
                        alertDialogBuilder.setView(dialogView);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });

        stringRequest.setShouldCache(false);
        // 20 seconds, one attempt with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(NewAdhaarRegistration.this).addToRequestQueue(stringRequest);

    }

    /**
     * Reads memberID from "userLoggedIn", with "" if it was never stored, and builds the resend
     * URL from it; the memid argument is not read. The request itself is done by ResendOtp, which
     * gets the URL and the form layout.
     */
    private void resendotptomobile1(final String memid) {
        SharedPreferences sharedPreferences = getSharedPreferences("userLoggedIn",
                MODE_PRIVATE);
        memberID = sharedPreferences.getString("memberID", "");
        final String url = UrlConstant.BASE_URL + "resendOtp?custId=" + memberID;
        ResendOtp object= new ResendOtp(this);
        object.resendotptomobile(url,linearLayout);
    }

    /**
     * Sends the resend request directly: GET resendOtp with the stored memberID, a "OTP resent"
     * Snackbar on 200, the failed dialog on any other code, and on request errors a network dialog
     * that reopens the OTP dialog.
     */
    private void resendotptomobile(final String memid) {
        SharedPreferences sharedPreferences = getSharedPreferences("userLoggedIn",
                MODE_PRIVATE);
        memberID = sharedPreferences.getString("memberID", "");
        final String url = UrlConstant.BASE_URL + "resendOtp?custId=" + memberID;

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Resending OTP. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObjectRequest stringRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is dismissed before the code is read, so no result path
                        // leaves it showing.
                        progressDialog.dismiss();

                        try {
                            responseCode = response.getString("code").toString();

                        } catch (JSONException e) {

                            linearLayout = (LinearLayout) findViewById(R.id.new_otp);
                            snackbar = Snackbar
                                    .make(linearLayout, "Error while sending OTP, please try again", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }

                        if (responseCode.equals("200")) {

                            linearLayout = (LinearLayout) findViewById(R.id.new_otp);
                            snackbar = Snackbar
                                    .make(linearLayout, "OTP resent", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else {
                            failed();
                            responseCode = null;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewAdhaarRegistration.this);
                        View dialogView = LayoutInflater.from(NewAdhaarRegistration.this).
                                inflate(R.layout.activity_internet_error, null);

                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                success(memid);
                            }
                        });
                        alertDialogBuilder.setView(dialogView);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                });

        stringRequest.setShouldCache(false);
        // 20 seconds, one attempt with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(NewAdhaarRegistration.this).addToRequestQueue(stringRequest);

    }

    /**
     * Shows registration_failed; the dialog is cancelable, so Back closes it and stays here, while
     * Done starts First without finishing this activity.
     */
    private void failed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        View dialogView = LayoutInflater.from(this).
                inflate(R.layout.registration_failed, null);


        alertDialogBuilder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intentfirst = new Intent(NewAdhaarRegistration.this, First.class);
                startActivity(intentfirst);
            }
        });
        alertDialogBuilder.setView(dialogView);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Same shape as failed but with the data_exists layout, shown for code 304; Done likewise
     * starts First without finishing this activity.
     */
    private void dataExists() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        View dialogView = LayoutInflater.from(this).
                inflate(R.layout.data_exists, null);


        alertDialogBuilder.setNegativeButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intentfirst = new Intent(NewAdhaarRegistration.this, First.class);
                startActivity(intentfirst);
            }
        });
        alertDialogBuilder.setView(dialogView);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
