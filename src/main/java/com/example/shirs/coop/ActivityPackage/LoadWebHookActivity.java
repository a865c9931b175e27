/*
 * Shows the member's virtual bank account details and, on request, checks the payment gateway
 * before opening AddMoneyNewnew. onCreate reads stored credentials and the "Fdsdk" extra, wires
 * the button to getGatewaycheck, and then calls bookmarks, which fetches the beneficiary name,
 * account number and IFSC into three text views. Both methods send an authenticated GET through
 * the shared MySingleton queue, with caching off and no retries. Each method maps response codes
 * 200, 300 and 403 to screen actions. callback restarts at First for message "11" and closes this
 * screen for any other message.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadWebHookActivity extends AppCompatActivity implements ShowListenerResponse {

    private Basesalertdialog alertDialogs;
    private Snackbar snackbar;

    /**
     * memid and memberID are read from the same preference key; memid goes into query strings and
     * memberID into the headers.
     */
    private String memid,memberID,Sparkpasscode,SparkpasscodeType,Token, from, Fdsdk;
    private LinearLayout linearLayout;
    private TextView benname, accountnum, ifsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web_hook);
        /*--------Force to Indian Locale---------*/
        Locale locale = new Locale("en", "IN");
        // Sets the process-wide default locale, not only this screen's.
        Locale.setDefault(locale);

        alertDialogs = new Basesalertdialog(this);/*----AlertDialog helper-----*/

         /*--------Shared Perference main class---------*/
        SharedPreferences sharedPreferences =getSharedPreferences("userLoggedIn",MODE_PRIVATE);
        // Runs before bookmarks and getGatewaycheck, which build their URLs from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPreferences.getString("urlstate",""));
        memid = sharedPreferences.getString("memberID","");//get member id
        memberID = sharedPreferences.getString("memberID", "");
        Sparkpasscode = sharedPreferences.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPreferences.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPreferences.getString("Token", "");
        Intent intent = getIntent();
        // Passed on unchanged to AddMoneyNewnew when the gateway check returns 200, and null if
        // the launcher did not set it.
        Fdsdk = intent.getStringExtra("Fdsdk");

        Button aadharcard = findViewById(R.id.gotokyc);

        aadharcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGatewaycheck();
            }
        });

        benname = findViewById(R.id.benname);
        accountnum = findViewById(R.id.accnum);
        ifsc = findViewById(R.id.ifsc1);

        /*----------Tool bas Created----------*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        // Called last so the three text views it fills are already bound. It fetches again every
        // time the activity is created, including on recreation.
        bookmarks();
    }
    private void getGatewaycheck()
    {
        // memid is appended to the query without encoding.
        String loginmobile = UrlConstant.BASE_URL +"pgServerCheck?memberId="+memid;
        final ProgressDialog pDialog = new ProgressDialog(LoadWebHookActivity.this);
        pDialog.setMessage("Fetching details. Please wait...");
        // Both listeners dismiss this dialog before handling the outcome.
        pDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, loginmobile, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject responsemobile)
            {
                pDialog.dismiss();
                try
                {
                    String responseCode = responsemobile.getString("code").toString();
                    // On 200 the "pgMethods" array must exist, or getJSONArray throws and the
                    // catch shows a server error; each entry is read with getString.
                    if (responseCode.equals("200"))
                    {
                        ArrayList<String> paylist = new ArrayList<String>();
                        JSONArray jsonArr;
                        jsonArr = responsemobile.getJSONArray("pgMethods");
                        for (int i = 0; i < jsonArr.length(); i++){
                            paylist.add(jsonArr.getString(i));
                        }
                        Intent aadharsh = new Intent(LoadWebHookActivity.this, AddMoneyNewnew.class);
                        aadharsh.putExtra("Fdsdk", Fdsdk);
                        aadharsh.putExtra("from", from);
                        startActivity(aadharsh);

                    }
                    else if(responseCode.matches("403"))
                    {
                        // Code 11 is the value callback checks for to restart at First.
                        alertDialogs.customAlertDialog(LoadWebHookActivity.this,responsemobile.getString("Title"),
                                responsemobile.getString("Message"), 11,"Ok","");
                    }
                    else if(responseCode.equals("300"))
                    {
                        // This dialog uses code 9, and callback handles any message other than
                        // "11" by finishing this screen.
                        alertDialogs.customAlertDialog(LoadWebHookActivity.this, "No Virtual Account", "Your account is went wrong. Please try again.", 9, "Done", "");
                        responseCode = null;
                    }
                    else
                    {
                        alertDialogs.serverconnectionerrorshow(LoadWebHookActivity.this, 1);
                    }
                }
                catch (Exception e)
                {
                    alertDialogs.serverconnectionerrorshow(LoadWebHookActivity.this, 1);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // With a network, a failed request is reported as a server error; without
                        // one, as an internet error.
                        if (Basesalertdialog.isNetworkAvailable(LoadWebHookActivity.this)) {
                            alertDialogs.serverconnectionerrorshow(LoadWebHookActivity.this, 1);
                        } else {
                            alertDialogs.internetconnectionerrorshow(LoadWebHookActivity.this, 1);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        // Turns off the response cache so each tap asks the server again.
        jsonObjReq.setShouldCache(false);

        // TimeUnit.SECONDS.toMillis(20) gives a 20000 ms timeout. With 0 retries, a slow reply
        // fails once and goes straight to the error listener, and the 1f backoff multiplier has no
        // effect.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        /*----------Request Created and fire----------*/
        MySingleton.getInstance(LoadWebHookActivity.this).addToRequestQueue(jsonObjReq);
    }
    private void bookmarks()
    {
        // isFirsttime is always sent as false, and memid goes in without encoding.
        String loginbank = UrlConstant.BASE_URL +"getRazorpayVADetails?memberId="+memid+"&isFirsttime=false";
        final ProgressDialog pDialog = new ProgressDialog(LoadWebHookActivity.this);
        pDialog.setMessage("Fetching details. Please wait...");
        pDialog.show();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, loginbank, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject responsebank)
            {
                pDialog.dismiss();
                try
                {
                    String responseCode = responsebank.getString("code").toString();
                    // On 200, beneficiary, AccNo and IFSCCode must all be present. Fields are set
                    // in that order, so if IFSCCode is missing, the name and account number keep
                    // their new text and the server error dialog still appears.
                    if (responseCode.equals("200"))
                    {
                        benname.setText(responsebank.getString("beneficiary").toString());
                        accountnum.setText(responsebank.getString("AccNo").toString());
                        ifsc.setText(responsebank.getString("IFSCCode").toString());
                    }
                    else if(responseCode.equals("300"))
                    {
                        // Same code-9 dialog as the gateway check.
                        alertDialogs.customAlertDialog(LoadWebHookActivity.this, "No Virtual Account", "Your account is went wrong. Please try again.", 9, "Done", "");
                        responseCode = null;
                    }
                    else if(responseCode.matches("403"))
                    {
                        // Code 11 leads callback to restart at First.
                        alertDialogs.customAlertDialog(LoadWebHookActivity.this,responsebank.getString("Title"),
                                responsebank.getString("Message"), 11,"Ok","");
                    }
                    else
                    {
                        alertDialogs.serverconnectionerrorshow(LoadWebHookActivity.this, 1);
                    }
                }
                catch (Exception e)
                {
                    alertDialogs.serverconnectionerrorshow(LoadWebHookActivity.this, 1);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        if (Basesalertdialog.isNetworkAvailable(LoadWebHookActivity.this)) {
                            alertDialogs.serverconnectionerrorshow(LoadWebHookActivity.this, 1);
                        } else {
                            alertDialogs.internetconnectionerrorshow(LoadWebHookActivity.this, 1);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        // Same settings as the gateway request: no cache, a 20-second timeout and no retries.
        jsonObjReq.setShouldCache(false);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1f));
        /*----------Request Created and fire----------*/
        MySingleton.getInstance(LoadWebHookActivity.this).addToRequestQueue(jsonObjReq);
    }

    @Override
    public boolean onSupportNavigateUp() {
        /*--------Close this screen---------*/
        finish();
        // The screen closes because of finish, not because of this return value.
        return false;
    }

    @Override
    public void callback(String message)
    {
        // "11" restarts at First, with the activities above an existing First in its task cleared;
        // any other message closes only this screen.
        if (message.matches("11"))/*----Restart from the first screen-----*/
        {
            Intent fm = new Intent(LoadWebHookActivity.this, First.class);
            fm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(fm);
        }
        else
        {
           finish();
        }
    }
}
