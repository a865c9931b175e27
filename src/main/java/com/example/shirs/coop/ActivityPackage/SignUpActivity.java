/*
 * Hosts the online sign-up form in a WebView and connects the page's file inputs to the system
 * file chooser. When the page asks for a file, a WebChromeClient stores the WebView's callback and
 * starts a picker activity. onActivityResult hands the chosen file, or null, back to that stored
 * callback and then clears it, so the page can ask again. On API 21 and above the Uri[] callback
 * path is used; below that the openFileChooser overloads use the single-Uri callback. Leaving the
 * screen, by the up button or by back, first asks for confirmation.
 */
package com.example.shirs.coop.ActivityPackage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shirs.coop.R;

import java.util.Locale;

public class SignUpActivity extends AppCompatActivity{
    static WebView mWebView;
    private WebView wv1;
    private String url;
    /**
     * The single-Uri callback used by the openFileChooser path on devices below API 21.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int REQUEST_IMAGE_CAPTURE= 100;
    /**
     * The pending callback from onShowFileChooser; it holds a value only while a picker started by
     * this activity is open.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        wv1 = (WebView) findViewById(R.id.webview);
        url = "https://signup.example/Photograph";
        WebSettings getwebchachesettings = wv1.getSettings();
        // 2 is WebSettings.LOAD_NO_CACHE, so the page is always fetched from the network instead
        // of the cache.
        getwebchachesettings.setCacheMode(2);
        WebSettings webSettings0 = wv1.getSettings();
        webSettings0.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings0.setAllowFileAccessFromFileURLs(false);
        webSettings0.setAllowUniversalAccessFromFileURLs(false);
        webSettings0.setMediaPlaybackRequiresUserGesture(false);
        webSettings0.setJavaScriptEnabled(true);
        webSettings0.setSaveFormData(true);
        webSettings0.setSupportZoom(false);
        webSettings0.setDomStorageEnabled(true);
        webSettings0.setPluginState(WebSettings.PluginState.ON);
        // All three settings variables come from the same WebView, so where a setting is repeated,
        // the later call is the value in effect.
        WebSettings webSettings = wv1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        wv1.loadUrl(url);

        wv1.setWebChromeClient(new WebChromeClient() {
            // For Lollipop 5.0+ Devices
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback left from an earlier request is answered with null first, because the
                // WebView waits for an answer to each file request.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    intent = fileChooserParams.createIntent();
                }
                try {
                    // The same request code is checked in onActivityResult, which forwards the
                    // picker's result to uploadMessage.
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                   // When no picker activity exists, the stored callback is cleared and false is
                   // returned, so the WebView handles the request as cancelled.
                   uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            // Not an override of WebChromeClient: these overloads are matched by signature on
            // WebViews older than API 21, and each one limits the picker to images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }


            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // On API 21 and above only REQUEST_SELECT_FILE is handled, so results with
        // FILECHOOSER_RESULTCODE are ignored on those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != REQUEST_SELECT_FILE) {
                return;
            }
            Toast.makeText(getApplicationContext(), "Image", Toast.LENGTH_LONG).show();
            if (uploadMessage == null) {
                return;
            }
            // parseResult returns null when the picker was cancelled, which tells the page that no
            // file was chosen; the field is then cleared for the next request.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,intent));
            uploadMessage= null;
        } else {
        if (requestCode != FILECHOOSER_RESULTCODE) {
            Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Upload Image", Toast.LENGTH_LONG).show();
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled picker or a missing intent gives null, so the page still gets an answer
            // and the WebView can ask again.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            }
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Uses the same dialog as onBackPressed: it cannot be dismissed by tapping outside, and
        // only Ok calls finish().
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        @SuppressLint({"InflateParams", "LocalSuppress"})
        View dialogview = LayoutInflater.from(this).inflate(R.layout.fd_date_layout, null);
        TextView msgtitle = dialogview.findViewById(R.id.title);
        TextView txtmsg = dialogview.findViewById(R.id.sub_title);
        msgtitle.setText("confirm cancel?");
        txtmsg.setText("Are you sure you want to exit");
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setView(dialogview);
        builder.show();
        return false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back only leaves the screen through the
        // dialog's Ok button.
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        @SuppressLint({"InflateParams", "LocalSuppress"})
        View dialogview = LayoutInflater.from(this).inflate(R.layout.fd_date_layout, null);
        TextView msgtitle = dialogview.findViewById(R.id.title);
        TextView txtmsg = dialogview.findViewById(R.id.sub_title);
        msgtitle.setText("confirm cancel?");
        txtmsg.setText("Are you sure you want to exit");
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setView(dialogview);
        builder.show();
    }
}
