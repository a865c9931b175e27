/*
 * Collects a mobile number, password and state, asks the server to reset the MPIN for that number,
 * then runs an OTP check before moving on to the confirm-passcode screen. The state chosen in a
 * bottom sheet decides which state code is saved in the "userLoggedIn" preferences and handed to
 * UrlConstant.setBaseConstant before any request URL is built from UrlConstant.BASE_URL. A 200
 * reset reply stores the phone number and member id and opens OTPDialogFragment, whose send and
 * resend callbacks come back here and rely on that stored memberId. Alert results return through
 * callback, which either reopens the OTP dialog or starts ConfirmPasscodeActivity with the same
 * title.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.util.Log;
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

public class SetPasscodeActivity extends AppCompatActivity implements OTPDialogFragment.sendotplistener,OTPDialogFragment.resendotplistener, ShowListenerResponse {

    private EditText phonenumberEt, password1;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    /**
     * selectedstatename starts as the empty string, so validation treats the state as unchosen
     * until a bottom-sheet row is tapped.
     */
    private String phonenumer,selectedstatename="";
    private CoordinatorLayout linearLayout;
    /**
     * memberId is set only by a 200 reply to the reset request; the OTP verify and resend URLs are
     * built from it, so it stays null until then. responseCode is shared by both response
     * handlers.
     */
    private String title, responseCode, refNo, memberId;
    private FragmentManager fragmentmagar;
    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    private ItemAdapter1 mAdapter;
    private TextView statespinner, mobileerrormessage, stateerrormessage, errorpasswordTv;
    private Basesalertdialog alertdialogs;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passcode);
        // Locale.setDefault changes the default locale for the whole app process, not just this
        // screen.
        Locale locale= new Locale("en","IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(SetPasscodeActivity.this);
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = sharedPref.edit();
        fragmentmagar = getSupportFragmentManager();
        linearLayout = (CoordinatorLayout) findViewById(R.id.passcodelayout);
        title = getIntent().getStringExtra("Title");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        phonenumberEt = (EditText) findViewById(R.id.mobilenumber);
        password1 = (EditText) findViewById(R.id.Password);

        findViewById(R.id.bottom_sheet);
        recyclerView = (ListView) findViewById(R.id.recyclerView);
        statespinner = (TextView) findViewById(R.id.statespinner);
        mobileerrormessage = (TextView) findViewById(R.id.mobileerrormessage);
        stateerrormessage = (TextView) findViewById(R.id.stateerrormessage);
        errorpasswordTv = (TextView)findViewById(R.id.errorpassword);
        statespinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();
            }
        });
        // Any edit to the number or the password clears all three error highlights, not only the
        // one for the edited field.
        phonenumberEt.addTextChangedListener(new TextWatcher() {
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

        password1.addTextChangedListener(new TextWatcher() {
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
     * Restores the normal background on the state, number and password fields and hides their
     * error texts; called on every edit and before the state sheet opens.
     */
    private void getnormalview() {
        statespinner.setBackgroundResource(R.drawable.edittextstyle);
        stateerrormessage.setVisibility(View.GONE);
        phonenumberEt.setBackgroundResource(R.drawable.edittextstyle);
        mobileerrormessage.setVisibility(View.GONE);
        password1.setBackgroundResource(R.drawable.edittextstyle);
        errorpasswordTv.setVisibility(View.GONE);
    }

    /**
     * The up button shows a close icon and simply finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Has the click-handler signature; it validates input and forwards to the private overload.
     * Only the first failing check is shown, in the order state, number, password: for example, no
     * state and a 9-digit number shows only the state error. The length check counts characters,
     * so any 10 characters pass it.
     */
    public void setlogin(View view) {
        phonenumer = phonenumberEt.getText().toString();
        String password2 = password1.getText().toString();
        if (!phonenumer.isEmpty() && !password2.isEmpty() && phonenumer.length() == 10 && !TextUtils.isEmpty(selectedstatename)) {
            setlogin(phonenumer, password2);
        } else if (TextUtils.isEmpty(selectedstatename)) {
            statespinner.setBackgroundResource(R.drawable.error_text_border);
            stateerrormessage.setVisibility(View.VISIBLE);
            stateerrormessage.setText("Please select state");
        } else if (phonenumer.isEmpty() || phonenumer.length() != 10) {
            phonenumberEt.setBackgroundResource(R.drawable.error_text_border);
            mobileerrormessage.setVisibility(View.VISIBLE);
            mobileerrormessage.setText("Please enter a valid 10 digit mobile number");
        } else if (password2.isEmpty()) {
            password1.setBackgroundResource(R.drawable.error_text_border);
            errorpasswordTv.setVisibility(View.VISIBLE);
            errorpasswordTv.setText("Please enter a valid password");
        }
    }

    /**
     * Saves the chosen state and its short code, then builds and queues the reset request. Both
     * names are compared with matches, which needs a full match of the pattern; the bottom sheet
     * offers only these two names, so one branch runs after any pick.
     */
    private void setlogin(final String phonenumer, String password) {
        if (selectedstatename.matches("Karnataka")){
            editor.putString("State",selectedstatename);
            editor.putString("urlstate","KA");
            editor.commit();
        }else if (selectedstatename.matches("Maharashtra")){
            editor.putString("State",selectedstatename);
            editor.putString("urlstate","MH");
            editor.commit();
        }
        // The base URL must be switched to the saved state code before BASE_URL is read on the
        // next line.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",null));
        // the password is free text, so it is encoded before going into the query string
        final String AvailableCheckUrl = UrlConstant.BASE_URL+"resetMpinByMobileNo?mobileNo=" + phonenumer + "&password=" + Uri.encode(password);
        // The progress dialog is dismissed in both the success and error listeners, so every
        // finished request closes it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Resetting MPin. Please wait...");
        progressDialog.show();
        JsonObjectRequest obr = new JsonObjectRequest(Request.Method.GET, AvailableCheckUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("aaa", response.toString());

                        progressDialog.dismiss();
                        try {
                            // getString throws if "code" is missing, which lands in the catch
                            // below and shows the server error alert.
                            responseCode = response.getString("code").toString();
                            // On 200 the phone number and member id are committed and memberId is
                            // assigned before the OTP dialog opens, so a later OTP submit can use
                            // it.
                            if (responseCode.equals("200")) {
                                refNo = response.getString("refNo").toString();
                                editor.putString("phoneNum", phonenumer);
                                memberId = response.getString("memberid").toString();
                                editor.putString("memberID", memberId);
                                editor.commit();
                                success(memberId);
                                responseCode = null;
                            } else if (responseCode.equals("309")) {
                                password1.setBackgroundResource(R.drawable.error_text_border);
                                errorpasswordTv.setVisibility(View.VISIBLE);
                                errorpasswordTv.setText("Please enter a valid password");
                                responseCode = null;

                            } else if (responseCode.equals("300")) {
                                alertdialogs.customAlertDialog(SetPasscodeActivity.this, "Invalid User", "It looks like no data was found. Please check what you have entered and try again later.", 12, "Ok", "");
                                responseCode = null;

                            } else {
                                alertdialogs.serverconnectionerrorshow(SetPasscodeActivity.this, 1);
                                responseCode = null;
                            }
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(SetPasscodeActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(SetPasscodeActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(SetPasscodeActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(SetPasscodeActivity.this, 1);
                }
            }
        });
        obr.setShouldCache(false);
        // 20-second timeout with zero retries, so a failed GET is never sent again automatically;
        // the backoff multiplier has no effect with no retries.
        obr.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(obr);

    }

    /**
     * Shows a new OTPDialogFragment; it also runs again from callback with code "8", so the user
     * can enter another OTP after a failed verification alert.
     */
    private void success(String custId) {
        OTPDialogFragment dialog = new OTPDialogFragment();
        dialog.show(fragmentmagar, "fragment_edit_name");
    }

    /**
     * Sends the entered OTP with the member id and maps reply codes to alerts: 200 uses number 10,
     * while 300, 307 and 306 use number 8. These are the same two values callback checks, "10"
     * leading to ConfirmPasscodeActivity and "8" to reopening the OTP dialog. Any other code or a
     * parse failure shows the server error alert instead.
     */
    private void VerifyOtp(String custid, String OTP) {
        final String endurl = UrlConstant.BASE_URL+"otpVerification?custId=" + custid + "&otp=" + OTP;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying OTP. Please wait...");
        progressDialog.show();
        JsonObjectRequest obr1 = new JsonObjectRequest(Request.Method.GET, endurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                alertdialogs.customAlertDialog(SetPasscodeActivity.this, "Forgot MPIN", "Otp Verified Succesfully.", 10, "Ok", "");
                            } else if (responseCode.equals("300")) {
                                alertdialogs.customAlertDialog(SetPasscodeActivity.this, "No Data", "It looks like no data was found. Please check what you have entered and try again later.", 8, "Ok", "");
                            } else if (responseCode.equals("307")) {
                                alertdialogs.customAlertDialog(SetPasscodeActivity.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");

                            } else if (responseCode.equals("306")) {
                                alertdialogs.customAlertDialog(SetPasscodeActivity.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");

                            } else {
                                alertdialogs.serverconnectionerrorshow(SetPasscodeActivity.this, 1);
                                responseCode = null;
                            }
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(SetPasscodeActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // When the request fails, the network state picks the alert: a server error if a
                // network is available, otherwise the no-internet alert.
                if (Basesalertdialog.isNetworkAvailable(SetPasscodeActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(SetPasscodeActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(SetPasscodeActivity.this, 1);
                }
            }
        });
        obr1.setShouldCache(false);
        obr1.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(obr1);

    }

    /**
     * Only an OTP of exactly 5 characters is sent; for example "1234" shows the 5-digit alert and
     * no request is made.
     */
    @Override
    public void sendotplistener(String otp) {
        if (!otp.isEmpty() && otp.length() == 5)
            VerifyOtp(memberId, otp);
        else {
            alertdialogs.customAlertDialog(this, "OTP verification", "Please enter the 5 digit OTP.", 8, "Ok", "");
        }
    }
    /**
     * Builds the resend URL from the stored memberId and leaves the request and its feedback to
     * ResendOtp1, which gets the coordinator layout.
     */
    @Override
    public void resentotplistener(String test) {
        final String endurl = UrlConstant.BASE_URL+"resendOtp?custId=" + memberId;
        new ResendOtp1(SetPasscodeActivity.this).resendotptomobile(endurl, linearLayout);

    }
    /**
     * Clears error states, then builds a fresh bottom sheet and two-item state list on each open;
     * recyclerView is reassigned to the list inside the sheet.
     */
    private void getBottomSheet() {
        getnormalview();
        bottomSheetDialog = new BottomSheetDialog(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) dialogView.findViewById(R.id.recyclerView);
        final ArrayList<StateList> items = new ArrayList<>();
        items.add(new StateList("Karnataka","Demo Savings Group One"));
        items.add(new StateList("Maharashtra","Demo Savings Group Two"));
        mAdapter = new ItemAdapter1(items,this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row closes the sheet and copies that row's state into both
                // selectedstatename, used by validation and the URL choice, and the visible label.
                bottomSheetDialog.dismiss();
                selectedstatename = items.get(position).getState();
                statespinner.setText(items.get(position).getState());
            }
        });
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }

    /**
     * The two checks are separate ifs; matches needs a full-string match, so only exactly "8" or
     * exactly "10" triggers an action and any other code is ignored.
     */
    @Override
    public void callback(String code) {
        if (code.matches("8")){
            success(memberId);

        }if (code.matches("10")){
            Intent intent = new Intent(SetPasscodeActivity.this,ConfirmPasscodeActivity.class);
            intent.putExtra("Title",title);
            // The new screen gets the same title plus an int extra "value" of 1.
            intent.putExtra("value",1);
            startActivity(intent);
            overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_uo );
        }
    }
}
