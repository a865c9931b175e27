/*
 * Shows the saved contact email and mobile number from the "FinBus_FD" preferences in two input
 * fields and checks them when the confirm button is pressed. A valid pair is written back to those
 * preferences, and the host activity is then told through getcontactResut(3). An invalid pair
 * shows an error message and a red border instead. Typing in either field clears all error marks
 * through getnormalview. The fragment casts its activity to CreateFDAccountActivity, so it must be
 * hosted by that activity.
 */
package com.example.shirs.coop.Finbus.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shirs.coop.Finbus.Activtiy.CreateFDAccountActivity;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

public class Contact_Information extends Fragment {

    TextView email_error, mobile_error;
    Button confirm;
    String contact_email, contact_mobile;
    /**
     * Created once from the FinBus_FD preferences and reused by every confirm click.
     */
    SharedPreferences.Editor editor;
    EditText mail, mobile;
    private SharedPreferences sharedPref1;
    private SharedPreferences sharedPref_fin;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_information, container, false);
        sharedPref1 = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        sharedPref_fin = getActivity().getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        editor = sharedPref_fin.edit();
        mail = (EditText) v.findViewById(R.id.mail);
        mobile = (EditText) v.findViewById(R.id.mob_no);
        email_error = (TextView) v.findViewById(R.id.email_error_msg);
        mobile_error = (TextView) v.findViewById(R.id.mobile_no_error_msg);
        confirm = (Button) v.findViewById(R.id.confirm);

        // The empty default leaves both fields blank when nothing has been saved yet.
        contact_email = sharedPref_fin.getString("FinBus_Mail", "");
        contact_mobile = sharedPref_fin.getString("FinBus_Mobile", "");

        mail.setText(contact_email);
        mobile.setText(contact_mobile);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact_email = mail.getText().toString();
                contact_mobile = mobile.getText().toString();
                // Only the length of the mobile value is checked here, so any ten characters pass;
                // the email must fully match the EMAIL_VALID pattern.
                if (!contact_mobile.isEmpty() && contact_mobile.length() == 10
                        && !contact_email.isEmpty() && contact_email.matches(UrlConstant.EMAIL_VALID)) {
                    editor.putString("FinBus_Mail", contact_email);
                    editor.putString("FinBus_Mobile", contact_mobile);
                    // commit() writes synchronously, so both values are stored before the host
                    // activity is notified.
                    editor.commit();
                    ((CreateFDAccountActivity) getActivity()).getcontactResut(3);
                } else if (!contact_email.isEmpty() && contact_email.matches(UrlConstant.EMAIL_VALID)) {
                    if (contact_mobile.isEmpty() || contact_mobile.length() != 10) {

                        mobile_error.setText("Please enter 10 digit number");
                        mobile_error.setVisibility(View.VISIBLE);
                        mobile.setBackgroundResource(R.drawable.error_text_border);

                    }
                } else {
                    // Taken whenever the email is empty or does not match, whatever the mobile
                    // value is.
                    email_error.setVisibility(View.VISIBLE);
                    mail.setBackgroundResource(R.drawable.error_text_border);
                    email_error.setText("Please enter valid email");

                }

            }
        });


        // The watchers are added after the prefill setText calls, so loading the saved values does
        // not trigger them.
        mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the errors of both fields, not only this one.
                getnormalview();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                getnormalview();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return v;
    }

    /**
     * Hides both error texts and restores the normal border drawable on both inputs.
     */
    private void getnormalview() {
        email_error.setVisibility(View.GONE);
        mobile_error.setVisibility(View.GONE);
        mail.setBackgroundResource(R.drawable.edittextstyle);
        mobile.setBackgroundResource(R.drawable.edittextstyle);
    }
}
