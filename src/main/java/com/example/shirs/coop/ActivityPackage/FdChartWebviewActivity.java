/*
 * One GET to the endpoint chosen by rateUrl fetches the deposit products. On a 200 reply,
 * rateTables (or rdTables for RDs) turns each product into HTML rows through row and groups them
 * into titled tables through table. showChart then wraps the result in a styled page for the
 * WebView. Other codes open Basesalertdialog dialogs whose buttons come back through callback. The
 * helpers are protected and can be overridden to change the endpoint or the table layout while the
 * request, headers and dialogs stay the same.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interest rate chart. The extra "type" is "FD" or "RD". The rates are the deposit products the
 * server offers to open (getActiveFlexibleFds for FDs, getActiveRdsNew for RDs), laid out as a
 * table in a WebView, breakable and non-breakable deposits apart.
 */
public class FdChartWebviewActivity extends AppCompatActivity implements ShowListenerResponse {
    /**
     * Read from preferences in onCreate and sent as request headers.
     */
    protected String memberID, Sparkpasscode, SparkpasscodeType, Token;
    /**
     * Any value other than "RD", including a missing extra, is treated as FD.
     */
    protected String type;
    private WebView chartWebView;
    private Basesalertdialog alertDialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_chart);
        Locale.setDefault(new Locale("en", "IN"));
        alertDialogs = new Basesalertdialog(this);
        SharedPreferences sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        // Every URL below is UrlConstant.BASE_URL plus an endpoint name.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        type = getIntent().getStringExtra("type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // isRd already works here because type was read just above.
        getSupportActionBar().setTitle(isRd() ? "RD interest rates" : "FD interest rates");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        chartWebView = (WebView) findViewById(R.id.rate_chart);
        getRates();
    }

    protected boolean isRd() {
        // The literal comes first, so a null type counts as FD instead of throwing.
        return "RD".equals(type);
    }

    /**
     * The endpoint that lists the deposits on offer, with their rates.
     */
    protected String rateUrl() {
        if (isRd()) {
            return UrlConstant.BASE_URL + "getActiveRdsNew?membarId=" + memberID;
        }
        // Example: memberID "M1" yields BASE_URL + "getActiveFlexibleFds?membarId=M1".
        return UrlConstant.BASE_URL + "getActiveFlexibleFds?membarId=" + memberID;
    }

    /**
     * The tables of the chart, from a 200 reply of rateUrl().
     */
    protected String rateTables(JSONObject response) throws JSONException {
        if (isRd()) {
            // RD replies use the same accountListMain key but a flat shape, which rdTables
            // handles.
            return rdTables(response.getJSONArray("accountListMain"));
        }
        StringBuilder breakable = new StringBuilder();
        StringBuilder nonBreakable = new StringBuilder();
        JSONArray products = response.getJSONArray("accountListMain");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            boolean isFlexible = product.getBoolean("isFlexible");
            // isFlexible picks the sub-list holding the payout options. Each option becomes its
            // own row, so a product with three payout frequencies gives three rows with the same
            // tenure.
            JSONArray options = product.getJSONArray(isFlexible ? "FlexibleSubAccountList" : "nonFlexibleSubAccountList");
            for (int j = 0; j < options.length(); j++) {
                JSONObject option = options.getJSONObject(j);
                // Example: tenure 12, frequency "Monthly" and interest 7.5 give the cells "12
                // months", "Monthly" and "7.5 %". A rate of 7 prints as "7.0 %" because it is read
                // as a double.
                String row = row(product.getInt("tenure") + " months",
                        option.getString("frequencyDescription"),
                        option.getDouble("interest") + " %");
                (isFlexible ? breakable : nonBreakable).append(row);
            }
        }
        String header = row("Tenure", "Interest payout", "Rate p.a.");
        // table leaves out an empty group. If both groups are empty, the result is "" and
        // showChart shows its no-deposit message.
        return table("Breakable Fixed Deposit", header, breakable)
                + table("Non-Breakable Fixed Deposit", header, nonBreakable);
    }

    /**
     * RD products: [{interest, isFlexible, tenure (months), ...}], the same shape for both RD
     * endpoints.
     */
    protected String rdTables(JSONArray products) throws JSONException {
        StringBuilder breakable = new StringBuilder();
        StringBuilder nonBreakable = new StringBuilder();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            // Example: tenure 24 and interest 6.25 give "24 months" and "6.25 %".
            String row = row(product.getInt("tenure") + " months", product.getDouble("interest") + " %");
            (product.getBoolean("isFlexible") ? breakable : nonBreakable).append(row);
        }
        String header = row("Tenure", "Rate p.a.");
        return table("Breakable Recurring Deposit", header, breakable)
                + table("Non-Breakable Recurring Deposit", header, nonBreakable);
    }

    /**
     * Each cell is HTML-escaped, so a value such as "A&B" is shown literally instead of being read
     * as markup.
     */
    protected static String row(String... cells) {
        StringBuilder row = new StringBuilder("<tr>");
        for (String cell : cells) {
            row.append("<td>").append(TextUtils.htmlEncode(cell)).append("</td>");
        }
        return row.append("</tr>").toString();
    }

    /**
     * A titled table, or nothing when it has no rows. The first row is the header.
     */
    protected static String table(String title, String header, CharSequence rows) {
        if (rows.length() == 0) {
            return "";
        }
        return "<h3>" + TextUtils.htmlEncode(title) + "</h3><table>"
                + header.replace("td>", "th>") + rows + "</table>";
    }

    private void showChart(String tables) {
        if (tables.isEmpty()) {
            // Reached on a 200 reply that has no rows in either group.
            tables = "<p>No deposits are open for booking right now.</p>";
        }
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{font-family:sans-serif;color:#212121;margin:16px}"
                + "table{border-collapse:collapse;width:100%;margin-bottom:16px}"
                + "th,td{border:1px solid #E0E0E0;padding:8px;text-align:center}"
                + "th{background:#F7931E;color:#FFFFFF}</style></head><body>"
                + tables + "</body></html>";
        // A null base URL is enough because the page has no links or images to resolve.
        chartWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private void getRates() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = rateUrl();
        Log.e("Final_url", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    String responseCode = response.getString("code");
                    if (responseCode.equals("200")) {
                        // A missing key or a wrong type while building the tables throws
                        // JSONException. The catch then shows the server-error dialog instead of a
                        // partial chart.
                        showChart(rateTables(response));
                    } else if (responseCode.equals("300")) {
                        alertDialogs.customAlertDialog(FdChartWebviewActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                    } else if (responseCode.equals("403")) {
                        // The button returns "28", which callback turns into a return to First.
                        alertDialogs.customAlertDialog(FdChartWebviewActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                    } else {
                        alertDialogs.serverconnectionerrorshow(FdChartWebviewActivity.this, 1);
                    }
                } catch (JSONException e) {
                    alertDialogs.serverconnectionerrorshow(FdChartWebviewActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(FdChartWebviewActivity.this)) {
                    alertDialogs.serverconnectionerrorshow(FdChartWebviewActivity.this, 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(FdChartWebviewActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // One 20-second attempt with no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void callback(String code) {
        // Codes other than these two, such as the error dialogs' "1", change nothing and leave the
        // screen open.
        if (code.matches("28")) {
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (code.matches("10")) {
            // Nothing to chart.
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Back closes the screen, the same as the up arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
