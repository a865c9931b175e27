/*
 * Collects the personal details for one registration step (name, birth date, gender, marital
 * status, Aadhaar, PAN and a referral code), validates them and saves them to the "userLoggedIn"
 * shared preferences. onCreateView wires the views and fills both spinners. When a name was saved
 * earlier, it also restores every field from those preferences. Tapping the referral field opens a
 * dialog whose code is checked by a Retrofit call, and a valid code comes back through callback,
 * which writes it into the field. Submitting runs getdetails, which clears old errors with
 * getViews, then either flags the first failing field or saves all values and hands control to
 * NewRegistrationFlowActivity.getResult.
 */
package com.example.shirs.coop.Fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.Model.Api;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.Model.VersionResponse;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * State is shared across listeners: the spinner listeners fill gender and Maritalstatus, which
 * getdetails reads; the referral dialog sets referalcode, which callback later copies into the
 * field.
 */
public class SecondRegisterFragment extends Fragment implements ShowListenerResponse {
    /**
     * sharedPref and editor both point at the "userLoggedIn" preferences file; onCreateView reads
     * saved values from it and getdetails writes through editor.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private EditText nameEt, aadharEt, panEt;
    private TextView dobTv, error_nameTv, error_dobTv, error_genderTv, error_MaritalstatusTv, error_aadhaarTv, error_panTv, error_referralTv;
    /**
     * gender and Maritalstatus hold the chosen spinner text, or "" while the "Select" entry is
     * shown; referalcode holds the last code typed in the referral dialog until callback copies it
     * into the field.
     */
    private String referalcode, gender, Maritalstatus;
    private Button submitinfoBtn;
    private TextView referalkeyTv;
    private Spinner genderTv, MaritalstatusTv;
    private ArrayList<String> genderlist, genderlist1;
    /**
     * Passed to NewRegistrationFlowActivity.getResult after a successful save.
     */
    private int val = 2;
    private Basesalertdialog alertdialog;
    Boolean processClick = true;
    DatePickerDialog datePickerDialog;
    static final int DATE_PICKER_ID = 1111;
    /**
     * Date the picker opens at, seeded with today in onCreateView and replaced by each picked
     * date; month is 0-based, as Calendar and DatePicker use it.
     */
    private int day, month, year;
    boolean isDatePickerOpened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.second_register_fragment, container, false);
        Log.e("position", "secondu");
        // Registers this fragment as the listener, so the alert dialog's result comes back through
        // callback.
        alertdialog = new Basesalertdialog(this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        nameEt = (EditText) view.findViewById(R.id.name);
        error_nameTv = (TextView) view.findViewById(R.id.error_name);
        dobTv = (TextView) view.findViewById(R.id.dob);
        error_dobTv = (TextView) view.findViewById(R.id.error_dob);
        genderTv = (Spinner) view.findViewById(R.id.gender);
        error_genderTv = (TextView) view.findViewById(R.id.error_gender);

        MaritalstatusTv = (Spinner) view.findViewById(R.id.Maritalstatus);
        error_MaritalstatusTv = (TextView) view.findViewById(R.id.error_Maritalstatus);
        aadharEt = (EditText) view.findViewById(R.id.aadhar);
        error_aadhaarTv = (TextView) view.findViewById(R.id.error_aadhaar);
        panEt = (EditText) view.findViewById(R.id.pan);
        error_panTv = (TextView) view.findViewById(R.id.error_pan);

        // The referral field is typed as an EditText, but input goes through the dialog: a click
        // opens the verification dialog rather than relying on typing.
        referalkeyTv = (EditText) view.findViewById(R.id.referalkey);

        referalkeyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAlertdialogforreferalcode();
            }
        });
        // Index 0 is a placeholder and indexes 1 to 3 are the real choices; the selection listener
        // and the restore code below both depend on this order.
        genderlist = new ArrayList<>();
        genderlist.add("Select");
        genderlist.add("Male");
        genderlist.add("Female");
        genderlist.add("Other");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, genderlist) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            // the "Select" placeholder cannot be picked
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderTv.setAdapter(dataAdapter);
        genderTv.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View selectedItemView,
                                               int position, long id) {
                        // Maps the position to its list entry; position 0 stores an empty string
                        // so getdetails flags the gender as missing. Example: picking Female
                        // (position 2) stores "Female".
                        if (position == 1) {
                            gender = genderlist.get(1);
                        } else if (position == 2) {
                            gender = genderlist.get(2);
                        } else if (position == 3) {
                            gender = genderlist.get(3);
                        } else if (position == 0) {
                            gender = "";
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }


                });

        // Marital status options, placeholder first as in the gender list; these strings are what
        // gets saved under "marital" and matched when restoring.
        genderlist1 = new ArrayList<>();
        genderlist1.add("Select");
        genderlist1.add("Single");
        genderlist1.add("Married");
        genderlist1.add("Separated");
        genderlist1.add("Widowed");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, genderlist1) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return super.getDropDownView(position, convertView, parent);
            }

            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };

        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaritalstatusTv.setAdapter(dataAdapter1);
        MaritalstatusTv.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView,
                                               View selectedItemView,
                                               int position, long id) {
                        // Position 0 clears the value. Marital status is saved but not checked in
                        // getdetails, so the placeholder can be submitted.
                        if (position == 1) {
                            Maritalstatus = genderlist1.get(1);
                        } else if (position == 2) {
                            Maritalstatus = genderlist1.get(2);
                        } else if (position == 3) {
                            Maritalstatus = genderlist1.get(3);
                        } else if (position == 4) {
                            Maritalstatus = genderlist1.get(4);
                        } else if (position == 0) {
                            Maritalstatus = "";
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }


                });

        // Seeds the picker with today's date; setMaxDate in showDialog still stops any date later
        // than 18 years ago from being chosen.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        error_referralTv = (TextView) view.findViewById(R.id.error_referral);

        submitinfoBtn = (Button) view.findViewById(R.id.submitinfo);

        submitinfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getdetails();

            }
        });

        dobTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_PICKER_ID);

            }
        });

        //set values from preferences
        if (!TextUtils.isEmpty(sharedPref.getString("name", ""))) {
            // A saved name is the condition for restoring; without it nothing is restored and
            // every field keeps its empty layout state.
            nameEt.setText(sharedPref.getString("name", ""));
            dobTv.setText(sharedPref.getString("Dob", ""));
            if (!sharedPref.getString("gender", "").isEmpty()) {
                // A saved value is reselected by its index in the list; an empty value or one
                // missing from the list falls back to the "Select" placeholder at position 0.
                // Example: saved "Other" gives index 3.
                if (genderlist.contains(sharedPref.getString("gender", ""))) {
                    int i = genderlist.indexOf(sharedPref.getString("gender", ""));
                    if (sharedPref.getString("gender", "").matches(genderlist.get(i))) {
                        genderTv.setSelection((genderlist.indexOf(sharedPref.getString("gender", ""))));
                    } else {
                        genderTv.setSelection((0));
                    }
                } else {
                    genderTv.setSelection((0));
                }
            } else {
                genderTv.setSelection((0));
            }
            if (!sharedPref.getString("marital", "").isEmpty()) {
                // Same lookup for marital status: saved "Married" selects index 2, and anything
                // not in genderlist1 selects position 0.
                if (genderlist1.contains(sharedPref.getString("marital", ""))) {
                    int g = genderlist1.indexOf(sharedPref.getString("marital", ""));
                    if (sharedPref.getString("marital", "").matches(genderlist1.get(g))) {
                        MaritalstatusTv.setSelection((genderlist1.indexOf(sharedPref.getString("marital", ""))));
                    } else {
                        MaritalstatusTv.setSelection((0));
                    }
                } else {
                    MaritalstatusTv.setSelection((0));
                }
            } else {
                MaritalstatusTv.setSelection((0));
            }

            aadharEt.setText(sharedPref.getString("aadhaar", ""));
            panEt.setText(sharedPref.getString("pan", ""));
            referalkeyTv.setText(sharedPref.getString("referral", ""));
        }

        return view;
    }

    /**
     * Builds a new picker on every tap, opened at the last picked date (or today) and capped so no
     * date later than 18 years before today can be chosen.
     */
    private void showDialog(int id) {
        datePickerDialog = new DatePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Stores the pick so the next opening starts from it.
                        SecondRegisterFragment.this.year = year;
                        SecondRegisterFragment.this.month = monthOfYear;
                        SecondRegisterFragment.this.day = dayOfMonth;
                        Calendar calendar = new GregorianCalendar(SecondRegisterFragment.this.year, SecondRegisterFragment.this.month, SecondRegisterFragment.this.day);

                        // the user must be at least 18 years old
                        Calendar cal = new GregorianCalendar();
                        cal.add(Calendar.YEAR, -18);
                        // cal is now minus 18 years; a birth date after it means the user is
                        // younger than 18, so the field is cleared and the date error shown. This
                        // repeats the setMaxDate limit for any date the picker still returns past
                        // it.
                        if (cal.before(calendar)) {
                            dobTv.setText("");
                            error_dobTv.setVisibility((View.VISIBLE));
                            dobTv.setBackgroundResource(R.drawable.error_text_border);
                        } else {
                            // Clears all error marks, not only the date's, before showing the
                            // date. The month is shown 1-based: picking 5 March 1990 arrives as
                            // monthOfYear 2 and is written "5-3-1990".
                            getViews();
                            dobTv.setText(day + "-" + (month + 1) + "-" + year + "");
                        }
                    }

                }, year, month, day);

        datePickerDialog.setTitle("Select Date");
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // latest selectable date is 18 years ago
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -18);

        // Limit in epoch milliseconds, as setMaxDate expects.
        long maxDate = c.getTimeInMillis();
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.show();
    }


    /**
     * Validates the form on submit. The first compound test covers name, birth date, gender, PAN
     * and referral. When any of them fails, only the first failure in the order name, date,
     * gender, PAN, referral is marked. Aadhaar is checked only once all of those pass.
     */
    private void getdetails() {

        // Clears earlier marks first so only the current failure is shown.
        getViews();
        String name = nameEt.getText().toString();
        String dob = dobTv.getText().toString();
        String aadhar = aadharEt.getText().toString();
        String pan = panEt.getText().toString();
        String referral = referalkeyTv.getText().toString();

        Log.e("length", String.valueOf(name.length()));
        // Name must be 3 to 51 characters, spaces included. PAN must be five capital letters, four
        // digits and a capital letter, such as ABCDE1234F; lowercase input fails.
        if (name.trim().isEmpty() || name.length() < 3 || name.length() > 51 || referral.trim().isEmpty() || pan.trim().isEmpty() || !pan.matches("[A-Z]{5}\\d{4}[A-Z]{1}") || pan.length() != 10 || gender.isEmpty() || dob.isEmpty()) {
            if (name.trim().isEmpty()) {
                error_nameTv.setVisibility((View.VISIBLE));
                nameEt.setBackgroundResource(R.drawable.error_text_border);
            } else if (name.length() < 3 || name.length() > 51) {
                error_nameTv.setVisibility((View.VISIBLE));
                nameEt.setBackgroundResource(R.drawable.error_text_border);
            } else if (dob.isEmpty()) {

                error_dobTv.setVisibility((View.VISIBLE));
                dobTv.setBackgroundResource(R.drawable.error_text_border);
            } else if (gender.isEmpty()) {
                error_genderTv.setVisibility((View.VISIBLE));
                genderTv.setBackgroundResource(R.drawable.error_text_border);
            } else if (pan.isEmpty() || pan.length() != 10 || !pan.matches("[A-Z]{5}\\d{4}[A-Z]{1}")) {
                error_panTv.setVisibility((View.VISIBLE));
                panEt.setBackgroundResource(R.drawable.error_text_border);
            } else if (referral.isEmpty()) {
                error_referralTv.setVisibility((View.VISIBLE));
                referalkeyTv.setBackgroundResource(R.drawable.error_text_border);
            }
        } else if (aadhar.isEmpty() || aadhar.trim().length() == 12) {
            // Name and referral are trimmed with runs of spaces collapsed to one, so "  a   b " is
            // saved as "a b"; the other values are stored as typed.
            editor.putString("name", name.trim().replaceAll(" +", " "));
            editor.putString("Dob", dob);
            editor.putString("gender", gender);
            editor.putString("marital", Maritalstatus);
            editor.putString("aadhaar", aadhar);
            editor.putString("pan", pan);
            editor.putString("referral", referral.trim().replaceAll(" +", " "));
            // commit writes synchronously, so the values are stored before the activity is told to
            // move on.
            editor.commit();
            ((NewRegistrationFlowActivity) getActivity()).getResult(val);
        } else if (!aadhar.isEmpty() && aadhar.trim().length() != 12) {
            error_aadhaarTv.setVisibility((View.VISIBLE));
            aadharEt.setBackgroundResource(R.drawable.error_text_border);
        }
    }


    /**
     * Hides every error label and gives every input the normal edittextstyle background; used
     * before validation and after a valid date pick.
     */
    private void getViews() {
        error_nameTv.setVisibility(View.GONE);

        error_genderTv.setVisibility(View.GONE);
        error_dobTv.setVisibility(View.GONE);
        error_MaritalstatusTv.setVisibility(View.GONE);
        error_aadhaarTv.setVisibility(View.GONE);
        error_panTv.setVisibility(View.GONE);
        error_referralTv.setVisibility(View.GONE);
        nameEt.setBackgroundResource(R.drawable.edittextstyle);

        genderTv.setBackgroundResource(R.drawable.edittextstyle);
        dobTv.setBackgroundResource(R.drawable.edittextstyle);
        MaritalstatusTv.setBackgroundResource(R.drawable.edittextstyle);
        aadharEt.setBackgroundResource(R.drawable.edittextstyle);
        panEt.setBackgroundResource(R.drawable.edittextstyle);
        referalkeyTv.setBackgroundResource(R.drawable.edittextstyle);

    }

    /**
     * Opens a non-cancelable dialog for the referral code, clearing the field's error while it is
     * open. Submit with text starts verification. Submit with nothing, or Cancel, marks the
     * referral as an error, and Cancel also empties the field.
     */
    private void getAlertdialogforreferalcode() {
        error_referralTv.setVisibility((View.GONE));
        referalkeyTv.setBackgroundResource(R.drawable.edittextstyle);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.referal_layout, null);
        final EditText referal = (EditText) view.findViewById(R.id.referalcodedialog);

        builder.setCancelable(false);

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                referalcode = referal.getText().toString();
                if (!referalcode.isEmpty()) {

                    // The field is not filled here; it is only set in callback after the code has
                    // been verified.
                    getReferal(referalcode);
                } else {
                    error_referralTv.setVisibility((View.VISIBLE));
                    referalkeyTv.setBackgroundResource(R.drawable.error_text_border);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                referalkeyTv.setText("");
                dialog.cancel();
                error_referralTv.setVisibility((View.VISIBLE));
                referalkeyTv.setBackgroundResource(R.drawable.error_text_border);
            }
        });
        // set the custom layout
        builder.setView(view);

        builder.show();
    }

    /**
     * Verifies a referral code with the server. The base URL is read from the "urlstate"
     * preference and set on UrlConstant before Retrofit is built, so each call uses the currently
     * stored address.
     */
    private void getReferal(String referrlCode) {
        error_referralTv.setVisibility((View.GONE));
        referalkeyTv.setBackgroundResource(R.drawable.edittextstyle);
        String base = sharedPref.getString("urlstate", "");
        UrlConstant.setBaseConstant(base);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(UrlConstant.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();

        Api api = retrofit.create(Api.class);

        Call<VersionResponse> call1 = api.getActiveReferralCode(referrlCode);


        // The non-cancelable progress dialog blocks the screen until the request ends; both
        // callbacks dismiss it first.
        final ProgressDialog progressD = new ProgressDialog(getActivity());
        progressD.setMessage("Verifying referral code.....Please wait.");
        progressD.show();
        progressD.setCancelable(false);

        call1.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                progressD.dismiss();
                // A missing body or any error while reading it leaves citCode null, which the
                // check below treats like an invalid code.
                String citCode = null;
                try {
                    citCode = response.body().getCode();
                } catch (Exception e) {

                }

                // Only a body code of "200" counts as valid and shows the success dialog with 10;
                // any other result empties the field and marks the referral error.
                if ("200".equals(citCode)) {
                    alertdialog.customAlertDialog(getActivity(), R.mipmap.tick, "Success", "Valid referral code.", 10, "Ok", "");
                } else {
                    referalkeyTv.setText("");
                    error_referralTv.setVisibility((View.VISIBLE));
                    referalkeyTv.setBackgroundResource(R.drawable.error_text_border);
                }
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                // On a network failure the error is shown but the field text is kept.
                progressD.dismiss();
                error_referralTv.setVisibility((View.VISIBLE));
                referalkeyTv.setBackgroundResource(R.drawable.error_text_border);
            }
        });


    }

    @Override
    public void callback(String Message) {
        if (Message.matches("10")) {
            referalkeyTv.setText(referalcode);
        }
    }
}
