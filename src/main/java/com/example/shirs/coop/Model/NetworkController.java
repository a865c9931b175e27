/*
 * Sends one Volley JSON request per connect call through one shared controller and reports the
 * outcome to a ResultListener. connect checks connectivity with CheckNetworkState, may show a
 * blocking progress dialog, then builds a NetworkRequest whose success and error callbacks both
 * pass the caller's requestCode and the current progressDialog to onResult. Each request carries
 * the same fixed headers and a no-retry policy and is queued on the MySingleton queue. The
 * showDialog flag and progressDialog field belong to the single instance, so every caller shares
 * them.
 */
package com.example.shirs.coop.Model;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkController {
    /**
     * Created eagerly, so getInstance needs no locking and all callers share this instance and its
     * dialog state.
     */
    private static NetworkController controller = new NetworkController();
    private ProgressDialog progressDialog;
    /**
     * Called once per request: on success status is true, response is set and error is null; on
     * failure status is false, response is null and error is set.
     */
    public interface ResultListener {
        public void onResult(int requestId, boolean status, JSONObject response, VolleyError error, ProgressDialog dialog);
    }
    private final String TAG = "NetworkController";
    public static NetworkController getInstance() {
        return controller;
    }
    /**
     * Not reset after a request, so showDialog(false) keeps dialogs off for every later call until
     * showDialog(true).
     */
    boolean showDialog = true;

    public void showDialog(boolean what) {
        showDialog = what;
    }
    public void connect(Context context, final int requestCode, int requestMode, String url, final HashMap<String, String> params, final ResultListener resultListener) {
        try {
            // When offline, only a toast is shown and resultListener is never called.
            if (CheckNetworkState.isOnline(context)) {
                if (showDialog)
                    showDialog(context);
                Log.e("djd", String.valueOf(requestCode));
                NetworkRequest request = new NetworkRequest(context, url, requestMode, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "onResponse() called");
                        // The dialog is handed to the listener, not dismissed here; with
                        // showDialog off it is whatever dialog was last created, or null.
                        resultListener.onResult(requestCode, true, response, null, progressDialog);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onErrorResponse() called");
                        resultListener.onResult(requestCode, false, null, error, progressDialog);
                        error.printStackTrace();
                    }
                }
                ){
                    @Override
                    public Map getHeaders() throws AuthFailureError {
                        Map params = new HashMap();
                        params.put("SPARK_KEY_ID","YOUR_SPARK_KEY_ID");
                        params.put("SPARK_KEY_PASSCODE","YOUR_SPARK_KEY_PASSCODE");
                        params.put("SPARK_KEY_PASSCODE_TYPE","PASSWORD");
                        return params;
                    }
                };
                // A 2000 ms timeout, zero retries and a backoff multiplier of 1.0, so a slow
                // server gives one error callback after about two seconds.
                request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1.0f));
                // The app's one request queue serves every call.
                MySingleton.getInstance(context).addToRequestQueue(request);
            } else
                Toast.makeText(context, "Network not available!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Exceptions from building or queuing the request are only printed, and the listener
            // is not called for them.
            e.printStackTrace();
        }
    }

    private void showDialog(Context context) {
        try {
            // A dialog still showing from an earlier call is dismissed before the field is
            // replaced, so the old one does not stay on screen.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(context);
            // Not cancelable, so it stays until code dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
