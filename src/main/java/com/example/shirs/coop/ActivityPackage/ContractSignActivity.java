/*
 * Loads a contract-signing web page into a WebView, building its address from identifiers and
 * credentials that earlier screens saved in the "userLoggedIn" preferences. The WebViewClient
 * watches each navigation. A URL containing "&status=200" calls updateContractId, which POSTs to
 * the server with those credentials as headers and opens BottomNavigationActivty when the reply
 * code is "200". A URL containing "failure=fail&code=300" sends the user back to LoginActivity.
 * The client also keeps web_url set to the current page, and onBackPressed uses it to block the
 * back key until that URL contains "exit".
 */
package com.example.shirs.coop.ActivityPackage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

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
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ContractSignActivity extends AppCompatActivity implements ShowListenerResponse {
    /**
     * Shows the signing page; its WebViewClient writes web_url, which onBackPressed reads.
     */
    WebView mWebView;
    private Basesalertdialog alertdialogs;
    private SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate from preferences, each defaulting to "" when its key is absent; the
     * page URL and the request headers in updateContractId both use them.
     */
    private String memberID, contractId, Sparkpasscode, SparkpasscodeType, Token, State, PhoneNumber, esignstatus, web_url;
    private Button sign;
    private String fd_statusbar_color;
    /**
     * Wi-Fi signal bucket from calculateSignalLevel with 5 levels, so it ranges from 0 to 4.
     */
    private int level;
    /**
     * Link bandwidth in Mbps, computed by integer division of Kbps by 1000, e.g. 25000 Kbps gives
     * 25 and 999 Kbps gives 0.
     */
    private int downSpeed;
    private int upSpeed;
    public boolean fdsdk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set the Layout
        setContentView(R.layout.activity_contract_sign);
        // Forces the window out of full-screen so the status bar stays visible over this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sets the JVM-wide default locale, so later locale-sensitive formatting anywhere in the
        // process uses en-IN.
        Locale.setDefault(new Locale("en", "IN"));
        sharedPref = this.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        memberID = sharedPref.getString("memberID", "");
        contractId = sharedPref.getString("contractId", "");
        esignstatus = sharedPref.getString("esign", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        State = sharedPref.getString("State", "");
        PhoneNumber = sharedPref.getString("phone", "");
        fd_statusbar_color = sharedPref.getString("FDStatusBarColour", "");
        mWebView = (WebView) findViewById(R.id.message);
        sign = (Button) findViewById(R.id.aggree);
        alertdialogs = new Basesalertdialog(this);

        final WebSettings settings = mWebView.getSettings();
        // Lets the signing page run scripts and use DOM (local/session) storage; file and content
        // access are also allowed.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        // True only when a mobile network exists and is connected or connecting; the null check
        // covers devices without that network type.
        boolean mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        // With no network only a toast is shown; the page load further down still runs.
        if (!mobile && !wifi) {
            Toast.makeText(this, "Please make sure your Network Connection is ON ", Toast.LENGTH_LONG).show();
        } else {
            //check if connected with phone data
            if (mobile) {
                // Stays null below API 23 because getActiveNetwork needs M, so downSpeed and
                // upSpeed keep their default 0 there.
                NetworkCapabilities nc = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Capabilities are read for whichever network is currently active.
                        nc = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
                    }
                }
                if (nc != null) {
                    downSpeed = nc.getLinkDownstreamBandwidthKbps() / 1000;
                    Log.e("downspeed", String.valueOf(downSpeed));
                }
                if (nc != null) {
                    upSpeed = nc.getLinkUpstreamBandwidthKbps() / 1000;
                    Log.e("speed", String.valueOf(upSpeed));
                }
            }
            //CHECK IF CONNECTED WITH WIFI
            else if (wifi) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int speed = wifiManager.getConnectionInfo().getLinkSpeed();
                // Maps RSSI to a bucket of 0 to 4; the Wi-Fi link speed above is only logged.
                level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
                Log.e("wifi", String.valueOf(speed));
            }
        }
        //create a URL
        mWebView.loadUrl(UrlConstant.CONTRACT_SIGN+"Docufile?contractid="+contractId+"&id="+memberID+"&mobile="+PhoneNumber+"&message=success&text="+Uri.encode(Sparkpasscode)+"&token="+Uri.encode(Token)+"&mState="+Uri.encode(State));
        // The client is attached after loadUrl, replacing the default handling for this and later
        // navigations.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is by substring of the full URL, and in both cases the method returns
                // false so the WebView still loads the URL itself.
                if (url.contains("&status=200"))
                {
                    // Starts the server update while the WebView keeps navigating to the success
                    // URL.
                    updateContractId();
                }
                else if (url.contains("failure=fail&code=300"))
                {
                    // Opens the login screen and finishes this activity, so back does not return
                    // to the signing page.
                    Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    finish();
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Fires for every sub-resource, so view.getUrl() is read to keep web_url as the
                // main page address rather than the resource URL.
                web_url = view.getUrl();
                Log.e("WebView", "onPageStarted " + web_url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Refreshes web_url after each page load, which is what lets an "exit" page
                // re-enable the back key.
                web_url = view.getUrl();
                Log.e("WebView", "onPageStartedhhh " + web_url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.e("WebView", "SSL error: " + error);
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are logged only; the user sees whatever the WebView renders.
                String summary = "failed: " + description + ", error code: " + errorCode + " [" + failingUrl + "]";
                Log.e("TAG", summary);
            }
        });

    }
    //update Contract ID
    private void updateContractId() {
        // Query values are concatenated without encoding; memberID and contractId come from
        // preferences.
        final String FINAL_URL= UrlConstant.BASE_URL+"updateCustomerContractIdSdk?custId="+memberID+"&contractId="+contractId;
        // Shown until either listener dismisses it, so exactly one of the two callbacks ends the
        // wait.
        final   ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        JsonObjectRequest stringRequest=new JsonObjectRequest(Request.Method.POST, FINAL_URL, null,
                new Response.Listener<JSONObject>() {
                    private String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("aaa",FINAL_URL);
                        Log.e("aaa",response.toString());
                        progressDialog.dismiss();
                        try {
                            // A reply without "code" throws JSONException, which the catch below
                            // turns into the server error dialog.
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                // Opens the main screen without finishing this one, so it stays on
                                // the back stack.
                                final Intent intent = new Intent(ContractSignActivity.this, BottomNavigationActivty.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
                            } else if (responseCode.equals("309")) {
                            } else if (responseCode.equals("300")) {
                                // Code "300" gets the invalid-user dialog; any code not handled
                                // above gets the generic server error dialog.
                                alertdialogs.customAlertDialog(ContractSignActivity.this, "Invalid User", "It looks like no data was found. Please check what you have entered and try again later.", 12, "Ok", "");
                            } else {
                                alertdialogs.serverconnectionerrorshow(ContractSignActivity.this, 1);

                            }
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(ContractSignActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Distinguishes a failed request with the network up (server error) from one with
                // no network (connection error).
                if (Basesalertdialog.isNetworkAvailable(ContractSignActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(ContractSignActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ContractSignActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same stored credentials sent in the page URL are sent here as headers, with
                // the member ID under SPARK_KEY_ID.
                HashMap<String, String> params = new HashMap<>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }

        };
        // Caching is disabled so every call reaches the server.
        stringRequest.setShouldCache(false);
        // 20-second timeout with 0 retries, so a single timeout goes straight to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Runs on the app-wide Volley queue held by MySingleton; both listeners are delivered back
        // on the main thread.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clearing translucency and asking to draw system bar backgrounds are both required
            // for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);

        }
    }
//rate our application

    public void RateApp(final Context mContext) {


        // Uses the Play in-app review API: request review info, then launch the flow only if that
        // request succeeded, so a failed request does nothing visible.
        try {
            ReviewManager manager = ReviewManagerFactory.create(mContext);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        // mContext is cast to Activity here, inside the async listener, so callers
                        // must pass an Activity; the surrounding try does not cover this callback.
                        Task<Void> flow = manager.launchReviewFlow((Activity) mContext, reviewInfo);
                        flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                // Nothing to do once the review flow has finished
                            }
                        });
                    }
                }
            });
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }
    }

    //////////////////////////////////////////////////////////////////
    //disable back key until the page URL contains "exit"
    @Override
    public void onBackPressed() {

        // web_url is null until the first load callback, so back is ignored until a page URL
        // contains "exit".
        if (web_url != null && web_url.contains("exit")) {
            super.onBackPressed();
        }
    }

    @Override
    public void callback(String response) {
        // Dialog responses arrive here through ShowListenerResponse; only "18" closes the
        // activity, and other values are ignored.
        if (response.equals("18")) {
            finish();
        }
    }

}
