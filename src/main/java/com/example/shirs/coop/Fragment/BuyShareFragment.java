/*
 * Runs the final registration flow in three network calls chained through Retrofit callbacks.
 * getShareAndFee fills the amounts and is the only place that enables the register button.
 * createMember then sends the stored registration details, keeps the returned member id and token,
 * and opens the OTP dialog. verifyOtp writes the login credentials to the shared preferences and
 * hands off to WebHookActivty. Alert codes tie back in through callback, where "8" reopens the OTP
 * dialog.
 */
package com.example.shirs.coop.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.WebHookActivty;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.CreateMemberDetail;
import com.example.shirs.coop.Model.GetShareFee;
import com.example.shirs.coop.Model.ResendOtp1;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Last registration step. It shows the share amount and the registration fee from getShareAndFee,
 * creates the member with everything the earlier steps stored in "userLoggedIn", verifies the OTP
 * sent to the registered mobile number and then opens WebHookActivty, which shows the virtual
 * account into which the total (extra "Totalfee") is paid.
 */
public class BuyShareFragment extends Fragment implements ShowListenerResponse {

    /**
     * Built with this fragment as the listener, so its alerts report back through callback.
     */
    private Basesalertdialog alertdialogs;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private CoordinatorLayout linearLayout;
    private TextView sharevalueTv, feevalueTv, totalvalueTv;
    private Button registerBtn;
    /**
     * totalfee is set only by a 200 fee reply; memberID and token are set by a 200 createMember
     * reply and later read by the resend link and by verifyOtp.
     */
    private String totalfee, memberID, token;

    public static BuyShareFragment newInstance() {
        return new BuyShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_share_fragment, container, false);
        Log.e("position", "sixthu");
        alertdialogs = new Basesalertdialog(this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // One editor is shared by all the steps; each commit writes synchronously before the next
        // screen opens.
        editor = sharedPref.edit();
        // Handed to ResendOtp1 along with the resend URL.
        linearLayout = (CoordinatorLayout) view.findViewById(R.id.buy_share_layout);
        sharevalueTv = (TextView) view.findViewById(R.id.sharevalue);
        feevalueTv = (TextView) view.findViewById(R.id.feevalue);
        totalvalueTv = (TextView) view.findViewById(R.id.totalvalue);
        registerBtn = (Button) view.findViewById(R.id.registermember);
        // Enabled once the fee is known, so the member is never created without an amount to pay.
        registerBtn.setEnabled(false);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMember();
            }
        });
        // Runs once each time the view is created, so a recreated view fetches the fee again and
        // starts with the button disabled.
        getShareAndFee();
        return view;
    }

    /**
     * A new Retrofit is built on every call, so each request uses the base URL that is current at
     * that moment.
     */
    private Api getService() {
        // BASE_URL is read by the builder, so the region stored by the phone step is set first.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(Api.class);
    }

    private void getShareAndFee() {
        Call<GetShareFee> call = getService().getShareAndFee();
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching share and fee details....Please wait.");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<GetShareFee>() {
            @Override
            public void onResponse(Call<GetShareFee> call, Response<GetShareFee> response) {
                progressDialog.dismiss();
                // A non-2xx reply has a null body, and the exception from getCode is swallowed,
                // leaving code null; null then falls through to the server error below.
                String code = null;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                }
                if ("200".equals(code)) {
                    sharevalueTv.setText("Rs." + response.body().getShareAmount());
                    feevalueTv.setText("Rs." + response.body().getFee());
                    // Kept with its "Rs." prefix: if getTotalFee gives 1100, totalfee becomes
                    // "Rs.1100", which is the exact text WebHookActivty receives.
                    totalfee = "Rs." + response.body().getTotalFee();
                    totalvalueTv.setText(totalfee);
                    registerBtn.setEnabled(true);
                } else if (UrlConstant.NO_DATA.equals(code)) {
                    // Uses code 1, which callback ignores, so the alert only closes and the button
                    // stays disabled.
                    alertdialogs.customAlertDialog(getActivity(), "No data", "It looks like no data was found. Please try again later.", 1, "Ok", "");
                } else {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                }
            }

            @Override
            public void onFailure(Call<GetShareFee> call, Throwable t) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        });
    }

    /**
     * Sends the details saved by the earlier steps (phone, profile and password) to
     * createMembervYESBank1_6. On 200 the new member id is stored and the OTP dialog opens.
     */
    private void createMember() {
        // Each value defaults to an empty string if an earlier step never stored it, and it is
        // sent as it is.
        String name = sharedPref.getString("name", "");
        String mobile = sharedPref.getString("phoneNum", "");
        String email = sharedPref.getString("email", "");
        String pan = sharedPref.getString("pan", "");
        String aadhaar = sharedPref.getString("aadhaar", "");
        String referral = sharedPref.getString("referral", "");
        String password = sharedPref.getString("password", "");
        Call<CreateMemberDetail> call = getService().createMemberV1_6(name, mobile, email, pan, aadhaar, referral, password);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Registering your account, please wait....");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<CreateMemberDetail>() {
            @Override
            public void onResponse(Call<CreateMemberDetail> call, Response<CreateMemberDetail> response) {
                progressDialog.dismiss();
                String code = null;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                }
                if ("200".equals(code)) {
                    // Saved right away so that the resend link and verifyOtp can use it before the
                    // OTP is confirmed.
                    memberID = response.body().getMemberId();
                    // The session token comes with the new member; it is stored with the other
                    // credentials once the OTP is verified.
                    token = response.body().getToken();
                    editor.putString("memberID", memberID);
                    editor.commit();
                    // Only a 200 reply opens the dialog; the other branches leave the register
                    // button enabled for another tap.
                    otpdialog();
                } else if (UrlConstant.DATA_EXIST.equals(code)) {
                    // Code 12 does not match "8" in callback, so these alerts only close.
                    alertdialogs.customAlertDialog(getActivity(), "Account already exists", "There is already an account with these details. Please login instead.", 12, "Ok", "");
                } else if (UrlConstant.REGISTRATION_FAIL.equals(code)) {
                    alertdialogs.customAlertDialog(getActivity(), "Registration failed", "We could not register you now. Please try again later.", 12, "Ok", "");
                } else {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                }
            }

            @Override
            public void onFailure(Call<CreateMemberDetail> call, Throwable t) {
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        });
    }

    /**
     * Same OTP dialog as the phone step: exactly 5 characters go to the server, anything else
     * shows an alert whose Ok ("8") opens the dialog again.
     */
    private void otpdialog() {
        try {
            AlertDialog.Builder customDialog = new AlertDialog.Builder(getActivity());
            // Inflated with no parent because the dialog, not a layout, holds the view.
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.registered_otp1, null);
            final EditText otp = (EditText) dialogView.findViewById(R.id.otp1);
            // Not cancelable: only send or cancel closes it.
            customDialog.setCancelable(false);
            customDialog.setView(dialogView);
            final AlertDialog alertdialog = customDialog.show();
            TextView resendotp = (TextView) dialogView.findViewById(R.id.resendotp);
            TextView send = (TextView) dialogView.findViewById(R.id.send);
            TextView cancel = (TextView) dialogView.findViewById(R.id.cancelbtn);
            resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Built from the memberID returned by createMember, so the resend targets the
                    // member just created.
                    String url = UrlConstant.BASE_URL + "resendOtp?custId=" + memberID;
                    new ResendOtp1(getActivity()).resendotptomobile(url, linearLayout);
                }
            });
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otpstr = otp.getText().toString();
                    // Dismissed before the length check, so after a wrong length only the alert's
                    // Ok ("8") brings the dialog back.
                    alertdialog.dismiss();
                    // Counts characters, not digits: "1234" shows the alert, "12345" goes to the
                    // server, and so does "12a45", which the server then judges.
                    if (otpstr.length() == 5) {
                        verifyOtp(otpstr);
                    } else {
                        alertdialogs.customAlertDialog(getActivity(), "OTP verification", "Please enter the 5 digit OTP.", 8, "Ok", "");
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing here leaves the member created and memberID stored; this dialog
                    // reopens only on another createMember success or an alert that passes "8".
                    alertdialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On 200 the new member's credentials are stored the way login stores them, because
     * WebHookActivty sends them as headers, and the virtual account screen opens with the total.
     */
    private void verifyOtp(String otpstr) {
        // Verifies against the memberID from createMember, not a stored value.
        Call<CreateMemberDetail> call = getService().otpVerification(memberID, otpstr);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Verifying OTP. Please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<CreateMemberDetail>() {
            @Override
            public void onResponse(Call<CreateMemberDetail> call, Response<CreateMemberDetail> response) {
                progressDialog.dismiss();
                String code = null;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                }
                if ("200".equals(code)) {
                    // Written the way login stores its credentials: the registration password
                    // becomes SPARK_KEY_PASSCODE with type "PASSWORD", next to the token from
                    // createMember.
                    editor.putString("memberID", memberID);
                    editor.putString("Token", token);
                    editor.putString("SPARK_KEY_PASSCODE", sharedPref.getString("password", ""));
                    editor.putString("SPARK_KEY_PASSCODE_TYPE", "PASSWORD");
                    editor.commit();
                    Intent intent = new Intent(getActivity(), WebHookActivty.class);
                    // Never null here, since the button that started this chain is enabled only
                    // after the fee reply set totalfee.
                    intent.putExtra("Totalfee", totalfee);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    // The member exists now: going back into the wizard would register again.
                    getActivity().finish();
                } else if (UrlConstant.INVALID_OTP.equals(code)) {
                    // Code 8 makes callback reopen the OTP dialog, so the user can retry or ask
                    // for a new OTP.
                    alertdialogs.customAlertDialog(getActivity(), "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                } else if (UrlConstant.OTP_EXPIRED.equals(code)) {
                    alertdialogs.customAlertDialog(getActivity(), "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                } else {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                }
            }

            @Override
            public void onFailure(Call<CreateMemberDetail> call, Throwable t) {
                progressDialog.dismiss();
                // Offline and server failures get different alerts, and both use code 1, which
                // callback ignores.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        });
    }

    /**
     * "8" reopens the OTP dialog. The other alerts (fee or registration errors) only close.
     */
    @Override
    public void callback(String val) {
        // matches("8") is a whole-string check, so only exactly "8" reopens the dialog; "18" would
        // not.
        if (val.matches("8")) {
            otpdialog();
        }
    }
}
