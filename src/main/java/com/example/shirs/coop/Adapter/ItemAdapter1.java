/*
 * Feeds StateList entries to a BaseAdapter-based widget using the same row layout as the
 * RecyclerView version. Each call to getView inflates a new row, ignoring the recycled view.
 * getItem always returns null and getItemId always returns 0, so callers get the data only through
 * the list passed in.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter1 extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    private List<StateList> mItems;

    public ItemAdapter1(ArrayList<StateList> items, Context context) {
        mItems = items;
        this.context = context;
        inflter = (LayoutInflater.from(this.context));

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
        // A fresh row is inflated on every call, so nothing set for one position can carry over to
        // another.
        view = inflter.inflate(R.layout.bottom_sheet_item, null);
        TextView  textView = (TextView) view.findViewById(R.id.state);
        TextView io = (TextView) view.findViewById(R.id.stateDescrition);
        // getState and getStatedecription must not be null. A field is made visible and filled
        // only when its text is non-empty; otherwise it keeps the layout's default visibility.
        if (!mItems.get(i).getState().isEmpty()){
            textView.setVisibility(View.VISIBLE);
            textView.setText(mItems.get(i).getState());
        }

        if (!mItems.get(i).getStatedecription().isEmpty()){
            io.setVisibility(View.VISIBLE);
            io.setText(mItems.get(i).getStatedecription());
        }
        return view;
    }
}
