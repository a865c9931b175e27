/*
 * Collects a transaction complaint and posts it to a prepaid endpoint with Volley, then reports
 * the result in dialogs. onCreateView reads login values from the "userLoggedIn" preferences and
 * pre-fills the reference from RaiseComplaintActivity.transaction_id. The reason is picked from a
 * bottom sheet list. Submit checks the inputs, copies them into fields and calls getApi, which
 * builds the JSON body and headers from those fields. The response "code" chooses a dialog:
 * success shows the complaint id, and a 403 alert comes back through callback, which restarts at
 * First.
 */
package com.example.shirs.coop.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.BillTransactionActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.RaiseComplaintActivity;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse so that Basesalertdialog, built with this fragment, can report
 * dialog results back through callback.
 */
public class TransactionIssuesFragment extends Fragment implements ShowListenerResponse {
    /**
     * Holds the label of the reason last tapped in the bottom sheet; the same text is also written
     * into compliant_reason.
     */
    String selectedstatename;
    private BottomSheetDialog bottomSheetDialog;
   private PrepaidStateListAdapter mAdapter;
    TextInputEditText ref_Id;
    EditText compliant_description;
    TextView compliant_reason, text_count;
    Button sumbit;
    private String member_name;
    private SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    private String Device_id;
    private String Device_ip;
    private String memberID;
    private String mobilenumber;
    private Basesalertdialog alertdialogs;
    private String Token;
    /**
     * These four fields are filled by the submit click and read later by getApi and its request,
     * so each submit overwrites the previous values.
     */
    private String transactionId;
    private String reasonfor_compliant;
    private String description;
    private String compliantId;
    private String Sparkpasscode;
    private String SparkpasscodeType;

    private String balance;
    private ListView recyclerView;
    private Snackbar snackbar;
    private CoordinatorLayout linearLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.trasaction_issue_fragment, container, false);

        // Login values are read once per view creation, so preference changes made after this
        // point are not seen until the view is rebuilt.
        sharedPref = getActivity().getSharedPreferences(
                "userLoggedIn", Context.MODE_PRIVATE);
        alertdialogs = new Basesalertdialog(this);

        editor = sharedPref.edit();

        Device_id = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Device_ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // Missing keys default to an empty string, except Balance, which defaults to null; empty
        // values are still sent in the body and headers.
        balance = sharedPref.getString("Balance", null);
        memberID = sharedPref.getString("memberID", "");
        mobilenumber = sharedPref.getString("phoneNum", "");
        member_name = sharedPref.getString("Customer_Name", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        ref_Id = (TextInputEditText) view.findViewById(R.id.ref_Id);
        linearLayout = (CoordinatorLayout) view.findViewById(R.id.loginpasscodelayout);
        compliant_reason = (TextView) view.findViewById(R.id.compliant_reason);
        text_count = (TextView) view.findViewById(R.id.count);
        compliant_description = (EditText) view.findViewById(R.id.description);

        // Must run after ref_Id is looked up, because populateData writes into that view.
        populateData();

        sumbit = (Button) view.findViewById(R.id.submit);


        TextWatcher textWatcher_noAcounts = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 500, for example 42 typed characters gives
                // "42/500"; the watcher only displays the count and does not cut the text.
                text_count.setText(String.valueOf(s.length()) + "/" + 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        compliant_description.addTextChangedListener(textWatcher_noAcounts);


        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                transactionId = ref_Id.getText().toString();
                reasonfor_compliant = compliant_reason.getText().toString();

                description = compliant_description.getText().toString();

                // Reference and reason are both required, while the description may be empty; if
                // both are empty only the reference message shows, because that branch is tested
                // first.
                if ((!transactionId.isEmpty()) && (!reasonfor_compliant.isEmpty())) {
                    getApi();
                } else if ((transactionId.isEmpty())) {

                    snackbar = Snackbar.make(linearLayout, "please select Transaction RefID", Snackbar.LENGTH_LONG);
                    snackbar.show();

                } else if (reasonfor_compliant.isEmpty()) {
                    snackbar = Snackbar.make(linearLayout, "please select Complaint reason", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });


        compliant_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getBottomSheet();

            }
        });


        return view;
    }

    /**
     * Sends one complaint: builds the body from the fields captured on submit, shows a blocking
     * progress dialog, then queues an authenticated POST whose listeners close that dialog.
     */
    private void getApi() {

        JSONObject jsonBody = new JSONObject();
        // A failed put is only printed, and the request is still sent with whatever keys were
        // added before the failure.
        try {
            jsonBody.put("transactionRefId", transactionId);
            jsonBody.put("mobileNumber", mobilenumber);
            jsonBody.put("CustomerId", memberID);
            jsonBody.put("disposition", reasonfor_compliant);
            jsonBody.put("description", description);
            Log.e("jsonobject", String.valueOf(jsonBody));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        // Not cancellable, so the user waits until the success or error listener cancels it; both
        // listeners do so first.
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.PREPAID_URL + "RegisterTxnComplaintRequestForApp";

        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST
                , url, jsonBody
                , new Response.Listener<JSONObject>() {

            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {

                progressDialog.cancel();

                try {

                    // A missing "code" key throws here and falls into the catch block, which shows
                    // the server connection error.
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());


                    // Codes are compared as strings; matches with plain digits like "300" works
                    // the same as equals, since those strings hold no regex symbols.
                    if (responseCode.equals("200")) {

                        JSONObject responsObj = response.getJSONObject("response");

                        // The complaint id is taken from the nested "response" object and shown in
                        // the success dialog.
                        compliantId = responsObj.getString("ComplaintId");

                        compliantRegisteredSuccess(compliantId);
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                    } else if (responseCode.equals("403")) {

                        // The 403 alert uses the server's Title and Message; its dialog id 28 is
                        // what callback later checks for.
                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {

                        alertdialogs.customAlertDialog(getActivity(), response.getString("errorMessage"), 224, "Ok", "");


                    } else {
                        // Any code not handled above, such as "500", is shown as a server
                        // connection error.
                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        Log.e("JJ", "crash");
                    }

                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                    Log.e("JJ", String.valueOf(e));
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
                // Transport errors are split into no network versus a reachable but failing
                // server, each with its own dialog.
                if (alertdialogs.isNetworkAvailable(getActivity())) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();


                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);


                return params;
            }
        };

        // Caching is turned off so that each submit is sent to the server and not answered from
        // the cache.
        jsonArrayRequest.setShouldCache(false);

        // 60 seconds becomes 60000 ms; with 0 retries and a multiplier of 1 the POST gets one
        // attempt, with no resend after a timeout.
        int time = (int) TimeUnit.SECONDS.toMillis(60);
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(time, 0, 1));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    private void populateData() {
        // A stored transaction id equal to the text "null" is treated as absent and leaves the
        // field blank; any other value pre-fills it.
        if(RaiseComplaintActivity.transaction_id.matches("null")) {
            ref_Id.setText("");
        }else {
            ref_Id.setText(RaiseComplaintActivity.transaction_id);
        }
    }


    /**
     * Builds a fresh sheet on every tap, listing seven fixed complaint reasons. Tapping a row
     * closes the sheet and copies its text into compliant_reason, which submit then sends as
     * "disposition".
     */
    private void getBottomSheet() {

        bottomSheetDialog = new BottomSheetDialog(getActivity());

        // Inflated with no parent, because the BottomSheetDialog supplies the container through
        // setContentView.
        final View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) dialogView.findViewById(R.id.recyclerView);


        final ArrayList<Prepaid_States> items = new ArrayList<Prepaid_States>();

        items.add(new Prepaid_States("Transaction Succesful, account not updated"));
        items.add(new Prepaid_States("Amount deducted, biller account credited but transaction ID not received"));
        items.add(new Prepaid_States("Amount deducted, biller account not credited & transaction ID not received"));
        items.add(new Prepaid_States("Amount deducted multiple times"));
        items.add(new Prepaid_States("Double payment updated"));
        items.add(new Prepaid_States("Errorneously paid in wrong account"));
        items.add(new Prepaid_States("Others, provide details in description"));


        mAdapter = new PrepaidStateListAdapter(items, getActivity());
        recyclerView.setAdapter(mAdapter);

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                // Position indexes the same list handed to the adapter, so the label always
                // matches the row tapped.
                selectedstatename = items.get(position).getState();
                compliant_reason.setText(items.get(position).getState());

            }
        });

        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }


    /**
     * The dialog cannot be cancelled by touch or back. Cancel only closes it, while Ok leaves for
     * BillTransactionActivity.
     */
    private void compliantRegisteredSuccess(String compliantId) {

        final AlertDialog.Builder builder1;
        builder1 = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater2 = LayoutInflater.from(getActivity());
        View v3 = inflater2.inflate(R.layout.compliant_alert, null);

        TextView compliantId_text = (TextView) v3.findViewById(R.id.compliantId);
        // Shows the ComplaintId returned by the server so the user can note it.
        compliantId_text.setText(compliantId);

        builder1.setCancelable(false);
        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });

        builder1.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // The new activity is started on top; this fragment's activity is not
                        // finished, so back returns here.
                        Intent callGat = new Intent(getActivity(), BillTransactionActivity.class);
                        startActivity(callGat);
                        getActivity().overridePendingTransition(R.anim.slide_from_left,
                                R.anim.slide_to_right);


                    }
                });

        builder1.setView(v3);
        builder1.show();
    }

    /**
     * Starts First with CLEAR_TOP and NEW_TASK flags when the 403 dialog reports back; any other
     * response string is ignored.
     */
    @Override
    public void callback(String response) {

        // "28" is the dialog id used for the 403 response alert
        if (response.matches("28")) {
            Intent callGat = new Intent(getActivity(), First.class);
            callGat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callGat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callGat);
        }
    }
}
