/*
 * Lets the user choose a phone number, state and operator for a prepaid recharge, browse that
 * operator's plans and pass the finished form to PaymentConfirmActivity. onCreateView reads the
 * stored member id, passcode, passcode type and token from preferences, wires two bottom sheets
 * and the confirm button, and sends the form when that button is tapped. The first sheet holds one
 * shared ListView that getBottomsheet, getServiceProviders and getContact each refill with states,
 * operators or contacts, replacing its adapter, item click listener and search2 listener each
 * time. The second sheet holds the tabbed plan list built by getPlans. Picking a contact runs
 * createReuest_Id and getmnprequest, whose lookup sets state, operator and biller_id and then
 * calls getPrePlans, so a typed amount can be matched against plansArrayList. Every request sends
 * the same four credential headers and is sent with zero retries.
 */
package com.example.shirs.coop.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.MobileBillActivity;
import com.example.shirs.coop.ActivityPackage.PaymentConfirmActivity;
import com.example.shirs.coop.Adapter.ContactsAdapter;
import com.example.shirs.coop.Adapter.CountryAdapter;
import com.example.shirs.coop.Adapter.OperatorAdapter;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Adapter.RecentPaymentsAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.Contacts;
import com.example.shirs.coop.Model.EntryItem;
import com.example.shirs.coop.Model.FingerprintUiHelper;
import com.example.shirs.coop.Model.Item;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.OperatorList;
import com.example.shirs.coop.Model.Plans;
import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.Model.RecentPayments;
import com.example.shirs.coop.Model.SectionItem;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.security.KeyStore;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShowListenerResponse and passes itself to each Basesalertdialog it creates; callback
 * reacts to the strings "28" and "130". Most working state lives in instance fields that the
 * request callbacks, list click listeners and the amount watcher all read and overwrite, so the
 * last writer wins.
 */
public class Prepaid_bill_fragment extends Fragment implements ShowListenerResponse
{

    /**
     * Contact id, display name and number columns of the contacts provider; getContact queries
     * with a null projection instead, so it reads full rows.
     */
    private static final String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    /**
     * Shows the chosen state; the plan fetches and the confirm button read the state from this
     * label's text rather than from a field.
     */
    TextView statech;
    private TextView recharge_ph_number,provider_service,profile_txt;
    ImageView button;
    private ImageView fdbutton,fdbutton2;
    private ListView recyclerView;
    ArrayList<OperatorList> items;
    private RadioGroup radioRechargeGroup;
    private RadioButton radiobutton1,radiobutton2;
    public CoordinatorLayout linearLayout;
    private LinearLayout meberlayout,hasfingerprint,disabledfingerprintlayout,plansSheet;
    private View view;
    private EditText phonenum,passcode1;
    private Button Change_Number,passcodelogin,setpasscode,mSecondDialogButton,forgotpasscode,Recharge_cn,View_plane;
    TextView Customer_Name,Provider_Service;
    /**
     * Request code handed to both permission requests in askForContactPermission.
     */
    private int PERMISSION_REQUEST_CONTACT,temp;
    private LinearLayout mob_layout,state_layout,llBottomSheet,view_plans;
    public Snackbar snackbar;
    private OperatorAdapter mAdapter;
    private static ImageButton imagebutton;
    private SearchView search,search2;
    private Bundle bundle;
    /**
     * IsOnline holds the flag of the last parsed recent transaction, recent_transaction is handed
     * to the activity with the recent list, and AcceptAdHocPayment is copied into each
     * OperatorList row.
     */
    private Boolean IsOnline,recent_transaction,AcceptAdHocPayment;
    private static String temp_text2;
    /**
     * bottomSheetBehavior drives the sheet with the shared states, operators and contacts list,
     * and bottomSheetBehavior1 drives the plans sheet; both are made non-hideable in onCreateView.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior,bottomSheetBehavior1;
    private Basesalertdialog alertdialogs;
    private AlertDialog alertdia;
    /**
     * Preferences file from which the member's number, name, passcode, passcode type and token are
     * read.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    public static final String KEY_NAME = "default_key";
    /**
     * Set in onAttach; being static, it holds the most recently attached activity for every
     * instance.
     */
    static Activity act;
    private MobileBillActivity activity;
    private static KeyStore mKeyStore;
    private AlertDialog.Builder builder;
    /**
     * Member id, passcode, passcode type and token fill the four headers of every request.
     * mobilenumber also seeds every request id and is overwritten when a recent payment row is
     * tapped.
     */
    private String mobilenumber,memberID,Device_ip,Device_id,Sparkpasscode,SparkpasscodeType,Token, name;
    private Cipher cipher;
    ArrayList<String> StateName,Service_Service;
    /**
     * Static and written by both sheets' callbacks: true while either sheet was last reported
     * expanded, so collapsing one sheet clears it even while the other is open.
     */
    public static Boolean isSheetExpanded = false;
    /**
     * Set by the plans sheet callback and cleared there or by the first sheet's close button;
     * while true, the change-number button does nothing.
     */
    public static Boolean isSheetExpanded2 = false;
    /**
     * Static text from the latest newInstance call; onCreateView shows it as the initial state
     * label.
     */
    public static String temp_text;
    /**
     * Target length for request ids; shorter ids are padded and longer ones cut to this many
     * characters.
     */
    int max_lenght = 35;
    int id;
    /**
     * Shared scratch strings. selectedstatename, biller_id, service_provider and radioText are
     * written by several listeners and read by the requests and the confirm button.
     */
    private String responseCode,responseCode1,BillAmount,BillType,CustomerIdOrPartnerId,recharge_amount,bill_amount,
            service_provider,selectedstatename = "",cust_name,Operator,State,BillerId,BillpayId,TransationId,PaymentAmtExactness,profile,selected_profile,
            selectedcontactname,TransactionDate,serverTransactionId,paymentChannel,request_Id,CustomerName,BillDate,
            BillPeriod,BillDueDate,trans_id,bill_no,recent,balance,memberId,customer_name,date,time,
            payment_mode,current_location,current_operator, OperatorLogo, member_name,
            BillerCategoryDesc,biller_id,biller_mode,biller_name,phoneNumber, radioText ="",current_billerId,cust_Id_amount,selected_contact_number;
    /**
     * Amount of the plan row being parsed; overwritten on each row of a plan fetch.
     */
    private int amount;
    /**
     * After a plan fetch this and temppPlans refer to one list of section headers and entries, the
     * list shown in the plan list.
     */
    private ArrayList<Item> countryList;
    ContactsAdapter contactsAdapter;
    ArrayList<Prepaid_States> states;
    private ArrayList<RecentPayments> recentPayments;
    private RecentPaymentsAdapter recentPaymentsAdapter;
    private RecyclerView recyclerView1;
    private ArrayList<Contacts> contacts;
    private BottomSheetDialog bottomSheetDialog;
    private TabLayout tabLayout;
    private TabLayout.Tab tab;
    private ListView lvCountry;
    /**
     * title and description are the plan type and plan text sent with the payment; description is
     * emptied at the start of each plan fetch, and both are emptied on every amount edit.
     */
    private String category_Id,planTitle,description = "",talktime,title = "",validity,recharge_number;
    private boolean isUserScrolling = false;
    private boolean isListGoingUp = true;
    /**
     * Distinct plan names in first-seen order; getPlans makes one tab per name.
     */
    ArrayList<String> list;
    private ArrayList<Item> temppPlans;
    private ArrayList<EntryItem> entryItems;
    /**
     * Flat list of every fetched plan, searched by the amount watcher when the user types an
     * amount.
     */
    private ArrayList<Plans> plansArrayList = new ArrayList<>();
    private PrepaidStateListAdapter stateAdapter;
    private FingerprintUiHelper mFingerprintUiHelper;
    private ImageButton fingerprintbutton;
    private static Basesalertdialog alertdialogs1;
    private static SharedPreferences sharedPref1;
    private static SharedPreferences.Editor editor1;
    private TextInputEditText Amount;
    private TextView enabledFingerprinttextTv,statespinner;


    /**
     * Stores param1 under "content" and in the static temp_text. onCreateView reads only the
     * static copy, so every instance created later shows the text from the latest call.
     */
    public static Prepaid_bill_fragment newInstance(String param1)
    {
        Prepaid_bill_fragment fragment = new Prepaid_bill_fragment();
        Bundle args =new Bundle();
        args.putString("content",param1);
        temp_text = param1;
        Log.e("sss",temp_text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Prepaid_bill_fragment.act = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the form, loads stored credentials, finds the views and attaches every listener;
     * the shared list and the plan list are filled later by the click handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.prepaid_bill, container, false);
        alertdialogs=new Basesalertdialog(this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        Device_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Device_ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // balance has no default and may stay null; the other keys default to empty strings.
        balance = sharedPref.getString("Balance",null);
        memberID = sharedPref.getString("memberID", "");
        mobilenumber = sharedPref.getString("phoneNum","");
        cust_name = sharedPref.getString("Customer_Name","");
        Log.e("phoneNum",mobilenumber);
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token = sharedPref.getString("Token","");
        alertdialogs=new Basesalertdialog(this);
        fingerprintbutton = (ImageButton) view.findViewById(R.id.fingerprintbutton);
        linearLayout = (CoordinatorLayout) view.findViewById(R.id.loginpasscodelayout);
        Change_Number=view.findViewById(R.id.Change_Number);
        recharge_ph_number =  view.findViewById(R.id.recharge_no);
        View_plane=view.findViewById(R.id.View_plane);
        // The plans button and the state row start visible; choosing certain operators later hides
        // the state row.
        View_plane.setVisibility(View.VISIBLE);
        mob_layout = view.findViewById(R.id.mob_layout);
        state_layout = view.findViewById(R.id.state_layout);
        state_layout.setVisibility(View.VISIBLE);
        profile_txt = view.findViewById(R.id.profile);
        // llBottomSheet hosts the shared list used for states, operators and contacts; plansSheet
        // hosts the tabbed plan list.
        llBottomSheet = (LinearLayout) view.findViewById(R.id.state_bottom_sheet);
        plansSheet = view.findViewById(R.id.plans_bottomSheet);
        // Both sheets are made non-hideable, so together with the callbacks below they rest only
        // collapsed or expanded.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        bottomSheetBehavior.setHideable(false);
        statech = (TextView) view.findViewById(R.id.statech);
        bottomSheetBehavior1 = BottomSheetBehavior.from(plansSheet);
        bottomSheetBehavior1.setHideable(false);
        // lvCountry shows the plan list, and tabLayout gets one tab per plan name after getPlans
        // succeeds.
        lvCountry = view.findViewById(R.id.lvCountry);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        fdbutton = view.findViewById(R.id.button);
        fdbutton2 = view.findViewById(R.id.button2);
        Recharge_cn=view.findViewById(R.id.Recharge_cn);
        statespinner = view.findViewById(R.id.statespinner);
        Customer_Name=view.findViewById(R.id.Customer_Name);
        radioRechargeGroup = (RadioGroup)view.findViewById(R.id.auton_bar);
        // Stores the checked button's label in radioText, which the confirm button sends as
        // RechargeType. The check() calls in the amount watcher and in the plan list click also
        // fire this listener, so radioText follows those choices.
        radioRechargeGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int radioButtonId = group.getCheckedRadioButtonId();
                        RadioButton radioButton=(RadioButton) view.findViewById(radioButtonId);
                        radioText = radioButton.getText().toString();
                        Log.e("dkkd",radioText);
                    }
                });

        radiobutton1 = (RadioButton)view.findViewById(R.id.auton_radio_1);
        radiobutton2 = (RadioButton)view.findViewById(R.id.auton_radio_2);
        // Must run after Customer_Name, profile_txt and recharge_ph_number are found, since it
        // writes into them; it also sets the number text that selected_contact_number is read from
        // a few steps later.
        pre_initialization();
        provider_service = view.findViewById(R.id.Provider_Service);
        Amount = view.findViewById(R.id.Amount);
        hasfingerprint  = (LinearLayout) view.findViewById(R.id.hasfingerprint);
        disabledfingerprintlayout  = (LinearLayout) view.findViewById(R.id.disabledfingerprinttext);
        enabledFingerprinttextTv  = (TextView) view.findViewById(R.id.enabledfingerprinttext);
        // This ListView is the shared list in the first sheet; each loader replaces its adapter
        // and click listener, and text filtering is enabled on it.
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setTextFilterEnabled(true);
        // Casts the host to MobileBillActivity; the fragment relies on that host for getMyData,
        // the bundle listener and getDetails.
        activity = (MobileBillActivity) getActivity();
        category_Id = activity.getMyData();
        // Starts as the stored phone number set by pre_initialization; tapping a contact replaces
        // it before any number lookup runs.
        selected_contact_number = recharge_ph_number.getText().toString();
        search = view.findViewById(R.id.search);
        search2 = view.findViewById(R.id.search2);
        setupSearchView2();
        setupSearchView();
        // Losing focus in either search box hides the keyboard using that box's own window token.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if(!b)
                {
                    hideKeyboard(view);
                }
            }
        });

        search2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if(!b)
                {
                    hideKeyboard(view);
                }
            }
        });

        statech.setText(temp_text);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState)
            {
                // Any drag snaps this sheet fully open, and any state other than dragging, settling
                // or expanded is forced to collapsed. The sheet therefore rests only fully open or
                // collapsed, and the background colour and close button follow it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING)
                {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    isSheetExpanded = true;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bill_back));
                }
                else if (newState == BottomSheetBehavior.STATE_EXPANDED)
                {
                    fdbutton2.setVisibility(View.VISIBLE);
                    isSheetExpanded = true;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bill_back));
                }
                else if (newState != BottomSheetBehavior.STATE_SETTLING)
                {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    isSheetExpanded = false;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_white));
                    fdbutton2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View view, float v)
            {

            }
        });

        // Mirrors the first sheet's callback for the plans sheet, but also sets or clears
        // isSheetExpanded2 and shows or hides the plans close button, fdbutton.
        bottomSheetBehavior1.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState)
            {
                if (newState == BottomSheetBehavior.STATE_DRAGGING)
                {
                    bottomSheetBehavior1.setState(BottomSheetBehavior.STATE_EXPANDED);
                    isSheetExpanded = true;
                    isSheetExpanded2 = true;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bill_back));
                }
                else if (newState == BottomSheetBehavior.STATE_EXPANDED)
                {
                    fdbutton.setVisibility(View.VISIBLE);
                    isSheetExpanded = true;
                    isSheetExpanded2 = true;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bill_back));
                }
                else if (newState != BottomSheetBehavior.STATE_SETTLING)
                {
                    bottomSheetBehavior1.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    isSheetExpanded = false;
                    isSheetExpanded2 = false;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_white));
                    fdbutton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View view, float v)
            {

            }
        });

        // Closes the plans sheet; the COLLAPSED state then reaches the callback above, which also
        // clears isSheetExpanded2 and resets the background.
        fdbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomSheetBehavior1.getState() == BottomSheetBehavior.STATE_EXPANDED)
                {
                    bottomSheetBehavior1.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton.setVisibility(View.GONE);
                    isSheetExpanded = false;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_white));
                }
            }
        });

        // Closes the shared list sheet and clears both flags directly, so the change-number button
        // works again.
        fdbutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fdbutton2.setVisibility(View.GONE);
                    isSheetExpanded = false;
                    isSheetExpanded2 = false;
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_white));
                }
            }
        });

        // getView() still returns null inside onCreateView, so hideKeyboard falls back to a new
        // View here; the static flag may carry a value from an earlier instance.
        if(!isSheetExpanded)
        {
            hideKeyboard();
        }

        // Tapping the state label loads the state list into the shared sheet.
        statech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getBottomsheet();
            }
        });

        // Tapping the operator label loads all prepaid billers into the shared sheet.
        provider_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getServiceProviders();
            }
        });

        Change_Number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Log.e("clicked","true");
                // Contacts open only while the plans sheet is not expanded.
                if(!isSheetExpanded2)
                {
                    askForContactPermission();
                }
            }
        });

        // Runs on every change of Amount, including setText from a plan tap and the clear in
        // createReuest_Id, and recomputes title and description from plansArrayList.
        Amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Both are reset first, so text matching no plan leaves them empty. Empty text
                // never matches, because String.matches with an empty pattern accepts only an
                // empty string and no amount text is empty.
                description = "";
                title = "";
                service_provider = provider_service.getText().toString();
                // The typed text is used as a regular-expression pattern against each plan
                // amount's decimal text, so typing 199 matches a plan of 199 and not one of 1990.
                if(service_provider.matches("MTNL Mumbai") || service_provider.matches("MTNL Delhi"))
                {
                    radioRechargeGroup.setVisibility(View.VISIBLE);
                    // The loop stops at the first plan whose amount equals the typed text, and
                    // the radio choice, title and description come from that plan. A top-up plan
                    // checks the second radio and any other plan checks the first.
                    for (Plans product : plansArrayList)
                    {
                        String userName = String.valueOf(product.getAmount());
                        if (!userName.toLowerCase(Locale.getDefault()).matches(String.valueOf(s)))
                        {
                            continue;
                        }
                        description = product.getDescription().toString();
                        title = product.getPlanName().toString();
                        if (title.equalsIgnoreCase("TOPUP PLAN"))
                        {
                            radioRechargeGroup.check(R.id.auton_radio_2);
                            title = radiobutton2.getText().toString();
                        }
                        else
                        {
                            title = radiobutton1.getText().toString();
                            radioRechargeGroup.check(R.id.auton_radio_1);
                        }
                        break;
                    }
                }
                else
                {
                    radioRechargeGroup.setVisibility(View.GONE);
                    // This loop runs through every plan without stopping, so with two plans of the
                    // same amount, title and description come from the later one, and the radio
                    // group stays hidden.
                    List<Plans> temp = new ArrayList<>();
                    for (Plans product : plansArrayList)
                    {
                        if (String.valueOf(product.getAmount()).toLowerCase(Locale.getDefault()).matches(String.valueOf(s)))
                        {
                            temp.add(product);
                            description = product.getDescription().toString();
                            title = product.getPlanName().toString();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Bundles sent by the host activity through its bundle listener are passed to updateView.
        activity.setOnBundleSelected(new MobileBillActivity.SelectedBundle() {
            @Override
            public void onBundleSelect(Bundle bundle)
            {
                Log.e("bundle ",String.valueOf(bundle));
                updateView(bundle);
            }
        });

        // Reads the state, operator, amount and name at tap time rather than from cached fields,
        // then validates them and starts PaymentConfirmActivity.
        Recharge_cn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectedstatename = statech.getText().toString();
                service_provider = provider_service.getText().toString();
                recharge_amount = Amount.getText().toString();
                member_name = Customer_Name.getText().toString();
                // 0 is View.VISIBLE, so the full check and the launch happen only while the number
                // row is shown.
                if(mob_layout.getVisibility() == 0)
                {
                    // The empty checks come first, so Integer.parseInt runs only on non-empty
                    // text; an amount of 0 fails this check.
                    if(!service_provider.isEmpty() && !recharge_amount.isEmpty() && Integer.parseInt(recharge_amount) > 0 && !selectedstatename.isEmpty())
                    {
                        // The extras carry the form values, the current title and description as
                        // plan type and text, radioText as the recharge type, a fixed biller_mode
                        // value, and bill fields such as bill_no, BillDate and trans_id as they
                        // currently stand.
                        Intent intent=new Intent(getActivity(),PaymentConfirmActivity.class);
                        intent.putExtra("Bill_type","Prepaid");
                        intent.putExtra("Customer_Name",member_name);
                        intent.putExtra("amount",recharge_amount);
                        intent.putExtra("cust_Id",recharge_ph_number.getText().toString());
                        intent.putExtra("operator",service_provider);
                        intent.putExtra("state",selectedstatename);
                        intent.putExtra("bill_number",bill_no);
                        intent.putExtra("bill_period",BillPeriod);
                        intent.putExtra("sms_no",recharge_ph_number.getText().toString());
                        intent.putExtra("bill_date",BillDate);
                        intent.putExtra("bill_due_date",BillDueDate);
                        intent.putExtra("RechargeType", radioText);
                        intent.putExtra("paymentChannel", paymentChannel);
                        intent.putExtra("trans_id", trans_id);
                        intent.putExtra("biller_id", biller_id);
                        // category_Id comes from the activity's getMyData and must be an integer
                        // string, or parseInt throws here.
                        intent.putExtra("Id", Integer.parseInt(category_Id));
                        intent.putExtra("PlanType", title);
                        intent.putExtra("biller_mode", "23");
                        intent.putExtra("PlanDescription", description);
                        startActivity(intent);
                    }
                    else
                    {
                        // Only the first missing item is reported, in the order state, operator,
                        // amount.
                        if(TextUtils.isEmpty(selectedstatename))
                        {
                            snackbar =Snackbar.make(linearLayout,("Please select State"),Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        else if(TextUtils.isEmpty(service_provider))
                        {
                            snackbar =Snackbar.make(linearLayout,("Please select operator"),Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        else if(TextUtils.isEmpty(recharge_amount) || Integer.parseInt(recharge_amount)<=0)
                        {
                            snackbar =Snackbar.make(linearLayout,("Please enter amount"),Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                }
                else if(selectedstatename.isEmpty() || service_provider.isEmpty())
                {
                    if(TextUtils.isEmpty(selectedstatename))
                    {
                        snackbar =Snackbar.make(linearLayout,("Please select State"),Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    else if(TextUtils.isEmpty(service_provider))
                    {
                        snackbar =Snackbar.make(linearLayout,("Please select operator"),Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Keeps the shared list's search box expanded, with no submit button.
     */
    private void setupSearchView2()
    {
        search2.setIconifiedByDefault(false);
        search2.setSubmitButtonEnabled(false);
        search2.setQueryHint("Search here");
    }

    /**
     * Opens the plans sheet and fetches plans for the current biller_id and state label. It does
     * nothing while the sheet is already expanded, so repeated taps do not send extra requests.
     */
    private void getPlans()
    {
        if(bottomSheetBehavior1.getState() != BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheetBehavior1.setState(BottomSheetBehavior.STATE_EXPANDED);
            search.setQuery("",false);
            search.clearFocus();
            // The progress dialog cannot be cancelled by the user; both response listeners cancel
            // it.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            selectedstatename = statech.getText().toString();
            // description is cleared so no earlier plan text survives the fetch; title is set
            // again from the first tab on success.
            description = "";
            Timestamp stamp          = new Timestamp(System.currentTimeMillis());
            // A request id is the fixed prefix, the stored number and the epoch milliseconds. With
            // a 10-digit number and a 13-digit time it is 28 characters long, so the padding loop
            // appends 0 to 6 to reach 35; a longer id is cut to 35.
            request_Id = "SPARK"+mobilenumber+stamp.getTime();
            Log.e("request_Id",request_Id);
            if(request_Id.length() == max_lenght)
            {
                Log.e("request_Id",String.valueOf(request_Id.length()));
            }
            else if(request_Id.length()> max_lenght)
            {
                request_Id = request_Id.substring(0,max_lenght);
                Log.e("requestId",String.valueOf(request_Id.length()));
            }
            else if(request_Id.length()< max_lenght)
            {
                int len = max_lenght-request_Id.length();
                for(int i = 0;i<len;i++)
                {
                    Log.e("mim",String.valueOf(i));
                    request_Id = request_Id + i;
                }
            }
            // JSONObject.put returns the same object, so jsonBilllerInfo is jsonbody holding
            // rechargePlanRequest with billerId and circle; if put throws, it stays null.
            JSONObject jsonbody = new JSONObject();
            JSONObject jsonBilllerInfo = null;
            try {
                JSONObject jsonBillInfo = new JSONObject();
                jsonBillInfo.put("billerId",biller_id);
                // circle is the state label's text read just above.
                jsonBillInfo.put("circle", selectedstatename);
                jsonBilllerInfo = jsonbody.put("rechargePlanRequest",jsonBillInfo);
                Log.e("ssnsnns", jsonBilllerInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ssnsnns", String.valueOf(e));
            }
            // The id goes in the query string, while the body carries the biller and circle.
            final String post_otp_url = UrlConstant.PREPAID_URL+"billerPrepaidplanFetchForApp"+"?requestId="+request_Id;
            Log.e("hsjsjsj",post_otp_url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, post_otp_url, jsonBilllerInfo, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    // The progress dialog closes before parsing, so it closes even when parsing
                    // fails.
                    progressDialog.cancel();
                    try {
                        responseCode = response.getString("code").toString();
                        Log.e("code",response.toString());
                        // Only code 200 rebuilds the plan data; the other codes show dialogs and
                        // leave the earlier plans in place.
                        if (responseCode.equals("200"))
                        {
                            // Every list is replaced and the old tabs removed before parsing, so
                            // the previous fetch's plans are dropped.
                            countryList = new ArrayList<>();
                            entryItems = new ArrayList<>();
                            list = new ArrayList<>();
                            temppPlans = new ArrayList<>();
                            list.clear();
                            temppPlans.clear();
                            tabLayout.removeAllTabs();
                            plansArrayList = new ArrayList<>();
                            // Plans sit under response, rechargePlanResponse, rechargePlan,
                            // rechargePlansDetails; a missing level throws and ends in the catch
                            // below.
                            JSONObject response_json_array = response.getJSONObject("response");
                            JSONObject rechargePlanResponse = response_json_array.getJSONObject("rechargePlanResponse");
                            JSONObject rechargePlan = rechargePlanResponse.getJSONObject("rechargePlan");
                            JSONArray rechargePlansDetails = rechargePlan.getJSONArray("rechargePlansDetails");
                            // Each row goes into plansArrayList, and temppPlans gets a header
                            // before the first row of each new name, then the row. For names A, A,
                            // B the list becomes header A, A, A, header B, B. Headers are added
                            // only on first sight, so a row sits under its own header only when
                            // same-named rows arrive together.
                            for (int i = 0; i < rechargePlansDetails.length() ; i++) {
                                temp=i;
                                JSONObject DetailsObject = rechargePlansDetails.getJSONObject(i);
                                amount = DetailsObject.getInt("amount");
                                talktime = DetailsObject.getString("talktime");
                                description = DetailsObject.getString("description");
                                validity = DetailsObject.getString("validity");
                                planTitle = DetailsObject.getString("planName");
                                plansArrayList.add(new Plans(planTitle, amount, talktime, validity, description));
                                if (!list.contains(planTitle))
                                {
                                    list.add(planTitle);
                                    temppPlans.add(new SectionItem(planTitle));
                                    countryList = temppPlans;
                                    Log.e("dddd", String.valueOf(countryList.get(i).getTitle()));
                                    temppPlans.add(new EntryItem(amount,talktime,validity,description,planTitle));
                                    countryList = temppPlans;
                                }
                                else
                                {
                                    Log.e("entry",planTitle);
                                    temppPlans.add(new EntryItem(amount,talktime,validity,description,planTitle));
                                    countryList =temppPlans;
                                }
                            }
                            Log.e("sizre", String.valueOf(list.size()));
                            // One tab per distinct name, in first-seen order.
                            for (int i = 0; i < list.size(); i++)
                            {
                                tabLayout.addTab(tabLayout.newTab().setText(list.get(i)));
                            }
                            // The first tab is selected before the tab listener is attached, so
                            // its text is copied into title here by hand.
                            tab = tabLayout.getTabAt(0);
                            tab.select();
                            title = tabLayout.getTabAt(0).getText().toString();
                            // The adapter gets both the sectioned list for display and the flat
                            // plan list.
                            final CountryAdapter adapter = new CountryAdapter(getActivity(), countryList,plansArrayList);
                            lvCountry.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Attached on each successful fetch; selecting a tab also sets title
                            // to the tab's text.
                            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                @Override
                                public void onTabSelected(TabLayout.Tab tab) {
                                    isUserScrolling = false;
                                    int pos = tab.getPosition();
                                    title = tab.getText().toString();
                                    Log.e("ddd",title);
                                    // This jumps the list to the header whose title equals the
                                    // tab's text.
                                    for(int i = 0;i<countryList.size();i++)
                                    {
                                        if(countryList.get(i).isSection() == true && countryList.get(i).getTitle().equals(title))
                                        {
                                            int a = i;
                                            lvCountry.setSelection(a);
                                        }
                                    }

                                }
                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {

                                }
                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {

                                }
                            });
                            // Uses the first visible position: when a header is at the top, the
                            // tab with the same name is selected, keeping the tabs in step with
                            // scrolling. Any exception is only logged.
                            lvCountry.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView absListView, int i) {

                                }
                                @Override
                                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                                    try {
                                        if (countryList.get(i).isSection()) {
                                            Log.e("Dana", String.valueOf(i));
                                            for (int j = 0; j < list.size(); j++) {
                                                if (countryList.get(i).getTitle().matches(list.get(j))) {
                                                    int temp = j;
                                                    tabLayout.getTabAt(temp).select();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("Exception", String.valueOf(e));
                                    }
                                }
                            });
                            lvCountry.setTextFilterEnabled(true);

                            // Header taps are ignored. An entry tap first writes its amount to
                            // Amount, which fires the watcher, and then sets description and title
                            // from the entry, so the tapped row's values win over the watcher's
                            // match.
                            lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                public void onItemClick(AdapterView<?> list, View view, int position, long id)
                                {
                                    search.clearFocus();
                                    if(!countryList.get(position).isSection())
                                    {
                                        String userName = String.valueOf(((EntryItem)countryList.get(position)).getAmount());
                                        Amount.setText(userName);
                                        description = ((EntryItem)countryList.get(position)).getDescription();
                                        title = ((EntryItem)countryList.get(position)).getPlanTitle();
                                        // service_provider holds the operator text last read by
                                        // the watcher or a button tap. For the two operator names
                                        // tested here the radio choice follows the plan name; for
                                        // others the group is hidden.
                                        if(service_provider.matches("MTNL Mumbai") || service_provider.matches("MTNL Delhi"))
                                        {
                                            radioRechargeGroup.setVisibility(View.VISIBLE);
                                            if (title.equalsIgnoreCase("TOPUP PLAN"))
                                            {
                                                radioRechargeGroup.check(R.id.auton_radio_2);
                                            }
                                            else
                                            {
                                                radioRechargeGroup.check(R.id.auton_radio_1);
                                            }
                                        }
                                        else
                                        {
                                            radioRechargeGroup.setVisibility(View.GONE);
                                        }
                                        bottomSheetBehavior1.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                    }
                                }
                            });

                            // The plan search box filters this fetch's adapter.
                            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String s) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String s)
                                {
                                    adapter.filter(s);
                                    return false;
                                }
                            });
                        }
                        else if (responseCode.matches("300")) {
                            alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                        } else if (responseCode.matches("602")) {
                            alertdialogs.customAlertDialog(getActivity(),"","Invalid Mobile Number", 130, "Done", "");
                        } else if (responseCode.equals("403")) {
                            alertdialogs.customAlertDialog(getActivity(),response.getString("Title"),response.getString("Message"),28,"Ok","");
                            responseCode = null;
                        } else {
                            alertdialogs.serverconnectionerrorshow(getActivity(),1);
                            Log.e("JJ","crash");
                        }
                    } catch (Exception e) {
                        Log.e("JJ", String.valueOf(e));
                    }
                }
            }, new Response.ErrorListener()
            {
                // A failed request only closes the progress dialog; no message is shown.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progressDialog.cancel();
                }
            })
            {
                // The same four credential headers are sent by every request in this class.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("SPARK_KEY_ID", memberID);
                    headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                    headers.put("TOKEN",Token);
                    return headers;
                }
            };
            jsonObjectRequest.setShouldCache(false);
            // 20-second timeout with zero retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Same request as getPlans without the sheet guard and without tabs or an adapter: it only
     * refills plansArrayList, list and the sectioned list, so typed amounts can be matched. It
     * runs after a number lookup and from doSomething.
     */
    private void getPrePlans()
    {
            // A blocking progress dialog is shown even though no sheet opens.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Reads the state from statech, so callers set that label before calling.
            selectedstatename = statech.getText().toString();
            description = "";
            Timestamp stamp          = new Timestamp(System.currentTimeMillis());
            request_Id = "SPARK"+mobilenumber+stamp.getTime();
            Log.e("request_Id",request_Id);
            if(request_Id.length() == max_lenght)
            {
                Log.e("request_Id",String.valueOf(request_Id.length()));
            }
            else if(request_Id.length()> max_lenght)
            {
                request_Id = request_Id.substring(0,max_lenght);
                Log.e("requestId",String.valueOf(request_Id.length()));
            }
            else if(request_Id.length()< max_lenght)
            {
                int len = max_lenght-request_Id.length();
                for(int i = 0;i<len;i++)
                {
                    Log.e("mim",String.valueOf(i));
                    request_Id = request_Id + i;
                }
            }
            // Same body as getPlans: rechargePlanRequest with billerId and circle.
            JSONObject jsonbody = new JSONObject();
            JSONObject jsonBilllerInfo = null;
            try {
                JSONObject jsonBillInfo = new JSONObject();
                jsonBillInfo.put("billerId",biller_id);
                jsonBillInfo.put("circle", selectedstatename);
                jsonBilllerInfo = jsonbody.put("rechargePlanRequest",jsonBillInfo);
                Log.e("ssnsnns", jsonBilllerInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("ssnsnns", String.valueOf(e));
            }
            final String post_otp_url = UrlConstant.PREPAID_URL+"billerPrepaidplanFetchForApp"+"?requestId="+request_Id;
            Log.e("hsjsjsj",post_otp_url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, post_otp_url, jsonBilllerInfo, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.cancel();
                    try {
                        responseCode = response.getString("code").toString();
                        Log.e("code",response.toString());
                        // On 200 the lists are rebuilt exactly as in getPlans, up to the point
                        // where getPlans builds tabs and the adapter.
                        if (responseCode.equals("200"))
                        {
                            countryList = new ArrayList<>();
                            entryItems = new ArrayList<>();
                            list = new ArrayList<>();
                            temppPlans = new ArrayList<>();
                            list.clear();
                            temppPlans.clear();
                            // Existing tabs are removed but not rebuilt here; getPlans rebuilds
                            // them when the plans sheet is opened.
                            tabLayout.removeAllTabs();
                            plansArrayList = new ArrayList<>();
                            JSONObject response_json_array = response.getJSONObject("response");
                            JSONObject rechargePlanResponse = response_json_array.getJSONObject("rechargePlanResponse");
                            JSONObject rechargePlan = rechargePlanResponse.getJSONObject("rechargePlan");
                            JSONArray rechargePlansDetails = rechargePlan.getJSONArray("rechargePlansDetails");
                            for (int i = 0; i < rechargePlansDetails.length() ; i++) {
                                temp=i;
                                JSONObject DetailsObject = rechargePlansDetails.getJSONObject(i);
                                amount = DetailsObject.getInt("amount");
                                talktime = DetailsObject.getString("talktime");
                                description = DetailsObject.getString("description");
                                validity = DetailsObject.getString("validity");
                                planTitle = DetailsObject.getString("planName");
                                plansArrayList.add(new Plans(planTitle, amount, talktime, validity, description));
                                if (!list.contains(planTitle))
                                {
                                    list.add(planTitle);
                                    temppPlans.add(new SectionItem(planTitle));
                                    countryList = temppPlans;
                                    Log.e("dddd", String.valueOf(countryList.get(i).getTitle()));
                                    temppPlans.add(new EntryItem(amount,talktime,validity,description,planTitle));
                                    countryList = temppPlans;
                                }
                                else
                                {
                                    Log.e("entry",planTitle);
                                    temppPlans.add(new EntryItem(amount,talktime,validity,description,planTitle));
                                    countryList =temppPlans;

                                }
                            }
                        }
                        else if (responseCode.matches("300")) {
                            alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                        } else if (responseCode.matches("602")) {
                            alertdialogs.customAlertDialog(getActivity(),"","Invalid Mobile Number", 130, "Done", "");
                        } else if (responseCode.equals("403")) {
                            alertdialogs.customAlertDialog(getActivity(),response.getString("Title"),response.getString("Message"),28,"Ok","");
                            responseCode = null;
                        } else {
                            alertdialogs.serverconnectionerrorshow(getActivity(),1);
                            Log.e("JJ","crash");
                        }
                    } catch (Exception e) {
                        Log.e("JJ", String.valueOf(e));
                    }
                }
            }, new Response.ErrorListener()
            {
                // A failed request only closes the dialog, leaving the previous plan lists.
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progressDialog.cancel();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("SPARK_KEY_ID", memberID);
                    headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                    headers.put("TOKEN",Token);
                    return headers;
                }
            };
            // 20-second timeout with zero retries.
            jsonObjectRequest.setShouldCache(false);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Resets the form to the logged-in member: name, first-letter avatar and stored number. The
     * stored name must be non-empty, or substring throws.
     */
    private void pre_initialization() {
        Customer_Name.setText(cust_name);
        profile = cust_name.substring(0, 1);
        profile_txt.setText(profile);
        recharge_ph_number.setText(mobilenumber);
    }

    /**
     * Public entry that fills state, number, operator, biller id and name from outside and then
     * fetches plans for that biller. customer_name must be non-empty for the avatar letter.
     */
    public void doSomething(String statename,String number,String provider,String biller_Id,String customer_name)
    {
            statech.setText(statename);
            recharge_ph_number.setText(number);
            provider_service.setText(provider);
            biller_id = biller_Id;
            Customer_Name.setText(customer_name);
            profile = customer_name.substring(0, 1);
            profile_txt.setText(profile);
            getPrePlans();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(new MobileBillActivity().prepaid_clicked)
        {
            Log.e("sss", temp_text2);
        }
        // The View_plane listener is attached again on every resume; it fetches plans only when
        // both the state and operator labels are non-empty.
        View_plane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedstatename = statech.getText().toString();
                service_provider = provider_service.getText().toString();
                if(!selectedstatename.isEmpty() && !service_provider.isEmpty())
                {
                    getPlans();
                }
            }
        });
    }

    /**
     * Clears Amount, which also empties title and description through the watcher, then builds the
     * same kind of request id as getPlans and passes it to getmnprequest in each of the three
     * branches.
     */
    private void createReuest_Id() {
        Amount.setText("");
            Timestamp stamp          = new Timestamp(System.currentTimeMillis());
            request_Id = "SPARK"+mobilenumber+stamp.getTime();
            Log.e("request_Id",request_Id);
            if(request_Id.length() == max_lenght)
            {
                getmnprequest(request_Id);
                Log.e("request_Id",String.valueOf(request_Id.length()));
            }
            else if(request_Id.length()> max_lenght)
            {
                request_Id = request_Id.substring(0,max_lenght);
                Log.e("requestId",String.valueOf(request_Id.length()));
                getmnprequest(request_Id);
            }
            else if(request_Id.length()< max_lenght)
            {
                int len = max_lenght-request_Id.length();
                for(int i = 0;i<len;i++)
                {
                    Log.e("mim",String.valueOf(i));
                    request_Id = request_Id + i;
                }
                Log.e("request", String.valueOf(request_Id.length()));
                getmnprequest(request_Id);
            }
    }

    /**
     * Posts the chosen number, member id and a fixed biller name to look up the number's current
     * operator and circle, together with the member's recent transactions.
     */
    private void getmnprequest(String request) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jsonbody = new JSONObject();
        try {
            // Spaces are stripped from the number; a contact tap has already removed every other
            // non-alphanumeric character.
            jsonbody.put("mobileNo",selected_contact_number.replace(" ",""));
            jsonbody.put("memberId",memberID);
            jsonbody.put("billerName","Prepaid");
            Log.e("ssnsnns", jsonbody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestId = request;
        final String comneting_verification_url = UrlConstant.BASE_URL+"mnpRequestAndRecent5TxnsForApp"+"?requestId="+requestId;
        Log.e("hsjsjsj",comneting_verification_url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, comneting_verification_url, jsonbody, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code",response.toString());
                    if (responseCode.equals("200")) {
                        // The recent list is replaced on each successful lookup.
                        recentPayments = new ArrayList<>();
                        recentPayments.clear();
                        JSONObject response_json_array = response.getJSONObject("response");
                        JSONObject mnpResponse = response_json_array.getJSONObject("mnpResponse");
                        // The lookup sets state, operator and biller_id before getPrePlans, which
                        // reads statech and biller_id when it builds its request.
                        current_location = mnpResponse.getString("currentLocation");
                        current_operator = mnpResponse.getString("currentOperator");
                        biller_id  = mnpResponse.getString("currentOptBillerId");
                        statech.setText(current_location);
                        selectedcontactname = current_location;
                        provider_service.setText(current_operator);
                        getPrePlans();
                        // Recent transactions sit under "list" with their own code; only an inner
                        // 200 hands them to the activity.
                        JSONObject recent_payments = response.getJSONObject("list");
                        responseCode1 = recent_payments.getString("code");
                        if(responseCode1.equals("200"))
                        {
                            JSONArray last_transactions = recent_payments.getJSONArray("lasttxns");
                            Log.e("sis",String.valueOf(last_transactions.length()));
                            if(last_transactions.length()>0)
                            {
                                for(int i = 0;i<last_transactions.length();i++)
                                {
                                    JSONObject last_transactions_obj = last_transactions.getJSONObject(i);
                                    BillType = last_transactions_obj.getString("BillType");
                                    Operator = last_transactions_obj.getString("Operator");
                                    BillAmount = last_transactions_obj.getString("BillAmount");
                                    // The transaction's Circle value is stored as
                                    // serverTransactionId; the recent-payments sheet later puts it
                                    // back into the state label.
                                    serverTransactionId = last_transactions_obj.getString("Circle");
                                    BillerId = last_transactions_obj.getString("BillerId");
                                    BillpayId = last_transactions_obj.getString("BillpayId");
                                    CustomerName = last_transactions_obj.getString("CustomerName");
                                    TransactionDate = last_transactions_obj.getString("TransactionDate");
                                    IsOnline = last_transactions_obj.getBoolean("IsOnline");
                                    if(TransactionDate.length() >= 10)
                                    {
                                        // A date of 10 or more characters is expected as "date
                                        // time" with a space between. Without a space, the time is
                                        // left empty.
                                        String[] parts = TransactionDate.split(" ");
                                        date = parts[0];
                                        time = parts.length > 1 ? parts[1] : "";
                                        Log.e("product1", String.valueOf(date));
                                    }
                                    else
                                    {
                                        // Shorter values are kept whole as the date, with an empty
                                        // time.
                                        date = TransactionDate;
                                        time = "";
                                    }
                                    recentPayments.add(new RecentPayments(BillType, Operator, BillAmount, serverTransactionId, TransationId, BillerId, BillpayId, CustomerIdOrPartnerId, CustomerName, date, time, IsOnline));
                                }
                            }
                            // An empty lasttxns array still reaches the activity, as an empty
                            // list.
                            String billtype = "Prepaid";
                            activity.getDetails(billtype,recentPayments,recent_transaction);
                        }
                    }
                    else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(getActivity(),response.getString("Title"),response.getString("Message"),28,"Ok","");
                        responseCode = null;
                    } else {
                        alertdialogs.serverconnectionerrorshow(getActivity(),1);
                        Log.e("JJ","crash");
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            // Failures choose a dialog by connectivity: a server error when a network is
            // available, otherwise the no-internet one.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(getActivity()))
                {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else
                    {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                    }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // 60-second timeout, as in getServiceProviders, with zero retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows recentPayments from the last number lookup in a modal sheet; tapping a row closes it
     * and copies the row's biller id, number, circle and operator into the form.
     */
    private void getrecentpayments_bottomsheet()
    {
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.recent_payment, null);
        recyclerView1 = (RecyclerView) sheetView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(layoutManager);
        button = (ImageView) sheetView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        // Positions index recentPayments directly.
        recentPaymentsAdapter = new RecentPaymentsAdapter(recentPayments, getActivity(), new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                bottomSheetDialog.dismiss();
                biller_id = recentPayments.get(position).getBillerId();
                Log.e("smss",biller_id);
                // mobilenumber is overwritten with the row's BillpayId, so later request ids are
                // built from that number rather than the stored one.
                mobilenumber = recentPayments.get(position).getBillpayId();
                // The circle was saved in the server transaction id slot when the row was parsed.
                State = recentPayments.get(position).getServerTransactionId();
                Operator = recentPayments.get(position).getOperator();
                statech.setText(State);
                provider_service.setText(Operator);
                recharge_ph_number.setText(mobilenumber);
            }
        });
        recyclerView1.setAdapter(recentPaymentsAdapter);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Posts billerInfoRequest with billerId under the given request id. On code 200 it reads the
     * response object and changes no fields, so its visible effects are the progress dialog and
     * the error dialogs.
     */
    private void billerPrepaidinfoForApp(String biller_Id,String request) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        JSONObject jsonBodyObj = new JSONObject();

        try
        {
            JSONObject billerInfoRequest = new JSONObject();
            billerInfoRequest.put("billerId", biller_Id);
            jsonBodyObj.put("billerInfoRequest", billerInfoRequest);
            Log.e("ssnsnns", jsonBodyObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ssnsnns", String.valueOf(e));
        }

        final String post_otp_url = UrlConstant.PREPAID_URL+"billerPrepaidinfoForApp"+"?requestId="+request;
        Log.e("hsjsjsj",post_otp_url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, post_otp_url, jsonBodyObj, new Response.Listener<JSONObject>() {
            public String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                        JSONObject response_json_array = response.getJSONObject("response");
                    } else if (responseCode.matches("300")) {
                        alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                    } else if (responseCode.equals("403")) {
                        // A 403 shows the server's Title and Message with 28, the value callback
                        // tests for.
                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;
                    } else {
                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        Log.e("JJ", "crash");
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            // Same connectivity-based choice of error dialog as getmnprequest.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                headers.put("TOKEN",Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Keeps the plan search box expanded, with no submit button.
     */
    private void setupSearchView()
    {
        search.setIconifiedByDefault(false);
        search.setSubmitButtonEnabled(false);
        search.setQueryHint("Search here");
    }

    /**
     * Opens the shared sheet and loads the state list; it is skipped while that sheet is already
     * expanded.
     */
    private void getBottomsheet()
    {
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            search2.setQuery("",false);
            search2.clearFocus();
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject jsonbody = new JSONObject();
            try {
                jsonbody.put("categoryId", category_Id);
                Log.e("ssnsnns", jsonbody.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String comneting_verification_url = UrlConstant.PREPAID_URL + "getPrepaidBillerCircles";
            Log.e("hsjsjsj", comneting_verification_url);
            // A GET with no body to the circles endpoint.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, comneting_verification_url, null, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.cancel();
                    try {
                        responseCode = response.getString("code").toString();
                        Log.e("code", response.toString());
                        if (responseCode.equals("200")) {
                            states = new ArrayList<Prepaid_States>();
                            JSONArray Response_array = response.getJSONArray("Response");
                            // Operator and OperatorLogo are overwritten on each row and end with
                            // the last row's values; only State goes into the list.
                            for (int i = 0; i < Response_array.length(); i++) {
                                JSONObject operator_list = Response_array.getJSONObject(i);
                                Operator = operator_list.getString("Operator");
                                OperatorLogo = operator_list.getString("OperatorLogo");
                                State = operator_list.getString("State");
                                states.add(new Prepaid_States(State));
                            }
                            // Replacing the adapter, click listener and search listener turns the
                            // shared list into a state picker until another loader replaces them.
                            stateAdapter = new PrepaidStateListAdapter(states, getActivity());
                            recyclerView.setAdapter(stateAdapter);
                            recyclerView.setTextFilterEnabled(true);

                            recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                public void onItemClick(AdapterView<?> list, View view, int position, long id)
                                {
                                    // Writes the picked state into statech, which later plan
                                    // fetches and the confirm button read.
                                    statech.setText(states.get(position).getState());
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                    search2.clearFocus();
                                }
                            });

                            search2.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String s) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String s)
                                {
                                    // Filtering is delegated to the state adapter.
                                    stateAdapter.filter(s);
                                    return false;
                                }
                            });

                        } else if (responseCode.matches("300")) {
                            alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                        } else if (responseCode.equals("403")) {
                            alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                            responseCode = null;
                        } else {
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                            Log.e("JJ", "crash");
                        }
                    } catch (Exception e) {
                        Log.e("JJ", String.valueOf(e));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("SPARK_KEY_ID", memberID);
                    headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                    headers.put("TOKEN", Token);
                    return headers;
                }
            };
            jsonObjectRequest.setShouldCache(false);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Opens the shared sheet and loads all prepaid billers; it is skipped while that sheet is
     * already expanded.
     */
    private void getServiceProviders() {
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            search2.setQuery("",false);
            search2.clearFocus();
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Fetching details. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            final String comneting_verification_url = UrlConstant.BASE_URL + "getAllPrepaidBillersAndStates";
            Log.e("hsjsjsj", comneting_verification_url);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, comneting_verification_url, null, new Response.Listener<JSONObject>() {
                public String responseCode;

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.cancel();
                    try {
                        responseCode = response.getString("code").toString();
                        Log.e("code", response.toString());
                        if (responseCode.equals("200")) {
                            // items is replaced on each successful load, and the click listener
                            // below reads it.
                            items = new ArrayList<OperatorList>();
                            JSONArray Response_array = response.getJSONArray("Response");
                            for (int i = 0; i < Response_array.length(); i++) {
                                JSONObject operator_list = Response_array.getJSONObject(i);
                                // Each row's id is kept locally, so biller_id changes only when a
                                // row is tapped.
                                String row_biller_id = operator_list.getString("BillerId");
                                biller_name = operator_list.getString("BillerName");
                                // Only the id and name come from the row; biller_mode,
                                // BillerCategoryDesc, PaymentAmtExactness, id and
                                // AcceptAdHocPayment are taken from the fragment's fields as they
                                // stand.
                                items.add(new OperatorList(row_biller_id, biller_name, biller_mode, BillerCategoryDesc, PaymentAmtExactness, id, AcceptAdHocPayment));

                            }
                            mAdapter = new OperatorAdapter(items, getActivity());
                            recyclerView.setAdapter(mAdapter);
                            recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                public void onItemClick(AdapterView<?> list, View view, int position, long id)
                                {
                                    // Also sets selectedstatename to the biller name; the confirm
                                    // button and the plan fetches read it again from statech
                                    // before use.
                                    selectedstatename = items.get(position).getBiller_name();
                                    biller_id = items.get(position).getBiller_id();
                                    provider_service.setText(items.get(position).getBiller_name());
                                    String service = items.get(position).getBiller_name();
                                    // For the three operator names tested here, the recharge-type
                                    // radio group shows and the state row hides; for other names
                                    // it is the reverse.
                                    if(service.matches("MTNL Mumbai") || service.matches("MTNL Delhi") || service.matches("BSNL"))
                                    {
                                        radioRechargeGroup.setVisibility(View.VISIBLE);
                                        state_layout.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        radioRechargeGroup.setVisibility(View.GONE);
                                        state_layout.setVisibility(View.VISIBLE);
                                    }
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                    search2.clearFocus();
                                }
                            });

                            search2.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String s) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String s) {
                                    mAdapter.filter(s);
                                    return false;
                                }
                            });
                        } else if (responseCode.matches("300")) {
                            alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");
                        } else if (responseCode.equals("403")) {
                            alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                            responseCode = null;
                        } else {
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                            Log.e("JJ", "crash");
                        }
                    } catch (Exception e) {
                        Log.e("JJ", String.valueOf(e));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.cancel();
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
                    Map<String, String> headers = new HashMap<>();
                    headers.put("SPARK_KEY_ID", memberID);
                    headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                    headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                    headers.put("TOKEN", Token);
                    return headers;
                }
            };
            jsonObjectRequest.setShouldCache(false);
            // 60-second timeout with zero retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Opens the contact list directly below API 23 or when READ_CONTACTS is already granted;
     * otherwise it asks for the permission.
     */
    private void askForContactPermission()
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS))
                {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok,null);
                    builder.setMessage("please confirm Contacts access");
                    // The request is made only when the rationale dialog is dismissed, through the
                    // fragment's own requestPermissions.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                        }
                    });
                    builder.show();
                }
                else
                {
                    // Without a rationale the request goes through the activity, so its result is
                    // delivered to the activity's permission callback.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                }
            }
            else
            {
                getContact();
            }
        }
        else
        {
            getContact();
        }
    }

    /**
     * Opens the shared sheet and fills it with the device's phone contacts sorted by name; it is
     * skipped while that sheet is already expanded.
     */
    private void getContact()
    {
        if(bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
        {
            try {

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                search2.setQuery("",false);
                search2.clearFocus();
                // Sorted ascending by display name, so for a number shared by several contacts the
                // first name in that order is the one kept.
                String sortOrder    = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";
                Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null,sortOrder);
                contacts = new ArrayList<>();
                if (phones != null)
                {
                    try {
                        Set<String> stringSet = new HashSet<>();
                        int contactNumberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER);
                        int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        int numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        while (phones.moveToNext())
                        {
                            String normalizedNumber = phones.getString(contactNumberIndex);
                            if (stringSet.add(normalizedNumber))//because number may be repeated, for avoiding this we need this check
                            {
                                String name = phones.getString(nameIndex);
                                String contact_number = phones.getString(numberIndex);
                                name.split(" ");
                                // The avatar letter is the name's first character, and the "+91"
                                // text is removed from the listed number.
                                profile = name.substring(0, 1);
                                phoneNumber = contact_number.replace("+91","");
                                Log.e("nsnsns", phoneNumber);
                                contacts.add(new Contacts(name,phoneNumber,profile));
                            }
                        }
                    } finally {
                        // The cursor is closed in finally even if reading a row throws.
                        phones.close();
                    }
                }
                contactsAdapter = new ContactsAdapter(contacts, getActivity());
                recyclerView.setAdapter(contactsAdapter);
                Log.e("nsnsns", String.valueOf(contactsAdapter.getCount()));
                // The tapped number loses every non-alphanumeric character. If 10 or more
                // characters remain, the last 10 are kept, so a 12-character result loses its
                // first two; shorter numbers are ignored. Both branches fill the form, close the
                // sheet and call createReuest_Id.
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                        // selectedstatename briefly holds the contact's name; it is read again
                        // from statech before any request uses it.
                        selectedstatename = contacts.get(position).getName();
                        selected_contact_number = contacts.get(position).getNumber();
                        selected_contact_number = selected_contact_number.replaceAll("[^a-zA-Z0-9]", "");
                        Log.e("contact", selected_contact_number);
                        if (selected_contact_number.length() >= 10) {
                            if (selected_contact_number.length() > 10) {
                                selected_contact_number = selected_contact_number.substring(selected_contact_number.length() - 10);
                                selected_profile = contacts.get(position).getImage();
                                recharge_ph_number.setText(selected_contact_number);
                                Customer_Name.setText(selectedstatename);
                                profile_txt.setText(selected_profile);
                                member_name = Customer_Name.getText().toString();
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                createReuest_Id();
                            } else {
                                selected_profile = contacts.get(position).getImage();
                                recharge_ph_number.setText(selected_contact_number);
                                Customer_Name.setText(selectedstatename);
                                profile_txt.setText(selected_profile);
                                member_name = Customer_Name.getText().toString();
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                search2.clearFocus();
                                createReuest_Id();
                            }
                        }
                    }
                });
                phones.close();
                // When the contacts list is empty and the query is exactly 10 digits, a "New
                // Number" entry for it is added after filtering.
                search2.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s)
                    {
                        contactsAdapter.filter(s);
                        if(contacts.isEmpty())
                        {
                            if(TextUtils.isDigitsOnly(s))
                            {
                                if(s.length() == 10)
                                {
                                    contacts.add(new Contacts("New Number",s,"N"));
                                }
                            }
                        }
                        return false;
                    }
                });

            } catch (Exception ex) {
                // Any failure while loading contacts is only logged, and the sheet stays expanded.
                Log.e("Exception", String.valueOf(ex));
            }
        }
    }

    /**
     * Receives a result string: "28" restarts at First, clearing activities above it, and "130"
     * resets the form through pre_initialization; other strings do nothing.
     */
    @Override
    public void callback(String s) {
        if (s.matches("28"))
        {
            Intent intent = new Intent(getActivity(), First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (s.matches("130"))
        {
            pre_initialization();
        }
    }

    /**
     * Collapses at most one sheet per call, the plans sheet first, and does nothing when neither
     * is expanded.
     */
    public void collapseBottomSheet()
    {
        if (bottomSheetBehavior1.getState() == BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheetBehavior1.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Falls back to a new unattached View when the fragment has no root yet, and also clears focus
     * from the plan search box.
     */
    public void hideKeyboard()
    {
        View view = getView();
        if (view == null) {
            view = new View(getActivity());
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        search.clearFocus();
    }

    /**
     * Hides the keyboard using the given view's window token.
     */
    public void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void updateView(Bundle bundle) {
    }
}
