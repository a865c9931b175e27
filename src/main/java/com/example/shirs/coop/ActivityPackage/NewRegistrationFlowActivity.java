/*
 * Runs a six-step sign-up (mobile number, profile, address, nominee, password, then share and fee
 * payment) inside one fragment container with a header and a progress bar. getResult(i) moves to
 * step i with a forward slide, and getbackResult(i) shows the same step with a reverse slide; both
 * record i in flag. Back and the toolbar home button use flag to step back one screen, except on
 * step 0, where they open a cancel dialog. The dialog's answer arrives in callback, which on
 * confirm wipes the stored preferences and restarts at the First screen.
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

import com.example.shirs.coop.Fragment.BuyShareFragment;
import com.example.shirs.coop.Fragment.CreatePasswordFragment;
import com.example.shirs.coop.Fragment.NomineeFragment;
import com.example.shirs.coop.Fragment.PhoneRegisterFragment;
import com.example.shirs.coop.Fragment.RegisterAddressFragment;
import com.example.shirs.coop.Fragment.SecondRegisterFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Locale;

public class NewRegistrationFlowActivity extends AppCompatActivity implements ShowListenerResponse {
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
     * Index 0–5 of the step on screen; the back handlers use it to choose the previous step and to
     * decide whether to show the cancel dialog.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registration_flow);
        // Changes the default locale for the whole process, not only for this screen.
        Locale.setDefault(new Locale("en", "IN"));
        basealertdialogs = new Basesalertdialog(NewRegistrationFlowActivity.this);
        linear = findViewById(R.id.linear);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // One editor is kept for the life of the activity and is reused by both back handlers and
        // by callback.
        editor = sharedPref.edit();
        titleimage = (ImageView) findViewById(R.id.titleimage);
        titleTv = (TextView) findViewById(R.id.title);
        titlediscriptionTv = (TextView) findViewById(R.id.titlediscription);

        viewPager = findViewById(R.id.viewpager);
        transaction = getSupportFragmentManager().beginTransaction();
        // Step 0 is added directly. Unlike getResult, this sets no header texts, icon or bar
        // width, so those keep their layout values until the first getResult or getbackResult
        // call.
        transaction.add(R.id.viewpager, new PhoneRegisterFragment());
        transaction.commit();
        lp = (RelativeLayout.LayoutParams) linear.getLayoutParams();


        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);
        width = size.x;
        // The progress bar unit is one sixth of the screen width, by integer division. A 1080 px
        // screen gives 180 px, so step 3 draws 720 px and step 5 fills all 1080 px. On a 1000 px
        // screen the unit is 166 px, and step 5 stops at 996 px.
        width = width / 6;
        Log.e("width", "a");
    }


    @Override
    public void onBackPressed() {
        // The first step has no previous screen, so the cancel dialog is shown instead.
        if (flag == 0) {
            callalertdialog();
        } else {
            // Stores the step being left under "oldposition" before moving. commit writes
            // synchronously, so the value is saved before the previous fragment is created. For
            // example, leaving the nominee step stores 3 and then shows the address step (2).
            editor.putInt("oldposition", flag);
            editor.commit();
            getbackResult(flag - 1);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Mirrors onBackPressed so that the toolbar button and the system back key act the same.
        if (flag == 0) {
            callalertdialog();
        } else {
            editor.putInt("oldposition", flag);
            editor.commit();
            getbackResult(flag - 1);
        }
        // Returning false means the framework does no navigation of its own; the step change above
        // is the only effect.
        return false;
    }

    /**
     * Moves forward to step i. Each case sets the bar to i+1 units, picks the home icon, swaps in
     * a new fragment instance with a right-to-left slide, and sets the header image and texts. The
     * activity keeps no reference to the replaced fragment.
     */
    public void getResult(int i) {

        // Set before the switch, so an index outside 0–5 changes flag while leaving the screen as
        // it was.
        flag = i;

        switch (i) {
            case 0:
                lp.width = width * 1;
                linear.setLayoutParams(lp);
                // Step 0 gets the close icon because a back press there opens the cancel dialog
                // rather than going to a previous step.
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);

                // replace removes the container's current fragment, and no back stack entry is
                // added, so going back depends on flag and getbackResult, not on the fragment
                // manager.
                transaction.replace(R.id.viewpager, new PhoneRegisterFragment());
                transaction.commit();
                titleimage.setImageResource(R.mipmap.ic_spark_logo_overlay_dark);
                titleTv.setText("Welcome");
                titlediscriptionTv.setText("Please enter your mobile number. Your number is used to login and receive OTPs.");

                break;
            case 1:
                lp.width = width * 2;
                linear.setLayoutParams(lp);
                // Every step after the first shows a back arrow, because back from these steps
                // goes to the previous one.
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);

                transaction.replace(R.id.viewpager, new SecondRegisterFragment());
                transaction.commit();
                titleimage.setImageResource(R.mipmap.ic_person_outline_black);
                titleTv.setText("Welcome");
                titlediscriptionTv.setText("Please take a minute to complete your profile. We need a few general details to begin..");

                break;
            case 2:


                lp.width = width * 3;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);

                transaction.replace(R.id.viewpager, new RegisterAddressFragment());
                transaction.commit();
                titleimage.setImageResource(R.mipmap.ic_person_outline_black);
                titleTv.setText("Address");
                titlediscriptionTv.setText("Please enter permanent and correspondence address.");


                break;
            case 3:
                lp.width = width * 4;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);

                transaction.replace(R.id.viewpager, new NomineeFragment());
                transaction.commit();

                titleimage.setImageResource(R.mipmap.ic_person_outline_black);
                titleTv.setText("Nominee for your account");
                titlediscriptionTv.setText("Appointing a nominee is the smart decision, but you can also choose not to nominate.");

                break;
            case 4:

                lp.width = width * 5;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);

                transaction.replace(R.id.viewpager, new CreatePasswordFragment());
                transaction.commit();

                titleimage.setImageResource(R.mipmap.ic_password_black);
                titleTv.setText("Set your password");
                // Clears any description left by an earlier step, since one text view is shared by
                // all steps.
                titlediscriptionTv.setText("");
                break;


            case 5:
                lp.width = width * 6;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_right,
                        R.anim.slide_to_left);

                // Step 5 is the last case; nothing in this class moves past it.
                transaction.replace(R.id.viewpager, new BuyShareFragment());
                transaction.commit();

                titleimage.setImageResource(R.mipmap.ic_payment_black_48_px);
                titleTv.setText("Share and registration fees");
                titlediscriptionTv.setText("");
                break;
        }
    }

    // Same steps as getResult, animated in the backward direction.
    public void getbackResult(int i) {
        // Within this class it is called only from the back handlers, with flag - 1, and only when
        // flag isn't 0.
        this.flag = i;
        switch (i) {
            case 0:
                lp.width = width * 1;
                linear.setLayoutParams(lp);
                // The close icon returns at step 0, so the next back press opens the cancel
                // dialog.
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
                transaction = getSupportFragmentManager().beginTransaction();
                // This is the reverse of the forward animation pair, so the new fragment enters
                // from the left.
                transaction.setCustomAnimations(R.anim.slide_from_left,
                        R.anim.slide_to_right);

                transaction.replace(R.id.viewpager, new PhoneRegisterFragment());
                transaction.commit();
                titleimage.setImageResource(R.mipmap.ic_spark_logo_overlay_dark);
                titleTv.setText("Welcome");
                titlediscriptionTv.setText("Please enter your mobile number. Your number is used to login and receive OTPs.");

                break;
            case 1:
                lp.width = width * 2;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_left,
                        R.anim.slide_to_right);

                transaction.replace(R.id.viewpager, new SecondRegisterFragment());
                transaction.commit();
                titleimage.setImageResource(R.mipmap.ic_person_outline_black);
                titleTv.setText("Welcome");
                titlediscriptionTv.setText("Please take a minute to complete your profile. We need a few general details to begin..");

                break;
            case 2:


                lp.width = width * 3;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_left,
                        R.anim.slide_to_right);

                transaction.replace(R.id.viewpager, new RegisterAddressFragment());
                transaction.commit();
                titleimage.setImageResource(R.mipmap.ic_person_outline_black);
                titleTv.setText("Address");
                titlediscriptionTv.setText("Please enter permanent and correspondence address.");


                break;
            case 3:
                lp.width = width * 4;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_left,
                        R.anim.slide_to_right);

                transaction.replace(R.id.viewpager, new NomineeFragment());
                transaction.commit();

                titleimage.setImageResource(R.mipmap.ic_person_outline_black);
                titleTv.setText("Nominee for your account");
                titlediscriptionTv.setText("Appointing a nominee is the smart decision, but you can also choose not to nominate.");

                break;
            case 4:

                lp.width = width * 5;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_left,
                        R.anim.slide_to_right);

                transaction.replace(R.id.viewpager, new CreatePasswordFragment());
                transaction.commit();

                titleimage.setImageResource(R.mipmap.ic_password_black);
                titleTv.setText("Set your password");
                titlediscriptionTv.setText("");
                break;


            case 5:
                lp.width = width * 6;
                linear.setLayoutParams(lp);
                getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_from_left,
                        R.anim.slide_to_right);

                transaction.replace(R.id.viewpager, new BuyShareFragment());
                transaction.commit();

                titleimage.setImageResource(R.mipmap.ic_payment_black_48_px);
                titleTv.setText("Share and registration fees");
                titlediscriptionTv.setText("");
                break;
        }
    }

    private void callalertdialog() {
        // The 101 here is the value callback compares against to recognise the confirm choice.
        basealertdialogs.customAlertDialog(this, "Cancel registration?", "Are you sure you want to have your wealth grow slower?", 101, "Exit", "No, let\u2019s continue");
    }

    @Override
    public void callback(String callback) {
        // matches takes a regex, but these literals have no special characters, so only an exact
        // "101" or "1" has an effect; other strings are ignored.
        if (callback.matches("101")) {
            // This clears every key in "userLoggedIn", not only those written by this flow, once
            // the user has confirmed the cancel.
            editor.clear().commit();
            Intent intent = new Intent(NewRegistrationFlowActivity.this, First.class);
            // If First is already in the task, CLEAR_TOP removes every activity above it, this one
            // included; otherwise First starts on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else if (callback.matches("1")) {
            // This branch closes the activity and leaves the stored preferences untouched, unlike
            // the confirm branch above.
            finish();
        }

    }
}
