/*
 * Walks a user through up to five KYC document steps (signature, selfie, PAN card, then the front
 * and back of an address proof), showing one fragment at a time in a single container. onCreate
 * reads five intent booleans that mark steps already done, then calls getResult(0). That call
 * either replaces the container's fragment, retitles the header and widens a progress bar, or
 * recurses past a finished step. Once no step is left, getResult(5) opens the success screen. Back
 * and the toolbar close button both open a confirm dialog, and its answer arrives in callback.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shirs.coop.Fragment.AddressProofFragment1;
import com.example.shirs.coop.Fragment.AddressProofFragment2;
import com.example.shirs.coop.Fragment.EsignatureFragment;
import com.example.shirs.coop.Fragment.IdProofFragment;
import com.example.shirs.coop.Fragment.PhotoFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Locale;

public class NewKycFlowActivity extends AppCompatActivity implements ShowListenerResponse {

    private ImageView titleimage;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;
    private TextView titleTv, titlediscriptionTv;
    private FrameLayout viewPager;
    private FragmentTransaction transaction;
    private ArrayList<Fragment> slider_image_list;
    private LinearLayout linear;
    private RelativeLayout.LayoutParams lp;
    private int width;
    private Basesalertdialog basealertdialogs;

    /**
     * Each flag that is true makes getResult skip that step; each one is false when its intent
     * extra is absent.
     */
    private boolean IsAddres = false, IsAddres2 = false, IsPhoto = false, IsID = false, IsEsign = false;



    /**
     * Holds the last index passed to getResult, so after skipping it is the step actually shown,
     * or 5 once the success screen has been started.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_kyc_flow);
        // Sets the default locale for the whole process, so locale-sensitive formatting elsewhere
        // in the app is affected after this screen opens.
        Locale.setDefault(new Locale("en","IN"));
        basealertdialogs = new Basesalertdialog(NewKycFlowActivity.this);
        linear = findViewById(R.id.linear);

        Intent intent = getIntent();

        IsAddres = intent.getBooleanExtra("isaadhaar1",false);
        IsAddres2 = intent.getBooleanExtra("isaadhaar2",false);
        IsPhoto = intent.getBooleanExtra("isphoto",false);
        IsID = intent.getBooleanExtra("ispan",false);
        IsEsign = intent.getBooleanExtra("issign",false);

       setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        titleimage = (ImageView) findViewById(R.id.titleimage);
        titleTv = (TextView) findViewById(R.id.title);
        titlediscriptionTv = (TextView) findViewById(R.id.titlediscription);

        viewPager = findViewById(R.id.viewpager);
        transaction = getSupportFragmentManager().beginTransaction();
        // The signature fragment is placed first so the container is never empty; getResult(0)
        // below at once replaces it with a fresh instance or with a later step.
        transaction.add(R.id.viewpager, new EsignatureFragment());
        transaction.commit();


        lp = (RelativeLayout.LayoutParams) linear.getLayoutParams();


        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);
        width = size.x;
        // This is the progress bar unit: one fifth of the screen width, by integer division, so
        // step n fills n+1 fifths. On a 1080 px wide screen the unit is 216 px, and the PAN step
        // (case 2) sets the bar to 648 px.
        width = width / 5;
        // Must run after lp, width and the title views are assigned, because every case of
        // getResult uses them.
        getResult(0);
        Log.e("width", "a");
    }

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier step in this flow; it only offers to cancel the whole
        // submission.
        callalertdialog();

    }

    @Override
    public boolean onSupportNavigateUp() {
        callalertdialog();
        // Returns false after showing the dialog, so the framework does no up navigation of its
        // own.
        return false;
    }



    // Shows the given step, skipping ahead past documents that were already submitted.
    public void getResult(int i) {

        // Set before the switch, so an index outside 0–5 changes flag while the screen stays as it
        // was.
        flag=i;

        switch (i) {
            case 0:
                if(!IsEsign) {
                    // The bar width is the unit times the step index plus one.
                    lp.width = width * 1;
                    linear.setLayoutParams(lp);
                    // A new transaction is begun for every step because a committed one can't be
                    // reused; replace removes the container's current fragment, and nothing is
                    // added to the back stack.
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);
                    transaction.replace(R.id.viewpager, new EsignatureFragment());
                    transaction.commit();
                    titleTv.setText("E-Signature");
                    titlediscriptionTv.setText("Add your signature by drawing it below.");
                }else {
                    // Skipping recurses into the next case. For example, with IsEsign and IsPhoto
                    // true, getResult(0) calls getResult(1), which calls getResult(2) and shows
                    // the PAN step, leaving flag at 2. The recursion goes at most five calls deep.
                    getResult(1);
                }
                break;
            case 1:
                if(!IsPhoto){
                    lp.width = width * 2;
                    linear.setLayoutParams(lp);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);
                    transaction.replace(R.id.viewpager, new PhotoFragment());
                    transaction.commit();
                    titleTv.setText("Photograph");
                    titlediscriptionTv.setText("Simple -  just take a selfie!\nJust make sure that your face is not covered and is clearly visible.");
                }else {
                    getResult(2);

                }


                break;
            case 2:

                if(!IsID){
                    lp.width = width * 3;
                    linear.setLayoutParams(lp);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);
                    transaction.replace(R.id.viewpager, new IdProofFragment());
                    transaction.commit();
                    titleTv.setText("Pan card");
                    titlediscriptionTv.setText("Take a photo of your original PAN card. Please make sure that the whole card is visible and that details are clear to read.");
                }else {
                    getResult(3);

                }

                break;
            case 3:
                if(!IsAddres) {
                    lp.width = width * 4;
                    linear.setLayoutParams(lp);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);

                    transaction.replace(R.id.viewpager, new AddressProofFragment1());
                    transaction.commit();
                    titleTv.setText("Address Proof");
                    titlediscriptionTv.setText("Take a photo of the FRONT side of the original document. Please make sure that the whole document is visible and clear to read.");
                }else {
                    getResult(4);

                }

                break;
            case 4:

                // This is the last document step; if it is also done, the recursion reaches case
                // 5.
                if(!IsAddres2) {
                    lp.width = width * 5;
                    linear.setLayoutParams(lp);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);
                    transaction.replace(R.id.viewpager, new AddressProofFragment2());
                    transaction.commit();
                    titleTv.setText("Address Proof");
                    titlediscriptionTv.setText("Take a photo of the BACK side of the original document. Please make sure that the whole document is visible and clear to read.");
                }else {
                    getResult(5);

                }
                break;

            case 5:
                // The success screen is started on top of this activity, which is not finished
                // here.
                startActivity(new Intent(NewKycFlowActivity.this,KycsubmitsucessfulActivity.class));
                break;
        }
    }

    private void callalertdialog() {
        // The 101 passed here is the value callback compares against in its first branch.
        basealertdialogs.customAlertDialog(this, "Cancel submission?", "Are you sure you want to cancel submitting your documents?", 101, "Yes ,cancel", "No, continuee");
    }

    @Override
    public void callback(String callback) {
        // matches takes a regex, but "101" and "1" have no special characters, so each branch
        // needs the whole string to equal that literal; any other value does nothing.
        if (callback.matches("101")) {
            // Opens the bottom-navigation screen with the reverse slide pair, without finishing
            // this activity.
            startActivity(new Intent(NewKycFlowActivity.this,BottomNavigationActivty.class));
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else  if(callback.matches("1")){
            finish();
        }

    }
}
