/*
 * Shows a server-provided agreement document in a WebView and records the user's acceptance in the
 * "userLoggedIn" preferences. onCreate reads the stored member credentials and base URL, wires the
 * scroll and button handlers, then calls getdetail with one of two document endpoints chosen by
 * the "Type" extra. getdetail sends a Volley GET with the credentials as headers, loads the
 * returned document URL, and for non-FundTransfer documents also shows a signature image. Error
 * replies raise alert dialogs, and the dialog answer for a 403 comes back through callback, which
 * restarts at First.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TransactionAggrementActivity extends AppCompatActivity implements ShowListenerResponse {
    private Button aggree;
    private Button decline;
    private String memberID;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String Token;
    private WebView wv;
    private Basesalertdialog alertDialogs;
    private String type;
    private String amount;
    private FloatingActionButton fab;
    private LinearLayout layoutbutton;
    private WebView textview;
    private ScrollView scrollview;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private ImageView imAGE;
    private TextView signTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_aggrement);
        // Changing the default locale affects number and date formatting for the whole process,
        // not only this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = sharedPref.edit();
        // The stored base URL is pushed into UrlConstant before any request, so BASE_URL below
        // points at the saved server.
        String valueUrl = sharedPref.getString("urlstate", "");
        UrlConstant.setBaseConstant(valueUrl);
        // Credentials are read once here; getHeaders later uses these copies, so preference
        // changes made while this screen is open are not seen.
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        imAGE = findViewById(R.id.imAGE);
        signTv = findViewById(R.id.sign);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("   Agreement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        Intent i = getIntent();
        layoutbutton = findViewById(R.id.layoutbutton);
        fab = findViewById(R.id.fab);
        scrollview = findViewById(R.id.scrollview);
        // The floating button is a shortcut for reaching the end of the document, which reveals
        // the agree button without manual scrolling.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollview.post(new Runnable() {

                    @Override
                    public void run() {
                        // The scroll runs in a second posted runnable, after the first pass has
                        // made the button layout visible, so the jump targets the final bottom
                        // edge.
                        scrollview.post(new Runnable() {

                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                                fab.setVisibility(View.GONE);
                            }
                        });
                        layoutbutton.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        try {
            // The agree controls appear only when the user is scrolled to the very bottom. The
            // last child's bottom minus (viewport height plus scroll offset) is zero there: for
            // example 2400 - (1800 + 600) = 0, while scrollY 500 gives 100 and keeps the controls
            // hidden.
            scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    View view1 = (View) scrollview.getChildAt(scrollview.getChildCount() - 1);

                    int diff = (view1.getBottom() - (scrollview.getHeight() + scrollview.getScrollY()));

                    if (diff == 0) {
                        layoutbutton.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);
                    } else {
                        layoutbutton.setVisibility(View.INVISIBLE);
                        fab.setVisibility(View.VISIBLE);

                    }
                }
            });
        } catch (NoClassDefFoundError e) {
            layoutbutton.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
        }

        type = i.getStringExtra("Type");
        amount = i.getStringExtra("amount");
        alertDialogs = new Basesalertdialog(TransactionAggrementActivity.this);

        aggree = (Button) findViewById(R.id.aggree);
        aggree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is on disk before the caller resumes
                // and reads it.
                editor.putString("TransferAggreement", "aggree");
                editor.commit();
                Intent intent = new Intent();
                // RESULT_OK is what distinguishes a real agreement from back or close, which
                // finish with the default cancelled result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        wv = (WebView) findViewById(R.id.message);
        // matches treats the argument as a regular expression, but "FundTransfer" has no special
        // characters, so this is an exact whole-string comparison. FundTransfer documents omit the
        // amount and the signature.
        if (type.matches("FundTransfer")) {
            getdetail(UrlConstant.BASE_URL + "getHtmlViewTRDocument?membarId=" + memberID, false);
        } else {
            getdetail(UrlConstant.BASE_URL + "getHtmlViewDocument?membarId=" + memberID + "&amount=" + amount, true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        editor.putString("TransferAggreement", "aggree");
        editor.commit();
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        editor.putString("TransferAggreement", "aggree");
        editor.commit();
        finish();
    }

    /**
     * Fetches the document descriptor and renders it. flag controls only whether the signature
     * label and image are shown. The progress dialog is dismissed when the page finishes loading
     * or in any non-200 branch.
     */
    public void getdetail(String url1, Boolean flag) {
        final ProgressDialog progressDialog = new ProgressDialog(TransactionAggrementActivity.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.show();
        Log.e("aaa", url1);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, (url1), null,
                new Response.Listener<JSONObject>() {
                    // Holds the reply code for the current response; the dialog branches reset it
                    // to null after use.
                    String code;

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            code = response.getString("code").toString();
                            if (code.equals("200")) {
                                String url = response.getString("doc").toString();
                                // "sign" is read even when flag is false, so every 200 reply must
                                // contain it; otherwise a JSONException reaches the catch and the
                                // server error dialog is shown.
                                final String signUrl = response.getString("sign");
                                wv.getSettings().setLoadsImagesAutomatically(true);
                                wv.getSettings().setJavaScriptEnabled(true);
                                wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                                // In the 200 case the progress dialog stays up until
                                // onPageFinished, so it also covers the page load, not just the
                                // JSON request.
                                wv.loadUrl(url);

                                wv.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                                                   SslError error) {
                                        // Pages with an invalid certificate are never loaded.
                                        handler.cancel();
                                    }
                                });
                                // flag is a boxed Boolean; it is unboxed here, and the callers
                                // above always pass a literal.
                                if (flag) {
                                    signTv.setText("Signature:");
                                    Picasso.get().load(signUrl).into(imAGE);

                                }
                            } else if (code.equals("300")) {
                                progressDialog.dismiss();
                                // Dialog id 9 is passed through to the alert helper; callback
                                // below acts only on 18, so this dialog triggers no navigation
                                // here.
                                alertDialogs.customAlertDialog(TransactionAggrementActivity.this, "No Virtual Account", "Your account is went wrong. Please try again.", 9, "Done", "");
                                code = null;
                            } else if (code.equals("403")) {
                                progressDialog.dismiss();
                                // Title and message come from the server reply. Id 18 is the value
                                // callback answers by returning to First.
                                alertDialogs.customAlertDialog(TransactionAggrementActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                code = null;
                            } else {
                                progressDialog.dismiss();
                                alertDialogs.serverconnectionerrorshow(TransactionAggrementActivity.this, 1);

                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            alertDialogs.serverconnectionerrorshow(TransactionAggrementActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A failed request is reported as a server error when a network is available and
                // as a connectivity error otherwise.
                if (Basesalertdialog.isNetworkAvailable(TransactionAggrementActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(TransactionAggrementActivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(TransactionAggrementActivity.this, 1);
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Credentials travel as custom headers on every request. Missing preferences were
                // read as empty strings, so the headers are still sent.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Caching is disabled so each visit fetches a fresh document and code.
        jsonObjectRequest.setShouldCache(false);
        // A 20-second timeout (20000 ms) with zero retries gives exactly one attempt; the backoff
        // multiplier has no effect with no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(TransactionAggrementActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void callback(String value) {
        // Only "18", the id attached to the 403 dialog, is handled. CLEAR_TOP removes activities
        // above an existing First so the user lands there fresh.
        if (value.matches("18")) {
            Intent i = new Intent(TransactionAggrementActivity.this, First.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
}
