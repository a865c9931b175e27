/*
 * Runs the phone step of a registration flow: the user picks one of two states, enters a mobile
 * number and an email, and the server checks them before an OTP is sent. A valid submit saves the
 * state and its short code to the "userLoggedIn" preferences, then rebuilds the base URL from that
 * code and sends the mobile check. A "200" reply stores a reference number and opens an OTP
 * dialog. That dialog can resend the OTP or send it to verifyOtp, which pairs it with the
 * reference number. Success rewrites the preferences and hands control back to
 * NewRegistrationFlowActivity through getResult.
 */
package com.example.shirs.coop.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.Model.VersionResponse;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ShowListenerResponse, and the Basesalertdialog helper is built with this fragment, so
 * dialog results can come back through callback(String).
 */
public class PhoneRegisterFragment extends Fragment implements ShowListenerResponse{

    /**
     * Helper behind every alert in the request callbacks, and behind the connectivity check that
     * picks which error dialog onFailure shows.
     */
    private Basesalertdialog alertdialogs;
    /**
     * Opened in onCreateView. The "urlstate" key holds the state code ("KA" or "MH") that
     * UrlConstant.setBaseConstant turns into the base URL; "State", "phoneNum" and "email" hold
     * the rest of the form.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    private CoordinatorLayout linearLayout;
    /**
     * Null until a state is restored from preferences or picked in the bottom sheet. The submit
     * handler treats null or empty as "no state chosen".
     */
    private String selectedstatename;
    private TextView descriptionTv,selectedstateTv,error_numberTv,error_stateTv,error_emailTv;
    private Button setloginBtn;
    /**
     * Set only by a "200" reply to the mobile check. verifyOtp sends it with the entered OTP, so
     * the check has to succeed before verification can mean anything.
     */
    private String refNo;
    private ItemAdapter1 mAdapter;

    private ArrayList<StateList> items;
    private android.support.design.widget.BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    private Basesalertdialog alertdialog;
    private Snackbar snackbar;
    private EditText statespinnerTv;
    private EditText mobilenumberEt,emailEt;
    /**
     * Passed unchanged to the activity's getResult once the OTP is verified.
     */
    int val=1;

    private TextInputLayout input_layout_state;

    /**
     * Takes no arguments, so the fragment starts with no state. Its fields are filled in
     * onCreateView.
     */
    public static PhoneRegisterFragment newInstance() {

        return (new PhoneRegisterFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_register_fragment,
                container, false);
        linearLayout=(CoordinatorLayout)view.findViewById(R.id.new_Registration_layout);

        Log.e("position","firstu");
        // Preferences must be open before the prefill check below, and the editor is reused by
        // both network paths to save the form.
        sharedPref=getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // The order matters. Index 0 is treated as Karnataka/"KA" and index 1 as Maharashtra/"MH"
        // in the prefill branch and in the bottom-sheet click handler.
        items=new ArrayList<>();
        items.add(new StateList("Karnataka", "Alpha Thrift Union"));
        items.add(new StateList("Maharashtra", "Beta Thrift Union"));
        alertdialogs=new Basesalertdialog(this);
        statespinnerTv=(EditText)view.findViewById(R.id.statespinner);
        descriptionTv=(TextView)view.findViewById(R.id.description);

        mobilenumberEt=(EditText)view.findViewById(R.id.mobilenumber);

        error_numberTv=(TextView)view.findViewById(R.id.error_number);
        error_stateTv=(TextView)view.findViewById(R.id.error_state);
        selectedstateTv=(TextView)view.findViewById(R.id.selectedstate);
        emailEt=(EditText)view.findViewById(R.id.email);
        error_emailTv=(TextView)view.findViewById(R.id.error_email);
        setloginBtn=(Button)view.findViewById(R.id.setlogin);

        // Prefills only when a state code was saved earlier. Any non-empty code other than "KA"
        // falls to the else branch, so "MH" or any other saved value selects the second entry.
        if (!TextUtils.isEmpty(sharedPref.getString("urlstate","")))
        {
            descriptionTv.setVisibility(View.GONE);

            if (sharedPref.getString("urlstate","").matches("KA"))
            {
                selectedstatename=items.get(0).getState();
                statespinnerTv.setText(selectedstatename);
                selectedstateTv.setVisibility(View.VISIBLE);
                selectedstateTv.setText(Html.fromHtml("<font>You have selected </font><font color=#0000><b>Alpha Thrift Union</b></font><font>, Karnataka.</font>"));
                mobilenumberEt.setText(sharedPref.getString("phoneNum",""));
                emailEt.setText(sharedPref.getString("email",""));

            }
            else
            {
                selectedstatename=items.get(1).getState();
                statespinnerTv.setText(selectedstatename);
                selectedstateTv.setVisibility(View.VISIBLE);
                selectedstateTv.setText(Html.fromHtml("<font>You have selected </font><font color=#0000><b>Beta Thrift Union</b></font><font>, Maharashtra.</font>"));
                mobilenumberEt.setText(sharedPref.getString("phoneNum",""));
                emailEt.setText(sharedPref.getString("email",""));

            }
        }

        statespinnerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();
            }
        });


        setloginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the error borders and messages from the last attempt first, so only the
                // current failure stays marked.
                getDetail();
                String mobilestr=mobilenumberEt.getText().toString();
                String emailstr=emailEt.getText().toString();
                // A submit needs a chosen state, a mobile string of exactly 10 characters, and an
                // email matching UrlConstant.EMAIL_VALID. Only the length of the number is tested
                // here. For example, "98765" fails on length, while a full 10-character entry
                // passes on to the email test.
                if (!TextUtils.isEmpty(selectedstatename)&&(!mobilestr.isEmpty() && mobilestr.length() == 10)&&(!(emailstr.isEmpty()) && emailstr.matches(UrlConstant.EMAIL_VALID)))
                {
                    getMobilenumber(selectedstatename, mobilestr, emailstr);
                }
                else
                {
                    // Errors are shown one at a time in the order state, mobile, email. A bad
                    // email is not flagged while the state is missing or the number is wrong.
                    if (TextUtils.isEmpty(selectedstatename))
                    {
                        selectedstateTv.setVisibility(View.GONE);
                        error_stateTv.setVisibility(View.VISIBLE);
                        statespinnerTv.setBackgroundResource(R.drawable.error_text_border);
                    }
                    else
                    {
                        if (mobilestr.isEmpty() || mobilestr.length()!=10) {
                            mobilenumberEt.setBackgroundResource(R.drawable.error_text_border);
                            error_numberTv.setVisibility(View.VISIBLE);
                        } else {
                            if ((emailstr.isEmpty()) || (!emailstr.matches(UrlConstant.EMAIL_VALID))) {
                                error_emailTv.setVisibility(View.VISIBLE);
                                emailEt.setBackgroundResource(R.drawable.error_text_border);
                            }
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Resets every field to its normal background and hides all three error labels. Nothing else
     * is changed.
     */
    private void getDetail() {
        error_stateTv.setVisibility(View.GONE);
        statespinnerTv.setBackgroundResource(R.drawable.edittextstyle);
        mobilenumberEt.setBackgroundResource(R.drawable.edittextstyle);
        error_numberTv.setVisibility(View.GONE);
        error_emailTv.setVisibility(View.GONE);
        emailEt.setBackgroundResource(R.drawable.edittextstyle);
    }

    /**
     * Saves the state and its code before building Retrofit, because setBaseConstant reads the
     * code back from preferences. A name that matches neither state leaves the code from an
     * earlier save in place.
     */
    private void getMobilenumber(String state, String mobilenumber, String email){
        if (state.matches("Karnataka")){
            editor.putString("State", state);
            editor.putString("urlstate", "KA");
            editor.commit();
        }else if(state.matches("Maharashtra")) {
            editor.putString("State", state);
            editor.putString("urlstate", "MH");
            editor.commit();
        }

        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api service = retrofit.create(Api.class);
        Call<VersionResponse> call = service.CHECK_MOBILENUMBER(mobilenumber,email);

        // Not cancelable, so the user cannot act again until one of the two callbacks dismisses
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Check Mobile number....Please wait.");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<VersionResponse>() {

            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                progressDialog.dismiss();
                // Stays null if the body is null or getCode throws. The catch swallows the
                // exception, and null then fails every equals test below, ending in the generic
                // server error dialog.
                String code = null;
                try {
                    code = response.body().getCode();
                    Log.e("code",response.message());
                } catch (Exception e) {

                }

                if ("200".equals(code))
                {
                    // Keeps the reference for verifyOtp before the OTP dialog opens.
                    refNo=response.body().getRefrenum();
                    Log.e("code",refNo);
                    sucessotpdialogs();
                }
                else if (UrlConstant.MOBILENUMBER_EXIST.equals(code))
                {
                    alertdialogs.customAlertDialog(getActivity(),"Mobile number already exist","There is already an account with this mobile number. Please use another number.",12,"","Ok");
                }
                else if (UrlConstant.EMAIL_EXIST.equals(code))
                {
                    alertdialogs.customAlertDialog(getActivity(),"Email already exist","There is already an account with this Email. Please use another Email.",12,"","Ok");
                }
                else
                {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A failed call shows the server error when the device reports a network, and the
                // internet error when it does not.
                if(alertdialogs.isNetworkAvailable(getActivity()))
                {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                }
                else
                {
                    alertdialogs.internetconnectionerrorshow(getActivity(),1);
                }
            }
        });
    }

    /**
     * A value of "8" reopens the OTP dialog. 8 is also the number passed with the OTP alerts in
     * this fragment; every other value is ignored.
     */
    @Override
    public void callback(String val) {
        if (val.matches("8")) {
            sucessotpdialogs();
        }
    }
    /**
     * Builds a non-cancelable dialog with an OTP field plus resend, send and cancel actions. Any
     * exception while building it is printed and not passed on.
     */
    private void sucessotpdialogs() {
        try {
            AlertDialog.Builder customDialog=new AlertDialog.Builder(getActivity());

            final LayoutInflater customDialogView = LayoutInflater.from(getActivity());
            final View dialogView = customDialogView.inflate(R.layout.registered_otp1, null);
            final EditText otp=(EditText)dialogView.findViewById(R.id.otp1);
            customDialog.setCancelable(false);
            customDialog.setView(dialogView);
            final AlertDialog alertdialog=customDialog.show();
            final TextView resendotp=(TextView)dialogView.findViewById(R.id.resendotp);
            TextView send=(TextView)dialogView.findViewById(R.id.send);
            TextView cancel=(TextView)dialogView.findViewById(R.id.cancelbtn);

            resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendotptomobile1();
                }
            });
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otpstr=otp.getText().toString();
                    // Accepts exactly 5 characters. The dialog closes in both cases. A wrong
                    // length shows an alert tagged 8 instead of calling the server.
                    if (!(otpstr.isEmpty()) && otpstr.length()==5)
                    {
                        alertdialog.dismiss();
                        verifyOtp(otpstr);
                    }
                    else
                    {
                        alertdialog.dismiss();
                        // After this alert, a callback with "8" brings the OTP dialog back.
                        alertdialogs.customAlertDialog(getActivity(),"OTP verification","Please enter the 5 digit OTP.",8,"Ok","");
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertdialog.dismiss();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Resends with a Volley GET to the base URL last set by setBaseConstant. It uses the current,
     * trimmed text of the mobile field rather than a stored copy of the number sent earlier.
     */
    private void resendotptomobile1() {
        String endpoint="resendOtpV1.6";
        String mobilenumberstr=mobilenumberEt.getText().toString().trim();
        // The number is appended to the query string as typed, with no encoding step.
        String url = UrlConstant.BASE_URL + endpoint+"?mobileno="+mobilenumberstr;
        Log.e("aaa",url);
        final ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Resending OTP. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.e("res", String.valueOf(response));

                // Starts empty so that a reply without a "code" field reaches the failure branch
                // below. In that case the error snackbar is made first and the "sending failed"
                // one right after it.
                String code = "";
                try {
                    code=response.getString("code").toString();
                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                // Only a "200" code counts as a resend. Any other code, including an empty one,
                // reports failure.
                if (code.equals("200"))
                {

                    snackbar = Snackbar.make(linearLayout, "OTP resent successfully", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                else
                {
                    snackbar = Snackbar.make(linearLayout, "OTP sending failed ", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                snackbar = Snackbar.make(linearLayout, "Internet error", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
        // Skips the cache, so each tap sends a fresh request.
        jsonObjectRequest.setShouldCache(false);
        // Twenty seconds converts to 20000 ms, used as the request timeout.
        int socketTimeout = (int)TimeUnit.SECONDS.toMillis(20);//20 seconds
        // Zero retries means a single attempt. A timeout goes straight to onErrorResponse.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Sends the reference number and OTP to the base URL derived from the saved state code, reset
     * here in case UrlConstant changed.
     */
    private void verifyOtp(String otpstr) {
        Log.e("aaaa", otpstr);
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api service = retrofit.create(Api.class);
        Call<VersionResponse> call = service.Mobile_Verification(refNo, otpstr);

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Verifying Mobile number....Please wait.");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                progressDialog.dismiss();
                // Covers a null body, a null code and the activity cast. Any of these lands in the
                // catch and shows the generic server error.
                try {
                    Log.e("aaa", response.body().getCode());
                    String code = response.body().getCode();
                    if (code.equals("200"))
                    {

                        // Wipes the whole "userLoggedIn" file, then writes back the state, its
                        // code, and the phone and email as they read in the fields now. Any other
                        // keys in that file are gone after success.
                        editor.clear().commit();
                        if (selectedstatename.matches("Karnataka"))
                        {
                            editor.putString("State",selectedstatename);
                            editor.putString("urlstate","KA");
                        }
                        else if(selectedstatename.matches("Maharashtra"))
                        {
                            editor.putString("State",selectedstatename);
                            editor.putString("urlstate","MH");
                        }
                        editor.putString("phoneNum",mobilenumberEt.getText().toString());
                        editor.putString("email",emailEt.getText().toString());
                        // Committed before the activity is told, so the next step reads the saved
                        // values.
                        editor.commit();
                        ((NewRegistrationFlowActivity) getActivity()).getResult(val);
                    }
                    else if (code.equals("307"))
                    {

                        alertdialogs.customAlertDialog(getActivity(),"OTP verification","The entered OTP is invalid.",8,"Ok","");
                    }
                    else if (code.equals("306"))
                    {

                        alertdialogs.customAlertDialog(getActivity(),"OTP verification","The entered OTP has expired.",8,"Ok","");
                    }
                    else
                    {
                        alertdialogs.serverconnectionerrorshow(getActivity(),1);
                    }
                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                progressDialog.dismiss();
                if(alertdialogs.isNetworkAvailable(getActivity()))
                {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                }
                else
                {
                    alertdialogs.internetconnectionerrorshow(getActivity(),1);
                }
            }
        });

    }


    /**
     * Makes a new bottom sheet and adapter on every tap, so the list always reflects the current
     * items.
     */
    private void getBottomSheet() {
        bottomSheetDialog = new android.support.design.widget.BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_layout1,  null);
        recyclerView=(ListView)view.findViewById(R.id.recyclerView);
        mAdapter = new ItemAdapter1(items,getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                bottomSheetDialog.dismiss();
                // The adapter is built from the same list, so the click position i indexes items
                // directly.
                selectedstatename=items.get(i).getState();
                // Both fixed entries have non-empty names, so picking one always clears the state
                // error and shows the selection text.
                if (!TextUtils.isEmpty(selectedstatename)) {

                    selectedstateTv.setVisibility(View.VISIBLE);
                    error_stateTv.setVisibility(View.GONE);
                    statespinnerTv.setBackgroundResource(R.drawable.edittextstyle);
                    statespinnerTv.setText(items.get(i).getState());
                    selectedstateTv.setVisibility(View.VISIBLE);
                    descriptionTv.setVisibility(View.GONE);
                    // Position 0 gets the Karnataka text; any other position gets the Maharashtra
                    // text.
                    if (i==0)
                        selectedstateTv.setText(Html.fromHtml("<font>You have selected </font><font color=#0000><b>Alpha Thrift Union</b></font><font>, Karnataka.</font>"));
                    else
                        selectedstateTv.setText(Html.fromHtml("<font>You have selected </font><font color=#0000><b>Beta Thrift Union</b></font><font>, Maharashtra.</font>"));

                } else {
                    // Marks the state field in error, the same way the submit handler does when no
                    // state is set.
                    selectedstateTv.setVisibility(View.GONE);
                    error_stateTv.setVisibility(View.VISIBLE);
                    statespinnerTv.setBackgroundResource(R.drawable.error_text_border);
                }

            }
        });
        // Content is set before show, so the list is in place when the sheet opens.
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

    }
}
