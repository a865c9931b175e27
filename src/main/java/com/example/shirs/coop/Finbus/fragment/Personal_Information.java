/*
 * Collects name, father's name, date of birth, gender and PAN for the CreateFDAccountActivity
 * flow, and prefills each field from the FinBus_FD preferences so earlier answers reappear. The
 * date field opens a date picker whose listener writes the picked date back into the field. The
 * gender field opens a bottom sheet with two choices. Confirm reads all five fields; only when
 * every one is non-empty are they saved back to FinBus_FD and the host activity is told to move on
 * with getResult(1). Otherwise an error is marked on the first empty field, and any edit or gender
 * tap clears all marks through getnormalview.
 */
package com.example.shirs.coop.Finbus.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.example.shirs.coop.Finbus.Model.Gender;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Calendar;

public class Personal_Information extends Fragment implements ShowListenerResponse {
    /**
     * sharedPref1 is the userLoggedIn store; sharedPref_fin is FinBus_FD, which holds the draft
     * form values that this screen reads on create and writes on confirm.
     */
    private SharedPreferences sharedPref1, sharedPref_fin;
    private SharedPreferences.Editor editor;
    TextView name_error_msg, dob_error_msg,gender_error_msg,pan_error_msg,father_name_error_msg;
    EditText father_name,pan;
    TextView gender,dob;
    private DatePicker datePicker;
    private Calendar calendar;
    private TextView dateView;
    /**
     * Date the picker opens on: today at first, then the last picked date, because the picker
     * listener overwrites these three.
     */
    private int year, month, day;
    private Basesalertdialog alertdialogs;
    private String member_id,Balance_new, MOBILENUMBER,spark_Key_Passcode,spark_key_Passcode_Type;
    /**
     * The only id showDialog acts on.
     */
    static final int DATE_PICKER_ID = 1111;
    private FragmentManager fragmentmagar;
    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    EditText name;
    Button next_confirm;
    private StatusAdapter mAdapter;
    /**
     * Gender text, set from the bottom sheet on a pick and read again from the gender field on
     * each confirm.
     */
    private String selectedstatename = "";
    private String customer_father_name, birth_date,user_name,user_pan;


    public Personal_Information() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.personal_information, container, false);
        sharedPref1= getActivity().getSharedPreferences("userLoggedIn",Context.MODE_PRIVATE);
        sharedPref_fin= getActivity().getSharedPreferences("FinBus_FD",Context.MODE_PRIVATE);
        // The editor belongs to FinBus_FD, so the confirm handler writes form values there and
        // never into userLoggedIn.
        editor=sharedPref_fin.edit();
        Balance_new=sharedPref1.getString("Balance",null);
        member_id=sharedPref1.getString("memberID","");
        MOBILENUMBER =sharedPref1.getString("phoneNum","");
        spark_Key_Passcode= sharedPref1.getString("SPARK_KEY_PASSCODE","");
        spark_key_Passcode_Type= sharedPref1.getString("SPARK_KEY_PASSCODE_TYPE","");
        name=(EditText) view.findViewById(R.id.person_name);
        alertdialogs=new Basesalertdialog(this);
        father_name=(EditText) view.findViewById(R.id.father_name);
        dob=(TextView) view.findViewById(R.id.dob);
        gender=(TextView) view.findViewById(R.id.gender);
        pan=(EditText) view.findViewById(R.id.pan);
        next_confirm=(Button)view.findViewById(R.id.confirm);
        name_error_msg=(TextView)view.findViewById(R.id.name_error_msg);
        father_name_error_msg=(TextView)view.findViewById(R.id.father_name_error_msg);
        dob_error_msg=(TextView)view.findViewById(R.id.dob_error_msg);
        gender_error_msg=(TextView)view.findViewById(R.id.gender_error_msg);
        pan_error_msg=(TextView)view.findViewById(R.id.pan_error_msg);
        fragmentmagar=getActivity().getSupportFragmentManager();
        // Seeds year, month and day so the first picker opens on today; month stays zero-based as
        // Calendar returns it, which DatePickerDialog also expects.
        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day   = c.get(Calendar.DAY_OF_MONTH);
        // Restores the values saved by an earlier confirm; each defaults to empty, which confirm
        // treats as missing. Only the father's name is trimmed on load.
        name.setText(sharedPref_fin.getString("FinBus_User_Name",""));
        father_name.setText(sharedPref_fin.getString("FinBus_User_Father","").trim());
        gender.setText(sharedPref_fin.getString("FinBus_Gender",""));
        pan.setText(sharedPref_fin.getString("FinBus_Pan",""));
        dob.setText(sharedPref_fin.getString("FinBus_DOB",""));
        // The date field is a TextView, so its text comes only from the picker listener.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_PICKER_ID);
            }
        });
        next_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Values are read fresh on every tap; the text watchers only clear errors and store
               // nothing.
               user_name= name.getText().toString();
                customer_father_name=father_name.getText().toString();
                user_pan=pan.getText().toString();
                birth_date=dob.getText().toString();
                selectedstatename=gender.getText().toString();
                // All five must be non-empty to save; text made only of spaces counts as filled
                // because nothing is trimmed here.
                if ( (!selectedstatename.isEmpty()) && (!user_name.isEmpty()) && (!customer_father_name.isEmpty()) && (!user_pan.isEmpty()) && (!birth_date.isEmpty()) ) {
                    editor.putString("FinBus_User_Name",user_name);
                    editor.putString("FinBus_User_Father",customer_father_name);
                    editor.putString("FinBus_Gender",selectedstatename);
                    editor.putString("FinBus_Pan",user_pan);
                    editor.putString("FinBus_DOB",birth_date);
                    // commit writes synchronously, so the values are on disk before getResult(1)
                    // lets the activity move to its next step.
                    editor.commit();
                    ((CreateFDAccountActivity) getActivity()).getResult(1);
                }else if(user_name.isEmpty()) {
                    // Checks run in form order name, father's name, date, gender, PAN, and the
                    // chain stops at the first empty one, so one error shows per tap; with both
                    // name and PAN empty, only the name error appears.
                    name_error_msg.setVisibility(View.VISIBLE);
                    name_error_msg.setText("Please enter name");
                    name.setBackgroundResource(R.drawable.error_text_border);
                }else if(customer_father_name.isEmpty()) {
                    father_name_error_msg.setText("Please enter  Father's name");
                    father_name_error_msg.setVisibility(View.VISIBLE);
                    father_name.setBackgroundResource(R.drawable.error_text_border);
                }else if (birth_date.isEmpty()) {
                    dob_error_msg.setText("Please enter Date of Birth");
                    dob_error_msg.setVisibility(View.VISIBLE);
                    dob.setBackgroundResource(R.drawable.error_text_border);
                }else if(selectedstatename.isEmpty()) {
                    gender_error_msg.setText("Please select gender");
                    gender_error_msg.setVisibility(View.VISIBLE);
                    gender.setBackgroundResource(R.drawable.error_text_border);
                }else if(user_pan.isEmpty()) {
                    pan_error_msg.setText("Please enter PAN number");
                    pan_error_msg.setVisibility(View.VISIBLE);
                    pan.setBackgroundResource(R.drawable.error_text_border);
                }
            }
        });
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors are cleared here when the sheet opens because the gender field has no
                // text watcher of its own.
                getBottomSheet();
                getnormalview();
            }
        });
        // Every watcher clears all five error marks on any change, not only the mark of the field
        // being edited.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getnormalview();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        father_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getnormalview();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The picker listener's setText also fires this watcher, so picking a date clears errors
        // too.
        dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getnormalview();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getnormalview();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return view;
    }
    /**
     * Opens the picker at the stored year, month and day; any id other than 1111 does nothing.
     */
    private void showDialog(int id) {
        if(id == 1111){
            DatePickerDialog _date = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, datePickerListener, year, month, day);
            _date.setTitle("Select Date");
            _date.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Calendar cal = Calendar.getInstance();
            long minDate = cal.getTimeInMillis();
            // Caps the selectable date at the current moment so a future birth date cannot be
            // picked; no lower limit is set.
            _date.getDatePicker().setMaxDate(minDate);
            _date.show();
        }
    }
    /**
     * Stores the pick so the next opening starts there, then writes year-month-day with the
     * zero-based month raised by one and no zero padding, so month index 2 and day 5 end in -3-5.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;

            // set selected date into textview
            dob.setText(new StringBuilder().append(year)
                    .append("-").append((month + 1)).append("-").append(day).append(""));
        }
    };
    /**
     * Sets all five error labels to GONE and all five fields back to the edittextstyle border,
     * undoing whatever the confirm handler marked.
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
    /**
     * Builds a fresh sheet on every tap with two Gender items; picking one dismisses the sheet and
     * copies that choice into selectedstatename and the gender field. Nothing is saved until
     * confirm.
     */
    private  void getBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);
        final ArrayList<Gender> items = new ArrayList<>();
        items.add(new Gender("Male"));
        items.add(new Gender("Female"));
        mAdapter= new StatusAdapter(items,getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                selectedstatename = items.get(position).getGender();
                gender.setText(items.get(position).getGender());

            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Required by ShowListenerResponse; this screen takes no action on any callback result.
     */
    @Override
    public void callback(String result) {

    }
}
