/*
 * Shows an investment screen with an auto-advancing banner slider and a fixed-deposit area filled
 * from a dashboard request. onCreateView reads login state and credentials from the "userLoggedIn"
 * preferences, builds the slider and its dot row, and starts a timer that moves the slider.
 * onResume then calls update, which sends an authenticated GET and switches between the deposit
 * list and a placeholder image based on the reply. A flag keeps a second request from starting
 * while one is pending, onDestroyView stops the timer, and callback clears login keys and returns
 * to First.
 */
package com.example.shirs.coop.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.First;
import com.example.shirs.coop.Adapter.SliderPagerAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FdAccounts;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentFragment extends Fragment implements ShowListenerResponse {
    /**
     * memberID is read from preferences in onCreateView and is used both as the membarId query
     * parameter and as the SPARK_KEY_ID header.
     */
    private String memberID, shareaccnum;
    private TextView sharesaccnum, phonenum, opennewfd;


    private RecyclerView fdcycle;
    private ViewPager vp_slider;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editer;
    private LinearLayout ll_dots, fdimagelayout, mainprofilelay;

    SliderPagerAdapter sliderPagerAdapter;
    ArrayList<String> slider_image_list;
    /**
     * Holds the "code" string of the most recent dashboard reply.
     */
    private String Responsecode;

    /**
     * Copied from preferences in onCreateView; getHeaders sends them with each dashboard request,
     * and an empty string is sent when a key is absent.
     */
    private String Sparkpasscode, SparkpasscodeType;

    private TextView[] dots;

    private Basesalertdialog alertdialogs;

    /**
     * Index of the slide the timer last moved to; it starts at 0, matching the dot highlighted by
     * addBottomDots(0).
     */
    int page_position = 0;

    /**
     * Set to 1 when update starts and back to 0 in both the success and error listeners, so
     * onResume skips update while a request is still in flight.
     */
    private int flag = 0;

    /**
     * Kept so onDestroyView can cancel the timer started in onCreateView.
     */
    private Timer sliderTimer;

    public static InvestmentFragment newInstance() {
        InvestmentFragment fragment = new InvestmentFragment();

        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.second_frag, container, false);

        // The dialog helper is given this fragment, which implements ShowListenerResponse.
        alertdialogs = new Basesalertdialog(InvestmentFragment.this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // The stored base URL is applied here, before update builds its request URL from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        editer = sharedPref.edit();
        // A missing key reads as true, so only an explicit false is rewritten; after this step the
        // flag is either absent or true.
        if (sharedPref.getBoolean("isloggedin", true)) {
            Log.e("Login", "ur valid");
        } else {
            editer.putBoolean("isloggedin", true);
            editer.commit();
        }
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        sharesaccnum = (TextView) rootView.findViewById(R.id.share_number);

        fdcycle = (RecyclerView) rootView.findViewById(R.id.fdrecycle);
        opennewfd = (TextView) rootView.findViewById(R.id.opennew);
        fdimagelayout = (LinearLayout) rootView.findViewById(R.id.fdimagelayout);
        vp_slider = (ViewPager) rootView.findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) rootView.findViewById(R.id.ll_dots);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Investment");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);


        // init must run before addBottomDots and the timer, since both read slider_image_list.
        init();
        addBottomDots(0);

        // Advances the banner slider every five seconds on the UI thread
        final Handler h = new Handler();
        final Runnable r = new Runnable() {
            public void run() {

                // Wraps around at the last index: with three images the position goes 0, 1, 2, 0
                // and so on.
                if (page_position >= slider_image_list.size() - 1) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }
                vp_slider.setCurrentItem(page_position, true);
                // Turning clipping off and padding 30 pixels on each side lets the edges of
                // neighbouring slides show; these settings are reapplied on every tick.
                vp_slider.setClipToPadding(false);
                vp_slider.setPadding(30, 0, 30, 0);
                vp_slider.setPageMargin(16);
            }
        };

        // The Timer runs its task on its own background thread, so the task only posts r to the
        // Handler created in onCreateView, and the view changes run on that Handler's thread. The
        // first run comes after 100 ms and then every 5000 ms, so the slider leaves slide 0 almost
        // at once.
        Timer t = sliderTimer = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                h.post(r);
            }
        }, 100, 5000);


        return rootView;
    }

    private void init() {
        slider_image_list = new ArrayList<>();

        // These entries are strings handed as they are to SliderPagerAdapter; the list size sets
        // the number of slides and dots.
        slider_image_list.add("R.mipmap.cent_banner8");
        slider_image_list.add("R.mipmap.cent_banner12");
        slider_image_list.add("R.mipmap.cent_banner18");


        sliderPagerAdapter = new SliderPagerAdapter(getActivity(), slider_image_list);
        vp_slider.setAdapter(sliderPagerAdapter);
        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void addBottomDots(int currentPage) {
        // One bullet TextView per slider entry; the row is cleared first so a second call does not
        // append another set.
        dots = new TextView[slider_image_list.size()];

        ll_dots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#000000"));
            ll_dots.addView(dots[i]);
        }

        // All dots are drawn black and only currentPage is turned white; the length check avoids
        // indexing an empty array, and currentPage must be below the list size.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the repeating task from posting more slider moves once the views are
        // gone; the null check and reset make a second call harmless.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the request on each resume unless one is still pending.
        if (flag == 0) {
            update();
        }
    }

    private void update() {
        flag = 1;
        // Filled with one FdAccounts per fdArray entry, each with an empty string as the fifth
        // argument.
        final ArrayList<FdAccounts> fdaccountlist = new ArrayList<FdAccounts>();


        // Both listeners dismiss this dialog first, whatever the outcome.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();


        // For example, memberID "M1" gives BASE_URL followed by "getDashBoardDetails?membarId=M1".
        String url = UrlConstant.BASE_URL + "getDashBoardDetails?membarId=" + memberID;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        flag = 0;
                        progressDialog.dismiss();
                        try {
                            // getString throws JSONException if "code" is absent, which lands in
                            // the catch below. matches is a whole-string regular-expression test,
                            // so these digit patterns accept only the exact codes.
                            Responsecode = response.getString("code").toString();
                            if (Responsecode.matches("200")) {
                                // A positive fdCount shows the list and the open-new link and
                                // hides the placeholder image; zero or less does the reverse.
                                // getInt and getJSONArray throw on missing keys, which is also
                                // caught below.
                                if (response.getInt("fdCount") > 0) {
                                    opennewfd.setVisibility(View.VISIBLE);
                                    fdcycle.setVisibility(View.VISIBLE);
                                    fdimagelayout.setVisibility(View.GONE);
                                    JSONArray fdarray = response.getJSONArray("fdArray");
                                    for (int i = 0; i < fdarray.length(); i++) {
                                        JSONObject fdobject = fdarray.getJSONObject(i);
                                        String fdAccNol = fdobject.getString("fdAccNo");
                                        String FDAmount = fdobject.getString("FDAmount");
                                        String InterestRate = fdobject.getString("InterestRate");
                                        String MaturityDate = fdobject.getString("MaturityDate");
                                        fdaccountlist.add(new FdAccounts(fdAccNol, FDAmount, InterestRate, MaturityDate, ""));
                                    }
                                } else {
                                    opennewfd.setVisibility(View.GONE);
                                    fdcycle.setVisibility(View.GONE);
                                    fdimagelayout.setVisibility(View.VISIBLE);
                                    Log.e("aa", "null");
                                }

                                // The horizontal layout manager and right padding of 32 are
                                // applied for every 200 reply, whether or not deposits were
                                // returned.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


                                fdcycle.setLayoutManager(layoutManager);
                                fdcycle.setClipToPadding(false);
                                fdcycle.setPadding(0, 0, 32, 0);

                            } else if (Responsecode.matches("300")) {

                            } else if (Responsecode.matches("403")) {
                                // A 403 shows the internet message when no network is reported and
                                // the server message otherwise; any code other than 200, 300 or
                                // 403 shows the server message.
                                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                                } else {
                                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                                }
                            } else {
                                alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                            }

                        } catch (JSONException e) {
                            // Malformed or incomplete JSON is reported as a server connection
                            // error.
                            alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                flag = 0;
                // Transport failures go through the same network check as a 403 reply.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertdialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(getActivity(), 1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as request headers on the GET; the three SPARK values are the fields read
                // in onCreateView.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);

                return params;
            }
        };

        // The app's one request queue serves all calls.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjReq);


    }

    /**
     * Removing isloggedin makes it read as true again through the default in onCreateView; both
     * removals are committed synchronously before First is started.
     */
    @Override
    public void callback(String responce) {

        editer.remove("isloggedin");
        editer.remove("mpinlater");
        editer.commit();
        Intent logout = new Intent(getActivity(), First.class);
        // CLEAR_TOP with NEW_TASK starts First, and if an instance of First is already in the task
        // the activities above it are closed.
        logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(logout);
    }
}
