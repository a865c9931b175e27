/*
 * Guides a member through a four-step fixed-deposit account form and submits it. On start it reads
 * login details from the userLoggedIn preferences and fetches the member's customer record by GET.
 * That record is written into the FinBus_FD preferences, and only then is the first form fragment
 * shown. The public methods getResult, getResult_address and getcontactResut move the form to
 * steps 2, 3 and 4, while back and up presses call getlist to go one step back; the current step
 * lives in currentpostion. getApi reads FinBus_FD back and posts it as JSON to the addClient
 * endpoint, and leaving from step 1 clears FinBus_FD.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Finbus.fragment.Address_Details;
import com.example.shirs.coop.Finbus.fragment.Contact_Information;
import com.example.shirs.coop.Finbus.fragment.Nominee_Details;
import com.example.shirs.coop.Finbus.fragment.Personal_Information;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback receives a string through ShowListenerResponse, and only the exact value "18" triggers
 * any action.
 */
public class CreateFDAccountActivity extends AppCompatActivity implements ShowListenerResponse {
    private Basesalertdialog alertdialogs;
    TextView account_details, set_password, confirm_details;
    /**
     * Step indicators: but_N is the circle for step N. The pairs t1–t2, t3–t4 and t5–t6 are
     * recoloured together with but_2, but_3 and but_4, using R.color.fd when that step is reached
     * and fifthlevelblack when it is left.
     */
    TextView t1, t2, t3, t4, t5, t6;
    TextView but_1, but_2, but_3, but_4;
    private FragmentTransaction fragmentTransaction;
    /**
     * Current form step, from 1 to 4. At 1, back and up leave the form through closemethod; the
     * three advance methods set it to 2, 3 and 4, and getlist lowers it by one.
     */
    private int currentpostion = 1;
    /**
     * sharedPref is FinBus_FD, the form's working store, written through editor by getDetails and
     * read by getApi. sharedPref1 is userLoggedIn and is only read here, for the member ID,
     * credentials, token and base URL state.
     */
    private SharedPreferences sharedPref, sharedPref1;
    private String Token;
    private String Sparkpasscode, SparkpasscodeType;
    /**
     * One editor over FinBus_FD is shared by getDetails, which fills it, and closemethod, which
     * clears it; both use commit, which writes synchronously.
     */
    private SharedPreferences.Editor editor;
    private String memberID, mobilenumber, balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fdaccount);
        // These values must be loaded before getDetails runs at the end of onCreate, because its
        // URL uses memberID and its headers use memberID, Sparkpasscode, SparkpasscodeType and
        // Token.
        sharedPref1 = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        balance = sharedPref1.getString("Balance", null);
        memberID = sharedPref1.getString("memberID", "");
        mobilenumber = sharedPref1.getString("phoneNum", "");
        Sparkpasscode = sharedPref1.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref1.getString("SPARK_KEY_PASSCODE_TYPE", "");
        sharedPref = getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        Token = sharedPref1.getString("Token", "");
        editor = sharedPref.edit();
        alertdialogs = new Basesalertdialog(CreateFDAccountActivity.this);
        t1 = (TextView) findViewById(R.id.text1);
        t2 = (TextView) findViewById(R.id.text2);
        t3 = (TextView) findViewById(R.id.text3);
        t4 = (TextView) findViewById(R.id.text4);
        t5 = (TextView) findViewById(R.id.text5);
        t6 = (TextView) findViewById(R.id.text6);
        but_1 = (TextView) findViewById(R.id.button_1);
        but_2 = (TextView) findViewById(R.id.button_2);
        but_3 = (TextView) findViewById(R.id.button_3);
        but_4 = (TextView) findViewById(R.id.button_4);
        // but_1 is lit at once because step 1 is where the form starts; getlist never greys it.
        but_1.setTextColor(getResources().getColor(R.color.white));
        but_1.setBackgroundResource(R.drawable.circle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On step 1 the up button shows a close icon; each advance method swaps it for a back
        // arrow.
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        // No fragment is added here, so myframe stays empty until getDetails receives a 200
        // response.
        getDetails();

    }

    /**
     * Moves from step 1 to 2: lights but_2 together with t1 and t2, replaces the frame content
     * with Address_Details and sets currentpostion to 2, the state getlist undoes.
     */
    public void getResult(int value) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        Address_Details addressDetails = new Address_Details();
        but_2.setTextColor(getResources().getColor(R.color.white));
        but_2.setBackgroundResource(R.drawable.circle);
        t1.setBackgroundResource(R.color.fd);
        t2.setBackgroundResource(R.color.fd);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myframe, addressDetails);
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
        fragmentTransaction.commit();
        currentpostion = 2;
    }

    @Override
    public void onBackPressed() {
        // At step 1 the form closes through closemethod, which also wipes FinBus_FD. At steps 2 to
        // 4 the press only moves one step back, and super.onBackPressed is never called.
        if (currentpostion == 1) {
            closemethod();
        } else {
            getlist();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (currentpostion == 1) {
            closemethod();
        } else {
            getlist();
        }
        // Handled exactly like the back key; false is returned whichever branch ran.
        return false;
    }

    private void closemethod() {
        // Clearing FinBus_FD first discards every field fetched or entered for this form, so
        // nothing survives leaving from step 1; then BottomNavigationActivty is started with a
        // slide-back animation.
        editor.clear();
        editor.commit();
        Intent i = new Intent(CreateFDAccountActivity.this, BottomNavigationActivty.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    // Goes back one step of the form and resets that step's indicator
    private void getlist() {
        // The checks run in ascending order, so one call moves back exactly one step. For example,
        // from step 3 the middle branch sets 2, and the following check for 4 then fails. Each
        // branch restores the fragment that the matching advance method replaced.
        if (currentpostion == 2) {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.myframe, new Personal_Information());
            fragmentTransaction.commit();
            but_2.setTextColor(getResources().getColor(R.color.black));
            but_2.setBackgroundResource(R.drawable.grey_circle);
            t1.setBackgroundResource(R.color.fifthlevelblack);
            t2.setBackgroundResource(R.color.fifthlevelblack);
            currentpostion = 1;
        }
        if (currentpostion == 3) {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.myframe, new Address_Details());
            fragmentTransaction.commit();
            but_3.setTextColor(getResources().getColor(R.color.black));
            but_3.setBackgroundResource(R.drawable.grey_circle);
            t3.setBackgroundResource(R.color.fifthlevelblack);
            t4.setBackgroundResource(R.color.fifthlevelblack);
            currentpostion = 2;
        }
        if (currentpostion == 4) {
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.myframe, new Contact_Information());
            fragmentTransaction.commit();
            but_4.setTextColor(getResources().getColor(R.color.black));
            but_4.setBackgroundResource(R.drawable.grey_circle);
            t5.setBackgroundResource(R.color.fifthlevelblack);
            t6.setBackgroundResource(R.color.fifthlevelblack);
            currentpostion = 3;
        }
    }

    /**
     * Moves from step 2 to 3: lights but_3 together with t3 and t4 and shows Contact_Information.
     * This is also the fragment getlist restores when going back from step 4.
     */
    public void getResult_address(int value) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        Contact_Information addressDetails = new Contact_Information();
        but_3.setTextColor(getResources().getColor(R.color.white));
        but_3.setBackgroundResource(R.drawable.circle);
        t3.setBackgroundResource(R.color.fd);
        t4.setBackgroundResource(R.color.fd);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myframe, addressDetails);
        fragmentTransaction.commit();
        currentpostion = 3;

    }

    /**
     * Moves from step 3 to the last step, 4, showing Nominee_Details and lighting but_4 together
     * with t5 and t6. From here getlist returns to Contact_Information.
     */
    public void getcontactResut(int value) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        Nominee_Details addressDetails = new Nominee_Details();
        but_4.setTextColor(getResources().getColor(R.color.white));
        but_4.setBackgroundResource(R.drawable.circle);
        t5.setBackgroundResource(R.color.fd);
        t6.setBackgroundResource(R.color.fd);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myframe, addressDetails);
        fragmentTransaction.commit();
        currentpostion = 4;
    }

    @Override
    public void callback(String data) {
        // String.matches needs the regular expression to cover the whole string, so only exactly
        // "18" passes. Both 403 alerts in this class pass 18 to customAlertDialog. For this value
        // First is opened with CLEAR_TOP and NEW_TASK, which removes any activities above an
        // existing First in its task.
        if (data.matches("18")) {
            Intent i = new Intent(CreateFDAccountActivity.this, First.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Turns a dash-separated day-month-year string into year-month-day order. It returns null for
     * an empty string, or when parsing fails after printing the stack trace; a null argument
     * throws NullPointerException at isEmpty.
     */
    public String getDate(String date) {
        String myFormattedDate = null;
        if (!date.isEmpty()) {

            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date d = null;
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range day or month rolls
                // over into a later date instead of failing, and any text after a complete date is
                // ignored.
                d = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (d != null) {
                SimpleDateFormat afterFormat = new SimpleDateFormat("yyyy-MM-dd");
                myFormattedDate = afterFormat.format(d);
            }

        }
        return myFormattedDate;
    }

    /**
     * Submits the collected form. Every field comes from FinBus_FD except customerId, which is
     * memberID from the login preferences. A missing key becomes an empty string, so the request
     * is sent even when fields were never filled.
     */
    public void getApi() {
        Log.e("aaa", "hjsjsj");
        // BASE_URL is read right after setBaseConstant is given the stored urlstate; getDetails
        // opens with the same pair of calls.
        UrlConstant.setBaseConstant(sharedPref1.getString("urlstate", ""));
        String url = UrlConstant.BASE_URL + "addClient";
        Log.e("aaa", url);
        final ProgressDialog progressDialog = new ProgressDialog(CreateFDAccountActivity.this);
        progressDialog.setMessage("checking  details. Please wait...");
        progressDialog.show();
        // The user cannot dismiss the dialog; only the response or error listener closes it.
        progressDialog.setCancelable(false);

        JSONObject jsonObject = new JSONObject();
        try {

            String email = sharedPref.getString("FinBus_Mail", "");
            String mobile = sharedPref.getString("FinBus_Mobile", "");
            String name = sharedPref.getString("FinBus_User_Name", "");
            String pan = sharedPref.getString("FinBus_Pan", "");
            String dob = sharedPref.getString("FinBus_DOB", "");
            String father = sharedPref.getString("FinBus_User_Father", "");
            String gender = sharedPref.getString("FinBus_Gender", "");
            String address = sharedPref.getString("permenantaddress", "");
            String city = sharedPref.getString("permenantcity", "");
            String pincode = sharedPref.getString("permenantpincode", "");
            boolean status = sharedPref.getBoolean("Ischeckaddress", false);
            String caddress = sharedPref.getString("corresaddress", "");
            String ccity = sharedPref.getString("correscity", "");
            String cpin = sharedPref.getString("correspincode", "");
            String cstate = sharedPref.getString("corresstate", "");
            boolean isnominee = sharedPref.getBoolean("Isnominee", false);
            // Only the nominee name depends on the Isnominee flag: when the flag is false, nname
            // is sent empty. The other nominee fields are still sent with whatever FinBus_FD
            // holds, such as values stored by getDetails.
            String nominee = isnominee ? sharedPref.getString("nomineename", "") : "";
            String nominiepan = sharedPref.getString("nomineedepositor", "");

            String nomineedob = sharedPref.getString("nomineedob", "");
            String nomineeaddress = sharedPref.getString("nomineeaddress", "");
            String nomineecity = sharedPref.getString("nomineecity", "");
            String nomineepincode = sharedPref.getString("nomineepicode", "");
            String nomineestate = sharedPref.getString("nomineestate", "");
            String state = sharedPref.getString("State", "");

            jsonObject.put("name", name);
            jsonObject.put("fatherName", father);
            jsonObject.put("DOB", dob);
            jsonObject.put("gender", gender);
            jsonObject.put("panno", pan);
            jsonObject.put("City", city);
            jsonObject.put("address", address);
            jsonObject.put("pincode", pincode);
            jsonObject.put("state", state);
            jsonObject.put("country", "India");
            jsonObject.put("mailid", email);
            jsonObject.put("mobileno", mobile);
            jsonObject.put("nname", nominee);
            jsonObject.put("npan", "");
            jsonObject.put("naddress", nomineeaddress);
            jsonObject.put("nstate", nomineestate);
            // nrelationship comes from the nomineedepositor key, which getDetails fills from
            // NomineeRelation, while npan is always sent empty.
            jsonObject.put("nrelationship", nominiepan);
            jsonObject.put("customerId", memberID);
            jsonObject.put("nDOB", nomineedob);
            jsonObject.put("ncity", nomineecity);
            jsonObject.put("nPINCode", nomineepincode);
            jsonObject.put("corAdress", caddress);
            jsonObject.put("corcity", ccity);
            jsonObject.put("corpin", cpin);
            jsonObject.put("corstate", cstate);
            jsonObject.put("status", "Active");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("aaa", response.toString());
                        progressDialog.dismiss();
                        try {
                            // Codes 200 and 501 both open WelcomeActivity, and 403 shows the
                            // server's Title and Message with code 18. Any other code only
                            // dismisses the progress dialog, without a message. A response missing
                            // code, or a 403 missing Title or Message, falls into the catch and
                            // shows the server error dialog.
                            responseCode = response.getString("code").toString();
                            if (responseCode.equals("200")) {
                                Intent i = new Intent(CreateFDAccountActivity.this, WelcomeActivity.class);
                                startActivity(i);
                            } else if (responseCode.equals("501")) {
                                Intent i = new Intent(CreateFDAccountActivity.this, WelcomeActivity.class);
                                startActivity(i);
                            } else if (responseCode.equals("403")) {
                                alertdialogs.customAlertDialog(CreateFDAccountActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responseCode = null;
                            }
                        } catch (JSONException e) {
                            alertdialogs.serverconnectionerrorshow(CreateFDAccountActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // isNetworkAvailable decides which dialog appears. A timeout while the device is
                // connected is reported as a server error, and no connectivity as an internet
                // error.
                if (alertdialogs.isNetworkAvailable(CreateFDAccountActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFDAccountActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFDAccountActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        jsonobj.setShouldCache(false);
        // A 20 s timeout (20000 ms) with 0 retries gives a single attempt: a slow server leads
        // straight to the error listener. setShouldCache(false) keeps the response out of Volley's
        // cache.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFDAccountActivity.this).addToRequestQueue(jsonobj);
    }

    /**
     * Loads the member's customer record and seeds the form with it. The record is fetched by GET
     * with memberID as a query parameter and the same credential headers as getApi. On code 200
     * its fields are copied into FinBus_FD under the keys getApi reads back.
     */
    private void getDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(CreateFDAccountActivity.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        UrlConstant.setBaseConstant(sharedPref1.getString("urlstate", ""));
        // An empty memberID, the default when userLoggedIn has none, sends membarId with an empty
        // value.
        String url = UrlConstant.BASE_URL + "getCustomerDetails?membarId=" + memberID;
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    String code;

                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.cancel();
                        try {
                            code = response.getString("code").toString();
                            Log.e("code", code);
                            // Every field read in this branch must be present. getString throws on
                            // a missing key, so one absent field skips the commit and the fragment
                            // add and shows the server error below.
                            if (code.equals("200")) {
                                String name = response.getString("CustomerName");
                                String father = response.getString("ApplicantFather");
                                String gender = response.getString("Gender");
                                String dob = response.getString("BirthDate");
                                String pan = response.getString("PanCardNo");
                                editor.putString("FinBus_User_Name", name);
                                editor.putString("FinBus_User_Father", father);
                                editor.putString("FinBus_Gender", gender);
                                editor.putString("FinBus_Pan", pan);
                                editor.putString("FinBus_DOB", dob);
                                editor.putString("permenantaddress", response.getString("ResAddress"));
                                editor.putString("permenantcity", response.getString("City"));
                                editor.putString("permenantpincode", response.getString("pincode"));
                                editor.putString("corresaddress", response.getString("OffAddress"));
                                editor.putString("correscity", response.getString("OffCity"));
                                editor.putString("correspincode", response.getString("offpincode"));
                                editor.putString("corresstate", response.getString("offstate"));
                                editor.putString("FinBus_Mail", response.getString("EmailID"));
                                editor.putString("FinBus_Mobile", response.getString("MobileNo"));
                                editor.putString("nomineename", response.getString("NomineeName"));
                                editor.putString("nomineedepositor", response.getString("NomineeRelation"));
                                editor.putString("nomineedob", response.getString("NomineeDOB"));
                                editor.putString("nomineeaddress", response.getString("NomineeAdress"));
                                editor.putString("nomineecity", response.getString("NomineeCity"));
                                editor.putString("nomineepicode", response.getString("NomineePinCode"));
                                editor.putString("nomineestate", response.getString("NomineeState"));
                                // commit writes synchronously before the fragment is added, so the
                                // stored values are already in FinBus_FD when Personal_Information
                                // is created. add is used rather than replace because myframe
                                // holds nothing yet; later steps replace this fragment.
                                editor.commit();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.add(R.id.myframe, new Personal_Information());
                                fragmentTransaction.commit();
                            } else if (code.matches("300")) {
                                alertdialogs.customAlertDialog(CreateFDAccountActivity.this, "No Deposit", "No deposit found", 10, "Done", "");

                            } else if (code.equals("403")) {
                                alertdialogs.customAlertDialog(CreateFDAccountActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                code = null;

                            } else {
                                // Any code other than 200, 300 or 403 gets the generic server
                                // error dialog.
                                alertdialogs.serverconnectionerrorshow(CreateFDAccountActivity.this, 1);
                            }
                        } catch (Exception e) {
                            Log.e("Aaaa", "HYy its crashinggg");
                            alertdialogs.serverconnectionerrorshow(CreateFDAccountActivity.this, 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertdialogs.isNetworkAvailable(CreateFDAccountActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(CreateFDAccountActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(CreateFDAccountActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Unlike getApi, this GET also sends a form-urlencoded Content-Type header; the
                // other four headers match getApi's.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        jsonobj.setShouldCache(false);
        // Same single-attempt, 20-second, uncached policy as getApi.
        jsonobj.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(CreateFDAccountActivity.this).addToRequestQueue(jsonobj);
    }
}
