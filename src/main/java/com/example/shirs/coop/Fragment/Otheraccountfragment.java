/*
 * Lists the member's beneficiary accounts at other banks, fetched from the server, and lets the
 * user remove one after confirming. onCreateView loads session values from the "userLoggedIn"
 * preferences, sets the base URL, and calls getotheraccountdetail, which sends a GET and fills
 * arrayList and the RecyclerView. Tapping a row stores its index in position1, sets confirmPending
 * and opens a confirm dialog. The dialog's answer reaches callback, which runs deleteotherdetil
 * for that row. A successful delete raises a dialog with code 1000, and callback then reloads the
 * list; a 403 dialog with code 18 sends the user to First.
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.AddBankBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Adapter.OtherAcountAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Otheraccountdetails;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse and is handed to Basesalertdialog at construction, so dialog
 * results come back through callback.
 */
public class Otheraccountfragment extends Fragment implements ShowListenerResponse {
    private RecyclerView listView;
    private Button adddben;
    private LinearLayout otherbanklayout,emptyotherlayout;
    private Basesalertdialog alertdialogs;
    /**
     * Index of the row awaiting confirmation; it is also the dialog's request code, so callback
     * compares incoming messages with it.
     */
    private int position1;
    /**
     * Set only while a remove dialog is open and cleared before deleting. Example: when a delete
     * returns "300", the "No Data" dialog uses code 8. If row 8 was the one removed, a reply of
     * "8" does not delete it again, because the flag is already false.
     */
    private boolean confirmPending;
    /**
     * Rebuilt on every fetch; deleteotherdetil looks up the account number by adapter position, so
     * positions must index this list.
     */
    private ArrayList<Otheraccountdetails> arrayList;
    /**
     * Session credentials read once here and sent as headers on both requests; a missing key
     * yields an empty string.
     */
    private String memberID, Sparkpasscode, SparkpasscodeType, Token;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.other_account_fragment,
                container, false);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertdialogs = new Basesalertdialog(Otheraccountfragment.this);
        memberID = sharedPreferences.getString("memberID", "");
        // The base URL must be set before getotheraccountdetail runs, since it builds its URL from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPreferences.getString("urlstate", ""));
        Sparkpasscode = sharedPreferences.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPreferences.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPreferences.getString("Token", "");
        listView = (RecyclerView) rootView.findViewById(R.id.listview);
        otherbanklayout = (LinearLayout) rootView.findViewById(R.id.otherbenlayout);
        emptyotherlayout = (LinearLayout) rootView.findViewById(R.id.emptyotherlayout);
        // The list area stays hidden until a "200" response arrives.
        otherbanklayout.setVisibility(LinearLayout.GONE);
        adddben = (Button) rootView.findViewById(R.id.addben);
        adddben.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddBankBenificiaryActivity1.class);
                getActivity().startActivity(intent);
            }
        });
        // The fetch runs every time the view is created.
        getotheraccountdetail();
        return rootView;
    }
    private void getotheraccountdetail() {
        // A new list per fetch keeps a reload after delete from appending duplicate rows to the
        // old ones.
        arrayList = new ArrayList<Otheraccountdetails>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        memberID = sharedPreferences.getString("memberID", "");
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        // Not cancelable by the user; only the success or error listener closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // memberID is put into the query string as it is, with no URL encoding.
        String url = UrlConstant.BASE_URL + "getBeneficiary?membarId=" + memberID + "&isPrimaryAccunt=false&isWithInCoop=false";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    // The body's "code" is compared as text. "200" fills the list, "300" shows the
                    // empty layout, and "403" shows the server's Title and Message under code 18.
                    // Anything else gets the generic server error.
                    if (responseCode.equals("200")) {
                        emptyotherlayout.setVisibility(LinearLayout.GONE);
                        otherbanklayout.setVisibility(LinearLayout.VISIBLE);
                        try {
                            // Each element needs BeneficiaryAccNo, Name and IFSCCode. A missing
                            // key throws here, and the inner catch shows an error. Rows added so
                            // far then stay in the list but no adapter is set.
                            JSONArray jsnArrayFamily = response.getJSONArray("array");
                            int familycount = jsnArrayFamily.length();
                            for (int i = 0; i < familycount; i++) {
                                JSONObject obj = jsnArrayFamily.getJSONObject(i);
                                String otheraccountno = obj.getString("BeneficiaryAccNo").toString();
                                // Underscores become spaces, e.g. "ABC_TRADERS" is shown as "ABC
                                // TRADERS".
                                String otheraccountname = obj.getString("Name").toString().replace("_", " ");
                                String ifsccode = obj.getString("IFSCCode").toString();
                                arrayList.add(new Otheraccountdetails(otheraccountname,otheraccountno,ifsccode));
                            }
                            OtherAcountAdapter otherAcountAdapter = new OtherAcountAdapter(getActivity(),arrayList,new ItemClickListener() {
                                @Override
                                public void onClick(View view, int position, boolean isLongClick) {
                                    // The position is saved before the dialog opens because it is
                                    // also the dialog's request code, which callback must
                                    // recognise.
                                    position1=position;
                                    confirmPending=true;
                                    alertdialogs.customAlertDialog(getActivity(), "Confirm remove", "This action cannot be undone", position, "Yes","Cancel");
                                }
                            });
                            // A fresh layout manager and adapter are attached on each fetch,
                            // replacing whatever the view showed before.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            listView.setLayoutManager(linearLayoutManager);
                            listView.setAdapter(otherAcountAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertdialogs.serverconnectionerrorshow(getActivity(),1);
                        }
                    } else if (responseCode.equals("300")) {
                        emptyotherlayout.setVisibility(LinearLayout.VISIBLE);
                        otherbanklayout.setVisibility(LinearLayout.GONE);
                    }else if (responseCode.equals("403")) {alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 18, "Ok","");}else{alertdialogs.serverconnectionerrorshow(getActivity(),1);}
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                }
            }
        }, new Response.ErrorListener() {@Override
                            public void onErrorResponse(VolleyError error){progressDialog.cancel(); if (Basesalertdialog.isNetworkAvailable(getActivity())){alertdialogs.serverconnectionerrorshow(getActivity(),1);} else {alertdialogs.internetconnectionerrorshow(getActivity(),1);}}
        }) {@Override
             public Map<String, String> getHeaders() throws AuthFailureError {
                  // Every request carries the session values as headers. Content-Type is declared
                  // even though these GETs send no body.
                  Map<String, String> headers = new HashMap<String, String>();
                  headers.put("Content-Type", "application/x-www-form-urlencoded");
                  headers.put("SPARK_KEY_ID", memberID);
                  headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                  headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                  headers.put("TOKEN", Token);
                  return headers;
                  }
        };
        // Caching is off, so the reload after a delete sees the server's current list.
        request.setShouldCache(false);
        // 20 seconds gives 20000 ms. With 0 retries a timed-out request is never resent, and the
        // error listener decides between the server and no-network messages.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Volley delivers responses on the main thread, so the listeners can touch views directly.
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
    /**
     * position must be a valid index into the current arrayList; it is called only from callback
     * after the user confirms.
     */
    private void deleteotherdetil(int position) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        memberID = sharedPreferences.getString("memberID", "");
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Removing beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The account number is taken from the row at position, so the list must not have been
        // replaced since the dialog opened.
        String url = UrlConstant.BASE_URL + "deleteBeneficiary?membarId=" + memberID + "&isPrimaryAccunt=false&isWithInCoop=false&beneficiaryAccNo="+arrayList.get(position).getAccountnumber();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {
                        responseCode=null;
                        // Code 1000 is what callback watches for to reload the list after a
                        // successful delete.
                        alertdialogs.customAlertDialog(getActivity(), "Beneficiary", "Beneficiary deleted succesfully.", 1000, "done" ,"");
                    } else if (responseCode.equals("300")) {
                        // Code 8 has no branch in callback, so this dialog only informs the user.
                        alertdialogs.customAlertDialog(getActivity(), "No Data","It looks like no data was found. Please check what you have entered and try again later.", 8, "Ok","");                    }
                    else if (responseCode.equals("403")) {alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 18, "Ok","");}else{alertdialogs.serverconnectionerrorshow(getActivity(),1);}
                } catch (JSONException e) {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                }
            }
        }, new Response.ErrorListener() {@Override
                                        public void onErrorResponse(VolleyError error){progressDialog.cancel(); if (Basesalertdialog.isNetworkAvailable(getActivity())){alertdialogs.serverconnectionerrorshow(getActivity(),1);} else {alertdialogs.internetconnectionerrorshow(getActivity(),1);}}
        }) {@Override
            public Map<String, String> getHeaders() throws AuthFailureError {
            // Same headers as the fetch, read from the fields at send time.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("SPARK_KEY_ID", memberID);
            headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
            headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
            headers.put("TOKEN", Token);
            return headers;
        }
        };
        // No caching and no retries, so a delete that times out is not sent twice by Volley.
        request.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
    @Override
    public void callback(String message) {
        // Dialog results arrive as the request code given to the alert dialog
        if (confirmPending && message.matches(String.valueOf(position1))) {
            // Cleared first, so a repeated or later result with the same number cannot start a
            // second delete.
            confirmPending = false;
            deleteotherdetil(position1);
        }else if (message.matches("18")) {
            Intent intent = new Intent(getActivity(), First.class);
            // Clears the activities above First and starts it as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // A separate if, checked after the branches above; 1000 marks a finished delete, and the
        // fetch rebuilds both the list and the adapter.
        if (message.matches("1000")) {
            getotheraccountdetail();
        }
    }
}
