/*
 * Lets a member pick a biller in one bill category and a phone number, then hands the payment
 * details to PaymentConfirmActivity. A single ListView inside a bottom sheet that cannot be hidden
 * is reused for the biller list and for the device's phone contacts. Each loader replaces the
 * adapter, the item-click listener and the search listener, so whichever list was opened last owns
 * the sheet. Picking a biller stores its id and mode in fields and shows or hides mob_layout, and
 * the pay button branches on that visibility. Either it forwards the typed amount at once, or it
 * runs a bill fetch whose success triggers a convenience-fee request whose success opens the
 * confirmation screen. Every server call is a Volley POST to UrlConstant.BASE_URL plus an endpoint
 * name, with credential headers loaded from the userLoggedIn preferences in onCreate.
 */
package com.example.shirs.coop.ActivityPackage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.ContactsAdapter;
import com.example.shirs.coop.Adapter.OperatorAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.Contacts;
import com.example.shirs.coop.Model.FingerprintUiHelper;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.OperatorList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostpaidActivity extends AppCompatActivity implements ShowListenerResponse{
    private ImageView fdbutton;
    private TextInputEditText Amount;
    private ImageButton fingerprintbutton;
    private static Basesalertdialog alertdialogs1;
    public static final String KEY_NAME = "default_key";
    private AlertDialog.Builder builder;
    private AlertDialog alertdia;
    private static KeyStore mKeyStore;
    private Cipher cipher;
    private Button forgotpasscode,Change_Number,View_plane,Recharge_cn,setpasscode;
    private Button passcodelogin;
    private EditText passcode1;
    private TextView statespinner;
    private BottomSheetDialog bottomSheetDialog;
    public Snackbar snackbar;
    public CoordinatorLayout linearLayout;
    private LinearLayout hasfingerprint,mob_layout,view_plans;
    private LinearLayout disabledfingerprintlayout,meberlayout;
    private FingerprintUiHelper mFingerprintUiHelper;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private static ImageButton imagebutton;
    private LinearLayout llBottomSheet;
    private SearchView search;
    private EditText phonenum;
    private TextView enabledFingerprinttextTv,recharge_ph_number,provider_service,customerName,customerNumber,profile_txt;
    private Basesalertdialog alertdialogs;
    private Button mSecondDialogButton;
    static Activity act;
    private static SharedPreferences sharedPref1;
    private static SharedPreferences.Editor editor1;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private String profile;
    private String Token;
    private ListView recyclerView;
    private TextView statech;
    private TextView Provider_Service;
    private TextView Customer_Name;
    private String PaymentAmtExactness;
    private Boolean AcceptAdHocPayment;
    /**
     * Receives each biller's Id while a reply is parsed, so after a list loads it holds the last
     * entry's value.
     */
    int id;
    private TextView term3;
    /**
     * Category id from the launching intent's int extra "Id" (0 when absent). It is kept as a
     * string for request bodies and parsed back to an int when forwarded.
     */
    private String categoryId;
    private ArrayList<Contacts> contacts;

    private OperatorAdapter mAdapter;
    ContactsAdapter contactsAdapter;
    /**
     * Billers from the latest successful category reply. It is replaced on every load, and the
     * item-click listeners index into it by row position.
     */
    ArrayList<OperatorList> items;
    private String BillerCategoryDesc ;
    private TextView contact_error;
    ArrayList<String> Service_Service;
    ArrayList<String> StateName;
    /**
     * Holds the label of the last picked row, a biller or a contact name, and is overwritten from
     * statech when pay is tapped.
     */
    private String selectedstatename="";
    /**
     * Only read, never assigned in this class, so the contacts permission request uses Java's
     * default int value 0 as its request code.
     */
    private int PERMISSION_REQUEST_CONTACT;
    private String Device_id,macAddress,Device_ip;
    private String balance;
    /**
     * Starts as "", so the direct-payment path forwards an empty transaction id unless a
     * successful bill fetch has stored the server's TransactionId here.
     */
    private String memberID,trans_id="";
    private String mobilenumber,bill_Status,bill_Name,cust_Id_amount,recharge_number,recharge_amount,conviniencefee,member_name;
    private String payment_mode,Sparkpasscode,SparkpasscodeType,bill_amount,bill_no,BillPeriod;
    /**
     * biller_id and biller_mode are written by list parsing and by item clicks, and biller_id also
     * by a bill-fetch reply. The values present when pay is tapped are the ones that get sent.
     */
    private String biller_id,biller_mode,biller_name,selected_profile,memberId,service_provider,name,phoneNumber,paymentChannel;
    private String BillDueDate;
    private String BillDate;
    private String customer_name;
    private String responseCode;
    private int biller_category;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_bill);
        // Locale.setDefault is process-wide, so en-IN becomes the default for later
        // locale-sensitive formatting in every screen, not only this one.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(PostpaidActivity.this);
        // Credentials, balance, name and base URL all come from the private userLoggedIn
        // preferences. Missing keys fall back to "", except Balance, which falls back to null.
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = sharedPref.edit();
        // These device identifiers are used only in the bill-fetch body, sent as imei, mac and ip.
        Device_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wInfo = wm.getConnectionInfo();
        macAddress = wInfo.getMacAddress();
        // formatIpAddress turns WifiInfo's little-endian int into dotted form. For example,
        // 0x0100A8C0 becomes 192.168.0.1.
        Device_ip= Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        balance = sharedPref.getString("Balance", null);
        memberID = sharedPref.getString("memberID", "");
        mobilenumber = sharedPref.getString("phoneNum", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        member_name = sharedPref.getString("Customer_Name","");
        // Must run before any request is built, because every endpoint URL below is formed from
        // UrlConstant.BASE_URL.
        String stateurl=sharedPref.getString("urlstate","");
        UrlConstant.setBaseConstant(stateurl);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        Intent intent = getIntent();
        // bill_Name appears in the toolbar title and is forwarded as Bill_type to the confirmation
        // screen.
        bill_Status = intent.getStringExtra("Status");
        bill_Name = intent.getStringExtra("Bill_Name");
        Log.e("BillName",bill_Name);
        getSupportActionBar().setTitle("Pay "+bill_Name+" Bill");
        linearLayout=(CoordinatorLayout)findViewById(R.id.loginpasscodelayout);
        // Read as an int and stored as a string. The pay paths convert it back with
        // Integer.parseInt, which cannot fail because the string always came from
        // String.valueOf(int).
        int Categoryid = intent.getIntExtra("Id",0);
        categoryId=String.valueOf(Categoryid);
        fingerprintbutton=findViewById(R.id.fingerprintbutton);
        Change_Number=findViewById(R.id.Change_Number);
        recharge_ph_number=findViewById(R.id.recharge_no);
        recharge_ph_number.setText(mobilenumber);
        View_plane=findViewById(R.id.View_plane);
        profile_txt = findViewById(R.id.profile);
        mob_layout = findViewById(R.id.mob_layout);
        llBottomSheet = findViewById(R.id.state_bottom_sheet);
        // With hiding disabled, the callback below keeps the sheet either fully expanded or
        // collapsed.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        bottomSheetBehavior.setHideable(false);
        fdbutton=findViewById(R.id.button2);
        Recharge_cn=findViewById(R.id.Recharge_cn);
        statespinner=findViewById(R.id.statespinner);
        Customer_Name=findViewById(R.id.Customer_Name);
        provider_service=findViewById(R.id.Provider_Service);
        Amount=findViewById(R.id.Amount);
        hasfingerprint=findViewById(R.id.hasfingerprint);
        disabledfingerprintlayout=findViewById(R.id.disabledfingerprinttext);
        enabledFingerprinttextTv=findViewById(R.id.enabledfingerprinttext);
        recyclerView = (ListView) findViewById(R.id.recyclerView);
        recyclerView.setTextFilterEnabled(true);
        contact_error = (TextView) findViewById(R.id.contact_error);
        statech = (TextView) findViewById(R.id.statech);
        search=findViewById(R.id.search2);
        // pre_initialization reads member_name, so it has to run after the preferences above are
        // loaded.
        pre_initialization();
        setupSearchView();
        // Snaps the sheet to two states. A drag becomes full expansion, and expansion shows
        // fdbutton as the close control. Any other settled state is forced back to collapsed with
        // fdbutton hidden. STATE_SETTLING is left alone so the animation toward its target is not
        // interrupted.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    fdbutton.setVisibility(View.VISIBLE);
                }else if (newState != BottomSheetBehavior.STATE_SETTLING){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);

                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Closes the sheet only when it is fully expanded. The collapse also hides the button
        // itself, matching the callback above.
        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior.getState()== BottomSheetBehavior.STATE_EXPANDED){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                }
            }
        });
        // Opens the biller list; the chosen biller's name is written into statech.
        statech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBottomsheet();
            }
        });
        // Opens the same biller list, but the chosen name is written into provider_service, which
        // the pay button requires to be non-empty.
        provider_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getServiceProviders();
            }
        });

        // Opens the plans screen with no extras, so nothing about the picked biller or number is
        // passed along.
        View_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent( PostpaidActivity.this, View_Recharge_Plans.class);
                startActivity(intent);
            }
        });
        // Goes through the runtime permission check, which loads the contact list once
        // READ_CONTACTS is available.
        Change_Number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("clicked", "true");
                askForContactPermission();
            }
        });
        // The pay button reads the current texts of statech, provider_service and Amount each
        // time, so edits made after picking a biller are honoured.
        Recharge_cn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedstatename = statech.getText().toString();
                service_provider = provider_service.getText().toString();
                recharge_amount = Amount.getText().toString();
                // mob_layout is visible when the picked biller's mode is anything other than "1",
                // and then the typed amount is paid directly with a convenience fee of "0". When
                // it is hidden (mode "1"), the amount has to come from a bill fetch instead.
                if (mob_layout.getVisibility() == View.VISIBLE){

                    // Both the provider label and the typed amount must be non-empty. The number
                    // sent as cust_Id, sms_no and CustomerParams is whatever recharge_ph_number
                    // currently shows.
                    if(!service_provider.isEmpty() && !recharge_amount.isEmpty()) {
                        Intent intent = new Intent(PostpaidActivity.this,
                                PaymentConfirmActivity.class);
                        intent.putExtra("Bill_type", bill_Name);
                        intent.putExtra("Customer_Name", member_name);
                        intent.putExtra("amount", recharge_amount);
                        intent.putExtra("cust_Id", recharge_ph_number.getText().toString());
                        intent.putExtra("conviniencefee","0");
                        intent.putExtra("operator", service_provider);
                        // bill_no, BillPeriod and BillDueDate hold values only if an earlier bill
                        // fetch succeeded; otherwise they are forwarded as null.
                        intent.putExtra("bill_number", bill_no);
                        intent.putExtra("bill_period", BillPeriod);
                        intent.putExtra("sms_no", recharge_ph_number.getText().toString());
                        intent.putExtra("bill_due_date",BillDueDate);
                        intent.putExtra("paymentChannel",paymentChannel);
                        intent.putExtra("trans_id", trans_id);
                        intent.putExtra("CustomerParams", recharge_ph_number.getText().toString());
                        intent.putExtra("biller_id", biller_id);
                        intent.putExtra("Id", Integer.parseInt(categoryId));
                        intent.putExtra("biller_mode", biller_mode);
                        startActivity(intent);
                    }else {
                        // The provider is checked first, so when both fields are empty only the
                        // provider message is shown.
                        if (TextUtils.isEmpty(service_provider)) {
                            snackbar = Snackbar.make(linearLayout, "Please select your provider", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else if (TextUtils.isEmpty(cust_Id_amount)) {
                            snackbar = Snackbar.make(linearLayout, "Please enter amount", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                }else {
                    // The amount is not checked on this path, because sendBillfetchrequest obtains
                    // it from the server.
                    if (!service_provider.isEmpty() ) {
                        sendBillfetchrequest();
                    }else {
                        if (TextUtils.isEmpty(service_provider)) {
                            snackbar = Snackbar.make(linearLayout, "Please select your provider", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }

                }
            }
        });

    }

    /**
     * Shows the stored member name and uses its first character as the avatar letter; a name
     * starting with M gives "M". substring(0,1) expects the stored name to be non-empty.
     */
    private void pre_initialization() {
        Customer_Name.setText(member_name);
        profile = member_name.substring(0,1);
        profile_txt.setText(profile);
    }

    /**
     * Keeps the search field permanently expanded with no submit button. Filtering happens on
     * every text change, through the listener installed by whichever list loaded last.
     */
    private void setupSearchView()
    {
        search.setIconifiedByDefault(false);
        search.setSubmitButtonEnabled(false);
        search.setQueryHint("Search here");
    }
    /**
     * Opens the sheet and loads the billers for categoryId. The guard means a tap while the sheet
     * is already expanded sends no request, so repeated taps do not stack requests or progress
     * dialogs.
     */
    private void getServiceProviders() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The dialog cannot be cancelled by the user, so the screen stays blocked until the
            // reply or error listener cancels it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("categoryId", categoryId);
                // Unlike getBottomsheet, this body also carries an empty coverage value.
                jsonBody.put("coverage", "");
                Log.e("ssnsnns", jsonBody.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = UrlConstant.BASE_URL+"GetBillersByCategoryForApp";
            Log.e("hsjsjsj",url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, jsonBody, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    // Cancelled first so the dialog closes even if parsing below throws.
                    progressDialog.cancel();
                    try {
                        // The code is compared as a string. matches with a plain digit pattern
                        // such as "200" behaves like equals, so the two styles used here give the
                        // same result.
                        responseCode = response.getString("code").toString();
                        Log.e("code", response.toString());

                        if (responseCode.equals("200")) {

                            // A fresh list for each reply; the click listener below always reads
                            // the list the field refers to at click time.
                            items = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONObject("response").getJSONArray("Response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // These fields are overwritten on every row, so after the loop
                                // they hold the last biller's values until a row is clicked.
                                id = jsonObject.getInt("Id");
                                biller_mode = jsonObject.getString("BillerMode");
                                biller_id = jsonObject.getString("BillerId");
                                biller_name = jsonObject.getString("BillerName");
                                BillerCategoryDesc = jsonObject.getString("BillerCategoryDesc");
                                PaymentAmtExactness = jsonObject.getString("PaymentAmtExactness");
                                biller_category = jsonObject.getInt("BillerCategory");
                                AcceptAdHocPayment = jsonObject.getBoolean("AcceptAdHocPayment");
                                items.add(new OperatorList(biller_id, biller_name, biller_mode, BillerCategoryDesc, PaymentAmtExactness, id, AcceptAdHocPayment));
                            }

                            // Installing a new adapter replaces whatever list (billers or
                            // contacts) the sheet showed before.
                            mAdapter = new OperatorAdapter(items,PostpaidActivity.this);
                            recyclerView.setAdapter(mAdapter);

                            recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Copies the clicked biller's name, id and mode into the
                                    // fields the pay button uses. For example, a row with
                                    // BillerMode "1" hides mob_layout, so pay goes through
                                    // sendBillfetchrequest; mode "2" shows it for a typed amount.
                                    selectedstatename = ((OperatorList)items.get(position)).getBiller_name();
                                    biller_mode = ((OperatorList)items.get(position)).getBiller_mode();
                                    biller_id = ((OperatorList)items.get(position)).getBiller_id();
                                    provider_service.setText(((OperatorList)items.get(position)).getBiller_name());
                                    // matches("1") is a whole-string regex match, so only the
                                    // exact value "1" selects the bill-fetch path.
                                    if (biller_mode.matches("1")){
                                        mob_layout.setVisibility(View.GONE);

                                    }else{
                                        mob_layout.setVisibility(View.VISIBLE);
                                    }
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                            });
                            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String s) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {
                                    // Filtering is delegated to OperatorAdapter. An adapter count
                                    // below 1 afterwards shows the "No results found" label, and
                                    // any match hides it again.
                                    mAdapter.filter(newText);
                                    if (mAdapter.getCount() < 1) {
                                        contact_error.setText("No results found");
                                        contact_error.setVisibility(View.VISIBLE);
                                    } else {
                                        contact_error.setVisibility(View.GONE);
                                    }
                                    // Returning false leaves any further handling of the text
                                    // change to SearchView.
                                    return false;
                                }
                            });
                        } else if (responseCode.matches("300")) {
                            alertdialogs.customAlertDialog(PostpaidActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                        }else if (responseCode.matches("506")){
                            alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("errorMessage"),224,"Ok","");
                        }else if (responseCode.equals("403")){
                            alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("Title"),response.getString("Message"),28,"Ok","");
                            responseCode=null;

                        }
                        else {
                            alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);

                            Log.e("JJ","crash");
                        }
                    } catch (Exception e) {


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();

                    // A Volley error is split by connectivity: with a network available it is
                    // reported as a server failure, without one as an internet failure.
                    if (Basesalertdialog.isNetworkAvailable(PostpaidActivity.this)) {
                        Log.e("CRash", String.valueOf(error));
                        alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);
                    } else {
                        alertdialogs.internetconnectionerrorshow(PostpaidActivity.this,1);
                    }
                }
            }) {
                // Every request carries the member id, passcode, passcode type and token loaded in
                // onCreate as custom headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("SPARK_KEY_ID", memberID);
                    params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    params.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType );
                    params.put("TOKEN", Token);
                    return params;
                }
            };
            // Replies are never cached, so each opening of the sheet asks the server again.
            jsonObjectRequest.setShouldCache(false);
            // 20 seconds becomes a 20000 ms timeout. With 0 retries the POST is sent exactly once.
            int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // MySingleton supplies the shared Volley queue, and Volley delivers the listeners on
            // the main thread, where they update views.
            MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        }
    }
    /**
     * Instead of finishing normally, this starts BottomNavigationActivty with CLEAR_TOP. When that
     * screen is already in the task, the activities above it, this one included, are cleared and
     * it is brought forward.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(this,BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return false;
    }

    /**
     * Loads the same billers as getServiceProviders, with three differences: the search query is
     * cleared first, the body has no coverage key, and the picked biller's name is shown in
     * statech.
     */
    private void getBottomsheet() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Passing false resets the filter text without submitting, and clearFocus keeps the
            // keyboard from opening as the sheet expands.
            search.setQuery("", false);
            search.clearFocus();
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("categoryId", categoryId);
                Log.e("ssnsnns", jsonBody.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = UrlConstant.BASE_URL+"GetBillersByCategoryForApp";
            Log.e("hsjsjsj",url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, jsonBody, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    // Cancelled before parsing so a throwing branch still closes the dialog.
                    progressDialog.cancel();
                    try {
                        responseCode = response.getString("code").toString();
                        Log.e("code", response.toString());

                        if (responseCode.equals("200")) {

                            items = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONObject("response").getJSONArray("Response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // As in the provider loader, after the loop these fields hold the
                                // last row's values until a row is clicked.
                                id = jsonObject.getInt("Id");
                                biller_mode = jsonObject.getString("BillerMode");
                                biller_id = jsonObject.getString("BillerId");
                                biller_name = jsonObject.getString("BillerName");
                                BillerCategoryDesc = jsonObject.getString("BillerCategoryDesc");
                                PaymentAmtExactness = jsonObject.getString("PaymentAmtExactness");
                                biller_category = jsonObject.getInt("BillerCategory");
                                AcceptAdHocPayment = jsonObject.getBoolean("AcceptAdHocPayment");
                                items.add(new OperatorList(biller_id, biller_name, biller_mode, BillerCategoryDesc, PaymentAmtExactness, id, AcceptAdHocPayment));
                            }

                            mAdapter = new OperatorAdapter(items,PostpaidActivity.this);
                            recyclerView.setAdapter(mAdapter);

                            recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Stores the picked biller's id and mode for the pay button.
                                    // mode "1" hides mob_layout so pay fetches the bill; any other
                                    // value shows it.
                                    selectedstatename = ((OperatorList)items.get(position)).getBiller_name();
                                    biller_mode = ((OperatorList)items.get(position)).getBiller_mode();
                                    biller_id = ((OperatorList)items.get(position)).getBiller_id();
                                    Log.e("mode", biller_mode);
                                    // statech is later read into selectedstatename when pay is
                                    // tapped.
                                    statech.setText(((OperatorList)items.get(position)).getBiller_name());
                                    if (biller_mode.matches("1")){
                                        mob_layout.setVisibility(View.GONE);

                                    }else{
                                        mob_layout.setVisibility(View.VISIBLE);
                                    }
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                            });
                            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String s) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {
                                    // A filtered count below 1 shows "No results found"; otherwise
                                    // the label is hidden.
                                    mAdapter.filter(newText);
                                    if (mAdapter.getCount() < 1) {
                                        contact_error.setText("No results found");
                                        contact_error.setVisibility(View.VISIBLE);
                                    } else {
                                        contact_error.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            });
                        } else if (responseCode.matches("300")) {
                            alertdialogs.customAlertDialog(PostpaidActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                        }else if (responseCode.equals("403")){
                            alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("Title"),response.getString("Message"),28,"Ok","");
                            responseCode=null;

                        }else if (responseCode.matches("506")){
                            alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("errorMessage"),224,"Ok","");
                        }
                        else {
                            alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);

                            Log.e("JJ","crash");
                        }
                    } catch (Exception e) {


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();

                    if (Basesalertdialog.isNetworkAvailable(PostpaidActivity.this)) {
                        Log.e("CRash", String.valueOf(error));
                        alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);
                    } else {
                        alertdialogs.internetconnectionerrorshow(PostpaidActivity.this,1);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("SPARK_KEY_ID", memberID);
                    params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    params.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType );
                    params.put("TOKEN", Token);
                    return params;
                }
            };
            // Not cached, 20000 ms timeout and 0 retries, so each opening triggers exactly one
            // POST.
            jsonObjectRequest.setShouldCache(false);
            int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        }
    }

    /**
     * Runtime permissions exist only from API 23 (M). Below that, READ_CONTACTS is granted at
     * install time and the list loads at once.
     */
    private void askForContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("version", "M");
            if (ContextCompat.checkSelfPermission(PostpaidActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // When the user has refused before, an explanatory dialog is shown first. The
                // request fires from its dismiss listener, so it follows either OK or a back-press
                // dismissal.
                if (ActivityCompat.shouldShowRequestPermissionRationale(PostpaidActivity.this, Manifest.permission.READ_CONTACTS)) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PostpaidActivity.this);
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Contacts access");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]
                                            {Manifest.permission.READ_CONTACTS}
                                    , PERMISSION_REQUEST_CONTACT);
                        }
                    });
                    builder.show();
                } else {
                    // First ask, or no rationale needed: the system permission prompt is shown
                    // directly.
                    ActivityCompat.requestPermissions(PostpaidActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                }
            } else {
                // Permission is already granted, so the contact list loads right away.
                getContact();
            }
        } else {
            Log.e("version", "M");
            getContact();
        }
    }
    /**
     * Reads every phone row from the contacts provider into the shared list. Like the biller
     * loaders, it does nothing while the sheet is already expanded.
     */
    private void getContact() {
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Phone.CONTENT_URI returns one row per phone number, so a contact with two numbers
            // appears twice. A null projection returns all columns.
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            contacts = new ArrayList<>();
            while (phone.moveToNext()) {
                name = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String[] words = name.split(" ");
                // The first character of the display name becomes the avatar letter, which expects
                // every display name to be non-empty.
                profile = name.substring(0,1);
                Log.e("nsnsns",profile);
                // replace removes every "+91" in the string, not just a leading one:
                // "+911234567890" becomes "1234567890". Numbers in other formats pass through
                // unchanged.
                phoneNumber = phoneNumber.replace("+91", "");
                contacts.add(new Contacts(name, phoneNumber, profile));
            }
            contactsAdapter = new ContactsAdapter(contacts,this);
            recyclerView.setAdapter(contactsAdapter);
            recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the picked contact's name, number and letter into the header views.
                    // The number shown in recharge_ph_number is what both pay paths later send as
                    // the customer number.
                    selectedstatename = ((Contacts)contacts.get(position)).getName();
                    recharge_number = ((Contacts)contacts.get(position)).getNumber();
                    Customer_Name.setText(selectedstatename);
                    recharge_ph_number.setText(recharge_number);
                    selected_profile = ((Contacts)contacts.get(position)).getImage();
                    profile_txt.setText(selected_profile);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
            // The adapter works from the copied contacts list, not from the cursor, so the cursor
            // can be closed once the loop ends.
            phone.close();
            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filtering is delegated to ContactsAdapter; unlike the biller lists, no "No
                    // results found" label is toggled here.
                    contactsAdapter.filter(newText);
                    // offer a typed 10-digit number when nothing matches
                    if (contacts.isEmpty() && TextUtils.isDigitsOnly(newText) && newText.length() == 10){
                        // Runs only for exactly ten digits: "1234567890" adds a "New Number" row
                        // with avatar "N" to the backing list, while "12345" or "12345abcde" add
                        // nothing.
                        contacts.add(new Contacts("New Number",newText,"N"));
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Second step of the bill path: asks the server for the convenience fee on billerId and
     * Bill_Amount, and on success opens PaymentConfirmActivity with that fee. Its caller, the
     * bill-fetch reply, has already filled bill_no, BillPeriod, BillDate, BillDueDate and
     * trans_id.
     */
    private void calculateCalculateConvenienceFees(String billerId,String Bill_Amount) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("billerId",billerId);
            jsonBody.put("billAmount",Bill_Amount);
            Log.e("hsjsjsj", String.valueOf(jsonBody));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = UrlConstant.BASE_URL+"CalculateConvenienceFeesForApp";
        Log.e("hsjsjsj",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, jsonBody, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                // Cancelled before parsing so the dialog closes on every reply, including ones
                // that throw below.
                progressDialog.cancel();
                Log.e("code", response.toString());
                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.matches("200")) {
                        JSONObject jsonObject = response.getJSONObject("response");

                                // The fee arrives as a string under response.Response and is
                                // forwarded unchanged as conviniencefee.
                                conviniencefee =  jsonObject.getString("Response");
                                Intent intent = new Intent(PostpaidActivity.this,
                                        PaymentConfirmActivity.class);
                                // Compared with the direct path, this one also forwards bill_date
                                // and the server's fee, and amount is the Bill_Amount argument
                                // rather than the Amount field text.
                                intent.putExtra("Bill_type",bill_Name );
                                intent.putExtra("Customer_Name", member_name);
                                intent.putExtra("amount", Bill_Amount);
                                intent.putExtra("cust_Id", recharge_ph_number.getText().toString());
                                intent.putExtra("sms_no", recharge_ph_number.getText().toString());
                                intent.putExtra("operator",service_provider);
                                intent.putExtra("bill_number",bill_no);
                                intent.putExtra("conviniencefee",conviniencefee);
                                intent.putExtra("bill_period", BillPeriod);
                                intent.putExtra("bill_date",BillDate);
                                intent.putExtra("bill_due_date", BillDueDate);
                                intent.putExtra("paymentChannel",paymentChannel);
                                intent.putExtra("trans_id",trans_id);
                                intent.putExtra("CustomerParams",recharge_ph_number.getText().toString());
                                intent.putExtra("biller_id", biller_id);
                                intent.putExtra("Id", Integer.parseInt(categoryId));
                                intent.putExtra("biller_mode",biller_mode);
                                Log.e("ddnnd",biller_mode);
                                startActivity(intent);

                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(PostpaidActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                    }else if (responseCode.matches("403")){
                        alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("Title"),response.getString("Message"),28,"Ok","");
                        responseCode=null;

                    }else if (responseCode.matches("506")){
                        alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("errorMessage"),224,"Ok","");
                    }
                    else {
                        alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);
                        Log.e("JJ","dhdh");
                    }
                } catch (Exception e) {
                    // Parsing failures are only logged, so the user stays on this screen with no
                    // dialog.
                    Log.e("JJ","crash");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();

                // Network present means a server-side failure; no network means an
                // internet-connection dialog.
                if (Basesalertdialog.isNetworkAvailable(PostpaidActivity.this)) {
                    Log.e("CRash", "crash");
                    alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);
                } else {
                    alertdialogs.internetconnectionerrorshow(PostpaidActivity.this,1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType );
                params.put("TOKEN", Token);
                return params;
            }
        };
        // Not cached, 20000 ms timeout and 0 retries, so the fee request is sent once.
        jsonObjectRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

    }
    /**
     * First step of the bill path: fetches the outstanding bill for the picked biller and the
     * number in recharge_ph_number, then chains into the fee request.
     */
    private void sendBillfetchrequest() {
        // Re-checks the provider label, so a call with no biller picked sends nothing.
        if (!TextUtils.isEmpty(provider_service.getText().toString()))
        {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject jsonBody = new JSONObject();
            try {

                // The device identifiers gathered in onCreate travel with this request. The
                // displayed number is sent both as mobileNumber and as customerParams.
                jsonBody.put("billerId",biller_id);
                jsonBody.put("mobileNumber",recharge_ph_number.getText().toString());
                jsonBody.put("ip",Device_ip);
                jsonBody.put("imei",Device_id);
                jsonBody.put("mac",macAddress);
                jsonBody.put("customerParams",recharge_ph_number.getText().toString());
                Log.e("hsjsjsj", String.valueOf(jsonBody));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = UrlConstant.BASE_URL+"SendBillFetchRequestForApp";
            Log.e("hsjsjsj",url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, jsonBody, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    // Cancelled first so the dialog is gone before the fee request opens its own
                    // progress dialog.
                    progressDialog.cancel();
                    Log.e("code", response.toString());
                    try {
                        responseCode = response.getString("code").toString();
                        if (responseCode.matches("200")) {
                            // The server's billerId replaces the picked one, and member_name is
                            // replaced by the bill's CustomerName, so later payment extras carry
                            // the fetched values.
                            biller_id =response.getString("billerId");

                            JSONObject jsonObject = response.getJSONObject("response");


                            bill_amount = jsonObject.getString("BillAmount");
                            bill_no = jsonObject.getString("BillNumber");
                            member_name = jsonObject.getString("CustomerName");
                            trans_id = jsonObject.getString("TransactionId");
                            BillPeriod = jsonObject.getString("BillPeriod");
                            BillDueDate = jsonObject.getString("BillDueDate");
                            BillDate = jsonObject.getString("BillDate");
                            Log.e("bill",BillDueDate);
                            // The fetched amount is shown in Amount, and the same string is passed
                            // on for the fee calculation.
                            Amount.setText(bill_amount);
                            // The confirmation screen opens only after this second request
                            // succeeds; if it fails, the fetched bill data stays in the fields.
                            calculateCalculateConvenienceFees(biller_id,bill_amount);

                        } else if (responseCode.matches("300")) {
                            // Non-200 codes follow the same dispatch as the other requests, so no
                            // fee request is made.
                            alertdialogs.customAlertDialog(PostpaidActivity.this, "No Deposit", "No deposit found", 10, "Done", "");
                        }else if (responseCode.matches("403")){
                            alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("Title"),response.getString("Message"),28,"Ok","");
                            responseCode=null;

                        }else if (responseCode.matches("506")){
                            alertdialogs.customAlertDialog(PostpaidActivity.this,response.getString("errorMessage"),224,"Ok","");
                        }
                        else {
                            alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);
                            Log.e("JJ","dhdh");
                        }
                    } catch (Exception e) {
                        // A missing key in the bill reply stops the chain here with only a log
                        // entry.
                        Log.e("JJ","crash");

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();

                    // As elsewhere, the error dialog shown depends on whether a network is
                    // available.
                    if (Basesalertdialog.isNetworkAvailable(PostpaidActivity.this)) {
                        Log.e("CRash", "crash");
                        alertdialogs.serverconnectionerrorshow(PostpaidActivity.this,1);
                    } else {
                        alertdialogs.internetconnectionerrorshow(PostpaidActivity.this,1);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("SPARK_KEY_ID", memberID);
                    params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    params.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType );
                    params.put("TOKEN", Token);
                    return params;
                }
            };
            // Not cached, 20000 ms timeout and 0 retries, so the bill fetch is sent exactly once
            // per tap.
            jsonObjectRequest.setShouldCache(false);
            int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        }
    }

    /**
     * Satisfies the ShowListenerResponse contract; this screen takes no action when it is invoked.
     */
    @Override
    public void callback(String links) {

    }
}
