/*
 * Runs the first screen of the app. It shows a four-page walkthrough whose background layers slide
 * by different amounts, and a bottom sheet with two buttons that lead to registration or login. On
 * creation it may fetch and show EULA HTML, and it requests version data whose fields (versionno,
 * title, versiodescription, isforceupdate) are read later by responce when a button is clicked.
 * Depending on those fields and on stored preferences, responce either navigates or shows an
 * update dialog; the dialog's result comes back through callback, which uses the saved choice to
 * resume navigation. On each resume a local broadcast receiver and a direct check send the
 * Firebase registration token to two servers in sequence until "TokenGenerated" is stored.
 */
package com.example.shirs.coop.ActivityPackage;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.WalkthroughSliderAdapter;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.AppEULA;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.NonSwipeableViewPager;
import com.example.shirs.coop.Model.OnSwipeTouchListener;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.VersionResponse;
import com.example.shirs.coop.Model.walkthroughclass;
import com.example.shirs.coop.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The numeric codes passed to the version dialog here (1000 and 2000) are the same strings that
 * callback checks for, which ties the dialog outcome back to this activity's navigation.
 */
public class First extends AppCompatActivity implements ShowListenerResponse {

    /**
     * Concatenating a Class gives "class " followed by the fully qualified name, so the tag holds
     * the SPARK_LOG prefix plus that text.
     */
    private static final String TAG = String.valueOf("SPARK_LOG" + First.class);

    private LinearLayout ll_dots;
    private TextView[] dots;
    public int lastPage = 0;
    private NonSwipeableViewPager vp_slider;
    private ArrayList<walkthroughclass> slider_image_list;
    /**
     * Per-page horizontal offsets in pixels for the parallax layers; onCreate sets them, and the
     * swipe handlers multiply them by the page index val.
     */
    private int first = 0, second = 0, thir = 0, forth = 0;
    private ImageView baloonimg, mountainlayout;
    private LinearLayout baloonlayout, cloudlayout;
    private ImageView  mountaindulllayout;
    /**
     * While nonzero, both onResume and the registration broadcast run the token check in
     * displayFirebaseRegId.
     */
    int flag = 1;

    private RelativeLayout llBottomSheet;
    private BottomSheetBehavior<RelativeLayout> bottomSheetBehavior;
    private ConstraintLayout constraintLayout;

    Button alreadyregistered,registration;
    private String unique_id,responseCode;
    private SharedPreferences.Editor editer;
    private SharedPreferences sharedPref;
    private Basesalertdialog basesalertdialog;


    private int noofloop=0;

    private SharedPreferences prefs;
    /**
     * Display size in pixels, used to size the balloon and to set the balloon's per-page offset
     * thir.
     */
    private int width;
    private int height;
    boolean drag=true;
    float threshold = 0.5F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the process-wide default locale, so any formatting that relies on the default
        // locale uses English (India) from here on.
        Locale locale = new Locale("en","IN");
        Locale.setDefault(locale);
        // One editor is kept for the "userLoggedIn" file and reused for the keys isloggedin,
        // VersionDialog, lastseenVersion and TokenGenerated; commit writes each change
        // synchronously.
        sharedPref = getSharedPreferences("userLoggedIn",Context.MODE_PRIVATE);
        editer = sharedPref.edit();

        prefs = getSharedPreferences("EULA", MODE_PRIVATE);

        // The EULA is fetched only while the "EULA" flag is false or missing; this activity never
        // writes that flag itself.
        if (!prefs.getBoolean("EULA", false)) {
            getdetail();
        }

        setContentView(R.layout.activity_first1);

        constraintLayout = (ConstraintLayout) findViewById(R.id.constrain);
        // basesalertdialog shows the version and no-data dialogs, while alertDialogs (assigned
        // below) shows connection errors. The network callbacks run on the main thread after
        // onCreate returns, so both instances exist by the time they are used.
        basesalertdialog=new Basesalertdialog(this);

        // WebView contents can be inspected only on debuggable builds running API 23 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //image
        baloonimg = (ImageView) findViewById(R.id.baloonimg);

        //dots_layout
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

        llBottomSheet = (RelativeLayout) findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);

        alertDialogs =new Basesalertdialog(this);


        //register button
        alreadyregistered= (Button) findViewById(R.id.alreadyRegistered);
        registration= (Button) findViewById(R.id.newRegistration);
        // The device's ANDROID_ID is sent to both token servers together with the Firebase
        // registration id.
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Until the version response arrives, versionno is an empty string and isforceupdate is
        // false. A click before then therefore goes through responce's non-forced branch.
        getVersion();

        // choice is stored in a field rather than only passed along, because callback needs it to
        // continue navigation after the update dialog closes.
        registration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                choice=1;
                responce(choice);
            }
        });

        alreadyregistered.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                choice=2;
                responce(choice);
            }
        });

        //sliders


        vp_slider = (NonSwipeableViewPager) findViewById(R.id.vp_slider);
        //mountain cloud
        baloonlayout = (LinearLayout) findViewById(R.id.baloonlayout);
        mountaindulllayout = (ImageView) findViewById(R.id.mountaindulllayout);
        cloudlayout = (LinearLayout) findViewById(R.id.cloudlayout);
        mountainlayout = (ImageView) findViewById(R.id.mountainlayout);

        // getSize reports the display size in pixels, excluding system decorations.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        Log.e("Width", "" + width);
        Log.e("height", "" + height);

        third1 = 60;
        second1 = 100;
        first1 = 30;
        // thir is positive, so the balloon moves right as pages advance, while the other layers
        // move left at different rates. For width 1080 on page 2: balloon 540, dull mountain -80,
        // mountain -240, cloud -60.
        thir += (width / 4);
        first -= 40;
        second -= (120);
        forth -= (30);


        // Four pages. The dot count follows this list's size, but the swipe handlers cap the page
        // index at 3, which matches this count.
        slider_image_list = new ArrayList<>();
        slider_image_list.add(new walkthroughclass("Secure Digital Savings Account in minutes", R.mipmap.one));
        slider_image_list.add(new walkthroughclass("Savings Interest paid out everyday", R.mipmap.two));
        slider_image_list.add(new walkthroughclass("High Interest Fixed Deposit with monthly Interest payout", R.mipmap.three));
        slider_image_list.add(new walkthroughclass("Charge-free transfers at your fingertips", R.mipmap.four));


        WalkthroughSliderAdapter walkthroughSliderAdapter = new WalkthroughSliderAdapter(First.this, slider_image_list);

        //parameters
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 9, height / 9);

        layoutParams.setMargins(30, 0, 0, 0);

        baloonimg.setLayoutParams(layoutParams);
        vp_slider.setAdapter(walkthroughSliderAdapter);

        // Page 0 starts highlighted.
        addBottomDots(0);

        // Page changes are driven from swipes on the root layout. Each swipe moves val, redraws
        // the dots, animates the four layers over 500 ms, and then moves the pager to the same
        // index.
        constraintLayout.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {


                runOnUiThread(new Runnable() {

                    public void run() {

                        // Stops at page 0, so val never goes negative.
                        if (val != 0) {

                            val -= 1;
                            addBottomDots(val);

                            // Moving back adds small constants (-5, -10, +20) that moving forward
                            // does not. Returning to page 1 from page 2 puts the dull mountain at
                            // -45, while arriving there from page 0 puts it at -40.
                            ObjectAnimator transalatex1 = ObjectAnimator.ofFloat(mountaindulllayout, "translationX", (first * val - 5));
                            transalatex1.setDuration(500);
                            transalatex1.start();

                            ObjectAnimator transalatex2 = ObjectAnimator.ofFloat(baloonlayout, "translationX", (thir * val));
                            transalatex2.setDuration(500);
                            transalatex2.start();
                            ObjectAnimator transalatex4 = ObjectAnimator.ofFloat(mountainlayout, "translationX", (second * val - 10));
                            transalatex4.setDuration(500);
                            transalatex4.start();
                            ObjectAnimator transalatex5 = ObjectAnimator.ofFloat(cloudlayout, "translationX", (forth * val + 20));
                            transalatex5.setDuration(500);
                            transalatex5.start();

                            vp_slider.setCurrentItem((val), true);

                        }

                    }

                });

            }

            public void onSwipeLeft() {

                runOnUiThread(new Runnable() {

                    public void run() {

                        // Stops at page 3, the last of the four slides. Swiping left from page 0
                        // sets val to 1 and moves the dull mountain to -40, the mountain to -120,
                        // the cloud to -30 and the balloon to width/4.
                        if (val != 3) {

                            val += 1;
                            addBottomDots(val);

                            ObjectAnimator transalatex1 = ObjectAnimator.ofFloat(mountaindulllayout, "translationX", (first * val));
                            transalatex1.setDuration(500);
                            transalatex1.start();

                            ObjectAnimator transalatex2 = ObjectAnimator.ofFloat(baloonlayout, "translationX", (thir * val));
                            transalatex2.setDuration(500);
                            transalatex2.start();
                            ObjectAnimator transalatex4 = ObjectAnimator.ofFloat(mountainlayout, "translationX", (second * val));
                            transalatex4.setDuration(500);
                            transalatex4.start();
                            ObjectAnimator transalatex5 = ObjectAnimator.ofFloat(cloudlayout, "translationX", (forth * val));
                            transalatex5.setDuration(500);
                            transalatex5.start();


                            vp_slider.setCurrentItem((val), true);

                        }

                    }

                });

            }
        });


        // keep the bottom sheet from being hidden
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // A hidden state is switched straight back to collapsed, so the sheet can be dragged
            // down but never stays dismissed.
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                if(newState  == BottomSheetBehavior.STATE_HIDDEN){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    private Basesalertdialog alertDialogs;
    /**
     * Index of the current walkthrough page, from 0 to 3; the swipe handlers are the only code
     * that changes it.
     */
    private int val;
    /**
     * 1 means new registration and 2 means already registered (login).
     */
    private int choice;
    /**
     * If the server version equals the literal, VersionDialog is cleared and navigation happens
     * right away. Otherwise a forced update shows a dialog with no "Not now" button. A non-forced
     * update shows the optional dialog unless the user already dismissed it for this server
     * version. On the first run with no lastseenVersion, a set VersionDialog also skips the
     * dialog.
     */
    private void responce(int i){
        Log.e("aaa",versionno);

        if(versionno.matches("1.12.3")) {
            editer.remove("VersionDialog");
            editer.commit();

            // A 1 ms delay posts the navigation to a later pass of the main loop instead of
            // running it inside the click handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (i==1){
                        isRegisterationOk();
                    }
                    else {
                        // The login flag is cleared before LoginActivity opens, so login starts
                        // from a logged-out state.
                        editer.putBoolean("isloggedin",false);
                        editer.commit();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    }

                }
            }, 1);
        }
        else {
            if (isforceupdate) {

                editer.remove("VersionDialog");
                editer.commit();
                // Code 1000 only opens the store page in callback and never navigates, so a forced
                // update blocks both buttons' destinations.
                basesalertdialog.customAlertDialogforversion(First.this, title, versiodescription, 1000, "Update now", "");

            } else {

                // No version has been marked as seen yet, so VersionDialog alone decides whether
                // the optional dialog appears.
                if (TextUtils.isEmpty(sharedPref.getString("lastseenVersion", null))) {

                    if (TextUtils.isEmpty(sharedPref.getString("VersionDialog", null))) {
                        basesalertdialog.customAlertDialogforversion(First.this, title, versiodescription, 2000, "Update now", "Not now");
                    } else {
                        if (i == 1) {
                            isRegisterationOk();
                        } else {
                            editer.putBoolean("isloggedin",false);
                            editer.commit();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                        }
                    }


                } else if (sharedPref.getString("lastseenVersion", null).matches(versionno)) {
                    if (i==1){
                        isRegisterationOk();
                    }
                    else {
                        editer.putBoolean("isloggedin",false);
                        editer.commit();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
                    }


                } else {
                    basesalertdialog.customAlertDialogforversion(First.this, title, versiodescription, 2000, "Update now", "Not now");
                }

            }
        }
    }

    /**
     * Opens the registration flow with the same slide-up transition that login uses.
     */
    private void isRegisterationOk() {
        Intent intent=new Intent(getApplicationContext(),NewRegistrationFlowActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
    }

    /**
     * On return from registration or login, the sheet is collapsed again and both buttons are
     * re-enabled.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        registration.setEnabled(true);
        alreadyregistered.setEnabled(true);
    }

    /**
     * The token is sent only when a registration id is stored in "ah_firebase" and TokenGenerated
     * has not yet been set, so each successful send stops later attempts.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Log.e("Aaaa", regId);

        if (!TextUtils.isEmpty(regId) && TextUtils.isEmpty(sharedPref.getString("TokenGenerated",null)) ){
            sendtoken(regId);
        }

    }

    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * A new receiver is created and registered on every resume. onPause unregisters that same
     * instance, so each registration is paired with one removal.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checking for type intent filter
                    if (intent.getAction().equals("registrationComplete")) {
                        // now subscribe to `global` topic to receive app wide notifications
                        FirebaseMessaging.getInstance().subscribeToTopic("global");

                        if(flag!=0){
                            displayFirebaseRegId();
                        }

                        Log.e("aaa","registering");

                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));


            // The direct check covers a registration id that was stored while the activity was not
            // listening.
            if(flag!=0){
                displayFirebaseRegId();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("aaa","crashing");
        }

    }

    @Override
    protected void onPause() {
        // Must match the registration in onResume; the receiver field holds the instance
        // registered last.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * After the default back handling, finishAffinity also closes the activities below this one in
     * the task.
     */
    @Override
    public void onBackPressed() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        super.onBackPressed();
        finishAffinity();
    }

    /**
     * Rebuilds every dot on each call instead of recolouring existing ones, then marks the current
     * page orange. currentpage must be between 0 and the list size minus 1; for example, page 2
     * colours the third dot.
     */
    private void addBottomDots(int currentpage) {
        try {

            dots = new TextView[slider_image_list.size()];

            ll_dots.removeAllViews();

            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(30);
                dots[i].setTextColor(Color.parseColor("#ffffff"));

                ll_dots.addView(dots[i]);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        if (dots.length > 0)
            dots[currentpage].setTextColor(Color.parseColor("#f7931e"));
    }

    /**
     * "1" and "2" close the task's activities, "1000" opens the store listing, and "2000" records
     * the current server version as seen and then continues with the saved choice.
     */
    @Override
    public void callback(String value) {

        if (value.matches("1")) {
            finishAffinity();
        } else if (value.matches("2")) {
            finishAffinity();
        }else if (value.matches("1000")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.coop.app&hl=en")));
        }
        else if(value.matches("2000")){
            // With VersionDialog non-empty and lastseenVersion equal to versionno, later clicks
            // take responce's direct-navigation path until the server version changes.
            editer.putString("VersionDialog","update");
            editer.putString("lastseenVersion",versionno);
            editer.commit();

            // choice still holds the button choice, 1 or 2, so navigation resumes where the click
            // left off.
            if (choice==1){
                isRegisterationOk();
            }
            else {
                editer.putBoolean("isloggedin",false);
                editer.commit();

                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_uo);
            }
        }
    }

    private String ResponseCode=null;
    /**
     * Filled by getVersion on a "200" response. The empty default never equals the literal
     * compared in responce.
     */
    private String versionno="";
    private Boolean isforceupdate=false;
    private String versiodescription;
    private int first1;
    private int second1;
    private int third1;
    private String title;


    /**
     * Requests version data with 60-second connect and read timeouts behind a non-cancelable
     * progress dialog. Code "200" stores the version fields, "300" shows a no-data dialog, and any
     * other code shows a server or internet error depending on connectivity. An exception such as
     * a null body is only logged: the buttons stay as they were and the fields keep their
     * defaults.
     */
    private void getVersion(){


        Log.e("dkdkd","llslls");

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.bank.example:8443/vk-syndicateNewSdk/rest/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api apiInterface= retrofit.create(Api.class);
        Call<VersionResponse> call =apiInterface.VERSION_RESPONSE_CALL();


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Checking for updates...Please wait.");
        progressDialog.show();
        progressDialog.setCancelable(false);

        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                progressDialog.dismiss();

                try {

                    ResponseCode= response.body().getCode();
                    // The buttons are enabled only after a body with a code has been read,
                    // whatever that code is.
                    registration.setEnabled(true);
                    alreadyregistered.setEnabled(true);


                    Log.e("response", String.valueOf(response));
                    if (ResponseCode.equals("200")) {
                        versionno= response.body().getVersionnum();
                        title= response.body().getTitle();
                        versiodescription=response.body().getVersionDes();
                        isforceupdate=response.body().getForceUpdate();

                    } else if (ResponseCode.matches("300")) {
                        basesalertdialog.customAlertDialog(First.this, "No Data", "It looks like no data was found. Please check what you have entered and try again later.",10, "Ok", "");
                    } else {
                        if ( Basesalertdialog.isNetworkAvailable(First.this)){
                            alertDialogs.serverconnectionerrorshow(First.this,1);
                        }
                        else{
                            alertDialogs.internetconnectionerrorshow(First.this,1);
                            Log.e("djjdjd", "jdjdjdj");
                        }

                    }

                } catch (Exception e) {
                    Log.e("djjdjd", String.valueOf(e));
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A failed call leads to a server error when a network is available and to an
                // internet error otherwise.
                if ( Basesalertdialog.isNetworkAvailable(First.this)){
                    alertDialogs.serverconnectionerrorshow(First.this,1);
                }
                else{
                    alertDialogs.internetconnectionerrorshow(First.this,1);
                }

            }
        });

    }

    /**
     * Registers the device id and token with the first server, using Retrofit's default client. On
     * "200" it chains to the second server and sets TokenGenerated. Failures and other codes are
     * ignored, so TokenGenerated stays unset and the next resume or broadcast tries again.
     */
    private void sendtoken(String regId) {

        Retrofit retrofit;

         retrofit = new Retrofit.Builder()
                .baseUrl("https://app.bank.example:8443/vk-syndicateNewSdk/rest/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api apiInterface= retrofit.create(Api.class);
        // The third argument is false in this call and in the call to the second server.
        Call<VersionResponse> call =apiInterface.fcmcreateRequest(unique_id,regId,false);

        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {


                try {

                    responseCode= response.body().getCode();

                    if (responseCode.matches("200")) {
                        sendtoken1(regId);
                        editer.putString("TokenGenerated","yes");
                        editer.commit();
                    } else {

                        responseCode=null;
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {


            }
        });

    }

    /**
     * Sends the same request to the second server. Success sets TokenGenerated again, which the
     * first call already did; a failure has no other effect.
     */
    private void sendtoken1(String regId){

        Retrofit retrofit;

        retrofit = new Retrofit.Builder()
                .baseUrl("https://business.bank.example/mh-syndicateNewSdk/rest/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api apiInterface= retrofit.create(Api.class);
        Call<VersionResponse> call =apiInterface.fcmcreateRequest(unique_id,regId,false);

        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {

                responseCode=null;

                try {

                    responseCode= response.body().getCode();

                    if (responseCode.matches("200")) {

                        editer.putString("TokenGenerated","yes");
                        editer.commit();

                    } else {

                        responseCode=null;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Fetches the EULA HTML with Volley. A "200" response shows it in an AppEULA dialog. Any other
     * code, or a JSON field that is missing, shows a server error. A transport error shows a
     * server or internet error depending on connectivity.
     */
    public void getdetail() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details. Please wait...");
        progressDialog.show();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, "https://app.bank.example:8443/vk-syndicateNewSdk/rest/getEulaHtml",
                null, new com.android.volley.Response.Listener<JSONObject>() {
            // This listener's own responseCode field hides the activity's field of the same name
            // inside onResponse.
            public String responseCode;

            public void onResponse(JSONObject response) {

                progressDialog.dismiss();
                try {

                    responseCode = response.getString("code").toString();
                    if (responseCode.equals("200")) {

                        String eulaHtml = response.getString("EULA").toString();
                        Log.e("djjd",eulaHtml);
                        AppEULA appEULA= new AppEULA(First.this,eulaHtml);
                        appEULA.show();
                    } else {
                        alertDialogs.serverconnectionerrorshow(First.this, 1);
                        Log.e("djjd", "dhdhhd");
                    }
                } catch (Exception e) {
                    alertDialogs.serverconnectionerrorshow(First.this, 1);
                    Log.e("djjd", "kkkkkd");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                progressDialog.dismiss();
                if (Basesalertdialog.isNetworkAvailable(First.this)){
                    alertDialogs.serverconnectionerrorshow(First.this,1);
                }
                else{
                    alertDialogs.internetconnectionerrorshow(First.this,1);
                }
            }
        });


        // Caching is off, so each launch that needs the EULA requests it again.
        jr.setShouldCache(false);
        // Volley's timeout here starts at 1,000,000 ms and allows one retry. With a backoff of 1.0
        // the timeout grows by itself on retry, so the second attempt waits up to 2,000,000 ms.
        jr.setRetryPolicy(new DefaultRetryPolicy(1000000, 1, 1.0F));

        // The request is queued on the queue obtained from MySingleton for this context.
        MySingleton.getInstance(this).addToRequestQueue(jr);
    }
}
