/*
 * Shows a form for sending money to another Spark member's savings or business account, with the
 * choice made by the "String" intent extra. onCreate reads the login session and the balance from
 * the "userLoggedIn" preferences and wires the form. It ends by calling withinBankdetail, which
 * fetches the beneficiary list, the daily payout limit and its message. The user picks a
 * beneficiary through SparkBenificiary, whose result arrives in onActivityResult, or from the
 * bottom sheet list; proceed() then checks the amount against the limit and the stored balance
 * before handing the details to ConfirmWithin. A server reply with code 403 raises an alert tagged
 * 18, and callback() reacts to "18" by returning to First; the back and up buttons both open
 * MoneyTransferActivity.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.CustomSpinnerAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.Spinerwithindetail;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse so that callback() can receive string codes; of these, only "18"
 * has any effect here.
 */
public class SparkTransferAcitivity extends AppCompatActivity implements ShowListenerResponse {
    private EditText amountEt;
    private EditText descriptionTv;
    private LinearLayout benificiarylayout;
    private TextView holdernameTv;
    private TextView numberTv;
    private TextView stateTv;
    /**
     * The session values are copied from shared preferences in onCreate and sent as request
     * headers by both network calls. accounttype comes from the intent and selects savings
     * wording, icons and request type when it is exactly "SavingsAccount", and business otherwise.
     */
    private String accounttype, memberID, Sparkpasscode, SparkpasscodeType, Token;
    /**
     * Balance text from preferences; onCreate displays it, and proceed parses it after removing
     * spaces.
     */
    private String bal;
    private TextView balanc;
    private CoordinatorLayout linearLayout;
    private Snackbar snackbar;
    private ListView recyclerView;
    /**
     * Beneficiaries filled by withinBankdetail. proceed refuses to continue while the list is
     * empty, and the list is handed to SparkBenificiary and to the bottom sheet adapter.
     */
    private ArrayList<Spinerwithindetail> arrayList;
    private TextView errordectTv;
    private LinearLayout withinemptylayout, withinlayout;
    private SharedPreferences sharedPref;
    private TextView addsparkbeneficiaryTv;
    private TextView emptyDescriptionTv;
    private Basesalertdialog alertdialogs;
    private TextView withinpaylimitTv;
    /**
     * Daily payout limit as text from the PayOutLimitPerDay field. It is set only on a 200 reply,
     * is parsed as a double in proceed and is quoted in getpayoutlimitalert.
     */
    private String paylimit;
    private String codemessage;
    /**
     * Activity-level code written by getkyclimit; the listener in withinBankdetail declares its
     * own field of the same name, so its writes never reach this one.
     */
    private String responseCode;
    private TextView accountypesTv;
    private BottomSheetBehavior<View>behavior;
    private BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spark_transfer_acitivity);
        // Setting the process-wide default locale to English (India) affects every later
        // locale-dependent formatting call in the app, not only on this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(this);
        linearLayout = (CoordinatorLayout) findViewById(R.id.transferlayout);
        SharedPreferences perf = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        // Must run before withinBankdetail at the end of onCreate, because that request URL is
        // built from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(perf.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        bal = sharedPref.getString("Balance", null);
        balanc = (TextView) findViewById(R.id.balan);
        // A balance such as "1234.50" splits into "1234" and "50": the whole part follows a
        // non-breaking space and the fraction is drawn small in white. A value without a dot is
        // shown after a plain space.
        if (bal.contains(".")) {
            String[] s = bal.split("\\.");
            balanc.setText(Html.fromHtml("<a><font>\u00A0" + s[0] + "</font>.<font color='#FFFFFF'><small>" + s[1] + "</small></font> </a>"));

        } else {

            balanc.setText(" " + bal);
        }
        descriptionTv = (EditText) findViewById(R.id.description);
        descriptionTv.setSelection(descriptionTv.getText().length());
        errordectTv = (TextView) findViewById(R.id.errordect);
        emptyDescriptionTv = (TextView) findViewById(R.id.emptydescription);
        // The caller passes the account type under the key "String"; every later
        // savings-versus-business choice compares this value with "SavingsAccount".
        accounttype = getIntent().getStringExtra("String");
        holdernameTv = (TextView) findViewById(R.id.holdername);
        numberTv = (TextView) findViewById(R.id.number);
        stateTv = (TextView) findViewById(R.id.state);
        amountEt = (EditText) findViewById(R.id.amounts);
        withinemptylayout = (LinearLayout) findViewById(R.id.withinemptylayout);
        withinlayout = (LinearLayout) findViewById(R.id.withinlayout);
        accountypesTv = (TextView) findViewById(R.id.accountypes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar ab = getSupportActionBar();
        View mCustomView = mInflater.inflate(R.layout.transferbar, null);
        TextView title = (TextView) mCustomView.findViewById(R.id.title);
        ab.setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        // matches() applies its argument as a regular expression to the whole string; this literal
        // has no special characters, so the test acts as an exact comparison.
        if (accounttype.matches("SavingsAccount")) {
            accountypesTv.setText("Transfer to a Spark Savings Account");
            title.setText("Transfer\nto Spark Savings Account");
        } else {
            title.setText("Transfer\nto Spark Business Account");
            accountypesTv.setText("Transfer to a Spark Business Account");
        }
        // These later calls replace the earlier indicator, so the up button ends up showing the
        // close icon; pressing it runs onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);
        withinpaylimitTv = (TextView) findViewById(R.id.withinpaylimit);
        // Tapping the limit text loads the KYC limits and opens LimitsActivity with them.
        withinpaylimitTv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    getkyclimit();
                                                }
                                            }

        );
        benificiarylayout = (LinearLayout) findViewById(R.id.benificiarylayout);
        addsparkbeneficiaryTv = (TextView) findViewById(R.id.addsparkbeneficiary);
        addsparkbeneficiaryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SparkTransferAcitivity.this, AddSparkBenificiaryActivity1.class);
                startActivity(intent);

            }
        });
        benificiarylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SparkTransferAcitivity.this, SparkBenificiary.class);
                // The loaded list goes along as an extra; request code 5 is the one
                // onActivityResult checks for when the chosen beneficiary comes back.
                intent.putExtra("arraylist", arrayList);
                Log.e("aa", accounttype);
                startActivityForResult(intent, 5);
            }
        });


        // Starts the beneficiary fetch; until the reply arrives, arrayList is empty and paylimit
        // is unset.
        withinBankdetail(accounttype);
    }

    /**
     * Builds a bottom sheet that lists arrayList through CustomSpinnerAdapter. Choosing a row
     * closes the sheet and fills the beneficiary card with that row's state, name and member id,
     * as onActivityResult does with returned extras.
     */
    private void getBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) view.findViewById(R.id.recyclerView);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                stateTv.setVisibility(View.VISIBLE);
                numberTv.setVisibility(View.VISIBLE);
                benificiarylayout.setBackgroundResource(R.drawable.edit_text_border);
                // The leading space separates the text from the compound icon set next. It also
                // keeps these views non-empty once a beneficiary is chosen, which the emptiness
                // checks in proceed rely on.
                stateTv.setText(" " + arrayList.get(position).getState());
                stateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_location_grey_s), null, null, null);
                holdernameTv.setText(arrayList.get(position).getName());
                numberTv.setText(" " + arrayList.get(position).getMemberid());
                // The number field gets a phone icon for savings beneficiaries and a briefcase for
                // business ones.
                if (accounttype.matches("SavingsAccount")) {
                    numberTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_phone_grey_s), null, null, null);
                } else {
                    numberTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_briefcase_s), null, null, null);

                }

            }
        });
        bottomSheetDialog.setContentView(view);
       bottomSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the reply to the SparkBenificiary request (code 5) with RESULT_OK is handled. The
        // beneficiary arrives as "state", "name" and "phone" extras, and "phone" fills the number
        // field that proceed later sends as toId.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            stateTv.setVisibility(View.VISIBLE);
            numberTv.setVisibility(View.VISIBLE);
            benificiarylayout.setBackgroundResource(R.drawable.edit_text_border);
            stateTv.setText(" " + data.getStringExtra("state"));
            stateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_location_grey_s), null, null, null);
            holdernameTv.setText(data.getStringExtra("name"));
            numberTv.setText(" " + data.getStringExtra("phone"));
            if (accounttype.matches("SavingsAccount")) {
                numberTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_phone_grey_s), null, null, null);
            } else {
                numberTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_briefcase_s), null, null, null);

            }
        }
    }


    public void proceed(View view) {
        // An empty list means no beneficiary was loaded, so the user is asked to select one before
        // any field is read.
        if (arrayList.size() > 0) {
            String holder = holdernameTv.getText().toString();
            String number = numberTv.getText().toString();
            String state = stateTv.getText().toString();
            String amounttext = amountEt.getText().toString();
            String description = descriptionTv.getText().toString();
            // All checks must hold together: beneficiary fields set, an amount above 0 and not
            // above paylimit, and a description. Each emptiness test comes before its parseDouble,
            // so an empty amount is never parsed. With paylimit "50000", an amount of "1200"
            // passes, while "60000" fails here and reaches the limit alert below.
            if (!holder.isEmpty() && !number.isEmpty() && !state.isEmpty() && !amounttext.isEmpty() && Double.parseDouble(amounttext) > 0 && Double.parseDouble(amounttext) <= Double.parseDouble(paylimit) && !description.isEmpty()) {
                // Spaces are stripped from the stored balance before comparing. With a balance of
                // "5000.00" and an amount of "1200", 5000.0 >= 1200.0, so the confirmation screen
                // opens.
                if (Double.parseDouble(bal.replace(" ", "")) >= Double.parseDouble(amounttext.trim())) {
                    Intent intent = new Intent(SparkTransferAcitivity.this, ConfirmWithin.class);
                    // number still carries the leading space added when the beneficiary was
                    // displayed.
                    intent.putExtra("toId", number);
                    intent.putExtra("name", holder);
                    intent.putExtra("state", state);
                    intent.putExtra("desc", description);
                    intent.putExtra("accounttype", accounttype);
                    intent.putExtra("amount", amounttext);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(this).setTitle("Insufficient funds").setCancelable(false).setMessage("Your account has insufficient funds")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            }).create().show();
                }
            } else if (amounttext.isEmpty()) {


                // The remaining branches pick one message in this order: empty amount, zero
                // amount, missing description, amount above the limit, then missing beneficiary.
                // The empty check comes first so the zero test never parses an empty string.
                snackbar = Snackbar.make(linearLayout, "Please enter an amount", Snackbar.LENGTH_LONG);

                snackbar.show();

            } else if (Double.parseDouble(amounttext) == 0) {

                snackbar = Snackbar.make(linearLayout, "Please enter an amount", Snackbar.LENGTH_LONG);

                snackbar.show();

            } else if (description.isEmpty()) {
                snackbar = Snackbar.make(linearLayout, "Please enter description", Snackbar.LENGTH_LONG);
                snackbar.show();
            } else if (Double.parseDouble(amounttext) > Double.parseDouble(paylimit)) {
                // The amount is valid in itself but above the daily limit, so the limit dialog
                // explains the refusal.
                getpayoutlimitalert();
            } else if (amounttext.isEmpty() || number.isEmpty() || state.isEmpty()) {

                snackbar = Snackbar.make(linearLayout, "Please select a beneficiary", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } else {
            snackbar = Snackbar.make(linearLayout, "Please select a beneficiary", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Non-cancellable dialog quoting paylimit as the per-day limit; for example, a limit of
     * "50000" reads "Rs.50000 per day". Its only button closes it.
     */
    private void getpayoutlimitalert() {
        new AlertDialog.Builder(SparkTransferAcitivity.this).setTitle("Transfer limits exceeded").setCancelable(false)
                .setIcon(R.mipmap.alert).setMessage("You have exceeded the transfer limit " + "of " + "Rs." + paylimit + " per day")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    // withinbankdetails

    private void withinBankdetail(String accounttype) {


        int type;
        // The request type is 1 for savings beneficiaries and 5 for business ones.
        if (accounttype.matches("SavingsAccount")) {
            type = 1;
        } else {
            type = 5;
        }
        arrayList = new ArrayList<Spinerwithindetail>();
        arrayList.clear();
        // Non-cancellable progress dialog; both the success listener and the error listener close
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Requests this member's beneficiaries of the chosen type, within the cooperative and
        // excluding the primary account.
        String url = UrlConstant.BASE_URL + "getBeneficiaryV_1_3_5?membarId=" + memberID + "&isPrimaryAccunt=false&isWithInCoop=true&type=" + type;
        Log.e("url", url);

        // Create a new Request to fetch the beneficiary list
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            // Listener-local field that shadows the activity's responseCode.
            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("fff", String.valueOf(response));
                    // Code 200 shows the form and fills arrayList in the order the server returns
                    // entries.
                    if (responseCode.equals("200")) {
                        withinlayout.setVisibility(View.VISIBLE);
                        withinemptylayout.setVisibility(View.GONE);
                        JSONArray jsonArray = response.getJSONArray("array");
                        //loop starts here
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject transaction = jsonArray.getJSONObject(i);
                            String number = transaction.getString("BeneficiaryAccNo").toString();
                            String holdername = transaction.getString("Name").toString();
                            String state = transaction.getString("memberOf").toString();
                            String belongs = "Maharashtra";
                            // "MH" maps to Maharashtra; any other memberOf value, including an
                            // empty one, is labelled Karnataka.
                            if (state.matches("MH")) {

                            } else {
                                belongs = "Karnataka";
                            }
                            // Adding the details to the arraylist
                            arrayList.add(new Spinerwithindetail(holdername.replace("_", " "), number, belongs));
                        }
                        // Daily payout limit and its message
                        String withinlimit = response.getString("PayOutLimitPerDay").toString();
                        // Stored for proceed and the limit alert. The fixed text below is shown
                        // only when codeMessage is empty and does not change paylimit.
                        paylimit = withinlimit;
                        codemessage = response.getString("codeMessage").toString();
                        if (!codemessage.isEmpty()) {
                            withinpaylimitTv.setText(" " + codemessage);
                        } else {
                            withinpaylimitTv.setText("You can transfer up to Rs.50,000 in a day");
                        }
                    } else if (responseCode.equals("403")) {
                        // Shows the server's title and message with tag 18, the value callback()
                        // treats as a request to return to First.
                        alertdialogs.customAlertDialog(SparkTransferAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                        responseCode = null;

                    } else if (responseCode.equals("300")) {
                        if (accounttype.matches("SavingsAccount")) {
                            emptyDescriptionTv.setText("Please add a Spark Savings Account as beneficiary in order to transfer.");
                            addsparkbeneficiaryTv.setText("Add Spark Savings Beneficiary");
                        } else {
                            emptyDescriptionTv.setText("Please add a Spark Business Account as beneficiary in order to transfer.");
                            addsparkbeneficiaryTv.setText("Add Spark Business Beneficiary");

                        }
                        withinemptylayout.setVisibility(View.VISIBLE);
                        withinlayout.setVisibility(View.GONE);
                    } else {
                        // Any other code hides the form and shows the server error dialog.
                        withinlayout.setVisibility(View.GONE);
                        withinemptylayout.setVisibility(View.VISIBLE);
                        alertdialogs.serverconnectionerrorshow(SparkTransferAcitivity.this, 1);


                    }
                } catch (JSONException e) {
                    // A missing key in the reply lands here. The list may already hold the entries
                    // added before the failing one.
                    alertdialogs.serverconnectionerrorshow(SparkTransferAcitivity.this, 1);
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError Error) {
                progressDialog.cancel();
                // Tells a missing connection apart from a server-side failure to choose which
                // dialog to show.
                if (alertdialogs.isNetworkAvailable(SparkTransferAcitivity.this) == true) {
                    alertdialogs.serverconnectionerrorshow(SparkTransferAcitivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(SparkTransferAcitivity.this, 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These session values identify the member on every request; getkyclimit sends the
                // same set.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        // No caching, 20 second timeout, no retries
        jsonObjectRequest.setShouldCache(false);
        // A 20,000 ms timeout, zero retries and a backoff multiplier of 1.0: a slow server fails
        // once after 20 seconds instead of receiving the request again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(20)), 0, 1.0f));

        //Add the request to the Queue for execution
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Opens AddSparkBenificiaryActivity1, the same screen that the add-beneficiary text's listener
     * in onCreate opens.
     */
    public void addSparkBenificiay(View view) {
        Intent intent = new Intent(SparkTransferAcitivity.this, AddSparkBenificiaryActivity1.class);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens MoneyTransferActivity with a left-to-right slide. Nothing here finishes this
        // activity, and the method returns false.
        Intent intent = new Intent(SparkTransferAcitivity.this, MoneyTransferActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return false;
    }

    /**
     * Fetches the member's KYC limits and passes them to LimitsActivity as string extras under the
     * server's own key names.
     */
    private void getkyclimit() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "GetKYClimit?custId=" + memberID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            // One-element holder for the intent that is rebuilt for each array entry.
            Intent[] intent1 = {new Intent()};
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        JSONArray jsonArray = response.getJSONArray("array");
                        // A LimitsActivity is started for each entry in the array, so a reply with
                        // two entries opens two screens.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject transaction = jsonArray.getJSONObject(i);
                            String KYCStatus = transaction.getString("KYC Status").toString();
                            String DailyLimit = transaction.getString("DailyLimit").toString();
                            String MonthlyLimit = transaction.getString("MonthlyLimit").toString();
                            String YearlyLimit = transaction.getString("YearlyLimit").toString();
                            String CAYearlyLimit = transaction.getString("CAYearlyLimit").toString();
                            String CAMonthlyLimit = transaction.getString("CAMonthlyLimit").toString();
                            String CADailyLimit = transaction.getString("CADailyLimit").toString();
                            String H2HYearlyLimit = transaction.getString("H2HYearlyLimit").toString();
                            String H2HMonthlyLimit = transaction.getString("H2HMonthlyLimit").toString();
                            String H2HDailyLimit = transaction.getString("H2HDailyLimit").toString();
                            intent1[0] = new Intent(SparkTransferAcitivity.this, LimitsActivity.class);
                            intent1[0].putExtra("KYC Status", KYCStatus);
                            intent1[0].putExtra("DailyLimit", DailyLimit);
                            intent1[0].putExtra("MonthlyLimit", MonthlyLimit);
                            intent1[0].putExtra("YearlyLimit", YearlyLimit);
                            intent1[0].putExtra("CAYearlyLimit", CAYearlyLimit);
                            intent1[0].putExtra("CAMonthlyLimit", CAMonthlyLimit);
                            intent1[0].putExtra("CADailyLimit", CADailyLimit);
                            intent1[0].putExtra("H2HYearlyLimit", H2HYearlyLimit);
                            intent1[0].putExtra("H2HMonthlyLimit", H2HMonthlyLimit);
                            intent1[0].putExtra("H2HDailyLimit", H2HDailyLimit);
                            startActivity(intent1[0]);
                        }

                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(SparkTransferAcitivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                        responseCode = null;
                    }
                } catch (JSONException e) {
                    // Unlike withinBankdetail, this handler does not print the exception.
                    alertdialogs.serverconnectionerrorshow(SparkTransferAcitivity.this, 1);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(SparkTransferAcitivity.this) == true) {
                    alertdialogs.serverconnectionerrorshow(SparkTransferAcitivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(SparkTransferAcitivity.this, 1);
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

        // No caching, 20 second timeout, no retries
        jsonObjectRequest.setShouldCache(false);
        // Same one-attempt, 20-second policy as the beneficiary request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(20)), 0, 1.0f));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);


    }

    @Override
    public void callback(String s) {
        // Only "18", the tag passed with the 403 alerts, has an effect: First opens with CLEAR_TOP
        // and NEW_TASK, which closes activities stacked above an existing First in its task.
        if (s.matches("18")) {
            Intent intent1 = new Intent(SparkTransferAcitivity.this, First.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the default finish never happens;
        // MoneyTransferActivity is started on top with the same slide as the up button.
        Intent intent = new Intent(SparkTransferAcitivity.this, MoneyTransferActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }


}
