/*
 * Lets a logged-in member look up the status of a complaint by choosing a complaint type and a
 * complaint id, then asking the server for that complaint's status. Tapping the type field opens a
 * bottom sheet with a fixed list of two types. Tapping the id field fetches the member's complaint
 * ids from the server and shows either the service or the transaction ids, depending on the chosen
 * type. Submit posts the type and id pair and shows the returned status in a dialog. Each request
 * carries the same four auth headers, read from shared preferences in onCreate, so onCreate must
 * run before any request.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both pickers and submit share state through the selected_compliantType and selected_compliantId
 * fields and the two TextViews. The fields are also rewritten from the TextViews on submit.
 */
public class CompliantTrackingActivity extends AppCompatActivity implements ShowListenerResponse {
    private Button submit;
    private SharedPreferences sharedPref2;
    private PrepaidStateListAdapter mAdapter;

    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;

    SharedPreferences.Editor editor1;
    private String selected_compliantType;
    private String selected_compliantId;

    private Snackbar snackbar;

    private CoordinatorLayout linearLayout;

    /**
     * Id_ofCompliant and ComplaintStatus hold the last successful status response. CompliantID is
     * overwritten on each loop pass while the id list is parsed.
     */
    private String Id_ofCompliant;
    private String ComplaintStatus;
    private String CompliantID;
    private Basesalertdialog alertdialogs;
    String memberID;
    String mobilenumber;
    String Sparkpasscode;
    String SparkpasscodeType;
    TextView compliant_type;
    TextView compliantId;
    String Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compliant_tracking);

        // Forces the process-wide default locale to English (India), so default-locale formatting
        // anywhere in the app follows it after this screen opens.
        Locale.setDefault(new Locale("en", "IN"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Complaint Tracking");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

/*This is used for accesing the data stored In shared preferences */
        sharedPref2 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor1 = sharedPref2.edit();
        editor1.commit();
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");
        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        Token = sharedPref2.getString("Token", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        alertdialogs = new Basesalertdialog(this);

        compliant_type = (TextView) findViewById(R.id.compliant_type);
        compliantId = (TextView) findViewById(R.id.compliant_Id);

        linearLayout = (CoordinatorLayout) findViewById(R.id.loginpasscodelayout);
        submit = (Button) findViewById(R.id.submit);

        compliant_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCompliants();
            }
        });

        compliantId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getcopliantsId();
            }
        });

        // The TextViews are the source of truth here, because the pickers write their choice into
        // them. If both are empty, only the type message is shown. The id message appears only
        // once a type is set.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_compliantType = compliant_type.getText().toString();
                selected_compliantId = compliantId.getText().toString();

                if (!selected_compliantType.isEmpty() && !selected_compliantId.isEmpty()) {
                    trackCompliant();
                } else if (selected_compliantType.isEmpty()) {
                    snackbar = Snackbar.make(linearLayout, "please select Complaint type", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (selected_compliantId.isEmpty()) {
                    snackbar = Snackbar.make(linearLayout, "please select Complaint Id", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Sends the chosen complaint id and type as a JSON body to the status endpoint. On code "200"
     * it opens the status dialog. Other codes, and any parse failure, open alert dialogs instead.
     */
    private void trackCompliant() {

        JSONObject object = new JSONObject();

        // A JSONException here is only logged, and the request is still sent with whatever keys
        // were put.
        try {
            object.put("complaintId", selected_compliantId);
            object.put("complaintType", selected_compliantType);

            Log.e("jsonobject", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Not cancelable, so the user is blocked until one of the two Volley listeners cancels it.
        // Both listeners do this first.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String url = UrlConstant.PREPAID_URL + "SendComplaintStatusRequestForApp";

        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                object,
                new Response.Listener<JSONObject>() {
                    public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            // The code is compared as a string. matches("300") with a plain-digit
                            // pattern behaves like equals, so "300" matches but "3000" does not.
                            responseCode = response.getString("code").toString();
                            Log.e("code", response.toString());
                            if (responseCode.equals("200")) {

                                // Expects
                                // {"code":"200","response":{"ComplaintId":...,"ComplaintStatus":...}}.
                                // A missing key throws JSONException, which the catch below turns
                                // into the server-error dialog.
                                JSONObject responseCompliants = response.getJSONObject("response");
                                Id_ofCompliant = responseCompliants.getString("ComplaintId");
                                ComplaintStatus = responseCompliants.getString("ComplaintStatus");

                                compliantRegisteredSuccess(Id_ofCompliant, ComplaintStatus);
                            } else if (responseCode.matches("300")) {
                                alertdialogs.customAlertDialog(CompliantTrackingActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                // The 403 dialog uses Title and Message from the response body and
                                // passes 28. That is the same number callback() tests for before
                                // returning to First.
                                alertdialogs.customAlertDialog(CompliantTrackingActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                                responseCode = null;
                            }else  if (responseCode.matches("506")) {
                                alertdialogs.customAlertDialog(CompliantTrackingActivity.this, "", 224, "Ok", "");
                            } else {
                                alertdialogs.serverconnectionerrorshow(CompliantTrackingActivity.this, 1);
                                Log.e("JJ", "crash");
                            }
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(CompliantTrackingActivity.this, 1);
                            Log.e("JJ", "crash");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();

                        // Tells a network outage apart from a server-side failure, so the two
                        // cases show different dialogs.
                        boolean connected = Basesalertdialog.isNetworkAvailable(CompliantTrackingActivity.this);
                        if (connected) {
                            Log.e("CRash", String.valueOf(error));
                            alertdialogs.serverconnectionerrorshow(CompliantTrackingActivity.this, 1);

                        } else {
                            alertdialogs.internetconnectionerrorshow(CompliantTrackingActivity.this, 1);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);


        // 60 second timeout, zero retries, backoff multiplier 1.0, so a timed-out status request
        // fails once and goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, 1.0f));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Inflates the status layout into a non-cancelable dialog, so the only way out is the Ok
     * button, which opens BillTransactionActivity with a slide animation. The view with id
     * dialogamount receives the complaint id, and the view with id compliantId receives the
     * "Complaint Status : " line.
     */
    private void compliantRegisteredSuccess(String id_ofCompliant, String complaintStatus) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.compliant_status, null);


        TextView dialogamount = (TextView) v.findViewById(R.id.compliantId);
        TextView mobilenumber_text = (TextView) v.findViewById(R.id.dialogamount);

        mobilenumber_text.setText(id_ofCompliant);
        dialogamount.setText("Complaint Status : " + complaintStatus);

        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(CompliantTrackingActivity.this, BillTransactionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        builder.setView(v);
        builder.show();
    }


    /**
     * Fetches all complaint ids for memberID with a GET (id passed as the CustomerId query
     * parameter) and fills a fresh bottom sheet with them. The sheet is shown only on code "200",
     * after the list is built.
     */
    private void getcopliantsId() {

        bottomSheetDialog = new BottomSheetDialog(this);

        final View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);

        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String url = UrlConstant.PREPAID_URL + "complaintsList?CustomerId=" + memberID;

        Log.e("hsjsjsj", url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    public String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            Log.e("code", response.toString());
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                // Two lists are built from one response: items from
                                // Servicelist.Response and items1 from TransactionList.Response.
                                // Both arrays must be present, or the catch shows the server-error
                                // dialog and no sheet opens.
                                final List<Prepaid_States> items = new ArrayList<>();
                                final List<Prepaid_States> items1 = new ArrayList<>();

                                JSONObject services = response.getJSONObject("Servicelist");
                                JSONArray jsonArray = services.getJSONArray("Response");


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    CompliantID = jsonObject.getString("ComplaintId");

                                    // Entries with an empty ComplaintId are skipped, so list
                                    // positions do not match positions in the JSON array. For
                                    // example, ids ["A","","B"] give a list of ["A","B"].
                                    if (!CompliantID.isEmpty()) {
                                        items.add(new Prepaid_States(CompliantID));
                                    }
                                }
                                JSONObject transaction = response.getJSONObject("TransactionList");
                                JSONArray jsonArray1 = transaction.getJSONArray("Response");
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                    CompliantID = jsonObject.getString("ComplaintId");

                                    if (!CompliantID.isEmpty()) {
                                        items1.add(new Prepaid_States(CompliantID));
                                    }
                                }
                                // "Service" must match the label added in getCompliants. Calling
                                // equals on the literal also handles a null type. Any other value,
                                // including no type chosen yet, shows the transaction ids.
                                if ("Service".equals(selected_compliantType)){

                                    mAdapter = new PrepaidStateListAdapter(items, CompliantTrackingActivity.this);
                                    recyclerView.setAdapter(mAdapter);
                                }else {
                                    mAdapter = new PrepaidStateListAdapter(items1, CompliantTrackingActivity.this);
                                    recyclerView.setAdapter(mAdapter);
                                }

                                // Uses the same type check as the adapter choice above, so
                                // position indexes the list that is on screen. The picked id is
                                // stored in both the field and the TextView that submit reads.
                                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if ("Service".equals(selected_compliantType)) {
                                            bottomSheetDialog.dismiss();
                                            selected_compliantId = items.get(position).getState();
                                            compliantId.setText(items.get(position).getState());

                                        } else {
                                            bottomSheetDialog.dismiss();
                                            selected_compliantId = items1.get(position).getState();
                                            compliantId.setText(items1.get(position).getState());
                                        }
                                    }
                                });

                                // The sheet's content is set only after the adapter and listener
                                // are attached, and only on success. Failure codes leave the new
                                // dialog unshown.
                                bottomSheetDialog.setContentView(sheetView);
                                bottomSheetDialog.show();

                            } else if (responseCode.matches("300")) {
                                alertdialogs.customAlertDialog(CompliantTrackingActivity.this, "No Compliant Id", "No Compliant Id found", 10, "Done", "");
                            } else if (responseCode.equals("403")) {
                                alertdialogs.customAlertDialog(CompliantTrackingActivity.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                                responseCode = null;
                            } else  if (responseCode.matches("506")) {
                                // Unlike the 506 branch in trackCompliant, this message comes from
                                // the response's errorMessage key. If that key is missing, the
                                // catch shows the server-error dialog instead.
                                alertdialogs.customAlertDialog(CompliantTrackingActivity.this, response.getString("errorMessage"), 224, "Ok", "");
                            } else if (responseCode.matches("305")) {
                                // The 305 case is handled only for the id list, not in
                                // trackCompliant, where 305 falls through to the generic
                                // server-error dialog.
                                alertdialogs.customAlertDialog(CompliantTrackingActivity.this, "No sufficient fund", "No sufficient fund in your spark account", 8, "Done", "");
                            } else {
                                alertdialogs.serverconnectionerrorshow(CompliantTrackingActivity.this, 1);

                                Log.e("JJ", "crash");
                            }
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(CompliantTrackingActivity.this, 1);
                            // This catch logs the exception itself, unlike the one in
                            // trackCompliant. It also covers a bad index inside the click listener
                            // only if that were thrown here, which it is not, since the listener
                            // runs later.
                            Log.e("JJ", String.valueOf(e));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.cancel();
                        boolean connected = Basesalertdialog.isNetworkAvailable(CompliantTrackingActivity.this);
                        if (connected) {
                            Log.e("CRash", String.valueOf(error));
                            alertdialogs.serverconnectionerrorshow(CompliantTrackingActivity.this, 1);

                        } else {
                            alertdialogs.internetconnectionerrorshow(CompliantTrackingActivity.this, 1);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // 20 second timeout with no retries, shorter than the 60 seconds allowed for the status
        // request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }


    /**
     * Builds a local, two-entry type picker with no network call. A new BottomSheetDialog replaces
     * the field each time, and the click listener dismisses whichever sheet the field holds, which
     * is the one just shown.
     */
    private void getCompliants() {

        bottomSheetDialog = new BottomSheetDialog(this);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);

        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);

        final List<Prepaid_States> items = new ArrayList<>();

        // These labels are the complaint types sent to the server, and "Service" is the value
        // getcopliantsId tests. Renaming one means changing the other.
        items.add(new Prepaid_States("Transaction"));
        items.add(new Prepaid_States("Service"));

        mAdapter = new PrepaidStateListAdapter(items, this);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                // Setting the field here lets a later id fetch pick the matching list before
                // submit has copied the TextView.
                selected_compliantType = items.get(position).getState();
                compliant_type.setText(items.get(position).getState());


            }
        });

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();

    }

    @Override
    public void callback(String callbackcode) {
        if (callbackcode.matches("28")) {
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, BillTransactionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(this, BillTransactionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return false;
    }
}
