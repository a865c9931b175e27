/*
 * Collects a customer's name, father's name, date of birth, gender and PAN, checks that all five
 * are filled, and saves them to the "FinBus_FD" shared preferences before calling getResult(1) on
 * the hosting CreateFDAccountActivity. onCreateView binds the views, seeds the picker date with
 * today and wires the listeners. Tapping the date field opens a date picker whose choice is
 * written back as day-month-year. Tapping gender opens a bottom sheet with two choices. Any edit
 * to the four watched fields clears every error marker through getnormalview. The cast to
 * CreateFDAccountActivity means the fragment only works inside that activity; any other host
 * throws ClassCastException on a valid confirm.
 */
package com.example.shirs.coop.Finbus.Model;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.Finbus.Activtiy.CreateFDAccountActivity;
import com.example.shirs.coop.Finbus.Adapter.StatusAdapter;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Calendar;

public class Personal_Information extends Fragment {
    static final int DATE_PICKER_ID = 1111;
    /**
     * year, month and day are the date the picker opens on; they start as today and each pick
     * overwrites them, so reopening the picker shows the last chosen date. month is zero-based, as
     * Calendar and DatePicker use it.
     */
    private int year;
    private BottomSheetDialog bottomSheetDialog;
    private int month;
    private int day;
    private Calendar calendar;
    private DatePicker datePicker;
    private TextView dateView;
    private ListView recyclerView;
    private FragmentManager fragmentmagar;
    private StatusAdapter mAdapter;
    /**
     * Both the preferences and their editor are created once in onCreateView and reused for every
     * confirm.
     */
    private SharedPreferences sharedPref_fin;
    private SharedPreferences.Editor editor;
    Button confirm;
    TextView dob;
    EditText name;
    EditText father_name;
    TextView gender;
    EditText pan;

    TextView name_error_msg;
    TextView father_name_error_msg;
    TextView dob_error_msg;
    TextView gender_error_msg;
    TextView pan_error_msg;
    private String user_name;
    private String customer_father_name;
    private String user_pan;
    /**
     * Holds the gender text; the confirm handler overwrites it with whatever the gender view
     * shows, so the displayed text is what gets stored.
     */
    private String selectedstatename = "";
    private String birth_date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.personal_information, container, false);
        sharedPref_fin = getActivity().getSharedPreferences(
                "FinBus_FD", 0);
        editor = sharedPref_fin.edit();
        name = (EditText) rootView.findViewById(R.id.person_name);
        father_name = (EditText) rootView.findViewById(R.id.father_name);
        dob = (TextView) rootView.findViewById(R.id.dob);
        gender = (TextView) rootView.findViewById(R.id.gender);
        pan = (EditText) rootView.findViewById(R.id.pan);
        confirm = (Button) rootView.findViewById(R.id.confirm);

        name_error_msg = (TextView) rootView.findViewById(R.id.name_error_msg);
        father_name_error_msg = (TextView) rootView.findViewById(R.id.father_name_error_msg);
        dob_error_msg = (TextView) rootView.findViewById(R.id.dob_error_msg);
        gender_error_msg = (TextView) rootView.findViewById(R.id.gender_error_msg);
        pan_error_msg = (TextView) rootView.findViewById(R.id.pan_error_msg);

         fragmentmagar = getActivity().getSupportFragmentManager();

        // Get current date by calender

        final Calendar c = Calendar.getInstance();
        // Today's date becomes the picker's starting date until the user picks one.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Button listener to show date picker dialog

        dob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On button click show datepicker dialog
                showDialog(DATE_PICKER_ID);

            }

        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five values are read fresh on every click, so they always match what the
                // views show at that moment.
                user_name = name.getText().toString();
                customer_father_name = father_name.getText().toString();
                user_pan = pan.getText().toString();
                birth_date = dob.getText().toString();
                selectedstatename = gender.getText().toString();
                Log.d("ajajj", "" + selectedstatename);

                // Emptiness is checked without trimming, so a field holding only spaces counts as
                // filled and is saved as is.
                if (!selectedstatename.isEmpty() && !user_name.isEmpty()
                        && !customer_father_name.isEmpty() && !user_pan.isEmpty()
                        && !birth_date.isEmpty()) {

                    editor.putString("FinBus_User_Name", user_name);
                    editor.putString("FinBus_User_Father", customer_father_name);
                    editor.putString("FinBus_Gender", selectedstatename);
                    editor.putString("FinBus_Pan", user_pan);
                    editor.putString("FinBus_DOB", birth_date);

                    // commit writes synchronously, so the values are already in "FinBus_FD" when
                    // the activity is told to move on.
                    editor.commit();
                    ((CreateFDAccountActivity) getActivity()).getResult(1);
                } else {
                    // The else-if chain marks only the first empty field, in the order name,
                    // father's name, date of birth, gender, PAN. For example, with both name and
                    // PAN empty only the name error appears; the PAN error shows on a later
                    // confirm once the name is filled.
                    if (user_name.isEmpty()) {
                        name_error_msg.setVisibility(View.VISIBLE);
                        name_error_msg.setText("Please enter name");

                    } else if (customer_father_name.isEmpty()) {
                        father_name_error_msg.setText("Please enter  Father's name");
                        father_name_error_msg.setVisibility(View.VISIBLE);
                        father_name.setBackgroundResource(R.drawable.error_text_border);
                    } else if (birth_date.isEmpty()) {
                        dob_error_msg.setText("Please enter Date of Birth");
                        dob_error_msg.setVisibility(View.VISIBLE);
                        dob.setBackgroundResource(R.drawable.error_text_border);


                    } else if (selectedstatename.isEmpty()) {
                        gender_error_msg.setText("Please select gender");
                        gender_error_msg.setVisibility(View.VISIBLE);
                        gender.setBackgroundResource(R.drawable.error_text_border);


                    } else if (user_pan.isEmpty()) {
                        pan_error_msg.setText("Please enter PAN number");
                        pan_error_msg.setVisibility(View.VISIBLE);
                        pan.setBackgroundResource(R.drawable.error_text_border);

                    }
                }

            }
        });
        // The sheet is rebuilt on each tap, and errors are cleared here because gender has no text
        // watcher of its own.
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheet();
            getnormalview();

            }
        });

        // The same watcher is repeated for name, father's name, date of birth and PAN; any change
        // in one of them hides all error markers, not only that field's. The date field's watcher
        // also fires when the picker writes its text.
        name.addTextChangedListener(new TextWatcher() {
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
        father_name.addTextChangedListener(new TextWatcher() {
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
        dob.addTextChangedListener(new TextWatcher() {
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
        pan.addTextChangedListener(new TextWatcher() {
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

        return rootView;
    }

    private void showDialog(int id) {

        // The dialog starts on the stored year, month and day, which are zero-based in month just
        // as the dialog expects.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                mOnDateSetListener, year, month, day);
        dialog.setTitle("Select Date");
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Calendar cal = Calendar.getInstance();


        long date = cal.getTimeInMillis();


        // Capping the picker at the current instant keeps future dates out of the date of birth.
        dialog.getDatePicker().setMaxDate(date);


        dialog.show();


    }

    /**
     * Resets all five error labels to GONE and all five fields to the normal edittextstyle
     * background, undoing every marker the confirm handler can set.
     */
    private void getnormalview() {

        name_error_msg.setVisibility(View.GONE);
        dob_error_msg.setVisibility(View.GONE);
        gender_error_msg.setVisibility(View.GONE);
        pan_error_msg.setVisibility(View.GONE);
        father_name_error_msg.setVisibility(View.GONE);

        gender.setBackgroundResource(R.drawable.edittextstyle);
        name.setBackgroundResource(R.drawable.edittextstyle);
        father_name.setBackgroundResource(R.drawable.edittextstyle);
        dob.setBackgroundResource(R.drawable.edittextstyle);
        pan.setBackgroundResource(R.drawable.edittextstyle);

    }

    private void getBottomSheet() {
        // A new dialog, adapter and item list are created on every call, so no selection state
        // carries over between openings.
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);
        final ArrayList<Gender> items = new ArrayList<>();

        // set the data and list adapter
        items.add(new Gender("Male"));
        // The list order fixes the positions the click handler reads: 0 is Male and 1 is Female.
        items.add(new Gender("Female"));
        mAdapter = new StatusAdapter(items, getActivity());
        recyclerView.setAdapter(mAdapter);

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, android.view.View v,
                                    int position, long id) {
                // The sheet closes first, then the chosen text is shown in the gender field.
                bottomSheetDialog.dismiss();
                selectedstatename = items.get(position).getGender();

                gender.setText(items.get(position).getGender());
            }
        });

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

        /**
         * Saves the picked date so the next dialog opens on it, then writes it as day-month-year.
         * monthOfYear is zero-based, hence the +1, and nothing is zero-padded: monthOfYear 2 with
         * dayOfMonth 5 gives "5-3-" followed by the year.
         */
        private DatePickerDialog.OnDateSetListener mOnDateSetListener
            = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Personal_Information.this.year = year;
                Personal_Information.this.month = monthOfYear;
                Personal_Information.this.day = dayOfMonth;
                dob.setText(""
                        + Personal_Information.this.day+"-"+ (Personal_Information.this.month + 1)+"-"+(Personal_Information.this.year)+"");
            }
        };

}
