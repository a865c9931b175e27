/*
 * Screen for searching bill transactions, either by a typed query or by a date range; each search
 * opens BillTransactionActivity with six Intent extras. onCreate fills the from and to rows with a
 * default range from one month ago to today, then wires the listeners. Tapping a row sets flag and
 * calls showDialog(1111); onCreateDialog reads the row texts back into numbers to seed a picker,
 * and the picker listener writes the chosen date back into those TextViews. The TextViews hold the
 * selected dates and are what newProceed parses, checks and sends. A submitted search query is
 * sorted into a transaction ID, a provider name or a numeric customer lookup.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Fragment.HomeFragment;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;
import com.paytm.pgsdk.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TransactionFilterActivity extends AppCompatActivity implements ShowListenerResponse {
    Toolbar toolbar;
    private LinearLayout todateslayout, fromdateslayout, savingslayout;
    private TextView fromdateTv, frommonthTv, fromyearTv, todateTv, tomonthTv, toyearTv, cancel;
    private SearchView search;
    private int month;
    /**
     * Indexed directly by the 0-based Calendar month, so index 0 is January; onCreateDialog and
     * newProceed map a displayed name back to its index with indexOf.
     */
    String[] monthstring = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov",
            "Dec"};
    private int fdate, fmonth, fyear, tdate, tmonth, tyear;
    public int day;
    private int year;
    private String transactiontype, tranxId, fronendcustid, startDate, endDate, Providername;
    /**
     * Set to 1 by the from row and 2 by the to row before a picker opens; the picker listeners
     * test only for 1, so any other value updates the to fields.
     */
    private int flag;
    public StringBuilder from, too;
    private Basesalertdialog alertdialogs;
    private DatePickerDialog shownPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_filter);

        // Replaces the JVM-wide default locale, so later locale-dependent formatting anywhere in
        // the process also uses it.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        alertdialogs = new Basesalertdialog(TransactionFilterActivity.this);
        fromdateslayout = findViewById(R.id.fromdateslayout);
        savingslayout = findViewById(R.id.savinglayout);
        fromdateTv = findViewById(R.id.fromdate);
        frommonthTv = findViewById(R.id.frommonth);
        cancel = findViewById(R.id.cancel);
        fromyearTv = findViewById(R.id.fromyear);
        todateslayout = findViewById(R.id.todateslayout);
        todateTv = findViewById(R.id.todate);
        tomonthTv = findViewById(R.id.tomonth);
        toyearTv = findViewById(R.id.toyear);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fromdateslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 1;
                showDialog(1111);

            }
        });
        todateslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;

                showDialog(1111);

            }
        });

        // Must run after the date TextViews are bound, because onCreateDialog and newProceed later
        // parse whatever text it puts there.
        getvalue();

        search = findViewById(R.id.search);
        // Set an OnQueryTextListener
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The static HomeFragment flag is set before every launch, on both the search path
                // and the date path.
                HomeFragment.transaction = true;
                boolean success = TextUtils.isDigitsOnly(query);
                // The TJ01 check comes first, so a query containing that marker counts as a
                // transaction ID even if the rest is digits; otherwise any non-digit character
                // makes it a provider name, and an all-digit query is a mobile number or customer
                // ID.
                if (query.contains("TJ01")) {
                    transactiontype = "TransactionId";
                    tranxId = query;
                    fronendcustid = "";
                    startDate = "";
                    endDate = "";
                    Providername = "";
                    search_transaction(transactiontype, tranxId, fronendcustid, startDate, endDate, Providername);
                } else if (!success) {
                    transactiontype = "Provider";
                    tranxId = "";
                    fronendcustid = "";
                    startDate = "";
                    endDate = "";
                    Providername = query;
                    search_transaction(transactiontype, tranxId, fronendcustid, startDate, endDate, Providername);
                } else {
                    transactiontype = "MobileNumOrCustId";
                    tranxId = "";
                    fronendcustid = query;
                    startDate = "";
                    endDate = "";
                    Providername = "";
                    search_transaction(transactiontype, tranxId, fronendcustid, startDate, endDate, Providername);
                }
                // Returning false leaves the SearchView to run its default submit handling after
                // the new screen has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any edit to the query, including clearing it, hides the savings layout.
                savingslayout.setVisibility(View.GONE);
                return false;
            }

        });
        setupSearchView();
    }

    private void getvalue() {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // Subtracting a month keeps the day where possible but clamps it to the shorter month, so
        // the 31st falls back to the 30th after a 30-day month.
        calendar2.add(Calendar.MONTH, -1);
        int today = calendar2.get(Calendar.DATE);
        fromdateTv.setText(String.valueOf(today));
        int tomonth = calendar.get(Calendar.MONTH);
        int frommonth = calendar2.get(Calendar.MONTH);
        // Calendar months are 0-based, matching monthstring, so no offset is needed here.
        frommonthTv.setText(monthstring[frommonth]);
        int fromyear = calendar2.get(Calendar.YEAR);
        fromyearTv.setText(String.valueOf(fromyear));
        int todate = calendar.get(Calendar.DATE);
        todateTv.setText(String.valueOf(todate));
        tomonthTv.setText(monthstring[tomonth]);
        int toyear = calendar.get(Calendar.YEAR);
        toyearTv.setText(String.valueOf(toyear));
    }

    private void search_transaction(String type,
                                    String tranid,
                                    String frontenduserid,
                                    String start, String end, String providertype) {
        // All six extras are always sent; the ones that don't apply to the chosen TransactionType
        // carry empty strings.
        Intent i = new Intent(TransactionFilterActivity.this, BillTransactionActivity.class);
        i.putExtra("TransactionType", type);
        i.putExtra("TransactionId", tranid);
        i.putExtra("FrontendCustomerId", frontenduserid);
        i.putExtra("StartDate", start);
        i.putExtra("EndDate", end);
        i.putExtra("Provider", providertype);
        startActivity(i);
    }

    private void setupSearchView() {

        // Shows the field expanded instead of as a collapsed search icon.
        search.setIconifiedByDefault(false);

        search.setFocusable(false);

        // Removing default Submit button
        search.setSubmitButtonEnabled(false);

        // Adding hint to the search
        search.setQueryHint("Search here");
    }


    /**
     * Handles dates from pickers created in onCreateDialog and updates whichever row flag selects.
     * The month arrives 0-based, so the TextView uses it as a monthstring index while the from and
     * too strings add one: day 5 with month index 2 gives "5-3-" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // called when a date has been picked
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {


            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            if (flag == 1) {

                fromdateTv.setText(String.valueOf(day));

                frommonthTv.setText(monthstring[month]);
                fromyearTv.setText(String.valueOf(year));
                from = new StringBuilder()
                        .append(day).append("-").append(month + 1).append("-")
                        .append(year).append("");
            } else {
                todateTv.setText(String.valueOf(day));
                tomonthTv.setText(monthstring[month]);
                toyearTv.setText(String.valueOf(year));
                too = new StringBuilder().append(day)
                        .append("-").append(month + 1).append("-").append(year)
                        .append("");
            }

        }
    };

    @Override
    protected Dialog onCreateDialog(int dy) {

        // Only id 1111 builds a picker; any other id leaves year, month and day untouched.
        if (dy == 1111) {


            // Both rows are parsed whatever the flag, so both TextViews must hold a number and a
            // name from monthstring; indexOf returns -1 for any other name.
            fdate = Integer.parseInt(fromdateTv.getText().toString());
            fmonth = java.util.Arrays.asList(monthstring).indexOf(frommonthTv.getText().toString());


            fyear = Integer.parseInt(fromyearTv.getText().toString());
            tdate = Integer.parseInt(todateTv.getText().toString());
            tmonth = java.util.Arrays.asList(monthstring).indexOf(tomonthTv.getText().toString());

            tyear = Integer.parseInt(toyearTv.getText().toString());
            if (flag == 1) {
                year = fyear;
                month = fmonth;
                day = fdate;
            } else {
                year = tyear;
                month = tmonth;
                day = tdate;
            }
            // Taken when the picker is built, so "now" here is the latest date the user can
            // select.
            final Calendar c = Calendar.getInstance();

            // create a new DatePickerDialog with values you want to show
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,

                    android.R.style.Theme_Holo_Light_Dialog, pickerListener, year, month, day);
            datePickerDialog.setTitle("Select Date");

            datePickerDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //To Set appear date range
            Calendar calendar = new GregorianCalendar(2017, 0, 01);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            // Selection is limited to between the fixed earliest date built above and the current
            // moment.
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            datePickerDialog.show();
            // Kept so onDestroy can dismiss it, because this method shows the dialog itself rather
            // than handing it to the platform.
            shownPicker = datePickerDialog;
        }
        // With null returned, the platform keeps no managed dialog for 1111, so each later
        // showDialog call runs this method again and builds a picker seeded from the current row
        // text.
        return null;
    }

    /**
     * Builds a picker from the year, month and day fields as they were last set, without reparsing
     * the rows and without min or max limits; id is not read.
     */
    public void show(int id) {
        DatePickerDialog dialog = new DatePickerDialog(this,

                android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                if (flag == 1) {
                    fromdateTv.setText(String.valueOf(day));
                    frommonthTv.setText(monthstring[month]);
                    fromyearTv.setText(String.valueOf(year));
                    from = new StringBuilder()
                            .append(day).append("-").append(month + 1).append("-")
                            .append(year).append("");
                } else {
                    todateTv.setText(String.valueOf(day));
                    tomonthTv.setText(monthstring[month]);
                    toyearTv.setText(String.valueOf(year));
                    too = new StringBuilder().append(day)
                            .append("-").append(month + 1).append("-").append(year)
                            .append("");
                }
            }

        }, year, month, day);
        dialog.show();
        shownPicker = dialog;


    }

    public void newProceed(View view) {
        fdate = Integer.parseInt(fromdateTv.getText().toString());
        // Adds one to get a 1-based month for the outgoing strings, unlike onCreateDialog, which
        // needs the 0-based index for the picker.
        fmonth = java.util.Arrays.asList(monthstring).indexOf(frommonthTv.getText().toString()) + 1;


        fyear = Integer.parseInt(fromyearTv.getText().toString());
        tdate = Integer.parseInt(todateTv.getText().toString());
        tmonth = java.util.Arrays.asList(monthstring).indexOf(tomonthTv.getText().toString()) + 1;

        tyear = Integer.parseInt(toyearTv.getText().toString());

        // Fields are not zero-padded: year Y, month 3, day 5 gives "Y-3-5".
        String f_date = fyear + "-" + fmonth + "-" + fdate;
        String t_date = tyear + "-" + tmonth + "-" + tdate;

        Log.e("jja", f_date);
        Log.e("jja", t_date);
        // reject a start date after the end date
        if (fyear * 10000 + fmonth * 100 + fdate > tyear * 10000 + tmonth * 100 + tdate) {
            alertdialogs.customAlertDialog(TransactionFilterActivity.this, "Incorrect Dates", "Requested date from" + f_date + " to " + t_date + "invalid. \nPlease enter valid date.", 12, "", "Ok");

        } else {
            HomeFragment.transaction = true;
            transactiontype = "Date";
            tranxId = "";
            fronendcustid = "";
            startDate = f_date;
            endDate = t_date;
            Providername = "";
            // Passes the literals directly; the fields set just above hold the same values.
            search_transaction("Date", "", "", f_date, t_date, "");
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing a picker that is still showing before the activity is destroyed avoids a
        // leaked-window error for a dialog attached to a dead window.
        if (shownPicker != null && shownPicker.isShowing()) {
            shownPicker.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // The activity has already been finished, so the false return only tells the toolbar that
        // no further up navigation was handled.
        return false;

    }

    @Override
    public void callback(String data) {


    }
}
