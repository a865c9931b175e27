/*
 * Shows an end-user licence agreement in a non-cancellable dialog and reports the user's choice to
 * a server. show() inflates the layout, loads the given URL into a WebView with cookies and cache
 * cleared, and wires up the accept, decline and scroll-down buttons. Both buttons post the device
 * ID, the choice and a timestamp through getdetail. Accept also stores the flag in preferences.
 * Decline instead opens a follow-up alert, and its callback, on code 100, finishes this activity
 * and those below it with the same affinity.
 */
package com.example.shirs.coop.Model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEULA implements ShowListenerResponse {
    private String EULA_PREFIX;
    /**
     * Built with this object as its listener, which is how callback below is reached.
     */
    private Basesalertdialog alertdialogs;
    private SharedPreferences prefs;
    private Activity mContext;
    private String url;
    private Button decline;
    private String Responsecode;

    public AppEULA(Activity context,String url) {
        this.mContext = context;
        this.url=url;
        alertdialogs=new Basesalertdialog(this);
    }
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
    public void show(){
        getPackageInfo();
        // Private preferences file named EULA; the accept handler writes its boolean under the key
        // of the same name.
        prefs = mContext.getSharedPreferences("EULA", Context.MODE_PRIVATE);
        // Locked to portrait while the dialog is up; only the accept handler switches back to
        // sensor-driven orientation.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater adbInflater = LayoutInflater.from(mContext);
        View eulaLayout = adbInflater.inflate(R.layout.custom_alertdialogeula, null);
        builder.setView(eulaLayout);
        final AlertDialog dialog = builder.create();
        // With cancel disabled, back presses and outside taps leave the dialog open, so only the
        // accept or decline button closes it.
        dialog.setCancelable(false);
        LinearLayout linearLayout=(LinearLayout)eulaLayout.findViewById(R.id.layoutbutton);
        final FloatingActionButton fab = (FloatingActionButton) eulaLayout.findViewById(R.id.fab);
        Button accept=(Button)eulaLayout.findViewById(R.id.aggree);
        decline=(Button)eulaLayout.findViewById(R.id.decline);

        final WebView wv = (WebView)eulaLayout.findViewById(R.id.message);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Cookies, cache and history are cleared before loading, so the agreement page is fetched
        // fresh rather than from an earlier session.
        CookieSyncManager.createInstance(wv.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        wv.clearCache(true);
        wv.clearHistory();
        cookieManager.removeAllCookie();
        wv.loadUrl(url);
        // View.OnScrollChangeListener exists only from API 23; on older platforms the listener
        // class fails to load with NoClassDefFoundError, and the catch just hides the scroll
        // button.
        try {
            wv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Hides the button once the visible bottom reaches the content height. With
                    // content height 2000, scale 1.0 and a view 800 tall, scrollY 1200 gives 1200
                    // + 800 >= 2000, so the button hides; at scrollY 1000 it shows.
                    int newScale = (int) Math.floor((double) wv.getContentHeight() * wv.getScaleY());
                    if (scrollY+wv.getHeight() >= newScale) {
                        fab.setVisibility(View.GONE);
                    }else {
                        fab.setVisibility(View.VISIBLE);
                    }
                }});
        } catch (NoClassDefFoundError e) {
            fab.setVisibility(View.GONE);
        }
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is reported first, and a JSON failure is only printed, so the flag is
                // still saved and the dialog still closed.
                try {
                    getdetail(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("EULA", true);
                editor.commit();
                dialog.dismiss();
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Passing true scrolls straight to the bottom of the page rather than down by one
                // page.
                wv.pageDown(true);
                fab.setVisibility(View.GONE);
            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getdetail(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike accept, decline saves no flag and leaves the orientation locked; it hands
                // over to the confirmation alert.
                dialog.dismiss();
                getdialog();
            }
        });
        dialog.show();
    }

    /**
     * Builds a JSON body and queues the POST without waiting; the listeners run later with the
     * reply, and the error listener does nothing.
     */
    private void getdetail(final boolean acceptEula) throws JSONException {
        String DeviceId=Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uses the device's default time zone: a four-digit year, month and day separated by
        // slashes, then 24-hour time.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("DeviceId",DeviceId);
        jsonObject.put("EulaStatus",acceptEula);
        jsonObject.put("EulaDateTime",df.format(date));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://eula.example:8443" +
                "/vk-syndicateNewSdk/rest/getEulaDetails", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Responsecode=response.getString("code").toString();
                     Log.e("hfhf", String.valueOf(response));
                            if (Responsecode.equals("200")) {
                                Responsecode=null;
                            } else if (Responsecode.equals("300")) {
                                Responsecode=null;
                            }
                           else if (Responsecode.equals("304")) {
                                Responsecode=null;
                            }
                            else {
                                Responsecode=null;
                            }
                        }catch (Exception e){
                        }}
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonObjectRequest.setShouldCache(false);
        // A 20-second timeout with zero retries, so the POST is sent at most once; the backoff
        // multiplier has no effect without retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }
    private void getdialog(){
        // Passes 100 as the code that callback checks for below.
        alertdialogs.customAlertDialog(mContext,"We need your confirmation to proceed","Sorry, we cannot proceed further without your agreement. Please go through the EULA and indicate that you agree.",100,"Ok","");
    }

    @Override
    public void callback(String response) {
        // matches is a regular-expression test, but since the pattern has no special characters it
        // accepts only the exact string 100.
        if (response.matches("100")) {
            mContext.finishAffinity();
        }
    }
}
