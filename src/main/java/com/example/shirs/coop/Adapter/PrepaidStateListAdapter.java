/*
 * Lists state names for a ListView picker and filters them by prefix. contactlist is a copy of the
 * entries taken at construction, and filter rebuilds mItems from that copy, so the full set
 * survives repeated searches. mItems is the list passed in, so filtering also changes the caller's
 * list.
 */
package com.example.shirs.coop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shirs.coop.Model.Prepaid_States;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrepaidStateListAdapter extends BaseAdapter {
    private List<Prepaid_States> mItems;
    private ArrayList<Prepaid_States> contactlist;
    LayoutInflater inflter;
    Context context;

    public PrepaidStateListAdapter(List<Prepaid_States> mItems, Context context) {
        this.mItems = mItems;
        this.contactlist = new ArrayList<Prepaid_States>();
        this.contactlist.addAll(mItems);
        this.context = context;
        inflter = (LayoutInflater.from(context));

    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * No item or id is exposed, so click handlers have to map a position to mItems themselves.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so no text or
        // visibility carries over from another row.
        view = inflter.inflate(R.layout.prepaid_state_bottomsheet, null);
        final TextView textView = view.findViewById(R.id.state);
        // An empty state name leaves the text view in the layout's default visibility with no text
        // set.
        if (!mItems.get(i).getState().isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(mItems.get(i).getState());
        }
        return view;
    }

    public void filter(String charText) {
        // The query must not be null; e.g. "ker" keeps "Kerala" but drops a name that only
        // contains "ker" later on.
        charText = charText.toLowerCase(Locale.getDefault());
        // mItems is cleared and refilled from the saved copy, so an empty query restores every
        // entry in the original order.
        mItems.clear();
        if (charText.length() == 0) {
            mItems.addAll(contactlist);
        } else {
            for (Prepaid_States wp : contactlist) {
                if (wp.getState().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    mItems.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
