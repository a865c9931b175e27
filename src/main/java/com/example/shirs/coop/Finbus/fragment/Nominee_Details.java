/*
 * Runs the nominee step of fixed-deposit creation inside CreateFDAccountActivity. The user either
 * declines a nominee or enters the nominee's details, which are checked and saved to the
 * "FinBus_FD" preferences. Saved values prefill the form when the step is shown again. Each
 * accepted submit commits the preferences before calling the host's getApi, so the host reads what
 * was just written. The two radio buttons are kept exclusive by their own listeners, and a date
 * picker capped at the current time fills the date-of-birth field.
 */
package com.example.shirs.coop.Finbus.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.shirs.coop.Finbus.Activtiy.CreateFDAccountActivity;
import com.example.shirs.coop.Finbus.Activtiy.TermsConditionsActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Calendar;

public class Nominee_Details extends Fragment implements ShowListenerResponse {
    static final int DATE_PICKER_ID = 1111;
    /**
     * These start at today and seed the date picker. Each pick overwrites them, so reopening the
     * picker starts at the last chosen date.
     */
    private int year;
    private int month;
    private int day;
    private ArrayList<String> genderlist1;
    private TextView dobTv, finbus_terms;
    private EditText cityEt, nameEt, addressEt, pincodeEt, depositorTv;
    private Button submitinfoBtn, submitinfo;
    private String relationstatus;
    private TextView statespinner;
    private TextView error_pincodeTv;
    private TextView error_nameTv;
    private TextView error_depositerTv;
    private TextView error_dobTv;
    private TextView error_address;
    private TextView error_cityTv;
    private TextView error_stateTv;
    private RadioButton checkbox1, checkbox2;
    private LinearLayout nomineelayout;
    private TextView error_radiobutton;
    private RadioGroup checkgroup;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref1;
    private int val = 4;
    private Basesalertdialog alertdialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createfd = inflater.inflate(R.layout.nominee_details, container, false);
        Log.e("position", "secondu");
        alertdialog = new Basesalertdialog(Nominee_Details.this);
        sharedPref1 = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // Nominee fields and the Isnominee flag are read from and written to "FinBus_FD".
        sharedPref = getActivity().getSharedPreferences("FinBus_FD", Context.MODE_PRIVATE);
        // All nominee writes below go through this editor and are saved only by its commit calls
        // in the submit handler.
        editor = sharedPref.edit();
        editor = sharedPref.edit();

        nameEt = createfd.findViewById(R.id.name);
        error_nameTv = createfd.findViewById(R.id.error_name);
        finbus_terms = createfd.findViewById(R.id.finbus_terms);
        depositorTv = createfd.findViewById(R.id.depositor);
        error_depositerTv = createfd.findViewById(R.id.error_depositer);
        dobTv = createfd.findViewById(R.id.dob);
        error_dobTv = createfd.findViewById(R.id.error_dob);
        addressEt = createfd.findViewById(R.id.address);
        error_address = createfd.findViewById(R.id.error_address);
        cityEt = createfd.findViewById(R.id.city);
        error_cityTv = createfd.findViewById(R.id.error_city);
        pincodeEt = createfd.findViewById(R.id.pincode);
        error_pincodeTv = createfd.findViewById(R.id.error_pincode);
        statespinner = createfd.findViewById(R.id.statespinner);
        error_stateTv = createfd.findViewById(R.id.error_state);
        checkbox1 = createfd.findViewById(R.id.checkbox1);
        checkbox2 = createfd.findViewById(R.id.checkbox2);
        nomineelayout = createfd.findViewById(R.id.nomineelayout);
        error_radiobutton = createfd.findViewById(R.id.error_radiobutton);
        submitinfo = createfd.findViewById(R.id.submitinfo);

        // The picker needs a starting date before the user has chosen one, so today's date is
        // taken here.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // Opens the terms screen without affecting any entered values.
        finbus_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent createfd = new Intent(getActivity(), TermsConditionsActivity.class);
                startActivity(createfd);
            }
        });

        // The form is prefilled only when a nominee name was saved before. The radio choice then
        // comes from Isnominee, which is unset until this step has been submitted.
        if (!TextUtils.isEmpty(sharedPref.getString("nomineename", ""))) {
            Log.e("fdgd", sharedPref.getString("nomineename", ""));
            // The default of true means a saved name with no flag is treated as having a nominee.
            if (sharedPref.getBoolean("Isnominee", true)) {
                checkbox1.setChecked(false);
                checkbox2.setChecked(true);
                nomineelayout.setVisibility(View.VISIBLE);
                nameEt.setText(sharedPref.getString("nomineename", ""));
                depositorTv.setText(sharedPref.getString("nomineedepositor", ""));
                dobTv.setText(sharedPref.getString("nomineedob", ""));
                addressEt.setText(sharedPref.getString("nomineeaddress", ""));
                cityEt.setText(sharedPref.getString("nomineecity", ""));
                pincodeEt.setText(sharedPref.getString("nomineepicode", ""));
                statespinner.setText(sharedPref.getString("nomineestate", ""));
            } else {
                Log.e("fdgd", sharedPref.getString("nomineename", ""));

                // Declining keeps any earlier nominee details in the preferences; they are only
                // hidden here.
                checkbox1.setChecked(true);
                checkbox2.setChecked(false);
                nomineelayout.setVisibility(View.GONE);
            }
        }

        // Both listeners are attached after the prefill, so the prefill's setChecked calls never
        // reach them, which is why the prefill sets the layout visibility itself.
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Any change to the choice clears the "choose an option" error. Each button
                // unchecks the other, so only one can be selected.
                error_radiobutton.setVisibility(View.GONE);
                if (b) {
                    checkbox1.setChecked(false);
                    nomineelayout.setVisibility(View.VISIBLE);
                }
            }
        });
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                error_radiobutton.setVisibility(View.GONE);
                if (b) {
                    checkbox2.setChecked(false);
                    nomineelayout.setVisibility(View.GONE);
                }
            }
        });


        // The date-of-birth field is filled only through the picker.
        dobTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showDialog(DATE_PICKER_ID);

            }

        });

        submitinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors from an earlier attempt are cleared first, so only this attempt's problem
                // is shown.
                getViews();
                String nominee_name = nameEt.getText().toString();
                String nominne_dob = dobTv.getText().toString();
                String nominne_depositor = depositorTv.getText().toString();
                String nominne_address = addressEt.getText().toString();
                String nominne_city = cityEt.getText().toString();
                String nominne_pincode = pincodeEt.getText().toString();
                String nominne_state = statespinner.getText().toString();

                // This branch saves only the Isnominee flag and an empty "password" value. commit
                // writes synchronously, so getApi sees them.
                if (checkbox1.isChecked()) {
                    editor.putBoolean("Isnominee", false);
                    editor.putString("password", "");
                    editor.commit();
                    ((CreateFDAccountActivity) getActivity()).getApi();

                } else if (checkbox2.isChecked()) {

                    // Only the first empty required field is flagged, checked in the order name,
                    // depositor, date of birth, address, city, state. For example, with both name
                    // and city empty, only name is marked, and city is marked on the next try.
                    if (nominee_name.trim().isEmpty() || nominne_dob.isEmpty() || nominne_depositor.trim().isEmpty() || nominne_dob.trim().isEmpty() || nominne_address.trim().isEmpty() || nominne_city.trim().isEmpty() || nominne_state.trim().isEmpty()) {
                        if (nominee_name.trim().isEmpty()) {
                            error_nameTv.setVisibility(View.VISIBLE);
                            nameEt.setBackgroundResource(R.drawable.error_text_border);
                        } else if (nominne_depositor.trim().isEmpty()) {
                            error_depositerTv.setVisibility(View.VISIBLE);
                            depositorTv.setBackgroundResource(R.drawable.error_text_border);
                        } else if (nominne_dob.trim().isEmpty()) {
                            error_dobTv.setVisibility(View.VISIBLE);
                            dobTv.setBackgroundResource(R.drawable.error_text_border);
                        } else if (nominne_address.trim().isEmpty()) {
                            error_address.setVisibility(View.VISIBLE);
                            addressEt.setBackgroundResource(R.drawable.error_text_border);
                        } else if (nominne_city.trim().isEmpty()) {
                            error_cityTv.setVisibility(View.VISIBLE);
                            error_cityTv.setText("please enter a valid City");
                            cityEt.setBackgroundResource(R.drawable.error_text_border);
                        } else if (nominne_state.trim().isEmpty()) {
                            error_stateTv.setVisibility(View.VISIBLE);
                            statespinner.setBackgroundResource(R.drawable.error_text_border);
                        }
                    } else if (nominne_pincode.trim().length() != 6 && !nominne_pincode.trim().isEmpty()) {
                        error_pincodeTv.setVisibility(View.VISIBLE);
                        pincodeEt.setBackgroundResource(R.drawable.error_text_border);
                    } else {
                        Log.e("dfffwwww", "ass");
                        editor.putBoolean("Isnominee", true);
                        // Each value is trimmed and runs of spaces are collapsed to one, so "  a
                        // b " is stored as "a b". The keys match the ones the prefill reads.
                        editor.putString("nomineename", nominee_name.trim().replaceAll(" +", " "));
                        editor.putString("nomineedepositor", nominne_depositor.trim().replaceAll(" +", " "));
                        editor.putString("nomineedob", nominne_dob.trim().replaceAll(" +", " "));
                        editor.putString("nomineeaddress", nominne_address.trim().replaceAll(" +", " "));
                        editor.putString("nomineecity", nominne_city.trim().replaceAll(" +", " "));
                        editor.putString("nomineepicode", nominne_pincode.trim().replaceAll(" +", " "));
                        editor.putString("nomineestate", nominne_state.trim().replaceAll(" +", " "));
                        // commit rather than apply, so the values are on disk before getApi runs.
                        editor.commit();
                        ((CreateFDAccountActivity) getActivity()).getApi();
                    }

                } else {
                    // Reached only when neither option is selected.
                    error_radiobutton.setVisibility(View.VISIBLE);
                }

            }
        });


        return createfd;
    }

    /**
     * Hides every field error label and restores the normal background on every input. The
     * radio-button error is not handled here; it is cleared by the radio listeners.
     */
    private void getViews() {
        error_nameTv.setVisibility(View.GONE);
        error_depositerTv.setVisibility(View.GONE);
        error_address.setVisibility(View.GONE);
        error_cityTv.setVisibility(View.GONE);
        error_dobTv.setVisibility(View.GONE);
        error_pincodeTv.setVisibility(View.GONE);
        error_stateTv.setVisibility(View.GONE);
        depositorTv.setBackgroundResource(R.drawable.edittextstyle);
        nameEt.setBackgroundResource(R.drawable.edittextstyle);
        dobTv.setBackgroundResource(R.drawable.edittextstyle);
        addressEt.setBackgroundResource(R.drawable.edittextstyle);
        cityEt.setBackgroundResource(R.drawable.edittextstyle);
        pincodeEt.setBackgroundResource(R.drawable.edittextstyle);
        statespinner.setBackgroundResource(R.drawable.edittextstyle);
    }


    /**
     * Opens on the last picked date, or today's date. The maximum date set to now stops a date of
     * birth in the future.
     */
    private void showDialog(int id) {
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, mDateSetListener, year, month, day);
        dialog.setTitle("Select Date");
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        long now = Calendar.getInstance().getTimeInMillis();
        dialog.getDatePicker().setMaxDate(now);
        dialog.show();

    }

    /**
     * Stores the picked date so the next picker opens on it, then writes it into the date-of-birth
     * field.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int newyear, int monthOfYear, int dayOfMonth) {
            year = newyear;
            month = monthOfYear;
            day = dayOfMonth;
            // DatePicker months start at 0, hence the +1. There is no zero padding, so month 0 and
            // day 7 give the parts 1 and 7.
            dobTv.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).append(""));
        }
    };

    /**
     * Required by ShowListenerResponse; the result is ignored here.
     */
    @Override
    public void callback(String result) {

    }
}
