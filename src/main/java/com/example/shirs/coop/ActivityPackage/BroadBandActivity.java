/*
 * Shows the broadband bill payment screen as two swipeable tabs, a prepaid and a postpaid
 * fragment, under a toolbar titled for broadband bills. onCreate reads the launching intent's
 * extras, builds the pager adapter and then ties the tab bar to it. The category id from the
 * intent is exposed through getMyData. Both Up and Back start BottomNavigationActivty instead of
 * just closing this screen.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.example.shirs.coop.Fragment.Postpaid_BroadBand;
import com.example.shirs.coop.Fragment.Prepaid_BroadBand;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BroadBandActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String bill_Status;
    private String bill_Name;
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broad_band);
        Locale.setDefault(new Locale("en", "IN"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pay Broadband Bill");
        ///////////SET Enabled the Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        Intent intent = getIntent();
        bill_Status = intent.getStringExtra("Status");
        bill_Name = intent.getStringExtra("Bill_Name");
        // A missing Id extra gives 0, so getMyData returns "0"; the Status and Bill_Name extras
        // are null if absent.
        categoryId = String.valueOf(intent.getIntExtra("Id", 0));


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds one tab per page.
        // createTabIcons runs last because getTabAt(0) and getTabAt(1) need those two tabs to
        // exist.
        createViewPager(viewPager);

        // Tab Layout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        createTabIcons();
    }


    public String getMyData() {
        return categoryId;
    }

    private void hiddenKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up starts the bottom-navigation screen. CLEAR_TOP removes this activity if that screen
        // is below it in the task, and returning false tells the framework the navigation was not
        // handled here.
        Intent Homeintent = new Intent(BroadBandActivity.this, BottomNavigationActivty.class);
        Homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Homeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Homeintent);
        return false;
    }

    private void createTabIcons() {
        // Custom tab views replace the pager titles, so the second tab reads "Postpaid" even
        // though its page title is "PostPaid".
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Prepaid");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("Postpaid");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void createViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new Prepaid_BroadBand(), "Prepaid");
        adapter.addFrag(new Postpaid_BroadBand(), "PostPaid");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then the home screen is started with the same flags
        // as Up.
        super.onBackPressed();
        Intent Homeintent = new Intent(BroadBandActivity.this, BottomNavigationActivty.class);
        Homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Homeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Homeintent);
    }


    /**
     * Holds pages and titles in two parallel lists that addFrag keeps the same length. Position n
     * gives the nth added fragment and title, so the call order in createViewPager fixes the tab
     * order.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
