/*
 * Hosts the main screen after login: a bottom navigation bar that swaps home, notification and
 * settings fragments into one frame, plus an options menu for contact, profile and logout. On
 * create it reads the saved login values, then asks the server whether notifications were seen.
 * That request's callbacks decide whether a badge view goes on the notification tab, and they add
 * the first home fragment. A shared flag drives the press-Back-twice exit, and Bottombadge records
 * whether a badge view is present so that opening notifications removes it once. A local broadcast
 * receiver, live between onResume and onPause, adds a badge when a push arrives.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Fragment.HomeFragment;
import com.example.shirs.coop.Fragment.NotificationFragment;
import com.example.shirs.coop.Fragment.SettingsFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomNavigationActivty extends AppCompatActivity implements ShowListenerResponse {
    private BottomNavigationView bottomNavigationView;
    /**
     * Last fragment chosen by the navigation listener, getResult or getAction; if the listener
     * gets an id it does not list, this earlier value is put back in the frame.
     */
    Fragment selectedFragment = null;
    private FragmentManager fragmentManager;
    private SharedPreferences.Editor editer;
    private SharedPreferences sharedPref;
    private String memberID;
    private String Responsecode;
    private String Token;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private boolean isnotificationseen;
    /**
     * True while a badge view sits as the last child of the notification tab's item view; set by
     * the seen-history response and the push receiver, cleared when that tab is opened.
     */
    private boolean Bottombadge = false;
    /**
     * Back-press state: 0 means the next Back on the home tab closes the app. Tab switches, Up and
     * the seen-history response reset it to 1.
     */
    private int flag = 1;
    private Basesalertdialog alertdialogs;
    /**
     * Request codes that onActivityResult uses to tell the credential prompt started by getData
     * from the security-settings fallback.
     */
    private static final int LOCK_REQUEST_CODE = 221;
    private static final int SECURITY_SETTING_REQUEST_CODE = 233;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Copy of the saved urlstate value; the contact menu item compares it with "KA" to pick which
     * page to open.
     */
    private String State = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        alertdialogs = new Basesalertdialog(BottomNavigationActivty.this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        // The base URL must be set from urlstate before getDashboardDetail builds its request
        // address.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        // The request is only queued here. Its callbacks use bottomNavigationView, which is
        // assigned further down, so they rely on being delivered after onCreate returns.
        getDashboardDetail();
        editer = sharedPref.edit();
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        State =sharedPref.getString("urlstate", "");

        setContentView(R.layout.activity_bottom_navigation_activty);
        Locale.setDefault(new Locale("en", "IN"));
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each tab resets flag, so the next Back on home shows the exit hint first. An id
                // not listed here leaves selectedFragment as it was, and that fragment is put back
                // in the frame.
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        flag = 1;
                        selectedFragment = HomeFragment.newInstance();
                        break;
                    case R.id.navigation_notifications:
                        flag = 1;
                        // Opening notifications clears the badge. The badge is the last child
                        // added to the second item view (index 1), and Bottombadge makes sure only
                        // one child is removed, once.
                        if (Bottombadge) {
                            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                            BottomNavigationItemView v = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
                            v.removeViewAt(v.getChildCount() - 1);
                            Bottombadge = false;
                        }
                        bottomNavigationView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.drawable.ic_notifications_black_24dp);
                        selectedFragment = NotificationFragment.newInstance();
                        break;

                    case R.id.navigation_settings:
                        flag = 1;
                        selectedFragment = SettingsFragment.newInstance();
                        break;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.myframe, selectedFragment);
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // was saved, at the cost of the change being lost if the activity is recreated.
                transaction.commitAllowingStateLoss();
                return true;
            }
        });
    }

    /**
     * Asks the server whether this member has seen the latest notifications, then finishes the
     * screen setup from the answer. Every outcome except a 403 with a readable title and message
     * adds HomeFragment when the frame is empty. So the first fragment only appears once this
     * request returns or fails.
     */
    private void getDashboardDetail() {
        String Url2 = UrlConstant.BASE_URL + "getNotificationSeenHistory?custId=" + memberID;
        JsonObjectRequest JsonObject1 = new JsonObjectRequest(Request.Method.GET, Url2, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                flag = 1;
                try {
                    Responsecode = response.getString("code").toString();
                    // matches treats "200" as a regular expression over the whole string, so only
                    // the exact code "200" passes.
                    if (Responsecode.matches("200")) {
                        isnotificationseen = response.getBoolean("isSeen");
                        // An unseen notification inflates the badge layout without attaching it to
                        // the menu view, then adds it as the last child of the second tab's item
                        // view.
                        if (!isnotificationseen) {
                            Bottombadge = true;
                            bottomNavigationView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.drawable.ic_notifications_black_24dp);
                            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                            View v = bottomNavigationMenuView.getChildAt(1);
                            BottomNavigationItemView itemView = (BottomNavigationItemView) v;
                            View badge = LayoutInflater.from(BottomNavigationActivty.this).inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
                            itemView.addView(badge);
                        } else {
                            bottomNavigationView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.drawable.ic_notifications_black_24dp);
                        }
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The null check keeps a fragment the framework restored, or one the user
                        // already opened, from getting a new HomeFragment stacked under it.
                        if (fragmentManager.findFragmentById(R.id.myframe) == null)
                            transaction.add(R.id.myframe, HomeFragment.newInstance());
                        transaction.commitAllowingStateLoss();
                    } else if (Responsecode.equals("403")) {
                        // A 403 shows the server's title and message in a dialog with code 8 and
                        // adds no fragment; callback below acts on the same value "8".
                        alertdialogs.customAlertDialog(BottomNavigationActivty.this, response.getString("Title"),
                                response.getString("Message"), 8, "Ok", "");
                    } else {
                        bottomNavigationView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.drawable.ic_notifications_black_24dp);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                        if (fragmentManager.findFragmentById(R.id.myframe) == null)
                            transaction1.add(R.id.myframe, HomeFragment.newInstance());
                        transaction1.commitAllowingStateLoss();
                    }
                } catch (JSONException e) {
                    // A reply missing code, isSeen, Title or Message ends here and gets the same
                    // home setup as a non-200 code.
                    bottomNavigationView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.drawable.ic_notifications_black_24dp);
                    fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                    if (fragmentManager.findFragmentById(R.id.myframe) == null)
                        transaction1.add(R.id.myframe, HomeFragment.newInstance());
                    transaction1.commitAllowingStateLoss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors also fall back to the home setup, so the frame does not
                // stay empty.
                bottomNavigationView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.drawable.ic_notifications_black_24dp);
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                if (fragmentManager.findFragmentById(R.id.myframe) == null)
                    transaction1.add(R.id.myframe, HomeFragment.newInstance());
                transaction1.commitAllowingStateLoss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when sending. The member id, passcode, passcode type and token
                // saved at login go as headers, each an empty string if it is missing from
                // preferences.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);
                return headers;
            }
        };
        // Uses the shared MySingleton queue, as logout() does.
        MySingleton.getInstance(this).addToRequestQueue(JsonObject1);
    }

    @Override
    public void onBackPressed() {

        // Back on another tab returns to home. On home, the first press shows a hint and sets flag
        // to 0, and a second press closes this activity and those below it with the same affinity.
        // Example: settings → Back (home, flag 1) → Back (toast, flag 0) → Back (exit).
        MenuItem homeItem = bottomNavigationView.getMenu().getItem(0);
        if (R.id.navigation_home != bottomNavigationView.getSelectedItemId()) {
            bottomNavigationView.setSelectedItemId(homeItem.getItemId());
            flag = 1;
        } else if (flag == 0) {
            finishAffinity();


        } else {
            Toast.makeText(this, "Press Back again to close the app", Toast.LENGTH_LONG).show();
            flag = 0;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.contact_us_page:
               // The contact page depends on the saved state code: "KA" opens one site, and any
               // other value, including an empty one, opens the other.
               if (State.equals("KA")){
                   Uri intentUri = Uri.parse("https://society-one.example/contact-us/");
                   Intent intent = new Intent(Intent.ACTION_VIEW,intentUri);
                   startActivity(intent);
               }
               else {
                   Uri intentUri = Uri.parse("https://society-two.example/get-in-touch/");
                   Intent intent = new Intent(Intent.ACTION_VIEW,intentUri);
                   startActivity(intent);
               }
                return true;
            case R.id.profile_page:
                getResult();
                return true;
            case R.id.logout_menu:
                // The logout request is only queued; preferences are cleared and First is started
                // at once, without waiting for its answer.
                logout();
                // commit writes synchronously, so isloggedin is gone from storage before First
                // starts.
                editer.remove("isloggedin");
                editer.commit();
                Intent locationintent = new Intent(BottomNavigationActivty.this, First.class);
                // CLEAR_TOP with NEW_TASK brings First forward and removes the activities above it
                // if it is already in the task.
                locationintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                locationintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(locationintent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like the first half of onBackPressed: it only returns to home and never
        // closes the app.
        MenuItem homeItem = bottomNavigationView.getMenu().getItem(0);
        if (R.id.navigation_home != bottomNavigationView.getSelectedItemId()) {
            bottomNavigationView.setSelectedItemId(homeItem.getItemId());
            flag = 1;
        }
        return true;
    }

    /**
     * Public entry point that moves to the settings tab; the profile menu item also uses it. The
     * tab is highlighted through setSelectedItemId and the fragment is swapped explicitly.
     */
    public void getResult() {
        selectedFragment = SettingsFragment.newInstance();
        bottomNavigationView.setSelectedItemId(R.id.navigation_settings);
        FragmentTransaction transaction1 = BottomNavigationActivty.this.getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.myframe, selectedFragment);
        transaction1.commitAllowingStateLoss();
    }

    /**
     * Tells the server to log this member out. The reply is only read and logged; nothing in the
     * UI depends on it.
     */
    private void logout() {
        // Resets the base URL from urlstate before the logout address is built.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        String BASE_URL = UrlConstant.BASE_URL + "logout?membarId=" + memberID;
        JsonObjectRequest JsonObject = new JsonObjectRequest(Request.Method.GET, BASE_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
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
        // Caching is off, so each logout goes to the server rather than being answered from the
        // cache.
        JsonObject.setShouldCache(false);

        // Timeout of 20 000 ms, 0 retries and backoff multiplier 1.0, so a lost reply is not
        // resent.
        JsonObject.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(20)), 0, 1.0f));
        MySingleton.getInstance(this).addToRequestQueue(JsonObject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //registering the receiver for new notification
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast shows a toast and adds another badge view to the notification
                // tab, setting Bottombadge so that opening the tab removes it.
                Toast.makeText(BottomNavigationActivty.this, "Pushingg", Toast.LENGTH_LONG).show();
                bottomNavigationView.getMenu().findItem(R.id.navigation_notifications).setIcon(R.drawable.ic_notifications_black_24dp);
                BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                View v = bottomNavigationMenuView.getChildAt(1);
                BottomNavigationItemView itemView = (BottomNavigationItemView) v;
                View badge = LayoutInflater.from(BottomNavigationActivty.this).inflate(R.layout.notification_badge, bottomNavigationMenuView, false);
                itemView.addView(badge);
                Bottombadge = true;
            }
        };
        // registering the receiver for new notification
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // One receiver is registered for two actions. Unregistering it in onPause drops both
        // filters at once, so it only runs while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops badge updates as soon as the activity leaves
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Counterpart of getResult for the home tab: it highlights home and puts a new HomeFragment in
     * the frame.
     */
    public void getAction() {
        selectedFragment = HomeFragment.newInstance();
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);
        FragmentTransaction transaction1 = BottomNavigationActivty.this.getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.myframe, selectedFragment);
        transaction1.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A LOCK_REQUEST_CODE result comes from the credential prompt in getData: success goes to
        // SettingsFragment's static handler, and anything else shows a failure toast.
        // SECURITY_SETTING_REQUEST_CODE only reports when a lock is now set. Other codes are
        // ignored.
        switch (requestCode) {
            case LOCK_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    SettingsFragment.onActivityResult1(this, requestCode, resultCode, data);
                } else {
                    Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
                }
                break;

            case SECURITY_SETTING_REQUEST_CODE:
                if (isDeviceSecure()) {
                    Toast.makeText(this, "Device is now secure", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Returns true only on API 16 and above when the keyguard has a PIN, pattern or password set;
     * older versions always report false.
     */
    private boolean isDeviceSecure() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (km.isKeyguardSecure()) {
                // Device is secured with a PIN/Password/Pattern
                return true;
            } else {
                // Device is not secured
                return false;
            }
        } else {
            // Device does not support Screen locks
            return false;
        }
    }

    /**
     * Asks the user to confirm the device PIN, pattern or password, and the result arrives in
     * onActivityResult under LOCK_REQUEST_CODE. Below API 21 it does nothing.
     */
    public void getData() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        Intent i;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // If Screen lock supported
            i = km.createConfirmDeviceCredentialIntent("Use Phone PIN", "Enter your Phone Lock PIN, Pattern or Password");
            // With no secure lock set, the keyguard returns no intent, so starting it throws. The
            // security settings screen is then opened instead, and a failure there is ignored.
            try {
                startActivityForResult(i, LOCK_REQUEST_CODE);
            } catch (Exception e) {
                // If that fails (meaning, no Security screen like pin,password,pattern is setup)
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                try {
                    startActivityForResult(intent, SECURITY_SETTING_REQUEST_CODE);
                } catch (Exception ee) {
                }
            }

        }
    }

    @Override
    public void callback(String response) {
        // Only the exact value "8", the code given to the 403 dialog, has an effect: it sends the
        // user back to First, clearing the activities above it.
        if (response.matches("8")){
            Intent locationintent = new Intent(BottomNavigationActivty.this, First.class);
            locationintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            locationintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(locationintent);
        }

    }

    public void getboolean(String getvalue, Boolean newstate, Context context) {

    }
}
