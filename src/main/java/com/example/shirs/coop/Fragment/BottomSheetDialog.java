/*
 * Shows a bottom sheet with a two-row list, Pdf and Excel, backed by PrepaidStateListAdapter, and
 * records the tapped row's text as the selected statement type.
 */
package com.example.shirs.coop.Fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.shirs.coop.Adapter.PrepaidStateListAdapter;
import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.R;

import java.util.ArrayList;

public class BottomSheetDialog extends BottomSheetDialogFragment {


    private ListView recyclerView_statement;

    /**
     * Set only by a row tap and stays null until the user picks one.
     */
    private String selected_statement_type;
    private PrepaidStateListAdapter mAdapter_prepaid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bottom_sheet_layout1, container, false);

         ArrayList<Prepaid_States> items = new ArrayList<>();
         recyclerView_statement = (ListView) view.findViewById(R.id.recyclerView);
        items.add(new Prepaid_States("Pdf"));
        items.add(new Prepaid_States("Excel"));
        mAdapter_prepaid = new PrepaidStateListAdapter(items, getActivity());
        recyclerView_statement.setAdapter(mAdapter_prepaid);

        recyclerView_statement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so row 0 gives
                // "Pdf" and row 1 gives "Excel".
                selected_statement_type=items.get(position).getState();
            }
        });


        return view;
    }
}
