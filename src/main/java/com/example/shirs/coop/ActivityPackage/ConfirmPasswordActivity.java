/*
 * Both password fields share one TextWatcher that clears every error mark on any keystroke. The
 * submit button checks both fields. When they pass, createPassword sends the stored member id and
 * the new password through a Retrofit call. The server's code picks a Basesalertdialog dialog, and
 * the button tapped there comes back through callback, which decides the next screen. A
 * non-cancelable progress dialog covers the screen between sending the request and the reply.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.Model.VersionResponse;
import com.example.shirs.coop.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Last step of forgot password: SetPasswordActivity has verified the OTP and stored the member id
 * (custId) in "memberID". The new password is entered twice, checked against the password policy
 * and sent with createPassword. On success the user goes to LoginActivity.
 */
public class ConfirmPasswordActivity extends AppCompatActivity implements ShowListenerResponse {

    private SharedPreferences sharedPref;
    /**
     * Shows the result dialogs; this activity implements ShowListenerResponse, and the button
     * presses arrive in callback.
     */
    private Basesalertdialog alertdialogs;
    private EditText passwordEt, reEnterpassEt;
    private TextView newpasserrormessage, confirmerrormessage;
    private Button confirmpasswordsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_password);
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertdialogs = new Basesalertdialog(ConfirmPasswordActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Set new password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        newpasserrormessage = (TextView) findViewById(R.id.newpasserrormessage);
        confirmerrormessage = (TextView) findViewById(R.id.confirmerrormessage);
        passwordEt = (EditText) findViewById(R.id.newpassword);
        reEnterpassEt = (EditText) findViewById(R.id.confirmpassword);
        confirmpasswordsubmit = (Button) findViewById(R.id.confirmpasswordsubmit);

        // One watcher serves both fields, so typing in either field clears the marks on both.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordEt.setBackgroundResource(R.drawable.edittextstyle);
                reEnterpassEt.setBackgroundResource(R.drawable.edittextstyle);
                newpasserrormessage.setVisibility(View.GONE);
                confirmerrormessage.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        passwordEt.addTextChangedListener(watcher);
        reEnterpassEt.addTextChangedListener(watcher);

        confirmpasswordsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEt.getText().toString();
                String confirmpassword = reEnterpassEt.getText().toString();
                // Same policy and messages as CreatePasswordFragment; only the first failing field
                // is marked.
                if (password.matches(UrlConstant.PASSWORD_VALID) && confirmpassword.equals(password)) {
                    createPassword(password);
                } else if (!password.matches(UrlConstant.PASSWORD_VALID)) {
                    passwordEt.setBackgroundResource(R.drawable.error_text_border);
                    newpasserrormessage.setVisibility(View.VISIBLE);
                    newpasserrormessage.setText("Please enter a new password according to our policy");
                } else if (!confirmpassword.matches(UrlConstant.PASSWORD_VALID)) {
                    reEnterpassEt.setBackgroundResource(R.drawable.error_text_border);
                    confirmerrormessage.setVisibility(View.VISIBLE);
                    confirmerrormessage.setText("Please enter a confirm password according to our policy");
                } else {
                    reEnterpassEt.setBackgroundResource(R.drawable.error_text_border);
                    confirmerrormessage.setVisibility(View.VISIBLE);
                    confirmerrormessage.setText("Please enter the password twice correctly");
                }
            }
        });
    }

    private void createPassword(String password) {
        // The "" default applies when no member id was stored.
        String customerId = sharedPref.getString("memberID", "");
        // BASE_URL is read by the builder, so the region has to be set first.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        // A new Retrofit instance is built per request. The Gson converter parses the reply into
        // VersionResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api service = retrofit.create(Api.class);
        Call<VersionResponse> call = service.createPassword(customerId, password);

        final ProgressDialog progressDialog = new ProgressDialog(ConfirmPasswordActivity.this);
        progressDialog.setMessage("Updating password. Please wait...");
        // Non-cancelable, so no second submit can start while the request is pending. Both
        // callbacks dismiss it before anything else.
        progressDialog.setCancelable(false);
        progressDialog.show();
        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                progressDialog.dismiss();
                // Retrofit gives a null body for a non-2xx reply, so getCode throws and code stays
                // null. Because the exception is swallowed, null falls through to the generic
                // server-error dialog.
                String code = null;
                try {
                    code = response.body().getCode();
                } catch (Exception e) {
                }
                // Putting the literal first means a null code compares as false instead of
                // throwing.
                if ("200".equals(code)) {
                    alertdialogs.customAlertDialog(ConfirmPasswordActivity.this, "New password set", "You have successfully reset your password. Please login with your new password.", 10, "Done", "");
                } else if ("300".equals(code)) {
                    alertdialogs.customAlertDialog(ConfirmPasswordActivity.this, "No data", "It looks like no data was found. Please check what you have entered and try again later.", 12, "Done", "");
                } else {
                    alertdialogs.serverconnectionerrorshow(ConfirmPasswordActivity.this, 1);
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                progressDialog.dismiss();
                // onFailure covers both network and parsing failures. The connectivity check only
                // decides which message is shown.
                if (Basesalertdialog.isNetworkAvailable(ConfirmPasswordActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmPasswordActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ConfirmPasswordActivity.this, 1);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * "10" (password set) opens LoginActivity; "12" (no such member) returns to First. The error
     * dialogs' "1" leaves the user here to try again.
     */
    @Override
    public void callback(String response) {
        // matches with a digits-only pattern is an exact comparison, so "100" does not match "10".
        if (response.matches("10")) {
            Intent intent = new Intent(ConfirmPasswordActivity.this, LoginActivity.class);
            // CLEAR_TOP removes any screens above an existing LoginActivity. finish also removes
            // this screen, so Back from login does not return to the password form.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            finish();
        } else if (response.matches("12")) {
            Intent intent = new Intent(ConfirmPasswordActivity.this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // If First is already in the task, CLEAR_TOP closes every screen above it, this one
            // included.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
