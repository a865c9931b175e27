/*
 * Lists Gender items as rows, showing each item's getGender text in a status_bottom_sheet_item
 * layout.
 */
package com.example.shirs.coop.Finbus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Finbus.Model.Gender;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;

public class StatusAdapter extends BaseAdapter {
    private List<Gender> mItems;
    LayoutInflater inflter;
    Context context;

    public StatusAdapter(ArrayList<Gender> status, Context context) {
        this.mItems = status;
        this.context = context;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns null, and getItemId returns 0, so callers must read rows from the backing list
     * rather than through these methods.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call without reusing the passed-in view.
        view = inflter.inflate(R.layout.status_bottom_sheet_item, null);
        TextView textView = (TextView) view.findViewById(R.id.state);
        textView.setText(mItems.get(position).getGender());
        return view;
    }
}
