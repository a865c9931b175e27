/*
 * Shows a virtual account's beneficiary name, account number and IFSC code next to the total fee
 * passed in by the launching Intent. onCreate loads the base URL and session values from the
 * "userLoggedIn" preferences, then calls bookmarks. bookmarks builds a Retrofit client on that
 * base URL, with an OkHttp interceptor that adds the session headers to each call, and fills the
 * three fields from the reply or shows a dialog. Back, up and the submit handler each only show
 * the same "Account details mailed" dialog. callback opens First when it receives "12" and
 * DashboardConfimed when it receives "13".
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.RazorpayVADetails;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebHookActivty extends AppCompatActivity implements ShowListenerResponse {
    private String memberID,Sparkpasscode,SparkpasscodeType,Token;
    private TextView amountTv,bennameTv;
    private TextView accountnumTv;
    private TextView ifscTv;
    private SharedPreferences sharedPref;
    private Basesalertdialog alertdialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_hook_activty);
        Locale.setDefault(new Locale("en", "IN"));

        alertdialogs = new Basesalertdialog(this);

        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        String Baseurl = sharedPref.getString("urlstate", "");
        // This must run before bookmarks, because the Retrofit builder reads UrlConstant.BASE_URL
        // when it is built. Retrofit rejects a base URL that does not end in "/".
        UrlConstant.setBaseConstant(Baseurl);

        memberID = sharedPref.getString("memberID", "");

        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");


        Intent intent = getIntent();

        // The fee is shown exactly as the caller passed it, with no formatting.
        String Totalfee=intent.getStringExtra("Totalfee");
        bennameTv=(TextView)findViewById(R.id.benname);
        accountnumTv=(TextView)findViewById(R.id.accnum);
        ifscTv=(TextView)findViewById(R.id.ifsc1);
        amountTv=(TextView)findViewById(R.id.amount);
        amountTv.setText(Totalfee);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button is drawn as a close icon, but pressing it only shows the dialog in
        // onSupportNavigateUp.
        this.getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        bookmarks();
    }
    private void bookmarks() {

        // Each request sent through this client passes through the interceptor. It adds a
        // form-urlencoded Content-Type and the four session headers, read from the fields when the
        // request is made.
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder().addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("SPARK_KEY_ID", memberID)
                        .addHeader("SPARK_KEY_PASSCODE", Sparkpasscode)
                        .addHeader("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType)
                        .addHeader("TOKEN", Token);
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        }).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(UrlConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api service = retrofit.create(Api.class);

        // Sends memberID and the flag true to the account-details call declared in Api.
        Call<RazorpayVADetails>getRazorpayVADetails = service.getRazorpayVADetails(memberID,true);
        // The dialog appears before enqueue. Calling setCancelable(false) after show still keeps
        // it from being dismissed until a callback runs.
        final ProgressDialog Pd1 = new ProgressDialog(WebHookActivty.this);
        Pd1.setMessage("Fetching details.Please wait...");
        Pd1.show();
        Pd1.setCancelable(false);


        // On Android, Retrofit runs these callbacks on the main thread, so the views can be
        // updated directly.
        getRazorpayVADetails.enqueue(new Callback<RazorpayVADetails>() {

            @Override
            public void onResponse(Call<RazorpayVADetails> call, retrofit2.Response<RazorpayVADetails> response) {
                Pd1.dismiss();
                // Non-2xx responses carry no parsed body
                if (response.body() == null) {
                    alertdialogs.serverconnectionerrorshow(WebHookActivty.this,1);
                    return;
                }
                String code= response.body().getCode();
                // Comparing with the literal first avoids a crash when the body has no code.
                if("200".equals(code)){
                    bennameTv.setText(response.body().getBeneficiary());
                    accountnumTv.setText(response.body().getAccNo());
                    ifscTv.setText(response.body().getIFSCCode());
                }else if("300".equals(code)){
                    alertdialogs.customAlertDialog(WebHookActivty.this, "No Virtual Account", "Your account is went wrong. Please try again.", 9, "Done", "");
                }else{
                    alertdialogs.serverconnectionerrorshow(WebHookActivty.this,1);
                }
            }

            @Override
            public void onFailure(Call<RazorpayVADetails> call, Throwable t) {
                Pd1.dismiss();
                // On a transport or parse failure, the screen shows the server error dialog when a
                // network is available and the no-internet dialog otherwise.
                if(alertdialogs.isNetworkAvailable(WebHookActivty.this)){
                    alertdialogs.serverconnectionerrorshow(WebHookActivty.this,1);

                }else{
                    alertdialogs.internetconnectionerrorshow(WebHookActivty.this,1);
                }
            }


        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false without calling super, so pressing up only shows the dialog and the
        // activity stays open.
        alertdialogs.customAlertDialog(WebHookActivty.this, "Account details mailed.", "Our account details have been emailed to you. Please check your inbox.", 13, "Complete registration", "");
        return false;
    }



    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity and only shows the dialog.
        alertdialogs.customAlertDialog(WebHookActivty.this, "Account details mailed.", "Our account details have been emailed to you. Please check your inbox.", 13, "Complete registration", "");

    }

    /**
     * Shows the same dialog as back and up.
     */
    public void submitinfo(View view) {
        alertdialogs.customAlertDialog(WebHookActivty.this, "Account details mailed.", "Our account details have been emailed to you. Please check your inbox.", 13, "Complete registration", "");

    }

    @Override
    public void callback(String Data) {
        // These are exact matches, since the patterns hold no regex metacharacters. The two checks
        // are independent, and at most one can be true for a given string.
        if (Data.matches("12")) {
            startActivity(new Intent(WebHookActivty.this, First.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
        }
        if (Data.matches("13")) {
            startActivity(new Intent(WebHookActivty.this, DashboardConfimed.class));
        }

    }

}
