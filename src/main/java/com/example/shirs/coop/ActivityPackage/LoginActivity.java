/*
 * Hosts a two-tab login screen: a ViewPager holding a quick-access fragment at position 0 and a
 * member-id fragment at position 1, linked to a TabLayout whose tabs get custom text views. Tab
 * selection events and adapter item clicks hide the soft keyboard whenever a view has focus.
 * getData launches the system device-credential prompt, and onActivityResult either passes a
 * successful result to the quick-access page taken from the pager adapter or reports whether the
 * device became secure after the security settings screen returns. Up navigation restarts First
 * with clear-top.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.Toast;

import com.example.shirs.coop.Adapter.ItemAdapter;
import com.example.shirs.coop.Fragment.MemberidFragment1;
import com.example.shirs.coop.Fragment.Quickaccessfragment1;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoginActivity extends AppCompatActivity implements ItemAdapter.ItemListener,
        TabLayout.OnTabSelectedListener
{
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * These request codes let onActivityResult tell the credential prompt apart from the security
     * settings screen, so the two values must differ.
     */
    private static final int LOCK_REQUEST_CODE = 221;
    private static final int SECURITY_SETTING_REQUEST_CODE = 233;
    public static String ph_number;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // Locale.setDefault changes the process-wide default, so locale-sensitive formatting
        // anywhere in the app uses English (India) after this call.
        Locale.setDefault(new Locale("en","IN"));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, because the tabs are built from its
        // page count and titles, and createTabIcons then needs tabs 0 and 1 to exist.
        createViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        //For hide keyboard when change tab
        tabLayout.addOnTabSelectedListener(this);
        //For Custom Tab
        createTabIcons();

    }

    //For Hide key board
    private void hiddenKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is tied to a window token, so any focused view in this window is enough to
        // close it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent background = new Intent(LoginActivity.this, First.class);
        background.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        background.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(background);
       // The activity is not finished here; with CLEAR_TOP it is removed only when an instance of
       // First sits below it in the task.
       return false;
    }

    //For Custom Tab
    private void createTabIcons()
    {
        //For firstTab Add Text in Custom Tab
        TextView firstTab = (TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab,null);
        firstTab.setText("QUICK ACCESS");
        // The custom view replaces the adapter's page title as what the tab displays, and getTabAt
        // returns null if the adapter has fewer pages, so this depends on createViewPager adding
        // two fragments.
        tabLayout.getTabAt(0).setCustomView(firstTab);
        //For second Tab Add Text in Custom Tab
        TextView TwoTab = (TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab,null);
        TwoTab.setText("LOGIN");
        tabLayout.getTabAt(1).setCustomView(TwoTab);
    }

    private void createViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new Quickaccessfragment1(), "QUICK ACCESS");
        adapter.addFrag(new MemberidFragment1(), "LOGIN");
        viewPager.setAdapter(adapter);
    }


    /**
     * Fragments and titles live in two parallel lists, and addFrag appends to both, so index i in
     * each describes the same page. Instances are created up front and kept, so getItem returns
     * the same object on every call, which onActivityResult relies on.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // A position outside 0 to size minus one throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onItemClick(ArrayList<StateList> etStateList, int position)
    {
        // getCurrentFocus returns null when no view has focus, so the check avoids calling
        // hiddenKeyboard with nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            hiddenKeyboard(view);
        }
    }

    //Asks the user to confirm the device lock credential
    public void getData()
    {
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // createConfirmDeviceCredentialIntent exists only from API 21, so on older devices this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= 21) {

            // The intent is null when the device has no secure lock, so startActivityForResult
            // throws and control falls through to the security settings.
            Intent i = myKM.createConfirmDeviceCredentialIntent("Use Phone PIN",
                    "Enter your Phone Lock PIN, Pattern or Password");
            try {
                startActivityForResult(i, LOCK_REQUEST_CODE);
            } catch (Exception e) {
                // user has not configured any password, open the security settings
                Intent intent5 = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                try {
                    // If the settings screen cannot be opened either, the exception is ignored and
                    // the user sees nothing.
                    startActivityForResult(intent5,SECURITY_SETTING_REQUEST_CODE);
                } catch (Exception ee) {
                }
            }
        }
    }

    public void getboolean(String value,Boolean flag,Context con)
    {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            hiddenKeyboard(view);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            hiddenKeyboard(view);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            hiddenKeyboard(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        if (requestCode == LOCK_REQUEST_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                // The cast holds only because Quickaccessfragment1 is added first in
                // createViewPager; swapping the addFrag calls would cause a ClassCastException
                // here.
                Quickaccessfragment1 Qui = (Quickaccessfragment1) ((ViewPagerAdapter) viewPager.getAdapter()).getItem(0);
                Qui.onActivityResult1(LoginActivity.this,requestCode,resultCode,data);
            } else {
                // Any result other than RESULT_OK, including the user cancelling the prompt, shows
                // "failed".
                Toast.makeText(LoginActivity.this, "failed", Toast.LENGTH_SHORT).show();
            }

        }
        else if (requestCode == SECURITY_SETTING_REQUEST_CODE)
        {
            // The settings result code is not used; security is re-checked directly, and no
            // message is shown if the device is still unsecured.
            if (isDeviceSecure())
            {
                Toast.makeText(LoginActivity.this, "Device is now secure",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * checking device has a secure lock screen or not
     */
    private boolean isDeviceSecure()
    {
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardSecure requires API 16, so older devices always report false without querying
        // the keyguard.
        if ((Build.VERSION.SDK_INT >= 16) &&
                keyguardManager.isKeyguardSecure())
        {
            return true;
        } else
            {
            return false;
        }
    }
}
