/*
 * Builds one page of a carousel of fixed deposits: the fragment reads its position, scale and
 * deposit list from its arguments, then fills a card for the deposit at that position. onCreate
 * loads the member's identifiers and token from shared preferences and measures the screen, which
 * onCreateView then uses to size the card. Closed deposits show a completed or preclosed message;
 * open ones show the days left to the next interest payout, kept in the days field that the
 * know-more dialog later reads. The certificate row sends an authenticated GET through the shared
 * Volley queue, and the know-more link opens a summary dialog.
 */
package com.example.shirs.coop.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.shirs.coop.ActivityPackage.FdViewNewAcitivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.FdViewList;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ItemFragment extends Fragment implements ShowListenerResponse {
    /**
     * Bundle keys written by newInstance and read back in onCreateView; both sides must use the
     * same constants or the arguments come back as defaults or null.
     */
    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String DRAWABLE_RESOURE = "resource";
    private static final String List = "list";


    private int screenWidth, screenHeight;
    /**
     * Index into fdViewLists, set only in onCreateView; the click handlers and the dialog read it
     * too, so they rely on the view having been created first.
     */
    private int postion;

    private String Token;


    private SharedPreferences sharedPref;
    private Basesalertdialog alertDialogs;
    private String memberID ;
    public String Sparkpasscode ;
    public String SparkpasscodeType;
    /**
     * Whole days to the next interest tick, set only for an open deposit with a non-empty tick
     * date; otherwise it stays 0 and the know-more dialog shows 0 days.
     */
    private float days;

    private ArrayList<FdViewList> fdViewLists;

    /**
     * Every page gets the same full list and picks its own entry by pos, so the list order must
     * match the pager's page order.
     */
    public static Fragment newInstance(FdViewNewAcitivity context, ArrayList<FdViewList> fdViewLists, int pos, float scale) {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putSerializable(List, fdViewLists);

        return Fragment.instantiate(context, ItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to the empty string, so the request headers are sent empty rather
        // than null when the member is not stored.
        sharedPref = getContext().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog( this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");
        // Runs in onCreate, where the fragment is already attached, so getActivity inside
        // getWidthAndHeight has an activity to measure.
        getWidthAndHeight();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container nothing is inflated and the pager gets no view for this page.
        if (container == null) {
            return null;
        }

        postion = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);
        fdViewLists = (ArrayList<FdViewList>) getArguments().getSerializable(List);

        // Card is three quarters of the screen width and three quarters of the height plus 100 px;
        // on a 1080 by 1920 screen that is 1080-270=810 wide and 960+480+100=1540 high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth-(screenWidth/4),(screenHeight/2)+(screenHeight/4)+100);
        LinearLayout linearLayout = (LinearLayout) inflater
                .inflate(R.layout.fragment_image, container, false);
        linearLayout.setLayoutParams(params);
        LinearLayout proceesinglayout = (LinearLayout) linearLayout.findViewById(R.id.proceesinglayout);
        LinearLayout f1izbus_certificate = (LinearLayout)linearLayout.findViewById(R.id.finbus_certificate) ;
        ProgressBar level = (ProgressBar)linearLayout.findViewById(R.id.level);
        TextView nexinterestamonnmt = (TextView)linearLayout.findViewById(R.id.nextinterestamount);
        TextView nextinteresttick = (TextView)linearLayout.findViewById(R.id.nextinteresttick);
        TextView knowmore = (TextView)linearLayout.findViewById(R.id.knowmore);
        TextView closed = (TextView)linearLayout.findViewById(R.id.closedtext);
        TextView fdid = (TextView)linearLayout.findViewById(R.id.fdid);
        TextView amount = (TextView)linearLayout.findViewById(R.id.amount);
        TextView maturity = (TextView)linearLayout.findViewById(R.id.maturityamount);
        TextView interest = (TextView)linearLayout.findViewById(R.id.finalinterest1);
        TextView fromdate = (TextView)linearLayout.findViewById(R.id.fromdate1);
        TextView tenure = (TextView)linearLayout.findViewById(R.id.finaltenure1);
        TextView todate = (TextView)linearLayout.findViewById(R.id.todate1);
        TextView frequency = (TextView)linearLayout.findViewById(R.id.frequency);
        TextView flexiable = (TextView)linearLayout.findViewById(R.id.isflexible);
        ImageView succsmessage = (ImageView)linearLayout.findViewById(R.id.successfdview);
        TextView colptedamon = (TextView)linearLayout.findViewById(R.id.maturedescription);
        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);

        f1izbus_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailFdCertificate();

            }
        });
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  getfdknowmoredialog();
            }
        });

        // A closed deposit hides the progress area and the breakable label and shows the success
        // image; preclosed is only checked inside this branch.
        if ((fdViewLists.get(postion).getIsclosed())) {
            flexiable.setVisibility(View.GONE);
            frequency.setText("Has been added to your spark savings account");
            succsmessage.setVisibility(View.VISIBLE);
            proceesinglayout.setVisibility(View.GONE);
            closed.setVisibility(View.VISIBLE);

            if ((fdViewLists.get(postion).getPreclosed())) {
                frequency.setText("Maturity amount with readjusted interest has been transferred to  your Savings Account");
                colptedamon.setText("Prematured Amount");
                closed.setText("Fd Closed");


            } else {
                colptedamon.setText("Matured Amount");
                closed.setText("Fd Completed");

            }

        } else {

            // The tick date must be in yyyy-MM-dd form; it parses to midnight, while date holds
            // the current time of day, so a partial day is counted from now.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();

            if (!(fdViewLists.get(postion).getNexttickdate().isEmpty())) {
                try {
                    // If now is noon and the tick is ten calendar days ahead at midnight, the
                    // difference is 9.5 days, truncated to 9.
                    days = getDifferenceDays(date,formatter.parse((fdViewLists.get(postion).getNexttickdate())));
                    nextinteresttick.setText(((int)days)+ " days more");

                    level.setMax(31);
                    // Progress is 31 minus days divided by the payout frequency in months, using
                    // integer division: 9 days with a frequency of 3 gives 31-3=28.
                    level.setProgress(31-((int)days/(Integer.parseInt(fdViewLists.get(postion).getFrequencyInMonths()))));
                    level.setScaleY(10f);


                } catch (Exception e) {
                    Log.e("crash", "aaaaa");
                }

            }


            closed.setVisibility(View.GONE);
            frequency.setText("Interest paid out every " + (fdViewLists.get(postion).getFrequencydescription()));
            succsmessage.setVisibility(View.GONE);
            proceesinglayout.setVisibility(View.VISIBLE);
            if (fdViewLists.get(postion).getFlexible()) {
                flexiable.setText("Breakable Fixed Deposit");
            } else {
                flexiable.setText("Non Breakable Fixed Deposit");


            }
        }
        // The next payout amount is shown for closed and open deposits alike whenever the field is
        // non-empty.
        if(!(fdViewLists.get(postion).getNextpayoutamount().isEmpty())){
            nexinterestamonnmt.setText("+ "+ fdViewLists.get(postion).getNextpayoutamount());
        }
        tenure.setText(fdViewLists.get(postion).getTenure() + " months");
        fdid.setText("FD -#" + fdViewLists.get(postion).getFdAccountnumber());
        amount.setText(" " + fdViewLists.get(postion).getFdamount());
        maturity.setText(" " + fdViewLists.get(postion).getMaturityAmount());
        interest.setText("@ " + fdViewLists.get(postion).getInterest() + "% p.a");
        // Empty dates render as empty text and dates that fail to parse are shown as received.
        String fromdate1 = getOurdateformat(fdViewLists.get(postion).getFromfdDate());
        String todate1 = getOurdateformat(fdViewLists.get(postion).getMaturitydate());
        fromdate.setText(fromdate1);
        todate.setText(todate1);

        // Applies the scale passed in through the arguments to the root container of the card.
        root.setScaleBoth(scale);

        return linearLayout;
    }

    /**
     * Responses delivered through ShowListenerResponse are ignored by this fragment.
     */
    @Override
    public void callback(String response) {

    }
    /**
     * The progress dialog cannot be dismissed by the user; both the success and the error listener
     * cancel it, so it stays up until the request finishes.
     */
    private void mailFdCertificate(){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Sending mail. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // isBreakable carries the deposit's flexible flag as true or false and fdNo its account
        // number, both as query parameters.
        String url = UrlConstant.BASE_URL+"sendFDcertificateToMail?isBreakable="+fdViewLists.get(postion).getFlexible()+"&fdNo="+fdViewLists.get(postion).getFdAccountnumber();

        Log.e(" Final_url", url);

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    private String responseCode;

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();
                        try {

                            // A response without a code field throws here and falls to the server
                            // error dialog in the catch block.
                            responseCode = response.getString("code").toString();
                            // 200 confirms the mail, 403 shows the title and message the server
                            // sent, 300 reports no deposit, and any other code shows the internet
                            // connection dialog.
                            if ((responseCode.equals("200"))) {
                                alertDialogs.customAlertDialog(getActivity(), "FD certificate emailed", "please check your email for your interest certificate.", 10, "Ok", "");

                            }else if((responseCode.equals("403"))) {
                                alertDialogs.customAlertDialog(getActivity(), response.getString("Title"),
                                        response.getString("Message"), 18,
                                        "Ok", "");

                            } else if ((responseCode.equals("300"))){

                                alertDialogs.customAlertDialog(getActivity(), "No Deposit", "It looks like no data was found. Please check what you have entered and try again later.", 10, "Done", "");

                            } else  {
                                alertDialogs.internetconnectionerrorshow(getActivity(), 1);
                            }



                        } catch (Exception e) {
                            alertDialogs.serverconnectionerrorshow(getActivity(), 1);

                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                if (alertDialogs.isNetworkAvailable(getActivity())) {
                    alertDialogs.serverconnectionerrorshow(getActivity(), 1);

                } else {
                    alertDialogs.internetconnectionerrorshow(getActivity(), 1);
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
        // No caching and a 20 second timeout with zero retries, so the mail request is sent once
        // per tap.
        jor.setShouldCache(false);
        jor.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue held by MySingleton.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jor);

    }
    /**
     * Shows the days value computed in onCreateView, so the count is as of when the card was
     * built, not when the dialog opens.
     */
    private void getfdknowmoredialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View convertView = inflater.inflate(R.layout.knowmore_fd_dialog, null);
        TextView  interestkinow =(TextView)convertView.findViewById(R.id.nextinteresttickknowmore);
        TextView  amount=(TextView)convertView.findViewById(R.id.knowmoreamount);
        TextView  onnextdate=(TextView)convertView.findViewById(R.id.knowmorenextdate);
        TextView  ontohe=(TextView)convertView.findViewById(R.id.knowmorematuritydate);
        // Not cancelable by back or outside taps; only the Ok button closes it.
        alert.setCancelable(false);

        interestkinow.setText(((int)days)+" days more for the next interest payout");
        amount.setText(fdViewLists.get(postion).getNextpayoutamount());
        amount.setText("Amount : "+fdViewLists.get(postion).getNextpayoutamount());

        onnextdate.setText("Next Tick :"+getOurdateformat(fdViewLists.get(postion).getNexttickdate()));
        ontohe.setText("Maturity Date :"+getOurdateformat(fdViewLists.get(postion).getMaturitydate()));

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        alert.setView(convertView);
        alert.show();
    }

    /**
     * Converts yyyy-MM-dd text to dd MMM yyyy with the month abbreviated in the default locale; a
     * null argument throws at the empty check.
     */
    public String getOurdateformat(String date){
        String dateinformate=date;
        if (!(dateinformate.isEmpty())) {

            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dates = null;
            try {
                dates = inputFormat.parse(dateinformate);
            } catch (ParseException e) {
                e.printStackTrace();
                // Unparseable input is returned unchanged instead of formatted.
                return dateinformate;
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            String nextdate = outputFormat.format(dates);
            return nextdate;
        }else{
            return "";   }
    }




    /**
     * Reads the full display size in pixels into screenWidth and screenHeight for the card sizing
     * in onCreateView.
     */
    private void getWidthAndHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public  float getDifferenceDays(Date d1, Date d2) {
        long diff = 0;
        float daysdiff=0;
        try {
            // Positive when d2 is after d1 and negative when it is before; a time 1.5 days in the
            // past yields -1 because truncation goes toward zero.
            diff = d2.getTime() - d1.getTime();
            // whole days only: integer division truncates the remainder
             daysdiff = diff / (24 * 60 * 60 * 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns a whole number held as a float; callers cast it back to int for display.
        return daysdiff;
    }

}
