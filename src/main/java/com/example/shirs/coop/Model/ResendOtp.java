/*
 * Asks the server to resend an OTP with a GET request and reports the result on a Snackbar
 * anchored to the given layout. The constructor reads the member id, passcode, passcode type and
 * token from the "userLoggedIn" preferences once, and every request sends them as headers. A body
 * code "200" counts as success, and "403" shows an alert through Basesalertdialog, which holds
 * this object as its ShowListenerResponse. The second resendotptomobile overload also hands the
 * returned reference number to a ResultListener.
 */
package com.example.shirs.coop.Model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.First;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendOtp implements ShowListenerResponse {
    private final Context context;
    /**
     * Written only inside the response listener, so it still holds the previous call's value when
     * resendotptomobile returns. After a response it is "200", "403" or null, and a network error
     * leaves it unchanged.
     */
    public String responseCode;
    private final String memberID;
    private final String Sparkpasscode;
    private final String SparkpasscodeType;
    private final String Token;
    /**
     * Built as a field initializer with this as its ShowListenerResponse, so it exists before the
     * constructor body runs and both request methods share it.
     */
    Basesalertdialog alertdialogs =new Basesalertdialog((ShowListenerResponse)this);

    @Override
    public void callback(String code) {
        // String.matches tests the whole string as a regex, so only exactly "18" restarts at
        // First; "180" or " 18" does not, and a null code throws NullPointerException. The 403
        // branches pass this same value, 18, to customAlertDialog.
        if(code.matches("18")){
            Intent intent = new Intent(context, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from a non-Activity context without it throws; CLEAR_TOP drops any activities above
            // an existing First.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Declares the same two resendotptomobile signatures as this class, which does not itself
     * implement it.
     */
    public interface resendotplistener{
        void resendotptomobile(String url, LinearLayout linearLayout);
        void resendotptomobile(String url,LinearLayout linearLayout,  ResendOtp.ResultListener resultListener);
    }

    private Snackbar snackbar;

    public ResendOtp(Context context){
        this.context=context;
        // Missing keys fall back to empty strings, so the headers are still sent, empty, when
        // nothing is saved; values saved later are not seen by this instance.
        SharedPreferences shared = context.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        memberID = (shared.getString("memberID", ""));
        Sparkpasscode = (shared.getString("SPARK_KEY_PASSCODE",""));
        SparkpasscodeType = (shared.getString("SPARK_KEY_PASSCODE_TYPE",""));
        Token = (shared.getString("Token",""));
    }

    public void resendotptomobile(String url,LinearLayout linearLayout){
        Log.e("URLS",url);

        final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Resending OTP. Please wait...");
            progressDialog.setCancelable(false);
            // Not cancelable, so the user waits until one of the two listeners dismisses it, and
            // each listener does that first.
            progressDialog.show();

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                try {
                    Log.e("response",response.toString());

                    // On Android, getString coerces a numeric code such as 200 into "200", so the
                    // string comparisons below work either way; a missing "code" key throws and
                    // lands in the catch.
                    responseCode = response.getString("code").toString();
                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    responseCode = null;
                    return;
                }

                if("200".equals(responseCode))
                {
                    snackbar=Snackbar.make(linearLayout,"OTP resent successfully",Snackbar.LENGTH_LONG);
                    snackbar.show();

                    // A missing refNo only prints a stack trace; the success message has already
                    // been shown.
                    try {
                        Log.e("ref",response.getString("refNo"));
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                else if("403".equals(responseCode)){
                    try {
                        // Title and Message are both read before the call, so if either key is
                        // missing no alert appears and responseCode stays "403".
                        alertdialogs.customAlertDialog(context,response.getString("Title"),response.getString("Message"),18,"Ok","");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Any code other than "200" and "403" lands here and clears responseCode.
                    snackbar=Snackbar.make(linearLayout,"OTP sending failed ",Snackbar.LENGTH_LONG);
                    snackbar.show();
                    responseCode = null;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                snackbar=Snackbar.make(linearLayout,"Internet error",Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();


                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        // Not cached, so a repeat call always reaches the server instead of replaying an earlier
        // reply.
        jsonObjectRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        // 20 seconds becomes 20000 ms. With 0 retries the request is sent only once, and the
        // backoff multiplier matters only if retries are added.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Receives the refNo string only when the code is "200" and refNo is present; no other outcome
     * calls it.
     */
    public interface ResultListener {
        void onResult(String s);
    }

    /**
     * Same flow as the two-argument overload, except that a successful reply carrying a refNo also
     * calls resultListener.onResult.
     */
    public  void  resendotptomobile(String url,LinearLayout linearLayout, final ResultListener resultListener){
        Log.e("URLS",url);
        final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Resending OTP. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                try {
                    Log.e("response",response.toString());

                    responseCode = response.getString("code").toString();
                } catch (JSONException e) {
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    responseCode = null;
                    return;
                }

                if ("200".equals(responseCode)) {
                    snackbar=Snackbar.make(linearLayout,"OTP resent successfully",Snackbar.LENGTH_LONG);
                    snackbar.show();

                    try {
                        String refNo = response.getString("refNo");
                        Log.e("ref", refNo);
                        // Runs after the Log call; a null resultListener throws
                        // NullPointerException here, which the JSONException catch does not
                        // handle.
                        resultListener.onResult(refNo);
                        } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                else if("403".equals(responseCode)){
                    try {
                        alertdialogs.customAlertDialog(context,response.getString("Title"),response.getString("Message"),18,"Ok","");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    snackbar=Snackbar.make(linearLayout,"OTP sending failed ",Snackbar.LENGTH_LONG);
                    snackbar.show();
                    responseCode = null;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                snackbar=Snackbar.make(linearLayout,"Internet error",Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();


                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        jsonObjectRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }
}
