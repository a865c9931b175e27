package com.example.shirs.coop.ActivityPackage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Hosts the fixed-deposit web flow in a WebView, as RdSdkActivity does for recurring deposits. The
 * page path carries the member ID, passcode, passcode type and token from the "userLoggedIn"
 * preferences. Native navigation is driven by substrings found in the URLs the page loads.
 * Loading money from here tags LoadWebHookActivity with Fdsdk "FdkSdk", so the payment screens
 * come back to this screen.
 */
public class FdsdkActivity extends AppCompatActivity {
    WebView mWebView;
    private String web_url;
    private String last_resource_page_url;
    private SharedPreferences sharedPref;
    private String memberID;
    private String esignstatus;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String fd_statusbar_color;
    private String Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdsdk);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Locale.setDefault(new Locale("en","IN"));
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        memberID = sharedPref.getString("memberID","");
        esignstatus = sharedPref.getString("esign", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType=sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token=sharedPref.getString("Token","");
        // Stored by the dashboard; it must be a colour string Color.parseColor accepts.
        fd_statusbar_color=sharedPref.getString("FDStatusBarColour","");
        setStatusBarColor(Color.parseColor(fd_statusbar_color));
        mWebView = (WebView) findViewById(R.id.webview);
        final WebSettings webSettings = mWebView.getSettings();
        // No web state from an earlier session reaches the page.
        WebStorage.getInstance().deleteAllData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearSslPreferences();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        mWebView.loadUrl(UrlConstant.FDSDK_URL+memberID+"/"+Sparkpasscode+"/"+SparkpasscodeType+"/"+Token);
        // Passcode and token are left out of the log
        Log.e("url",UrlConstant.FDSDK_URL+memberID);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebView", "onPageStarted " + url);

                if (url.contains("privacy-policy") || url.contains("terms-and-conditions")) {
                    view.getContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url)));
                    return true;
                }
                if(url.contains("clickHereForMore")){
                    view.stopLoading();
                    view.getContext()
                            .startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://society.example/policies/terms-and-conditions/")));
                    return true;
                }

                view.loadUrl(url);
                // Only the first matching substring acts.
                if (url.contains("exit")||url.contains("fdCreated")) {
                    finish();
                }
                else if (url.contains("fdSession")) {
                    Intent i = new Intent(FdsdkActivity.this, First.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                else if (url.contains("fdLoad")||url.contains("confirmLoad")) {
                    // Loading money needs a verified e-signature and KYC; otherwise the KYC
                    // completion screen opens.
                    if (esignstatus.matches("Signature verified")&&sharedPref.getString("kycStatus","").toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                        Intent fdac = new Intent(FdsdkActivity.this, LoadWebHookActivity.class);
                        fdac.putExtra("Fdsdk","FdkSdk");
                        startActivity(fdac);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    } else {
                        Intent webpage = new Intent(FdsdkActivity.this, KYCpleasecompleActivity.class);
                        startActivity(webpage);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                } else if (url.contains("fdrates")) {
                    Intent i = new Intent(FdsdkActivity.this, FdChartWebviewActivity.class);
                    i.putExtra("type", "FD");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                return true;
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                web_url = view.getUrl();
                if (web_url == null) {
                    return;
                }
                String previous_page_url = last_resource_page_url;
                last_resource_page_url = web_url;
                if (web_url.equals(previous_page_url)) {
                    return;
                }
                if(web_url.contains("rateUs")){
                    RateApp(FdsdkActivity.this);
                }else if(web_url.contains("fdSession")) {
                    Intent i = new Intent(FdsdkActivity.this, First.class);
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

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        // Coming back from a screen opened by a fdLoad, confirmLoad or fdrates page steps back one
        // history entry, so the trigger page does not stay on screen.
        String url = mWebView.getUrl();
        if (url != null && (url.contains("fdLoad")||url.contains("confirmLoad")||url.contains("fdrates"))){
            mWebView.goBack();
        }
    }

    private void setStatusBarColor(int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Starts the Play in-app review flow. A failed request is ignored.
     */
    public void RateApp(final Context mContext) {
        try {
            final ReviewManager manager = ReviewManagerFactory.create(mContext);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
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

    @Override
    public void onBackPressed() {
        // Back leaves this screen only from a page whose URL contains "exit".
        if (web_url != null && web_url.contains("exit")) {
            super.onBackPressed();
        }
    }
}
