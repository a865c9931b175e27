/*
 * Shows recurring-deposit tenure options in a horizontal list. It keeps the chosen tenure, rate
 * and computed maturity amount in the "RecurringDeposit" shared preferences. onCreateView turns
 * the flexible and non-flexible plan lists from the fragment arguments into display rows, then
 * shows one set according to the stored "flexible" flag. The switch flips that flag and shows the
 * other set. Both the switch listener and a row click store the selected plan's tenure, interest,
 * id and frequency, then compute maturity with compounding or simple interest depending on the
 * "isCompounding" flag. After each update the host, which must be a CreateRdActivity, is called
 * through getsecondfragDetail(true).
 */
package com.example.shirs.coop.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.CreateRdActivity;
import com.example.shirs.coop.Adapter.RdTenureAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FlexbileRdlist;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.NonFlexbileRdlist;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.TenureList;
import com.example.shirs.coop.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ShowListenerResponse only with an empty callback; all work happens in view setup and
 * in the switch and row-click listeners.
 */
public class TenureRdFRagment extends Fragment implements ShowListenerResponse {
    private FloatingActionButton second_button;
    private TextView maximumtenures;
    private SharedPreferences sharedPref;
    private RdTenureAdapter rdTenureadapter;
    private Basesalertdialog alertdialogs;
    private ArrayList<FlexbileRdlist> flexibleRDLists;
    /**
     * Held per instance; each onCreateView replaces it with the new view's list.
     */
    private RecyclerView recycleview;
    /**
     * Display rows built from the flexible plans, one per plan in the same order, so a row index
     * also indexes flexibleRDLists.
     */
    private ArrayList<TenureList> arrayList;
    /**
     * Display rows built from the non-flexible plans in source order, so a row index also indexes
     * nonFlexibleRDLists.
     */
    private ArrayList<TenureList> arrayList1;
    /**
     * Receives a copy of the rows shown at creation and is cleared when the switch selects an
     * empty plan list.
     */
    private ArrayList<TenureList> finalarrayList;
    private ArrayList<NonFlexbileRdlist> nonFlexibleRDLists;
    private Switch switchbtn;
    private SharedPreferences.Editor editor;
    private TextView switchtypeTv;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tenurerd_fragment, container, false);
        // One editor is used for all writes, and each write path commits before later code reads
        // the same keys back, e.g. Interest and Tenure feed the maturity calculation right after
        // being stored.
        sharedPref = getActivity().getSharedPreferences("RecurringDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        alertdialogs=new Basesalertdialog(this);
        switchbtn = view.findViewById(R.id.switchbtn);
        // Lists start empty so the switch listener's size checks work even when no arguments were
        // passed.
        flexibleRDLists = new ArrayList<>();
        nonFlexibleRDLists = new ArrayList<>();
        arrayList = new ArrayList<>();
        arrayList1 = new ArrayList<>();
        finalarrayList = new ArrayList<>();
        Bundle bundle = this.getArguments();


        second_button = view.findViewById(R.id.second_button);
        maximumtenures = view.findViewById(R.id.maximumtenures);
        switchtypeTv=view.findViewById(R.id.switchtype);
        // Restored before the listener is attached, so this initial setChecked does not fire the
        // listener and overwrite the stored selection.
        switchbtn.setChecked(sharedPref.getBoolean("flexible", false));
        recycleview = view.findViewById(R.id.recycleview);
        // Without arguments no rows are built and no adapter is attached until the switch is
        // toggled.
        if (bundle != null) {
            // When arguments exist, both keys must be present, because the loops below call size()
            // on the results.
            flexibleRDLists = (ArrayList<FlexbileRdlist>) getArguments().getSerializable("flexible");
            nonFlexibleRDLists = (ArrayList<NonFlexbileRdlist>) getArguments().getSerializable("nonflexible");
            // Tenure and interest become strings here; TenureList rows carry only display text
            // plus the frequency description.
            for (int i = 0; i < flexibleRDLists.size(); i++) {
                arrayList.add(new TenureList(String.valueOf(flexibleRDLists.get(i).getTenure()), String.valueOf(flexibleRDLists.get(i).getInterest()),flexibleRDLists.get(i).getFrequencyDescription()));
            }
            for (int i = 0; i < nonFlexibleRDLists.size(); i++) {
                arrayList1.add(new TenureList(String.valueOf(nonFlexibleRDLists.get(i).getTenure()), String.valueOf(nonFlexibleRDLists.get(i).getInterest()),nonFlexibleRDLists.get(i).getFrequencyDescription()));
            }

            // The stored flag picks which set is shown first, matching the switch state restored
            // above.
            if (sharedPref.getBoolean("flexible", false)) {
                switchtypeTv.setText("ON");
                finalarrayList.addAll(arrayList);
                getAdapterList(arrayList);

            } else {
                switchtypeTv.setText("OFF");
                finalarrayList.addAll(arrayList1);
                getAdapterList(arrayList1);
            }


        }
        switchbtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Committed first because IsFlexible below and getAdapterList's branches read the flag
            // back from preferences.
            editor.putBoolean("flexible", isChecked);
            editor.commit();
            if (isChecked) {
                switchtypeTv.setText("ON");
                if(flexibleRDLists.size()!=0) {
                    int position;
                    // Requires "Position" to hold an integer. Both branches assign the list size,
                    // so after the decrement the selection moves to the last row: with 4 flexible
                    // rows, position becomes 3.
                    if (Integer.parseInt(sharedPref.getString("Position", "")) > arrayList.size() - 1)
                        position = arrayList.size();
                    else {
                        position = arrayList.size();

                    }
                    position = position - 1;
                    editor.putString("Position", String.valueOf(position));
                    // Tenure comes from the display row at that index; Interest, id and frequency
                    // come from the last source plan, which is the same plan because rows were
                    // built in source order.
                    editor.putString("Tenure", String.valueOf(arrayList.get(position).getTenure()));
                    editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                    editor.commit();
                    if (flexibleRDLists.size() != 0) {
                        editor.putString("Interest", String.valueOf(flexibleRDLists.get(flexibleRDLists.size() - 1).getInterest()));
                        editor.putString("id", String.valueOf(flexibleRDLists.get(flexibleRDLists.size() - 1).getId()));
                        editor.putString("frequencyDescription", String.valueOf(flexibleRDLists.get(flexibleRDLists.size()-1).getFrequencyDescription()));
                        editor.commit();
                    }
                    // Rebuilds the adapter for the flexible rows and scrolls to the Position just
                    // stored.
                    getAdapterList(arrayList);
                    double maturityAmount;
                    if (sharedPref.getBoolean("isCompounding", false)) {
                        // Reads back the Interest and Tenure just committed, plus "RdAmount",
                        // which must already hold a number.
                        maturityAmount = RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble(sharedPref.getString("RdAmount", "")), Double.parseDouble(sharedPref.getString("Tenure", "")));
                    } else {
                        maturityAmount = simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble(sharedPref.getString("RdAmount", "")), Double.parseDouble(sharedPref.getString("Tenure", "")));
                    }
                    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                    df.applyPattern("#.00");
                    // Rounds to two decimals through a Locale.US format so the decimal point
                    // parses back as a double.
                    double value = Double.valueOf(df.format(maturityAmount));
                    // "%2f" prints six decimals, so cutting the last four leaves two: 203.01
                    // prints as "203.010000" and is stored as "203.01"; 306.0 is stored as
                    // "306.00".
                    editor.putString("RdmaturityAmount", String.format("%2f", value).substring(0, String.format("%2f", value).length() - 4));
                    editor.commit();
                    // Overwrites the summary getAdapterList just set, with a leading space before
                    // the parenthesis.
                    maximumtenures.setText(" (" + arrayList.size() + " tenures,up to " + sharedPref.getString("FlexibleMaxInterest", "") + "% p.a)");
                    ((CreateRdActivity) getActivity()).getsecondfragDetail(true);
                }else{
                    // With no flexible plans, the rows are emptied and an empty adapter is shown;
                    // preferences keep the previous selection.
                    arrayList.clear();
                    finalarrayList.clear();
                    getAdapterList(arrayList);
                }
            } else {
                switchtypeTv.setText("OFF");
                // Same steps as the flexible branch, using the non-flexible rows, plans and the
                // NonFlexibleMaxInterest key.
                if(nonFlexibleRDLists.size()!=0) {
                    int position;
                    if (Integer.parseInt(sharedPref.getString("Position", "")) > arrayList1.size() - 1)
                        position = arrayList1.size();
                    else {
                        position = arrayList1.size();

                    }
                    position = position - 1;
                    editor.putString("Position", String.valueOf(position));
                    editor.putString("Tenure", String.valueOf(arrayList1.get(position).getTenure()));
                    editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                    editor.commit();
                    if (nonFlexibleRDLists.size() != 0) {
                        editor.putString("Interest", String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size() - 1).getInterest()));
                        editor.putString("id", String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size() - 1).getId()));
                        editor.putString("frequencyDescription", String.valueOf(nonFlexibleRDLists.get(nonFlexibleRDLists.size()-1).getFrequencyDescription()));
                        editor.commit();
                    }
                    getAdapterList(arrayList1);
                    Log.e("aa", String.valueOf(arrayList1.size()));
                    double maturityAmount;
                    if (sharedPref.getBoolean("isCompounding", false)) {
                        maturityAmount = RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble(sharedPref.getString("RdAmount", "")), Double.parseDouble(sharedPref.getString("Tenure", "")));
                    } else {
                        maturityAmount = simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble(sharedPref.getString("RdAmount", "")), Double.parseDouble(sharedPref.getString("Tenure", "")));
                    }
                    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                    df.applyPattern("#.00");
                    double value = Double.valueOf(df.format(maturityAmount));
                    editor.putString("RdmaturityAmount", String.format("%2f", value).substring(0, String.format("%2f", value).length() - 4));
                    editor.commit();
                    maximumtenures.setText(" (" + arrayList1.size() + " tenures,up to " + sharedPref.getString("NonFlexibleMaxInterest", "") + "% p.a)");
                    ((CreateRdActivity) getActivity()).getsecondfragDetail(true);
                }else{
                    arrayList1.clear();
                    finalarrayList.clear();
                    getAdapterList(arrayList1);
                }
            }
        });
        return view;
    }


    /**
     * Rebuilds the horizontal list for the given rows, which shadow the field of the same name,
     * and sets the summary from whichever max-interest key matches the stored flag.
     */
    private void getAdapterList(ArrayList<TenureList> arrayList) {
        try {

            if (sharedPref.getBoolean("flexible", false)) {
                maximumtenures.setText("(" + arrayList.size() + " tenures,up to " + sharedPref.getString("FlexibleMaxInterest", "") + "% p.a)");
            } else {
                maximumtenures.setText("(" + arrayList.size() + " tenures,up to " + sharedPref.getString("NonFlexibleMaxInterest", "") + "% p.a)");
            }

            LinearLayoutManager ll = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycleview.setLayoutManager(ll);
            recycleview.setClipToPadding(true);
            // Padding values are in pixels; clipToPadding(true) keeps rows from drawing into the
            // padded area.
            recycleview.setPadding(16, 0, 40, 0);
            rdTenureadapter = new RdTenureAdapter(getActivity(), arrayList, new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean listener) {
                    // A click stores that row as the selection; position indexes both the shown
                    // rows and the matching plan list, relying on the one-to-one build order from
                    // onCreateView.
                    recycleview.getLayoutManager().scrollToPosition(position);

                    editor.putString("Position", String.valueOf(position));
                    editor.putString("Tenure", String.valueOf(arrayList.get(position).getTenure()));
                    editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                    editor.commit();
                    // The stored flag decides which plan list supplies Interest, id and frequency,
                    // so it must agree with the rows this adapter was built from.
                    if (sharedPref.getBoolean("flexible", false)) {
                        editor.putString("Interest", String.valueOf(flexibleRDLists.get(position).getInterest()));
                        editor.putString("id", String.valueOf(flexibleRDLists.get(position).getId()));
                        editor.putString("frequencyDescription", String.valueOf(flexibleRDLists.get(position).getFrequencyDescription()));
                        editor.commit();
                        maximumtenures.setText("(" + arrayList.size() + " tenures,up to " + sharedPref.getString("FlexibleMaxInterest", "") + "% p.a)");
                        ((CreateRdActivity) getActivity()).getsecondfragDetail(true);

                    } else {
                        if(nonFlexibleRDLists.size()!=0) {
                            editor.putString("Interest", String.valueOf(nonFlexibleRDLists.get(position).getInterest()));
                            editor.putString("id", String.valueOf(nonFlexibleRDLists.get(position).getId()));
                            editor.putString("frequencyDescription", String.valueOf(nonFlexibleRDLists.get(position).getFrequencyDescription()));
                            editor.commit();
                        }
                    }
                    double amount;
                    // Same calculation and two-decimal formatting as the switch listener, using
                    // the clicked row's stored values.
                    if (sharedPref.getBoolean("isCompounding", false)) {
                        amount = RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble(sharedPref.getString("RdAmount", "")), Double.parseDouble(sharedPref.getString("Tenure", "")));
                    } else {
                        amount = simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")), Double.parseDouble(sharedPref.getString("RdAmount", "")), Double.parseDouble(sharedPref.getString("Tenure", "")));
                    }
                    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                    df.applyPattern("#.00");
                    double value = Double.valueOf(df.format(amount));
                    editor.putString("RdmaturityAmount", String.format("%2f", value).substring(0, String.format("%2f", value).length() - 4));
                    editor.commit();
                    ((CreateRdActivity) getActivity()).getsecondfragDetail(true);
                }
            });
            // Parses the stored Position and scrolls before attaching the adapter; any exception
            // in this block, including an unparsable Position, is swallowed and leaves the
            // previous adapter in place.
            recycleview.getLayoutManager().scrollToPosition(Integer.parseInt(sharedPref.getString("Position", "")));
            recycleview.setAdapter(rdTenureadapter);
        } catch (Exception e) {

        }
    }

    /**
     * Ignores any response delivered through ShowListenerResponse.
     */
    @Override
    public void callback(String Response) {

    }

    // Maturity amount with monthly compounding: each month the deposit is added, then iRate/12 percent interest.
    public double RDCalculation(double iRate, double p, double n) {
        // Worked example with iRate 12, p 100, n 2: month 1 gives 100 plus 1 interest = 101; month
        // 2 gives 201 plus 2.01 = 203.01. A fractional n counts only whole months up to n, and n
        // of 0 returns 0.
        double rdAmntCompnd = 0, r;
        Log.e("aaaa", String.valueOf(iRate));
        for (double i = 1; i <= n; i++) {
            rdAmntCompnd = rdAmntCompnd + p;
            System.out.println(rdAmntCompnd);
            r = rdAmntCompnd * iRate / 1200;
            System.out.println(r);
            rdAmntCompnd += r;
            System.out.println(rdAmntCompnd);
        }
        return rdAmntCompnd;
    }

    // Maturity amount with simple interest on the running deposit total.
    private double simpleRDCalculation(double iRate, double monthlyDeposit, double tenure) {
        // Month i earns interest on i deposits: for iRate 12, deposit 100 and tenure 3, interest
        // is 1 + 2 + 3 = 6 on a principal of 300, giving 306.
        double principal = monthlyDeposit * tenure;
        double interestTotal = 0;

        for (double i = 1; i <= tenure; i++) {
            interestTotal += monthlyDeposit * i * (iRate / 100) / 12;
            Log.e("interest for month: ", i + "" + interestTotal);
        }
        return principal + interestTotal;
    }
}
