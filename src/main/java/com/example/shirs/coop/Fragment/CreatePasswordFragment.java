/*
 * Collects a new password in two fields and stores it once it passes the policy check. Both text
 * watchers reset the error styling whenever either field changes, and the submit button runs
 * setPassword, which validates and then shows an error on one field or calls sendpassword.
 * sendpassword saves the password under "password" in the "userLoggedIn" preferences and reports
 * value 5 to the host activity. That stored value refills both fields the next time the view is
 * created, so the host must be a NewRegistrationFlowActivity.
 */
package com.example.shirs.coop.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

public class CreatePasswordFragment extends Fragment implements ShowListenerResponse {
    private Button confirmpasswordsubmit;
    private String responseCode;
    private Snackbar snackbar;
private TextView newpasserrormessage,confirmerrormessage;
    private LinearLayout linearLayout;
    private EditText passwordEt, ReemterpassEt;
    /**
     * Value passed to the host activity's getResult after a password is saved; it is never changed
     * here, so the activity always receives 5.
     */
    private int val=5;
    private String memberID;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    /**
     * Create a new instance of this fragment
     *
     * @return A new instance of fragment CreatePasswordFragment.
     */
    public static CreatePasswordFragment newInstance() {
        return new CreatePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_password_fragment, container, false);

        // Same "userLoggedIn" preferences file the other fragments in this package read; the
        // editor kept here is what sendpassword writes through.
        sharedPref=getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        newpasserrormessage=v.findViewById(R.id.newpasserrormessage);
        confirmerrormessage=v.findViewById(R.id.confirmerrormessage);
        memberID = sharedPref.getString("memberID", "");


        passwordEt = (EditText)v.findViewById(R.id.Password);
        ReemterpassEt = (EditText)v.findViewById(R.id.reEnterpass);


        // On every edit to the first field, both fields go back to the normal border and both
        // messages are hidden, so an error from the last submit does not stay on screen while the
        // user types. Validation only runs in setPassword.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                passwordEt.setBackgroundResource(R.drawable.edittextstyle);
                ReemterpassEt.setBackgroundResource(R.drawable.edittextstyle);
                newpasserrormessage.setVisibility(View.GONE);
                confirmerrormessage.setVisibility(View.GONE);
                final String password = passwordEt.getText().toString();
                final String confirmpassword = ReemterpassEt.getText().toString();


                if (password.equals(confirmpassword)&&password.length()>=8&&confirmpassword.length()>=8){
                    newpasserrormessage.setVisibility(View.GONE);
                    confirmerrormessage.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mirrors the first watcher so that editing either field clears the error state on both.
        ReemterpassEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                passwordEt.setBackgroundResource(R.drawable.edittextstyle);
                ReemterpassEt.setBackgroundResource(R.drawable.edittextstyle);
                newpasserrormessage.setVisibility(View.GONE);
                confirmerrormessage.setVisibility(View.GONE);
                final String password = passwordEt.getText().toString();
                final String confirmpassword = ReemterpassEt.getText().toString();

                if (password.equals(confirmpassword)&&password.length()>=8&&confirmpassword.length()>=8){
                    newpasserrormessage.setVisibility(View.GONE);
                    confirmerrormessage.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });






        confirmpasswordsubmit = (Button) v.findViewById(R.id.confirmpasswordsubmit);
        // Nothing is validated or saved until the button is pressed; the watchers above only clear
        // old errors.
        confirmpasswordsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setPassword();
            }
        });

        // Refills both fields with the saved password when one exists, so coming back to this
        // screen shows an already accepted value. setText fires both watchers, which leaves the
        // error styling cleared.
        if (!TextUtils.isEmpty(sharedPref.getString("password", ""))){
            passwordEt.setText(sharedPref.getString("password", ""));
            ReemterpassEt.setText(sharedPref.getString("password", ""));
        }


        return v;
    }

    /**
     * Checks the two fields in order: both valid and equal means save; otherwise the first field
     * is blamed first, then the confirm field. For example "Abcdef1!" twice is saved, "abcdef1!"
     * fails on the first field, and "Abcdef1!" with "Abcdef2!" flags the confirm field as a
     * mismatch.
     */
    public void setPassword(){

        String password = passwordEt.getText().toString();
        String confirmpassword = ReemterpassEt.getText().toString();

        // Needs at least one lowercase letter, one uppercase letter, one digit and one of @$!%*?&,
        // with 8 to 20 characters in total, all taken from those sets. Any other character, such
        // as a space, fails the match.
        String initialPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,20}$";

        // The length and emptiness checks are already covered by the {8,20} bound in the pattern.
        // The success path stores the password first and then clears any error styling.
        if (!password.isEmpty() && password.length() > 7 && !confirmpassword.isEmpty() && confirmpassword.length() > 7 &&
                password.matches(initialPattern) && confirmpassword.matches(initialPattern) && confirmpassword.equals(password)) {
            sendpassword(password);
            ReemterpassEt.setBackgroundResource(R.drawable.edittextstyle);
            passwordEt.setBackgroundResource(R.drawable.edittextstyle);
            newpasserrormessage.setVisibility(View.GONE);
            confirmerrormessage.setVisibility(View.GONE);


        }else if (!password.isEmpty()&&password.length() >= 8&& password.matches(initialPattern)){
            // Reached only when the first field is valid, so any message from here on is shown on
            // the confirm field.
            if (!confirmpassword.isEmpty()&& confirmpassword.length() >= 8&& confirmpassword.matches(initialPattern)){
                // Both fields pass the policy but differ, for example "Abcdef1!" against
                // "Abcdef2!".
                if (!confirmpassword.equals(password)){
                    ReemterpassEt.setBackgroundResource(R.drawable.error_text_border);
                    confirmerrormessage.setVisibility(View.VISIBLE);
                    confirmerrormessage.setText("Please enter the password twice correctly");
                } else if (!confirmpassword.equals(password)){
                    ReemterpassEt.setBackgroundResource(R.drawable.error_text_border);
                    confirmerrormessage.setVisibility(View.VISIBLE);
                    confirmerrormessage.setText("Please enter a confirm password according to our policy");
                }
            }else {
                // The confirm field is empty, too short or breaks the pattern while the first
                // field is fine.
                ReemterpassEt.setBackgroundResource(R.drawable.error_text_border);
                confirmerrormessage.setVisibility(View.VISIBLE);
                confirmerrormessage.setText("Please enter a confirm password according to our policy");
            }
        }else {
            // The first field failed, so only its error is shown and the confirm field is not
            // checked. For example "abcdefgh" lacks an uppercase letter, digit and symbol.
            passwordEt.setBackgroundResource(R.drawable.error_text_border);
            newpasserrormessage.setVisibility(View.VISIBLE);
            newpasserrormessage.setText("Please enter a new password according to our policy");
        }
    }

    /**
     * commit writes synchronously, so the new password is stored before the activity's getResult
     * is called. The cast throws if the fragment is hosted by any other activity.
     */
    private void sendpassword(String password) {
        editor.putString("password", password);
        editor.commit();
        ((NewRegistrationFlowActivity)getActivity()).getResult(val);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void callback(String code) {
    }

}
