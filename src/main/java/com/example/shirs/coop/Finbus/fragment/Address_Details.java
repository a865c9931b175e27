/*
 * Collects a permanent address and, unless the checkbox marks it as the same, a separate
 * correspondence address with a state. Once they validate, both are saved into the "FinBus_FD"
 * shared preferences and getResult_address(2) is called on the host CreateFDAccountActivity.
 * onCreateView binds the views and refills the form when a permanent address was saved earlier. It
 * also shows or hides the correspondence section as the checkbox changes. The submit handler first
 * clears every error marker through getViews. It then checks the permanent block, and afterwards
 * either checks the correspondence block or copies the permanent values into the correspondence
 * keys. In each block only the first failing field gets an error marker.
 */
package com.example.shirs.coop.Finbus.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Finbus.Activtiy.CreateFDAccountActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

public class Address_Details extends Fragment implements ShowListenerResponse {



    /**
     * statespinner is a plain text field holding the correspondence state.
     */
    private EditText addressEt,cityEt,pincodeEt,addressEt1,cityEt1,pincodeEt1,statespinner;

    private TextView error_address,error_cityTv,error_pincodeTv,error_address1,
            error_cityTv1,error_pincodeTv1,error_stateTv;

    private CheckBox checkbox;
    private LinearLayout differlayout;

    private Button submitinfo,submitinfoBtn;


    /**
     * sharedPref ("FinBus_FD") is the store this form reads from and writes to, through editor.
     */
    private SharedPreferences sharedPref,sharedPref1;
    private String referalcode;
    private SharedPreferences.Editor editor;
    private Basesalertdialog alertdialog;
    private int val = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.address_details, container, false);


        Log.e("position","secondu");

        alertdialog = new Basesalertdialog(Address_Details.this);
        sharedPref1= getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        sharedPref = getActivity().getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        //Layout 1
        //EditText

        addressEt = (EditText) view.findViewById(R.id.address);
        error_address= (TextView) view.findViewById(R.id.error_address);
        cityEt = (EditText)view.findViewById(R.id.city);
        error_cityTv= (TextView) view.findViewById(R.id.error_city);
        pincodeEt = (EditText) view.findViewById(R.id.pincode);
        error_pincodeTv= (TextView) view.findViewById(R.id.error_pincode);


        addressEt1 = (EditText) view.findViewById(R.id.address1);
        error_address1= (TextView) view.findViewById(R.id.error_address1);
        cityEt1 = (EditText)view.findViewById(R.id.city1);
        error_cityTv1= (TextView) view.findViewById(R.id.error_city1);
        pincodeEt1 = (EditText) view.findViewById(R.id.pincode1);
        error_pincodeTv1= (TextView) view.findViewById(R.id.error_pincode1);


        //Spinner
        statespinner = (EditText) view.findViewById(R.id.statespinner);
        differlayout= (LinearLayout) view.findViewById(R.id.differlayout);
        error_stateTv=  (TextView) view.findViewById(R.id.error_state);


        //CheckBox
        checkbox= (CheckBox) view.findViewById(R.id.checkbox);
        // A checked box means the correspondence address equals the permanent one, so its input
        // section is hidden.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    differlayout.setVisibility(View.GONE);
                } else {
                    differlayout.setVisibility(View.VISIBLE);


                }
            }
        });



        //Button
        submitinfo = (Button) view.findViewById(R.id.submitinfo);

        // The form is restored only when a permanent address was saved before. Correspondence
        // fields are refilled only when the saved flag is false, because when it is true the
        // correspondence keys hold a copy of the permanent address. The box is set last so the
        // listener shows or hides the section to match the restored flag.
        if (!TextUtils.isEmpty(sharedPref.getString("permenantaddress",""))) {
            addressEt.setText(sharedPref.getString("permenantaddress", ""));
            cityEt.setText(sharedPref.getString("permenantcity", ""));
            pincodeEt.setText(sharedPref.getString("permenantpincode", ""));
            if (!sharedPref.getBoolean("Ischeckaddress", false)) {
                addressEt1.setText(sharedPref.getString("corresaddress", ""));
                cityEt1.setText(sharedPref.getString("correscity", ""));
                pincodeEt1.setText(sharedPref.getString("correspincode", ""));
                statespinner.setText(sharedPref.getString("corresstate", ""));
            }
            checkbox.setChecked(sharedPref.getBoolean("Ischeckaddress", false));
        }

        submitinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing all markers first means only problems found on this submit remain
                // visible.
                getViews();
                String permanentaddress = addressEt.getText().toString();
                String permanentcity = cityEt.getText().toString();
                String permanentpincode= pincodeEt.getText().toString();

                String corresaddress = addressEt1.getText().toString();
                String correscity = cityEt1.getText().toString();
                String correspincode= pincodeEt1.getText().toString();
                String correstate= statespinner.getText().toString();


                //check if fields are filled

                if (!permanentaddress.trim().isEmpty() && !permanentcity.trim().isEmpty()
                        && !permanentpincode.isEmpty() && permanentpincode.length()==6) {

                        // Each value is stored trimmed, with runs of spaces collapsed to one, so
                        // "A   B " is saved as "A B".
                        editor.putString("permenantaddress",
                                permanentaddress.trim().replaceAll(" +", " "));
                        editor.putString("permenantcity",
                                permanentcity.trim().replaceAll(" +", " "));
                        editor.putString("permenantpincode",
                                permanentpincode.trim().replaceAll(" +", " "));
                        // The permanent block, the checkbox flag and the raw state text are
                        // committed here, before the correspondence block is checked, so they stay
                        // saved even if that check fails.
                        editor.putBoolean("Ischeckaddress", checkbox.isChecked());
                        editor.putString("State", correstate);

                        editor.commit();


                        if (!checkbox.isChecked()) {


                            if (!corresaddress.trim().isEmpty() && !correscity.trim().isEmpty()
                                    && !correspincode.trim().isEmpty() && !correstate.trim().isEmpty()) {

                                // The outer test only checked that the correspondence pincode is
                                // non-empty; this one also requires exactly 6 characters after
                                // trimming.
                                if (!correspincode.trim().isEmpty() && correspincode.trim().length()==6) {

                                    // The permanent values are written again, unchanged, together
                                    // with the correspondence values, and committed as one batch
                                    // before moving on.
                                    editor.putString("permenantaddress",
                                            permanentaddress.trim().replaceAll(" +", " "));
                                    editor.putString("permenantcity",
                                            permanentcity.trim().replaceAll(" +", " "));
                                    editor.putString("permenantpincode",
                                            permanentpincode.trim().replaceAll(" +", " "));


                                    editor.putString("corresaddress",
                                            corresaddress.trim().replaceAll(" +", " "));
                                    editor.putString("correscity",
                                            correscity.trim().replaceAll(" +", " "));
                                    editor.putString("correspincode",
                                            correspincode.trim().replaceAll(" +", " "));
                                    editor.putString("corresstate",
                                            correstate.trim().replaceAll(" +", " "));

                                    editor.commit();

                                    ((CreateFDAccountActivity) getActivity()).getResult_address(2);

                                }else {
                                    error_pincodeTv1.setVisibility(View.VISIBLE);
                                    pincodeEt1.setBackgroundResource(R.drawable.error_text_border);
                                }
                            }else if(corresaddress.trim().isEmpty()){
                                error_address1.setVisibility(View.VISIBLE);
                                addressEt1.setBackgroundResource(R.drawable.error_text_border);
                            }else if(correscity.trim().isEmpty()){
                                error_cityTv1.setVisibility(View.VISIBLE);
                                cityEt1.setBackgroundResource(R.drawable.error_text_border);
                            }
                            else if(!correspincode.trim().isEmpty()&& correspincode.trim().length()==6){

                                if(correstate.trim().isEmpty()) {
                                    error_stateTv.setVisibility(View.VISIBLE);
                                    statespinner.setBackgroundResource(R.drawable.error_text_border);
                                }
                            }else{
                                error_pincodeTv1.setVisibility(View.VISIBLE);
                                pincodeEt1.setBackgroundResource(R.drawable.error_text_border);
                            }
                        } else {
                            // With the box checked, the correspondence keys get copies of the
                            // permanent values, cleaned the same way.
                            editor.putString("corresaddress",
                                    permanentaddress.trim().replaceAll(" +", " "));
                            editor.putString("correscity",
                                    permanentcity.trim().replaceAll(" +", " "));
                            editor.putString("correspincode",
                                    permanentpincode.trim().replaceAll(" +", " "));


                            // "State" was written and committed a few steps earlier in this same
                            // click, so this reads back this submit's raw state field text, even
                            // though that field is hidden while the box is checked.
                            String coreststate = sharedPref.getString("State", "");
                            editor.putString("corresstate",
                                    coreststate);

                            editor.commit();

                            ((CreateFDAccountActivity) getActivity()).getResult_address(2);

                        }

                }
                else if(permanentaddress.trim().isEmpty()){
                    error_address.setVisibility(View.VISIBLE);
                    addressEt.setBackgroundResource(R.drawable.error_text_border);
                }
                else if(permanentcity.trim().isEmpty()){
                    error_cityTv.setVisibility(View.VISIBLE);
                    cityEt.setBackgroundResource(R.drawable.error_text_border);
                }
                else if(permanentpincode.trim().isEmpty()|| permanentpincode.trim().length()!=6){
                    error_pincodeTv.setVisibility(View.VISIBLE);
                    pincodeEt.setBackgroundResource(R.drawable.error_text_border);
                }


            }
        });

        return view;


    }
    @Override
    public void callback(String response) {

    }

    /**
     * Hides all seven error labels and resets all seven input backgrounds, covering every marker
     * the submit handler can set in either block.
     */
    private void getViews() {
        error_address.setVisibility(View.GONE);
        error_cityTv.setVisibility(View.GONE);
        error_pincodeTv.setVisibility(View.GONE);

        error_address1.setVisibility(View.GONE);
        error_cityTv1.setVisibility(View.GONE);
        error_pincodeTv1.setVisibility(View.GONE);
        error_stateTv.setVisibility(View.GONE);

        addressEt.setBackgroundResource(R.drawable.edittextstyle);
        cityEt.setBackgroundResource(R.drawable.edittextstyle);
        pincodeEt.setBackgroundResource(R.drawable.edittextstyle);

        addressEt1.setBackgroundResource(R.drawable.edittextstyle);
        cityEt1.setBackgroundResource(R.drawable.edittextstyle);
        pincodeEt1.setBackgroundResource(R.drawable.edittextstyle);

        statespinner.setBackgroundResource(R.drawable.edittextstyle);


    }
}
