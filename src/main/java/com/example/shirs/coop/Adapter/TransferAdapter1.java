/*
 * Supplies StateList entries to an AdapterView. For each position it inflates a bottom_sheet_item
 * row that shows a state and its description, and fades the row when the entry's flag is false.
 * Rows are built anew on every getView call, so nothing carries over between positions.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class TransferAdapter1 extends BaseAdapter {
    private List<StateList> mItems;
    Context context;
    LayoutInflater inflter;

    public TransferAdapter1(ArrayList<StateList> items, Context context) {
        mItems = items;
        this.context = context;
        inflter = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return mItems.size();
    }


    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is ignored and the layout is inflated with no parent, so each call
        // returns a fresh view with the layout's default visibilities.
        view = inflter.inflate(R.layout.bottom_sheet_item, null);
        TextView textView2 = (TextView) view.findViewById(R.id.state);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.rl_car);
        TextView textViewdescription = (TextView) view.findViewById(R.id.stateDescrition);

        // getB false sets the row container to 30% opacity; true restores full opacity.
        if (!mItems.get(i).getB()) {
            // Dim entries that are not available
            linearLayout.setAlpha(0.3f);
        } else {
            linearLayout.setAlpha(1);
        }
        // The label and description are shown only when non-empty; otherwise they keep the
        // visibility set in the layout.
        if (!mItems.get(i).getState().isEmpty()) {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(mItems.get(i).getState());
        }
        if (!mItems.get(i).getStatedecription().isEmpty()) {
            textViewdescription.setVisibility(View.VISIBLE);

            textViewdescription.setText(mItems.get(i).getStatedecription());
        }

        return view;
    }
}
