package com.example.shirs.coop.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shirs.coop.ActivityPackage.BottomNavigationActivty;
import com.example.shirs.coop.ActivityPackage.CertificateActivity;
import com.example.shirs.coop.ActivityPackage.ChangeMpin;
import com.example.shirs.coop.ActivityPackage.EmailNotificationActivity;
import com.example.shirs.coop.ActivityPackage.InformationActivity;
import com.example.shirs.coop.ActivityPackage.MyBankAcount;
import com.example.shirs.coop.ActivityPackage.NotificationsettingActivity;
import com.example.shirs.coop.ActivityPackage.ProfileActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Settings tab of BottomNavigationActivty. It leads to the profile, bank account, certificate,
 * notification and MPin screens, and holds the two switches that the home and login
 * screens read: "showbalance" (balances shown without a tap) and "phoneUnlock" (login with the
 * phone's lock).
 */
public class SettingsFragment extends Fragment implements ShowListenerResponse {
    /**
     * Request code of BottomNavigationActivty.getData(); the shell hands the RESULT_OK back to
     * onActivityResult1.
     */
    private static final int LOCK_REQUEST_CODE = 221;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Basesalertdialog alertdialogs;
    private SwitchCompat showbalanceSwitch, phoneunlockSwitch;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        alertdialogs = new Basesalertdialog(this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Settings");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);

        openOnClick(view.findViewById(R.id.settings_profile), ProfileActivity.class);
        openOnClick(view.findViewById(R.id.settings_bankaccount), MyBankAcount.class);
        openOnClick(view.findViewById(R.id.settings_information), InformationActivity.class);
        openOnClick(view.findViewById(R.id.settings_notification), NotificationsettingActivity.class);
        openOnClick(view.findViewById(R.id.settings_emailnotification), EmailNotificationActivity.class);
        openOnClick(view.findViewById(R.id.settings_changempin), ChangeMpin.class);

        view.findViewById(R.id.settings_certificate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opencertificate();
            }
        });

        showbalanceSwitch = (SwitchCompat) view.findViewById(R.id.settings_showbalance);
        showbalanceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("showbalance", showbalanceSwitch.isChecked());
                editor.commit();
            }
        });

        phoneunlockSwitch = (SwitchCompat) view.findViewById(R.id.settings_phoneunlock);
        phoneunlockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneunlockSwitch.isChecked()) {
                    // Turned on only after the phone's own lock is confirmed: the shell asks for
                    // it and passes RESULT_OK to onActivityResult1. Until then the stored value
                    // stays false and onResume shows it.
                    ((BottomNavigationActivty) getActivity()).getData();
                } else {
                    editor.putBoolean("phoneUnlock", false);
                    editor.commit();
                }
            }
        });
        return view;
    }

    private void openOnClick(View row, final Class<?> screen) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    /**
     * The switches show the stored values each time the tab comes back, including after the
     * phone-lock confirmation.
     */
    @Override
    public void onResume() {
        super.onResume();
        showbalanceSwitch.setChecked(sharedPref.getBoolean("showbalance", false));
        phoneunlockSwitch.setChecked(sharedPref.getBoolean("phoneUnlock", false));
    }

    /**
     * CertificateActivity needs the share account's opening date as yyyy-MM-dd (extra
     * "CreatedDate"); HomeFragment stores it as dd-MM-yyyy under "shareDate".
     */
    private void opencertificate() {
        String shareDate = sharedPref.getString("shareDate", "");
        String createdDate = null;
        if (!TextUtils.isEmpty(shareDate)) {
            try {
                createdDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        .format(new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(shareDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (createdDate == null) {
            alertdialogs.customAlertDialog(getActivity(), "No certificate", "Interest certificates are available once your share account is open.", 0, "Ok", "");
        } else {
            Intent intent = new Intent(getActivity(), CertificateActivity.class);
            intent.putExtra("CreatedDate", createdDate);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * Called by BottomNavigationActivty with the RESULT_OK of the phone-lock confirmation
     * (request 221).
     */
    public static void onActivityResult1(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == LOCK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            SharedPreferences.Editor editor = context.getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE).edit();
            editor.putBoolean("phoneUnlock", true);
            editor.commit();
            Toast.makeText(context, "Phone unlock enabled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The only dialog here (no certificate yet) just closes.
     */
    @Override
    public void callback(String code) {
    }
}
