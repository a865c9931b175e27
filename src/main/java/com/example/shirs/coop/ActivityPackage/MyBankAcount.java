/*
 * Shows the member's primary bank account held outside the co-op, and lets the user add, edit or
 * remove it. onCreate loads session values from the "userLoggedIn" preferences and calls
 * fetchbankaccount. That method sends a GET to getBeneficiary with the session headers, and the
 * returned code picks between filling the account fields, showing an empty layout, or showing an
 * error dialog. Confirmation dialogs are opened with numeric tags, and callback dispatches on
 * those same numbers: 8 runs deleteotherdetil, 10 opens AddBankAccount1, 11 returns home, and 18
 * opens First. Both network calls use identical headers, no caching, a 20-second timeout and no
 * retries.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankAcount extends AppCompatActivity implements ShowListenerResponse {
    private TextView accountnum;
    /**
     * beneficiaryAccNo and beneficiaryifsccode hold the last values from fetchbankaccount. They
     * stay null until a 200 response with at least one entry, and both the edit menu and the
     * delete request read them.
     */
    private String beneficiaryAccNo,beneficiaryifsccode,memberID,Sparkpasscode,Token;
    private String SparkpasscodeType;
    private TextView ifsccode;
    private LinearLayout emptylayout;
    private LinearLayout banklayout,emptybanklayout;
    private Basesalertdialog alertdialogs;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_acount);
        Locale locale = new Locale("en","IN");
        Locale.setDefault(locale);
        alertdialogs = new Basesalertdialog(this);

        // Every session value comes from this one preferences file, which the login flow is
        // expected to have filled.
        SharedPreferences userLoggedIn = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        // Despite its name, this local variable holds the urlstate value; the memberID field is
        // set on the next line.
        String memberID = userLoggedIn.getString("urlstate","");
        UrlConstant.setBaseConstant(memberID);
        this.memberID =getSharedPreferences("userLoggedIn",MODE_PRIVATE).getString("memberID","");
        Sparkpasscode = userLoggedIn.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = userLoggedIn.getString("SPARK_KEY_PASSCODE_TYPE","");
        Token = userLoggedIn.getString("Token","");
        accountnum = findViewById(R.id.accountnumber);
        ifsccode = findViewById(R.id.ifsccode);
       emptybanklayout = findViewById(R.id.emptybanklayout);
       banklayout = findViewById(R.id.banklayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My bank account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

       // Runs on every creation, so returning to this screen via a new instance refetches the
       // account.
       fetchbankaccount();
    }

    private void fetchbankaccount() {
        // The member id is read again here so the URL and the SPARK_KEY_ID header both use the
        // value currently stored.
        memberID =getSharedPreferences("userLoggedIn",MODE_PRIVATE).getString("memberID","");

        final ProgressDialog progressDialog = new ProgressDialog(MyBankAcount.this);
        progressDialog.setMessage("Fetching details. Please wait...");
        // Not cancelable; only the success and error listeners below dismiss it, so both paths
        // must call cancel.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // For a member "M1", the path after BASE_URL is
        // getBeneficiary?membarId=M1&isPrimaryAccunt=true&isWithInCoop=false.
        String url = UrlConstant.BASE_URL+"getBeneficiary?membarId="+memberID+"&isPrimaryAccunt=true&isWithInCoop=false";
        Log.e("URL",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            String responseCode;
            @Override
            public void onResponse(JSONObject response) {
            progressDialog.cancel();

                try {
                    // Android's JSONObject.getString coerces a numeric code too, so 200 sent as a
                    // number still compares equal to "200".
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200"))
                    {
                        JSONArray array = response.getJSONArray("array");
                        if (array.length()!= 0)
                        {
                            // Each pass overwrites both fields and both text views, so with
                            // several entries the last one is the one shown and kept.
                            for (int i=0; i< array.length(); i++)
                            {
                                JSONObject object = array.getJSONObject(i);
                                beneficiaryAccNo =object.getString("BeneficiaryAccNo").toString();
                                beneficiaryifsccode =object.getString("IFSCCode").toString();
                                accountnum.setText(beneficiaryAccNo);
                                ifsccode.setText(beneficiaryifsccode);
                            }
                        }

                            // On code 200 the account layout is shown even when the array is
                            // empty, leaving the text views with their layout defaults.
                            emptybanklayout.setVisibility(View.GONE);
                            banklayout.setVisibility(View.VISIBLE);
                     }else if (responseCode.equals("300")) {
                        emptybanklayout.setVisibility(View.VISIBLE);
                        banklayout.setVisibility(View.GONE);
                    } else if (responseCode.equals("403"))
                     {
                         // On 403 the server's own Title and Message are shown. Tag 18 makes
                         // callback send the user to First.
                         alertdialogs.customAlertDialog(MyBankAcount.this, response.getString("Title"),
                                 response.getString("Message"), 18, "Ok", "");
                     }else{
                        alertdialogs.serverconnectionerrorshow(MyBankAcount.this, 1);
                    }

                } catch (Exception wce) {
                    alertdialogs.serverconnectionerrorshow(MyBankAcount.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
                // Checks device connectivity so a network outage gets a different message from a
                // server failure.
                if (Basesalertdialog.isNetworkAvailable(MyBankAcount.this)) {
                    alertdialogs.serverconnectionerrorshow(MyBankAcount.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(MyBankAcount.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // These five headers carry the session credentials from preferences;
                // deleteotherdetil sends exactly the same set.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN",Token);
                return params;
            }
        };
        //set time out for the request.
        jsonObjectRequest.setShouldCache(false);
        // 20 seconds is 20000 ms. With 0 retries the backoff multiplier has no effect, so a slow
        // server fails after one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //actual execution
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Has the (View) signature used by layout onClick handlers. It opens AddBankAccount1 with flag
     * 0 and no account extras, unlike the menu path, which passes flag 1 together with the current
     * number and IFSC.
     */
    public void addbankaccount(View view){
       Intent intent = new Intent(MyBankAcount.this,AddBankAccount1.class);
       intent.putExtra("flag",0);
       startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent(MyBankAcount.this,BottomNavigationActivty.class);
        // CLEAR_TOP removes any activities above an existing home instance, so the user lands on
        // it rather than on a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addben_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId())
       {
           case R.id.gotoprofile:
               // Decides by the text shown on screen, not by the field. If nothing was loaded, it
               // offers to add an account through the tag-10 dialog.
               if (!accountnum.getText().toString().isEmpty()) {
                   Intent intent = new Intent(MyBankAcount.this, AddBankAccount1.class);
                   intent.putExtra("accnum", beneficiaryAccNo);
                   intent.putExtra("ifsc", beneficiaryifsccode);
                   intent.putExtra("flag",1);
                   startActivity(intent);
               }else {
                   alertdialogs.customAlertDialog(this, "No bank account added", "Do you want to add your own bank account?", 10, "yes", "Cancel");

               }
          return true;

           default:
               return super.onOptionsItemSelected(item);
       }
    }

    /**
     * Opens only a confirmation dialog; the actual deletion starts when callback receives tag 8.
     */
    public void remove(View view) {
        alertdialogs.customAlertDialog(this,"Confirm remove","This action cannot be undone",8,"yes", "Cancel");
    }

    private void deleteotherdetil() {
        memberID =getSharedPreferences("userLoggedIn",MODE_PRIVATE).getString("memberID","");

        final ProgressDialog progressDialog = new ProgressDialog(MyBankAcount.this);
        progressDialog.setMessage("Removing account. Please wait...");
        progressDialog.setCancelable(false);
        // The guard runs before show() so no spinner is left on screen when there is nothing to
        // delete. The field is null until a fetch returned an entry.
        if (beneficiaryAccNo == null) {
            alertdialogs.customAlertDialog(this, "No bank account added", "Do you want to add your own bank account?", 10, "yes", "Cancel");
            return;
        }
        progressDialog.show();
        // The account number is passed through Uri.encode, so a space in it is sent as %20.
        String url = UrlConstant.BASE_URL+"deleteBeneficiary?membarId="+memberID+"&isPrimaryAccunt=true&isWithInCoop=false"+"&beneficiaryAccNo="+Uri.encode(beneficiaryAccNo);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            String responseCode;
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();

                try {
                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200"))
                    {
                        // Success uses tag 11, which makes callback return to the home screen.
                        alertdialogs.customAlertDialog(MyBankAcount.this, R.mipmap.tick, "Delete beneficiary", "Deleted beneficiary successfully", 11, "yes", "Cancel");
                     }else if (responseCode.equals("403"))
                     {
                         alertdialogs.customAlertDialog(MyBankAcount.this, response.getString("Title"),
                                 response.getString("Message"), 18, "Ok", "");
                     }else{
                        alertdialogs.serverconnectionerrorshow(MyBankAcount.this, 1);
                    }

                } catch (JSONException wce) {
                    alertdialogs.serverconnectionerrorshow(MyBankAcount.this, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.cancel();
                if (Basesalertdialog.isNetworkAvailable(MyBankAcount.this)) {
                    alertdialogs.serverconnectionerrorshow(MyBankAcount.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(MyBankAcount.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN",Token);
                return params;
            }
        };
        //set time out for the request.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //actual execution
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then the home screen is started with CLEAR_TOP so
        // the stack below is also trimmed.
        super.onBackPressed();
        Intent intent = new Intent(MyBankAcount.this,BottomNavigationActivty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void callback(String response) {
        // String.matches tests the whole string as a regex, so "10" matches only exactly "10" and
        // not "100".
        if (response.matches("10")){
            Intent intent = new Intent(MyBankAcount.this,AddBankAccount1.class);
            intent.putExtra("flag",0);
            startActivity(intent);
        }else if (response.matches("8")){
            deleteotherdetil();
        }
        else if (response.matches("11")){
            Intent intent = new Intent(MyBankAcount.this,BottomNavigationActivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if (response.matches("18"))
        {
            Intent intent = new Intent(MyBankAcount.this,First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }
}
