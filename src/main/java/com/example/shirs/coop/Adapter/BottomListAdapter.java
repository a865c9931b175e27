/*
 * Adapts a list of TransactionList entries for an AdapterView, building one row per entry that
 * shows its state, name and number.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Model.TransactionList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class BottomListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    private List<TransactionList> mItems;

    public BottomListAdapter(ArrayList<TransactionList> items, Context ctx) {
        this.mItems = items;
        context = ctx;
        inflter = (LayoutInflater.from(ctx));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        // No item and a fixed id of 0 are returned, so callers must index the list themselves to
        // find the tapped entry.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is ignored. With a
        // null root, the layout's own layout_ parameters are not applied.
        view = inflter.inflate(R.layout.transaction_bottom_sheet_item, null);
        TextView state = (TextView) view.findViewById(R.id.state);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView number = (TextView) view.findViewById(R.id.number);


        state.setText(mItems.get(i).getState());
        name.setText(mItems.get(i).getName());
        number.setText(mItems.get(i).getNumber());

        return view;
    }
}
