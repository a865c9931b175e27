/*
 * Shows a member's FinBus dashboard: share details, carousels of fixed-deposit and
 * recurring-deposit accounts, and an auto-advancing banner slider, with links to open new
 * deposits, read terms and view rate charts. onCreate reads the login session from the
 * "userLoggedIn" preferences, wires the views, then starts two independent Retrofit calls. update
 * fills the share fields and both recycler views; getbanners fills slider_image_list for the
 * pager. The getHandler timer, addBottomDots and the pager's page listener all read
 * slider_image_list and share page_position. Card taps drive a balance-visibility flag kept in
 * preferences through getListenermethod, and callback reacts to a dialog result by restarting at
 * the First screen.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Adapter.SliderPagerAdapter;
import com.example.shirs.coop.Finbus.Adapter.FinBusFdAdapter;
import com.example.shirs.coop.Finbus.Adapter.FinBusRdAdapter;
import com.example.shirs.coop.Finbus.Model.FinBusDashBoardDetail;
import com.example.shirs.coop.Finbus.Model.FinBusFdAccounts;
import com.example.shirs.coop.Finbus.Model.FinBusFdArray;
import com.example.shirs.coop.Finbus.Model.FinBusRdAccount;
import com.example.shirs.coop.Finbus.Model.FinBusRdArray;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.BannerResponse;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ShowListenerResponse so the Basesalertdialog built with this activity can report back
 * through callback with a string identifier.
 */
public class FinBusDashBoardActivity extends AppCompatActivity implements ShowListenerResponse {
    private RecyclerView fdcycle;
    private RecyclerView rdcycle;
    private TextView shareNo, shareBalance, shareDate, opennewfd, opennewrd, terms, terms_rd, sharesaccnum, FdRatesTv, RdRatesTv;
    /**
     * Raw share values copied from the dashboard response; they are set only when the response
     * code is "200".
     */
    private String shareno, sharebal, shareaccnum, sharedate;
    private ArrayList<FinBusFdAccounts> fdaccountlist;
    private ArrayList<FinBusRdAccount> rdaccountlist;
    private FinBusFdAdapter fdAdapter1;
    private FinBusRdAdapter fdAdapter2;
    /**
     * sharedPref holds the login session and the balance flags; editer writes only to that file.
     */
    private SharedPreferences sharedPref, sharedPref1;
    private SharedPreferences.Editor editer;
    /**
     * Session values read once in onCreate from "userLoggedIn" and sent as request headers by both
     * API calls; a missing key becomes an empty string.
     */
    String memberID, Sparkpasscode, SparkpasscodeType, Token;
    private TextView fd_rates, rd_rates;
    private SliderPagerAdapter sliderPagerAdapter;
    private ViewPager vp_slider;
    private LinearLayout ll_dots, fdimagelayout, rdimagelayout;
    /**
     * One TextView per banner, rebuilt by addBottomDots each time the page changes.
     */
    private TextView[] dots;
    ArrayList<String> slider_image_list;
    private Basesalertdialog alertdialogs;
    private String Responsecode;
    private int flag = 0, maximum_interest_rate;
    private Timer timer;
    /**
     * Index of the banner page the timer shows next; written by both the timer runnable and the
     * page-selected listener, and both run on the main thread.
     */
    int page_position = 0;
    private String sh, name;
    private LinearLayout link;
    /**
     * Null until the first successful dashboard response, so the empty-FD placeholder does nothing
     * when tapped before then.
     */
    private Boolean finbus_fd_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fin_bus_dash_board);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        sharedPref1 = getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        editer = sharedPref.edit();
        // Sets the base URL from the stored "urlstate" before update and getbanners build their
        // Retrofit clients from UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        alertdialogs = new Basesalertdialog(this);
        //reset the balance visibility flag
        String bal = sharedPref.getString("showflag", null);
        // Any stored value is forced back to "false", so the flag starts hidden each time this
        // screen is created; a missing key stays missing.
        if (!TextUtils.isEmpty(bal)) {
            editer.putString("showflag", "false");
            editer.commit();
        }
        //for showing toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("           FinBus");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        slider_image_list = new ArrayList<>();
        sharesaccnum = findViewById(R.id.share_number);
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        shareBalance = (TextView) findViewById(R.id.share_balance);
        shareDate = (TextView) findViewById(R.id.dates);
        opennewfd = (TextView) findViewById(R.id.opennew);
        opennewrd = (TextView) findViewById(R.id.opennew_rd);
        terms = (TextView) findViewById(R.id.terms);
        terms_rd = (TextView) findViewById(R.id.terms_rd);
        // Opens FinBusRdTCactivity with a slide-in from the right; the FD terms link below does
        // the same for FinbusFDTermsActivity.
        terms_rd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FinBusDashBoardActivity.this, FinBusRdTCactivity.class);
                FinBusDashBoardActivity.this.startActivity(i);
                FinBusDashBoardActivity.this.overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FinBusDashBoardActivity.this, FinbusFDTermsActivity.class);
                FinBusDashBoardActivity.this.startActivity(i);
                FinBusDashBoardActivity.this.overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
            }
        });
        shareNo = (TextView) findViewById(R.id.share_no);
        fd_rates = findViewById(R.id.finbus_fd_rate);
        // update and getbanners only enqueue requests; their callbacks run later on the main
        // thread, after onCreate has found fdcycle, rdcycle and the placeholder layouts they use.
        // addBottomDots(0) runs while slider_image_list is still empty, so it only clears the dot
        // row.
        update();
        getbanners();
        addBottomDots(0);
        // Starts the slider timer now; until banners arrive the list size is 0, so page_position
        // stays at 0 on each tick.
        getHandler();
        fdcycle = (RecyclerView) findViewById(R.id.fdrecycle);
        rdcycle = (RecyclerView) findViewById(R.id.rdrecycle);
        // Opens the FD creation screen; the dashboard response hides this link when the FinBus FD
        // status is false.
        opennewfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FinBusDashBoardActivity.this, CreateFinBusFdActivityNEw.class);
                FinBusDashBoardActivity.this.startActivity(i);
                FinBusDashBoardActivity.this.overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
            }
        });
        FdRatesTv = findViewById(R.id.FdRates);
        RdRatesTv = findViewById(R.id.Rd_Rates);
        // Both rate links open the same chart web view, told apart only by the "type" extra, "RD"
        // or "FD".
        RdRatesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FinBusDashBoardActivity.this, FinBUSFdChartWebViewActivity.class);
                i.putExtra("type", "RD");
                startActivity(i);
            }
        });
        FdRatesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FinBusDashBoardActivity.this, FinBUSFdChartWebViewActivity.class);
                i.putExtra("type", "FD");
                startActivity(i);
            }
        });
        fdimagelayout = findViewById(R.id.fdimagelayout);
        rdimagelayout = findViewById(R.id.rdimagelayout);
        Log.e("agaga", String.valueOf(finbus_fd_status));
        fdimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boolean.TRUE.equals covers both the null state before the response and false, so
                // the placeholder opens FD creation only when the server reported FDs as active.
                if (Boolean.TRUE.equals(finbus_fd_status)) {
                    Log.e("agaga", String.valueOf(finbus_fd_status));
                    Intent i = new Intent(FinBusDashBoardActivity.this, CreateFinBusFdActivityNEw.class);
                    FinBusDashBoardActivity.this.startActivity(i);
                    FinBusDashBoardActivity.this.overridePendingTransition(R.anim.slide_from_right,
                            R.anim.slide_to_left);
                }
            }
        });
        // Opens the RD screen from the RD placeholder; the dashboard response turns off
        // clickability on this layout when there are no RD accounts.
        rdimagelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FinBusDashBoardActivity.this, FinBusRdViewActivity.class);
                FinBusDashBoardActivity.this.startActivity(i);
                FinBusDashBoardActivity.this.overridePendingTransition(R.anim.slide_from_right,
                        R.anim.slide_to_left);
            }
        });
    }

    //update Api
    private void update() {
        // Repeats the reset done in onCreate: a stored flag of any value becomes "false".
        String bal = sharedPref.getString("showflag", null);
        if (!TextUtils.isEmpty(bal)) {
            editer.putString("showflag", "false");
            editer.commit();
        }
        // Fresh lists on every call, so cards from an earlier response are not kept; the adapters
        // built in the callback wrap these lists.
        fdaccountlist = new ArrayList<>();
        rdaccountlist = new ArrayList<>();
        // Adds the form content type and the four session headers to every request made through
        // this client; the interceptor reads the fields when each request is sent.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("SPARK_KEY_ID", memberID)
                        .addHeader("SPARK_KEY_PASSCODE", Sparkpasscode)
                        .addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType)
                        .addHeader("TOKEN", Token)
                        .build();
                return chain.proceed(request);
            }
        }).build();
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<FinBusDashBoardDetail> call = api.GET_FinBUSDashBoardDetail(memberID);
        // The dialog cannot be cancelled, so the screen stays blocked until onResponse or
        // onFailure dismisses it.
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(FinBusDashBoardActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<FinBusDashBoardDetail>() {
            @Override
            public void onResponse(Call<FinBusDashBoardDetail> call, Response<FinBusDashBoardDetail> response) {
                try {
                    // For a non-2xx HTTP status Retrofit gives a null body, so this line throws
                    // and the catch below shows the server error dialog; the same catch covers any
                    // other exception in this callback.
                    Responsecode = response.body().getCode();
                    Log.e("sjjsj", Responsecode);
                    Log.e("Success", new Gson().toJson(response.body()));
                    flag = 0;
                    progressDialog.dismiss();
                    // matches treats its argument as a regular expression; for plain digits such
                    // as "200" it behaves like equals.
                    if (Responsecode.matches("200")) {
                        shareno = response.body().getShareno();
                        sharebal = response.body().getSharebal();
                        shareaccnum = response.body().getShareAccountNo();
                        sharedate = response.body().getShareCreteDate();
                        finbus_fd_status = response.body().getFinbusFDActiveStatus();
                        // Shows or hides the open-new-FD link from the server's FD status;
                        // INVISIBLE keeps the link's space in the layout.
                        if (finbus_fd_status) {
                            opennewfd.setVisibility(View.VISIBLE);
                        } else {
                            opennewfd.setVisibility(View.INVISIBLE);
                        }
                        Log.e("finbus", String.valueOf(finbus_fd_status));
                        //fdcount
                        int fdcount = response.body().getFdCount();
                        //sharedate
                        Log.e("sshh", String.valueOf(shareDate));
                        // A positive count shows the FD carousel and hides the empty placeholder;
                        // each returned FD is copied into fdaccountlist as account number, amount,
                        // rate, maturity date and frequency description.
                        if (fdcount > 0) {
                            fdcycle.setVisibility(View.VISIBLE);
                            fdimagelayout.setVisibility(View.GONE);
                            ArrayList<FinBusFdArray> arraylist = response.body().getArrayList();
                            Log.e("aaklla", String.valueOf(arraylist.size()));
                            for (int i = 0; i < arraylist.size(); i++) {
                                String accountno = arraylist.get(i).getFdAccNo();
                                Log.e("sshh", String.valueOf(arraylist.get(i).getFdAccNo()));
                                String amt = arraylist.get(i).getFDAmount();
                                String rate = arraylist.get(i).getInterestRate();
                                String date = arraylist.get(i).getMaturityDate();
                                String frequent = arraylist.get(i).getFrequencydescription();
                                fdaccountlist.add(new FinBusFdAccounts(accountno, amt, rate, date, frequent));
                            }
                        } else {
                            fdcycle.setVisibility(View.GONE);
                            fdimagelayout.setVisibility(View.VISIBLE);
                            Log.e("hdhh", "null");
                        }
                        // The RD side works the same way, copying account number, amount, rate,
                        // maturity date and the flexible flag into rdaccountlist.
                        int rdtotalcount = response.body().getRdCount();
                        if (rdtotalcount > 0) {
                            //rdtotalcount
                            rdcycle.setVisibility(View.VISIBLE);
                            rdimagelayout.setVisibility(View.GONE);
                            ArrayList<FinBusRdArray> arraylist_rd = response.body().getArrayList_rd();
                            for (int i = 0; i < arraylist_rd.size(); i++) {
                                String rdaccno = arraylist_rd.get(i).getRdAccNo();
                                String rdamount = arraylist_rd.get(i).getRDAmount();
                                String interstrate = arraylist_rd.get(i).getInterestRate();
                                String date = arraylist_rd.get(i).getMaturityDate();
                                Boolean isflexible = arraylist_rd.get(i).isFlexible();
                                rdaccountlist.add(new FinBusRdAccount(rdaccno, rdamount,
                                        interstrate, date, isflexible));
                            }
                        } else {
                            //setdefaultscreen
                            rdcycle.setVisibility(View.GONE);
                            // Turns off clicks on the RD placeholder while there are no RD
                            // accounts, so taps on it no longer reach the listener set in
                            // onCreate.
                            rdimagelayout.setClickable(false);
                            rdimagelayout.setVisibility(View.VISIBLE);
                        }
                        // The share count arrives as text that may carry a fraction; it is parsed
                        // as a float and rounded to the nearest whole number, so "12.6" shows as
                        // 13 and "12.4" as 12.
                        float number = Float.parseFloat(shareno);
                        shareNo.setText(String.valueOf(Math.round(number)));
                        shareBalance.setText(" " + sharebal);
                        sharesaccnum.setText(" " + shareaccnum);
                        // Reformats the share creation date from year-month-day order to
                        // day-month-year for display, and stores the reformatted text under
                        // "shareDate" in "userLoggedIn".
                        if (!sharedate.isEmpty()) {
                            //Format from api
                            SimpleDateFormat formatfrom = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = null;
                            // Both ParseException types are caught; android.net.ParseException is
                            // the imported one, so the java.text one has to be written out in
                            // full.
                            try {
                                date = formatfrom.parse(sharedate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                            //need to format
                            formatfrom = new
                                    SimpleDateFormat("dd-MM-yyyy");
                            String shareformatdate = formatfrom.format(date);
                            shareDate.setText(shareformatdate);
                            //saving in sharedpref
                            editer.putString("shareDate", shareformatdate);
                            editer.commit();
                        }
                        // Horizontal layout managers make each account list a sideways-scrolling
                        // carousel.
                        LinearLayoutManager llm1 = new LinearLayoutManager(FinBusDashBoardActivity.this,
                                LinearLayoutManager.HORIZONTAL, false);
                        fdcycle.setLayoutManager(llm1);
                        fdAdapter1 = new FinBusFdAdapter(FinBusDashBoardActivity.this, fdaccountlist, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                fdcycle.getLayoutManager().scrollToPosition(position);
                                //check for add login
                                //happens only once
                                Boolean addlogin = sharedPref.getBoolean("Hasflag", false);
                                if (!addlogin) {
                                    getListenermethod();
                                    alertdialogs.hidebalance(FinBusDashBoardActivity.this, 1);
                                    editer.putBoolean("Hasflag", true);
                                    editer.commit();
                                }
                                // After the first tap, a stored flag sends each tap to
                                // getListenermethod, which turns "false" into "true" and leaves
                                // "true" alone; a missing flag is created as "false".
                                String bal = sharedPref.getString("showflag", null);
                                if (!TextUtils.isEmpty(bal)) {
                                    getListenermethod();
                                } else {
                                    editer.putString("showflag", "false");
                                    editer.commit();
                                }
                            }
                        });
                        fdcycle.setAdapter(fdAdapter1);
                        // With clip-to-padding off, cards scroll through the 10 px left and 40 px
                        // right padding, so part of the next card shows at the edge.
                        fdcycle.setClipToPadding(false);
                        fdcycle.setPadding(10, 0, 40, 0);
                        LinearLayoutManager llm2 = new LinearLayoutManager(FinBusDashBoardActivity.this,
                                LinearLayoutManager.HORIZONTAL, false);
                        rdcycle.setLayoutManager(llm2);
                        // Same tap handling as the FD carousel, using the same preference keys, so
                        // a tap on either list changes the flag for both.
                        fdAdapter2 = new FinBusRdAdapter(FinBusDashBoardActivity.this, rdaccountlist, new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                rdcycle.getLayoutManager().scrollToPosition(position);
                                //check for add login
                                Boolean addlogin = sharedPref.getBoolean("Hasflag", false);
                                if (!addlogin) {
                                    getListenermethod();
                                    alertdialogs.hidebalance(FinBusDashBoardActivity.this, 1);
                                    editer.putBoolean("Hasflag", true);
                                    editer.commit();
                                }
                                String bal = sharedPref.getString("showflag", null);
                                if (!TextUtils.isEmpty(bal)) {
                                    getListenermethod();
                                } else {
                                    editer.putString("showflag", "false");
                                    editer.commit();
                                }
                            }
                        });
                        rdcycle.setAdapter(fdAdapter2);
                        rdcycle.setClipToPadding(false);
                        rdcycle.setPadding(10, 0, 40, 0);
                    } else if (Responsecode.matches("300")) {
                        alertdialogs.serverconnectionerrorshow(FinBusDashBoardActivity.this, 1);
                    } else if (Responsecode.equals("403")) {
                        // Passes 8 as the dialog identifier; callback handles "8" by returning to
                        // the First screen.
                        alertdialogs.customAlertDialog(FinBusDashBoardActivity.this, response.body().getTitle(),
                                response.body().getMessage(), 8, "Ok", "");
                    } else {
                        alertdialogs.serverconnectionerrorshow(FinBusDashBoardActivity.this, 1);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    alertdialogs.serverconnectionerrorshow(FinBusDashBoardActivity.this, 1);
                    Log.e("JSSJ", "KAAKA");
                }
            }

            @Override
            public void onFailure(Call<FinBusDashBoardDetail> call, Throwable t) {
                progressDialog.dismiss();
                flag = 0;
                if (Basesalertdialog.isNetworkAvailable(FinBusDashBoardActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(FinBusDashBoardActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(FinBusDashBoardActivity.this, 1);
                }
            }

        });
    }

    private void getbanners() {
        // Sets the base URL again, so this call builds its client from the stored "urlstate" just
        // as update does.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("SPARK_KEY_ID", memberID)
                        .addHeader("SPARK_KEY_PASSCODE", Sparkpasscode)
                        .addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType)
                        .addHeader("TOKEN", Token)
                        .build();
                return chain.proceed(request);
            }
        }).build();
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<BannerResponse> call = api.GET_FINBUS_BANNERS(memberID);
        call.enqueue(new Callback<BannerResponse>() {
            @Override
            public void onResponse(Call<BannerResponse> call, Response<BannerResponse> response) {
                try {
                    // Only a "200" response fills the slider; other codes and any exception are
                    // ignored without a dialog, leaving the slider empty.
                    if (response.body().getCode().equals("200")) {
                        ArrayList<BannerResponse> arraylist = response.body().getArrayList();
                        Log.e("llsl", "ssls");
                        Log.e("Aaa", String.valueOf(arraylist.size()));
                        for (int i = 0; i < arraylist.size(); i++) {
                            String payloadUrl = arraylist.get(i).getBannerURL();
                            // Empty URLs and the literal text "null" are skipped, so the pager,
                            // the dots and the timer count only the kept banner URLs.
                            if (!payloadUrl.isEmpty() && !payloadUrl.matches("null")) {
                                slider_image_list.add(payloadUrl);
                            }
                        }
                        // The adapter gets the same list object that the timer and addBottomDots
                        // read.
                        sliderPagerAdapter = new SliderPagerAdapter(FinBusDashBoardActivity.this,
                                slider_image_list);
                        Log.e("size", String.valueOf(slider_image_list.size()));
                        vp_slider.setAdapter(sliderPagerAdapter);
                        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                if (position == slider_image_list.size()) {
                                    page_position = 0;
                                    vp_slider.setCurrentItem(position);
                                }
                                page_position = position;
                                try {
                                    addBottomDots(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<BannerResponse> call, Throwable t) {
                flag = 0;
                if (Basesalertdialog.isNetworkAvailable(FinBusDashBoardActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(FinBusDashBoardActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(FinBusDashBoardActivity.this, 1);
                }
            }
        });
    }

    //timer set to vp_slider

    private void getHandler() {
        // Auto start of viewpager
        final Handler handler = new Handler();
        // Runs on the main thread through handler: page_position steps up by one each tick and
        // returns to 0 once it equals the number of banners, so with 3 banners it goes 1, 2, 3, 0,
        // 1. Padding and the 16 px page margin are reapplied on every tick, and setCurrentItem
        // with false jumps without the scroll animation.
        final Runnable Update = new Runnable() {
            public void run() {
                if (page_position == slider_image_list.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }
                vp_slider.setClipToPadding(false);
                vp_slider.setPadding(40, 0, 40, 0);
                vp_slider.setCurrentItem(page_position, false);
                // margin between the pager items
                vp_slider.setPageMargin(16);
            }
        };
        // java.util.Timer runs its task on a background thread, so each tick only posts Update to
        // the main-thread handler, where views may be changed; the first tick comes after 100 ms,
        // then every 5000 ms.
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled
            public void run() {
                handler.post(Update);
            }
        }, 100, 5000);
    }

    /**
     * Rebuilds the dot row from scratch: one white bullet per banner, then the dot at currentPage
     * turns orange. With an empty list the array has length 0 and the final check skips the
     * highlight.
     */
    private void addBottomDots(int currentPage) {
        try {
            dots = new TextView[slider_image_list.size()];
            ll_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(30);
                dots[i].setTextColor(Color.parseColor("#ffffff"));
                ll_dots.addView(dots[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (dots.length > 0) dots[currentPage].setTextColor(Color.parseColor("#f7931e"));
    }

    /**
     * Three cases: a stored "false" becomes "true" and both carousels are redrawn; a stored "true"
     * is left as is; a missing flag is created as "false" together with "mpinlater" set to "mpin",
     * and both carousels are redrawn. Both adapters exist here because they are built together in
     * the same "200" branch whose cards trigger this method.
     */
    private void getListenermethod() {
        String bal = sharedPref.getString("showflag", null);
        if (!TextUtils.isEmpty(bal)) {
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
            editer.putString("mpinlater", "mpin");
            editer.putString("showflag", "false");
            editer.commit();
            fdAdapter1.notifyDataSetChanged();
            fdAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void callback(String fromwhere) {
        // "8" is the identifier given to the 403 dialog; First is started with CLEAR_TOP and
        // NEW_TASK, so activities above an existing First instance in the task are removed.
        if (fromwhere.matches("8")) {
            Intent i = new Intent(FinBusDashBoardActivity.this, First.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FinBusDashBoardActivity.this.startActivity(i);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up opens BottomNavigationActivty with the reverse slide animation instead of the default
        // up navigation, and returns false to report that up navigation did not complete.
        Intent back = new Intent(FinBusDashBoardActivity.this, BottomNavigationActivty.class);
        startActivity(back);
        overridePendingTransition(R.anim.slide_from_left,
                R.anim.slide_to_right);
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its thread, so no more page changes are posted once the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Up: it opens BottomNavigationActivty with a slide-from-left
        // animation. super.onBackPressed is not called, so this activity is not finished here.
        Intent back = new Intent(FinBusDashBoardActivity.this, BottomNavigationActivty.class);
        startActivity(back);
        overridePendingTransition(R.anim.slide_from_left,
                R.anim.slide_to_right);
    }
}
