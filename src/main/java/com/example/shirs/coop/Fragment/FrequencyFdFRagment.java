/*
 * Builds a two-column grid of interest-frequency options for a fixed deposit. A tap stores the
 * chosen option and a simple-interest maturity amount in the "FixedDeposit" preferences. The FD
 * lists come from the fragment arguments: the "flexible" preference picks which list is used, and
 * the "Position" preference picks the entry within it. After storing, it tells CreateFdActivity to
 * move on through getthirdfragDetail(true). The "Position" and "Tenure" preferences must hold
 * integer strings before the view is created.
 */
package com.example.shirs.coop.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.shirs.coop.ActivityPackage.CreateFdActivity;
import com.example.shirs.coop.Adapter.FdFrequencyAdapter;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.FDFrequencyList;
import com.example.shirs.coop.Model.FlexibleFDFrequencyList;
import com.example.shirs.coop.Model.FlexibleFDList;
import com.example.shirs.coop.Model.ItemClickListener;
import com.example.shirs.coop.Model.NonFlexibleFDList;
import com.example.shirs.coop.Model.NonflexibleFDFrequencyList;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FrequencyFdFRagment extends Fragment implements ShowListenerResponse {

    private ArrayList<FlexibleFDList> flexibleFDLists;
    private ArrayList<NonFlexibleFDList> nonFlexibleFDLists;
    private ArrayList<FlexibleFDFrequencyList> flexibleFDFrequencyLists;
    private ArrayList<NonflexibleFDFrequencyList> nonFDFrequencyLists;
    /**
     * Index into whichever FD list is selected, read from the "Position" preference.
     */
    private int postion;
    /**
     * Rows the grid shows; the click handler's adapter position indexes straight into this list.
     */
    private ArrayList<FDFrequencyList> finalfrequencylist;
    private Basesalertdialog alertdialogs;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPref;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.frequency_fragment, container, false);

        alertdialogs = new Basesalertdialog(this);

        // The click handler reads back through sharedPref the same values it writes through this
        // editor.
        sharedPref = getActivity().getSharedPreferences("FixedDeposit", Context.MODE_PRIVATE);
        editor = sharedPref.edit();


        flexibleFDLists = new ArrayList<>();
        nonFlexibleFDLists = new ArrayList<>();

        flexibleFDFrequencyLists = new ArrayList<>();
        nonFDFrequencyLists = new ArrayList<>();


        finalfrequencylist = new ArrayList<>();


        final Bundle bundle = getArguments();
        RecyclerView recyclerCalenderView=views.findViewById(R.id.gridview);


        // Integer.parseInt throws NumberFormatException on the empty default, so a missing or
        // non-numeric "Position" stops view creation. It is parsed even when there are no
        // arguments.
        postion = Integer.parseInt(sharedPref.getString("Position",""));
        if (bundle != null) {

            // The argument lists replace the empty ones created above. Both keys are expected,
            // because the branch chosen below calls size() on its list.
            flexibleFDLists = (ArrayList<FlexibleFDList>) getArguments().getSerializable("flexible");
            nonFlexibleFDLists = (ArrayList<NonFlexibleFDList>) getArguments().getSerializable("nonflexible");

            boolean typeOfFD = (sharedPref.getBoolean("flexible", false));

            // True selects the flexible list; false or a missing key selects the non-flexible
            // list.
            if (typeOfFD) {

                if (flexibleFDLists.size() != 0) {

                    for (int i = 0; i < flexibleFDLists.get(0).getArraylist().size(); i++) {

                        // Only frequency rows whose getVal() equals the selected FD's getI() are
                        // kept. The counter i is stored as the row's first field, so it keeps its
                        // index in the unfiltered list. Example: if the rows have vals 5, 7, 5, 9
                        // and getI() is 5, rows 0 and 2 become grid positions 0 and 1.
                        if (flexibleFDLists.get(postion).getArraylist().get(i).getVal() == flexibleFDLists.get(postion).getI()) {


                            finalfrequencylist.add(new FDFrequencyList(i, Double.valueOf(flexibleFDLists.get(postion).getArraylist().get(i).getInterest()), flexibleFDLists.get(postion).getArraylist().get(i).getFrequencyInMonths(),flexibleFDLists.get(postion).getArraylist().get(i).getId(),flexibleFDLists.get(postion).getArraylist().get(i).getFrequencyDescription()));
                        }
                    }
                }
            } else {

                if (nonFlexibleFDLists.size() != 0) {

                    for (int i = 0; i < nonFlexibleFDLists.get(0).getArraylist().size(); i++) {


                        // Same filter as the flexible branch, applied to the non-flexible list.
                        if (nonFlexibleFDLists.get(postion).getArraylist().get(i).getVal() == nonFlexibleFDLists.get(postion).getI()) {

                            finalfrequencylist.add(new FDFrequencyList(i, Double.valueOf(nonFlexibleFDLists.get(postion).getArraylist().get(i).getInterest()),nonFlexibleFDLists.get(postion).getArraylist().get(i).getFrequencyInMonths(),nonFlexibleFDLists.get(postion).getArraylist().get(i).getId(),nonFlexibleFDLists.get(postion).getArraylist().get(i).getFrequencyDescription()));
                        }
                    }
                }
            }


            recyclerCalenderView.setLayoutManager(new GridLayoutManager(getContext(),2));
            // Tenure is parsed as an int for the adapter here, while the click handler reads it
            // again as a double number of months.
            recyclerCalenderView.setAdapter(new FdFrequencyAdapter(getActivity(), Integer.parseInt(sharedPref.getString("Tenure", "")), finalfrequencylist, new ItemClickListener() {
                @Override
                public void onClick(View view, int i, boolean isLongClick) {

                    try {

                        // i is the grid position, so it indexes finalfrequencylist, not the
                        // unfiltered row list.
                        editor.putString("Frequency", String.valueOf(finalfrequencylist.get(i).getFrequencyInMonths()));
                        editor.putString("Interest", String.valueOf(finalfrequencylist.get(i).getInterest()));
                        editor.putString("id", String.valueOf(finalfrequencylist.get(i).getId()));
                        editor.putString("frequencyDescription", String.valueOf(finalfrequencylist.get(i).getFrequencyDescription()));
                        // commit() writes synchronously, so the reads just below already see the
                        // chosen interest.
                        editor.commit();


                        // Simple interest: amount * rate * tenure in years
                        double rateofcip = Double.parseDouble(sharedPref.getString("FdAmount","")) * (Double.parseDouble(sharedPref.getString("Interest",""))/100 ) * (Double.parseDouble(sharedPref.getString("Tenure","")) /12   );


                        // Example: FdAmount 10000, Interest 7.5 and Tenure 6 give 10000 × 0.075 ×
                        // 0.5 = 375, so the sum is 10375.0.
                        double sumofInterest=Double.parseDouble(sharedPref.getString("FdAmount",""))+(rateofcip);
                        // DecimalFormat "##.00" rounds to two decimals (HALF_EVEN by default),
                        // e.g. 10375.456 becomes "10375.46", which is parsed back to a double.
                        sumofInterest=Double.valueOf(new DecimalFormat("##.00").format(sumofInterest));

                        // "%2f" means width 2 with the default six decimals, so 10375.46 becomes
                        // "10375.460000"; dropping the last four characters leaves "10375.46".
                        editor.putString("FdmaturityAmount", String.format("%2f",Double.valueOf(sumofInterest)).substring(0,String.format("%2f",Double.valueOf(sumofInterest)).length()-4));
                        editor.commit();

                            ((CreateFdActivity)getActivity()).getthirdfragDetail(true);

                    } catch (Exception e) {

                        // Any parse or cast failure ends up here and is only printed. The
                        // selection keys committed above stay written, and the activity is not
                        // advanced.
                        e.printStackTrace();

                    }
                }
            }));

        }


        return views;
    }

    /**
     * This fragment is passed to Basesalertdialog as its ShowListenerResponse; every code that
     * arrives here is ignored.
     */
    @Override
    public void callback(String val) {
    }
}
