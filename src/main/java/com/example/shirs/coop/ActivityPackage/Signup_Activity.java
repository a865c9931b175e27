/*
 * Hosts a WebView that loads one fixed page, keeps every link inside the same view, and shows a
 * blocking progress dialog until a page finishes loading. The client callbacks keep web_url
 * pointed at the page currently shown, and the back and Up handlers branch on it. If that URL
 * carries "failure=" or "?status=", the screen closes. Otherwise the WebView steps back through
 * its history before the activity itself closes. getQueryMap splits a URL's query string into a
 * key/value map, which it stores in the map field and returns; the page callbacks use it only for
 * logging.
 */
package com.example.shirs.coop.ActivityPackage;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.shirs.coop.R;

import java.util.HashMap;
import java.util.Map;

public class Signup_Activity extends AppCompatActivity {

private String url;
private HashMap<String, String> map;
/**
 * web_url is refreshed on every resource load and on every page finish, so back and Up always test
 * the latest top-level page URL.
 */
private String web_url, TAG = "TEST";
private static final int REQUEST_CAMERA_PERMISSION = 1;
private static final String[] PERM_CAMERA = {Manifest.permission.CAMERA};
private PermissionRequest mPermissionRequest;
private WebView wv1;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_);

        wv1 = findViewById(R.id.webview);

// Because it cannot be cancelled, the dialog stays up until onPageFinished cancels it.
final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.show();


        url = "https://codesandbox.io/s/ymg2f";

        CookieManager.getInstance().setAcceptThirdPartyCookies(wv1,true);
        wv1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv1.getSettings().setAllowFileAccessFromFileURLs(false);
        wv1.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv1.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Enable javascript support
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setAllowFileAccess(false);
        wv1.getSettings().setDomStorageEnabled(true);
        wv1.getSettings().setAllowFileAccess(false);
        wv1.getSettings().setAllowContentAccess(true);
        wv1.getSettings().setSaveFormData(true);
        wv1.getSettings().setSupportZoom(false);
        wv1.getSettings().setDomStorageEnabled(true);
        // Set web page which needs to display in webview.
        wv1.loadUrl(url);
        // Set a WebViewClient for your WebView, which will prevent to load 3rd party browser. All pages will load in same WebView.
        wv1.setWebViewClient(new WebViewClient() {
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
        }

@Override
public void onLoadResource(WebView view, String url)
        {
        // view.getUrl() reports the main page's URL, not the resource URL passed in, so
        // sub-resource loads do not overwrite web_url with asset addresses.
        web_url =view.getUrl();}


@Override
public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressDialog.cancel();

        web_url =view.getUrl();
        Log.e("web", web_url);
        Log.e("WebView", "onPageStarted " + url);


        // The returned map is discarded, but the call still replaces the map field with this
        // page's parameters.
        Signup_Activity.this.getQueryMap(url);

        Log.e("WebView", "onPageStarted " + Signup_Activity.this.getQueryMap(url));


        }

@Override
public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Log.e("WebView", "onPageStarted " + Signup_Activity.this.getQueryMap(url));

        }

@Override
public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // A dialog needs an activity context to be shown
        AlertDialog.Builder builder = new AlertDialog.Builder(Signup_Activity.this);
        builder.setMessage("notification_error_ssl_cert_invalid");
        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
        }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
        }
        });
final AlertDialog dialog = builder.create();
        dialog.show();
        }


@Override
public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error is only logged; the WebView keeps whatever it is showing.
        Log.e("TAG", "failed: "+failingUrl+", error code: "+errorCode+" ["+description+"]");
        }
        });
        }

@Override
public void onBackPressed() {
        // "failure=" is tested before "?status=", so a URL containing both closes without being
        // parsed. For ".../done?status=ok&id=7", the next branch fills map with {status=ok, id=7}
        // and then closes.
        if (web_url.contains("failure=")) {

                Log.e("rrrr","fff");

                super.onBackPressed();
        }
        else if (web_url.contains("?status=")) {
                getQueryMap(web_url);
                super.onBackPressed();

        }

        else if (wv1 != null && wv1.canGoBack()) {
                wv1.goBack();
        }
        else {
                super.onBackPressed();
        }
        }

@Override
public boolean onSupportNavigateUp() {

// This applies the same rule as onBackPressed, but calls finish() directly.
if (web_url.contains("failure=")) {
        finish();
        }
        else if (web_url.contains("?status=")) {
        getQueryMap(web_url);
        finish();

        }

        else if (wv1 != null && wv1.canGoBack()) {
        wv1.goBack();
        }
        else {
        finish();
        }


        // Returning true reports the Up press as handled in every branch.
        return true;
        }


/**
 * @return A map containing the query's parameters
 *
 */
public Map<String, String> getQueryMap(String qString) {

        // The regex splits on a literal '?'. Only index 1 is kept, so for "a?b=1?c" the params are
        // "b=1" and "c" is lost.
        String[] firstSplit = qString.split("\\?");

        String Url,params;

        // A URL without '?' gives params "". That splits into one empty string, so the map ends up
        // holding the single entry ""→"".
        if (firstSplit.length>= 2)
        { Url=firstSplit[0];
          params=firstSplit[1];}

        else
        { Url=firstSplit[0];
          params="";}

        String[] x = params.split("&");

        String key,val;


        // A fresh map replaces the field on each call, so the field always reflects the most
        // recent URL parsed.
        map = new HashMap<>();

        for (String parameter : x) {
        String[] anotherSplit = parameter.split("=");

        // For "a=1=2", split gives [a,1,2] and only "1" is stored. A bare "flag" maps to "". When
        // a key repeats, the later value overwrites the earlier one. Values are not URL-decoded.
        if (anotherSplit.length>= 2)
        {
        key = anotherSplit[0];
        val = anotherSplit[1];
        map.put(key,val);
        }
        else
        {
        key = anotherSplit[0];
        map.put(key,"");
        }
        }
        return map;
        }
}
