/*
 * Shows the fixed-deposit tenures passed in the fragment arguments as a horizontal list, and
 * records the user's choice in the "FixedDeposit" shared preferences. onCreateView turns the
 * flexible and non-flexible argument lists into TenureList rows. The saved "flexible" flag decides
 * which set getAdapterList binds. The switch listener and the adapter's click listener follow much
 * the same path: store Position and Tenure, pick a matching frequency entry to store Frequency,
 * Interest, id and frequencyDescription, recompute FdmaturityAmount from FdAmount, and notify
 * CreateFdActivity through getsecondfragDetail(true). The preferences are the shared state, and
 * later steps read back values that earlier steps committed.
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
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.CreateFdActivity;
import com.example.shirs.coop.Adapter.FdTenureAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FlexibleFDFrequencyList;
import com.example.shirs.coop.Model.FlexibleFDList;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.NonFlexibleFDList;
import com.example.shirs.coop.Model.NonflexibleFDFrequencyList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.TenureList;
import com.example.shirs.coop.R;

import java.text.DecimalFormat;
import java.util.ArrayList;


/**
 * Implements ShowListenerResponse so that this fragment can be handed to the Basesalertdialog
 * built in onCreateView.
 */
public class TenureFdFRagment extends Fragment implements ShowListenerResponse {

    /**
     * Rows built from flexibleFDLists, one per entry and in the same order, so a row index is also
     * an index into flexibleFDLists.
     */
    private ArrayList<TenureList> arrayList;
    /**
     * Rows built from nonFlexibleFDLists in the same one-to-one order as arrayList.
     */
    private ArrayList<TenureList> arrayList1;
    /**
     * Held per instance of this fragment and set by its onCreateView.
     */
    private RecyclerView recycleview;
    private Switch switchbtn;
    /**
     * Flexible tenures read from the "flexible" argument; each entry carries its own frequency
     * entries, reached through getArraylist().
     */
    private ArrayList<FlexibleFDList> flexibleFDLists;
    private ArrayList<NonFlexibleFDList> nonFlexibleFDLists;
    private FdTenureAdapter fdTenureAdapter;
    private TextView switchtypeTv, maximumtenures;
    private FloatingActionButton second_button;
    private SharedPreferences sharedPref;
    private Basesalertdialog alertdialogs;
    /**
     * Frequency entries copied when a flexible tenure is selected; nothing in this class clears
     * it, so each selection appends and only the last element is read.
     */
    private ArrayList<FlexibleFDFrequencyList> flexibleFDFrequencyLists;
    private ArrayList<NonflexibleFDFrequencyList> nonFDFrequencyLists;
    /**
     * Gets a copy of the active rows in onCreateView and is emptied when the switch finds no
     * tenures; inside getAdapterList a parameter of the same name hides this field.
     */
    private ArrayList<TenureList> finalarrayList;
    /**
     * Each group of writes ends in commit(), which writes synchronously, so the getString and
     * getBoolean calls that follow see the new values.
     */
    private SharedPreferences.Editor editor;

    public TenureFdFRagment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tenure_fragment, container, false);

        // Keys that are read here but never written here (FdAmount, FlexibleMaxInterest,
        // NonFlexibleMaxInterest) must already be present in this preferences file.
        sharedPref = getActivity().getSharedPreferences("FixedDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        alertdialogs = new Basesalertdialog(this);
        switchbtn = (Switch) view.findViewById(R.id.switchbtn);
        flexibleFDLists = new ArrayList<>();
        nonFlexibleFDLists = new ArrayList<>();
        flexibleFDFrequencyLists = new ArrayList<>();
        nonFDFrequencyLists = new ArrayList<>();
        arrayList = new ArrayList<TenureList>();
        arrayList1 = new ArrayList<TenureList>();
        finalarrayList = new ArrayList<>();
        // Null when the fragment has no arguments; the four lists then stay empty and no adapter
        // is bound until the switch is toggled.
        Bundle bundle1 = getArguments();

        second_button = (FloatingActionButton) view.findViewById(R.id.second_button);

        maximumtenures = (TextView) view.findViewById(R.id.maximumtenures);

        switchtypeTv = (TextView) view.findViewById(R.id.switchtype);

        // Called before the listener is attached near the end of this method, so restoring the
        // saved state does not run the selection logic.
        switchbtn.setChecked(sharedPref.getBoolean("flexible", false));

        // Mirrors the boolean "flexible" flag as the string "true" or "false" under IsFlexible.
        editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
        editor.commit();

        recycleview = (RecyclerView) view.findViewById(R.id.recycleview);

        if (bundle1 != null) {


            // Both argument keys must hold ArrayLists of the matching model type for these
            // unchecked casts to hold.
            flexibleFDLists = (ArrayList<FlexibleFDList>) getArguments().getSerializable("flexible");
            nonFlexibleFDLists = (ArrayList<NonFlexibleFDList>) getArguments().getSerializable("nonflexible");

            for (int i = 0; i < flexibleFDLists.size(); i++) {

                // The tenure is stored as text; row i mirrors flexibleFDLists entry i, and the
                // click handler depends on that.
                arrayList.add(new TenureList(String.valueOf(flexibleFDLists.get(i).getTenure()), flexibleFDLists.get(i).getMaximumInterest(), flexibleFDLists.get(i).getTenureDescription()));

            }

            for (int i = 0; i < nonFlexibleFDLists.size(); i++) {

                arrayList1.add(new TenureList(String.valueOf(nonFlexibleFDLists.get(i).getTenure()), nonFlexibleFDLists.get(i).getMaximumInterest(), nonFlexibleFDLists.get(i).getTenureDescription()));

            }


            // Only the set that matches the saved flag is bound here; the other set waits for the
            // switch.
            if (sharedPref.getBoolean("flexible", false)) {
                switchtypeTv.setText("ON");
                finalarrayList.addAll(arrayList);
                // getAdapterList reads the same flag again to pick the max-interest key for the
                // label, so it matches this branch.
                getAdapterList(arrayList);
                editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                editor.commit();
            } else {
                switchtypeTv.setText("OFF");
                finalarrayList.addAll(arrayList1);
                getAdapterList(arrayList1);
                editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                editor.commit();
            }

        }


        // Each toggle selects from scratch: it commits the new flag, selects the last tenure of
        // the chosen set and rebinds the list with that set.
        switchbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Committed first, because the IsFlexible writes and getAdapterList below read the
                // flag back from preferences.
                editor.putBoolean("flexible", isChecked);
                editor.commit();
                if (isChecked) {
                    switchtypeTv.setText("ON");

                    if (flexibleFDLists.size() != 0) {

                        int getposition;
                        // Both branches give the list size, so the switch always selects the last
                        // tenure. For example, with four tenures Position becomes 3. The stored
                        // Position must still parse as an integer for this comparison.
                        if (Integer.parseInt(sharedPref.getString("Position", "")) > arrayList.size() - 1) {
                            getposition = arrayList.size();
                        } else {
                            getposition = arrayList.size();
                        }

                        int position = getposition - 1;

                        editor.putString("Position", String.valueOf(position));
                        editor.putString("Tenure", String.valueOf(arrayList.get(position).getTenure()));
                        editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                        editor.commit();
                        Log.e("ddd", sharedPref.getString("IsFlexible", ""));
                        // Only frequency entries whose getVal() equals this tenure's getI() are
                        // copied; the last element then supplies the stored frequency fields.
                        if (flexibleFDLists.get(position).getArraylist().size() != 0) {
                            for (int j = 0; j < flexibleFDLists.get(position).getArraylist().size(); j++)


                            {
                                if (flexibleFDLists.get(position).getArraylist().get(j).getVal() == flexibleFDLists.get(position).getI()) {
                                    flexibleFDFrequencyLists.add(new FlexibleFDFrequencyList(j, Double.valueOf(flexibleFDLists.get(position).getArraylist().get(j).getInterest()), flexibleFDLists.get(position).getArraylist().get(j).getFrequencyInMonths(), flexibleFDLists.get(position).getArraylist().get(j).getId(), flexibleFDLists.get(position).getArraylist().get(j).getFrequencyDescription(

                                    )));
                                }

                            }
                            // Reads the last element of a list that keeps growing, which is the
                            // most recent match from this selection or an earlier one.
                            editor.putString("Frequency", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getFrequencyInMonths()));
                            editor.putString("Interest", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getInterest()));
                            editor.putString("id", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getId()));
                            editor.putString("frequencyDescription", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getFrequencyDescription()));
                            editor.commit();
                        }

                        getAdapterList(arrayList);

                        Log.e("aa", String.valueOf(arrayList.size()));

                        // Simple interest is FdAmount × Interest/100 × Tenure/12. With FdAmount
                        // 10000, Interest 7.5 and Tenure 12 this gives 10000 × 0.075 × 1 = 750, so
                        // totalamount is 10750.
                        double simpleinterestamount = (Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100) * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12));
                        double totalamount = (Double.parseDouble(sharedPref.getString("FdAmount", "")) + simpleinterestamount);
                        // DecimalFormat("##.00") rounds to two decimals before the value is parsed
                        // back to a double.
                        double maturityamount = Double.valueOf(new DecimalFormat("##.00").format(totalamount));
                        // "%2f" sets a width of 2, not a precision, so it prints six decimals
                        // (10750.000000); dropping the last four characters leaves 10750.00.
                        editor.putString("FdmaturityAmount", String.format("%2f", maturityamount).substring(0, String.format("%2f", maturityamount).length() - 4));
                        editor.commit();

                        // Rewrites the label that getAdapterList just set, using the flexible
                        // max-interest key.
                        maximumtenures.setText("(" + arrayList.size() + " tenures," + "up to " + sharedPref.getString("FlexibleMaxInterest", "") + "% p.a)");
                        ((CreateFdActivity) getActivity()).getsecondfragDetail(true);
                    } else {

                        // With no flexible tenures an empty list is bound and the label shows 0
                        // tenures; Position, Tenure and the frequency keys keep their earlier
                        // values.
                        arrayList.clear();
                        finalarrayList.clear();
                        getAdapterList(arrayList);

                    }

                } else {
                    switchtypeTv.setText("OFF");

                    if (nonFlexibleFDLists.size() != 0) {
                        int getposition;
                        // Same rule as the flexible branch: the last non-flexible tenure is always
                        // selected.
                        if (Integer.parseInt(sharedPref.getString("Position", "")) > arrayList1.size() - 1) {
                            getposition = arrayList1.size();
                        } else {
                            getposition = arrayList1.size();
                        }

                        int position = getposition - 1;

                        editor.putString("Position", String.valueOf(position));
                        editor.putString("Tenure", String.valueOf(arrayList1.get(position).getTenure()));
                        // flexible was committed just above, so the true default here never
                        // applies.
                        editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", true)));
                        editor.commit();

                        if (nonFlexibleFDLists.get(position).getArraylist().size() != 0) {
                            for (int k = 0; k < nonFlexibleFDLists.get(position).getArraylist().size(); k++)
                            {
                                Log.e("size", String.valueOf(nonFlexibleFDLists.get(position).getArraylist().get(k).getVal()));
                                if (nonFlexibleFDLists.get(position).getArraylist().get(k).getVal() == nonFlexibleFDLists.get(position).getI()) {
                                    nonFDFrequencyLists.add(new NonflexibleFDFrequencyList(k, Double.valueOf(nonFlexibleFDLists.get(position).getArraylist().get(k).getInterest()), nonFlexibleFDLists.get(position).getArraylist().get(k).getFrequencyInMonths(), nonFlexibleFDLists.get(position).getArraylist().get(k).getId(), nonFlexibleFDLists.get(position).getArraylist().get(k).getFrequencyDescription()));
                                }
                            }
                            // As in the flexible branch, the last element of a list that is never
                            // cleared supplies these four values.
                            editor.putString("Frequency", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getFrequencyInMonths()));
                            editor.putString("Interest", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getInterest()));
                            editor.putString("id", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getId()));
                            editor.putString("frequencyDescription", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getFrequencyDescription()));
                            editor.commit();
                        }

                        getAdapterList(arrayList1);

                        Log.e("aa", String.valueOf(arrayList1.size()));

                        // Same maturity calculation as the flexible branch, using the Interest and
                        // Tenure just committed.
                        double simpleinterestamount = (Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100) * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12));
                        double totalamount = (Double.parseDouble(sharedPref.getString("FdAmount", "")) + simpleinterestamount);
                        double maturityamount = Double.valueOf(new DecimalFormat("##.00").format(totalamount));
                        editor.putString("FdmaturityAmount", String.format("%2f", maturityamount).substring(0, String.format("%2f", maturityamount).length() - 4));
                        editor.commit();

                        maximumtenures.setText("(" + arrayList1.size() + " tenures," + "up to " + sharedPref.getString("NonFlexibleMaxInterest", "") + "% p.a)");
                        ((CreateFdActivity) getActivity()).getsecondfragDetail(true);
                    } else {
                        // Same empty case as the flexible branch: an empty list is bound and the
                        // stored selection is left as it was.
                        arrayList1.clear();
                        finalarrayList.clear();
                        getAdapterList(arrayList1);
                    }
                }


            }
        });

        return view;
    }


    /**
     * Binds the given rows to a horizontal list, sets the tenure-count label and installs the
     * click handler that stores a tapped tenure. The label picks FlexibleMaxInterest or
     * NonFlexibleMaxInterest from the saved flag, so callers must commit that flag first. Any
     * exception in the body is caught and ignored, which leaves whatever adapter was set before.
     */
    private void getAdapterList(final ArrayList<TenureList> finalarrayList) {
        try {

            if (sharedPref.getBoolean("flexible", false)) {
                maximumtenures.setText("(" + finalarrayList.size() + " tenures," + "up to " + sharedPref.getString("FlexibleMaxInterest", "") + "% p.a)");
            } else {
                maximumtenures.setText("(" + finalarrayList.size() + " tenures," + "up to " + sharedPref.getString("NonFlexibleMaxInterest", "") + "% p.a)");
            }


            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycleview.setLayoutManager(layoutManager);
            recycleview.setClipToPadding(true);
            // setPadding takes raw pixels, and setClipToPadding(true) keeps items from drawing
            // into that padding.
            recycleview.setPadding(16, 0, 40, 0);
            fdTenureAdapter = new FdTenureAdapter(getActivity(), finalarrayList, new ItemClickListener() {
                @Override
                public void onClick(View view, int poistion, boolean isLongpressed) {
                    // poistion indexes the rows passed to this method and, by the same index,
                    // flexibleFDLists or nonFlexibleFDLists; this holds because the rows were
                    // built in that order.
                    recycleview.getLayoutManager().scrollToPosition(poistion);
                    editor.putString("Position", String.valueOf(poistion));
                    editor.putString("Tenure", String.valueOf(finalarrayList.get(poistion).getTenure()));
                    editor.putString("IsFlexible", String.valueOf(sharedPref.getBoolean("flexible", false)));
                    editor.commit();
                    if (sharedPref.getBoolean("flexible", false)) {

                        // A tenure with no frequency entries skips these writes, so Frequency,
                        // Interest, id and frequencyDescription keep the values of an earlier
                        // selection.
                        if (flexibleFDLists.get(poistion).getArraylist().size() != 0) {

                            for (int j = 0; j < flexibleFDLists.get(poistion).getArraylist().size(); j++)


                            {
                                Log.e("size", String.valueOf(flexibleFDLists.get(poistion).getArraylist().get(j).getVal()));
                                // The same getVal() == getI() filter as in the switch listener
                                // picks the frequency entries to copy.
                                if (flexibleFDLists.get(poistion).getArraylist().get(j).getVal() == flexibleFDLists.get(poistion).getI()) {
                                    flexibleFDFrequencyLists.add(new FlexibleFDFrequencyList(j, Double.valueOf(flexibleFDLists.get(poistion).getArraylist().get(j).getInterest()), flexibleFDLists.get(poistion).getArraylist().get(j).getFrequencyInMonths(), flexibleFDLists.get(poistion).getArraylist().get(j).getId(), flexibleFDLists.get(poistion).getArraylist().get(j).getFrequencyDescription()));
                                }

                            }
                            editor.putString("Frequency", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getFrequencyInMonths()));
                            editor.putString("Interest", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getInterest()));
                            editor.putString("id", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getId()));
                            editor.putString("frequencyDescription", String.valueOf(flexibleFDFrequencyLists.get(flexibleFDFrequencyLists.size() - 1).getFrequencyDescription()));
                            editor.commit();

                            maximumtenures.setText("(" + finalarrayList.size() + " tenures," + "up to " + sharedPref.getString("FlexibleMaxInterest", "") + "% p.a)");

                            ((CreateFdActivity) getActivity()).getsecondfragDetail(true);
                        }

                    } else {

                        // The non-flexible tap does not reset the label, which already shows the
                        // count for this set.
                        if (nonFlexibleFDLists.get(poistion).getArraylist().size() != 0) {
                            for (int k = 0; k < nonFlexibleFDLists.get(poistion).getArraylist().size(); k++)
                            {
                                Log.e("size", String.valueOf(nonFlexibleFDLists.get(poistion).getArraylist().get(k).getVal()));
                                if (nonFlexibleFDLists.get(poistion).getArraylist().get(k).getVal() == nonFlexibleFDLists.get(poistion).getI()) {
                                    nonFDFrequencyLists.add(new NonflexibleFDFrequencyList(k, Double.valueOf(nonFlexibleFDLists.get(poistion).getArraylist().get(k).getInterest()), nonFlexibleFDLists.get(poistion).getArraylist().get(k).getFrequencyInMonths(), nonFlexibleFDLists.get(poistion).getArraylist().get(k).getId(), nonFlexibleFDLists.get(poistion).getArraylist().get(k).getFrequencyDescription()));
                                }
                            }
                            editor.putString("Frequency", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getFrequencyInMonths()));
                            editor.putString("Interest", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getInterest()));
                            editor.putString("id", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getId()));
                            editor.putString("frequencyDescription", String.valueOf(nonFDFrequencyLists.get(nonFDFrequencyLists.size() - 1).getFrequencyDescription()));
                            editor.commit();
                        }

                    }

                    // Runs for both kinds of tenure. For example, Tenure 6, FdAmount 20000 and
                    // Interest 6 give 20000 × 0.06 × 0.5 = 600, stored as 20600.00.
                    double simpleinterestamount = (Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100) * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12));
                    double totalamount = (Double.parseDouble(sharedPref.getString("FdAmount", "")) + simpleinterestamount);
                    double maturityamount = Double.valueOf(new DecimalFormat("##.00").format(totalamount));
                    editor.putString("FdmaturityAmount", String.format("%2f", maturityamount).substring(0, String.format("%2f", maturityamount).length() - 4));
                    editor.commit();

                    ((CreateFdActivity) getActivity()).getsecondfragDetail(true);


                }


            });

            // Scrolls to the stored Position, which must parse as an integer; otherwise the
            // exception is caught and setAdapter below is skipped.
            recycleview.getLayoutManager().scrollToPosition(Integer.parseInt(sharedPref.getString("Position", "")));

            recycleview.setAdapter(fdTenureAdapter);
        } catch (Exception e) {


        }


    }

    /**
     * Empty body: any response delivered through ShowListenerResponse is ignored.
     */
    @Override
    public void callback(String string) {

    }
}
