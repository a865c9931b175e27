/*
 * Runs the nominee step of a registration flow. It shows a form where the user either declines a
 * nominee or enters the nominee's details, and it prefills that form from the "userLoggedIn"
 * preferences when a nominee name was saved earlier. The submit handler clears old error marks
 * through getViews, validates the fields, writes the cleaned values through the shared editor and
 * then calls getResult(val) on the host activity. The host must be a NewRegistrationFlowActivity,
 * or the cast in the submit handler throws ClassCastException. The date of birth is set only
 * through showDialog, which updates the year, month and day fields and the dobTv text.
 */
package com.example.shirs.coop.Fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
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

import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Calendar;

public class NomineeFragment extends Fragment implements ShowListenerResponse{
    private EditText nameEt, addressEt, cityEt, pincodeEt, depositorTv;
    private TextView dobTv, statespinner, error_nameTv, error_dobTv, error_cityTv, error_address, error_pincodeTv, error_stateTv, error_depositerTv, error_radiobutton;
    private Button submitinfoBtn, submitinfo;
    /**
     * val is the fixed argument passed to the host's getResult after each successful submit; year,
     * month and day hold the date the picker opens on, with month 0-based as in Calendar.
     */
    private int val=4, year, month, day;
    private ArrayList<String> genderlist1;
    private LinearLayout nomineelayout;
    private RadioButton checkbox1, checkbox2;
    private RadioGroup checkgroup;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private Basesalertdialog alertdialog;
    private String relationstatus;

    /**
     * Passed to showDialog from the date-of-birth click handler.
     */
    static final int DATE_PICKER_ID = 1111;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nominee_fragment,container,false);
        Log.e("position", "secondu");

        // Built with this fragment as its ShowListenerResponse, so any result it reports reaches
        // the empty callback below.
        alertdialog = new Basesalertdialog(this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // One editor is created here and reused by every save in the submit handler, with each
        // save ended by commit.
        editor = sharedPref.edit();
        nameEt =  rootView.findViewById(R.id.name);
        error_nameTv =  rootView.findViewById(R.id.error_name);
        depositorTv =  rootView.findViewById(R.id.depositor);
        error_depositerTv =  rootView.findViewById(R.id.error_depositer);
        dobTv =  rootView.findViewById(R.id.dob);
        error_dobTv =  rootView.findViewById(R.id.error_dob);
        addressEt =  rootView.findViewById(R.id.address);
        error_address =  rootView.findViewById(R.id.error_address);
        cityEt =  rootView.findViewById(R.id.city);
        error_cityTv =  rootView.findViewById(R.id.error_city);
        pincodeEt =  rootView.findViewById(R.id.pincode);
        error_pincodeTv = rootView. findViewById(R.id.error_pincode);
        statespinner = rootView. findViewById(R.id.statespinner);
        error_stateTv =  rootView.findViewById(R.id.error_state);
        checkbox1 =  rootView.findViewById(R.id.checkbox1);
        checkbox2 =  rootView.findViewById(R.id.checkbox2);
        nomineelayout =  rootView.findViewById(R.id.nomineelayout);
        error_radiobutton = rootView. findViewById(R.id.error_radiobutton);
        submitinfo = rootView. findViewById(R.id.submitinfo);

        // Get current date by calender
        final Calendar c = Calendar.getInstance();
        // These start the picker on today, and onDateSet overwrites them so the next open starts
        // on the last chosen date.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Rejects input containing surrogate characters or other symbols (e.g. emoji)
        final InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // One inserted character that fails the test rejects the whole inserted range, so
                // pasting "abc" plus an emoji inserts nothing. Emoji outside the basic plane
                // arrive as surrogate pairs, and each half reports SURROGATE.
                for (int index = start; index < end; index++) {
                    final int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                // Returning null tells the framework to accept the source text unchanged.
                return null;
            }
        };


        // Only the address field gets this filter, and setFilters replaces any filters set on it
        // in the layout.
        addressEt.setFilters(new InputFilter[] { filter });


        // A saved nominee name is the marker that this step was completed before; without one,
        // both radio buttons keep the state the layout gives them.
        if(!TextUtils.isEmpty(sharedPref.getString("nomineename","")))
        {
            // A name can remain from an earlier save while "Isnominee" is false, because choosing
            // "no nominee" does not remove the stored fields, so this flag decides the restored
            // choice.
            if(sharedPref.getBoolean("Isnominee",false)){
                checkbox1.setChecked(false);
                checkbox2.setChecked(true);
                nomineelayout.setVisibility(View.VISIBLE);

                //Initialize data
                nameEt.setText(sharedPref.getString("nomineename",""));
                depositorTv.setText(sharedPref.getString("nomineedepositor",""));
                dobTv.setText(sharedPref.getString("nomineedob",""));
                addressEt.setText(sharedPref.getString("nomineeaddress",""));
                cityEt.setText(sharedPref.getString("nomineecity",""));
                pincodeEt.setText(sharedPref.getString("nomineepicode",""));
                statespinner.setText(sharedPref.getString("nomineestate",""));

            }
            else{
                checkbox1.setChecked(true);
                checkbox2.setChecked(false);
                nomineelayout.setVisibility(View.GONE);
            }

        }

        // The two buttons are made mutually exclusive here by hand. Unchecking the other button
        // fires its listener with isChecked false, and that call only hides the radio error.
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                error_radiobutton.setVisibility(View.GONE);
                if (isChecked) {
                    checkbox1.setChecked(false);
                    nomineelayout.setVisibility(View.VISIBLE);
                }
            }
        });

        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                error_radiobutton.setVisibility(View.GONE);
                if (isChecked) {
                    checkbox2.setChecked(false);
                    nomineelayout.setVisibility(View.GONE);
                }
            }
        });



        // The date is chosen only through the picker, which keeps the stored text in the
        // day-month-year form that onDateSet builds.
        dobTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                showDialog(DATE_PICKER_ID);

            }
        });

        submitinfo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick( View v)
            {
                // Error labels and borders are reset first, so only the problems found in this
                // submit stay shown.
                getViews();

                String name = nameEt.getText().toString();
                String dob = dobTv.getText().toString();
                String depositor = depositorTv.getText().toString();
                String add = addressEt.getText().toString();
                String city = cityEt.getText().toString();
                String pin = pincodeEt.getText().toString();
                String gender = statespinner.getText().toString();

                // With neither button checked, the final else shows the radio error and nothing is
                // saved.
                if (checkbox1.isChecked())
                {
                    // Declining a nominee stores only the flag and the cleared password; earlier
                    // nominee values stay in preferences.
                    editor.putBoolean("Isnominee",false);
                    editor.putString("password", "");
                    // commit writes synchronously, so the stored values are in place before the
                    // host moves the flow on.
                    editor.commit();
                    ((NewRegistrationFlowActivity) getActivity()).getResult(val);


                }
                else if(checkbox2.isChecked())
                {
                    // Name, date of birth and depositor are required; address, city and state may
                    // be empty.
                    if (!name.trim().isEmpty() && !dob.isEmpty() && !depositor.trim().isEmpty())
                    {

                        // The pincode is checked only by its trimmed length, so it passes when
                        // empty or when it has exactly six characters, such as "560001"; "5600"
                        // fails.
                        if (pin.trim().length() == 6 || pin.trim().isEmpty())
                        {
                            editor.putBoolean("Isnominee",true);
                            // Each value is trimmed and runs of spaces are collapsed to one, so "
                            // Ram   Kumar " is stored as "Ram Kumar".
                            editor.putString("nomineename",name.trim().replaceAll(" +", " "));
                            editor.putString("nomineedepositor",depositor.trim().replaceAll(" +", " "));
                            editor.putString("nomineedob",dob.trim().replaceAll(" +", " "));
                            editor.putString("nomineeaddress",add.trim().replaceAll(" +", " "));
                            editor.putString("nomineecity",city.trim().replaceAll(" +", " "));
                            editor.putString("nomineepicode",pin.trim().replaceAll(" +", " "));
                            // The text of the view named statespinner is stored under the
                            // "nomineestate" key, which is the same key the restore code reads
                            // back into that view.
                            editor.putString("nomineestate",gender.trim().replaceAll(" +", " "));
                            editor.putString("password", "");
                            editor.commit();
                            ((NewRegistrationFlowActivity) getActivity()).getResult(val);
                        }

                        else
                        {
                            error_pincodeTv.setVisibility(View.VISIBLE);
                            pincodeEt.setBackgroundResource(R.drawable.error_text_border);
                        }
                    }
                    else
                    {

                        // Only the first missing required field is marked, in the order name, date
                        // of birth, depositor; the others are reported on later submits.
                        if (name.trim().isEmpty())
                        {
                            error_nameTv.setVisibility(View.VISIBLE);
                            nameEt.setBackgroundResource(R.drawable.error_text_border);
                        }

                        else if (dob.trim().isEmpty())
                        {
                            error_dobTv.setVisibility(View.VISIBLE);
                            dobTv.setBackgroundResource(R.drawable.error_text_border);
                        }
                        else if (depositor.trim().isEmpty())
                        {
                            error_depositerTv.setVisibility(View.VISIBLE);
                            depositorTv.setBackgroundResource(R.drawable.error_text_border);
                        }

                    }
                }
            else {
                    error_radiobutton.setVisibility(View.VISIBLE);
                }

            }
        });

        return rootView;
    }


    /**
     * Left empty, so nothing happens when the alert dialog reports a result.
     */
    @Override
    public void callback(String result) {
    }


    /**
     * Hides every field error label and restores the normal border on every input. The radio error
     * is not reset here; the radio listeners hide it instead.
     */
    private void getViews()
    {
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
     * Opens a Holo date picker preset to the stored year, month and day.
     */
    private void showDialog(int id) {
        DatePickerDialog ldd = new DatePickerDialog(
                getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int days) {

                        // The fields are updated so the picker reopens on this date.
                        NomineeFragment.this.year = year;
                        NomineeFragment.this.month = month;
                        NomineeFragment.this.day = days;

                        // The text has no zero padding and puts the day first: picking 5 March
                        // 2020 gives month 2, which is written as "5-3-2020".
                        dobTv.setText(new StringBuilder()
                                // Month is 0 based, just add 1
                                .append( day).append("-")
                                .append((month + 1) ).append("-")
                                .append(year).append(""));

                    }
                }, year, month, day);
        ldd.setTitle("Select Date");
        // A transparent window background lets the dialog theme's own panel show without the
        // default window frame behind it.
        ldd.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // Capping the picker at the current moment stops a date of birth in the future from being
        // chosen.
        long timeVal = Calendar.getInstance().getTimeInMillis();
        ldd.getDatePicker().setMaxDate(timeVal);

        ldd.show();
    }
}
