/*
 * Asks the server to resend an OTP with a plain GET and reports the result on a Snackbar anchored
 * to a CoordinatorLayout. Unlike ResendOtp, it sends no credential headers and treats every code
 * except "200" as a failure, so it has no alert or reference-number path.
 */
package com.example.shirs.coop.Model;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendOtp1 {
    private final Context context;
    /**
     * Set only by the response listener: "200" on success, null otherwise; a network error leaves
     * the previous value in place.
     */
    public String responseCode;

    /**
     * Declares the same signature as resendotptomobile below; this class does not implement it.
     */
    public interface resendotplistener{
        void resendotptomobile(String url, CoordinatorLayout coordinatorLayout);
    }

    private Snackbar snackbar;

    public ResendOtp1(Context context){
        this.context=context;
    }

    public void resendotptomobile(String url,CoordinatorLayout linearLayout){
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
                    // A missing "code" key clears responseCode and shows the error message before
                    // returning.
                    responseCode = response.getString("code").toString();
                } catch (JSONException e) {
                    responseCode = null;
                    snackbar = Snackbar.make(linearLayout, "Error while sending OTP", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    return;
                }

                if ("200".equals(responseCode)) {
                    snackbar=Snackbar.make(linearLayout,"OTP resent successfully",Snackbar.LENGTH_LONG);
                    snackbar.show();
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
        });

        // Not cached, so each call reaches the server.
        jsonObjectRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        // 20 seconds is 20000 ms, and 0 retries means exactly one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }
}
