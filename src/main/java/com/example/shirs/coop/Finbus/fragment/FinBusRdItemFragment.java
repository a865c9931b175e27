/*
 * Builds one recurring-deposit card for a carousel of cards. newInstance stores the list, the card
 * position and a scale in the fragment arguments. onCreate measures the screen, and onCreateView
 * then reads the login preferences, sizes the card from the screen, picks the layout for the
 * deposit's status, computes the days to the next tick, formats the dates and applies the scale.
 * The know-more dialog reuses the days value computed during view creation. The certificate tap
 * opens a URL built from the member id and the RD account number.
 */
package com.example.shirs.coop.Finbus.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import com.example.shirs.coop.Finbus.Activtiy.FinBusRdViewActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.RdViewList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FinBusRdItemFragment extends Fragment implements ShowListenerResponse {
    /**
     * Keys for the argument bundle built in newInstance and read back in onCreateView.
     */
    private static final String List = "list";
    public String Sparkpasscode;
    public String SparkpasscodeType;
    /**
     * Days to the next tick. It is set only for CREATED or INPROGRESS deposits with a parseable
     * date, and otherwise stays 0 when the dialog reads it.
     */
    private float days;
    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String DRAWABLE_RESOURE = "resource";
    private int screenHeight;
    private int screenWidth;
    private ArrayList<RdViewList> rdViewLists;
    private int postion;
    private Basesalertdialog alertDialogs;
    private SharedPreferences sharedPref;
    private String memberID;

    /**
     * Fragment.instantiate attaches the bundle as arguments, so a fragment recreated by the system
     * finds the same position, scale and list.
     */
    public static Fragment newInstance(FinBusRdViewActivity context, ArrayList<RdViewList> rd_viewLists
            , int pos, float scale) {
        Log.e("aakka", "jjsjs");
        Bundle b = new Bundle();
        b.putInt(POSITON, pos);
        b.putFloat(SCALE, scale);
        b.putSerializable(List, rd_viewLists);

        return Fragment.instantiate(context, FinBusRdItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // onCreate runs before onCreateView, so the screen size is ready when the card's layout
        // params are built.
        getWidthAndHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container to attach to, the fragment builds no view and none of the setup below
        // runs.
        if (container == null)
            return null;

        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        // The base constant is reset from the saved "urlstate" value each time a card view is
        // built.
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));

        postion = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);
        rdViewLists = (ArrayList<RdViewList>) getArguments().getSerializable(List);


        // The card is three quarters of the screen wide and three quarters of its height plus 100
        // px tall, using integer division. On a 1080x1920 screen that gives 1080-270=810 wide and
        // 960+480+100=1540 tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth - (screenWidth / 4),
                (screenHeight / 2) + (screenHeight / 4) + 100);
        LinearLayout linearLayout = (LinearLayout) inflater
                .inflate(R.layout.fragment_image_finbus_rd, container, false);
        linearLayout.setLayoutParams(params);

        LinearLayout processingLayout = (LinearLayout) linearLayout.findViewById(R.id.proceesinglayout);
        LinearLayout rdCertificate = (LinearLayout) linearLayout.findViewById(R.id.rd_certificate);
        ProgressBar progressBar = (ProgressBar) linearLayout.findViewById(R.id.level);
        TextView nextinterestamount = (TextView) linearLayout.findViewById(R.id.nextinterestamount);
        TextView nextinteresttick = (TextView) linearLayout.findViewById(R.id.nextinteresttick);
        TextView knowMore = (TextView) linearLayout.findViewById(R.id.knowmore);
        TextView closedText = (TextView) linearLayout.findViewById(R.id.closedtext);

        TextView fdid = (TextView) linearLayout.findViewById(R.id.fdid);
        TextView amount = (TextView) linearLayout.findViewById(R.id.amount);
        TextView amountMaturity = (TextView) linearLayout.findViewById(R.id.maturityamount);
        TextView finalinterest = (TextView) linearLayout.findViewById(R.id.finalinterest1);
        TextView fromdate = (TextView) linearLayout.findViewById(R.id.fromdate1);
        TextView tenure = (TextView) linearLayout.findViewById(R.id.finaltenure1);
        TextView todate = (TextView) linearLayout.findViewById(R.id.todate1);
        TextView frequency = (TextView) linearLayout.findViewById(R.id.frequency);
        TextView totatdeposited = (TextView) linearLayout.findViewById(R.id.totatdeposited);
        TextView isflexible = (TextView) linearLayout.findViewById(R.id.isflexible);
        ImageView successlayout = (ImageView) linearLayout.findViewById(R.id.successfdview);
        TextView amountMatrity = (TextView) linearLayout.findViewById(R.id.maturedescription);

        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout.findViewById(R.id.root_container);

        knowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getfdknowmoredialog();
            }
        });

        rdCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Member id and account number are read at tap time and go into the query string
                // without encoding.
                Uri urlStr = Uri.parse(UrlConstant.JASPER_URL + "sendFinbusRdcertificate?membarId=" + memberID + "&rdno=" + rdViewLists.get(postion).getRdAccountnumber());
                Log.e("url", String.valueOf(urlStr));
                Intent intent = new Intent(Intent.ACTION_VIEW, urlStr);
                startActivity(intent);

            }
        });
        // The status is upper-cased, and String.matches needs the whole string to match, so
        // "PRECLOSED" never falls into the "CLOSED" branch and the order of these checks does not
        // change the result.
        if (rdViewLists.get(postion).getStatus().toUpperCase().matches("PRECLOSED")) {
            closedText.setText("Rd Closed");
            frequency.setText(" ");
            amountMatrity.setText("Prematured Amount");
            isflexible.setVisibility(View.GONE);
            successlayout.setVisibility(View.GONE);
            processingLayout.setVisibility(View.GONE);
            closedText.setVisibility(View.VISIBLE);

        } else if (rdViewLists.get(postion).getStatus().toUpperCase().matches("CLOSED")) {
            closedText.setText("Rd Closed");
            amountMatrity.setText("Matured Amount");
            frequency.setText("");
            successlayout.setVisibility(View.GONE);
            processingLayout.setVisibility(View.VISIBLE);
            closedText.setVisibility(View.VISIBLE);
            if (rdViewLists.get(postion).getFlexible()) {

                isflexible.setText("Breakable Recurring Deposit");
            } else {
                isflexible.setText("Non Breakable Recurring Deposit");
            }
        } else if (rdViewLists.get(postion).getStatus().toUpperCase().matches("RDCOMPLETED")) {
            closedText.setText("Rd Completed");
            frequency.setText(" ");
            amountMatrity.setText("Matured Amount");
            isflexible.setVisibility(View.GONE);
            successlayout.setVisibility(View.GONE);
            processingLayout.setVisibility(View.GONE);
            closedText.setVisibility(View.VISIBLE);
        } else if (rdViewLists.get(postion).getStatus().toUpperCase().matches("SUSPENDED")) {
            closedText.setText("Rd Suspended");
            frequency.setText("");
            amountMatrity.setText("Prematured Amount");
            isflexible.setVisibility(View.GONE);
            successlayout.setVisibility(View.GONE);
            processingLayout.setVisibility(View.GONE);
            closedText.setVisibility(View.VISIBLE);

        } else if (rdViewLists.get(postion).getStatus().toUpperCase().matches("CREATED")) {
            closedText.setText("Rd Opened");
            amountMatrity.setText("On maturity");
            frequency.setText(rdViewLists.get(postion).getFrequencydescription() + " Interest paid out");
            successlayout.setVisibility(View.GONE);
            processingLayout.setVisibility(View.VISIBLE);
            closedText.setVisibility(View.VISIBLE);
            if (rdViewLists.get(postion).getFlexible()) {

                isflexible.setText("Breakable Recurring Deposit");
            } else {
                isflexible.setText("Non Breakable Recurring Deposit");
            }

        } else {
            closedText.setVisibility(View.GONE);
            frequency.setText("Debitted through Spark Savings");
            successlayout.setVisibility(View.GONE);
            processingLayout.setVisibility(View.VISIBLE);
            if (rdViewLists.get(postion).getFlexible()) {

                isflexible.setText("Breakable Recurring Deposit");
            } else {
                isflexible.setText("Non Breakable Recurring Deposit");
            }

        }
        // The countdown and progress bar are filled only for these two statuses; for the others
        // the fields keep their layout defaults.
        if (rdViewLists.get(postion).getStatus().toUpperCase().matches("CREATED") || rdViewLists.get(postion).getStatus().toUpperCase().matches("INPROGRESS")) {
            processingLayout.setVisibility(View.VISIBLE);

            // This amount is replaced below when a next payout amount is present.
            nextinterestamount.setText(rdViewLists.get(postion).getRdamount());
            nextinteresttick.setText(rdViewLists.get(postion).getNexttickdate());
            Log.e("aaa", rdViewLists.get(postion).getNexttickdate());
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date today = new Date();
            // With an empty date the text stays empty and days keeps its previous value.
            if (!rdViewLists.get(postion).getNexttickdate().isEmpty()) {

                try {
                    Date nextTickDate = sdf.parse(rdViewLists.get(postion).getNexttickdate());
                    Log.e("aaa", String.valueOf(nextTickDate));
                    // today carries the current time of day, while the parsed date is at midnight,
                    // so a tick due tomorrow is less than 24 hours away and counts as 0 days.
                    days = getDifferenceDays(today, nextTickDate);
                    nextinteresttick.setText((int) days + " days more");

                    // The cast applies to days before the integer division by the frequency in
                    // months. For 40 days and frequency 2, progress is 31-20=11. For 70 days and
                    // frequency 2 the quotient 35 exceeds 31, so progress is fixed at 4.
                    progressBar.setMax(31);
                    if ((int) days / Integer.parseInt(rdViewLists.get(postion).getFrequencyInMonths()) > 31) {
                        progressBar.setProgress(4);
                        progressBar.setScaleY(10f);
                    } else {
                        progressBar.setProgress(31 - (int) days / Integer.parseInt(rdViewLists.get(postion).getFrequencyInMonths()));
                        progressBar.setScaleY(10f);
                    }


                } catch (Exception e) {
                    Log.e("crash", "aaaaa");
                }

            }


        }
        // An empty payout amount keeps the RD amount set above, or the layout default.
        if (!rdViewLists.get(postion).getNextpayoutamount().isEmpty()) {
            nextinterestamount.setText("+ " + rdViewLists.get(postion).getNextpayoutamount());
        }
        tenure.setText(rdViewLists.get(postion).getTenure() + " months (" + (Integer.parseInt(rdViewLists.get(postion).getTenure()) * 30) + "days)");
        // The visible tenure is only the month count.
        tenure.setText(rdViewLists.get(postion).getTenure() + " months");
        fdid.setText("RD #" + rdViewLists.get(postion).getRdAccountnumber());
        amount.setText(" " + rdViewLists.get(postion).getRdamount() + "/");
        amountMaturity.setText(" " + rdViewLists.get(postion).getMaturityAmount());
        finalinterest.setText("@ " + rdViewLists.get(postion).getInterest() + "% p.a");
        // Both dates go through getOurdateformat, so an empty input shows as an empty date and an
        // unparseable one shows unchanged.
        String fromrdDate = getOurdateformat(rdViewLists.get(postion).getFromrdDate());
        Log.e("create", rdViewLists.get(postion).getFromrdDate());
        String todatestr1 = getOurdateformat(rdViewLists.get(postion).getMaturitydate());
        fromdate.setText("From " + fromrdDate);
        todate.setText("To " + todatestr1);
        totatdeposited.setText("Total deposited: " + rdViewLists.get(postion).getRdbalance());
        // Applies the scale passed to newInstance to the root container of the card.
        root.setScaleBoth(scale);

        return linearLayout;
    }

    /**
     * The dialog cannot be cancelled, so only the Ok button closes it. Its day count is the value
     * left by the last onCreateView.
     */
    private void getfdknowmoredialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.knowmore_fd_dialog, null);
        TextView nextticktoknowmore = (TextView) dialogView.findViewById(R.id.nextinteresttickknowmore);
        TextView amountknowmore = (TextView) dialogView.findViewById(R.id.knowmoreamount);
        TextView nextDateknowmore = (TextView) dialogView.findViewById(R.id.knowmorenextdate);
        TextView maturitynow = (TextView) dialogView.findViewById(R.id.knowmorematuritydate);
        builder.setCancelable(false);
        nextticktoknowmore.setText((int) days + " days more for the next pull date");
        amountknowmore.setText(rdViewLists.get(postion).getNextpayoutamount());
        amountknowmore.setText("Amount : " + rdViewLists.get(postion).getNextpayoutamount());
        nextDateknowmore.setText("Next Tick :" + getOurdateformat(rdViewLists.get(postion).getNexttickdate()));
        maturitynow.setText("Maturity Date :" + getOurdateformat(rdViewLists.get(postion).getMaturitydate()));

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                arg0.dismiss();


            }
        });

        builder.setView(dialogView);

        builder.show();
    }

    /**
     * Required by ShowListenerResponse; responses delivered here are ignored.
     */
    @Override
    public void callback(String response) {

    }

    /**
     * Turns a yyyy-MM-dd string into dd MMM yyyy, using month names from the default locale. An
     * empty input returns an empty string.
     */
    public String getOurdateformat(String date) {
        String outputDateStr = null;
        if (!date.isEmpty()) {
            String inputPattern = "yyyy-MM-dd";
            String outputPattern = "dd MMM yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date formatDate = null;
            try {
                formatDate = inputFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable input is returned as it is, so callers display the raw value
                // instead of nothing.
                return date;
            }

            outputDateStr = outputFormat.format(formatDate);
        } else {
            outputDateStr = "";
        }
        return outputDateStr;

    }

    /**
     * Reads the default display's size in pixels. It needs an attached activity, which holds by
     * onCreate.
     */
    private void getWidthAndHeight() {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    // Whole days from d1 to d2
    public float getDifferenceDays(Date d1, Date d2) {
        float diff = 0;
        try {
            // The long millisecond difference is integer-divided before it becomes a float, so
            // partial days are cut toward zero. 36 hours gives 1, and -36 hours gives -1 when d2
            // is before d1.
            diff = (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }


}
