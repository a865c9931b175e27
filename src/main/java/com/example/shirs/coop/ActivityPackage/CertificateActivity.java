/*
 * Lets a logged-in member choose a financial year (April to March) and asks the server to email
 * that year's interest certificate. Login details and the server base URL come from the
 * "userLoggedIn" shared preferences, and the account creation date comes from the launching
 * intent. Tapping the selector builds the list of financial years in a bottom sheet, from the
 * creation date up to the current year. Picking a row stores the label. The send button splits the
 * label into its two years and issues a Volley GET, then shows a dialog chosen by the response
 * "code".
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateActivity extends AppCompatActivity implements ShowListenerResponse {
    String dtStart;
    private Date date;
    private int CurrentYear;
    String financiyalYearFrom = "";
    String financiyalYearTo = "";
    String financiyalYear = "";
    private Button send_certificate_button;
    /**
     * responseCode holds the "code" of the last response and is set to null after the 300 and
     * unknown-code branches.
     */
    private String TAG, memberID, Sparkpasscode, SparkpasscodeType, Token, responseCode;
    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView_statement;
    private PrepaidStateListAdapter mAdapter_prepaid;
    /**
     * Rebuilt every time the sheet opens; the row click listener reads it by position, so it must
     * stay in step with the adapter.
     */
    ArrayList<Prepaid_States> items;
    private TextView statespinner, stateerrormessage;
    /**
     * Set only by a row click in the bottom sheet; stays null until then, which the send button
     * treats as "nothing chosen".
     */
    private String selected_statement_type;

    private Basesalertdialog alertdialogs;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);


        //for set regional language
        Locale locale = new Locale("en", "IN");
        // Changing the process default locale also affects the default-locale SimpleDateFormat
        // used later to parse the creation date.
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(this);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // Each preference falls back to an empty string when missing, so the URL and request
        // headers are still built, just with empty parts.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = (sharedPref.getString("memberID", ""));
        Sparkpasscode = (sharedPref.getString("SPARK_KEY_PASSCODE", ""));
        SparkpasscodeType = (sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", ""));
        Token = (sharedPref.getString("Token", ""));
        Intent i = getIntent();
        // Expected as "yyyy-MM-dd"; getBottomSheet parses it every time the sheet opens.
        dtStart = i.getStringExtra("CreatedDate");
        // Set the toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Interest Certificate");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        //widget initialization
        stateerrormessage = (TextView) findViewById(R.id.stateerrormessage);
        statespinner = (TextView) findViewById(R.id.statespinner);
        send_certificate_button = (Button) findViewById(R.id.setlogin);
        statespinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier error border and message before the sheet opens, so a later
                // valid choice is not shown with the old error.
                getnormalview();
                getBottomSheet();
            }
        });

        send_certificate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(selected_statement_type)) {
                    // selection looks like "April 2020 - March 2021"
                    String[] separated = selected_statement_type.split("-");
                    final String fromdate = separated[0];
                    final String todate = separated[1];
                    Log.e("fdload", fromdate + todate);
                    // Splitting on "-" leaves a trailing space on the first part and a leading
                    // space on the second. For "April 2020 - March 2021", "April 2020 ".split(" ")
                    // gives ["April", "2020"], so index 1 is "2020".
                    String[] dateseperated = fromdate.split(" ");
                    final String fromdate_new = dateseperated[1];

                    String[] dateseperated1 = todate.split(" ");
                    // " March 2021".split(" ") gives ["", "March", "2021"] because of the leading
                    // space, so the year sits at index 2, not 1.
                    final String todate_new = dateseperated1[2];
                    Log.e("fdload", fromdate_new + todate_new);
                    sendCertificate(fromdate_new, todate_new);
                } else if (TextUtils.isEmpty(selected_statement_type)) {
                    statespinner.setBackgroundResource(R.drawable.error_text_border);
                    stateerrormessage.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void sendCertificate(String fromdate_new, String todate_new) {
        // Only the two four-digit years are sent as fromdate and todate; the months are implied by
        // the April to March year.
        String strURL = UrlConstant.BASE_URL + "sendInterestCertificateToMail?membarId=" + memberID + "&fromdate=" + fromdate_new + "&todate=" + todate_new;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, strURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("aaa", response.toString());
                progressDialog.dismiss();
                try {
                    // getString throws JSONException when "code" is absent, which falls to the
                    // outer catch and shows the server error dialog.
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        alertdialogs.customAlertDialog(CertificateActivity.this, "Interest certificate emailed", "please check your email for your interest certificate.", 10, "Ok", "");
                    } else if (responseCode.equals("309")) {
                    } else if (responseCode.equals("300")) {
                        alertdialogs.customAlertDialog(CertificateActivity.this, "No data found", "It looks like no data was  found with this details", 10, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.equals("403")) {
                        try {
                            // Uses the server's own Title and Message. The dialog type 28 is the
                            // same value that callback() checks before returning to the First
                            // screen.
                            alertdialogs.customAlertDialog(CertificateActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        alertdialogs.serverconnectionerrorshow(CertificateActivity.this, 1);
                        responseCode = null;
                    }
                } catch (Exception e) {
                    // Any exception while handling the body, including a missing "code" field,
                    // ends here as a generic server error.
                    alertdialogs.serverconnectionerrorshow(CertificateActivity.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Volley failures, including the 20 second timeout, are split by connectivity: a
                // network-available failure counts as a server error, otherwise as no internet.
                if (Basesalertdialog.isNetworkAvailable(CertificateActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CertificateActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CertificateActivity.this, 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the stored login values as headers on every call. Missing preferences go
                // out as empty strings rather than being left out.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsObjRequest.setShouldCache(false);
        // A 20 second timeout with 0 retries means one attempt only, so a slow mail request is not
        // sent twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Restores the normal selector style that the send button swaps for the error border.
     */
    private void getnormalview() {
        statespinner.setBackgroundResource(R.drawable.edittextstyle);
        stateerrormessage.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh sheet and list on every tap. The creation date's month decides the year of
     * the first April, and the gap to the current year decides how many rows appear, capped at 8.
     */
    private void getBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.certificates_bottom_sheet, null);
        recyclerView_statement = (ListView) sheetView.findViewById(R.id.recyclerView);
        items = new ArrayList<Prepaid_States>();
        items.clear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        CurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        try {
            // On a ParseException, date keeps its earlier value, which is null on the first
            // opening.
            date = simpleDateFormat.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. Despite its name, day holds the
        // creation year.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.YEAR);
        System.out.println(month);

        Log.e("day", String.valueOf(day));
        // January to March belong to the financial year that began the April before, so this
        // branch starts one year earlier than the other.
        if (month < 4) {
            if (day <= CurrentYear) {
                // Example: created 2019-02-10 with CurrentYear 2023 gives Years 4.
                // calculate_financial_years(4) adds five rows, from "April 2018 - March 2019" to
                // "April 2022 - March 2023".
                int Years = CurrentYear - day;
                // For a long gap the list is capped. calculate_financial_years(7) gives 8 entries, from
                // April (CurrentYear - 8) through April (CurrentYear - 1) - March CurrentYear.
                if (Years > 7) {
                    Log.e("hhd", String.valueOf(day));
                    int years = 7;
                    calculate_financial_years(years);
                } else {
                    Log.e("hhd", String.valueOf(Years));
                    calculate_financial_years(Years);
                }
            } else {
                // A creation year after the device's current year gives just the single row for
                // the year starting this April.
                financiyalYearFrom = "April " + (CurrentYear);
                Log.e("day", financiyalYearFrom);
                financiyalYearTo = "March " + (CurrentYear + 1);
                financiyalYear = (financiyalYearFrom + " - " + financiyalYearTo);
                items.add(new Prepaid_States(financiyalYear));
            }
        } else {
            // April to December: the first row starts in April of the creation year itself.
            if (day <= CurrentYear) {
                int Years = CurrentYear - day;
                if (Years > 7) {
                    int years = 7;
                    // Capped case: 8 rows, from April (CurrentYear - 7) through "April CurrentYear
                    // - March CurrentYear+1", so the year in progress is included here.
                    calculate_five_years(years);
                } else {
                    int years = Years;
                    // Counts down to 1, so the last row ends in March of CurrentYear. Example:
                    // created 2020-07-15 with CurrentYear 2023 gives three rows, ending with
                    // "April 2022 - March 2023". With Years 0 (created after March this year)
                    // nothing is added and the sheet is empty.
                    while (years > 0) {
                        financiyalYearFrom = "April " + (CurrentYear - (years));
                        Log.e("day", financiyalYearFrom);
                        financiyalYearTo = "March " + (CurrentYear - (years) + 1);
                        Log.e("finance", financiyalYearFrom + " " + financiyalYearTo);
                        financiyalYear = (financiyalYearFrom + " - " + financiyalYearTo);
                        items.add(new Prepaid_States(financiyalYear));
                        years--;
                    }
                }
            } else {
                financiyalYearFrom = "April " + CurrentYear;
                Log.e("day", financiyalYearFrom);
                financiyalYearTo = "March " + (CurrentYear + 1);
                Log.e("finance", financiyalYearFrom + " " + financiyalYearTo);
                financiyalYear = (financiyalYearFrom + " - " + financiyalYearTo);
                items.add(new Prepaid_States(financiyalYear));
            }
        }

        // A new adapter is attached each time, so no rows carry over from an earlier opening.
        mAdapter_prepaid = new PrepaidStateListAdapter(items, CertificateActivity.this);
        recyclerView_statement.setAdapter(mAdapter_prepaid);

        recyclerView_statement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                bottomSheetDialog.dismiss();
                // The stored text is the exact label that the send button later splits on "-" and
                // spaces.
                selected_statement_type = items.get(position).getState();
                statespinner.setText(selected_statement_type);
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Counts years from the given value down to 0, making years + 1 rows. Row k covers April
     * (CurrentYear - k - 1) to March (CurrentYear - k), so the last row always ends in March of
     * CurrentYear.
     */
    private void calculate_financial_years(int years) {
        while (years >= 0) {
            financiyalYearFrom = "April " + (CurrentYear - (years + (1)));
            Log.e("day", financiyalYearFrom);
            financiyalYearTo = "March " + (CurrentYear - (years));
            Log.e("finance", financiyalYearFrom + " " + financiyalYearTo);
            financiyalYear = (financiyalYearFrom + " - " + financiyalYearTo);
            items.add(new Prepaid_States(financiyalYear));
            years--;

        }

    }

    /**
     * Same countdown but shifted one year later: row k covers April (CurrentYear - k) to March
     * (CurrentYear - k + 1). An argument of 7 gives 8 rows, not five.
     */
    private void calculate_five_years(int years) {
        while (years >= 0) {
            financiyalYearFrom = "April " + (CurrentYear - (years));
            Log.e("day", financiyalYearFrom);
            financiyalYearTo = "March " + (CurrentYear - (years) + 1);
            Log.e("finance", financiyalYearFrom + " " + financiyalYearTo);
            financiyalYear = (financiyalYearFrom + " - " + financiyalYearTo);
            items.add(new Prepaid_States(financiyalYear));
            years--;

        }


    }

    @Override
    public void callback(String response) {
        // matches() treats "28" as a regular expression, which only the exact string "28"
        // satisfies. CLEAR_TOP with NEW_TASK sends the user to First, clearing the activities
        // above it if it is already in the stack.
        if (response.matches("28")) {
            Intent intent2 = new Intent(CertificateActivity.this, First.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // finish() already closes the screen, so false tells the framework that no further up
        // navigation is needed.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity; the extra finish() has no
        // further effect.
        super.onBackPressed();
        finish();
    }
}
