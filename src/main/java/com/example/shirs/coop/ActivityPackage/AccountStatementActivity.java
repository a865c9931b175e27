/*
 * Lets a member choose a statement period, either from preset ranges or with two date pickers. It
 * then either has a Pdf or Excel statement emailed through a GET request or, when the extra
 * filters are open, opens StatementActivity with the dates, amount bounds, transaction type and
 * remarks. The chosen dates are kept only as text in the day, month-abbreviation and year labels.
 * The pickers, the presets in getvalue and both submit paths read and write those labels, so the
 * month text must be one of monthstring's entries. The submit button's label, set by the filter
 * toggle, decides which path runs.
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
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ShowListenerResponse whose callback reacts to values coming back from the
 * alert dialogs.
 */
public class AccountStatementActivity extends AppCompatActivity implements ShowListenerResponse {
    static final int DATE_DIALOG_ID = 1;
   private Basesalertdialog alertdialogs;
    private LinearLayout fromdateslayout,datelayout,todateslayout;
    private LinearLayout additional_filters;
    private TextView todateTv,tomonthTv,fromdateTv,linkfirst;
   private TextView fromyearTv,toyearTv;
    private TextView frommonthTv,selectspinner,transaction_type;
    private Calendar c;
    private DatePickerDialog shownPicker;
    private ImageView noofapproveTv;
    private Button request_statement;
    private TextView DateTv;
    /**
     * Tells the shared picker which labels to seed from and write to: 1 means the from date, and
     * any other value means the to date (the to-date layout sets 2).
     */
    private int flag;
    /**
     * items holds the five period presets, whose positions 0 to 4 are the indexes getvalue
     * branches on; transactiontypes holds the labels copied into the transaction-type text.
     */
    private ArrayList<StateList> items,transactiontypes;
    private ListView recyclerView;
    private ItemAdapter1 mAdapter;
    private PrepaidStateListAdapter mAdapter_prepaid;
    private EditText remarks,max_amount,min_amount;
    private String transactionType;
    /**
     * Day-month-year strings built by the picker listener, for example day 5 with month index 2
     * gives "5-3-" followed by the year; the submit paths rebuild their own strings from the
     * labels.
     */
    public StringBuilder too;
    public StringBuilder from;
    private String code;
    private String Sharedate;
    /**
     * Scratch values parsed from the labels; the month is zero-based inside onCreateDialog but
     * one-based inside filteredTransaction and newProceed, which add 1 after the lookup.
     */
    int tdate,tmonth,tyear;
    int fdate,fmonth,fyear;
    private SharedPreferences sharedPref;
    /**
     * The last date seeded into or picked from a DatePickerDialog, with month zero-based as the
     * picker uses it.
     */
    private int year,month;
    public int day;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    private String Token;
    private String memberID;
    private SharedPreferences.Editor editer;
    private String[]datess;
    /**
     * Index i is the abbreviation for Calendar.MONTH value i, so a zero-based month indexes it
     * directly and indexOf on a label gives the month back; a label outside this list gives -1.
     */
    String[] monthstring = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    /**
     * These defaults are overwritten with the field text before they are used, so an empty field
     * reaches StatementActivity as an empty string.
     */
    private String mininimum_amount = "0";
    private String maximum_amount = "0";
    private String remarksEt = "";
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * One field shared by all three bottom sheets; each item click dismisses whatever sheet this
     * field holds at that moment.
     */
    private BottomSheetDialog bottomSheetDialog;
    private String selected_statement_type;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_statement);
        // Sets the process-wide default locale before any view is built or any text is formatted.
        Locale.setDefault(new Locale("en", "IN"));
        alertdialogs = new Basesalertdialog(this);
        sharedPref = getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        String url = sharedPref.getString("urlstate","");
        // The stored base URL is installed here so that changepassword's UrlConstant.BASE_URL
        // points at it.
        UrlConstant.setBaseConstant(url);
        editer=sharedPref.edit();
        Sharedate=sharedPref.getString("shareDate","");
        // These credentials and the member id are sent later as request headers, and the member id
        // also goes into the query string.
        Sparkpasscode=sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType=sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        memberID=sharedPref.getString("memberID","");
        Token=sharedPref.getString("Token","");
        datess=Sharedate.split("-");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Account statement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        fromdateslayout = (LinearLayout) findViewById(R.id.fromdateslayout);
        fromdateTv = (TextView) findViewById(R.id.fromdate);
        frommonthTv=(TextView) findViewById(R.id.frommonth);
        fromyearTv=(TextView) findViewById(R.id.fromyear);
        linkfirst=(TextView) findViewById(R.id.linkfirst);
        transaction_type=(TextView) findViewById(R.id.transaction_type);
        todateslayout = (LinearLayout) findViewById(R.id.todateslayout);
        todateTv = (TextView) findViewById(R.id.todate);
        tomonthTv=(TextView) findViewById(R.id.tomonth);
        max_amount=(EditText) findViewById(R.id.max_amount);
        min_amount=(EditText) findViewById(R.id.min_amount);
        remarks=(EditText) findViewById(R.id.remarks);
        toyearTv=(TextView) findViewById(R.id.toyear);
        request_statement=(Button)findViewById(R.id.newRegistration);
        noofapproveTv = (ImageView) findViewById(R.id.noofapprove);
        additional_filters=(LinearLayout) findViewById(R.id.additional_filters);
        // Toggles the extra filters, and also switches the submit button's label, which the
        // request listener compares against "View" to choose a path.
        noofapproveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(additional_filters.getVisibility()==View.VISIBLE){
                    // INVISIBLE keeps the filters' space in the layout, while the link beside them
                    // uses GONE and frees its space.
                    additional_filters.setVisibility(View.INVISIBLE);
                    noofapproveTv.setRotation(90);
                    request_statement.setText("Request statement");
                    linkfirst.setVisibility(View.VISIBLE);

                } else {
                    additional_filters.setVisibility(View.VISIBLE);
                    noofapproveTv.setRotation(270);
                    request_statement.setText("View");
                    linkfirst.setVisibility(View.GONE);


                }

            }
        });
      selectspinner = (TextView) findViewById(R.id.statespinner);

        items = new ArrayList<>();
      items.add(new StateList("Last 1 month", ""));
        items.add(new StateList("Last 3 months", ""));
        items.add(new StateList("Last 6 months", ""));
        items.add(new StateList("Current financial year", ""));
        items.add(new StateList("Previous financial year", ""));

        // Shows the first preset, and getvalue(0) below fills the date labels to match it, so that
        // the labels always hold a parseable date before any picker or submit reads them.
        selectspinner.setText(items.get(0).getState());



        getvalue(0);
        transactiontypes = new ArrayList<>();
        transactiontypes.add(new StateList("All", ""));
        transactiontypes.add(new StateList("Debit", ""));
        transactiontypes.add(new StateList("Credit", ""));

        transaction_type.setText(transactiontypes.get(0).getState());




        // Both date rows open the same picker id; the flag set just before showDialog tells
        // onCreateDialog and pickerListener which side to use.
        fromdateslayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                flag = 1;
                showDialog(1111);
            }
        });

        todateslayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                flag = 2;
                showDialog(1111);
            }
        });


     selectspinner.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

                  getBottomSheet();

          }
      });

      transaction_type.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              getTransactionTypes();
          }
      });

      request_statement.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // "View" is the label set when the filters are expanded; any other label starts the
              // emailed-statement flow through the format sheet.
              if(request_statement.getText()=="View"){
              filteredTransaction();}
              else {
                  getStatementType();
              }

          }
      });


    }

    /**
     * Offers Pdf or Excel; the local list hides the items field so that the index from the click
     * maps to these two entries.
     */
    private void getStatementType() {
        bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);
        final ArrayList<Prepaid_States> items;
        items = new ArrayList<>();
        items.add(new Prepaid_States("Pdf"));
        items.add(new Prepaid_States("Excel"));



        mAdapter_prepaid = new PrepaidStateListAdapter(items, this);
        recyclerView.setAdapter(mAdapter_prepaid);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bottomSheetDialog.dismiss();
                // The chosen format is stored before newProceed runs, because changepassword reads
                // it into the type parameter of the URL.
                selected_statement_type = items.get(i).getState();
                newProceed();


            }
        });




        bottomSheetDialog.setContentView(sheetView);

        bottomSheetDialog.show();
    }

    /**
     * Lists transactiontypes in a sheet; a pick only changes the label, which filteredTransaction
     * later reads as the transaction type.
     */
    private void getTransactionTypes() {
        bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);

        mAdapter = new ItemAdapter1(transactiontypes, this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bottomSheetDialog.dismiss();
                transaction_type.setText(transactiontypes.get(i).getState());


            }
        });




        bottomSheetDialog.setContentView(sheetView);

        bottomSheetDialog.show();
    }

    /**
     * Validates the labels and the filter fields, then either shows an alert or starts
     * StatementActivity with every value as a string extra.
     */
    private void filteredTransaction() {

        fdate=Integer.parseInt(fromdateTv.getText().toString());
        // The month is found by its position in monthstring and made one-based, so "Mar" becomes
        // 3; the date strings below carry no leading zeros, for example "Y-3-5".
        fmonth=Arrays.asList(monthstring).indexOf(frommonthTv.getText().toString());
        fmonth=fmonth+1;
        fyear=Integer.parseInt(fromyearTv.getText().toString());

        tdate=Integer.parseInt(todateTv.getText().toString());
        tmonth=Arrays.asList(monthstring).indexOf(tomonthTv.getText().toString());
        tmonth=tmonth+1;
        tyear=Integer.parseInt(toyearTv.getText().toString());
        String fdd = String.valueOf(fyear)+"-"+String.valueOf(fmonth)+"-"+String.valueOf(fdate);
        String fdt = String.valueOf(tyear)+"-"+String.valueOf(tmonth)+"-"+String.valueOf(tdate);
        Log.e("dates",fdd+" "+fdt);

        mininimum_amount = min_amount.getText().toString();
        maximum_amount = max_amount.getText().toString();
        transactionType =   transaction_type.getText().toString();
        remarksEt = remarks.getText().toString();
        // Amount rules apply only when both amount fields hold text; if either is empty, only the
        // date order is checked and the raw field text is still passed on.
        if(!mininimum_amount.isEmpty() && !maximum_amount.isEmpty()) {

            // Dates are compared as year*10000+month*100+day, so Mar 15 gives Y0315 and Apr 2
            // gives Y0402, and the order holds across months and years; integer parsing throws on
            // text that isn't a whole number.
            if ((fyear*10000+fmonth*100+fdate > tyear*10000+tmonth*100+tdate) || (Integer.parseInt(maximum_amount) <= Integer.parseInt(mininimum_amount))
                    || (Integer.parseInt(mininimum_amount) <= 0 && Integer.parseInt(maximum_amount) <= 0)) {

                // The alert order decides the message: max not above min comes first, then a zero
                // in either field, and the date message covers whatever else tripped the test. For
                // example, min 500 and max 100 gives the amount alert, while min 0 and max 1000
                // passes because the third test needs both values to be at most 0.
                if ((Integer.parseInt(maximum_amount) <= Integer.parseInt(mininimum_amount))) {
                    alertdialogs.customAlertDialog(this, "please enter valid min and max amount", 12, "", "Ok");
                } else if (Integer.parseInt(mininimum_amount) == 0 || Integer.parseInt(maximum_amount)==0) {
                    alertdialogs.customAlertDialog(this, "please enter valid min and max amount", 12, "", "Ok");
                } else{
                    alertdialogs.customAlertDialog(this, "Incorrect Dates", "Requested statement date from" + fdd + " to " + fdt + "invalid. \nPlease enter valid date.", 12, "", "Ok");
                }

            } else {
                Intent intent = new Intent(this, StatementActivity.class);
                intent.putExtra("fromdate", fdd);
                intent.putExtra("todate", fdt);
                intent.putExtra("MinimumAmount", mininimum_amount);
                intent.putExtra("MaximumAmount", maximum_amount);
                intent.putExtra("TransactionType", transactionType);
                intent.putExtra("Remarks", remarksEt);
                startActivity(intent);
            }
        }
        else {


                if (fyear*10000+fmonth*100+fdate > tyear*10000+tmonth*100+tdate) {
                    alertdialogs.customAlertDialog(this, "Incorrect Dates", "Requested statement date from" + fdd + " to " + fdt + "invalid. \nPlease enter valid date.", 12, "", "Ok");
                } else {
                Intent intent = new Intent(this, StatementActivity.class);
                intent.putExtra("fromdate", fdd);
                intent.putExtra("todate", fdt);
                intent.putExtra("MinimumAmount", mininimum_amount);
                intent.putExtra("MaximumAmount", maximum_amount);
                intent.putExtra("TransactionType", transactionType);
                intent.putExtra("Remarks", remarksEt);
                startActivity(intent);
                }

        }
    }

    /**
     * Builds and shows the picker itself and returns null, so showDialog keeps no managed dialog
     * and each tap builds a fresh picker seeded from the current labels.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if(id == 1111)
        {
            fdate=Integer.parseInt(fromdateTv.getText().toString());
            // No +1 here, because DatePickerDialog takes a zero-based month, which matches the
            // position in monthstring.
            fmonth=Arrays.asList(monthstring).indexOf(frommonthTv.getText().toString());
            fyear=Integer.parseInt(fromyearTv.getText().toString());

            tdate=Integer.parseInt(todateTv.getText().toString());
            tmonth=Arrays.asList(monthstring).indexOf(tomonthTv.getText().toString());
            tyear=Integer.parseInt(toyearTv.getText().toString());
            if (flag==1) {
                year =fyear;
                month=fmonth;
                day=fdate;
            }

            else {
                year=tyear;
                month=tmonth;
                day=tdate;
            }
            Calendar today = Calendar.getInstance();
            DatePickerDialog dialogue = new DatePickerDialog(this,android.R.style.Theme_Holo_Light_Dialog,
                    pickerListener, year,month,day);

            dialogue.setTitle("Select Date");

            dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Selection is limited to the range from this fixed first day up to the current
            // moment, taken from today.
            Calendar cal = new GregorianCalendar( 2017, Calendar.JANUARY,  1);
            dialogue.getDatePicker().setMinDate(cal.getTimeInMillis());

            dialogue.getDatePicker().setMaxDate(today.getTimeInMillis());
            dialogue.show();
            // Kept so that onDestroy can dismiss a picker still on screen and the activity doesn't
            // leak its window.
            shownPicker = dialogue;

        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if (shownPicker != null && shownPicker.isShowing()) {
            shownPicker.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds a picker seeded from the year, month and day fields, with a listener that writes the
     * labels and from or too in the same way pickerListener does.
     */
    public void show(int id)
    {
        final Calendar calendar = Calendar.getInstance();
        Calendar Max_calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(AccountStatementActivity.this,android.R.style.Theme_Holo_Light_Dialog,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int month, int day) {
                year = yr;
                AccountStatementActivity.this.month = month;
                AccountStatementActivity.this.day = day;



                if(flag==1) {

                    fromdateTv.setText(String.valueOf(day));
                    frommonthTv.setText(monthstring[AccountStatementActivity.this.month]);
                    fromyearTv.setText(String.valueOf(year));

                    from=new StringBuilder().append(day) .append("-")
                            .append(AccountStatementActivity.this.month + 1).append("-").append(year).append("");

                }
                else {

                    todateTv.setText(String.valueOf(day));
                    tomonthTv.setText(monthstring[AccountStatementActivity.this.month]);
                    toyearTv.setText(String.valueOf(year));
                    too=new StringBuilder().append(day) .append("-")
                            .append(AccountStatementActivity.this.month + 1).append("-").append(year).append("");


                }

            }
        },year,month, day);



    }


    /**
     * Receives the date picked in the dialog from onCreateDialog and writes it back into the from
     * or to labels according to flag; the zero-based month indexes monthstring directly.
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(android.widget.DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay)
        {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;

            if(flag == 1)
            {
                    fromdateTv.setText(String.valueOf(day));
                    frommonthTv.setText(monthstring[month]);
                    fromyearTv.setText(String.valueOf(year));

                    from=new StringBuilder().append(day) .append("-")
                            .append(month + 1).append("-").append(year).append("");
                }


            else
            {

                todateTv.setText(String.valueOf(day));
                tomonthTv.setText(monthstring[month]);
                toyearTv.setText(String.valueOf(year));
                too=new StringBuilder().append(day) .append("-").append(month + 1).append("-").append(year).append("");


            }


        }
    };




    /**
     * Parses the labels into one-based year-month-day strings, rejects a from date after the to
     * date with the same numeric comparison as filteredTransaction, and otherwise sends the email
     * request.
     */
    public void newProceed(){

        fdate=Integer.parseInt(fromdateTv.getText().toString());
        fmonth=Arrays.asList(monthstring).indexOf(frommonthTv.getText().toString());
        fmonth=fmonth+1;
        fyear=Integer.parseInt(fromyearTv.getText().toString());

        tdate=Integer.parseInt(todateTv.getText().toString());
        tmonth=Arrays.asList(monthstring).indexOf(tomonthTv.getText().toString());
        tmonth=tmonth+1;
        tyear=Integer.parseInt(toyearTv.getText().toString());
        String fdd = String.valueOf(fyear)+"-"+String.valueOf(fmonth)+"-"+String.valueOf(fdate);
        String fdt = String.valueOf(tyear)+"-"+String.valueOf(tmonth)+"-"+String.valueOf(tdate);


        if((fyear*10000+fmonth*100+fdate > tyear*10000+tmonth*100+tdate)){
            alertdialogs.customAlertDialog(this,"Incorrect Dates","Requested statement date from"+fdd+" to "+fdt+"invalid. \nPlease enter valid date.",12,"","Ok");

        }
        else {


            changepassword(fdd, fdt);

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Closes this screen on the toolbar's up arrow; finish() has already done the work, so no
        // further navigation is needed.
        return false;
    }

    /**
     * Sends a GET request asking the server to email the statement for the given range and format,
     * and shows a progress dialog until either listener runs.
     */
    private void changepassword(final String fdd, final String fdt) {

        final ProgressDialog progress=new ProgressDialog(this);
        progress.setMessage("Sending Statement. Please wait...");
        progress.show();

        // Parameters are joined into the URL as plain text with no encoding, so the dates go out
        // in the unpadded "Y-M-D" form built by newProceed.
        String url=UrlConstant.BASE_URL+"statementExcel?membarId="+memberID+"&fromdate="+fdd+"&todate="+fdt+"&type="+selected_statement_type;
        Log.e("url",url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is dismissed before parsing, so it closes even when the body
                // lacks "code"; in that case the JSONException is caught and no alert appears.
                progress.dismiss();

                try {
                    code= response.getString("code").toString();
                    if(code.equals("200")) {

                        alertdialogs.customAlertDialog(AccountStatementActivity.this, "Statement emailed", "Please check your email for your account statement.",
                                12,"Ok", "");

                    }
                    else  if(code.equals("300")) {

                        alertdialogs.customAlertDialog(AccountStatementActivity.this, "No Statement emailed", "Current month dont have any transaction.",
                                12,"Ok", "");

                    }
                    else if(code.equals("403")) {
                        alertdialogs.customAlertDialog(AccountStatementActivity.this, response.getString("Title"), response.getString("Message"),
                                8, "Ok", "");
                    }
                    else {
                        alertdialogs.customAlertDialog(AccountStatementActivity.this, "Statement emailed", "Please check your email for your account statement.",
                                12,"Ok", "");

                    }



                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                // Tells a failed request from a missing connection: with a network present, the
                // server error dialog is shown, otherwise the no-internet dialog.
                if (Basesalertdialog.isNetworkAvailable(AccountStatementActivity.this)) {
                    alertdialogs.serverconnectionerrorshow(AccountStatementActivity.this, 1);

                } else {
                    alertdialogs.internetconnectionerrorshow(AccountStatementActivity.this, 1);

                }
            }
        }){
            /** Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("SPARK_KEY_ID", memberID);
                headers.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                headers.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                headers.put("TOKEN", Token);

                return headers;
            }
        };
        // Caching is off and the retry count below is 0, so each tap sends exactly one request,
        // and a 20-second timeout goes straight to the error listener.
        jsObjRequest.setShouldCache(false);
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20L);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        MySingleton.getInstance(AccountStatementActivity.this).addToRequestQueue(jsObjRequest);
    }


    @Override
    public void callback(String value) {
        // On "8" the app restarts at First with CLEAR_TOP and NEW_TASK; 8 is also the number
        // passed with the 403 alert above, and every other value is ignored.
        if(value.matches("8")){

            Intent intent = new Intent(AccountStatementActivity.this,First.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);



        }
    }


    /**
     * Shows the five period presets; a pick updates the label and calls getvalue with the same
     * index to refill both dates.
     */
    private void getBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        recyclerView = (ListView) sheetView.findViewById(R.id.recyclerView);

        mAdapter = new ItemAdapter1(items, this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                bottomSheetDialog.dismiss();
              selectspinner.setText(items.get(i).getState());
              getvalue(i);


            }
        });




        bottomSheetDialog.setContentView(sheetView);

        bottomSheetDialog.show();
    }

    /**
     * Fills the from and to labels for preset i; the month text must come from monthstring because
     * the pickers and submit paths read it back with indexOf.
     */
    private void getvalue(int i) {
        if (i == 0) {
            Calendar today = Calendar.getInstance();
            Calendar futureDate = Calendar.getInstance();
            // Calendar.add clamps to the target month's length, so a May 31 start gives Apr 30,
            // and with -3 it gives the last day of February.
            futureDate.add(Calendar.MONTH, -1);
            fromdateTv.setText(String.valueOf(futureDate.get(Calendar.DAY_OF_MONTH)));
            int tomm=today.get(Calendar.MONTH);
            int frommm=futureDate.get(Calendar.MONTH);
            frommonthTv.setText(monthstring[frommm]);
            fromyearTv.setText(String.valueOf(futureDate.get(Calendar.YEAR)));

            todateTv.setText(String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
            tomonthTv.setText(monthstring[tomm]);
            toyearTv.setText(String.valueOf(today.get(Calendar.YEAR)));
        }
        else if (i == 1) {
            Calendar today = Calendar.getInstance();
            Calendar futureDate = Calendar.getInstance();
            futureDate.add(Calendar.MONTH, -3);
            fromdateTv.setText(String.valueOf(futureDate.get(Calendar.DAY_OF_MONTH)));
            int tomm=today.get(Calendar.MONTH);
            int frommm=futureDate.get(Calendar.MONTH);
            frommonthTv.setText(monthstring[frommm]);
            fromyearTv.setText(String.valueOf(futureDate.get(Calendar.YEAR)));

            todateTv.setText(String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
            tomonthTv.setText(monthstring[tomm]);
            toyearTv.setText(String.valueOf(today.get(Calendar.YEAR)));
        }
        else if (i == 2) {
            Calendar today = Calendar.getInstance();
            Calendar futureDate = Calendar.getInstance();
            futureDate.add(Calendar.MONTH, -6);
            fromdateTv.setText(String.valueOf(futureDate.get(Calendar.DAY_OF_MONTH)));
            int tomm=today.get(Calendar.MONTH);
            int frommm=futureDate.get(Calendar.MONTH);
            frommonthTv.setText(monthstring[frommm]);
            fromyearTv.setText(String.valueOf(futureDate.get(Calendar.YEAR)));

            todateTv.setText(String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
            tomonthTv.setText(monthstring[tomm]);
            toyearTv.setText(String.valueOf(today.get(Calendar.YEAR)));
        }
        else if (i == 3) {
            Calendar today = Calendar.getInstance();
            int tomm;
            Calendar futureDate = Calendar.getInstance();
            // One year back gives the year used when the current month is before April.
            futureDate.add(Calendar.YEAR, -1);

            todateTv.setText(String.valueOf(today.get(Calendar.DAY_OF_MONTH)));
             tomm=today.get(Calendar.MONTH);
             tomonthTv.setText(monthstring[tomm]);
            toyearTv.setText(String.valueOf(today.get(Calendar.YEAR)));
            // The financial year starts on 1 April
            if( today.get(Calendar.MONTH)>=Calendar.APRIL) {
                fromdateTv.setText("1");
                frommonthTv.setText("Apr");
                fromyearTv.setText(String.valueOf(today.get(Calendar.YEAR)));
               }
            else {
                fromdateTv.setText("1");
                frommonthTv.setText("Apr");
                fromyearTv.setText(String.valueOf(futureDate.get(Calendar.YEAR)));
            }

        }
        else if (i == 4) {
            // From April on, the previous year runs from 1 Apr last year to 31 Mar this year; in
            // January to March it shifts one year earlier, running from 1 Apr two years back to 31
            // Mar last year.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            Calendar today = Calendar.getInstance();
            Calendar futureDate_previous = Calendar.getInstance();
            futureDate_previous.add(Calendar.YEAR, -1);
            Calendar futureDate_prev_previous = Calendar.getInstance();
            futureDate_prev_previous.add(Calendar.YEAR, -2);
            if( today.get(Calendar.MONTH)>=Calendar.APRIL) {
                todateTv.setText("31");
                tomonthTv.setText("Mar");
                toyearTv.setText(String.valueOf(today.get(Calendar.YEAR)));
                fromdateTv.setText("1");
                frommonthTv.setText("Apr");
                fromyearTv.setText(String.valueOf(futureDate_previous.get(Calendar.YEAR)));

            }
            else {
                todateTv.setText("31");
                tomonthTv.setText("Mar");
                toyearTv.setText(String.valueOf(futureDate_previous.get(Calendar.YEAR)));
                fromdateTv.setText("1");
                frommonthTv.setText("Apr");
                fromyearTv.setText(String.valueOf(futureDate_prev_previous.get(Calendar.YEAR)));
            }
        }
    }

}
