/*
 * Shows the member's beneficiaries from the getBeneficiary endpoint and lets the user remove one
 * or open the add screen. Credentials and the base URL come from the "userLoggedIn" preferences,
 * and the credentials are sent as headers on each request. Removal is a two-step exchange through
 * dialogs. A row tap opens a confirmation whose result code is the row index, and callback matches
 * that code and calls deletesparkdetil. The success dialog's code 1000 then brings callback back
 * to reload the list. Response code 403 shows the server's own title and message with code 10,
 * which callback turns into a return to First.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.AddSparkBenificiaryActivity1;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Adapter.SparkAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.Sparkdetail;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparkacountFragment extends Fragment implements ShowListenerResponse {
    private Basesalertdialog alertdialogs;
    /**
     * Read in onCreateView and used by getHeaders when Volley sends a request; memberID is also
     * re-read from preferences before each request.
     */
    private String memberID, Sparkpasscode, SparkpasscodeType, Token;
    private RecyclerView listView;
    private Button adddben;
    private LinearLayout sparklay,emptysparklay;
    private ArrayList<Sparkdetail> arrayList;
    /**
     * position1 is the row waiting for confirmation.
     */
    private int position1=0;
    /**
     * True only between a row tap and the next reload or delete, so a dialog result that happens
     * to equal position1 deletes nothing unless a removal confirmation was opened.
     */
    private boolean removalPending=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.spark_acount_fragment, container, false);
        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertdialogs = new Basesalertdialog(this);
        // Must run before getsparkdetails, which builds its URL from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPreferences.getString("urlstate", ""));
        memberID =  sharedPreferences.getString("memberID","");
        Sparkpasscode = sharedPreferences.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPreferences.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token = sharedPreferences.getString("Token","");
        listView = (RecyclerView) view.findViewById(R.id.listview);
        sparklay = (LinearLayout)view.findViewById(R.id.sparklayouyt);
        emptysparklay = (LinearLayout)view.findViewById(R.id.emptysparklayout);
        adddben = (Button)view.findViewById(R.id.addben);
        adddben.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In this file the list reloads only in onCreateView and on result 1000, so a
                // beneficiary added there appears when this fragment's view is created again.
                Intent intent = new Intent(getActivity(), AddSparkBenificiaryActivity1.class);
                getActivity().startActivity(intent);
            }
        });
        getsparkdetails();
        return view;
    }

    private void getsparkdetails() {
        // A reload replaces arrayList, so a row index saved for an earlier list may no longer
        // point at the same beneficiary; any pending removal is dropped.
        removalPending = false;
        memberID =    getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).getString("memberID","");
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        // The user can't dismiss it; both listeners close it, so it stays until Volley delivers a
        // response or an error.
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url1 = UrlConstant.BASE_URL+"getBeneficiary?membarId=" + memberID+"&isPrimaryAccunt=false&isWithInCoop=true";
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url1, null,
                new Response.Listener<JSONObject>() {
                    public String responseCode;
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            responseCode = response.getString("code").toString();
                            // Only "200" fills the list. A 200 with an empty array still shows the
                            // list layout with no rows, while only "300" switches to the empty
                            // layout.
                            if (responseCode.equals("200")) {
                                emptysparklay.setVisibility(View.GONE);
                                sparklay.setVisibility(View.VISIBLE);
                                // A new list on each load; the adapter, the row clicks and
                                // deletesparkdetil all index into this field.
                                arrayList =new ArrayList<>();
                                JSONArray jsonarray = response.getJSONArray("array");
                                for(int j =0; j<jsonarray.length(); j++){
                                    JSONObject jsonobject = jsonarray.getJSONObject(j);
                                    String Id = jsonobject.getString("Id").toString();
                                    String BeneficiaryAccNo = jsonobject.getString("BeneficiaryAccNo").toString();
                                    String Name = jsonobject.getString("Name").toString();
                                    String PhoneNo = jsonobject.getString("PhoneNo").toString();
                                    String memberOf= jsonobject.getString("memberOf").toString();
                                    // Underscores in names are shown as spaces.
                                    arrayList.add(new Sparkdetail(BeneficiaryAccNo, Name.replace("_"," "),PhoneNo,Id,memberOf));
                                }
                                SparkAdapter adapter = new SparkAdapter(getActivity(), arrayList, new ItemClickListener() {
                                    @Override
                                    public void onClick(View view, int position, boolean isLongClick) {
                                        // The row index doubles as the dialog's result code, so
                                        // callback recognises this confirmation by comparing its
                                        // value with position1.
                                        position1 = position;
                                        removalPending = true;
                                        alertdialogs.customAlertDialog(getActivity(), "Confirm remove", "This action cannot be undone",position, "Yes", "Cancel");
                                    }
                                });
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                listView.setLayoutManager(layoutManager);
                                listView.setAdapter(adapter);
                            } else {
                                if (responseCode.equals("300")) {
                                    emptysparklay.setVisibility(View.VISIBLE);
                                    sparklay.setVisibility(View.GONE);
                                } else {
                                    if (responseCode.matches("403")) {
                                        // Code 10 makes callback send the user to First.
                                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 10, "Ok", "");
                                    }else {
                                        // Any other code is shown as a server connection error.
                                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // A reply without "code", "array" or any expected field lands here and
                            // is shown as a server error.
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                // A failed request on an available network is reported as a server error,
                // otherwise as an internet connection error.
                if( Basesalertdialog.isNetworkAvailable(getActivity())) {

                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                }else{

                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Caching is off, so a reload after a delete is not answered from a stored copy of the old
        // list.
        stringRequest.setShouldCache(false);

        // A 20 second timeout with 0 retries sends each request once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }


    /**
     * Sends the removal for arrayList[position] as a GET with the same headers. position must
     * index the arrayList of the last load, which is why callback also requires removalPending.
     */
    private void deletesparkdetil(int position) {
        memberID =    getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).getString("memberID","");
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Removing beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The row's getMemberid and getId values go into the query string as beneficiaryAccNo and
        // id.
        String url1 = UrlConstant.BASE_URL+"deleteBeneficiaryV1_3?membarId=" + memberID+"&isPrimaryAccunt=false&isWithInCoop=true&beneficiaryAccNo="+arrayList.get(position).getMemberid()+"&id="+arrayList.get(position).getId();
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url1, null,
                new Response.Listener<JSONObject>() {
                    public String responseCode;
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                responseCode=null;
                                // Code 1000 on this dialog makes callback reload the list, so the
                                // removed row disappears.
                                alertdialogs.customAlertDialog(getActivity(),"Beneficiary","Beneficiary deleted succesfully.",1000,"done","");
                            } else {
                                if (responseCode.equals("300")) {
                                    // 300 means nothing was found to delete; callback takes no
                                    // action on code 8, so the list stays as it is.
                                    alertdialogs.customAlertDialog(getActivity(),"No Data","No data Found.",8,"Ok","");
                                } else {
                                    if (responseCode.matches("403")) {
                                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 10, "Ok", "");
                                    }else {
                                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // Also reached when a 403 reply lacks Title or Message.
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if( Basesalertdialog.isNetworkAvailable(getActivity())) {

                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                }else{

                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        stringRequest.setShouldCache(false);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Routes dialog results by their code. "1000" reloads the list, a value equal to position1
     * from a removal confirmation deletes that row, and "10" returns to First.
     */
    @Override
    public void callback(String value) {
        // matches requires the whole string to match, so these digit-only patterns act as exact
        // comparisons.
        if(value.matches("1000")){
            getsparkdetails();

        }else{
            // The early return keeps a confirmed removal from also passing the "10" check below,
            // e.g. when row 10 is confirmed.
            if(removalPending && value.matches(String.valueOf(position1))){
                removalPending = false;
                deletesparkdetil(position1);
                return;
            }

        }
        if(value.matches("10")) {
            Intent intent = new Intent(getActivity(), First.class);
            // If First is already in the task, CLEAR_TOP closes the activities above it instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
