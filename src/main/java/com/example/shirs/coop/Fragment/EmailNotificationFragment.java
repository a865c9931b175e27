/*
 * Shows the notification settings screen: it inflates the layout and reads the member and session
 * values from the "userLoggedIn" preferences. It then makes its own toolbar the activity's action
 * bar, with a fixed title and a close icon as the up button.
 */
package com.example.shirs.coop.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

public class EmailNotificationFragment extends Fragment{
    private SharedPreferences sharedPref;
    private String memberID, Sparkpasscode, SparkpasscodeType;
    private String Token;
    private Boolean is_session_experied;

    /**
     * Create a new instance of this fragment
     *
     * @return A new instance of fragment EmailNotificationFragment.
     */
    public static EmailNotificationFragment newInstance() {
        return new EmailNotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.email_notification_fragment, container, false);
        // This toolbar becomes the activity's action bar below, which needs the host to be an
        // AppCompatActivity.
        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);

        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Sets the shared base URL from the stored "urlstate" value, so any request built after
        // this uses the URL chosen there.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        // Always starts as not expired when the view is created.
        is_session_experied = false;

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Notifications Settings");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_close_white);
        return v;
    }
}
