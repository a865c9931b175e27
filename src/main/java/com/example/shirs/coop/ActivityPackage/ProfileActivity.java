/*
 * Shows the logged-in member's profile for editing and saves changes only after an OTP step.
 * onCreate binds the views, sets up the collapsible sections, the two date fields and four
 * spinners whose first row is a hint, reads the session values from shared preferences, then calls
 * getProfiledetails to fill the form from the server. The save menu item clears old error marks,
 * and updatedetail validates the form and builds the request body in the json field. If every
 * check passes, createotpforProfileupdate requests an OTP and stores refno, and an OTP code
 * reaching sendotplistener is passed to saveupdatedetail1, which posts json with refno and that
 * code. The picker, spinner listeners and request callbacks share state through fields such as
 * flag, position, gender, occupation and the address and nominee strings.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Fragment.OTPDialogFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ResendOtp;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the OTP dialog's send and resend listener interfaces, and ShowListenerResponse, whose
 * callback method chooses the next screen from a string code.
 */
public class ProfileActivity extends AppCompatActivity implements OTPDialogFragment.resendotplistener, OTPDialogFragment.sendotplistener, ShowListenerResponse {


    public String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+.+[a-z]+";
    /**
     * Single id passed to showDialog by both date fields. The id does not tell them apart; the
     * flag field does, and onCreateDialog and pickerListener both read it.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int DATE_PICKER_ID1 = 2222;
    private Snackbar snackbar;
    private SharedPreferences sharedPref;
    /**
     * Session values read from shared preferences in onCreate. Together with memberID they are
     * sent as request headers on the profile, OTP and update calls, so they must be loaded before
     * any request is queued.
     */
    private String Token;

    /**
     * Member id from preferences, placed in every request URL and header; it stays empty when the
     * preference is missing.
     */
    private String memberID = "";
    private String name = "";
    private String mobileNo = "";
    private String emailId = "";
    private String aadharNo = "";
    private String panNo = "";
    private String code = "";
    private String dob = "";
    private String resAddress;
    private String mState;
    private String city;
    private Basesalertdialog alertdialogs;
    private String pincode;
    private String gender = "";
    private String displayname = "";
    private String OffCity = "";
    private String offpincode = "";
    private String OffAddress = "";
    private String NomineeRelation = "";
    private String NomineeName = "";
    private String relationstatus = "";
    private String NomineeCity = "";
    private String NomineePinCode = "";
    private String NomineeState = "";
    private String NomineeAdress = "";
    private String NomineeDOB = "", dateStr1;
    private String offstate = "";
    /**
     * Chooses the target of the date picker: 1 means the member's own DOB, which must be at least
     * 18 years back, and 2 means the nominee's DOB. The click listeners set it just before
     * showDialog, and onDateSet reads it again when the date comes back.
     */
    private int flag = 0;
    /**
     * Containers for the form's sections. The header click listeners toggle some of them, and
     * others are dimmed with alpha or hidden by the checkboxes.
     */
    private LinearLayout linearLayout, genderlayout, addresslayout, pincodelayout,
            checklayout, correslayout, nomineelayout, fatherlayout, identificationlayout,
            personalinfolayout, permenentaddresslayout, mainnomineelayout, citylayout;

    private String Martialstatus = "";
    private String occupation = "";
    private String annual_income = "";

    private ArrayList<String> genderlist, genderlist1, occupationList, incomeList;
    /**
     * Error labels, one per validated field. getnormalview hides them and updatedetail shows the
     * one that belongs to the first failing check in each group.
     */
    private TextView CORRESPONDENCEADDRESS, NOMINEEDETAILS, PERSONALINFORMATION, PERMANENTADDRESS, IDENTIFICATION,
            error_dobTv, errornomineesdobTv,
            errorpincodeTv, errorpincode2Tv,
            erroraddessTv, errorcossesaddessTv,
            error_genderTv, errorcorressstateTv,
            error_aadharTv, errornomineepincodeTv,
            errornomineeaddressTv, errornomineestatesTv,
            errornomineenameTv, errornomineedepostiorTv,
            errorcityTv, errorcossescityTv, error_maitalstatusTv
            , error_occupation,
            error_fatherName, error_radiobutton;

    private TextView profile_memid, dobTv,error_panTv;
    private RadioButton checkbox1, checkbox2;
    /**
     * Editable inputs. updatedetail reads them into the matching String fields before it validates
     * them.
     */
    private EditText fatherEt, depositorEt, nameTv, aadhaarTv, pannumTv, emailTv, displaynameTv, addressEt,
            cityEt, pincodeEt, phonenumTv, nomineenameEt, nomineeaddressEt, nomineecityEt, nomineepincodeEt,
            nominee_panEt, nomineestatesEt, addressEt2, cityEt2, pincodeEt2, stateEt;
    private TextView nomineedobEt;


    /**
     * Spinners for gender, occupation, income and marital status. Their selection listeners copy
     * the chosen text into the matching String field, and updatedetail uses that field rather than
     * the spinner.
     */
    private Spinner genderTv, occupationTv, annual_incomeTv, maritalstatus;
    private CheckBox corresscheckbox;
    /**
     * Result of the last validation pass. updatedetail sets it to true at the start, any failed
     * check sets it to false, and only a true value at the end requests an OTP.
     */
    private Boolean errorflag = false;
    /**
     * Date the picker opens on. onCreate sets it to today and every pick overwrites it, so the
     * next time either picker opens it starts on the last chosen date. month is zero-based, as
     * Calendar uses it.
     */
    private int day, month, year;
    /**
     * refno comes from the OTP creation reply. It must be set before saveupdatedetail1 or
     * resentotplistener build their URLs from it.
     */
    private String responsecode, refno, FatherName, NomineePanNo;
    private String Sparkpasscode, SparkpasscodeType;
    /**
     * Update body built by updatedetail and posted later by saveupdatedetail1 once an OTP is
     * entered. A valid pass replaces it with a new object, so keys from an earlier attempt do not
     * remain.
     */
    private JSONObject json;
    /**
     * Scratch index reused in turn by each spinner lookup in the profile reply.
     */
    private int position;
    private FragmentManager fragmentmagar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile1);
        // Sets the process-wide default locale before any SimpleDateFormat is created, so the date
        // patterns in getdob and postdob parse and format with it.
        Locale.setDefault(new Locale("en", "IN"));
        // Shared helper for every alert and error dialog on this screen; it also checks whether
        // the network is available.
        alertdialogs = new Basesalertdialog(this);
        // Kept so that successotp can show the OTP dialog fragment.
        fragmentmagar = getSupportFragmentManager();

        linearLayout = findViewById(R.id.proofilelayouts);

        genderlayout = findViewById(R.id.genderlayout);
        addresslayout = findViewById(R.id.addresslayout);
        citylayout = findViewById(R.id.citylayout);
        pincodelayout = findViewById(R.id.pincodelayout);
        identificationlayout = findViewById(R.id.identificationlayout);
        personalinfolayout = findViewById(R.id.personalinfolayout);
        permenentaddresslayout = findViewById(R.id.permenentaddresslayout);
        mainnomineelayout = findViewById(R.id.mainnomineelayout);
        nomineelayout = findViewById(R.id.nomineelayout);
        correslayout = findViewById(R.id.correslayout);
        checklayout = findViewById(R.id.checklayout);
        corresscheckbox = findViewById(R.id.checkbox);
        fatherlayout = findViewById(R.id.father_layout);

        IDENTIFICATION = findViewById(R.id.IDENTIFICATION);
        profile_memid = findViewById(R.id.memberidd);
        nameTv = findViewById(R.id.namefirst);
        aadhaarTv = findViewById(R.id.aadharnum);
        pannumTv = findViewById(R.id.pannumber);
        emailTv = findViewById(R.id.email);
        phonenumTv = findViewById(R.id.phonenum);
        dobTv = findViewById(R.id.dob);
        error_panTv=findViewById(R.id.errornominee_pan);

        displaynameTv = findViewById(R.id.displayname);
        nomineedobEt = findViewById(R.id.nomineedob);
        nomineeaddressEt = findViewById(R.id.nomineeaddress);
        nomineecityEt = findViewById(R.id.nomineecity);
        nomineepincodeEt = findViewById(R.id.nomineepincode);
        nomineestatesEt = findViewById(R.id.nomineestates);
        errornomineenameTv = findViewById(R.id.errornomineename);
        error_occupation = findViewById(R.id.error_occupation);
        errornomineedepostiorTv = findViewById(R.id.errornomineedepostior);
        errornomineesdobTv = findViewById(R.id.errornomineesdob);

        error_fatherName = findViewById(R.id.error_fatherName);
        errornomineeaddressTv = findViewById(R.id.errornomineeaddress);
        errornomineepincodeTv = findViewById(R.id.errornomineepincode);
        errornomineestatesTv = findViewById(R.id.errornomineestates);
        errorcorressstateTv = findViewById(R.id.errorcorressstate);
        errorpincode2Tv = findViewById(R.id.errorpincode2);
        errorcossescityTv = findViewById(R.id.errorcossescity);
        errorcossesaddessTv = findViewById(R.id.errorcossesaddess);
        error_dobTv = findViewById(R.id.error_dob);

        errorcityTv = findViewById(R.id.errorcity);
        erroraddessTv = findViewById(R.id.erroraddess);
        errorpincodeTv = findViewById(R.id.errorpincode);
        error_genderTv = findViewById(R.id.error_gender);
        error_maitalstatusTv = findViewById(R.id.error_maitalstatus);

        error_aadharTv = findViewById(R.id.error_aadhar);
        checkbox1 = findViewById(R.id.checkbox1);
        checkbox2 = findViewById(R.id.checkbox2);
        error_radiobutton = findViewById(R.id.error_radiobutton);

        // Opens the picker for the member's DOB. flag must be set before showDialog, because
        // onCreateDialog reads it to cap the latest date at 18 years back.
        dobTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 1;
                showDialog(DATE_PICKER_ID);

            }
        });
        // Opens the same picker for the nominee's DOB. With flag 2 the latest date is today and no
        // age check is made.
        nomineedobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 2;
                showDialog(DATE_PICKER_ID);
            }
        });
        genderTv = findViewById(R.id.gender);
        occupationTv = findViewById(R.id.occupation);
        annual_incomeTv = findViewById(R.id.annual_income);

        addressEt = findViewById(R.id.Addressline1);
        cityEt = findViewById(R.id.city);
        pincodeEt = findViewById(R.id.pincode);
        nominee_panEt = findViewById(R.id.pan_no);
        addressEt2 = findViewById(R.id.Addressline2);
        cityEt2 = findViewById(R.id.city2);
        fatherEt = findViewById(R.id.father_Name);
        pincodeEt2 = findViewById(R.id.pincode2);
        stateEt = findViewById(R.id.states);
        nomineenameEt = findViewById(R.id.nomineename);
        depositorEt = findViewById(R.id.depositor);
        maritalstatus = findViewById(R.id.maritalstatus);

        // Each section header switches its body between VISIBLE and GONE and swaps the right-hand
        // arrow icon to match. The same pattern is repeated for the other four headers below.
        IDENTIFICATION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (identificationlayout.getVisibility() == View.VISIBLE) {
                    identificationlayout.setVisibility(View.GONE);
                    IDENTIFICATION.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {

                    identificationlayout.setVisibility(View.VISIBLE);
                    IDENTIFICATION.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_up_24px, 0);
                }
            }
        });
        PERSONALINFORMATION = findViewById(R.id.PERSONALINFORMATION);
        PERSONALINFORMATION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (personalinfolayout.getVisibility() == View.VISIBLE) {
                    personalinfolayout.setVisibility(View.GONE);
                    PERSONALINFORMATION.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {

                    personalinfolayout.setVisibility(View.VISIBLE);
                    PERSONALINFORMATION.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_up_24px, 0);
                }
            }
        });

        PERMANENTADDRESS = findViewById(R.id.PERMANENTADDRESS);
        PERMANENTADDRESS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permenentaddresslayout.getVisibility() == View.VISIBLE) {
                    permenentaddresslayout.setVisibility(View.GONE);
                    PERMANENTADDRESS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {

                    permenentaddresslayout.setVisibility(View.VISIBLE);
                    PERMANENTADDRESS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_up_24px, 0);
                }
            }
        });

        CORRESPONDENCEADDRESS = findViewById(R.id.CORRESPONDENCEADDRESS);
        CORRESPONDENCEADDRESS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (correslayout.getVisibility() == View.VISIBLE) {
                    correslayout.setVisibility(View.GONE);
                    CORRESPONDENCEADDRESS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {

                    correslayout.setVisibility(View.VISIBLE);
                    CORRESPONDENCEADDRESS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_up_24px, 0);
                }
            }
        });
        // Checked means the correspondence address equals the residential one, so the separate
        // fields are hidden. updatedetail reads the same checkbox to decide which values to
        // validate and send.
        corresscheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checklayout.setVisibility(View.GONE);
                } else {
                    checklayout.setVisibility(View.VISIBLE);
                }
            }
        });

        NOMINEEDETAILS = findViewById(R.id.NOMINEEDETAILS);
        NOMINEEDETAILS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainnomineelayout.getVisibility() == View.VISIBLE) {
                    mainnomineelayout.setVisibility(View.GONE);
                    NOMINEEDETAILS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {

                    mainnomineelayout.setVisibility(View.VISIBLE);
                    NOMINEEDETAILS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_up_24px, 0);
                }
            }
        });

        // checkbox1 and checkbox2 act as a pair: checking one unchecks the other. Checking
        // checkbox2 shows the nominee fields; unchecking alone changes no layout. Any change hides
        // the radio error text.
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                error_radiobutton.setVisibility(View.GONE);
                if (b) {
                    checkbox1.setChecked(false);
                    nomineelayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checking checkbox1 hides the nominee fields. updatedetail then sends every nominee key
        // as an empty string instead of validating the fields.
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

        // Reads the session from the "userLoggedIn" preferences. A missing key gives an empty
        // string, so later code sees empty headers rather than null.
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        // The base URL must be set here, before getProfiledetails builds its URL from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Edit profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        // Seeds the picker's starting date with today's year, zero-based month and day.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        // genderlist1 holds the marital status choices used by the maritalstatus spinner. Row 0 is
        // the hint.
        genderlist1 = new ArrayList<>();
        genderlist1.add("Select");
        genderlist1.add("Single");
        genderlist1.add("Married");
        genderlist1.add("Separated");
        genderlist1.add("Widowed");

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_spinner_item, genderlist1) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            // Row 0 is the "Select" hint. Returning false keeps it from being chosen in the
            // dropdown, but setSelection(0) in code can still show it.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

        };

        // Sets the row layout for the open dropdown; the closed spinner uses simple_spinner_item
        // from the constructor.
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maritalstatus.setAdapter(dataAdapter2);
        // Stores the chosen text, or an empty string for the hint; for example row 2 stores
        // "Married". The listener also runs when the profile reply calls setSelection, and it then
        // writes back the same value.
        maritalstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i == 1) {
                    Martialstatus = genderlist1.get(1);
                } else if (i == 2) {
                    Martialstatus = genderlist1.get(2);
                } else if (i == 3) {
                    Martialstatus = genderlist1.get(3);
                } else if (i == 4) {
                    Martialstatus = genderlist1.get(4);
                } else if (i == 0) {
                    Martialstatus = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Gender choices. A stored value must equal one of these texts exactly to be preselected
        // and locked.
        genderlist = new ArrayList<>();
        genderlist.add("Select");
        genderlist.add("Male");
        genderlist.add("Female");
        genderlist.add("Other");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_spinner_item, genderlist) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderTv.setAdapter(dataAdapter);
        // Row i>0 maps to genderlist.get(i), for example row 1 gives "Male". Row 0 clears gender,
        // and updatedetail then rejects the form.
        genderTv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i == 1) {
                    gender = genderlist.get(1);
                } else if (i == 2) {
                    gender = genderlist.get(2);
                } else if (i == 3) {
                    gender = genderlist.get(3);
                } else if (i == 0) {
                    gender = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Income ranges are sent to the server and matched against the stored value exactly as
        // written. Any change to these texts stops stored values from being preselected.
        incomeList = new ArrayList<>();
        incomeList.add("Select");
        incomeList.add("10000 - 50000");
        incomeList.add("50000 - 100000");
        incomeList.add("100000 - 1000000");
        incomeList.add("Above 1000000");

        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_spinner_item, incomeList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

        };

        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        annual_incomeTv.setAdapter(dataAdapter3);
        // Copies the chosen range into annual_income, for example row 3 gives "100000 - 1000000".
        // Row 0 gives an empty string; income is not checked by updatedetail, so it may be sent
        // empty.
        annual_incomeTv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i == 1) {
                    annual_income = incomeList.get(1);
                } else if (i == 2) {
                    annual_income = incomeList.get(2);
                } else if (i == 3) {
                    annual_income = incomeList.get(3);
                } else if (i == 4) {
                    annual_income = incomeList.get(4);
                } else if (i == 5) {
                    annual_income = incomeList.get(5);
                } else if (i == 0) {
                    annual_income = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Occupation choices. As with income, stored values are matched against these texts
        // exactly.
        occupationList = new ArrayList<>();
        occupationList.add("Select");
        occupationList.add("Professional");
        occupationList.add("Business(Self Employed)");
        occupationList.add("Salaried Employee(Government)");
        occupationList.add("Salaried Employee(Non-Government)");
        occupationList.add("Student");
        occupationList.add("Unemployeed");
        occupationList.add("Retired Employee");

        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(ProfileActivity.this, android.R.layout.simple_spinner_item, occupationList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

        };

        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        occupationTv.setAdapter(dataAdapter4);
        // Row i>0 maps to occupationList.get(i) and row 0 clears occupation. updatedetail requires
        // occupation to be non-empty.
        occupationTv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i == 1) {
                    occupation = occupationList.get(1);
                } else if (i == 2) {
                    occupation = occupationList.get(2);
                } else if (i == 3) {
                    occupation = occupationList.get(3);
                } else if (i == 4) {
                    occupation = occupationList.get(4);
                } else if (i == 5) {
                    occupation = occupationList.get(5);
                } else if (i == 6) {
                    occupation = occupationList.get(6);
                } else if (i == 7) {
                    occupation = occupationList.get(7);
                } else if (i == 0) {
                    occupation = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Clears error marks first, then starts the profile load, which runs asynchronously. The
        // listeners above are registered before this, so the reply's setChecked and setSelection
        // calls trigger them.
        getnormalview();
        getProfiledetails();


    }

    /**
     * The toolbar back arrow closes the screen and returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Fetches the stored profile with a GET and fills the form. A progress dialog stays up until
     * the reply or an error arrives.
     */
    private void getProfiledetails() {
        final ProgressDialog progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        String urlPin = UrlConstant.BASE_URL + "getProfiles_V2_O?membarId=" + memberID;
        Log.e("url", urlPin);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlPin, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismisses the progress dialog first, so it is closed on every path
                        // through the reply handling.
                        progressDialog.dismiss();
                        // Each getString below throws if its key is missing. A reply without any
                        // one of these fields skips the rest of the fill and ends in the catch,
                        // which shows the server error dialog.
                        try {
                            code = response.getString("code").toString();
                            Log.e("Url", response.toString());
                            // matches with a plain digit string such as "200" works as an exact
                            // comparison.
                            if (code.matches("200")) {
                                gender = response.getString("gender").toString();
                                NomineeCity = response.getString("NomineeCity").toString();
                                emailId = response.getString("emailId").toString();
                                NomineeName = response.getString("NomineeName").toString();
                                pincode = response.getString("pincode").toString();
                                panNo = response.getString("panNo").toString();
                                mState = response.getString("MState").toString();
                                resAddress = response.getString("ResAddress").toString();
                                mobileNo = response.getString("mobileNo").toString();
                                city = response.getString("City").toString();
                                aadharNo = response.getString("aadharNo").toString();
                                dob = response.getString("dob").toString();
                                displayname = response.getString("displayname").toString();
                                NomineePinCode = response.getString("NomineePinCode").toString();
                                name = response.getString("name").toString();
                                NomineeRelation = response.getString("NomineeRelation").toString();
                                FatherName = response.getString("FatherName");
                                NomineePanNo = response.getString("NomineePanNo");
                                NomineeState = response.getString("NomineeState").toString();
                                OffAddress = response.getString("OffAddress").toString();
                                OffCity = response.getString("OffCity").toString();
                                offpincode = response.getString("offpincode").toString();
                                offstate = response.getString("offstate").toString();
                                NomineeAdress = response.getString("NomineeAdress").toString();
                                NomineeDOB = response.getString("NomineeDOB").toString();
                                Martialstatus = response.getString("MartialStatus").toString();
                                occupation = response.getString("Occupation").toString();
                                annual_income = response.getString("Income").toString();


                                // Read-only identity values go straight into their views. mobileNo
                                // is kept in its field and sent back in json unchanged.
                                nameTv.setText(name);
                                profile_memid.setText(memberID);
                                aadhaarTv.setText(aadharNo);
                                pannumTv.setText(panNo);
                                displaynameTv.setText(displayname);
                                emailTv.setText(emailId);
                                phonenumTv.setText(mobileNo);

                                // A stored father's name is shown locked and dimmed to 0.4 alpha.
                                // Only an empty one leaves the field editable.
                                if (FatherName.isEmpty()) {
                                    fatherEt.setEnabled(true);
                                    fatherlayout.setAlpha(1.0f);
                                } else {
                                    fatherEt.setEnabled(false);
                                    fatherEt.setText(FatherName);
                                    fatherlayout.setAlpha(0.4f);
                                }
                                // The server sends dates as yyyy-MM-dd, and getdob turns them into
                                // dd-MM-yyyy for display; for example a stored value ending
                                // "-03-05" is shown starting "05-03-". The empty check also keeps
                                // getdob's null result out of the view.
                                if (!dob.isEmpty()) {
                                    dob =getdob(dob);
                                    dobTv.setText(dob);
                                }
                                // With no stored nominee name, checkbox1 (no nominee) is checked.
                                // That call triggers the listeners above, which uncheck the other
                                // box and hide or show nomineelayout.
                                if (NomineeName.isEmpty()) {
                                    checkbox1.setChecked(true);
                                    checkbox2.setChecked(false);
                                } else {
                                    checkbox2.setChecked(true);
                                    checkbox1.setChecked(false);
                                }
                                // A stored status selects its row only if it equals one of the
                                // list texts; an unknown or empty value falls back to the hint at
                                // row 0. After contains succeeds, indexOf gives that row, and for
                                // these plain words matches acts as equality.
                                if (!Martialstatus.isEmpty()) {
                                    Log.e("exception","");
                                    if (genderlist1.contains(Martialstatus)) {
                                        position = genderlist1.indexOf(Martialstatus);
                                        if (Martialstatus.matches(genderlist1.get(position))) {
                                            maritalstatus.setSelection(position);
                                        } else {
                                            maritalstatus.setSelection(0);
                                        }
                                    } else {
                                        maritalstatus.setSelection(0);
                                    }
                                } else {
                                    maritalstatus.setSelection(0);
                                }

                                if (!occupation.isEmpty()) {
                                    Log.e("exception","occ");
                                    if (occupationList.contains(occupation)) {
                                        position = occupationList.indexOf(occupation);
                                        // equals is used here instead of matches. Items such as
                                        // "Business(Self Employed)" contain parentheses, which
                                        // matches would treat as a regex group, so the text would
                                        // not compare equal to itself.
                                        if (occupation.equals(occupationList.get(position))) {
                                            Log.e("exception","occtv");
                                            occupationTv.setSelection(position);
                                        } else {
                                            occupationTv.setSelection(0);
                                        }
                                    } else {
                                        occupationTv.setSelection(0);
                                    }
                                } else {
                                    occupationTv.setSelection(0);
                                }
                                if (!annual_income.isEmpty()) {
                                    if (incomeList.contains(annual_income)) {
                                        position = incomeList.indexOf(annual_income);
                                        // The range texts have no regex special characters, so
                                        // matches compares them as plain text.
                                        if (annual_income.matches(incomeList.get(position))) {
                                            annual_incomeTv.setSelection(position);
                                        } else {
                                            annual_incomeTv.setSelection(0);
                                        }
                                    } else {
                                        annual_incomeTv.setSelection(0);
                                    }
                                } else {
                                    annual_incomeTv.setSelection(0);
                                }

                                if (!gender.isEmpty()) {
                                    if (genderlist.contains(gender)) {
                                        position = genderlist.indexOf(gender);
                                        // A recognised stored gender is selected, then the spinner
                                        // is disabled and dimmed so it cannot be changed. An empty
                                        // or unknown value leaves the spinner on the hint in
                                        // whatever enabled state it already has.
                                        if (gender.matches(genderlist.get(position))) {
                                            genderlayout.setAlpha(0.4f);
                                            genderTv.setEnabled(false);
                                            genderTv.setSelection(position);
                                        } else {
                                            genderTv.setSelection(0);
                                        }
                                    }else {
                                        genderTv.setSelection(0);
                                    }
                                } else {
                                    genderTv.setSelection(0);
                                }

                                // These three blocks only ever enable a field and restore full
                                // alpha, and only when the stored value is empty or equals the
                                // literal given. Otherwise the field keeps the enabled state it
                                // already had.
                                if (resAddress.isEmpty() || resAddress.matches("Mobile Add")) {
                                    addressEt.setEnabled(true);
                                    addresslayout.setAlpha(1.0f);
                                }

                                if (city.isEmpty() || city.matches("Blr")) {
                                    cityEt.setEnabled(true);
                                    citylayout.setAlpha(1.0f);
                                }

                                if (pincode.isEmpty() || pincode.matches("560071")) {
                                    pincodeEt.setEnabled(true);
                                    pincodelayout.setAlpha(1.0f);
                                }
                                // The residential values are written whether or not the fields
                                // were enabled above.
                                addressEt.setText(resAddress);
                                cityEt.setText(city);
                                pincodeEt.setText(pincode);


                                // Only the address lines are compared. If they are identical the
                                // box is checked, and its listener hides the second address;
                                // otherwise the office values fill the second address fields.
                                if (resAddress.equals(OffAddress)) {
                                    corresscheckbox.setChecked(true);
                                } else {

                                    addressEt2.setText(OffAddress);
                                    cityEt2.setText(OffCity);
                                    pincodeEt2.setText(offpincode);
                                    stateEt.setText(offstate);
                                }

                                // The nominee name is filled even when it is empty, which is also
                                // the case that selected checkbox1 above.
                                nomineenameEt.setText(NomineeName);
                                // Same yyyy-MM-dd to dd-MM-yyyy conversion as for the member's
                                // DOB, guarded so getdob never returns null into the view.
                                if (!NomineeDOB.isEmpty()) {
                                    NomineeDOB = getdob(NomineeDOB);
                                    nomineedobEt.setText(NomineeDOB);
                                }

                                nomineeaddressEt.setText(NomineeAdress);
                                nomineecityEt.setText(NomineeCity);
                                nomineepincodeEt.setText(NomineePinCode);
                                nominee_panEt.setText(NomineePanNo);
                                nomineestatesEt.setText(NomineeState);
                                // depositorEt holds the nominee relation and is read back into
                                // NomineeRelation by updatedetail.
                                depositorEt.setText(NomineeRelation);


                            } else if (code.matches("403")) {
                                // A 403 reply carries its own Title and Message, which are shown
                                // as they are.
                                alertdialogs.customAlertDialog(ProfileActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                            } else {
                                // Any other code, including a reply that is parsed but not
                                // recognised, shows the generic server error dialog.
                                alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                            }
                        } catch (Exception e1) {
                            Log.e("exception", String.valueOf(e1));
                            alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are split by whether the device has a network, so the user sees
                // either a server error or a no-internet message.
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(ProfileActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ProfileActivity.this, 1);

                }
            }
        }) {
            // Adds the member id, passcode, passcode type and token headers. The same set is built
            // for the OTP request; the update request uses the same headers without Content-Type.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }
        };
        // Queued on the app-wide Volley queue from MySingleton. The reply arrives later on the
        // main thread, after onCreate has returned.
        MySingleton.getInstance(ProfileActivity.this).addToRequestQueue(jsonRequest);
    }

    /**
     * Validates the form, builds json and starts the OTP step only when every check passes. Each
     * group of checks marks just its first failing field, so repeated saves show errors one at a
     * time. The menu handler calls getnormalview first to remove older marks.
     */
    public void updatedetail() throws JSONException {

        // Starts as true; any failed check below sets it to false.
        errorflag = true;
        // Copies every input into its String field. These fields, not the views, are what the
        // checks and json use below.
        name = nameTv.getText().toString();
        aadharNo = aadhaarTv.getText().toString();
        panNo = pannumTv.getText().toString();
        displayname = displaynameTv.getText().toString();
        emailId = emailTv.getText().toString();
        dob = dobTv.getText().toString();
        resAddress = addressEt.getText().toString();
        city = cityEt.getText().toString();
        pincode = pincodeEt.getText().toString();
        gender = gender;
        Martialstatus = Martialstatus;
        FatherName = fatherEt.getText().toString();
        resAddress = addressEt.getText().toString();
        city = cityEt.getText().toString();
        pincode = pincodeEt.getText().toString();

        // With the box checked, the Off fields keep their loaded values. json gets the residential
        // values in their place further down.
        if (!corresscheckbox.isChecked()) {
            OffAddress = addressEt2.getText().toString();
            OffCity = cityEt2.getText().toString();
            offpincode = pincodeEt2.getText().toString();
            offstate = stateEt.getText().toString();
        }
        NomineeName = nomineenameEt.getText().toString();
        NomineeRelation = depositorEt.getText().toString();

        NomineeDOB = nomineedobEt.getText().toString();
        NomineeAdress = nomineeaddressEt.getText().toString();
        NomineeCity = nomineecityEt.getText().toString();
        NomineePinCode = nomineepincodeEt.getText().toString();
        NomineePanNo = nominee_panEt.getText().toString();
        NomineeState = nomineestatesEt.getText().toString();


        // Combined check of required member fields. Aadhaar is optional but, if given, must be
        // exactly 12 characters, and the pincode must be exactly 6 characters, so "56007" with 5
        // fails. A value made only of spaces counts as empty, because all spaces are removed
        // before isEmpty.
        if ((!aadharNo.isEmpty() && aadharNo.length() != 12) || gender.isEmpty() ||
                pincode.length() != 6 || dob.isEmpty() || resAddress.trim().replace(" ", "").isEmpty() ||
                city.trim().replace(" ", "").isEmpty() || mState.isEmpty() || FatherName.isEmpty() || occupation.isEmpty()) {
            errorflag = false;
            // Only the first failing field in this order gets a mark: aadhaar, father's name,
            // gender, occupation, DOB, address, city, pincode.
            if (!aadharNo.isEmpty() && aadharNo.length() != 12) {
                errorflag = false;
                aadhaarTv.setBackgroundResource(R.drawable.error_text_border);
                error_aadharTv.setVisibility(View.VISIBLE);

            } else if (FatherName.isEmpty()) {
                errorflag = false;
                fatherEt.setBackgroundResource(R.drawable.error_text_border);
                error_fatherName.setVisibility(View.VISIBLE);
            } else if (gender.isEmpty()) {
                errorflag = false;
                genderTv.setBackgroundResource(R.drawable.error_text_border);
                error_genderTv.setVisibility(View.VISIBLE);
            } else if (occupation.isEmpty()) {
                errorflag = false;
                occupationTv.setBackgroundResource(R.drawable.error_text_border);
                error_occupation.setVisibility(View.VISIBLE);
            } else if (dob.isEmpty()) {
                errorflag = false;
                error_dobTv.setVisibility(View.VISIBLE);
                dobTv.setBackgroundResource(R.drawable.error_text_border);
            } else if (resAddress.trim().replace(" ", "").isEmpty()) {
                errorflag = false;
                erroraddessTv.setVisibility(View.VISIBLE);
                addressEt.setBackgroundResource(R.drawable.error_text_border);
            } else if (city.trim().replace(" ", "").isEmpty()) {
                errorflag = false;
                errorcityTv.setVisibility(View.VISIBLE);
                cityEt.setBackgroundResource(R.drawable.error_text_border);
            } else if (pincode.length() != 6) {
                errorflag = false;
                pincodeEt.setBackgroundResource(R.drawable.error_text_border);
                errorpincodeTv.setVisibility(View.VISIBLE);

            }

        } else {
            // Member fields passed, so errorflag is true again before the correspondence and
            // nominee groups are checked.
            errorflag = true;

            // A new object on each valid pass, so json never holds keys left over from an earlier
            // attempt.
            json = new JSONObject();
            json.put("name", name);
            json.put("memberid", memberID);
            json.put("aadharNo", aadharNo);
            json.put("panNo", panNo);
            json.put("displayname", displayname);
            json.put("emailId", emailId);
            json.put("mobileNo", mobileNo);
            // postdob turns the displayed dd-MM-yyyy date back into yyyy-MM-dd. A picked value
            // such as "5-3-" plus the year still parses, because the pattern accepts single-digit
            // day and month when parsing.
            json.put("dob", postdob(dob));
            json.put("gender", gender);
            json.put("MartialStatus", Martialstatus);
            json.put("Occupation", occupation);
            json.put("Income", annual_income);
            json.put("FatherName", FatherName);
            json.put("MState", mState);
            // Address, city and pincode are trimmed for sending, while the checks above used them
            // with all spaces removed.
            json.put("ResAddress", resAddress.trim());
            json.put("City", city.trim());
            json.put("pincode", pincode.trim());


            // The separate correspondence address needs a non-blank address and city, a
            // 6-character pincode and a non-empty state. Only the first failure is marked; an
            // empty pincode fails the length test, since its length is 0.
            if (!corresscheckbox.isChecked()) {
                if (OffAddress.trim().replace(" ", "").isEmpty() || OffCity.trim().replace(" ", "").isEmpty() || offpincode.isEmpty()
                        || offpincode.length() != 6 || offstate.isEmpty()) {
                    if (OffAddress.trim().replace(" ", "").isEmpty()) {
                        addressEt2.setBackgroundResource(R.drawable.error_text_border);
                        errorcossesaddessTv.setVisibility(View.VISIBLE);
                        errorflag = false;
                    } else if (OffCity.trim().replace(" ", "").isEmpty()) {
                        cityEt2.setBackgroundResource(R.drawable.error_text_border);
                        errorcossescityTv.setVisibility(View.VISIBLE);

                        errorflag = false;
                    } else if (offpincode.length() != 6) {
                        pincodeEt2.setBackgroundResource(R.drawable.error_text_border);
                        errorflag = false;
                        errorpincode2Tv.setVisibility(View.VISIBLE);

                    } else {
                        if (offstate.isEmpty()) {
                            stateEt.setBackgroundResource(R.drawable.error_text_border);
                            errorcorressstateTv.setVisibility(View.VISIBLE);
                            errorflag = false;
                        }
                    }
                } else {
                    // The office keys are added only when all four pass. On failure errorflag is
                    // false, so no OTP is requested and this json is not posted.
                    json.put("OffAddress", OffAddress.trim());
                    json.put("OffCity", OffCity.trim());
                    json.put("offpincode", offpincode.trim());
                    json.put("offstate", offstate.trim());
                }
            } else {

                // When the box is checked, the residential values are sent as the correspondence
                // address, with MState as its state.
                json.put("OffAddress", resAddress.trim());
                json.put("OffCity", city.trim());
                json.put("offpincode", pincode.trim());
                json.put("offstate", mState);
            }

            // With "no nominee" chosen, every nominee key is sent as an empty string and the
            // nominee fields are not checked.
            if (checkbox1.isChecked()) {
                json.put("NomineeName", "");
                json.put("NomineeRelation", "");
                json.put("NomineeCity", "");
                json.put("NomineePinCode", "");
                json.put("NomineeState", "");
                json.put("NomineeAdress", "");
                json.put("NomineeDOB", "");
                json.put("NomineePanNo", "");
            } else {
                // A nominee needs a non-blank name and relation and a DOB. The pincode may be
                // empty or exactly 6 characters. City, state and address are sent as given after
                // trimming.
                if (!NomineeName.trim().replace(" ", "").isEmpty() && !NomineeRelation.trim().replace(" ", "").isEmpty() && !NomineeDOB.isEmpty() && (NomineePinCode.isEmpty() || NomineePinCode.length() == 6)) {
                    json.put("NomineeName", NomineeName.trim());
                    json.put("NomineeRelation", NomineeRelation.trim());
                    json.put("NomineeCity", NomineeCity.trim());
                    json.put("NomineePinCode", NomineePinCode);
                    json.put("NomineeState", NomineeState.trim());
                    json.put("NomineeAdress", NomineeAdress.trim());
                    json.put("NomineeDOB", postdob(NomineeDOB));

                    // An empty nominee PAN is allowed. Otherwise it must be five uppercase
                    // letters, four digits and one uppercase letter: "ABCDE1234F" has 10
                    // characters and matches, while "abcde1234f" fails.
                    if (NomineePanNo.isEmpty()) {
                        json.put("NomineePanNo", "");
                    } else {
                        if (NomineePanNo.length() == 10 && NomineePanNo.matches("[A-Z]{5}\\d{4}[A-Z]{1}")) {
                            json.put("NomineePanNo", NomineePanNo);
                            error_panTv.setVisibility(View.GONE);
                        } else {
                            errorflag = false;
                            error_panTv.setVisibility(View.VISIBLE);
                            nominee_panEt.setBackgroundResource(R.drawable.error_text_border);
                        }
                    }

                } else if (NomineeName.trim().replace(" ", "").isEmpty()) {

                    nomineenameEt.setBackgroundResource(R.drawable.error_text_border);
                    errornomineenameTv.setVisibility(View.VISIBLE);
                    errorflag = false;
                } else if (NomineeRelation.trim().replace(" ", "").isEmpty()) {
                    depositorEt.setBackgroundResource(R.drawable.error_text_border);
                    errornomineedepostiorTv.setVisibility(View.VISIBLE);
                    errorflag = false;
                } else if (NomineeDOB.isEmpty()) {
                    nomineedobEt.setBackgroundResource(R.drawable.error_text_border);
                    errornomineesdobTv.setVisibility(View.VISIBLE);
                    errorflag = false;
                } else {
                    // Reaching this branch means name, relation and DOB are present, so the
                    // pincode length is the rule that failed.
                    if (!NomineePinCode.isEmpty() && NomineePinCode.length() != 6) {
                        nomineepincodeEt.setBackgroundResource(R.drawable.error_text_border);
                        errornomineepincodeTv.setVisibility(View.VISIBLE);
                        errorflag = false;
                    }

                }
            }

        }


        // Only a fully valid form requests an OTP. json is not sent here; saveupdatedetail1 posts
        // it after the OTP is entered.
        if (errorflag) {
            createotpforProfileupdate();
        }

    }

    /**
     * Turns a dd-MM-yyyy display date into the yyyy-MM-dd form sent to the server. An empty string
     * is returned unchanged, which is how an empty nominee DOB would pass through.
     */
    private String postdob(String dob) {
        if (!dob.isEmpty()) {
            DateFormat date = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = null;
            try {
                startDate = date.parse(dob);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The output pattern puts the year first and pads to two digits, so day 5 of month 3
            // becomes "...-03-05".
            DateFormat date2 = new SimpleDateFormat("yyyy-MM-dd");
            dob = date2.format(startDate);
        }
        return dob;
    }

    /**
     * Asks the server to create an OTP for this profile edit. On code 200 the reference number
     * goes into refno and the OTP dialog opens; other codes show a snackbar or an alert.
     * responsecode is cleared after each handled code.
     */
    private void createotpforProfileupdate() {
        String urlPin = UrlConstant.BASE_URL + "createOtpForEditProfile?custId=" + memberID + "&TransType=5";
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating profile. Please wait...");
        progressDialog.show();
        // Made non-cancelable right after show, so the back key cannot close the dialog while the
        // request is running.
        progressDialog.setCancelable(false);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlPin, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            responsecode = response.getString("code").toString();
                            if (responsecode.equals("200")) {
                                // refno must be stored before successotp, because the later update
                                // and resend URLs both include it.
                                refno = response.getString("refNo").toString();
                                successotp();
                                responsecode = null;
                            } else if (responsecode.equals("300")) {
                                // 300 and 304 are shown as short snackbars on the root layout
                                // rather than as dialogs.
                                linearLayout = findViewById(R.id.proofilelayouts); //Its your LinearLayout ID
                                snackbar = Snackbar
                                        .make(linearLayout, "NO DATA", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                responsecode = null;
                            } else if (responsecode.equals("304")) {
                                linearLayout = findViewById(R.id.proofilelayouts); //Its your LinearLayout ID
                                snackbar = Snackbar
                                        .make(linearLayout, "Data Exist", Snackbar.LENGTH_LONG);
                                snackbar.show();
                                responsecode = null;
                            } else if (responsecode.equals("403")) {
                                // 403 shows the server's own Title and Message, as in the profile
                                // load.
                                alertdialogs.customAlertDialog(ProfileActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responsecode = null;
                            } else {
                                // Unknown codes are reported as a server error when the network is
                                // up and as a connectivity problem otherwise.
                                progressDialog.dismiss();
                                if (alertdialogs.isNetworkAvailable(ProfileActivity.this)) {
                                    alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                                } else {
                                    alertdialogs.internetconnectionerrorshow(ProfileActivity.this, 1);

                                }
                                responsecode = null;
                            }
                        } catch (Exception e) {
                            if (alertdialogs.isNetworkAvailable(ProfileActivity.this)) {
                                alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                            } else {
                                alertdialogs.internetconnectionerrorshow(ProfileActivity.this, 1);

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(ProfileActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                } else {
                    alertdialogs.internetconnectionerrorshow(ProfileActivity.this, 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }

        };

        // No caching, a 20-second timeout (20000 ms) and zero retries, so a slow request fails
        // once instead of being sent again.
        jsonRequest.setShouldCache(false);
        jsonRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        (int) TimeUnit.SECONDS.toMillis(20),
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonRequest);

    }

    /**
     * Shows a new OTP entry dialog each time it is called. This activity implements the dialog's
     * send and resend listener interfaces below.
     */
    private void successotp() {
        Log.e("hdhhd", "fjjf");
        OTPDialogFragment otpDialogFragment = new OTPDialogFragment();
        otpDialogFragment.show(fragmentmagar, "fragment_edit_name");


    }

    /**
     * Posts the json built by updatedetail, with refno and the entered OTP in the URL. Reply codes
     * map to alerts: 200 success, 300 no data, 307 invalid OTP, 306 expired OTP, 403 the server's
     * text, and any other code the server error dialog.
     */
    private void saveupdatedetail1(String otp) {
        String urlPin = UrlConstant.BASE_URL + "updateProfiles_V2_O_SDK?membarId=" + memberID + "&refNo=" + refno + "&otp=" + otp;

        Log.e("Aa", String.valueOf(json));
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating profile. Please wait...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // json goes as the body. JsonObjectRequest sets its own JSON content type, so getHeaders
        // below adds no Content-Type.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlPin, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Aa", String.valueOf(response));
                        progressDialog.dismiss();
                        try {
                            responsecode = response.getString("code").toString();
                            if (responsecode.equals("200")) {
                                // Success and failure both use the shared alert helper; the
                                // numeric argument differs between success (10), OTP or data
                                // errors (8) and server messages (18).
                                alertdialogs.customAlertDialog(ProfileActivity.this, "Update profile", "Profile Changed succesfully.", 10, "Ok", "");
                            } else if (responsecode.equals("300")) {
                                alertdialogs.customAlertDialog(ProfileActivity.this, "No Data", "It looks like no data was found. Please check what you have entered and try again later.", 8, "Ok", "");
                            } else if (responsecode.equals("307")) {
                                alertdialogs.customAlertDialog(ProfileActivity.this, "OTP verification", "The entered OTP is invalid.", 8, "Ok", "");
                            } else if (responsecode.equals("306")) {
                                alertdialogs.customAlertDialog(ProfileActivity.this, "OTP verification", "The entered OTP has expired.", 8, "Ok", "");
                            } else if (responsecode.equals("403")) {
                                alertdialogs.customAlertDialog(ProfileActivity.this, response.getString("Title"), response.getString("Message"), 18, "Ok", "");
                                responsecode = null;
                            } else {
                                progressDialog.dismiss();
                                alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                                responsecode = null;
                            }
                        } catch (Exception e) {
                            alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                            Log.e("djd", String.valueOf(e));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are split by network availability, as in the other requests.
                progressDialog.dismiss();
                if (alertdialogs.isNetworkAvailable(ProfileActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(ProfileActivity.this, 1);
                    Log.e("djd", String.valueOf(error));
                } else {
                    alertdialogs.internetconnectionerrorshow(ProfileActivity.this, 1);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }
        };

        jsonRequest.setShouldCache(false);
        // Same no-cache, no-retry policy as the OTP request, with a longer 40-second timeout
        // (40000 ms) for the update.
        jsonRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        (int) TimeUnit.SECONDS.toMillis(40),
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(this).addToRequestQueue(jsonRequest);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.saving_menu, menu);

        return true;
    }

    /**
     * getnormalview runs first, so marks left from the previous save disappear before updatedetail
     * marks new ones. A JSONException from json.put is only logged and the item still counts as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.savingprofile:
                try {
                    getnormalview();
                    updatedetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Builds and shows a new date picker for DATE_PICKER_ID and returns null, so the activity
     * keeps no managed dialog and this runs again on each showDialog call. It opens on the stored
     * year, month and day.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == DATE_PICKER_ID) {

            DatePickerDialog dpd = new DatePickerDialog(ProfileActivity.this,
                    android.R.style.Theme_Holo_Light_Dialog, pickerListener, year, month, day);
            dpd.setTitle("Select Date");
            // Makes the window background transparent so only the Holo dialog's own frame is
            // drawn.
            dpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Calendar date = Calendar.getInstance();
            // For the member's DOB the latest date is today minus 18 years; for the nominee it is
            // today. For example, opened on day D of year Y, the member picker stops at day D of
            // year Y-18.
            if (flag == 1) {
                date.add(Calendar.YEAR, -18);

            }
            long maxDate = date.getTimeInMillis();
            dpd.getDatePicker().setMaxDate(maxDate);

            dpd.show();
        }
        return null;
    }

    /**
     * Stores the pick so the next picker opens on it, then writes it into the field chosen by flag
     * as day-month-year without zero padding. Day 5 with zero-based month 2 gives "5-3-" followed
     * by the year.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;


            // The member's DOB is checked again after the pick. A date later than exactly 18 years
            // before now is rejected: the text is cleared and the DOB error is shown, so a
            // birthday one day short of 18 years fails.
            if (flag == 1) {
                GregorianCalendar calendar = new GregorianCalendar(year, month, day);
                Calendar eighteenYearsAgo = new GregorianCalendar();
                eighteenYearsAgo.add(Calendar.YEAR, -18); // <- 18 years
                if (eighteenYearsAgo.before(calendar)) {
                    error_dobTv.setVisibility(View.VISIBLE);
                    dobTv.setBackgroundResource(R.drawable.error_text_border);
                    dobTv.setText("");
                } else {
                    dobTv.setText(day + "-" + (month + 1) + "-" + year + "");
                }

            } else {
                // Nominee dates have no age rule here; the picker's maximum of today is the only
                // limit.
                nomineedobEt.setText(day + "-" + (month + 1) + "-" + year + "");
            }

        }
    };

    /**
     * Accepts only a 5-character OTP. Any other length shows an alert and makes no server call.
     */
    @Override
    public void sendotplistener(String otp) {
        if (!otp.isEmpty() && otp.length() == 5) {
            saveupdatedetail1(otp);
        } else {
            alertdialogs.customAlertDialog(ProfileActivity.this, "OTP verification", "Please enter the 5 digit OTP.", 8, "Ok", "");
        }
    }

    /**
     * Asks the server to resend the OTP for the current refno. Runs of four spaces are removed
     * from memberID before the URL is built, and ResendOtp receives linearLayout along with the
     * URL.
     */
    @Override
    public void resentotplistener(String text) {
        String urlPin = UrlConstant.BASE_URL + "resendOtpForEditProfile?custId=" + memberID.replace("    ","") + "&refNo=" + refno;

        Log.e("url", urlPin);
        ResendOtp otp = new ResendOtp(ProfileActivity.this);
        otp.resendotptomobile(urlPin, linearLayout);
    }

    /**
     * Chooses the next step from the code string: "8" reopens the OTP dialog, "18" starts First,
     * and any other value starts BottomNavigationActivty. The last two add CLEAR_TOP and NEW_TASK
     * to the intent.
     */
    @Override
    public void callback(String from) {
        if (from.matches("8")) {
            Log.e("hhgh", "8");
            successotp();

        } else if (from.matches("18")) {
            Intent profile = new Intent(ProfileActivity.this, First.class);
            profile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            profile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(profile);
        } else {
            Log.e("hhgh", "djdjd");
            Intent profile = new Intent(ProfileActivity.this, BottomNavigationActivty.class);
            profile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            profile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(profile);
        }
    }

    /**
     * Turns the server's yyyy-MM-dd date into dd-MM-yyyy for display. An empty input returns null,
     * and both callers pass only non-empty values.
     */
    public String getdob(String dob) {
        String dateStr2 = null;

        if (!dob.isEmpty()) {
            DateFormat date1 = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate1 = null;
            try {
                startDate1 = date1.parse(dob);
            } catch (ParseException e) {
                Log.e("dob",String.valueOf(e));
                e.printStackTrace();
            }
            DateFormat date2 = new SimpleDateFormat("dd-MM-yyyy");
            dateStr2 = date2.format(startDate1);
        }
        return dateStr2;
    }
    /**
     * Restores the normal background on inputs and hides the error labels, undoing marks set by
     * updatedetail. It runs once in onCreate and again before each save.
     */
    public void getnormalview() {

        nomineedobEt.setBackgroundResource(R.drawable.edittextstyle);
        nomineecityEt.setBackgroundResource(R.drawable.edittextstyle);
        nomineepincodeEt.setBackgroundResource(R.drawable.edittextstyle);
        nomineestatesEt.setBackgroundResource(R.drawable.edittextstyle);
        nomineenameEt.setBackgroundResource(R.drawable.edittextstyle);
        depositorEt.setBackgroundResource(R.drawable.edittextstyle);
        nomineestatesEt.setBackgroundResource(R.drawable.edittextstyle);
        nomineenameEt.setBackgroundResource(R.drawable.edittextstyle);
        depositorEt.setBackgroundResource(R.drawable.edittextstyle);
        addressEt2.setBackgroundResource(R.drawable.edittextstyle);
        cityEt2.setBackgroundResource(R.drawable.edittextstyle);
        pincodeEt2.setBackgroundResource(R.drawable.edittextstyle);
        stateEt.setBackgroundResource(R.drawable.edittextstyle);
        aadhaarTv.setBackgroundResource(R.drawable.edittextstyle);
        maritalstatus.setBackgroundResource(R.drawable.edittextstyle);
        fatherEt.setBackgroundResource(R.drawable.edittextstyle);
        occupationTv.setBackgroundResource(R.drawable.edittextstyle);
        nominee_panEt.setBackgroundResource(R.drawable.edittextstyle);
        // Hides every error label that updatedetail or the date picker can show, so the next save
        // starts with no visible errors.
        errornomineenameTv.setVisibility(View.GONE);
        error_occupation.setVisibility(View.GONE);
        errornomineedepostiorTv.setVisibility(View.GONE);
        errornomineesdobTv.setVisibility(View.GONE);
        errornomineeaddressTv.setVisibility(View.GONE);
        errornomineepincodeTv.setVisibility(View.GONE);
        errornomineestatesTv.setVisibility(View.GONE);
        errorcorressstateTv.setVisibility(View.GONE);
        errorpincode2Tv.setVisibility(View.GONE);
        errorcossescityTv.setVisibility(View.GONE);
        errorcossesaddessTv.setVisibility(View.GONE);
        error_maitalstatusTv.setVisibility(View.GONE);
        error_dobTv.setVisibility(View.GONE);
        dobTv.setBackgroundResource(R.drawable.edittextstyle);
        genderTv.setBackgroundResource(R.drawable.edittextstyle);
        error_genderTv.setVisibility(View.GONE);
        aadhaarTv.setBackgroundResource(R.drawable.edittextstyle);
        error_aadharTv.setVisibility(View.GONE);

        erroraddessTv.setVisibility(View.GONE);
        errorcityTv.setVisibility(View.GONE);

        error_panTv.setVisibility(View.GONE);
        error_fatherName.setVisibility(View.GONE);
        errorpincodeTv.setVisibility(View.GONE);

        addressEt.setBackgroundResource(R.drawable.edittextstyle);
        cityEt.setBackgroundResource(R.drawable.edittextstyle);

        pincodeEt.setBackgroundResource(R.drawable.edittextstyle);
    }
}
