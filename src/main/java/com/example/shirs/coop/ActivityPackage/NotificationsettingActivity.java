/*
 * Shows three notification switches (all, general, promotional), loads their state from the server
 * when the screen opens and sends the full set back after each user click. getnotificationsetting
 * reads block flags for this device and shows each switch as the negation of its flag. The three
 * click listeners keep the all switch consistent with the other two and then call updatedetail,
 * which sends every switch's negated state as a block flag in one GET request. Both requests share
 * the credential headers read from shared preferences in onCreate and the responsecode field. A
 * 403 reply opens a custom dialog built with the value 18, and callback sends "18" to First and
 * anything else to BottomNavigationActivty.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class NotificationsettingActivity extends AppCompatActivity implements ShowListenerResponse  {
    /**
     * After any user click the handlers leave the all switch checked only when both general and
     * promo are checked.
     */
    private Switch allswitch,promoswitch,generalswitch;
    /**
     * Credentials are read once in onCreate and sent as headers on every request. responsecode
     * holds the code of the reply being handled and is reset to null afterwards.
     */
    private String memberID,unique_id,responsecode,Token, Sparkpasscode,SparkpasscodeType,refno;
    private LinearLayout linearLayout;
    private Snackbar snackbar;
    private Basesalertdialog alertdialogs;
    /**
     * Holds the last dialog opened by updatedetail so onDestroy can dismiss it if it is still
     * showing. An earlier dialog is replaced here but is still dismissed by its own request's
     * callbacks.
     */
    private ProgressDialog updateProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationsetting);
        // Sets the process-wide default locale to English (India), which affects later
        // default-locale formatting and case conversion.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        alertdialogs=new Basesalertdialog(NotificationsettingActivity.this);
        SharedPreferences sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Runs before getnotificationsetting builds its URL from UrlConstant.BASE_URL. A missing
        // preference gives the empty string.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate",""));
        // The device's ANDROID_ID is sent as deviceUniqueId in both the read request and the
        // update request.
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        memberID=sharedPref.getString("memberID","");
        Sparkpasscode=sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType=sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token=sharedPref.getString("Token","");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notification settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        allswitch=(Switch) findViewById(R.id.allswitch);
        promoswitch=(Switch) findViewById(R.id.promoswitch);
        generalswitch=(Switch) findViewById(R.id.generalswitch);
        // Calling this before the listeners are attached is harmless: the reply arrives
        // asynchronously and setChecked does not trigger an OnClickListener, so loading never
        // sends an update.
        getnotificationsetting();
        allswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside a click handler isChecked already reflects the new state. Turning all on
                // forces both others on. setChecked does not re-fire their click listeners, so
                // each click sends exactly one update request.
                if(allswitch.isChecked())
                {
                    generalswitch.setChecked(true);
                    promoswitch.setChecked(true);
                    updatedetail();

                }
                else if(generalswitch.isChecked()&&promoswitch.isChecked())
                {
                    // Turning all off clears the other two only when both were on. If they were
                    // not both on, nothing changes and no request is sent.
                    promoswitch.setChecked(false);
                    generalswitch.setChecked(false);
                    updatedetail();

                }
            }
        });
        generalswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning general on checks all only if promo is also on. For example, general on
                // with promo off leaves all off. Either way the new state is sent.
                if(generalswitch.isChecked())
                {
                    if(promoswitch.isChecked()) {
                        allswitch.setChecked(true);
                        updatedetail();
                    }else if(!promoswitch.isChecked())
                    {
                        allswitch.setChecked(false);
                        updatedetail();
                    }

                }
                else
                {
                    // Turning general off always clears all, because all is on only when both are
                    // on.
                    allswitch.setChecked(false);
                    updatedetail();
                }
             }
        });
        promoswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the general handler with the roles of the two switches swapped.
                if(promoswitch.isChecked())
                {
                    if(generalswitch.isChecked()) {
                        allswitch.setChecked(true);
                        updatedetail();
                    }
                    else if(!generalswitch.isChecked())
                    {
                        allswitch.setChecked(false);
                        updatedetail();
                    }
                }
                else {
                    allswitch.setChecked(false);
                    updatedetail();
                }
            }
        });



    }//oncreate
private void getnotificationsetting()
{

    // Only the device ID goes in the query string. The member is identified by the SPARK_KEY_ID
    // header.
    String getoutsideaccount=UrlConstant.BASE_URL+"getNotificationsSetting?deviceUniqueId=" + unique_id;
    Log.e("finalllll",getoutsideaccount);
    JsonObjectRequest getOutsideaccountrequest = new JsonObjectRequest(Request.Method.GET, getoutsideaccount, null, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                responsecode=response.getString("code").toString();
                // The server's fields are block flags, so a switch shows checked when its flag is
                // false. For example, hasPromoNotiBlock=true leaves promo off.
                if(responsecode.equals("200")) {
                    Boolean allblock=response.getBoolean("hasAllNotiBlock");
                    allswitch.setChecked(!allblock);
                    Boolean generalBlock=response.getBoolean("hasGeneralNotiBlock");
                    generalswitch.setChecked(!generalBlock);
                    Boolean promoblock=response.getBoolean("hasPromoNotiBlock");
                    promoswitch.setChecked(!promoblock);
                    Boolean blogBlock=response.getBoolean("hasPromoNotiBlock");
                    Log.e("aaaa", String.valueOf(!allblock+" "+!generalBlock));
                    responsecode=null;
                }
                else if(responsecode.equals("300")) {
                    // Codes 300, 304, 403 and any other non-200 code all show every switch on,
                    // meaning nothing is blocked.
                    generalswitch.setChecked(true);
                    promoswitch.setChecked(true);
                    allswitch.setChecked(true);
                    responsecode=null;
                }else if(responsecode.equals("304")){
                    generalswitch.setChecked(true);
                    promoswitch.setChecked(true);
                    allswitch.setChecked(true);
                    responsecode=null;
                }
                else if(responsecode.equals("403"))
                {
                    // 18 is the same value callback checks to choose First over
                    // BottomNavigationActivty.
                    alertdialogs.customAlertDialog(NotificationsettingActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                    generalswitch.setChecked(true);
                    promoswitch.setChecked(true);
                    allswitch.setChecked(true);
                    responsecode=null;
                }else {
                    generalswitch.setChecked(true);
                    promoswitch.setChecked(true);
                    allswitch.setChecked(true);
                    responsecode=null;
                }
            }
            catch (Exception e){
                // A missing code or boolean field throws JSONException and lands here. Switches
                // already set before the failure keep their new state.
                alertdialogs.serverconnectionerrorshow(NotificationsettingActivity.this,1);
            }

        }

    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network availability decides which message appears: a server error if connected, a
            // connection error if not.
            if(Basesalertdialog.isNetworkAvailable(NotificationsettingActivity.this))
            {
                alertdialogs.serverconnectionerrorshow(NotificationsettingActivity.this,1);
            }
            else
            {
                alertdialogs.internetconnectionerrorshow(NotificationsettingActivity.this,1);
            }
        }
    }
    ){  @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params = new HashMap<String, String>();
        // Same header set as updatedetail. A credential missing from preferences is sent as an
        // empty string.
        params.put("Content-Type","application/x-www-form-urlencoded");
        params.put("SPARK_KEY_ID",memberID);
        params.put("SPARK_KEY_PASSCODE",Sparkpasscode);
        params.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
        params.put("TOKEN",Token);
        return params;
    }};
    // Caching is off, so each screen open reaches the server rather than a stored reply.
    getOutsideaccountrequest.setShouldCache(false);
    // Uses a 20-second timeout with zero retries, so the backoff multiplier never comes into play.
    getOutsideaccountrequest.setRetryPolicy(new DefaultRetryPolicy(
            (int) TimeUnit.SECONDS.toMillis(20),
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    MySingleton.getInstance(this).addToRequestQueue(getOutsideaccountrequest);

}
    private void updatedetail()
    {
        // Each flag is the negation of its switch. For example, general on and promo off (so all
        // off) sends isAllBlock=true, isGeneralBlock=false and isPromoBlock=true. isBlogBlock is
        // always false.
        String updateprofile=UrlConstant.BASE_URL+"updateNotificationsSetting?memberId="+ memberID +"&deviceUniqueId="+unique_id+"&isAllBlock="+!allswitch.isChecked()+"&isGeneralBlock="+!generalswitch.isChecked()+"&isBlogBlock=false&isPromoBlock="+!promoswitch.isChecked();
        Log.e("finalllll",updateprofile);
        // A new dialog is made per call. The listeners dismiss this instance, and the field only
        // tracks the latest one for onDestroy.
        final ProgressDialog progressDialog = new ProgressDialog(NotificationsettingActivity.this);
        progressDialog.setMessage("Updating notification settings. Please wait...");
        progressDialog.show();
        updateProgressDialog = progressDialog;
        JsonObjectRequest addbeneaccountrequest = new JsonObjectRequest(Request.Method.GET, updateprofile, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("finalllll",response.toString());
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                progressDialog.dismiss();
                try {
                    responsecode=response.getString("code").toString();
                    // On 200 nothing is shown, because the switches already hold the state that
                    // was sent.
                    if(responsecode.equals("200")) {
                        responsecode=null;
                    }
                    else if(responsecode.equals("300")){
                        // Code 300 only shows a NO DATA snackbar. The switches keep the user's
                        // change.
                        linearLayout = (LinearLayout)findViewById(R.id.proofilelayouts);
                        snackbar = Snackbar
                                .make(linearLayout, "NO DATA", Snackbar.LENGTH_LONG);
                        snackbar.show();
                        responsecode=null;
                    }
                    else if(responsecode.equals("403")) {
                        alertdialogs.customAlertDialog(NotificationsettingActivity.this,response.getString("Title"),response.getString("Message"),18,"Ok","");
                        responsecode = null;
                    }
                    else
                    {
                        // Any unlisted code is treated as a server error, and the switches are not
                        // reverted.
                        alertdialogs.serverconnectionerrorshow(NotificationsettingActivity.this, 1);
                        responsecode=null;
                    }

                }
                catch (Exception e)
                {
                    alertdialogs.serverconnectionerrorshow(NotificationsettingActivity.this,1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if(Basesalertdialog.isNetworkAvailable(NotificationsettingActivity.this))
                {
                    alertdialogs.serverconnectionerrorshow(NotificationsettingActivity.this,1);
                }
                else
                {
                    alertdialogs.internetconnectionerrorshow(NotificationsettingActivity.this,1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID",memberID);
                params.put("SPARK_KEY_PASSCODE",Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE",SparkpasscodeType);
                params.put("TOKEN",Token);
                return params;
            }
        };

        addbeneaccountrequest.setShouldCache(false);
        addbeneaccountrequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(addbeneaccountrequest);
    }
    @Override
    protected void onDestroy() {
        // Dismisses a still-open update dialog so its window is not left attached to the destroyed
        // activity. Callbacks arriving later still dismiss their own reference.
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
        }
        updateProgressDialog = null;
        super.onDestroy();
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to whichever activity is beneath it in the back stack.
        this.finish();
        return false;
    }

    @Override
    public void callback(String s) {
        // matches needs the whole string to be 18. Both targets start with CLEAR_TOP and NEW_TASK,
        // which removes activities above an existing instance of the target.
        if(s.matches("18"))
        {
            Intent intent = new Intent(this, First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }

    }
}
