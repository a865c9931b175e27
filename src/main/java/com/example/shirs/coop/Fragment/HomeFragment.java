/*
 * Builds and runs the member home dashboard. onCreateView inflates the layout, reads the member id
 * and auth values from the "userLoggedIn" preferences, binds every widget and click handler, then
 * starts the banner download and its five-second rotation. Each onResume starts three requests at
 * once: the dashboard details through Retrofit in update, the bill categories and the recent and
 * scheduled transfers through Volley; their callbacks fill the account lists, adapters, KYC card
 * and balance display. Every request carries the same four headers built from memberID,
 * Sparkpasscode, SparkpasscodeType and Token. The esignstatus and status fields set by update gate
 * most entry points, and balance visibility is steered by the "showflag", "Hasflag" and
 * "showbalance" preference keys shared by the tap handlers, getListenermethod and update.
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.BillTransactionActivity;
import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.ConfirmPasscodeActivity;
import com.example.shirs.coop.ActivityPackage.FdChartWebviewActivity;
import com.example.shirs.coop.ActivityPackage.FdsdkActivity;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.ActivityPackage.KYCpleasecompleActivity;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.ActivityPackage.PhoneUnlockActivity;
import com.example.shirs.coop.ActivityPackage.RdSdkActivity;
import com.example.shirs.coop.ActivityPackage.SavingActivtiy;
import com.example.shirs.coop.ActivityPackage.TransferSdkActivity;
import com.example.shirs.coop.Adapter.CategoriesAdapter;
import com.example.shirs.coop.Adapter.FdAdapter1;
import com.example.shirs.coop.Adapter.RdAdapter;
import com.example.shirs.coop.Adapter.RecentListAdapter;
import com.example.shirs.coop.Adapter.ScheduleListAdapter;
import com.example.shirs.coop.Adapter.SliderPagerAdapter;
import com.example.shirs.coop.Finbus.Activtiy.FinBusDashBoardActivity;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.BannerResponse;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.BillCategories;
import com.example.shirs.coop.Model.BillUtility;
import com.example.shirs.coop.Model.DashBoardDetail;
import com.example.shirs.coop.Model.FdAccounts;
import com.example.shirs.coop.Model.FdArray;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.RdAccounts;
import com.example.shirs.coop.Model.RdArray;
import com.example.shirs.coop.Model.RecentList;
import com.example.shirs.coop.Model.RecentTransactionList;
import com.example.shirs.coop.Model.ScheduleList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment implements ShowListenerResponse {
    /**
     * Static, so one value is shared by every HomeFragment instance; update and getKycColor set it
     * and commit it to the "kycflag" preference, and getBillCategories reads that preference back
     * into it for each biller.
     */
    static Boolean kycflag = true;
    /**
     * Static and public; the bill-transactions tap sets it to false just before opening
     * BillTransactionActivity.
     */
    public static Boolean transaction = false;
    public String memberID;
    public String sharebal;
    public String shareno;
    public String savingsbal;
    ImageView fdImage;
    SliderPagerAdapter sliderPagerAdapter;
    private TextView[] dots;
    TextView savingsBalance;
    TextView shareNo;
    TextView shareBalance;
    ArrayList<String> slider_image_list;
    /**
     * Index of the banner the slider shows; the timer in getHandler advances it and onPageSelected
     * overwrites it when the user swipes, so the rotation continues from the page the user chose.
     */
    int page_position = 0;
    /**
     * Count of KYC documents getKycColor found verified; onResume zeroes it so each dashboard
     * reply counts from scratch. For example two verified documents give the label "-2/5 documents
     * approved".
     */
    int kycval = 0;
    private String name;
    private String mobileNo;
    private String savingsaccno;
    private ArrayList<FdAccounts> fdaccountlist;
    private ArrayList<RdAccounts> rdAccountlist;
    private ArrayList<RecentList> recentLists;
    private ArrayList<ScheduleList> scheduleLists;
    private ArrayList<RecentTransactionList> transactionLists;
    private FdAdapter1 fdAdapter1;
    private RdAdapter fdAdapter2;
    private RecentListAdapter recentAdapter;
    private ScheduleListAdapter scheduleListAdapter;
    private Basesalertdialog alertdialogs;
    private SharedPreferences sharedPref;
    private SharedPreferences sharedPref1;
    private SharedPreferences sharedPref1_fd;
    private SharedPreferences sharedPref1_rd;
    private SharedPreferences sharedPref2;
    private SharedPreferences sharedpref_intro;
    private Button loadbtn;
    private Button transferbtn;
    private Button gotokycfail;
    private Button gotoonedocfail;
    private SharedPreferences.Editor editer, fd_editor, rd_editor;
    /**
     * Set to 1 while the update request is in flight and back to 0 once it answers or fails.
     */
    private int flag = 0;
    private TextView accname, phonenum, savingaccno, aysh_shares,aadhardescTv;
    private TextView sharesaccnum;
    private TextView shareDate;
    private RecyclerView fdcycle, rdrecycle;
    private LinearLayout kycpendingcard;
    private LinearLayout kycpogresscard;
    private LinearLayout mSavingLAyout;
    private LinearLayout ll_dots;
    private LinearLayout broadband;
    private LinearLayout electricity;
    private LinearLayout Mobile_next;
    private LinearLayout schedule_layout;
    private String emailId;
    private String referencecode;
    private ViewPager vp_slider;
    private TextView opennewfd,opennewRdTv;
    private LinearLayout fdimagelayout;
    private Boolean share_certificate;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String Token;
    private ArrayList<BillCategories> items;
    private String Responsecode;
    private CategoriesAdapter mAdapter;
    private CardView cardview, cardview1;
    private TextView port_folio, fin_desc, spark_fd_desc, spark_rd_desc;
    private ImageView signimage;
    private TextView signdescTv;
    private TextView cash_back,cash_back_rd;
    private TextView bill_transactions;
    private String fDCashbackPercentage;
    private String rDCashbackPercentage;
    private ImageView photoimage;
    private TextView photodescTv;
    /**
     * Full KYC status from the dashboard reply. It starts empty, so until update succeeds every
     * gated click handler sends the user to KYCpleasecompleActivity.
     */
    private String status = "";
    private ImageView aadharimage;
    private ImageView aadharimage2;
    private TextView aadhardesc2Tv;
    private RelativeLayout relateivelayout;
    private TextView noofapproveTv,FdRatesTv,RdRatesTv;
    private String kycStatus;
    private Button kycbutton;
    private LinearLayout kycfailedcard;
    private LinearLayout kyconedocfailedcard;
    /**
     * Signature status from the dashboard reply; it must equal "Signature verified" exactly,
     * together with a verified status, before the deposit, load and transfer screens open.
     */
    private String esignstatus = "";
    private TextView pandescTv;
    private ImageView panimage;
    private TextView port_amount,click_here,click_here_rd;
    private LinearLayout recent_layout,empty_schedule_layout;
    private RecyclerView recent_recyclerview,schedule_recyclerview;
    private Timer timer;
    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager scheduleManager;
    private GridLayoutManager layoutManager;
    private String mobilenumber;
    private int id;
    private LinearLayout finbusLAyout, finbus_port_polio;
    private TextView finbus_title, finbus_desc1, finbus_desc2, finbus_desc3, finbus_desc4;
    private String port_folio_txt, aysh_shares_txt, port_polio_amount;
    private TextView sivings_desc, fd_percent, rd_percent;
    private String spark_fd_desc_text, spark_rd_desc_text, fd_percent_txt, rd_percent_txt;
    private String savings_desc, finbus_title_txt, finbus_desc1_txt, finbus_desc2_txt, finbus_desc3_txt, finbus_desc4_txt;
    private boolean FinbusActiveStatus, finbus_account_activation;
    private boolean PostPaidStatus, PrepaidStatus;
    /**
     * Today's date as dd-MM-yyyy, fixed when the fragment object is constructed; update compares
     * it with the "currentdate" preference to decide whether the MPin prompt may show.
     */
    private String Currentdate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    private String biller_status;
    private String biller_Name;
    private LinearLayout share_mail, share_mai;
    /**
     * Static and public, so other classes can read the email address from the last successful
     * dashboard reply.
     */
    public static String email_id;
    public static String mobile_nm;
    private String email;
    private String FdCashBackUrl;
    private String RdCashBakUrl;
    private RecyclerView recyclerView;
    private LinearLayout bil_layout;
    private OkHttpClient client;
    private String dateStr;
    private String shareaccnum;
    private String sharedate;

    private LinearLayout Rdimagelayout;
    private String FDIMAGE, RDIMAGE;
    private String FDStatusBarColour, RDStatusBarColour;
    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }
    private LinearLayout mainprofilelay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a Fragment must. Every widget below is
        // looked up on this view, except the name and member-id labels, which live in a separate
        // actionbar layout.
        final View view = inflater.inflate(R.layout.activity_main, container, false);

        alertdialogs = new Basesalertdialog(this);
        // Member data, auth values and balance-visibility flags all live in the private
        // "userLoggedIn" preferences; fd_editor, rd_editor and editer are all editors over this
        // same file.
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        sharedPref1_fd = getActivity().getSharedPreferences("FixedDeposit", Context.MODE_PRIVATE);
        fd_editor = sharedPref.edit();
        sharedPref1_rd = getActivity().getSharedPreferences("RecurringDeposit", Context.MODE_PRIVATE);
        rd_editor = sharedPref.edit();
        editer = sharedPref.edit();
        // Records that the member came from the home screen; commit writes it synchronously before
        // any later read.
        editer.putString("from", "home");
        editer.commit();
        // memberID defaults to an empty string, so Log.e below and the request URLs never receive
        // null; email defaults to null.
        memberID = sharedPref.getString("memberID","");
        email = sharedPref.getString("email",null);
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token = sharedPref.getString("Token","");

        Log.e("ddd", memberID);
        // A stored showflag is reset to "false" so the balance starts hidden each time the view is
        // built; update resets it again on every resume.
        String show = sharedPref.getString("showflag", null);
        if (!TextUtils.isEmpty(show)) {
            editer.putString("showflag", "false");
            editer.commit();
        }
        // A fresh list for every new view. getbanners only appends to it, so banners are not
        // duplicated when the view is rebuilt.
        slider_image_list = new ArrayList<>();
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate","")); //Set the Base Url based on State
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        sharesaccnum = (TextView) view.findViewById(R.id.share_number);
        kycpendingcard = (LinearLayout) view.findViewById(R.id.kycpendingcard);
        recent_layout = (LinearLayout) view.findViewById(R.id.recnt_layout);
        schedule_layout = (LinearLayout) view.findViewById(R.id.schedule_layout);
        empty_schedule_layout = (LinearLayout) view.findViewById(R.id.empty_schedule);
        kycfailedcard = (LinearLayout) view.findViewById(R.id.kycfailedcard);
        kycpogresscard = (LinearLayout) view.findViewById(R.id.kycprogresscard);
        kyconedocfailedcard = (LinearLayout) view.findViewById(R.id.kyconedocfailedcard);
        vp_slider = (ViewPager) view.findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
        Rdimagelayout = (LinearLayout) view.findViewById(R.id.Rdimagelayout);
        cardview = (CardView) view.findViewById(R.id.card_view);
        cardview1 = (CardView) view.findViewById(R.id.card_view1);
        signimage = (ImageView) view.findViewById(R.id.signimage);
        signdescTv = (TextView) view.findViewById(R.id.signdesc);
        cash_back = (TextView) view.findViewById(R.id.cash_back);
        click_here = (TextView) view.findViewById(R.id.click_here);
        click_here_rd = (TextView) view.findViewById(R.id.click_here_rd);
        cash_back_rd = (TextView) view.findViewById(R.id.cash_back_rd);
        sivings_desc = (TextView) view.findViewById(R.id.savings_desc);
        spark_fd_desc = (TextView) view.findViewById(R.id.spark_fd_desc);
        spark_rd_desc = (TextView) view.findViewById(R.id.spark_rd_desc);
        bill_transactions = (TextView) view.findViewById(R.id.transactions);
        port_folio = (TextView) view.findViewById(R.id.portfolio);
        fin_desc = (TextView) view.findViewById(R.id.fin_desc);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recent_recyclerview = (RecyclerView) view.findViewById(R.id.recent_recyclerview);
        schedule_recyclerview = (RecyclerView) view.findViewById(R.id.recycler_schedule);
        aysh_shares = (TextView) view.findViewById(R.id.aysh_shares);
        finbus_title = (TextView) view.findViewById(R.id.fin_title);   
        finbus_desc1 = (TextView) view.findViewById(R.id.finbus_desc1);
        finbus_desc2 = (TextView) view.findViewById(R.id.finbus_desc2);
        finbus_desc3 = (TextView) view.findViewById(R.id.fnbus_desc3);
        finbus_desc4 = (TextView) view.findViewById(R.id.finbus_desc4);
        finbusLAyout = (LinearLayout) view.findViewById(R.id.finbusLAyout);
        // The FinBus card opens its dashboard without any KYC check, unlike the deposit and
        // transfer entries below.
        finbusLAyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FinBusDashBoardActivity.class));
            }
        });

        bil_layout = (LinearLayout) view.findViewById(R.id.bil_layout);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Screen width in density-independent pixels: a 1080 pixel wide screen at density 3.0
        // gives 360 dp.
        float dpWidth  = outMetrics.widthPixels / density;
        int columns = Math.round(dpWidth/200);
        // The span count for the bill categories grid comes from BillUtility with 220 as its
        // argument. Because the grid scrolls horizontally, its spans are rows rather than columns.
        int value = BillUtility.calculateNoOfColumns(getActivity(), 220);
        layoutManager = new GridLayoutManager(getActivity(), value,GridLayoutManager.HORIZONTAL,false);

        // The recent and schedule lists each get their own horizontal manager, since one
        // LayoutManager can be attached to only one RecyclerView at a time.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scheduleManager = new LinearLayoutManager(getActivity());
        scheduleManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        photoimage = (ImageView) view.findViewById(R.id.photoimage);
        photodescTv = (TextView) view.findViewById(R.id.photodesc);
        panimage = (ImageView) view.findViewById(R.id.panimage);
        pandescTv = (TextView) view.findViewById(R.id.pandesc);
        aadharimage = (ImageView) view.findViewById(R.id.aadharimage);
        aadhardescTv = (TextView) view.findViewById(R.id.aadhardesc);
        aadharimage2 = (ImageView) view.findViewById(R.id.aadharimage2);
        aadhardesc2Tv = (TextView) view.findViewById(R.id.aadhardesc2);
        noofapproveTv = (TextView) view.findViewById(R.id.noofapprove);
        relateivelayout = (RelativeLayout) view.findViewById(R.id.relateivelayout);

        // Clears the static transaction flag before opening the bill transaction history.
        bill_transactions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transaction = false;
                Intent intent = new Intent(getActivity(), BillTransactionActivity.class);
                startActivity(intent);
            }
        });

        // Both cash-back links open whatever address the last dashboard reply gave; FdCashBackUrl
        // and RdCashBakUrl are filled in by update.
        click_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FdCashBackUrl)));
            }
        });

        click_here_rd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RdCashBakUrl)));
            }
        });


        // Toggles the per-document KYC detail panel and swaps the trailing arrow icon to match:
        // down while collapsed, up while expanded.
        noofapproveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relateivelayout.getVisibility() == View.VISIBLE) {
                    relateivelayout.setVisibility(View.GONE);
                    noofapproveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {
                    relateivelayout.setVisibility(View.VISIBLE);
                    noofapproveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_up_24px, 0);
                }
            }
        });


        // The RD image card and the open-RD label share one gate: RdSdkActivity opens only when
        // esignstatus is "Signature verified" and status, upper-cased with spaces removed, is
        // "KYCVERIFIED". So "Kyc Verified" passes but "KYC pending" does not; every other case
        // goes to KYCpleasecompleActivity.
        Rdimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.matches compares the whole string against a regular expression; these
                // literals contain no special characters, so it behaves as an exact comparison,
                // case included for esignstatus.
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), RdSdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });
        savingaccno = (TextView) view.findViewById(R.id.savingaccno);
        savingsBalance = (TextView) view.findViewById(R.id.savingbalnce);
        shareNo = (TextView) view.findViewById(R.id.share_no);
        opennewRdTv = (TextView) view.findViewById(R.id.opennewRd);
        opennewRdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), RdSdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });
        shareBalance = (TextView) view.findViewById(R.id.share_balance);
        shareDate = (TextView) view.findViewById(R.id.dates);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        // The fragment's toolbar becomes the activity's action bar, and its content is replaced by
        // the custom actionbar layout holding the member name and id labels.
        android.support.v7.app.ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        View mCustomView = mInflater.inflate(R.layout.actionbar, null);

        accname = (TextView) mCustomView.findViewById(R.id.accname);
        mainprofilelay = (LinearLayout) mCustomView.findViewById(R.id.mainprofilelay);
        // Tapping the profile block calls into the host activity, which must be a
        // BottomNavigationActivty or this cast throws ClassCastException.
        mainprofilelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ((BottomNavigationActivty)getActivity()).getResult();

            }
        });

        phonenum = (TextView) mCustomView.findViewById(R.id.phonenum);


        // Custom view display must be enabled, otherwise the action bar keeps showing its default
        // title instead of the inflated layout.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        gotoonedocfail = (Button) view.findViewById(R.id.gotoonedocfail);
        port_amount = (TextView) view.findViewById(R.id.port_amount);
        // The three KYC card buttons, this one and the two below, open KYCpleasecompleActivity
        // directly without checking any status.
        gotoonedocfail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KYCpleasecompleActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        kycbutton = (Button) view.findViewById(R.id.gotokyc);
        kycbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KYCpleasecompleActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        gotokycfail = (Button) view.findViewById(R.id.gotokycfail);
        gotokycfail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KYCpleasecompleActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        loadbtn = (Button) view.findViewById(R.id.loadbtn);
        // Load money sends the extra "Fdsdk" with value "home" to LoadWebHookActivity and is gated
        // the same way as the RD entry.
        loadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), LoadWebHookActivity.class);
                    intent.putExtra("Fdsdk", "home");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });
        // The transfer button, the recent and schedule sections and the empty-schedule placeholder
        // all open TransferSdkActivity behind the same signature-and-KYC gate.
        transferbtn = (Button) view.findViewById(R.id.transferbtn);
        transferbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), TransferSdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });

        recent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), TransferSdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });
        schedule_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), TransferSdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });
        empty_schedule_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), TransferSdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });



        mSavingLAyout = (LinearLayout) view.findViewById(R.id.savinglayout);
        // The savings card has no gate; it passes the account number and name from the last
        // dashboard reply, both still null until update succeeds.
        mSavingLAyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SavingActivtiy.class);
                intent.putExtra("Accountnum", savingsaccno);
                intent.putExtra("name", name);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            }
        });
        fdcycle = (RecyclerView) view.findViewById(R.id.fdrecycle);
        rdrecycle = (RecyclerView) view.findViewById(R.id.rdrecycle);
        opennewfd = (TextView) view.findViewById(R.id.opennew);
        // The open-new-FD label and the FD image card below both lead to FdsdkActivity behind the
        // signature-and-KYC gate.
        opennewfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), FdsdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }


            }
        });
        FdRatesTv = (TextView) view.findViewById(R.id.FdRates);
        // Both rate links reuse FdChartWebviewActivity and are told apart only by the "type"
        // extra: "FD" here, "RD" below.
        FdRatesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), FdChartWebviewActivity.class);
                intent.putExtra("type","FD");
                startActivity(intent);

            }
        });

        RdRatesTv = (TextView) view.findViewById(R.id.RdRates);
        RdRatesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), FdChartWebviewActivity.class);
                intent.putExtra("type","RD");
                startActivity(intent);

            }
        });
        fdimagelayout = (LinearLayout) view.findViewById(R.id.fdimagelayout);
        fdimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                    Intent intent = new Intent(getActivity(), FdsdkActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }else{
                    Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }

            }
        });



        share_mail = (LinearLayout) view.findViewById(R.id.share_mail);
        // Share-certificate row; update makes it visible only when the dashboard reply says the
        // member has a certificate.
        share_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendShareCertificate();
            }
        });
        // Tap-to-reveal for the savings balance. port_amount below and the FD and RD card clicks
        // built in update repeat exactly these steps, so a change here belongs in all four places.
        savingsBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First reveal ever: Hasflag is still false, so the balance is shown, the
                // hidebalance dialog appears once, and Hasflag is committed as true so that dialog
                // does not come back.
                Boolean flag1 = sharedPref.getBoolean("Hasflag", false);
                if (!flag1) {
                    getListenermethod();
                    alertdialogs.hidebalance(getActivity(), 1);
                    editer.putBoolean("Hasflag", true);
                    editer.commit();

                }
                // A non-empty showflag makes getListenermethod run again. On a first tap with
                // showflag "false", the earlier call already flipped it to "true", so this second
                // call only logs. With no showflag stored at all, it is seeded with "false" so the
                // next tap reveals.
                String check = sharedPref.getString("showflag", null);
                if (!TextUtils.isEmpty(check)) {

                    getListenermethod();

                } else {
                    editer.putString("showflag", "false");
                    editer.commit();
                }

            }
        });

        // Same reveal steps as the savings balance tap, triggered from the portfolio amount.
        port_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean flag1 = sharedPref.getBoolean("Hasflag", false);
                if (!flag1) {
                    getListenermethod();
                    alertdialogs.hidebalance(getActivity(), 1);
                    editer.putBoolean("Hasflag", true);
                    editer.commit();

                }
                String check = sharedPref.getString("showflag", null);
                if (!TextUtils.isEmpty(check)) {

                    getListenermethod();

                } else {
                    editer.putString("showflag", "false");
                    editer.commit();
                }

            }
        });

        // Banners load once per view, the dots start with the first page selected, and the
        // rotation timer starts last. With no banners yet the dot row is empty and nothing is
        // highlighted.
        getbanners();
        addBottomDots(0);
        getHandler();
        return view;
    }

    /**
     * Asks the server to email the share certificate. Code 300 reports a month without
     * transactions, and 403 shows the server's own text. Any other code shows the server error
     * message. A reply without "code" throws JSONException, which is swallowed after the dialog
     * has closed.
     */
    private void sendShareCertificate() {

        // The progress dialog is closed in both the response and the error listener, whichever
        // runs.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        // The member id travels as the query parameter "membarId", the same spelling logout uses.
        final String url = UrlConstant.BASE_URL + "sendShareCertificateToMail?membarId=" + memberID;
        Log.e("url", url);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    String responsecode = response.getString("code").toString();
                    Log.e("response", String.valueOf(response));
                    if (responsecode.equals("200")) {
                        Log.e("response", String.valueOf(response));
                        alertdialogs.customAlertDialog(getActivity(), "Share Certificate emailed", "Please check your email for the requested document.", 12, "Ok", "");
                    } else if (responsecode.equals("300")) {
                        alertdialogs.customAlertDialog(getActivity(), "No Statement emailed", "Current month dont have any transaction.", 12, "Ok", "");
                    }else if (responsecode.equals("403")) {
                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 8, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Volley errors split on connectivity: with a network available the failure is
                // reported as a server problem, without one as an internet problem.
                if (alertdialogs.isNetworkAvailable(getActivity())) {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        }) {
            // Auth headers for this request; the same four values go out on every request the
            // fragment makes, here alongside a form Content-Type.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };

        // Caching is off so a repeated tap always reaches the server. The retry policy allows a
        // single 20 second attempt with zero retries and a backoff multiplier of 1.0.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }

    private void getListenermethod() {
        // Nothing can be revealed until update has delivered a balance and built both deposit
        // adapters; a tap before that returns here without touching any preference.
        if (savingsbal == null || fdAdapter1 == null || fdAdapter2 == null) {
            return;
        }
        // With the persistent "showbalance" option off, the grey placeholder style set by update
        // is replaced by the balance in 23sp dark text on white.
        if (!sharedPref.getBoolean("showbalance", false)) {
            savingsBalance.setTextSize(23);
            savingsBalance.setTextColor(Color.parseColor("#474a4f"));
            savingsBalance.setBackgroundColor(Color.parseColor("#ffffff"));
            // The part after the first dot is drawn smaller: "1520.75" shows "1520" in normal
            // size, then a dot and "75" in small grey. A balance without a dot is shown as it is.
            if (savingsbal.contains(".")) {
                String[] parts = savingsbal.split("\\.");
                savingsBalance.setText(Html.fromHtml("<a><font>" + parts[0] + "</font>" + "." + "<font color='#474a4f'><small>" + parts[1] + "</small></font> </a>"));
            } else {
                savingsBalance.setText(savingsbal);
            }
        }

        String check = sharedPref.getString("showflag", null);
        if (!TextUtils.isEmpty(check)) {
            // showflag "false" flips to "true" and both deposit adapters are told their data
            // changed so they rebind; a value already "true" is left alone.
            if (sharedPref.getString("showflag", null).matches("false")) {
                Log.e("aaa", "false");
                editer.putString("showflag", "true");
                editer.commit();
                fdAdapter1.notifyDataSetChanged();
                fdAdapter2.notifyDataSetChanged();
            } else {
                Log.e("aaa", "true");
            }
        } else {
            // With no showflag stored, "mpinlater" is also written, which makes update skip the
            // MPin prompt from then on, and showflag starts as "false".
            editer.putString("mpinlater", "mpin");
            editer.putString("showflag", "false");
            editer.commit();
            fdAdapter1.notifyDataSetChanged();
            fdAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Getting the Bitmap from Url
     */

    public Bitmap getBitmapFromURL(String strURL) {
        // Blocking download on the calling thread; it must not run on the main thread, where
        // Android refuses network access.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream yields null when the bytes are not a decodable image, so a caller must
            // handle null both from here and from the IOException branch.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void getbanners() {
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate","")); //Get the Base Url Based on the State from shared preference

        // The OkHttp interceptor adds the four auth headers to every request made through this
        // client, so the Retrofit interface method needs no header parameters.
        final OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Request request = chain.request();
                        okhttp3.Request newrequest = request.newBuilder()
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .addHeader("SPARK_KEY_ID", memberID)
                                .addHeader("SPARK_KEY_PASSCODE",Sparkpasscode)
                                .addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType)
                                .addHeader("TOKEN", Token)

                                .build();
                        return chain.proceed(newrequest);
                    }
                }).build();

        // A new Retrofit instance is built for this single call against the current BASE_URL, with
        // Gson converting the reply into BannerResponse; GET_BANNERS takes the member id.
        Call<BannerResponse> call = new Retrofit.Builder()
                .client(client)
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class)
                .GET_BANNERS(memberID);
        // Retrofit delivers the callback on the Android main thread, so the slider and dots can be
        // changed directly.
        call.enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, retrofit2.Response<BannerResponse> response) {
                try {
                    // A null body, as on an HTTP error status, throws here and is swallowed by the
                    // catch below, leaving the slider empty.
                    if (response.body().getCode().equals("200")) {
                        ArrayList<BannerResponse> list1 = response.body().getArrayList();
                        Log.e("Aaa",String.valueOf(list1.size()));
                        for (int i = 0; i < list1.size(); i++) {
                            String imgURL = list1.get(i).getBannerURL();
                            // Entries with an empty URL or the literal text "null" are skipped, so
                            // the dot count equals the number of usable images.
                            if(!imgURL.isEmpty() && !imgURL.matches("null"))
                                slider_image_list.add(imgURL);
                        }


                        // The adapter receives the same list object the timer and addBottomDots
                        // read, so all three see the same size.
                        sliderPagerAdapter = new SliderPagerAdapter(getActivity(), slider_image_list);
                        Log.e("size",String.valueOf(slider_image_list.size()));
                        vp_slider.setAdapter(sliderPagerAdapter);
                        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // A swipe makes the chosen page the new page_position, so the
                                // timer continues from there, and the dots are redrawn around it;
                                // exceptions from the redraw are only logged.
                                if (position == slider_image_list.size()) {
                                    page_position = 0;
                                    vp_slider.setCurrentItem(position);
                                }
                                page_position = position;
                                try {
                                    addBottomDots(page_position);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }

                        });


                    }else if (response.body().getCode().equals("403")) {
                        alertdialogs.customAlertDialog(getActivity(), response.body().getTitle(), response.body().getMessage(), 8, "Ok", "");

                    }

                } catch (Exception e) {

                }


            }

            // Transport failures are ignored; the slider simply stays empty.
            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {

            }
        });

    }

    private void getHandler() {
        // The Handler is created here on the main thread, so update runs there even though the
        // Timer fires on its own background thread.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                // page_position counts from 0 up to the banner count and then wraps: with three
                // banners the ticks go 1, 2, 3, 0, 1 and so on, one step every five seconds.
                if (page_position == slider_image_list.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;

                }

                // Padding with clipToPadding off lets neighbouring banners show 40 pixels at each
                // side, with 16 pixels between pages; the page change itself is not animated.
                vp_slider.setClipToPadding(false);
                vp_slider.setPadding(40, 0, 40, 0);
                vp_slider.setCurrentItem(page_position, false);
                vp_slider.setPageMargin(16);
            }
        };

        timer = new Timer();
        // First tick after 100 ms, then every 5000 ms until onDestroyView cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 100, 5000);
    }

    /** The rotation stops with the view: a tick on a replaced home would find no activity. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }

    private void addBottomDots(int page_position) {
        try {

            // The dots are rebuilt from scratch on every call, one white bullet character per
            // banner, replacing whatever was in the row.
            dots = new TextView[slider_image_list.size()];
            ll_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView((BottomNavigationActivty) getActivity());
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(30);
                dots[i].setTextColor(Color.parseColor("#ffffff"));
                ll_dots.addView(dots[i]);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        // The selected dot turns orange. With no banners the array is empty and nothing is
        // highlighted; otherwise page_position must be below the banner count.
        if (dots.length > 0)
            dots[page_position].setTextColor(Color.parseColor("#f7931e"));
    }

    /**
     * Inflates the menu resource into the given Menu and reports it as handled.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater infiater = getActivity().getMenuInflater();
        infiater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.logout_menu: {

                // The logout request is only queued; the preference change and navigation below do
                // not wait for its answer.
                logout();

                // Removing only "isloggedin" ends the session locally while the other keys remain;
                // First then opens in a new task with the activities above it cleared.
                editer.remove("isloggedin");
                editer.commit();
                Intent intent = new Intent(getActivity(), First.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


                return true;
            }
            case R.id.profile_page: {

                // Profile opens a new BottomNavigationActivty on top of the current one.
                Intent intent = new Intent(getActivity(), BottomNavigationActivty.class);
                startActivity(intent);

                return true;
            }
            case R.id.contact_us_page:{

                Uri uri = Uri.parse("https://coop.example/contact-us/"); // missing 'http://' will cause crashed
                // The contact page opens in whichever app handles ACTION_VIEW for that address.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);


                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }


        }


    }
    private void logout() {
         UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));   //Set the Base Url Baed on State

        // Server-side logout using the current BASE_URL; the reply code lands in the shared
        // Responsecode field and transport errors are ignored.
        String url = UrlConstant.BASE_URL + "logout?membarId=" + memberID;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a 200 keeps its code in Responsecode; 300, 304 and every other code
                    // reset it to null. update also writes this field, so the value left depends
                    // on which reply came last.
                    Responsecode = response.getString("code").toString();
                    Log.e("hfhf", String.valueOf(response));

                    if (Responsecode.equals("200")) {

                    } else if (Responsecode.equals("300")) {
                        Responsecode = null;
                    } else if (Responsecode.equals("304")) {
                        Responsecode = null;
                    } else {
                        Responsecode = null;
                    }

                } catch (Exception e) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }

    @Override
    public void onResume() {
        super.onResume();
        // kycval must be zeroed before update, otherwise each resume would add the verified
        // documents again to the count shown in noofapproveTv.
        kycval = 0;
        // update goes first because it creates the recentLists and scheduleLists that
        // getScheduleAndRecentList appends to; the three replies may then arrive in any order,
        // each closing its own progress dialog.
        update();
        // Bill categories are re-read on every resume, which also refreshes the stored
        // "kycStatus".
        getBillCategories();
        getScheduleAndRecentList();
    }

    private void getScheduleAndRecentList() {
        // Non-cancelable, so the user waits until the reply or the error listener closes it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Fetching details. Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String url = UrlConstant.BASE_URL +
                "getScheduleAndTrnxHistory?" +
                "memberId=" + memberID;
        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null
                , new Response.Listener<JSONObject>() {

            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                dialog.cancel();

                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                        transactionLists = new ArrayList<>();
                        JSONArray jsonArray = response.getJSONArray("recentTransList");
                        JSONArray jsonArray1 = response.getJSONArray("scheduleList");
                        // An empty recent list hides the whole recent section; otherwise one entry
                        // per transfer is added with its beneficiary initials.
                        if(jsonArray.length() > 0){
                            recent_layout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Initials come from the first letter of each space-separated
                                // word: "Alpha Beta" gives "AB", and a blank name becomes
                                // "Beneficiary", giving "B".
                                String initials="";
                                String name = object.getString("BeneficiaryName");
                                if (name.isEmpty()) {
                                    name = "Beneficiary";
                                }
                                // Splitting on single spaces yields empty words wherever spaces
                                // repeat; those are skipped instead of calling charAt(0) on an
                                // empty string.
                                String arrOfStr[] = name.split(" ");
                                Log.e("arrOfStr", String.valueOf(arrOfStr));
                                for (int j = 0;j < arrOfStr.length; j++){
                                    if (!arrOfStr[j].isEmpty()) {
                                        initials += arrOfStr[j].charAt(0);
                                    }
                                    Log.e("arrOfStr",initials);

                                }

                                // Three or more initials are cut to the first two without
                                // upper-casing, so "alpha beta gamma" gives "ab"; two or fewer are
                                // upper-cased, so "alpha beta" gives "AB".
                                if(initials.length() > 2) {

                                    initials = initials.substring(0,2);

                                }else if(initials.length() <= 2){

                                    initials = initials.toUpperCase();

                                }
                                // recentLists was created empty by update on this resume, so the
                                // list holds only this reply's entries.
                                recentLists.add(new RecentList(initials,name));

                            }
                        }else{
                            recent_layout.setVisibility(View.GONE);
                        }

                        // With scheduled transfers the list shows and the empty placeholder hides;
                        // with none it is the reverse, and the placeholder still leads to the
                        // transfer screen.
                        if(jsonArray1.length() > 0){
                            schedule_layout.setVisibility(View.VISIBLE);
                            empty_schedule_layout.setVisibility(View.GONE);
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject object1 = jsonArray1.getJSONObject(j);
                                // The amount is read as an int, so the schedule row receives a
                                // whole number.
                                int amount = object1.getInt("Amount");
                                Log.e("amount", String.valueOf(amount));
                                String ToName = object1.getString("Name");
                                String nextPayoutDate = object1.getString("NextPayoutDate");
                                // dateStr is a field reused for every entry and reset here, so an
                                // entry without a payout date gets an empty string rather than the
                                // previous entry's date.
                                dateStr = "";
                                // Payout dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy.
                                if(!nextPayoutDate.isEmpty()){
                                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = null;
                                    try {
                                        date = inputFormat.parse(nextPayoutDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    } catch (java.text.ParseException e) {
                                        e.printStackTrace();
                                    }
                                    DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                                     dateStr = outputFormat.format(date);


                                }
                                scheduleLists.add(new ScheduleList(amount,ToName,dateStr));
                            }
                        }else{
                            schedule_layout.setVisibility(View.GONE);
                            empty_schedule_layout.setVisibility(View.VISIBLE);


                        }

                    } else if (responseCode.matches("300")) {

                        // Codes 300 and 506 get fixed messages, 403 uses the server's own Title
                        // and Message, and any other code gets the generic server error dialog.
                        alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");

                    }
                    else if (responseCode.matches("506")) {

                        alertdialogs.customAlertDialog(getActivity(), "BBPS server issues", "We seem to be facing issues contacting Bharat Bill Pay servers. Please try again after some time.", 224, "Ok", "");

                    } else if (responseCode.equals("403")) {
                        alertdialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                        responseCode = null;

                    } else {
                        alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        Log.e("JJ", "crash");
                    }

                    // The adapters are attached after the code check whatever the outcome, so on a
                    // non-200 reply both lists are bound empty.
                    recent_recyclerview.setLayoutManager(mLayoutManager);

                    // Tapping any recent or scheduled item passes through the same
                    // signature-and-KYC gate as the transfer button.
                    recentAdapter = new RecentListAdapter(getActivity(), recentLists, new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean isLongClick) {

                            if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                                Intent intent = new Intent(getActivity(), TransferSdkActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                            }else{
                                Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                            }


                        }
                    });
                    recent_recyclerview.setAdapter(recentAdapter);

                    schedule_recyclerview.setLayoutManager(scheduleManager);

                     scheduleListAdapter = new ScheduleListAdapter(getActivity(), scheduleLists, new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean isLongClick) {

                            if(esignstatus.matches("Signature verified") && status.toUpperCase().replace(" ","").matches("KYCVERIFIED")) {
                                Intent intent = new Intent(getActivity(), TransferSdkActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                            }else{
                                Intent intent = new Intent(getActivity(),KYCpleasecompleActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                            }


                        }
                    });
                    schedule_recyclerview.setAdapter(scheduleListAdapter);

                } catch (Exception e) {
                    Log.e("JJ", String.valueOf(e));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as the other Volley calls: the connectivity check picks the
                // server or the internet message.
                dialog.cancel();
                if (alertdialogs.isNetworkAvailable(getActivity())) {
                    Log.e("CRash", String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);

                }

            }
        })
        {
            // Unlike sendShareCertificate, these GET requests send the four auth headers without a
            // Content-Type header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    private void getBillCategories() {

        // Like the schedule request, this one shows its own non-cancelable progress dialog, closed
        // by the response or error listener.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Fetching details. Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        // No member id appears in this URL; the member is identified only through the headers.
        String url = UrlConstant.BASE_URL +
                "getPrepaidBillerCategoriesFromDb";
        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null
                , new Response.Listener<JSONObject>() {

            String responseCode;

            @Override
            public void onResponse(JSONObject response) {
                dialog.cancel();

                try {
                    responseCode = response.getString("code").toString();
                    Log.e("code", response.toString());
                    if (responseCode.equals("200")) {
                         // items is replaced on each successful reply, so categories from an
                         // earlier resume are dropped.
                         items = new ArrayList<>();
                        JSONObject jsonObject = response.getJSONObject("list");
                         // DocVerification is stored as "kycStatus" and handed to every category.
                         // update also writes "kycStatus", so the stored value is whichever of the
                         // two replies arrives last.
                         kycStatus = jsonObject.getString("DocVerification");
                        editer.putString("kycStatus",kycStatus);
                        editer.commit();

                        JSONArray jsonArray = jsonObject.getJSONArray("Response");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // id and biller_Name are fields overwritten on each entry; after the
                            // loop they hold the last category's values.
                            id = object.getInt("Id");
                            biller_Name = object.getString("Name");
                            // This local flag shadows the field of the same name and holds the
                            // icon resource chosen by getImages.
                            int flag = getImages(biller_Name);
                            // kycflag is re-read from the preference for every biller, taking
                            // whatever value getKycColor or update last committed.
                            kycflag = sharedPref.getBoolean("kycflag",false);
                            biller_status = object.getString("status");
                            items.add(new BillCategories(biller_Name,flag,id,biller_status,kycStatus,kycflag));

                        }

                        // The grid appears only with two or more categories; a single category or
                        // none hides the bill section. Nothing here makes bil_layout visible
                        // again, so once hidden it stays hidden for this view.
                        if (jsonArray.length() > 1) {
                            mAdapter = new CategoriesAdapter(getActivity(),items);
                            recyclerView.setAdapter(mAdapter);
                            recyclerView.setLayoutManager(layoutManager);
                        }
                        else{
                            bil_layout.setVisibility(View.GONE);
                        }

                    } else if (responseCode.matches("300")) {

                        alertdialogs.customAlertDialog(getActivity(), "No Deposit", "No deposit found", 10, "Done", "");

                    }
                    else if (responseCode.matches("506")) {

                        alertdialogs.customAlertDialog(getActivity(), "BBPS server issues", "We seem to be facing issues contacting Bharat Bill Pay servers. Please try again after some time.", 224, "Ok", "");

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
                dialog.cancel();
                if (alertdialogs.isNetworkAvailable(getActivity())) {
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID",memberID);
                headers.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1.0f));
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Maps a category name to its icon; both broadband kinds share one icon, and any name not
     * listed, including a difference only in case or spacing, falls back to the gas icon.
     */
    private int getImages(String status) {
        int img;
        switch (status) {
            case "Landline":
                img = R.mipmap.land_bill;
                break;
            case "Electricity":
                img = R.mipmap.elect_bill;
                break;
            case "Gas":
                img = R.mipmap.gas_bill;
                break;
            case "Water":
                img = R.mipmap.water_bill;
                break;
            case "Broadband Prepaid":
                img = R.mipmap.brodband_bill;
                break;
            case "Broadband Postpaid":
                img = R.mipmap.brodband_bill;
                break;
            case "DTH":
                img = R.mipmap.dth_bill;
                break;
            case "Postpaid":
                img = R.mipmap.mobile_bill;
                break;

            default:
                img = R.mipmap.gas_bill;
        }

        return img;
    }


    private void update() {
        // Every refresh starts with the balance hidden again, by resetting a stored showflag to
        // "false".
        String check = sharedPref.getString("showflag", null);
        if (!TextUtils.isEmpty(check)) {
            editer.putString("showflag", "false");
            editer.commit();
        }
        flag = 1;
        // Fresh lists for this refresh: FD and RD rows come from this reply, while recentLists and
        // scheduleLists are filled by getScheduleAndRecentList.
        fdaccountlist = new ArrayList<>();
        rdAccountlist = new ArrayList<>();
        recentLists = new ArrayList<>();
        scheduleLists = new ArrayList<>();


                // The client is kept in the client field; its interceptor adds the same four auth
                // headers as the one in getbanners.
                client = new OkHttpClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        okhttp3.Request request = chain.request();
                        okhttp3.Request newrequest = request.newBuilder()
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .addHeader("SPARK_KEY_ID", memberID)
                                .addHeader("SPARK_KEY_PASSCODE",Sparkpasscode)
                                .addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType)
                                .addHeader("TOKEN", Token)
                                .build();
                        return chain.proceed(newrequest);
                    }
                }).build();

        // A new Retrofit instance per refresh, built against the BASE_URL current at this moment;
        // GET_DETAILS takes the member id and Gson turns the reply into DashBoardDetail.
        Call<DashBoardDetail> call = new Retrofit.Builder()
                .client(client)
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class)
                .GET_DETAILS(memberID);
        // The dialog is made non-cancelable right after it is shown; onResponse and onFailure both
        // dismiss it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading.....");
        dialog.show();
        dialog.setCancelable(false);
        call.enqueue(new Callback<DashBoardDetail>() {
            @Override
            public void onResponse(Call<DashBoardDetail> call, retrofit2.Response<DashBoardDetail> response) {
                try {
                    // A null body, as on an HTTP error status, throws here and the catch at the
                    // end shows the generic server error dialog.
                    Responsecode = response.body().getCode();
                    FdCashBackUrl = response.body().getFdCashBackUrl();
                    RdCashBakUrl = response.body().getrdCashBackUrl();
                    Log.e("ssk", Responsecode);
                    Log.e("jaja", String.valueOf(response));
                    Log.e("Success", new Gson().toJson(response.body()));
                    // flag returns to 0 once a reply arrives, whatever its code.
                    flag = 0;
                    dialog.dismiss();

                    if (Responsecode.matches("200")) {

                        name = response.body().getName();
                        // The customer name is committed to preferences before being shown in the
                        // action bar.
                        editer.putString("Customer_Name", name);
                        editer.commit();
                        accname.setText(name);
                        mobileNo = response.body().getPhone();
                        // The second action bar label shows the member id, not the phone number
                        // held in mobileNo.
                        phonenum.setText("Member ID " + memberID);
                        savingsaccno = response.body().getReceiverAccNo();
                        // The share-certificate row shows only when the reply's flag is true.
                        share_certificate = response.body().getShareCertificate();
                        if (share_certificate.equals(true)) {
                            share_mail.setVisibility(View.VISIBLE);

                        } else {
                            share_mail.setVisibility(View.GONE);
                        }
                        fDCashbackPercentage = response.body().getFDCashbackPercentage();
                        rDCashbackPercentage = response.body().getRDCashbackPercentage();
                        FDIMAGE = response.body().getFDIMAGE();
                        // The FD and RD card images load through the target fields below, which
                        // set them as card backgrounds once they arrive.
                        Picasso.get().load(FDIMAGE).into(target);

                        RDIMAGE = response.body().getRDImage();
                        Picasso.get().load(RDIMAGE).into(target1);

                        // Status bar colours are only stored in preferences; this class does not
                        // apply them.
                        FDStatusBarColour = response.body().getFDStatusBarColour();
                        RDStatusBarColour = response.body().getRDStatusBarColour();
                        Log.e("statusbar",FDStatusBarColour + RDStatusBarColour);
                        editer.putString("FDStatusBarColour",FDStatusBarColour);
                        editer.putString("RDStatusBarColour",RDStatusBarColour);
                        editer.commit();

                        savings_desc = response.body().getSavings_desc();
                        spark_fd_desc_text = response.body().getSpark_fd_desc();
                        spark_rd_desc_text = response.body().getSpark_rd_desc();
                        port_folio_txt = response.body().getFinbus_desc();
                        aysh_shares_txt = response.body().getSpark_shares();
                        finbus_title_txt = response.body().getFinbus_title();
                        finbus_desc1_txt = response.body().getFinbus_desc1();
                        finbus_desc2_txt = response.body().getFinbus_desc2();
                        finbus_desc3_txt = response.body().getFinbus_desc3();
                        finbus_desc4_txt = response.body().getFinbus_desc4();
                        fd_percent_txt = response.body().getFd_percentage();
                        rd_percent_txt = response.body().getRd_percentage();
                        finbus_title.setText(finbus_title_txt);
                        finbus_desc1.setText(finbus_desc1_txt);
                        finbus_desc2.setText(finbus_desc2_txt);
                        finbus_desc3.setText(finbus_desc3_txt);
                        finbus_desc4.setText(finbus_desc4_txt);
                        aysh_shares.setText(aysh_shares_txt);
                        spark_rd_desc.setText(spark_rd_desc_text);
                        // A non-null savingsbal is one of the three conditions getListenermethod
                        // waits for; the other two are the adapters built at the end of this
                        // block.
                        savingsbal = response.body().getSavingsbal();
                        sivings_desc.setText(savings_desc);
                        spark_fd_desc.setText(spark_fd_desc_text);
                        cash_back.setText("You are eligible to get an annual cash back " + fDCashbackPercentage + " ,");
                        cash_back_rd.setText("You are eligible to get an annual cash back " + rDCashbackPercentage + " ,");
                        port_folio.setText(port_folio_txt);
                        fin_desc.setText(port_folio_txt);
                        referencecode = response.body().getReferenceCode();
                        FinbusActiveStatus = response.body().getFinbusActiveStatus();
                        finbus_account_activation = response.body().getIsFinBusAccountActivated();
                        emailId = response.body().getEmailId();
                        email_id = emailId;
                        // With "showbalance" on, the balance shows at once, decimals drawn small
                        // as in getListenermethod; otherwise a grey "TAP TO SHOW BALANCES"
                        // placeholder stays until a tap reveals it.
                        Boolean hasbalance = sharedPref.getBoolean("showbalance", false);

                        if (hasbalance) {

                            if (savingsbal.contains(".")) {
                                String[] parts = savingsbal.split("\\.");
                                savingsBalance.setText(Html.fromHtml("<a><font>" + parts[0] + "</font>" + "." + "<font color='#474a4f'><small>" + parts[1] + "</small></font> </a>"));
                            } else {
                                savingsBalance.setText(savingsbal);
                            }
                        } else {
                            savingsBalance.setText("TAP TO SHOW BALANCES");
                            savingsBalance.setTextSize(14);
                            savingsBalance.setTextColor(Color.parseColor("#aaadb2"));
                            savingsBalance.setBackgroundColor(Color.parseColor("#efefef"));
                        }

                        shareno = response.body().getShareno();

                        // MPin prompt rules: none when the reply reports an MPin, none once
                        // "mpinlater" is stored, otherwise only on the day first stored in
                        // "currentdate".
                        Boolean mpin = Boolean.valueOf(response.body().isMpinId());
                        if (mpin) {

                            dialog.dismiss();
                            Log.e("mpin", "aaaaaaaaaaaa");

                        } else {
                            String mpinlater = sharedPref.getString("mpinlater", null);
                            if (!TextUtils.isEmpty(mpinlater)) {
                                Log.e("mpin", "aaaaaaaa");


                            } else {


                                // With a stored date the prompt shows only when it equals today
                                // and the int "flag" preference is not 5; on any other day it does
                                // not show and the stored date is left unchanged. With no stored
                                // date, today is stored and the prompt shows.
                                String date = sharedPref.getString("currentdate", null);
                                if (!TextUtils.isEmpty(date)) {
                                    Integer flag = sharedPref.getInt("flag", 0);
                                    if (sharedPref.getString("currentdate", null).matches(Currentdate)) {

                                        if (flag != 5) {
                                            alertdialogbox();
                                        }
                                    }
                                } else {
                                    editer.putString("currentdate", Currentdate);
                                    editer.commit();
                                    alertdialogbox();


                                }
                            }

                            dialog.dismiss();
                        }
                        // kycflag starts true for this reply; only getKycColor can turn it false
                        // below.
                        kycflag = true;

                        // The signature status is also committed as "esign" for other screens to
                        // read.
                        esignstatus = response.body().getE_Signature();
                        editer.putString("esign",esignstatus);
                        editer.commit();

                        String SignatureRejectionDescription = response.body().getSignatureRejectionDescription();
                        String photoRejectionDescription = response.body().getPhotoRejectionDescription();
                        String panRejectionDescription = response.body().getPanRejectionDescription();
                        String aadharFrontRejectionDescription = response.body().getAadharFrontRejectionDescription();
                        String aadharBackRejectionDescription = response.body().getAadharBackRejectionDescription();
                        // Five document statuses drive the KYC card: the e-signature plus pan, the
                        // two aadhaar sides and the photo, each of the last four compared with
                        // "KYC verified".
                        status = response.body().getFullkycstatus();
                        String pan = response.body().getPan();
                        String adhaarFront = response.body().getAdhaarFront();
                        String adhaarBack = response.body().getAdhaarBack();
                        String photo = response.body().getPhoto();

                        // A fully verified overall status hides the failed-document card at once,
                        // though the per-document check below can show it again.
                        if (status.toUpperCase().replace(" ","").matches("KYCVERIFIED")){
                            editer.putString("kycStatus","KYCVERIFIED");
                            editer.commit();
                            kycflag = true;
                            kyconedocfailedcard.setVisibility(View.GONE);
                        }

                        // All five documents verified also counts as KYC verified. Otherwise the
                        // card lists each rejection reason, and getKycColor marks each document
                        // from its upper-cased, space-free status, for example "Signature
                        // verified" becoming "SIGNATUREVERIFIED".
                        if (esignstatus.matches("Signature verified") && pan.matches("KYC verified") && adhaarFront.matches("KYC verified")
                                && adhaarBack.matches("KYC verified") && photo.matches("KYC verified")) {
                            kycflag = true;
                            editer.putString("kycStatus","KYCVERIFIED");
                            editer.commit();
                            Log.e("status",status);
                            kyconedocfailedcard.setVisibility(View.GONE);
                        } else {

                            // In the not-fully-verified case the raw overall status string is
                            // stored as "kycStatus".
                            Log.e("status",status);
                            editer.putString("kycStatus",status);
                            editer.commit();

                            kyconedocfailedcard.setVisibility(View.VISIBLE);
                            // A leading space separates each rejection reason from the status icon
                            // placed beside it by getKycColor.
                            signdescTv.setText(" " + SignatureRejectionDescription);
                            photodescTv.setText(" " + photoRejectionDescription);
                            pandescTv.setText(" " + panRejectionDescription);
                            aadhardescTv.setText(" " + aadharFrontRejectionDescription);
                            aadhardesc2Tv.setText(" " + aadharBackRejectionDescription);
                            getKycColor(esignstatus.toUpperCase().replace(" ", ""), signimage, signdescTv);
                            getKycColor(photo.toUpperCase().replace(" ", ""), photoimage, photodescTv);
                            getKycColor(pan.toUpperCase().replace(" ", ""), panimage, pandescTv);
                            getKycColor(adhaarFront.toUpperCase().replace(" ", ""), aadharimage, aadhardescTv);
                            getKycColor(adhaarBack.toUpperCase().replace(" ", ""), aadharimage2, aadhardesc2Tv);

                        }

                        sharebal = response.body().getSharebal();
                        shareaccnum = response.body().getShareAccountNo();
                        sharedate = response.body().getShareCreteDate();

                        // With deposits the FD list shows and is filled from the reply; the FD
                        // image card shows either way.
                        if (response.body().getFdCount() > 0) {

                            fdcycle.setVisibility(View.VISIBLE);
                            fdimagelayout.setVisibility(View.VISIBLE);

                            ArrayList<FdArray> list = response.body().getArrayList();
                            for (int i = 0; i < list.size(); i++) {
                                String fdaccno = list.get(i).getFdAccNo();
                                String fdamount = list.get(i).getFDAmount();
                                String fdrate = list.get(i).getInterestRate();
                                String fdmdate = list.get(i).getMaturityDate();
                                String fdfreq = list.get(i).getFrequencydescription();
                                Boolean flexible = list.get(i).isFlexible();

                                fdaccountlist.add(new FdAccounts(fdaccno, fdamount, fdrate, fdmdate, fdfreq,flexible));


                            }
                        } else {
                            fdcycle.setVisibility(View.GONE);
                            fdimagelayout.setVisibility(View.VISIBLE);
                            // Without FDs the cash-back card appears unless the percentage text is
                            // exactly "0.0"; "0" or "0.00" would still show it.
                            if (!fDCashbackPercentage.equals("0.0")) {
                                cardview.setVisibility(View.VISIBLE);
                            }


                            Log.e("aa", "null");

                        }

                        // RD handling mirrors FD; the open-new-RD label shows in both branches.
                        if (response.body().getRdCount() > 0) {
                            opennewRdTv.setVisibility(View.VISIBLE);
                            rdrecycle.setVisibility(View.VISIBLE);
                            Rdimagelayout.setVisibility(View.VISIBLE);

                            ArrayList<RdArray> list1 = response.body().getRdarrayList();
                            for (int i = 0; i < list1.size(); i++) {
                                String rdaccno = list1.get(i).getRdAccNo();
                                String rdamount = list1.get(i).getRDAmount();
                                String rdrate = list1.get(i).getInterestRate();
                                String rdmdate = list1.get(i).getMaturityDate();
                                Boolean flexible = list1.get(i).isFlexible();

                                // RD rows always carry the fixed frequency text "End of Term".
                                rdAccountlist.add(new RdAccounts(rdaccno, rdamount, rdrate, rdmdate, "End of Term",flexible));


                            }
                        } else {
                            opennewRdTv.setVisibility(View.VISIBLE);
                            rdrecycle.setVisibility(View.GONE);
                            Rdimagelayout.setVisibility(View.VISIBLE);
                            if (!rDCashbackPercentage.equals("0.0")) {
                                cardview1.setVisibility(View.VISIBLE);
                            }
                        }
                        // The account number is shown, and balance, email and reference code are
                        // committed together in one write.
                        savingaccno.setText(savingsaccno);
                        editer.putString("Balance", savingsbal);
                        editer.putString("email", emailId);
                        editer.putString("referencecode", referencecode);
                        editer.commit();

                        // The share count is shown rounded to a whole number: "12.0" shows 12 and
                        // "12.6" shows 13. A non-numeric value throws and lands in the catch at
                        // the end.
                        if(!shareno.isEmpty()){
                            shareNo.setText(String.valueOf(Math.round(Float.parseFloat(shareno))));
                        }else {
                            shareNo.setText(shareno);
                        }
                        shareBalance.setText(" " + sharebal);
                        sharesaccnum.setText(" " + shareaccnum);
                        // The share creation date is converted from yyyy-MM-dd to dd-MM-yyyy,
                        // shown and stored as "shareDate"; an empty value leaves the old text in
                        // place.
                        if(!sharedate.isEmpty()){
                            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = null;
                            try {
                                date = inputFormat.parse(sharedate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String dateStr = outputFormat.format(date);
                            shareDate.setText(dateStr);
                            editer.putString("shareDate",dateStr);
                            editer.commit();
                        }

                        // Both deposit adapters are rebuilt on every successful reply; once both
                        // exist, getListenermethod no longer returns early.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        fdcycle.setLayoutManager(layoutManager);
                        fdAdapter1 = new FdAdapter1(getActivity(), fdaccountlist, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                // Tapping an FD card scrolls it into view, then runs the same
                                // balance-reveal steps as the savings balance tap.
                                fdcycle.getLayoutManager().scrollToPosition(position);
                                Boolean flag1 = sharedPref.getBoolean("Hasflag", false);
                                if (!flag1) {

                                    getListenermethod();
                                    alertdialogs.hidebalance(getActivity(), 1);
                                    editer.putBoolean("Hasflag", true);
                                    editer.commit();

                                }
                                String check = sharedPref.getString("showflag", null);
                                if (!TextUtils.isEmpty(check)) {

                                    getListenermethod();

                                } else {
                                    editer.putString("showflag", "false");
                                    editer.commit();
                                }
                            }
                        });
                        fdcycle.setAdapter(fdAdapter1);
                        fdcycle.setClipToPadding(false);
                        // Right padding larger than left, with clipping off, lets part of the next
                        // card show at the edge.
                        fdcycle.setPadding(10, 0, 40, 0);

                        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        rdrecycle.setLayoutManager(layoutManager2);
                        // RD cards behave like FD cards: scroll to the tapped one, then run the
                        // balance-reveal steps.
                        fdAdapter2 = new RdAdapter(getActivity(), rdAccountlist, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                rdrecycle.getLayoutManager().scrollToPosition(position);
                                Boolean flag1 = sharedPref.getBoolean("Hasflag", false);
                                if (!flag1) {
                                    getListenermethod();
                                    alertdialogs.hidebalance(getActivity(), 1);
                                    editer.putBoolean("Hasflag", true);
                                    editer.commit();

                                }
                                String check = sharedPref.getString("showflag", null);
                                if (!TextUtils.isEmpty(check)) {

                                    getListenermethod();

                                } else {
                                    editer.putString("showflag", "false");
                                    editer.commit();
                                }
                            }
                        });
                        rdrecycle.setAdapter(fdAdapter2);
                        rdrecycle.setClipToPadding(false);
                        rdrecycle.setPadding(10, 0, 40, 0);
                    }

                    else if (Responsecode.matches("300")) {
                        // Code 300 and any code other than 200 and 403 show the generic server
                        // error; 403 shows the server's title and message.
                        alertdialogs.serverconnectionerrorshow(getActivity(),1);
                    } else if (Responsecode.equals("403")) {

                        Log.e("Sss", Responsecode);
                        alertdialogs.customAlertDialog(getActivity(), response.body().getTitle(), response.body().getMessage(), 8, "Ok", "");

                    }else {
                        alertdialogs.serverconnectionerrorshow(getActivity(),1);

                    }

                } catch (Exception e) {
                    // Any exception while applying the reply, such as a missing field or an
                    // unparsable number, ends in the generic server error dialog; views set before
                    // the throw keep their new values.
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);
                    Log.e("Sss", String.valueOf(e));
                }
            }


            @Override
            public void onFailure(Call<DashBoardDetail> call, Throwable t) {
                // On a transport failure the dialog closes, flag resets, and the message depends
                // on whether a network is available.
                dialog.dismiss();
                flag = 0;
                if (alertdialogs.isNetworkAvailable(getActivity())) {
                    alertdialogs.serverconnectionerrorshow(getActivity(),1);

                    Log.e("Sss", String.valueOf(t));

                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(),1);

                }


            }


        });
    }

    @Override
    public void callback(String status) {
        // A status of "8" returns to First in a new task with the activities above it cleared; any
        // other status is ignored. The 403 dialogs in sendShareCertificate, getbanners and update
        // are created with 8 as well.
        if (status.matches("8")) {
            Intent intent = new Intent(getActivity(), First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The MPin question cannot be dismissed without choosing one of its two buttons.
     */
    private void alertdialogbox() {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getActivity())
                .setTitle("Set MPin for quick access?")
                .setCancelable(false)
                .setMessage("You can set a 6-digit MPin to quickly login to Spark from this phone")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Declining opens a second, non-cancelable notice; only its ok button
                        // stores "mpinlater", which makes update stop prompting.
                        dialog.cancel();
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View view = inflater.inflate(R.layout.kyclater_dialog, null);
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int which) {

                                        // A fresh editor replaces the shared editer field from
                                        // here on; later writes in the class use this one.
                                        editer = sharedPref.edit();
                                        editer.putString("mpinlater", "mpin");
                                        editer.commit();
                                        dialog.cancel();

                                    }
                                });

                        builder.setView(view);
                        builder.show();

                    }
                })

                .setPositiveButton("Yes, set MPin", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Phones with a fingerprint go to PhoneUnlockActivity whatever
                        // "phoneUnlock" holds; others set a passcode in ConfirmPasscodeActivity,
                        // which receives the title text and value 2.
                        if (sharedPref.getBoolean("phonehasfingerprint", false)) {
                            if (sharedPref.getBoolean("phoneUnlock", false)) {
                                Intent intent = new Intent(getActivity(), PhoneUnlockActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), PhoneUnlockActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), ConfirmPasscodeActivity.class);
                            intent.putExtra("Title", "Set up Quick access");
                            intent.putExtra("value", 2);
                            startActivity(intent);
                        }

                        dialog.cancel();
                    }
                })

                .create();
        alertDialog.show();

    }

    /**
     * Marks one document's icon and message drawable from its normalised status, updates the
     * approval label and shows or hides the one-document-failed button. Missing or rejected
     * documents clear kycflag, verified ones raise kycval, and pending or unknown statuses only
     * get the pending icon.
     */
    public void getKycColor(String status, ImageView image, TextView message ) {    //if else for kyc status
        Log.e("aaa",status);
        // Missing and not-yet-signed documents clear kycflag without a commit here; the write at
        // the end covers it.
        if (status.matches("NOKYC") || status.matches("NOSIGNATURE")) {
            kycflag = false;
            image.setImageResource(R.drawable.ic_nothing_circle);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_notsubmitted_s, 0, 0, 0);

        } else if (status.matches("KYCREJECTED") || status.matches("SIGNATUREREJECTED")) {
            // The rejected branch commits kycflag at once, before the final write repeats it.
            kycflag = false;
            editer.putBoolean("kycflag",kycflag);
            editer.commit();
            image.setImageResource(R.drawable.ic_rejected_circle);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_rejected_s, 0, 0, 0);

        } else if (status.matches("KYCVERIFIED") || status.matches("SIGNATUREVERIFIED")) {
            // Both "KYCVERIFIED" and "SIGNATUREVERIFIED" count, so the signature joins the four
            // KYC documents toward the total of five.
            kycval = kycval + 1;
            image.setImageResource(R.drawable.ic_verified_circle);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_approved, 0, 0, 0);

        } else if (status.matches("PENDINGVERIFICATION")) {
            image.setImageResource(R.drawable.ic_pending_circle);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_pending_s, 0, 0, 0);


        } else {
            // Any status not listed above, including an empty one, is shown as pending.
            image.setImageResource(R.drawable.ic_pending_circle);
            message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kyc_pending_s, 0, 0, 0);

        }
        // The label is rewritten after each document, so after the fifth call it shows the final
        // count, for example "-3/5 documents approved".
        noofapproveTv.setText("-"+String.valueOf(kycval) + "/5 documents approved");

        // kycflag is never set back to true here, so one missing or rejected document keeps the
        // button visible through the rest of this reply's five calls.
        if (kycflag) {
            editer.putBoolean("kycflag",true);
            editer.commit();
            gotoonedocfail.setVisibility(View.GONE);


        } else {
            editer.putBoolean("kycflag",false);
            editer.commit();
            gotoonedocfail.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Holds whichever of the two card bitmaps loaded last.
     */
    private Bitmap bitmap1 = null;
    /**
     * Picasso keeps a Target only through a weak reference, so these are held in fields to survive
     * until the image arrives; a failed load leaves the card background unchanged.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            bitmap1 = bitmap;

            Log.e("aaa", bitmap.toString());
            // The loaded bitmap becomes the FD card's background, stretched to the layout's size.
            fdimagelayout.setBackground(new BitmapDrawable(bitmap));

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    /**
     * Same as target, but the bitmap becomes the RD card background.
     */
    private Target target1 = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            bitmap1 = bitmap;

            Log.e("aaa", bitmap.toString());
            Rdimagelayout.setBackground(new BitmapDrawable(bitmap));

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Loads FDIMAGE scaled and centre-cropped into a detached ImageView, then copies its drawable
     * onto the FD card background on success; errors are ignored.
     */
    private void loadFdImage() {
        final ImageView img = new ImageView(getActivity());
        Picasso.get().load(FDIMAGE).fit().centerCrop()
                .into(img, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("ffdf", "shshh");
                        fdimagelayout.setBackgroundDrawable(img.getDrawable());

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }
}
