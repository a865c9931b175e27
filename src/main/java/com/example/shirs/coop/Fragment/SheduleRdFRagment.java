/*
 * Lets the user pick a recurring deposit month and day from three consecutive months and, for the
 * chosen month, days that are multiples of 5 up to 25. onCreateView builds the month list and
 * calls calenderdate for the first month, and each month tap calls calenderdate again to rebuild
 * the day list. Both lists write the current choice as "month" and "day" into the
 * "RecurringDeposit" preferences, defaulting to the first entry. Each tap then calls
 * getthirdfragDetail(true) on the hosting CreateRdActivity.
 */
package com.example.shirs.coop.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.shirs.coop.ActivityPackage.CreateRdActivity;
import com.example.shirs.coop.Adapter.SheduleDayAdapter;
import com.example.shirs.coop.Adapter.ShedulemonthAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FDFrequencyList;
import com.example.shirs.coop.Model.FlexibleFDFrequencyList;
import com.example.shirs.coop.Model.FlexibleFDList;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.NonFlexibleFDList;
import com.example.shirs.coop.Model.NonflexibleFDFrequencyList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SheduleRdFRagment extends Fragment implements ShowListenerResponse {
    private RecyclerView recyclemonth,recycleday;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private ArrayList<String> arraylist;
    private ArrayList<String> monthlist;
    /**
     * Today's day of month as two digits, e.g. "07", which Integer.parseInt reads as 7;
     * calenderdate uses it as the first candidate day.
     */
    private String date;
    /**
     * Not assigned again in this file, so both lists are scrolled to their first item.
     */
    private int postion = 0;
    private ArrayList<FDFrequencyList> finalfrequencylist;
    private ArrayList<FlexibleFDList> flexibleFDLists;
    private ArrayList<NonFlexibleFDList> nonFlexibleFDLists;
    private ArrayList<FlexibleFDFrequencyList> flexibleFDFrequencyLists;
    private ArrayList<NonflexibleFDFrequencyList> nonFDFrequencyLists;
    private Basesalertdialog alertdialogs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shedule_fragment, container, false);
        alertdialogs = new Basesalertdialog(this);
        sharedPref = getActivity().getSharedPreferences("RecurringDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        arraylist = new ArrayList<>();
        monthlist  = new ArrayList<>();
        recycleday = (RecyclerView)view.findViewById(R.id.recycleday);
        Calendar cal = Calendar.getInstance();
        // These formats use the default locale; the month text built below is compared as a string
        // in calenderdate, which formats the current month as "MMM yyyy".
        SimpleDateFormat df = new SimpleDateFormat("dd");
        date = df.format(cal.getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("HH");
        String currenttime = df1.format(cal.getTime());
        recyclemonth = (RecyclerView)view.findViewById(R.id.recyclemonth);
        // From the 25th on, scheduling starts with the next month
        if(Integer.parseInt(date) >= 25 || ((Integer.parseInt(date) == 25) && (Integer.parseInt(currenttime) >= 17))) {
            // The list starts one month ahead and uses full month names, so no entry equals the
            // current month and calenderdate offers all five days for each. E.g. on 27 March the
            // list is April, May, June.
            cal.add(Calendar.MONTH, 1);
            SimpleDateFormat df2 = new SimpleDateFormat("MMMM yyyy");
            String monthnname = df2.format(cal.getTime());
            cal.add(Calendar.MONTH, 1);
            SimpleDateFormat df3 = new SimpleDateFormat("MMMM yyyy");
            String monthnname1 = df3.format(cal.getTime());
            cal.add(Calendar.MONTH, 1);
            SimpleDateFormat df4 = new SimpleDateFormat("MMMM yyyy");
            String monthnname2 = df4.format(cal.getTime());
            Log.e("aaa", String.valueOf(monthnname + monthnname1 + monthnname2));
            monthlist.add(monthnname);
            monthlist.add(monthnname1);
            monthlist.add(monthnname2);
            // Left uncommitted here; the commit inside calenderdate(0), which runs next, writes
            // this pending month together with the day.
            editor.putString("month", monthlist.get(0));

        }else{
            // Before the 25th the list starts with the current month in the same "MMM yyyy" form
            // calenderdate produces, so the first month offers only the days still ahead.
            SimpleDateFormat df5 = new SimpleDateFormat("MMM yyyy");
            String monthname = df5.format(cal.getTime());
            cal.add(Calendar.MONTH, 1);
            SimpleDateFormat df6 = new SimpleDateFormat("MMM yyyy");
            String monthname1 = df6.format(cal.getTime());
            cal.add(Calendar.MONTH, 1);
            SimpleDateFormat df7 = new SimpleDateFormat("MMM yyyy");
            String monthname2 = df7.format(cal.getTime());
            Log.e("aaabbb", String.valueOf(monthname+monthname1+monthname2));
            monthlist.add(monthname);
            monthlist.add(monthname1);
            monthlist.add(monthname2);
            editor.putString("month", monthlist.get(0));
            editor.commit();
            Log.e("errorr", String.valueOf(sharedPref.getString("month", "")));
        }


        // Fills the day list for the first month and commits its first day as the default "day".
        calenderdate(0);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclemonth.setLayoutManager(layoutManager);
        recyclemonth.setClipToPadding(true);
        recyclemonth.setPadding(16, 0, 40, 0);
        ShedulemonthAdapter adapter = new ShedulemonthAdapter(getActivity(), monthlist, new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Any exception, including a ClassCastException when the host is not
                // CreateRdActivity, is only printed, and the steps after the failing one are
                // skipped.
                try {
                    recyclemonth.getLayoutManager().scrollToPosition(position);
                    editor.putString("month", monthlist.get(position));
                    Log.e("month", monthlist.get(position));
                    // This value comes from the previous month's day list, but calenderdate on the
                    // next line overwrites "day" with the new list's first entry and commits.
                    editor.putString("day", arraylist.get(0));
                    editor.commit();
                    // The day list is rebuilt before the activity is notified, so the stored day
                    // belongs to the tapped month.
                    calenderdate(position);
                    ((CreateRdActivity) getActivity()).getthirdfragDetail(true);

                } catch (Exception c) {
                    c.printStackTrace();
                }
            }
        });
        recyclemonth.getLayoutManager().scrollToPosition(postion);
        recyclemonth.setAdapter(adapter);


        return view;
    }

    /**
     * Rebuilds arraylist for monthlist[position] and resets "day" to its first entry. Past days
     * are dropped only when that month's text equals the current month's "MMM yyyy" text.
     */
    private void calenderdate(int position) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df6 = new SimpleDateFormat("MMM yyyy");
        String monthname1 = df6.format(cal.getTime());
        int check = monthname1.compareTo(monthlist.get(position));
        if (check == 0) {
            arraylist.clear();
                // Walks from today to 25 keeping multiples of 5. E.g. on the 12th this gives 15,
                // 20, 25, and on the 15th it gives 15, 20, 25 before 17:00 but 20, 25 after. This
                // branch runs only when date is below 25, so 25 is always added and get(0) has an
                // element.
                for (int i = Integer.parseInt(date); i <= 25; i++) {
                    if (i % 5 == 0) {
                        SimpleDateFormat df1 = new SimpleDateFormat("HH");
                        String currenttime = df1.format(cal.getTime());
                        // Today is only offered before 17:00
                        if (Integer.parseInt(date) == i) {
                            if (Integer.parseInt(currenttime) < 17) {
                                arraylist.add(String.valueOf(i));
                                // "day" is rewritten on every add, but always with element 0, so
                                // the earliest offered day becomes the default.
                                editor.putString("day", arraylist.get(0));
                                editor.commit();
                            }
                        } else {
                            arraylist.add(String.valueOf(i));
                            editor.putString("day", arraylist.get(0));
                            editor.commit();
                        }

                    }
                }

        } else {
            // Any month other than the current one offers all five days.
            arraylist.clear();
            arraylist.add(String.valueOf(5));
            arraylist.add(String.valueOf(10));
            arraylist.add(String.valueOf(15));
            arraylist.add(String.valueOf(20));
            arraylist.add(String.valueOf(25));
            editor.putString("day", arraylist.get(0));
            editor.commit();
        }

        // A new layout manager and adapter are created on every call and replace the previous day
        // list.
        final LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycleday.setLayoutManager(layoutManager1);
        recycleday.setClipToPadding(true);
        recycleday.setPadding(16, 0, 40, 0);
        SheduleDayAdapter adapterdate = new SheduleDayAdapter(getActivity(), arraylist, new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                try {

                    recycleday.getLayoutManager().scrollToPosition(position);
                    // Only "day" changes here; the stored month stays as last chosen.
                    editor.putString("day", arraylist.get(position));
                    Log.e("day", arraylist.get(position));
                    editor.commit();
                    ((CreateRdActivity) getActivity()).getthirdfragDetail(true);
                } catch (Exception c) {
                    c.printStackTrace();
                }
            }
        });
        recycleday.getLayoutManager().scrollToPosition(postion);
        recycleday.setAdapter(adapterdate);
    }
    /**
     * Dialog results are not used by this fragment.
     */
    @Override
    public void callback(String value) {

    }
}
