/*
 * Runs a recurring-deposit web flow in a WebView and turns the page's navigations into native
 * screens. onCreate reads session values from the "userLoggedIn" preferences, colours the status
 * bar, wipes web storage, cookies and caches, then loads a URL built from member ID, passcode,
 * passcode type and token. The WebViewClient tests each URL for marker substrings to open the
 * browser, finish, or start KYC, deposit or rate-chart screens. handledLoadUrl, shared by
 * onLoadResource and onPageStarted, limits the rate prompt and session redirect to once per page,
 * and web_url decides whether Back may leave.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.Locale;

public class RdSdkActivity extends AppCompatActivity {
    WebView mWebView;
    /**
     * Last page URL read from the WebView in onLoadResource or onPageFinished; onBackPressed reads
     * it.
     */
    private String web_url;
    private SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    private String memberID;
    private String esignstatus;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String fd_statusbar_color;
    private String Token;
    /**
     * Page URL whose rateUs or fdSession action has already run; onPageStarted sets it back to
     * null so the next page can trigger again.
     */
    private String handledLoadUrl;
    /**
     * Set to true just before LoadWebHookActivity is started from the rdLoad or confirmLoad
     * branches; this class never sets it back to false.
     */
    public static boolean rdsdk=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_sdk);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Locale.setDefault(new Locale("en","IN"));
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        memberID = sharedPref.getString("memberID","");
        esignstatus = sharedPref.getString("esign", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType=sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token=sharedPref.getString("Token","");
        fd_statusbar_color=sharedPref.getString("RDStatusBarColour","");
        // parseColor accepts strings such as "#1A237E" and throws IllegalArgumentException for any
        // other value, so RDStatusBarColour must hold such a string before this screen opens.
        int color = Color.parseColor(fd_statusbar_color);
        setStatusBarColor(color);
        mWebView = (WebView) findViewById(R.id.webview);
        final WebSettings webSettings = mWebView.getSettings();
        // Storage, cookies, cache, form data, history and SSL choices are wiped before the first
        // load, so each visit starts without leftovers from an earlier session; cookie removal and
        // flush only run from API 21.
        WebStorage.getInstance().deleteAllData();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearSslPreferences();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // Each value becomes one path segment; with memberID "123" and the other three empty, the
        // URL is RDSDK_URL followed by "123///".
        mWebView.loadUrl(UrlConstant.RDSDK_URL+memberID+"/"+Sparkpasscode+"/"+SparkpasscodeType+"/"+Token);
        // Passcode and token are left out of the log
        Log.e("url",UrlConstant.RDSDK_URL+memberID);
        mWebView.setWebViewClient(new WebViewClient() {

            // Every path returns true, so the WebView never navigates on its own: policy links go
            // to an outside app, and all other URLs are loaded into this WebView by hand before
            // the marker checks run.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebView", "onPageStarted " + url);

                if (url.contains("privacy-policy") || url.contains("terms-and-conditions")) {
                    view.getContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url)));
                    return true;
                }
                // Stops the current load, opens the fixed terms page outside the app, then saves
                // the clicked URL under "urlweb"; commit writes it synchronously.
                if(url.contains("clickHereForMore")){
                    view.stopLoading();
                    view.getContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://society.example/policies/terms-and-conditions/")));
                    editor.putString("urlweb", url);
                    editor.commit();
                    return true;
                }



                // The URL loads first, then the checks below run in order and only the first
                // matching marker acts; a URL holding both "exit" and "rdLoad" just finishes the
                // screen.
                view.loadUrl(url);
                if (url.contains("exit")||url.contains("rdCreated")) {
                    finish();
                }
                else if (url.contains("fdSession")) {
                Intent i = new Intent(RdSdkActivity.this, First.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
                else if (url.contains("rdLoad")) {
                    // String.matches tests the whole string as a regex; these patterns have no
                    // special characters, so they act as exact matches. A kycStatus of "Kyc
                    // Verified" becomes "KYC VERIFIED", then "KYCVERIFIED", and passes; failing
                    // either test opens KYCpleasecompleActivity instead.
                    if (esignstatus.matches("Signature verified")&&sharedPref.getString("kycStatus","").toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                        rdsdk=true;
                        Intent fdac = new Intent(RdSdkActivity.this, LoadWebHookActivity.class);
                        fdac.putExtra("Fdsdk","RdkSdk");
                        startActivity(fdac);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    } else {
                        Intent webpage = new Intent(RdSdkActivity.this, KYCpleasecompleActivity.class);
                        startActivity(webpage);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                }else if (url.contains("confirmLoad")) {
                    Log.e("fdload", "fdload");
                    // Same checks and targets as the rdLoad branch.
                    if (esignstatus.matches("Signature verified")&&sharedPref.getString("kycStatus","").toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                        rdsdk=true;
                        Intent fdac = new Intent(RdSdkActivity.this, LoadWebHookActivity.class);
                        fdac.putExtra("Fdsdk","RdkSdk");
                        startActivity(fdac);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    } else {
                        Intent webpage = new Intent(RdSdkActivity.this, KYCpleasecompleActivity.class);
                        startActivity(webpage);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                } else if (url.contains("fdrates")) {
                    Intent i = new Intent(RdSdkActivity.this, FdChartWebviewActivity.class);
                    i.putExtra("type", "RD");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                // This runs once per resource load, so the page URL is acted on only once per
                // page. It tests the page URL, not the resource URL.
                web_url = view.getUrl();
                if (web_url == null) {
                    return;
                }
                Log.e("url", web_url);
                // A page loading 20 resources calls this 20 times; once the first match sets
                // handledLoadUrl, the other 19 calls return here.
                if (web_url.equals(handledLoadUrl)) {
                    return;
                }
                // rateUs is checked first, so a URL holding both markers only triggers the review
                // prompt.
                if(web_url.contains("rateUs")){
                    handledLoadUrl = web_url;
                    RateApp(RdSdkActivity.this);
                }else if(web_url.contains("fdSession")) {
                    handledLoadUrl = web_url;
                    Intent i = new Intent(RdSdkActivity.this, First.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                web_url = view.getUrl();
            }

            // Clearing handledLoadUrl here lets the same URL trigger again when it loads as a new
            // page, such as on a reload.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                handledLoadUrl = null;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are never loaded
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("TAG", "failed: " + failingUrl + ", error code: " + errorCode + " [" + description + "]");

            }



        });
    }


    /**
     * After returning from a screen started by rdLoad, confirmLoad or fdrates, that marker URL is
     * still current because shouldOverrideUrlLoading loaded it, so goBack returns to the page the
     * user tapped from.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        if (mWebView.getUrl().contains("rdLoad")||mWebView.getUrl().contains("confirmLoad")||mWebView.getUrl().contains("fdrates")){
            mWebView.goBack();
        }
    }




    /**
     * Before API 21 this does nothing; translucent status must be cleared and system bar
     * backgrounds drawn for setStatusBarColor to show.
     */
    private void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(statusBarColor);
        }
    }
    /**
     * Requests review info asynchronously and, only if that succeeds, launches the in-app review
     * flow; a failed request is ignored. mContext is cast to Activity, so it must be one, as
     * RdSdkActivity.this is here. The try covers only the synchronous calls, not the listener that
     * runs later.
     */
    public void RateApp(Context mContext) {
        try {

            final ReviewManager manager = ReviewManagerFactory.create(mContext);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();

                        Task<Void> flow = manager.launchReviewFlow((Activity) mContext, reviewInfo);
                        flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Nothing to do once the review flow ends
                            }

                        });

                    }
                }
            });

        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
    }

    /**
     * Back does nothing unless the last seen page URL contains "exit"; then the default handling
     * finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (web_url != null && web_url.contains("exit")) {
            super.onBackPressed();
        }
    }
}
