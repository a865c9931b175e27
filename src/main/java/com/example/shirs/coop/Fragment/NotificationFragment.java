/*
 * Hosts the notifications screen: a toolbar titled "Notifications" and three tabs, All, General
 * and Promo, backed by child fragments in a ViewPager. onCreateView loads the same session values
 * from "userLoggedIn", then builds the pager, then links the tabs, then sets the tab labels, in
 * that order. On every onResume it sends a notificationSeenHistoryAdd request for the member on a
 * Volley queue owned by this fragment, and onDestroy stops that queue.
 */
package com.example.shirs.coop.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SharedPreferences sharedPref;
    /**
     * Holds the code from the last seen-history reply; it is only stored.
     */
    private String Responsecode;
    private String memberID;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String Token;
    private Boolean is_session_experied;
    /**
     * Created on the first getnotification() call and stopped and cleared in onDestroy(), so a
     * non-null value means a running queue.
     */
    private RequestQueue queue;

    /**
     * Takes no arguments; all state comes from shared preferences in onCreateView.
     */
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_frag, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Sets the shared base URL before any request here or in the child fragments is built.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        is_session_experied=false;

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // ColorStateList.valueOf gives one color for every state, so selected and unselected tab
        // text are both black.
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor("#000000")));

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Notifications");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);


        // The order matters: setupWithViewPager creates one tab per adapter page, and
        // createTabIcons calls getTabAt(0..2), which returns null if those tabs do not exist yet.
        createViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();
        return view;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to this screen sends another
        // seen-history request.
        getnotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping halts dispatch of queued requests, and clearing the field lets a later
        // getnotification() build a new queue.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }

    private void getnotification() {
        // This endpoint takes the member as custId, while the list endpoints use memberId.
        String url=UrlConstant.BASE_URL+"notificationSeenHistoryAdd"+"?custId="+memberID;
        JsonObjectRequest Jsonobjreq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            // The reply is only recorded; nothing on screen changes. A network
                            // failure is silently ignored by the empty error listener below.
                            Responsecode = json.getString("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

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

        // One queue per fragment rather than the shared MySingleton queue. Volley's default retry
        // policy applies here, not the single 20 s attempt used in NotificationAllFragment.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        queue.add(Jsonobjreq);
    }

    private void createTabIcons() {

        // Each label replaces the tab's default view, and the text must be set separately from the
        // page titles passed to addFrag.
        TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabOne.setText("All");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabTwo.setText("General");
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabThree.setText("Promo");
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    private void createViewPager(ViewPager viewPager) {
        // Uses the child fragment manager so the three pages belong to this fragment and are
        // managed with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(new NotificationAllFragment(), "All");
        adapter.addFrag(new NotificationGeneralFragment(), "General");
        adapter.addFrag(new NotificationPromoFragment(), "Promo");
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so all three children create
        // their views and fetch their data when the pager is set up, not on swipe.
        viewPager.setOffscreenPageLimit(3);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in createViewPager. FragmentPagerAdapter calls this only
            // when its manager holds no fragment for the position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            // The fragment list is emptied only when a fourth fragment is added; the title list is
            // left as is. createViewPager makes exactly three calls on a new adapter, so this
            // branch does not run there.
            if(mFragmentList.size()==3) {
                mFragmentList.clear();
            }
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);


        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
