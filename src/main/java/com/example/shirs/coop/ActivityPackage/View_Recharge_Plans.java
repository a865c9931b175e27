/*
 * Shows a two-tab plan screen with Prepaid and Postpaid tabs over a ViewPager, and keeps the tab
 * strip and the pages in step in both directions. onCreate reads the logged-in session values from
 * the "userLoggedIn" preferences and reads the bill details and category id from the launching
 * Intent. getMyData exposes that category id as a string. fetchplans posts a nested JSON body with
 * billerId and circle to the prepaid plan endpoint through the shared Volley queue, sends the
 * session values as headers, and maps the reply's "code" to a dialog.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.PagerAdapter;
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

public class View_Recharge_Plans extends AppCompatActivity implements ShowListenerResponse {

    private String request_Id, balance, mobilenumber, categoryId;
    private String bill_Status, bill_Name;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref2;
    private String Device_id, Device_ip,memberID,Sparkpasscode,SparkpasscodeType,Token;
    private String current_billerId, current_operator, current_location;
    private Basesalertdialog alertdialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view__recharge__plans);

        // Sets the default locale for the whole process, so any later default-locale formatting,
        // on this screen or others, follows English (India) conventions.
        Locale.setDefault(new Locale("en", "IN"));

      alertdialogs = new Basesalertdialog(this);


        // Uses the same "userLoggedIn" store that the other screens read the session keys from.
        sharedPref2 = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = sharedPref2.edit();

        Device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The Wi-Fi connection's IPv4 address comes back as an int, and formatIpAddress turns it
        // into dotted text.
        Device_ip = Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        // Balance defaults to null when absent, while the other keys default to an empty string.
        balance = sharedPref2.getString("Balance", null);
        memberID = sharedPref2.getString("memberID", "");
        mobilenumber = sharedPref2.getString("phoneNum", "");

        Sparkpasscode = sharedPref2.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref2.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref2.getString("Token", "");


        Intent intent = getIntent();
        bill_Status = intent.getStringExtra("Status");
        bill_Name = intent.getStringExtra("Bill_Name");
        // getIntExtra falls back to 0 when "Id" is missing, so categoryId is then the string "0",
        // never null.
        categoryId = String.valueOf(intent.getIntExtra("Id", 0));


        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Prepaid"));
        tabLayout.addTab(tabLayout.newTab().setText("Postpaid"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter receives the tab count, 2 here, so the number of pages matches the tabs just
        // added.
        final PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A swipe between pages moves the tab indicator. The listener below handles the other
        // direction, where a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }


    /**
     * Returns the category id as text, for example "5" for an Intent extra Id of 5, or "0" when
     * none was given.
     */
    public String getMyData() {
        return categoryId;
    }

    /**
     * Blocks the screen with a non-cancelable progress dialog, then posts the plan request. Both
     * the success and error listeners cancel that dialog before they show anything else.
     */
    private void fetchplans() {
        final ProgressDialog Pd1 = new ProgressDialog(View_Recharge_Plans.this);
        Pd1.setMessage("Fetching details. Please wait...");
        Pd1.setCancelable(false);
        Pd1.show();

        String url = null;
        JSONObject jsonObject = new JSONObject();
        JSONObject jObjData = null;
        JSONObject jsonObject2;
        try {
            jsonObject2 = new JSONObject();
            jsonObject2.put("billerId", current_billerId);
            jsonObject2.put("circle", current_location);

            // put returns the object it was called on, so jObjData is the outer object,
            // {"rechargePlanRequest": {"billerId": ..., "circle": ...}}. It stays null if a put
            // throws.
            jObjData = jsonObject.put("rechargePlanRequest", jsonObject2);


            Log.e("ssnsnns", jObjData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ssnsnns", String.valueOf(e));
        }

        // request_Id travels in the query string, and the JSON body carries the biller and circle.
        url = UrlConstant.BASE_URL + "billerPrepaidplanFetchForApp?requestId=" + request_Id;


        Log.e("hsjsjsj", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,  jObjData, new Response.Listener<JSONObject>() {

            String code = "";

            @Override
            public void onResponse(JSONObject response) {
                Pd1.cancel();

                try {
                    // getString throws when "code" is absent, and the empty catch below swallows
                    // that, so no dialog appears in that case.
                    code = response.getString("code").toString();
                    Log.e("code", response.toString());
                    // Only codes other than "200" lead to a dialog. For "300" it is a fixed
                    // no-deposit message, for "403" it is the server's own Title and Message, and
                    // for any other code it is the generic server error.
                    if (!code.equals("200")) {
                        // The pattern "300" has no regex metacharacters, so matches behaves as an
                        // exact string comparison here.
                        if (code.matches("300")) {
                            alertdialogs.customAlertDialog(View_Recharge_Plans.this, "No Deposit", "No deposit found", 10, "Done", "");
                        } else if (code.equals("403")) {
                            alertdialogs.customAlertDialog(View_Recharge_Plans.this, response.getString("Title"), response.getString("Message"), 28, "Ok", "");
                            code = null;
                        } else {
                            alertdialogs.serverconnectionerrorshow(View_Recharge_Plans.this,1);
                            Log.e("JJ","crash");
                        }
                    }

                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Pd1.cancel();
                // On a failed request, the screen shows the no-internet dialog if there is no
                // connection and the server error dialog otherwise.
                if(!alertdialogs.isNetworkAvailable(View_Recharge_Plans.this)){
                    alertdialogs.internetconnectionerrorshow(View_Recharge_Plans.this,1);

                }else{
                    Log.e("CRash",String.valueOf(error));
                    alertdialogs.serverconnectionerrorshow(View_Recharge_Plans.this,1);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it builds the request, so the four session values are
                // read from the fields at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);


                Log.e("headers", String.valueOf(params));
                return params;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        // Sets a 20 s timeout (20000 ms) with 0 retries, so a timed-out POST is reported once and
        // is not sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Hands the request to the queue held by MySingleton.
        MySingleton.getInstance(View_Recharge_Plans.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Required by ShowListenerResponse. Strings passed here are ignored on this screen.
     */
    @Override
    public void callback(String Data) {

    }
}
