/*
 * Shows one recurring deposit as a card in a carousel, picked by position from a list passed in
 * through the fragment arguments. newInstance packs the list, position and scale, and onCreateView
 * reads them back to fill the card's texts, status panels and a progress bar counting down to the
 * next tick date. Stored login values from SharedPreferences are loaded in onCreateView and later
 * sent as headers by mailFdCertificate, so the card must be built before its buttons can fire. The
 * day count from onCreateView is kept in a field so the know-more dialog can show the same number.
 * getOurdateformat and getDifferenceDays are the shared date helpers.
 */
package com.example.shirs.coop.Fragment;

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
import com.example.shirs.coop.ActivityPackage.RdViewNewAcitivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.MySingleton;
import com.example.shirs.coop.Model.RdViewList;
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

public class ItemFragmentRd extends Fragment implements  ShowListenerResponse
{
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreateView, which reads
     * them back under the same names.
     */
    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String DRAWABLE_RESOURE ="resource";
    private static final String List ="list";
    /**
     * Filled once in onCreate from the display metrics and used to size the card relative to the
     * screen.
     */
    private int screenWidth;
    private int screenHeight;
    private SharedPreferences sharedPref;
    private int postion;
    private ArrayList<RdViewList>rdViewLists;
    private Basesalertdialog alertDialogs;
    private String memberID,Token;
    public String Sparkpasscode,SparkpasscodeType;
    /**
     * Whole days until the next tick date, set only when onCreateView parses that date; otherwise
     * it keeps its old value, 0 for a new instance. getfdknowmoredialog reads it.
     */
    private float days;

    /**
     * Puts position, scale and the whole list into the argument Bundle and builds the fragment
     * through Fragment.instantiate, so the values survive recreation and are read back in
     * onCreateView. The list travels as a Serializable, so RdViewList must be serializable for
     * putSerializable to work.
     */
    public static Fragment newInstance(RdViewNewAcitivity context, ArrayList<RdViewList> rdViewLists, int pos, float scale)
    {
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putSerializable(List, rdViewLists);
        return Fragment.instantiate(context, ItemFragmentRd.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Screen size is needed before onCreateView computes the card's layout params, so it is
        // read here while the activity is already attached.
        getWidthAndHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no parent container there is nothing to attach to, so no view is created and none
        // of the fields below are filled.
        if (container == null)
        {
            return null;
        }
        postion = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);
        rdViewLists = (ArrayList<RdViewList>) getArguments().getSerializable(List);
        // Width is three quarters of the screen and height is three quarters plus 100 px; for a
        // 1080x1920 screen that is 1080-270=810 by 960+480+100=1540.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth-screenWidth/4, screenHeight/2+screenHeight/4+100);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_imagerd, container, false);
        linearLayout.setLayoutParams(params);

        // Credentials read here feed the request headers in mailFdCertificate; a missing key
        // becomes an empty string rather than null.
        sharedPref = getContext().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        Token = sharedPref.getString("Token", "");

        LinearLayout proceesinglayout=(LinearLayout)linearLayout.findViewById(R.id.proceesinglayout);

        LinearLayout finbus_certificate=(LinearLayout)linearLayout.findViewById(R.id.finbus_certificate);

        ProgressBar recycle_progress=(ProgressBar)linearLayout.findViewById(R.id.level);

        final TextView nextinterestamount=(TextView)linearLayout.findViewById(R.id.nextinterestamount);final TextView nextinteresttick=(TextView)linearLayout.findViewById(R.id.nextinteresttick);

        final TextView knowmore=(TextView)linearLayout.findViewById(R.id.knowmore);

        final TextView closedtext=(TextView)linearLayout.findViewById(R.id.closedtext);final TextView fdid=(TextView)linearLayout.findViewById(R.id.fdid);

        final TextView amount=(TextView)linearLayout.findViewById(R.id.amount);
        final TextView maturityamount=(TextView)linearLayout.findViewById(R.id.maturityamount);

        final TextView finalinterest=(TextView)linearLayout.findViewById(R.id.finalinterest1);
        final TextView fromdate=(TextView)linearLayout.findViewById(R.id.fromdate1);
        final TextView finaltenure=(TextView)linearLayout.findViewById(R.id.finaltenure1);
        final TextView todate=(TextView)linearLayout.findViewById(R.id.todate1);

        final TextView isflexible=(TextView)linearLayout.findViewById(R.id.isflexible);
        final TextView frequency=(TextView)linearLayout.findViewById(R.id.frequency);

        final TextView totatdeposited=(TextView)linearLayout.findViewById(R.id.totatdeposited);
        final ImageView successfdview=(ImageView)linearLayout.findViewById(R.id.successfdview);
        final TextView maturedescription=(TextView)linearLayout.findViewById(R.id.maturedescription);

        final CarouselLinearLayout root =(CarouselLinearLayout)linearLayout.findViewById(R.id.root_containerrd);




        finbus_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mailFdCertificate();
            }
        });

        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getfdknowmoredialog();
            }
        });

        // Status is upper-cased and compared by matches, which must match the whole string, so
        // "PRECLOSED" does not fall into the CLOSED branch. PRECLOSED, COMPLETED and SUSPENDED
        // show the success image and hide the processing panel. CLOSED and CREATED keep that panel
        // and show the breakable or non-breakable label.
        if(rdViewLists.get(postion).getStatus().toUpperCase().matches("PRECLOSED"))
        {
            closedtext.setText("Rd Closed");
            frequency.setText("Maturity amount with readjusted interest has been transferred to your Savings Account");
            maturedescription.setText("Prematured Amount");
            isflexible.setVisibility(View.GONE);
            successfdview.setVisibility(View.VISIBLE);
            proceesinglayout.setVisibility(View.GONE);
            closedtext.setVisibility(View.VISIBLE);
        }
        else
        if(rdViewLists.get(postion).getStatus().toUpperCase().matches("CLOSED"))
        {
            closedtext.setText("Rd Closed");
            maturedescription.setText("Matured Amount");
            frequency.setText("Interest paid out every "+rdViewLists.get(postion).getFrequencydescription());
            successfdview.setVisibility(View.GONE);
            proceesinglayout.setVisibility(View.VISIBLE);
            closedtext.setVisibility(View.VISIBLE);
            if(rdViewLists.get(postion).getFlexible())
            {
                isflexible.setText("Breakable Recurring Deposit");
            }
            else
            {
                isflexible.setText("Non Breakable Recurring Deposit");
            }
        }
        else
        if(rdViewLists.get(postion).getStatus().toUpperCase().matches("COMPLETED"))
        {
            closedtext.setText("Rd Completed");
            frequency.setText("Has been added to your spark savings account");
            maturedescription.setText("Matured Amount");
            isflexible.setVisibility(View.GONE);
            successfdview.setVisibility(View.VISIBLE);
            proceesinglayout.setVisibility(View.GONE);
            closedtext.setVisibility(View.VISIBLE);
        }
        else
        if(rdViewLists.get(postion).getStatus().toUpperCase().matches("SUSPENDED"))
        {
            closedtext.setText("Rd Suspended");
            frequency.setText("Maturity amount with readjusted interest has been transferred to your Savings Account");
            maturedescription.setText("Prematured Amount");
            isflexible.setVisibility(View.GONE);
            successfdview.setVisibility(View.VISIBLE);
            proceesinglayout.setVisibility(View.GONE);
            closedtext.setVisibility(View.VISIBLE);
        }
        else
        if(rdViewLists.get(postion).getStatus().toUpperCase().matches("CREATED"))
        {
            closedtext.setText("Rd Opened");
            maturedescription.setText("Matured Amount");
            frequency.setText("Interest paid out every "+rdViewLists.get(postion).getFrequencydescription());
            successfdview.setVisibility(View.GONE);
            proceesinglayout.setVisibility(View.VISIBLE);
            closedtext.setVisibility(View.VISIBLE);
            if(rdViewLists.get(postion).getFlexible())
            {
                isflexible.setText("Breakable Recurring Deposit");
            }
            else
            {
                isflexible.setText("Non Breakable Recurring Deposit");
            }
        }
        else
        {
            closedtext.setVisibility(View.GONE);
            frequency.setText("Interest paid out every "+rdViewLists.get(postion).getFrequencydescription());
            successfdview.setVisibility(View.GONE);
            proceesinglayout.setVisibility(View.VISIBLE);
            if(rdViewLists.get(postion).getFlexible())
            {
                isflexible.setText("Breakable Recurring Deposit");
            }
            else
            {
                isflexible.setText("Non Breakable Recurring Deposit");
            }
        }

        // Only open deposits get the next-tick countdown; closed, completed and suspended ones
        // keep the panel text set above.
        if(rdViewLists.get(postion).getStatus().toUpperCase().matches("CREATED")||rdViewLists.get(postion).getStatus().toUpperCase().matches("INPROGRESS"))
        {
            proceesinglayout.setVisibility(View.VISIBLE);
            nextinterestamount.setText(rdViewLists.get(postion).getRdamount());
            nextinteresttick.setText(rdViewLists.get(postion).getNexttickdate());
            Log.e("aaa",rdViewLists.get(postion).getNexttickdate());
            DateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd");
            Date underdate=new Date();

            // An empty next tick date skips parsing, so days keeps its previous value and the
            // progress bar is not touched.
            if(!rdViewLists.get(postion).getNexttickdate().isEmpty())
            {
                try{
                    Date otherDate =formatdate.parse(rdViewLists.get(postion).getNexttickdate());
                    // Whole days from now to the tick date, negative if that date has already
                    // passed, as computed by getDifferenceDays.
                    days =getDifferenceDays(underdate,otherDate);

                    nextinteresttick.setText(((int) days)+" days more");

                    // The bar runs on a 31-step scale. Days are divided by the payout frequency in
                    // months and the result is counted down from 31, so 20 days at frequency 1
                    // gives 31-20=11. Any quotient above 31, such as 90 days at frequency 1, pins
                    // the bar at 4.
                    recycle_progress.setMax(31);
                    if(((int) days)/Integer.parseInt(rdViewLists.get(postion).getFrequencyInMonths())>31) {
                        recycle_progress.setProgress(4);
                        recycle_progress.setScaleY(10f);
                    }
                    else
                    {
                        recycle_progress.setProgress(31-((int) days)/Integer.parseInt(rdViewLists.get(postion).getFrequencyInMonths()));
                        recycle_progress.setScaleY(10f);
                    }

                }
                catch(Exception e)
                {
                    Log.e("crash","aaaaa");
                }
            }
        }

        // A non-empty next payout amount replaces the deposit amount set in the countdown block,
        // shown with a leading plus sign.
        if(!rdViewLists.get(postion).getNextpayoutamount().isEmpty())
        {
            nextinterestamount.setText("+ "+rdViewLists.get(postion).getNextpayoutamount());
        }

        // The second setText replaces the first, so the label ends up as months only. The first
        // still runs parseInt on the tenure and throws on a non-numeric value.
        finaltenure.setText(rdViewLists.get(postion).getTenure()+" months ("+Integer.parseInt(rdViewLists.get(postion).getTenure())*30+"days)");
        finaltenure.setText(rdViewLists.get(postion).getTenure()+" months");

        fdid.setText("RD -#"+rdViewLists.get(postion).getRdAccountnumber());

        amount.setText(" "+rdViewLists.get(postion).getRdamount());

        maturityamount.setText(" "+rdViewLists.get(postion).getMaturityAmount());

        finalinterest.setText("@ "+rdViewLists.get(postion).getInterest()+"% p.a");

        String fromdatestring=rdViewLists.get(postion).getFromrdDate();
        String nextdate=rdViewLists.get(postion).getMaturitydate();

        // Both dates go from yyyy-MM-dd to dd MMM yyyy, and an empty or unparseable value leaves
        // the label blank.
        String fromdate_response= getOurdateformat(fromdatestring);
        String todate_response= getOurdateformat(nextdate);

        fromdate.setText(fromdate_response);
        todate.setText(todate_response);

        totatdeposited.setText("Total deposited: "+rdViewLists.get(postion).getRdbalance());

        // Passes the carousel scale from the arguments to the root container so this card is sized
        // like its neighbours.
        root.setScaleBoth(scale);

        return linearLayout;
    }


    /**
     * Sends a GET asking the server to email the certificate for this deposit. The breakable flag
     * and account number go in the query string and the stored credentials go in the headers. A
     * modal, non-cancelable progress dialog blocks the screen until either listener cancels it.
     */
    private void mailFdCertificate() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Sending mail. Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String Url = UrlConstant.BASE_URL + "sendRDcertificateToMail?isBreakable=" + rdViewLists.get(postion).getFlexible() + "&rdNo=" + rdViewLists.get(postion).getRdAccountnumber();
        Log.e(" Final_url", Url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                try {
                    // The outcome comes from the "code" field of the JSON body, not the HTTP
                    // status. 200 confirms, 403 shows the server's own Title and Message, 300
                    // reports no deposit, and any other code shows the internet-connection dialog.
                    String status = response.getString("code").toString();
                    if (status.equals("200")) {
                        alertDialogs.customAlertDialog(getActivity(), "RD certificate emailed", "please check your email for your interest certificate."
                                , 10, "Ok", "");
                    } else if (status.equals("403")) {
                        alertDialogs.customAlertDialog(getActivity(), response.getString("Title"), response.getString("Message")
                                , 18, "Ok", "");
                    } else if (status.equals("300")) {
                        alertDialogs.customAlertDialog(getActivity(), "No Deposit", "It looks like no data was found. Please check what you have entered and try again later."
                                , 10, "Done", "");
                    } else {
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
                // For a transport failure, the dialog shown depends on whether a network is
                // available: a server error if it is, a connection error if it is not.
                if (Basesalertdialog.isNetworkAvailable(getActivity())) {
                    alertDialogs.serverconnectionerrorshow(getActivity(), 1);
                } else {
                    alertDialogs.internetconnectionerrorshow(getActivity(), 1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("SPARK_KEY_ID", memberID);
                params.put("SPARK_KEY_PASSCODE", Sparkpasscode);
                params.put("SPARK_KEY_PASSCODE_TYPE", SparkpasscodeType);
                params.put("TOKEN", Token);
                return params;
            }
        };
        // Caching is off and the retry policy allows one 20-second attempt with zero retries, so a
        // slow server is reported after 20 s instead of the request being sent again.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0, 1f));

        // The shared request queue from MySingleton runs the request off the main thread and calls
        // the listeners back later.
        MySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds a non-cancelable dialog that only the Ok button closes. It shows the days counted in
     * onCreateView plus the payout amount, next tick date and maturity date from the same list
     * item.
     */
    private void getfdknowmoredialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        final View convertView = inflater.inflate(R.layout.knowmore_fd_dialog, null);

        final TextView nextinteresttickknowmore =(TextView)convertView.findViewById(R.id.nextinteresttickknowmore) ;
        final TextView knowmoreamount =(TextView)convertView.findViewById(R.id.knowmoreamount) ;
        final TextView knowmorenextdate =(TextView)convertView.findViewById(R.id.knowmorenextdate) ;
        final TextView knowmorematuritydate =(TextView)convertView.findViewById(R.id.knowmorematuritydate) ;

        alertDialog.setCancelable(false);
        nextinteresttickknowmore.setText((int)days+" days more"+" for the next pull date");

        // The next line overwrites this text with a labelled version, so only the "Amount :" form
        // is shown.
        knowmoreamount.setText(rdViewLists.get(postion).getNextpayoutamount());
        knowmoreamount.setText("Amount : "+rdViewLists.get(postion).getNextpayoutamount());
        knowmorenextdate.setText("Next Tick :"+getOurdateformat(rdViewLists.get(postion).getNexttickdate()));
        knowmorematuritydate.setText("Maturity Date :"+getOurdateformat(rdViewLists.get(postion).getMaturitydate()));

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alertDialog.setView(convertView);
        alertDialog.show();
    }
    /**
     * Converts a yyyy-MM-dd string into dd MMM yyyy, with the month name taken from the default
     * locale. It returns an empty string when the input is empty or fails to parse, so callers can
     * pass the result straight to setText. A null input throws on isEmpty.
     */
    public String getOurdateformat(String fromdatestring){

        String fdate= "";

        if(!fromdatestring.isEmpty())
        {
            DateFormat formatdate = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try
            {
                date = formatdate.parse(fromdatestring);

            }
            catch (ParseException e)
            {
                e.printStackTrace();
                return fdate;
            }


            DateFormat format = new SimpleDateFormat("dd MMM yyyy");
            String date_string = format.format(date);
            fdate =date_string;
        }

        return  fdate;
    }

    /**
     * Required by ShowListenerResponse; the body is empty, so any response delivered here is
     * ignored.
     */
    @Override
    public void callback(String responce)
    {

    }

    /**
     * Reads the default display's pixel size through the host activity, so it must run only while
     * the fragment is attached, as it does from onCreate.
     */
    private void getWidthAndHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight =displayMetrics.heightPixels;
        screenWidth =displayMetrics.widthPixels;
    }

    /**
     * Returns whole days from d1 to d2, negative when d2 is earlier. The millisecond difference is
     * divided with long arithmetic before being stored as a float, so fractions are dropped toward
     * zero: 2.5 days becomes 2.0 and -1.5 becomes -1.0.
     */
    public float getDifferenceDays(Date d1, Date d2)
    {
        float elapsedDays = 0;
        try {
            long diff = d2.getTime() - d1.getTime();

            elapsedDays = diff / (24 * 60 * 60 * 1000L);

        } catch (Exception e)
          {
            e.printStackTrace();
        }
        return elapsedDays;
    }
}
