/*
 * Lets a logged-in member pick a month and year and ask the server to email the account statement
 * for that month. onCreate reads the base URL, member ID, passcode pair and share date from the
 * "userLoggedIn" preferences, then wires a month-year picker whose range comes from the share date
 * and the current date. The picker's listener writes mYear and mMonth, which changepassword,
 * started from newProceed, reads when it builds the GET request. Results are shown through
 * Basesalertdialog, and callback acts on the string codes it receives through
 * ShowListenerResponse.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatementActivityoLD extends AppCompatActivity implements ShowListenerResponse {
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editer;
    private String memberID;
    private LinearLayout datelayout;
    private String code;
    private Basesalertdialog alertdialogs;
    private TextView DateTv;
    private Calendar calendar;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String Sharedate;
    private String[] datess;
    private String Sparkpasscode;
    private String SparkpasscodeType;
    String []month = {
            "January", "February", "March", "April", "May", "June", "July", "August", "September","October", "November", "December"
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_statement);
        alertdialogs= new Basesalertdialog(this);
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        // The base URL must be set here, before changepassword builds its request from
        // UrlConstant.BASE_URL.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        editer= sharedPref.edit();
        Sharedate=sharedPref.getString("shareDate", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        memberID= sharedPref.getString("memberID", "");
        // The picker code reads the second field as a 1-based month and the third as a year. An
        // empty share date splits into a single element, so the index reads in onClick throw and
        // the catch shows "No Statement".
        datess=Sharedate.split("-");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Account statement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);


        datelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // A fresh Calendar on each click seeds the picker with the current year and
                    // 0-based month, and is then reused to compute both date bounds.
                    calendar = Calendar.getInstance();
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH);

                    DatePickerDialog.OnDateSetListener mDateSetListener =
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker arg0,
                                                      int year, int month, int dayOfMonth) {
                                    // DatePicker months are 0-based, so one is added to match the
                                    // 1-based month sent to the server, e.g. April arrives as 3
                                    // and is stored as 4.
                                    mMonth = month + 1;
                                    mYear = year;

                                    // This blocks the month right after the share date's month:
                                    // with share month 3, choosing April gives mMonth 4 and 3+1 ==
                                    // 4, so "No Statement" is shown. The year is not compared.
                                    if((Integer.parseInt(datess[1])+1)==mMonth){
                                        DateTv.setText("No Statement");
                                    }else {
                                        DateTv.setText(AccountStatementActivityoLD.this.month[month] + " " + year);
                                    }



                                }
                            };

                    DatePickerDialog mDatePicker = new DatePickerDialog(AccountStatementActivityoLD.this,android.R.style.Theme_Holo_Light_Dialog, mDateSetListener, mYear, mMonth, mDay);


                    // Hide the day spinner so only month and year can be picked
                    int resId = Resources.getSystem().getIdentifier("day", "id", "android");
                    if(resId!=0){
                        View dayPicker = mDatePicker.getDatePicker().findViewById(resId);
                        if(dayPicker!=null){
                            dayPicker.setVisibility(View.GONE);
                        }
                    }
                    // The latest selectable date is one month before now.
                    calendar.add(Calendar.MONTH, -1);


                    long maxDate = calendar.getTimeInMillis();



                    // Both branches land on the first day of the share date's month. For month 1
                    // and year Y the call is set(Y-1, 12, 1), which the lenient Calendar rolls
                    // over to January of Y; for month 3 it is set(Y, 2, 1), which is March.
                    if((Integer.parseInt(datess[1])-1)==0){
                        calendar.set(Integer.parseInt(datess[2])-1,Integer.parseInt(datess[1])+11,1);
                    }else {

                        calendar.set(Integer.parseInt(datess[2]),Integer.parseInt(datess[1])-1,1);
                    }



                    long minDate = calendar.getTimeInMillis();
                    mDatePicker.getDatePicker().setMinDate(minDate);
                    mDatePicker.getDatePicker().setMaxDate(maxDate);




                    mDatePicker.show();

                } catch (Exception e){
                    // A share date that is too short or not numeric throws here, so the text shows
                    // "No Statement" and the picker does not open.
                    DateTv.setText("No Statement");

                }

            }
        });
    }

    public void newProceed(View view) {
        changepassword();
    }


    public void proceed(View view) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen when the toolbar back arrow is tapped.
        finish();
        return false;
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog =  new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT,this, year, month, day) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);

                    // A zero id means the platform has no day spinner under that name, so nothing
                    // is hidden.
                    int day_id = getContext().getResources().getIdentifier("android:id/day", null, null);
                    if(day_id!=0){
                        View dayPicker = (View) this.findViewById(day_id);
                        if(dayPicker!=null){
                            dayPicker.setVisibility(View.GONE);
                        }
                    }
                }
            };

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month is shown as delivered, 0-based, so January appears as 0.
            String msg=month + "/" + year;
            Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();

        }
    }


    static final int DATE_DIALOG_ID = 1;





   private void changepassword() {

        final ProgressDialog progressDialog = new ProgressDialog(AccountStatementActivityoLD.this);
        progressDialog.setMessage("Sending Statement. Please wait...");
        progressDialog.show();
       // The year and month are whatever the picker last set. Before any pick no request is sent.
       if(mMonth==0){
           progressDialog.dismiss();
           Toast.makeText(AccountStatementActivityoLD.this,"Please select a month",Toast.LENGTH_LONG).show();
           return;
       }
       // With memberID "M1", a chosen year Y and April picked, the URL ends in
       // "sendStatement?membarId=M1&year=Y&month=4".
       String registrationUrl =   UrlConstant.BASE_URL+"sendStatement?membarId="+memberID+"&year="+mYear+"&month="+mMonth;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,registrationUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                progressDialog.dismiss();
                try {
                    // The code is compared as a string. Every value except "300" shows the emailed
                    // message. A response without "code" throws and is reported as a server error.
                    code = response.getString("code").toString();

                    if(code.equals("200")){
                        alertdialogs.customAlertDialog(AccountStatementActivityoLD.this,"Statement emailed","Please check your email for your account statement.",12,"Ok","");
                    }else if(code.equals("300")){
                        alertdialogs.customAlertDialog(AccountStatementActivityoLD.this,"No Statement emailed","Current month dont have any transaction.",12,"Ok","");
                    }else {
                        alertdialogs.customAlertDialog(AccountStatementActivityoLD.this,"Statement emailed","Please check your email for your account statement.",12,"Ok","");
                    }

                } catch (JSONException e) {
                    // Reached when the body is not JSON with a "code" value, and reports it with
                    // the same dialog as a failed call.
                    alertdialogs.serverconnectionerrorshow(AccountStatementActivityoLD.this,1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A network failure is reported as a connection problem when the device is
                // offline, and as a server error otherwise.
                if(Basesalertdialog.isNetworkAvailable(AccountStatementActivityoLD.this)){
                    alertdialogs.serverconnectionerrorshow(AccountStatementActivityoLD.this,1);
                }else {
                    alertdialogs.internetconnectionerrorshow(AccountStatementActivityoLD.this,1);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                return params;
            }
        };

        request.setShouldCache(false);
        // A 20-second timeout with zero retries means the request is sent only once, so a slow
        // server cannot trigger duplicate statement emails from retries.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(AccountStatementActivityoLD.this).addToRequestQueue(request);

    }





    @Override
    public void callback(String msg) {
        // matches needs the whole string to equal the pattern, so "12" does not match "1". Both
        // "1" and "13" close the screen, while "12" opens BottomNavigationActivty with CLEAR_TOP,
        // which removes activities above it in the stack.
        if (msg.matches("1")){
            finish();
        }
        if (msg.matches("13")){
            finish();
        }else if (msg.matches("12")) {
            Intent moveScreen = new Intent(AccountStatementActivityoLD.this, BottomNavigationActivty.class);
            moveScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            moveScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(moveScreen);
        }


    }
}
