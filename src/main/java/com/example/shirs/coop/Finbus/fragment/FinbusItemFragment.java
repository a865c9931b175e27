/*
 * Shows one fixed deposit as a card in a carousel. newInstance packs the deposit list, the card's
 * index and a scale into the fragment arguments. onCreateView reads them back under the same keys,
 * sizes the card from the screen size measured in onCreate, and fills the views from the deposit
 * at that index. Closed deposits show a closed or completed label, while open ones show the days
 * left until the next interest payout and a progress bar derived from that count. The count is
 * kept in a field so the know-more dialog can show it later, and a certificate button opens a link
 * built from the saved member ID and the deposit number.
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

import com.example.shirs.coop.Finbus.Activtiy.FinbusFdViewNewAcitivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.CarouselLinearLayout;
import com.example.shirs.coop.Model.FdViewList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FinbusItemFragment extends Fragment implements ShowListenerResponse {
    private ArrayList<FdViewList> fdViewLists;
    /**
     * Index into fdViewLists, taken from the arguments; every label and both click handlers read
     * the deposit at this index.
     */
    private int postion;
    private static final String DRAWABLE_RESOURE = "resource";
    private static final String POSITON = "position";
    private static final String SCALE = "scale";
    private static final String List = "list";
    private SharedPreferences sharedPref;
    private String memberID;
    private Basesalertdialog alertDialogs;
    /**
     * Whole days until the next payout, set in onCreateView and read again by the know-more
     * dialog. It keeps its earlier value (0 on a new instance) when the deposit is closed, has no
     * next date, or the date fails to parse.
     */
    private float days;
    /**
     * Pixel sizes filled by getWidthAndHeight in onCreate and used by onCreateView to size the
     * card.
     */
    private int screenHeight;
    private int screenWidth;
    public String Sparkpasscode;
    public String SparkpasscodeType;

    /**
     * Create a new instance of FinbusItemFragment, providing "position", "scale" and "list" as arguments.
     */
    public static Fragment newInstance(FinbusFdViewNewAcitivity context, ArrayList<FdViewList> list, int pos, float scale) {
        // These keys must stay equal to the POSITON, SCALE and List constants that onCreateView
        // reads, or the lookups there miss.
        Bundle b = new Bundle();
        b.putInt("position", pos);
        b.putFloat("scale", scale);
        b.putSerializable("list", list);
        // Fragment.instantiate creates the fragment through its public no-argument constructor and
        // sets b as its arguments, so the same values are there again when the system recreates
        // it.
        return Fragment.instantiate(context, FinbusItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is attached by the time onCreate runs. The screen is measured once here, and
        // each later onCreateView call reuses the values.
        getWidthAndHeight();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent there is nothing to show, so no view is built and none of the fields
        // below are set.
        if (container == null) {
            return null;
        }
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        alertDialogs = new Basesalertdialog(FinbusItemFragment.this);
        memberID = sharedPref.getString("memberID", "");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE", "");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE", "");
        UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));
        this.postion = getArguments().getInt(POSITON);
        float scale = getArguments().getFloat(SCALE);
        this.fdViewLists = (ArrayList<FdViewList>) getArguments().getSerializable(List);
        // Width keeps three quarters of the screen and height is three quarters plus 100 pixels,
        // all in integer division. For example, a 1080 by 1920 screen gives 1080 - 270 = 810 wide
        // and 480 + 960 + 100 = 1540 tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth - (screenWidth / 4), screenHeight / 4 + screenHeight / 2 + 100);

        LinearLayout linearLayout1 = (LinearLayout) inflater.inflate(R.layout.finbus_fragment_image, container, false);
        linearLayout1.setLayoutParams(params);
        LinearLayout procesinglayout = linearLayout1.findViewById(R.id.proceesinglayout);
        LinearLayout finbus_certificate = linearLayout1.findViewById(R.id.finbus_certificate);
        ProgressBar level = linearLayout1.findViewById(R.id.level);
        TextView nextinterestamount = linearLayout1.findViewById(R.id.nextinterestamount);
        TextView nextinteresttick = linearLayout1.findViewById(R.id.nextinteresttick);
        TextView knowmore = linearLayout1.findViewById(R.id.knowmore);
        TextView closedtext = linearLayout1.findViewById(R.id.closedtext);
        TextView fdid = linearLayout1.findViewById(R.id.fdid);
        TextView amount = linearLayout1.findViewById(R.id.amount);
        TextView maturityamount = linearLayout1.findViewById(R.id.maturityamount);
        TextView finalinterest1 = linearLayout1.findViewById(R.id.finalinterest1);
        TextView fromdate1 = linearLayout1.findViewById(R.id.fromdate1);
        TextView finaltenure1 = linearLayout1.findViewById(R.id.finaltenure1);
        TextView finalpayout = linearLayout1.findViewById(R.id.finalpayout);
        TextView todate1 = linearLayout1.findViewById(R.id.todate1);
        TextView frequency = linearLayout1.findViewById(R.id.frequency);
        TextView isflexible = linearLayout1.findViewById(R.id.isflexible);
        ImageView successfdview = linearLayout1.findViewById(R.id.successfdview);
        TextView maturedescription = linearLayout1.findViewById(R.id.maturedescription);
        CarouselLinearLayout root = (CarouselLinearLayout) linearLayout1.findViewById(R.id.root_container);

        finbus_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is built at click time from the memberID read above and the shown
                // deposit's account number.
                Uri address = Uri.parse(UrlConstant.JASPER_URL + "send_FINBUS_Fd_certificate?" + "membarId=" + memberID + "&fdno=" + fdViewLists.get(postion).getFdAccountnumber());
                Log.e("kdkdk", String.valueOf(address));
                // ACTION_VIEW hands the URL to whatever installed app handles it.
                Intent openlink = new Intent(Intent.ACTION_VIEW, address);
                startActivity(openlink);

            }
        });
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getfdknowmoredialog();
            }
        });
        // A closed deposit hides the flexible tag, the payout progress area and the success image,
        // and shows only the closed label with matured or prematured wording.
        if (fdViewLists.get(postion).getIsclosed()) {
            isflexible.setVisibility(View.GONE);
            frequency.setText("");
            successfdview.setVisibility(View.GONE);
            procesinglayout.setVisibility(View.GONE);
            closedtext.setVisibility(View.VISIBLE);
            if (fdViewLists.get(postion).getPreclosed()) {
                frequency.setText("");
                maturedescription.setText("Prematured Amount");
                closedtext.setText("Fd Closed");
            } else {
                maturedescription.setText("Matured Amount");
                closedtext.setText("Fd Complete");
            }

        } else {
            // The stored next-tick date must be in this pattern. It is compared against the
            // current moment, not the start of today.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // With no next-tick date, the countdown text and bar keep their layout defaults, and
            // days is not updated.
            if (!fdViewLists.get(postion).getNexttickdate().isEmpty()) {
                try {
                    Date date2 = dateFormat.parse(fdViewLists.get(postion).getNexttickdate());
                    days = getDifferenceDays(date, date2);
                    nextinteresttick.setText((int) days + " days more");
                    level.setMax(31);
                    // The day count is divided by the payout frequency in months, and the result
                    // is subtracted from a fixed maximum of 31. For example, 20 days with
                    // frequency 1 gives 31 - 20 = 11, and 60 days with frequency 3 gives 31 - 20 =
                    // 11.
                    level.setProgress(31 - (((int) days) / Integer.parseInt(fdViewLists.get(postion).getFrequencyInMonths())));
                    level.setScaleY(10);
                } catch (Exception e) {
                    Log.e("crash", "aaaaa");
                }
            }

            closedtext.setVisibility(View.GONE);
            frequency.setText("Interest paid out " + fdViewLists.get(postion).getFrequencydescription());
            successfdview.setVisibility(View.GONE);
            procesinglayout.setVisibility(View.VISIBLE);
        }
        // The leading plus sign is added only when an amount exists; otherwise the label keeps its
        // layout text.
        if (!fdViewLists.get(postion).getNextpayoutamount().isEmpty()) {
            nextinterestamount.setText("+ " + fdViewLists.get(postion).getNextpayoutamount());
        }
        finaltenure1.setText(fdViewLists.get(postion).getFrequencydescription());
        finalpayout.setText(" " + fdViewLists.get(postion).getNextpayoutamount());
        fdid.setText("FD #" + fdViewLists.get(postion).getFdAccountnumber());
        amount.setText(" " + fdViewLists.get(postion).getFdamount());
        maturityamount.setText(" " + fdViewLists.get(postion).getMaturityAmount());
        finalinterest1.setText("@ " + fdViewLists.get(postion).getInterest() + "% p.a");
        // Empty or unparseable dates come back as "", so the labels then read just "From " or "To
        // ".
        String ourdateformat = getOurdateformat(fdViewLists.get(postion).getFromfdDate());
        String ourdateformat1 = getOurdateformat(fdViewLists.get(postion).getMaturitydate());
        fromdate1.setText("From " + ourdateformat);
        todate1.setText("To " + ourdateformat1);
        // The scale passed to newInstance is applied to the card's root container.
        root.setScaleBoth(scale);

        return linearLayout1;
    }

    /**
     * Builds a non-cancelable dialog from the same deposit and the days value computed in
     * onCreateView, so it shows 0 when that computation was skipped.
     */
    private void getfdknowmoredialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View subView = inflater.inflate(R.layout.knowmore_fd_dialog, null);

        TextView nextinteresttickknowmore = subView.findViewById(R.id.nextinteresttickknowmore);
        TextView knowmoreamount = subView.findViewById(R.id.knowmoreamount);
        TextView knowmorenextdate = subView.findViewById(R.id.knowmorenextdate);
        TextView knowmorematuritydate = subView.findViewById(R.id.knowmorematuritydate);

        // Back and outside taps do not close it; only the Ok button dismisses it.
        alertDialog.setCancelable(false);

        nextinteresttickknowmore.setText((int) days + " days more for the next interest payout");
        knowmoreamount.setText(fdViewLists.get(postion).getNextpayoutamount());
        knowmoreamount.setText("Amount : " + fdViewLists.get(postion).getNextpayoutamount());
        knowmorenextdate.setText("Next Tick :" + getOurdateformat(fdViewLists.get(postion).getNexttickdate()));
        knowmorematuritydate.setText("Maturity Date :" + getOurdateformat(fdViewLists.get(postion).getMaturitydate()));

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }


        });
        alertDialog.setView(subView);
        alertDialog.show();

    }


    /**
     * Turns a "yyyy-MM-dd" string into day, abbreviated month name and year separated by spaces,
     * with the month name in the default locale. Empty or unparseable input gives "", and the
     * argument must not be null because isEmpty is called on it.
     */
    public String getOurdateformat(String strdate) {
        String str_date = "";
        if (!strdate.isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = dateFormat.parse(strdate);
            } catch (ParseException e) {
                e.printStackTrace();
                return str_date;
            }
            DateFormat targetFormat = new SimpleDateFormat("dd" + ' ' + "MMM" + ' ' + "yyyy");
            str_date = targetFormat.format(date);
            return str_date;

        }
        return str_date;
    }


    private void getWidthAndHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    /**
     * Returns d2 minus d1 in whole days, negative when d2 is earlier. A null date throws inside
     * the try, and 0 is returned.
     */
    public float getDifferenceDays(Date d1, Date d2) {
        float daysdiff = 0;
        try {
            long diff = d2.getTime() - d1.getTime();
            // Long division by 86,400,000 ms truncates toward zero, so a gap of 8 days and 9 hours
            // gives 8, and -30 hours gives -1.
            long daysdifference = diff / (24 * 60 * 60 * 1000);
            daysdiff = daysdifference;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return daysdiff;
    }

    /**
     * Required by ShowListenerResponse; nothing is done with the result here.
     */
    @Override
    public void callback(String result) {

    }
}
