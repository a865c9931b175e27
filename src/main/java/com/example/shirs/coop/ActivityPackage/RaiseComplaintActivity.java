/*
 * Hosts a complaint screen with two tabs, Transaction issues and Service issues, each backed by a
 * fragment in a ViewPager. onCreate copies the transaction details from the launching intent into
 * public static fields, then builds the pager. Next it links the TabLayout to the pager and
 * replaces each tab with a custom text view. The tab listener callbacks do nothing, and Back and
 * Up both just finish.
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
import android.widget.TextView;

import com.example.shirs.coop.Fragment.ServerIssuesFragment;
import com.example.shirs.coop.Fragment.TransactionIssuesFragment;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RaiseComplaintActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Static, so these values outlive this instance and are overwritten on each launch; extras
     * missing from the intent become null.
     */
    public static String transaction_id;
    public static String Bill_Type;
    public static String Operator;
    public static String BillerId;
    private String transaction_Id;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_complaint);
        Locale.setDefault(new Locale("en", "IN"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Raise a complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        Intent intent = getIntent();
        transaction_id=intent.getStringExtra("TransactionId");
        Bill_Type=intent.getStringExtra("Bill_Type");
        Operator=intent.getStringExtra("Operator");
        BillerId=intent.getStringExtra("BillerId");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        createViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Must follow setupWithViewPager, which creates one tab per adapter page; before that,
        // getTabAt would return null.
        createTabIcons();

    }

    private void createTabIcons() {
        // Inflated without a parent, so the layout root must be a TextView for the cast to hold;
        // the text matches the page title the tab already had.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Transaction issues");
        // Indexes 0 and 1 follow the order of the addFrag calls in createViewPager.
        tabLayout.getTabAt(0).setCustomView(tabOne);
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("Service issues");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }
    private void createViewPager(ViewPager viewPager) {
        // The order of the addFrag calls sets the tab order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new TransactionIssuesFragment(), "Transaction issues");
        adapter.addFrag(new ServerIssuesFragment(), "Service issues");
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
    /**
     * Keeps fragments and titles in two parallel lists, so position i in one matches position i in
     * the other.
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
        /**
         * Adds to both lists together so they always have the same length.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * On Toolbar back button pressed
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen just as Back does; returning false adds no further navigation.
        finish();
        return false;
    }
}
