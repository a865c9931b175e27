/*
 * Collects a service complaint from the user and posts it to the complaints endpoint. The user
 * first picks a complaint type ("Agent" or "Biller") from a bottom sheet, then a reason from a
 * fixed list that depends on that type, plus an optional description. The on-screen TextViews act
 * as the selection state: picking a type clears the reason and shows or hides the biller block,
 * which is filled from static fields of RaiseComplaintActivity. On submit, the fields are copied
 * from the views and checked, and callApi sends them with credential headers read from shared
 * preferences. A "200" reply opens a dialog with the complaint ID; other codes show alert dialogs.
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
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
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
 * Implements ShowListenerResponse and passes itself to Basesalertdialog, so results from those
 * alert dialogs come back through callback.
 */
public class ServerIssuesFragment extends Fragment implements ShowListenerResponse {

    TextView compliant_about, compliant_reason;
    EditText compliant_description;
    private TextView text_count;
    private PrepaidStateListAdapter mAdapter;
    private ListView recyclerView;
    Button sumbit;
    /**
     * Identity and credential values are loaded once in onCreateView and read later by getHeaders;
     * compliantId is set only from a successful "200" reply.
     */
    private String balance, mobilenumber, Sparkpasscode, Device_id, Device_ip, SparkpasscodeType, Token, memberID, member_name, compliantId;

    private BottomSheetDialog bottomSheetDialog;

    TextInputEditText ref_Id;

    LinearLayout billerlayout;
    TextView biller_category, biller_name;
    /**
     * These hold the form values copied from the views by the submit handler; callApi reads them,
     * so they must be refreshed just before each call.
     */
    private String category, name, reason, compliant, description = "";
    private Snackbar snackbar;
    private CoordinatorLayout linearLayout;
    SharedPreferences.Editor editor;
    /**
     * Holds the last item picked in any of the three bottom sheets, so after a reason pick it no
     * longer holds the complaint type.
     */
    String selectedstatename;
    private SharedPreferences sharedPref;
    private Basesalertdialog alertdialogs;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.service_issues_fragment, container, false);

        //Data get from sharepreference
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertdialogs = new Basesalertdialog(this);
        editor = sharedPref.edit();
        Device_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        Device_ip = Formatter.formatIpAddress(ipAddress);

        //Data getting from sharedpereferences
        balance = sharedPref.getString("Balance", null);
        memberID = sharedPref.getString("memberID", "");
        mobilenumber = sharedPref.getString("phoneNum", "");
        member_name = sharedPref.getString("Customer_Name", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        compliant_about = (TextView) rootview.findViewById(R.id.compliant);
        compliant_reason = (TextView) rootview.findViewById(R.id.compliant_reason);
        compliant_description = (EditText) rootview.findViewById(R.id.description);
        text_count = (TextView) rootview.findViewById(R.id.count);

        billerlayout = (LinearLayout) rootview.findViewById(R.id.biller_layout);
        biller_category = (TextView) rootview.findViewById(R.id.biller_category);
        biller_name = (TextView) rootview.findViewById(R.id.biller_name);

        linearLayout = (CoordinatorLayout) rootview.findViewById(R.id.loginpasscodelayout);

        // Starting with an empty reason makes validation fail until a reason is picked from a
        // sheet.
        compliant_reason.setText("");
        sumbit = (Button) rootview.findViewById(R.id.sumbit);

        compliant_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCompliants();
            }
        });

        compliant_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type must be chosen before a reason, because the reason list depends on the
                // type; otherwise only a snackbar is shown.
                if (!compliant_about.getText().toString().isEmpty()) {
                    // The reason list depends on the chosen complaint type, not on the last picked item
                    if (compliant_about.getText().toString().matches("Biller")) {
                        getCompliantsReasons();
                    } else {
                        getAgentCompliantsReasons();
                    }
                } else {
                    snackbar = Snackbar.make(linearLayout, "please select compliant", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length against 500, for example 42 typed characters show
                // "42/500"; the watcher only displays the count and does not trim the text.
                text_count.setText(String.valueOf(charSequence.length()) + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        compliant_description.addTextChangedListener(watcher);

        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility of the biller block, set in getCompliants, marks a "Biller"
                // complaint, which also needs a category and a biller name.
                if (billerlayout.getVisibility() == View.VISIBLE) {
                    compliant = compliant_about.getText().toString();
                    category = biller_category.getText().toString();
                    name = biller_name.getText().toString();
                    reason = compliant_reason.getText().toString();
                    description = compliant_description.getText().toString();
                    // Fields are checked in a fixed order and only the first empty one is
                    // reported; for example, if both category and reason are empty, only "please
                    // select category" appears.
                    if (compliant.isEmpty() || category.isEmpty() || name.isEmpty() || reason.isEmpty()) {
                        if(compliant.isEmpty()){
                            snackbar = Snackbar.make(linearLayout, "please select compliant", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }else  if(category.isEmpty()){
                            snackbar = Snackbar.make(linearLayout, "please select category", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }else  if(name.isEmpty()){
                            snackbar = Snackbar.make(linearLayout, "please select biller name", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }else  if(reason.isEmpty()){
                            snackbar = Snackbar.make(linearLayout, "please select compliant reason", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }else {
                            Log.e("fff", "fff");
                        }
                        } else {

                            callApi();
                        }
                } else {
                    compliant = compliant_about.getText().toString();
                    reason = compliant_reason.getText().toString();
                    description = compliant_description.getText().toString();
                    // An "Agent" complaint needs only a type and a reason; the description may be
                    // empty in both branches.
                    if (compliant.isEmpty() || reason.isEmpty()) {
                        if(compliant.isEmpty()){
                            snackbar = Snackbar.make(linearLayout, "please select compliant", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }else  if(reason.isEmpty()){
                            snackbar = Snackbar.make(linearLayout, "please select compliant reason", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        callApi();
                    }
                }

            }
        });

        return rootview;
    }

    //Api call for submit button
    private void callApi() {

        // transactionRefId and billerId come from static fields of RaiseComplaintActivity, and
        // participationType carries the type text, "Agent" or "Biller".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("transactionRefId", RaiseComplaintActivity.transaction_id);
            jsonObject.put("mobileNumber", mobilenumber);
            jsonObject.put("CustomerId", memberID);
            jsonObject.put("servReason", reason);
            jsonObject.put("billerId", RaiseComplaintActivity.BillerId);
            jsonObject.put("description", description);
            jsonObject.put("participationType", compliant);

            Log.e("jsonobject",String.valueOf(jsonObject));
        } catch (JSONException e) {
            // If a put throws, the stack trace is logged and the request is still built and sent
            // with whatever keys were already added.
            e.printStackTrace();
        }
        //add loader
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = UrlConstant.PREPAID_URL + "RegisterServiceComplaintRequestForApp";

        Log.e("hsjsjsj", url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();

                try {
                    // The code is read as a string; a missing key throws a JSONException, which
                    // the catch below turns into the server-error dialog.
                    String responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                        // On success, the ID is nested inside a "response" object; if that object
                        // or "ComplaintId" is missing, the catch path runs instead of the success
                        // dialog.
                        JSONObject object = response.getJSONObject("response");
                        compliantId = object.getString("ComplaintId");
                        compliantRegisteredSuccess(compliantId);

                    } else if (responseCode.matches("300")) {

                        // Code "300" shows a fixed dialog and does not read anything more from the
                        // reply.
                        alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                    } else if (responseCode.equals("403")) {
                         // Code "403" shows the server's own title and message, tagged 28, the
                         // same value callback acts on.
                         alertdialogs.customAlertDialog(getActivity(),response.getString("Title"),response.getString("Message"),28,"Ok","");
                        responseCode = null;
                    } else if (responseCode.matches("506")) {
                        // Code "506" uses the overload without a separate title and shows only the
                        // server's errorMessage.
                        alertdialogs.customAlertDialog(getActivity(),response.getString("errorMessage"),224,"Ok","");
                    } else {
                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        Log.e("JJ", "crash");
                    }
                } catch (Exception exx) {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                    Log.e("JJ", "crash");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // On a Volley error the message depends on connectivity: with a network available
                // it is reported as a server error, otherwise as a missing internet connection.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };

        // No caching, a 60-second timeout and zero retries, so each tap sends the complaint once
        // and a timeout goes straight to the error listener.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(60L),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes into the shared queue from MySingleton, and the listeners run later on
        // the main thread, after callApi has returned.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the new complaint ID in a dialog that must be closed with a button: "Cancel" only
     * dismisses it and stays here, while "Ok" opens BillTransactionActivity with a slide
     * animation.
     */
    private void compliantRegisteredSuccess(String compliantId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View rootview = inflater.inflate(R.layout.compliant_alert, null);
        TextView textView = (TextView) rootview.findViewById(R.id.compliantId);
        textView.setText(compliantId);
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), BillTransactionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        builder.setView(rootview);
        builder.show();
    }


    /**
     * Offers six fixed agent reasons; each call builds a new sheet and adapter and replaces the
     * previous ones held in the fields.
     */
    private void getAgentCompliantsReasons() {

        bottomSheetDialog = new BottomSheetDialog(getActivity());
        //inflate view
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) view.findViewById(R.id.recyclerView);

        final ArrayList<Prepaid_States> states = new ArrayList<>();
        states.add(new Prepaid_States("Agent not willing to print receipt"));
        states.add(new Prepaid_States("Agent misbehaved"));
        states.add(new Prepaid_States("Agent outlet closed"));
        states.add(new Prepaid_States("Agent denying registration of complaint"));
        states.add(new Prepaid_States("Agent not accepting certain bills"));
        states.add(new Prepaid_States("Agent overcharging BILLER"));

        mAdapter = new PrepaidStateListAdapter(states, getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                selectedstatename = states.get(position).getState();
                compliant_reason.setText(states.get(position).getState());

            }
        });

        bottomSheetDialog.setContentView(view);
        //show dialog
        bottomSheetDialog.show();

    }

    /**
     * Offers five fixed biller reasons in the same way as the agent list, writing the pick into
     * compliant_reason.
     */
    private void getCompliantsReasons() {

        bottomSheetDialog = new BottomSheetDialog(getActivity());
        //inflate view
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) view.findViewById(R.id.recyclerView);

        final ArrayList<Prepaid_States> states = new ArrayList<>();
        states.add(new Prepaid_States("Biller available. Unable to transact"));
        states.add(new Prepaid_States("Multiple failure for same biller"));
        states.add(new Prepaid_States("Denomination not available"));
        states.add(new Prepaid_States("Incorrect bill details displayed"));
        states.add(new Prepaid_States("Incomplete / No details reflecting"));

        mAdapter = new PrepaidStateListAdapter(states, getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                selectedstatename = states.get(position).getState();
                compliant_reason.setText(states.get(position).getState());

            }
        });

        bottomSheetDialog.setContentView(view);
        //show dialog
        bottomSheetDialog.show();

    }

    /**
     * Offers the two complaint types; the chosen text decides which reason list opens next and
     * which branch the submit handler takes.
     */
    private void getCompliants() {

        bottomSheetDialog = new BottomSheetDialog(getActivity());
        //inflate view
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) view.findViewById(R.id.recyclerView);

        final ArrayList<Prepaid_States> states = new ArrayList<>();
        states.add(new Prepaid_States("Agent"));
        states.add(new Prepaid_States("Biller"));

        mAdapter = new PrepaidStateListAdapter(states, getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                selectedstatename = states.get(position).getState();
                compliant_about.setText(states.get(position).getState());
                // The reason is cleared in both branches because the reason lists differ by type,
                // so a reason picked earlier could belong to the wrong list. Choosing "Biller"
                // also fills the category and name from RaiseComplaintActivity.
                if (selectedstatename.matches("Biller")) {
                    billerlayout.setVisibility(View.VISIBLE);
                    biller_category.setText(RaiseComplaintActivity.Bill_Type);
                    biller_name.setText(RaiseComplaintActivity.Operator);
                    compliant_reason.setText("");
                } else {
                    billerlayout.setVisibility(View.GONE);
                    compliant_reason.setText("");
                }
            }
        });

        bottomSheetDialog.setContentView(view);
        //show dialog
        bottomSheetDialog.show();

    }

    @Override
    public void callback(String listener) {
        if (listener.matches("28")) {
            Intent intent=new Intent(getActivity(),First.class);
            // CLEAR_TOP together with NEW_TASK sends the user back to First and removes any
            // activities above it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
