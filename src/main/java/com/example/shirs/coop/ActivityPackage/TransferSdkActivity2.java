/*
 * Hosts a web-based transfer flow in a WebView and connects its pages to native screens. onCreate
 * reads the stored session values and checks how fast the active connection is. It then either
 * loads the transfer URL or shows a slow-network dialog; a "18" reply through callback logs the
 * network state to the server and then loads the same URL. The WebViewClient matches keywords in
 * navigated and loaded URLs and reacts by finishing, opening beneficiary, KYC, limits or charges
 * screens, opening policy pages outside the app, or starting the in-app review flow. The shared
 * preference flag "clicked" is set before a beneficiary screen opens and cleared in onResume, and
 * onLoadResource reads it.
 */
package com.example.shirs.coop.ActivityPackage;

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
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback is the ShowListenerResponse entry point here; only the value "18" does anything, and it
 * starts calNetworkLogApi.
 */
public class TransferSdkActivity2 extends AppCompatActivity implements ShowListenerResponse {
    WebView mWebView;
    private String url_web;
    /**
     * memberID, Sparkpasscode, SparkpasscodeType and Token come from the "userLoggedIn"
     * preferences, default to "" when absent, and are reused as path segments of the transfer URL
     * and as request headers.
     */
    private String memberID;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    /**
     * Shared by both request listeners; it holds the last "code" string read from a response, and
     * is set to null after a 403 dialog.
     */
    private String responseCode;
    private Basesalertdialog alertdialogs;
    private String Token;
    /**
     * Every write through this editor is committed at once with commit(), so another activity that
     * reads the same preferences right after startActivity sees the values.
     */
    SharedPreferences.Editor editor;
    /**
     * Set to true before the load or confirm pages hand off to LoadWebHookActivity; it is public
     * and is not read inside this class.
     */
    public boolean fdsdk = false;
    private String Device_Model, Device_id, esignstatus, fd_statusbar_color, historyUrl;
    /**
     * isTransfer starts true and is sent as-is in the network log request; rateShown makes the
     * review flow start at most once per activity instance.
     */
    private boolean isTransfer = true, resume, rateShown;
    /**
     * web_url holds the URL of the page the WebView is showing, updated in onLoadResource and
     * onPageFinished; url_web keeps the last conditions link sent outside the app.
     */
    private String web_url;
    private SharedPreferences sharedPref;
    private Bundle webViewBundle;
    /**
     * level is the Wi-Fi signal level from 0 to 4, and downSpeed and upSpeed come from the mobile
     * link's bandwidth; all stay 0 unless their branch in onCreate runs.
     */
    private int level, downSpeed, upSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdsdk);

        // Forces the window out of fullscreen so the status bar stays visible above the WebView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Changes the default locale for the whole process, so later locale-dependent formatting
        // in the app uses en-IN.
        Locale.setDefault(new Locale("en", "IN"));

        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        Device_Model = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " "
                + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
        Device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        esignstatus = sharedPref.getString("esign", "");
        fd_statusbar_color = sharedPref.getString("FDStatusBarColour", "");

        mWebView = (WebView) findViewById(R.id.webview);
        alertdialogs = new Basesalertdialog(this);
        WebSettings s = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for the transfer pages' scripts; file and
        // content access are also allowed for the pages.
        s.setJavaScriptEnabled(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setSupportZoom(false);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        s.setSupportZoom(false);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);

        // Uses the per-type getNetworkInfo calls to tell mobile data from Wi-Fi; mobile is tested
        // first, so when both are up only the mobile branch measures speed.
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);


        boolean isMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
        boolean isWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

        // With no connection the toast is shown, but downSpeed and level stay 0, so the
        // slow-network dialog below also appears.
        if ((!isMobile) && (!isWiFi)) {

            Toast.makeText(TransferSdkActivity2.this, "Please make sure your Network Connection is ON " , Toast.LENGTH_LONG).show();

        } else if (isMobile) {
            NetworkCapabilities nc = null;
            // getActiveNetwork exists from API 23, so below that nc stays null, downSpeed stays 0
            // and a mobile connection always counts as slow.
            if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT >= 23) {
                nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            }
            if (Build.VERSION.SDK_INT >= 21 && nc != null) {
                // Downstream bandwidth in kbps; the check below divides it by 1000.0, so 300 kbps
                // gives 0.3 and passes while 200 kbps gives 0.2 and fails.
                downSpeed = nc.getLinkDownstreamBandwidthKbps();
                Log.e("downspeed", String.valueOf(downSpeed));
            }
            if (Build.VERSION.SDK_INT >= 21 && nc != null) {
                // Integer division turns kbps into whole thousands, so 800 kbps becomes 0 and 2500
                // kbps becomes 2; the value is only logged.
                upSpeed = nc.getLinkUpstreamBandwidthKbps() / 1000;
                Log.e("speed", String.valueOf(upSpeed));
            }

        } else if (isWiFi) {
            WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int linkSpeed = wifiMgr.getConnectionInfo().getLinkSpeed();
            // calculateSignalLevel maps the RSSI onto 0 to 4; the check below needs 3 or 4, so a
            // Wi-Fi link at level 2 is treated as slow whatever its link speed.
            level = WifiManager.calculateSignalLevel(wifiMgr.getConnectionInfo().getRssi(), 5);
            Log.e("wifi", String.valueOf(linkSpeed));
        }


        // Load the transfer page only when the connection looks fast enough; otherwise warn first
        if (downSpeed / 1000.0 > 0.25 || level > 2) {
            // On mobile only downSpeed can pass the check because level stays 0; on Wi-Fi only
            // level can pass because downSpeed stays 0.
            resume = true;
            if (savedInstanceState == null) {
                // The URL is TRANSSDK_URL followed by member id, passcode, passcode type and token
                // as slash-separated segments; an empty stored value leaves an empty segment.
                mWebView.loadUrl(UrlConstant.TRANSSDK_URL + memberID + "/" + Sparkpasscode + "/" + SparkpasscodeType + "/" + Token );
            } else {
                // After recreation the WebView's saved history is restored instead of loading the
                // start page again, which keeps the user on the page they were on.
                mWebView.restoreState(savedInstanceState);
            }
        } else {
            // The page is not loaded here; it is loaded only if the dialog's code 18 comes back
            // through callback and the network log request returns "200".
            resume = false;
            alertdialogs.customAlertDialog(TransferSdkActivity2.this, R.drawable.flat_1, "Slow network connectivity", "This may affect the operation you are performing and may cause delays in credit/debit transactions.", 18, "Ok", "");
        }


        // The branches below are tested in order and the first match wins, so a URL containing
        // both "exit" and "fdLoad" only finishes the activity.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Policy links open in an external viewer with their own URL and return true, so
                // the WebView does not navigate to them.
                if (!url.contains("privacy-policy") && !url.contains("terms-and-conditions") ) {

                    // Conditions links go to a fixed external terms page rather than to the
                    // clicked URL, and the clicked URL is saved under "urlweb".
                    if (!url.contains("transferConditions") && !url.contains("ScheduleConditions") && !url.contains("payNowConditions") ) {



                        // Every other URL is loaded here first and then checked for keywords, and
                        // the method returns false after the branches.
                        view.loadUrl(url);

                        if (url.contains("exit") || url.contains("transferSuccess") || url.contains("completedSchedule")) {

                            // Transfer success, completed schedule or exit pages end this screen
                            // and return to the previous activity.
                            finish();

                        } else if (url.contains("sessionExpired")) {

                            // On an expired session the load is stopped and the First screen is
                            // started with CLEAR_TOP, which removes activities above an existing
                            // First instance.
                            view.stopLoading();
                            Intent intent = new Intent(TransferSdkActivity2.this, First.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } else if (url.contains("fdLoad")) {
                            Log.e("fdload","fdload");

                            // The load flow is allowed only when the stored esign value is exactly
                            // "Signature verified" and the upper-cased kycStatus is "KYCVERIFIED";
                            // otherwise the KYC completion screen opens.
                            if (esignstatus.matches("Signature verified") && sharedPref.getString("kycStatus", "").toUpperCase().replace("","").matches("KYCVERIFIED")) {

                                fdsdk = true;
                                Intent intent = new Intent(TransferSdkActivity2.this, LoadWebHookActivity.class);
                                intent.putExtra("Fdsdk", "FdkSdk");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                            } else {
                                Intent intent = new Intent(TransferSdkActivity2.this, KYCpleasecompleActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            }

                        } else if (url.contains("viewLimits")) {
                            // Starts an asynchronous limits request; the screen opens later from
                            // its response listener, not here.
                            getkyclimit();
                        } else if (url.contains("businessBeneficiary") || url.contains("savingsBeneficiary")) {
                            view.stopLoading();
                            // Marks the beneficiary screen as opened so onLoadResource skips its
                            // own launch until onResume clears the flag.
                            editor.putBoolean("clicked", true);
                            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                            // The entry before the current one is stored as the return URL,
                            // clamped to 0; with history at index 0, entry 0 itself is stored.
                            int i = Math.max(mWebBackForwardList.getCurrentIndex() - 1, 0);
                            historyUrl = mWebBackForwardList.getItemAtIndex(i).getUrl();
                            editor.putString("URL", historyUrl);
                            editor.commit();
                            Intent n = new Intent(TransferSdkActivity2.this, AddSparkBenificiaryActivity1.class);
                            n.putExtra("Fdsdk", "FdkSdk");
                            startActivity(n);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                        } else if (url.contains("otherBeneficiary")) {
                            // Same return-URL bookkeeping as the branch above, but the load is not
                            // stopped before the bank beneficiary screen opens.
                            editor.putBoolean("clicked", true);
                            WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                            int i = Math.max(mWebBackForwardList.getCurrentIndex() - 1, 0);
                            historyUrl = mWebBackForwardList.getItemAtIndex(i).getUrl();
                            editor.putString("URL", historyUrl);
                            editor.commit();
                            Intent se = new Intent(TransferSdkActivity2.this, AddBankBenificiaryActivity1.class);
                            se.putExtra("Fdsdk", "FdkSdk");
                            startActivity(se);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                        } else if (url.contains("confirmLoad")) {

                            // Unlike the fdLoad branch, fdsdk is set here before the KYC check, so
                            // it is true even when the KYC screen opens instead.
                            fdsdk = true;
                            Log.e("fdload","fdload");

                            if (esignstatus.matches("Signature verified") && sharedPref.getString("kycStatus", "").toUpperCase().replace("","").matches("KYCVERIFIED")) {

                                Intent intent = new Intent(TransferSdkActivity2.this, LoadWebHookActivity.class);
                                intent.putExtra("Fdsdk", "FdkSdk");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            } else {
                                Intent intent = new Intent(TransferSdkActivity2.this, KYCpleasecompleActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            }
                        } else if (url.contains("viewCharges")) {

                            Intent intent = new Intent(TransferSdkActivity2.this, TransactionchargeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                        } else if (url.contains("chargesScheme")) {
                            // Both viewCharges and chargesScheme open the same charges screen;
                            // only this branch also stops the WebView's load.
                            view.stopLoading();
                            Intent intent = new Intent(TransferSdkActivity2.this, TransactionchargeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    } else {
                        view.stopLoading();
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://coop-society.example/policies/terms-and-conditions/")));

                        editor.putString("urlweb", url);
                        editor.commit();
                        url_web = url;
                        return true;
                    }
                }
                else {

                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Defers to the default WebViewClient handling, which cancels the load on a
                // certificate error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // Runs for every resource the page requests, so the checks use both the page URL
                // in web_url and the resource URL in url.
                web_url = view.getUrl();
                Log.e("WebView", "onPageStarted " + web_url);
                // The rating prompt depends on the page URL; rateShown keeps repeated resource
                // loads on that page from starting it again.
                if(web_url != null && web_url.contains("rateUs")){
                    if (!rateShown) {
                        rateShown = true;
                        RateApp(TransferSdkActivity2.this);
                    }
                }
                else if (web_url != null && web_url.contains("exit") || url.contains("transferSuccess") || url.contains("completedSchedule")) {
                    // Because && binds tighter than ||, the null check guards only the "exit"
                    // test; the success and schedule tests look at the resource URL.
                    finish();
                } else if ((url.contains("businessBeneficiary") || url.contains("savingsBeneficiary")) && !sharedPref.getBoolean("clicked", false)) {
                    // A page that shouldOverrideUrlLoading has already opened ("clicked") is not opened again.
                    Log.e("WebView", "uuuuu " + web_url);
                    // Opens the savings beneficiary screen when the page requests such a resource
                    // without the navigation path having opened it first.
                    startActivity(new Intent(TransferSdkActivity2.this, AddSparkBenificiaryActivity1.class).putExtra("Fdsdk", "FdkSdk"));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else if (url.matches(UrlConstant.TRANSSDK_URL + memberID)) {
                    // matches is a full regex match, so only a resource URL equal to TRANSSDK_URL
                    // plus memberID with nothing after it ends the activity; the loaded URL with
                    // passcode segments does not match.
                    Log.e("WebView", "uuuuu " + web_url);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Keeps web_url in step with the finished page, since onBackPressed decides from
                // it.
                web_url = view.getUrl();
                Log.e("WebView", "onPageStartedhhh " + web_url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Logs web_url before onPageFinished updates it, so the logged value is the
                // previous page's URL.
                Log.e("WebView", "iiiii " + web_url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                // Errors are only logged; the WebView keeps whatever it shows and no dialog
                // appears.
                Log.e("hddhdh" ,failingUrl);

                Log.e("TAG", "failed: " + failingUrl + ", error code: " + errorCode + " [" + description + "]");
            }


        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the WebView's history into the bundle that onCreate and onRestoreInstanceState
        // later restore from.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mWebView.restoreState(savedInstanceState);
    }

    private void getkyclimit() {

        // The progress dialog cannot be cancelled, so the screen stays blocked until one of the
        // two listeners calls cancel.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Fetching details. Please wait...");
        progress.setCancelable(false);
        progress.show();

        // memberID is appended as given, not URL-encoded.
        String url = UrlConstant.BASE_URL + "GetKYClimit?" + "custId=" + memberID;

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    public Intent[] intents = {new Intent()};

                    @Override
                    public void onResponse(JSONObject response) {

                        progress.cancel();
                        try {

                            // Only "200" and "403" are handled; any other code just closes the
                            // progress dialog.
                            responseCode = response.getString("code").toString();

                            if (responseCode.equals("200")) {
                                JSONArray statusArray = response.getJSONArray("array");

                                // One LimitsActivity is started per array element, so two entries
                                // open two stacked screens and an empty array opens none.
                                for (int j = 0; j < statusArray.length(); j++) {

                                    JSONObject limitObject = statusArray.getJSONObject(j);

                                    Intent Limitsintent = new Intent(TransferSdkActivity2.this, LimitsActivity.class);

                                    // Each field is read with getString, so a missing key throws
                                    // JSONException and the server error dialog is shown instead
                                    // of the screen.
                                    Limitsintent.putExtra("KYC Status", limitObject.getString("KYC Status").toString());
                                    Limitsintent.putExtra("DailyLimit", limitObject.getString("DailyLimit").toString());
                                    Limitsintent.putExtra("MonthlyLimit", limitObject.getString("MonthlyLimit").toString());
                                    Limitsintent.putExtra("YearlyLimit", limitObject.getString("YearlyLimit").toString());

                                    Limitsintent.putExtra("CAYearlyLimit", limitObject.getString("CAYearlyLimit").toString());
                                    Limitsintent.putExtra("CAMonthlyLimit", limitObject.getString("CAMonthlyLimit").toString());
                                    Limitsintent.putExtra("CADailyLimit", limitObject.getString("CADailyLimit").toString());

                                    Limitsintent.putExtra("H2HYearlyLimit", limitObject.getString("H2HYearlyLimit").toString());
                                    Limitsintent.putExtra("H2HMonthlyLimit", limitObject.getString("H2HMonthlyLimit").toString());
                                    Limitsintent.putExtra("H2HDailyLimit", limitObject.getString("H2HDailyLimit").toString());

                                    startActivity(Limitsintent);
                                }

                            } else if (responseCode.equals("403")) {

                                // The dialog uses code 18, the same value callback reacts to; the
                                // server supplies the title and message.
                                alertdialogs.customAlertDialog(TransferSdkActivity2.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responseCode = null;

                            }


                        } catch (JSONException e) {
                            alertdialogs.serverconnectionerrorshow(TransferSdkActivity2.this, 1);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progress.cancel();
                // Tells an unreachable server apart from having no network and shows the matching
                // dialog.
                if (Basesalertdialog.isNetworkAvailable(TransferSdkActivity2.this)) {
                    alertdialogs.serverconnectionerrorshow(TransferSdkActivity2.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(TransferSdkActivity2.this, 1);
                }

            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> authenticationParameters = new HashMap<String, String>();
                authenticationParameters.put("Content-Type", "application/x-www-form-urlencoded");
                authenticationParameters.put("SPARK_KEY_ID", memberID);
                authenticationParameters.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                authenticationParameters.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                authenticationParameters.put("TOKEN", Token);
                return authenticationParameters;
            }
        };

        stringRequest.setShouldCache(false);
        // One 20-second attempt with no retries, and caching is off, so each call reaches the
        // server fresh.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing together with the activity and resumes it in onResume.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Back from the screen a beneficiary page opened, so the next one opens again.
        editor.putBoolean("clicked", false).commit();
    }

    /**
     * On API 21 and above the translucent flag is cleared and system-bar backgrounds are enabled,
     * which setStatusBarColor needs to take effect.
     */
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void RateApp(Context mContext) {

        try {
            ReviewManager reviewManager = ReviewManagerFactory.create(mContext);

            // The review request is asynchronous; the flow is launched only from its completion
            // listener and only when the task succeeded.
            Task<ReviewInfo> manager = reviewManager.requestReviewFlow();
            manager.addOnCompleteListener(
                    new OnCompleteListener<ReviewInfo>()
                    {
                        @Override
                        public void onComplete(Task<ReviewInfo> task)
                        {
                            if (task.isSuccessful()) {
                                ReviewInfo reviewInfo = task.getResult();
                                // mContext is cast to Activity, so callers must pass an Activity;
                                // onLoadResource passes this screen.
                                Task<Void> flow = reviewManager.launchReviewFlow((Activity) mContext, reviewInfo);
                                flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                    }
                                });
                            }
                        }

                    });
        }
        catch(ActivityNotFoundException e)
        {
            // Only exceptions thrown while setting up the request are caught here; failures inside
            // the tasks end without a message.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // The back key is ignored on every page except one whose URL contains "exit", so leaving
        // mid-flow depends on the page's own navigation.
        if(web_url != null && web_url.contains("exit")){
            super.onBackPressed();
        }
    }

    @Override
    public void callback(String s) {
        // Other values from the dialog are ignored.
        if (s.equals("18")) {
            calNetworkLogApi();
        }
    }

    private void calNetworkLogApi() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();

        // Only the device name is URL-encoded; memberID and the device id are appended as they
        // are, and isTransfer is sent as "true" or "false".
        String url = UrlConstant.BASE_URL + "netWorkLogHistory?"+"membarId="+memberID+"&isTransfer="+isTransfer+"&deviceId="+Device_id+"&deviceName="+Uri.encode(Device_Model);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    public Intent[] intents = {new Intent()};

                    @Override
                    public void onResponse(JSONObject response) {

                        progress.cancel();
                        try {

                            responseCode = response.getString("code").toString();

                            // A "200" reply loads the same transfer URL that onCreate skipped on a
                            // slow connection, ignoring any saved state.
                            if (responseCode.equals("200")) {
                                resume=true;
                                mWebView.loadUrl(UrlConstant.TRANSSDK_URL + memberID + "/" + Sparkpasscode + "/" + SparkpasscodeType + "/" + Token);
                            } else if (responseCode.equals("403")) {

                                alertdialogs.customAlertDialog(TransferSdkActivity2.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responseCode = null;

                            } else {
                                // Any code other than "200" or "403" ends the screen without
                                // loading the transfer page.
                                finish();
                            }
                        } catch (JSONException e) {
                            alertdialogs.serverconnectionerrorshow(TransferSdkActivity2.this, 1);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progress.cancel();
                // Failures here leave the page unloaded; the user sees only the error dialog.
                if (Basesalertdialog.isNetworkAvailable(TransferSdkActivity2.this)) {
                    alertdialogs.serverconnectionerrorshow(TransferSdkActivity2.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(TransferSdkActivity2.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> authenticationParameters = new HashMap<String, String>();
                authenticationParameters.put("Content-Type", "application/x-www-form-urlencoded");
                authenticationParameters.put("SPARK_KEY_ID", memberID);
                authenticationParameters.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                authenticationParameters.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                authenticationParameters.put("TOKEN", Token);
                return authenticationParameters;
            }
        };

        stringRequest.setShouldCache(false);
        // Same single 20-second attempt as the limits request, without retries or caching.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
