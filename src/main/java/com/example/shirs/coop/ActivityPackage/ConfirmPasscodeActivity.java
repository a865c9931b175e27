/*
 * Lets a user set a new six-character MPin by typing it twice, sends it to the server, and moves
 * the user to another screen based on the reply. Both text watchers reset error styling and
 * recolor the lock image as either field changes, and the submit button checks the two entries,
 * then shows inline errors or calls passcoding. passcoding sends one Volley GET and shows a result
 * dialog. The callback method, reached through ShowListenerResponse, picks the next screen from
 * the reply string and the launch extra value. When value is 2, back and up open a confirmation
 * dialog instead of closing the screen.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConfirmPasscodeActivity extends AppCompatActivity implements ShowListenerResponse {

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editer;
    /**
     * passcode holds the new MPin and passcode1 the repeated entry; every check and the request
     * read their current text.
     */
    private EditText passcode;
    private EditText passcode1;
    private LinearLayout linearLayout;
    private Basesalertdialog alertdialogs;
    private String SparkpasscodeType,memberID,mobilenumber,Sparkpasscode,Token;
    private TextView newpasserrormessage,confirmerrormessage;
    /**
     * Set from the server reply in passcoding and cleared back to null after a "300" reply.
     */
    private String responseCode;
    private Snackbar snackbar;
    private String title;
    /**
     * Launch extra "value", 0 when absent; 2 routes back and up to getDialog and sends a confirmed
     * reply to BottomNavigationActivty in callback, other values close the screen or go to
     * LoginActivity.
     */
    private int value;
    private ImageView image;
    private Button setpasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_passcode);
        // Makes en-IN the process-wide default locale, so later locale-dependent formatting
        // anywhere in the app follows it, not just on this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editer = sharedPref.edit();
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        memberID = sharedPref.getString("memberID", "");
        mobilenumber = sharedPref.getString("phoneNum", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        Token = sharedPref.getString("Token", "");
        alertdialogs = new Basesalertdialog(ConfirmPasscodeActivity.this);
        Intent intent = getIntent();
        title = intent.getStringExtra("Title");
        value =intent.getIntExtra("value",0);
        image=(ImageView)findViewById(R.id.image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        newpasserrormessage=(TextView)findViewById(R.id.newpasserrormessage);
        confirmerrormessage=(TextView)findViewById(R.id.confirmerrormessage);
        setpasscode=(Button)findViewById(R.id.confirmpasscodesubmit);
        passcode = (EditText)findViewById(R.id.passcode11);
        passcode1 = (EditText)findViewById(R.id.passcode21);
        passcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears earlier error borders and messages on both fields, so a stale
                // error from the last submit never stays visible while typing.
                passcode1.setBackgroundResource(R.drawable.edittextstyle);
                passcode.setBackgroundResource(R.drawable.edittextstyle);
                newpasserrormessage.setVisibility(View.GONE);
                confirmerrormessage.setVisibility(View.GONE);
                String confirmpass=passcode1.getText().toString();
                String newpass=passcode.getText().toString();
                // matches uses confirmpass as a regex pattern; with plain digits it succeeds only
                // when the two strings are identical. The orange icon shows only when both are six
                // characters and equal. For example, "123456" and "123456" give orange, while
                // "123456" and "123457" or "12345" give the plain icon.
                if ( newpass.matches(confirmpass)&& newpass.length() == 6 && confirmpass.length() == 6) {
                    image.setBackgroundResource(R.mipmap.ic_mpin_orange);
                }
               else if ( !newpass.matches(confirmpass)&& newpass.length() == 6 && confirmpass.length() == 6) {
                    image.setBackgroundResource(R.mipmap.ic_mpin);
                }
                else{
                    image.setBackgroundResource(R.mipmap.ic_mpin);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passcode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the first watcher, so the icon reflects the pair whichever field was
                // edited last.
                passcode1.setBackgroundResource(R.drawable.edittextstyle);
                passcode.setBackgroundResource(R.drawable.edittextstyle);
                newpasserrormessage.setVisibility(View.GONE);
                confirmerrormessage.setVisibility(View.GONE);
                String confirmpass=passcode1.getText().toString();
                String newpass=passcode.getText().toString();
                if ( newpass.matches(confirmpass)&& newpass.length() == 6 && confirmpass.length() == 6) {
                    image.setBackgroundResource(R.mipmap.ic_mpin_orange);
                }
                else if ( !newpass.matches(confirmpass)&& newpass.length() == 6 && confirmpass.length() == 6) {
                    image.setBackgroundResource(R.mipmap.ic_mpin);
                }
                else{
                    image.setBackgroundResource(R.mipmap.ic_mpin);
                }
            }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        setpasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String newpasscode = passcode.getText().toString();
                    String confirmpasscode = passcode1.getText().toString();
                    // Only this branch sends a request: both fields must be exactly six characters
                    // and match. Error styling is cleared first so a successful submit shows no
                    // leftover message.
                    if (!confirmpasscode.isEmpty() && confirmpasscode.length() == 6 && !newpasscode.isEmpty() && newpasscode.length() == 6 && newpasscode.matches(confirmpasscode)) {
                                image.setBackgroundResource(R.mipmap.ic_mpin_orange);
                                passcode1.setBackgroundResource(R.drawable.edittextstyle);
                                passcode.setBackgroundResource(R.drawable.edittextstyle);
                                newpasserrormessage.setVisibility(View.GONE);
                                confirmerrormessage.setVisibility(View.GONE);
                                passcoding(newpasscode);
                    } else if (!newpasscode.isEmpty() && newpasscode.length() >= 6){
                        if (!confirmpasscode.isEmpty() && confirmpasscode.length() >= 6 ) {
                            // Only a mismatch shows the message here. When both entries are six or
                            // more characters and still match, no branch sets a message.
                            if (!newpasscode.matches(confirmpasscode)) {
                                passcode1.setBackgroundResource(R.drawable.error_text_border);
                                confirmerrormessage.setVisibility(View.VISIBLE);
                                confirmerrormessage.setText("Please enter the MPin twice correctly");
                            }
                        } else {
                            passcode1.setBackgroundResource(R.drawable.error_text_border);
                            confirmerrormessage.setVisibility(View.VISIBLE);
                            confirmerrormessage.setText("Please enter the new 6 digit Mpin again");
                        }
                    } else {
                        passcode.setBackgroundResource(R.drawable.error_text_border);
                        newpasserrormessage.setVisibility(View.VISIBLE);
                        newpasserrormessage.setText("Please enter the new 6 digit Mpin");
                    }
            }
        });
    }

    private void passcoding(String newpasscode) {
        String customerId = sharedPref.getString("memberID", "");
        // The stored "urlstate" is passed to setBaseConstant before BASE_URL is read, so the
        // endpoint is chosen from saved state rather than fixed at build time.
        String mpinstate=sharedPref.getString("urlstate", "");
        UrlConstant.setBaseConstant(mpinstate);
        // Customer id and new MPin go as query parameters of a GET, so the request has no body
        // (null is passed as the JSON argument).
        final String url = UrlConstant.BASE_URL + "updateMpinV1_13?custId=" + customerId + "&mpinId=" + newpasscode ;
        final ProgressDialog progressDialog = new ProgressDialog(ConfirmPasscodeActivity.this);
        progressDialog.setMessage("Updating MPin. Please wait...");
        progressDialog.show();
        JsonObjectRequest Registration_JsonObjectRequest = new JsonObjectRequest(Request.Method.GET
                , url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is dismissed first in both the success and error listeners,
                // so it closes whatever the outcome.
                progressDialog.dismiss();
                try {
                    // getString throws when "code" is absent, and the catch below then shows the
                    // server error dialog.
                    responseCode = response.getString("code").toString();
                    Log.e("code", responseCode);
                    if (responseCode.equals("200")) {
                        // The number 10 passed here is the same value callback checks for with
                        // matches("10") to decide where to go next.
                        alertdialogs.customAlertDialog(ConfirmPasscodeActivity.this, "New MPin set", "You have successfully reset your MPin.", 10, "Done", "");
                    } else if (responseCode.equals("300")) { alertdialogs.customAlertDialog(ConfirmPasscodeActivity.this, "No data", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");
                                responseCode = null;
                    } else alertdialogs.serverconnectionerrorshow(ConfirmPasscodeActivity.this, 1);
                }
                catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(ConfirmPasscodeActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request shows the server error dialog when a network is available,
                // otherwise the internet error dialog.
                if (Basesalertdialog.isNetworkAvailable(ConfirmPasscodeActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(ConfirmPasscodeActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ConfirmPasscodeActivity.this, 1);
                }
            }
        });
        Registration_JsonObjectRequest.setShouldCache(false);
        // Converts 20 seconds to 20000 ms for the timeout. Zero retries and a 1.0 backoff mean one
        // attempt only, so the update is never sent twice.
        int TIME_OUT_SECONDS = 20;
        Registration_JsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy( (int) TimeUnit.SECONDS.toMillis(TIME_OUT_SECONDS), 0, 1.0f));
        MySingleton.getInstance(ConfirmPasscodeActivity.this).addToRequestQueue(Registration_JsonObjectRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // value 2 asks for confirmation through getDialog instead of closing. Any other value
        // finishes the activity.
        if (value==2) {
            getDialog();
        }
        else {
            finish();
        }
        return false;
    }

    @Override
    public void callback(String response) {
        // The first else belongs to the inner value check and the second to the "10" check. So
        // "10" with value 2 goes to BottomNavigationActivty, "10" with any other value opens
        // LoginActivity, and any other reply opens First with clear-top flags.
        if (response.matches("10")) if (value==2) {
            // The new MPin is saved locally only when the stored passcode type is "MPIN". It is
            // read back from the field, which still holds the submitted text.
            if (sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", null).
                        matches("MPIN")) {
                editer.putString("SPARK_KEY_PASSCODE", String.valueOf(passcode.getText().
                        toString()));
                editer.commit();
            }
            Intent intents = new Intent(ConfirmPasscodeActivity.this, BottomNavigationActivty.class);
            // CLEAR_TOP with NEW_TASK removes activities above an existing
            // BottomNavigationActivty, so back does not return to this screen.
            intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intents);
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        } else { Intent intent = new Intent(ConfirmPasscodeActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        } else { Intent intent = new Intent(ConfirmPasscodeActivity.this, First.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as onSupportNavigateUp, so the toolbar arrow and the system back button
        // behave the same way.
        if (value==2) {
            getDialog();
        }
        else {
            finish();
        }
    }
    private void getDialog() {
        // The "mpinlater" flag is committed before the dialog appears, so it stays set even if the
        // user then taps Cancel.
        editer.putString("mpinlater", "mpin");
        editer.commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmPasscodeActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ConfirmPasscodeActivity.this);
        View bottomSheetView = inflater.inflate(R.layout.mpinclose_dialog, null);
        // The dialog cannot be dismissed by tapping outside or by back. The user must choose
        // Cancel, which stays on this screen, or Ok, which leaves for BottomNavigationActivty.
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ConfirmPasscodeActivity.this, BottomNavigationActivty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setView(bottomSheetView);
        builder.show();
    }
}
