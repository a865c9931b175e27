/*
 * Lets a logged-in member change a six-digit MPin. The proceed button checks the three entry
 * fields, and only when every check passes does changepassword send a GET request carrying the old
 * and new MPin, with the stored member ID, passcode, passcode type and token sent as headers. Text
 * watchers on all three fields clear the error styling through getstyle and switch the lock image
 * between its plain and highlighted forms. The server's code field decides the outcome, and
 * callback later moves the user to one of two activities.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ShowListenerResponse gives this screen the callback hook; the Basesalertdialog
 * helper is built with this activity as its context.
 */
public class ChangeMpin extends AppCompatActivity implements ShowListenerResponse {

    private SharedPreferences sharedPref;
    private Snackbar snackbar;
    private SharedPreferences.Editor editor;
    private Button  proceed;
    private Basesalertdialog alertdialogs;
    private  EditText oldpmin,newmpin,confirmnewmpin;
    /**
     * Raw text from the three fields, read again on every tap and every keystroke, so the values
     * reflect the last event rather than the moment of submission.
     */
    private  String oldmpin1,newmpin1,confirmnew;
    private  TextView oldpasserrormessage,newpasserrormessage,confirmerrormessage;
    /**
     * code holds the last server result; the other four are read once in onCreate and sent
     * unchanged as request headers.
     */
    private  String code,Sparkpasscode,SparkpasscodeType,memberID,Token;
    private ImageView passimage;
    private LinearLayout linearLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mpin);
        // Locale.setDefault changes the default for the whole process, not just this screen.
        Locale.setDefault(new Locale("en", "IN"));

        alertdialogs = new Basesalertdialog(this);
        //sharedpreference creation method call by passing mode as private
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        //calling the method editor to edit the values in shared preferences
        editor = sharedPref.edit();
        passimage = (ImageView) findViewById(R.id.passimage);

        // A missing key yields an empty string, which still ends up in the URL and headers.
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        oldpasserrormessage = (TextView) findViewById(R.id.oldpasserrormessage);
        newpasserrormessage = (TextView) findViewById(R.id.newpasserrormessage);
        confirmerrormessage = (TextView) findViewById(R.id.confirmerrormessage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle("Change MPin");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //setting the toolbar as close icon
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        oldpmin = (EditText) findViewById(R.id.oldmpin);
        newmpin = (EditText) findViewById(R.id.newmpin);
        confirmnewmpin = (EditText) findViewById(R.id.Confirmnewmpin);


        proceed=(Button) findViewById(R.id.proceed);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldmpin1 = oldpmin.getText().toString();
                newmpin1 = newmpin.getText().toString();
                confirmnew= confirmnewmpin.getText().toString();

                // All conditions must hold before a request is sent, e.g. old 111111, new 222222,
                // confirm 222222 passes, while new 111111 fails because it matches the old MPin;
                // the last length test reads the EditText's own length, which equals its text
                // length.
                if(!oldmpin1.isEmpty() && !newmpin1.isEmpty() && !confirmnew.isEmpty() && !newmpin1.matches(oldmpin1) && newmpin1.matches(confirmnew)
                        && oldmpin1.length()==6 && newmpin1.length()==6 && confirmnewmpin.length()==6)
                {
                    changepassword(oldmpin1, newmpin1);

                }
                else
                {
                    // checking if old mpin is valid and not empty then check for the new mpin entered checking if its a valid one

                    if(oldmpin1.isEmpty() || oldmpin1.length()!=6)
                    {
                        oldpasserrormessage.setVisibility(View.VISIBLE);

                        oldpmin.setBackgroundResource(R.drawable.error_text_border);
                        oldpasserrormessage.setText("Please enter the valid 6 digit old Mpin");
                    }    else {

                        if (newmpin1.isEmpty() || newmpin1.length() != 6) {
                            newpasserrormessage.setVisibility(View.VISIBLE);

                            newmpin.setBackgroundResource(R.drawable.error_text_border);
                            newpasserrormessage.setText("Please enter the valid 6 digit new Mpin");
                        } else {

                            // checking if the confirmation pin is correctly entered

                            if (confirmnew.isEmpty() || confirmnew.length() != 6) {
                                confirmerrormessage.setVisibility(View.VISIBLE);

                                confirmnewmpin.setBackgroundResource(R.drawable.error_text_border);
                                confirmerrormessage.setText("Please enter the valid 6 digit new MPin again");
                            } else {
                                if (!confirmnew.matches(newmpin1)) {
                                    confirmerrormessage.setVisibility(View.VISIBLE);

                                    confirmnewmpin.setBackgroundResource(R.drawable.error_text_border);
                                    confirmerrormessage.setText("Please enter the new MPin correctly twice");
                                } else {
                                    // Reaching this branch means all lengths are valid and the
                                    // confirmation agrees, so the only rule left that can have
                                    // failed is new equal to old.
                                    if (newmpin1.matches(oldmpin1)) {
                                        newpasserrormessage.setVisibility(View.VISIBLE);

                                        newmpin.setBackgroundResource(R.drawable.error_text_border);
                                        newpasserrormessage.setText("new MPin cannot be same as old MPin");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });



        // The three watchers are identical. Any keystroke in any field clears all error messages
        // through getstyle before recomputing the image.
        oldpmin.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getstyle sets the highlighted image first; the test below then overwrites it, so
                // only the test decides the final image.
                getstyle();
                oldmpin1 = oldpmin.getText().toString();
                newmpin1 = newmpin.getText().toString();
                confirmnew= confirmnewmpin.getText().toString();
                // The highlight depends only on lengths and on new and confirm agreeing; the rule
                // that new must differ from old is applied only by the proceed handler.
                if(newmpin1.matches(confirmnew) && oldmpin1.length()==6 && newmpin1.length()==6 && confirmnewmpin.length()==6)
                {
                    // passing image if both the passwords are same
                    passimage.setBackgroundResource(R.mipmap.ic_mpin_orange);
                }else
                {
                    // otherwise the default image
                    passimage.setBackgroundResource(R.mipmap.ic_mpin);
                }

            }
        });

        // Same logic as the old-MPin watcher, applied to edits of the new MPin.
        newmpin.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getstyle();
                oldmpin1 = oldpmin.getText().toString();
                newmpin1 = newmpin.getText().toString();
                confirmnew= confirmnewmpin.getText().toString();
                if(newmpin1.matches(confirmnew) && oldmpin1.length()==6 && newmpin1.length()==6 && confirmnewmpin.length()==6)
                {
                    // passing image if both the passwords are same
                    passimage.setBackgroundResource(R.mipmap.ic_mpin_orange);
                }else
                {
                    // otherwise the default image
                    passimage.setBackgroundResource(R.mipmap.ic_mpin);
                }

            }
        });

        // Same logic again, applied to edits of the confirmation field.
        confirmnewmpin.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getstyle();
                oldmpin1 = oldpmin.getText().toString();
                newmpin1 = newmpin.getText().toString();
                confirmnew= confirmnewmpin.getText().toString();
                if(newmpin1.matches(confirmnew) && oldmpin1.length()==6 && newmpin1.length()==6 && confirmnewmpin.length()==6)
                {
                    // passing image if both the passwords are same
                    passimage.setBackgroundResource(R.mipmap.ic_mpin_orange);
                }else
                {
                    // otherwise the default image
                    passimage.setBackgroundResource(R.mipmap.ic_mpin);
                }

            }
        });
    }

    /**
     * Resets every field to its normal border and hides all three messages at once, so typing in
     * one field also clears errors shown on the other two.
     */
    private void getstyle() {
        passimage.setBackgroundResource(R.mipmap.ic_mpin_orange);
        oldpmin.setBackgroundResource(R.drawable.edittextstyle);
        newmpin.setBackgroundResource(R.drawable.edittextstyle);
        confirmnewmpin.setBackgroundResource(R.drawable.edittextstyle);
        oldpasserrormessage.setVisibility(View.GONE);
        newpasserrormessage.setVisibility(View.GONE);
        confirmerrormessage.setVisibility(View.GONE);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button shows the close icon, and pressing it simply closes this screen.
        finish();
        return false;
    }

    /**
     * string is the old MPin and s2 the new one. Both are appended directly to the query string,
     * and the progress dialog shown here is dismissed in both the success listener and the error
     * listener.
     */
    private  void changepassword(final String string, final String s2)
    {
        final ProgressDialog  progressDialog = new ProgressDialog(ChangeMpin.this);

        progressDialog.setMessage("Changing MPin. Please wait...");
        progressDialog.show();
        String BASE_URL = UrlConstant.BASE_URL+"changeMpin?custId="+memberID+"&oldMpin="+string+"&newMpin="+s2;

        JsonObjectRequest request =  new JsonObjectRequest(Request
                .Method.GET, BASE_URL, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.dismiss();
                        //parsing logic
                        try {

                            // If the code field is missing, the catch block shows either a server
                            // or a connection dialog depending on network state. It then returns,
                            // so a stale or null code from an earlier response is never tested.
                            code= response.getString("code").toString();


                        } catch (JSONException e) {
                            // response could not be parsed
                            if (alertdialogs.isNetworkAvailable(ChangeMpin.this)) {
                                alertdialogs.serverconnectionerrorshow(ChangeMpin.this, 1);

                            } else {

                                alertdialogs.internetconnectionerrorshow(ChangeMpin.this, 1);

                            }
                            return;

                        }
                        // Code 200 means success. The stored passcode is replaced only when the
                        // stored type is MPIN, so later requests send the new MPin as
                        // SPARK_KEY_PASSCODE; other passcode types are left untouched.
                        if(code.equals("200"))
                        {

                            if (sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "").matches("MPIN")) {
                                editor.putString("SPARK_KEY_PASSCODE", s2);
                                editor.putString("SPARK_KEY_PASSCODE_TYPE", "MPIN");
                                // commit writes synchronously, so the new passcode is saved before
                                // the success dialog appears.
                                editor.commit();
                            }
                            alertdialogs.customAlertDialog(ChangeMpin.this, "New MPin set", "You have successfully changed your mpin.", 8, "Done", "");

                        }
                        else if(code.matches("310"))
                        {

                            // Codes 310 and 312 both report a wrong old MPin: 310 uses a dialog,
                            // while 312 marks the old-MPin field inline.
                            alertdialogs.customAlertDialog(ChangeMpin.this, "Old MPin incorrect", "The old MPin entered is incorrect.", 8, "", "Done");
                        }
                        else if(code.equals("312"))
                        {
                            // Resets the image that the watchers may have highlighted, because the
                            // input is now known to be rejected.
                            passimage.setBackgroundResource(R.mipmap.ic_mpin);
                            oldpasserrormessage.setVisibility(View.VISIBLE);
                            oldpmin.setBackgroundResource(R.drawable.error_text_border);
                            oldpasserrormessage.setText("The old MPin entered is incorrect.");
                        }
                        else if(code.equals("403"))
                        {
                            // For 403 the dialog title and text come from the response itself, and
                            // the dialog is given 45, the same value callback checks for. If
                            // either key is missing, only a stack trace is printed and nothing is
                            // shown.
                            try {
                                alertdialogs.customAlertDialog(ChangeMpin.this, response.getString("Title"), response.getString("Message"), 45, "Ok", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Any other code, including unrecognised ones, is treated as a server
                            // failure.
                            alertdialogs.serverconnectionerrorshow(ChangeMpin.this,1);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network errors and timeouts use the same connectivity test as a parse failure to
                // choose between a server dialog and an internet dialog.
                if (alertdialogs.isNetworkAvailable(ChangeMpin.this)) {
                    alertdialogs.serverconnectionerrorshow(ChangeMpin.this, 1);

                } else {

                    alertdialogs.internetconnectionerrorshow(ChangeMpin.this, 1);

                }

            }
        })
        {

            // request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These headers identify the member on each call. The Content-Type header is sent
                // even though this GET request has no body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN",Token);
                return params;
            }
        };

        // One 20 s attempt, as the app's other requests: a resent change would find the MPin
        // already changed and report the old one as incorrect.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, so they can touch the views and the
        // progress dialog directly.
        MySingleton.getInstance(ChangeMpin.this).addToRequestQueue(request);
    }

    @Override
    public void callback(String response) {
        // "45" sends the user to First; any other value goes to BottomNavigationActivty.
        if (response.matches(("45"))) {
            Intent intent = new Intent(ChangeMpin.this, First.class);
            // CLEAR_TOP plus NEW_TASK removes activities above an existing copy of the target in
            // its task, instead of stacking a new copy on top of this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_uo, R.anim.slide_in_up);
        }
        else
        {
            // Neither branch calls finish, so this screen stays alive unless the intent flags
            // clear it from the stack.
            Intent intent = new Intent(ChangeMpin.this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
