/*
 * Shows a list of additional certificate products fetched from the server and, when the user taps
 * one, asks the server to email that certificate. onCreate loads the member's credentials and base
 * URL from the "userLoggedIn" preferences into fields, then calls getList. getList fills the list
 * and wires the click listener, which calls sendCertificates. Both requests send the same
 * credential headers, use a 20-second timeout with no retries, and turn the reply's "code" into a
 * dialog. callback returns to First when it receives the result "8".
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends AppCompatActivity implements ShowListenerResponse {

    /**
     * Rebuilt on every successful list reply; the click listener looks up rows in it by position,
     * so it must stay the same list the adapter was built from.
     */
    private ArrayList<Prepaid_States> states;
    private ListView listview;
    private PrepaidStateListAdapter stateAdapter;
    SharedPreferences sharedPref;
    /**
     * Read once in onCreate and read again by each request's getHeaders when Volley sends it; a
     * missing preference leaves an empty string, not null.
     */
    private String memberID, product,Sharedate,Sparkpasscode,SparkpasscodeType,Token;
    SharedPreferences.Editor editer;
    private Basesalertdialog alertdialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        listview=(ListView)findViewById(R.id.list);
        // Locale.setDefault changes the default for the whole process, so after this screen opens,
        // formatting elsewhere in the app also uses English (India).
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);

        //create instance of base dialog
        alertdialogs=new Basesalertdialog(this);

        //get user data from sharedpreferences
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);

        // Must run before getList, which builds its URL from UrlConstant.BASE_URL; if no
        // "urlstate" is saved, the empty string is passed.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        editer = sharedPref.edit();

        Sharedate = sharedPref.getString("shareDate", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        memberID = sharedPref.getString("memberID", "");
        Token = sharedPref.getString("Token", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        // The list request starts only after the fields and toolbar are set up, because the reply
        // handlers use listview, alertdialogs and the credential fields.
        getList();
    }

    //get list of products
    private void getList() {

        // Shown before the request is queued and dismissed first in both the success and error
        // listeners, so it closes whichever branch follows.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        String url = UrlConstant.BASE_URL+"getAddtnalCertficatesSdk";
        Log.e("url",url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.dismiss();
                        try {

                            // A reply without "code" throws JSONException here and lands in the
                            // catch below, which shows the server error dialog.
                            String code = response.getString("code").toString();
                            Log.e("response", String.valueOf(response));

                            if (code.equals("200")) {

                                Log.e("response", String.valueOf(response));
                                // A new list for each reply, so a repeated load doesn't append
                                // duplicates of earlier rows.
                                states=new ArrayList<>();

                                JSONArray jsonArray = response.getJSONArray("productList");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject json = jsonArray.getJSONObject(i);
                                    // Overwritten on each pass, so after the loop it holds the
                                    // last product. If productList is empty, it keeps its earlier
                                    // value and the adapter is built from an empty list, with no
                                    // dialog shown.
                                    product= json.getString("product");

                                    Prepaid_States s_name=new Prepaid_States(product);
                                    states.add(s_name);
                                }
                                stateAdapter=new PrepaidStateListAdapter(states,InformationActivity.this);
                                listview.setAdapter(stateAdapter);

                                // Registered only inside the 200 branch, so rows become clickable
                                // after a successful reply; position i matches states because the
                                // adapter was built from that list.
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        //request the certificate for the selected product
                                        String productName=states.get(i).getState();
                                        sendCertificates(productName);

                                    }
                                });
                            }
                            //when no record is found
                            else if (code.equals("300")) {

                                alertdialogs.customAlertDialog(InformationActivity.this,"No data found","It looks like no data was found ",10,"Ok","");

                            }
                            else if (code.equals("403")) {
                                // Title and Message come from the reply; if either is missing, the
                                // JSONException path shows the server error dialog instead. The 8
                                // passed here is the same value callback checks.
                                alertdialogs.customAlertDialog(InformationActivity.this, response.getString("Title"), response.getString("Message"), 8, "Ok", "");

                            } else {

                                // Any code other than 200, 300 or 403 is handled as a server
                                // failure.
                                alertdialogs.serverconnectionerrorshow(InformationActivity.this,1);
                            }

                        } catch (JSONException e) {
                            Log.e("response", "Malformed product list reply", e);
                            alertdialogs.serverconnectionerrorshow(InformationActivity.this,1);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();

                        // The network check picks the message: a connection present means the
                        // server failed, no connection means the device is offline.
                        if(Basesalertdialog.isNetworkAvailable(InformationActivity.this)){

                            alertdialogs.serverconnectionerrorshow(InformationActivity.this,1);
                        }
                        else {

                            alertdialogs.internetconnectionerrorshow(InformationActivity.this,1);
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };


        // Caching is off so each visit fetches a fresh list rather than a stored reply.
        jsonObjReq.setShouldCache(false);
        // 20 seconds in milliseconds, i.e. 20000. With zero retries the request gets a single
        // attempt, so the backoff multiplier never comes into play.
        int initialTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        DefaultRetryPolicy policy = new DefaultRetryPolicy(initialTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );

        jsonObjReq.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    //request the certificate for the selected product
    private void sendCertificates(String product_name) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending Statement. Please wait...");
        progressDialog.show();

        // The body carries the member ID and the chosen product name. If a put throws, the error
        // is only printed and the request still goes out with whatever fields were added.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("memberId",memberID);
            jsonBody.put("productName", product_name);
            Log.e("certificates", String.valueOf(jsonBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike getList, this is a POST with a JSON body, and getHeaders below adds no
        // Content-Type entry; the other four headers match.
        String url=UrlConstant.BASE_URL+"sendAdditionalCertificate";
        Log.e("url",url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url,jsonBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {

                            String code = response.getString("code").toString();

                            // Only code 200 confirms the email. The checks run 300, then 403, then
                            // 200, and anything else falls through to the server error dialog.
                            if (code.equals("300")) {

                                alertdialogs.customAlertDialog(InformationActivity.this,"No data found","It looks like no data was found with this details",10,"Ok","");

                            }
                            else if (code.equals("403")) {
                                // As in getList, a reply missing Title or Message ends in the
                                // catch block and shows the server error dialog.
                                alertdialogs.customAlertDialog(InformationActivity.this, response.getString("Title"), response.getString("Message"), 8, "Ok", "");

                            } else if (code.equals("200")){

                                alertdialogs.customAlertDialog(InformationActivity.this, "Information emailed", "Please check your email for the requested document.", 12, "Ok", "");

                            }

                            else {

                                alertdialogs.serverconnectionerrorshow(InformationActivity.this,1);
                            }

                        } catch (JSONException e) {
                            Log.e("certificates", "Malformed certificate reply", e);
                            alertdialogs.serverconnectionerrorshow(InformationActivity.this,1);
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed before the network check so the progress dialog doesn't stay
                        // behind the error dialog.
                        progressDialog.dismiss();

                        if(Basesalertdialog.isNetworkAvailable(InformationActivity.this)){

                            alertdialogs.serverconnectionerrorshow(InformationActivity.this,1);
                        }
                        else {

                            alertdialogs.internetconnectionerrorshow(InformationActivity.this,1);

                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        jsonObjReq.setShouldCache(false);
        int initialTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        DefaultRetryPolicy policy = new DefaultRetryPolicy(initialTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        );

        jsonObjReq.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    //return to the first screen when the session expires
    @Override
    public void callback(String result) {

        // matches treats its argument as a regular expression. "8" has no special characters, so
        // only the exact string "8" passes, the same value both 403 dialogs were created with.
        if(result.matches("8"))
        {
            Intent i = new Intent(this, First.class);
            // If First is already in the task, CLEAR_TOP closes every activity above it, this one
            // included, instead of stacking a new copy; NEW_TASK is added alongside.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes only this activity, returning to the one below it in the back stack.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes before calling super, so the toolbar's up arrow closes this screen the same way
        // back does.
        finish();
        return super.onSupportNavigateUp();
    }
}
