/*
 * Hosts a web-based transfer flow in a WebView and connects its page navigation to native screens.
 * onCreate reads the member's stored keys and token from the "userLoggedIn" preferences and
 * measures the current link. It then either loads the transfer page with those values in its path
 * or shows a slow-network dialog; callback handles code 1000 by running calNetworkLogApi, which
 * loads the same page on a 200 answer. The WebViewClient watches URLs for keywords and starts
 * native activities, finishes, or calls getkyclimit, and onResume steps the WebView back off such
 * a keyword page. The shared "clicked" preference is set before a beneficiary screen opens and
 * cleared in onResume, and onLoadResource opens that screen only while it is false.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse so it can be handed a code string through callback; the dialogs
 * built in this class are given codes 1000 and 188, both of which callback handles.
 */
public class TransferSdkActivity extends AppCompatActivity  implements ShowListenerResponse {

    WebView mWebView;

    /**
     * Set to true when the web flow reaches a confirmLoad URL.
     */
    public boolean fdsdk = false;

    /**
     * Member ID, keys and token are read once in onCreate and reused for the page path and for the
     * headers of both requests. url_web holds the last conditions URL, historyUrl the back-list
     * entry saved before a beneficiary screen opens, and web_url the page URL last seen by the
     * WebViewClient, which onBackPressed checks.
     */
    private String memberID, Token, esignstatus, Sparkpasscode, SparkpasscodeType, url_web, historyUrl, Device_id, Device_Model,
            responseCode,web_url;
    SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;


    /**
     * downSpeed is the mobile downstream bandwidth in kbps, upSpeed the upstream in whole Mbps,
     * and level the Wi-Fi signal bucket from 0 to 4; each stays 0 unless its branch in onCreate
     * sets it.
     */
    private int downSpeed,level,upSpeed;
    /**
     * True only once the transfer page has been loaded, either in onCreate or after
     * calNetworkLogApi gets a 200; onResume steps back only when it is set.
     */
    private boolean resume;
    private Basesalertdialog alertdialogs;
    private String fd_statusbar_color;
    /**
     * Sent as the isTransfer query value in calNetworkLogApi and not changed anywhere in this
     * class, so the query always carries "true".
     */
    private boolean isTransfer = true;
    /**
     * Guards RateApp so the review flow starts at most once per activity instance, even though
     * onLoadResource fires for every resource of the rateUs page.
     */
    private boolean rateShown;

    @Override
    public void callback(String param) {
        // matches treats its argument as a regular expression over the whole string, so only
        // exactly "1000" gets here; onCreate builds the slow-network dialog with this code.
        if(param.matches("1000")){
            calNetworkLogApi();
        }
        else if(param.matches("2000")){
            Intent mintent = new Intent(TransferSdkActivity.this, BottomNavigationActivty.class);
            mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mintent);
        } else if(param.equals("188")){

            // 188 is the code both requests give their 403 dialogs; it returns to First with the
            // same flags, clearing the screens above it.
            Intent mintent = new Intent(TransferSdkActivity.this, First.class);
            mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mintent);

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdsdk);

        // Forces a non-fullscreen window so the status bar stays visible over the web page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Makes en-IN the default locale for the whole process, not just this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);


        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        // Builds a device label from manufacturer, model, release and the name of the
        // VERSION_CODES field whose position in getFields() equals the SDK level; it contains
        // spaces, so the network log query URI-encodes it.
        Device_Model = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
        Device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        esignstatus = sharedPref.getString("esign", "");
        fd_statusbar_color = sharedPref.getString("FDStatusBarColour", "");
        mWebView = findViewById(R.id.webview);
        alertdialogs = new Basesalertdialog(this);



        // Scripts and DOM storage are on and zoom is off; clearCache(true) also deletes cached
        // files on disk, so each launch fetches the page again.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        mWebView.clearCache(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        // Hardware layers from KitKat on, software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each type counts as present when its NetworkInfo exists and is connected or connecting;
        // when both are up, the mobile branch wins because it is tested first.
        boolean isMobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean isWiFiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        // With no network the toast is shown, and since every speed field stays 0 the check
        // further down also shows the slow-network dialog.
        if (!isMobileNetwork && !isWiFiNetwork) {
            Toast.makeText(this, "Please make sure your Network Connection is ON ", Toast.LENGTH_LONG).show();
        } else if (isMobileNetwork) {

            // Capabilities are read only on M and above, where getActiveNetwork exists; below that
            // nc stays null and downSpeed stays 0, which sends a mobile user to the slow-network
            // dialog.
            NetworkCapabilities nc = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && nc != null) {
                downSpeed = nc.getLinkDownstreamBandwidthKbps();
                Log.e("downspeed", String.valueOf(downSpeed));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && nc != null) {
                // Dividing by 1000 turns kbps into whole Mbps, so 1500 kbps is logged as 1.
                upSpeed = nc.getLinkUpstreamBandwidthKbps() / 1000;
                Log.e("speed", String.valueOf(upSpeed));
            }
        } else if (isWiFiNetwork) {


            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
            // calculateSignalLevel maps the RSSI into 5 buckets, 0 to 4; the link speed is only
            // logged.
            level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
            Log.e("wifi", String.valueOf(linkSpeed));

        }
        // Mobile links pass on bandwidth and Wi-Fi links on signal, since the other value stays 0:
        // 400 kbps gives 0.4 > 0.25 and loads the page, 200 kbps gives 0.2 and shows the dialog; a
        // Wi-Fi level of 3 or 4 passes, 2 or less does not.
        if (downSpeed / 1000.0 > 0.25 || level > 2) {
            resume=true;
            // The path carries member ID, passcode, passcode type and token, each separated by a
            // slash after TRANSSDK_URL.
            mWebView.loadUrl(UrlConstant.TRANSSDK_URL + memberID + "/" + Sparkpasscode + "/" + SparkpasscodeType + "/" + Token);
        } else {
            resume=false;

            // The dialog is built with code 1000, the value callback answers by calling
            // calNetworkLogApi, which then loads the page itself.
            alertdialogs.customTransferAlertDialog(TransferSdkActivity.this,R.drawable.flat_1,"Slow network connectivity",
                    "This may affect the operation you are performing and may cause delays in credit/debit transactions.",1000,
                    "Ok","Cancel");
        }


        mWebView.setWebViewClient(new WebViewClient() {

            // Every URL the page navigates to comes through here and the method always returns
            // true, so the WebView never loads on its own. The explicit loadUrl below is what
            // shows ordinary pages, and the else-if chain after it acts on the first keyword found
            // in the URL.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Policy pages open in an external viewer and are not loaded in the WebView.
                if (url.contains("privacy-policy") || url.contains("terms-and-conditions")) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url)));
                    return true;
                } else {
                    // Condition pages are replaced by a fixed terms page opened externally; the
                    // requested URL is kept in url_web and saved as "urlweb" with commit, which
                    // writes it synchronously before returning.
                    if (url.contains("transferConditions") || url.contains("ScheduleConditions") || url.contains("payNowConditions")) {
                        view.stopLoading();
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://coop-portal.example/policies/terms-and-conditions/")));
                        (editor).putString("urlweb", url);
                        editor.commit();
                        url_web = url;

                        return true;
                    }
                }
                // Loaded before the keyword checks, so a keyword page also appears in the WebView;
                // onResume later goes back from it for the viewLimits, beneficiary and viewCharges
                // cases.
                view.loadUrl(url);

                // Exit, success and completed-schedule URLs end the activity right after their
                // load has started.
                if (url.contains("exit") || url.contains("transferSuccess")||url.contains("completedSchedule")) {

                    finish();

                }
                else if(url.contains("sessionExpired")) {
                    // A session-expired URL stops loading and returns to First, clearing the
                    // screens above it.
                    view.stopLoading();
                    Intent mIntent = new Intent(TransferSdkActivity.this, First.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                }
                else  if (url.contains("viewLimits")) {
                    // Fetches the member's limits, which open in LimitsActivity on success.
                    getkyclimit();
                }
                else if(url.contains("businessBeneficiary")||url.contains("savingsBeneficiary")) {
                    (editor).putBoolean("clicked", true);
                    // "clicked" is set before the screen opens, so onLoadResource does not open
                    // the same screen again. The saved "URL" is the back-list entry before the
                    // current one, or the current entry when it is the first: a current index of 2
                    // saves entry 1.
                    WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                    historyUrl = webBackForwardList.getCurrentIndex() > 0 ? webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl() : webBackForwardList.getCurrentItem().getUrl();
                    (editor).putString("URL", historyUrl);
                    editor.commit();

                    Intent mIntent = new Intent(TransferSdkActivity.this, AddSparkBenificiaryActivity1.class);
                    mIntent.putExtra("Fdsdk","FdkSdk");
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                else if(url.contains("otherBeneficiary")) {
                    (editor).putBoolean("clicked", true);
                    // Same bookkeeping as the branch above, but opens AddBankBenificiaryActivity1;
                    // onLoadResource has no matching branch for this keyword.
                    WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                    historyUrl = webBackForwardList.getCurrentIndex() > 0 ? webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl() : webBackForwardList.getCurrentItem().getUrl();
                    (editor).putString("URL", historyUrl);
                    editor.commit();

                    Intent mIntent = new Intent(TransferSdkActivity.this, AddBankBenificiaryActivity1.class);
                    mIntent.putExtra("Fdsdk","FdkSdk");
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                else  if (url.contains("confirmLoad")) {
                    fdsdk=true;
                    Log.e("fdload","fdload");
                    // Both tests must match the whole string: esign must be exactly "Signature
                    // verified", and kycStatus is upper-cased with spaces removed, so "Kyc
                    // Verified" becomes "KYCVERIFIED" and passes; a missing value reads as "" and
                    // fails, which leads to KYCpleasecompleActivity.
                    if ((esignstatus.matches("Signature verified")) && (sharedPref.getString("kycStatus", "").toUpperCase().replace(" ", "")).matches("KYCVERIFIED")) {
                        Intent mIntent = new Intent(TransferSdkActivity.this, LoadWebHookActivity.class);
                        mIntent.putExtra("Fdsdk","FdkSdk");
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    } else {
                        Intent mIntent = new Intent(TransferSdkActivity.this, KYCpleasecompleActivity.class);
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                }
                else if(url.contains("viewCharges")) {
                    // viewCharges and chargesScheme both open TransactionchargeActivity; only
                    // chargesScheme stops the load started above, and only viewCharges is among
                    // the URLs onResume goes back from.
                    Intent mIntent = new Intent(TransferSdkActivity.this, TransactionchargeActivity.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }

                else if (url.contains("chargesScheme")) {
                    view.stopLoading();
                    Intent mIntent = new Intent(TransferSdkActivity.this, TransactionchargeActivity.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }


                return true;
            }




            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Pages whose certificate fails validation are not loaded
                handler.cancel();
            }


            // Runs for every resource a page requests, not only for page loads, so these checks
            // fire many times per page; rateUs and exit are read from the current page URL in
            // web_url, the other keywords from the resource URL.
            public void onLoadResource(WebView webview, String url) {

                web_url = webview.getUrl();
                // The page URL carries credentials, so it is not logged
                Log.e("WebView", "onPageStarted");


                if (web_url != null && web_url.contains("rateUs")) {
                    if (!rateShown) {
                        rateShown = true;
                        RateApp(TransferSdkActivity.this);
                    }
                } else if (web_url != null && web_url.contains("exit") || url.contains("transferSuccess")||url.contains("completedSchedule")) {

                    // && binds before ||, so this branch is also reached when the resource URL
                    // contains transferSuccess or completedSchedule, even when web_url is null.
                    finish();
                } else if ((url.contains("businessBeneficiary") || url.contains("savingsBeneficiary")) && !sharedPref.getBoolean("clicked", false)) {
                            // A page that shouldOverrideUrlLoading has already opened ("clicked") is not opened again.
                            Log.e("WebView", "uuuuu");

                            Intent mIntent = new Intent(TransferSdkActivity.this, AddSparkBenificiaryActivity1.class);
                            mIntent.putExtra("Fdsdk","FdkSdk");
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else if (url.matches(UrlConstant.TRANSSDK_URL + memberID)) {
                            // url.matches applies the base URL plus member ID as a regular
                            // expression over the whole resource URL, so only that path with no
                            // further segments ends the activity.
                            Log.e("WebView", "uuuuu");

                            finish();
                        }

            }



            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);


                // Keeps web_url on the finished page's URL, the value onBackPressed tests.
                web_url = view.getUrl();
                Log.e("WebView", "onPageStartedhhh");





            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                Log.e("WebView", "iiiii");


            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; the WebView is left showing whatever it has.
                Log.e("TAG", "failed: error code: "+errorCode +" ["+description+']');
            }
        });




    }

    /**
     * Fetches the member's KYC limits with a GET whose credentials travel in headers, showing a
     * non-cancelable progress dialog until one of the listeners closes it.
     */
    private void getkyclimit() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String loginUrl = UrlConstant.BASE_URL + "GetKYClimit?custId=" + memberID;
        JsonObjectRequest addAddressRequest = new JsonObjectRequest(Request.Method.GET, loginUrl, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed before parsing, so the error paths below also leave no progress
                        // dialog on screen.
                        progressDialog.cancel();
                        try {
                            // getString throws JSONException when "code" is missing, which lands
                            // in the server-error dialog.
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                JSONArray jsonArray = response.getJSONArray("array");
                                // One LimitsActivity is started per array element, so two elements
                                // start two screens and an empty array starts none.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Intent mintent = new Intent(TransferSdkActivity.this, LimitsActivity.class);
                                    // Each of the ten limit keys must be present; a missing one
                                    // throws and shows the server-error dialog instead.
                                    mintent.putExtra("KYC Status", jsonObject.getString("KYC Status").toString());
                                    mintent.putExtra("DailyLimit", jsonObject.getString("DailyLimit").toString());
                                    mintent.putExtra("MonthlyLimit", jsonObject.getString("MonthlyLimit").toString());
                                    mintent.putExtra("YearlyLimit", jsonObject.getString("YearlyLimit").toString());
                                    mintent.putExtra("CAYearlyLimit",jsonObject.getString("CAYearlyLimit").toString());
                                    mintent.putExtra("CAMonthlyLimit", jsonObject.getString("CAMonthlyLimit").toString());
                                    mintent.putExtra("CADailyLimit", jsonObject.getString("CADailyLimit").toString());
                                    mintent.putExtra("H2HYearlyLimit", jsonObject.getString("H2HYearlyLimit").toString());
                                    mintent.putExtra("H2HMonthlyLimit", jsonObject.getString("H2HMonthlyLimit").toString());
                                    mintent.putExtra("H2HDailyLimit", jsonObject.getString("H2HDailyLimit").toString());
                                    startActivity(mintent);
                                }
                            }
                            else if (responseCode.equals("403")) {
                                // Code 188 lets callback send the user back to First; codes other
                                // than 200 and 403 do nothing in this listener.
                                alertdialogs.customAlertDialog(TransferSdkActivity.this, response.getString("Title"), response.getString("Message"), 188, "Ok", "");
                                responseCode = null;
                            }
                        } catch (JSONException e) {

                            alertdialogs.serverconnectionerrorshow(TransferSdkActivity.this,1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
                // With a network present the failure is shown as a server error, otherwise as
                // missing internet.
                if (Basesalertdialog.isNetworkAvailable(TransferSdkActivity.this)) {

                    alertdialogs.serverconnectionerrorshow(TransferSdkActivity.this,1);

                } else {
                    alertdialogs.internetconnectionerrorshow(TransferSdkActivity.this,1);

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        // Responses are not cached, the socket timeout is 20,000 ms, and 0 retries means a single
        // attempt; the request goes into the shared queue from MySingleton.
        addAddressRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        addAddressRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(addAddressRequest);
    }
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Back from the screen a beneficiary page opened, so the next one opens again.
        editor.putBoolean("clicked", false).commit();

        // Only once the page has been loaded: if the WebView still shows a keyword page that
        // opened a native screen, goBack returns to the page before it, so the user does not land
        // back on that keyword page.
        if(resume){
        if (mWebView.getUrl().contains("viewLimits") || mWebView.getUrl().contains("otherBeneficiary") || mWebView.getUrl().contains("businessBeneficiary") || mWebView.getUrl().contains("savingsBeneficiary") || mWebView.getUrl().contains("viewCharges")) {

            mWebView.goBack();
        }}
    }
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();

    }

    /**
     * Colors the status bar on Lollipop and above; the two flag changes come first because
     * setStatusBarColor only shows while the window draws its own system bar background and is not
     * translucent.
     */
    private void setStatusBarColor(int statusBarColor) {
        // below LOLLIPOP not translucent or colored status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(statusBarColor);
        }
    }

    // Launches the in-app review flow
    public void RateApp(Context mContext){

        // requestReviewFlow runs asynchronously and only a successful ReviewInfo leads to
        // launchReviewFlow; a failed request is ignored.
        try {
            // Creating a manager
            ReviewManager manager = ReviewManagerFactory.create(mContext);
            // Returns a ReviewInfo object
            com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(com.google.android.play.core.tasks.Task<ReviewInfo> task) {

                    if (task.isSuccessful()) {
                        // Getting the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();

                        // The context is cast to Activity here, so callers must pass an Activity,
                        // as onLoadResource does; the flow's result is not used.
                        com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow((Activity) mContext, reviewInfo);
                        flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                //Nothing
                            }
                        });
                    }
                }
            });
        }catch (ActivityNotFoundException ex){

            ex.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {

        // Back leaves the screen only when the last seen page URL contains "exit"; on any other
        // page the press is swallowed and the user stays in the web flow.
        if (web_url != null && web_url.contains("exit")) {

            super.onBackPressed();
        }



    }

    /**
     * Sends network details to the server after the slow-network dialog. On a 200 it sets resume
     * and loads the same URL as onCreate, on a 403 it shows the 188 dialog, and on any other code,
     * such as "500", it finishes the activity.
     */
    private void calNetworkLogApi() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Device_Model is URI-encoded because it contains spaces; isTransfer appears as "true" in
        // the query.
        String loginUrl = UrlConstant.BASE_URL + "netWorkLogHistory?membarId=" + memberID + "&isTransfer=" + isTransfer + "&deviceId=" + Device_id + "&deviceName=" + Uri.encode(Device_Model);
        JsonObjectRequest addAddressRequest = new JsonObjectRequest(Request.Method.GET, loginUrl, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            responseCode = response.getString("code").toString();
                            // Setting resume here lets onResume step back from keyword pages just
                            // as after a load in onCreate.
                            if (responseCode.equals("200")) {

                                resume=true;
                                mWebView.loadUrl(UrlConstant.TRANSSDK_URL + memberID + "/" + Sparkpasscode + "/" + SparkpasscodeType + "/" + Token);

                            } else if (responseCode.equals("403")) {
                                alertdialogs.customAlertDialog(TransferSdkActivity.this, response.getString("Title"), response.getString("Message"), 188, "Ok", "");
                                responseCode = null;
                            } else {

                                finish();
                            }

                        } catch (JSONException e) {

                            // A missing "code", "Title" or "Message" key ends here with the
                            // server-error dialog.
                            alertdialogs.serverconnectionerrorshow(TransferSdkActivity.this,1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();

                // Same split as in getkyclimit: a server error when a network exists, otherwise an
                // internet error.
                if (Basesalertdialog.isNetworkAvailable(TransferSdkActivity.this)) {

                    alertdialogs.serverconnectionerrorshow(TransferSdkActivity.this,1);

                } else {
                    alertdialogs.internetconnectionerrorshow(TransferSdkActivity.this,1);

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);


                return params;
            }
        };
        // Same request settings as getkyclimit: no caching, a 20-second socket timeout and no
        // retries.
        addAddressRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        addAddressRequest.setRetryPolicy(policy);
        MySingleton.getInstance(this).addToRequestQueue(addAddressRequest);

    }
}
