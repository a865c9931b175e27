/*
 * Lets the user pick a state and an account type, checks a mobile number (savings) or partner ID
 * (current) entered twice, then looks the beneficiary up with a GET request and, on code 200,
 * passes the returned details to ConfirmSparkBenificaiary. onCreate loads the stored state code,
 * member ID, passcode, passcode type and token from the "userLoggedIn" preferences, and submit
 * sends the last four as request headers. The radio group sets accountType and the bottom sheet
 * sets selectedstatename, and setlogin needs both before it checks any input. Server codes other
 * than 200 become Basesalertdialog dialogs, and callback acts on the strings "1" and "8".
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AddSparkBenificiaryActivity1 extends AppCompatActivity implements ShowListenerResponse{
    private BottomSheetDialog bottomSheetDialog;
    private ItemAdapter1 mAdapter;
    private EditText phoneEt,reentermobilenumberEt,patnerIdEt,reenterpatnerIdet;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editer;
    private String selectedstatename;
    private ListView recyclerView;
    private TextView statespinnerTv;
    private Snackbar snackbar;
    private CoordinatorLayout linearLayout;
    private RadioGroup mycaacounttype;
    private InputMethodManager imm;
    private RadioButton savingaccount,currentaccount;
    private LinearLayout patnerlayout,phonelayout;
    private boolean flag=false;
    private String accountType;
    private Basesalertdialog alertdialogs;
    /**
     * Last code read by submit's response listener; it is reset to null after the 300,
     * inactive-account and beneficiary-exists dialogs.
     */
    private String ResponseCode;
    private  String patneridorphone;
    /**
     * Read once in onCreate from preferences and sent as headers by submit; a key that is absent
     * gives an empty string.
     */
    private String Sparkpasscode,SparkpasscodeType,Token,memberID;
    private String refno;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_spark_benificiary);
        // Sets the process-wide default locale, which the no-argument toUpperCase calls in
        // setlogin then use.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs=new Basesalertdialog(this);
        linearLayout=(CoordinatorLayout) findViewById(R.id.addbenifidetiallayout);
        patnerlayout=(LinearLayout) findViewById(R.id.patnerlayout);
        // Both input sections start hidden, and the radio listener shows one of them once an
        // account type is chosen.
        patnerlayout.setVisibility(View.GONE);
        phonelayout=(LinearLayout) findViewById(R.id.phonelayout);
        phonelayout.setVisibility(View.GONE);
        statespinnerTv=(TextView) findViewById(R.id.statespinner);
        statespinnerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();
            }
        });
        phoneEt=(EditText) findViewById(R.id.mobilenumber);
        reentermobilenumberEt=(EditText) findViewById(R.id.reentermobilenumber);
        patnerIdEt=(EditText) findViewById(R.id.patnerId);
        reenterpatnerIdet=(EditText) findViewById(R.id.reenterpatnerId);

        sharedPref = this.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editer = sharedPref.edit();
        // Sets the base URL from the stored state code before any request; submit does this again
        // just before it builds its URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add beneficiary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        mycaacounttype=(RadioGroup) findViewById(R.id.accounttype);
        savingaccount=(RadioButton) findViewById(R.id.savingsaccount);
        currentaccount=(RadioButton) findViewById(R.id.currentaccout);
        mycaacounttype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing a type shows only that type's section and clears all four fields, so
                // text typed for one type is never checked as the other.
                if(checkedId==R.id.savingsaccount){
                    currentaccount.setChecked(false);
                    savingaccount.setChecked(true);
                    patnerlayout.setVisibility(View.GONE);
                    phonelayout.setVisibility(View.VISIBLE);
                    accountType="SavingsAccount";
                    phoneEt.setText("");
                    reentermobilenumberEt.setText("");
                    patnerIdEt.setText("");
                    reenterpatnerIdet.setText("");
                }else if(checkedId==R.id.currentaccout){
                    accountType="CurrentAccount";
                    savingaccount.setChecked(false);
                    currentaccount.setChecked(true);
                    patnerlayout.setVisibility(View.VISIBLE);
                    phonelayout.setVisibility(View.GONE);
                    phoneEt.setText("");
                    reentermobilenumberEt.setText("");
                    patnerIdEt.setText("");
                    reenterpatnerIdet.setText("");
                }
            }
        });
    }
    /**
     * Called on each tap of the state field: it clears every input, then builds a new sheet
     * listing the two fixed states.
     */
    private void getBottomSheet() {
        phoneEt.setText("");
        reentermobilenumberEt.setText("");
        patnerIdEt.setText("");
        reenterpatnerIdet.setText("");
        bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetview = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1,null);
        recyclerView=(ListView) bottomSheetview.findViewById(R.id.recyclerView);
        final ArrayList<StateList> items = new ArrayList<>();
        items.add(new StateList("Karnataka", "Demo Mutual Society North"));
        items.add(new StateList("Maharashtra", "Demo Mutual Society West"));
        mAdapter = new ItemAdapter1(items,this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {
                bottomSheetDialog.dismiss();
                // Only getState() of the tapped entry is kept, and submit later maps that text to
                // KA or MH.
                selectedstatename=items.get(position).getState();
                statespinnerTv.setText(items.get(position).getState());
            }
        });
        bottomSheetDialog.setContentView(bottomSheetview);
        bottomSheetDialog.show();
    }


    /**
     * With an account type and a state both chosen, it checks the inputs for that type and calls
     * submit only when they pass. Otherwise it shows one snackbar for the first missing choice,
     * with state checked before account type.
     */
    public void setlogin(View v) {
        if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(selectedstatename)) {
            String sharedstate= sharedPref.getString("urlstate", "");
            String karnatakaatate=null;
            // "KA" maps to Karnataka and any other stored value, an empty one included, maps to
            // Maharashtra. The result is used only to detect the user's own number.
            if(sharedstate.matches("KA")){
                karnatakaatate="Karnataka";
            }else {
                karnatakaatate="Maharashtra";
            }
            if(accountType.matches("SavingsAccount")){
                // Passes when both fields are exactly 10 characters long and equal. For example
                // 9876543210 typed twice passes, while 9876543210 and 9876543211 drops to the next
                // branch.
                if (!phoneEt.getText().toString().isEmpty() && phoneEt.getText().toString().length()==10 &&
                        !reentermobilenumberEt.getText().toString().isEmpty() &&
                        reentermobilenumberEt.getText().toString().length()==10 &&
                        reentermobilenumberEt.getText().toString().equals(phoneEt.getText().toString())) {
                    // Blocks a number equal to the stored phoneNum only when the chosen state is
                    // the user's own state. The same number under the other state is still
                    // submitted.
                    if(phoneEt.getText().toString().matches(sharedPref.getString("phoneNum", ""))
                            && karnatakaatate.matches(selectedstatename)){
                        snackbar = Snackbar.make(linearLayout, "You cannot add your number as beneficiary", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    else {
                        submit(phoneEt.getText().toString(),accountType,selectedstatename);
                    }
                }else if (!phoneEt.getText().toString().isEmpty() &&
                        phoneEt.getText().toString().length()==10) {
                    // This branch is reached only when the first field has 10 characters and the
                    // re-entry fails, so this condition always holds and the snackbar always
                    // shows.
                    if(reentermobilenumberEt.getText().toString().isEmpty() || !reentermobilenumberEt.getText().toString().equals(phoneEt.getText().toString()) ||
                            reentermobilenumberEt.getText().toString().length()!=10){
                        snackbar = Snackbar.make(linearLayout, "Please enter the  valid 10 digit mobile number twice correctly", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                }else{
                    // The first field is empty or is not 10 characters long.
                    snackbar = Snackbar.make(linearLayout, "Please enter valid 10 digit mobile number", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }else if(accountType.matches("CurrentAccount")){

                // Partner IDs are compared ignoring case and sent upper-cased, so abc12 and ABC12
                // count as a match and go out as ABC12.
                if (!patnerIdEt.getText().toString().isEmpty() &&
                        !reenterpatnerIdet.getText().toString().isEmpty() &&
                        reenterpatnerIdet.getText().toString().toUpperCase().equals(patnerIdEt.getText().toString().toUpperCase())) {
                    submit(patnerIdEt.getText().toString().toUpperCase(),accountType,selectedstatename);

                }else  if (patnerIdEt.getText().toString().isEmpty()) {
                    snackbar = Snackbar.make(linearLayout, "Please enter patnerId", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else  if (!patnerIdEt.getText().toString().isEmpty()) {

                    // The case-insensitive match has already failed here, so the two IDs also
                    // differ case-sensitively. This test therefore always holds.
                    if (patnerIdEt.getText().toString().isEmpty()|| !patnerIdEt.getText().toString().equals(reenterpatnerIdet.getText().toString())) {
                        snackbar = Snackbar.make(linearLayout, "Please enter the patnerId twice correctly", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }

                }
            }

        }else if(TextUtils.isEmpty(selectedstatename)){
            // State is checked before account type, so with neither chosen only this message
            // appears.
            snackbar = Snackbar.make(linearLayout, "Please select state", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else if(TextUtils.isEmpty(accountType)){
            snackbar = Snackbar.make(linearLayout, "Please pick any one account type", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
    /**
     * Maps the state name to a code, shows a progress dialog the user cannot cancel, and queues
     * the lookup. Both listeners dismiss that dialog first. Only the identifier is URI-encoded,
     * and a state name other than the two listed leaves the code null, which is written into the
     * URL as "null".
     */
    private void submit(final String phone, final String accounttype, final String selectedstatename){
        String Beneficirystatename=null;
        if(selectedstatename.matches("Karnataka")){
            Beneficirystatename="KA";
        }else if(selectedstatename.matches("Maharashtra")){
            Beneficirystatename="MH";
        }
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        final ProgressDialog progressDialog=new ProgressDialog(AddSparkBenificiaryActivity1.this);
        progressDialog.setMessage("Adding new beneficiary. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = UrlConstant.BASE_URL + "getMemberDetailsByMobileNo?mobileNoAreAccNo=" + Uri.encode(phone) + "&accountType=" + accounttype + "&memberOf=" + Beneficirystatename;
        Log.e("fINAL", url);
        // Copied into a final local so the anonymous listener can capture it.
        final String finalBeneficirystatename = Beneficirystatename;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try{
                    // If the "code" key is missing, a JSONException is thrown, and the catch below
                    // shows the generic server error dialog.
                    ResponseCode=response.getString("code").toString();
                    Log.e("code",String.valueOf(response));

                    if(ResponseCode.equals("200")){
                        // The identifier passed on is mobileNo for savings and partnerId for
                        // current accounts. mobileNo is read in both cases and also sent on as the
                        // phone extra.
                        if(accounttype.matches("SavingsAccount")){
                            patneridorphone=response.getString("mobileNo").toString();
                        }else if(accounttype.matches("CurrentAccount")){
                            patneridorphone=response.getString("partnerId").toString();
                        }

                        String  name =response.getString("name").toString();
                        String  mobileNo=response.getString("mobileNo").toString();
                        success(mobileNo,patneridorphone,name,finalBeneficirystatename,accounttype);
                    }else if(ResponseCode.equals("300")){
                        alertdialogs.customAlertDialog(AddSparkBenificiaryActivity1.this,"No user found","No user found.Please enter valid mobile number/Partner Id",12,"done","");
                        ResponseCode=null;

                    }else if(ResponseCode.equals("403")){
                        // Unlike the other codes, 403 takes the dialog's title and text from the
                        // response's Title and Message fields.
                        alertdialogs.customAlertDialog(AddSparkBenificiaryActivity1.this,response.getString("Title"),response.getString("Message"),8,"Ok","");
                    }else if(ResponseCode.equals(UrlConstant.USER_ACC_INACTIVE)){
                        alertdialogs.customAlertDialog(AddSparkBenificiaryActivity1.this,"Account is inactive.","Your account is inactive,Contact administrator to activate it.",12,"done","");
                        ResponseCode=null;

                    }else if(ResponseCode.equals(UrlConstant.BENFICIARY_EXIST)){
                        alertdialogs.customAlertDialog(AddSparkBenificiaryActivity1.this,"Beneficiary exists","This beneficiary has already been added.",12,"","Ok");
                        ResponseCode=null;

                    }else{
                        // Any code that matches none of the cases above gets the generic server
                        // error dialog.
                        alertdialogs.serverconnectionerrorshow(AddSparkBenificiaryActivity1.this,1);
                    }

                } catch (Exception e) {
                    alertdialogs.serverconnectionerrorshow(AddSparkBenificiaryActivity1.this,1);
                    Log.e("fff", String.valueOf(e));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Shows the server error dialog when a network is available and the internet error
                // dialog when it is not.
                if(Basesalertdialog.isNetworkAvailable(AddSparkBenificiaryActivity1.this)){
                    alertdialogs.serverconnectionerrorshow(AddSparkBenificiaryActivity1.this,1);
                    Log.e("fff", String.valueOf(error));
                }else{
                    alertdialogs.internetconnectionerrorshow(AddSparkBenificiaryActivity1.this,1);
                }

            }
        }){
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
        // Caching is turned off so each lookup reaches the server. The 20 second timeout with 0
        // retries means a slow reply fails once and the request is not sent again.
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }
    private void success(String phone,String patnerorPhone, String name,String selectstate,String accounttype){
        // Passes the lookup results to the confirmation screen and leaves this activity on the
        // stack.
        Intent intent=new Intent(AddSparkBenificiaryActivity1.this,ConfirmSparkBenificaiary.class);
        intent.putExtra("phone",phone);
        intent.putExtra("id",patnerorPhone);
        intent.putExtra("state",selectstate);
        intent.putExtra("name",name);
        intent.putExtra("accounttype",accounttype);

        startActivity(intent);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Brings TransferSdkActivity forward with CLEAR_TOP and SINGLE_TOP, which removes the
        // activities above an existing instance of it instead of starting a new one.
        Intent intent= new Intent(this,TransferSdkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // Does not call super, so Back leads to the same screen as Up rather than simply finishing
        // this activity.
        Intent intent= new Intent(this,TransferSdkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void callback(String response) {
        // "1" finishes this activity, "8" starts First with CLEAR_TOP and NEW_TASK, and any other
        // value is ignored.
        if(response.matches("1")){
            AddSparkBenificiaryActivity1.this.finish();
        }else if(response.matches("8")){
            Intent sessionout=new Intent(this,First.class);
            sessionout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sessionout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(sessionout);
        }
    }
}
